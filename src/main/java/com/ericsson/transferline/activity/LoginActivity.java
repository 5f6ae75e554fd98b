/*
 * Signs a user in and then starts the main screen. It works online against the server, or offline
 * against accounts already saved in the local SQLite database. A login passes through validation
 * in attemptLogin, then a background task in toLogin. Online, that task authenticates, stores the
 * token in gJWT, uploads pending cable change logs, reads the default project and update info, and
 * saves the project list. Offline, it checks the saved user and project rows instead. After the
 * task, saveOnlineInfo or showMainActivity runs on the UI thread, and the steps share their state
 * through instance fields such as mUserInfo, projectInfo, defProjectId and mWarmingString.
 */
package com.ericsson.transferline.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.entity.DefProject;
import com.ericsson.transferline.sqlite.AllProjectInfo;
import com.ericsson.transferline.sqlite.AuthInfo;
import com.ericsson.transferline.sqlite.CableChangeLog;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.OfflineUserInfo;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.UpdateInfo;
import com.ericsson.transferline.sqlite.UserInfo;
import com.ericsson.transferline.update.UpdateAppManager;
import com.ericsson.transferline.update.utils.UpdateAppHttpUtil;
import com.ericsson.transferline.util.OkHttpUtil;
import com.ericsson.transferline.util.PreferenceUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.util.task.AppAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import qiu.niorgai.StatusBarCompat;

