/*
 * Shows a dialog where the user picks a duration on a 24-hour time picker and sees the current
 * time and date beside the time and date that far ahead. updateTimes computes both from the clock.
 * It runs at the end of construction and on each picker change through TimePickerListener. The
 * constructor also registers a TimerDialogReceiver for the system's per-minute time tick, and
 * onStop unregisters it. Start broadcasts a timer-on command with the click moment and the picked
 * hours and minutes, Stop broadcasts timer-off, and every button dismisses the dialog.
 */
package personal.mbbibbo.naturemusic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import org.joda.time.DateTime;

public class TimerDialog extends Dialog implements View.OnClickListener
{
    /**
     * Kept so that onStop unregisters the same receiver object the constructor registered.
     */
    private static BroadcastReceiver timeChangeReceiver;

    /**
     * Loaded from an asset in the constructor and set on every TextView in the layout.
     */
    private Typeface typeface;
    private Context  context;
    private TimePicker timePicker = null;
    /**
     * Reset to the current moment on each updateTimes call, and the start labels show it.
     */
    private DateTime date;

    private TextView sunriseTime;
    private TextView sunriseDate;
    private TextView sunsetTime;
    private TextView sunsetDate;

    private Button startButton;
    private Button stopButton;

    /**
     * Order matters here. The content view must be set before findViewById and applyTypeface, and
     * the labels and picker must be found before updateTimes runs at the end.
     */
    public TimerDialog(Context context)
    {
        super(context);
        this.context = context;

        //Set layout
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timepicker);

        //Set font
        typeface = Typeface.createFromAsset(this.context.getAssets(), "font.ttf.mp3");
        // Walks the whole content tree, so nested TextViews get the font too, including Buttons,
        // since Button extends TextView.
        applyTypeface((ViewGroup) findViewById(android.R.id.content));

        sunriseTime = (TextView)findViewById(R.id.sunrise_time);
        sunsetTime  = (TextView)findViewById(R.id.sunset_time);

        sunriseDate = (TextView)findViewById(R.id.sunrise_date);
        sunsetDate  = (TextView)findViewById(R.id.sunset_date);

        this.timePicker = (TimePicker) this.findViewById(R.id.time);
        // The hour field then runs 0–23 and is read as a duration in hours. The start value is 1 h
        // 0 m.
        this.timePicker.setIs24HourView(true);
        this.timePicker.setCurrentHour(1);
        this.timePicker.setCurrentMinute(0);

        this.timePicker.setOnTimeChangedListener(new TimePickerListener(this));

        timeChangeReceiver = new TimerDialogReceiver(this);
        // The receiver is registered on the context passed in, so that context is what onStop
        // unregisters from.
        this.context.registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        ((Button) findViewById(R.id.btnTimerClose)).setOnClickListener(this);

        this.startButton = (Button) findViewById(R.id.btnTimerStart);
        this.startButton.setOnClickListener(this);

        this.stopButton = (Button) findViewById(R.id.btnTimerStop);
        this.stopButton.setOnClickListener(this);

        // Fills the labels once so they show values before any picker change or tick.
        updateTimes();
    }

    private String padMonth(int month)
    {
        // Pads to two digits, so 3 becomes "03" and 12 stays "12".
        return (month < 10 ? "0" : "") + month;
    }

    final void updateTimes()
    {
        date = new DateTime(System.currentTimeMillis());
        sunriseTime.setText(padHour(date.getHourOfDay())+":"+padMinute(date.getMinuteOfHour()));
        DateTime sunset;
        // Adds the picked hours and minutes to now, so the end can fall on the next day and its
        // date label then differs. For example, 23:20 plus 1 h 0 m gives 00:20 on the following
        // date.
        sunset = date.plusHours(timePicker.getCurrentHour()).plusMinutes(timePicker.getCurrentMinute());
        sunsetTime.setText(padHour(sunset.getHourOfDay())+":"+padMinute(sunset.getMinuteOfHour()));
        sunriseDate.setText(date.getYear() + "/" + padMonth(date.getMonthOfYear()) + "/" + padDay(date.getDayOfMonth()));
        sunsetDate.setText(sunset.getYear() + "/" + padMonth(sunset.getMonthOfYear()) + "/" + padDay(sunset.getDayOfMonth()));
    }

    private String padDay(int day) {
        return (day < 10 ? "0" : "") + day;
    }

    private String padHour(int hour)
    {
        return (hour < 10 ? "0" : "") + hour;
    }

    private String padMinute(int minute)
    {
        return (minute < 10 ? "0" : "") + minute;
    }

    void applyTypeface(ViewGroup ll)
    {
        // Depth-first recursion: TextViews get the font, other ViewGroups are descended into, and
        // all other views are skipped.
        for (int i = 0; i < ll.getChildCount(); ++i)
        {
            View w = ll.getChildAt(i);

            if (w instanceof TextView)
            {
                ((TextView) w).setTypeface(typeface);

            }
            else
            {
                if (w instanceof ViewGroup)
                    applyTypeface((ViewGroup) w);
            }
        }
    }

    @Override
    protected void onStop()
    {
        // Runs when the dialog is dismissed, which ends the clock ticks.
        this.context.unregisterReceiver(timeChangeReceiver);
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        // These are three separate ifs, but a view has one id, so at most one branch runs per
        // click.
        if (v.getId() == R.id.btnTimerClose)
        {
            this.dismiss();
        }

        if (v.getId() == R.id.btnTimerStart)
        {
            //send timer to music service
            Intent intent = new Intent("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND");
            intent.putExtra("Control", "timer");
            intent.putExtra("timer_on_off", "on");
            // Every extra is sent as a string, and ontime is the click moment in epoch
            // milliseconds.
            intent.putExtra("timer_value_ontime", String.valueOf(System.currentTimeMillis()));
            intent.putExtra("timer_value_h", String.valueOf(timePicker.getCurrentHour()));
            intent.putExtra("timer_value_m", String.valueOf(timePicker.getCurrentMinute()));
            this.context.sendBroadcast(intent);

            Log.i("TimerDialog", "btnTimerStart : h=" + timePicker.getCurrentHour() + ",m=" + timePicker.getCurrentMinute());
            this.dismiss();
        }

        if (v.getId() == R.id.btnTimerStop)
        {
            //send timer to music service
            Intent intent = new Intent("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND");
            intent.putExtra("Control", "timer");
            // The off command carries no time extras, only Control and timer_on_off.
            intent.putExtra("timer_on_off", "off");
            this.context.sendBroadcast(intent);

            Log.i("TimerDialog", "btnTimeStop ");
            this.dismiss();
        }
    }
}
