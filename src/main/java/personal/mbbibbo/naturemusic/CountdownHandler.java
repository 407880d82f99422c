/*
 * Shows a countdown as HH:MM:SS. Each message's what field is the number of seconds left. Each
 * tick re-posts itself a second later with one second fewer, and a zero message blanks the text
 * and empties the queue.
 */
package personal.mbbibbo.naturemusic;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final MainActivity activity;

    CountdownHandler(MainActivity activity) {this.activity = activity;}

    @Override
    public void handleMessage(Message msg) {
        int time = msg.what;
        if (activity.timerText == null) {
            return;
        }
        if (msg.what == 0) {
            activity.timerText.setText(" ");
            activity.uiHandler.removeCallbacksAndMessages(null);
            return;
        }
        // Example: what = 3725 gives h = 1, m = (3725 - 3600) / 60 = 2 and s = 125 - 120 = 5,
        // shown as 01:02:05.
        int h = msg.what / 60 / 60;
        int m = (msg.what - (h * 60 * 60)) / 60;
        int s = (msg.what - (h * 60 * 60)) - (m * 60);
        String str = "";
        if (h < 10) {
            str += "0";
        }
        str += h;
        str += ":";
        if (m < 10) {
            str += "0";
        }
        str += m;
        str += ":";
        if (s < 10) {
            str += "0";
        }
        str += s;
        activity.timerText.setText(str);
        time--;
        // Zero returned earlier, so time is at least 0 here and the next tick is always queued;
        // the zero tick ends the chain.
        if (time > -1) {
            activity.uiHandler.sendEmptyMessageDelayed(time, 1000);
        }
    }
}
