/*
 * Wires a CableInfoFragment to its inflated layout. The constructor looks up twenty-two views by
 * id and stores them in the fragment's fields. It also attaches click listeners to the two device
 * text views, and both listeners call the fragment's onClickUpDownDevice. unbind reverses this by
 * nulling each field and detaching the two listeners, and it may be called only once per binding.
 * The constructor must run on the UI thread after the layout has been inflated.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;
import com.suke.widget.SwitchButton;

public class CableInfoFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets it to null, which is how a second unbind call is detected.
   */
  private CableInfoFragment target;

  /**
   * These are kept apart from target.upDevice and target.downDevice so that unbind can still reach
   * the views to detach their listeners after it has nulled the fragment's fields.
   */
  private View upDeviceView;
  private View downDeviceView;

  @UiThread
  public CableInfoFragment_ViewBinding(final CableInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another class. The
    // quoted text only names the field in that error message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    target.cableName = Utils.findRequiredViewAsType(source, R.id.textViewCableName, "field 'cableName'", TextView.class);
    target.cableType = Utils.findRequiredViewAsType(source, R.id.textViewCableType, "field 'cableType'", TextView.class);
    target.cableBrand = Utils.findRequiredViewAsType(source, R.id.textViewCableBrand, "field 'cableBrand'", TextView.class);
    target.cableModel = Utils.findRequiredViewAsType(source, R.id.textViewCableModel, "field 'cableModel'", TextView.class);
    target.cableVender = Utils.findRequiredViewAsType(source, R.id.textViewCableVender, "field 'cableVender'", TextView.class);
    target.cableProductDate = Utils.findRequiredViewAsType(source, R.id.textViewCableProductDate, "field 'cableProductDate'", TextView.class);
    target.cableQualityTime = Utils.findRequiredViewAsType(source, R.id.textViewCableQualityTime, "field 'cableQualityTime'", TextView.class);
    target.cableLayingDate = Utils.findRequiredViewAsType(source, R.id.textViewCableLayingDate, "field 'cableLayingDate'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.textViewCableRemark, "field 'remark'", TextView.class);
    target.cableMainParam = Utils.findRequiredViewAsType(source, R.id.textViewMainParam, "field 'cableMainParam'", TextView.class);
    target.cableLength = Utils.findRequiredViewAsType(source, R.id.textViewCableLength, "field 'cableLength'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cableJumpSet, "field 'checkBox'", CheckBox.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvOutPort = Utils.findRequiredViewAsType(source, R.id.tv_out_port, "field 'tvOutPort'", TextView.class);
    target.tvInPort = Utils.findRequiredViewAsType(source, R.id.tv_in_port, "field 'tvInPort'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.llDeviceInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_info, "field 'llDeviceInfo'", LinearLayout.class);
    // The view is found as a plain View first because it serves both a field and a click method,
    // and it is cast only for the field.
    view = Utils.findRequiredView(source, R.id.textViewPortId, "field 'upDevice' and method 'onClickUpDownDevice'");
    target.upDevice = Utils.castView(view, R.id.textViewPortId, "field 'upDevice'", TextView.class);
    upDeviceView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled. It passes the tapped view on, so one handler serves both device views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpDownDevice(p0);
      }
    });
    // This follows the same pattern as the up device: both views share onClickUpDownDevice, which
    // receives whichever view was tapped.
    view = Utils.findRequiredView(source, R.id.textViewCoupledId, "field 'downDevice' and method 'onClickUpDownDevice'");
    target.downDevice = Utils.castView(view, R.id.textViewCoupledId, "field 'downDevice'", TextView.class);
    downDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpDownDevice(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CableInfoFragment target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment outlive its view hierarchy without holding on to the
    // views.
    target.ivBack = null;
    target.tvTitle = null;
    target.ivContact = null;
    target.cableName = null;
    target.cableType = null;
    target.cableBrand = null;
    target.cableModel = null;
    target.cableVender = null;
    target.cableProductDate = null;
    target.cableQualityTime = null;
    target.cableLayingDate = null;
    target.remark = null;
    target.cableMainParam = null;
    target.cableLength = null;
    target.checkBox = null;
    target.switchButton = null;
    target.tvOutPort = null;
    target.tvInPort = null;
    target.llInfo = null;
    target.llDeviceInfo = null;
    target.upDevice = null;
    target.downDevice = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
    upDeviceView.setOnClickListener(null);
    upDeviceView = null;
    downDeviceView.setOnClickListener(null);
    downDeviceView = null;
  }
}
