/*
 * Shows battery health as good or bad, in green or red, and offers a one-shot boost. The Boost
 * button works in two steps kept in the boosted field. The first press closes background apps
 * through MemoryUtils and turns the button into OK; the second press closes the screen. The
 * separate close label finishes at any time.
 */
package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.MemoryUtils;
import app.promo.PrefsHelper;

/**
 * Charge popup, started by BatteryService while charging: battery health good or bad, and a
 * Boost button that closes background apps and says how many. After the boost the button
 * finishes.
 */
public class ChargeBoostActivity extends BaseActivity {
    /**
     * False until the first Boost press; only the button's listener reads and sets it.
     */
    private boolean boosted;

    /**
     * healthGood is "1" for good health. The two ints (the service passes 1, 1) are not needed
     * by this screen.
     */
    public static void start(Context context, int unusedA, int unusedB, String healthGood) {
        Intent intent = new Intent(context, ChargeBoostActivity.class);
        intent.putExtra("healthGood", healthGood);
        // Needed because the caller is a service, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_charge_boost);
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        // A missing extra gives null, which "1".equals accepts without failing, so it reads as bad
        // health.
        boolean good = "1".equals(getIntent().getStringExtra("healthGood"));
        TextView healthView = (TextView) findViewById(R.id.tv_boost_health);
        healthView.setText(good ? R.string.alert_boost_health_good : R.string.alert_boost_health_bad);
        healthView.setTextColor(ContextCompat.getColor(this, good ? R.color.color_00c752 : R.color.color_fa513f));
        final TextView resultView = (TextView) findViewById(R.id.tv_boost_result);
        final Button actionButton = (Button) findViewById(R.id.bt_boost_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Second press: the apps were already closed, so it only leaves.
                if (boosted) {
                    finish();
                    return;
                }
                // Runs at most once per screen, since boosted then sends later presses to finish.
                int closed = MemoryUtils.killBackgroundApps(ChargeBoostActivity.this);
                resultView.setText(getString(R.string.alert_boost_done, closed));
                actionButton.setText(R.string.alert_ok);
                boosted = true;
            }
        });
        findViewById(R.id.tv_boost_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
