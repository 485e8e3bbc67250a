package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.MainActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.MemoryUtils;
import app.promo.PrefsHelper;

/**
 * Memory popup, started by BatteryService over the memory threshold: the share of RAM in use;
 * Boost opens MainActivity with "isOptimize", which presses its optimize button.
 */
public class MemoryAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_memory);
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        ((TextView) findViewById(R.id.tv_memory_value)).setText(
                getString(R.string.alert_memory_value, MemoryUtils.getMemoryPercent(this)));
        findViewById(R.id.bt_memory_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP: a main screen already in the task is made afresh with this intent,
                // since MainActivity reads its extras from getIntent() only.
                startActivity(new Intent(MemoryAlertActivity.this, MainActivity.class)
                        .putExtra("isOptimize", true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        findViewById(R.id.tv_memory_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
