/*
 * Turns telephony call-state changes into calls on the receiver's music service: ringing or
 * off-hook pauses everything and idle resumes it. The receiver's callState field holds the last
 * state seen, so a repeated state does nothing.
 */
package personal.mbbibbo.naturemusic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class PhoneCallListener extends PhoneStateListener
{
    final MusicService.PhoneStateReceiver receiver;

    PhoneCallListener(MusicService.PhoneStateReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        if (state != receiver.callState)
        {
            if (state == TelephonyManager.CALL_STATE_IDLE)
            {
                Log.i("MusicService", "Phone IDLE");
                receiver.service.resumeAll();
            }
            else if (state == TelephonyManager.CALL_STATE_RINGING)
            {
                Log.i("MusicService", "Phone RINGING");
                receiver.service.pauseAll();
            }
            else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                Log.i("MusicService", "Phone OFFHOOK");
                receiver.service.pauseAll();
            }
            // Stored after any change, even one matching no branch, so the next callback compares
            // against it.
            receiver.callState = state;
        }
    }
}
