/*
 * Binds a ProjectInfoFragment to its layout. The constructor finds each required view by id, casts
 * it to the field's type and stores it on the fragment. It then attaches a debounced click
 * listener on the sync row that calls syncProjectData. ProjectInfoFragment calls ButterKnife.bind
 * right after inflating and before touching these fields. unbind nulls every field set here and
 * detaches the listener, and it throws if called a second time.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

public class ProjectInfoFragment_ViewBinding implements Unbinder {
  private ProjectInfoFragment target;

  /**
   * The only view here with a listener; it is kept so unbind can remove that listener.
   */
  private View syncProjectDataView;

  @UiThread
  public ProjectInfoFragment_ViewBinding(final ProjectInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has a different type, so a layout mismatch shows up at bind time.
    target.mTextViewSubProjectNameFragment = Utils.findRequiredViewAsType(source, R.id.textViewSubProjectNameFragment, "field 'mTextViewSubProjectNameFragment'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.lottie_login_bg, "field 'animationView'", LottieAnimationView.class);
    target.textViewBuilder = Utils.findRequiredViewAsType(source, R.id.builder, "field 'textViewBuilder'", TextView.class);
    target.textViewprojectName = Utils.findRequiredViewAsType(source, R.id.projectName, "field 'textViewprojectName'", TextView.class);
    target.textViewconstructor = Utils.findRequiredViewAsType(source, R.id.constructor, "field 'textViewconstructor'", TextView.class);
    target.textViewmanager = Utils.findRequiredViewAsType(source, R.id.manager, "field 'textViewmanager'", TextView.class);
    target.textViewMobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'textViewMobile'", TextView.class);
    target.devicePieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart_device_type, "field 'devicePieChart'", PieChart.class);
    target.cablesBarChart = Utils.findRequiredViewAsType(source, R.id.bar_chart_cable, "field 'cablesBarChart'", BarChart.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", MultipleStatusView.class);
    view = Utils.findRequiredView(source, R.id.rl_sync_project_data, "method 'syncProjectData'");
    syncProjectDataView = view;
    // Debouncing drops a second tap that arrives too soon, so a quick double tap runs
    // syncProjectData once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.syncProjectData(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectInfoFragment target = this.target;
    // this.target is nulled before the fields are cleared, so a repeated unbind fails at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewSubProjectNameFragment = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivContact = null;
    target.tvAccount = null;
    target.animationView = null;
    target.textViewBuilder = null;
    target.textViewprojectName = null;
    target.textViewconstructor = null;
    target.textViewmanager = null;
    target.textViewMobile = null;
    target.devicePieChart = null;
    target.cablesBarChart = null;
    target.statusView = null;

    // Detaching the listener drops the anonymous listener's reference to target.
    syncProjectDataView.setOnClickListener(null);
    syncProjectDataView = null;
  }
}
