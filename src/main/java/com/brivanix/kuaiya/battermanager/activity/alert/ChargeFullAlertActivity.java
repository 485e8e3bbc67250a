/*
 * Tells the user the battery is full: start opens it in a new task from a non-activity context,
 * onCreate stamps the popup time, and the OK button closes it.
 */
package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.PrefsHelper;

/**
 * Full-charge popup, started by BatteryService when the level reaches 100 while charging.
 */
public class ChargeFullAlertActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ChargeFullAlertActivity.class);
        // Required when the context is a service, as with BatteryService.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_charge_full);
        // Same key that each alert screen here writes when it opens.
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        findViewById(R.id.bt_full_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
