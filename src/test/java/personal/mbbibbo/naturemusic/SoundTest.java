/*
 * Drives the sound buttons and MusicService's command broadcast. It then checks player state,
 * button icon and animation, background, the stored audio session id, the playing notification
 * under id 54321, and the visualizer strokes. Only one sound plays at a time: starting another
 * clears the first everywhere.
 */
package personal.mbbibbo.naturemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import personal.mbbibbo.naturemusic.visualizer.VisualizerView;

public class SoundTest extends RunningApp {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private SparseArray<?> visualStrokes() throws Exception {
        // strokes is private in VisualizerView, so it is read by reflection; its keys are player
        // indexes.
        Field strokes = VisualizerView.class.getDeclaredField("strokes");
        strokes.setAccessible(true);
        return (SparseArray<?>) strokes.get(activity.findViewById(R.id.visualizerView));
    }

    @Test
    public void tappingASoundThatIsOffPlaysIt() throws Exception {
        click(R.id.button21);

        assertTrue(player(6).isPlaying());
        assertTrue(player(6).isLooping());
        assertEquals(SettingsStore.selectedIconResIds[6], iconOf(R.id.button21));
        assertNotNull(activity.findViewById(R.id.button21).getAnimation());
        assertEquals(R.drawable.background_sea, backgroundOf());
        // The session id stored for button21 is player 6's, the id a Visualizer attaches to.
        assertEquals(player(6).getAudioSessionId(), SettingsStore.audioId21);
        Notification playing = notifications().getNotification(54321);
        assertEquals(R.layout.notification, playing.contentView.getLayoutId());
        // Tapping the playing notification opens MainActivity.
        Intent open = shadowOf(playing.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertNotNull(visualStrokes().get(6));
    }

    @Test
    public void tappingAPlayingSoundStopsIt() throws Exception {
        click(R.id.button21);
        // A second tap on the same button stops the sound and undoes everything the first tap did.
        click(R.id.button21);

        assertFalse(player(6).isPlaying());
        assertEquals(SettingsStore.iconResIds[6], iconOf(R.id.button21));
        assertNull(activity.findViewById(R.id.button21).getAnimation());
        assertEquals(R.drawable.splash_darkgray, backgroundOf());
        assertNull(notifications().getNotification(54321));
        assertEquals(0, visualStrokes().size());
    }

    @Test
    public void tappingAnotherSoundClearsTheFirst() throws Exception {
        click(R.id.button00);
        // button00 is player 0 and button32 is player 11.
        click(R.id.button32);

        assertFalse(player(0).isPlaying());
        assertTrue(player(11).isPlaying());
        assertFalse(SettingsStore.isButtonOn(activity, 0));
        assertEquals(SettingsStore.iconResIds[0], iconOf(R.id.button00));
        assertEquals(SettingsStore.selectedIconResIds[11], iconOf(R.id.button32));
        assertEquals(R.drawable.background_bell, backgroundOf());
        assertNull(visualStrokes().get(0));
        assertNotNull(visualStrokes().get(11));
    }

    @Test
    public void badCommandsAreIgnored() throws Exception {
        // Each command is bad in one way: a missing, non-numeric or out-of-range number (12 and -1
        // fall outside 0 to 11), an unknown or missing control, or a broadcast with no extras at
        // all.
        command("play", null);
        command("play", "two");
        command("play", "12");
        command("play", "-1");
        command("jump", "2");
        command(null, "2");
        application.sendBroadcast(new Intent("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND"));
        application.sendBroadcast(new Intent("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND"));
        settle();

        for (int i = 0; i < 12; i++) {
            assertFalse(player(i).isPlaying());
        }
        // Nothing was posted for a playing sound either.
        assertNull(notifications().getNotification(54321));
    }
}
