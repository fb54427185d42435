/*
 * Shows the image from the "src" extra with Picasso and saves it when imagedd is tapped, putting
 * an interstitial in front of the save when one is loaded. A tap either sets saveOnClose and shows
 * the ad, so onAdClosed does the save, or saves at once; each close reloads the ad. saveToFolder
 * builds a path in the InstantDownloder folder of external storage, checks by canonical path that
 * it stays inside, and queues the download with downloaderFile.notificationDownloader. Any options
 * item returns to MainActivity.
 */
package s.com.instantdownloder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import s.com.instantdownloder.Utils.downloaderFile;
import s.com.instantdownloder.Utils.webtools;
import s.com.instantdownloder.config.admob;

public class imageview extends AppCompatActivity {

    /**
     * Separate from MainActivity's field. It is always created here, whatever the ads setting says.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Set when a tap on imagedd shows the interstitial, so only that ad's close starts the save.
     */
    boolean saveOnClose = false;
    /**
     * imageV displays the picture; imagedd is the tap target that starts the save.
     */
    ImageView imageV,imagedd;
    /**
     * Stays "" if the activity was opened without a "src" extra.
     */
    private String src = "";
    /**
     * Taken from the "edimage" extra; it is null when that extra is absent.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LinearLayout linearlayout = findViewById(R.id.unitads);
        if(getResources().getString(R.string.ads).toLowerCase().equals("1")) {
            admob.admobBannerCall(imageview.this,linearlayout);
        }
        imageV = findViewById(R.id.imagetoshow);
        imagedd = findViewById(R.id.imagedd);

        // The ad listener is attached further down; onCreate finishes before the 4-second delayed
        // show can run, so that show already has the listener.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admob.interstitial);
        requestNewInterstitial();

        // Give the interstitial a few seconds to load, then show it
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) { }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
            }
        }.start();

        try {
            if (getIntent().hasExtra("src")) {
                src = getIntent().getStringExtra("src");
                fileName = getIntent().getStringExtra("edimage");
                Picasso.with(this).load(getIntent().getStringExtra("src")).into(imageV);
            } else {
                Toast.makeText(this, "ops. nothing to show here!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.getStackTrace();
        }

        // Download starts once the interstitial shown by a tap on imagedd is closed
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // The automatic show after 4 seconds leaves saveOnClose false, so closing that ad
                // only reloads it.
                if (saveOnClose) {
                    saveOnClose = false;
                    saveToFolder(imageview.this, src, fileName);
                }

                requestNewInterstitial();
            }
        });

        imagedd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    saveOnClose = true;
                    mInterstitialAd.show();
                }else{
                    saveToFolder(imageview.this, src, fileName);
                }
            }
        });
    }

    /**
     * Saves the link src as fileName plus the link's extension under InstantDownloder. The
     * preview's save and newDownloadDialog's video and m3u8 entries both go through it.
     */
    static void saveToFolder(Context context, String src, String fileName) {
        // Example: for fileName "pic", if getExtensionFromUrl returns ".jpg", the path is the
        // external storage root plus "/InstantDownloder/pic.jpg".
        String pathToSave = Environment.getExternalStorageDirectory().getAbsolutePath()+"/InstantDownloder"+ File.separator+fileName+ webtools.getExtensionFromUrl(src);
        // A fileName such as "../x" resolves outside the folder and is refused with a toast
        // instead of being downloaded.
        if (isInsideSaveFolder(pathToSave)) {
            SharedPreferences preferences = context.getSharedPreferences(context.getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
            // Notifications default to on when the preference has never been set.
            Boolean notification = preferences.getBoolean(context.getResources().getString(R.string.pref_notificationdownloader),true);
            MainActivity.downloadid.add(downloaderFile.notificationDownloader(context,src,pathToSave, notification));
        } else {
            Toast.makeText(context, "ops. invalid file name!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves both paths canonically, which collapses ".." segments and symlinks, and returns
     * false if either cannot be resolved.
     */
    private static boolean isInsideSaveFolder(String path) {
        try {
            String base = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/InstantDownloder").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "InstantDownloderX", and the folder
            // path itself, from counting as inside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Any item, not only home, leads here; CLEAR_TOP with SINGLE_TOP returns to an existing
     * MainActivity in the task instead of stacking a new one, and this screen finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        return super.onOptionsItemSelected(item);
    }

}
