/*
 * Base for the tests. Before each test it builds the activity, then starts MusicService from the
 * intent the activity sent, and exposes both along with helpers that click, broadcast and read
 * drawables. Each helper that acts ends with settle, so assertions see the state after all posted
 * work has run.
 */
package personal.mbbibbo.naturemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The app as its host runs it: MainActivity set up, then the MusicService it asked for, with the
 * device's decoder stood in for by media info.
 */
@RunWith(RobolectricTestRunner.class)
abstract class RunningApp {

    Application application;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ServiceController<MusicService> serviceController;
    MusicService service;

    @Before
    public void startApp() {
        // Every data source the players set reports a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        application = RuntimeEnvironment.getApplication();
        // setup drives the activity through create, start and resume. The service intent read next
        // exists only after this step.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        serviceController = Robolectric.buildService(MusicService.class,
                shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        service = serviceController.get();
        // As on a device: a call in the wrong state throws where it declares so, else the player errs.
        for (MediaPlayer player : service.players) {
            shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        }
    }

    /** Runs the main looper until the app's worker threads have posted back and all is done. */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // Counts quiet checks made 20 ms apart. New work resets the count to -1, which the loop
        // then raises to 0, so the method returns only after five checks in a row, about 100 ms,
        // find nothing queued. It does not return while work keeps arriving.
        for (int quiet = 0; quiet < 5; quiet++) {
            Thread.sleep(20);
            if (!looper.isIdle()) {
                looper.idle();
                quiet = -1;
            }
        }
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Sends MusicService one player's command, as the sound buttons do. */
    void command(String control, String number) throws InterruptedException {
        Intent intent = new Intent("personal.mbbibbo.naturemusic.EACH_PLAY_COMMAND");
        intent.putExtra("Control", control);
        intent.putExtra("Number", number);
        application.sendBroadcast(intent);
        settle();
    }

    MediaPlayer player(int index) {
        // Index runs from 0 to 11, one player per sound button.
        return service.players.get(index);
    }

    static int resourceOf(Drawable drawable) {
        // The resource id the drawable was inflated from, so tests compare ids rather than images.
        return shadowOf(drawable).getCreatedFromResId();
    }

    int backgroundOf() {
        return resourceOf(activity.findViewById(R.id.bg).getBackground());
    }

    int iconOf(int buttonId) {
        return resourceOf(((ImageView) activity.findViewById(buttonId)).getDrawable());
    }
}
