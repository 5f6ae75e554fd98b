/*
 * Shows one work order that arrives as a JSON string. newInstance stores the JSON in the
 * fragment's arguments, and onCreate parses it into WorkSheetData through JsonUtils. onCreateView
 * inflates the layout, binds seventeen text views with ButterKnife, sets a toolbar back handler
 * and copies the parsed fields into the views. The remaining lifecycle overrides only log and call
 * super.
 */
package com.ericsson.transferline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ericsson.transferline.R;
import com.ericsson.transferline.http.bean.WorkSheetData;
import com.ericsson.transferline.util.JsonUtils;

/**
 * 工单详情界面。
 *
 */

public class WorkSheetDetailFragment extends Fragment {

    private static final String TAG = "WorkSheetDetailFragment";
    private Context mContext;
    /**
     * Bundle key shared by the write in newInstance and the read in onCreate; changing one without
     * the other leaves workSheetData null.
     */
    private static final String SHEET_DETAIL_JSON = "sheet_detail_json";
    /**
     * Stays null when no arguments were set, for example if the fragment is built with the bare
     * constructor; setViewData then leaves the layout's own text in place.
     */
    private WorkSheetData workSheetData;
    @BindView(R.id.tv_sheet_detail_workNo)
    TextView workNo;
    @BindView(R.id.tv_sheet_detail_workName)
    TextView workName;
    @BindView(R.id.tv_sheet_detail_assignTime)
    TextView assignTime;
    @BindView(R.id.tv_sheet_detail_assignUsers)
    TextView assignUsers;
    @BindView(R.id.tv_sheet_detail_createTime)
    TextView createTime;
    @BindView(R.id.tv_sheet_detail_deviceLocation)
    TextView deviceLocation;
    @BindView(R.id.tv_sheet_detail_deviceName)
    TextView deviceName;
    @BindView(R.id.tv_sheet_detail_deviceNo)
    TextView deviceId;
    @BindView(R.id.tv_sheet_detail_faultDes)
    TextView faultDes;
    @BindView(R.id.tv_sheet_detail_faultEndTime)
    TextView faultEndTime;
    @BindView(R.id.tv_sheet_detail_faultResult)
    TextView faultResult;
    @BindView(R.id.tv_sheet_detail_faultTime)
    TextView faultTime;
    @BindView(R.id.tv_sheet_detail_getTime)
    TextView getTime;
    @BindView(R.id.tv_sheet_detail_getUser)
    TextView getUser;
    @BindView(R.id.tv_sheet_detail_restoreTime)
    TextView restoreTime;
    @BindView(R.id.tv_sheet_detail_confirmTime)
    TextView confirmTime;
    @BindView(R.id.tv_sheet_detail_status)
    TextView status;

    /**
     * The framework needs this empty public constructor to recreate the fragment. The data
     * survives recreation because it travels in the arguments bundle rather than in a field.
     */
    public WorkSheetDetailFragment() {
    }

    public static WorkSheetDetailFragment newInstance(String workSheetDataJson) {
        WorkSheetDetailFragment fragment = new WorkSheetDetailFragment();
        Bundle args = new Bundle();
        args.putString(SHEET_DETAIL_JSON, workSheetDataJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String json = getArguments().getString(SHEET_DETAIL_JSON);
            // Parsing runs once per fragment instance in onCreate, not on every view rebuild, so
            // returning from the back stack reuses the parsed object.
            workSheetData = JsonUtils.getInstance().fromJson(json, WorkSheetData.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_detail_sheet, container, false);
        // Must run before setViewData, which writes to the bound TextView fields.
        ButterKnife.bind(this, view);
        setToolBar();
        setViewData();
        return view;
    }

    /**
     * The toolbar's navigation click pops the top entry of the activity's support fragment manager
     * back stack, returning to the previous screen.
     */
    private void setToolBar() {
        AppCompatActivity activity = (AppCompatActivity) mContext;
        Toolbar toolbar = activity.getLayoutInflater().inflate(R.layout.activity_work_sheet, null)
                .findViewById(R.id.toolbar);
        // 返回事件
        toolbar.setNavigationOnClickListener((v) -> activity.getSupportFragmentManager().popBackStack());
    }

    private void setViewData() {

        // With no parsed data, every text view is left as inflated.
        if (workSheetData != null) {

            workNo.setText(workSheetData.getWorkNo());
            workName.setText(workSheetData.getWorkName());
            assignTime.setText(workSheetData.getAssignTime());
            assignUsers.setText(workSheetData.getAssignUser());
            createTime.setText(workSheetData.getCreateTime());
            deviceLocation.setText(workSheetData.getDeviceLocation());
            deviceName.setText(workSheetData.getDeviceName());
            deviceId.setText(workSheetData.getDeviceId());
            faultDes.setText(workSheetData.getFaultDesc());
            faultEndTime.setText(workSheetData.getFaultEndTime());
            faultResult.setText(workSheetData.getFaultResult());
            faultTime.setText(workSheetData.getFaultTime());
            getTime.setText(workSheetData.getGetTime());
            getUser.setText(workSheetData.getMaintainer());
            restoreTime.setText(workSheetData.getRestoreTime());
            confirmTime.setText(workSheetData.getConfirmTime());
            status.setText(workSheetData.getStatus());

        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
