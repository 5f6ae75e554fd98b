/*
 * Shows a device and the chain of devices above it. The device given to setDeviceScans becomes row
 * 0. findUpDevice then follows each device's up-device name through DeviceScan.findDeviceScan and
 * appends each match until one has no up-device name. Tapping a row makes that row's device
 * current and refreshes the detail text views, and the two menu buttons open ModifyActivity or
 * PortsActivity for the current device. setDeviceScans and setmProjectId must be called before the
 * view is created.
 */
package com.ericsson.transferline.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.ModifyActivity;
import com.ericsson.transferline.activity.PortsActivity;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.widget.DeviceAdapter;

import java.util.ArrayList;

public class DeviceTableFragment extends Fragment {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_contact)
    ImageView ivContact;


    @BindView(R.id.deviceListView)         ListView listView;
    @BindView(R.id.deviceName)             TextView tvDeviceName;
    @BindView(R.id.deviceType)             TextView tvDeviceType;
    @BindView(R.id.deviceModel)            TextView tvDeviceModel;
    @BindView(R.id.textViewDeviceProductDate)     TextView tvDeviceProductDate;
    @BindView(R.id.deviceLayingDate)       TextView tvDeviceLayingDate;
    @BindView(R.id.deviveAddress)          TextView tvDeviveAddress;
    @BindView(R.id.ipAddress)              TextView tvIpAddress;
    @BindView(R.id.deviceQualityTime)      TextView tvDeviceQualityTime;
    @BindView(R.id.remark)                 TextView tvBeizhu;
    @BindView(R.id.linkPort)               TextView tvPort;

    private String Tag = "DeviceTableFragment";

    private Context mContext;
    private SQLiteDatabase mSqllite;
    private DeviceScan deviceScan;
    /**
     * Set by setToolBar. When true, the header shows the contact-list icon in place of the back
     * icon.
     */
    private boolean isShow;
    private String userId;
    private String mCode;
    private String mProjectId;
    private int clickPosition = 0;
    private DeviceAdapter adapter;
    /**
     * The database handed to ContactInfoFragment when the contact list is opened.
     */
    private SQLiteDatabase mSQLitedb;
    private Fragment mCurrentFragment;
    /**
     * The row list shared with DeviceAdapter. Index 0 is the device from setDeviceScans, and each
     * later index holds the up-device of the one before it.
     */
    private ArrayList<DeviceScan> listDeviceScan = new ArrayList<>();
    private boolean isBackToDeviceInfo = false;

    public DeviceTableFragment() {

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public void setBackToDeviceInfo(boolean isBackToDeviceInfo) {
        this.isBackToDeviceInfo = isBackToDeviceInfo;
    }

    public void setmCurrentFragment(Fragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }

    public DeviceScan getDeviceScan() {
        return deviceScan;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Resets the chain to just this device. Calling it again, as onCreateView does, drops any
     * up-devices found earlier, so a rebuilt view goes from [A, B, C] back to [A] instead of
     * growing to [A, B, C, B, C].
     */
    public void setDeviceScans(DeviceScan deviceScan) {
        this.deviceScan = deviceScan;
        listDeviceScan.clear();
        listDeviceScan.add(deviceScan);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_device_info, container, false);
        ButterKnife.bind(this, view);

        Activity activity = (Activity)mContext;

        tvTitle.setText(R.string.Device_info);
        if(isShow) {
            ivBack.setVisibility(View.GONE);
            ivContact.setVisibility(View.VISIBLE);
        }else {
            ivBack.setVisibility(View.VISIBLE);
            ivContact.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener(v -> activity.onBackPressed());
        ivContact.setOnClickListener(v -> {
            // 开启联系人列表
            openContactList();
        });

        // The chain must be built before show() wraps listDeviceScan in the adapter. Each run of
        // onCreateView starts again from the device given to setDeviceScans, as row 0.
        setDeviceScans(listDeviceScan.get(0));
        findUpDevice(deviceScan.getUpDeviceName());

        show();
        return view;
    }

    private void openContactList(){
        // Adds the contact list on top of this fragment in main_fragment_content and puts the
        // transaction on the back stack, so Back removes it and returns here.
        FragmentTransaction ft = ((AppCompatActivity)mContext).getSupportFragmentManager().beginTransaction();
        ContactInfoFragment mContactFragment = new ContactInfoFragment();
        mContactFragment.setSQLitedb(mSQLitedb);
        ft.add(R.id.main_fragment_content, mContactFragment);
        ft.addToBackStack(null);
        // This is set before commit because the contact fragment reads the project id when its
        // view is created.
        mContactFragment.setProjectId(mProjectId);
        ft.show(mContactFragment);
        ft.commit();
    }

    @OnClick({R.id.ll_look_device, R.id.ll_look_port})
    public void onClickDeviceTabMeun(View v) {
        // Both cases use deviceScan, which is the last tapped row, or row 0 if no row has been
        // tapped.
        switch (v.getId()) {
            case R.id.ll_look_device:
                Intent intent = new Intent(getActivity(), ModifyActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("deviceId", deviceScan.getDeviceId());
                intent.putExtra("projectId",mProjectId);
                startActivity(intent);
                break;
            case R.id.ll_look_port:
                Intent intentPort = new Intent(getActivity(), PortsActivity.class);
                intentPort.putExtra("deviceId", deviceScan.getDeviceId());
                intentPort.putExtra("projectId",mProjectId);
                startActivity(intentPort);
                break;
            default:
        }
    }

    /**
     * 查询上联设备
     * @param deviceName
     */
    private void findUpDevice(String deviceName) {
        // Recursion step: for A whose up-device is B and B whose up-device is C, the list grows
        // from [A] to [A, B, C]. It stops once C's up-device name is null or empty, with one
        // findDeviceScan call per step.
        if(!TextUtils.isEmpty(deviceName)) {
            DeviceScan upDevice = DeviceScan.findDeviceScan(deviceName, mProjectId);
            listDeviceScan.add(upDevice);
            if (!TextUtils.isEmpty(upDevice.getUpDeviceName())) {
                findUpDevice(upDevice.getUpDeviceName());
            }
        }
    }

    private void showInfo() {
        tvDeviceName.setText(deviceScan.getDeviceName());
        tvIpAddress.setText(deviceScan.getIpAddress());
        tvDeviveAddress.setText(deviceScan.getAddress());
        tvDeviceModel.setText(deviceScan.getDeviceModel());
        tvDeviceLayingDate.setText(deviceScan.getDeviceLayingDate());
        tvDeviceProductDate.setText(deviceScan.getDeviceProductDate());
        // The quality time is shown with the localized year string appended directly after the
        // number.
        tvDeviceQualityTime.setText(deviceScan.getDeviceQualityTime() + mContext.getString(R.string.year));
        tvDeviceType.setText(deviceScan.getDeviceTypeId());
        tvPort.setText(deviceScan.getUpPortId());
        tvBeizhu.setText(deviceScan.getRemark());
        tvIpAddress.setText(deviceScan.getIpAddress());
    }

    private void show() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps deviceScan in step with the tapped row, so the menu buttons and the detail
                // views act on that device.
                clickPosition = position;
                deviceScan = listDeviceScan.get(position);
                DeviceTableFragment.this.showInfo();
                // The adapter is told which row is current and then redrawn so that row shows as
                // current.
                adapter.setCurrentItem(position);
                adapter.setClick(true);
                adapter.notifyDataSetChanged();
            }
        });
        // The listener above refers to adapter, which is assigned here before any tap can reach
        // it.
        adapter = new DeviceAdapter(mContext, listDeviceScan);
        listView.setAdapter(adapter);
        // Row 0 is made current to match deviceScan. No refresh call is made here, because the
        // list is first drawn only after the view has been returned.
        showInfo();
        adapter.setCurrentItem(0);
        adapter.setClick(true);
    }

    public void setToolBar(boolean isShow) {
        this.isShow = isShow;
    }

    public void setmSQLitedb(SQLiteDatabase db){
        mSQLitedb = db;
    }

    public void setmProjectId(String projectId){
        mProjectId = projectId;
    }

}
