// Stand-in for the support library's AppCompatActivity (Google's Maven repository is not reachable
// here): it hands on to the platform Activity, its action bar and its fragment manager.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * A new wrapper on each call, unlike the library, which keeps one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
