/*
 * Hosts the work sheet screen: binds the toolbar views with ButterKnife, sets up back navigation,
 * and on a fresh start adds a WorkSheetListFragment for the project id passed in the launching
 * intent to the fragment container.
 */
package com.ericsson.transferline.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ericsson.transferline.R;
import com.ericsson.transferline.fragment.WorkSheetListFragment;

/**
 * 工单界面：工单列表，点击后在同一容器中打开工单详情
 */
public class WorkSheetActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_tool_title)
    TextView mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sheet);
        // Must run after setContentView and before initToolbar, since toolbar and mTitle stay null
        // until bound.
        ButterKnife.bind(this);
        initToolbar();
        // 重建时列表 fragment 由系统恢复
        if (savedInstanceState == null) {
            // getStringExtra gives null when the intent has no prjId extra, and that null is
            // passed to the fragment as it is.
            String prjId = getIntent().getStringExtra("prjId");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_work_sheet_container, WorkSheetListFragment.newInstance(prjId))
                    .commit();
        }
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because the text is shown in the custom mTitle view
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        mTitle.setText(getString(R.string.work_sheet_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        // 返回：有详情时先退回列表，否则关闭界面
        toolbar.setNavigationOnClickListener(view -> WorkSheetActivity.this.onBackPressed());
    }
}
