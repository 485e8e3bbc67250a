/*
 * Shows a battery temperature, either passed in or read from the shared battery state. A button
 * closes background apps through MemoryUtils and shows how many were closed.
 */
package com.brivanix.kuaiya.battermanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.MemoryUtils;

/**
 * Shows the temperature text it is given (extra "temperature", else the last battery broadcast's);
 * Cool down closes background apps and says how many.
 */
public class CpuCoolingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooling);
        String temperature = getIntent().getStringExtra("temperature");
        if (temperature == null) {
            // The service's BatteryState.state is used once its scale is above 0, that is, after
            // it has had a battery broadcast. Until then, MainActivity's BatteryState.info stands
            // in.
            BatteryState.Info battery = BatteryState.state.getScale() > 0 ? BatteryState.state : BatteryState.info;
            // The stored temperature is in tenths of a degree, so 312 becomes "31.2℃".
            temperature = (battery.getTemperature() / 10f) + "℃";
        }
        TextView temperatureView = (TextView) findViewById(R.id.cooling_temperature);
        temperatureView.setText(getString(R.string.cooling_temperature, temperature));

        final TextView resultView = (TextView) findViewById(R.id.cooling_result);
        Button coolButton = (Button) findViewById(R.id.cooling_button);
        coolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs the close again and replaces the result text with the new count.
                int closed = MemoryUtils.killBackgroundApps(CpuCoolingActivity.this);
                resultView.setText(getString(R.string.cooling_result, closed));
            }
        });
    }
}
