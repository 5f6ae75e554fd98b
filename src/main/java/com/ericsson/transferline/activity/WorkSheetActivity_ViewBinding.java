/*
 * Binds a WorkSheetActivity's toolbar and title text view by looking each one up by id in a root
 * view, and clears both fields again in unbind. Each lookup goes through ButterKnife's
 * required-view helper, so a view that is missing from the layout fails during construction rather
 * than leaving the field null.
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

public class WorkSheetActivity_ViewBinding implements Unbinder {
  private WorkSheetActivity target;

  @UiThread
  public WorkSheetActivity_ViewBinding(WorkSheetActivity target) {
    // Uses the activity's window decor view as the root in which both views are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkSheetActivity_ViewBinding(WorkSheetActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_tool_title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkSheetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the check above and throw.
    this.target = null;

    target.toolbar = null;
    target.mTitle = null;
  }
}
