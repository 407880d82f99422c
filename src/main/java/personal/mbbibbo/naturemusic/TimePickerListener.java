/*
 * Forwards each change of the time picker to its TimerDialog, which recomputes its start and end
 * labels.
 */
package personal.mbbibbo.naturemusic;

import android.widget.TimePicker;

class TimePickerListener implements TimePicker.OnTimeChangedListener
{
    final TimerDialog dialog;
    TimePickerListener(TimerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        dialog.updateTimes();
    }
}
