/*
 * Displays one cable's stored details, the two ports it joins and, on demand, the device behind
 * either port. The caller supplies the database through setSQL and the ids through setID;
 * onCreateView then binds the views and calls bindData, which loads the cable and both ports and
 * fills the screen. Tapping either port text reads the device id stored as that view's tag and
 * swaps the cable panel for the device panel. Every read goes through mSQLite synchronously.
 */
package com.ericsson.transferline.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ericsson.transferline.R;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.PortInfo;
import com.ericsson.transferline.util.Util;
import com.suke.widget.SwitchButton;

/**
 * Shows one cable's details and the ports at both ends. bindData reads the database while the view
 * is created, so setSQL and setID must be called before the fragment is shown.
 */
public class CableInfoFragment extends Fragment {
    @BindView(R.id.textViewCableName)
    TextView cableName;
    @BindView(R.id.textViewCableType)
    TextView cableType;
    @BindView(R.id.textViewCableBrand)
    TextView cableBrand;
    @BindView(R.id.textViewCableModel)
    TextView cableModel;
    @BindView(R.id.textViewCableVender)
    TextView cableVender;
    @BindView(R.id.textViewCableProductDate)
    TextView cableProductDate;
    @BindView(R.id.textViewCableQualityTime)
    TextView cableQualityTime;
    @BindView(R.id.textViewCableLayingDate)
    TextView cableLayingDate;
    @BindView(R.id.textViewCableRemark)
    TextView remark;

    @BindView(R.id.textViewPortId)
    TextView upDevice;
    @BindView(R.id.textViewCoupledId)
    TextView downDevice;
    @BindView(R.id.textViewMainParam)
    TextView cableMainParam;
    @BindView(R.id.textViewCableLength)
    TextView cableLength;

