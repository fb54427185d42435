/*
 * Checks how found links get saved: the results dialog's buttons, and the imageview screen queuing
 * downloads with the platform DownloadManager. Robolectric's shadow of that manager records each
 * request, so the tests can read its link, target file and notification setting by id. The tests
 * reuse MainActivityTest's server and helpers, and take the newest id as the last entry of
 * MainActivity.downloadid.
 */
package s.com.instantdownloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @BeforeClass
    public static void serve() throws Exception {
        // Sets MainActivityTest.site, which the dialog test fetches from.
        MainActivityTest.serve();
    }

    @AfterClass
    public static void stop() {
        MainActivityTest.stop();
    }

    static ShadowDownloadManager downloads() {
        // The shadow only records requests; nothing is downloaded.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static String saved(String name) {
        // Expected target is the InstantDownloder folder in external storage; e.g. post plus .mp4
        // gives .../InstantDownloder/post.mp4.
        return new File(Environment.getExternalStorageDirectory(), "InstantDownloder/" + name).getAbsolutePath();
    }

    static imageview preview(String src, String name) {
        // Same extras the dialog's image buttons put in: src for the link and edimage for the file
        // name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), imageview.class).putExtra("src", src).putExtra("edimage", name);
        return Robolectric.buildActivity(imageview.class, intent).setup().get();
    }

    @Test
    public void resultsDialogPreviewsImagesAndSavesVideos() throws Exception {
        MainActivity activity = MainActivityTest.start();
        activity.textField.setText(MainActivityTest.site + "/page");
        activity.btnshow.performClick();
        newDownloadDialog dialog = MainActivityTest.results(activity);
        LinearLayout links = dialog.getView().findViewById(R.id.links);
        assertEquals("A caption", ((TextView) links.findViewById(R.id.desc)).getText().toString());
        ((EditText) links.findViewById(R.id.filename)).setText("post");
        // Two views come from the layout, plus Image 1, Image 2 and Video 1. The page has no m3u8
        // link, so there is no M3U8 entry.
        assertEquals(5, links.getChildCount());
        assertEquals("Image 2", ((Button) links.getChildAt(3)).getText().toString());

        // Image 1 is the &amp; link, decoded, and the name typed above reaches imageview.
        links.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(imageview.class.getName(), started.getComponent().getClassName());
        assertEquals(MainActivityTest.site + "/a.jpg?x=1&y=2", started.getStringExtra("src"));
        assertEquals("post", started.getStringExtra("edimage"));

        assertEquals("Video 1", ((Button) links.getChildAt(4)).getText().toString());
        links.getChildAt(4).performClick();
        // The newest id is the last one in the list.
        long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        assertEquals(MainActivityTest.site + "/v.mp4", shadowOf(downloads().getRequest(id)).getUri().toString());
        // Name from the field plus .mp4 taken from the link.
        assertEquals(saved("post.mp4"), shadowOf(downloads().getRequest(id)).getDestination().getPath());
    }

    @Test
    public void previewSavesWithNotificationUnlessThePreferenceSaysNo() {
        // The query ?x=1 does not reach the extension, so the file is pic.jpg.
        imageview activity = preview("http://127.0.0.1:9/a.jpg?x=1", "pic");
        activity.imagedd.performClick();
        long id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals("http://127.0.0.1:9/a.jpg?x=1", request.getUri().toString());
        assertEquals(saved("pic.jpg"), request.getDestination().getPath());
        // With no preference saved, the download shows a notification when done.
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());

        // commit writes synchronously, so the very next click sees false.
        activity.getSharedPreferences("instantdownloder", Context.MODE_PRIVATE).edit().putBoolean("notificationdownloader", false).commit();
        activity.imagedd.performClick();
        id = MainActivity.downloadid.get(MainActivity.downloadid.size() - 1);
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, shadowOf(downloads().getRequest(id)).getNotificationVisibility());
    }

    @Test
    public void previewRefusesANameThatLeavesTheFolder() {
        // A name with ../ would climb out of the folder, so it gets a toast and no request at all.
        imageview activity = preview("http://127.0.0.1:9/a.jpg", "../x");
        activity.imagedd.performClick();
        assertEquals("ops. invalid file name!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void previewWithNoSourceSaysSo() {
        // No extras at all, so there is no src to show.
        Robolectric.buildActivity(imageview.class).setup();
        assertEquals("ops. nothing to show here!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anyMenuItemReturnsToMain() {
        imageview activity = preview("http://127.0.0.1:9/a.jpg", "pic");
        // Uses android.R.id.home as the item; the screen is expected to start MainActivity and
        // finish.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
