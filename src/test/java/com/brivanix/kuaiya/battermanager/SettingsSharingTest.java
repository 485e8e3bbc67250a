/*
 * Checks that switches flipped in the settings screen change what the already-running battery
 * service does on the next battery intent. The two effects checked are whether it posts ongoing
 * notification 500 and whether an overheat reading opens TempAlertActivity. The settings activity
 * is built first and the service started after it. Each test expects the first click to turn its
 * feature off and the second to turn it back on, sending a battery intent after each click.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.brivanix.kuaiya.battermanager.activity.MetarialSettingActivity;
import com.brivanix.kuaiya.battermanager.activity.alert.TempAlertActivity;
import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings switched in SettingsFragment reach the running battery service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSharingTest {
    private Application app;
    private SettingsFragment settings;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        settings = (SettingsFragment) Robolectric.setupActivity(MetarialSettingActivity.class)
                .getFragmentManager().findFragmentById(R.id.settings_screen_container);
        // Started last, after the settings screen exists; each test then changes switches while
        // the service is running.
        TestSupport.startService();
    }

    @Test
    public void notificationSwitchDecidesWhetherTheServicePostsTheOngoingNotification() {
        // After the first click, a new battery level must not bring back notification 500; after
        // the second click, the next level must post it.
        click("switch_notification");
        TestSupport.send(TestSupport.battery(50));
        assertNull(ongoingNotification());

        click("switch_notification");
        TestSupport.send(TestSupport.battery(49));
        assertNotNull(ongoingNotification());
    }

    @Test
    public void overheatSwitchDecidesWhetherTheServiceOpensTheOverheatPopup() {
        // A reading of 390 tenths of a degree while discharging is the overheat case; the same
        // intent is sent once for each switch state.
        Intent hot = TestSupport.battery(50, 390, BatteryManager.BATTERY_STATUS_DISCHARGING);
        click("switch_temperature_alarm");
        TestSupport.send(hot);
        assertFalse(overheatPopupOpened());

        click("switch_temperature_alarm");
        TestSupport.send(hot);
        assertTrue(overheatPopupOpened());
    }

    private void click(String key) {
        // Calls the fragment's onPreferenceClick handler directly with the preference named by
        // key.
        settings.onPreferenceClick(settings.findPreference(key));
    }

    private Object ongoingNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(500);
    }

    /**
     * Drains every recorded activity start and reports whether any was TempAlertActivity, so
     * starts left over from an earlier send cannot leak into the next check.
     */
    private boolean overheatPopupOpened() {
        boolean opened = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            opened |= TempAlertActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        return opened;
    }
}
