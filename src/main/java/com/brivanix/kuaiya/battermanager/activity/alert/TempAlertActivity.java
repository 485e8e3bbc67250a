/*
 * Warns about battery heat and leads to the cooling screen. onCreate converts the temperature from
 * BatteryState.state once and shows it. It keeps that same string for the Cool down button, so
 * both screens show one value.
 */
package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.CpuCoolingActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.PrefsHelper;

/**
 * Overheat popup, started by BatteryService: the battery temperature from BatteryState.state;
 * Cool down opens CpuCoolingActivity with the same text as its "temperature" extra.
 */
public class TempAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_temp);
        // Same popup time stamp that the other alert screens write.
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        // The state holds tenths of a degree: 415 shows as 41.5℃.
        final String temperature = String.format("%.1f℃", BatteryState.state.getTemperature() / 10.0F);
        ((TextView) findViewById(R.id.tv_temp_value)).setText(getString(R.string.alert_temp_value, temperature));
        findViewById(R.id.bt_temp_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the formatted text, not a number; String.format follows the default
                // locale, so some locales give 41,5℃ rather than 41.5℃.
                startActivity(new Intent(TempAlertActivity.this, CpuCoolingActivity.class)
                        .putExtra("temperature", temperature));
                // Closes the popup so that back from cooling does not return to it.
                finish();
            }
        });
        findViewById(R.id.tv_temp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
