/*
 * Shows the stored battery modes in a vertical list and lets the user add a custom mode.
 * onCreateView inflates the layout, loads the modes from ModeStore into a ModeAdapter, counts the
 * opening when a network is connected, and wires the floating button to start the customization
 * activity for a result. onActivityResult reloads the modes into the same adapter when that
 * activity returns OK with a matching "Mode" extra and a flags value of 1. The list and adapter
 * fields are shared by both callbacks, so a result is only handled correctly after onCreateView
 * has run.
 */
package com.brivanix.kuaiya.battermanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.kuaiya.battermanager.activity.csr.BT_Advance_Customized_Mode;
import com.brivanix.kuaiya.battermanager.adapter.ModeAdapter;
import com.brivanix.kuaiya.battermanager.bean.data.Advance_Mode_data;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.tools.doc.battery.R;

import app.promo.BatteryState;
import app.promo.Analytics;
import app.promo.ModeStore;

import java.util.ArrayList;

public class SaverModeFragment extends Fragment {

    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.fl_adView_nomal_10)
    FrameLayout flAdViewNomal10;
    @Bind(R.id.ll_bat_mode_list)
    RelativeLayout llBatModeList;
    private View rootView = null;
    private RecyclerView modeRecyclerView = null;
    /**
     * Filled in onCreateView and replaced in onActivityResult; the adapter is built once and only
     * has its data swapped.
     */
    private ArrayList<Advance_Mode_data> modeList = null;
    private ModeAdapter modeAdapter = null;
    private ConnectivityManager connectivityManager;

    /**
     * Takes no arguments, so no argument Bundle is attached to the fragment.
     */
    public static SaverModeFragment newInstance() {
        return new SaverModeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logged on every view creation, so the event fires again each time the view is rebuilt.
        Analytics.get(MainApplication.getContext()).sendEvent("Fragment_智能模式", "页面开启");
        rootView = inflater.inflate(R.layout.btry_mode_list, container, false);
        modeRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager modeLinearLayoutManager = new LinearLayoutManager(getActivity());
        modeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so
        // item changes do not force the list itself to be measured again.
        modeRecyclerView.setHasFixedSize(true);
        modeRecyclerView.setLayoutManager(modeLinearLayoutManager);
        // The modes are read once per view creation; later changes reach the list only through
        // onActivityResult.
        modeList = ModeStore.getInstance(getActivity()).getModes();
        modeAdapter = new ModeAdapter(getActivity(), modeList);
        modeRecyclerView.setAdapter(modeAdapter);
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so it is checked
        // first. The counter rises only when that network is both available and connected. Each of
        // the three calls asks the system again.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // counts openings of this page while a network is connected
            BatteryState.connectedOpenCount++;
        }
        FloatingActionButton addModeButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        addModeButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.color_main_red)));
        addModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义模式
                Analytics.trackEvent("mode页面", "点击添加自定义按钮");
                Intent i = new Intent(getActivity(), BT_Advance_Customized_Mode.class);
                // The "Mode" extra names the request, and onActivityResult matches on it instead
                // of on the request code.
                i.putExtra("Mode", "Advance_Customized_Mode");
                startActivityForResult(i, 0);
            }
        });
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Expects a non-null result Intent carrying a "Mode" extra whenever the result is OK.
            String tag = data.getStringExtra("Mode");
            // The Intent's flags field carries a result value here, and only a value of 1 triggers
            // a reload.
            int id = data.getFlags();
            if (tag.equalsIgnoreCase("Advance_Customized_Mode")) {
                if (id == 1) {
                    modeList = ModeStore.getInstance(getActivity()).getModes();
                    // Gives the fresh list to the existing adapter instead of creating a new
                    // adapter.
                    modeAdapter.setModes(modeList);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings for this fragment once its view is gone.
        ButterKnife.unbind(this);
    }

}
