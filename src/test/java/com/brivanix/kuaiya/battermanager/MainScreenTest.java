/*
 * Drives the main screen and the screens it opens (optimize, CPU cooling, junk clean, battery
 * center) from sticky battery broadcasts and clicks. Results are read from view text, preferences
 * and Robolectric shadows. Each screen hop goes through follow: it takes the intent an activity
 * last started, checks its target and builds that activity from it, so extras such as
 * "optimize2cpu" travel along. A started intent is consumed when it is read, so clicks and follow
 * calls must alternate.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.CpuCoolingActivity;
import com.brivanix.kuaiya.battermanager.activity.JunkCleanActivity;
import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.brivanix.kuaiya.battermanager.activity.TVCActivity;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.promo.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherOpensMainScreenWithBroadcastPercentAndTimeInRed() {
        // Sent sticky before launch so that the screens can read level 45 when they start.
        app.sendStickyBroadcast(TestSupport.battery(45));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash screen is expected to finish itself right after starting MainActivity.
        assertTrue(splash.isFinishing());
        MainActivity main = follow(splash, MainActivity.class);

        assertEquals(main.getString(R.string.app_name).toUpperCase(),
                ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("45%", text(main, R.id.tv_header_percent));
        // For level 45 the screen is expected to show an estimate of 18 h 10 min, split over two
        // views.
        assertEquals("18", text(main, R.id.tv_am_status_green_h));
        assertEquals("10", text(main, R.id.tv_am_status_green_m));
        // Before optimizing, the red status block shows and the green one is hidden; optimizing
        // later flips this.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_am_status_red).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_am_status_green).getVisibility());
        assertTrue(text(main, R.id.tv_issues_found_count).matches("\\d+"));
    }

    @Test
    public void optimizeClosesAppsTurnsMainGreenAndOpensCooler() {
        MainActivity main = main(TestSupport.battery(45));
        main.findViewById(R.id.iv_am_top_logo).performClick();
        // Consumes the intent from the logo click, which also opens OptimizeActivity, so that the
        // next follow sees the button's intent.
        follow(main, OptimizeActivity.class);
        main.findViewById(R.id.bt_am_optimize).performClick();
        OptimizeActivity optimize = follow(main, OptimizeActivity.class);
        // The optimize screen repeats the same 18 h 10 min figure through the optimize_time
        // format.
        assertEquals(optimize.getString(R.string.optimize_time, 18, 10), text(optimize, R.id.optimize_time));

        TestSupport.installApp("com.example.user", null, 0);
        // Taken before the click so the stored "op_scanTime" must be at least this moment.
        long before = System.currentTimeMillis();
        optimize.findViewById(R.id.optimize_button).performClick();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric records the last package passed to killBackgroundProcesses, so this shows
        // the one installed user app was closed.
        assertEquals("com.example.user", shadowOf(manager).getBackgroundPackage());
        assertTrue(PrefsHelper.getLong(app, "op_scanTime", 0L) >= before);
        MainActivity back = follow(optimize, MainActivity.class);
        assertEquals(View.VISIBLE, back.findViewById(R.id.ll_am_status_green).getVisibility());
        assertTrue(follow(back, CpuCoolingActivity.class).getIntent().getBooleanExtra("optimize2cpu", false));
    }

    @Test
    public void coolerShowsTemperatureAndSaysHowManyAppsItClosed() {
        // 415 is the battery temperature in tenths of a degree, as BatteryManager reports it, so
        // 41.5℃ is expected.
        MainActivity main = main(TestSupport.battery(45, 415, BatteryManager.BATTERY_STATUS_DISCHARGING));
        main.findViewById(R.id.ll_am_cpu).performClick();
        CpuCoolingActivity cooler = follow(main, CpuCoolingActivity.class);
        assertEquals(cooler.getString(R.string.cooling_temperature, "41.5℃"), text(cooler, R.id.cooling_temperature));

        TestSupport.installApp("com.example.one", null, 0);
        TestSupport.installApp("com.example.two", null, 0);
        TestSupport.installApp("com.example.system", null, ApplicationInfo.FLAG_SYSTEM);
        cooler.findViewById(R.id.cooling_button).performClick();
        // Three apps are installed, but the FLAG_SYSTEM one is expected to be spared, so the
        // result reads 2.
        assertEquals(cooler.getString(R.string.cooling_result, 2), text(cooler, R.id.cooling_result));
    }

    @Test
    public void junkCleanShowsCacheSizeEmptiesItAndLeadsToCooler() throws IOException {
        MainActivity main = main(TestSupport.battery(45));
        main.findViewById(R.id.ll_am_junk).performClick();
        JunkCleanActivity empty = follow(main, JunkCleanActivity.class);
        // The first visit happens before any cache file exists, so the screen is expected to
        // report nothing to clean.
        assertEquals(empty.getString(R.string.junk_nothing), text(empty, R.id.junk_size));

        write(new File(app.getCacheDir(), "dir/a.tmp"), 1000);
        write(new File(app.getExternalCacheDir(), "b.tmp"), 500);
        main.findViewById(R.id.ll_am_junk).performClick();
        JunkCleanActivity junk = follow(main, JunkCleanActivity.class);
        // 1000 bytes in a nested internal cache file plus 500 in the external cache make 1500
        // bytes, formatted the way the platform formats file sizes.
        assertEquals(junk.getString(R.string.junk_size, Formatter.formatFileSize(junk, 1500)), text(junk, R.id.junk_size));
        junk.findViewById(R.id.junk_button).performClick();
        // Both cache directories must end up empty, including the nested "dir" folder.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals(0, app.getExternalCacheDir().list().length);
        assertTrue(PrefsHelper.getBoolean("isClick_junk_clean", false));
        MainActivity back = follow(junk, MainActivity.class);
        assertTrue(follow(back, CpuCoolingActivity.class).getIntent().getBooleanExtra("junk2cpu", false));
    }

    @Test
    public void batteryCenterShowsTheLastBroadcast() {
        // Temperature 300 and the AC plug are expected to read as 30.0 ℃ and "AC charger". The
        // voltage, health and technology lines come from the rest of the intent
        // TestSupport.battery builds.
        MainActivity main = main(TestSupport.battery(45, 300, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        main.findViewById(R.id.ll_am_baterycenter).performClick();
        TVCActivity center = follow(main, TVCActivity.class);
        int[] ids = {R.id.tvc_level, R.id.tvc_temperature, R.id.tvc_voltage, R.id.tvc_health,
                R.id.tvc_technology, R.id.tvc_status, R.id.tvc_plug};
        String[] shown = {"Level: 45%", "Temperature: 30.0 ℃", "Voltage: 3900 mV", "Health: Good",
                "Technology: Li-ion", "Status: Charging", "Power source: AC charger"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(center, ids[i]));
        }
    }

    @Test
    public void notificationTapLandsOnMainAndOpensCooler() {
        TestSupport.startService();
        TestSupport.send(TestSupport.battery(45));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification with id 500 once it has seen a battery
        // broadcast.
        Notification notification = shadowOf(manager).getNotification(500);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The tap should pass through the splash and main screens and end in the cooler, with each
        // hop checked by follow.
        follow(follow(splash, MainActivity.class), CpuCoolingActivity.class);
    }

    /**
     * Sends the broadcast sticky before building MainActivity, so the screen starts with that
     * battery state.
     */
    private MainActivity main(Intent battery) {
        app.sendStickyBroadcast(battery);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails if the last started activity is of another class; getNextStartedActivity also removes
     * the intent from the record.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /**
     * Creates any missing parent folders, then fills the file with size zero bytes so its length
     * is exactly size.
     */
    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
