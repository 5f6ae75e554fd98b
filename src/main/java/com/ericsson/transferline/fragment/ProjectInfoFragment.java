/*
 * Shows a project's summary screen: onCreateView inflates the layout, fills the header and project
 * fields from UpdateInfo and a ProjectInfo row read from the local SQLite database, starts a
 * Lottie animation, then builds the device pie chart and requests the device and cable chart data
 * over HTTP. The host must call setUpdateInfo, setSqliteDb, setUserId and setProjectId before the
 * view is created, because onCreateView and the requests read those values directly. Responses
 * arrive through RxJava subscriptions collected in compositeDisposable. The sync row and
 * setIsNeedUpdate decide whether an update is offered, and a sync notifies
 * ProjectInfoUpdateListener.
 */
package com.ericsson.transferline.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.ericsson.transferline.contreller.HttpRequestController;
import com.ericsson.transferline.http.BaseObserver;
import com.ericsson.transferline.http.HttpImpl;
import com.ericsson.transferline.http.bean.CableLengthData;
import com.ericsson.transferline.http.bean.DeviceTypeData;
import com.ericsson.transferline.sqlite.ProjectInfo;
import com.ericsson.transferline.sqlite.UpdateInfo;
import com.ericsson.transferline.util.MPChartUtils;
import com.ericsson.transferline.util.RxUtils;
import com.ericsson.transferline.util.Util;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import io.reactivex.disposables.CompositeDisposable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ProjectInfoFragment";
    @BindView(R.id.tv_account)
    TextView tvAccount;



    @BindView(R.id.textViewSubProjectNameFragment)
    TextView mTextViewSubProjectNameFragment;
    @BindView(R.id.lottie_login_bg)
    LottieAnimationView animationView;
    @BindView(R.id.constructor)
    TextView textViewconstructor;
    @BindView(R.id.manager)
    TextView textViewmanager;
    @BindView(R.id.mobile)
    TextView textViewMobile;
    @BindView(R.id.projectName)
    TextView textViewprojectName;
    @BindView(R.id.builder)
    TextView textViewBuilder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    /**
     * Filled asynchronously by obtainDeviceTypeCharts.
     */
    @BindView(R.id.pie_chart_device_type)
    PieChart devicePieChart;
    /**
     * Filled asynchronously by obtainCableChart through MPChartUtils.
     */
    @BindView(R.id.bar_chart_cable)
    BarChart cablesBarChart;
    /**
     * Passed to each BaseObserver and checked by both request filters; while it is null, responses
     * are dropped before they reach onSuccess.
     */
    @BindView(R.id.status_view)
    MultipleStatusView statusView;


    /**
     * Created once per view in setPieChartsView, and wrapped in new PieData by each device
     * response.
     */
    PieDataSet dataSet;
    BarDataSet barDataSet;
    YAxis leftAxis;
    YAxis rightAxis;
    XAxis xAxis;
    /**
     * Not bound by ButterKnife; it is looked up in onCreateView and toggled by setIsNeedUpdate
     * once parentView is set.
     */
    private ImageView ivUpdate;
    /**
     * Non-null once onCreateView has run; setIsNeedUpdate uses it to tell whether the views exist
     * yet.
     */
    private View parentView;

    private TextView mTextViewUpdateTime;
    /**
     * May be set before the view exists; onCreateView then applies it to ivUpdate.
     */
    private boolean mIsNeedUpdate;
    private Context mContext;
    private String mUserId;
    private UpdateInfo mUpdateInfo;
    private SQLiteDatabase mSQL;
    private ProjectInfoUpdateListener mProjectInfoUpdateListener;
    private ProjectInfoOnClickListener mProjectInfoOnClickListener;
    private String projectId;
    /**
     * Created lazily in obtainChartData and reused for later views, since
     * CompositeDisposable.clear disposes its contents but leaves it usable.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Each device response refills these entries. dataSet reads them when the pie data is built.
     */
    List<PieEntry> mPie = new ArrayList<>();
    /**
     * Bar entries for the cable chart; each cable response refills them with x positions 0, 1, 2
     * and so on.
     */
    private List<BarEntry> mBar = new ArrayList<>();
    /**
     * Palette shared by the pie and bar data sets; it is rebuilt in initChartView.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    /**
     * Returns a fresh instance with no arguments; all its inputs arrive through the setters below.
     */
    public static ProjectInfoFragment getInstance() {
        return new ProjectInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot set to false, so the container adds the view itself.
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        // Every @BindView field is null until this call, so it must come before any of them is
        // used.
        ButterKnife.bind(this, view);
        ivBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.project_info);
        ivContact.setVisibility(View.VISIBLE);
        tvAccount.setVisibility(View.VISIBLE);
        // Tapping the contact icon pushes the contact list over this fragment.
        ivContact.setOnClickListener(v -> openContactList());
        parentView = view;
        ivUpdate = view.findViewById(R.id.iv_update);
        mTextViewUpdateTime = view.findViewById(R.id.textViewUpdateTime);
        // Applies an update flag that setIsNeedUpdate may have stored before the view existed.
        if (mIsNeedUpdate) {
            ivUpdate.setVisibility(View.VISIBLE);
        } else {
            ivUpdate.setVisibility(View.GONE);
        }
        // This dereferences mUpdateInfo, so setUpdateInfo must be called before the fragment's
        // view is created.
        tvAccount.setText(mUpdateInfo.username);

        // Loads the project row for mUserId from mSQL. When no row comes back, the fields keep
        // their layout text and the update time is not shown either.
        ProjectInfo projectInfo = new ProjectInfo().loadProjectInfo(mSQL, mUserId);
        if (projectInfo != null) {
            mTextViewSubProjectNameFragment.setText(projectInfo.projectName);
            mTextViewUpdateTime.setText(mUpdateInfo.updateTime);
            textViewBuilder.setText(projectInfo.builder);
            textViewprojectName.setText(projectInfo.projectName);
            textViewconstructor.setText(projectInfo.constructor);
            textViewmanager.setText(projectInfo.manager);
            textViewMobile.setText(projectInfo.mobile);
        }
        // Images used by the animation are looked up under the image folder of the assets, next to
        // its JSON.
        animationView.setImageAssetsFolder("image/");
        animationView.setAnimation("image/time.json");
        animationView.playAnimation();
        // Runs last, so chart setup and the requests start only after every view is bound.
        initChartView();
        return view;
    }

    private void initChartView() {
        // A single custom colour, placed ahead of the two library palettes.
        int[] PASTEL_COLORS = {
                Color.rgb(200, 172, 255),
        };

        // Appended first, so colors.get(0) is rgb(200, 172, 255), the bar colour used in
        // obtainCableChart. A new view fills the palette anew.
        colors.clear();
        for (int c : PASTEL_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS) {
            colors.add(c);
        }
        // The pie data set is created before the requests start, so dataSet exists when the device
        // response arrives.
        setPieChartsView();
        obtainChartData();
    }


    /**
     * Configures the cable bar chart's data set, legend, description and axes from mBar and
     * colors. Both y axes start at 0 so bars grow from zero, and the right axis is hidden. The x
     * axis sits at the bottom with bold labels, a granularity of 10 and no grid lines.
     */
    private void setBarChartsView() {

        cablesBarChart.setOnChartValueSelectedListener(new BarChartSelectedListener());
        barDataSet = new BarDataSet(mBar, "");
        barDataSet.setDrawValues(true);
        barDataSet.setValueTextSize(10f);
        barDataSet.setValueTextColor(Color.DKGRAY);
        barDataSet.setColors(colors);
        barDataSet.setHighlightEnabled(true);

        cablesBarChart.setFitBars(true);
        cablesBarChart.setDrawValueAboveBar(false);
        cablesBarChart.setDrawBarShadow(false);
        Legend legend = cablesBarChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setTextColor(Color.DKGRAY);
        legend.setEnabled(true);
        Description description = new Description();
        description.setTextColor(Color.DKGRAY);
        description.setText("线缆用量条形图");
        description.setEnabled(false);
        cablesBarChart.setDescription(description);
        cablesBarChart.setHighlightFullBarEnabled(true);
        // Animates both axes over 3000 ms.
        cablesBarChart.animateXY(3000, 3000);

        leftAxis = cablesBarChart.getAxisLeft();
        rightAxis = cablesBarChart.getAxisRight();
        xAxis = cablesBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setCenterAxisLabels(true);


        leftAxis.setDrawGridLines(false);


        rightAxis.setAxisMinimum(0f);


        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.parseColor("#d5d5d5"));
        rightAxis.setEnabled(false);
        xAxis.setAxisLineColor(Color.parseColor("#d5d5d5"));
        leftAxis.setAxisLineColor(Color.parseColor("#d5d5d5"));
    }

    /**
     * Selection callbacks for the pie chart. Both do nothing, so tapping a slice only highlights
     * it.
     */
    private static class ValueSelectedListener implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * The same empty callbacks, used for the bar chart.
     */
    private static class BarChartSelectedListener implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Configures the device pie chart and creates dataSet over mPie with the shared palette.
     * Values are drawn outside the slices with light grey leader lines, and the 26-unit side
     * offsets leave room for them. Entry labels are off, so the categories appear in the vertical
     * legend at the top rather than on the slices; rotation is also off.
     */
    private void setPieChartsView() {

        devicePieChart.setOnChartValueSelectedListener(new ValueSelectedListener());

        dataSet = new PieDataSet(mPie, "");
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(10f);
        dataSet.setValueTextColor(Color.DKGRAY);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLineColor(Color.LTGRAY);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(1f);
        dataSet.setHighlightEnabled(true);
        Legend legend = devicePieChart.getLegend();
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//图例显示位置
        legend.setTextColor(Color.DKGRAY);
        legend.setEnabled(true);
        Description description = new Description();
        description.setTextColor(Color.DKGRAY);
        description.setText("设备统计环形图");
        devicePieChart.setDescription(description);
        devicePieChart.setExtraOffsets(26.f, 5.f, 26.f, 5.f);
        devicePieChart.setRotationEnabled(false);
        devicePieChart.setHighlightPerTapEnabled(true);

        // Plays a 1400 ms ease-in-out reveal along the y axis.
        devicePieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        devicePieChart.setDrawEntryLabels(false);
        devicePieChart.setDrawCenterText(false);

    }

    private void obtainDeviceTypeCharts() {


        // Requests device counts for projectId through RxUtils.SchedulerTransformer. The
        // subscription is kept in compositeDisposable so onDestroyView can cancel it, and the
        // filter drops the response if statusView is null.
        compositeDisposable.add(HttpImpl.getInstance().obtainDeviceTypeChartsData(projectId).compose(RxUtils.SchedulerTransformer())
                .filter(response -> statusView != null)
                .subscribeWith(new BaseObserver<List<DeviceTypeData>>(statusView, "", false) {

                    @Override
                    public void onSuccess(List<DeviceTypeData> data) {

                        // A null list leaves the chart as it was, while an empty list clears mPie
                        // and sets empty pie data.
                        if (data != null) {

                            // Clearing first stops a repeated response from adding its slices
                            // twice.
                            mPie.clear();
                            for (DeviceTypeData deviceTypeData : data) {
                                // Each category becomes one slice whose value is its count. For
                                // example, counts of 3 and 1 give slices covering three quarters
                                // and one quarter of the ring.
                                PieEntry pieEntry = new PieEntry(deviceTypeData.getCount(), deviceTypeData.getDeviceCategory());
                                mPie.add(pieEntry);
                            }
                            // The new PieData wraps the same dataSet, which already reads the
                            // refilled mPie.
                            PieData pieData = new PieData(dataSet);
                            devicePieChart.setData(pieData);
                            // postInvalidate schedules a redraw on the UI thread.
                            devicePieChart.postInvalidate();
                        }
                    }
                }));


    }

    /**
     * Creates compositeDisposable for the first view only, then subscribes both chart requests at
     * once. Each request fills its own chart independently of the other.
     */
    private void obtainChartData() {
        if (compositeDisposable == null){
            compositeDisposable = new CompositeDisposable();

        }
        obtainDeviceTypeCharts();
        obtainCableChart();

    }

    private void obtainCableChart() {

        // Requests cable lengths for projectId in the same way as the device request, then fills
        // the bar chart through MPChartUtils.
        compositeDisposable.add(HttpImpl.getInstance().obtainCableBarChartsData(projectId).compose(RxUtils.SchedulerTransformer())
                .filter(response -> statusView != null)
                .subscribeWith(new BaseObserver<List<CableLengthData>>(statusView, "", false) {

                    @Override
                    public void onSuccess(List<CableLengthData> data) {

                        if (data != null) {
                            // Category names for the x labels, kept in the same order as the bars.
                            List<String> dataList = new ArrayList<>();

                            // Each entry's x is its index. Three categories put bars at 0, 1 and
                            // 2, and dataList holds their names at indexes 0, 1 and 2.
                            float j = 0f;
                            mBar.clear();
                            for (CableLengthData cableLengthData : data) {
                                dataList.add(cableLengthData.getCableCategory());
                                BarEntry barEntry = new BarEntry(j, cableLengthData.getSum());
                                mBar.add(barEntry);
                                j++;
                            }
                            MPChartUtils.configBarChart(cablesBarChart, dataList);
                            MPChartUtils.NotShowNoDataText(cablesBarChart);
                            // colors must already be filled here; initChartView fills it before
                            // the request starts.
                            MPChartUtils.initBarChart(cablesBarChart ,mBar,"123", colors.get(0));
                        }
                    }
                }));


    }


    /**
     * Both animation methods need the view to exist, since animationView is bound in onCreateView.
     */
    public void pauseAnimation() {
        animationView.pauseAnimation();
    }

    public void resumeAnimation() {
        animationView.resumeAnimation();
    }

    private void openContactList() {
        // The host is cast, so it must be an AppCompatActivity. The contact fragment is added over
        // main_fragment_content rather than replacing it.
        AppCompatActivity activity = (AppCompatActivity) mContext;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ContactInfoFragment contactInfoFragment = new ContactInfoFragment();
        contactInfoFragment.setSQLitedb(mSQL);
        transaction.add(R.id.main_fragment_content, contactInfoFragment);
        // Pressing back pops this transaction and removes the contact list again.
        transaction.addToBackStack(null);
        // The setters run before commit, and commit executes later, so the contact fragment has
        // its database and ids before it starts.
        contactInfoFragment.setUserId(mUserId);
        contactInfoFragment.setProjectId(mUpdateInfo.projectId);
        transaction.show(contactInfoFragment);
        transaction.commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toasts, the network check and the activity casts in this class.
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chart requests answer this view only; a new view starts them again.
        compositeDisposable.clear();
    }

    /**
     * ButterKnife binds this to the sync row, and the debounced click lands here.
     */
    @OnClick(R.id.rl_sync_project_data)
    public void syncProjectData(View view) {
        syncDataClick();
    }

    /**
     * Requires the view to exist, since mTextViewUpdateTime is set in onCreateView.
     */
    public void setUpdateTime(String updateTime) {
        mTextViewUpdateTime.setText(updateTime);
    }

    /**
     * When offline, it only shows a toast. When online with an update pending, it stamps the
     * current time in the default locale's date-time format and notifies the update listener;
     * otherwise it shows the update_date_finish toast.
     */
    private void syncDataClick() {
        // Casts mContext to Activity, so the fragment must be attached.
        final boolean isNetwork =  HttpRequestController.isNetworkAvailable((Activity)mContext);
        if (!isNetwork){
            Util.showToast(mContext, mContext.getString(R.string.not_update_data));
            return;
        }
        if (mIsNeedUpdate) {
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            String updateTime = dateFormat.format(new Date());
            mTextViewUpdateTime.setText(updateTime);
            // The listener is optional; without one, only the shown time changes.
            if (mProjectInfoUpdateListener != null) {
                mProjectInfoUpdateListener.onTubeSeatInfoUpdate();
            }
        } else {
            Util.showToast(mContext, mContext.getString(R.string.update_date_finish));
        }
    }

    public void setProjectInfoOnClickListener(ProjectInfoOnClickListener listener) {
        mProjectInfoOnClickListener = listener;
    }

    /**
     * Before the view exists, only the flag is stored and no toast is shown, and onCreateView
     * applies the flag later. Once the view exists, ivUpdate is toggled at once and a toast warns
     * when the device is offline.
     */
    public void setIsNeedUpdate(boolean isNeedUpdate, boolean isNetwork) {
        this.mIsNeedUpdate = isNeedUpdate;
        if (parentView != null) {
            if (mIsNeedUpdate) {
                ivUpdate.setVisibility(View.VISIBLE);
            } else {
                ivUpdate.setVisibility(View.GONE);
            }
            if (!isNetwork){
                Util.showToast(mContext, mContext.getString(R.string.not_update_data));
            }
        }
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setSqliteDb(SQLiteDatabase sql) {
        mSQL = sql;
    }

    public void setUpdateInfo(UpdateInfo info) {
        mUpdateInfo = info;
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setProjectInfoUpdateListener(ProjectInfoUpdateListener listener) {
        mProjectInfoUpdateListener = listener;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Re-reads the project row for mUserId and refreshes the five detail fields. It expects the
     * view to exist and the row to be present. Unlike onCreateView, it leaves the sub-project name
     * and the update time unchanged.
     */
    public void updateProjectInfo() {
        ProjectInfo projectInfo = new ProjectInfo().loadProjectInfo(mSQL, mUserId);
        textViewBuilder.setText(projectInfo.builder);
        textViewprojectName.setText(projectInfo.projectName);
        textViewconstructor.setText(projectInfo.constructor);
        textViewmanager.setText(projectInfo.manager);
        textViewMobile.setText(projectInfo.mobile);
    }

    @Override
    public void onClick(View v) {
        // Forwards to the optional ProjectInfoOnClickListener; without a listener the click does
        // nothing.
        if (mProjectInfoOnClickListener != null) {
            mProjectInfoOnClickListener.onProjectInfoClick();
        }
    }

    /**
     * Called by syncDataClick after a sync has been stamped with the current time.
     */
    public interface ProjectInfoUpdateListener {
        void onTubeSeatInfoUpdate();
    }

    public interface ProjectInfoOnClickListener {
        void onProjectInfoClick();
    }
}
