// Stand-in for the support library's ContextCompat (Google's Maven repository is not reachable
// here): it hands on to the context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Always calls context.getColor, unlike the library, which falls back below API 23.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
