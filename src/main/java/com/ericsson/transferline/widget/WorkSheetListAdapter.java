/*
 * Binds WorkSheetData items into list rows through BaseQuickAdapter, which inflates the given
 * layout and calls convert once for each item it shows.
 */
package com.ericsson.transferline.widget;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ericsson.transferline.R;
import com.ericsson.transferline.http.bean.WorkSheetData;

import java.util.List;

public class WorkSheetListAdapter extends BaseQuickAdapter<WorkSheetData,BaseViewHolder>{
    public WorkSheetListAdapter(int layoutResId, @Nullable List<WorkSheetData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WorkSheetData workSheetData) {
        // Copies six fields into text views by id. Each field is set on every bind, so recycled
        // rows keep no values from an earlier item.
        baseViewHolder.setText(R.id.tv_home_sheet_name,workSheetData.getWorkName());
        baseViewHolder.setText(R.id.tv_home_sheet_faultDevice,workSheetData.getDeviceName());
        baseViewHolder.setText(R.id.tv_home_sheet_faultTime,workSheetData.getFaultTime());
        baseViewHolder.setText(R.id.tv_home_sheet_code,workSheetData.getWorkNo());
        baseViewHolder.setText(R.id.tv_home_sheet_status,workSheetData.getStatus());
        baseViewHolder.setText(R.id.tv_home_sheet_assignTime,workSheetData.getAssignTime());

        // Registers the GPS icon and the accept and repair views for child clicks, which
        // BaseQuickAdapter passes to its item child click listener along with the item position.
        baseViewHolder.addOnClickListener(R.id.iv_work_sheet_gps);
        baseViewHolder.addOnClickListener(R.id.tv_home_sheet_accept);
        baseViewHolder.addOnClickListener(R.id.tv_home_sheet_repair);
    }
}
