/*
 * Runs the app's home screen: it shows the battery percentage, an estimated remaining time and a
 * red or blue status header, and it launches the feature screens from its tiles. onCreate binds
 * views, sets up the toolbar and window, and registers a battery receiver. The receiver's updates
 * flow through updateBatteryLevel into the header, the time estimate and the status colors;
 * onResume repeats this from the cached BatteryState and then acts on launch flags in the intent.
 * Back presses pass through a preference-driven chain that ends in a recommendation dialog, an
 * exit confirmation or, for VIP users, a double-press exit. The static fullscreenAllowed flag
 * carries across restarts and decides whether the home screen shows a full-screen ad.
 */
package com.brivanix.kuaiya.battermanager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanix.kuaiya.battermanager.activity.CpuCoolingActivity;
import com.brivanix.kuaiya.battermanager.activity.JunkCleanActivity;
import com.brivanix.kuaiya.battermanager.activity.MetarialSettingActivity;
import com.brivanix.kuaiya.battermanager.activity.OptimizeActivity;
import com.brivanix.kuaiya.battermanager.activity.TVCActivity;
import com.brivanix.kuaiya.battermanager.activity.csr.RankListActivity;
import com.brivanix.kuaiya.battermanager.activity.csr.SaverModeActivity;
import com.brivanix.kuaiya.battermanager.bean.data.Utils;
import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.brivanix.kuaiya.battermanager.common.MainApplication;
import com.brivanix.kuaiya.battermanager.service.NightShiftService;
import com.tools.doc.battery.R;
import com.zhy.http.okhttp.OkHttpUtils;