/**
 * A login screen that offers login via userId/password.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";
    /**
     * Bearer token taken from the Authorization header of a successful authenticate response and
     * sent on every later request in this class; it is static, so it stays set across instances of
     * this activity, and its being non-null after the background task is what makes toLogin call
     * saveOnlineInfo.
     */
    public static String gJWT;
    /**
     * Opened in onCreate; mSQLitedb is its writable database and is the handle every load and
     * insert below goes through.
     */
    private DatabaseHelper mDatabase;
    private SQLiteDatabase mSQLitedb;
    private UserInfo mUserInfo;
    private OfflineUserInfo mOfflineUserInfo;
    private ProjectInfo projectInfo;
    private UpdateInfo mUpdateInfo;
    /**
     * Set by checkNeedUpdate during an online login and passed to MainActivity as NeedUpdate.
     */
    private boolean mNeedUpdate;
    /**
     * True when updateProjectInfo finds no stored copy of the default project before writing it,
     * and forced false when the offline path finds one; passed on as IsFirstLogin.
     */
    private boolean mIsFirstLogin;
    /**
     * Ids of every project in the server list, filled by insertProjectList and saved as a JSON
     * list on the user records in saveOnlineInfo.
     */
    private List<String> myProjectId;
    /**
     * Project id to version, only for projects that AllProjectInfo.projectIsNull reports as not
     * null; it stays null on the offline path, so MainActivity then receives an empty download
     * string.
     */
    private Map<String, String> downloadMap;

    /**
     * Whether the user row is kept after login; starts true and is flipped by the remember row,
     * and ivYes shows the current choice.
     */
    private boolean isRemember = true;
    private ImageView ivYes;
    /**
     * Default project id reported by the server; it stays "" unless getDefProject receives a
     * non-empty one, and it is used both in the update URL and to pick the default from the
     * project list.
     */
    private String defProjectId = "";

    // UI references.
    private AutoCompleteTextView mUserIdView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mLoginFormView;
    private RelativeLayout rlRememberPwd;


    RxPermissions rxPermissions;

    /**
     * Message shown by showLoginError; every failing step writes it before returning false, so it
     * always describes the latest failure.
     */
    private String mWarmingString;
    /**
     * Base URL that every endpoint in this class is concatenated onto.
     */
    public static final String gServerHostUrl = AppConfig.SERVICE_ADDRESS;
    private RelativeLayout loadingView;
    private MultipleStatusView statusView;
    private CompositeDisposable compositeDisposable;


    /**
     * Builds the UI, then wires the remember toggle and the permission-gated login button. It then
     * opens the database, pre-fills the saved credentials and starts the app update check. An
     * intent carrying NEW_SHEET_TIP=true logs in straight away without the permission request and
     * forwards the flag to MainActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "启动");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        StatusBarCompat.translucentStatusBar(this);


        rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        // Set up the login form.
        mUserIdView = findViewById(R.id.userId);
        mPasswordView = findViewById(R.id.password);
        rlRememberPwd = findViewById(R.id.rl_cb);
        ivYes = findViewById(R.id.iv_gou);

        loadingView = findViewById(R.id.loading_view);
        statusView = findViewById(R.id.status_view);

        rlRememberPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads isRemember before flipping it: if it was true the check mark is hidden and
                // the flag becomes false, and the reverse happens when it was false.
                ivYes.setVisibility(isRemember ? View.GONE : View.VISIBLE);
                isRemember = !isRemember;
            }
        });

        Button mLoginInButton = findViewById(R.id.email_sign_in_button);
        mLoginInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Storage read and write permission must be granted before a login is attempted; a
                // refusal only shows a toast and leaves the form as it is.
                rxPermissions
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                attemptLogin(false);
                            } else {
                                Util.showToast(LoginActivity.this, "没有存储权限，无法同步数据哦");
                            }
                        });


            }
        });

        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);

        if (mDatabase == null)
            mDatabase = new DatabaseHelper(this);
        // Must run before setLocalUserInfo, because that method and every later step read
        // mSQLitedb.
        mSQLitedb = mDatabase.getWritableDatabase();

        mWarmingString = "";

        // Fills the form from the saved UserInfo so that the NEW_SHEET_TIP auto-login below has
        // credentials to send.
        setLocalUserInfo();
        updateApp();

        boolean isNewSheet = getIntent().getBooleanExtra("NEW_SHEET_TIP", false);
        if (isNewSheet) {
            attemptLogin(true);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs up to ten running tasks with their activity counts and top and base
        // activities, then defers to the default handling.
        for (ActivityManager.RunningTaskInfo info : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(10)) {
            Log.d(TAG, "onNewIntent => id: " + info.id);
            Log.d(TAG, "数量： " + info.numActivities);
            Log.d(TAG, "顶部Activity: " + info.topActivity);
            Log.d(TAG, "底部Activity: " + info.baseActivity.toString());
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the same task details as onNewIntent each time the screen returns to the
        // foreground; nothing else happens on resume.
        for (ActivityManager.RunningTaskInfo info : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(10)) {
            Log.d(TAG, "onResume => id: " + info.id);
            Log.d(TAG, "数量： " + info.numActivities);
            Log.d(TAG, "顶部Activity: " + info.topActivity);
            Log.d(TAG, "底部Activity: " + info.baseActivity.toString());
        }
    }

    /**
     * Hands the update check to UpdateAppManager, pointing it at the JSON update descriptor on the
     * service host and at UpdateAppHttpUtil for the network calls.
     */
    public void updateApp() {
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity(this)
                //更新地址
                .setUpdateUrl(gServerHostUrl.concat("/appupdate/json/json.txt"))
                //实现httpManager接口的对象
                .setHttpManager(new UpdateAppHttpUtil())
                .build()
                .update();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Leaves the fields empty when loadUser returns null, for example when the last login was made
     * with remember switched off.
     */
    private void setLocalUserInfo() {
        mUserInfo = new UserInfo().loadUser(mSQLitedb);
        if (mUserInfo != null) {
            mUserIdView.setText(mUserInfo.getmId());
            mPasswordView.setText(mUserInfo.getmPassword());
        }
    }

    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (invalid userId, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    final void attemptLogin(boolean tip) {
        // Reset errors.
        mUserIdView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String userId = mUserIdView.getText().toString();
        String password = mPasswordView.getText().toString();
        // No locally saved user yet
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        // Both records get the typed credentials before validation, so later steps such as
        // saveOnlineInfo and checkUserFromSqlite persist or compare what the user entered.
        mUserInfo.setmId(userId);
        mUserInfo.setmPassword(password);
        if (mOfflineUserInfo == null) {
            mOfflineUserInfo = new OfflineUserInfo(mSQLitedb);
        }
        mOfflineUserInfo.setmId(userId);
        mOfflineUserInfo.setmPassword(password);

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(
                    Html.fromHtml("<font color=#E10979>" + getString(R.string.error_invalid_password) + "</font>"));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid userId address.
        if (TextUtils.isEmpty(userId)) {
            mUserIdView.setError(
                    Html.fromHtml("<font color=#E10979>" + getString(R.string.error_field_required) + "</font>"));
            focusView = mUserIdView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showProgress(true);
            toLogin(userId, password, tip);
        }
    }

    /**
     * AppAsyncTask 访问服务器或查询本地登录信息
     *
     * @param userId   登录者用户名
     * @param password 用户密码
     */
    private void toLogin(String userId, String password, boolean needTip) {
        // doInBackground picks the online or offline check by network availability at that moment,
        // and postExecute runs on the UI thread with the returned flag. On success with a token,
        // saveOnlineInfo finishes the login asynchronously; without a network, showMainActivity is
        // called directly. The account name is saved to preferences in both cases.
        AppAsyncTask.<Void, Void, Boolean>newBuilder()
                .setDoInBackground((publisher, params) -> {
                    if (HttpRequestController.isNetworkAvailable(LoginActivity.this)) {
                        return httpClientRequest(userId, password);
                    } else {
                        return checkUserFromSqlite(userId, password);
                    }
                }).setPostExecute(success -> {
            if (success) {
                if (gJWT != null) {
                    saveOnlineInfo(needTip);
                }
                if (!HttpRequestController.isNetworkAvailable(LoginActivity.this)) {
                    showMainActivity(needTip);
                }
                //记住用户名
                PreferenceUtils.get().saveAccount(userId);
            } else {
                showLoginError();
            }
        }).start();
    }

    /**
     * 登录失败: 收起进度, 在密码框显示 mWarmingString
     */
    private void showLoginError() {
        // Restores the form first so that the error set on the password field is visible.
        showProgress(false);
        mPasswordView.setError(
                Html.fromHtml("<font color=#E10979>" + mWarmingString + "</font>"));
        mPasswordView.requestFocus();
    }

    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() >= 1;
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            mLoginFormView.setVisibility(View.GONE);

        } else {
            loadingView.setVisibility(View.GONE);
            mLoginFormView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Packs the download map as JSON, the user id, the update and first-login flags, the default
     * project uuid and the version info into extras for MainActivity. It then clears activities
     * above MainActivity and closes this screen. When no update info was set online, it loads the
     * stored UpdateInfo for this user. projectInfo must already be set by updateProjectInfo or
     * setCurrentProject.
     */
    private void showMainActivity(boolean needTip) {
        Bundle info = new Bundle();
        if (downloadMap != null) {
            info.putString("download", new Gson().toJson(downloadMap));
        } else {
            info.putString("download", "");
        }
        info.putString("userId", mUserInfo.getmId());
        info.putBoolean("NeedUpdate", mNeedUpdate);
        info.putBoolean("IsFirstLogin", mIsFirstLogin);
        if (mUpdateInfo == null) {
            mUpdateInfo = new UpdateInfo();
            mUpdateInfo.username = mUserInfo.getmId();
            mUpdateInfo.loadUpdateInfo(mSQLitedb);
        }
        info.putString("projectId", projectInfo.uuid);
        info.putString("_version", mUpdateInfo._version);
        info.putString("updateTime", mUpdateInfo.updateTime);
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtras(info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("NEW_SHEET_TIP", needTip);
        startActivity(intent);
        finish();
        showProgress(false);
    }

    /**
     * 向服务器验证用户，成功后上传电缆变更记录并获取默认项目
     */
    private boolean httpClientRequest(String userId, String password) {

        // Posts username, password and rememberMe as JSON to /api/authenticate. On 200, it keeps
        // the returned Authorization header in gJWT, uploads change logs and then defers to
        // getDefProject. Any other status sets the incorrect-password message, and an exception
        // puts its message in mWarmingString; both of these return false.
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("charset", org.apache.http.protocol.HTTP.UTF_8);
            httpClient.getParams().setParameter("contentType", "application/json");
            HttpPost httppost = new HttpPost(gServerHostUrl.concat("/api/authenticate"));
            httppost.setHeader("Content-Type", "application/json");
            httppost.setHeader("charset", "utf-8");
            httppost.setHeader("Authorization", gJWT);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("username", userId);
            jsonobj.put("password", password);
            jsonobj.put("rememberMe", "true");
            StringEntity se = new StringEntity(jsonobj.toString());

            httppost.setEntity(se);

            HttpResponse response;

            response = httpClient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                // Must be stored before batchCableChangeLog and getDefProject, because their
                // requests send gJWT as the Authorization header.
                gJWT = response.getFirstHeader("Authorization").getValue();

                batchCableChangeLog();

                return getDefProject(userId);
            } else {
                mWarmingString = getString(R.string.error_incorrect_password);
            }
        } catch (Exception e) {
            mWarmingString = e.getMessage();
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Offline login. With no saved offline record it reports no internet, and a wrong password
     * reports never-logged-in. A match copies auth, project list and default project onto
     * mUserInfo, saves or removes the remembered row as isRemember says, and loads the default
     * project from the stored project table.
     */
    private boolean checkUserFromSqlite(String username, String password) {
        mOfflineUserInfo = new OfflineUserInfo(mSQLitedb).loadUser(username);
        //无网络从未登录
        if (mOfflineUserInfo == null) {
            mWarmingString = getString(R.string.error_no_internet);
            return false;
        } else {
            if (mOfflineUserInfo.checkPassword(password)) {
                mUserInfo.setAuth(mOfflineUserInfo.getAuth());
                mUserInfo.setMyProject(mOfflineUserInfo.getMyProject());
                mUserInfo.setDefProject(mOfflineUserInfo.getDefProject());
                if (isRemember) {
                    mUserInfo.insertUser(mSQLitedb);
                } else {
                    mUserInfo.deleteUser(mSQLitedb);
                }
                setCurrentProject(mOfflineUserInfo.getDefProject(), username);
                // Written in advance because success still needs the default project stored
                // locally: if setCurrentProject finds nothing, projectInfo stays null, the method
                // returns false and this message is shown.
                mWarmingString = getString(R.string.error_no_internet); // 默认项目不在本机时不能进入主界面
                return projectInfo != null;
            } else {
                mWarmingString = getString(R.string.error_never_login);
                return false;
            }
        }
    }

    /**
     * Builds projectInfo from the AllProjectInfo row with this id and saves it for the user; when
     * no row exists, projectInfo and mIsFirstLogin are left untouched.
     */
    private void setCurrentProject(String projectId, String username) {
        AllProjectInfo storedProject = new AllProjectInfo().getProjectInfo(mSQLitedb, projectId);
        if (storedProject != null) {
            projectInfo = new ProjectInfo();
            projectInfo.username = username;
            projectInfo.uuid = projectId;
            projectInfo.code = storedProject.getCode();
            projectInfo.projectName = storedProject.getProjectName();
            projectInfo.builder = storedProject.getBuilder();
            projectInfo.constructor = storedProject.getConstructor();
            projectInfo.manager = storedProject.getManager();
            projectInfo.mobile = storedProject.getMobile();
            projectInfo._version = storedProject.get_version();
            projectInfo.startDate = storedProject.getStartDate();
            projectInfo.endDate = storedProject.getEndDate();
            mIsFirstLogin = false;
            projectInfo.insertProjectInfo(mSQLitedb, username);
        }
    }

    /**
     * Reads the user's default project. On 200, it records its id if non-empty, then calls
     * checkNeedUpdate and projectInfoRequest in that order, because both depend on defProjectId. A
     * non-200 status or a parse or IO error returns false without changing mWarmingString.
     */
    private boolean getDefProject(String username) {
        DefProject project = new DefProject();

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(gServerHostUrl.concat("/api/cbnet-userdefaultprj"));
        httpGet.setHeader("Authorization", gJWT);
        HttpResponse response;

        try {
            response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                String defProjectJson = EntityUtils.toString(response.getEntity());
                JSONObject defProjectResult = new JSONObject(defProjectJson);
                project.setLogin(defProjectResult.getString("login"));
                project.setPrjName(defProjectResult.getString("prjName"));
                project.setProjectId(defProjectResult.getString("projectId"));
                project.setUserId(defProjectResult.getString("userId"));
                if (!project.getProjectId().isEmpty())
                    defProjectId = project.getProjectId();
                // The flag is assigned before the project list is fetched, and the result of
                // projectInfoRequest alone decides the login outcome.
                mNeedUpdate = checkNeedUpdate(username);
                return projectInfoRequest(username);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the project list for the user as a JSON array and lets insertProjectList store it;
     * any non-200 status or exception returns false.
     */
    private boolean projectInfoRequest(String username) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String url = gServerHostUrl.concat("/api/cbnet/getProjectInfo/") + username;
            HttpGet httpGet = new HttpGet(url);
            httpGet.setHeader("Authorization", gJWT);
            HttpResponse projectsResponse = null;
            try {
                projectsResponse = httpClient.execute(httpGet);
                if (projectsResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(projectsResponse.getEntity());
                    JSONArray arry = new JSONArray(result);
                    return insertProjectList(arry, username);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
        保存项目列表并设置默认项目
     */
    private boolean insertProjectList(JSONArray arry, String username) {
        // Every project is written to AllProjectInfo. Its id is collected in myProjectId, and the
        // download map is filled before the insert. The default starts as element 0 and is
        // replaced by the element whose id equals defProjectId. For example, with ids A, B, C: a
        // defProjectId of B selects B, and an empty or unmatched id keeps A. An empty array fails
        // with the no-project message.
        if (arry.length() > 0) {
            try {
                JSONObject defProjectJson = arry.getJSONObject(0);
                final int length = arry.length();
                myProjectId = new ArrayList<>();
                downloadMap = new HashMap<>();

                for (int j = 0; j < length; j++) {
                    String projectId = arry.getJSONObject(j).getString("id");
                    myProjectId.add(projectId);
                    String version = arry.getJSONObject(j).getString("version");

                    if (TextUtils.equals(projectId, defProjectId)) {
                        defProjectJson = arry.getJSONObject(j);
                    }

                    // Checked before this loop iteration inserts the project, so it reflects what
                    // was stored from earlier logins.
                    if (!AllProjectInfo.projectIsNull(mSQLitedb, projectId)) {
                        downloadMap.put(projectId, version);
                    }

                    AllProjectInfo allProjectInfo = new AllProjectInfo();
                    allProjectInfo.setUsername(username);
                    allProjectInfo.setUuid(arry.getJSONObject(j).getString("id"));
                    allProjectInfo.setCode("");
                    allProjectInfo.setProjectName(arry.getJSONObject(j).getString("project"));
                    allProjectInfo.setBuilder(arry.getJSONObject(j).getString("builder"));
                    allProjectInfo.setConstructor(arry.getJSONObject(j).getString("reciever"));
                    allProjectInfo.setManager(arry.getJSONObject(j).getString("constructor"));
                    allProjectInfo.setMobile(arry.getJSONObject(j).getString("mobile"));
                    allProjectInfo.set_version(arry.getJSONObject(j).getString("version"));
                    allProjectInfo.setStartDate(arry.getJSONObject(j).getString("startDate"));
                    allProjectInfo.setEndDate(arry.getJSONObject(j).getString("endDate"));
                    AllProjectInfo.insertProjectInfo(mSQLitedb, allProjectInfo);
                }

                // Runs once after the loop, so the chosen default is known and every project row
                // has already been written.
                updateProjectInfo(defProjectJson, username);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            mWarmingString = "服务器无项目信息";

        return false;
    }

    /**
     * Makes the chosen project the default on both user records and builds projectInfo from the
     * JSON keys. mIsFirstLogin is computed before insertProjectInfo, so it reports whether the
     * project was stored before this login. A JSON error leaves whatever fields were set so far.
     */
    private void updateProjectInfo(JSONObject projectObject, String username) {
        try {
            String defaultProjectId = projectObject.getString("id");
            mUserInfo.setDefProject(defaultProjectId);
            mOfflineUserInfo.setDefProject(defaultProjectId);

            projectInfo = new ProjectInfo();
            projectInfo.username = username;
            projectInfo.uuid = defaultProjectId;
            projectInfo.code = "";
            projectInfo.projectName = projectObject.getString("project");
            projectInfo.builder = projectObject.getString("builder");
            projectInfo.constructor = projectObject.getString("reciever");
            projectInfo.manager = projectObject.getString("constructor");
            projectInfo.mobile = projectObject.getString("mobile");
            projectInfo._version = projectObject.getString("version");
            projectInfo.startDate = projectObject.getString("startDate");
            projectInfo.endDate = projectObject.getString("endDate");

            mIsFirstLogin = projectInfo.projectIsNull(mSQLitedb, username); //检查默认项目是否为空
            projectInfo.insertProjectInfo(mSQLitedb, username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls getUpdateInfo for the user and defProjectId; with an empty defProjectId the URL ends
     * in a bare slash. The stored UpdateInfo for the user becomes mUpdateInfo when none is set
     * yet, and its projectId and _version are replaced with the server's values.
     */
    private boolean checkNeedUpdate(String username) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String urlUerName = gServerHostUrl.concat("/api/cbnet/getUpdateInfo/") + username;
            String urlProject = urlUerName + "/" + defProjectId;
            HttpGet httpGetUpdate = new HttpGet(urlProject);
            httpGetUpdate.setHeader("Authorization", gJWT);

            //版本信息
            HttpResponse responseUpdate = null;
            responseUpdate = httpClient.execute(httpGetUpdate);
            if (responseUpdate.getStatusLine().getStatusCode() == 200) {
                String responseBody = EntityUtils.toString(responseUpdate.getEntity());
                JSONTokener jsonTokener = new JSONTokener(responseBody);
                JSONObject result = (JSONObject) jsonTokener.nextValue();
                String reponseProjectId = result.getString("projectId");
                String reponseVersion = result.getString("version");
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.username = username;
                updateInfo.loadUpdateInfo(mSQLitedb);

                if (reponseProjectId != null & reponseVersion != null) {
                    if (mUpdateInfo == null)
                        mUpdateInfo = updateInfo;

                    mUpdateInfo.projectId = reponseProjectId;
                    mUpdateInfo._version = reponseVersion;
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void batchCableChangeLog() {
        // The CableChangeLog table is created when sqlite_master lists no table of that name, so
        // loading logs below works on a fresh database.
        String checkTable = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + "CableChangeLog".trim() + "' ";
        Cursor checkTableCursor = mSQLitedb.rawQuery(checkTable, null);  //判断是否存在表
        if (checkTableCursor.moveToNext()) {
            int count = checkTableCursor.getInt(0);
            if (count <= 0) {
                CableChangeLog.createTable(mSQLitedb);
            }
        }
        // Sends every stored log in one upload and marks each as uploaded only when the whole
        // upload reports success; otherwise the logs remain unmarked.
        List<CableChangeLog> changeLogs = CableChangeLog.loadCableChangeLogs(mSQLitedb);
        if (changeLogs != null && changeLogs.size() > 0) {
            boolean replySuccess = HttpRequestController.uploadCableChangeLog(changeLogs);
            if (replySuccess) {
                for (CableChangeLog log : changeLogs) {
                    log.setIsUpLoad(CableChangeLog.ISUPLOAD_YES);
                    log.updateCableChangeLog();
                }
            }
        }
    }

    /**
     * Runs after the background task, with the OkHttp callbacks on a worker thread, so every UI
     * change goes through runOnUiThread. A 200 response gives both records the auth code of the
     * first entry, or "" for an empty array. The project id list is saved as JSON, the remembered
     * user row is written or deleted, and the offline record is always saved before MainActivity
     * opens.
     */
    private void saveOnlineInfo(final boolean needTip) {
        OkHttpUtil.doGet(gServerHostUrl.concat("/api/cbnet/userauth"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mWarmingString = e.getMessage();
                runOnUiThread(LoginActivity.this::showLoginError);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Read once before the status check so the body is consumed in both branches.
                String responseBody = response.body().string();

                try {
                    if (response.code() == 200) {
                        JsonArray authUsers = new JsonParser().parse(responseBody).getAsJsonArray();
                        Gson gson = new Gson();
                        if (authUsers.isJsonNull() || authUsers.size() == 0) {
                            mUserInfo.setAuth("");
                            mOfflineUserInfo.setAuth("");
                        } else {
                            AuthInfo authInfo = gson.fromJson(authUsers.get(0), AuthInfo.class);
                            mUserInfo.setAuth(authInfo.getAuthCode());
                            mOfflineUserInfo.setAuth(authInfo.getAuthCode());
                        }

                        if (myProjectId != null && !myProjectId.isEmpty()) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            String listJson = new Gson().toJson(myProjectId, type);
                            mUserInfo.setMyProject(listJson);
                            mOfflineUserInfo.setMyProject(listJson);
                        }
                        if (isRemember) {
                            mUserInfo.insertUser(mSQLitedb);
                        } else {
                            mUserInfo.deleteUser(mSQLitedb);
                        }
                        mOfflineUserInfo.insertUser(mUserInfo.getmId());
                        runOnUiThread(() -> showMainActivity(needTip));
                    } else {
                        // Turns a non-200 reply into the message shown to the user, such as "403
                        // Forbidden", through the catch below.
                        throw new IOException(response.code() + " " + response.message());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mWarmingString = e.getMessage();
                    runOnUiThread(LoginActivity.this::showLoginError);
                }
            }
        });
    }


}
