/*
 * When a link is given, waits through MainActivityTest.results for the dialog or a toast, then
 * lets 5 s of simulated time pass before drawing the main screen. save draws a view as it stands,
 * so each view must already have a nonzero size or createBitmap throws.
 */
package s.com.instantdownloder;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app (README): MainActivity as the launcher starts it, with -Dlink handed in as the
 * sharedurl extra; prints the toast, if any, and saves the screen (and the results dialog) under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Empty by default, in which case no extra is added and nothing waits for a fetch.
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent.putExtra("sharedurl", link);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (!link.isEmpty()) {
            DialogFragment dialog = MainActivityTest.results(activity);
            // Prints null when the fetch ended in a dialog with no toast.
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            if (dialog != null) {
                save(dialog.getDialog().getWindow().getDecorView(), "target/dialog.png");
            }
        }
        // Simulated 5 s on the main looper before the main screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        save(activity.getWindow().getDecorView(), "target/main.png");
    }

    static void save(View view, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream throws when the target folder does not exist. PNG is lossless, so the
        // quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
