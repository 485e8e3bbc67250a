/*
 * Shows the battery details held in BatteryState.info: level as a percent, temperature, voltage,
 * health, status and plug type. Health, status and plug type are each turned from a BatteryManager
 * code into a string resource by a switch, which falls back to an unknown text for any code it
 * does not list. Only info is read, not the service's BatteryState.state.
 */
package com.brivanix.kuaiya.battermanager.activity;

import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.tools.doc.battery.R;

import app.promo.BatteryState;

/**
 * Battery center: the details of the last battery broadcast that MainActivity kept in
 * BatteryState.info.
 */
public class TVCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvc);
        BatteryState.Info info = BatteryState.info;
        // Integer percent: level 45 with scale 50 gives 90, and a scale of 0 or less shows the raw
        // level. The temperature below is divided by 10, so 312 shows as 31.2, while the voltage
        // is shown as stored.
        int percent = info.getScale() > 0 ? info.getLevel() * 100 / info.getScale() : info.getLevel();
        // A null technology shows the unknown text instead.
        String technology = info.getTechnology() == null ? getString(R.string.tvc_unknown) : info.getTechnology();
        ((TextView) findViewById(R.id.tvc_level)).setText(getString(R.string.tvc_level, percent));
        ((TextView) findViewById(R.id.tvc_temperature)).setText(getString(R.string.tvc_temperature, info.getTemperature() / 10f));
        ((TextView) findViewById(R.id.tvc_voltage)).setText(getString(R.string.tvc_voltage, info.getVoltage()));
        ((TextView) findViewById(R.id.tvc_health)).setText(getString(R.string.tvc_health, getString(healthText(info.getHealth()))));
        ((TextView) findViewById(R.id.tvc_technology)).setText(getString(R.string.tvc_technology, technology));
        ((TextView) findViewById(R.id.tvc_status)).setText(getString(R.string.tvc_status, getString(statusText(info.getStatus()))));
        ((TextView) findViewById(R.id.tvc_plug)).setText(getString(R.string.tvc_plug, getString(plugText(info.getPlugged()))));

        Button okButton = (Button) findViewById(R.id.tvc_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any health code not listed, including BatteryManager.BATTERY_HEALTH_UNKNOWN, maps to the
     * unknown text.
     */
    private static int healthText(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return R.string.tvc_health_good;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return R.string.tvc_health_overheat;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return R.string.tvc_health_dead;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return R.string.tvc_health_over_voltage;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return R.string.tvc_health_failure;
            case BatteryManager.BATTERY_HEALTH_COLD:
                return R.string.tvc_health_cold;
            default:
                return R.string.tvc_unknown;
        }
    }

    /**
     * BATTERY_STATUS_UNKNOWN, like any other unlisted code, gives the unknown text.
     */
    private static int statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return R.string.tvc_status_charging;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return R.string.tvc_status_discharging;
            case BatteryManager.BATTERY_STATUS_FULL:
                return R.string.tvc_status_full;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return R.string.tvc_status_not_charging;
            default:
                return R.string.tvc_unknown;
        }
    }

    private static int plugText(int plugged) {
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                return R.string.tvc_plug_ac;
            case BatteryManager.BATTERY_PLUGGED_USB:
                return R.string.tvc_plug_usb;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                return R.string.tvc_plug_wireless;
            // 0 means no power source is plugged in; any value outside these cases gives the
            // unknown text.
            case 0:
                return R.string.tvc_plug_none;
            default:
                return R.string.tvc_unknown;
        }
    }
}
