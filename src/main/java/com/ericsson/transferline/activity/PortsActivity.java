/*
 * Shows the ports of one scanned device as a list and lets the user change a port's connection
 * state on the server and in the local database. init reads the device ids from the intent, loads
 * the device record, parses its stored port JSON into portList and fills the list. Tapping a row
 * opens a state picker, and a confirmed choice flows through modifyPortState into a POST request.
 * The HTTP callback keeps portList, the local database row and the list display in step, and
 * restores the old state on failure. curPosition carries the tapped row index from the click
 * handler to modifyPortState.
 */
package com.ericsson.transferline.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.ListViewAdapter;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.local.AppConfig;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.entity.Port;
import com.ericsson.transferline.entity.PortParams;
import com.ericsson.transferline.sqlite.DatabaseHelper;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.util.OkHttpUtil;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.widget.PortsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PortsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private ListView lvPorts;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_tool_title)
    TextView title;

    /**
     * Serialized back to JSON as a whole when a change succeeds, so it must hold every port, not
     * only the changed one.
     */
    private ArrayList<Port> portList = new ArrayList<>();
    private PortsAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * The request most recently sent, kept so onDestroy can cancel it.
     */
    private Call call;
    private Dialog dialog;
    private View viewDialog;
    /**
     * Row index of the last tapped port, used directly as the index into portList by
     * modifyPortState.
     */
    private int curPosition = 0;
    private DatabaseHelper mDatabase;
    private SQLiteDatabase mSQLitedb;
    private DeviceScan deviceScan;
    private List<Map<String, String>> listData;
    private Gson gson = new Gson();
    /**
     * Connection state labels. Each label's array index becomes the state value sent to the
     * server, so reordering the array changes which value is sent for each label.
     */
    private String[] item = {"未连接", "已连接", "已损坏"};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ports);
        // Binding must follow setContentView so the toolbar and title can be found; initToolbar
        // then relies on those bound fields.
        ButterKnife.bind(this);
        init();
        initToolbar();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title text is set only when the support action bar exists; the navigation icon and
        // back handler are set either way.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            title.setText(getString(R.string.check_port));
        }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(view -> PortsActivity.this.onBackPressed());
    }

    private void init() {
        lvPorts = (ListView) findViewById(R.id.lv_ports);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle.setText(getResources().getString(R.string.ports_info));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivBack.setVisibility(View.VISIBLE);

        if (mDatabase == null) {
            mDatabase = new DatabaseHelper(this);
        }
        mSQLitedb = mDatabase.getWritableDatabase();
        String projectId = getIntent().getStringExtra("projectId");
        String deviceId = getIntent().getStringExtra("deviceId");
        // Without a device id there is nothing to load, so the screen closes. finish does not stop
        // execution, so onCreate still goes on to run initToolbar.
        if (TextUtils.isEmpty(deviceId)) {
            Toast.makeText(this, "查找设备信息出错", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            deviceScan = DeviceScan.findDeviceScan(deviceId, projectId);
            String portStr = deviceScan.getPorts();
            // Parses the stored JSON array into Port objects, in the same order as the list rows,
            // so a row position is also a portList index.
            portList = gson.fromJson(portStr, new TypeToken<ArrayList<Port>>() {
            }.getType());
            adapter = new PortsAdapter(this, portList);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在请求中，请稍等...");
            progressDialog.setCancelable(true);

            listData = new ArrayList<>();
            // Builds one picker row per label, with its index as the id. For example, the second
            // label gets id "1", which is the value modifyPortState then sends.
            for (int i = 0; i < item.length; i++) {
                Map<String, String> map = new HashMap<>();
                map.put("id", String.valueOf(i));
                map.put("title", item[i]);
                listData.add(map);
            }
            ListViewAdapter stateAdapter = new ListViewAdapter(PortsActivity.this, listData);
            lvPorts.setAdapter(this.adapter);
            // A one-element array lets the lambdas below store the picked id, which a plain local
            // variable captured by a lambda could not.
            String[] checkStr = new String[1];
            lvPorts.setOnItemClickListener((parent, view, position, id) -> {
                // Row 0 cannot be changed, so tapping it shows a notice and opens no picker.
                if (position==0){
                    Util.showToast(PortsActivity.this,getString(R.string.ports_cant_change));
                    return;
                }
                String message = "是否修改 （端口" + position + ") 的连接状态？";
                // The first callback only records the tapped state and marks its radio button. The
                // second, on confirm, sends the state only if one was picked, then closes the
                // dialog.
                SweetDialogUtils.getInstance().openListViewDialog(PortsActivity.this, message, stateAdapter, (v, view1, cheakPos, id1) -> {
                    stateAdapter.checkRadioButton(cheakPos);
                    checkStr[0] = listData.get(cheakPos).get("id");
                }, sweetDialog -> {
                    if (checkStr[0] != null) modifyPortState(checkStr[0]); // 未选状态时不提交
                    sweetDialog.dismiss();
                });
                // Set right after the dialog opens and before the user can confirm, so
                // modifyPortState reads this row.
                curPosition = position;

            });
        }
    }

    /**
     * 改变端口状态
     */
    private void modifyPortState(String state) {
        // With no network or no login token the request is skipped with a notice, and no local
        // state changes.
        if (!HttpRequestController.isNetworkAvailable(this)) {
            Util.showToast(this, getString(R.string.network_unable));
            return;
        }
        if (LoginActivity.gJWT == null) {
            Util.showToast(this, getString(R.string.tips));
            return;
        }
        Port port = portList.get(curPosition);
        // The new state is applied locally before sending, and oldState is restored on any
        // failure. For example, changing a port from "0" to "2" leaves it at "0" if the server
        // answers 500.
        String oldState = port.getIsCoupled(); // 请求失败时恢复
        port.setIsCoupled(state);
        PortParams portParams = new PortParams();
        portParams.setIsCoupled(port.getIsCoupled());
        portParams.setPortId(port.getPortId());
        portParams.setPortName(port.getPortName());
        String portParamsJson = gson.toJson(portParams);
        progressDialog.show();
        // Toasts and the list refresh are posted through runOnUiThread, so they run on the main
        // thread whichever thread delivers these callbacks.
        call = OkHttpUtil.doPost(AppConfig.SERVICE_ADDRESS + "/api/cbnet-dev/savePorts", portParamsJson, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                port.setIsCoupled(oldState);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PortsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // restores the old state.
                if (response.code() == 200) {
                    port.setIsCoupled("" + state);
                    String gsonPort = gson.toJson(portList);
                    // The whole port list is written back to the device's row. The success toast
                    // and list refresh happen only when at least one row was updated.
                    if (DeviceScan.updatePorts(gsonPort, deviceScan.getDeviceId(), mSQLitedb) > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PortsActivity.this, getResources().getString(R.string.change_success), Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    port.setIsCoupled(oldState);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PortsActivity.this, getResources().getString(R.string.change_fail), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The response is closed on both the success and the failure path.
                response.close();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
