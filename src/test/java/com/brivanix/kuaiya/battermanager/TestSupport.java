package com.brivanix.kuaiya.battermanager;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.brivanix.kuaiya.battermanager.bean.data.OverHeatUtils;
import com.brivanix.kuaiya.battermanager.service.BatteryService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.TimeZone;

import app.promo.BatteryState;
import butterknife.internal.DebouncingOnClickListener;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the Robolectric tests: the phone's broadcasts and the hour of day. */
public final class TestSupport {
    private static final TimeZone ZONE = TimeZone.getDefault();

    private TestSupport() {
    }

    /** Clears the static state that outlives one test in the same sandbox. */
    public static void reset() {
        TimeZone.setDefault(ZONE);
        BatteryState.info = new BatteryState.Info();
        BatteryState.state = new BatteryState.Info();
        BatteryService.isRunning = false;
        BatteryService.pendingStateChange = false;
        BatteryService.wasCharging = false;
        OverHeatUtils.batterySippers = null;
        // A test that ends right after a bound click leaves ButterKnife's debounce switch off.
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's battery broadcast; temperature in tenths of a degree. */
    public static Intent battery(int level, int temperature, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
    }

    public static Intent battery(int level) {
        return battery(level, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /** Runs the battery service as the system would after the app starts it. */
    public static BatteryService startService() {
        return Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
    }

    /** Delivers a broadcast to the receivers the app registered and runs the main looper. */
    public static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs an app; a null label keeps the package manager's default. */
    public static void installApp(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Records today's foreground time of an app, as UsageStatsManager reports it. */
    public static void addUsage(String packageName, long foregroundMillis) {
        long now = System.currentTimeMillis();
        UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now).setLastTimeStamp(now)
                        .setTotalTimeInForeground(foregroundMillis).build());
    }

    /** Moves the default time zone so that the hour of day is now {@code hour}. */
    public static void atHour(int hour) {
        long utcHour = System.currentTimeMillis() / 3600000L % 24;
        long offset = ((hour - utcHour) % 24 + 24) % 24;
        if (offset > 12) {
            offset -= 24;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
