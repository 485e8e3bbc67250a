package app.promo;

import android.util.Log;

/**
 * Stand-in: no ad network can be had here. The exit ad is only logged.
 */
public class ExitAds {

    public static void showExitAd(String placement) {
        Log.i("ExitAds", "no exit ad: " + placement);
    }
}
