/*
 * Runs the app under Robolectric the way a device start would, in one test. It posts a sticky
 * battery broadcast built from system properties, then runs the service the application queued if
 * it is BatteryService. It builds the manifest's launcher activity and then the activity that one
 * started, and draws that second window into a PNG. The broadcast and service come first so a
 * receiver the screens register later still gets the battery values. printTexts then walks the
 * drawn view tree depth-first and prints each visible non-empty text.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.service.BatteryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as the phone would: sends the battery broadcast (-Dlevel,
 * -Dtemperature in tenths of a degree), runs the service that the app starts, opens the
 * manifest's launcher activity, follows it to the main screen, saves a screenshot
 * (-Dscreenshot) and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Integer.getInteger reads a -D system property, falling back to 45 percent and 300 (30.0
        // °C). With scale 100 the level is already a percent, so -Dlevel=20 means 20 of 100.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 45))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 300))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 3900)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
        // Sticky, so a receiver registered afterwards is handed this intent at once on
        // registering.
        app.sendStickyBroadcast(battery);
        // The first service start the application queued, or null when none was queued; any
        // service other than BatteryService is not run.
        Intent service = shadowOf(app).getNextStartedService();
        if (service != null && BatteryService.class.getName().equals(service.getComponent().getClassName())) {
            // Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system
            // would for the first start.
            Robolectric.buildService(BatteryService.class, service).create().startCommand(0, 1);
        }
        // The manifest's launcher activity; its class is loaded by name, and setup takes it
        // through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The first activity the launcher screen started; the main screen is built from that same
        // intent so its extras reach it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks posted to the main thread so far, so delayed UI work is done before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = main.getWindow().getDecorView();
        // 1080 x 1920 px is the 360 x 640 dp screen from @Config at xxhdpi's 3x density.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The default path is relative to the working directory the tests run in.
        File file = new File(System.getProperty("screenshot", "target/main-screen.png"));
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + main.getClass().getSimpleName() + ", screenshot " + file.getAbsolutePath());
        printTexts(decor);
    }

    /**
     * Depth-first over the tree: an invisible or gone view skips its whole subtree, and an empty
     * TextView prints nothing.
     */
    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
