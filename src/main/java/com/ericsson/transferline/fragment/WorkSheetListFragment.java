/*
 * Shows one project's work sheets in a pull-to-refresh list, ten per request, and lets the user
 * open, locate, accept or mark each sheet repaired. The project id arrives through the newInstance
 * arguments. onCreateView binds the views, builds the adapter and loads page 0 with a loading
 * dialog. getAllWorkSheetList posts each non-empty page to mHandler, which replaces or appends
 * adapter rows according to isRefresh; refreshLayout or loadMore sets that flag just before the
 * request. workSheetDataList is shared by the handler, the response callback and every click
 * handler, and those handlers index it by adapter position.
 */
package com.ericsson.transferline.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;
import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.LoginActivity;
import com.ericsson.transferline.http.BaseObserver;
import com.ericsson.transferline.http.HttpImpl;
import com.ericsson.transferline.http.bean.WorkSheetData;
import com.ericsson.transferline.http.constants.Constants;
import com.ericsson.transferline.util.JsonUtils;
import com.ericsson.transferline.util.RxUtils;
import com.ericsson.transferline.util.SweetDialogUtils;
import com.ericsson.transferline.util.Util;
import com.ericsson.transferline.widget.WorkSheetListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkSheetListFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the project id and from which onCreate reads it
     * back.
     */
    private static final String SHEET_PRJ_ID = "sheet_prj_id";
    private CompositeDisposable compositeDisposable;
    private WorkSheetListAdapter mAdapter;
    private List<WorkSheetData> workSheetDataList;
    /**
     * Page index sent with each request. refreshLayout resets it to 0 and loadMore increments it,
     * so after a refresh two load-mores ask for pages 1 and then 2.
     */
    private int currentPage;
    /**
     * Set by the last refreshLayout or loadMore call and read only when the reply arrives, where
     * it decides between replacing and appending rows.
     */
    private boolean isRefresh = true;
    /**
     * Created in the instance initializer, so it is bound to the looper of the thread that
     * constructs the fragment, and its callback updates the adapter on that thread.
     */
    private Handler mHandler;

    private String prjId;

    Context mContext;

    @BindView(R.id.custom_multiple_status_view)
    MultipleStatusView statusView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rl_work_sheet_list)
    RecyclerView recyclerView;

    /**
     * Stores prjId in the arguments bundle rather than a field, so the id is still there when the
     * system re-creates the fragment through its no-argument constructor.
     */
    public static WorkSheetListFragment newInstance(String prjId) {

        WorkSheetListFragment workSheetListFragment = new WorkSheetListFragment();
        Bundle args = new Bundle();
        args.putString(SHEET_PRJ_ID, prjId);
        workSheetListFragment.setArguments(args);
        return workSheetListFragment;
    }

    {
        // Message 1: a new page of work sheets has arrived; replace on refresh, append on load more
        mHandler = new Handler(msg -> {
            if (msg.what == 1) {
                // Before initRecyclerView has run there is no adapter to update, so the message is
                // ignored.
                if (mAdapter == null) {
                    return false;
                }
                if (isRefresh) {
                    Util.showToast(mContext, "数据已更新");
                    mAdapter.replaceData(workSheetDataList);
                } else {
                    mAdapter.addData(workSheetDataList);
                }
                // Row clicks give the adapter's positions: the field holds every row shown.
                workSheetDataList = mAdapter.getData();
            }
            // Returning false passes the message on to the Handler's own handleMessage, which a
            // plain Handler leaves empty.
            return false;
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, dialogs and the layout manager, and cast to the activity in
        // startWorkSheetDetailPager.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // prjId stays null if the fragment was created without newInstance.
            prjId = getArguments().getString(SHEET_PRJ_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_list_sheet, container, false);
        // Must come before initRecyclerView and initRefreshLayout, because both use the bound
        // views.
        ButterKnife.bind(this, view);

        initRecyclerView();
        initRefreshLayout();
        refreshLayout(true);

        return view;
    }

    private void initRecyclerView() {

        // Starts empty, so the click handlers and the empty-reply check have a list before the
        // first response arrives.
        workSheetDataList = new ArrayList<>();
        mAdapter = new WorkSheetListAdapter(R.layout.work_sheet_list_item, workSheetDataList);
        // Row taps open the detail screen. Taps on the map, accept and repair views inside a row
        // go to clickChildEvent.
        mAdapter.setOnItemClickListener((adapter, view, position) -> startWorkSheetDetailPager(view, position));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> clickChildEvent(view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
    }

    private void startWorkSheetDetailPager(View v, int position) {

        // The detail fragment receives the row as a JSON string, not as the object.
        String workSheetDataJson = JsonUtils.getInstance().toJson(workSheetDataList.get(position));

        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();

        WorkSheetDetailFragment workSheetDetailFragment = WorkSheetDetailFragment.newInstance(workSheetDataJson);
        if (workSheetDetailFragment != null) {
            // The back stack entry lets Back remove the detail fragment. Because add is used
            // rather than replace, this list stays underneath with its rows intact.
            transaction.addToBackStack(null);
            transaction.add(R.id.fragment_work_sheet_container, workSheetDetailFragment);
            transaction.show(workSheetDetailFragment);
        }

        // Commits even when newInstance returned null, in which case the transaction holds
        // nothing.
        transaction.commit();
    }


    private void getAllWorkSheetList(boolean isShowLoadDialog) {

        // The request body is built from prjId alone; the page and page size are passed as
        // separate arguments.
        Map<String, String> map = JsonUtils.getInstance().toWorkSheetBeanJson(prjId);

        String jsonString = JsonUtils.getInstance().toJson(map);

        // Created on first use because the three request methods can run in any order.
        // onDestroyView only clears it, so it is reused afterwards.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        // The page size is fixed at 10. Replies are dropped while statusView is null, which the
        // binding's unbind sets, so a late reply never reaches released views.
        compositeDisposable.add(
                HttpImpl.getInstance().getAllWorkSheetList(LoginActivity.gJWT, jsonString, currentPage, 10)
                        .compose(RxUtils.SchedulerTransformer())
                        .filter(t -> statusView != null)
                        .subscribeWith(new BaseObserver<List<WorkSheetData>>(statusView, "", isShowLoadDialog) {
                            @Override
                            public void onSuccess(List<WorkSheetData> result) {

                                if (!result.isEmpty()) {

                                    // The rows travel through the field, not the message. The
                                    // field is set before sendMessage, so the handler reads this
                                    // page; on load more the field briefly holds only the new rows
                                    // (say 4) until the handler resets it to the full adapter list
                                    // (say 14).
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    workSheetDataList = result;

                                    mHandler.sendMessage(msg);
                                } else {

                                    // Shown for every empty reply, whether refresh or load more.
                                    // The second toast is added only when rows are already listed.
                                    Util.showToast(mContext, "您当前没有工单");

                                    if (!workSheetDataList.isEmpty()) {
                                        Util.showToast(mContext, "飞机走了，空空如也");
                                    }
                                    // An empty refresh leaves no sheet shown.
                                    if (isRefresh) {
                                        // Replacing with the empty result clears the adapter. On
                                        // load more nothing is removed, so the rows already shown
                                        // stay.
                                        mAdapter.replaceData(result);
                                        workSheetDataList = mAdapter.getData();
                                    }

                                }
                            }
                        }));
    }

    private void initRefreshLayout() {

        // Reloads page 0 without the dialog. finishRefresh runs as soon as the request starts, so
        // the indicator closes before the reply arrives.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout(false);
            refreshLayout.finishRefresh();
        });

        // Appends the next page; as with refresh, the indicator closes right after the request is
        // started.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            loadMore();
            refreshLayout.finishLoadMore();
        });

    }

    /**
     * Not private, so other code in this package can call it as well. It is also used to reload
     * after a successful accept or repair.
     */
    final void refreshLayout(boolean isShowLoadDialog) {

        isRefresh = true;
        currentPage = 0;
        getAllWorkSheetList(isShowLoadDialog);
    }

    /**
     * The page number is raised before the request. For example, right after a refresh this asks
     * for page 1, and the result is appended.
     */
    private void loadMore() {
        isRefresh = false;
        currentPage++;
        getAllWorkSheetList(false);
    }


    private void clickChildEvent(View v, int position) {

        // The click position comes from the adapter, whose rows this field holds.
        if (position >= workSheetDataList.size()) {
            return;
        }

        // The ids come from the row layout. Any other child view falls through with no action.
        switch (v.getId()) {
            case R.id.iv_work_sheet_gps:

                String lon = workSheetDataList.get(position).getLongitude();
                String lat = workSheetDataList.get(position).getLatitude();

                // The longitude and latitude are passed on as the strings stored on the sheet.
                Util.openMap(v.getContext(), lon, lat);
                break;
            case R.id.tv_home_sheet_accept:

                acceptWorkSheet(position);
                break;
            case R.id.tv_home_sheet_repair:

                enterRepairWorkSheet(position);
                break;
            default:
                break;
        }
    }

    private void enterRepairWorkSheet(int position) {

        WorkSheetData workSheetData = workSheetDataList.get(position);

        // Repair is offered only for the status that acceptWorkSheet sets. For any other status,
        // that status is shown as a toast instead.
        if (workSheetData.getStatus().equals("维护人员已接收")) {

            SweetDialogUtils.getInstance().openWarningDialog(mContext, getString(R.string.is_repair), sweetAlertDialog -> {

                // The status is changed on the list's own object before sending. The whole sheet
                // then goes as JSON through the same receiveWorkSheet call that accepting uses.
                workSheetData.setStatus("故障修复待确认");

                String workSheetDataJson = JsonUtils.getInstance().toJson(workSheetData);

                if (compositeDisposable == null) {

                    compositeDisposable = new CompositeDisposable();
                }

                compositeDisposable.add(HttpImpl.getInstance().receiveWorkSheet(LoginActivity.gJWT, workSheetDataJson)
                        .compose(RxUtils.SchedulerTransformer())
                        .filter(t -> statusView != null)
                        .subscribeWith(new BaseObserver<String>(statusView, "", false) {
                            @Override
                            public void onSuccess(String result) {

                                if (Constants.API_REQUEST_SUCCESS_TAG.equals(result)) {

                                    // On success page 0 is reloaded, so the row shows the status
                                    // as the server now holds it.
                                    refreshLayout(false);

                                } else {
                                    Util.showToast(mContext, "提交失败！");
                                }
                            }
                        }));

                // The dialog closes as soon as the request is started, without waiting for its
                // reply.
                sweetAlertDialog.dismissWithAnimation();
            });

        } else {

            Util.showToast(mContext, workSheetData.getStatus());
        }
    }

    private void acceptWorkSheet(int position) {

        WorkSheetData workSheetData = workSheetDataList.get(position);

        // Accepting works only from this status. Success moves the sheet to the status that
        // enterRepairWorkSheet requires.
        if (workSheetData.getStatus().equals("工单已派送")) {

            SweetDialogUtils.getInstance().openWarningDialog(mContext, getString(R.string.is_receive), sweetAlertDialog -> {

                workSheetData.setStatus("维护人员已接收");

                String workSheetDataJson = JsonUtils.getInstance().toJson(workSheetData);

                if (compositeDisposable == null) {

                    compositeDisposable = new CompositeDisposable();
                }

                compositeDisposable.add(HttpImpl.getInstance().receiveWorkSheet(LoginActivity.gJWT, workSheetDataJson)
                        .compose(RxUtils.SchedulerTransformer())
                        .filter(t -> statusView != null)
                        .subscribeWith(new BaseObserver<String>(statusView, "", false) {
                            @Override
                            public void onSuccess(String result) {

                                if (Constants.API_REQUEST_SUCCESS_TAG.equals(result)) {

                                    // Reloads page 0 so the accepted sheet appears with its new
                                    // status.
                                    refreshLayout(false);

                                } else {
                                    Util.showToast(mContext, "接收失败！");
                                }
                            }
                        }));

                sweetAlertDialog.dismissWithAnimation();
            });

        } else {

            Util.showToast(mContext, workSheetData.getStatus());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The requests answer this view only; a new view loads page 0 again.
        if (compositeDisposable != null) {
            // clear disposes every pending request but keeps the container usable for the add
            // calls a new view will make.
            compositeDisposable.clear();
        }
    }
}
