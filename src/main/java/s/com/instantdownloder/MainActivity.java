/*
 * Takes a link from the text field's editor action, the paste button, the show button or a
 * "sharedurl" intent extra, fetches that page on a background task, and pulls og:video and
 * og:image URLs and a caption out of the HTML with regexes to show in a newDownloadDialog. Each
 * entry path shows the progress dialog and calls asynReadyToRun, which clears the previous
 * results, finds the first http(s) link and starts asyncHttpRequest. onPostExecute fills the lists
 * and calls showResults while the activity is started; otherwise it sets mDialog so onResume shows
 * them later. When the ads string resource is "1", banner and interstitial ads load alongside,
 * paced by the static counter.
 */
package s.com.instantdownloder;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import s.com.instantdownloder.Utils.allinone;
import s.com.instantdownloder.Utils.webtools;
import s.com.instantdownloder.config.admob;

public class MainActivity extends AppCompatActivity {


    /**
     * The field asynReadyToRun reads the link from, so whatever a caller assigns to url beforehand
     * is replaced by this field's text.
     */
    EditText textField;
    /**
     * Last response body from asyncHttpRequest; it is "" when the request or the read fails.
     */
    String html = "";
    /**
     * Caption found in the page, cut to 200 characters by showResults before it goes into the
     * dialog.
     */
    String desc = "";
    String url = "";
    /**
     * These lists are reassigned, not only cleared, by onPostExecute and showResults, so a
     * reference kept to an earlier list object goes stale.
     */
    ArrayList<String> videolist = new ArrayList<String>();
    ArrayList<String> imagelist = new ArrayList<String>();
    ArrayList<String> m3u8list = new ArrayList<String>();
    private AdView mAdView;

    ProgressDialog prgDialog;
    /**
     * Static and shared by every MainActivity instance; it stays null unless the ads resource is
     * "1", which is why the delayed show checks for null.
     */
    static InterstitialAd mInterstitialAd;
    /**
     * counter starts equal to adsInterDisplay, so the first onCreate with ads on tries to show the
     * interstitial; after a show resets it to 0, five increments from onPostExecute or onCreate
     * are needed before the next attempt.
     */
    static int counter = 5;
    static int adsInterDisplay=5;
    /**
     * active is true between onStart and onStop; mDialog marks results that arrived while stopped
     * and still wait to be shown.
     */
    boolean active = false;
    boolean mDialog = false;
    /**
     * Public and static so imageview.saveToFolder can append the id of each download it queues.
     */
    public static ArrayList<Long> downloadid = new ArrayList<Long>();
    Button btnshow,paste;
    TextView example;

    /**
     * Shared by the paste and show buttons, so a click on either within 2000 ms of the last
     * accepted click on either is ignored.
     */
    private long mLastClickTime = 0;
    boolean flagbtn = false;

