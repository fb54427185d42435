// Stand-in for the ads SDK's AdSize (Google's Maven repository is not reachable here).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
