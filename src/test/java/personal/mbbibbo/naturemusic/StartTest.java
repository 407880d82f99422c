/*
 * Checks what a fresh start leaves: every button with its unselected icon, the asset font on the
 * timer and clear-all controls, and a MusicService with twelve players, its two receivers and a
 * foreground notification whose tap starts ClearNotificationService.
 */
package personal.mbbibbo.naturemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class StartTest extends RunningApp {

    @Test
    public void mainScreenStartsTheMusicServiceInTheForeground() {
        for (int i = 0; i < 12; i++) {
            assertEquals(SettingsStore.iconResIds[i], iconOf(activity.imbuttonsIds.get(i)));
        }
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "font.ttf.mp3");
        for (int id : new int[] {R.id.button_timer, R.id.button_clearall, R.id.txtTimer}) {
            assertEquals(font, ((TextView) activity.findViewById(id)).getTypeface());
        }

        assertEquals(12, service.players.size());
        List<String> receivers = shadowOf(application).getRegisteredReceivers().stream()
                .map(wrapper -> wrapper.getBroadcastReceiver().getClass().getSimpleName())
                .collect(Collectors.toList());
        assertTrue(receivers.contains("ControlReceiver"));
        assertTrue(receivers.contains("PhoneStateReceiver"));
        // This is the same id that ClearNotificationService cancels.
        assertEquals(123454321, shadowOf(service).getLastForegroundNotificationId());
        // The content intent is a PendingIntent; the shadow gives back the Intent it wraps.
        Intent tap = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals("personal.mbbibbo.naturemusic.notification.ClearNotificationService",
                tap.getComponent().getClassName());
    }
}
