package personal.mbbibbo.naturemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * EACH_PLAY_COMMAND carries Control and Number for one player. PANEL_PLAY_COMMAND carries Control
 * "clearall" or "timer" for all players or the timer.
 */
public class MusicService$ControlReceiver extends BroadcastReceiver {

    final MusicService service;

    public MusicService$ControlReceiver(MusicService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action or extras are dropped, so every getExtras below is non-null.
        if (action == null || intent.getExtras() == null) {
            return;
        }
        if (action.equals("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND")) {
            Bundle bundle = intent.getExtras();
            String command = bundle.getString("Control");
            String number = bundle.getString("Number");
            MusicService.dispatchCommand(service, command, number);
        }else if (action.equals("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND")) {
            Bundle bundle = intent.getExtras();
            String command = bundle.getString("Control");
            Log.i("MusicService", "MusicService PANEL_PLAY_COMMAND command=" + command);
            // The constant comes first so a missing Control extra compares false instead of
            // throwing.
            if("clearall".equals(command)){
                service.stopAll();
            }else if("timer".equals(command)){
                String timer = bundle.getString("timer_on_off");
                // Any timer_on_off value other than "on", including a missing one, cancels the
                // timer.
                if("on".equals(timer)){
                    String timerOnTime = bundle.getString("timer_value_ontime");
                    String timerOnTimeH = bundle.getString("timer_value_h");
                    String timerOnTimeM = bundle.getString("timer_value_m");
                    long onTime;
                    int onTimeH;
                    int onTimeM;
                    // A missing or non-numeric value throws NumberFormatException, so the timer is
                    // not started.
                    try {
                        onTime = Long.valueOf(timerOnTime);
                        onTimeH = Integer.valueOf(timerOnTimeH);
                        onTimeM = Integer.valueOf(timerOnTimeM);
                    } catch (NumberFormatException e) {
                        Log.w("MusicService", "invalid timer value");
                        return;
                    }
                    service.startTimer(onTime, onTimeH, onTimeM);
                    Log.i("MusicService", "MusicService controlUITimerOn() ");
                }else{
                    service.cancelTimer();
                    Log.i("MusicService", "MusicService controlUITimerOff() ");
                }
            }
        }
    }
}
