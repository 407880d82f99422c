/*
 * Toggles a sound tile so that at most one tile is on after each click. Every other tile whose
 * stored flag is on is cleared first; the clicked tile is then cleared if it was on, or started if
 * it was off. Playback happens in MusicService through EACH_PLAY_COMMAND broadcasts carrying
 * Control and the slot Number. This listener updates the icons, the animation, the activity
 * background and the stored flags.
 */
package personal.mbbibbo.naturemusic;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Iterator;

class SoundButtonListener implements View.OnClickListener {
    final MainActivity activity;

    SoundButtonListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onClick(View v) {
        // Stored flags are reloaded first, since MusicService also writes them.
        SettingsStore.load(activity.getApplicationContext());

        // btnNo is the clicked id's position in imbuttonsIds. An id that is not found leaves it
        // equal to imbuttonsIds.size().
        int btnNo = 0;
        Iterator<Integer> iterator = activity.imbuttonsIds.iterator();
        while (iterator.hasNext()) {
            // Ids are compared as unboxed ints, so equal ids match even when they are distinct
            // Integer objects.
            int value = iterator.next();
            if (value == v.getId()) {
                break;
            }
            btnNo++;
        }
        // Turns off every other tile. Example: with tile 2 on and tile 5 clicked, tile 2 gets a
        // clear broadcast, its plain icon and its flag set off, and tile 5 is then started below.
        for (int i = 0; i < activity.imbuttonsIds.size(); i++) {
            if (i != btnNo && SettingsStore.isButtonOn(activity.getApplicationContext(), i)) {
                // The service stops and resets that player and sends the visualizer off broadcast.
                Intent localIntent = new
                    Intent("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND");
                localIntent.putExtra("Control", "clear");
                localIntent.putExtra("Number", String.valueOf(i));
                activity.getApplicationContext().sendBroadcast(localIntent);

                // Here the view and icon come from list position i, while the clicked tile below
                // uses its layout id; the views list and the ids list must keep the same order.
                activity.imbuttons.get(i).setImageResource(SettingsStore.iconResIds[i]);
                activity.imbuttons.get(i).clearAnimation();
                // 背景画像
                activity.background.setBackgroundResource(R.drawable.splash_darkgray);
                // Set here at once, because the broadcast is handled asynchronously; the service
                // writes the same flag again.
                SettingsStore.setButtonOn(activity.getApplicationContext(), i, false);
            }
        }

        // A second click on a tile that is on turns it off.
        if (SettingsStore.isButtonOn(activity.getApplicationContext(), btnNo)) {
            Intent localIntent = new
                Intent("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND");
            localIntent.putExtra("Control", "clear");
            localIntent.putExtra("Number", String.valueOf(btnNo));
            activity.getApplicationContext().sendBroadcast(localIntent);

            // The icon index is fixed by layout id: button00–30 map to 0–3, 01–31 to 4–7 and 02–32
            // to 8–11. It matches btnNo only if imbuttonsIds lists the ids in this same order.
            switch (v.getId()) {
                // An id outside these twelve matches no case and leaves the icon as it was.
                case R.id.button00:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[0]);
                    break;
                case R.id.button10:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[1]);
                    break;
                case R.id.button20:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[2]);
                    break;
                case R.id.button30:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[3]);
                    break;
                case R.id.button01:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[4]);
                    break;
                case R.id.button11:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[5]);
                    break;
                case R.id.button21:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[6]);
                    break;
                case R.id.button31:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[7]);
                    break;
                case R.id.button02:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[8]);
                    break;
                case R.id.button12:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[9]);
                    break;
                case R.id.button22:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[10]);
                    break;
                case R.id.button32:
                    ((ImageView)v).setImageResource(SettingsStore.iconResIds[11]);
            }
            // Stops the rotation that started when the tile was turned on.
            v.clearAnimation();
            // 背景画像
            activity.background.setBackgroundResource(R.drawable.splash_darkgray);

            SettingsStore.setButtonOn(activity.getApplicationContext(), btnNo, false);
        }else {
            // Play broadcast; the service loads the slot's file and loops it.
            Intent localIntent = new
            Intent("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND");
            localIntent.putExtra("Control", "play");
            localIntent.putExtra("Number", String.valueOf(btnNo));
            activity.getApplicationContext().sendBroadcast(localIntent);

            switch (v.getId()) {
                // Same id-to-index mapping as above, plus a background for each tile. Example:
                // button21 gets selectedIconResIds[6] and background_sea.
                case R.id.button00:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[0]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_forest);
                    break;
                case R.id.button10:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[1]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_moonlight);
                    break;
                case R.id.button20:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[2]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_heart);
                    break;
                case R.id.button30:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[3]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_bird);
                    break;
                case R.id.button01:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[4]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_fire);
                    break;
                case R.id.button11:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[5]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_water);
                    break;
                case R.id.button21:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[6]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_sea);
                    break;
                case R.id.button31:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[7]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_bug);
                    break;
                case R.id.button02:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[8]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_rain);
                    break;
                case R.id.button12:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[9]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_alone);
                    break;
                case R.id.button22:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[10]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_landscape);
                    break;
                case R.id.button32:
                    ((ImageView)v).setImageResource(SettingsStore.selectedIconResIds[11]);
                    // 背景画像
                    activity.background.setBackgroundResource(R.drawable.background_bell);
                    break;
            }
            // The rotation keeps running until clearAnimation is called, when this tile is turned
            // off by its own click or another one.
            v.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.rotate_sound_button_2));

            // The flag is set before the service has handled the play broadcast; the service sets
            // it again after a successful start.
            SettingsStore.setButtonOn(activity.getApplicationContext(), btnNo, true);
        }
    }
}
