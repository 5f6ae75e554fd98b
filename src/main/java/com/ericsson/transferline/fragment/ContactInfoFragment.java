/*
 * Shows the project's contacts in a list and dials the phone number of the tapped contact. The
 * host must call setSQLitedb and setProjectId before the view is created, because onCreateView
 * loads the contacts from that database for that project straight away. If nothing comes back, a
 * short toast is shown and no adapter is attached. Otherwise the fragment registers itself as the
 * adapter's click listener, and onItemClick looks up the clicked row in the same contactInfos
 * vector to build a tel: URI.
 */
package com.ericsson.transferline.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.sqlite.ContactInfo;
import com.ericsson.transferline.widget.ContactAdapter;

import java.util.Vector;

public class ContactInfoFragment extends Fragment implements ContactAdapter.OnItemClickListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_contact)
    ImageView ivContact;

    private Context mContext;
    private RecyclerView recyclerView;
    private SQLiteDatabase mSQLitedb;
    private String mUserId;
    /**
     * Filled by getContactInfo. Rows in the adapter share its indices, and onItemClick relies on
     * that.
     */
    private Vector<ContactInfo> contactInfos;
    private String mProjectId;

    public void setSQLitedb(SQLiteDatabase db){
        mSQLitedb = db;
    }

    public void setUserId(String id){
        mUserId = id;
    }

    public void setProjectId(String projectId){
        mProjectId = projectId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        ButterKnife.bind(this, view);
        // The header back icon forwards to the host activity's back handling. The separate
        // contact_back_button below instead asks MainActivity to show its last fragment, and that
        // cast throws if the host is any other activity.
        ivBack.setOnClickListener(v -> ((Activity)mContext).onBackPressed());

        tvTitle.setText(R.string.Mail_list);
        ivContact.setVisibility(View.GONE);
        ImageView backButton = (ImageView)view.findViewById(R.id.contact_back_button);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                ((MainActivity)getActivity()).showLastFragment();
            }
        });

        recyclerView = (RecyclerView)view.findViewById(R.id.rv_contact);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Adds 12 pixels below every row. The value is used as raw pixels, not dp.
        SpaceItemDecoration dec = new SpaceItemDecoration(12);
        recyclerView.addItemDecoration(dec);

        getContactInfo();
        return view;
    }

    /**
     * Null and empty results are treated alike: the list is left without an adapter, so no row can
     * reach onItemClick.
     */
    private void getContactInfo(){
        contactInfos = ContactInfo.loadContactInfo(mSQLitedb, mProjectId);
        if(contactInfos == null || contactInfos.size() == 0){
            Toast.makeText(getActivity(), "没有联系人", Toast.LENGTH_SHORT).show();
        }else{
            ContactAdapter contactAdapter = new ContactAdapter(getActivity(), contactInfos);
            contactAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(contactAdapter);
        }
    }

    @Override
    public void onItemClick(int position) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. For
        // example, a phone value of 12345 gives the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + contactInfos.get(position).mPhone));
        startActivity(intent);
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to the enclosing
     * fragment.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        int mSpace;

        public SpaceItemDecoration(int space){
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom edge is set and the other sides keep the zeros set by super. Rows
            // are therefore separated by mSpace, and nothing is added above the first row.
            outRect.bottom = mSpace;
        }
    }

}
