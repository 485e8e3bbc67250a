/*
 * Reads and writes the battery service's switches, counters and widget values in PrefsHelper, each
 * getter with its own default when nothing is stored. The alert, notification, temperature and
 * protection switches default to on, while was_charging and widget_enabled default to off.
 */
package app.promo;

import android.content.Context;

import com.tools.doc.battery.R;

/**
 * The battery service's settings, in PrefsHelper. The power mode and the power-saving flag are
 * ModePreferences' selected mode id and active flag, under the same keys.
 */
public class BatterySettings {

    /**
     * With no mode ever selected this gives -5, the Default mode's id.
     */
    public static int getPowerMode(Context context) {
        return ModePreferences.getSelectedModeId(context);
    }

    /**
     * The same key that ModePreferences.setModeActive writes, so both classes share one flag.
     */
    public static boolean isPowerSavingOn(Context context) {
        return PrefsHelper.getBoolean(context, ModePreferences.KEY_MODE_ACTIVE, false);
    }

    public static boolean isAlertEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "charge_alert_enabled", true);
    }

    public static void setAlertEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, "charge_alert_enabled", enabled);
    }

    public static boolean isNotifyEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "notification", true);
    }

    public static boolean isTempAlertOn(Context context) {
        return PrefsHelper.getBoolean(context, "isSpToogleeOverHeating", true);
    }

    public static boolean isProtectionOn(Context context) {
        return PrefsHelper.getBoolean(context, "charge_protection_on", true);
    }

    public static boolean isWasCharging(Context context) {
        return PrefsHelper.getBoolean(context, "was_charging", false);
    }

    /** Nothing turns the widget on. */
    public static boolean isWidgetEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "widget_enabled", false);
    }

    public static int getWidgetThreshold(Context context) {
        // 20 until something stores a value under widget_threshold.
        return PrefsHelper.getInt(context, "widget_threshold", 20);
    }

    public static int getWidgetIconHigh(Context context) {
        // High and low both default to the same mipmap, so until they are set the two icons look
        // alike.
        return PrefsHelper.getInt(context, "widget_icon_high", R.mipmap.main_batterycenter);
    }

    public static int getWidgetIconLow(Context context) {
        return PrefsHelper.getInt(context, "widget_icon_low", R.mipmap.main_batterycenter);
    }

    public static int getMemoryCount(Context context) {
        return PrefsHelper.getInt(context, "memory_pop_count", 0);
    }

    public static void setMemoryCount(Context context, int count) {
        // Stored through PrefsHelper.put with an int and read back by getInt under the same key.
        PrefsHelper.put(context, "memory_pop_count", count);
    }

    public static long getLastMemoryCheck(Context context) {
        // 0 when no check has been recorded yet.
        return PrefsHelper.getLong(context, "memory_last_check", 0L);
    }

    public static void setLastMemoryCheck(Context context, long time) {
        PrefsHelper.putLong(context, "memory_last_check", time);
    }
}
