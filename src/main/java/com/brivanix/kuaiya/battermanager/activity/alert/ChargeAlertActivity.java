/*
 * Shows the result of a charge session as a one-screen report. BatteryService builds the texts and
 * calls start, which packs them into intent extras. onCreate reads them back by the same keys and
 * fills four labels through format strings. It tints the health label and picks the advice text
 * from the health type; a missing healthType defaults to 1 and so gives the good advice. The only
 * control is an OK button that closes the screen.
 */
package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.PrefsHelper;

/**
 * Charge report popup, started by BatteryService while charging: the charge time range, the time
 * since the last full charge, the percent gained and the battery health in its colour.
 */
public class ChargeAlertActivity extends BaseActivity {

    /**
     * healthColor is a colour resource id; healthType is 2 for a health that needs care
     * (dead, overheat), 1 otherwise.
     */
    public static void start(Context context, String timeRange, String timeSpan, int level,
                             String healthText, int healthColor, int healthType) {
        Intent intent = new Intent(context, ChargeAlertActivity.class);
        intent.putExtra("timeRange", timeRange);
        intent.putExtra("timeSpan", timeSpan);
        intent.putExtra("level", level);
        intent.putExtra("healthText", healthText);
        intent.putExtra("healthColor", healthColor);
        intent.putExtra("healthType", healthType);
        // A non-activity context such as a service can start an activity only in a new task;
        // without this flag startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_charge);
        // Stamps the opening time under the same key that each alert screen here writes when it
        // opens.
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_charge_time_range)).setText(
                getString(R.string.alert_charge_time_range, intent.getStringExtra("timeRange")));
        ((TextView) findViewById(R.id.tv_charge_time_span)).setText(
                getString(R.string.alert_charge_time_span, intent.getStringExtra("timeSpan")));
        ((TextView) findViewById(R.id.tv_charge_level)).setText(
                getString(R.string.alert_charge_level, intent.getIntExtra("level", 0)));
        TextView healthView = (TextView) findViewById(R.id.tv_charge_health);
        healthView.setText(getString(R.string.alert_charge_health, intent.getStringExtra("healthText")));
        // 0 means no colour was passed, and ContextCompat.getColor could not resolve 0 as a
        // resource, so the label then keeps its layout colour.
        int healthColor = intent.getIntExtra("healthColor", 0);
        if (healthColor != 0) {
            healthView.setTextColor(ContextCompat.getColor(this, healthColor));
        }
        ((TextView) findViewById(R.id.tv_charge_advice)).setText(intent.getIntExtra("healthType", 1) == 2
                ? R.string.alert_charge_advice_bad : R.string.alert_charge_advice_good);
        findViewById(R.id.bt_charge_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
