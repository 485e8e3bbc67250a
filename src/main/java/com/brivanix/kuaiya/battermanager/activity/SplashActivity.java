package com.brivanix.kuaiya.battermanager.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brivanix.kuaiya.battermanager.MainActivity;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

/**
 * Launcher and target of the notifications' tap: hands its extras (isBrocast, temperature) on to
 * MainActivity and finishes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}