    /**
     * Sets up the action bar, ads and input listeners, then handles a "sharedurl" extra last, once
     * the views and progress dialog it needs exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.mn_instaapi));
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(
                            ContextCompat.getColor(MainActivity.this, R.color.colorPrimary)
                    )
            );
        }
        mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(admob.interstitial);
            // Loading a new ad on every close keeps one ready for the next isLoaded check.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
        // Give the interstitial a few seconds to load, then show it
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
            }
        }.start();

        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            try {
                // Every branch of this switch, and the fallback in the catch, passes R.id.unitads
                // to admob.admobBannerCall.
                switch (new Random().nextInt(2)) {
                    case 0:
                        LinearLayout linearlayout = findViewById(R.id.unitads);
                        admob.admobBannerCall(MainActivity.this,linearlayout);
                        break;
                    case 1:
                        if(getResources().getString(R.string.admobNative).toLowerCase().equals("on")) {
                            LinearLayout linearlayout2 = findViewById(R.id.unitads);
                            admob.admobBannerCall(MainActivity.this, linearlayout2);
                        }else {
                            LinearLayout linearlayout2 = findViewById(R.id.unitads);
                            admob.admobBannerCall(MainActivity.this, linearlayout2);
                        }
                        break;
                }
            }catch (Exception e){
                try {
                    LinearLayout linearlayout = findViewById(R.id.unitads);
                    admob.admobBannerCall(MainActivity.this, linearlayout);
                }catch (Exception e2){
                    e2.getStackTrace();
                }
            }
        }

        example = findViewById(R.id.example);
        // Html.fromHtml with a mode flag exists only from API 24 (N); older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX",Html.FROM_HTML_MODE_LEGACY));
        } else {
            example.setText(Html.fromHtml("<b><font>Example:</font></b> https://www.instagram.com/p/XXXXXXXX"));
        }
        textField = findViewById(R.id.webobo);
        paste = findViewById(R.id.btndl);
        btnshow = findViewById(R.id.btnshow);
        prgDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog; it is closed by showResults or by asynReadyToRun
        // when no link is found.
        prgDialog.setCancelable(false);

        textField.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the system still run its default handling of the editor
                // action.
                if(!v.getText().toString().isEmpty()) {
                    url =  webtools.builderURL(v.getText().toString());
                    prgDialog.setMessage("Loading...");
                    prgDialog.show();
                    asynReadyToRun();
                }
                return false;
            }
        });

        paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a click at elapsed 10000 ms after one accepted at 8500 ms is dropped,
                // since 1500 < 2000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                textField.setText(webtools.builderURL(allinone.pasteText(MainActivity.this)));
                url  = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });
        btnshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagbtn = true;
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                url = webtools.builderURL(textField.getText().toString());
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
            }
        });


        // Example: counter 5 with a loaded ad shows it and sets counter to 0; if the ad is not
        // loaded, a new load starts and counter stays 5 so the next onCreate tries again.
        if (getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            if (counter == adsInterDisplay) {
                if (mInterstitialAd.isLoaded()) {
                    counter=0;
                    mInterstitialAd.show();
                } else {
                    requestNewInterstitial();
                }
            }else{
                counter++;
            }
        }


        // The extra is removed after use so onResume, which runs right after onCreate and checks
        // the same extra, does not start a second fetch.
        if(getIntent().hasExtra("sharedurl")){
            textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
            url = textField.getText().toString();
            prgDialog.setMessage("Loading...");
            prgDialog.show();
            asynReadyToRun();
            getIntent().removeExtra("sharedurl");
        }

    }


    /**
     * Resets the previous results and hides the keyboard, then either toasts and dismisses the
     * dialog when no link is found or starts the request for the found link.
     */
    void asynReadyToRun(){
        videolist.clear();
        imagelist.clear();
        m3u8list.clear();
        desc="";
        View view = MainActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        url =  textField.getText().toString();
        if(allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)").isEmpty()){
            if(prgDialog!=null && prgDialog.isShowing()){
                prgDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(),"Please Check Url. if correct!",Toast.LENGTH_LONG).show();
        }else{
            url = allinone.getRegexBack(url, "(http(s)?:\\/\\/[^\\s\"']+)");
            // Arguments are read by position in doInBackground: URL, method, then a request body
            // used only for POST.
            new asyncHttpRequest().execute(new String[]{url, "get", ""});
        }
    }


    /**
     * Runs on the UI thread after a fetch, or from onResume for deferred results; it filters the
     * lists, dismisses the progress dialog, and shows either the dialog or a toast.
     */
    void showResults() {
        // Arrays.asList(null, "") makes removeAll drop every null and every empty entry.
        imagelist.removeAll(Arrays.asList(null, ""));
        videolist.removeAll(Arrays.asList(null, ""));
        m3u8list.removeAll(Arrays.asList(null, ""));

        ArrayList<String> vimage = new ArrayList<String>();

        if(imagelist.size()>0) {
            for (int v = 0; v < imagelist.size(); v++) {
                // Only entries starting with "http" in any letter case are kept; image URLs also
                // pass through allinone.xmlCharacterConverter.
                if (imagelist.get(v).toLowerCase().startsWith("http")) {
                    vimage.add(allinone.xmlCharacterConverter(imagelist.get(v)));
                }
            }
        }
        imagelist = vimage;

        ArrayList<String> ivideo = new ArrayList<String>();
        for (int e = 0; e < videolist.size(); e++) {
            if (videolist.get(e).toLowerCase().startsWith("http")) {
                ivideo.add(videolist.get(e));
            }
        }
        videolist = ivideo;

        ArrayList<String> im3u8 = new ArrayList<String>();
        for (int e = 0; e < m3u8list.size(); e++) {
            if (m3u8list.get(e).toLowerCase().startsWith("http")) {
                im3u8.add(m3u8list.get(e));
            }
        }
        m3u8list = im3u8;

        if (prgDialog != null && prgDialog.isShowing()) {
            prgDialog.dismiss();
        }



        if  (videolist.size()>0||imagelist.size()>0||m3u8list.size()>0){
            FragmentManager fm = getSupportFragmentManager();
            newDownloadDialog info = new newDownloadDialog();
            Bundle args = new Bundle();
            args.putStringArrayList("imagelist", imagelist);
            args.putStringArrayList("videolist", videolist);
            args.putStringArrayList("m3u8list", m3u8list);
            // Example: a 350-character caption is sent as its first 200 characters.
            if(desc.length()> 200)
            {
                desc = desc.substring(0, 200);
            }
            args.putString("desc", desc);
            info.setArguments(args);
            // show can throw, for instance after the activity's state is saved; the fallback
            // commits an empty transaction allowing state loss and retries once before toasting.
            try{
                info.show(fm, "fragment_info");
            }catch (Exception e){
                try {
                    fm.beginTransaction().commitAllowingStateLoss();
                    info.show(fm, "fragment_info");
                }catch (Exception e1){
                    Toast.makeText(this,"something going wrong. please try again!",Toast.LENGTH_LONG).show();
                }
            }
        }else{
            Toast.makeText(getApplicationContext(),"There is No result to show. please try Other Link!",Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Runs one HTTP request off the UI thread and hands the body to onPostExecute, which parses it
     * on the UI thread.
     */
    private class asyncHttpRequest extends AsyncTask<String, String, String> {



        @Override
        protected String doInBackground(String... args) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            StringBuilder response = new StringBuilder("");
            try {
                URL url = new URL(args[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(args[1].toUpperCase());
                // Both timeouts are 5500 ms, so a stalled server ends the request with an
                // exception and an empty result.
                urlConnection.setReadTimeout(5500);
                urlConnection.setConnectTimeout(5500);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);

                boolean redirect = false;

                // getResponseCode sends the request; only 301, 302 and 303 lead to the manual
                // redirect, since HttpURLConnection does not follow redirects that switch
                // protocol, such as http to https.
                int status = urlConnection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    if (status == HttpURLConnection.HTTP_MOVED_TEMP
                            || status == HttpURLConnection.HTTP_MOVED_PERM
                            || status == HttpURLConnection.HTTP_SEE_OTHER)
                        redirect = true;
                }
                // Follow one redirect by hand to the Location header
                if (redirect) {
                    String newUrl = urlConnection.getHeaderField("Location");
                    urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                    urlConnection.setRequestMethod(args[1].toUpperCase());
                    urlConnection.setReadTimeout(5500);
                    urlConnection.setConnectTimeout(5500);
                    urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36");
                    urlConnection.setUseCaches(false);
                    urlConnection.setInstanceFollowRedirects(true);
                    HttpURLConnection.setFollowRedirects(true);
                }
                // The GET path keeps line breaks by appending "\n" to each line; the POST path
                // writes args[2] as the body and joins lines with no separator.
                if (!args[1].toLowerCase().equals("post")) {
                    try {
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine + "\n");
                        }
                        in.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        urlConnection.disconnect();
                    }

                } else {
                    try {
                        urlConnection.setDoOutput(true);
                        DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                        wr.writeBytes(args[2]);
                        wr.flush();
                        wr.close();
                        BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            response.append(inputLine);
                        }
                        in.close();
                    } catch (Exception e) {
                        return "";
                    } finally {
                        urlConnection.disconnect();
                    }
                }

            } catch (IOException e) {
                // An IOException before reading, such as a malformed URL or failed connection,
                // leaves response empty, so "" is returned here as well.
                e.printStackTrace();
            }
            return response.toString();
        }



        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The regexes expect property before content in each meta tag, so a tag with the
            // attributes in the other order is not matched.
            html = result;
            videolist = allinone.getRegexBackArray(html,"property=\"og:video\" content=\"([^\"]+)\"");
            imagelist = allinone.getRegexBackArray(html,"property=\"og:image\" content=\"([^\"]+)\"");
            desc = allinone.getRegexBack(html,"\"caption\": \"([^\"]+)\"");
            if(active) {
                // Advances the ad counter toward adsInterDisplay, stopping at it so the next
                // onCreate finds them equal.
                if(counter!=adsInterDisplay)counter++;
                showResults();
            }else{
                mDialog = true;
            }
        }
    }

    /**
     * Clearing active makes onPostExecute defer results instead of showing a dialog while the
     * activity is stopped.
     */
    @Override
    protected void onStop(){
        super.onStop();
        active = false;
    }
    @Override
    protected void onStart(){
        super.onStart();
        active = true;
    }

    /**
     * Repeats onCreate's shared-link handling only if the extra is still present, then shows
     * results that arrived while the activity was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(getIntent().hasExtra("sharedurl")){
                textField.setText(webtools.builderURL(getIntent().getStringExtra("sharedurl")));
                url = textField.getText().toString();
                prgDialog.setMessage("Loading...");
                prgDialog.show();
                asynReadyToRun();
                getIntent().removeExtra("sharedurl");
            }
        }catch (Exception e){
            e.getStackTrace();
        }

        if(active && mDialog){
            mDialog = false;
            showResults();
        }

    }


    /**
     * Adds nothing to the base pause behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static because it uses the static mInterstitialAd, which must already have been created by
     * an onCreate with ads on.
     */
    static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


}