import app.promo.RemoteConfig;
import app.promo.AdConditions;
import app.promo.EventLogger;
import app.promo.ExitAds;
import app.promo.AdHelper;
import app.promo.AppInitializer;
import app.promo.GcmCountCallback;
import app.promo.BatteryState;
import app.promo.Analytics;
import app.promo.PrefsHelper;
import app.promo.StatusBarUtil;
import app.promo.ToolbarUtil;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity implements ActionMenuView.OnMenuItemClickListener {
    /**
     * Request code matched in onActivityResult, where the VIP flag is re-read.
     */
    private static final int REQUEST_UPGRADE_VIP = 8888;
    // Kinds of the exit recommendation dialog
    private static final int BACK_BOOST = 1;
    private static final int BACK_ANTI = 2;
    private static final int BACK_JUNK_CLEAN = 3;
    /**
     * Root child of the window content, found in setupWindow and given the main background color.
     */
    private View contentView;
    @Bind(R.id.action_menu_view)
    ActionMenuView actionMenuView;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_am_top_logo)
    ImageView ivAmTopLogo;
    @Bind(R.id.rl_am_status_red)
    RelativeLayout rlAmStatusRed;
    @Bind(R.id.ll_am_status_green)
    LinearLayout llAmStatusGreen;
    @Bind(R.id.bt_am_optimize)
    Button btAmOptimize;
    @Bind(R.id.ll_am_cpu)
    LinearLayout llAmCpu;
    @Bind(R.id.ll_am_anti)
    LinearLayout llAmAnti;
    @Bind(R.id.ll_am_junk)
    LinearLayout llAmJunk;
    @Bind(R.id.ll_am_rank)
    LinearLayout llAmRank;
    @Bind(R.id.ll_am_save_mode)
    LinearLayout llAmSaveMode;
    @Bind(R.id.ll_am_baterycenter)
    LinearLayout llAmBaterycenter;
    @Bind(R.id.fl_am_container)
    FrameLayout flAmContainer;
    @Bind(R.id.tv_am_status_red)
    TextView tvAmStatusRed;
    @Bind(R.id.tv_am_status_green_h)
    TextView tvAmStatusGreenH;
    @Bind(R.id.tv_am_status_green_m)
    TextView tvAmStatusGreenM;
    /**
     * Filled once by loadDimensions from dimension resources.
     */
    private List<List<Bitmap>> confettiBitmaps;
    private int confettiSize;
    private int normalVelocity;
    private int slowVelocity;
    private int fastVelocity;
    private int pendingMode = 2;


    /**
     * Time of the last back press for VIP users; a second press within 2000 ms of it exits the
     * process.
     */
    private long lastBackPressTime = 0;
    /**
     * Created once by registerBatteryReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryReceiver;
    /**
     * Charge as a whole percentage (level * 100 / scale), read by the time estimate, the header
     * text and openOptimize.
     */
    private  int batteryPercent;
    /**
     * Last temperature in degrees with the ℃ suffix, used as the fallback when a launch intent
     * asks to open the cooler.
     */
    private  String temperatureText;
    boolean exitPending = false;
    boolean exitRecommendShown = false;

    @Bind(R.id.view_bg_header)
    View viewBgHeader;
    @Bind(R.id.tv_header_percent)
    TextView tvHeaderPercent;
    @Bind(R.id.rl_circle)
    RelativeLayout rlCircle;
    @Bind(R.id.tv_issues_found_count)
    TextView tvIssuesFoundCount;
    /**
     * Random count shown as found issues on the red header, picked once per onCreate.
     */
    private int issueCount;
    private ObjectAnimator glowAnimator;
    private ObjectAnimator pulseAnimator;
    /**
     * The remaining-time estimate as minutes, hours and total seconds. updateTimeText recomputes
     * all three, and openOptimize fills any that are still zero.
     */
    private int remainingMinutes = 0;
    private int remainingHours = 0;
    private int remainingTotalSeconds = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Views must be bound before setupHeader, which uses toolbar and actionMenuView.
        ButterKnife.bind(this);
        setupHeader();
        initBatteryMonitor();
        // nextInt(20) yields 0 to 19, so the count lies between 15 and 34.
        issueCount = new Random().nextInt(20) + 15;
        AppInitializer.getInstance(getApplicationContext()).init();
        loadDimensions();
        trackActiveUser();
        if(PrefsHelper.getBoolean(this,"sp_is_vip",false)){
        }
        // The count JSON is fetched only when the remote flag is on.
        if(RemoteConfig.isEnabled("show_json_gcm")){
            requestRemoteJson();

        }

    }

    private void requestRemoteJson() {
        // The URL comes from preferences, with a built-in default; GcmCountCallback receives the
        // response.
        String url = PrefsHelper.getString(this, "json_gcm_url", "https://api.example/battery8/json_gcm.json");
        OkHttpUtils.get().url(url).build().execute(new GcmCountCallback());
    }

    private void trackActiveUser() {
        // Counting starts only after more than a day has passed since the stored install time.
        // When no time is stored, the default is the current time, so the gap is near zero and
        // nothing is counted.
        if (System.currentTimeMillis() - PrefsHelper.readLong("firsh_install_time", System.currentTimeMillis()) > DateUtils.DAY_IN_MILLIS) {
            int activeCount = PrefsHelper.readInt("isActiveUser", 0);
            // Each onCreate after that increments the stored counter and logs an event carrying
            // the new count; for example, the third such launch logs 3.
            PrefsHelper.putInt("isActiveUser", ++activeCount);

            Analytics.logEvent("用户进入splash页面" + activeCount);
        }
    }

    private void initBatteryMonitor() {
        registerBatteryReceiver();
    }

    private void loadDimensions() {
        Resources res = getResources();
        confettiSize = res.getDimensionPixelSize(R.dimen.big_confetti_size);
        confettiBitmaps = Utils.generateConfettiBitmaps(confettiSize, getApplicationContext());
        slowVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        normalVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        fastVelocity = res.getDimensionPixelOffset(R.dimen.default_velocity_fast);
    }

    private void refreshStatusView() {
        long lastTime = PrefsHelper.getLong(MainApplication.instance, "op_scanTime", 0L);
        long currentTime = System.currentTimeMillis();
        // Five minutes is 300000 ms. With no stored scan time, the default of 0 makes the gap
        // huge, so a first run shows the red status.
        boolean needOptimize = currentTime - lastTime > 1000 * 60 * 5; //5分钟检测一次
        if (needOptimize) {
            showRedStatus();
        } else {
            showGreenStatus();
        }
    }

    /**
     * Red state: warning logo and header, a fix-now button, the issue count and a red status bar,
     * with the green time panel hidden.
     */
    private void showRedStatus() {
        ivAmTopLogo.setVisibility(View.VISIBLE);
        ivAmTopLogo.setImageResource(R.mipmap.main_home_header_red);
        viewBgHeader.setBackgroundResource(R.drawable.bg_main_layer_red);
        btAmOptimize.setText(getString(R.string.fix_now));
        btAmOptimize.setBackgroundResource(R.mipmap.bg_main_btn_red);
        rlAmStatusRed.setVisibility(View.VISIBLE);
        llAmStatusGreen.setVisibility(View.GONE);
        tvIssuesFoundCount.setText(String.valueOf(issueCount));

        StatusBarUtil.setStatusBarBackground(this,R.drawable.bg_main_layer_red);

    }

    /**
     * Blue state: the same views as showRedStatus with blue resources, showing the hour and minute
     * panel instead of the issue count.
     */
    private void showGreenStatus() {
        ivAmTopLogo.setVisibility(View.VISIBLE);
        ivAmTopLogo.setImageResource(R.mipmap.main_home_header_blue);
        viewBgHeader.setBackgroundResource(R.drawable.bg_main_layer_blue);
        btAmOptimize.setText(getString(R.string.optimize));
        btAmOptimize.setBackgroundResource(R.mipmap.bg_main_btn_blue);
        rlAmStatusRed.setVisibility(View.GONE);
        llAmStatusGreen.setVisibility(View.VISIBLE);

        StatusBarUtil.setStatusBarBackground(this,R.drawable.bg_main_layer_blue);
    }

    private void registerBatteryReceiver() {
        // Guards against creating and registering a second receiver if this is called again.
        if (batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Extras come from the system battery-changed broadcast; missing ints default
                    // to 0.
                    int health = intent.getIntExtra("health", 0);
                    int smallIcon = intent.getIntExtra("icon-small", 0);
                    int plugged = intent.getIntExtra("plugged", 0);
                    boolean present = intent.getExtras().getBoolean("present");
                    String technology = intent.getExtras().getString("technology");
                    int temperature = intent.getIntExtra("temperature", 0);
                    int voltage = intent.getIntExtra("voltage", 0);
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    int status = intent.getIntExtra("status", 0);

                    // For example, level 57 with scale 100 gives 57; integer division drops any
                    // fraction.
                    batteryPercent = level * 100 / scale;
                    // BatteryState.info is the cache that onResume and the click handlers read, so
                    // it is written before the header refresh below.
                    BatteryState.info.setHealth(health);
                    BatteryState.info.setLevel(level);
                    BatteryState.info.setPlugged(plugged);
                    BatteryState.info.setScale(scale);
                    BatteryState.info.setStatus(status);
                    BatteryState.info.setTechnology(technology);
                    BatteryState.info.setTemperature(temperature);
                    BatteryState.info.setVoltage(voltage);
                    updateBatteryLevel(BatteryState.info.getLevel(), BatteryState.info.getScale());
                    // Temperature arrives in tenths of a degree: 315 becomes 31.5℃. The float
                    // keeps the decimal.
                    float temperatureTenths = BatteryState.info.getTemperature();
                    temperatureText = (temperatureTenths / 10) + "℃";
                }
            };
            BatteryState.init(getApplicationContext());
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state is delivered soon
            // after registering, not only on the next change.
            IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            registerReceiver(batteryReceiver, intentFilter);
        }
    }

    private void setupHeader() {
        setupWindow();
        // The title is the app name in upper case.
        ToolbarUtil.setup(getString(R.string.app_name).toUpperCase(), toolbar, this);
        setupMenu();
        // Runs last in setup. It shows a full-screen ad only when both the static flag and
        // AdConditions allow it.
        enterFullscreen();
    }


    private void setupWindow() {
        Window window = getWindow();
        // The translucent status bar lets the header draw behind it, and fitsSystemWindows on the
        // content root keeps the content padded below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        contentView = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
        contentView.setBackgroundColor(getResources().getColor(R.color.color_main));
    }

    private void setupMenu() {
        actionMenuView.setOnMenuItemClickListener(this);
        Menu menu = actionMenuView.getMenu();
        // Clearing before inflating keeps items from being added twice if the menu already held
        // any.
        menu.clear();
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_UPGRADE_VIP:
                boolean isVip = PrefsHelper.getBoolean(this, "sp_is_vip", false);
                if (isVip) {
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        switch (menuId) {
            case R.id.main_setting:
                startActivity(new Intent(this, MetarialSettingActivity.class));
                break;
        }
        // Returns false even after opening settings, leaving the click unconsumed.
        return false;
    }

    /**
     * Relaunches the home screen in a new task and finishes the caller; fullscreenAllowed keeps
     * its current value.
     */
    public static void restartActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
    /**
     * Static, so it outlives instances: a value set by a restart method decides the full-screen ad
     * in the next onCreate and stays until it is changed again.
     */
    private static boolean fullscreenAllowed = true;

    /**
     * Like restartActivity, but it first sets whether the relaunched screen may show the
     * full-screen ad.
     */
    public static void restartActivityWithFlag(Activity activity, boolean allow) {
        fullscreenAllowed = allow;
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private void enterFullscreen() {
        if (fullscreenAllowed && AdConditions.canShowFullScreen()) {
            AdHelper.showFullScreenAd("主页进入全屏");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values must be non-zero: a level of 0 means nothing has been cached yet, and a
        // scale of 0 would divide by zero in updateBatteryLevel.
        if (BatteryState.info.getLevel() != 0 && BatteryState.info.getScale() != 0) {
            updateBatteryLevel(BatteryState.info.getLevel(), BatteryState.info.getScale());
        }
        boolean isQuickPanel = PrefsHelper.getBoolean(MainApplication.instance, "QuickPanel", false);
        Intent intent = new Intent(this, NightShiftService.class);
        // With the quick panel on, the service is stopped and then started so that it restarts;
        // otherwise it is only stopped. Both paths pass show_shifnight_view as false.
        if (isQuickPanel) {
            intent.putExtra("show_shifnight_view", false);
            stopService(intent);
            startService(intent);
        } else {
            intent.putExtra("show_shifnight_view", false);
            stopService(intent);
        }
        // Runs on every resume with the same intent, which is why handleIntentExtras clears each
        // flag after acting on it.
        handleIntentExtras();
        refreshStatusView();


    }

    private void updateBatteryLevel(int level, int scale) {
        // Status is refreshed on every battery update, so the five-minute check is re-evaluated as
        // broadcasts arrive.
        refreshStatusView();
        // Recomputed here as well as in the receiver, because onResume calls this with cached
        // values.
        batteryPercent = level * 100 / scale;
        updateTimeText();
        onLevelChanged();
    }

    private void onLevelChanged() {
        tvHeaderPercent.setText(batteryPercent + "%");
    }


    private void updateTimeText() {
        // A zero percent falls back to the raw level, which equals a percentage only when scale is
        // 100.
        if (batteryPercent == 0) {
            batteryPercent = BatteryState.info.getLevel();
        }
        // Scales a 40-hour full charge (144000 s) by percent over 99. At 50% this gives 7200000 /
        // 99 = 72727 s, which is 20 hours and 12 minutes; at 99% it is exactly 40 hours.
        remainingTotalSeconds = 40 * 60 * 60 * batteryPercent / 99;
        remainingMinutes = remainingTotalSeconds % 3600 / 60;
        remainingHours = remainingTotalSeconds / 3600;

        String minuteStr = remainingMinutes + "";
        String hourStr = remainingHours + "";

        // Single digits get a leading zero: at 5% the total is 7272 s, shown as 02 and 01.
        String finalMinute = minuteStr.length() == 1 ? "0" + minuteStr : minuteStr;
        String finalHour = hourStr.length() == 1 ? "0" + hourStr : hourStr;
        tvAmStatusGreenH.setText(finalHour);
        tvAmStatusGreenM.setText(finalMinute);
    }


    private void handleIntentExtras() {
        // Each flag is written back as false after use; otherwise the next onResume would repeat
        // the action.
        if (getIntent().getBooleanExtra("isBrocast", false)) {
            Analytics.getInstance(MainApplication.instance).sendEvent("温度_38_通知栏", "点击");
            // performClick goes through the bound listener, so it lands in the cooler branch of
            // onViewClicked.
            llAmCpu.performClick();
            getIntent().putExtra("isBrocast", false);
            EventLogger.log("temp_moren_than38_click");
        }

        if (getIntent().getBooleanExtra("goto_rankList", false)) {
            Analytics.getInstance(MainApplication.instance).sendEvent("gcm通知跳转到rankList", "点击");
            llAmRank.performClick();
            getIntent().putExtra("goto_rankList", false);
        }

        if (getIntent().getBooleanExtra("isCleanToCool", false)) {
            Analytics.getInstance(MainApplication.instance).sendEvent("主界面_cpucooler", "点击");
            PrefsHelper.putLong(this, "cpu_cool_click_time", System.currentTimeMillis());
            Intent intent = new Intent(this, CpuCoolingActivity.class);
            // Prefers the stored temperature string. Otherwise it uses the receiver's last value,
            // which is still null before the first broadcast.
            intent.putExtra("temperature", PrefsHelper.getString(MainApplication.instance, "strTemperature", temperatureText));
            // The extra chosen tells the cooler screen whether it was reached from junk clean or
            // from optimize.
            if (getIntent().getBooleanExtra("isJunClean", false)) {
                getIntent().putExtra("isJunClean", false);
                intent.putExtra("junk2cpu", true);
            } else {
                intent.putExtra("optimize2cpu", true);
            }
            startActivity(intent);
            getIntent().putExtra("isCleanToCool", false);
        }

        if (getIntent().getBooleanExtra("isOptimize", false)) {
            btAmOptimize.performClick();
            getIntent().putExtra("isOptimize", false);
        }
    }

    @OnClick({R.id.iv_am_top_logo, R.id.ll_am_cpu, R.id.ll_am_anti,R.id.bt_am_optimize,
            R.id.ll_am_junk, R.id.ll_am_rank, R.id.ll_am_save_mode, R.id.ll_am_baterycenter})
    public void onViewClicked(View view) {
        // Both the logo and the optimize button open the optimize screen.
        switch (view.getId()) {
            case R.id.iv_am_top_logo:
            case R.id.bt_am_optimize:
                openOptimize();
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_优化", "点击");

                break;
            case R.id.ll_am_cpu:
                float temperature = BatteryState.info.getTemperature();
                // Same tenths-to-degrees conversion as the receiver, computed fresh from the
                // cache.
                String temperatureStr = (temperature / 10) + "℃";
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_cpucooler", "点击");
                PrefsHelper.putLong(this, "cpu_cool_click_time", System.currentTimeMillis());
                Intent intent = new Intent(this, CpuCoolingActivity.class);
                intent.putExtra("temperature", PrefsHelper.getString(MainApplication.instance, "strTemperature", temperatureStr));
                intent.putExtra("main2cpu", true);
                startActivity(intent);

                break;

            case R.id.ll_am_anti:
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_anti", "点击");
                openAntiVirus();
                break;

            case R.id.ll_am_junk:
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_junkclean", "点击");
                openJunkClean();

                break;

            case R.id.ll_am_rank:
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_rankList", "点击");

                startActivity(new Intent(this, RankListActivity.class));
                break;

            case R.id.ll_am_baterycenter:
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_TVC", "点击");
                startActivity(new Intent(this, TVCActivity.class));
                break;

            case R.id.ll_am_save_mode:
                Analytics.getInstance(MainApplication.instance).sendEvent("主界面_save_mode", "点击");
                startActivity(new Intent(this, SaverModeActivity.class));
                break;
        }
    }

    private void openJunkClean() {
        Intent intent = new Intent(MainActivity.this, JunkCleanActivity.class);
        startActivity(intent);
    }

    private void openAntiVirus() {
        // Delegates to AdHelper; no screen of this class is started here.
        AdHelper.promoteAntivirus(MainActivity.this);
    }

    private void openOptimize() {
        Intent intent = new Intent(this, OptimizeActivity.class);
        // Zero values are filled from the cache, so the optimize screen gets an estimate even
        // before updateTimeText has run. For example, level 50 gives 72727 s, 20 h and 12 min.
        if (batteryPercent == 0) {
            batteryPercent = BatteryState.info.getLevel();
        }

        if (remainingTotalSeconds == 0) {
            remainingTotalSeconds = 40 * 60 * 60 * batteryPercent / 99;
        }
        if (remainingMinutes == 0) {
            remainingMinutes = remainingTotalSeconds % 3600 / 60;
        }
        if (remainingHours == 0) {
            remainingHours = remainingTotalSeconds / 3600;
        }

        // The extras m, h and time carry minutes, hours and total seconds.
        intent.putExtra("m", remainingMinutes);
        intent.putExtra("h", remainingHours);
        intent.putExtra("time", remainingTotalSeconds);
        startActivity(intent);
    }

    public void goHome() {
        // For each of anti, junk clean and boost, the click flag from this session is copied to
        // its _again key and then reset. The next onBackPressed can then tell whether the feature
        // was used before this exit.
        boolean isClickAntiAgain = PrefsHelper.readBoolean("isClick_anti", false);
        PrefsHelper.putBoolean("isClick_anti_again", isClickAntiAgain);
        boolean isClickJunkCleanAgain = PrefsHelper.readBoolean("isClick_junk_clean", false);
        PrefsHelper.putBoolean("isClick_junk_clean_again", isClickJunkCleanAgain);
        boolean isClickBoostAgain = PrefsHelper.readBoolean("isClick_boost", false);
        PrefsHelper.putBoolean("isClick_boost_again", isClickBoostAgain);
        PrefsHelper.putBoolean("isClick_anti", false);
        PrefsHelper.putBoolean("isClick_junk_clean", false);
        PrefsHelper.putBoolean("isClick_boost", false);

        // Sends the user to the launcher instead of only finishing this screen.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

    }

    @Override
    public void onBackPressed() {
        boolean isVip = PrefsHelper.getBoolean(this, "sp_is_vip", false);
        if (isVip) {
            long currentTime = System.currentTimeMillis();
            // A first press, or one more than 2 seconds after the last, only shows the toast and
            // records the time. A second press within 2 seconds ends the process.
            if (currentTime - lastBackPressTime > 2000) {
                lastBackPressTime = currentTime;
                Toast.makeText(this, getResources().getString(R.string.double_click_to_exit), Toast.LENGTH_SHORT).show();
            } else {
                System.exit(0);
            }
        } else {
            boolean isShowBigLock = PrefsHelper.readBoolean("isShowBackRecommendLockDialog", false);
            // Set by showExitRecommend, so after a recommendation the next back press goes
            // straight to the confirm dialog; confirming clears it.
            if (isShowBigLock) {
                showExitConfirm();
            } else {
                // A recommendation shows only when its feature was used neither now nor in the
                // session before the last goHome. _again defaults to true, so none shows until
                // goHome has stored false. Boost is checked first, then anti, then junk, and at
                // most one shows per press.
                boolean isNeedExitRecommendDialogBoost = !PrefsHelper.readBoolean("isClick_boost", false) && !PrefsHelper.readBoolean("isClick_boost_again", true);
                if (isNeedExitRecommendDialogBoost) {
                    PrefsHelper.putBoolean("isClick_boost_again", false);
                    showExitRecommend(BACK_BOOST);
                    return;
                }
                boolean isNeedExitRecommendDialogAnti = !PrefsHelper.readBoolean("isClick_anti", false) && !PrefsHelper.readBoolean("isClick_anti_again", true);
                if (isNeedExitRecommendDialogAnti) {
                    PrefsHelper.putBoolean("isClick_anti_again", false);
                    showExitRecommend(BACK_ANTI);
                    return;
                }
                boolean isNeedExitRecommendDialogJunkClean = !PrefsHelper.readBoolean("isClick_junk_clean", false) && !PrefsHelper.readBoolean("isClick_junk_clean_again", true);
                if (isNeedExitRecommendDialogJunkClean) {
                    PrefsHelper.putBoolean("isClick_junk_clean_again", false);
                    showExitRecommend(BACK_JUNK_CLEAN);
                    return;
                }
                // Reached when no feature needs recommending.
                showExitConfirm();
            }
        }
    }

    private void showExitConfirm() {
        // The exit ad is requested before the dialog is built.
        ExitAds.showExitAd("主页进入全屏");
        String message = String
                .format(getString(R.string.woluld_you_like_to_exit), getString(R.string.app_name));
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.ExitDialogStyle)
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK clears the recommendation lock, goes to the launcher and finishes;
                        // cancel only dismisses.
                        PrefsHelper.putBoolean("isShowBackRecommendLockDialog", false);
                        dialogInterface.dismiss();
                        goHome();
                        finish();
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), null)
                .show();

        // Recolor the message text through the dialog's internal controller
        try {
            // Reaches AlertDialog's private controller and its message TextView by field name. If
            // either field is missing, the exception is printed and the message keeps its default
            // color.
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            ((TextView)mMessage.get(mAlertController)).setTextColor(getResources().getColor(R.color.black_4e4e4e));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // The buttons exist only once the dialog is shown, so they are recolored after show().
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.colorPrimary));
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnNegative.setTextColor(getResources().getColor(R.color.black_4e4e4e));
    }

    private void showExitRecommend(final int type) {
        ExitAds.showExitAd("主页进入全屏");
        // Setting this makes the next back press show the plain confirm dialog.
        PrefsHelper.putBoolean("isShowBackRecommendLockDialog", true);
        String title = "";
        CharSequence content = "";
        String btnText = "";
        // Stays 0 in the anti case, which sets no image.
        int drawable = 0;
        switch (type) {
            case BACK_BOOST:
                Analytics.logEvent("退出弹框_boost");
                title = getResources().getString(R.string.memory_over_occupancy);
                // The HTML font tag colors the 70% figure red inside the formatted message.
                content = Html.fromHtml(String.format(getResources().getString(R.string.exit_boost_message), "<font color=\"#FF0000\">70%</font>"));
                btnText = getResources().getString(R.string.main_boost);
                drawable = R.mipmap.alert_boost;
                break;
            case BACK_ANTI:
                Analytics.logEvent("退出弹框_anti");
                title = getResources().getString(R.string.exit_anti_title);
                content = getResources().getString(R.string.exit_anti_message);
                btnText = getResources().getString(R.string.anti_virus);
                break;
            case BACK_JUNK_CLEAN:
                Analytics.logEvent("退出弹框_junk");
                title = getResources().getString(R.string.junk_files_detected);
                // nextInt(1500) + 500 gives 500 to 1999, so the size runs from 0.5 to 1.999 GB.
                float junk = (new Random().nextInt(1500) + 500) * 1.0f / 1000;
                String junkSize = new DecimalFormat(".0").format(junk);
                // The .0 pattern prints no leading zero, so 0.734 formats as .7; a 0 is prepended
                // to read 0.7.
                if (junk < 1) {
                    junkSize = "0" + junkSize;
                }
                content = Html.fromHtml(String.format(getResources().getString(R.string.exit_junk_message), "<font color=\"#FF0000\">" + junkSize + " GB </font>"));
                btnText = getResources().getString(R.string.junk_clean);
                drawable = R.mipmap.alert_junk;
                break;
        }

        final Dialog dialog = new Dialog(this, R.style.ExitDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);

        // Touching outside cannot dismiss it; only its two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_recommend_dialog);

        ImageView iv = (ImageView) dialog.findViewById(R.id.iv_rdl_top);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_rdl_title);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tv_rdl_des);

        iv.setImageResource(drawable);
        tvTitle.setText(title);
        tvContent.setText(content);

        Button btnEnable = (Button) dialog.findViewById(R.id.bt_rdl_enable);
        btnEnable.setText(btnText);
        btnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("退出弹框_点击_yes");
                // type is the final parameter captured by the listener, so it opens the same
                // screen the dialog advertised.
                switch (type) {
                    case BACK_BOOST:
                        Analytics.logEvent("退出弹框_点击_boost");
                        openOptimize();
                        break;
                    case BACK_JUNK_CLEAN:
                        Analytics.logEvent("退出弹框_点击_junk");
                        openJunkClean();
                        break;
                    case BACK_ANTI:
                        Analytics.logEvent("退出弹框_点击_anti");
                        AdHelper.showFullScreenAdWithSlot("主页跳转", 0);
                        openAntiVirus();
                        break;
                }
                dialog.dismiss();
                PrefsHelper.putBoolean("isHomeScreenLock", true);
            }
        });
        View ivCancel = dialog.findViewById(R.id.bt_rdl_exit);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("退出弹框_点击_no");
                dialog.dismiss();
                // Declining finishes this screen and goes to the launcher, which also rolls over
                // the click flags in goHome.
                finish();
                goHome();
            }
        });

        // An ad is requested just before showing the dialog. Any exception from either call is
        // caught and ignored, and the dialog then stays unshown.
        try {
            AdHelper.showFullScreenAdWithSlot("主页_退出推荐广告", 0);
            dialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made from onCreate, where the receiver is created.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (glowAnimator != null && glowAnimator.isRunning()) {
            glowAnimator.cancel();
            glowAnimator = null;
        }
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    //重启activity
    public static void restartWithoutFullScreen(Activity activity) {
        // Clears the static flag so the relaunched home screen skips its full-screen ad, then
        // shows an ad keyed by the caller's class name before relaunching.
        fullscreenAllowed = false;
        AdHelper.showFullScreenAdWithSlot(activity.getClass().getSimpleName(), 0);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
