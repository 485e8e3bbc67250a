package app.promo;

import android.content.Context;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.google.gson.Gson;
import com.tools.doc.battery.R;

/**
 * The selected saver mode and the mode bookkeeping, kept in PrefsHelper. BatterySettings reads
 * the selected id and the active flag through the same keys.
 */
public class ModePreferences {
    public static final String KEY_SELECTED_MODE_ID = "selected_mode_id";
    public static final String KEY_MODE_ACTIVE = "mode_active";
    public static final String KEY_MODE_JSON = "selected_mode_json";
    public static final String KEY_CUSTOM_MODE_ID = "custom_mode_id";
    public static final String KEY_DEFAULT_MODE_JSON = "default_mode_json";
    public static final int DEFAULT_MODE_ID = -5;

    public static int getSelectedModeId(Context context) {
        return PrefsHelper.getInt(context, KEY_SELECTED_MODE_ID, DEFAULT_MODE_ID);
    }

    public static void setSelectedModeId(Context context, int id) {
        PrefsHelper.put(context, KEY_SELECTED_MODE_ID, id);
    }

    public static void setModeActive(Context context, boolean active) {
        PrefsHelper.putBoolean(context, KEY_MODE_ACTIVE, active);
    }

    public static void setModeJson(Context context, String json) {
        PrefsHelper.putString(context, KEY_MODE_JSON, json);
    }

    /**
     * The mode a deleted selection falls back to: -1, Super power saving (ModeAdapter lists -2 to
     * -5 apart and counts this one as built-in too, so it cannot be deleted).
     */
    public static int getDefaultModeId(Context context) {
        return -1;
    }

    /** The id the next custom mode takes: 1, 2, 3 ...; the editor advances it. */
    public static int getCustomModeId(Context context) {
        return PrefsHelper.getInt(context, KEY_CUSTOM_MODE_ID, 1);
    }

    public static void setCustomModeId(Context context, int id) {
        PrefsHelper.put(context, KEY_CUSTOM_MODE_ID, id);
    }

    public static boolean hasDefaultModeValue(Context context) {
        return PrefsHelper.getString(context, KEY_DEFAULT_MODE_JSON, null) != null;
    }

    public static void setDefaultModeValue(Context context, Advance_Mode_data mode) {
        PrefsHelper.putString(context, KEY_DEFAULT_MODE_JSON, new Gson().toJson(mode));
    }

    /** The device's settings as BatteryState.applyMode saved them, else as they are now. */
    public static Advance_Mode_data getDefaultModeValue(Context context) {
        String json = PrefsHelper.getString(context, KEY_DEFAULT_MODE_JSON, null);
        Advance_Mode_data mode = json == null
                ? BatteryState.readDeviceSettings(context)
                : new Gson().fromJson(json, Advance_Mode_data.class);
        mode.setId(DEFAULT_MODE_ID);
        mode.setName(context.getString(R.string.mode_default));
        return mode;
    }
}
