/*
 * Renders the started app's decor view into an ARGB bitmap and saves it as a PNG, then prints the
 * file's absolute path. Native graphics mode makes the view draw real pixels into the bitmap.
 */
package personal.mbbibbo.naturemusic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (RunningApp: MainActivity, then the MusicService it asked for) and
 * writes the window to target/screen.png. Run with: mvn -B test -Dtest=Launcher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends RunningApp {

    @Test
    public void start() throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Resolved against the test's working directory; the printed absolute path shows where the
        // file landed.
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getAbsolutePath());
    }
}
