/*
 * Reads and writes the smart power settings as four keys in the PrefsHelper settings file. Each
 * getter supplies the value used before anything has been saved.
 */
package app.promo;

import android.content.Context;

/**
 * Smart power settings: on/off, the threshold percent (10..50), and the mode for below and for
 * above the threshold.
 */
public class PowerPrefs {
    public static final String KEY_ENABLED = "smart_power_enabled";
    public static final String KEY_PERCENT = "smart_power_percent";
    public static final String KEY_LOWER_MODE_ID = "smart_power_lower_mode_id";
    public static final String KEY_HIGHER_MODE_ID = "smart_power_higher_mode_id";

    public static boolean isSmartPowerEnabled(Context context) {
        // Smart power stays off until it is set.
        return PrefsHelper.getBoolean(context, KEY_ENABLED, false);
    }

    public static void setSmartPowerEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, KEY_ENABLED, enabled);
    }

    public static int getPowerPercent(Context context) {
        // The threshold is 20 percent until one is saved.
        return PrefsHelper.getInt(context, KEY_PERCENT, 20);
    }

    public static void setPowerPercent(Context context, int percent) {
        PrefsHelper.put(context, KEY_PERCENT, percent);
    }

    public static int getLowerModeId(Context context) {
        // The lower mode is -1 until one is saved; that is the id of the super power saving mode
        // built in ModeStore.getModes.
        return PrefsHelper.getInt(context, KEY_LOWER_MODE_ID, -1);
    }

    public static void setLowerModeId(Context context, int id) {
        PrefsHelper.put(context, KEY_LOWER_MODE_ID, id);
    }

    public static int getHigherModeId(Context context) {
        // The higher mode is ModePreferences.DEFAULT_MODE_ID until one is saved.
        return PrefsHelper.getInt(context, KEY_HIGHER_MODE_ID, ModePreferences.DEFAULT_MODE_ID);
    }

    public static void setHigherModeId(Context context, int id) {
        PrefsHelper.put(context, KEY_HIGHER_MODE_ID, id);
    }
}
