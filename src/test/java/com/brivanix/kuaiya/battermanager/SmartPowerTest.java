/*
 * Robolectric tests of smart power: once it is switched on through SmartPowerActivity's toggle,
 * battery broadcasts below the threshold apply the lower mode (brightness 25, mode id -1), and
 * broadcasts above it apply the higher mode (brightness back to 204, mode id -5). Each mode is
 * applied only on the crossing, not on every reading. Before each test, setUp clears static state,
 * sets brightness and starts the service, so that its receiver hears the broadcasts that
 * TestSupport.send delivers.
 */
package com.brivanix.kuaiya.battermanager;

import android.content.ContentResolver;
import android.provider.Settings;

import com.brivanix.kuaiya.battermanager.activity.csr.SmartPowerActivity;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.promo.ModePreferences;

import static org.junit.Assert.assertEquals;

/**
 * Smart power at its defaults (threshold 20 %, lower mode Super power saving at 10 % brightness,
 * higher mode Default) applied by the battery service's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartPowerTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        TestSupport.reset();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // This is set before the service starts, and it is the value the test expects back once
        // the level rises above the threshold.
        setBrightness(204);
        TestSupport.startService();
    }

    @Test
    public void crossingTheThresholdAppliesEachModeOnce() {
        // Smart power is off until this click; smartPowerOffAppliesNothing shows that without it
        // no reading changes brightness.
        Robolectric.setupActivity(SmartPowerActivity.class).findViewById(R.id.bt_spl_toggle).performClick();

        TestSupport.send(TestSupport.battery(15));
        assertEquals(25, brightness());
        assertEquals(-1, ModePreferences.getSelectedModeId(RuntimeEnvironment.getApplication()));
        // Brightness is moved by hand and another low reading follows; the value staying at 150
        // proves the lower mode is not applied again while the level stays under the threshold.
        setBrightness(150);
        TestSupport.send(TestSupport.battery(14));
        assertEquals(150, brightness());

        // At 25 the level is above the 20 threshold, so the higher mode is applied once, and the
        // reading at 30 leaves the hand-set 150 alone.
        TestSupport.send(TestSupport.battery(25));
        assertEquals(204, brightness());
        assertEquals(-5, ModePreferences.getSelectedModeId(RuntimeEnvironment.getApplication()));
        setBrightness(150);
        TestSupport.send(TestSupport.battery(30));
        assertEquals(150, brightness());
    }

    @Test
    public void smartPowerOffAppliesNothing() {
        TestSupport.send(TestSupport.battery(15));
        assertEquals(204, brightness());
    }

    private void setBrightness(int value) {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
    }

    private int brightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
    }
}
