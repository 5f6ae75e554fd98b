/*
 * Connects WorkSheetListFragment's three bound view fields to views in the inflated layout, and
 * releases them again. The constructor finds each id in source and casts it to the field's type,
 * failing if a view is missing or of another type. unbind sets the three fields and the target to
 * null. After that the fragment's request filters see a null statusView and drop late replies.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WorkSheetListFragment_ViewBinding implements Unbinder {
  private WorkSheetListFragment target;

  @UiThread
  public WorkSheetListFragment_ViewBinding(WorkSheetListFragment target, View source) {
    this.target = target;

    target.statusView = Utils.findRequiredViewAsType(source, R.id.custom_multiple_status_view, "field 'statusView'", MultipleStatusView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The ids must match the layout inflated in onCreateView, or the lookup fails there.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rl_work_sheet_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSheetListFragment target = this.target;
    // A second unbind is treated as an error, not ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
  }
}
