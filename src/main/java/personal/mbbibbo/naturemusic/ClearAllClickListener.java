/*
 * Handles the clear-all button. A PANEL_PLAY_COMMAND broadcast asks the music service to stop
 * every player, and the activity's own timer, background and settings are then reset.
 */
package personal.mbbibbo.naturemusic;

import android.content.Intent;
import android.view.View;

class ClearAllClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearAllClickListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        Intent localIntent = new Intent("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND");
        localIntent.putExtra("Control", "clearall");
        activity.sendBroadcast(localIntent);

        if (activity.timerText != null) {
            activity.timerText.setText(" ");
        }
        if (activity.uiHandler != null) {
            // Dropping pending messages stops the countdown, which re-posts itself every second
            // and would otherwise redraw the text just blanked.
            activity.uiHandler.removeCallbacksAndMessages(null);
        }

        // 背景画像
        activity.background.setBackgroundResource(R.drawable.splash_darkgray);

        // Settings are reset before updateViews, so the views are redrawn from the reset state.
        SettingsStore.reset(activity.getApplicationContext());

        activity.updateViews();
    }
}
