package com.brivanix.kuaiya.battermanager.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.brivanix.kuaiya.battermanager.service.BatteryService;
import com.google.gson.Gson;

import app.promo.BatteryState;
import app.promo.ModePreferences;
import app.promo.ModeStore;
import app.promo.PowerPrefs;
import app.promo.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Holds the application context, the daily popup limits, and the per-broadcast jobs of the
 * battery service: the trend of today's battery level and smart power.
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public static Context appContext;
    /** Full-charge and charge-report popups per day. */
    public static int maxChargePopups = 3;
    /** Memory popups before the service turns to a notification. */
    public static int maxMemoryCount = 3;
    /** Overheat popups (first day: per day; later: while the active-user count is at most this). */
    public static int maxDailyPopups = 3;
    /** Unlock speed-up launches per day are this count plus one. */
    public static long unlockSpeedInterval = 2L;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // Loaded here too, so a screen restored without MainActivity still has the labels.
        BatteryState.init(this);
        ensureInitialized();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /** Starts the battery service unless it runs already. */
    public static void ensureInitialized() {
        if (appContext == null || BatteryService.isRunning) {
            return;
        }
        try {
            appContext.startService(new Intent(appContext, BatteryService.class));
        } catch (IllegalStateException e) {
            // Android 8 and later refuse to start a service while the app is in the background.
        }
    }

    /**
     * Called on every battery broadcast after BatteryService has set BatteryState.state. A
     * broadcast without a scale is skipped.
     */
    public static void refreshState() {
        BatteryState.Info state = BatteryState.state;
        if (appContext == null || state.getScale() == 0) {
            return;
        }
        int percent = state.getLevel() * 100 / state.getScale();
        recordTrend(appContext, percent);
        applySmartPower(appContext, percent);
    }

    /**
     * "sp_battery_state" holds today's "hour,level" pairs joined by ";", one per hour; the pair
     * of the current hour takes the latest level. "sp_battery_state_day" tells the day it is for,
     * and a new day starts the string afresh.
     */
    private static void recordTrend(Context context, int percent) {
        Calendar calendar = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String trend = "";
        if (today.equals(PrefsHelper.getString(context, "sp_battery_state_day", ""))) {
            trend = PrefsHelper.getString(context, "sp_battery_state", "");
        }
        String newPair = hour + "," + percent;
        StringBuilder builder = new StringBuilder();
        boolean replaced = false;
        for (String pair : trend.split(";")) {
            if (pair.length() == 0) {
                continue;
            }
            if (pair.startsWith(hour + ",")) {
                pair = newPair;
                replaced = true;
            }
            builder.append(builder.length() == 0 ? "" : ";").append(pair);
        }
        if (!replaced) {
            builder.append(builder.length() == 0 ? "" : ";").append(newPair);
        }
        PrefsHelper.putString(context, "sp_battery_state", builder.toString());
        PrefsHelper.putString(context, "sp_battery_state_day", today);
    }

    /**
     * Below the threshold the lower mode is applied once; at or above it again the higher mode is
     * applied once. "smart_power_side" keeps the side last applied ("lower" or "higher").
     */
    private static void applySmartPower(Context context, int percent) {
        if (!PowerPrefs.isSmartPowerEnabled(context)) {
            return;
        }
        boolean lowerSide = "lower".equals(PrefsHelper.getString(context, "smart_power_side", ""));
        if (percent < PowerPrefs.getPowerPercent(context)) {
            if (!lowerSide) {
                applyMode(context, PowerPrefs.getLowerModeId(context));
                PrefsHelper.putString(context, "smart_power_side", "lower");
            }
        } else if (lowerSide) {
            applyMode(context, PowerPrefs.getHigherModeId(context));
            PrefsHelper.putString(context, "smart_power_side", "higher");
        }
    }

    /** Pushes the mode and records it as the selected, active mode, as ModeAdapter does. */
    private static void applyMode(Context context, int modeId) {
        Advance_Mode_data mode = ModeStore.getInstance(context).getMode(modeId);
        BatteryState.applyMode(context, mode);
        ModePreferences.setModeJson(context, new Gson().toJson(mode));
        ModePreferences.setSelectedModeId(context, mode.getId());
        ModePreferences.setModeActive(context, true);
    }
}
