/*
 * Hosts two tabs, a saver-mode page and a smart-mode page, in a view pager under a toolbar whose
 * title follows the selected page. onCreate creates both fragments first, then attaches the pager
 * adapter, links the tab layout to the pager and registers the activity as the page listener. The
 * adapter only hands back the fragments held in the fields.
 */
package com.brivanix.kuaiya.battermanager.activity.csr;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.kuaiya.battermanager.common.BaseActivity;
import com.brivanix.kuaiya.battermanager.fragment.SaverModeFragment;
import com.brivanix.kuaiya.battermanager.fragment.SmartModeFragment;
import com.tools.doc.battery.R;

import app.promo.StatusBarUtil;
import app.promo.ToolbarUtil;

public class SaverModeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
    private Toolbar toolbarView;
    private TabLayout tabs;
    private ViewPager pager;
    /**
     * Each fragment is created once in onCreate and returned by getItem, so both must exist before
     * the adapter reaches the pager.
     */
    private SaverModeFragment saverModeFragment = null;
    private SmartModeFragment smartModeFragment = null;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tablayout)
    TabLayout tablayout;
    @Bind(R.id.fl_adView_nomal_10)
    FrameLayout flAdViewNomal10;
    @Bind(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saver_mode_layout);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarBackground(this, R.drawable.bg_main_layer_blue);
        toolbarView = (Toolbar) findViewById(R.id.toolbar);
        tabs = (TabLayout) findViewById(R.id.tablayout);
        pager = (ViewPager) findViewById(R.id.viewpager);

        ToolbarUtil.setToolbarTitle(R.string.tab_savemode_title, toolbarView, this);
        saverModeFragment  =  SaverModeFragment.newInstance();
        smartModeFragment  =  SmartModeFragment.newInstance();
        // setupWithViewPager takes the tab labels from getPageTitle.
        pager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(pager);
        pager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built in a field initializer, so the fragment manager is taken while the activity object is
     * constructed, before onCreate runs.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the saver page; any other position, of which getCount allows only 1,
            // is the smart page.
            if(position == 0){
                return saverModeFragment;
            }else{
                return smartModeFragment;
            }
        }
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return getString(R.string.tab_savemode_title);
            }else{
                return getString(R.string.smart_mode_title);
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Uses the same strings as getPageTitle, so the toolbar title matches the selected tab;
        // selecting position 1, for example, shows the smart-mode title.
        int title = R.string.tab_savemode_title;
        if(position != 0)
            title = R.string.smart_mode_title;
        toolbarView.setTitle(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
