/*
 * Opens a new TimerDialog over the main activity on every click.
 */
package personal.mbbibbo.naturemusic;

import android.view.View;

class OpenTimerDialogListener implements View.OnClickListener {
    final MainActivity activity;

    OpenTimerDialogListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        new TimerDialog(activity).show();
    }
}
