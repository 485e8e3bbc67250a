package app.promo;

import android.util.Log;

/**
 * Stand-in: no ad or analytics SDK can be had here, so there is nothing to start; it only logs.
 */
public class AppStartup {

    public static void start() {
        Log.i("AppStartup", "no SDK to start");
    }
}
