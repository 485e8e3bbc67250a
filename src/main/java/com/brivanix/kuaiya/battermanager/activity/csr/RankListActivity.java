/*
 * Shows apps ranked by battery use, leaving out this app and, optionally, system apps. onCreate
 * sets up the toolbar, the list and a progress dialog, reads an optional percent from the
 * launching intent, and then calls loadRanking. If OverHeatUtils already holds a list, loadRanking
 * filters it and builds the adapter at once. Otherwise it gathers stats on a worker thread and
 * builds the adapter on the UI thread. onResume only refreshes whichever adapter exists.
 */
package com.brivanix.kuaiya.battermanager.activity.csr;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.kuaiya.battermanager.adapter.RankAadapter;
import com.brivanix.kuaiya.battermanager.bean.data.BatteryInfo;
import com.brivanix.kuaiya.battermanager.bean.data.BatterySipper;
import com.brivanix.kuaiya.battermanager.bean.data.OverHeatUtils;
import com.brivanix.kuaiya.battermanager.bean.data.Utils;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.tools.doc.battery.R;

import app.promo.AdManager;
import app.promo.StatusBarUtil;

import java.util.List;

public class RankListActivity extends BaseActivity{
    /**
     * rankList and toolbarView are the same views as the bound recyclerview and toolbar fields,
     * found again by id in onCreate; the rest of the class uses these two.
     */
    RecyclerView rankList;
    List<BatterySipper> batterySippers;
    BatteryInfo batteryInfo;
    Toolbar toolbarView;
    /**
     * Stays null until loadRanking installs an adapter, which on the worker path happens only
     * after the thread finishes; that is why onResume checks for null.
     */
    RankAadapter rankAdapter = null;
    ProgressDialog progressDialog = null;
    public boolean excludeSystemApps = false;
    private int percent;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_rank_layout);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarBackground(this, R.drawable.bg_main_layer_blue);
        if(!AdManager.getInstance(this).isAllowed(0)){
            AdManager.getInstance(this).markShown(0);
        }
        toolbarView = (Toolbar) findViewById(R.id.toolbar);
        rankList = (RecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankList.setLayoutManager(linearLayoutManager);
        rankList.setHasFixedSize(true);
        setSupportActionBar(toolbarView);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarView.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        progressDialog = new ProgressDialog(this);
        // A tap outside keeps the dialog open, but Back can still cancel it; cancelling only hides
        // the dialog and does not stop the worker thread.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));

        // A missing or zero extra leaves percent at 0; the value is only passed on to the adapter.
        if(getIntent().getIntExtra("percent", 0) != 0){
            percent = getIntent().getIntExtra("percent", 0);
        }
        loadRanking(excludeSystemApps);
    }

    /**
     * The parameter shadows the field, so each call decides the filtering by itself, and each call
     * replaces the list's adapter with a new one.
     */
    public void loadRanking(final boolean excludeSystemApps){
        MainApplication.ensureInitialized();
        batteryInfo = new BatteryInfo(this);
        batteryInfo.setMinPercentOfTotal(0.1);
        // The cached list is the same object as OverHeatUtils.batterySippers, so the removals
        // below change it in place for every reader, and later calls find those entries already
        // gone.
        if(OverHeatUtils.batterySippers != null) {
            batterySippers = OverHeatUtils.batterySippers;
            for(int i = 0; batterySippers != null && i < batterySippers.size(); i++){
                if(batterySippers.get(i).getPackageName().equals(this.getPackageName())){
                    // Step back so the entry that moves into i is checked next.
                    batterySippers.remove(i--);
                    continue;
                }
                if(excludeSystemApps) {
                    if (Utils.isSystemApp(MainApplication.getAppContext(), batterySippers.get(i).getPackageName())) {
                        batterySippers.remove(i--);
                    }
                }
            }
            rankAdapter = new RankAadapter();
            // A null or empty list still gets an adapter, only without setSippers.
            if(batterySippers != null && batterySippers.size() > 0 ) {
                rankAdapter.setSippers(batterySippers);
            }
            rankAdapter.setPercent(percent);
            rankAdapter.setActivity(RankListActivity.this);
            rankList.setAdapter(rankAdapter);
        }else{
            // Without a cache the dialog is shown here and closed by the UI-thread callback once
            // the worker has finished.
            progressDialog.show();
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    batterySippers = batteryInfo.getBatteryStats();
                    for(int i = 0; batterySippers != null && i < batterySippers.size(); i++){
                        // Unlike the cached path, this loop skips null entries and entries without
                        // a package name rather than removing them.
                        if(batterySippers != null && batterySippers.get(i) != null && batterySippers.get(i).getPackageName() != null) {
                            if (batterySippers.get(i).getPackageName().equals(getPackageName())) {
                                batterySippers.remove(i--);
                                continue;
                            }
                            if (excludeSystemApps) {
                                if (Utils.isSystemApp(MainApplication.getAppContext(), batterySippers.get(i).getPackageName())) {
                                    batterySippers.remove(i--);
                                }
                            }
                        }
                    }
                    // The adapter must be created and attached on the UI thread, so the worker
                    // posts that work back; the isShowing check covers a dialog the user has
                    // already cancelled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            rankAdapter = new RankAadapter();
                            if(batterySippers != null && batterySippers.size() > 0 ) {
                                rankAdapter.setSippers(batterySippers);
                            }
                            rankAdapter.setPercent(percent);
                            rankAdapter.setActivity(RankListActivity.this);
                            rankList.setAdapter(rankAdapter);
                        }
                    });
                }
            }.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(rankAdapter != null){
            // Redraws the rows from the current list; it does not reload any stats.
            rankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The worker may still be running: its dialog must not outlive this window.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
