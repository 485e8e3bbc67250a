/*
 * Acts as a pass-through screen. On creation it shows its layout, registers itself with
 * ActivityRegistry and logs an analytics event. It then launches OptimizeActivity with the boolean
 * extra "isOptimizeq" set to true and finishes itself.
 */
package com.brivanix.kuaiya.battermanager.activity.gotoactivity;

import android.content.Intent;
import android.os.Bundle;

import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.ActivityRegistry;
import app.promo.Analytics;

public class GotoOptimizeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goto_optimize);
        ActivityRegistry.register(this);
        Analytics.logEvent("电池少于30被点击");
        startActivity(new Intent(this, OptimizeActivity.class).putExtra("isOptimizeq",true));
        finish();
    }
}