    @BindView(R.id.cableJumpSet)
    CheckBox checkBox;//是否跳接
    @BindView(R.id.switch_button)
    SwitchButton switchButton;//跳接光缆设置开关
    /**
     * Mirrors checkBox after bindData: true only when the loaded cable has cableJumpSet "1".
     */
    private boolean isChecked;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_contact)
    ImageView ivContact;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_device_info)
    LinearLayout llDeviceInfo;

    @BindView(R.id.tv_out_port)
    TextView tvOutPort;
    @BindView(R.id.tv_in_port)
    TextView tvInPort;
    /**
     * portId and coupledId identify the ports at the two ends; bindData reads them, so setID must
     * store them before the view is created.
     */
    private String portId;
    private String coupledId;
    /**
     * theCableId starts as the setID value and is replaced by the loaded cable's cableId when
     * bindData finds a cable.
     */
    private String theCableId;
    private String userId;
    /**
     * Supplied by the caller; the fragment only queries through it and never opens or closes it.
     */
    private SQLiteDatabase mSQLite;
    private String cableId;//光缆id
    PortInfo portInfo;//输出侧端口信息
    PortInfo coupledInfo;//输入侧端口信息
    CableInfo cableInfo;//光缆信息
    private Context mContext;

    /**
     * Returns a fresh fragment with no arguments; everything it needs comes from setSQL and setID.
     */
    public static CableInfoFragment getInstance() {
        return new CableInfoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindData runs at the end of this method, after ButterKnife has bound the fields, because
        // it writes into those views.
        View view = inflater.inflate(R.layout.fragment_cable_info, container, false);
        ButterKnife.bind(this, view);
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(v -> Util.showToast(mContext, "返回上一级"));
        tvTitle.setText(R.string.title_my);

        ivContact.setVisibility(View.VISIBLE);
        ivContact.setOnClickListener(v -> Util.showToast(mContext, "打开联系人"));
        /*  set information  */
        bindData();
        return view;
    }

    /**
     * 点击上级设备，下级设备
     */
    @OnClick({R.id.textViewCoupledId, R.id.textViewPortId})
    public void onClickUpDownDevice(View view) {
        // Both branches do the same thing; the tag was set by setTextViewPortId to the port's
        // deviceId, or to an empty string when the port text failed the check.
        switch (view.getId()) {
            case R.id.textViewCoupledId://下级设备
                llDeviceInfo.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.GONE);
                setDeviceInfo((String) view.getTag());
                break;
            case R.id.textViewPortId://上级设备
                llDeviceInfo.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.GONE);
                setDeviceInfo((String) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Fills the device panel with the stored device whose id is the tag, field by field as
     * MainActivity fills the same panel; without such a device every field reads no_text.
     */
    private void setDeviceInfo(String tag) {
        DeviceInfo deviceInfo = DeviceInfo.loadDeviceInfo(mSQLite, tag);
        // ids and values are paired by index, so entry 12 of each is the device name; adding a
        // field means adding it to both arrays at the same position.
        int[] ids = {R.id.textViewDeviceAddress, R.id.textViewDeviceType, R.id.textViewDeviceBrand,
                R.id.textViewDeviceModel, R.id.textViewDeviceVender, R.id.textViewDeviceProductDate,
                R.id.textViewDeviceQualityTime, R.id.textViewDeviceLayingDate, R.id.textViewDevicePortNumber,
                R.id.textViewDeviceRemark, R.id.textViewDeviceMainParam, R.id.textViewDeviceIpAddress,
                R.id.textViewDeviceName};
        String[] values;
        if (deviceInfo != null) {
            values = new String[]{deviceInfo.deviceAddress, deviceInfo.deviceTypeId, deviceInfo.deviceBrand,
                    deviceInfo.deviceModel, deviceInfo.deviceVender, deviceInfo.deviceProductDate,
                    deviceInfo.deviceQualityTime, deviceInfo.deviceLayingDate, deviceInfo.devicePortNumber,
                    deviceInfo.deviceRemark, deviceInfo.mainParam, deviceInfo.ipAddress, deviceInfo.deviceName};
        } else {
            // With no device, all thirteen views get the same no_text string.
            values = new String[ids.length];
            Arrays.fill(values, getString(R.string.no_text));
        }
        for (int i = 0; i < ids.length; i++) {
            ((TextView) llDeviceInfo.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Shows the port's text and keeps its deviceId as the view's tag when the text passes
     * Util.checkStringEmpty; otherwise it shows main_cable with an empty tag, and that tag later
     * reaches setDeviceInfo as the id to load.
     */
    private void setTextViewPortId(TextView textView, PortInfo portInfo) {
        String portText = portInfo.toString();
        if (Util.checkStringEmpty(portText)) {
            textView.setText(portText);
            textView.setTag(portInfo.deviceId);
        } else {
            textView.setText(getString(R.string.main_cable));
            textView.setTag("");
        }
    }

    /**
     * Loads a port by its uuid for the current userId, then displays it through the overload
     * above.
     */
    private void setTextViewPortId(TextView textView, String tag) {
        PortInfo portInfo = new PortInfo();
        portInfo.uuid = tag;
        portInfo.username = userId;
        portInfo.loadPortInfo(mSQLite);
        setTextViewPortId(textView, portInfo);
    }

    private void bindData() {
        // Both ports are loaded and shown before the cable is checked, so their texts appear even
        // when no cable is found.
        cableInfo = CableInfo.loadCableInfo(mSQLite, cableId);
        portInfo = new PortInfo(portId, userId);
        coupledInfo = new PortInfo(coupledId, userId);
        portInfo.loadPortInfo(mSQLite);
        coupledInfo.loadPortInfo(mSQLite);
        setTextViewPortId(upDevice, portInfo);
        setTextViewPortId(downDevice, coupledInfo);

        // For deviceName "A" and portName "P1" this gives "A (P1)"; with only a port name it gives
        // " (P1)" with a leading space, and with neither the label is empty.
        String upDeviceName = "";
        if (Util.checkStringEmpty(portInfo.deviceName)) {
            upDeviceName += portInfo.deviceName;
        }
        if (Util.checkStringEmpty(portInfo.portName)) {
            upDeviceName += " (" + portInfo.portName + ")";
        }

        tvOutPort.setText(upDeviceName);

        String downDeviceName = "";
        if (Util.checkStringEmpty(coupledInfo.deviceName)) {
            downDeviceName += coupledInfo.deviceName;
        }
        if (Util.checkStringEmpty(coupledInfo.portName)) {
            downDeviceName += " (" + coupledInfo.portName + ")";
        }

        tvInPort.setText(downDeviceName);

        // Each load resets to the cable panel, hiding a device panel opened by an earlier tap.
        llInfo.setVisibility(View.VISIBLE);
        llDeviceInfo.setVisibility(View.GONE);

        // Without a stored cable, the cable fields keep their layout text and the jump-set
        // controls keep their default state.
        if (null == cableInfo) {
            return;
        }

        // The unit is appended to the loaded object itself, so "120" becomes "120" plus the meter
        // string; cableInfo is reloaded on each bindData, so the suffix is added once per load.
        if (null != cableInfo.cableLength && !cableInfo.cableLength.isEmpty()) {
            cableInfo.cableLength += getString(R.string.meter);
        }

        cableName.setText(cableInfo.cableName);
        cableType.setText(cableInfo.cableType);
        cableBrand.setText(cableInfo.cableBrand);
        cableModel.setText(cableInfo.cableModel);
        cableVender.setText(cableInfo.cableVender);
        cableProductDate.setText(cableInfo.cableProductDate);
        cableQualityTime.setText(cableInfo.cableQualityTime);
        cableLayingDate.setText(cableInfo.cableLayingDate);
        remark.setText(cableInfo.remark);
        cableMainParam.setText(cableInfo.cableMainParam);
        cableLength.setText(cableInfo.cableLength);
        theCableId = cableInfo.cableId;
        /*  是否跳接  */
        if ("1".equals(cableInfo.cableJumpSet)) {
            // Exactly "1" marks a jump-set cable: both controls show checked and the switch stops
            // accepting taps.
            checkBox.setChecked(true);
            switchButton.setChecked(true);
            switchButton.setClickable(false);
        } else {
            // Any other value, null included, shows both unchecked and leaves the switch tappable.
            switchButton.setChecked(false);
            switchButton.setClickable(true);
            checkBox.setChecked(false);
        }
        isChecked = checkBox.isChecked();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only stores the ids; call it before the view is created, because bindData reads portId,
     * coupledId and cableId only then.
     */
    public void setID(String portId, String coupledId, String theCableId, String cableId) {
        this.portId = portId;
        this.coupledId = coupledId;
        this.theCableId = theCableId;
        this.cableId = cableId;
    }

    /**
     * Must be called before the view is created, since bindData and setDeviceInfo query this
     * database.
     */
    public void setSQL(SQLiteDatabase sql) {
        this.mSQLite = sql;
    }
}
