/*
 * Connects TubeSeatInfoFragment's three ButterKnife toolbar fields to views in an inflated layout
 * and later clears them. The constructor looks up each id under the given root view. unbind nulls
 * those fields and drops the target, so a second unbind throws.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;

public class TubeSeatInfoFragment_ViewBinding implements Unbinder {
  private TubeSeatInfoFragment target;

  @UiThread
  public TubeSeatInfoFragment_ViewBinding(TubeSeatInfoFragment target, View source) {
    this.target = target;

    // Throws if the id is missing under source or the view is not an ImageView; the quoted field
    // name appears in that error.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TubeSeatInfoFragment target = this.target;
    // target is nulled right after this check, which makes any repeat call fail here rather than
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ivContact = null;
  }
}
