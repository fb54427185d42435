// Stand-in for the support library's FragmentManager (Google's Maven repository is not reachable
// here): it hands on to the platform fragment manager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

    final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return platform.beginTransaction();
    }
}
