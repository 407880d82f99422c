/*
 * Tests the timer dialog and the countdown. The dialog reads the time in Joda's default zone, so
 * tests move the clock by installing a fixed-offset zone rather than changing the system time, and
 * pass advances the looper's clock so countdowns run. The countdown text shows hours, minutes and
 * seconds, and turns into a single space when it ends.
 */
package personal.mbbibbo.naturemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.FixedDateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimerTest extends RunningApp {

    private Dialog openDialog() throws InterruptedException {
        click(R.id.button_timer);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String countdown() {
        return activity.timerText.getText().toString();
    }

    private void startTimer(int hours, int minutes) throws InterruptedException {
        Dialog dialog = openDialog();
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time);
        // The picker sets the timer's length, not a clock time: 0 and 2 run for two minutes.
        picker.setCurrentHour(hours);
        picker.setCurrentMinute(minutes);
        dialog.findViewById(R.id.btnTimerStart).performClick();
        settle();
    }

    private static void pass(Duration time) throws InterruptedException {
        // Advances the paused main looper's clock by time, running every message due within it,
        // then settles.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Puts the clock, in Joda's default zone, at 23:30:10 on the last day of the nearest month, plus seconds. */
    private static Calendar shiftClockToMonthEnd(int seconds) {
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Uses the first of this month when today is on or before the 15th, otherwise the first of
        // next month, so the shift stays within about 16 days.
        if (first.get(Calendar.DAY_OF_MONTH) > 15) {
            first.add(Calendar.MONTH, 1);
        }
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        // The offset that makes now read as first minus 29:50, that is 23:30:10 the day before,
        // plus seconds; seconds 60 gives 23:31:10. Within 16 days the shift is at most about 1.4e9
        // ms, which fits the int casts.
        long shift = first.getTimeInMillis() - (29 * 60 + 50 - seconds) * 1000 - System.currentTimeMillis();
        // The wall and standard offsets are equal, so the zone has no daylight change.
        DateTimeZone.setDefault(new FixedDateTimeZone("month end", null, (int) shift, (int) shift));
        return first;
    }

    private static String date(Calendar day) {
        // Calendar months count from 0, so the + 1 gives the usual 01 to 12 in the year/month/day
        // text.
        return String.format("%d/%02d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dialogShowsNowAndWhenTheTimerWouldEnd() throws Exception {
        DateTimeZone zone = DateTimeZone.getDefault();
        Calendar first = shiftClockToMonthEnd(0);
        Dialog dialog = openDialog();

        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time);
        // The picker starts in 24-hour mode at 1:00, the timer length the end time is computed
        // from.
        assertTrue(picker.is24HourView());
        assertEquals(1, (int) picker.getCurrentHour());
        assertEquals(0, (int) picker.getCurrentMinute());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "font.ttf.mp3"),
                ((TextView) dialog.findViewById(R.id.btnTimerStart)).getTypeface());
        // Now is 23:30:10, shown to the minute. The end, one hour on, is 00:30 on the first, and
        // the start date is the day before.
        assertEquals("23:30", text(dialog, R.id.sunrise_time));
        assertEquals("00:30", text(dialog, R.id.sunset_time));
        assertEquals(date(first), text(dialog, R.id.sunset_date));
        first.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(date(first), text(dialog, R.id.sunrise_date));

        picker.setCurrentMinute(45);
        // 23:30 plus 1:45 crosses midnight to 01:15.
        assertEquals("01:15", text(dialog, R.id.sunset_time));

        shiftClockToMonthEnd(60);
        // A clock tick one minute later moves both times on by a minute, through
        // TimerDialogReceiver.
        application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        settle();
        assertEquals("23:31", text(dialog, R.id.sunrise_time));
        assertEquals("01:16", text(dialog, R.id.sunset_time));

        dialog.findViewById(R.id.btnTimerClose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(application).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.getBroadcastReceiver() instanceof TimerDialogReceiver));
        // Restores the zone so later tests see the real clock.
        DateTimeZone.setDefault(zone);
    }

    @Test
    public void startCountsDownAndStopsEverySoundWhenTimeIsUp() throws Exception {
        click(R.id.button00);
        startTimer(0, 2);

        assertEquals(activity.getString(R.string.timer_start_msg), ShadowToast.getTextOfLatestToast().toString());
        // The countdown starts at the full two minutes and drops one second per second of looper
        // time.
        assertEquals("00:02:00", countdown());
        pass(Duration.ofSeconds(1));
        assertEquals("00:01:59", countdown());
        assertTrue(player(0).isPlaying());

        // After 120 s in total the timer ends, stopping the sound and turning its button off.
        pass(Duration.ofSeconds(119));
        assertEquals(" ", countdown());
        assertFalse(player(0).isPlaying());
        assertFalse(SettingsStore.isButtonOn(activity, 0));
    }

    @Test
    public void stopCancelsThePendingStop() throws Exception {
        click(R.id.button00);
        startTimer(0, 2);
        openDialog().findViewById(R.id.btnTimerStop).performClick();
        settle();

        assertEquals(" ", countdown());
        // Runs past the two-minute mark without the sound being stopped.
        pass(Duration.ofMinutes(3));
        assertEquals(" ", countdown());
        assertTrue(player(0).isPlaying());
    }

    @Test
    public void secondStartReplacesTheFirstCountdown() throws Exception {
        click(R.id.button00);
        startTimer(0, 5);
        startTimer(0, 2);
        assertEquals("00:02:00", countdown());

        pass(Duration.ofMinutes(2));
        assertFalse(player(0).isPlaying());
        click(R.id.button00);
        // Six minutes in all, past the first timer's five, yet the restarted sound still plays:
        // starting the second timer dropped the first.
        pass(Duration.ofMinutes(4));
        assertEquals(" ", countdown());
        assertTrue(player(0).isPlaying());
    }

    @Test
    public void countdownShowsHoursMinutesSecondsAndStopsAtZero() throws Exception {
        // 3725 s is 1 h 2 min 5 s.
        activity.uiHandler.sendEmptyMessage(3725);
        settle();
        assertEquals("01:02:05", countdown());

        // Clears the first countdown's pending message so only the new one-second countdown runs.
        activity.uiHandler.removeCallbacksAndMessages(null);
        activity.uiHandler.sendEmptyMessage(1);
        settle();
        assertEquals("00:00:01", countdown());
        pass(Duration.ofSeconds(1));
        assertEquals(" ", countdown());
    }

    @Test
    public void timerValuesThatDoNotParseAreDropped() throws Exception {
        activity.uiHandler.sendEmptyMessage(90);
        settle();
        Intent countdown = new Intent("personal.mbbibbo.naturemusic.COUNTDOWN_TIMER_COMMAND");
        countdown.putExtra("Control", "timer_on");
        countdown.putExtra("ontime", "0");
        // "one" does not parse, so this timer request is dropped and the earlier 90 s countdown
        // keeps its value.
        countdown.putExtra("h", "one");
        countdown.putExtra("m", "2");
        application.sendBroadcast(countdown);
        settle();
        assertEquals("00:01:30", countdown());

        Intent timer = new Intent("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND");
        timer.putExtra("Control", "timer");
        timer.putExtra("timer_on_off", "on");
        // An ontime of "now" fails to parse as well, so no start toast appears and the countdown
        // does not change.
        timer.putExtra("timer_value_ontime", "now");
        timer.putExtra("timer_value_h", "0");
        timer.putExtra("timer_value_m", "2");
        application.sendBroadcast(timer);
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("00:01:30", countdown());
    }
}
