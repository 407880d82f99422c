/*
 * Plays looping sounds with one MediaPlayer per entry of SettingsStore.audioFiles. ControlReceiver
 * turns broadcasts into handleCommand calls, stop-all or timer actions. Playing or clearing a slot
 * broadcasts VISUALIZER_COMMAND with the slot and its audio session id, records the slot's flag
 * and session id in SettingsStore, and posts or cancels the status notification 54321.
 * PhoneStateReceiver pauses every player on an outgoing call. Foreground mode uses
 * startForeground/stopForeground, found by reflection in onCreate, or setForeground when they are
 * absent, under id 123454321.
 */
package personal.mbbibbo.naturemusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import personal.mbbibbo.naturemusic.notification.ClearNotificationService;

public class MusicService extends Service {

    /**
     * Resolved once in onCreate. Either start and stop are both set, or both are null and
     * setForeground is set instead; the compat methods branch on this.
     */
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private NotificationManager foregroundNotificationManager;
    private Notification foregroundNotification;
    /**
     * Parameter lists passed to getMethod; they must match the platform signatures exactly or the
     * lookup fails.
     */
    private static final Class[] setForegroundSignature = new Class[] {
        boolean.class};
    private static final Class[] startForegroundSignature = new Class[] {
        int.class, Notification.class};
    private static final Class[] stopForegroundSignature = new Class[] {
        boolean.class};
    /**
     * Argument arrays reused on every call; each compat method fills the slots right before
     * invokeCompat.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
    
    /**
     * Serves the playback notification, id 54321; buildNotification refills notification and
     * notificationViews each time it runs.
     */
    public NotificationManager notificationManager = null;
    public Notification notification = null;
    public RemoteViews notificationViews = null;

    /**
     * Slot i plays SettingsStore.audioFiles[i]. onCreate adds one player per file, so a slot
     * number means the same thing here and in SettingsStore.
     */
    public ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

    private BroadcastReceiver controlReceiver;
    private PhoneStateReceiver phoneStateReceiver;
    
    /**
     * ServiceHandler stops all players on message 1; any other message only empties its queue.
     */
    Handler serviceHandler = new ServiceHandler(this);
    Handler handler = new Handler();

    /**
     * The timer work goes to a TimerOnTask runnable on a new thread. The toast shows at once on
     * the calling thread, without waiting; its string goes through Html.fromHtml, so it may carry
     * markup.
     */
    final void startTimer(long timeMillis, int hms, int min) {
        Runnable runnable = new TimerOnTask(this).setTimer(timeMillis, hms, min);
        new Thread(runnable).start();

        String toastMsg = getString(R.string.timer_start_msg);
        Toast.makeText(getApplicationContext(), Html.fromHtml(toastMsg), Toast.LENGTH_LONG).show();
    }

