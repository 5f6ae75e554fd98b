// Stand-in for the list adapter of a customised SweetAlert module (not served here): only the members this app calls.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.List;
import java.util.Map;

/** Rows of {"id", "title"}: each row is the title with a radio mark; one row at most is marked. */
public class ListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Map<String, String>> rows;
    private int checkedPosition = -1;

    public ListViewAdapter(Context context, List<Map<String, String>> rows) {
        this.context = context;
        this.rows = rows;
    }

    public void checkRadioButton(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadioButton row = (RadioButton) convertView;
        if (row == null) {
            row = new RadioButton(context);
            // The ListView's item click handles taps, not the button.
            row.setFocusable(false);
            row.setClickable(false);
        }
        row.setText(rows.get(position).get("title"));
        row.setChecked(position == checkedPosition);
        return row;
    }
}
