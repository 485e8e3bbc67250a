package app.promo;

import com.brivanix.kuaiya.battermanager.common.MainApplication;

/**
 * Stand-in: no remote-config service can be had here. Local defaults answer; a value stored in
 * PrefsHelper under the same key overrides each one.
 */
public class RemoteConfig {

    /** True by default for the "*_pop_notice" switches; false for the rest ("*_show_full", "show_json_gcm"). */
    public static boolean isEnabled(String key) {
        return PrefsHelper.getBoolean(key, key.endsWith("_pop_notice"));
    }

    /** Delay in ms before a popup opens after its full-screen ad was asked for. */
    public static long getDelay() {
        return PrefsHelper.getLong("pop_delay", 3000L);
    }

    /** {startHour, endHour} of the daytime window. */
    public static int[] getWindow() {
        return new int[]{PrefsHelper.getInt("pop_window_start", 9), PrefsHelper.getInt("pop_window_end", 21)};
    }

    public static int getChargeIntervalMinutes() {
        return PrefsHelper.getInt("charge_interval_minutes", 30);
    }

    /** Asks the ad stand-in for a full-screen ad. */
    public static void prepareFullScreen() {
        AdHelper.refreshFullScreenAd(MainApplication.appContext);
    }
}
