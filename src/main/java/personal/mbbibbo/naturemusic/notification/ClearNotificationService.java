/*
 * Does all its work in one onStartCommand call, and refuses binding by returning null from onBind.
 */
package personal.mbbibbo.naturemusic.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by a tap on MusicService's foreground notification. It clears that notification, posted
 * under id 123454321, and stops itself.
 */
public class ClearNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(123454321);
        stopSelf();
        // Not sticky: if the process dies after this call, the system does not restart the
        // service, since nothing is left for it to do.
        return START_NOT_STICKY;
    }
}
