/*
 * Shows whether smart power is enabled and at what battery percentage it switches to which mode,
 * with a button that opens SmartPowerActivity and a banner ad. onCreateView loads ad slot 0,
 * inflates the layout, caches the two text views, wires the button and shows the banner. onResume
 * reads PowerPrefs and ModeStore again on every resume, so changes made in SmartPowerActivity
 * appear when the user comes back.
 */
package com.brivanix.kuaiya.battermanager.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.battermanager.activity.csr.SmartPowerActivity;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.tools.doc.battery.R;

import app.promo.AdHelper;
import app.promo.ModeStore;
import app.promo.PowerPrefs;

public class SmartModeFragment extends Fragment {


    /**
     * Assigned in onCreateView and read in onResume, which the fragment lifecycle calls
     * afterwards.
     */
    View rootView;
    TextView offTextView;
    TextView powerValueView;

    public static SmartModeFragment newInstance() {
        return new SmartModeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requests ad slot 0 before the layout exists; loadAd shows a banner for the same slot
        // index.
        AdHelper.loadAdSlot(MainApplication.instance, 0);
        rootView = inflater.inflate(R.layout.smart_mode_fragment, container, false);
        offTextView = (TextView) rootView.findViewById(R.id.smart_power_off_text);
        powerValueView = (TextView) rootView.findViewById(R.id.smart_power_value);
        rootView.findViewById(R.id.smart_power_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SmartPowerActivity.class);
                // No onActivityResult is defined here; the refresh in onResume covers the return
                // from the activity.
                startActivityForResult(intent, 100);
            }
        });
        loadAd();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        offTextView.setText(PowerPrefs.isSmartPowerEnabled(getActivity()) ? R.string.ON : R.string.OFF);
        // A stored percent of 30 gives "30%".
        String smartValue = PowerPrefs.getPowerPercent(getActivity()) + "%";
        int lowerModeId = PowerPrefs.getLowerModeId(getActivity());
        // The single placeholder receives the percent and the mode name joined by a dash, e.g.
        // "30%-" followed by the name. getMode must return a mode for the stored id.
        String str = String.format(getString(R.string.lower_than_message), smartValue + "-" + ModeStore.getInstance(getActivity()).getMode(lowerModeId).getName());
        SpannableString spannableString = new SpannableString(str);
        // First colors the whole text with a semi-transparent black. The span added next on the
        // percentage range is applied later and wins there.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#87000000")), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the first occurrence of the percent text. If "30%" starts at index k, the span
        // covers k up to k+3.
        spannableString.setSpan(new ForegroundColorSpan(0xFF07B999), str.indexOf(smartValue), str.indexOf(smartValue) + smartValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        powerValueView.setText(spannableString);
    }

    /**
     * Any exception from the ad code is caught and ignored, so onCreateView still returns its
     * view.
     */
    public void loadAd() {
        try {
            FrameLayout placement = (FrameLayout) rootView.findViewById(R.id.fl_adView_smart_mode);
            AdHelper.showBannerAdWithTag(placement, 0, "BatteryCenter第二个条目");
        } catch (Exception ex) {
        }
    }
}
