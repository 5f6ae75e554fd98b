/*
 * Shows device names from a DeviceScan list in a ListView and highlights one row. The highlight
 * appears only when the stored index matches the row and the click flag is set. Callers therefore
 * pair setCurrentItem with setClick(true) and then refresh the list.
 */
package com.ericsson.transferline.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ericsson.transferline.R;
import com.ericsson.transferline.sqlite.DeviceScan;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DeviceScan> listDeviceScan;
    /**
     * Defaults to the first row, but nothing is highlighted until isClick is set.
     */
    private int pos = 0; // 每一个item选中项的标识
    private boolean isClick = false; // 判断是否有点击事件发生

    public DeviceAdapter(Context context, ArrayList<DeviceScan> listDeviceScan) {
        this.context = context;
        this.listDeviceScan = listDeviceScan;
    }

    @Override
    public int getCount() {
        return listDeviceScan.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        DeviceScan deviceScan = listDeviceScan.get(i);

        // Inflates a row and caches its two views in the tag only for a new row; recycled rows
        // reuse the cached Holder.
        if (view == null) {
            view = View.inflate(context, R.layout.item_list, null);
            holder = new Holder();
            holder.textView = (TextView) view.findViewById(R.id.text);
            holder.flagView = (TextView) view.findViewById(R.id.tv_click_flag);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // 赋值
        holder.textView.setTextColor(context.getResources().getColor(R.color.contents_text));
        holder.textView.setText(deviceScan.getDeviceName());
        holder.flagView.setVisibility(View.GONE);

        // Both branches reset typeface, background, text color and flag visibility, because a
        // recycled row may still carry the highlight of another index.
        if (pos == i && isClick) {
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.textView.setTextColor(context.getResources().getColor(R.color.Grey800));
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.flagView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder.textView.setTextColor(context.getResources().getColor(R.color.Grey600));
            holder.flagView.setVisibility(View.GONE);
        }

        return view;
    }

    class Holder {
        TextView textView;
        TextView flagView;
    }

    /**
     * Only stores the index; the list changes after the caller calls notifyDataSetChanged.
     */
    public void setCurrentItem(int pos) {
        this.pos = pos;
    }

    /**
     * Like setCurrentItem, this takes effect on the next redraw of the list.
     */
    public void setClick(boolean click) {
        isClick = click;
    }
}
