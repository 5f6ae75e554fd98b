/*
 * Binds a DeviceTableFragment to its layout. The constructor fills fourteen view fields by id and
 * routes clicks on ll_look_device and ll_look_port to onClickDeviceTabMeun, which picks the action
 * from the clicked view's id. unbind can run only once per binding; it nulls those fields and
 * removes both listeners so the views stop referring to the fragment.
 */
package com.ericsson.transferline.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ericsson.transferline.R;

public class DeviceTableFragment_ViewBinding implements Unbinder {
  private DeviceTableFragment target;

  /**
   * The two menu containers are kept only so unbind can detach their listeners, since the fragment
   * has no fields for them.
   */
  private View llLookDeviceView;
  private View llLookPortView;

  @UiThread
  public DeviceTableFragment_ViewBinding(final DeviceTableFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another class makes the lookup throw. The quoted text names the
    // field in that error message.
    target.listView = Utils.findRequiredViewAsType(source, R.id.deviceListView, "field 'listView'", ListView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.deviceType, "field 'tvDeviceType'", TextView.class);
    target.tvDeviceModel = Utils.findRequiredViewAsType(source, R.id.deviceModel, "field 'tvDeviceModel'", TextView.class);
    target.tvDeviceProductDate = Utils.findRequiredViewAsType(source, R.id.textViewDeviceProductDate, "field 'tvDeviceProductDate'", TextView.class);
    target.tvDeviceLayingDate = Utils.findRequiredViewAsType(source, R.id.deviceLayingDate, "field 'tvDeviceLayingDate'", TextView.class);
    target.tvDeviveAddress = Utils.findRequiredViewAsType(source, R.id.deviveAddress, "field 'tvDeviveAddress'", TextView.class);
    target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.ipAddress, "field 'tvIpAddress'", TextView.class);
    target.tvDeviceQualityTime = Utils.findRequiredViewAsType(source, R.id.deviceQualityTime, "field 'tvDeviceQualityTime'", TextView.class);
    target.tvBeizhu = Utils.findRequiredViewAsType(source, R.id.remark, "field 'tvBeizhu'", TextView.class);
    target.tvPort = Utils.findRequiredViewAsType(source, R.id.linkPort, "field 'tvPort'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivContact = Utils.findRequiredViewAsType(source, R.id.iv_contact, "field 'ivContact'", ImageView.class);
    // Looked up without a cast because it only hosts a click method. The debounced listener passes
    // the clicked view on, so the switch in onClickDeviceTabMeun can tell the two containers
    // apart.
    view = Utils.findRequiredView(source, R.id.ll_look_device, "method 'onClickDeviceTabMeun'");
    llLookDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceTabMeun(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_look_port, "method 'onClickDeviceTabMeun'");
    llLookPortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeviceTabMeun(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTableFragment target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvDeviceName = null;
    target.tvDeviceType = null;
    target.tvDeviceModel = null;
    target.tvDeviceProductDate = null;
    target.tvDeviceLayingDate = null;
    target.tvDeviveAddress = null;
    target.tvIpAddress = null;
    target.tvDeviceQualityTime = null;
    target.tvBeizhu = null;
    target.tvPort = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.ivContact = null;

    // Clearing the listeners drops the anonymous classes that hold target.
    llLookDeviceView.setOnClickListener(null);
    llLookDeviceView = null;
    llLookPortView.setOnClickListener(null);
    llLookPortView = null;
  }
}
