/*
 * Builds a new custom power-saving mode from the user's choices. onCreate looks up each control
 * once into fields and keeps the brightness label in step with its SeekBar. It fills the standby
 * spinner from BatteryState.standByLabels, loading them first if they are still null. Save reads
 * the fields into an Advance_Mode_data with the next free custom id, advances that id, stores the
 * mode and finishes with the result. A blank name stops the save with a toast and changes nothing.
 */
package com.brivanix.kuaiya.battermanager.activity.csr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.ModePreferences;
import app.promo.ModeStore;

/**
 * Custom-mode editor (SaverModeFragment's add button): the settings of the mode dialog. Save adds
 * the mode to ModeStore and returns RESULT_OK with extra "Mode" and flags 1, which is what
 * SaverModeFragment checks before reloading its list.
 */
public class BT_Advance_Customized_Mode extends BaseActivity {
    /**
     * The controls are read only in saveMode, so onCreate must assign them before the Save button
     * can be pressed.
     */
    private EditText nameEdit;
    private Switch muteSwitch;
    private Switch vibrateSwitch;
    private Switch flightModeSwitch;
    private Switch wifiSwitch;
    private Switch bluetoothSwitch;
    private Switch mobileDataSwitch;
    private Switch syncSwitch;
    private Switch tactileSwitch;
    private SeekBar brightnessBar;
    private Spinner standbySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customized_mode);
        nameEdit = (EditText) findViewById(R.id.editor_name);
        muteSwitch = (Switch) findViewById(R.id.editor_mute);
        vibrateSwitch = (Switch) findViewById(R.id.editor_vibrate);
        flightModeSwitch = (Switch) findViewById(R.id.editor_flight_mode);
        wifiSwitch = (Switch) findViewById(R.id.editor_wifi);
        bluetoothSwitch = (Switch) findViewById(R.id.editor_bluetooth);
        mobileDataSwitch = (Switch) findViewById(R.id.editor_mobile_data);
        syncSwitch = (Switch) findViewById(R.id.editor_sync);
        tactileSwitch = (Switch) findViewById(R.id.editor_tactile);

        final TextView brightnessView = (TextView) findViewById(R.id.editor_brightness);
        brightnessBar = (SeekBar) findViewById(R.id.editor_brightness_bar);
        // Sets the label from the starting progress, since the listener fires only on later
        // changes.
        brightnessView.setText(getString(R.string.editor_brightness, brightnessBar.getProgress()));
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for drags and for progress set in code alike, so the label always shows the
                // current value.
                brightnessView.setText(getString(R.string.editor_brightness, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // MainActivity loads the labels; init again only if this screen came first.
        if (BatteryState.standByLabels == null) {
            BatteryState.init(getApplicationContext());
        }
        standbySpinner = (Spinner) findViewById(R.id.editor_standby_spinner);
        // The spinner positions are the indices later saved as standbytime, so the order of the
        // label list defines what each saved index means.
        ArrayAdapter<String> standbyAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, BatteryState.standByLabels);
        standbyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        standbySpinner.setAdapter(standbyAdapter);

        Button saveButton = (Button) findViewById(R.id.editor_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMode();
            }
        });
    }

    private void saveMode() {
        // Trimmed, so a name of only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, R.string.editor_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Read before it is advanced below; this value becomes the new mode's id.
        int id = ModePreferences.getCustomModeId(this);
        Advance_Mode_data mode = new Advance_Mode_data();
        mode.setId(id);
        mode.setName(name);
        mode.setMute(muteSwitch.isChecked());
        mode.setVibrate(vibrateSwitch.isChecked());
        mode.setFlight_mode(flightModeSwitch.isChecked());
        mode.setWifi(wifiSwitch.isChecked());
        mode.setBluetooth(bluetoothSwitch.isChecked());
        mode.setMobiledata(mobileDataSwitch.isChecked());
        mode.setSynch(syncSwitch.isChecked());
        // Always a non-null Boolean here, so a mode made in this editor always sets haptic
        // feedback one way or the other.
        mode.setTactile(Boolean.valueOf(tactileSwitch.isChecked()));
        mode.setBrightness(brightnessBar.getProgress());
        // getSelectedItemPosition gives -1 when nothing is selected, as with an empty label list;
        // max turns that into index 0.
        mode.setStandbytime(Math.max(0, standbySpinner.getSelectedItemPosition()));
        // The next custom mode takes the next id; ModeAdapter refuses to delete the mode whose id
        // equals getCustomModeId, so advancing it also makes this one deletable.
        ModePreferences.setCustomModeId(this, id + 1);
        ModeStore.getInstance(this).addMode(mode);
        // SaverModeFragment reads the flags field as a status value (1 = saved).
        setResult(RESULT_OK, new Intent().putExtra("Mode", "Advance_Customized_Mode").setFlags(1));
        // finish follows setResult, so the caller receives RESULT_OK and the extras; leaving with
        // back instead gives RESULT_CANCELED.
        finish();
    }
}
