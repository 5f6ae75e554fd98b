/*
 * Connects a MainActivity's fields to the views in its layout and wires one click handler, then
 * undoes all of it on request. Construction looks up each view by resource id in a source view,
 * casts it to the field's type and stores it on the activity. unbind later nulls those same fields
 * and detaches the click listener. Both steps must run on the UI thread, and unbind may run only
 * once per binding.
 */
package com.ericsson.transferline.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.suke.widget.SwitchButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind nulls it, so null here means the
   * binding was already cleared.
   */
  private MainActivity target;

  /**
   * Holds the checkbox that received a click listener, so unbind can detach that listener from the
   * exact view it was set on.
   */
  private View view7f080058;

  /**
   * Binds against the window's decor view, so any view id in the whole activity window can be
   * found. The window must already hold the content set by setContentView, or the lookups fail.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below searches source for the id, casts the result to the given class, and throws
   * if the view is absent or of another type. The quoted text only names the field in that error.
   * Fields assigned before a failing lookup stay set.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Temporary slot for the one view that is both stored in a field and given a click handler.
    View view;
    target.mProgressFrame = Utils.findRequiredViewAsType(source, R.id.update_info_view, "field 'mProgressFrame'", SpinKitView.class);
    target.mScanResultContent = Utils.findRequiredViewAsType(source, R.id.scanResultContent, "field 'mScanResultContent'", LinearLayout.class);
    target.mflagcontent = Utils.findRequiredViewAsType(source, R.id.main_fragment_content, "field 'mflagcontent'", FrameLayout.class);
    target.textViewPortId = Utils.findRequiredViewAsType(source, R.id.textViewPortId, "field 'textViewPortId'", TextView.class);
    target.textViewCoupledId = Utils.findRequiredViewAsType(source, R.id.textViewCoupledId, "field 'textViewCoupledId'", TextView.class);
    target.llDeviceInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_info, "field 'llDeviceInfo'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.tvOutPort = Utils.findRequiredViewAsType(source, R.id.tv_out_port, "field 'tvOutPort'", TextView.class);
    target.tvInPort = Utils.findRequiredViewAsType(source, R.id.tv_in_port, "field 'tvInPort'", TextView.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'backImg'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'topTitle'", TextView.class);
    target.topContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'topContact'", ImageView.class);
    target.bottomNavMenu = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNavMenu'", BottomNavigationViewEx.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    // The checkbox is found and cast in two steps because the uncast view is also kept for the
    // listener. Its error text names both the field and the handler method that depend on it.
    view = Utils.findRequiredView(source, R.id.cableJumpSet, "field 'cableJumpSet' and method 'onClickEvent'");
    target.cableJumpSet = Utils.castView(view, R.id.cableJumpSet, "field 'cableJumpSet'", CheckBox.class);
    view7f080058 = view;
    // The debouncing listener ignores clicks that follow too closely on one already being handled,
    // so a fast double tap reaches onClickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through, which is the checkbox itself.
        target.onClickEvent(p0);
      }
    });
    // The remaining lookups fill the device and cable detail text fields. Each id must exist in
    // the layout, or construction throws part way through.
    target.textViewDeviceAddress = Utils.findRequiredViewAsType(source, R.id.textViewDeviceAddress, "field 'textViewDeviceAddress'", TextView.class);
    target.textViewDeviceType = Utils.findRequiredViewAsType(source, R.id.textViewDeviceType, "field 'textViewDeviceType'", TextView.class);
    target.textViewDeviceBrand = Utils.findRequiredViewAsType(source, R.id.textViewDeviceBrand, "field 'textViewDeviceBrand'", TextView.class);
    target.textViewDeviceModel = Utils.findRequiredViewAsType(source, R.id.textViewDeviceModel, "field 'textViewDeviceModel'", TextView.class);
    target.textViewDeviceVender = Utils.findRequiredViewAsType(source, R.id.textViewDeviceVender, "field 'textViewDeviceVender'", TextView.class);
    target.textViewDeviceProductDate = Utils.findRequiredViewAsType(source, R.id.textViewDeviceProductDate, "field 'textViewDeviceProductDate'", TextView.class);
    target.textViewDeviceQualityTime = Utils.findRequiredViewAsType(source, R.id.textViewDeviceQualityTime, "field 'textViewDeviceQualityTime'", TextView.class);
    target.textViewDevicePortNumber = Utils.findRequiredViewAsType(source, R.id.textViewDevicePortNumber, "field 'textViewDevicePortNumber'", TextView.class);
    target.textViewDeviceMainParam = Utils.findRequiredViewAsType(source, R.id.textViewDeviceMainParam, "field 'textViewDeviceMainParam'", TextView.class);
    target.textViewDeviceLayingDate = Utils.findRequiredViewAsType(source, R.id.textViewDeviceLayingDate, "field 'textViewDeviceLayingDate'", TextView.class);
    target.textViewDeviceIpAddress = Utils.findRequiredViewAsType(source, R.id.textViewDeviceIpAddress, "field 'textViewDeviceIpAddress'", TextView.class);
    target.textViewDeviceRemark = Utils.findRequiredViewAsType(source, R.id.textViewDeviceRemark, "field 'textViewDeviceRemark'", TextView.class);
    // The field name and the view id differ here; the id alone decides which view is bound.
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.textViewDeviceName, "field 'tvDeviceName'", TextView.class);
    target.textViewCableName = Utils.findRequiredViewAsType(source, R.id.textViewCableName, "field 'textViewCableName'", TextView.class);
    target.textViewCableType = Utils.findRequiredViewAsType(source, R.id.textViewCableType, "field 'textViewCableType'", TextView.class);
    target.textViewCableBrand = Utils.findRequiredViewAsType(source, R.id.textViewCableBrand, "field 'textViewCableBrand'", TextView.class);
    target.textViewCableModel = Utils.findRequiredViewAsType(source, R.id.textViewCableModel, "field 'textViewCableModel'", TextView.class);
    target.textViewCableVender = Utils.findRequiredViewAsType(source, R.id.textViewCableVender, "field 'textViewCableVender'", TextView.class);
    target.textViewCableProductDate = Utils.findRequiredViewAsType(source, R.id.textViewCableProductDate, "field 'textViewCableProductDate'", TextView.class);
    target.textViewCableQualityTime = Utils.findRequiredViewAsType(source, R.id.textViewCableQualityTime, "field 'textViewCableQualityTime'", TextView.class);
    target.textViewCableLayingDate = Utils.findRequiredViewAsType(source, R.id.textViewCableLayingDate, "field 'textViewCableLayingDate'", TextView.class);
    target.textViewCableRemark = Utils.findRequiredViewAsType(source, R.id.textViewCableRemark, "field 'textViewCableRemark'", TextView.class);
    target.textViewMainParam = Utils.findRequiredViewAsType(source, R.id.textViewMainParam, "field 'textViewMainParam'", TextView.class);
    target.textViewCableLength = Utils.findRequiredViewAsType(source, R.id.textViewCableLength, "field 'textViewCableLength'", TextView.class);
    target.textOtherLinkeMemo = Utils.findRequiredViewAsType(source, R.id.tv_other_linke_memo, "field 'textOtherLinkeMemo'", TextView.class);
  }

  /**
   * Clears the binding once. The target is read and nulled first, so a second call hits the guard
   * and throws rather than touching stale fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity must not use any bound field, since each one now reads
    // as null.
    target.mProgressFrame = null;
    target.mScanResultContent = null;
    target.mflagcontent = null;
    target.textViewPortId = null;
    target.textViewCoupledId = null;
    target.llDeviceInfo = null;
    target.llInfo = null;
    target.tvOutPort = null;
    target.tvInPort = null;
    target.backImg = null;
    target.tvAccount = null;
    target.topTitle = null;
    target.topContact = null;
    target.bottomNavMenu = null;
    target.switchButton = null;
    target.cableJumpSet = null;
    target.textViewDeviceAddress = null;
    target.textViewDeviceType = null;
    target.textViewDeviceBrand = null;
    target.textViewDeviceModel = null;
    target.textViewDeviceVender = null;
    target.textViewDeviceProductDate = null;
    target.textViewDeviceQualityTime = null;
    target.textViewDevicePortNumber = null;
    target.textViewDeviceMainParam = null;
    target.textViewDeviceLayingDate = null;
    target.textViewDeviceIpAddress = null;
    target.textViewDeviceRemark = null;
    target.tvDeviceName = null;
    target.textViewCableName = null;
    target.textViewCableType = null;
    target.textViewCableBrand = null;
    target.textViewCableModel = null;
    target.textViewCableVender = null;
    target.textViewCableProductDate = null;
    target.textViewCableQualityTime = null;
    target.textViewCableLayingDate = null;
    target.textViewCableRemark = null;
    target.textViewMainParam = null;
    target.textViewCableLength = null;
    target.textOtherLinkeMemo = null;

    // Removes the click handler from the saved checkbox so it no longer calls back into the
    // target, then drops the saved reference.
    view7f080058.setOnClickListener(null);
    view7f080058 = null;
  }
}
