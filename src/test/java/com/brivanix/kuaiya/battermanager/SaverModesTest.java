/*
 * Exercises the saver-mode list screen. Custom modes are written straight to ModeStore,
 * SaverModeActivity is opened, and rows are reached by forcing a tall layout so every holder
 * exists. Device state is read back as one comma-separated string built from system settings, the
 * audio manager, wifi, bluetooth and sync. Adapter position 0 holds a row other than the modes,
 * positions 1 to 5 hold the built-in modes, and custom modes follow.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.csr.SaverModeActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.promo.ModePreferences;
import app.promo.ModeStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The saver modes list (ModeAdapter): its rows, the mode dialog's Apply and deleting. */
@RunWith(RobolectricTestRunner.class)
public class SaverModesTest {
    private Application app;
    private ContentResolver resolver;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    @Test
    public void listShowsTheBuiltInModesThenTheCustomOnes() {
        // Two custom modes are added before the screen opens, so they appear after the five
        // built-ins.
        addCustomMode("Commute");
        addCustomMode("Night reading");
        openModeList();
        String[] names = new String[7];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) row(i + 1).findViewById(R.id.txtsavingmode)).getText().toString();
        }
        assertEquals(Arrays.asList(app.getString(R.string.Super_Power_Saving_Mode),
                app.getString(R.string.mode_prolong), app.getString(R.string.mode_general),
                app.getString(R.string.Sleep_Mode), app.getString(R.string.mode_default),
                "Commute", "Night reading"), Arrays.asList(names));
        // 8 = the row at position 0 + 5 built-ins + 2 custom modes.
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void applySetsTheDeviceAndDeletingTheSelectedCustomModeRestoresTheDefaults() {
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 51);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        Settings.System.putInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        wifi().setWifiEnabled(false);
        // Ringer mode 2 is AudioManager's normal mode; wifi, bluetooth and sync start off and
        // haptic feedback starts on.
        String defaults = "51,15000,2,false,false,false,1";
        assertEquals(defaults, deviceState());
        addCustomMode("Commute");
        openModeList();

        // Position 6 is the first custom mode, Commute; clicking it opens its dialog, and POSITIVE
        // applies it.
        row(6).performClick();
        pressDialogButton(DialogAction.POSITIVE);
        // 40 % brightness becomes 102 of 255 and standby value 3 becomes a 120000 ms timeout.
        // Vibrate sets ringer mode 1, wifi, bluetooth and sync go on, and haptic feedback goes to
        // 0.
        assertEquals("102,120000,1,true,true,true,0", deviceState());

        // A real long press on the mode just applied opens its delete dialog.
        longPress(row(6));
        pressDialogButton(DialogAction.POSITIVE);
        // Deleting the applied mode is expected to put every value back to the starting state.
        assertEquals(defaults, deviceState());
        assertEquals(6, list.getAdapter().getItemCount());
        // The store keeps the five built-in modes, and the list drops back to the row at position
        // 0 plus five.
        assertEquals(5, ModeStore.getInstance(app).getModes().size());
    }

    @Test
    public void builtInModesOfferNoDelete() {
        openModeList();
        for (int position = 1; position <= 5; position++) {
            // A long click on each built-in row must not open any dialog.
            row(position).performLongClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Stored as the custom-mode editor stores a mode: vibrate, wifi, bluetooth and sync on, no
     * haptic feedback, brightness 40 %, standby 2 min.
     */
    private void addCustomMode(String name) {
        Advance_Mode_data mode = new Advance_Mode_data();
        // Takes the next custom id and advances it, so each added mode gets its own id.
        int id = ModePreferences.getCustomModeId(app);
        mode.setId(id);
        mode.setName(name);
        mode.setVibrate(true);
        mode.setWifi(true);
        mode.setBluetooth(true);
        mode.setSynch(true);
        mode.setTactile(false);
        mode.setBrightness(40);
        mode.setStandbytime(3);
        ModePreferences.setCustomModeId(app, id + 1);
        ModeStore.getInstance(app).addMode(mode);
    }

    private void openModeList() {
        list = (RecyclerView) Robolectric.setupActivity(SaverModeActivity.class).findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        // An exact height of 20000 pixels lays out every row, so findViewHolderForAdapterPosition
        // finds any position without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger held on the row past the long-press timeout, then lifted. */
    private void longPress(View row) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper's clock past the tap and long-press timeouts so the view's
        // long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Runs what the up event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pressDialogButton(DialogAction which) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(which).performClick();
        // Lets work posted by the button finish before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Brightness, screen timeout, ringer mode, wifi, bluetooth, sync, haptic feedback. */
    private String deviceState() {
        // Each setting reads as -1 if it was never written.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1)
                + "," + Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1)
                + "," + ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()
                + "," + wifi().isWifiEnabled()
                + "," + BluetoothAdapter.getDefaultAdapter().isEnabled()
                + "," + ContentResolver.getMasterSyncAutomatically()
                + "," + Settings.System.getInt(resolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, -1);
    }
}
