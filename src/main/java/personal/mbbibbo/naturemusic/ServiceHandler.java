/*
 * Message 1 empties the service handler's queue and stops every player; any other message only
 * empties the queue.
 */
package personal.mbbibbo.naturemusic;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {

    final MusicService service;

    ServiceHandler(MusicService service) {this.service = service;}

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            service.serviceHandler.removeCallbacksAndMessages(null);
            service.stopAll();
        } else {
            service.serviceHandler.removeCallbacksAndMessages(null);
        }
    }
}
