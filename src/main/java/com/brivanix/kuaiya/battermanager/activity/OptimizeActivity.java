package com.brivanix.kuaiya.battermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.MainActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.MemoryUtils;
import app.promo.PrefsHelper;

/**
 * Shows the remaining battery time (extras h and m, else computed as MainActivity does: 40 hours
 * for a full battery). Optimize closes background apps, marks the scan time that turns the main
 * screen green, and goes back to MainActivity, which then opens the cooler.
 */
public class OptimizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        int hours = getIntent().getIntExtra("h", -1);
        int minutes = getIntent().getIntExtra("m", -1);
        if (hours < 0 || minutes < 0) {
            int scale = BatteryState.info.getScale();
            int percent = scale > 0 ? BatteryState.info.getLevel() * 100 / scale : BatteryState.info.getLevel();
            int totalSeconds = 40 * 60 * 60 * percent / 99;
            hours = totalSeconds / 3600;
            minutes = totalSeconds % 3600 / 60;
        }
        TextView timeView = (TextView) findViewById(R.id.optimize_time);
        timeView.setText(getString(R.string.optimize_time, hours, minutes));

        Button optimizeButton = (Button) findViewById(R.id.optimize_button);
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemoryUtils.killBackgroundApps(OptimizeActivity.this);
                PrefsHelper.putLong(OptimizeActivity.this, "op_scanTime", System.currentTimeMillis());
                PrefsHelper.putBoolean("isClick_boost", true);
                // CLEAR_TOP without SINGLE_TOP: MainActivity is made anew with this intent, since
                // it reads its extras from getIntent() in onResume and has no onNewIntent.
                Intent intent = new Intent(OptimizeActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isCleanToCool", true);
                startActivity(intent);
                finish();
            }
        });
    }
}
