/*
 * Covers MusicService's life around the screen: pausing and resuming on call states, keeping sound
 * playing on back, shutting down when the activity is destroyed, clearing the foreground
 * notification on a tap, and taking the ad view through the activity lifecycle. Call states are
 * driven through the shadow TelephonyManager, which calls the listener the service registered.
 */
package personal.mbbibbo.naturemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;

import com.google.android.gms.ads.AdView;

import personal.mbbibbo.naturemusic.notification.ClearNotificationService;

public class ServiceTest extends RunningApp {

    private ShadowTelephonyManager phone() {
        return shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void callsPauseTheSoundAndIdleResumesIt() throws Exception {
        click(R.id.button00);
        application.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
        settle();
        assertFalse(player(0).isPlaying());
        PhoneStateListener listener = phone().getListener();
        application.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        settle();
        // A later PHONE_STATE broadcast must not register a second listener.
        assertSame(listener, phone().getListener());

        // IDLE straight after the outgoing call does not resume the sound; after RINGING then IDLE
        // it does. Player 1, which was never started, stays off.
        phone().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(player(0).isPlaying());
        phone().setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone().setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player(0).isPlaying());
        assertFalse(player(1).isPlaying());

        phone().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player(0).isPlaying());
        player(0).start();
        // A repeated OFFHOOK is not acted on, so the player started by hand keeps playing.
        phone().setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(player(0).isPlaying());

        phone().setCallState(TelephonyManager.CALL_STATE_IDLE);
        phone().setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player(0).isPlaying());
        // A play command restarts the sound that a call paused.
        command("play", "0");
        assertTrue(player(0).isPlaying());

        serviceController.destroy();
        // Destroying the service stops it from listening for call states.
        assertEquals(PhoneStateListener.LISTEN_NONE, phone().getEventFlags());
    }

    @Test
    public void backKeepsPlayingAndDestroyStopsTheService() throws Exception {
        click(R.id.button11);
        // Back neither finishes the activity nor stops the sound; button11 is player 5.
        activity.onBackPressed();
        settle();
        assertFalse(activity.isFinishing());
        assertTrue(player(5).isPlaying());

        // Destroying the activity sends a stop request for MusicService. The test then destroys
        // the service itself to check its cleanup.
        controller.pause().stop().destroy();
        Intent stopped = shadowOf(application).getNextStoppedService();
        assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
        serviceController.destroy();

        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(application).getRegisteredReceivers().isEmpty());
        // END is the state a MediaPlayer is left in after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(5)).getState());
    }

    @Test
    public void foregroundNotificationTapClearsIt() {
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // A device keeps a foreground service's notification up; Robolectric drops it on cancel.
        manager.notify(123454321, foreground);

        // The tap's intent is fed straight to a new ClearNotificationService, which must cancel
        // the notification id and stop itself.
        Intent tap = shadowOf(foreground.contentIntent).getSavedIntent();
        ClearNotificationService clearer =
                Robolectric.buildService(ClearNotificationService.class, tap).create().startCommand(0, 1).get();

        assertNull(shadowOf(manager).getNotification(123454321));
        assertTrue(shadowOf(clearer).isStoppedBySelf());
    }

    @Test
    public void adViewGoesThroughTheActivityLifecycle() {
        // The cast fails unless the layout inflated an AdView; the lifecycle line passes if no
        // call throws.
        assertNotNull((AdView) activity.findViewById(R.id.adView));
        controller.pause().resume().pause().stop().destroy();
    }
}
