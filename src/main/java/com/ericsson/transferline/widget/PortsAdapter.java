/*
 * Lists Port entries in a ListView. Each row shows the name, the memo and a connection state text
 * with a coloured indicator. The state comes from the isCoupled string mapped to 0, 1 or 2. The
 * first row also gets a visible divider line and a different icon from the rest. Views are cached
 * in a Holder tag, so recycled rows are rebound rather than inflated again.
 */
package com.ericsson.transferline.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericsson.transferline.MyApplication;
import com.ericsson.transferline.R;
import com.ericsson.transferline.entity.Port;

import java.util.ArrayList;

public class PortsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Port> listPort;

    public PortsAdapter(Context context, ArrayList<Port> listPort) {
        this.context = context;
        this.listPort = listPort;
    }

    @Override
    public int getCount() {
        return listPort.size();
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
        Port port = listPort.get(i);
        // A new row looks up all six views once and stores them in the tag; recycled rows read
        // them back.
        if (view == null) {
            view = View.inflate(context, R.layout.item_port, null);
            holder = new Holder();
            holder.tvPortName = view.findViewById(R.id.tv_port_name);
            holder.tvState = view.findViewById(R.id.tv_state);
            holder.viewLine = view.findViewById(R.id.view_line);
            holder.indicatorLight = view.findViewById(R.id.iv_icon);
            holder.ivDown = view.findViewById(R.id.iv_down);
            holder.tvMemo = view.findViewById(R.id.tv_Memo);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // Both branches set visibility and icon, so a recycled view that was row 0 does not keep
        // the line or the cant_change_tip icon at another position.
        if (i == 0 ) {
            holder.viewLine.setVisibility(View.VISIBLE);
            holder.ivDown.setImageDrawable(MyApplication.getAppContext().getResources().getDrawable(R.mipmap.cant_change_tip));
        } else {
            holder.viewLine.setVisibility(View.GONE);
            holder.ivDown.setImageDrawable(MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_down));
        }
        // 赋值
        holder.tvPortName.setText(port.getPortName() + "：");
        holder.tvMemo.setText(port.getMemo());

        String isCoupled = port.getIsCoupled();
        // A value of -1 marks any code other than "0", "1" or "2". It clears tvState and the light,
        // as in a new row.
        int state = -1;
        // Strings are matched exactly. For example, "1" gives state 1 (connected, green light),
        // while " 1" or "01" falls through to -1.
        switch (isCoupled) {
            case "0":
                state = 0;
                break;
            case "1":
                state = 1;
                break;
            case "2":
                state = 2;
                break;
        }
        // Each case sets both the text and the light, so a recycled row never shows a stale mix.
        // State strings come from the passed context, while drawables come from the MyApplication
        // app context.
        switch (state) {
            case 0:
                holder.tvState.setText(context.getResources().getString(R.string.unconnected));
                holder.indicatorLight.setImageDrawable(MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_port_red));
                break;
            case 1:
                holder.tvState.setText(context.getResources().getString(R.string.connected));
                holder.indicatorLight.setImageDrawable(MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_port_greed));
                break;
            case 2:
                holder.tvState.setText(context.getResources().getString(R.string.damaged));
                holder.indicatorLight.setImageDrawable(MyApplication.getAppContext().getResources().getDrawable(R.mipmap.ic_port_orange));
                break;
            default:
                holder.tvState.setText("");
                holder.indicatorLight.setImageDrawable(null);
                break;
        }
        return view;
    }

    class Holder {
        TextView tvPortName;
        TextView tvState;
        TextView tvMemo;
        View viewLine;
        ImageView indicatorLight;
        ImageView ivDown;
    }

}
