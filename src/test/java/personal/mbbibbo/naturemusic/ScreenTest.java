/*
 * Checks the main screen's state handling: the volume bar against the music stream, clear-all, and
 * how SettingsStore's static fields move to and from SharedPreferences across pause and resume.
 * Preferences are read from the same file SettingsStore writes, under keys named after the
 * buttons.
 */
package personal.mbbibbo.naturemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenTest extends RunningApp {

    private AudioManager audio() {
        return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
    }

    private SharedPreferences prefs() {
        return application.getSharedPreferences(application.getPackageName() + "+_v1.0.4", Context.MODE_PRIVATE);
    }

    @Test
    public void volumeBarSetsTheMusicStreamAndFollowsItOnResume() {
        SeekBar bar = (SeekBar) activity.findViewById(R.id.volume_seekbar);
        // Moving the bar writes the music stream volume at once.
        bar.setProgress(4);
        assertEquals(4, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

        // Flag 0 changes the volume without showing any UI. The resume that follows must pull 9
        // back into both the bar and SettingsStore.volume.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        controller.pause().resume();
        assertEquals(9, bar.getProgress());
        assertEquals(9, SettingsStore.volume);
    }

    @Test
    public void clearAllStopsEverySoundAndResetsTheScreen() throws Exception {
        click(R.id.button10);
        // A message's what is a count of seconds: 90 starts a 00:01:30 countdown, which gives
        // clear-all a timer to reset.
        activity.uiHandler.sendEmptyMessage(90);
        settle();

        click(R.id.button_clearall);

        for (int i = 0; i < 12; i++) {
            assertFalse(player(i).isPlaying());
            assertFalse(SettingsStore.isButtonOn(activity, i));
            assertEquals(SettingsStore.iconResIds[i], iconOf(activity.imbuttonsIds.get(i)));
            assertNull(activity.imbuttons.get(i).getAnimation());
        }
        assertEquals(" ", ((TextView) activity.findViewById(R.id.txtTimer)).getText().toString());
        assertEquals(R.drawable.splash_darkgray, backgroundOf());
        // The default is true, so this assertion passes only if clear-all wrote false for btn_10.
        assertFalse(prefs().getBoolean("btn_10", true));
    }

    @Test
    public void storedStateSurvivesSaveAndLoad() {
        SettingsStore.setButtonOn(activity, 6, true);
        SettingsStore.setAudioId(activity, 6, 77);
        SettingsStore.volume = 3;
        SettingsStore.save(activity);
        // Index 6 is stored under btn_21, just as index 11 is stored under btn_32 below.
        assertTrue(prefs().getBoolean("btn_21", false));
        assertEquals(77, prefs().getInt("btn_21_audio_id", 0));

        prefs().edit().putBoolean("btn_32", true).putInt("volume", 5).commit();
        SettingsStore.load(activity);
        assertTrue(SettingsStore.isButtonOn(activity, 6));
        assertTrue(SettingsStore.isButtonOn(activity, 11));
        assertEquals(77, SettingsStore.audioId21);
        assertEquals(5, SettingsStore.volume);
        // Index 12 lies past the twelve sounds and reads as off.
        assertFalse(SettingsStore.isButtonOn(activity, 12));

        // Setting up a fresh second MainActivity resets the static fields this test loaded.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(SettingsStore.isButtonOn(activity, 6));
        assertEquals(0, SettingsStore.audioId21);
    }

    @Test
    public void pauseSavesAndResumeReloadsAndRedraws() {
        SettingsStore.turnedOn = true;
        controller.pause();
        assertTrue(prefs().getBoolean("turnon", false));

        prefs().edit().putBoolean("btn_02", true).commit();
        controller.resume();
        // Resume reloads preferences and redraws: btn_02 is index 8, now shown with its selected
        // icon.
        assertEquals(SettingsStore.selectedIconResIds[8], iconOf(R.id.button02));
    }
}
