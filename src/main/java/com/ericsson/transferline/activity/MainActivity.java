/*
 * Runs the main screen after login: it hosts the project, scan-log, tube-seat, device-table, cable
 * and contact fragments in one container, plus a separate scan-result panel for cable ports. A
 * scanned code arrives either from the camera activity result or from a scanner broadcast. It is
 * parsed as JSON and routed by two characters of its id to a tube-seat, port or device lookup in
 * the shared local SQLite database. It is then logged locally, uploaded in the background and
 * shown. Project sync fetches a zip download link for ports, devices and pipe slots per project,
 * lets DownloadManager fetch each file, and on completion routes the file by its name prefix into
 * a parser that fills SQLite before onSaveFinished records the synced version. Pending device
 * edits are sent one request at a time whenever a network change is reported.
 */
package com.ericsson.transferline.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.zyapi.CommonApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ericsson.transferline.BuildConfig;
import com.ericsson.transferline.MyApplication;
import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.entity.DeviceParams;
import com.ericsson.transferline.fragment.CableInfoFragment;
import com.ericsson.transferline.fragment.ContactInfoFragment;
import com.ericsson.transferline.fragment.DeviceTableFragment;
import com.ericsson.transferline.fragment.MyLogFragment;
import com.ericsson.transferline.fragment.ProjectInfoFragment;
import com.ericsson.transferline.fragment.TubeSeatInfoFragment;
import com.ericsson.transferline.service.ScanService;
import com.ericsson.transferline.service.WebSocketService;
import com.ericsson.transferline.sqlite.CableChangeLog;
import com.ericsson.transferline.sqlite.CableInfo;
import com.ericsson.transferline.sqlite.ContactInfo;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceInfo;
import com.ericsson.transferline.sqlite.DeviceRelation;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.PortInfo;
import com.ericsson.transferline.sqlite.PortRelation;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.TubeSeatInfo;
import com.ericsson.transferline.sqlite.UnUploadDevice;
import com.ericsson.transferline.sqlite.UpdateInfo;
import com.ericsson.transferline.util.FileUtils;
import com.ericsson.transferline.util.NetBroadcastReceiver;
import com.ericsson.transferline.util.NotificationUtils;
import com.ericsson.transferline.util.OkHttpUtil;
import com.ericsson.transferline.util.PreferenceUtils;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.util.task.AppAsyncTask;
import com.ericsson.transferline.zxing.activity.CaptureActivity;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.magicrf.uhfreader.SoundUtil;
import com.magicrf.uhfreader.UhfReaderDevice;
import com.magicrf.uhfreaderlib.reader.UhfReader;
import com.suke.widget.SwitchButton;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import pl.com.salsoft.sqlitestudioremote.SQLiteStudioService;

/**
 * Implements the click and update callbacks of MyLogFragment and ProjectInfoFragment, which are
 * registered on the fragments in initView, and the network-change callback, which is reached
 * through the static netEvent field.
 */
