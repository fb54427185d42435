// Stand-in for the ads SDK's AdRequest (Google's Maven repository is not reachable here).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
