/*
 * Hands every broadcast it receives to the TimerDialog given at construction. It ignores the
 * intent, so only the filter it is registered under decides when updateTimes runs.
 */
package personal.mbbibbo.naturemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the dialog's times on each clock tick while the dialog is open.
 */
class TimerDialogReceiver extends BroadcastReceiver
{
    final TimerDialog dialog;

    TimerDialogReceiver(TimerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        dialog.updateTimes();
    }
}
