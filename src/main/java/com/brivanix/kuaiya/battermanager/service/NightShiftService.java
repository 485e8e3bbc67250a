package com.brivanix.kuaiya.battermanager.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brivanix.kuaiya.battermanager.activity.SplashActivity;
import com.tools.doc.battery.R;

/**
 * The quick panel (settings' "QuickPanel" switch): while this service runs, a small bar sits at
 * the bottom of the screen over other apps, and a tap on it opens the app. It needs the overlay
 * permission (Settings.canDrawOverlays) and the overlay window type of API 26; without them no
 * bar is shown. Callers pass "show_shifnight_view" = false, so no night-shift view exists.
 */
public class NightShiftService extends Service {
    private WindowManager windowManager;
    private View panel;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // BatteryService starts this on every battery broadcast: add the bar once only.
        if (panel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(this)) {
            showPanel();
        }
        return START_STICKY;
    }

    private void showPanel() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        panel = LayoutInflater.from(this).inflate(R.layout.night_shift_panel, null);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NightShiftService.this, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager.addView(panel, params);
    }

    @Override
    public void onDestroy() {
        if (panel != null) {
            windowManager.removeView(panel);
            panel = null;
        }
        super.onDestroy();
    }
}
