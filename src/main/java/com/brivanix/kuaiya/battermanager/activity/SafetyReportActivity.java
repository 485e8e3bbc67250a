package com.brivanix.kuaiya.battermanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.MemoryUtils;
import app.promo.PrefsHelper;

/**
 * The service's daily report: level, temperature, today's charge count and memory use. Opening it
 * stamps "weather_24h" (report shown in the last 24 h) and "pop_show_last_time" (the popups'
 * 30-minute gate).
 */
public class SafetyReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safety_report);
        long now = System.currentTimeMillis();
        PrefsHelper.put(this, "weather_24h", now);
        PrefsHelper.put(this, "pop_show_last_time", now);

        // The service fills BatteryState.state; info is MainActivity's, used when the service has
        // not had a broadcast yet.
        BatteryState.Info battery = BatteryState.state.getScale() > 0 ? BatteryState.state : BatteryState.info;
        int percent = battery.getScale() > 0 ? battery.getLevel() * 100 / battery.getScale() : battery.getLevel();
        ((TextView) findViewById(R.id.report_level)).setText(getString(R.string.report_level, percent));
        ((TextView) findViewById(R.id.report_temperature)).setText(getString(R.string.report_temperature, battery.getTemperature() / 10f));
        ((TextView) findViewById(R.id.report_charge_count)).setText(getString(R.string.report_charge_count,
                PrefsHelper.getInt(this, "ToDay_Charging_time", 0)));
        ((TextView) findViewById(R.id.report_memory)).setText(getString(R.string.report_memory,
                MemoryUtils.getMemoryPercent(this)));

        Button okButton = (Button) findViewById(R.id.report_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
