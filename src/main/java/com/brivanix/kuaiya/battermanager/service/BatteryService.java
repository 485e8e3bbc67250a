/*
 * Runs as a long-lived background service that turns battery-change and screen-on broadcasts into
 * battery state, notifications and timed popup activities. Each battery broadcast goes through
 * onBatteryChanged. It refreshes the network flag and the daily counters, requests missing ads,
 * and records charge start and full times in preferences. It then publishes level, scale, status
 * and temperature to BatteryState, and finally updates the widget, the ongoing notification, the
 * overheat check and the low-battery check. Each screen-on broadcast runs showScreenOnPopup, which
 * tries a daily report first, then charge, unlock-speed, memory and junk-clean popups, stopping at
 * the first that opens. Throttling rests on timestamps and counters kept in PrefsHelper and shared
 * between these methods, while charge flags and health text live in fields that the battery path
 * fills before the popups read them.
 */
package com.brivanix.kuaiya.battermanager.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.SafetyReportActivity;
import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeBoostActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeFullAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.JunkClearAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.MemoryAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.TempAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.UnlockSpeedActivity;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.tools.doc.battery.R;

import app.promo.AdConditions;
import app.promo.AdHelper;
import app.promo.AdManager;
import app.promo.AppConfig;
import app.promo.AppInitializer;
import app.promo.AppStartup;
import app.promo.Analytics;
import app.promo.BatteryIpc;
import app.promo.BatteryState;
import app.promo.DateUtils;
import app.promo.DeviceState;
import app.promo.EventLogger;
import app.promo.IconHelper;
import app.promo.LowBatteryHelper;
import app.promo.MemoryUtils;
import app.promo.NetworkUtils;
import app.promo.PrefsHelper;
import app.promo.RemoteConfig;
import app.promo.BatterySettings;
import app.promo.TimeUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;

public class BatteryService extends Service {

    /**
     * Set by updateChargeStats from each battery broadcast. isCharging is true for both CHARGING
     * and FULL status; isFull is true only for FULL.
     */
    private boolean isCharging = false;
    private boolean isFull = false;
    /**
     * chargeStarted marks that the current charge's start level and time are already in
     * preferences, so they are written once per plug-in. chargeFullSaved does the same for the
     * full-charge time.
     */
    private boolean chargeStarted = false;
    private boolean chargeFullSaved = false;
    private boolean tempAlertEnabled;
    private boolean alertEnabled;
    private boolean powerSavingOn;
    private boolean hasNetwork = true;
    /**
     * Raw level, scale and temperature (tenths of a degree) from the last finished battery pass.
     * showChargePopup reads batteryLevel to compute the charge gain.
     */
    private static int batteryLevel = 0;
    private static int batteryScale = 0;
    private static int batteryTemp = 0;
    /**
     * Percent computed by updateStatus and handed out through the IPC callback.
     */
    private int batteryPercent = 0;
    /**
     * Mode code from BatterySettings. updateStatus maps -1, -4 and any positive value to a mode
     * name; any other value leaves the previous name in place.
     */
    private int powerSavingMode;
    /**
     * healthType, healthColor and healthText are set by updateChargeState from the health extra
     * and passed unchanged to the charge detail alert.
     */
    private int healthType;
    private int healthColor;
    /**
     * Estimated seconds to full, set by updateChargeState. showChargePopup adds it to the charge
     * begin time to build the shown time range.
     */
    private int remainingSeconds;
    /**
     * Integer percent of the latest broadcast. showChargeFullPopup compares it with 100 to arm or
     * fire the full-charge popup.
     */
    private int levelPercent;
    /**
     * Drives the alternation between the two charge popups in showChargePopup. resetChargeAlert
     * sets it back to 0.
     */
    int chargeAlertCount = 0;

    private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
    private String healthText;
    private String powerModeName;
    private String powerSavingLabel;

    /**
     * Created in onCreate and lazily refetched where needed. Posts and cancels notification ids
     * 500 (battery), 501 (overheat) and 503 (memory).
     */
    private NotificationManager notificationMgr;

    /**
     * Answers BatteryIpc with the percent from the last battery pass and clears this service's
     * three notifications on request.
     */
    private final BatteryIpc.Callback callback = new BatteryIpc.Callback() {
        @Override
        public int getPercent() {
            return getBatteryPercent();
        }

        @Override
        public void clearNotifications() {
            cancelNotifications();
        }
    };

