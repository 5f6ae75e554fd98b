/*
 * Lets the user edit a device already stored in the local SQLite table and save the changes. init
 * reads the device id, project id and user id from the launching Intent, loads the DeviceScan,
 * fills the form and prepares the upstream-device and upstream-port choices. The dialogs opened
 * from onClick replace upDeviceScan and port, and savaDeviceInfo reads both when saving. With no
 * network the edited device is queued as an UnUploadDevice row and the screen closes; otherwise
 * the device relation is posted to the server, and only after the server reports success is the
 * local row updated and a modification log posted.
 */
package com.ericsson.transferline.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.entity.CbnetDeviceInfo;
import com.ericsson.transferline.entity.DeviceParams;
import com.ericsson.transferline.entity.Port;
import com.ericsson.transferline.http.BaseObserver;
import com.ericsson.transferline.http.HttpImpl;
import com.ericsson.transferline.http.constants.Constants;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.UnUploadDevice;
import com.ericsson.transferline.util.RxUtils;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.widget.DialogLvAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Handles its own view clicks through onClick. Its fields carry the loaded device and the current
 * upstream selection from init, through the dialogs, to the save path.
 */
public class ModifyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyActivity";
    private EditText etDeviceName, etDeviceTyp, etDeviceXinghao, etPortNum, etProjectName, etVender, etDeviceAddress,
            etIpAddress, etQuality, etRemark;
    @BindView(R.id.tv_tool_title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Dialog dialog;
    private TextView tvProductDate, tvPusheDate, btnSave, tvTitle, tvUpName, tvUpPortName, tvDeviceStatus;
    private LinearLayout llProductDate, llPusheDate, llUpPortName, llUpName, llDeviceStatus;
    private ImageView ivBack;
    @BindView(R.id.status_view)
    MultipleStatusView statusView;
    @BindView(R.id.rg_device_state)
    RadioGroup radioDeviceState;

    /**
     * Taken from the Intent; used as the owner when queuing an offline row, and as creator and
     * user id in the modification-log upload.
     */
    private String userId;
    private Gson gson = new Gson();

    /**
     * Upstream device currently chosen: first set by getUpListPort, then replaced by a pick in the
     * upstream dialog. A non-empty code on it makes choosing an upstream port mandatory in
     * savaDeviceInfo.
     */
    private DeviceScan upDeviceScan;
    /**
     * Candidate upstream devices loaded once in init and bound to the upstream-device dialog's
     * adapter.
     */
    private ArrayList<DeviceScan> listDeviceScan;
    /**
     * All ports of the current upstream device, parsed from its JSON ports string; becomes null
     * when that string is null.
     */
    private ArrayList<Port> listPort = new ArrayList<>();
    /**
     * Free ports of the current upstream device, offered by the port dialog. It is cleared and
     * refilled in place, never reassigned.
     */
    private ArrayList<Port> listPortNotConnetct = new ArrayList<>();

    private DatabaseHelper mDatabase;
    private SQLiteDatabase mSQLitedb;
    private ProgressDialog progressDialog;

    /**
     * Device being edited: loaded in init, overwritten from the form in savaDeviceInfo, and
     * written back to SQLite only after the server accepts it.
     */
    private DeviceScan deviceScan;
    /**
     * Upstream port that will be saved. It starts as an empty Port, whose null id and name are
     * saved as empty strings.
     */
    private Port port = new Port();
    /**
     * Upstream port the device was linked to when the screen opened; passed to updateUpPortInfo on
     * a successful save.
     */
    private Port oldPort = new Port();

    //上个设备的弹出框
    private Dialog lvUpDialog;
    private View lvUpView;
    private ListView lvUpDevice;
    //上个端口的弹出框
    private Dialog lvUpPortDialog;
    private View lvUpPortView;
    private ListView lvUpPortDevice;

    /**
     * Created lazily by whichever upload runs first and then shared by both requests.
     */
    private CompositeDisposable compositeDisposable;
    private Call call;

    private View viewDialog;
    /**
     * Lower-cased system language, computed once per instance and sent with both the relation and
     * the log uploads.
     */
    final String language = Util.getSystemLanguage().toLowerCase();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        // Binding must come before init, which uses the bound radioDeviceState; the bound toolbar
        // and title are used by initToolbar.
        ButterKnife.bind(this);
        init();
        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            // The title is only set when an action bar exists.
            title.setText(getString(R.string.edit_info));
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // The navigation arrow acts like the system back key.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * Each picker is built on its first tap and then reused, so a date picked earlier stays
     * selected when the picker reopens.
     */
    private DatePickerDialog dpdProduct, dpdPushe;

    private void init() {
        etDeviceName = (EditText) findViewById(R.id.et_device_name);
        etDeviceTyp = (EditText) findViewById(R.id.et_device_type);
        etDeviceXinghao = (EditText) findViewById(R.id.et_device_xinghao);
        etPortNum = (EditText) findViewById(R.id.et_port_num);
        etProjectName = (EditText) findViewById(R.id.et_project_name);
        tvProductDate = (TextView) findViewById(R.id.et_product_date);
        tvPusheDate = (TextView) findViewById(R.id.et_pushe_date);
        etVender = (EditText) findViewById(R.id.et_vender);
        etDeviceAddress = (EditText) findViewById(R.id.et_device_address);
        etIpAddress = (EditText) findViewById(R.id.et_ip_address);
        etQuality = (EditText) findViewById(R.id.et_quality);
        etRemark = (EditText) findViewById(R.id.et_remark);

        tvUpName = (TextView) findViewById(R.id.tv_up_name);
        tvUpPortName = (TextView) findViewById(R.id.tv_upport_name);
        llUpName = (LinearLayout) findViewById(R.id.ll_up_name);
        llUpPortName = (LinearLayout) findViewById(R.id.ll_up_port_name);
        llProductDate = (LinearLayout) findViewById(R.id.ll_product_date);
        llPusheDate = (LinearLayout) findViewById(R.id.ll_pushe_date);

        btnSave = (TextView) findViewById(R.id.btn_save);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvDeviceStatus = (TextView) findViewById(R.id.tv_device_status);
        llDeviceStatus = (LinearLayout) findViewById(R.id.ll_device_status);

        ivBack.setVisibility(View.VISIBLE);
        llUpName.setOnClickListener(this);
        llUpPortName.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        llProductDate.setOnClickListener(this);
        llPusheDate.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        llDeviceStatus.setOnClickListener(this);

        // Defaults to normal; switched below for any other stored status.
        radioDeviceState.check(R.id.rb_state_normal);
        radioDeviceState.setOnCheckedChangeListener((group, checkedId) -> radioDeviceState.check(checkedId));

        progressDialog = new ProgressDialog(this);
        // Cancelable, so the user can close it while a request runs; every callback checks
        // isShowing before dismissing.
        progressDialog.setMessage("正在请求中，请稍等...");
        progressDialog.setCancelable(true);
        tvTitle.setText(getResources().getString(R.string.device_modify));

        if (mDatabase == null) mDatabase = new DatabaseHelper(this);
        // One writable handle serves every local read and write on this screen.
        mSQLitedb = mDatabase.getWritableDatabase();

        userId = getIntent().getStringExtra("userId");
        String projectId = getIntent().getStringExtra("projectId");

        String deviceId = getIntent().getStringExtra("deviceId");
        // Without a deviceId, or with one that names no stored device, there is nothing to edit.
        // finish() does not stop onCreate, so initToolbar still runs afterwards.
        if (!TextUtils.isEmpty(deviceId)) {
            // Looks the device up by its id within the given project.
            deviceScan = DeviceScan.findDeviceScan(deviceId, projectId);
            // findDeviceScan gives an empty DeviceScan (no code) when no row matches.
            if (deviceScan != null && deviceScan.getCode() != null) {

                etDeviceName.setText(deviceScan.getDeviceName());//名称
                etDeviceTyp.setText(deviceScan.getDeviceTypeId());//类型
                etDeviceXinghao.setText(deviceScan.getDeviceModel());//型号
                tvProductDate.setText(deviceScan.getDeviceProductDate());//生产日期
                etPortNum.setText(deviceScan.getPortnumber());//端口数量
                etProjectName.setText(deviceScan.getProjectName());//工程名
                etVender.setText(deviceScan.getDeviceVender());//生产厂家
                tvPusheDate.setText(deviceScan.getDeviceLayingDate());//敷设日期
                etDeviceAddress.setText(deviceScan.getAddress());
                etIpAddress.setText(deviceScan.getIpAddress());//ip地址
                etQuality.setText(deviceScan.getDeviceQualityTime());//质量保质期
                // The upDeviceId field holds the upstream device's name, so it is what tvUpName
                // shows; likewise upPortId holds the upstream port's name.
                tvUpName.setText(deviceScan.getUpDeviceId());
                tvUpPortName.setText(deviceScan.getUpPortId());//上个端口
                etRemark.setText(deviceScan.getRemark());
                tvDeviceStatus.setText(deviceScan.getDeviceStatus());
                // Any status text other than "正常" selects the abnormal button.
                if (!deviceScan.getDeviceStatus().equals("正常")) {
                    radioDeviceState.check(R.id.rb_state_abnormal);
                }

                // Keyed by this device's code; fills the list offered in the upstream-device
                // dialog.
                listDeviceScan = DeviceScan.findAllDeviceExceptDownAndMine(mSQLitedb, deviceScan.getCode(), projectId);

                // Runs last because it reads the upstream fields of the deviceScan loaded above.
                getUpListPort(projectId);//获取上个端口
            } else {
                Util.showToast(this, "查找设备信息出错");
                ModifyActivity.this.finish();
            }
        } else {
            Util.showToast(this, "查找设备信息出错");
            ModifyActivity.this.finish();
        }
    }

    //保存设备信息
    @OnClick(R.id.btn_save)
    public void saveDeviceInfo(View view) {
        // savaDeviceInfo runs only after the user confirms; the warning dialog is dismissed after
        // the save has started.
        SweetDialogUtils.getInstance().openWarningDialog
                (this, "是否保存当前修改后的设备信息？", sweetAlertDialog -> {
                    savaDeviceInfo();
                    sweetAlertDialog.dismiss();
                });

    }

    private void savaDeviceInfo() {
        // With no upstream device (its code is null or empty) the port check is skipped. After a
        // new upstream pick, tvUpPortName reads "请选择", so the save stops here with a toast until a
        // port is chosen.
        if (!TextUtils.isEmpty(upDeviceScan.getCode())) {
            if (TextUtils.isEmpty(tvUpPortName.getText().toString()) || TextUtils.equals("请选择", tvUpPortName.getText().toString())) {
                Toast.makeText(this, getResources().getString(R.string.select_port), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The name and port-count fields are not copied back, so those keep the values loaded in
        // init.
        deviceScan.setDeviceTypeId(etDeviceTyp.getText().toString().trim());//类型
        deviceScan.setDeviceModel(etDeviceXinghao.getText().toString().trim());//型号
        deviceScan.setDeviceProductDate(tvProductDate.getText().toString().trim());//生产日期
        deviceScan.setDeviceLayingDate(tvPusheDate.getText().toString().trim());//敷设日期
        deviceScan.setAddress(etDeviceAddress.getText().toString().trim());
        deviceScan.setProjectName(etProjectName.getText().toString().trim());//工程名
        deviceScan.setDeviceVender(etVender.getText().toString().trim());//厂商
        deviceScan.setIpAddress(etIpAddress.getText().toString().trim());//ip地址
        deviceScan.setDeviceQualityTime(etQuality.getText().toString().trim());//质量保质期
        deviceScan.setRemark(etRemark.getText().toString().trim());//描述
        // Fields are crossed on purpose: upDeviceName stores the upstream device's id and
        // upDeviceId its name, matching how init and getUpListPort read them.
        deviceScan.setUpDeviceName(upDeviceScan.getDeviceId() == null ? "" : upDeviceScan.getDeviceId());//上个设备sn
        deviceScan.setUpDeviceId(upDeviceScan.getDeviceName() == null ? "" : upDeviceScan.getDeviceName());//上个设备名称
        // Same crossing for ports: upPortName gets the port id and upPortId the port name. If no
        // port was picked, this is the port matched in getUpListPort, or an empty Port, which
        // yields empty strings.
        deviceScan.setUpPortName(port.getPortId() == null ? "" : port.getPortId());//上个端口号
        deviceScan.setUpPortId(port.getPortName() == null ? "" : port.getPortName());//上个端口名称

        // The status comes from the checked radio button, not from tvDeviceStatus; init always
        // checks one button, so the lookup finds a view.
        RadioButton radioButtonDeviceStat = findViewById(radioDeviceState.getCheckedRadioButtonId());
        deviceScan.setDeviceStatus(radioButtonDeviceStat.getText().toString());


        progressDialog.show();
        // Order matters: when offline, offlineSaveDevice queues the row and calls finish(), so
        // isFinishing() turns true and no request is sent. When online it does nothing and the
        // upload follows.
        offlineSaveDevice();//将设备信息转存到离线数据库
        if (!isFinishing()) uploadDeviceRelation(toJson()); //将设备关系提交到服务器
    }

    private String toJson() {
        // Builds the server payload from the already-updated deviceScan.
        DeviceParams deviceParams = new DeviceParams();
        deviceParams.setDeviceId(deviceScan.getDeviceId());
        deviceParams.setDeviceName(deviceScan.getDeviceName());
        deviceParams.setAddress(deviceScan.getAddress());
        deviceParams.setDeviceVender(deviceScan.getDeviceVender());
        deviceParams.setDeviceTypeId(deviceScan.getDeviceTypeId());
        deviceParams.setDeviceLayingDate(deviceScan.getDeviceLayingDate());
        deviceParams.setDeviceQualityTime(deviceScan.getDeviceQualityTime());
        deviceParams.setDeviceModel(deviceScan.getDeviceModel());
        deviceParams.setDeviceProductDate(deviceScan.getDeviceProductDate());
        deviceParams.setRemark(deviceScan.getRemark());
        deviceParams.setDeviceBrand(deviceScan.getDeviceBrand());
        deviceParams.setPortnumber(deviceScan.getPortnumber());
        deviceParams.setMainParam(deviceScan.getMainParam());
        deviceParams.setIpAddress(deviceScan.getIpAddress());

        deviceParams.setProjectId(deviceScan.getProjectId());
        deviceParams.setProjectName(deviceScan.getProjectName());
        // The crossed fields are swapped back here, so the payload's upDeviceId carries the
        // upstream id and upPortId the port id.
        deviceParams.setUpDeviceId(deviceScan.getUpDeviceName());
        deviceParams.setUpDeviceName(deviceScan.getUpDeviceId());
        deviceParams.setUpPortId(deviceScan.getUpPortName());
        deviceParams.setUpPortName(deviceScan.getUpPortId());

        // The request carries the language lower-cased at construction.
        deviceParams.setLang(language);
        deviceParams.setDeviceStatus(deviceScan.getDeviceStatus());


        return gson.toJson(deviceParams);
    }

    private void offlineSaveDevice() {
        //离线保存数据
        if (!HttpRequestController.isNetworkAvailable(this)) {
            // Copies fields straight across with no swap, so the queued row keeps the same crossed
            // upstream convention as DeviceScan, plus the ports JSON.
            UnUploadDevice device = new UnUploadDevice();
            device.setCode(deviceScan.getCode());
            device.setUsername(deviceScan.getUsername());
            device.setDeviceId(deviceScan.getDeviceId());
            device.setDeviceName(deviceScan.getDeviceName());
            device.setDeviceVender(deviceScan.getDeviceVender());
            device.setDeviceTypeId(deviceScan.getDeviceTypeId());
            device.setDeviceLayingDate(deviceScan.getDeviceLayingDate());
            device.setDeviceQualityTime(deviceScan.getDeviceQualityTime());
            device.setDeviceModel(deviceScan.getDeviceModel());
            device.setDeviceProductDate(deviceScan.getDeviceProductDate());
            device.setRemark(deviceScan.getRemark());
            device.setDeviceBrand(deviceScan.getDeviceBrand());
            device.setPortnumber(deviceScan.getPortnumber());
            device.setMainParam(deviceScan.getMainParam());
            device.setIpAddress(deviceScan.getIpAddress());
            device.setAddress(deviceScan.getAddress());

            device.setProjectId(deviceScan.getProjectId());
            device.setProjectName(deviceScan.getProjectName());
            device.setUpDeviceId(deviceScan.getUpDeviceId());
            device.setUpDeviceName(deviceScan.getUpDeviceName());
            device.setUpPortId(deviceScan.getUpPortId());
            device.setUpPortName(deviceScan.getUpPortName());
            device.setPorts(deviceScan.getPorts());
            device.setDeviceStatus(deviceScan.getDeviceStatus());
            device.setUpload("false");//未上传
            // Stored under the current userId with its upload flag set to "false".
            UnUploadDevice.insertUnUplaod(mSQLitedb, userId, device);

            Util.showToast(ModifyActivity.this, "已保存本地，联网后自动上传！");
            // Closes at once on this path; the local DeviceScan row and the server stay unchanged
            // until the queued row is sent.
            finish();
        }
    }


    private void uploadDeviceRelation(String data) {

        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Authenticates with the token held in LoginActivity.gJWT.
        compositeDisposable.add(HttpImpl.getInstance().uploadDeviceRelation(LoginActivity.gJWT, data)
                .compose(RxUtils.SchedulerTransformer())
                .filter(result -> statusView != null)
                .subscribeWith(new BaseObserver<String>(statusView, "", false) {
                    @Override
                    public void onSuccess(String s) {
                        // Only the exact success tag counts; any other reply shows a failure toast
                        // and leaves the local row as it was.
                        if (TextUtils.equals(s, Constants.API_REQUEST_SUCCESS_TAG)) {
                            // The local row is updated only after the server accepts the change.
                            // updateUpPortInfo receives the originally linked oldPort along with
                            // the new upstream values in deviceScan.
                            DeviceScan.updateDeviceInfo(deviceScan, mSQLitedb);
                            DeviceScan.updateUpPortInfo(deviceScan, mSQLitedb, deviceScan.getProjectId(), oldPort);
                            Util.showToast(ModifyActivity.this, "保存成功！");
                            // The modification log is sent only after a successful save.
                            uploadModLog(deviceScan);
                        } else {
                            Util.showToast(ModifyActivity.this, "保存失败！");
                        }
                        // uploadModLog has already re-shown the dialog, so this dismiss also
                        // closes it while the log request is still running.
                        if (progressDialog.isShowing()) progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // BaseObserver's own failure handling runs before the toast.
                        super.onFailure(code, msg);
                        Util.showToast(ModifyActivity.this, "请求失败");
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }));
    }

    //上传设备修改记录
    private void uploadModLog(DeviceScan bean) {
        // Any exception while building or sending the log is caught and printed, so the relation
        // save that already succeeded is not affected.
        try {
            CbnetDeviceInfo modLog = new CbnetDeviceInfo();
            modLog.setId(bean.getDeviceId());
            modLog.setDeviceName(bean.getDeviceName());
            modLog.setDeviceAddress(bean.getAddress());
            modLog.setDeviceModel(bean.getDeviceModel());
            modLog.setDeviceTypeId(bean.getDeviceTypeId());
            modLog.setProductDate(bean.getDeviceProductDate());
            modLog.setQualityTime(bean.getDeviceQualityTime());
            modLog.setLayingDate(bean.getDeviceLayingDate());
            modLog.setPortNumber(bean.getPortnumber());
            modLog.setDeviceBrand(bean.getDeviceBrand());
            modLog.setDeviceVender(bean.getDeviceVender());
            modLog.setCreatorId(userId);
            modLog.setProjectId(bean.getProjectId());
            modLog.setRemark(bean.getRemark());
            modLog.setDeviceStatus(bean.getDeviceStatus());

            // getUpDeviceName holds the upstream device's id under the crossed convention.
            modLog.setParentDevice(bean.getUpDeviceName());
            modLog.setMainParam(bean.getMainParam());
            modLog.setIpAddress(bean.getIpAddress());

            String json = gson.toJson(modLog);
            progressDialog.show();
            upload(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传更改后的设备信息
    private void upload(String json) {
        // Reuses the composite created by uploadDeviceRelation.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Unlike the relation upload, this call also sends userId and language as separate
        // arguments.
        compositeDisposable.add(HttpImpl.getInstance().uploadDeviceInfo(LoginActivity.gJWT, userId, language, json)
                .compose(RxUtils.SchedulerTransformer())
                .filter(result -> statusView != null)
                .subscribeWith(new BaseObserver<String>(statusView, "", false) {
                    @Override
                    public void onSuccess(String s) {
                        // The result only affects the toast; nothing local changes.
                        if (TextUtils.equals(s, Constants.API_REQUEST_SUCCESS_TAG)) {//上传成功
                            Util.showToast(ModifyActivity.this, "上传记录成功");
                        } else {
                            Util.showToast(ModifyActivity.this, "上传记录失败");
                        }
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        Util.showToast(ModifyActivity.this, "请求失败");
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                    }
                }));
    }

    //获取上个设备的端口
    private void getUpListPort(String projectId) {
        // Cleared first, so when no upstream ports are found the port dialog has nothing to offer.
        listPortNotConnetct.clear();
        // Looks up by upDeviceName, which stores the upstream device's id.
        upDeviceScan = DeviceScan.findDeviceScan(deviceScan.getUpDeviceName(), projectId);
        if (upDeviceScan != null) {
            // Gson returns null for a null ports string, which the check below handles.
            listPort = new Gson().fromJson(upDeviceScan.getPorts(),
                    new TypeToken<ArrayList<Port>>() {
                    }.getType());
            if (listPort != null) {
                for (int i = 0; i < listPort.size(); i++) {
                    // Matches by name because upPortId stores the port name; the first match wins.
                    // port and oldPort then refer to the same object until the user picks another
                    // port.
                    if (TextUtils.equals(listPort.get(i).getPortName(), deviceScan.getUpPortId())) {
                        port = listPort.get(i);
                        oldPort = listPort.get(i);
                        break;
                    }
                }
                for (int i = 0; i < listPort.size(); i++) {
                    // A port is free when its isCoupled is "0" and it is not named "接入端口". For
                    // example, of ports A ("1"), B ("0") and 接入端口 ("0"), only B is kept.
                    if (TextUtils.equals("0", listPort.get(i).getIsCoupled())
                            && !TextUtils.equals("接入端口", listPort.get(i).getPortName())) {
                        listPortNotConnetct.add(listPort.get(i));
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_up_name:
                // The upstream device can be changed only when candidates exist and the device
                // already has an upstream port id (held in upPortName).
                if (listDeviceScan.size() > 0 && !TextUtils.isEmpty(deviceScan.getUpPortName())) {
                    showUpDeviceDialog();
                } else
                    Toast.makeText(ModifyActivity.this, getResources().getString(R.string.device_toast1), Toast.LENGTH_SHORT).show();

                break;
            case R.id.btn_save:
                // Saves straight away, without the confirmation dialog.
                savaDeviceInfo();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_device_status:
                // Built once and reused for later taps.
                if (dialog == null || viewDialog == null) {
                    dialog = new Dialog(ModifyActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    viewDialog = View.inflate(ModifyActivity.this, R.layout.dialog_layout2, null);
                    viewDialog.findViewById(R.id.tv_normal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only changes the label; the saved status comes from the radio group.
                            tvDeviceStatus.setText(getResources().getString(R.string.device_normal));
                            dialog.dismiss();
                        }
                    });
                    viewDialog.findViewById(R.id.tv_abnormal).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tvDeviceStatus.setText(getResources().getString(R.string.device_abnormal));
                            dialog.dismiss();
                        }
                    });
                    viewDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(viewDialog);
                }

                dialog.show();
                break;
            case R.id.ll_product_date://生产日期
                if (dpdProduct == null) {
                    dpdProduct = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // DatePicker months start at 0, hence the +1. Month and day are not
                            // zero-padded, so the text can have single-digit parts.
                            tvProductDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }, 2010, 0, 1);
                }

                dpdProduct.show();
                break;
            case R.id.ll_pushe_date:
                if (dpdPushe == null) {
                    dpdPushe = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            tvPusheDate.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }, 2010, 0, 1);
                }
                dpdPushe.show();
                break;
            case R.id.ll_up_port_name:
                // Opens the port chooser only when the current upstream device has at least one
                // free port.
                if (listPortNotConnetct != null) {
                    if (listPortNotConnetct.size() > 0)
                        showUpPortDialog();
                    else
                        Toast.makeText(ModifyActivity.this, getResources().getString(R.string.device_toast2), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(ModifyActivity.this, getResources().getString(R.string.device_toast2), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void showUpPortDialog() {
        // Rebuilt on every tap, so its adapter always shows the free ports of the upstream device
        // picked most recently.
        lvUpPortDialog = new Dialog(ModifyActivity.this);
        lvUpPortView = View.inflate(ModifyActivity.this, R.layout.dialog_up_device, null);
        lvUpPortDialog.setContentView(lvUpPortView);
        lvUpPortDialog.setCanceledOnTouchOutside(true);

        lvUpPortDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        lvUpPortDevice = lvUpPortView.findViewById(R.id.listview);
        lvUpPortView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvUpPortDialog.dismiss();
            }
        });
        lvUpPortDevice.setAdapter(new DialogLvAdapter(ModifyActivity.this, listPortNotConnetct));
        lvUpPortDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the same list the adapter shows, so the row tapped is the Port saved.
                port = listPortNotConnetct.get(i);
                tvUpPortName.setText(port.getPortName());

                if (lvUpPortDialog.isShowing()) {
                    lvUpPortDialog.dismiss();
                }
            }
        });

        lvUpPortDialog.show();
    }

    private void showUpDeviceDialog() {//弹出上个设备dialog
        // Built once, with its adapter bound to listDeviceScan; later taps reuse it.
        if (lvUpDialog == null || lvUpView == null) {
            lvUpDialog = new Dialog(ModifyActivity.this);
            lvUpView = View.inflate(ModifyActivity.this, R.layout.dialog_up_device, null);
            lvUpDialog.setContentView(lvUpView);
            lvUpDialog.setCanceledOnTouchOutside(true);
            lvUpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            lvUpDevice = lvUpView.findViewById(R.id.listview);
            lvUpView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lvUpDialog.dismiss();
                }
            });
            lvUpDevice.setAdapter(new DialogLvAdapter(ModifyActivity.this, listDeviceScan));
            lvUpDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    upDeviceScan = listDeviceScan.get(i);

                    tvUpName.setText(listDeviceScan.get(i).getDeviceName());
                    // Resetting the label to "请选择" forces a new port choice before savaDeviceInfo
                    // will save. port still holds the previous selection until then.
                    tvUpPortName.setText("请选择");

                    // Rebuilds the free-port list from the newly picked device's ports JSON.
                    listPort = new Gson().fromJson(upDeviceScan.getPorts(),
                            new TypeToken<ArrayList<Port>>() {
                            }.getType());
                    //获取未被连接的端口
                    listPortNotConnetct.clear();
                    // An upstream device with no stored port list offers no ports.
                    for (int a = 0; listPort != null && a < listPort.size(); a++) {
                        if (TextUtils.equals("0", listPort.get(a).getIsCoupled()) && !TextUtils.equals("接入端口", listPort.get(a).getPortName())) {
                            listPortNotConnetct.add(listPort.get(a));
                        }
                    }
                    if (lvUpDialog.isShowing()) {
                        lvUpDialog.dismiss();
                    }
                }
            });
        }
        lvUpDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Cancels the pending OkHttp call, if one was stored.
        if (call != null) call.cancel();
    }
}