public class MainActivity extends BaseActivity implements MyLogFragment.LogoutOnClickListener, ProjectInfoFragment.ProjectInfoOnClickListener,
        MyLogFragment.ScanResultClickListener, MyLogFragment.ScanResultGCClickListener, ProjectInfoFragment.ProjectInfoUpdateListener,
        MyLogFragment.ScanResultDeviceClickListener, NetBroadcastReceiver.NetEvent {
    @BindView(R.id.main_fragment_content)
    FrameLayout mflagcontent;

    @BindView(R.id.scanResultContent)
    LinearLayout mScanResultContent;

    @BindView(R.id.bottom_nav)
    BottomNavigationViewEx bottomNavMenu;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.cableJumpSet)
    CheckBox cableJumpSet;

    @BindView(R.id.iv_back)
    ImageView backImg;
    @BindView(R.id.iv_contact)
    ImageView topContact;
    @BindView(R.id.tv_title)
    TextView topTitle;

    @BindView(R.id.tv_in_port)
    TextView tvInPort;

    @BindView(R.id.tv_out_port)
    TextView tvOutPort;
    @BindView(R.id.update_info_view)
    SpinKitView mProgressFrame;

    private static final String TAG = "MainActivity";

    /**
     * Static, so a receiver outside the activity can call onNetChange; it holds whichever instance
     * ran onCreate last and still points to it after that instance is destroyed.
     */
    public static NetBroadcastReceiver.NetEvent netEvent;

    /**
     * The fragment the show methods hide before switching; showContactInfoFragment and
     * showCablesTableFragment leave it unchanged, and the bottom-tab handler can pop it off the
     * back stack without resetting it.
     */
    private Fragment mCurrentFragment;// 记录当前显示的fragment
    private MyLogFragment mMyLogFragment;// 记录显示的扫描日志
    private ProjectInfoFragment mProjectInfoFragment;// 记录显示的工程信息
    TubeSeatInfoFragment mTubeSeatInfoFragment;
    DeviceTableFragment mDeviceTableFragment;
    private ContactInfoFragment contactInfoFragment;// 记录显示的联系人信息
    private Fragment mLastFragment;// 记录显示的上一个fragment

    /**
     * The "code" value of the last scan, or the code of a tapped tube-seat log row;
     * showTubeSeatInfoFragment, showDeviceInfoFragment and saveScanLog2Sql read it, so it must be
     * set before any of them is called.
     */
    private String scanCode;// 传递给tubeSeatInfoFragment的code
    public String mUserId;
    /**
     * Starts true in onCreate when the network is reachable and is cleared by noNetWorkEven; it is
     * handed to ProjectInfoFragment each time update flags are pushed to it.
     */
    private boolean mNetWorkAvailable;//记录网络是否可用
    private boolean mNeedUpdate;//记录是否需要更新
    private boolean mIsFirstLogin;//记录是否首次登录进入主界面
    /**
     * JSON object of project id to version from the "download" extra; onCreate turns it into a map
     * and syncs every entry.
     */
    private String downJson;//需要下载数据的工程(JSON)
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms closes
     * the activity.
     */
    private long mExitTime;
    private CommonApi mCommonApi;
    private UhfReader uhfReader;
    private UhfReaderDevice readerDevice;

    private boolean isChecked;

    private final String language = Locale.getDefault().getLanguage();

    private DownloadManager downloadManager;//下载线缆信息的管理
    /**
     * Only getCablePortInfoUrl stores its download id here; the receiver matches downloads by the
     * id in the broadcast, not by this field.
     */
    private long myDownloadReference;//记录下载过程值
    private DownloadCompleteReceiver downloadCompleteReceiver; // 定义下载广播接收者

    private Gson gson = new Gson();

    private Vector<ContactInfo> mContactInfos;//记录显示联系人信息

    private UpdateInfo mUpdateInfo;// 记录项目更新信息
    /**
     * Row count returned by loadUpdateInfo for this user; 0 makes the first successful save insert
     * the update row, and it is then set to 1 so later saves update it instead.
     */
    private int mUpdateInfoCount;// 记录是否插入过项目的信息

    /**
     * Replaced in iniService by the "portPath" preference, which falls back to a different default
     * than this initial value.
     */
    private String serialPortPath = "/dev/ttyMT3";

    /**
     * Handle returned by openCom in iniService; it stays -1 on models that are not PDA devices,
     * where the serial port is never opened.
     */
    private int mComFd = -1;

    private DatabaseHelper mDatabase;
    /**
     * Opened once in onCreate and handed to every fragment and entity loader, so all reads and
     * writes in this screen share this one connection.
     */
    private SQLiteDatabase mSQLitedb;
    @BindView(R.id.ll_device_info)
    LinearLayout llDeviceInfo;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_other_linke_memo)
    TextView textOtherLinkeMemo;

    /**
     * Each code type is matched against characters 8 and 9 of a scanned id in saveScanResultLog
     * and selects which table is searched and which log type is written.
     */
    private final String tubeSeatCodeType = "40";
    private final String portCodeType = "20";
    private final String deviceCodeType = "10";

    /**
     * Any value other than -1 starts draining the pending-device queue; a -1 notification does
     * nothing.
     */
    @Override
    public void onNetChange(int netType) {
        //网络接口回调
        if (-1 != netType)
            upLoadDevice();
    }

    /**
     * 上传未上传的设备
     */
    private synchronized void upLoadDevice() {
        // Without the login token no request is made; the rows stay queued until a later call
        // finds a token.
        if (LoginActivity.gJWT == null) {
            return;
        }

        // Also checked here because onCreate calls this method directly, not only from a
        // network-change callback.
        if (!HttpRequestController.isNetworkAvailable(MainActivity.this)) {
            return;
        }
        // Fetches one pending row for this user; null means the queue is empty, which ends a chain
        // of recursive calls.
        final UnUploadDevice unUploadDevice = UnUploadDevice.findUpUnload(mSQLitedb, "false", mUserId);

        if (unUploadDevice == null) {
            return;
        } else {
            // Copies the queued row field by field into DeviceParams, which Gson serialises as the
            // request body.
            try {
                DeviceParams params = new DeviceParams();
                params.setDeviceId(unUploadDevice.getDeviceId());
                params.setDeviceName(unUploadDevice.getDeviceName());
                params.setAddress(unUploadDevice.getAddress());
                params.setDeviceVender(unUploadDevice.getDeviceVender());
                params.setDeviceTypeId(unUploadDevice.deviceTypeId);
                params.setDeviceLayingDate(unUploadDevice.getDeviceLayingDate());
                params.setDeviceQualityTime(unUploadDevice.getDeviceQualityTime());
                params.setDeviceModel(unUploadDevice.getDeviceModel());
                params.setDeviceProductDate(unUploadDevice.getDeviceProductDate());
                params.setRemark(unUploadDevice.getRemark());
                params.setDeviceBrand(unUploadDevice.getDeviceBrand());
                params.setPortnumber(unUploadDevice.getPortnumber());
                params.setMainParam(unUploadDevice.getMainParam());
                params.setIpAddress(unUploadDevice.getIpAddress());
                params.setProjectId(unUploadDevice.getProjectId());
                params.setProjectName(unUploadDevice.getProjectName());
                // The queue keeps the up-link fields crosswise, as DeviceScan does (see ModifyActivity.toJson).
                params.setUpDeviceId(unUploadDevice.getUpDeviceName());
                params.setUpDeviceName(unUploadDevice.getUpDeviceId());
                params.setUpPortId(unUploadDevice.getUpPortName());
                params.setUpPortName(unUploadDevice.getUpPortId());
                // The language is read at send time, so a locale change between queuing and
                // sending changes the value sent.
                params.setLang(Locale.getDefault().getLanguage());
                params.setDeviceStatus(unUploadDevice.deviceStatus);

                // Only a 200 response moves the queue forward; a failure or another status leaves
                // the row queued for the next network change.
                String url = AppConfig.SERVICE_ADDRESS + "/api/cbnet-dev/saveDeviceRelation";

                // OkHttp runs this callback off the main thread, so the recursive call below takes
                // the method's lock again on that thread; the lock is not held while the request
                // is in flight.
                OkHttpUtil.doPost(url, gson.toJson(params), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // After a 200 the sent row goes to updateDeviceInfo and the method
                        // recurses to send the next pending row, so rows go out one request at a
                        // time until findUpUnload returns null.
                        if (response.code() == 200) {
                            UnUploadDevice.updateDeviceInfo(unUploadDevice, mSQLitedb);
                            upLoadDevice();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //=======================================

    private RxPermissions rxPermissions;

    private String deviceType;

    /**
     * Only a model string that starts with "PDA" selects the hardware-scanner path. For example,
     * "PDA-X" becomes "PDA", while "Pixel" or a null model becomes "OTHER", which uses the camera
     * capture activity instead.
     */
    private void setDeviceType(String model) {
        //根据设备型号判断设备类型
        if (model != null && model.startsWith("PDA")) {
            deviceType = "PDA";
        } else {
            deviceType = "OTHER";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind so the bound views exist.
        setContentView(R.layout.activity_main);

        // Only logs the running tasks; nothing below uses the list.
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo info : list) {
            Log.d(TAG, "id: " + info.id);
            Log.d(TAG, "description: " + info.description);
            Log.d(TAG, "number of activities: " + info.numActivities);
            Log.d(TAG, "topActivity: " + info.topActivity);
            Log.d(TAG, "baseActivity: " + info.baseActivity.toString());
        }

        rxPermissions = new RxPermissions(this);
        setDeviceType(Build.MODEL);

        // Binds every @BindView field and the @OnClick handler; every later step in onCreate that
        // touches a view relies on this.
        ButterKnife.bind(this);

        // Published before upLoadDevice and the services start, so a network change reported from
        // then on reaches this instance.
        netEvent = this;

        // The user id becomes the owner key for every local query and record created from this
        // screen.
        mUserId = getIntent().getStringExtra("userId");
        tvAccount.setText(mUserId);

        // When the extra is absent the screen assumes an update is needed; the first-login flag
        // defaults to false.
        mNeedUpdate = getIntent().getBooleanExtra("NeedUpdate", true);//获取更新信息
        mIsFirstLogin = getIntent().getBooleanExtra("IsFirstLogin", false);
        downJson = getIntent().getStringExtra("download");

        // mUpdateInfo holds the target version, project and time from the login intent;
        // onSaveFinished writes exactly these values once a download is saved.
        if (null == mUpdateInfo) {
            mUpdateInfo = new UpdateInfo();
        }
        mUpdateInfo.username = mUserId;
        mUpdateInfo._version = getIntent().getStringExtra("_version");
        mUpdateInfo.projectId = getIntent().getStringExtra("projectId");
        mUpdateInfo.updateTime = getIntent().getStringExtra("updateTime");

        if (null == mDatabase) {
            mDatabase = new DatabaseHelper(MainActivity.this);
        }
        mSQLitedb = mDatabase.getReadableDatabase();
        // A separate object is loaded only to learn whether a stored row exists, so the intent
        // values in mUpdateInfo are not overwritten by older stored values.
        UpdateInfo stored = new UpdateInfo();
        stored.username = mUserId;
        mUpdateInfoCount = stored.loadUpdateInfo(mSQLitedb);
        // 初始化下载得到的文件的广播接受者
        downloadCompleteReceiver = new DownloadCompleteReceiver();

        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }

        // Must be known before initView, which passes it to ProjectInfoFragment and calls
        // noNetWorkEven when offline.
        mNetWorkAvailable = true;
        if (!HttpRequestController.isNetworkAvailable(MainActivity.this)) {
            mNetWorkAvailable = false;
        }

        initView();

        //sqlite服务
        if (BuildConfig.DEBUG) {
            // Debug builds only expose the database to the SQLiteStudio remote service on port
            // 9999; onDestroy stops it.
            SQLiteStudioService.instance().setPort(9999);
            SQLiteStudioService.instance().start(this);
        }

        //上传未上传的设备信息
        upLoadDevice();

        //扫描模块
        if (deviceType.equals("PDA")) {
            // Created only for PDA devices, and before onResume registers it; on other models it
            // stays null, which is why onPause checks it before unregistering.
            scanBroadcastReceiver = new ScanBroadcastReceiver();
            iniService();
        }
        // The order here matters: initView above has already created mProjectInfoFragment, which
        // the navigation listener calls on every tab change.
        setupBottomNavigationView();
        startSocketService();
        openWorkSheetActivity();

        // Gson parses the JSON into a raw map; for example {"p1":"v2","p2":"v5"} starts three
        // downloads for p1 at version v2 and three for p2 at version v5.
        if (downJson != null && !downJson.equals("")) {
            Map<String, String> map = new Gson().fromJson(downJson, Map.class);
            downloadAllProject(map);
        }
    }

    /**
     * Opens the work sheet only when the intent asks for it with NEW_SHEET_TIP and the stored
     * preference says this user is not the main user.
     */
    private void openWorkSheetActivity() {
        if (getIntent().getBooleanExtra("NEW_SHEET_TIP", false)) {
            if (!PreferenceUtils.get().getIsMainUser()) {
                openWorkSheet();
            }
        }
    }

    /**
     * Uses the project loaded for the current user and passes its uuid to WorkSheetActivity as
     * "prjId".
     */
    public void openWorkSheet() {
        Intent intent = new Intent(MainActivity.this, WorkSheetActivity.class);
        ProjectInfo projectInfo = new ProjectInfo().loadProjectInfo(mSQLitedb, mUserId);
        intent.putExtra("prjId", projectInfo.uuid);
        startActivity(intent);
    }

    private ScanBroadcastReceiver scanBroadcastReceiver; // 定义扫码广播接收者

    /**
     * Sets up the hardware scanner: it opens the serial port from the stored path, drives a GPIO
     * pin, points the UHF reader at the same path, applies the stored output power and starts
     * ScanService, which later delivers codes by broadcast.
     */
    private void iniService() {
        mCommonApi = new CommonApi();
        SharedPreferences settings = getSharedPreferences("portPath",
                MODE_PRIVATE);
        serialPortPath = settings.getString("portPath", "/dev/ttyMT2");

        mCommonApi.setGpioDir(79, 0);
        mCommonApi.getGpioIn(79);

        // 打开串口
        mComFd = mCommonApi.openCom(serialPortPath, 115200, 8, 'N', 1);
        // The GPIO change runs on the main thread 1000 ms after the port is opened, while the rest
        // of this method continues at once.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {// 延时1秒后执行
            @Override
            public void run() {
                mCommonApi.setGpioDir(79, 1);
                mCommonApi.setGpioOut(79, 1);
            }
        }, 1000);

        // The path is set before getInstance, so the reader singleton is obtained only after the
        // path it uses is known.
        UhfReader.setPortPath(serialPortPath);

        uhfReader = UhfReader.getInstance();
        readerDevice = UhfReaderDevice.getInstance();
        SharedPreferences powerSettings = getSharedPreferences("power",
                MODE_PRIVATE);
        // Output power comes from the "power" preference and falls back to 26 when nothing is
        // stored.
        int power = powerSettings.getInt("value", 26);
        Log.d("","value"+power);
        uhfReader.setOutputPower(power);
        // The sound pool is initialised with the application context, so it does not hold on to
        // this activity.
        SoundUtil.get().initSoundPool(MyApplication.getAppContext());
        //启动scan的service
        Intent initIntent = new Intent(MainActivity.this, ScanService.class);
        initIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ScanService is started here and later opened by the scan tab, which calls
        // ScanService.openScan.
        this.startService(initIntent);
    }

    private void setupBottomNavigationView() {
        bottomNavMenu.setIconsMarginTop(10);

        bottomNavMenu.enableAnimation(false);//关闭Item选中动画
        bottomNavMenu.enableShiftingMode(false);//取消Item的选中动画效果
        bottomNavMenu.enableItemShiftingMode(false);

        bottomNavMenu.setTextSize(13);
        bottomNavMenu.setTextVisibility(true);

        // Every tab first pops the whole back stack, so stacked screens such as tube seat, device,
        // cable and contact are removed before the tab's own fragment is shown.
        bottomNavMenu.setOnNavigationItemSelectedListener(item -> {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE); // 离开叠在上面的所有界面（如管槽→线缆）
            }
            // The listener returns true for every item, so the tapped tab is always drawn as
            // selected, including the scan tab, which shows no fragment of its own.
            switch (item.getItemId()) {
                case R.id.item_my_record:
                    showMyLogFragment();
                    mProjectInfoFragment.pauseAnimation();
                    break;
                case R.id.item_scan:
                    backImg.setVisibility(View.GONE);
                    tvAccount.setVisibility(View.VISIBLE);
                    topContact.setVisibility(View.VISIBLE);
                    // The camera permission is requested on every device type; a PDA opens the
                    // hardware scanner, whose result comes back through ScanBroadcastReceiver, and
                    // other devices start CaptureActivity, whose result comes back in
                    // onActivityResult.
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(granted -> {
                                if (granted) {   // 权限已被授予
                                    if (deviceType.equals("PDA")) {
                                        ScanService.openScan();
                                    } else {
                                        startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), 0);
                                    }
                                } else {   // 权限被拒绝
                                    Util.showToast(MainActivity.this, "没有相机权限，无法扫码哦");
                                }
                            });
                    // The project fragment keeps its animation running only while its own tab is
                    // selected; both other tabs pause it.
                    mProjectInfoFragment.pauseAnimation();
                    break;
                case R.id.item_my_project:
                    showProjectFragment();
                    mProjectInfoFragment.resumeAnimation();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    /**
     * Builds the two long-lived fragments once, wiring this activity as their listener and handing
     * them the user, project, database and update state, then shows the project fragment as the
     * current one.
     */
    protected void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments are added to the same container; later switches only hide and show them,
        // so each keeps its state for the activity's lifetime.
        if (null == mMyLogFragment) {
            mMyLogFragment = MyLogFragment.getInstance();
            mMyLogFragment.setUserId(mUserId);
            mMyLogFragment.setLogoutButtonClickListener(this);
            mMyLogFragment.setScanResultClickListener(this);
            mMyLogFragment.setScanResultGCClickListener(this);
            mMyLogFragment.setScanResultDeviceClickListener(this);
            mMyLogFragment.setSQLitedb(mSQLitedb);
            transaction.add(R.id.main_fragment_content, mMyLogFragment);
        }

        if (null == mProjectInfoFragment) {
            mProjectInfoFragment = ProjectInfoFragment.getInstance();
            mProjectInfoFragment.setProjectInfoOnClickListener(this);
            mProjectInfoFragment.setProjectInfoUpdateListener(this);
            mProjectInfoFragment.setIsNeedUpdate(mNeedUpdate, mNetWorkAvailable);
            mProjectInfoFragment.setUserId(mUserId);
            mProjectInfoFragment.setProjectId(mUpdateInfo.projectId);
            mProjectInfoFragment.setSqliteDb(mSQLitedb);
            mProjectInfoFragment.setUpdateInfo(mUpdateInfo);
            transaction.add(R.id.main_fragment_content, mProjectInfoFragment);
        }
        mCurrentFragment = mProjectInfoFragment;
        transaction.show(mCurrentFragment);

        // Only records the offline state here; the fragment was already given the same flag
        // through setIsNeedUpdate.
        if (!mNetWorkAvailable)
            noNetWorkEven();

        transaction.commit();

        mScanResultContent.setVisibility(View.INVISIBLE);

        // The back arrow reuses the hardware back-key logic; passing a null event is harmless
        // because every back branch returns before super.onKeyDown.
        backImg.setOnClickListener(view -> onKeyDown(KeyEvent.KEYCODE_BACK, null));
        backImg.setVisibility(View.GONE);
        topTitle.setText(R.string.cable_info_title);
        topContact.setOnClickListener(view -> {
            MainActivity.this.showContactInfoFragment();
        });

        // The listener only shows the new state in a toast; setCableInfo sets the switch from the
        // cable's jumper value.
        switchButton.setOnCheckedChangeListener((view, isChecked) -> Util.showToast(MainActivity.this, "" + isChecked));
    }

    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Handles back in priority order. An open scan-result panel is closed first: the device detail
     * goes back to cable info, otherwise the screen returns to the log fragment. Next the contact
     * screen goes to the last fragment, then the fragment back stack is popped, and only after all
     * of these does the double-press exit apply.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo info : list) {
            Log.d(TAG, "id: " + info.id);
            Log.d(TAG, "数量： " + info.numActivities);
            Log.d(TAG, "顶部Activity: " + info.topActivity);
            Log.d(TAG, "底部Activity: " + info.baseActivity.toString());
        }

        // Every KEYCODE_BACK path returns true, so only other keys reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mScanResultContent.getVisibility() == View.VISIBLE) {
                if (llDeviceInfo.getVisibility() == View.VISIBLE) {
                    llInfo.setVisibility(View.VISIBLE);
                    llDeviceInfo.setVisibility(View.GONE);
                    return true;
                } else {
                    showMyLogFragment();
                    return true;
                }
            }
            if (mCurrentFragment instanceof ContactInfoFragment) {
                showLastFragment();
                return true;
            }
            else {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    return true;
                }

                // Example: mExitTime starts at 0, so a first press at t=10000 shows the toast and
                // stores 10000; a second press at 11500 is only 1500 ms later and finishes the
                // activity, while one at 12500 shows the toast again.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    showProgress(false);
                    Util.showToast(MainActivity.this, getString(R.string.press_exit_again));
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 显示工程信息
    public void showProjectFragment() {
        // Hides the scan-result panel and shows the fragment container, since the two share the
        // screen and only one is visible at a time.
        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The update flags and update info are pushed again because a finished sync may have
        // changed them since the fragment was created.
        mProjectInfoFragment.setIsNeedUpdate(mNeedUpdate, mNetWorkAvailable);
        mProjectInfoFragment.setSqliteDb(mSQLitedb);
        mProjectInfoFragment.setUpdateInfo(mUpdateInfo);
        transaction.hide(mCurrentFragment);
        transaction.hide(mMyLogFragment); // mCurrentFragment may be a screen that back has closed
        mCurrentFragment = mProjectInfoFragment;
        transaction.show(mCurrentFragment);
        transaction.commit();
    }

    // 显示日志
    public void showMyLogFragment() {
        // The scan-result panel is hidden here too, which is how back from that panel returns to
        // the log list.
        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mCurrentFragment);
        transaction.hide(mProjectInfoFragment); // mCurrentFragment may be a screen that back has closed
        mCurrentFragment = mMyLogFragment;
        // initData reloads the log, so scans saved since the last visit appear in the list.
        mMyLogFragment.initData();
        transaction.show(mCurrentFragment);
        transaction.commit();
    }

    // 显示管槽信息
    public void showTubeSeatInfoFragment() {
        // The fragment instance is reused; because the add is put on the back stack, back or a tab
        // tap removes it again, and the same instance can be added the next time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mTubeSeatInfoFragment == null) {
            mTubeSeatInfoFragment = new TubeSeatInfoFragment();
            mTubeSeatInfoFragment.setMSQLitedb(mSQLitedb);
            mTubeSeatInfoFragment.setmUserId(mUserId);
            mTubeSeatInfoFragment.setmProjectId(mUpdateInfo.projectId);
        }

        transaction.add(R.id.main_fragment_content, mTubeSeatInfoFragment);
        transaction.addToBackStack(null);
        // scanCode must already hold the tube-seat code; callers set it first (saveScanResultLog
        // from the scan, onScanResultGCClick from the log row).
        mTubeSeatInfoFragment.setMId(scanCode);
        // The fragment is given the screen it covers before mCurrentFragment is switched over to
        // it.
        mTubeSeatInfoFragment.setmCurrentFragment(mCurrentFragment);
        transaction.hide(mCurrentFragment);
        mCurrentFragment = mTubeSeatInfoFragment;
        transaction.show(mTubeSeatInfoFragment);
        transaction.commit();

        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);
    }

    // 显示设备信息
    public void showDeviceInfoFragment(DeviceScan deviceScan, boolean backToDeviceInfo) {
        // Like the tube-seat screen, the device table is created once, then added on the back
        // stack with the current code and device for each visit; backToDeviceInfo tells it whether
        // it was opened from the device detail panel.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mDeviceTableFragment == null) {
            mDeviceTableFragment = new DeviceTableFragment();
            mDeviceTableFragment.setUserId(mUserId);
            mDeviceTableFragment.setmProjectId(mUpdateInfo.projectId);
            mDeviceTableFragment.setmSQLitedb(mSQLitedb);
            mDeviceTableFragment.setToolBar(true);
        }

        transaction.add(R.id.main_fragment_content, mDeviceTableFragment);
        transaction.addToBackStack(null);
        mDeviceTableFragment.setCode(scanCode);
        mDeviceTableFragment.setDeviceScans(deviceScan);
        mDeviceTableFragment.setBackToDeviceInfo(backToDeviceInfo);
        transaction.hide(mCurrentFragment);
        mCurrentFragment = mDeviceTableFragment;
        transaction.show(mDeviceTableFragment);
        transaction.commit();

        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);
    }

    // 显示线缆信息：id 是管槽的 cables（线缆名称，多条时以逗号分隔），显示第一条线缆及其两端
    public void showCablesTableFragment(String id) {
        // The cable name is the first entry of the list, split on an ASCII or full-width comma and
        // trimmed, so "C-01，C-02" looks up "C-01" in the current project.
        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);
        Cursor cursor = mSQLitedb.rawQuery("select r.portId, r.coupledPortId, r.cableId from PortRelation r, CableInfo c"
                + " where r.cableId = c.cableId and c.cableName = ? and r.projectId = ?",
                new String[]{id.split("[,，]")[0].trim(), mUpdateInfo.projectId});
        // With no matching relation the user gets a toast and no screen is pushed.
        if (!cursor.moveToFirst()) {
            cursor.close();
            Util.showToast(this, getString(R.string.cable_port_info_not_found));
            return;
        }
        CableInfoFragment cableInfoFragment = CableInfoFragment.getInstance();
        cableInfoFragment.setSQL(mSQLitedb);
        // Passes the A-end port, the B-end port and the cable id from the first matching row; only
        // that row is used even when the cable has several.
        cableInfoFragment.setID(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(2));
        cursor.close();
        // The cable screen goes on the back stack over the current fragment without changing
        // mCurrentFragment, so back pops it and shows the covered fragment again.
        getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_content, cableInfoFragment)
                .hide(mCurrentFragment).addToBackStack(null).commit();
    }

    // 显示联系人信息
    public void showContactInfoFragment() {
        // A new contact fragment is created on each call and added on the back stack without
        // hiding or replacing mCurrentFragment, so back removes it through the back-stack branch
        // of onKeyDown.
        mScanResultContent.setVisibility(View.INVISIBLE);
        mflagcontent.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contactInfoFragment = new ContactInfoFragment();
        contactInfoFragment.setSQLitedb(mSQLitedb);
        transaction.add(R.id.main_fragment_content, contactInfoFragment);
        transaction.addToBackStack(null);
        contactInfoFragment.setUserId(mUserId);
        contactInfoFragment.setProjectId(mUpdateInfo.projectId);
        transaction.show(contactInfoFragment);
        transaction.commit();
    }

    // 显示上一个fragment
    public void showLastFragment() {
        // Returns early only when both fragments are null; the transaction below is built in every
        // other case.
        if (null == mLastFragment && null == mCurrentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mCurrentFragment);
        transaction.show(mLastFragment);
        mCurrentFragment = mLastFragment;
        transaction.commit();
    }

    // 保存扫描的log

    private void saveScanResultLog(JSONTokener jsonParser) {
        // Expects a JSON object with "id" and "code". The type is taken from characters 8 and 9 of
        // the id: for example, an id of "abcdefgh20xyz" gives "20" and takes the port path. An id
        // shorter than ten characters fails with StringIndexOutOfBoundsException and shows the
        // format-error toast.
        try {
            JSONObject scanJson = (JSONObject) jsonParser.nextValue();
            String codeType = scanJson.getString("id").substring(8, 10);
            scanCode = scanJson.getString("code");
            if (tubeSeatCodeType.equals(codeType)) {//管槽码类型


                // A missing row or one without a project id means the code is not in this
                // project's synced data.
                TubeSeatInfo tubeSeatInfo = TubeSeatInfo.loadTubeSeatInfo(mSQLitedb, scanCode, mUpdateInfo.projectId);
                if (tubeSeatInfo == null || tubeSeatInfo.projectId == null) {
                    Util.showToast(MainActivity.this, getString(R.string.tube_seat_info_not_found));
                } else {
                    // saveScanLog2Sql creates and shows the tube-seat fragment, so setToolBar is
                    // called only after it; on a first scan the fragment field would still be null
                    // before that call.
                    saveScanLog2Sql(codeType, "");
                    mTubeSeatInfoFragment.setToolBar(true);
                }
            }
            if (portCodeType.equals(codeType)) {
                // The port lookup leaves code null when nothing matches, which is treated as not
                // found.
                PortRelation portRelation = new PortRelation(mSQLitedb);
                portRelation = portRelation.loadPortRelation(scanCode, mUpdateInfo.projectId);
                if (portRelation.code == null) {
                    Util.showToast(MainActivity.this, getString(R.string.cable_port_info_not_found));
                } else {
                    saveScanLog2Sql(codeType, "");
                    // The scan-result panel is filled in by saveScanLog2Sql, and the cable section
                    // by setCableInfo here.
                    setCableInfo(portRelation.cableId);//线缆信息
                    mflagcontent.setVisibility(View.INVISIBLE);
                    mScanResultContent.setVisibility(View.VISIBLE);
                }

            }
            if (deviceCodeType.equals(codeType)) {
                // DeviceScan loads through a static database handle, which must be set before
                // loadDeviceScan.
                DeviceScan.setMdb(mSQLitedb);
                DeviceScan deviceScan = DeviceScan.loadDeviceScan(scanCode, mUpdateInfo.projectId);
                if (deviceScan == null || deviceScan.getCode() == null) {
                    Util.showToast(MainActivity.this, getString(R.string.device_info_not_found));
                } else {
                    // Device scans record the device id from the lookup; the other types pass an
                    // empty string.
                    saveScanLog2Sql(codeType, deviceScan.getDeviceId());
                    showDeviceInfoFragment(deviceScan, false);
                }
            }

        } catch (JSONException | ClassCastException | StringIndexOutOfBoundsException e) { // 不是 JSON 对象的文本（如网址）或 id 过短也是格式错误
            e.printStackTrace();
            Util.showToast(this, getString(R.string.QR_code_error));
        }
    }

    // 上传扫描日志
    private void saveScanLog2Sql(String codeType, String deviceId) {

        //上传扫描日志-设备
        if (deviceCodeType.equals(codeType)) {
            // Each branch first stores the scan locally as not uploaded and then starts the
            // upload, so a failed upload still leaves the scan in the log with its flag unset.
            ScanDeviceResult scanDeviceResult = new ScanDeviceResult();
            scanDeviceResult.setSQLitedb(mSQLitedb);
            scanDeviceResult.projectId = mUpdateInfo.projectId;
            scanDeviceResult.uuid = scanCode;
            scanDeviceResult.deviceId = deviceId;
            scanDeviceResult.username = mUserId;
            scanDeviceResult.isUpload = ScanDeviceResult.ISUPLOAD_NO;
            scanDeviceResult.insertScanResultInfo(mSQLitedb);

            uploadScanLog(codeType, scanDeviceResult);
        }
        //上传扫描日志-线缆
        if (portCodeType.equals(codeType)) {
            // The port relation is loaded again here so the log row carries the A-end port, the
            // B-end port, the cable id and the code of the scanned port.
            ScanResultInfo scanResultInfo = new ScanResultInfo();
            scanResultInfo.setSQLitedb(mSQLitedb);
            PortRelation portRelation = new PortRelation();
            portRelation.setdb(mSQLitedb);
            portRelation.loadPortRelation(scanCode, mUpdateInfo.projectId);

            scanResultInfo.portId = portRelation.portId;
            scanResultInfo.coupledId = portRelation.coupledPortId;
            scanResultInfo.cableId = portRelation.cableId;
            scanResultInfo.uuid = portRelation.code;
            scanResultInfo.isUpload = ScanResultInfo.ISUPLOAD_NO;
            scanResultInfo.username = mUserId;

            scanResultInfo.insertScanResultInfo(mSQLitedb, mUpdateInfo.projectId);
            uploadScanLog(codeType, scanResultInfo);

            //转到线缆界面
            showScanResult(scanResultInfo.portId, scanResultInfo.coupledId, 1);
        }
        //上传扫描日志-管槽
        if (tubeSeatCodeType.equals(codeType)) {
            ScanResultInfoGC scanResultInfoGC = new ScanResultInfoGC();
            scanResultInfoGC.setmSQLitedb(mSQLitedb);
            scanResultInfoGC.code = scanCode;
            scanResultInfoGC.username = mUserId;
            scanResultInfoGC.isUpload = ScanResultInfoGC.ISUPLOAD_NO;
            scanResultInfoGC.insertScanResultInfoGC(mUpdateInfo.projectId);

            uploadScanLog(codeType, scanResultInfoGC);

            //转到管槽界面
            showTubeSeatInfoFragment();
        }

    }

    /**
     * The upload runs on a background task, and the object is cast by the same code type that
     * created it. On success its isUpload flag is set to yes and saved; on failure the local row
     * keeps the not-uploaded flag. An unrecognised code type returns false and shows the error
     * toast.
     */
    private void uploadScanLog(String codeType, Object object) {
        AppAsyncTask.<String, Void, Boolean>newBuilder()
                .setDoInBackground((publisher, params) -> {
                    if (tubeSeatCodeType.equals(codeType)) {
                        ScanResultInfoGC scanResultInfoGC = (ScanResultInfoGC) object;
                        return HttpRequestController.uploadTubeSeatLog(scanResultInfoGC);
                    }
                    if (portCodeType.equals(codeType)) {
                        ScanResultInfo scanResultInfo = (ScanResultInfo) object;
                        return HttpRequestController.uploadCablePortLog(scanResultInfo);
                    }
                    if (deviceCodeType.equals(codeType)) {
                        ScanDeviceResult scanDeviceResult = (ScanDeviceResult) object;
                        return HttpRequestController.uploadDeviceLog(scanDeviceResult);
                    }
                    return false;
                }).setPostExecute(uploaded -> {
            if (uploaded) {
                if (tubeSeatCodeType.equals(codeType)) {
                    ScanResultInfoGC scanResultInfoGC = (ScanResultInfoGC) object;
                    scanResultInfoGC.isUpload = ScanResultInfoGC.ISUPLOAD_YES;
                    scanResultInfoGC.updateScanResultInfoGC();
                }
                if (portCodeType.equals(codeType)) {
                    ScanResultInfo scanResultInfo = (ScanResultInfo) object;
                    scanResultInfo.isUpload = ScanResultInfo.ISUPLOAD_YES;
                    scanResultInfo.updateScanResultInfo();
                }
                if (deviceCodeType.equals(codeType)) {
                    ScanDeviceResult scanDeviceResult = (ScanDeviceResult) object;
                    scanDeviceResult.isUpload = ScanDeviceResult.ISUPLOAD_YES;
                    scanDeviceResult.updateScanResultInfo();
                }
                Util.showToast(MainActivity.this, getString(R.string.scanning_record_upload_over));
            } else {
                Util.showToast(MainActivity.this, getString(R.string.scanning_record_upload_error));
            }
        })
                .start(codeType);
    }

    // 获取二维码扫码结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any result with RESULT_OK is read as a scan carrying
        // a "result" string extra; a cancelled scan only shows the toast.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "===> onActivityResult() { ResultCode:" + resultCode + " }");
        if (resultCode == RESULT_OK) {
            String content = data.getExtras().getString("result");
            JSONTokener jsonParser = new JSONTokener(content);
            saveScanResultLog(jsonParser);
        } else {
            Util.showToast(this, "无法识别二维码");
        }
    }

    /**
     * Built on the main thread's looper because it is created with the activity, which lets
     * background tasks toggle the progress view; arg1 0 shows it and 1 hides it.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.arg1 == 0) {
            showProgress(true);
        }
        if (msg.arg1 == 1) {
            showProgress(false);
        }
        return false;
    });

    /**
     * The port's text is shown and the device id is kept in the view tag for open1Level and
     * open2Level to read. When checkStringEmpty rejects the text, a fallback label is shown and
     * the tag is empty.
     */
    private void setTextViewPortId(TextView textView, PortInfo portInfo) {
        String portText = portInfo.toString();
        Log.i(TAG, "========get result=2======strPortInfo:" + portText);
        if (Util.checkStringEmpty(portText)) {
            textView.setText(portText);
            textView.setTag(portInfo.deviceId);
        } else {
            textView.setText(getString(R.string.main_cable));
            textView.setTag("");
        }
    }

    /**
     * 从〖记录页面〗点击表格跳转到 扫描结果页面
     */
    @Override
    public void onScanResultClick() {
        // Level 2 marks a screen opened from the log, so the back arrow is shown and the account
        // and contact icons are hidden.
        ScanResultInfo scanResultInfo = mMyLogFragment.getOnClickScanResultInfo();
        showScanResult(scanResultInfo.portId, scanResultInfo.coupledId, 2);
        setCableInfo(scanResultInfo.cableId);//线缆信息
    }

    /**
     * 从〖记录页面〗点击表格跳转到 扫描结果页面
     */
    @Override
    public void onScanResultGCClick() {
        ScanResultInfoGC scanResultInfoGC = mMyLogFragment.getOnClickScanResultInfoGC();

        // scanCode is set first because showTubeSeatInfoFragment passes it to the fragment.
        scanCode = scanResultInfoGC.code;
        showTubeSeatInfoFragment();//显示管槽信息
        // Called after the show, because on the first visit the fragment is only created inside
        // showTubeSeatInfoFragment.
        mTubeSeatInfoFragment.setToolBar(false);
    }

    @Override
    public void onScanResultDeviceClick() {
        // The device is looked up again by the logged uuid in the current project; setToolBar
        // follows the show for the same creation-order reason as the tube-seat case.
        showDeviceInfoFragment(DeviceScan.loadDeviceScan(mMyLogFragment.getOnClickScanResultInfoDevice().uuid, mUpdateInfo.projectId), false);
        mDeviceTableFragment.setToolBar(false);
    }

    /**
     * Swaps the cable section for the device detail of the tapped port. The back arrow gets a
     * handler that, after running back, also hides the arrow and shows the account again, because
     * a level-1 panel starts without the arrow.
     */
    private void open1Level(View view) {
        backImg.setVisibility(View.VISIBLE);
        tvAccount.setVisibility(View.GONE);
        backImg.setOnClickListener(view1 -> {
            onKeyDown(KeyEvent.KEYCODE_BACK, null);
            backImg.setVisibility(View.GONE);
            tvAccount.setVisibility(View.VISIBLE);
        });
        llDeviceInfo.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.GONE);
        setDeviceInfo((String) view.getTag());
    }

    /**
     * Level 2 already shows the back arrow, so only the sections and the account label change.
     */
    private void open2Level(View view) {
        llDeviceInfo.setVisibility(View.VISIBLE);
        llInfo.setVisibility(View.GONE);
        tvAccount.setVisibility(View.GONE);
        setDeviceInfo((String) view.getTag());
    }

    /**
     * Fills the scan-result panel for a cable's two ends and makes it visible. Each end reads
     * "deviceName (portName)": for example, device "ODF-1" and port "P3" give "ODF-1 (P3)", a port
     * alone gives " (P3)", and neither gives an empty label. The A end goes to the out-port view
     * and the B end to the in-port view.
     */
    private void showScanResult(final String portId, final String coupledPortId, int level) {
        backImg.setOnClickListener(view -> onKeyDown(KeyEvent.KEYCODE_BACK, null));
        // Levels other than 1 and 2 leave the header and the port click handlers as they were.
        switch (level) {
            case 1:
                backImg.setVisibility(View.GONE);
                tvAccount.setVisibility(View.VISIBLE);
                topContact.setVisibility(View.VISIBLE);
                textViewPortId.setOnClickListener(this::open1Level);
                textViewCoupledId.setOnClickListener(this::open1Level);
                break;
            case 2:
                backImg.setVisibility(View.VISIBLE);
                topContact.setVisibility(View.GONE);
                tvAccount.setVisibility(View.GONE);
                textViewPortId.setOnClickListener(this::open2Level);
                textViewCoupledId.setOnClickListener(this::open2Level);
                break;
            default:
                break;
        }
        PortInfo portInfoA = new PortInfo(portId, mUserId);
        portInfoA.loadPortInfo(mSQLitedb);
        PortInfo portInfoB = new PortInfo(coupledPortId, mUserId);
        portInfoB.loadPortInfo(mSQLitedb);
        setTextViewPortId(textViewPortId, portInfoA);
        setTextViewPortId(textViewCoupledId, portInfoB);

        String outPortText = "";
        if (Util.checkStringEmpty(portInfoA.deviceName)) {
            outPortText = outPortText + portInfoA.deviceName;
        }
        if (Util.checkStringEmpty(portInfoA.portName)) {
            outPortText = outPortText + " (" + portInfoA.portName + ")";
        }
        tvOutPort.setText(outPortText);
        String inPortText = "";
        if (Util.checkStringEmpty(portInfoB.deviceName)) {
            inPortText += portInfoB.deviceName;
        }
        if (Util.checkStringEmpty(portInfoB.portName)) {
            inPortText = inPortText + " (" + portInfoB.portName + ")";
        }
        tvInPort.setText(inPortText);
        mflagcontent.setVisibility(View.INVISIBLE);
        mScanResultContent.setVisibility(View.VISIBLE);

        // The panel always opens on the cable section; the device detail is shown only after a
        // port tap.
        llInfo.setVisibility(View.VISIBLE);
        llDeviceInfo.setVisibility(View.GONE);
    }

    @Override
    public void onLogoutBtnClick() {
        // 退出登录
        Intent intent = new Intent();
        // Opens the login screen and finishes this one; the stored token itself is not cleared
        // here.
        intent.setClass(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Touches a view, so it must run on the main thread; background code goes through
     * handlerShowProgress.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            mProgressFrame.setVisibility(View.VISIBLE);
        } else {
            mProgressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 项目数据的更新回调
     */
    @Override
    public void onTubeSeatInfoUpdate() {

        // 注册进行下载文件的广播接受者: onResume 已注册过, 先注销, 否则每个文件的广播会收到两次
        unregisterReceiver(downloadCompleteReceiver);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on the callback arriving while the activity is resumed.
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Util.showToast(MainActivity.this, getString(R.string.updating_data));
        showProgress(true);

        updateProjectData();
    }

    /**
     * Starts three independent tasks for the current project and version. Each downloaded file
     * reaches onSaveFinished on its own, so the update row can be written up to three times in one
     * sync.
     */
    private void updateProjectData() {
        AppAsyncTask.newBuilder()
                .setDoInBackground((publisher, params) -> getCablePortInfoUrl(mUpdateInfo.projectId, mUpdateInfo._version))
                .start();

        AppAsyncTask.newBuilder()
                .setDoInBackground((publisher, params) -> getDeviceInfoUrl(mUpdateInfo.projectId, mUpdateInfo._version))
                .start();

        AppAsyncTask.newBuilder()
                .setDoInBackground((publisher, params) -> getTubeInfoUrl(mUpdateInfo.projectId, mUpdateInfo._version))
                .start();
    }


    /**
     * 下载广播接收器
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        /**
         * Handles the completion broadcast for every download: it resolves the saved file, derives
         * the data type from the file name and parses the file into SQLite on a background task.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The query filters by this id and by successful status, so a failed download or
                // an unknown id gives no row.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                Uri downUri;
                Log.i(TAG, "onReceive======>" + downloadId);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);

                query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
                Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        downUri = Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    } else {
                        downUri = null;
                    }
                    cursor.close();
                } else {
                    // Without a cursor the URI comes straight from DownloadManager for this id.
                    downUri = downloadManager.getUriForDownloadedFile(downloadId);
                }

                // 下载未成功时没有文件可处理
                if (downUri == null) {
                    // With no file the method returns early, so onSaveFinished is not reached for
                    // this download.
                    return;
                }

                String path = downUri.getPath();
                // The name is "<type>+<projectId>.zip"; for example, "getUpdatePorts+p7.zip" gives
                // the type "getUpdatePorts". Splitting on the last "+" means a project id that
                // contains "+" yields an unknown type, and that file is not saved.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                String type = StringUtils.substringBeforeLast(fileName, "+");

                // Parsing and inserting run off the main thread; onSaveFinished then reports the
                // result for this one file.
                AppAsyncTask.<Void, Void, Boolean>newBuilder()
                        .setDoInBackground((publisher, params) -> {
                            Log.i(TAG, "onReceive======>" + type);
                            return saveToSql(type, downUri);
                        })
                        .setPostExecute(saved -> onSaveFinished(saved, type))
                        .start();
            }
        }
    }


    private void downloadAllProject(Map<String, String> projectVersions) {
        // An empty map shows no toast or progress and starts no tasks.
        if (projectVersions.size() > 0) {
            Toast.makeText(MainActivity.this, "数据同步中，请耐心等待", Toast.LENGTH_LONG).show();
            showProgress(true);
        }
        // Each project gets three tasks, so two projects start six link requests and up to six
        // downloads.
        for (Map.Entry<String, String> entry : projectVersions.entrySet()) {
            AppAsyncTask.newBuilder()
                    .setDoInBackground((publisher, params) -> getCablePortInfoUrl(entry.getKey(), entry.getValue()))
                    .start();
            AppAsyncTask.newBuilder()
                    .setDoInBackground((publisher, params) -> getDeviceInfoUrl(entry.getKey(), entry.getValue()))
                    .start();
            AppAsyncTask.newBuilder()
                    .setDoInBackground((publisher, params) -> getTubeInfoUrl(entry.getKey(), entry.getValue()))
                    .start();
        }
    }

    /**
     * 传递消息给主线程改变mProgressFrame的可见
     */
    private void handlerShowProgress(int progressState) {
        // Message.obtain reuses a pooled message; only arg1 carries the state.
        Message message = Message.obtain();
        message.arg1 = progressState;
        handler.sendMessage(message);
    }

    /**
     * 判断线缆信息linc是否变更
     * 若有更新，获取下载链接
     */
    public boolean getCablePortInfoUrl(String prjId, String modifyTime) {
        // Runs on a background task and returns whether a download was queued; the callers in this
        // class ignore the result. Offline it only records the flag and returns false.
        if (!HttpRequestController.isNetworkAvailable(MainActivity.this)) {
            noNetWorkEven();
        } else {
            // Shows the progress view through the handler, because this runs off the main thread.
            handlerShowProgress(0);
            try {
                if (mUpdateInfo == null) {
                    return false;
                }

                //获取联系人信息
                mContactInfos = HttpRequestController.getProPersons(mUpdateInfo.projectId, mSQLitedb);
                // Contacts are fetched for mUpdateInfo.projectId whatever prjId is, and stored in
                // mContactInfos before the link request.
                HttpClient client = new DefaultHttpClient();

                // The port link takes the project, the version and the current language, for
                // example /api/cbnet/getUpdatePorts/p7/v3/en.
                String url = AppConfig.SERVICE_ADDRESS + "/api" + "/cbnet/getUpdatePorts" + "/" + prjId + "/" + modifyTime + "/" + Locale.getDefault().getLanguage();

                HttpGet get = new HttpGet(url);
                // The header carries the raw login token, with no scheme prefix added.
                get.setHeader("Authorization", LoginActivity.gJWT);
                HttpResponse response = client.execute(get);
                // Any other status falls through to return false; a parse error or a network
                // failure is caught and also returns false.
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    Object jso = new JSONTokener(result).nextValue();

                    // Both keys must be present or getString throws; hashSum is only logged.
                    String hashSum = ((JSONObject) jso).getString("hashSum");
                    String fileUrl = ((JSONObject) jso).getString("url");
                    Log.i(TAG, "===> getCablePortInfoUrl() 线缆信息文件Url: { hashSum:" + hashSum + " ,fileUrl:" + fileUrl + "}");

                    // The "getUpdatePorts+" prefix is the type DownloadCompleteReceiver reads back
                    // from the file name.
                    myDownloadReference = downloadNewFile(fileUrl, "getUpdatePorts+" + prjId);
                    Log.i(TAG, "===> getCablePortInfoUrl() 线缆.Zip 下载Id:" + myDownloadReference);

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断管槽信息linc是否变更
     * 若有更新，获取下载链接
     */
    public boolean getTubeInfoUrl(String prjId, String modifyTime) {
        // Same flow as getCablePortInfoUrl without the contacts fetch or the language segment; the
        // file prefix "getUpdatePipeslots" routes it to saveTubeSeatInfo2SQLite.
        if (!HttpRequestController.isNetworkAvailable(MainActivity.this)) {
            noNetWorkEven();
        } else {
            handlerShowProgress(0);
            try {
                if (mUpdateInfo == null) {
                    return false;
                }

                HttpClient client = new DefaultHttpClient();

                String url = AppConfig.SERVICE_ADDRESS + "/api" + "/cbnet/getUpdatePipeslots" + "/" + prjId + "/" + modifyTime;

                HttpGet get = new HttpGet(url);
                get.setHeader("Authorization", LoginActivity.gJWT);

                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    Object jso = new JSONTokener(result).nextValue();

                    String hashSum = ((JSONObject) jso).getString("hashSum");
                    String fileUrl = ((JSONObject) jso).getString("url");
                    Log.i(TAG, "===> getTubeInfoUrl() 管槽信息文件Url { hashSum:" + hashSum + " ,fileUrl:" + fileUrl + "}");

                    // The download id is not stored; the receiver identifies the file by its name.
                    downloadNewFile(fileUrl, "getUpdatePipeslots+" + prjId);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断设备信息linc是否变更
     * 若有更新，获取下载链接
     */
    public boolean getDeviceInfoUrl(String prjId, String modifyTime) {
        // Same flow for devices; the "getUpdateDevices" prefix routes the file to
        // saveDeviceInfo2SQLite.
        if (!HttpRequestController.isNetworkAvailable(MainActivity.this)) {
            noNetWorkEven();
        } else {
            handlerShowProgress(0);
            try {
                if (mUpdateInfo == null) {
                    return false;
                }

                HttpClient client = new DefaultHttpClient();

                String url = AppConfig.SERVICE_ADDRESS + "/api" + "/cbnet/getUpdateDevices" + "/" + prjId + "/" + modifyTime;

                HttpGet get = new HttpGet(url);
                get.setHeader("Authorization", LoginActivity.gJWT);

                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    String result = EntityUtils.toString(entity);
                    Object jso = new JSONTokener(result).nextValue();

                    String hashSum = ((JSONObject) jso).getString("hashSum");
                    String fileUrl = ((JSONObject) jso).getString("url");
                    Log.i(TAG, "===> getDeviceInfoUrl() 设备信息文件Url { hashSum:" + hashSum + " ,fileUrl:" + fileUrl + "}");

                    downloadNewFile(fileUrl, "getUpdateDevices+" + prjId);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 下载文件到/Android/data/<package-name>/files/Download
     *
     * @param url      请求链接
     * @param fileName 文件名
     * @return 下载ID
     */
    private long downloadNewFile(String url, String fileName) {
        // The server returns a path, so the service address is prepended to it; for example,
        // "/files/a.zip" becomes the service address followed by "/files/a.zip".
        url = AppConfig.SERVICE_ADDRESS + url;
        Log.i(TAG, "downloadNewFile => " + url);
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download may use either Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The name gets ".zip" and goes into the app's external files Download directory, the path
        // the receiver later reads back.
        fileName = fileName + ".zip";
        //放置在/Android/data/<package-name>/files/Download"
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        // The returned id is what the completion broadcast carries as EXTRA_DOWNLOAD_ID.
        return downloadManager.enqueue(request);
    }

    /**
     * Android's JSONObject.getString returns the text "null" for a JSON null, so this maps that
     * text, along with what checkStringEmpty rejects, to "": {"address":null} is stored as "".
     */
    private String checkNull(String str) {
        if (Util.checkStringEmpty(str) && !str.equals("null")) {
            return str;
        }
        return "";
    }

    /**
     * The three save methods are synchronized on the activity, so downloads that finish together
     * are parsed and inserted one at a time on the shared connection. All rows are parsed into
     * lists before any insert, so a row missing a key throws, returns false and leaves this file's
     * tables untouched.
     */
    private synchronized boolean savePortInfo2SQLite(Uri path) {
        if (null == path) {
            return false;
        }
        try {
            // parseZIP returns the JSON text from the zip; an empty or null result counts as a
            // failed sync.
            String fileJson = FileUtils.get().parseZIP(path.getPath());
            if ("".equals(fileJson) || null == fileJson) {
                return false;
            }

            //转换为JSONArray
            JSONArray rows = new JSONArray(fileJson);

            int size = rows.length();
            Log.i(TAG, "===> savePortInfo2SQLite()  JSONArray length:" + size);
            // An empty array also counts as failed, which triggers the not-synced toast and keeps
            // the update flag set.
            if (size == 0) {
                return false;
            }

            List<PortRelation> portRelations = new ArrayList<>();
            List<PortInfo> portInfos = new ArrayList<>();
            List<CableInfo> cableInfos = new ArrayList<>();
            List<DeviceInfo> deviceInfos = new ArrayList<>();

            // Each row yields one relation and one cable, plus a port and a device for each end
            // that is present.
            for (int i = 0; i < size; i++) {
                PortRelation portRelation = new PortRelation();

                JSONObject row = rows.getJSONObject(i);

                portRelation.username = mUserId;
                portRelation.code = row.getString("id");
                portRelation.projectId = row.getString("projectId");
                portRelation.cableId = row.getString("cableId");


                // 线缆
                CableInfo cableInfo = new CableInfo(mSQLitedb);
                cableInfo.cableId = row.getString("cableId");
                cableInfo.cableVender = row.getString("cableVender");
                cableInfo.cableName = row.getString("cableName");
                cableInfo.cableBrand = row.getString("cableBrand");
                cableInfo.cableQualityTime = row.getString("cableQualityTime");
                cableInfo.cableLayingDate = row.getString("cableLayingDate");
                cableInfo.cableType = row.getString("cableType");
                cableInfo.cableProductDate = row.getString("cableProductDate");
                cableInfo.remark = row.getString("remark");
                cableInfo.cableModel = row.getString("cableModel");
                cableInfo.cableMainParam = row.getString("cableMainParam");
                cableInfo.cablePurpose = row.getString("cablePurpose");
                cableInfo.cableLength = row.getString("cableLength");
                cableInfo.cableJumpSet = row.getString("jumpSet");
                cableInfo.otherLinkMemo = row.getString("otherLinkMemo");
                cableInfos.add(cableInfo);

                // A missing A end is stored as "-" in the relation, and no port or device is added
                // for it.
                if (!row.isNull("portId")) {//a端
                    PortInfo portInfo = new PortInfo();
                    portInfo.username = mUserId;

                    JSONObject info = row.getJSONObject("portId");
                    portRelation.portId = info.getString("id");
                    portInfo.uuid = info.getString("id");
                    portInfo.memo = info.getString("memo");
                    // Only the port's display fields go through checkNull; the device fields below
                    // keep a literal "null" text.
                    portInfo.projectName = checkNull(info.getString("projectName"));
                    portInfo.address = checkNull(info.getString("address"));
                    portInfo.deviceName = checkNull(info.getString("deviceName"));
                    portInfo.portName = checkNull(info.getString("portname"));
                    portInfo.deviceId = info.getString("deviceId");

                    // deviceInfo
                    DeviceInfo deviceInfo = new DeviceInfo(mSQLitedb);
                    deviceInfo.deviceId = info.getString("deviceId");
                    deviceInfo.deviceName = info.getString("deviceName");
                    deviceInfo.deviceAddress = info.getString("address");
                    deviceInfo.deviceModel = info.getString("deviceModel");
                    deviceInfo.deviceTypeId = info.getString("deviceTypeId");
                    deviceInfo.deviceProductDate = info.getString("deviceProductDate");
                    deviceInfo.deviceQualityTime = info.getString("deviceQualityTime");
                    deviceInfo.deviceLayingDate = info.getString("deviceLayingDate");
                    deviceInfo.devicePortNumber = info.getString("portnumber");
                    deviceInfo.deviceBrand = info.getString("deviceBrand");
                    deviceInfo.deviceVender = info.getString("deviceVender");
                    deviceInfo.deviceRemark = info.getString("remark");
                    deviceInfo.mainParam = info.getString("mainParam");
                    deviceInfo.ipAddress = info.getString("ipAddress");
                    deviceInfos.add(deviceInfo);

                    portInfos.add(portInfo);

                } else {
                    portRelation.portId = "-";
                }

                // The B end is handled the same way as the A end, with "-" when it is absent.
                if (!row.isNull("coupledPortId")) {//b端
                    PortInfo portInfo = new PortInfo();
                    portInfo.username = mUserId;

                    JSONObject info = row.getJSONObject("coupledPortId");
                    portRelation.coupledPortId = info.getString("id");
                    portInfo.uuid = info.getString("id");
                    portInfo.memo = info.getString("memo");
                    portInfo.projectName = checkNull(info.getString("projectName"));
                    portInfo.address = checkNull(info.getString("address"));
                    portInfo.deviceName = checkNull(info.getString("deviceName"));
                    portInfo.portName = checkNull(info.getString("portname"));
                    portInfo.deviceId = info.getString("deviceId");
                    portInfo.memo = info.getString("memo");

                    // deviceInfo
                    DeviceInfo deviceInfo = new DeviceInfo(mSQLitedb);
                    deviceInfo.deviceId = info.getString("deviceId");
                    deviceInfo.deviceName = info.getString("deviceName");
                    deviceInfo.deviceAddress = info.getString("address");
                    deviceInfo.deviceModel = info.getString("deviceModel");
                    deviceInfo.deviceTypeId = info.getString("deviceTypeId");
                    deviceInfo.deviceProductDate = info.getString("deviceProductDate");
                    deviceInfo.deviceQualityTime = info.getString("deviceQualityTime");
                    deviceInfo.deviceLayingDate = info.getString("deviceLayingDate");
                    deviceInfo.devicePortNumber = info.getString("portnumber");
                    deviceInfo.deviceBrand = info.getString("deviceBrand");
                    deviceInfo.deviceVender = info.getString("deviceVender");
                    deviceInfo.deviceRemark = info.getString("remark");
                    deviceInfo.mainParam = info.getString("mainParam");
                    deviceInfo.ipAddress = info.getString("ipAddress");
                    deviceInfos.add(deviceInfo);

                    portInfos.add(portInfo);
                } else {
                    portRelation.coupledPortId = "-";
                }

                portRelations.add(portRelation);
            }

            // Inserts run only after the whole array has parsed, in the order cables, devices,
            // ports, relations.
            CableInfo.insertCableInfosByStatement(cableInfos, mSQLitedb);
            DeviceInfo.insertDeviceInfosByStatement(deviceInfos, mSQLitedb);
            PortInfo.insertPortInfosByStatement(portInfos, mSQLitedb);
            PortRelation.insertPortRelationsByStatement(portRelations, mSQLitedb);

        } catch (Exception e) {
            e.printStackTrace();
            return false; // 未存入的数据不能算同步成功
        }
        Log.i(TAG, "===> savePortInfo2SQLite() 处理完毕 ");
        return true;
    }

    /**
     * Parses one row per device together with its up-link relations. Relations are inserted row by
     * row inside the loop, while device rows are inserted only after the loop, so a failing later
     * row leaves earlier relations stored but no devices from this file.
     */
    private synchronized boolean saveDeviceInfo2SQLite(Uri path) {
        if (null == path) {
            return false;
        }
        try {
            String fileJson = FileUtils.get().parseZIP(path.getPath());
            if ("".equals(fileJson) || null == fileJson) {
                return false;
            }

            //转换为JSONArray
            JSONArray rows = new JSONArray(fileJson);

            // An empty array returns false, the same as for ports.
            int size = rows.length();
            Log.i(TAG, "===> saveDeviceInfo2SQLite()  JSONArray length:" + size);
            if (size == 0) {
                return false;
            }

            List<DeviceRelation> deviceRelations = new ArrayList<>();
            List<DeviceScan> deviceScans = new ArrayList<>();

            for (int i = 0; i < size; i++) {
                DeviceScan deviceScan = new DeviceScan(mSQLitedb);
                JSONObject row = rows.getJSONObject(i);
                deviceScan.setUsername(mUserId);
                deviceScan.setCode(row.getString("id"));
                deviceScan.setDeviceId(row.getString("deviceId"));
                deviceScan.setAddress(row.getString("address"));
                deviceScan.setDeviceName(row.getString("deviceName"));
                deviceScan.setDeviceVender(row.getString("deviceVender"));
                deviceScan.setDeviceTypeId(row.getString("deviceTypeId"));
                deviceScan.setDeviceLayingDate(row.getString("deviceLayingDate"));
                deviceScan.setDeviceQualityTime(row.getString("deviceQualityTime"));
                deviceScan.setDeviceModel(row.getString("deviceModel"));
                deviceScan.setDeviceProductDate(row.getString("deviceProductDate"));
                deviceScan.setDeviceBrand(row.getString("deviceBrand"));
                deviceScan.setPortnumber(row.getString("portnumber"));
                deviceScan.setMainParam(row.getString("mainParam"));
                deviceScan.setIpAddress(row.getString("ipAddress"));
                deviceScan.setRemark(row.getString("remark"));
                deviceScan.setProjectId(row.getString("projectId"));
                deviceScan.setProjectName(row.getString("projectName"));
                deviceScan.setUpDeviceId(row.getString("upDeviceId"));
                deviceScan.setUpDeviceName(row.getString("upDeviceName"));
                deviceScan.setUpPortId(row.getString("upPortId"));
                deviceScan.setUpPortName(row.getString("upPortName"));
                deviceScan.setPorts(row.getString("ports"));
                deviceScan.setDeviceStatus(row.getString("deviceStatus"));

                // Rows without "uprelations" keep whatever relation list their DeviceScan already
                // has.
                if (!row.isNull("uprelations")) {
                    deviceRelations.clear();
                    JSONArray uprelations = row.getJSONArray("uprelations");
                    for (int p = 0; p < uprelations.length(); p++) {
                        DeviceRelation deviceConnect = new DeviceRelation(mSQLitedb);
                        deviceConnect.username = mUserId;
                        JSONObject info = uprelations.getJSONObject(p);
                        deviceConnect.deviceId = info.getString("deviceId");
                        deviceConnect.deviceName = info.getString("deviceName");
                        deviceConnect.portId = info.getString("portId");
                        deviceConnect.portName = info.getString("portName");
                        deviceConnect.address = info.getString("address");
                        deviceConnect.ipAddress = info.getString("ipAddress");
                        deviceConnect.baseDeviceId = info.getString("baseDeviceId");
                        deviceConnect.upLevel = info.getString("upLevel");
                        deviceConnect.projectId = info.getString("projectId");
                        deviceConnect.projectName = info.getString("projectName");

                        deviceRelations.add(deviceConnect);
                    }
                    deviceScan.setUprelations(deviceRelations);
                    DeviceRelation.insertDeviceRelationsByStatement(deviceRelations, mSQLitedb);
                }
                deviceScans.add(deviceScan);
                Log.i(TAG, "" + i);
            }
            // All device rows of the file go in one batch after the loop.
            DeviceScan.insertDeviceScanListByStatement(deviceScans, mSQLitedb);
        } catch (Exception e) {
            e.printStackTrace();
            return false; // 未存入的数据不能算同步成功
        }
        Log.i(TAG, "===> saveDeviceInfo2SQLite() 处理完毕 ");
        return true;
    }

    /**
     * 保存管槽信息到SQLite
     *
     * @param path 文件Uri
     * @return true or false
     */
    private synchronized boolean saveTubeSeatInfo2SQLite(Uri path) {
        // Maps the lower-case keys of the pipe-slot file, such as "pipeslotcode", onto the
        // TubeSeatInfo fields and inserts the whole file in one batch after every row has parsed;
        // any missing key fails the whole file.
        if (null == path) {
            return false;
        }

        try {
            String fileJson = FileUtils.get().parseZIP(path.getPath());
            Log.i(TAG, "===> saveTubeSeatInfo2SQLite() fileJson length:" + fileJson.length());
            if ("".equals(fileJson) || null == fileJson) {
                return false;
            }

            //转换为JSONArray
            JSONArray rows = new JSONArray(fileJson);

            int size = rows.length();
            // An empty array counts as a failed sync.
            if (size == 0) {
                return false;
            }

            List<TubeSeatInfo> tubeSeatInfos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                JSONObject row = rows.getJSONObject(i);
                TubeSeatInfo tubeSeatInfo = new TubeSeatInfo();


                tubeSeatInfo.id = row.getString("id");
                tubeSeatInfo.projectId = row.getString("projectId");

                tubeSeatInfo.pipeslotId = row.getString("pipeslotId");
                tubeSeatInfo.pipeslotCode = row.getString("pipeslotcode");
                tubeSeatInfo.pipeslotName = row.getString("pipeslotname");
                tubeSeatInfo.pipeslotLocation = row.getString("pipeslotlocation");
                tubeSeatInfo.length = row.getString("length");
                tubeSeatInfo.lengthUnit = row.getString("lengthunit");
                tubeSeatInfo.pipeslotColor = row.getString("pipeslotcolor");
                tubeSeatInfo.texture = row.getString("texture");
                tubeSeatInfo.maxCapacity = row.getString("maxcapacity");
                tubeSeatInfo.filledCables = row.getString("filledcables");
                tubeSeatInfo.mainParam = row.getString("mainparam");
                tubeSeatInfo.memo = row.getString("memo");
                tubeSeatInfo.layingDate = row.getString("layingdate");
                tubeSeatInfo.cables = row.getString("cables");

                tubeSeatInfos.add(tubeSeatInfo);
            }
            // 将数据链接存储到本地数据库
            TubeSeatInfo.insertTubeSeatInfosByStatement(tubeSeatInfos, mSQLitedb);
        } catch (Exception e) {
            e.printStackTrace();
            return false; // 未存入的数据不能算同步成功
        }


        Log.i(TAG, "===> saveTubeSeatInfo2SQLite() 处理完毕");
        return true;
    }


    /**
     * 下载完成后，保存到SQLite
     *
     * @param uri 文件
     * @return true or false
     */
    private boolean saveToSql(String type, Uri uri) {
        // Routes by the type from the file name; an unknown type saves nothing and returns false.
        boolean isOk = false;

        switch (type) {
            case "getUpdatePorts":
                Log.i(TAG, "saveToSql======>" + type);
                isOk = savePortInfo2SQLite(uri);
                break;
            case "getUpdatePipeslots":
                Log.i(TAG, "saveToSql======>" + type);
                isOk = saveTubeSeatInfo2SQLite(uri);
                break;
            case "getUpdateDevices":
                Log.i(TAG, "saveToSql======>" + type);
                isOk = saveDeviceInfo2SQLite(uri);
                break;
        }
        // The zip is deleted whether or not saving worked, so a failed file has to be downloaded
        // again; the result of delete is not checked.
        new File(uri.getPath()).delete();

        return isOk;
    }

    /**
     * 插入相关信息到线缆、管槽、设备表后，更新updateInfo表的相关信息
     */

    private void onSaveFinished(boolean saved, String type) {
        // Called once per downloaded file. For one project's three files, the first success
        // inserts the update row (count 0 becomes 1) and the others update it.
        if (saved) {
            if (mUpdateInfoCount == 0) {
                mUpdateInfo.insertUpdateInfo(mSQLitedb);
                mUpdateInfoCount = 1;
            } else {
                mUpdateInfo.updatetUpdateInfo(mSQLitedb);
            }

            // A success clears the need-update state, while a failure sets it again, so the file
            // whose save finishes last decides the flag shown.
            mNeedUpdate = false;
            mIsFirstLogin = false;
            mProjectInfoFragment.setUpdateTime(mUpdateInfo.updateTime);
            mProjectInfoFragment.setIsNeedUpdate(false, mNetWorkAvailable);
        } else {
            switch (type) {
                case "getUpdateDevices":
                    Toast.makeText(MainActivity.this, "未同步设备数据", Toast.LENGTH_LONG).show();
                    break;
                case "getUpdatePipeslots":
                    Toast.makeText(MainActivity.this, "未同步管槽数据", Toast.LENGTH_LONG).show();
                    break;
                case "getUpdatePorts":
                    Toast.makeText(MainActivity.this, "未同步线缆数据", Toast.LENGTH_LONG).show();
                    break;
            }
            mProjectInfoFragment.setIsNeedUpdate(true, mNetWorkAvailable);
        }
        // The progress view is hidden after every file, so it can disappear while other files are
        // still being processed.
        handlerShowProgress(1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
/**
 * 处理无网络的情况
 */
private void noNetWorkEven() {
    // Only clears the flag; it is called from background tasks and changes no view.
    Log.i(TAG, "===> noNetWorkEven() " + mNetWorkAvailable);
    mNetWorkAvailable = false;
}

    /**
     * Registration here is paired with unregistration in onPause, which is why
     * onTubeSeatInfoUpdate unregisters before registering again.
     */
    @Override
    protected void onResume() {
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Only PDA devices listen for the scanner service's scan-code action; the receiver was
        // created in onCreate for them alone.
        if (deviceType.equals("PDA")) {
            IntentFilter scanFilter = new IntentFilter();
            scanFilter.addAction("com.ericsson.transferline.scancode");
            registerReceiver(scanBroadcastReceiver, scanFilter);
        }

        super.onResume();
    }

    /**
     * 实现广播Receiver接口
     */
    class ScanBroadcastReceiver extends BroadcastReceiver {
        /**
         * The "code" extra is a JSON object whose last string value is left unclosed; the two
         * appended characters close that string and the object before parsing. A null or empty
         * code shows the project fragment instead.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 在收到广播后，进行的操作，从intent中取出消息

            String scanStr = intent.getExtras().getString("code");
            if (!TextUtils.isEmpty(scanStr) && !TextUtils.equals(scanStr, "")) {
                scanStr += "\"}";
                JSONTokener jsonParser = new JSONTokener(scanStr);

                MainActivity.this.saveScanResultLog(jsonParser);
            } else {
                showProjectFragment();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are registered in onResume when they exist, so the null checks match
        // exactly what was registered there.
        if (null != downloadCompleteReceiver)
            unregisterReceiver(downloadCompleteReceiver);
        if (null != scanBroadcastReceiver)
            unregisterReceiver(scanBroadcastReceiver);
    }

    /**
     * The WebSocket service starts only for a stored offline user whose auth is "ROLE_PRJ_WORKER".
     * With notifications off, the user is sent to settings and the service is not started in this
     * session.
     */
    private void startSocketService() {
        OfflineUserInfo offlineUserInfo = new OfflineUserInfo(mSQLitedb)
                .loadUser(mUserId);
        if (offlineUserInfo != null && offlineUserInfo.getAuth().equals("ROLE_PRJ_WORKER")) {
            if (NotificationUtils.isNotificationEnabled(this)) {
                Intent intent = new Intent(this, WebSocketService.class);
                startService(intent);
            } else {
                SweetDialogUtils.getInstance()
                        .openWarningDialog(this, "接收工单消息，需要开启通知栏哦！", dialog -> {
                    NotificationUtils.gotoSet(MainActivity.this);
                    dialog.dismissWithAnimation();
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the debug-only database service started in onCreate.
        if (BuildConfig.DEBUG) {
            SQLiteStudioService.instance().stop();
        }
        // mProjectInfoFragment was created in initView, which onCreate always calls before this
        // can run.
        mProjectInfoFragment.pauseAnimation();
    }

    public void showCablePortInfoFragment(String aid, String bid, String mPortId) {

    }

    @Override
    public void onProjectInfoClick() {

    }

    /////////////////////////线缆修改主逻辑相关方法

    /**
     * 跳线设置点击事件
     */
    @OnClick(R.id.cableJumpSet)
    public void onClickEvent(View view) {
        // ButterKnife routes the cableJumpSet checkbox click here; the checkbox has already
        // toggled itself before this runs.
        switchJumperSetting();
    }

    /**
     * 线缆跳线点击监听方法
     */
    private void switchJumperSetting() {
        // isChecked mirrors the cable's jumper state, set by setCableInfo or a confirmed change.
        // When it is not set, the user is asked to confirm a change; when it is set, the box is
        // ticked again and a pending-review toast is shown, because a submitted change cannot be
        // withdrawn here.
        if (!isChecked) {
            String cableName = textViewCableName.getText().toString();

            SweetDialogUtils.getInstance().openWarningDialog(this, "是否变更跳线： " + cableName + " ?",
                    sDialog -> {
                        sDialog.dismissWithAnimation();

                        // The change is stored locally as not uploaded before any network call, so
                        // it survives a failed upload.
                        CableChangeLog cableChangeLog = new CableChangeLog();

                        cableChangeLog.setLdb(mSQLitedb);
                        cableChangeLog.setCableId(theCableId);
                        cableChangeLog.setCableJumpSet("1");
                        cableChangeLog.setUserId(mUserId);
                        cableChangeLog.setIsUpLoad(CableChangeLog.ISUPLOAD_NO);
                        cableChangeLog.insertCableChangeLog();

                        CableInfo cableInfo = new CableInfo();

                        // The local cable row is updated at once with the new jumper value, so a
                        // later lookup of this cable already shows it set.
                        cableInfo.cableId = cableChangeLog.getCableId();
                        cableInfo.cableJumpSet = cableChangeLog.getCableJumpSet();

                        CableInfo.updateCableInfo(mSQLitedb, cableInfo);

                        saveCableJumperChange(cableChangeLog);

                        // Only a confirmed change sets the flag, so every later tap takes the
                        // pending-review branch.
                        isChecked = true;
                    }, sDialog -> {
                        // Cancelling unticks the box that the click had ticked.
                        sDialog.dismissWithAnimation();
                        cableJumpSet.setChecked(false);
                        isChecked = false;
                    });
        } else {
            // The click had unticked the box; this restores it.
            cableJumpSet.setChecked(true);
            Util.showToast(MainActivity.this, "变更跳线已提交，等待管理员审核");
        }

    }

    /**
     * A successful upload sets the change log's flag to uploaded and saves it; a failure leaves it
     * not uploaded.
     */
    private void saveCableJumperChange(CableChangeLog cableChangeLog) {
        AppAsyncTask.<Void, Void, Boolean>newBuilder()
                .setDoInBackground((publisher, params) -> HttpRequestController.uploadCableChangeLog(cableChangeLog))
                .setPostExecute(uploaded -> {
                    if (uploaded) {
                        Util.showToast(MainActivity.this, getString(R.string.upload_jumper_change));
                        cableChangeLog.setIsUpLoad(CableChangeLog.ISUPLOAD_YES);
                        cableChangeLog.updateCableChangeLog();
                    } else {
                        Util.showToast(MainActivity.this, getString(R.string.upload_jumper_change_error));
                    }

                }).start();

    }

    private void setDeviceInfo(String deviceId) {
        // The id comes from the tapped port's tag, which is empty for a port without text; no
        // stored device fills every field with the no-text string.
        DeviceInfo deviceInfo = DeviceInfo.loadDeviceInfo(mSQLitedb, deviceId);
        if (deviceInfo != null) {
            textViewDeviceAddress.setText(deviceInfo.deviceAddress);
            textViewDeviceType.setText(deviceInfo.deviceTypeId);
            textViewDeviceBrand.setText(deviceInfo.deviceBrand);
            textViewDeviceModel.setText(deviceInfo.deviceModel);
            textViewDeviceVender.setText(deviceInfo.deviceVender);
            textViewDeviceProductDate.setText(deviceInfo.deviceProductDate);
            textViewDeviceQualityTime.setText(deviceInfo.deviceQualityTime);
            textViewDeviceLayingDate.setText(deviceInfo.deviceLayingDate);
            textViewDevicePortNumber.setText(deviceInfo.devicePortNumber);
            textViewDeviceRemark.setText(deviceInfo.deviceRemark);
            textViewDeviceMainParam.setText(deviceInfo.mainParam);
            textViewDeviceIpAddress.setText(deviceInfo.ipAddress);
            tvDeviceName.setText(deviceInfo.deviceName);

            // The device name opens the editable device table only when the name is not blank;
            // findDeviceScan searches by device id in the current project, and backToDeviceInfo
            // true marks the detail panel as the origin.
            if (!TextUtils.isEmpty(tvDeviceName.getText().toString().trim())) {
                tvDeviceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DeviceScan.setMdb(mSQLitedb);
                        DeviceScan deviceScan = DeviceScan.findDeviceScan(deviceInfo.deviceId, mUpdateInfo.projectId);
                        if (deviceScan != null)
                            showDeviceInfoFragment(deviceScan, true);
                        else {
                            Util.showToast(MainActivity.this, "无法修改");
                        }
                    }
                });
            }
        } else {
            // A missing device replaces every field, so no value from a previously shown device
            // remains.
            String strNull = getResources().getString(R.string.no_text);
            textViewDeviceAddress.setText(strNull);
            textViewDeviceType.setText(strNull);
            textViewDeviceBrand.setText(strNull);
            textViewDeviceModel.setText(strNull);
            textViewDeviceVender.setText(strNull);
            textViewDeviceProductDate.setText(strNull);
            textViewDeviceQualityTime.setText(strNull);
            textViewDeviceLayingDate.setText(strNull);
            textViewDevicePortNumber.setText(strNull);
            textViewDeviceRemark.setText(strNull);
            textViewDeviceMainParam.setText(strNull);
            textViewDeviceIpAddress.setText(strNull);
            tvDeviceName.setText(strNull);
        }

    }

    /**
     * textViewCableName also supplies the name in the jumper confirmation dialog.
     */
    @BindView(R.id.textViewCableName)
    TextView textViewCableName;
    @BindView(R.id.textViewCableLength)
    TextView textViewCableLength;

    /**
     * 设置线缆信息
     *
     * @param cableId
     */
    private void setCableInfo(String cableId) {
        // A missing cable returns before any view is touched, so the previous cable's values stay
        // on screen.
        CableInfo cableInfo = CableInfo.loadCableInfo(mSQLitedb, cableId);

        if (cableInfo == null) return;

        // A non-empty length gets the meter suffix, so "25" is shown as "25" followed by the
        // localised unit; an empty length shows nothing.
        if (cableInfo.cableLength != null && !cableInfo.cableLength.isEmpty()) {
            cableInfo.cableLength = cableInfo.cableLength + getString(R.string.meter);
        }
        textViewCableName.setText(cableInfo.cableName);
        textViewCableType.setText(cableInfo.cableType);
        textViewCableBrand.setText(cableInfo.cableBrand);
        textViewCableModel.setText(cableInfo.cableModel);
        textViewCableVender.setText(cableInfo.cableVender);
        textViewCableProductDate.setText(cableInfo.cableProductDate);
        textViewCableQualityTime.setText(cableInfo.cableQualityTime);
        textViewCableLayingDate.setText(cableInfo.cableLayingDate);
        textViewCableRemark.setText(cableInfo.remark);
        textViewMainParam.setText(cableInfo.cableMainParam);
        textViewCableLength.setText(cableInfo.cableLength);
        textOtherLinkeMemo.setText(cableInfo.otherLinkMemo);

        // Stored for switchJumperSetting, which logs the jumper change against this cable.
        theCableId = cableInfo.cableId;
        // Only the exact value "1" counts as set. The checkbox and switch are then ticked and the
        // switch stops responding to taps; any other value clears them and makes the switch
        // tappable again.
        if ("1".equals(cableInfo.cableJumpSet)) {
            ((CheckBox) findViewById(R.id.cableJumpSet)).setChecked(true);
            switchButton.setChecked(true);
            switchButton.setClickable(false);
        } else {
            switchButton.setChecked(false);
            switchButton.setClickable(true);
            ((CheckBox) findViewById(R.id.cableJumpSet)).setChecked(false);
        }
        // isChecked is read back from the checkbox after it is set, so the two always agree when
        // this method returns.
        isChecked = ((CheckBox) findViewById(R.id.cableJumpSet)).isChecked();
    }

    @BindView(R.id.textViewCableType)
    TextView textViewCableType;
    @BindView(R.id.textViewCableBrand)
    TextView textViewCableBrand;
    @BindView(R.id.textViewCableModel)
    TextView textViewCableModel;
    @BindView(R.id.textViewCableVender)
    TextView textViewCableVender;

    @BindView(R.id.textViewCableProductDate)
    TextView textViewCableProductDate;
    @BindView(R.id.textViewCableQualityTime)
    TextView textViewCableQualityTime;
    @BindView(R.id.textViewCableLayingDate)
    TextView textViewCableLayingDate;
    @BindView(R.id.textViewCableRemark)
    TextView textViewCableRemark;
    @BindView(R.id.textViewMainParam)
    TextView textViewMainParam;

    @BindView(R.id.textViewDeviceName)
    TextView tvDeviceName;
    @BindView(R.id.textViewDeviceAddress)
    TextView textViewDeviceAddress;
    @BindView(R.id.textViewDeviceType)
    TextView textViewDeviceType;
    @BindView(R.id.textViewDeviceBrand)
    TextView textViewDeviceBrand;
    @BindView(R.id.textViewDeviceModel)
    TextView textViewDeviceModel;
    @BindView(R.id.textViewDeviceVender)
    TextView textViewDeviceVender;

    @BindView(R.id.textViewDeviceProductDate)
    TextView textViewDeviceProductDate;
    @BindView(R.id.textViewDeviceQualityTime)
    TextView textViewDeviceQualityTime;
    @BindView(R.id.textViewDeviceLayingDate)
    TextView textViewDeviceLayingDate;
    @BindView(R.id.textViewDevicePortNumber)
    TextView textViewDevicePortNumber;
    @BindView(R.id.textViewDeviceRemark)
    TextView textViewDeviceRemark;
    @BindView(R.id.textViewDeviceMainParam)
    TextView textViewDeviceMainParam;
    @BindView(R.id.textViewDeviceIpAddress)
    TextView textViewDeviceIpAddress;


    /**
     * Null until setCableInfo has shown a cable; switchJumperSetting logs the jumper change with
     * whatever this holds.
     */
    private String theCableId;


    /**
     * Shows the B end of the cable; its tag holds that port's device id.
     */
    @BindView(R.id.textViewCoupledId)
    TextView textViewCoupledId;
    @BindView(R.id.textViewPortId)
    TextView textViewPortId;
}
