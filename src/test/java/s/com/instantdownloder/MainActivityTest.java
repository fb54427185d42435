/*
 * Drives MainActivity under Robolectric against a local HTTP server on a free port, which serves a
 * page of meta tags plus paths that redirect, delay or answer empty. Each test starts the
 * activity, puts a link into the field and triggers a fetch by button, keyboard, paste or intent
 * extra. It then calls results, which polls while idling the main looper until the results dialog
 * or a toast appears. The static server and site are shared with SaveTest, which calls serve,
 * stop, start and results from here.
 */
package s.com.instantdownloder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static HttpServer server;
    static String site;

    /** Serves /page (two og:images, one relative, an og:video and a caption), /p/X redirecting to it, /slow and /stall answering it after 1 s and 8 s, and an empty /empty. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        // The first og:image holds &amp;, which assertFoundPage expects decoded to &. The relative
        // one is expected to be left out of the image list.
        String page = "<meta property=\"og:image\" content=\"" + site + "/a.jpg?x=1&amp;y=2\" />\n"
                + "<meta property=\"og:image\" content=\"" + site + "/b.png\" />\n"
                + "<meta property=\"og:image\" content=\"/relative.jpg\" />\n"
                + "<meta property=\"og:video\" content=\"" + site + "/v.mp4\" />\n"
                + "<script>{\"caption\": \"A caption\"}</script>\n";
        // Without an executor the server handles exchanges on its own dispatcher thread, so a
        // sleeping /stall request would hold up every later request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // The delay is 8 s for /stall, 1 s for /slow and none elsewhere. An interrupt just
                // cuts the wait short.
                Thread.sleep(path.equals("/stall") ? 8000 : path.equals("/slow") ? 1000 : 0);
            } catch (InterruptedException e) {
            }
            // The match covers the whole path, so only these three get the page; /empty, /p/X and
            // any other path get no body.
            byte[] body = path.matches("/page|/slow|/stall") ? page.getBytes() : new byte[0];
            if (path.equals("/p/X")) {
                exchange.getResponseHeaders().add("Location", site + "/page");
                exchange.sendResponseHeaders(302, -1);
            } else {
                // Length -1 sends no body at all, whereas 0 would start a chunked body.
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * At most 200 rounds of 50 ms, about 10 s, which is longer than the 8 s /stall delay. Each
     * round runs what the fetch posted to the main looper. It returns quietly on time-out and
     * leaves the check to the caller.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The results dialog once the fetch has opened it, or null after a toast or a time-out. */
    static newDownloadDialog results(MainActivity activity) throws InterruptedException {
        // Stops on the first toast of any kind, so callers reset ShadowToast before a second
        // fetch.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("fragment_info") != null
                || ShadowToast.getLatestToast() != null);
        return (newDownloadDialog) activity.getFragmentManager().findFragmentByTag("fragment_info");
    }

    /** MainActivity started as the launcher does, with the buttons' 2 s debounce passed. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the looper's simulated clock, not real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    static void assertFoundPage(newDownloadDialog dialog) {
        assertNotNull(dialog);
        // Order kept, &amp; decoded, relative link dropped; m3u8list is not checked.
        assertEquals(Arrays.asList(site + "/a.jpg?x=1&y=2", site + "/b.png"), dialog.getArguments().getStringArrayList("imagelist"));
        assertEquals(Arrays.asList(site + "/v.mp4"), dialog.getArguments().getStringArrayList("videolist"));
        assertEquals("A caption", dialog.getArguments().getString("desc"));
    }

    @Test
    public void startShowsTitleFieldButtonsAndBanners() {
        MainActivity activity = start();
        assertEquals("Instant Downloader", activity.getActionBar().getTitle());
        assertTrue(((TextView) activity.findViewById(R.id.example)).getText().toString().startsWith("Example: https://"));
        assertEquals("Paste", activity.paste.getText().toString());
        assertEquals("Show", activity.btnshow.getText().toString());
        assertTrue(activity.findViewById(R.id.adView1).getBackground() instanceof ColorDrawable);
        assertTrue(((LinearLayout) activity.findViewById(R.id.unitads)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void showFetchesTheLinkAndOpensTheResults() throws Exception {
        MainActivity activity = start();
        // /p/X only answers with a redirect, so finding the page proves the redirect was followed.
        activity.textField.setText(site + "/p/X");
        activity.btnshow.performClick();
        assertFoundPage(results(activity));
    }

    @Test
    public void keyboardActionFetchesTheLink() throws Exception {
        MainActivity activity = start();
        activity.textField.setText(site + "/page");
        activity.textField.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertFoundPage(results(activity));
    }

    @Test
    public void pastePutsTheClipboardIntoTheFieldAndFetchesIt() throws Exception {
        // The text is padded with spaces, and the field is expected to hold the link trimmed.
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("link", "  " + site + "/page "));
        MainActivity activity = start();
        activity.paste.performClick();
        assertEquals(site + "/page", activity.textField.getText().toString());
        assertFoundPage(results(activity));
    }

    @Test
    public void handedInLinkIsFetchedOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sharedurl", site + "/page");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(site + "/page", activity.textField.getText().toString());
        assertFoundPage(results(activity));
        // The link is expected to be removed from the intent after use.
        assertTrue(!activity.getIntent().hasExtra("sharedurl"));
    }

    @Test
    public void mistakesGiveTheirToasts() throws Exception {
        MainActivity activity = start();
        // Text with no link gets its toast at once, with no fetch to wait for.
        activity.textField.setText("not a link");
        activity.btnshow.performClick();
        assertEquals("Please Check Url. if correct!", ShadowToast.getTextOfLatestToast());

        // An empty page, and a server that stalls until the fetch times out
        for (String path : Arrays.asList("/empty", "/stall")) {
            // Cleared so that results waits for this fetch's toast rather than returning on the
            // last one. The 3 s idle passes the debounce again.
            ShadowToast.reset();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            activity.textField.setText(site + path);
            activity.btnshow.performClick();
            assertNull(results(activity));
            assertEquals("There is No result to show. please try Other Link!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void resultsThatArriveWhileStoppedOrRotatedStillOpen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity activity = controller.get();
        activity.textField.setText(site + "/page");
        // Stopped before the click, so the result comes back while the activity cannot show a
        // dialog.
        controller.pause().stop();
        activity.btnshow.performClick();
        // Polls until the activity's mDialog flag turns true, then checks that no dialog was added
        // while stopped.
        waitFor(() -> activity.mDialog);
        assertNull(activity.getFragmentManager().findFragmentByTag("fragment_info"));
        controller.restart().start().resume();
        assertFoundPage(results(activity));

        // Rotated while a fetch runs: the results open on the screen that is shown
        results(activity).dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.textField.setText(site + "/slow");
        // /slow answers after 1 s, so the fetch is still running when the configuration changes
        // below.
        activity.btnshow.performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // controller.get() gives the activity as it stands after the change, and that is where the
        // dialog must open.
        assertFoundPage(results(controller.get()));
    }
}
