/*
 * Settings screen for smart power: it stores an on/off flag, a battery-percent threshold, and two
 * mode ids, one labelled for below the threshold and one for above it, all in PowerPrefs. onCreate
 * reads these values to fill the labels, the seek bar and the toggle, then wires up the controls.
 * Dragging the seek bar writes a new threshold and rebuilds the three labels. The two mode buttons
 * open a single-choice dialog over the modes in ModeStore, and the toggle flips the stored flag
 * and restyles itself.
 */
package com.brivanix.kuaiya.battermanager.activity.csr;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.common.design.MaterialDialog;
import com.tools.doc.battery.R;

import app.promo.Analytics;
import app.promo.ModeStore;
import app.promo.PowerPrefs;
import app.promo.StatusBarUtil;

import java.util.ArrayList;

public class SmartPowerActivity extends BaseActivity implements View.OnClickListener{
    private Button toggleButton;
    TextView valueText;
    AppCompatSeekBar seekBar;
    TextView higherTitle;
    TextView lowerTitle;
    TextView lowerValue;
    TextView higherValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_power_layout);
        StatusBarUtil.setStatusBarBackground(this, R.drawable.bg_main_layer_blue);
        // The toggle and both mode buttons share this activity's onClick, which tells them apart
        // by view id.
        toggleButton = (Button) findViewById(R.id.bt_spl_toggle);
        toggleButton.setOnClickListener(this);
        findViewById(R.id.power_lower_btn).setOnClickListener(this);
        findViewById(R.id.power_higher_btn).setOnClickListener(this);
        lowerTitle = (TextView) findViewById(R.id.power_lower_title);
        higherTitle = (TextView) findViewById(R.id.power_higher_title);
        lowerValue = (TextView) findViewById(R.id.power_lower_value);
        higherValue = (TextView) findViewById(R.id.power_higher_value);

        // These stored ids are shown by name here, and the same ids later pick the checked row in
        // the choice dialog.
        int lowerModeId = PowerPrefs.getLowerModeId(this);
        int higherModeId = PowerPrefs.getHigherModeId(this);

        lowerValue.setText(ModeStore.getInstance(this).getMode(lowerModeId).getName());
        higherValue.setText(ModeStore.getInstance(this).getMode(higherModeId).getName());
        valueText = (TextView) findViewById(R.id.value_text);
        boolean isSmartPowerEnabled = PowerPrefs.isSmartPowerEnabled(this);
        // updateToggle takes whether to show the enable text, so the stored flag is inverted: when
        // smart power is off, the button offers to enable it.
        updateToggle(!isSmartPowerEnabled);
        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbarView);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up just finishes the activity; every change is already written to PowerPrefs as it is
        // made.
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekbar);
        // Seek bar progress 0..100 maps to a threshold of 10..50 percent
        float percent = PowerPrefs.getPowerPercent(this);
        // For a stored 30, (30 - 10) / 40 * 100 gives progress 50, and the cast drops any
        // fraction.
        int progress = (int)((percent - 10) / 40 * 100f);
        seekBar.setProgress(progress);
        String percentText = PowerPrefs.getPowerPercent(this)+"%";
        lowerTitle.setText(String.format(getString(R.string.power_lower_then_title), percentText));
        higherTitle.setText(String.format(getString(R.string.power_higher_then_title), percentText));
        String valueTxt = String.format(getString(R.string.lower_power_setting), percentText);
        SpannableString spannableString = new SpannableString(valueTxt);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#87000000")), 0, valueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first span colors the whole text and this one recolors only the last
        // percentText.length() characters, which hold the percent only when the formatted string
        // ends with it.
        spannableString.setSpan(new ForegroundColorSpan(0xFF07B999), valueTxt.length() - percentText.length(), valueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        valueText.setText(spannableString);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only changes made by the user are stored, so setting the progress from code
                // leaves the preference alone.
                if(fromUser){
                    // The inverse of the mapping in onCreate, truncated to an int: progress 50
                    // gives 50 / 100 * 40 + 10 = 30, and progress 1 gives 10.4, stored as 10.
                    PowerPrefs.setPowerPercent(SmartPowerActivity.this, (int) (progress * 1.0f / 100 * 40 + 10));
                    String percent = ((int) (progress * 1.0f / 100 * 40 + 10))+"%";
                    lowerTitle.setText(String.format(getString(R.string.power_lower_then_title), percent));
                    higherTitle.setText(String.format(getString(R.string.power_higher_then_title), percent));
                    // The same label rebuild as in onCreate, using the new percent.
                    String valueTxt = String.format(getString(R.string.lower_power_setting), percent);
                    SpannableString spannableString = new SpannableString(valueTxt);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#87000000")), 0, valueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(0xFF07B999), valueTxt.length() - percent.length(), valueTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    valueText.setText(spannableString);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * true shows the red enable button and false the gray disabled one; callers pass the inverse
     * of the current enabled state.
     */
    private void updateToggle(boolean isShowEnableText) {
        if(isShowEnableText){
            toggleButton.setBackground(getResources().getDrawable(R.drawable.shape_cir5_red));
            toggleButton.setText(R.string.enable_btn_text);
        }else{
            toggleButton.setBackground(getResources().getDrawable(R.drawable.shape_cir5_gray));
            toggleButton.setText(R.string.disabled);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.power_lower_btn:
                showModeChoiceDialog(true);
                Analytics.logEvent("smartpower页面", "点击power_lower_btn按钮");
                break;
            case R.id.power_higher_btn:
                showModeChoiceDialog(false);
                Analytics.logEvent("smartpower页面", "点击power_higher_btn按钮");
                break;
            case R.id.bt_spl_toggle:
                // Reads the old flag, stores its inverse, then passes the old value to
                // updateToggle, so turning smart power off (old true) brings back the enable text.
                boolean enabled = PowerPrefs.isSmartPowerEnabled(this);
                PowerPrefs.setSmartPowerEnabled(this, !enabled);
                updateToggle(enabled);
                Analytics.logEvent("smartpower页面", "点击开关按钮:" + !enabled);
                break;
        }
    }

    /**
     * isLower picks which stored id is preselected and which id and label the chosen row updates;
     * modeNames follows the order of modes, so the dialog's which index selects from modes
     * directly.
     */
    private void showModeChoiceDialog(final boolean isLower) {
        final ArrayList<Advance_Mode_data> modes = ModeStore.getInstance(this).getModes();
        SpannableString[] modeNames = new SpannableString[modes.size()];
        for(int i = 0; i<  modes.size(); i++){
            modeNames[i] = new SpannableString(modes.get(i).getName());
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(this, R.style.style1);
            modeNames[i].setSpan(textAppearanceSpan, 0, modeNames[i].length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // If the stored id matches no mode, the first row stays checked.
        int checkPosition = 0;
        if(isLower){
            int lowerModeId = PowerPrefs.getLowerModeId(this);
            for(int i = 0; i < modes.size(); i++){
                if(lowerModeId == modes.get(i).getId()){
                    checkPosition = i;
                    break;
                }
            }
        }else{
            int higherModeId = PowerPrefs.getHigherModeId(this);
            for(int i = 0; i < modes.size(); i++){
                if(higherModeId == modes.get(i).getId()){
                    checkPosition = i;
                    break;
                }
            }
        }
        new MaterialDialog.Builder(this).
                setTitle(getResources().getString(R.string.mode_choice_dialog_title))
                .setSingleChoiceItems(modeNames, checkPosition, new MaterialDialog.OnClickListener() {
                    @Override
                    public boolean onClick(DialogInterface dialog, int which) {
                        // The dialog closes on the first tap, and the choice is saved at once with
                        // no confirm step.
                        dialog.dismiss();
                        if(isLower){
                            PowerPrefs.setLowerModeId(SmartPowerActivity.this, modes.get(which).getId());
                            lowerValue.setText(modes.get(which).getName());
                        }else{
                            PowerPrefs.setHigherModeId(SmartPowerActivity.this, modes.get(which).getId());
                            higherValue.setText(modes.get(which).getName());
                        }
                        return true;
                    }
                })
                .show();
    }
}
