/*
 * Drives two groups of screens through Robolectric: the settings screen reached from the main
 * menu, and the saver-mode list with its mode editor. Each test builds activities, clicks real
 * views or preferences, then checks what the clicks leave behind: started intents, persisted
 * switch states, pinned shortcuts, dialogs and system settings. The settings helper builds a fresh
 * settings activity from one captured intent, so a second call shows only persisted state. The row
 * and press helpers idle the main looper, so posted layout and callback work has finished before
 * anything is asserted.
 */
package com.brivanix.kuaiya.battermanager;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivanix.kuaiya.battermanager.activity.MetarialSettingActivity;
import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.brivanix.kuaiya.battermanager.activity.csr.BT_Advance_Customized_Mode;
import com.brivanix.kuaiya.battermanager.activity.csr.SaverModeActivity;
import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.brivanix.kuaiya.battermanager.fragment.SaverModeFragment;
import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.promo.BatteryState;
import app.promo.ModePreferences;
import app.promo.ModeStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Eight keys, each clicked once below; afterwards only switch_quick_panel is expected checked,
     * so the test relies on the quick panel starting unchecked and the other seven starting
     * checked.
     */
    private static final String[] SWITCHES = {"switch_notification", "switch_noti_optimization_reminder",
            "switch_appinstall", "switch_app_uninstall", "switch_noti_low_power", "switch_safe_report",
            "switch_temperature_alarm", "switch_quick_panel"};

    @Before
    public void setUp() {
        // Every test starts from TestSupport.reset; the expected switch states and the mode count
        // read below assume that shared starting point.
        TestSupport.reset();
    }

    @Test
    public void settingsMenuOpensSwitchesThatPersistShortcutFeedbackAndVersion() {
        // The settings screen is reached the way a user would reach it, through the main_setting
        // item of the action menu view, rather than by starting the settings activity directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ActionMenuView) main.findViewById(R.id.action_menu_view)).getMenu()
                .performIdentifierAction(R.id.main_setting, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MetarialSettingActivity.class.getName(), open.getComponent().getClassName());

        // Each call builds a new activity from the same intent, so reopened can only see switch
        // values that were persisted, not the first fragment's in-memory state.
        SettingsFragment settings = settings(open);
        for (String key : SWITCHES) {
            click(settings, key);
        }
        SettingsFragment reopened = settings(open);
        for (String key : SWITCHES) {
            // The key doubles as the failure message; the expected value is true only for
            // switch_quick_panel.
            assertEquals(key, key.equals("switch_quick_panel"),
                    ((TwoStatePreference) reopened.findPreference(key)).isChecked());
        }

        // The shortcut must be pinned exactly once and its intent must target SplashActivity.
        click(reopened, "create_shortcut");
        List<ShortcutInfo> pinned = reopened.getActivity().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(SplashActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        // Feedback is expected to start an ACTION_SENDTO intent whose data uses the mailto scheme.
        click(reopened, "feedback");
        Intent mail = shadowOf(reopened.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("1.0.0", reopened.findPreference("version").getSummary());
    }

    @Test
    public void addButtonOpensEditorWhoseModeIsListedAppliedAndDeleted() throws Exception {
        SaverModeActivity saver = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        SaverModeFragment fragment = (SaverModeFragment) saver.getSupportFragmentManager().getFragments().get(0);
        fragment.getView().findViewById(R.id.fab).performClick();
        // The add button starts the editor for a result; the same intent is reused both to build
        // the editor and to hand its result back to SaverModeActivity.
        ShadowActivity.IntentForResult open = shadowOf(saver).getNextStartedActivityForResult();
        BT_Advance_Customized_Mode editor =
                Robolectric.buildActivity(BT_Advance_Customized_Mode.class, open.intent).setup().get();
        // Saving with an empty name must show the editor_name_empty toast and leave the editor
        // open.
        editor.findViewById(R.id.editor_button).performClick();
        assertEquals(editor.getString(R.string.editor_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.editor_name)).setText("Night");
        ((Switch) editor.findViewById(R.id.editor_wifi)).setChecked(true);
        ((SeekBar) editor.findViewById(R.id.editor_brightness_bar)).setProgress(40);
        ((Spinner) editor.findViewById(R.id.editor_standby_spinner)).setSelection(2);
        // Only wifi, brightness and standby are set; bluetooth is left untouched and is later
        // expected to read OFF.
        editor.findViewById(R.id.editor_button).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not carry results between separately built activities, so the editor's
        // result code and intent are passed back by hand.
        shadowOf(saver).receiveResult(open.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
        int count = list.getAdapter().getItemCount();
        // The new mode is expected as the last row of the list.
        View row = row(list, count - 1);
        assertEquals("Night", ((TextView) row.findViewById(R.id.txtsavingmode)).getText().toString());
        row.findViewById(R.id.llSuper_Power_Saving_Mode).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The summary dialog is expected to show wifi ON, bluetooth OFF, brightness 40% and the
        // standby label at index 2.
        assertEquals(saver.getString(R.string.ON), text(dialog, R.id.wifi_off));
        assertEquals(saver.getString(R.string.OFF), text(dialog, R.id.bluetooth_off));
        assertEquals("40%", text(dialog, R.id.screenbrightness_value));
        assertEquals(BatteryState.standByLabels[2], text(dialog, R.id.stand_by_time_toggle));
        // Confirming applies the mode: 40% brightness becomes 102 on the 0–255 system scale (255 ×
        // 40 / 100 = 102), standby choice 2 becomes a 60000 ms screen-off timeout, and the
        // selected mode id is stored as 1.
        press(dialog);
        assertEquals(1, ModePreferences.getSelectedModeId(saver));
        assertEquals(60000, Settings.System.getInt(saver.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(102, Settings.System.getInt(saver.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // A long click asks for deletion; confirming it must drop one row and also remove Night
        // from ModeStore, not only from the adapter.
        row.findViewById(R.id.llSuper_Power_Saving_Mode).performLongClick();
        press((MaterialDialog) ShadowDialog.getLatestDialog());
        assertEquals(count - 1, list.getAdapter().getItemCount());
        for (Advance_Mode_data mode : ModeStore.getInstance(saver).getModes()) {
            assertFalse(mode.getName().equals("Night"));
        }
    }

    private static SettingsFragment settings(Intent open) {
        MetarialSettingActivity activity = Robolectric.buildActivity(MetarialSettingActivity.class, open).setup().get();
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_screen_container);
    }

    /**
     * Preference.performClick toggles a TwoStatePreference and runs its listeners, as a tap on the
     * row would.
     */
    private static void click(SettingsFragment settings, String key) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
    }

    /**
     * Scrolling alone does not lay out rows; idling the main looper lets the RecyclerView bind the
     * target position, so findViewHolderForAdapterPosition returns a holder instead of null.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(MaterialDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets any work the dialog callback posts to the main thread finish
     * before the caller asserts.
     */
    private static void press(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
