/*
 * Checks the notifications and the overlay that the battery and night-shift services show. Battery
 * intents are fed in through TestSupport, and settings are toggled through SettingsFragment.
 * Notification 500 is the ongoing status notification and 502 the low-battery notice; their
 * content views and pending intents are inflated or unwrapped to check which activity each one
 * opens. The quick panel is found among the views the shadow window manager holds. openSettings
 * discards services started while the settings screen is built, so a later getNextStartedService
 * sees only what a preference click started.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.MetarialSettingActivity;
import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.brivanix.kuaiya.battermanager.activity.gotoactivity.GotoOptimizeActivity;
import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;
import com.brivanix.kuaiya.battermanager.service.BatteryService;
import com.brivanix.kuaiya.battermanager.service.NightShiftService;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void ongoingNotificationShowsTimeTemperaturePercentAndItsButtonsOpenOptimizeAndTheApp() {
        TestSupport.startService();
        TestSupport.send(TestSupport.battery(45));
        // RemoteViews.apply inflates the notification layout into real views, so their text can be
        // read and their click handlers fired; the one-argument battery intent yields 30.0℃.
        View content = posted(500).contentView.apply(app, null);
        assertEquals("18", text(content, R.id.tv_it_time_h1));
        assertEquals("10", text(content, R.id.tv_it_time_m1));
        assertEquals("30.0℃", text(content, R.id.tv_it_temperature));
        assertEquals("45%", text(content, R.id.tv_it_charge));
        // The right-hand button must lead to OptimizeActivity and the left-hand area to
        // SplashActivity.
        content.findViewById(R.id.ll_it_antivirus_right).performClick();
        assertEquals(OptimizeActivity.class.getName(), nextActivity());
        content.findViewById(R.id.ll_notification_left).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity());
    }

    @Test
    public void lowBatteryNoticeComesOnceUntilTheLevelRisesAboveThirtyAndLeadsToTheOptimizer() {
        TestSupport.startService();
        TestSupport.send(TestSupport.battery(31));
        // At 31 no notice is posted; 30 is the first level in this sequence that posts one.
        assertNull(posted(502));
        TestSupport.send(TestSupport.battery(30));
        Notification low = posted(502);
        assertNotNull(low);
        // After the notice is dismissed, a further drop to 20 must not post it again; only a rise
        // back to 31 rearms it, so the next reading of 30 posts a fresh notice.
        manager().cancel(502);
        TestSupport.send(TestSupport.battery(20));
        assertNull(posted(502));
        TestSupport.send(TestSupport.battery(31));
        TestSupport.send(TestSupport.battery(30));
        assertNotNull(posted(502));

        // Tapping the notice goes through GotoOptimizeActivity, whose creation alone is expected
        // to start OptimizeActivity.
        Intent tap = shadowOf(low.contentIntent).getSavedIntent();
        assertEquals(GotoOptimizeActivity.class.getName(), tap.getComponent().getClassName());
        GotoOptimizeActivity go = Robolectric.buildActivity(GotoOptimizeActivity.class, tap).create().get();
        assertEquals(OptimizeActivity.class.getName(), shadowOf(go).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationSwitchHidesAndShowsTheOngoingNotification() {
        // The battery state is sent as a sticky broadcast before the service starts, and
        // notification 500 is expected right after startService without any TestSupport.send.
        app.sendStickyBroadcast(TestSupport.battery(45));
        TestSupport.startService();
        assertNotNull(posted(500));
        SettingsFragment settings = openSettings();
        // Switching the notification off must remove 500 and keep it away even when a new battery
        // level arrives.
        click(settings, "switch_notification");
        assertNull(posted(500));
        TestSupport.send(TestSupport.battery(44));
        assertNull(posted(500));

        click(settings, "switch_notification");
        // Turning it back on must request a start of BatteryService; the test then starts the
        // service itself, because Robolectric only records the start request.
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestSupport.startService();
        assertNotNull(posted(500));
    }

    @Test
    public void quickPanelSwitchRunsNightShiftWhoseBarOpensTheAppUntilSwitchedOff() {
        // Grants overlay permission through ShadowSettings before the quick panel is switched on;
        // the panel is then looked up among the window manager's views.
        ShadowSettings.setCanDrawOverlays(true);
        SettingsFragment settings = openSettings();
        click(settings, "switch_quick_panel");
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NightShiftService.class.getName(), start.getComponent().getClassName());
        // The recorded start intent is replayed into a built service, because a recorded start
        // does not create the service.
        ServiceController<NightShiftService> night =
                Robolectric.buildService(NightShiftService.class, start).create().startCommand(0, 1);
        quickPanel(night.get()).performClick();
        assertEquals(SplashActivity.class.getName(), nextActivity());

        click(settings, "switch_quick_panel");
        assertEquals(NightShiftService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service must take the panel view off the window manager.
        night.destroy();
        assertNull(quickPanel(night.get()));
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    /**
     * Idles the main looper first, so activities started from posted work are recorded; returns
     * null when none was started.
     */
    private String nextActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Services started while the settings activity is created are cleared, so the assertions on
     * getNextStartedService see only starts caused by a switch click.
     */
    private SettingsFragment openSettings() {
        MetarialSettingActivity activity = Robolectric.buildActivity(MetarialSettingActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_screen_container);
    }

    /**
     * Calls the fragment's onPreferenceClick directly with the preference, so the effect checked
     * is whatever that handler does.
     */
    private static void click(SettingsFragment settings, String key) {
        settings.onPreferenceClick(settings.findPreference(key));
    }

    /**
     * Returns the first window manager view whose id is ll_night_panel, or null when the panel is
     * not attached.
     */
    private static View quickPanel(Context context) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.ll_night_panel) {
                return view;
            }
        }
        return null;
    }
}
