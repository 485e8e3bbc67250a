/*
 * Builds the settings screen from an XML preference resource and keeps each switch in step with a
 * stored boolean. onCreate loads the resource, then bindPreferences looks up every entry by key
 * and routes all clicks to this one listener, then initSwitchStates sets the switches from
 * storage. This order matters because initSwitchStates uses the switch fields that bindPreferences
 * assigns. Every toggle reads the current stored value, logs an analytics event, sets the switch
 * to the opposite state and stores it. Some toggles also cancel a posted notification or start or
 * stop a service. The remaining entries create a home-screen shortcut, open an email compose
 * screen and show the app's version name.
 */
package com.brivanix.kuaiya.battermanager.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;

import com.brivanix.kuaiya.battermanager.service.BatteryService;
import com.brivanix.kuaiya.battermanager.service.NightShiftService;
import com.lb.material_preferences_library.custom_preferences.SwitchPreference;
import com.tools.doc.battery.R;

import app.promo.Analytics;
import app.promo.ShortcutUtils;
import app.promo.PrefsHelper;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Cached in onCreate. Every helper uses it for preferences, system services and intents.
     */
    private Activity activity;

    private SwitchPreference appInstallSwitch;
    private SwitchPreference appUninstallSwitch;
    private SwitchPreference notificationSwitch;
    private SwitchPreference notiOptimizationSwitch;
    private SwitchPreference lowPowerSwitch;
    private SwitchPreference safeReportSwitch;
    private SwitchPreference temperatureSwitch;
    private SwitchPreference quickPanelSwitch;

    private Preference createShortcutPref;
    private Preference feedbackPref;
    private Preference versionPref;
    /**
     * Set in initSwitchStates and used by the toggles to cancel notifications that are already
     * posted.
     */
    private NotificationManager notificationManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Must come before bindPreferences, because findPreference only finds preferences created
        // from this resource.
        addPreferencesFromResource(R.xml.setting_activity_preference);
        bindPreferences();
        initSwitchStates();
    }

    /**
     * Defaults are true for every key except "QuickPanel", which defaults to false. Each toggle
     * reads its key with the same default, so a key that was never stored shows the state the
     * toggle will treat as current.
     */
    private void initSwitchStates() {
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean isNotification = PrefsHelper.getBoolean(activity, "notification", true);
        notificationSwitch.setChecked(isNotification);
        boolean isQuickPanel = PrefsHelper.getBoolean(activity, "QuickPanel", false);
        quickPanelSwitch.setChecked(isQuickPanel);
        boolean isNotiOpt = PrefsHelper.getBoolean(activity, "mSpToogleMemory", true);
        notiOptimizationSwitch.setChecked(isNotiOpt);
        boolean isInstall = PrefsHelper.getBoolean(activity, "mSpToogleAppInstall", true);
        appInstallSwitch.setChecked(isInstall);
        boolean isUninstall = PrefsHelper.getBoolean(activity, "mSpToogleAppUnInstall", true);
        appUninstallSwitch.setChecked(isUninstall);
        boolean isLowPower = PrefsHelper.getBoolean(activity, "mSpLessThirty", true);
        lowPowerSwitch.setChecked(isLowPower);
        boolean isSafeReport = PrefsHelper.getBoolean(activity, "mSpSafeReport", true);
        safeReportSwitch.setChecked(isSafeReport);

        // This key is read through the application-level accessor, which takes no Context.
        boolean isOverHeating = PrefsHelper.getAppBoolean("isSpToogleeOverHeating", true);
        temperatureSwitch.setChecked(isOverHeating);
    }

    private void bindPreferences() {
        PreferenceScreen root = getPreferenceScreen();
        // The casts need the XML to declare each key as a SwitchPreference. If a key is missing,
        // findPreference returns null and the listener setup below throws.
        notificationSwitch = (SwitchPreference) root.findPreference("switch_notification");
        notiOptimizationSwitch = (SwitchPreference) root.findPreference("switch_noti_optimization_reminder");
        appInstallSwitch = (SwitchPreference) root.findPreference("switch_appinstall");
        appUninstallSwitch = (SwitchPreference) root.findPreference("switch_app_uninstall");
        lowPowerSwitch = (SwitchPreference) root.findPreference("switch_noti_low_power");
        safeReportSwitch = (SwitchPreference) root.findPreference("switch_safe_report");
        temperatureSwitch = (SwitchPreference) root.findPreference("switch_temperature_alarm");
        createShortcutPref = root.findPreference("create_shortcut");
        quickPanelSwitch = (SwitchPreference) root.findPreference("switch_quick_panel");
        feedbackPref = root.findPreference("feedback");
        versionPref = root.findPreference("version");

        notificationSwitch.setOnPreferenceClickListener(this);
        notiOptimizationSwitch.setOnPreferenceClickListener(this);
        appInstallSwitch.setOnPreferenceClickListener(this);
        appUninstallSwitch.setOnPreferenceClickListener(this);
        lowPowerSwitch.setOnPreferenceClickListener(this);
        safeReportSwitch.setOnPreferenceClickListener(this);
        temperatureSwitch.setOnPreferenceClickListener(this);
        createShortcutPref.setOnPreferenceClickListener(this);
        quickPanelSwitch.setOnPreferenceClickListener(this);
        feedbackPref.setOnPreferenceClickListener(this);
        versionPref.setOnPreferenceClickListener(this);
        // Runs only after versionPref has been assigned above.
        showVersion();

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Dispatches on the preference key, so these strings must match the keys looked up in
        // bindPreferences.
        final String key = preference.getKey();
        if (key.equals("switch_notification")) {
            toggleNotification();
        } else if (key.equals("switch_noti_optimization_reminder")) {
            toggleMemoryOptimization();
        } else if (key.equals("switch_appinstall")) {
            toggleAppInstall();
        } else if (key.equals("switch_app_uninstall")) {
            toggleAppUninstall();
        } else if (key.equals("switch_noti_low_power")) {
            toggleLowPower();
        } else if (key.equals("switch_safe_report")) {
            toggleSafeReport();
        } else if (key.equals("switch_temperature_alarm")) {
            toggleTemperatureAlarm();
        } else if (key.equals("create_shortcut")) {
            createShortcut();
        } else if (key.equals("switch_quick_panel")) {
            toggleQuickPanel();
        } else if (key.equals("feedback")) {
            sendFeedback();
        } else if (key.equals("version")) {

        }


        // Returning false leaves the click unconsumed, so the framework's further click handling
        // for the preference still runs.
        return false;
    }

    /**
     * Reads the versionName of this app's own package. If the lookup fails, the summary keeps
     * whatever the XML set.
     */
    private void showVersion() {
        PackageManager manager = activity.getPackageManager();
        String packageName = activity.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            versionPref.setSummary(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void sendFeedback() {
        // ACTION_SENDTO with a mailto Uri limits the handlers to email apps. The subject and body
        // start empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivitySafely(activity, intent);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when startActivity returns without throwing. A null context or intent
     * returns false without trying, and any exception is printed and yields false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null)
            return false;
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void createShortcut() {
        // The shortcut's label comes from the power_saving string resource.
        ShortcutUtils.createShortcut(getString(R.string.power_saving), activity);
    }

    /**
     * Turning the alarm off also cancels the notification posted with id 501, so one that is
     * already showing is removed. Turning it on posts nothing here.
     */
    private void toggleTemperatureAlarm() {
        boolean isToggleOverHeating = PrefsHelper.getBoolean(activity, "isSpToogleeOverHeating", true);
        if (isToggleOverHeating) {
            Analytics.get(activity).sendEvent("关闭高温通知", "点击");
            temperatureSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("isSpToogleeOverHeating", false);
            notificationManager.cancel(501);
        } else {
            Analytics.get(activity).sendEvent("开启高温通知", "点击");
            temperatureSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("isSpToogleeOverHeating", true);
        }
    }

    /**
     * Only flips the switch and the stored flag; no notification is cancelled.
     */
    private void toggleSafeReport() {
        boolean isToggleSafeReport = PrefsHelper.getBoolean(activity, "mSpSafeReport", true);
        if (isToggleSafeReport) {
            Analytics.get(activity).sendEvent("关闭控制面板通知", "点击");
            safeReportSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("mSpSafeReport", false);
        } else {
            Analytics.get(activity).sendEvent("开启控制面板通知", "点击");
            safeReportSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("mSpSafeReport", true);
        }
    }

    /**
     * Only flips the switch and the stored flag, like toggleSafeReport.
     */
    private void toggleLowPower() {
        boolean isToggleLowPower = PrefsHelper.getBoolean(activity, "mSpLessThirty", true);
        if (isToggleLowPower) {
            Analytics.get(activity).sendEvent("关闭低电量通知", "点击");
            lowPowerSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("mSpLessThirty", false);
        } else {
            Analytics.get(activity).sendEvent("开启低电量通知", "点击");
            lowPowerSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("mSpLessThirty", true);
        }
    }

    /**
     * Unlike most toggles, this one stores its flag through the activity-context putBoolean, the
     * same store initSwitchStates reads. Turning it on starts NightShiftService, and turning it
     * off stops that service.
     */
    private void toggleQuickPanel() {
        boolean isToggleQuickPanel = PrefsHelper.getBoolean(activity, "QuickPanel", false);
        if (isToggleQuickPanel) {
            Analytics.get(activity).sendEvent("关闭底部快捷面板", "点击");
            quickPanelSwitch.setChecked(false);
            PrefsHelper.putBoolean(activity, "QuickPanel", false);
            Intent intent = new Intent(activity, NightShiftService.class);
            intent.putExtra("show_shifnight_view", false);
            activity.stopService(intent);
        } else {
            Analytics.get(activity).sendEvent("打开底部快捷面板", "点击");
            quickPanelSwitch.setChecked(true);
            PrefsHelper.putBoolean(activity, "QuickPanel", true);
            Intent intent = new Intent(activity, NightShiftService.class);
            activity.startService(intent);
        }
    }

    /**
     * Only flips the switch and the stored flag.
     */
    private void toggleAppUninstall() {
        boolean isToggleUnInstall = PrefsHelper.getBoolean(activity, "mSpToogleAppUnInstall", true);
        if (isToggleUnInstall) {
            Analytics.get(activity).sendEvent("关闭卸载通知", "点击");
            appUninstallSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("mSpToogleAppUnInstall", false);
        } else {
            Analytics.get(activity).sendEvent("开启卸载通知", "点击");
            appUninstallSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("mSpToogleAppUnInstall", true);
        }
    }


    /**
     * Only flips the switch and the stored flag, the same pattern as toggleAppUninstall.
     */
    private void toggleAppInstall() {
        boolean isToggleInstall = PrefsHelper.getBoolean(activity, "mSpToogleAppInstall", true);
        if (isToggleInstall) {
            Analytics.get(activity).sendEvent("关闭安装通知", "点击");
            appInstallSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("mSpToogleAppInstall", false);
        } else {
            Analytics.get(activity).sendEvent("开启安装通知", "点击");
            appInstallSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("mSpToogleAppInstall", true);
        }
    }

    /**
     * Turning it off also cancels the notification posted with id 503.
     */
    private void toggleMemoryOptimization() {
        boolean isToggleMemory = PrefsHelper.getBoolean(activity, "mSpToogleMemory", true);
        if (isToggleMemory) {
            Analytics.get(activity).sendEvent("关闭优化通知", "点击");
            notiOptimizationSwitch.setChecked(false);
            PrefsHelper.putAppBoolean("mSpToogleMemory", false);
            notificationManager.cancel(503);
        } else {
            Analytics.get(activity).sendEvent("开启优化通知", "点击");
            notiOptimizationSwitch.setChecked(true);
            PrefsHelper.putAppBoolean("mSpToogleMemory", true);
        }
    }

    /**
     * Turning it off calls hideNotification on a new BatteryService object, stores false through
     * the activity-context store, and cancels the notification posted with id 500 when the manager
     * is set. Turning it on calls showNotification and stores true.
     */
    private void toggleNotification() {
        boolean isToggleNotification = PrefsHelper.getBoolean(activity, "notification", true);
        if (isToggleNotification) {
            Analytics.get(activity).sendEvent("关闭通知", "点击");
            new BatteryService().hideNotification();
            notificationSwitch.setChecked(false);
            PrefsHelper.putBoolean(activity, "notification", false);
            if(notificationManager != null){
                notificationManager.cancel(500);
            }

        } else {
            Analytics.get(activity).sendEvent("打开通知", "点击");
            new BatteryService().showNotification();
            notificationSwitch.setChecked(true);
            PrefsHelper.putBoolean(activity, "notification", true);
        }
    }

}
