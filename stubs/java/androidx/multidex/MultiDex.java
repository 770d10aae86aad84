/*
 * Stand-in for androidx.multidex (not served here). On the JVM every class is already on
 * the class path, so there is no secondary dex to install.
 */
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {

    public static void install(Context context) {
        Log.i("MultiDex", "install: every class is already on the class path");
    }
}
