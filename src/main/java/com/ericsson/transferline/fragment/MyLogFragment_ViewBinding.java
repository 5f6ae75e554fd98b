/*
 * Wires a MyLogFragment to its inflated layout through ButterKnife. The constructor looks up each
 * required view in source, stores the typed views in the fragment's fields, and attaches debounced
 * click listeners that all forward to clickTabMenu. The three clickable views are also kept here
 * so unbind can detach their listeners. unbind may run only once; after it, the fragment's fields
 * and the kept views are null.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;

public class MyLogFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private MyLogFragment target;

  private View switchProjectView;

  private View sheetManagerView;

  private View selectUserView;

  @UiThread
  public MyLogFragment_ViewBinding(final MyLogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the layout lacks the id, so a missing
    // view shows up at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.ll_switch_project, "field 'switchProject' and method 'clickTabMenu'");
    target.switchProject = Utils.castView(view, R.id.ll_switch_project, "field 'switchProject'", LinearLayout.class);
    switchProjectView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // quick double tap calls clickTabMenu once. The clicked view is passed through to the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMenu(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet_manager, "field 'sheetManager' and method 'clickTabMenu'");
    target.sheetManager = Utils.castView(view, R.id.ll_sheet_manager, "field 'sheetManager'", LinearLayout.class);
    sheetManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMenu(p0);
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    // This view gets a click listener but no fragment field, so selectUserView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.ll_select_user, "method 'clickTabMenu'");
    selectUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTabMenu(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLogFragment target = this.target;
    // The field is copied to a local and nulled before anything else, so a repeated call throws
    // here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchProject = null;
    target.sheetManager = null;
    target.ivBack = null;
    target.tvAccount = null;
    target.tvTitle = null;
    target.ivContact = null;

    // Removing the listeners drops the anonymous listeners, which each hold a reference to target.
    switchProjectView.setOnClickListener(null);
    switchProjectView = null;
    sheetManagerView.setOnClickListener(null);
    sheetManagerView = null;
    selectUserView.setOnClickListener(null);
    selectUserView = null;
  }
}
