/*
 * Drives the main screen's back handling and the saver screen's smart-power tab through clicks. It
 * then reads the started intents, dialogs and stored preferences they leave behind. The back test
 * relies on order: the first back press shows the boost recommendation and the second shows the
 * exit confirmation.
 */
package com.brivanix.kuaiya.battermanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.csr.SaverModeActivity;
import com.brivanix.kuaiya.battermanager.activity.csr.SmartPowerActivity;
import com.tools.doc.battery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.promo.PowerPrefs;
import app.promo.PrefsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitAndSmartPowerScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void backOffersBoostFirstThenConfirmsExitAndGoesHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Forced to false so that the first back press is expected to show the boost
        // recommendation rather than the exit prompt.
        PrefsHelper.putBoolean("isClick_boost_again", false);
        main.onBackPressed();
        Dialog recommend = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.main_boost),
                ((Button) recommend.findViewById(R.id.bt_rdl_enable)).getText().toString());
        recommend.findViewById(R.id.bt_rdl_enable).performClick();
        assertEquals(OptimizeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The second back press is expected to bring up the support-library exit confirmation,
        // hence the cast below.
        main.onBackPressed();
        android.support.v7.app.AlertDialog confirm =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive click posted to the main looper before the home intent and
        // the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void antiVirusTileOpensTheStoreSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_am_anti).performClick();
        // Only the data string is compared, a market search URI for "antivirus"; the intent's
        // action is not checked.
        assertEquals("market://search?q=antivirus", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void smartTabOpensSmartPowerWhoseChoicesAreKept() {
        SaverModeActivity saver = Robolectric.buildActivity(SaverModeActivity.class).setup().get();
        ((ViewPager) saver.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager is the smart-power tab; idling lets the page change finish before
        // its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saver.getString(R.string.OFF),
                ((TextView) saver.findViewById(R.id.smart_power_off_text)).getText().toString());
        // On a fresh start the tab is expected to read OFF and show a value containing 20%.
        assertTrue(((TextView) saver.findViewById(R.id.smart_power_value)).getText().toString().contains("20%"));
        saver.findViewById(R.id.smart_power_btn).performClick();
        Intent next = shadowOf(saver).getNextStartedActivity();
        assertEquals(SmartPowerActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so that SmartPowerActivity receives the same extras the
        // tab sent.
        SmartPowerActivity smart = Robolectric.buildActivity(SmartPowerActivity.class, next).setup().get();
        smart.findViewById(R.id.bt_spl_toggle).performClick();
        assertTrue(PowerPrefs.isSmartPowerEnabled(smart));
        smart.findViewById(R.id.power_lower_btn).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item index 3 of the choice list is expected to store mode id -4, close the dialog and
        // label the row Sleep_Mode.
        shadowOf(choice).clickOnItem(3);
        assertEquals(-4, PowerPrefs.getLowerModeId(smart));
        assertFalse(choice.isShowing());
        assertEquals(smart.getString(R.string.Sleep_Mode),
                ((TextView) smart.findViewById(R.id.power_lower_value)).getText().toString());
    }
}
