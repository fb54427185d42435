package s.com.instantdownloder.config;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The ids are public and not final, so other code can change them before an ad is built.
 */
public class admob {

    // The ads SDK's published test unit ids
    public static String interstitial = "ca-app-pub-3940256099942544/1033173712";
    public static String banner = "ca-app-pub-3940256099942544/6300978111";

    /**
     * Puts a banner, with an ad requested, into the layout.
     */
    public static void admobBannerCall(Context context, LinearLayout linearLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(banner);
        linearLayout.addView(adView);
        // Each call adds one more banner to the layout.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