    /**
     * Runs one command on one slot. Both arguments must be non-null, and num must parse as a
     * decimal index valid for both players and audioFiles; otherwise the call logs and returns.
     * Example: op "play" with num "3" loads audioFiles[3] into player 3. An unknown op does
     * nothing.
     */
    private void handleCommand(String op, String num) {
        if (op == null || num == null) {
            return;
        }
        int iPlayerNum;
        try {
            iPlayerNum = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            Log.w("MusicService", "invalid player number: " + num);
            return;
        }
        if (iPlayerNum < 0 || iPlayerNum >= players.size()
                || iPlayerNum >= SettingsStore.audioFiles.length) {
            Log.w("MusicService", "player number out of range: " + iPlayerNum);
            return;
        }

        if (op.equals("play")) {
            // setDataSource needs an idle player, so a playing one is stopped, and any one reset.
            if (players.get(iPlayerNum).isPlaying()) {
                players.get(iPlayerNum).stop();
            }
            players.get(iPlayerNum).reset();

            try {
                // openFd yields the asset's descriptor with a start offset and length, so
                // setDataSource reads just that range of the package file.
                AssetFileDescriptor afd = getApplicationContext().
                    getAssets().openFd(SettingsStore.audioFiles[iPlayerNum]);

                players.get(iPlayerNum).setDataSource(
                    afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                // prepare() is synchronous: it blocks the calling thread until the player is
                // ready, and start must come after it.
                players.get(iPlayerNum).prepare();
                players.get(iPlayerNum).start();
                // Looping is set after start and applies to the playback already running, so the
                // sound repeats until paused or cleared.
                players.get(iPlayerNum).setLooping(true);

                // Extras are strings: flag "on", loc the slot, and sid the player's audio session
                // id for the visualizer side.
                Intent localIntent = new Intent("personal.mbbibbo.naturemusic.VISUALIZER_COMMAND");
                localIntent.putExtra("flag", "on");
                localIntent.putExtra("loc", String.valueOf(iPlayerNum));
                localIntent.putExtra("sid", String.valueOf(
                        players.get(iPlayerNum).getAudioSessionId()));
                getApplicationContext().sendBroadcast(localIntent);
                // Stored state is loaded before the slot's flag and session id are written.
                SettingsStore.load(getApplicationContext());
                SettingsStore.setButtonOn(getApplicationContext(), iPlayerNum, true);
                SettingsStore.setAudioId(getApplicationContext(), iPlayerNum,
                        players.get(iPlayerNum).getAudioSessionId());

            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("MusicService", "updateUI Play.... " + iPlayerNum + ", AudioSessionID=" +
                            String.valueOf(players.get(iPlayerNum).getAudioSessionId()));
            showPlayingState(iPlayerNum, true);

        } else if (op.equals("pause")) {
            // Only a playing player is paused; idle or paused ones are left alone, so pauseAll can
            // run over every slot.
            if(players.get(iPlayerNum).isPlaying()){
                players.get(iPlayerNum).pause();
                Log.i("MusicService", "pause num=" + iPlayerNum);
            }

        } else if (op.equals("resume")) {
            // Gated on the stored flag, not on the player. A cleared slot has its flag off, so
            // start is never called on its reset player.
            if(SettingsStore.isButtonOn(getApplicationContext(), iPlayerNum)) {
                players.get(iPlayerNum).start();
                Log.i("MusicService", "resume num=" + iPlayerNum);
            }

        } else if (op.equals("clear")) {
            // stop then reset returns the player to idle, the state that play needs before
            // setDataSource.
            players.get(iPlayerNum).stop();
            players.get(iPlayerNum).reset();

            // Same extras as the play broadcast but with flag "off"; the session id is read after
            // reset.
            Intent localIntent = new Intent("personal.mbbibbo.naturemusic.VISUALIZER_COMMAND");
            localIntent.putExtra("flag", "off");
            localIntent.putExtra("loc", String.valueOf(iPlayerNum));
            localIntent.putExtra("sid", String.valueOf(
                    players.get(iPlayerNum).getAudioSessionId()));
            getApplicationContext().sendBroadcast(localIntent);
            SettingsStore.load(getApplicationContext());
            SettingsStore.setAudioId(getApplicationContext(), iPlayerNum, 0);
            SettingsStore.setButtonOn(getApplicationContext(), iPlayerNum, false);
            // One status notification covers all slots, so clearing any slot removes it.
            showPlayingState(iPlayerNum, false);
        }
    }

    /**
     * Timer cancellation runs in a TimerOffTask runnable on a new thread.
     */
    final void cancelTimer() {
        Runnable runnable = new TimerOffTask(this).toRunnable();
        new Thread(runnable).start();
    }

    /**
     * Sends every slot through the clear path. Each slot broadcasts visualizer off and has its
     * stored flag and session id reset, whether or not it was playing.
     */
    final void stopAll() {
        for (int i = 0; i < SettingsStore.audioFiles.length; i++) {
            handleCommand("clear", String.valueOf(i));
        }
    }

    /**
     * Pauses each playing slot; stored flags stay set, and resumeAll reads those flags.
     */
    final void pauseAll() {
        for (int i = 0; i < SettingsStore.audioFiles.length; i++) {
            handleCommand("pause", String.valueOf(i));
        }
    }

    /**
     * Restarts only slots whose stored flag is on.
     */
    final void resumeAll() {
        for (int i = 0; i < SettingsStore.audioFiles.length; i++) {
            handleCommand("resume", String.valueOf(i));
        }
    }

    /**
     * Builds the playback notification from the custom notification layout, filling its two text
     * views from the string ids msg_left and msg_small. Platforms above SDK 19 get the Lollipop
     * icon.
     */
    public Notification buildNotification(Context context, int msg_left, int msg_small, boolean b) {
        // ステータスバーに表示されるテキスト情報
        if(Build.VERSION.SDK_INT > 19) {
            notification = new Notification(
                    R.drawable.ic_launcher_notification_for_lollipop, null,
                    System.currentTimeMillis());
        } else {
            notification = new Notification(
                R.drawable.ic_launcher_notification, null,
                System.currentTimeMillis());
        }

        // ビューの生成
        notificationViews = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        notificationViews.setTextViewText(R.id.tv_notifyL, getString(msg_left));
        notificationViews.setTextViewText(R.id.tv_notifyS, getString(msg_small));

        // =====================================
        // ▼ 起動する Activity
        // =====================================
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // NEW_TASK allows starting an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP brings an existing MainActivity forward instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0: a later call with an equal intent gets the matching existing
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                notificationIntent,
                0
        );

        // =====================================
        // ▼ ボタンタッチ時の反応
        // =====================================
        notificationViews.setOnClickPendingIntent(R.id.btn_go_activity, contentIntent);

        // The notification body and its button both open the same activity intent.
        notification.contentIntent = contentIntent;
        notification.contentView = notificationViews;
        // The ongoing flag keeps the user from dismissing it; cancelStatusNotification removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    /**
     * Leaves foreground mode. stopForeground(true) also removes the foreground notification; on
     * the old API, notification 123454321 is cancelled by hand and setForeground(false) is called.
     */
    void stopForegroundCompat() {
        if (stopForegroundMethod != null) {
            // Use the Service.stopForeground method.
            stopForegroundArgs[0] = Boolean.TRUE;
            invokeCompat(stopForegroundMethod, stopForegroundArgs);
        } else {
            foregroundNotificationManager.cancel(123454321);
            // Fall back on the old Service.setForeground API.
            setForegroundArgs[0] = Boolean.FALSE;
            invokeCompat(setForegroundMethod, setForegroundArgs);
        }
    }

    /**
     * Posts a fresh playback notification when flag is true and cancels it when flag is false.
     */
    public void showPlayingState(int which, boolean flag){
        if(flag){
            notification = buildNotification(
                    this, R.string.musicongoing, R.string.musictext_in_use, true);
            postNotification(notification);

        }else{
            cancelStatusNotification(this);
        }
    }

    /**
     * Enters foreground mode with notification id 123454321. setForeground(true) shows nothing by
     * itself, so on that path the notification is posted separately under the same id.
     */
    void startForegroundCompat(Notification not) {
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(123454321);
            startForegroundArgs[1] = not;
            invokeCompat(startForegroundMethod, startForegroundArgs);
        } else {
            // Fall back on the old API.
            setForegroundArgs[0] = Boolean.TRUE;
            invokeCompat(setForegroundMethod, setForegroundArgs);
            foregroundNotificationManager.notify(123454321, not);
        }
    }

    /**
     * Cancels id 54321, the id that postNotification uses.
     */
    public void cancelStatusNotification(Context context) {
        // ステータスバー通知をクリアする
        notificationManager.cancel(54321);
    }

    /**
     * Puts the service in the foreground with a notification whose tap starts
     * ClearNotificationService. It then posts a second notification with icon 0 under the same id
     * 123454321 and cancels that id at once, so both calls act on the notification
     * startForegroundCompat just showed.
     */
    void showNotification(Intent intent) {
        foregroundNotification = new Notification(
            R.drawable.ic_launcher, null,
            System.currentTimeMillis());

        Intent aIntent = new Intent(this, ClearNotificationService.class);
        PendingIntent pendingIntent = PendingIntent.
            getService(this, 0, aIntent, 0);
        foregroundNotification.setLatestEventInfo(this,
            getText(R.string.app_name),
            "Please press this tab to close.", pendingIntent);

        startForegroundCompat(foregroundNotification);

        Notification clearNotification = new Notification(0, null,
            System.currentTimeMillis());
        aIntent = new Intent(this, ClearNotificationService.class);
        // Same service intent and request code, so getService returns a PendingIntent matching the
        // first one.
        pendingIntent = PendingIntent.getService(this, 0, aIntent, 0);
        clearNotification.setLatestEventInfo(this,
            getText(R.string.app_name),
            "Please press this tab to close.", pendingIntent);
        foregroundNotificationManager.notify(123454321,
            clearNotification);
        foregroundNotificationManager.cancel(123454321);
    }

    /**
     * Calls method on this service. Errors raised inside the call and access errors are logged and
     * swallowed, so the caller carries on.
     */
    void invokeCompat(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    /**
     * Uses id 54321, separate from the foreground id 123454321, so each can be cancelled on its
     * own.
     */
    public void postNotification(Notification notification){
          notificationManager.notify(54321, notification);
    }

    /**
     * Returns null, so clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Both fields hold the notification service, one for the playback notification and one for
        // the foreground one.
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        foregroundNotificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // One player per audio file, in the same order, so the indexes match.
        for (int i = 0; i < SettingsStore.audioFiles.length; i++) {
            players.add(new MediaPlayer());
        }

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND");//for each...
        iFilter.addAction("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND");//for clear all and timer
        controlReceiver = new ControlReceiver(this);
        // Registered on the application context; onDestroy unregisters from that same context.
        getApplicationContext().registerReceiver(controlReceiver, iFilter);

        IntentFilter iFilter2 = new IntentFilter();
        // Outgoing calls pause all players; phone-state broadcasts only trigger the listener setup
        // in PhoneStateReceiver.
        iFilter2.addAction("android.intent.action.NEW_OUTGOING_CALL");
        iFilter2.addAction("android.intent.action.PHONE_STATE");
        phoneStateReceiver = new PhoneStateReceiver(this);
        getApplicationContext().registerReceiver(phoneStateReceiver, iFilter2);

        // サービスを静的フィールドに格納
        SettingsStore.service = this;
        SettingsStore.load(this);

        try {
            // getMethod finds public methods, inherited ones included. If either method is
            // missing, both are cleared and setForeground is tried.
            startForegroundMethod = getClass().getMethod("startForeground", startForegroundSignature);
            stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;
            try {
                setForegroundMethod = getClass().getMethod("setForeground", setForegroundSignature);
            } catch (NoSuchMethodException ee) {
                // Neither foreground API exists, so creation fails.
                throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
            }
            super.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        // Settings are saved first, while the service state is intact. Then foreground mode ends,
        // the receivers are removed and the players are released.
        SettingsStore.save(this);
        stopForegroundCompat();

        getApplicationContext().unregisterReceiver(controlReceiver);
        getApplicationContext().unregisterReceiver(phoneStateReceiver);
        // The listener exists only after PhoneStateReceiver has seen a broadcast, so it may still
        // be null; LISTEN_NONE stops its updates.
        if (phoneStateReceiver.phoneListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneStateReceiver.phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // Released players cannot be used again; a new service instance builds fresh ones in
        // onCreate.
        Iterator<MediaPlayer> it = players.iterator();
        while(it.hasNext()){
            MediaPlayer mediaPlayer = it.next();
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // Entry point on older platforms; newer ones call onStartCommand, which is overridden here
        // without calling onStart.
        showNotification(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(intent);
        // START_STICKY asks the system to recreate the service if it is killed; onStartCommand may
        // then get a null intent.
        return START_STICKY;
    }

    /**
     * Turns control broadcasts into service calls; a broadcast without an action or extras is
     * ignored.
     */
    public static class ControlReceiver extends BroadcastReceiver {

        final MusicService service;

        public ControlReceiver(MusicService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null || intent.getExtras() == null) {
                return;
            }
            if (action.equals("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND")) {
                Bundle bundle = intent.getExtras();
                // Control holds the op and Number holds the slot, both as strings; handleCommand
                // checks them.
                String command = bundle.getString("Control");
                String number = bundle.getString("Number");
                service.handleCommand(command, number);
            }else if (action.equals("personal.mbbibbo.naturemusic.PANEL_PLAY_COMMAND")) {
                Bundle bundle = intent.getExtras();
                String command = bundle.getString("Control");
                Log.i("MusicService", "MusicService PANEL_PLAY_COMMAND command=" + command);
                // clearall comes from the clear-all button and stops every slot.
                if("clearall".equals(command)){
                    service.stopAll();
                }else if("timer".equals(command)){
                    String timer = bundle.getString("timer_on_off");
                    // Any value other than "on", a missing one included, cancels the timer.
                    if("on".equals(timer)){
                        String timerOnTime = bundle.getString("timer_value_ontime");
                        String timerOnTimeH = bundle.getString("timer_value_h");
                        String timerOnTimeM = bundle.getString("timer_value_m");
                        long onTime;
                        int onTimeH;
                        int onTimeM;
                        // Missing extras also fail here, since parsing null throws
                        // NumberFormatException, and the timer is then not started. Example: h "1"
                        // and m "30" start it with 1 and 30.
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

    /**
     * Pauses all players when an outgoing call is placed. PHONE_STATE is received too but only
     * registers the listener, once; MusicService.onDestroy removes it.
     */
    public static class PhoneStateReceiver extends BroadcastReceiver {
        int callState = TelephonyManager.CALL_STATE_IDLE;
        PhoneCallListener phoneListener;

        final MusicService service;

        public PhoneStateReceiver(MusicService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TelephonyManager telephonyManager =
                    (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The first broadcast registers the PhoneCallListener for call-state changes.
            if (phoneListener == null) {
                // Created once per receiver; the listener is given a reference back to this
                // receiver.
                phoneListener = new PhoneCallListener(this);
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            String action = intent.getAction();
            // In this method, only an outgoing call pauses playback.
            if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                Log.i("MusicService", "Phone out");
                service.pauseAll();
            }
        }
    }
}
