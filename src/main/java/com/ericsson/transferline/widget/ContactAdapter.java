/*
 * Binds a Vector of ContactInfo to RecyclerView rows that show name, phone and position. The
 * position text also picks a left icon and a background for the position badge. Row clicks are
 * passed by index to an optional OnItemClickListener, which can be set at any time because it is
 * read only when a click happens.
 */
package com.ericsson.transferline.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ericsson.transferline.R;
import com.ericsson.transferline.sqlite.ContactInfo;

import java.util.Vector;

/**
 * 项目联系人列表
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.Holder> {

    /**
     * Read directly on every bind, so changes to the Vector appear only after the adapter is
     * notified.
     */
    private Vector<ContactInfo> contactInfos;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ContactAdapter(Context context, Vector<ContactInfo> contactInfos) {
        this.contactInfos = contactInfos;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(View.inflate(context, R.layout.item_contact, null));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ContactInfo contactInfo = contactInfos.get(position);
        holder.tvName.setText(contactInfo.mName);
        holder.tvPhone.setText(contactInfo.mPhone);
        holder.tvPosition.setText(contactInfo.mPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        // An exact match is tried first, then substring checks in order. A position such as 测试经理
        // contains both words but gets the left3/right3 pair, because 测试 is checked before 经理.
        // Anything matching none of them gets the left4/right4 pair.
        if (TextUtils.equals("工程师", contactInfo.mPosition)) {
            holder.ivLeft.setImageResource(R.mipmap.ic_contact_left2);
            holder.tvPosition.setBackgroundResource(R.mipmap.ic_contact_right2);
        } else if (contactInfo.mPosition.contains("测试")) {
            holder.ivLeft.setImageResource(R.mipmap.ic_contact_left3);
            holder.tvPosition.setBackgroundResource(R.mipmap.ic_contact_right3);
        } else if (contactInfo.mPosition.contains("经理")) {
            holder.ivLeft.setImageResource(R.mipmap.ic_contact_left1);
            holder.tvPosition.setBackgroundResource(R.mipmap.ic_contact_right1);
        } else {
            holder.ivLeft.setImageResource(R.mipmap.ic_contact_left4);
            holder.tvPosition.setBackgroundResource(R.mipmap.ic_contact_right4);
        }
    }

    @Override
    public int getItemCount() {
        return contactInfos.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvPosition;
        ImageView ivLeft;

        /**
         * Looks up the four views once per inflated row, so binding needs no further view
         * searches.
         */
        private Holder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvPhone = view.findViewById(R.id.tv_phone);
            tvPosition = view.findViewById(R.id.tv_position);
            ivLeft = view.findViewById(R.id.iv_left);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
