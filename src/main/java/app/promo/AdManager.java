package app.promo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in: no ad network can be had here. No ad is ever ready, loaded or allowed, and none is
 * counted; requests only log.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean hasFullScreenAd() {
        return false;
    }

    public boolean isSlotReady(int slot) {
        return false;
    }

    public boolean isSlotLoaded(int slot) {
        return false;
    }

    public int getAdCount() {
        return 0;
    }

    public boolean isAllowed(int slot) {
        return false;
    }

    public void markShown(int slot) {
        Log.i(TAG, "slot " + slot + " marked shown");
    }

    public boolean isAdReady(int slot) {
        return false;
    }

    public void requestAd(int slot) {
        Log.i(TAG, "no ad to request for slot " + slot);
    }
}
