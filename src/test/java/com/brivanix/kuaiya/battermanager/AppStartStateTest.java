/*
 * Checks two start-up effects under Robolectric. Calling the application's onCreate is expected to
 * request BatteryService. The "firsh_install_time" preference is expected to be written on the
 * first MainActivity launch and left unchanged by later service work and launches.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.content.Intent;

import com.brivanix.kuaiya.battermanager.service.BatteryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.promo.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the app sets up when it starts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartStateTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appStartStartsTheBatteryService() {
        // Robolectric created the app before reset() cleared the running flag of earlier tests.
        shadowOf(app).clearStartedServices();
        // Called by hand so that its start request lands in the now-empty started-services record.
        app.onCreate();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void firstInstallTimeIsStoredOnceAndKept() throws InterruptedException {
        Robolectric.setupActivity(MainActivity.class);
        // 0 is the default returned when the key was never written.
        long installed = PrefsHelper.getLong(app, "firsh_install_time", 0L);
        assertNotEquals(0L, installed);
        // A 5 ms pause means any rewrite would store a different millisecond time and fail the
        // final check.
        Thread.sleep(5);
        TestSupport.startService();
        TestSupport.send(TestSupport.battery(50));
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(installed, PrefsHelper.getLong(app, "firsh_install_time", 0L));
    }
}
