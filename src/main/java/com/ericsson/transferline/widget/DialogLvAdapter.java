package com.ericsson.transferline.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ericsson.transferline.entity.Port;
import com.ericsson.transferline.sqlite.DeviceScan;

import java.util.List;

/**
 * The list of a choice dialog: a row shows the port name for a Port and the device name for a
 * DeviceScan. Row i is list item i.
 */
public class DialogLvAdapter extends BaseAdapter {
    private Context context;
    private List<?> list;

    public DialogLvAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, android.R.layout.simple_list_item_1, null);
        }
        TextView textView = view.findViewById(android.R.id.text1);
        Object item = list.get(i);
        if (item instanceof Port) {
            textView.setText(((Port) item).getPortName());
        } else if (item instanceof DeviceScan) {
            textView.setText(((DeviceScan) item).getDeviceName());
        }
        return view;
    }
}
