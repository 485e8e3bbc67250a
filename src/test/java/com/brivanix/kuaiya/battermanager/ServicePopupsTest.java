/*
 * Checks which full-screen popups and notifications the battery service produces for battery
 * readings and screen-on events. The service is started before every test. Stored timestamps and
 * counters are then set through PrefsHelper and BatterySettings, so that time gates open or close
 * on demand. nextActivity and open drain the application's record of started activities in order,
 * so each check consumes exactly one start. Popups are built from their own start intents so their
 * text and buttons can be checked. halfHourLater backdates pop_show_last_time past the 30-minute
 * gap that screen-on popups keep between each other.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.CpuCoolingActivity;
import com.brivanix.kuaiya.battermanager.activity.JunkCleanActivity;
import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.SafetyReportActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeBoostActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.ChargeFullAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.JunkClearAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.MemoryAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.TempAlertActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.UnlockSpeedActivity;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.promo.BatterySettings;
import app.promo.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicePopupsTest {
    /**
     * One hour in milliseconds, used to backdate stored timestamps.
     */
    private static final long HOUR = 3600000L;
    /**
     * Battery temperature in tenths of a degree, the unit of BatteryManager.EXTRA_TEMPERATURE: 390
     * is shown as 39.0℃.
     */
    private static final int HOT = 390;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
        // The service is running before every test, so each send and screenOn reaches it.
        TestSupport.startService();
    }

    @Test
    public void overheatOpensTempAlertThatLeadsToTheCoolerUnlessSwitchedOff() {
        // With isSpToogleeOverHeating false, a hot reading must start no activity; once it is
        // true, the same reading opens TempAlertActivity.
        PrefsHelper.putBoolean("isSpToogleeOverHeating", false);
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(nextActivity());
        PrefsHelper.putBoolean("isSpToogleeOverHeating", true);
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        TempAlertActivity alert = open(TempAlertActivity.class);
        assertEquals(alert.getString(R.string.alert_temp_value, "39.0℃"), text(alert, R.id.tv_temp_value));
        assertLeadsTo(alert, R.id.bt_temp_action, CpuCoolingActivity.class);
    }

    @Test
    public void overheatPopupsOfTheFirstDayAreCountedThenBecomeNotifications() {
        // With fdat at 2, one more first-day popup is allowed and counts fdat up to 3; the repeat
        // send right after leaves the count at 3.
        PrefsHelper.put("fdat", 2);
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(TempAlertActivity.class.getName(), nextActivity());
        assertEquals(3, PrefsHelper.getInt("fdat", 0));
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(3, PrefsHelper.getInt("fdat", 0));

        // on_38Tem is zeroed before each later send so that it does not hold the reading back;
        // with fdat at 3 inside the first day, the popup is replaced by notification 501.
        PrefsHelper.put(app, "on_38Tem", 0L);
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertNull(nextActivity());
        assertNotNull(shadowOf(manager()).getNotification(501));

        PrefsHelper.put(app, "on_38Tem", 0L);
        // Backdating firsh_install_time by 25 hours moves past the first day, so the popup returns
        // instead of the notification.
        PrefsHelper.put(app, "firsh_install_time", System.currentTimeMillis() - 25 * HOUR);
        TestSupport.send(TestSupport.battery(50, HOT, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals(TempAlertActivity.class.getName(), nextActivity());
    }

    @Test
    public void chargingToFullOpensTheFullChargePopupOnce() {
        // A charging reading at 99 followed by two full readings must start exactly one
        // ChargeFullAlertActivity.
        TestSupport.send(TestSupport.battery(99, 300, BatteryManager.BATTERY_STATUS_CHARGING));
        TestSupport.send(TestSupport.battery(100, 300, BatteryManager.BATTERY_STATUS_FULL));
        TestSupport.send(TestSupport.battery(100, 300, BatteryManager.BATTERY_STATUS_FULL));
        open(ChargeFullAlertActivity.class);
        // Even with pop_show_last_time cleared, another full reading starts nothing, so the
        // once-only rule does not rest on the half-hour gap.
        PrefsHelper.put(app, "pop_show_last_time", 0L);
        TestSupport.send(TestSupport.battery(100, 300, BatteryManager.BATTERY_STATUS_FULL));
        assertNull(nextActivity());
    }

    @Test
    public void screenOnWhileChargingOpensTheBoostScreenAndTheChargeReportInTurn() {
        // At hour 12, two charging readings at 40% and then one at 46% are sent; the later report
        // counts 46 − 40 = 6 charged levels.
        TestSupport.atHour(12);
        TestSupport.send(TestSupport.battery(40, 300, BatteryManager.BATTERY_STATUS_CHARGING));
        TestSupport.send(TestSupport.battery(40, 300, BatteryManager.BATTERY_STATUS_CHARGING));
        TestSupport.send(TestSupport.battery(46, 300, BatteryManager.BATTERY_STATUS_CHARGING));
        screenOn();
        ChargeBoostActivity boost = open(ChargeBoostActivity.class);
        assertEquals(boost.getString(R.string.alert_boost_health_good), text(boost, R.id.tv_boost_health));

        // goto_charge_activity is backdated an hour and pop_show_last_time 31 minutes, so the
        // second screen-on yields ChargeAlertActivity rather than the boost screen.
        halfHourLater();
        PrefsHelper.put("goto_charge_activity", System.currentTimeMillis() - HOUR);
        screenOn();
        ChargeAlertActivity report = open(ChargeAlertActivity.class);
        // The time range is built from the stored chargeBeginTime and is asserted as that time to
        // that time plus 130 minutes, both formatted HH:mm.
        long begin = PrefsHelper.getLong("chargeBeginTime", 0L);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        assertEquals(report.getString(R.string.alert_charge_time_range,
                clock.format(begin) + " - " + clock.format(begin + 130 * 60000L)), text(report, R.id.tv_charge_time_range));
        assertEquals(report.getString(R.string.alert_charge_level, 6), text(report, R.id.tv_charge_level));
        assertEquals(report.getString(R.string.alert_charge_health, report.getString(R.string.good)),
                text(report, R.id.tv_charge_health));
    }

    @Test
    public void screenOnPopupsComeInPriorityOrderAtMostOncePerHalfHour() throws Exception {
        // At hour 21, with 80% memory in use, a 2048-byte cache file and charging at 45%,
        // screen-on popups come in the order safety report, charge boost, unlock speed, memory,
        // junk, then nothing.
        TestSupport.atHour(21);
        useMemory(80);
        // This file in the cache directory is the junk the junk alert later reports, with its size
        // formatted by Formatter.formatFileSize.
        FileOutputStream junk = new FileOutputStream(app.getCacheDir() + "/junk.tmp");
        junk.write(new byte[2048]);
        junk.close();
        TestSupport.send(TestSupport.battery(45, 300, BatteryManager.BATTERY_STATUS_CHARGING));
        screenOn();
        SafetyReportActivity report = open(SafetyReportActivity.class);
        assertEquals(report.getString(R.string.report_level, 45), text(report, R.id.report_level));
        assertEquals(report.getString(R.string.report_memory, 80), text(report, R.id.report_memory));
        report.findViewById(R.id.report_button).performClick();
        assertTrue(report.isFinishing());

        // Straight after a popup, and again with pop_show_last_time only 29 minutes back,
        // screen-on starts nothing; at 31 minutes back the next popup comes through.
        screenOn();
        assertNull(nextActivity());
        PrefsHelper.put(app, "pop_show_last_time", System.currentTimeMillis() - 29 * 60000L);
        screenOn();
        assertNull(nextActivity());
        halfHourLater();
        screenOn();
        open(ChargeBoostActivity.class);

        halfHourLater();
        screenOn();
        UnlockSpeedActivity unlock = open(UnlockSpeedActivity.class);
        // The unlock result is asserted with 0 as its format argument.
        assertEquals(unlock.getString(R.string.alert_unlock_done, 0), text(unlock, R.id.tv_unlock_result));

        halfHourLater();
        screenOn();
        MemoryAlertActivity memory = open(MemoryAlertActivity.class);
        assertEquals(memory.getString(R.string.alert_memory_value, 80), text(memory, R.id.tv_memory_value));
        // The memory popup's button must open MainActivity with isOptimize set to true.
        assertTrue(assertLeadsTo(memory, R.id.bt_memory_action, MainActivity.class).getBooleanExtra("isOptimize", false));

        halfHourLater();
        screenOn();
        JunkClearAlertActivity junkAlert = open(JunkClearAlertActivity.class);
        assertEquals(junkAlert.getString(R.string.alert_junk_size, Formatter.formatFileSize(app, 2048)),
                text(junkAlert, R.id.tv_junk_size));
        assertLeadsTo(junkAlert, R.id.bt_junk_action, JunkCleanActivity.class);

        halfHourLater();
        screenOn();
        // Once every popup in the order has been shown, a further screen-on half an hour later
        // starts nothing.
        assertNull(nextActivity());
    }

    @Test
    public void memoryAlertPopsUpBelowTheMaximumThenNotifiesUntilADayHasPassed() throws Exception {
        TestSupport.atHour(12);
        useMemory(80);
        PrefsHelper.putBoolean("unlock_speed", false);
        TestSupport.send(TestSupport.battery(45));
        // A memory count of 2 and a last check four hours ago allow one more popup, which raises
        // the count to 3.
        BatterySettings.setMemoryCount(app, 2);
        BatterySettings.setLastMemoryCheck(app, System.currentTimeMillis() - 4 * HOUR);
        screenOn();
        assertEquals(MemoryAlertActivity.class.getName(), nextActivity());
        assertEquals(3, BatterySettings.getMemoryCount(app));

        // A second screen-on right away neither pops up nor posts notification 503.
        screenOn();
        assertNull(shadowOf(manager()).getNotification(503));
        // With the count at 3, a check four hours later posts notification 503 instead of a popup,
        // and its content intent opens OptimizeActivity.
        BatterySettings.setLastMemoryCheck(app, System.currentTimeMillis() - 4 * HOUR);
        screenOn();
        assertNull(nextActivity());
        shadowOf(manager()).getNotification(503).contentIntent.send();
        assertEquals(OptimizeActivity.class.getName(), nextActivity());

        // Once the last check is 25 hours back, the popup returns and the count restarts at 1.
        BatterySettings.setLastMemoryCheck(app, System.currentTimeMillis() - 25 * HOUR);
        screenOn();
        assertEquals(MemoryAlertActivity.class.getName(), nextActivity());
        assertEquals(1, BatterySettings.getMemoryCount(app));
    }

    @Test
    public void dailyCountersStartAfreshOnANewDay() {
        // With isTwoday equal to today's day of the year, the stored isaj, isActiveUser and
        // unlock-speed values hold back every popup at hour 18.
        TestSupport.atHour(18);
        PrefsHelper.put("isTwoday", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        PrefsHelper.put("isaj", true);
        PrefsHelper.put("isActiveUser", 5);
        PrefsHelper.put("unlock_speed_open_time", 3L);
        PrefsHelper.put("unlock_speed_show_time", System.currentTimeMillis());
        TestSupport.send(TestSupport.battery(45));
        screenOn();
        assertNull(nextActivity());

        // Setting isTwoday to 0 marks the stored values as belonging to another day; with
        // unlock_speed_show_time 24 hours back, unlock speed opens first and, half an hour later,
        // the junk alert.
        PrefsHelper.put("isTwoday", 0);
        PrefsHelper.put("unlock_speed_show_time", System.currentTimeMillis() - 24 * HOUR);
        TestSupport.send(TestSupport.battery(45));
        screenOn();
        open(UnlockSpeedActivity.class);
        halfHourLater();
        screenOn();
        assertEquals(JunkClearAlertActivity.class.getName(), nextActivity());
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Makes the shadow ActivityManager report the given share of memory in use; for 80, totalMem
     * is 1000 and availMem is 1000 − 800 = 200.
     */
    private void useMemory(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 1000L;
        info.availMem = 1000L - percent * 10L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Screen-on is the event the popups in these tests answer to.
     */
    private static void screenOn() {
        TestSupport.send(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /**
     * Backdates the last popup by 31 minutes, one minute past the gap that the 29-minute check
     * shows is still closed.
     */
    private void halfHourLater() {
        PrefsHelper.put(app, "pop_show_last_time", System.currentTimeMillis() - 31 * 60000L);
    }

    /**
     * Idles the main looper first, so starts from posted work are recorded; returns null when none
     * was started.
     */
    private String nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fails, with null as the actual value, unless the next started activity has the given type;
     * the activity is then built from that same intent, so its extras reach the popup.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Returns the started intent, so callers can check its extras as well.
     */
    private static Intent assertLeadsTo(Activity popup, int button, Class<?> target) {
        popup.findViewById(button).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
