package com.brivanix.kuaiya.battermanager.activity.alert;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.AdHelper;
import app.promo.MemoryUtils;
import app.promo.PrefsHelper;

/**
 * Unlock speed-up popup, started by BatteryService on screen-on: closes background apps as it
 * opens and says how many. "lock_clean_time" keeps the next one 2 hours away. With the
 * "ShowFullAd" extra it asks the ad stand-in for a full-screen ad.
 */
public class UnlockSpeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_unlock_speed);
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        int closed = MemoryUtils.killBackgroundApps(this);
        PrefsHelper.put(this, "lock_clean_time", System.currentTimeMillis());
        ((TextView) findViewById(R.id.tv_unlock_result)).setText(getString(R.string.alert_unlock_done, closed));
        if (getIntent().hasExtra("ShowFullAd")) {
            AdHelper.showFullScreenAd("解锁加速");
        }
        findViewById(R.id.bt_unlock_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
