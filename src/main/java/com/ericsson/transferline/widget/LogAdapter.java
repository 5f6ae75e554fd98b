/*
 * Shows scan history rows of one of three kinds, chosen once by the type constant passed to the
 * constructor, from a raw Vector that holds the newest entry last. Rows are shown in reverse
 * order. The count is either the whole list or only the newest entry, depending on loreMore. Each
 * bound record gets the shared SQLiteDatabase. For tube and device kinds, a related record is
 * looked up by code or uuid within projectId to get the display name.
 */
package com.ericsson.transferline.widget;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ericsson.transferline.R;
import com.ericsson.transferline.sqlite.DeviceScan;
import com.ericsson.transferline.sqlite.ScanDeviceResult;
import com.ericsson.transferline.sqlite.ScanResultInfo;
import com.ericsson.transferline.sqlite.ScanResultInfoGC;
import com.ericsson.transferline.sqlite.TubeSeatInfo;

import java.util.Vector;

public class LogAdapter extends RecyclerView.Adapter<LogAdapter.Holder> {
    public static final int TYPE_CABLE = 0;
    public static final int TYPE_TUBE = 1;
    public static final int TYPE_DEVICE = 2;

    private boolean loreMore = false;
    private Context context;
    /**
     * Raw list; every element must be the class matching type, because binding casts without
     * checks.
     */
    private Vector logList;
    private SQLiteDatabase mSQLitedb;
    private int type;
    private String projectId;
    private OnItemClickListener onItemClickListener;

    public LogAdapter(Context context, Vector logList, SQLiteDatabase mSQLitedb, int type, String projectId) {
        this.context = context;
        this.logList = logList;
        this.mSQLitedb = mSQLitedb;
        this.type = type;
        this.projectId = projectId;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_log, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The index is mirrored. With 5 entries, position 0 reads index 4 and position 4 reads
        // index 0, so the newest entry is on top.
        if (type == TYPE_CABLE) {
            ScanResultInfo resultInfo = (ScanResultInfo) logList.get(logList.size() - 1 - position);

            resultInfo.setSQLitedb(mSQLitedb);
            holder.tvLogName.setText(resultInfo.toString());
            // Each space in scanTime becomes a line break, so its parts stack in the time column.
            holder.tvLogTime.setText(resultInfo.scanTime.replace(' ', '\n'));

        } else if (type == TYPE_TUBE) {
            ScanResultInfoGC resultInfoGC = (ScanResultInfoGC) logList.get(logList.size() - 1 - position);
            resultInfoGC.setmSQLitedb(mSQLitedb);

            // 查询数据库中匹配的数据
            TubeSeatInfo gcSeatInfo = TubeSeatInfo.loadTubeSeatInfo(mSQLitedb, resultInfoGC.code, projectId);
            // With no matching tube seat, both text views are emptied, as in a new row.
            if (gcSeatInfo != null) {
                holder.tvLogName.setText(gcSeatInfo.pipeslotName);
                holder.tvLogTime.setText(resultInfoGC.scanTime.replace(' ', '\n'));
            } else {
                holder.tvLogName.setText("");
                holder.tvLogTime.setText("");
            }

        } else if (type == TYPE_DEVICE) {
            ScanDeviceResult scanDeviceResult = (ScanDeviceResult) logList.get(logList.size() - 1 - position);

            scanDeviceResult.setSQLitedb(mSQLitedb);

            // The database is set on DeviceScan before loadDeviceScan, so the lookup runs against
            // this adapter's database.
            DeviceScan.setMdb(mSQLitedb);
            DeviceScan scan = DeviceScan.loadDeviceScan(scanDeviceResult.uuid, projectId);

            // Text is set only when the loaded scan has a non-null code; otherwise both text views
            // are emptied, as in a new row.
            if (scan.getCode() != null) {
                holder.tvLogName.setText(scan.getDeviceName());
                holder.tvLogTime.setText(scanDeviceResult.scanTime.replace(' ', '\n'));
            } else {
                holder.tvLogName.setText("");
                holder.tvLogTime.setText("");
            }

        }

        // Reports the list index rather than the adapter position, using the same mirroring as
        // binding; the Vector size is read at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(logList.size() - 1 - position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With 5 entries the count is 5 when loreMore is true and 1 when it is false; that single
        // row is the newest entry. An empty list gives 0 either way.
        if (loreMore)
            return logList.size();
        else if (!loreMore && logList.size() > 0)
            return 1;
        else
            return 0;
    }

    /**
     * Calls notifyDataSetChanged, so the list switches at once between one row and the full list.
     */
    public void setLoreMore(boolean loreMore) {
        this.loreMore = loreMore;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvLogName;
        TextView tvLogTime;

        public Holder(View itemView) {
            super(itemView);
            tvLogName = itemView.findViewById(R.id.tv_log_name);
            tvLogTime = itemView.findViewById(R.id.tv_log_time);
        }
    }

}
