/*
 * Binds a ModifyActivity's toolbar, title text, state radio group and status view from its layout.
 * It routes taps on the save button to saveDeviceInfo through a listener that ignores rapid
 * repeats, and unbind reverses all of this once. Every lookup throws if its id is missing from the
 * source view.
 */
package com.ericsson.transferline.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;

public class ModifyActivity_ViewBinding implements Unbinder {
  private ModifyActivity target;

  /**
   * Kept only so unbind can remove the save button's listener; the button itself is never stored
   * on the activity.
   */
  private View view7f080054;

  @UiThread
  public ModifyActivity_ViewBinding(ModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyActivity_ViewBinding(final ModifyActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_tool_title, "field 'title'", TextView.class);
    target.radioDeviceState = Utils.findRequiredViewAsType(source, R.id.rg_device_state, "field 'radioDeviceState'", RadioGroup.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'statusView'", MultipleStatusView.class);
    // The error text names the method because no field holds this view.
    view = Utils.findRequiredView(source, R.id.btn_save_device_info, "method 'saveDeviceInfo'");
    view7f080054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveDeviceInfo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyActivity target = this.target;
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.radioDeviceState = null;
    target.statusView = null;

    view7f080054.setOnClickListener(null);
    view7f080054 = null;
  }
}
