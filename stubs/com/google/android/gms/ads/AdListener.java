// Stand-in for the ads SDK's AdListener (Google's Maven repository is not reachable here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
