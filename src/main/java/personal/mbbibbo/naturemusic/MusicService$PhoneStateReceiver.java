package personal.mbbibbo.naturemusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Pauses all players when an outgoing call is placed. PHONE_STATE is received too but only
 * registers the listener, once; MusicService.onDestroy removes it.
 */
public class MusicService$PhoneStateReceiver extends BroadcastReceiver {
    int callState = TelephonyManager.CALL_STATE_IDLE;
    PhoneCallListener phoneListener;

    final MusicService service;

    public MusicService$PhoneStateReceiver(MusicService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The first broadcast registers the PhoneCallListener for call-state changes.
        if (phoneListener == null) {
            phoneListener = new PhoneCallListener(this);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        String action = intent.getAction();
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            Log.i("MusicService", "Phone out");
            service.pauseAll();
        }
    }
}
