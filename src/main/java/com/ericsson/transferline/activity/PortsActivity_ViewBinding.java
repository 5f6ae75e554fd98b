/*
 * Binds a PortsActivity's toolbar and title text from its window or a given view, and clears both
 * fields on unbind, which throws if called a second time. No click handlers are wired here.
 */
package com.ericsson.transferline.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;

public class PortsActivity_ViewBinding implements Unbinder {
  private PortsActivity target;

  @UiThread
  public PortsActivity_ViewBinding(PortsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PortsActivity_ViewBinding(PortsActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or its view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_tool_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PortsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
  }
}
