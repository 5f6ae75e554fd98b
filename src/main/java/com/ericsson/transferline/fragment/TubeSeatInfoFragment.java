/*
 * Shows one pipe-slot record read from SQLite on a detail screen. The host sets the id, database,
 * user, project and toolbar flag through setters before the view is built, because onCreateView
 * reads them straight away. onCreateView inflates the layout and binds the toolbar views with
 * ButterKnife. It then picks the toolbar icon from the flag, wires the click handlers, and finally
 * loads the record through TubeSeatInfo.loadTubeSeatInfo and copies its fields into text views.
 * The stored Context is cast to AppCompatActivity for back navigation and for pushing a
 * contact-list fragment onto the back stack.
 */
package com.ericsson.transferline.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ericsson.transferline.R;
import com.ericsson.transferline.activity.MainActivity;
import com.ericsson.transferline.sqlite.TubeSeatInfo;

/**
 * 管槽信息
 */

public class TubeSeatInfoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "TubeSeatInfoFragment";
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    /**
     * Record id given to the loader together with mProjectId; it must be set before onCreateView,
     * which logs it and loads with it at once.
     */
    private String mId;
    private TubeSeatInfo tubeSeatInfo;
    /**
     * Database handle used for the load and handed on to ContactInfoFragment; the caller supplies
     * it and this class never opens it.
     */
    private SQLiteDatabase mSQLitedb;
    private Fragment mCurrentFragment;
    private Context mContext;
    /**
     * Reassigned from mContext on each back click and each contact-list open, so it always matches
     * the current host.
     */
    AppCompatActivity activity;
    private String mUserId;
    private String mProjectId;
    /**
     * True shows the contact icon and hides back; false does the reverse. It is read only in
     * onCreateView, so setToolBar must run before the view is built.
     */
    private boolean isShow;

    public void setMId(String id) {
        this.mId = id;
    }

    public void setmCurrentFragment(Fragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }


    public void setMSQLitedb(SQLiteDatabase mSQLitedb) {
        this.mSQLitedb = mSQLitedb;
    }

    /**
     * Keeps the context so the click handlers can cast it to AppCompatActivity; the host activity
     * must be one, or the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "管槽ID:"+mId);
        View view = inflater.inflate(R.layout.fragment_tubeseat_info, container, false);
        ImageView backButton = view.findViewById(R.id.backbutton);
        TextView filledCables = view.findViewById(R.id.filledCables);
        // Binding must follow inflation and come before tvTitle, ivBack and ivContact are used,
        // since those fields are null until then.
        ButterKnife.bind(this, view);
        tvTitle.setText(R.string.Pipe_slot_information);
        if (isShow) {
            ivBack.setVisibility(View.GONE);
            ivContact.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            ivContact.setVisibility(View.GONE);
        }
        ivBack.setOnClickListener((v) -> {
            activity = (AppCompatActivity) mContext;
            activity.onBackPressed();
        });

        ivContact.setOnClickListener((v) -> openContactList());
        // These two handlers cast getActivity() to MainActivity, so this fragment can only be
        // hosted by that activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showProjectFragment();
            }
        });
        // tubeSeatInfo is assigned by loadTubeSeatInfo at the end of onCreateView, before any
        // click can arrive, so this passes the loaded record's cables.
        filledCables.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showCablesTableFragment(tubeSeatInfo.cables);
            }
        });
        loadTubeSeatInfo(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds ContactInfoFragment over the content container without removing this fragment, and
     * records the step on the back stack so back returns here. The user and project ids are set
     * before commit, so they are in place before the transaction runs.
     */
    private void openContactList() {
        activity = (AppCompatActivity) mContext;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        ContactInfoFragment mContactInfoFragment = new ContactInfoFragment();
        mContactInfoFragment.setSQLitedb(mSQLitedb);
        mFragmentTransaction.add(R.id.main_fragment_content, mContactInfoFragment);
        mFragmentTransaction.addToBackStack(null);
        mContactInfoFragment.setUserId(mUserId);
        mContactInfoFragment.setProjectId(mProjectId);
        mFragmentTransaction.show(mContactInfoFragment);
        mFragmentTransaction.commit();
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setmProjectId(String mProjectId) {
        this.mProjectId = mProjectId;
    }

    private void loadTubeSeatInfo(View view) {

        // The record is looked up by both mId and mProjectId, and its fields are copied to the
        // views unchanged.
        tubeSeatInfo = TubeSeatInfo.loadTubeSeatInfo(mSQLitedb, mId, mProjectId);

        TextView pipeslotCode = view.findViewById(R.id.pipeslotCode);
        pipeslotCode.setText(tubeSeatInfo.pipeslotCode);
        TextView pipeslotName = view.findViewById(R.id.pipeslotName);
        pipeslotName.setText(tubeSeatInfo.pipeslotName);
        TextView pipeslotLocation = view.findViewById(R.id.pipeslotLocation);
        pipeslotLocation.setText(tubeSeatInfo.pipeslotLocation);
        TextView length = view.findViewById(R.id.length);
        // Number and unit are joined with no separator: a length of 120 with unit "m" shows as
        // "120m".
        length.setText(tubeSeatInfo.length + tubeSeatInfo.lengthUnit);
        TextView pipeslotColor = view.findViewById(R.id.pipeslotColor);
        pipeslotColor.setText(tubeSeatInfo.pipeslotColor);
        TextView texture = view.findViewById(R.id.texture);
        texture.setText(tubeSeatInfo.texture);
        TextView maxCapacity = view.findViewById(R.id.maxCapacity);
        maxCapacity.setText(tubeSeatInfo.maxCapacity);
        // Same id as the clickable view wired in onCreateView, so the count shown here is what
        // opens the cables table.
        TextView filledCables = view.findViewById(R.id.filledCables);
        filledCables.setText(tubeSeatInfo.filledCables);
        TextView mainParam = view.findViewById(R.id.mainParam);
        mainParam.setText(tubeSeatInfo.mainParam);
        TextView memo = view.findViewById(R.id.memo);
        memo.setText(tubeSeatInfo.memo);
        TextView layingDate = view.findViewById(R.id.layingDate);
        layingDate.setText(tubeSeatInfo.layingDate);

    }

    /**
     * Takes effect only when the view is next created; calling it after onCreateView leaves the
     * visible icons unchanged.
     */
    public void setToolBar(boolean isShow) {
        this.isShow = isShow;
    }

}
