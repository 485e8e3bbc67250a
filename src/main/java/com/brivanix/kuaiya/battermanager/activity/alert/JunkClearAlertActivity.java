/*
 * Reports how much this app's own cache directories hold and leads to the cleaner. onCreate adds
 * the internal and external cache sizes and formats the sum with Formatter into a readable size.
 * It wires Clean to open JunkCleanActivity and close this popup, and the close label to just close
 * it.
 */
package com.brivanix.kuaiya.battermanager.activity.alert;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.JunkCleanActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.PrefsHelper;

/**
 * Junk popup, started by BatteryService: the size of this app's cache dirs (internal and
 * external); Clean opens JunkCleanActivity.
 */
public class JunkClearAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_junk);
        PrefsHelper.put(this, "pop_show_last_time", System.currentTimeMillis());
        // Measured once, when the screen opens; the shown size does not update while the popup
        // stays open.
        long junk = JunkCleanActivity.sizeOf(getCacheDir()) + JunkCleanActivity.sizeOf(getExternalCacheDir());
        ((TextView) findViewById(R.id.tv_junk_size)).setText(
                getString(R.string.alert_junk_size, Formatter.formatFileSize(this, junk)));
        findViewById(R.id.bt_junk_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(JunkClearAlertActivity.this, JunkCleanActivity.class));
                // Finished after starting the cleaner so that back from it does not return to this
                // popup.
                finish();
            }
        });
        findViewById(R.id.tv_junk_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
