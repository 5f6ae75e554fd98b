/*
 * A support Fragment for the account tab. It reads the current user, that user's project list and
 * the user's recent cable, tube seat and device scan records from SQLite, and shows each log in
 * its own RecyclerView through LogAdapter. The host must call setSQLitedb and setUserId before the
 * view is created, because onCreateView runs initData, which reads both. A tap on a record stores
 * it in a field and then fires the matching listener, which reads it back through a getter. Menu
 * rows let the user return to login, open the work-sheet screen, or switch project; a switch
 * rewrites the stored project and restarts MainActivity.
 */
package com.ericsson.transferline.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.ListViewAdapter;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.activity.WorkSheetActivity;
import com.ericsson.transferline.service.WebSocketService;
import com.ericsson.transferline.sqlite.AllProjectInfo;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.TubeSeatInfo;
import com.ericsson.transferline.sqlite.UpdateInfo;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.widget.LogAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyLogFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MyLogFragment";

    /**
     * Called from onClick, which does not check which view was clicked.
     */
    private LogoutOnClickListener logoutButtonClickListener;
    private SQLiteDatabase mSQLitedb;
    /**
     * Last record tapped in the cable log or table. It is set before scanResultClickListener
     * fires, so the listener can read it through getOnClickScanResultInfo.
     */
    private ScanResultInfo onClickScanResultInfo;
    private ScanResultClickListener scanResultClickListener;
    /**
     * Login user id from setUserId. It keys the project, user and scan-record queries and is shown
     * in tvAccount.
     */
    private String mUserId;
    /**
     * Host context from onAttach. Besides dialogs and toasts, it is cast to AppCompatActivity and,
     * on a project switch, to MainActivity, so the host must be a MainActivity for every path to
     * work.
     */
    private Context mContext;
    private ScanResultGCClickListener scanResultGCClickListener;
    private ScanResultDeviceClickListener scanResultDeviceClickListener;

    private ScanDeviceResult onCLickScanResultInfoDevice;
    private ScanResultInfoGC onCLickScanResultInfoGC;
    private RecyclerView rvCables;
    private RecyclerView rvTubes;
    private RecyclerView rvDevices;
    private TextView tvMore1;
    private TextView tvMore2;
    private TextView tvMore3;
    /**
     * Expanded state of the cable, tube seat and device logs. initData resets all three to
     * collapsed, and each More label flips its own flag.
     */
    private boolean loadMore;
    private boolean loadMore2;
    private boolean loadMore3;
    private LogAdapter logAdapterCables;
    private LogAdapter logAdapterTubes;
    private LogAdapter logAdapterDevices;
    /**
     * Stored project row of the current user. Its uuid becomes mProjectId, and updateProjectInfo
     * overwrites and saves it on a project switch.
     */
    private ProjectInfo projectInfo;
    private Vector<ScanResultInfo> scanResultInfos;
    private Vector<ScanResultInfoGC> scanResultInfoGCs;
    private Vector<ScanDeviceResult> scanDeviceResultInfos;
    private TextView textViewScanResult;
    private TextView textViewScanResultTime;
    private TextView textViewScanResultGC;
    private TextView textViewScanResultTimeGC;
    private TextView textViewScanResultDevice;
    private TextView textViewScanResultTimeDevice;
    /**
     * Current project uuid, taken from projectInfo in initData. It is passed to every record query
     * and to the screens opened from here.
     */
    private String mProjectId;
    /**
     * Reused loader for one project at a time. Each getProjectInfo call replaces what it holds, so
     * after initData it holds the last project in the list.
     */
    private AllProjectInfo allProjectInfo;
    /**
     * Project choices for the switch dialog, one map per project with the keys "id" (uuid) and
     * "title" (name). Built only when a user record exists.
     */
    private List<Map<String, String>> data;
    /**
     * The load methods copy row layout params from the matching textViewScanResult and
     * textViewScanResultTime views, so each table needs those views set along with it.
     */
    private TableLayout mTableLayoutScanResult;
    private TableLayout mTableLayoutScanResultGC;
    private TableLayout mTableLayoutScanResultDevice;
    /**
     * User record for mUserId, or null when none is stored. Its auth string gates the
     * switch-project and work-sheet rows and the service stop on leaving for login.
     */
    private OfflineUserInfo userInfo;
    private View parentView;

    /**
     * Role strings compared with the auth field through equals, so case and spelling must match
     * the stored value exactly.
     */
    private static final String ROLE_PRJ_ADMIN="ROLE_PRJ_ADMIN";
    private static final String ROLE_TEAM_ADMIN="ROLE_TEAM_ADMIN";
    public static final String ROLE_PRJ_WORKER="ROLE_PRJ_WORKER";

    @BindView(R.id.iv_back)
    ImageView ivBack;//返回按钮
    @BindView(R.id.tv_title)
    TextView tvTitle;//标题栏
    @BindView(R.id.iv_contact)
    ImageView ivContact;//通信录
    @BindView(R.id.tv_account)
    TextView tvAccount;//我的


    @BindView(R.id.ll_sheet_manager)
    LinearLayout sheetManager;//派工单管理
    @BindView(R.id.ll_switch_project)
    LinearLayout switchProject;//切换项目


    /**
     * Creates an instance with no arguments. The database and user id come later through setters
     * and must arrive before the view is created.
     */
    public static MyLogFragment getInstance() {
        return new MyLogFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        Log.d(TAG, "绑定Activity");
    }

    /**
     * Must be set before the view is created; initData reads it and shows it in tvAccount.
     */
    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    public void onClick(View v) {
        // Fires the logout callback for any clicked view; with no listener set, a click does
        // nothing.
        if (logoutButtonClickListener != null) {
            logoutButtonClickListener.onLogoutBtnClick();
        }
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return 返回值：用于后续生命周期中确认视图是否创建好-->null表示没创建好
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "创建视图");
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // Binding must come before the lines below, which use the bound views, and before initData
        // writes to tvAccount.
        ButterKnife.bind(this,view);
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.title_my);
        ivContact.setVisibility(View.VISIBLE);
        tvAccount.setVisibility(View.VISIBLE);
        // The contact icon opens ContactInfoFragment over the main content area; see
        // openContactList.
        ivContact.setOnClickListener(v -> openContactList());
        parentView=view;
        // initView must run before initData, because initData stops before each log whose
        // RecyclerView is still null.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "创建Fragment对象");
    }

    @OnClick({R.id.ll_select_user, R.id.ll_switch_project, R.id.ll_sheet_manager})
    public void clickTabMenu(View view) {
        // userInfo is set only by initData, and only when a user record is found. Without one the
        // role is empty, so the admin and worker rows only show their toasts.
        String auth=userInfo == null ? "" : userInfo.getAuth();
        switch (view.getId()) {
            case R.id.ll_select_user:
                selectUserDialog();
                break;
            case R.id.ll_switch_project://仅管理员可切换工程
                // Only the two admin roles pass. An admin role implies userInfo was found, so
                // initData has already built data and allProjectInfo for showSelectDialog.
                if(auth.equals(ROLE_PRJ_ADMIN)||auth.equals(ROLE_TEAM_ADMIN)){
                    showSelectDialog(data);
                }else {
                    Util.showToast(mContext,"管理员可用");
                }
                break;
            case R.id.ll_sheet_manager:
                // Only the worker role opens the work-sheet screen; the two admin roles get the
                // toast instead.
                if(auth.equals(ROLE_PRJ_WORKER)){
                    openWorkSheet();
                }else {
                    Util.showToast(mContext,"维护人员可用");
                }

                break;
        }
    }
    /**
     * 重新选择用户
     */
    private void selectUserDialog() {
        // Opens a warning dialog; everything in the lambda below runs only when its confirm button
        // is pressed.
        SweetDialogUtils.getInstance().openWarningDialog(mContext,
                mContext.getString(R.string.select_user_tip), sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();//关闭对话框
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Only workers stop the WebSocketService before going back to the login
                    // screen; without a user record MainActivity started none.
                    if(userInfo != null && userInfo.getAuth().equals(ROLE_PRJ_WORKER)){
                        mContext.stopService(new Intent(mContext, WebSocketService.class));
                    }

                    // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes
                    // every activity of the old one, so Back cannot return to this account.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// 清空任务栈
                    startActivity(intent);
                    ((AppCompatActivity) mContext).finish();//销毁当前fragment所属的Activity
                    // Lists up to ten running tasks only to log their id, activity count and top
                    // and base activities; nothing is changed.
                    ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(10);
                    for (ActivityManager.RunningTaskInfo task : runningTasks) {
                        Log.d(TAG, "id: " + task.id);
                        Log.d(TAG, "数量： " + task.numActivities);
                        Log.d(TAG, "顶部Activity: " + task.topActivity);
                        Log.d(TAG, "底部Activity: " + task.baseActivity.toString());
                    }
                });
    }


    // 打开联系人
    private void openContactList() {
        // The cast needs the host to be an AppCompatActivity to reach its support FragmentManager.
        FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//事物开启
        ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
        contactInfoFragment.setSQLitedb(mSQLitedb);
        // Uses add rather than replace, so this fragment keeps its view underneath. Together with
        // addToBackStack, Back pops the contact list and shows this screen again.
        fragmentTransaction.add(R.id.main_fragment_content, contactInfoFragment);
        //将事务添加到“返回堆栈”
        fragmentTransaction.addToBackStack(null);
        // These setters run after add but before commit. commit only schedules the transaction, so
        // the ids are in place before the new fragment builds its view.
        contactInfoFragment.setUserId(mUserId);
        contactInfoFragment.setProjectId(mProjectId);
        fragmentTransaction.show(contactInfoFragment);//显示新的Fragment对象
        fragmentTransaction.commit();//提交事物
    }


    /**
     * data must be non-null. The only caller reaches here for admins, who have a user record, so
     * initData has built it.
     */
    private void showSelectDialog(List<Map<String, String>> data) {
        ListViewAdapter adapter = new ListViewAdapter(mContext, data);
        // Reloads the current project into allProjectInfo, because initData left it holding the
        // last project of the list.
        allProjectInfo.getProjectInfo(mSQLitedb, mProjectId);
        SweetDialogUtils.getInstance().openListViewDialog(mContext,
                "是否要切换到其他项目？",
                adapter,
                (parent, view, position, id) -> {
                    // Each tap loads the chosen project into the shared allProjectInfo. The
                    // confirm button uses whatever was loaded last, so the last tap wins. If
                    // nothing is tapped, allProjectInfo holds the current project, loaded above
                    // when the dialog opened.
                    String chosenProjectId = data.get(position).get("id");
                    adapter.checkRadioButton(position);
                    allProjectInfo.getProjectInfo(mSQLitedb, chosenProjectId);
                }, sDialog -> {
                    // On confirm, the stored project row is rewritten first and then MainActivity
                    // restarts. Both steps read what allProjectInfo holds at that moment.
                    sDialog.dismissWithAnimation();
                    updateProjectInfo();
                    restartMainActivity();//重新启动MainActivity
                });

    }

    /**
     * 更新数据库内Project表的项目内容
     */
    private void updateProjectInfo() {
        // Copies the chosen project from allProjectInfo into the user's existing projectInfo row
        // and saves it. The code field is cleared rather than copied.
        projectInfo.username=mUserId;
        projectInfo.uuid = allProjectInfo.getUuid();
        projectInfo.code = "";
        projectInfo.projectName = allProjectInfo.getProjectName();
        projectInfo.builder = allProjectInfo.getBuilder();
        projectInfo.constructor = allProjectInfo.getConstructor();
        projectInfo.manager = allProjectInfo.getManager();
        projectInfo.mobile = allProjectInfo.getMobile();
        projectInfo._version = allProjectInfo.get_version();
        projectInfo.startDate = allProjectInfo.getStartDate();
        projectInfo.endDate = allProjectInfo.getEndDate();
        projectInfo.updatetProjectInfo(mSQLitedb);
    }

    /**
     * 重新启动MainActivity
     */
    private void restartMainActivity() {
        // NeedUpdate and IsFirstLogin are both set to true. They travel to the new MainActivity
        // with userId and the project's id, version and update time.
        Bundle bundle = new Bundle();
        bundle.putString("userId", mUserId);
        bundle.putBoolean("NeedUpdate", true);
        bundle.putBoolean("IsFirstLogin", true);
        // The UpdateInfo row is saved before the intent is built, and the bundle reuses its
        // fields. The database and the extras therefore carry the same project id, version and
        // update time.
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.username = mUserId;
        updateInfo._version = allProjectInfo.get_version();
        updateInfo.projectId = allProjectInfo.getUuid();
        updateInfo.updateTime = allProjectInfo.getLastUpdateTime();
        updateInfo.updatetUpdateInfo(mSQLitedb);
        bundle.putString("projectId", updateInfo.projectId);
        bundle.putString("_version", updateInfo._version);
        bundle.putString("updateTime", updateInfo.updateTime);
        Intent intent = new Intent();
        intent.setClass(mContext, MainActivity.class);
        intent.putExtras(bundle);
        // The new activity starts first, then the current host is finished. The cast below
        // requires the host to be a MainActivity.
        startActivity(intent);
        ((MainActivity) mContext).finish();

    }


    /**
     * 打开派工单列表
     */
      public void openWorkSheet(){
        // Passes the current project uuid under the key "prjId".
        Intent intent=new Intent(mContext,WorkSheetActivity.class);
        intent.putExtra("prjId",mProjectId);
        mContext.startActivity(intent);
    }
    private void initView(View view) {
        sheetManager.setVisibility(View.VISIBLE);
        sheetManager.setVisibility(View.VISIBLE);
        // These views are looked up in the view passed in; initData checks the three lists for
        // null before loading each log.
        rvCables = view.findViewById(R.id.rv_cables);//线体布放
        rvTubes = view.findViewById(R.id.rv_tubes);//pipeslot 布放
        rvDevices = view.findViewById(R.id.rv_devices);//设备布放
        tvMore1 = view.findViewById(R.id.tv_more1);//更多布放记录
        tvMore2 = view.findViewById(R.id.tv_more2);//管块布防记录
        tvMore3 = view.findViewById(R.id.tv_more3);//设备布放记录
        //布局管理器
        rvCables.setLayoutManager(new LinearLayoutManager(mContext));
        rvTubes.setLayoutManager(new LinearLayoutManager(mContext));
        rvDevices.setLayoutManager(new LinearLayoutManager(mContext));
    }
    public void initData() {
        // Every call starts the three logs collapsed, to match the new adapters built below.
        loadMore3=false;
        loadMore2=false;
        loadMore=false;


        tvAccount.setText(mUserId);//显示UserId到布局界面上
        // The project row is read first because its uuid, stored in mProjectId, scopes every
        // record query below.
        projectInfo=new ProjectInfo().loadProjectInfo(mSQLitedb,mUserId);//读取对应用户名的项目信息 projectInfo的uuid 对应每个项目
        mProjectId=projectInfo.uuid;//uuid 对应每个项目
        userInfo=new OfflineUserInfo(mSQLitedb).loadUser(mUserId);//读取用户信息
        //显示所有已登陆拥有的项目信息
        if (userInfo!=null) {
            //将数据库中的字符串转换成List<String型>
            String json=userInfo.getMyProject();
            // The stored project list is a JSON array of strings, one project id each. Gson needs
            // the TypeToken to keep the List<String> element type.
            Type type=new TypeToken<List<String>>(){}.getType();
            List<String> mprojects= new Gson().fromJson(json,type);
            data = new ArrayList<>();
            allProjectInfo = new AllProjectInfo();
            // Each pass reloads the one shared allProjectInfo and copies its uuid and name into a
            // new map, so the maps keep their values after the next load.
            for (String project : mprojects) {
                Map<String, String> map = new HashMap<>();
                allProjectInfo.getProjectInfo(mSQLitedb, project);//获取工程详细信息
                map.put("id", allProjectInfo.getUuid());//获取工程id
                map.put("title", allProjectInfo.getProjectName());//获取工程名称
                data.add(map);//所有拥有工程信息
            }
        }

        //判断页面是否存在，否就返回
        if(rvCables==null){
            return;
        }
        /**
         * 布放信息
         */
        //加载rvCables信息
        scanResultInfos = ScanResultInfo.loadScanResultInfo(mSQLitedb, mUserId, mProjectId);
        initCablesLog(scanResultInfos);


        //判断rvTubes页面是否存在，否就返回
        if(rvTubes==null){
            return;
        }
        /**
         * 管块信息
         */
        //加载rvTubes信息
        scanResultInfoGCs = ScanResultInfoGC.loadScanResultInfoGC(mSQLitedb, mUserId,mProjectId);
        initTubeSeatLog(scanResultInfoGCs);

        //判断rvDevices页面是否存在，否就返回
        if(rvDevices==null){
            return;
        }

        /**
         * 设备信息
         */
        //加载rvDevices信息
        scanDeviceResultInfos = ScanDeviceResult.loadScanDeviceResult(mSQLitedb, mUserId,mProjectId);
        initDeviceLog(scanDeviceResultInfos);



    }

    /**
     * 显示布放信息
     * @param scanResultInfosLocal
     */
    private void initCablesLog(Vector<ScanResultInfo> scanResultInfosLocal){

        // A null vector leaves the cable list with whatever adapter it had and leaves its label as
        // it was.
        if(scanResultInfosLocal == null){
           return;
        }
        // The type argument tells LogAdapter which record kind it gets: cables here, tube seats
        // and devices in the two logs below.
        logAdapterCables=new LogAdapter(getActivity(),scanResultInfosLocal,mSQLitedb,LogAdapter.TYPE_CABLE,mProjectId);
        logAdapterCables.setOnItemClickListener(position -> {
                // position indexes the vector captured here, which is the same one the adapter
                // shows.
                onClickScanResultInfo = scanResultInfosLocal.get(position);
                if (scanResultClickListener != null) {
                    scanResultClickListener.onScanResultClick();
            }
        });
        rvCables.setAdapter(logAdapterCables);//加载回调函数时onCreateViewHolder，onBindViewHolder，getItemCount
        // For example, 4 records give the label 展开3 followed by more_log, because one record is
        // shown before expanding. With 0 or 1 record the label shows no_log and gets no click
        // handler.
        if(scanResultInfosLocal.size()>1){
            String title = "展开" + (scanResultInfosLocal.size() - 1) + getResources().getString(R.string.more_log);
            tvMore1.setText(title);
            tvMore1.setOnClickListener(v -> {
                // Each tap flips the flag and tells the adapter. The label then becomes hide_log
                // when expanded, or goes back to the count title when collapsed.
                loadMore = !loadMore;
                logAdapterCables.setLoreMore(loadMore);
                if (loadMore) {
                    tvMore1.setText(getResources().getString(R.string.hide_log));
                    tvMore1.setCompoundDrawables(null, null, null, null);
                } else {
                    tvMore1.setText(title);
                }
            });
        }else {
            tvMore1.setText(getResources().getString(R.string.no_log));
        }
    }

    /**
     * 显示管块布防信息
     * @param scanResultInfoGCSLocal
     */
    private void initTubeSeatLog(Vector<ScanResultInfoGC> scanResultInfoGCSLocal){
        // Same steps as the cable log, for tube seat records in rvTubes, using tvMore2 and
        // loadMore2.
        if(scanResultInfoGCSLocal == null){
          return;
        }
        logAdapterTubes=new LogAdapter(getActivity(),scanResultInfoGCSLocal,mSQLitedb,LogAdapter.TYPE_TUBE,mProjectId);
        logAdapterTubes.setOnItemClickListener(position -> {
                onCLickScanResultInfoGC = scanResultInfoGCSLocal.get(position);
                if (scanResultGCClickListener != null) {
                    scanResultGCClickListener.onScanResultGCClick();
            }
        });
        rvTubes.setAdapter(logAdapterTubes);
        // With 2 records the label counts 1 more; a single record shows no_log.
        if(scanResultInfoGCSLocal.size()>1){
            String title = "展开" + (scanResultInfoGCSLocal.size() - 1)+ getResources().getString(R.string.more_log);
            tvMore2.setText(title);
            tvMore2.setOnClickListener(v -> {
                loadMore2 = !loadMore2;
                logAdapterTubes.setLoreMore(loadMore2);
                if (loadMore2) {
                    tvMore2.setText(getResources().getString(R.string.hide_log));
                    tvMore2.setCompoundDrawables(null, null, null, null);
                } else {
                    tvMore2.setText(title);
                }
            });
        }else {
            tvMore2.setText(getResources().getString(R.string.no_log));
        }
    }

    /**
     * 显示设备布防信息
     * @param scanDeviceResultsLocal
     */
    private void initDeviceLog(Vector<ScanDeviceResult> scanDeviceResultsLocal){
        // Same steps for device records in rvDevices, using tvMore3 and loadMore3, written with
        // anonymous classes instead of lambdas.
        if(scanDeviceResultsLocal == null){
            return;
        }
        logAdapterDevices=new LogAdapter(getActivity(),scanDeviceResultsLocal,mSQLitedb,LogAdapter.TYPE_DEVICE,mProjectId);
        logAdapterDevices.setOnItemClickListener(new LogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onCLickScanResultInfoDevice = scanDeviceResultsLocal.get(position);
                if (scanResultDeviceClickListener != null) {
                    scanResultDeviceClickListener.onScanResultDeviceClick();
                }
            }
        });
        rvDevices.setAdapter(logAdapterDevices);
        if(scanDeviceResultsLocal.size()>1){
            String title = "展开" + (scanDeviceResultsLocal.size() - 1) + getResources().getString(R.string.more_log);
            tvMore3.setText(title);
            tvMore3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore3 = !loadMore3;
                    logAdapterDevices.setLoreMore(loadMore3);
                    if (loadMore3) {
                        tvMore3.setText(getResources().getString(R.string.hide_log));
                        tvMore3.setCompoundDrawables(null, null, null, null);
                    } else {
                        tvMore3.setText(title);
                    }
                }
            });
        }else {
            tvMore3.setText(getResources().getString(R.string.no_log));
        }
    }

    /**
     * 创建到Actvity
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This callback and the lifecycle callbacks below only call through to super and log the
        // stage under TAG.
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "创建到Actvity");
    }

    /**
     * 可与用户交互
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "准备交互");
    }

    /**
     * 继续
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "继续");
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "暂停");
    }

    /**
     * 停止
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "停止");
    }

    /**
     * 解除关联
     */
    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "解除关联");
    }

    /**
     * 销毁视图
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "销毁视图");
    }

    /**
     * 结束
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "结束");
    }

    public void loadScanResult() {
        // Returns before touching the database while no table is set.
        if (mTableLayoutScanResult == null)
            return;
        scanResultInfos = ScanResultInfo.loadScanResultInfo(mSQLitedb, mUserId,mProjectId);
        // Old rows are cleared first, so repeated loads do not stack duplicates.
        mTableLayoutScanResult.removeAllViews();

        if (scanResultInfos != null) {
            // Walks from the last index down to 0, so rows appear in reverse of the loaded order.
            // With 3 records, the rows show items 2, 1 and 0.
            for (int i = scanResultInfos.size() - 1; i >= 0; i--) {
                ScanResultInfo scanResultInfo = scanResultInfos.get(i);
                TableRow tableRow = new TableRow(getActivity());
                TextView textViewResult = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.textview_table_row, null);
                TextView textViewTime = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.textview_table_row, null);
                // The database is handed to the record before its toString text is taken.
                scanResultInfo.setSQLitedb(mSQLitedb);
                textViewResult.setText(scanResultInfo.toString());
                // Every space in scanTime becomes a line break, so a date and a time separated by
                // a space show on two lines.
                textViewTime.setText(scanResultInfo.scanTime.replace(' ', '\n'));
                // Both cells carry the same record as their tag, so a tap on either one hands
                // scanResultClick the same record.
                textViewResult.setTag(scanResultInfo);
                // Cell sizes come from textViewScanResult and textViewScanResultTime, which must
                // therefore be set along with the table.
                textViewResult.setLayoutParams(textViewScanResult.getLayoutParams());
                textViewResult.setOnClickListener(v -> scanResultClick(v));
                textViewTime.setTag(scanResultInfo);
                textViewTime.setLayoutParams(textViewScanResultTime.getLayoutParams());
                textViewTime.setOnClickListener(v -> scanResultClick(v));
                tableRow.addView(textViewResult);
                tableRow.addView(textViewTime);
                mTableLayoutScanResult.addView(tableRow);
                Log.i(TAG, "======loadScanResult======");
            }
        }
    }

    /**
     * Reloads the three logs shown (initData), then the cable, tube seat and device tables in that
     * order. Each table skips itself while its table layout is unset, as it is in this layout.
     */
    public void refreshLog() {
        Log.d(TAG, "刷新日志");
        initData();
        loadScanResult();
        loadScanResultGC();
        loadScanDeviceResult();
    }

    public void loadScanResultGC() {
        if (mTableLayoutScanResultGC == null) {
            return;
        }
        // Same reload as loadScanResult for tube seat records, adding the last record's row first.
        scanResultInfoGCs = ScanResultInfoGC.loadScanResultInfoGC(mSQLitedb, mUserId, mProjectId);
        mTableLayoutScanResultGC.removeAllViews();
        if (scanResultInfoGCs != null) {
            for (int i = scanResultInfoGCs.size() - 1; i >= 0; i--) {
                ScanResultInfoGC scanResultInfoGC = scanResultInfoGCs.get(i);
                TableRow tableRow = new TableRow(getActivity());
                TextView textViewResultGC = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.textview_table_row, null);
                TextView textViewTimeGC = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.textview_table_row, null);
                // The result cell shows the pipeslot name found by the record's code in the
                // current project. With no match it stays empty but is still tappable.
                TubeSeatInfo tubeSeatInfo = TubeSeatInfo.loadTubeSeatInfo(mSQLitedb, scanResultInfoGC.code, mProjectId);
                if (tubeSeatInfo != null) {
                    textViewResultGC.setText(tubeSeatInfo.pipeslotName);
                }
                textViewResultGC.setTag(scanResultInfoGC);
                textViewResultGC.setLayoutParams(textViewScanResultGC.getLayoutParams());
                textViewResultGC.setOnClickListener(v -> scanResultGCClick(v));
                textViewTimeGC.setText(scanResultInfoGC.scanTime.replace(' ', '\n'));
                textViewTimeGC.setTag(scanResultInfoGC);
                textViewTimeGC.setLayoutParams(textViewScanResultTimeGC.getLayoutParams());
                textViewTimeGC.setOnClickListener(v -> scanResultGCClick(v));
                tableRow.addView(textViewResultGC);
                tableRow.addView(textViewTimeGC);
                mTableLayoutScanResultGC.addView(tableRow);
            }
        }
    }

    public void loadScanDeviceResult() {
        if (mTableLayoutScanResultDevice == null) {
            return;
        }
        // Same pattern for device records; each row looks up its device by the record's uuid.
        scanDeviceResultInfos = ScanDeviceResult.loadScanDeviceResult(mSQLitedb, mUserId, mProjectId);
        mTableLayoutScanResultDevice.removeAllViews();
        if (scanDeviceResultInfos != null) {
            for (int i = scanDeviceResultInfos.size() - 1; i >= 0; i--) {
                ScanDeviceResult scanDeviceResult = scanDeviceResultInfos.get(i);

                TableRow tableRow = new TableRow(getActivity());
                TextView textViewResultDevice = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.textview_table_row, null);
                TextView textViewTimeDevice = (TextView) LayoutInflater.from(getActivity()).
                        inflate(R.layout.textview_table_row, null);
                scanDeviceResult.setSQLitedb(mSQLitedb);
                // DeviceScan reads through a static database handle, so the handle is set before
                // each loadDeviceScan call.
                DeviceScan.setMdb(mSQLitedb);
                DeviceScan deviceScan = DeviceScan.loadDeviceScan(scanDeviceResult.uuid, mProjectId);
                // The time text, the result tag and the device name are set only when the device
                // has a code. Otherwise the result cell has no tag, and tapping it stores null as
                // the clicked device, while the time cell still carries the record.
                if (deviceScan.getCode() != null) {
                    textViewTimeDevice.setText(scanDeviceResult.scanTime.replace(' ', '\n'));
                    textViewResultDevice.setTag(scanDeviceResult);
                    textViewResultDevice.setText(deviceScan.getDeviceName());
                }
                textViewResultDevice.setLayoutParams(textViewScanResultDevice.getLayoutParams());
                textViewResultDevice.setOnClickListener(v -> scanResultDeviceClick(v));
                textViewTimeDevice.setTag(scanDeviceResult);
                textViewTimeDevice.setLayoutParams(textViewScanResultTimeDevice.getLayoutParams());
                textViewTimeDevice.setOnClickListener(v -> scanResultDeviceClick(v));
                tableRow.addView(textViewResultDevice);
                tableRow.addView(textViewTimeDevice);
                mTableLayoutScanResultDevice.addView(tableRow);
            }
        }
    }

    private void scanResultDeviceClick(View v) {
        // Reads the record from the tapped cell's tag, which may be null for a device without a
        // code, then notifies the listener.
        onCLickScanResultInfoDevice = (ScanDeviceResult) v.getTag();
        if (scanResultDeviceClickListener != null) {
            scanResultDeviceClickListener.onScanResultDeviceClick();
        }
    }

    private void scanResultGCClick(View v) {
        onCLickScanResultInfoGC = (ScanResultInfoGC) v.getTag();
        if (scanResultGCClickListener != null) {
            scanResultGCClickListener.onScanResultGCClick();
        }
    }

    private void scanResultClick(View v) {
        onClickScanResultInfo = (ScanResultInfo) v.getTag();
        if (scanResultClickListener != null) {
            scanResultClickListener.onScanResultClick();
        }
    }

    /**
     * These getters return the record stored by the last tap in each log or table, or null before
     * any tap. The matching listener fires right after the record is stored, so it can read the
     * record from here.
     */
    public ScanResultInfoGC getOnClickScanResultInfoGC() {
        return onCLickScanResultInfoGC;
    }

    public ScanDeviceResult getOnClickScanResultInfoDevice() {
        return onCLickScanResultInfoDevice;
    }

    public void setScanResultDeviceClickListener(ScanResultDeviceClickListener scanResultDeviceClickListener) {
        this.scanResultDeviceClickListener = scanResultDeviceClickListener;
    }

    public void setScanResultGCClickListener(ScanResultGCClickListener scanResultGCClickListener) {
        this.scanResultGCClickListener = scanResultGCClickListener;
    }

    public void setLogoutButtonClickListener(LogoutOnClickListener logoutButtonClickListener) {
        this.logoutButtonClickListener = logoutButtonClickListener;
    }

    public void setScanResultClickListener(ScanResultClickListener scanResultClickListener) {
        this.scanResultClickListener = scanResultClickListener;
    }

    /**
     * Must be called before the view is created, because initData, run from onCreateView, queries
     * through this database.
     */
    public void setSQLitedb(SQLiteDatabase mSQLitedb) {
        this.mSQLitedb = mSQLitedb;
    }

    public ScanResultInfo getOnClickScanResultInfo() {
        return onClickScanResultInfo;
    }

    /**
     * The callback interfaces carry no arguments; the listener fetches the tapped record through
     * the getters above.
     */
    public interface LogoutOnClickListener {
        void onLogoutBtnClick();
    }

    public interface ScanResultClickListener {
        void onScanResultClick();
    }

    public interface ScanResultGCClickListener {
        void onScanResultGCClick();
    }

    public interface ScanResultDeviceClickListener {
        void onScanResultDeviceClick();
    }
}
