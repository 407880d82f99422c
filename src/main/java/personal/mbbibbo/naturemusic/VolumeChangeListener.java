/*
 * Sets the device music-stream volume straight from the seek bar position, so the bar's range
 * should match the stream's volume steps.
 */
package personal.mbbibbo.naturemusic;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    VolumeChangeListener(MainActivity activity) {this.activity = activity;}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        // Runs for programmatic changes as well as user drags, since fromUser is not checked;
        // flags 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);   //ストリームタイプに応じた音量をセットする.
    }
}
