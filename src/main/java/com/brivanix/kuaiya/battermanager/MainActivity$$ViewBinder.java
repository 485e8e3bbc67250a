/*
 * Connects MainActivity's view fields and click handling to its inflated layout. bind looks up
 * each id in source through the finder, casts the view to the field's type and stores it on the
 * target. Eight of the views also get a debouncing click listener that forwards to the target's
 * single onViewClicked, which tells them apart by id. unbind clears the same twenty fields, so the
 * activity no longer holds views after teardown. bind needs the layout already set on the source,
 * because every lookup is required.
 */
package com.brivanix.kuaiya.battermanager;

import android.view.View;

import butterknife.ButterKnife;

import com.tools.doc.battery.R;

public class MainActivity$$ViewBinder<T extends com.brivanix.kuaiya.battermanager.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is absent from source, so a
   * layout missing any of these ids stops binding at that view. The description names the field,
   * and also the click method where one is attached.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: a required lookup by id, then a cast to the field's declared
    // type, which reports the same description if the view is of another type.
    view = finder.findRequiredView(source, R.id.action_menu_view, "field 'actionMenuView'");
    target.actionMenuView = finder.castView(view, R.id.action_menu_view, "field 'actionMenuView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // The looked-up local view, not the cast field, gets the listener. The local is reused for
    // every id, so the listener has to be set before the next lookup overwrites it.
    view = finder.findRequiredView(source, R.id.iv_am_top_logo, "field 'ivAmTopLogo' and method 'onViewClicked'");
    target.ivAmTopLogo = finder.castView(view, R.id.iv_am_top_logo, "field 'ivAmTopLogo'");
    // Debouncing drops a click that arrives right after an earlier one, so a quick double tap runs
    // the handler once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        // Passes the clicked view so onViewClicked can switch on its id.
        target.onViewClicked(view);
      }
    });
    // Fields without a click method get only the lookup and the cast.
    view = finder.findRequiredView(source, R.id.tv_am_status_red, "field 'tvAmStatusRed'");
    target.tvAmStatusRed = finder.castView(view, R.id.tv_am_status_red, "field 'tvAmStatusRed'");
    view = finder.findRequiredView(source, R.id.rl_am_status_red, "field 'rlAmStatusRed'");
    target.rlAmStatusRed = finder.castView(view, R.id.rl_am_status_red, "field 'rlAmStatusRed'");
    view = finder.findRequiredView(source, R.id.tv_am_status_green_h, "field 'tvAmStatusGreenH'");
    target.tvAmStatusGreenH = finder.castView(view, R.id.tv_am_status_green_h, "field 'tvAmStatusGreenH'");
    view = finder.findRequiredView(source, R.id.tv_am_status_green_m, "field 'tvAmStatusGreenM'");
    target.tvAmStatusGreenM = finder.castView(view, R.id.tv_am_status_green_m, "field 'tvAmStatusGreenM'");
    view = finder.findRequiredView(source, R.id.ll_am_status_green, "field 'llAmStatusGreen'");
    target.llAmStatusGreen = finder.castView(view, R.id.ll_am_status_green, "field 'llAmStatusGreen'");
    view = finder.findRequiredView(source, R.id.bt_am_optimize, "field 'btAmOptimize' and method 'onViewClicked'");
    target.btAmOptimize = finder.castView(view, R.id.bt_am_optimize, "field 'btAmOptimize'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_cpu, "field 'llAmCpu' and method 'onViewClicked'");
    target.llAmCpu = finder.castView(view, R.id.ll_am_cpu, "field 'llAmCpu'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_anti, "field 'llAmAnti' and method 'onViewClicked'");
    target.llAmAnti = finder.castView(view, R.id.ll_am_anti, "field 'llAmAnti'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_junk, "field 'llAmJunk' and method 'onViewClicked'");
    target.llAmJunk = finder.castView(view, R.id.ll_am_junk, "field 'llAmJunk'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_rank, "field 'llAmRank' and method 'onViewClicked'");
    target.llAmRank = finder.castView(view, R.id.ll_am_rank, "field 'llAmRank'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_save_mode, "field 'llAmSaveMode' and method 'onViewClicked'");
    target.llAmSaveMode = finder.castView(view, R.id.ll_am_save_mode, "field 'llAmSaveMode'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_am_baterycenter, "field 'llAmBaterycenter' and method 'onViewClicked'");
    target.llAmBaterycenter = finder.castView(view, R.id.ll_am_baterycenter, "field 'llAmBaterycenter'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View view
      ) {
        target.onViewClicked(view);
      }
    });
    // The container, header views and issue count are bound last and have no listeners.
    view = finder.findRequiredView(source, R.id.fl_am_container, "field 'flAmContainer'");
    target.flAmContainer = finder.castView(view, R.id.fl_am_container, "field 'flAmContainer'");
    view = finder.findRequiredView(source, R.id.view_bg_header, "field 'viewBgHeader'");
    // The field is declared as plain View, so it is stored without a cast.
    target.viewBgHeader = view;
    view = finder.findRequiredView(source, R.id.tv_header_percent, "field 'tvHeaderPercent'");
    target.tvHeaderPercent = finder.castView(view, R.id.tv_header_percent, "field 'tvHeaderPercent'");
    view = finder.findRequiredView(source, R.id.rl_circle, "field 'rlCircle'");
    target.rlCircle = finder.castView(view, R.id.rl_circle, "field 'rlCircle'");
    view = finder.findRequiredView(source, R.id.tv_issues_found_count, "field 'tvIssuesFoundCount'");
    target.tvIssuesFoundCount = finder.castView(view, R.id.tv_issues_found_count, "field 'tvIssuesFoundCount'");
  }

  /**
   * Nulls exactly the fields that bind set, in the same order. Listeners already attached to the
   * views stay in place.
   */
  @Override public void unbind(T target) {
    target.actionMenuView = null;
    target.toolbar = null;
    target.ivAmTopLogo = null;
    target.tvAmStatusRed = null;
    target.rlAmStatusRed = null;
    target.tvAmStatusGreenH = null;
    target.tvAmStatusGreenM = null;
    target.llAmStatusGreen = null;
    target.btAmOptimize = null;
    target.llAmCpu = null;
    target.llAmAnti = null;
    target.llAmJunk = null;
    target.llAmRank = null;
    target.llAmSaveMode = null;
    target.llAmBaterycenter = null;
    target.flAmContainer = null;
    target.viewBgHeader = null;
    target.tvHeaderPercent = null;
    target.rlCircle = null;
    target.tvIssuesFoundCount = null;
  }
}
