package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;

/**
 * Stand-in: no ad network can be had here. No ad is ever loaded or shown; the calls only log.
 * The anti-virus cross-promotion opens the store's search instead.
 */
public class AdHelper {

    private static final String TAG = "AdHelper";

    public static void showFullScreenAd(String placement) {
        Log.i(TAG, "no full-screen ad: " + placement);
    }

    public static void showFullScreenAdWithSlot(String placement, int slot) {
        Log.i(TAG, "no full-screen ad: " + placement + " slot " + slot);
    }

    public static void refreshFullScreenAd(Context context) {
        Log.i(TAG, "no full-screen ad to load");
    }

    public static void loadAdSlot(Context context, int slot) {
        Log.i(TAG, "no ad to load in slot " + slot);
    }

    public static void showBannerInHolder(RecyclerView.ViewHolder holder, int slot) {
        Log.i(TAG, "no banner for slot " + slot);
    }

    public static void showBannerAdSlot(FrameLayout container, int slot) {
        Log.i(TAG, "no banner for slot " + slot);
    }

    public static void showBannerAdWithTag(FrameLayout container, int slot, String tag) {
        Log.i(TAG, "no banner for slot " + slot + ": " + tag);
    }

    /** Opens the store's search for an antivirus app. */
    public static void promoteAntivirus(Activity activity) {
        Log.i(TAG, "antivirus promotion");
        SettingsFragment.startActivitySafely(activity,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=antivirus")));
    }
}