    /**
     * Created lazily on the main looper. It posts the delayed popup starts used when a full-screen
     * ad is prepared before a popup opens.
     */
    private Handler uiHandler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state right away and the first battery pass runs without waiting for a change.
        registerBatteryReceiver();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shows the full-charge alert when the level reaches 100 while charging. The vibrator
     * preference acts as a latch: it is cleared whenever the level is below 100 and set after a
     * popup. A second popup therefore needs the level to drop and come back to 100. Both
     * levelPercent and isCharging still hold the previous broadcast's values here, because
     * onBatteryChanged updates them later in the same pass.
     */
    private void showChargeFullPopup(boolean allowed) {
        if (!allowed) return;
        // Any popup within 30 minutes (1,800,000 ms) of pop_show_last_time suppresses this one.
        if (System.currentTimeMillis() - PrefsHelper.getLong("pop_show_last_time", 0L) < 1800000L) {
            return;
        }
        if (levelPercent != 100) {
            PrefsHelper.put("vibrator", false);
        }
        if (!PrefsHelper.getBoolean("vibrator", false)) {
            // The daily popup count restarts when the last charge popup was not today. With no
            // stored time, the default is now, which counts as today, so the count is kept.
            if (!DateUtils.isToday(PrefsHelper.getLong("goto_charge_activity", System.currentTimeMillis()))) {
                PrefsHelper.put("charge_alert_pop_count", 0);
            }
            int popCount = PrefsHelper.getInt("charge_alert_pop_count", 0);
            // Requires 100 percent, charging, and fewer popups today than maxChargePopups. For
            // example, with a limit of 3 and a count of 2, the popup shows and the count becomes
            // 3, which blocks further popups until the day changes. The counter is shared with
            // showChargePopup.
            if (levelPercent == 100 && isCharging && popCount < MainApplication.maxChargePopups) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1000L);
                ChargeFullAlertActivity.start(this);
                PrefsHelper.put("vibrator", true);
                PrefsHelper.put("goto_charge_activity", System.currentTimeMillis());
                PrefsHelper.put("charge_alert_pop_count",
                        PrefsHelper.getInt("charge_alert_pop_count", 0) + 1);
            }
        }
    }

    /**
     * Runs on each battery pass. When the stored day-of-year differs from today, it stores today
     * and clears the active-user count and the two daily flags, including isaj, which allows one
     * junk-clean popup per day.
     */
    private void resetDailyCounters() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int today = c.get(Calendar.DAY_OF_YEAR);
        if (PrefsHelper.getInt("isTwoday", 0) != today) {
            PrefsHelper.put("isTwoday", today);
            PrefsHelper.put("isActiveUser", 0);
            PrefsHelper.put("isaj", false);
            PrefsHelper.put("isaau", false);
        }
    }

    /**
     * Requests ads only when the network is up and AdConditions allows it. It first requests the
     * full-screen ad if none is held, then loads each of slots 0 to 2 that is not ready.
     */
    private void preloadAds(Context context, boolean connected) {
        if (!connected || !AdConditions.isAdAllowed()) return;
        if (!AdManager.getInstance(context).hasFullScreenAd()) {
            Analytics.trackEvent("预计多加载的全屏广告");
            AdHelper.refreshFullScreenAd(context);
        }
        for (int slot = 0; slot < 3; slot++) {
            if (!AdManager.getInstance(context).isSlotReady(slot)) {
                Analytics.trackEvent("预计多加载的普通广告" + slot);
                AdHelper.loadAdSlot(context, slot);
            }
        }
        // This loop visits only slot 0 and refreshes the full-screen ad when that slot is not
        // loaded, so the full-screen ad can be requested twice in one pass.
        for (int slot = 0; slot < 1; slot++) {
            if (!AdManager.getInstance(context).isSlotLoaded(slot)) {
                Analytics.trackEvent("预计多加载的普通广告" + slot);
                AdHelper.refreshFullScreenAd(context);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void showScreenOnPopup(Context context, Intent intent) {
        if (DeviceState.isBusy(this)) return;
        if (System.currentTimeMillis() - PrefsHelper.getLong("pop_show_last_time", 0L) < 1800000L) {
            return;
        }
        // recent is true when weather_24h lies within one day of now. Math.abs makes this hold in
        // either direction, so a stamp in the future also counts.
        boolean recent = Math.abs(System.currentTimeMillis()
                - PrefsHelper.getLong(MainApplication.appContext, "weather_24h", 0L)) <= DAY_IN_MILLIS;
        // canShowReport opens a report activity itself when it returns true, and then no other
        // popup is tried.
        if (canShowReport(recent, hasNetwork)) {
            Analytics.trackEvent("每日报告");
        } else {
            // The remaining popups are tried in a fixed priority: charge, unlock speed, memory,
            // junk clean. Each returns as soon as one reports that it handled the screen-on.
            if (showChargePopup(context)) {
                Analytics.trackEvent("充电报告");
                return;
            }
            if (showUnlockSpeedPopup()) {
                Analytics.trackEvent("解锁加速");
                return;
            }
            if (showMemoryPopup()) {
                Analytics.trackEvent("内存检测");
                return;
            }
            if (showActivityPopup(recent)) {
                Analytics.trackEvent("垃圾清理提高日活");
            }
        }
    }

    /**
     * Has side effects: when the active-user count is at most 2 and the network is up, it calls
     * showSafetyReport and, only if that declines, showDesktopReport. Either one may start the
     * report activity.
     */
    private boolean canShowReport(boolean recent, boolean connected) {
        return PrefsHelper.getInt("isActiveUser", 0) <= 2 && connected
                && (showSafetyReport() || showDesktopReport());
    }

    /**
     * Gates the junk-clean popup. It is never shown to VIP users, needs a network, and is allowed
     * once a day through the isaj flag, only from 17:00 onward. With a recent weather_24h stamp,
     * an active-user count up to 2 is accepted; otherwise only a count of 0.
     */
    private boolean showActivityPopup(boolean recent) {
        if (PrefsHelper.getBoolean(this, "sp_is_vip", false)) {
            return false;
        }
        if (!hasNetwork) {
            Analytics.trackEvent("没有网络无法开启垃圾清理提高日活");
            return false;
        }
        if (PrefsHelper.getBoolean("isaj", false) || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 17) {
            return false;
        }
        if (recent) {
            if (PrefsHelper.getInt("isActiveUser", 0) <= 2) {
                // isaj is set before showJunkClearPopup runs. The day's chance is therefore used
                // even when that method returns early because its remote switch is off.
                PrefsHelper.put("isaj", true);
                showJunkClearPopup();
                return true;
            }
        } else {
            if (PrefsHelper.getInt("isActiveUser", 0) == 0) {
                PrefsHelper.put("isaj", true);
                showJunkClearPopup();
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the remote switch is off. NEW_TASK is needed on every start because a
     * service has no activity task to join.
     */
    private void showJunkClearPopup() {
        if (!RemoteConfig.isEnabled("junk_clean_pop_notice")) {
            return;
        }
        // With the full-screen option, the full-screen ad is prepared first and the activity
        // starts after RemoteConfig.getDelay() on the main looper. This gives the ad time to be
        // ready.
        if (RemoteConfig.isEnabled("junk_clean_show_full")) {
            RemoteConfig.prepareFullScreen();
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            Analytics.getInstance(getApplicationContext()).logEvent("junk弹窗", "延迟打开机会");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(BatteryService.this, JunkClearAlertActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    Analytics.getInstance(getApplicationContext()).logEvent("junk弹窗", "延迟打开");
                }
            }, RemoteConfig.getDelay());
        } else {
            startActivity(new Intent(this, JunkClearAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Logged in both branches, before any delayed start has run.
        Analytics.getInstance(getApplicationContext()).logEvent("junk弹窗", "打开");
    }

    private boolean showUnlockSpeedPopup() {
        // Declines for VIP users, when the user turned unlock_speed off, without network, when the
        // remote switch is off, within 2 hours (7,200,000 ms) of lock_clean_time, or when today's
        // open count is over the limit.
        if (PrefsHelper.getBoolean(this, "sp_is_vip", false) || !PrefsHelper.getBoolean("unlock_speed", true)) {
            return false;
        }
        if (!hasNetwork) {
            Analytics.trackEvent("没有网络无法开启开屏加速");
            return false;
        }
        // Today's open count resets when the last show was not today. With no stored time, the
        // default of now keeps the count.
        if (!DateUtils.isToday(PrefsHelper.getLong("unlock_speed_show_time", System.currentTimeMillis()))) {
            PrefsHelper.put("unlock_speed_open_time", 0L);
        }
        // The check accepts a count equal to the limit. With unlockSpeedInterval 2, the popup can
        // open at counts 0, 1 and 2, so three times a day.
        boolean ok = PrefsHelper.getLong("unlock_speed_open_time", 0L) <= MainApplication.unlockSpeedInterval;
        if (!RemoteConfig.isEnabled("unlock_speed_pop_notice")) {
            return false;
        }
        if (Math.abs(System.currentTimeMillis() - PrefsHelper.getLong("lock_clean_time", 0L)) < 7200000L) {
            return false;
        }
        if (!ok) {
            return false;
        }
        Analytics.getInstance(MainApplication.appContext).logEvent("解锁加锁", "动画开始");
        if (RemoteConfig.isEnabled("unlock_speed_show_full")) {
            RemoteConfig.prepareFullScreen();
        }
        // The ShowFullAd extra is added only inside the RemoteConfig time window and only while
        // fewer than two ads are held. Otherwise the activity starts without it.
        if (!TimeUtils.isWithin(System.currentTimeMillis(), RemoteConfig.getWindow())
                || AdManager.getInstance(getApplicationContext()).getAdCount() >= 2) {
            startActivity(new Intent(this, UnlockSpeedActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            startActivity(new Intent(this, UnlockSpeedActivity.class).putExtra("ShowFullAd", "showFullAd")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Count and show time are updated after the start, so a failing startActivity leaves both
        // unchanged.
        PrefsHelper.put("unlock_speed_open_time",
                PrefsHelper.getLong("unlock_speed_open_time", 0L) + 1);
        PrefsHelper.put("unlock_speed_show_time", System.currentTimeMillis());
        return true;
    }

    /**
     * Returns true, ending the screen-on chain, whenever the interval gate passes, even if the
     * remote switch or the daily limit then stops the popup. Later popups are not tried in that
     * case. The gates before that: not VIP, network up, charging, the isSpToogleecharge switch on,
     * and more than getChargeIntervalMinutes minutes since the last charge popup.
     */
    private boolean showChargePopup(Context context) {
        if (PrefsHelper.getBoolean(context, "sp_is_vip", false)) {
            return false;
        }
        if (!hasNetwork) {
            Analytics.trackEvent("没有网络无法开启充电弹窗");
            return false;
        }
        if (!isCharging) return false;
        if (!PrefsHelper.getBoolean("isSpToogleecharge", true)) return false;
        if (!DateUtils.isToday(PrefsHelper.getLong("goto_charge_activity", System.currentTimeMillis()))) {
            PrefsHelper.put("charge_alert_pop_count", 0);
        }
        // For example, with a 10-minute interval, a popup 9 minutes ago blocks this one and a
        // popup 11 minutes ago lets it through.
        if (Math.abs(System.currentTimeMillis() - PrefsHelper.getLong("goto_charge_activity", 0L)) <= MINUTE_IN_MILLIS * RemoteConfig.getChargeIntervalMinutes()) {
            return false;
        }
        // Expected end = begin HH:mm plus remainingSeconds. Example: begin 22:50 with 5400 s gives
        // minutes 50+30=80 and hour 22+1=23. The minute carry makes it 24:20, and the hour wrap
        // makes it 00:20, shown as 22:50 - 00:20.
        long chargeBeginTime = PrefsHelper.getLong("chargeBeginTime", System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String beginStr = sdf.format(new Date(chargeBeginTime));
        String[] parts = beginStr.split(":");
        int hour = Integer.parseInt(parts[0]);
        int min = Integer.parseInt(parts[1]);
        int endMin = remainingSeconds % 3600 / 60 + min;
        int endHour = remainingSeconds / 3600 + hour;
        if (endMin > 59) {
            endHour += 1;
            endMin = endMin - 60;
        }
        if (endHour > 23) endHour = endHour - 24;
        String timeRange = beginStr + " - "
                + (endHour < 10 ? "0" : "") + endHour + ":"
                + (endMin < 10 ? "0" : "") + endMin;
        // Time since the full mark, using hour and minute only: minutes borrow an hour when needed
        // and hours wrap past midnight. Example: full at 23:40, now 00:15. Minutes 15<40 become 75
        // and hour becomes -1; since -1<23 the hour becomes -1+24-23=0, giving 0H35Min.
        long chargeFullTime = PrefsHelper.getLong("chargFull", 0L);
        long now = System.currentTimeMillis();
        String fullStr = sdf.format(new Date(chargeFullTime));
        String nowStr = sdf.format(new Date(now));
        String[] fullP = fullStr.split(":");
        String[] nowP = nowStr.split(":");
        int fullH = Integer.parseInt(fullP[0]);
        int nowH = Integer.parseInt(nowP[0]);
        int fullM = Integer.parseInt(fullP[1]);
        int nowM = Integer.parseInt(nowP[1]);
        if (nowM < fullM) {
            nowM += 60;
            nowH--;
        }
        String timeSpan = (nowH < fullH ? nowH + 24 : nowH) - fullH + "H" + (nowM - fullM) + "Min";
        // With no full time stored, the formatted epoch time would be meaningless, so the span is
        // forced to 0H0Min.
        if (chargeFullTime == 0L) timeSpan = "0H0Min";
        // Gain since the charge began: the raw level from the last battery pass minus the start
        // level, which was stored as a percent.
        int level = batteryLevel - PrefsHelper.getInt("chargeBeginLevel", 0);
        int popCount = PrefsHelper.getInt("charge_alert_pop_count", 0);
        if (!RemoteConfig.isEnabled("charge_pop_notice") || popCount >= MainApplication.maxChargePopups) {
            return true;
        }
        // When full, the full-charge alert always shows. Otherwise the popups alternate: an odd
        // count shows the detail alert with time range, span, gain and health, and an even count
        // shows the boost screen. The boost screen gets "1" only when the health text equals the
        // good string. The count starts at 0, so the boost screen comes first after a reset.
        if (isFull) {
            ChargeFullAlertActivity.start(this);
        } else {
            if (chargeAlertCount % 2 == 1) {
                ChargeAlertActivity.start(context, timeRange, timeSpan, level,
                        healthText, healthColor, healthType);
            } else {
                ChargeBoostActivity.start(context, 1, 1, healthText.equals(getString(R.string.good)) ? "1" : "0");
            }
            chargeAlertCount++;
        }
        // Stamp and counter are the ones showChargeFullPopup uses, so both popup kinds draw on one
        // daily limit.
        PrefsHelper.put("goto_charge_activity", System.currentTimeMillis());
        PrefsHelper.put("charge_alert_pop_count",
                PrefsHelper.getInt("charge_alert_pop_count", 0) + 1);
        return true;
    }

    /**
     * Reports whether the lock screen needs a PIN, pattern or password. From API 16 it asks
     * KeyguardManager; below that it uses reflection on the platform's LockPatternUtils.
     */
    public static boolean isLockSecure(Context context) {
        return Build.VERSION.SDK_INT >= 16
                ? ((KeyguardManager) context.getSystemService(KEYGUARD_SERVICE)).isKeyguardSecure()
                : isLockPatternSecure(context);
    }

    public static boolean isLockPatternSecure(Context context) {
        // Any reflection failure is swallowed and reported as not secure.
        try {
            Class<?> lockPatternUtilsCls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = lockPatternUtilsCls.getConstructor(Context.class);
            Object lockPatternUtils = constructor.newInstance(context);
            Method isSecure = lockPatternUtilsCls.getMethod("isSecure");
            return (Boolean) isSecure.invoke(lockPatternUtils);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Needs a network and the mSpToogleMemory switch. Memory use from MemoryUtils is compared
     * against the VIP or normal threshold. VIP users never get the popup: at most a notification
     * every 3 hours (10,800,000 ms), and the method returns false for them so the screen-on chain
     * goes on.
     */
    private boolean showMemoryPopup() {
        if (!hasNetwork) {
            Analytics.trackEvent("没有网络无法开启内存加速");
            return false;
        }
        if (!PrefsHelper.getBoolean(this, "mSpToogleMemory", true)) return false;
        int memoryPercent = MemoryUtils.getMemoryPercent(this);
        int count = BatterySettings.getMemoryCount(this);
        long lastCheck = BatterySettings.getLastMemoryCheck(this);
        boolean overThreshold = PrefsHelper.getBoolean(this, "sp_is_vip", false)
                ? memoryPercent >= AppConfig.vipMemoryThreshold
                : memoryPercent >= AppConfig.memoryThreshold;
        if (PrefsHelper.getBoolean(this, "sp_is_vip", false)) {
            if (System.currentTimeMillis() - lastCheck > 10800000L && overThreshold) {
                BatterySettings.setLastMemoryCheck(this, System.currentTimeMillis());
                showMemoryNotification();
            }
            return false;
        }
        if (overThreshold) {
            Log.e("内存检测 count = ", count + "");
            // Non-VIP users, 3 to 24 hours after the last check: a popup while the count is below
            // the maximum, otherwise a notification; later than that the count starts again. When
            // the remote switch is off, this returns before the count or the check time is updated.
            if (System.currentTimeMillis() - lastCheck > 10800000L
                    && System.currentTimeMillis() - lastCheck <= DAY_IN_MILLIS
                    && count < MainApplication.maxMemoryCount) {
                if (!RemoteConfig.isEnabled("mem_over_pop_notice")) return false;
                BatterySettings.setMemoryCount(this, count + 1);
                BatterySettings.setLastMemoryCheck(this, System.currentTimeMillis());
                Intent intent = new Intent(this, MemoryAlertActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (RemoteConfig.isEnabled("mem_over_show_full")) {
                    RemoteConfig.prepareFullScreen();
                    if (uiHandler == null) {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                    Analytics.getInstance(getApplicationContext()).logEvent("memover", "延迟打开机会");
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(intent);
                            Analytics.getInstance(getApplicationContext()).logEvent("memover", "延迟打开");
                        }
                    }, RemoteConfig.getDelay());
                } else {
                    startActivity(intent);
                }
                Analytics.getInstance(getApplicationContext()).logEvent("memover", "打开");
                return true;
            } else if (System.currentTimeMillis() - lastCheck > 10800000L
                    && System.currentTimeMillis() - lastCheck <= DAY_IN_MILLIS
                    && count >= MainApplication.maxMemoryCount) {
                BatterySettings.setLastMemoryCheck(this, System.currentTimeMillis());
                showMemoryNotification();
                return true;
            } else if (System.currentTimeMillis() - lastCheck > DAY_IN_MILLIS) {
                Log.e("内存检测", "间隔过长 reset");
                BatterySettings.setMemoryCount(this, 0);
                if (RemoteConfig.isEnabled("mem_over_pop_notice") && overThreshold) {
                    BatterySettings.setLastMemoryCheck(this, System.currentTimeMillis());
                    BatterySettings.setMemoryCount(this, 1);
                    Intent intent = new Intent(this, MemoryAlertActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (RemoteConfig.isEnabled("mem_over_show_full")) {
                        RemoteConfig.prepareFullScreen();
                        if (uiHandler == null) {
                            uiHandler = new Handler(Looper.getMainLooper());
                        }
                        Analytics.getInstance(getApplicationContext()).logEvent("memover", "延迟打开机会");
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                Analytics.getInstance(getApplicationContext()).logEvent("memover", "延迟打开");
                            }
                        }, RemoteConfig.getDelay());
                    } else {
                        startActivity(intent);
                    }
                    Analytics.getInstance(getApplicationContext()).logEvent("memover", "打开");
                    return true;
                }
            }
        }
        // Reached when under the threshold, within 3 hours of the last check, or when the remote
        // switch is off after a day-long gap.
        return false;
    }

    /**
     * Opens the report when the report switch is on, weather_24h is more than a day from now, the
     * hour is safeReportHour, 22 or 23, and more than 5 hours (18,000,000 ms) have passed since
     * h_more_than_five. For example, at 21:30 with safeReportHour 8 the hour is 21 and it
     * declines.
     */
    private boolean showSafetyReport() {
        if (!PrefsHelper.getBoolean(this, "mSpSafeReport", true)) return false;
        if (Math.abs(System.currentTimeMillis() - PrefsHelper.getLong(MainApplication.appContext, "weather_24h", 0L)) <= DAY_IN_MILLIS) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour != AppConfig.safeReportHour && hour != 22 && hour != 23) {
            return false;
        }
        if (System.currentTimeMillis() - PrefsHelper.getLong(MainApplication.appContext, "h_more_than_five", 0L) <= 18000000L) {
            return false;
        }
        Analytics.getInstance(MainApplication.appContext).logEvent("屏幕解锁弹出每日报告", "嗯好");
        Intent intent = new Intent(this, SafetyReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        PrefsHelper.put(MainApplication.appContext, "h_more_than_five", System.currentTimeMillis());
        return true;
    }

    /**
     * Posts notification 503. Both its body and its click send the ButtonClick broadcast with
     * ButtonId 3, which ButtonBroadcastReceiver handles. Request code 3 keeps this PendingIntent
     * separate from codes 1 and 2, because Intents that differ only in extras would otherwise
     * share one PendingIntent.
     */
    private void showMemoryNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.notifi_icon, 0);
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_memory);
        builder.setContent(rv);
        Intent intent = new Intent("com.notifications.intent.action.ButtonClick");
        intent.putExtra("ButtonId", 3);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                3, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.ll_over_memory_70, pendingIntent);
        builder.setContentIntent(pendingIntent)
                .setTicker(getString(R.string.problem_found))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(false)
                .setAutoCancel(true);
        Notification notification = builder.build();
        if (notificationMgr == null) {
            notificationMgr = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        }
        notificationMgr.notify(503, notification);
        Analytics.getInstance(this).logEvent("内存不足通知", "显示");
    }

    /**
     * Restarts the alternation in showChargePopup, so the next non-full charge popup is the boost
     * screen.
     */
    private void resetChargeAlert(Context context) {
        chargeAlertCount = 0;
    }

    /**
     * Called on an instance with no context attached, so both go through the application context:
     * hide cancels the ongoing notification 500; show starts the service, whose sticky battery
     * broadcast posts it again.
     */
    public void hideNotification() {
        ((NotificationManager) MainApplication.appContext.getSystemService(NOTIFICATION_SERVICE)).cancel(500);
    }

    public void showNotification() {
        MainApplication.appContext.startService(new Intent(MainApplication.appContext, BatteryService.class));
    }

    private NotificationManager notificationManager;

    /**
     * Declared as an inner class so it can start activities with the service's context. ButtonId 1
     * and 3 open the optimize screen and 2 opens the splash screen; any other id does nothing.
     * Each case collapses the status bar first so the started activity is not hidden behind the
     * panel.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.notifications.intent.action.ButtonClick")) {
                switch (intent.getIntExtra("ButtonId", 0)) {
                    case 1:
                        Analytics.getInstance(MainApplication.appContext).logEvent("通知栏点击进入优化", "点击");
                        collapseStatusBar(getApplicationContext());
                        Intent optimizeIntent = new Intent(MainApplication.getAppContext(), OptimizeActivity.class);
                        optimizeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        optimizeIntent.putExtra("isOptimizeq", true);
                        startActivity(optimizeIntent);
                        break;
                    case 2:
                        Analytics.getInstance(MainApplication.appContext).logEvent("通知栏点击进入主界面", "点击");
                        collapseStatusBar(getApplicationContext());
                        Intent splashIntent = new Intent(MainApplication.getAppContext(), SplashActivity.class);
                        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(splashIntent);
                        break;
                    case 3:
                        Analytics.getInstance(BatteryService.this).logEvent("内存不足通知进入优化", "点击");
                        EventLogger.logEvent("memory_click_to_optimize_click");
                        collapseStatusBar(getApplicationContext());
                        Intent memoryOptimizeIntent = new Intent(MainApplication.getAppContext(), OptimizeActivity.class);
                        memoryOptimizeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        memoryOptimizeIntent.putExtra("isOptimizeq", true);
                        startActivity(memoryOptimizeIntent);
                        break;
                }
            }
        }
    }

    /**
     * Called on every battery pass. The null check keeps it to one registration per service
     * instance, which onDestroy removes.
     */
    public void registerButtonReceiver() {
        if (buttonReceiver == null) {
            buttonReceiver = new ButtonBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.notifications.intent.action.ButtonClick");
            registerReceiver(buttonReceiver, filter);
        }
    }

    private ButtonBroadcastReceiver buttonReceiver;

    /**
     * Final step of each battery pass: derives percent and a time estimate, then runs the overheat
     * check, the low-battery check and the ongoing notification, each behind its own switch.
     */
    private void updateBatteryNotifications(Context context, int level, int scale, float temp) {
        // Example: level 45 of scale 100 gives 45%. The estimate is 45*144000/99 = 65454 seconds,
        // shown as 18 h 10 min.
        int percent = level * 100 / scale;
        int remainingTime = percent * 40 * 60 * 60 / 99;
        registerButtonReceiver();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        }
        if (PrefsHelper.getBoolean("isSpToogleeOverHeating", true)) {
            // VIP users are checked against their own overheat threshold. The temperature still
            // arrives in tenths here.
            if (PrefsHelper.getBoolean(context, "sp_is_vip", false)) {
                checkOverheat(temp, AppConfig.overheatThresholdVip);
            } else {
                checkOverheat(temp, AppConfig.overheatThreshold);
            }
        }
        if (PrefsHelper.getBoolean("mSpLessThirty", true)) {
            handleLowBattery(percent);
        }
        if (BatterySettings.isNotifyEnabled(this)) {
            showBatteryNotification(temp, percent, remainingTime, temp);
        }
    }

    /**
     * Builds ongoing notification 500. Hours and minutes are padded to two digits and also stored
     * as notifity_h and notifity_m for other readers.
     */
    private void showBatteryNotification(float temp, int percent, int remainingTime, float tempVal) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.item_notification);
        int minutes = remainingTime % 3600 / 60;
        int hours = remainingTime / 3600;
        PrefsHelper.put("notifity_h", hours);
        PrefsHelper.put("notifity_m", minutes);
        String minStr = minutes + "";
        String hourStr = hours + "";
        if (minStr.length() == 1) minStr = "0" + minStr;
        if (hourStr.length() == 1) hourStr = "0" + hourStr;
        // temperature arrives in tenths of a degree
        String tempStr = (temp / 10.0F) + "℃";
        remoteViews.setTextViewText(R.id.tv_it_time_h1, hourStr);
        remoteViews.setTextViewText(R.id.tv_it_time_m1, minStr);
        remoteViews.setTextViewText(R.id.tv_it_temperature, tempStr);
        remoteViews.setTextViewText(R.id.tv_it_charge, percent + "%");
        // Both intents use the same action and differ only in ButtonId. The distinct request codes
        // 1 and 2 are what keep them as two PendingIntents.
        Intent badgeIntent = new Intent("com.notifications.intent.action.ButtonClick");
        Intent homeIntent = new Intent("com.notifications.intent.action.ButtonClick");
        badgeIntent.putExtra("ButtonId", 1);
        homeIntent.putExtra("ButtonId", 2);
        PendingIntent badgePending = PendingIntent.getBroadcast(this,
                1, badgeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent homePending = PendingIntent.getBroadcast(this,
                2, homeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ll_it_antivirus_right, badgePending);
        remoteViews.setOnClickPendingIntent(R.id.ll_notification_left, homePending);
        // Tapping the notification body opens the splash screen with the temperature converted to
        // degrees.
        builder.setContent(remoteViews)
                .setContentIntent(buildContentIntent(2, tempVal / 10.0F))
                .setWhen(System.currentTimeMillis())
                .setTicker(getString(R.string.save_el))
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setSmallIcon(R.mipmap.main_batterycenter);
        try {
            Notification notification = builder.build();
            // Overwrites the builder's flags, so FLAG_ONGOING_EVENT is the only flag left and the
            // notification cannot be swiped away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.mipmap.main_batterycenter;
            if (notificationMgr == null) {
                notificationMgr = (NotificationManager)
                        this.getSystemService(NOTIFICATION_SERVICE);
            }
            notificationMgr.notify(500, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BATTERY_LESS_THREE_SWITCH works as a re-arm latch. At or below lowBatteryLevel the notice
     * fires once and disarms, and only rising above the level re-arms it. With a level of 30: 30%
     * fires, 29% stays quiet, 31% re-arms.
     */
    private void handleLowBattery(int percent) {
        if (percent <= AppConfig.lowBatteryLevel && PrefsHelper.getBoolean("BATTERY_LESS_THREE_SWITCH", true)) {
            PrefsHelper.put("BATTERY_LESS_THREE_SWITCH", false);
            LowBatteryHelper.notifyLowBattery(this);
        } else if (percent > AppConfig.lowBatteryLevel) {
            PrefsHelper.put("BATTERY_LESS_THREE_SWITCH", true);
        }
    }

    /**
     * The temperature is in tenths, so 385 against a threshold of 38 is 38.5 and passes. The check
     * is skipped while busy or within 30 minutes of on_38Tem. A missing install time defaults to
     * now, so that case falls into the first-day branch.
     */
    private boolean checkOverheat(float temp, float threshold) {
        if (DeviceState.isBusy(this)) return false;
        if (temp / 10.0F < threshold) return false;
        if (System.currentTimeMillis() - PrefsHelper.getLong(MainApplication.appContext, "on_38Tem", 0L) < 1800000L) {
            return false;
        }
        // During the first day after install, fdat counts overheat events. Up to maxDailyPopups,
        // non-VIP users get the popup and VIP users the notification; every event after that gets
        // the notification.
        if (System.currentTimeMillis() - PrefsHelper.getLong("firsh_install_time", System.currentTimeMillis()) <= DAY_IN_MILLIS) {
            int count = PrefsHelper.getInt("fdat", 0) + 1;
            if (count <= MainApplication.maxDailyPopups) {
                if (!PrefsHelper.getBoolean(this, "sp_is_vip", false)) {
                    showTempPopup();
                } else {
                    showOverheatNotification(temp);
                }
            } else {
                showOverheatNotification(temp);
            }
            PrefsHelper.put("fdat", count);
            return true;
        } else if (PrefsHelper.getInt("isActiveUser", 0) <= MainApplication.maxDailyPopups) {
            if (!PrefsHelper.getBoolean(this, "sp_is_vip", false)) {
                showTempPopup();
            } else {
                showOverheatNotification(temp);
            }
            return true;
        } else {
            showOverheatNotification(temp);
            return true;
        }
    }

    /**
     * Does nothing when the remote switch is off. Otherwise it follows the same
     * immediate-or-delayed start as the other popups.
     */
    private void showTempPopup() {
        if (!RemoteConfig.isEnabled("temp_pop_notice")) {
            return;
        }
        Intent intent = new Intent(this, TempAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (RemoteConfig.isEnabled("temp_pop_show_full")) {
            RemoteConfig.prepareFullScreen();
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            Analytics.getInstance(getApplicationContext()).logEvent("temp", "延迟打开机会");
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    Analytics.getInstance(getApplicationContext()).logEvent("temp", "延迟打开");
                }
            }, RemoteConfig.getDelay());
        } else {
            startActivity(intent);
        }
        // Stamping on_38Tem here starts the 30-minute overheat gap at once, even before a delayed
        // start has run.
        PrefsHelper.put(MainApplication.appContext, "on_38Tem", System.currentTimeMillis());
        Analytics.getInstance(getApplicationContext()).logEvent("temp", "打开");
    }

    /**
     * Posts auto-cancelling notification 501, which opens the splash screen with the temperature
     * in degrees. on_38Tem is stamped both before and after posting.
     */
    private void showOverheatNotification(float temp) {
        PrefsHelper.put(MainApplication.appContext, "on_38Tem", System.currentTimeMillis());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.noti_junk);
        Analytics.getInstance(MainApplication.appContext).logEvent("温度_38_通知栏", "弹出");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.tem_exe))
                .setContentText(getString(R.string.click_optimize))
                .setContentIntent(buildContentIntent(
                        PendingIntent.FLAG_UPDATE_CURRENT, temp / 10.0F))
                .setTicker(getString(R.string.temper_is_to))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.mipmap.notifity_38)
                .setLargeIcon(bitmap);
        if (notificationMgr == null) {
            notificationMgr = (NotificationManager)
                    this.getSystemService(NOTIFICATION_SERVICE);
        }
        notificationMgr.notify(501, builder.build());
        PrefsHelper.put(MainApplication.appContext, "on_38Tem", System.currentTimeMillis());
    }

    /**
     * Both callers use request code 1 with Intents that differ only in extras, so they resolve to
     * one PendingIntent. The overheat path passes FLAG_UPDATE_CURRENT, which refreshes the
     * temperature extra for the battery notification too.
     */
    private PendingIntent buildContentIntent(int flags, float temp) {
        Intent intent = new Intent(MainApplication.appContext, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isBrocast", true);
        intent.putExtra("temperature", temp);
        return PendingIntent.getActivity(this, 1, intent, flags);
    }

    /**
     * Refreshes the power-saving label and mode name, then stores the percent for the IPC callback
     * and updates the widget.
     */
    private void updateStatus(Context context, int level, int scale) {
        if (powerSavingOn) {
            powerSavingLabel = "On";
        } else {
            powerSavingLabel = "Off";
        }
        if (powerSavingMode == -1) {
            powerModeName = context.getResources().getString(R.string.Super_Power_Saving_Mode);
        } else if (powerSavingMode == -4) {
            powerModeName = context.getResources().getString(R.string.Sleep_Mode);
        } else if (powerSavingMode > 0) {
            powerModeName = context.getResources().getString(R.string.Advanced_Customized_Mode);
        }
        batteryPercent = level * 100 / scale;
        updateWidget(batteryPercent);
    }

    /**
     * Picks the low or high widget icon by comparing the percent with the widget threshold. With a
     * threshold of 20, 19% shows the low icon and 20% the high icon.
     */
    private void updateWidget(int percent) {
        if (BatterySettings.isWidgetEnabled(this)) {
            BatteryState.update(this, percent < BatterySettings.getWidgetThreshold(this)
                    ? IconHelper.getInstance(this).getIcon(
                    BatterySettings.getWidgetIconLow(this))
                    : IconHelper.getInstance(this).getIcon(
                    BatterySettings.getWidgetIconHigh(this)), false, false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        // Reads power and alert settings before any broadcast arrives and sets isRunning, which
        // onDestroy clears.
        super.onCreate();
        powerSavingMode = BatterySettings.getPowerMode(this);
        powerSavingOn = BatterySettings.isPowerSavingOn(this);
        alertEnabled = BatterySettings.isAlertEnabled(this);
        Log.d("BATTERY_STAT", "battery service onCreate");
        isRunning = true;
        notificationMgr = (NotificationManager)
                this.getSystemService(NOTIFICATION_SERVICE);
        Log.e("--------", "------->>>>BatteryService");
        AppStartup.start();
    }

    /**
     * One receiver handles both actions. Its own fields keep charge-tracking state across
     * broadcasts for the lifetime of this service instance.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        // chargeTick marks that a charging broadcast was seen since the last unplugged one.
        // chargeFlag and protectFlag are reread from settings on every battery pass.
        private boolean chargeTick = false;
        private boolean chargeFlag;
        private boolean protectFlag;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                onBatteryChanged(context, intent);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                showScreenOnPopup(context, intent);
            }
        }

        // Order matters here. updateChargeState and showChargeFullPopup read isCharging, isFull
        // and levelPercent before updateChargeStats and the level parsing refresh them. Charge
        // start and full times are therefore recorded one broadcast after the status changes.
        private void onBatteryChanged(Context context, Intent intent) {
            AppInitializer.getInstance(context).init();
            hasNetwork = NetworkUtils.isNetworkAvailable(context);
            resetDailyCounters();
            preloadAds(context, hasNetwork);
            updateChargeState(context, intent);
            showChargeFullPopup(hasNetwork);
            // Lock security is sampled only once, on the first battery pass ever, and
            // isOneCode_screen_isHave latches that it was done.
            if (!PrefsHelper.getBoolean("isOneCode_screen_isHave", false)) {
                PrefsHelper.put("isHomeScreenLock",
                        !BatteryService.isLockSecure(MainApplication.appContext));
                PrefsHelper.put("isOneCode_screen_isHave", true);
            }
            boolean quickPanel = PrefsHelper.getBoolean(
                    MainApplication.appContext, "QuickPanel", false);
            // NightShiftService follows the QuickPanel preference on every pass: it is started
            // when the preference is on and stopped when it is off.
            Intent nightShiftIntent = new Intent(context, NightShiftService.class);
            if (quickPanel) {
                startService(nightShiftIntent);
            } else {
                nightShiftIntent.putExtra("show_shifnight_view", false);
                stopService(nightShiftIntent);
            }
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // When the extras are missing, scale defaults to 100 and temperature to 30 tenths.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            levelPercent = level * 100 / scale;
            int tempValue = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 30);
            BatteryState.state.setLevel(level);
            BatteryState.state.setScale(scale);
            BatteryState.state.setStatus(status);
            BatteryState.state.setTemperature(tempValue);
            MainApplication.refreshState();
            updateChargeStats(context, status);
            boolean protectOn = PrefsHelper.getBoolean(
                    MainApplication.appContext, "protection_screen", true);
            // Charge-change handling runs only when both the settings protection flag and the
            // protection_screen preference are on.
            if (protectFlag && protectOn) {
                handleChargeChange(context, status);
            }
            updateStatus(context, level, scale);
            // These statics are written after updateStatus, so until this point they still hold
            // the previous broadcast's values.
            batteryLevel = level;
            batteryScale = scale;
            batteryTemp = tempValue;
            updateBatteryNotifications(context, level, scale, tempValue);
        }

        private void updateChargeState(Context context, Intent intent) {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                    BatteryManager.BATTERY_HEALTH_UNKNOWN);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            int pct = (int) ((float) level / (float) scale * 100);
            // Example for the estimate below: 60% gives 40*144000/99/10 = 5818 seconds, about 1 h
            // 36 min.
            int currentPct = level * 100 / scale;
            // rough estimate of seconds left until the battery is full
            remainingSeconds = (100 - currentPct)
                    * 40
                    * 60
                    * 60
                    / 99
                    / 10;
            // These defaults cover health values that are not listed, including UNKNOWN. In that
            // case healthType keeps its previous value.
            healthColor = R.color.color_00E1D2_main_color;
            healthText = getString(R.string.unknown);
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_COLD:
                    healthType = 1;
                    healthText = getString(R.string.cold);
                    healthColor = R.color.color_00E1D2_main_color;
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    healthType = 2;
                    healthText = getString(R.string.dead);
                    healthColor = R.color.color_ba7044;
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    healthType = 1;
                    healthText = getString(R.string.good);
                    healthColor = R.color.color_00c752;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    healthType = 1;
                    healthText = getString(R.string.overvoltage);
                    healthColor = R.color.color_00c752;
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    healthType = 2;
                    healthText = getString(R.string.overheat);
                    healthColor = R.color.color_fa513f;
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    healthType = 1;
                    healthText = getString(R.string.unknown);
                    healthColor = R.color.color_00c752;
                    break;
            }
            // Plug-in edge: the first pass seen as charging saves the start level (as a percent)
            // and the start time once. The full time is saved or cleared only on this same edge.
            if (isCharging && !chargeStarted) {
                PrefsHelper.put("chargeBeginLevel", pct);
                PrefsHelper.put("chargeBeginTime", System.currentTimeMillis());
                chargeStarted = true;
                if (isFull && !chargeFullSaved) {
                    PrefsHelper.put("chargFull", System.currentTimeMillis());
                    chargeFullSaved = true;
                } else if (!isFull && chargeFullSaved) {
                    PrefsHelper.put("chargFull", 0L);
                    chargeFullSaved = false;
                }
            } else if (!isCharging && chargeStarted) {
                PrefsHelper.put("chargeBeginLevel", 0);
                chargeStarted = false;
                PrefsHelper.put("chargFull", 0L);
                PrefsHelper.put("chargeBeginTime", 0L);
                chargeFullSaved = false;
            }
        }

        // When alerts are off, it only turns them on. Otherwise a non-charging status sets
        // pendingStateChange and wasCharging. While pendingStateChange is set, handleNoCharge
        // watches for charging again, clears the flag, and resets the alternation unless the
        // was-charging setting is on. On the next charging pass the still-set wasCharging triggers
        // one more reset.
        private void handleChargeChange(Context context, int status) {
            if (!alertEnabled) {
                BatterySettings.setAlertEnabled(BatteryService.this, true);
            } else if (pendingStateChange) {
                handleNoCharge(context, status);
            } else if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                if (wasCharging) {
                    resetChargeAlert(context);
                    wasCharging = false;
                }
                pendingStateChange = false;
            } else {
                pendingStateChange = true;
                wasCharging = true;
            }
        }

        private void handleNoCharge(Context context, int status) {
            if (status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL) {
                pendingStateChange = false;
                if (!chargeFlag) {
                    resetChargeAlert(context);
                }
            } else {
                pendingStateChange = true;
            }
        }

        // Rereads settings on each pass, then sets isCharging and isFull from the status.
        private void updateChargeStats(Context context, int status) {
            tempAlertEnabled = BatterySettings.isTempAlertOn(context);
            alertEnabled = BatterySettings.isAlertEnabled(BatteryService.this);
            protectFlag = BatterySettings.isProtectionOn(BatteryService.this);
            chargeFlag = BatterySettings.isWasCharging(BatteryService.this);
            powerSavingMode = BatterySettings.getPowerMode(BatteryService.this);
            powerSavingOn = BatterySettings.isPowerSavingOn(BatteryService.this);
            Calendar cal = Calendar.getInstance();
            int today = cal.get(Calendar.DAY_OF_YEAR);
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            isFull = status == BatteryManager.BATTERY_STATUS_FULL;
            if (isCharging) {
                chargeTick = true;
                // Stamped on every charging pass. At unplug it therefore holds the time of the
                // last charging broadcast, not the start of the charge.
                PrefsHelper.put("Charing", System.currentTimeMillis());
                // With no stored day the default equals today, so today is written. A different
                // stored day is left alone here for the unplugged branch to reset.
                boolean sameDay = today == PrefsHelper.getInt(MainApplication.appContext,
                        "ToDay_Charging_day", today);
                if (sameDay) {
                    PrefsHelper.put("ToDay_Charging_day", today);
                }
            }
            if (!isCharging) {
                // A default of -1 never matches, so a missing or old day resets today's charge
                // tally to 0 and stores today.
                boolean sameDay = today == PrefsHelper.getInt(MainApplication.appContext,
                        "ToDay_Charging_day", -1);
                if (!sameDay) {
                    PrefsHelper.put(MainApplication.appContext,
                            "ToDay_Charging_time", 0);
                    PrefsHelper.put(MainApplication.appContext,
                            "ToDay_Charging_day", today);
                }
                if (chargeTick) {
                    long chargeStart = PrefsHelper.getLong("Charing",
                            System.currentTimeMillis());
                    // The 300 is in milliseconds. A session counts toward today's tally when at
                    // least 300 ms separate now from the last charging stamp.
                    boolean leftOver = System.currentTimeMillis() - chargeStart >= 300;
                    if (leftOver) {
                        int chargeTime = PrefsHelper.getInt(
                                MainApplication.appContext,
                                "ToDay_Charging_time", 0);
                        PrefsHelper.put(MainApplication.appContext,
                                "ToDay_Charging_time", chargeTime + 1);
                    }
                    chargeTick = false;
                }
            }
        }
    };

    /**
     * SCREEN_ON is only delivered to receivers registered in code, which is why both actions share
     * this runtime registration.
     */
    private void registerBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Static, so other classes can read it and the values survive service recreation within the
     * same process. isRunning is true from onCreate to onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * pendingStateChange and wasCharging are driven by handleChargeChange and handleNoCharge.
     */
    public static boolean pendingStateChange = false;
    public static boolean wasCharging = false;

    @Override
    public void onDestroy() {
        // Unregisters both receivers, clears isRunning and the three notifications, then starts
        // the service again, so destroying it leads to a new instance.
        super.onDestroy();
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (buttonReceiver != null) {
            unregisterReceiver(buttonReceiver);
        }
        isRunning = false;
        cancelNotifications();
        startService(new Intent(this, BatteryService.class));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls this method, so the power-saving settings are reread on
        // every start command.
        super.onStart(intent, startId);
        powerSavingMode = BatterySettings.getPowerMode(this);
        powerSavingOn = BatterySettings.isPowerSavingOn(this);
    }

    private int getBatteryPercent() {
        return batteryPercent;
    }

    public void cancelNotifications() {
        // Clears battery notification 500, overheat notification 501 and memory notification 503.
        // Before onCreate sets the manager, it does nothing.
        if (notificationMgr != null) {
            notificationMgr.cancel(500);
            notificationMgr.cancel(501);
            notificationMgr.cancel(503);
        }
    }

    public void onIdle() {}

    public void onWake() {}

    /**
     * Uses reflection on the statusbar system service: it calls collapse up to API 16 and
     * collapsePanels after that. Any failure is printed and ignored.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            final String methodName = Build.VERSION.SDK_INT <= 16 ? "collapse" : "collapsePanels";
            Method collapse = statusBarService.getClass().getMethod(methodName);
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same gates as showSafetyReport, plus the home screen being in front. It shares the
     * h_more_than_five stamp, so the two reports together open at most once per 5 hours. It starts
     * through the application context.
     */
    private boolean showDesktopReport() {
        if (!PrefsHelper.getBoolean(this, "mSpSafeReport", true)) return false;
        if (Math.abs(System.currentTimeMillis() - PrefsHelper.getLong(MainApplication.appContext, "weather_24h", 0L)) <= DAY_IN_MILLIS) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour != AppConfig.safeReportHour && hour != 22 && hour != 23) {
            return false;
        }
        if (!isHomeForeground()) return false;
        if (System.currentTimeMillis() - PrefsHelper.getLong(MainApplication.appContext, "h_more_than_five", 0L) <= 18000000L) {
            return false;
        }
        Analytics.getInstance(MainApplication.appContext).logEvent("桌面状态弹出每日报告", "嗯好");
        Intent intent = new Intent(MainApplication.appContext, SafetyReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.appContext.startActivity(intent);
        PrefsHelper.put(MainApplication.appContext, "h_more_than_five", System.currentTimeMillis());
        return true;
    }

    /**
     * Compares the top activity's package of the most recent task with every package that answers
     * the HOME intent. It returns false when either list is empty.
     */
    public boolean isHomeForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        List<String> names = getHomePackages();
        if (names != null && names.size() > 0 && tasks.size() > 0) {
            return names.contains(tasks.get(0).topActivity.getPackageName());
        }
        return false;
    }

    /**
     * Lists the packages that resolve the HOME intent. With several launchers installed, all of
     * them are included.
     */
    private List<String> getHomePackages() {
        List<String> names = new ArrayList<String>();
        PackageManager pm = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (Iterator<ResolveInfo> iter = resolveInfo.iterator(); iter.hasNext(); ) {
            ResolveInfo ri = iter.next();
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }
}
