package com.brivanix.kuaiya.battermanager.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.brivanix.kuaiya.battermanager.fragment.SettingsFragment;
import com.tools.doc.battery.R;

import app.promo.ToolbarUtil;

/**
 * Settings screen: a toolbar with an up arrow and SettingsFragment, a framework PreferenceFragment
 * (hence getFragmentManager, not the support one).
 */
public class MetarialSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metarial_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_screen_toolbar);
        ToolbarUtil.setToolbarTitle(R.string.settings_screen_title, toolbar, this);
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_screen_container, new SettingsFragment())
                    .commit();
        }
    }
}
