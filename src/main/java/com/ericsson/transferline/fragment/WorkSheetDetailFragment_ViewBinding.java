/*
 * Connects WorkSheetDetailFragment's seventeen ButterKnife TextView fields to views in its
 * inflated layout, and releases them again. The constructor assigns every field from the given
 * root view. unbind sets the same seventeen fields to null and clears the stored target.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;

public class WorkSheetDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills; set in the constructor and cleared in unbind, so
   * null here marks a finished binding.
   */
  private WorkSheetDetailFragment target;

  /**
   * Must run on the UI thread, after the layout is inflated, with source as the root that holds
   * every listed id.
   */
  @UiThread
  public WorkSheetDetailFragment_ViewBinding(WorkSheetDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent under source or the view is not a TextView; the
    // quoted field name is placed in that error message. The deviceId field is looked up by the
    // tv_sheet_detail_deviceNo id.
    target.workNo = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_workNo, "field 'workNo'", TextView.class);
    target.workName = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_workName, "field 'workName'", TextView.class);
    target.assignTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_assignTime, "field 'assignTime'", TextView.class);
    target.assignUsers = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_assignUsers, "field 'assignUsers'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_createTime, "field 'createTime'", TextView.class);
    target.deviceLocation = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_deviceLocation, "field 'deviceLocation'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_deviceName, "field 'deviceName'", TextView.class);
    target.deviceId = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_deviceNo, "field 'deviceId'", TextView.class);
    target.faultDes = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_faultDes, "field 'faultDes'", TextView.class);
    target.faultEndTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_faultEndTime, "field 'faultEndTime'", TextView.class);
    target.faultResult = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_faultResult, "field 'faultResult'", TextView.class);
    target.faultTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_faultTime, "field 'faultTime'", TextView.class);
    target.getTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_getTime, "field 'getTime'", TextView.class);
    target.getUser = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_getUser, "field 'getUser'", TextView.class);
    target.restoreTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_restoreTime, "field 'restoreTime'", TextView.class);
    target.confirmTime = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_confirmTime, "field 'confirmTime'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.tv_sheet_detail_status, "field 'status'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the field can be cleared before the view references are released.
    WorkSheetDetailFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment holds no references to the views, so they can be
    // collected together with the old layout.
    target.workNo = null;
    target.workName = null;
    target.assignTime = null;
    target.assignUsers = null;
    target.createTime = null;
    target.deviceLocation = null;
    target.deviceName = null;
    target.deviceId = null;
    target.faultDes = null;
    target.faultEndTime = null;
    target.faultResult = null;
    target.faultTime = null;
    target.getTime = null;
    target.getUser = null;
    target.restoreTime = null;
    target.confirmTime = null;
    target.status = null;
  }
}
