/*
 * Fills the toolbar, tab layout, ad frame and view pager fields of a SaverModeActivity from its
 * layout when ButterKnife.bind runs, and sets them back to null in unbind.
 */
package com.brivanix.kuaiya.battermanager.activity.csr;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.tools.doc.battery.R;

/**
 * Binds all four fields, each required. fl_adView_nomal_10 is bound here but is not looked up
 * again in the activity.
 */
public class SaverModeActivity$$ViewBinder<T extends SaverModeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup goes through findRequiredView, so a layout missing one of these ids fails to
    // bind rather than leaving a null field; castView then fits the view to the field's type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.fl_adView_nomal_10, "field 'flAdViewNomal10'");
    target.flAdViewNomal10 = finder.castView(view, R.id.fl_adView_nomal_10, "field 'flAdViewNomal10'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the activity drop its view references once unbound.
    target.toolbar = null;
    target.tablayout = null;
    target.flAdViewNomal10 = null;
    target.viewpager = null;
  }
}
