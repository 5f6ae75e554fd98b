package com.ericsson.transferline.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.pedant.SweetAlert.ListViewAdapter;
import cn.pedant.SweetAlert.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The confirm listeners get the dialog and close it themselves: a confirm tap does not close it.
 */
public class SweetDialogUtils {

    private static final String TITLE = "提示";
    private static final String CONFIRM = "确定";
    private static final String CANCEL = "取消";

    private static final SweetDialogUtils INSTANCE = new SweetDialogUtils();

    private SweetDialogUtils() {
    }

    public static SweetDialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The cancel button just closes the dialog.
     */
    public void openWarningDialog(Context context, String content,
                                  SweetAlertDialog.OnSweetClickListener confirm) {
        openWarningDialog(context, content, confirm, SweetAlertDialog::dismissWithAnimation);
    }

    public void openWarningDialog(Context context, String content,
                                  SweetAlertDialog.OnSweetClickListener confirm,
                                  SweetAlertDialog.OnSweetClickListener cancel) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(TITLE)
                .setContentText(content)
                .setConfirmText(CONFIRM)
                .setCancelText(CANCEL)
                .setConfirmClickListener(confirm)
                .setCancelClickListener(cancel)
                .show();
    }

    /**
     * Shows content, the adapter's rows and a confirm button. A row tap goes to onItemClick and
     * leaves the dialog open.
     */
    public void openListViewDialog(Context context, String content, ListViewAdapter adapter,
                                   AdapterView.OnItemClickListener onItemClick,
                                   SweetAlertDialog.OnSweetClickListener confirm) {
        new ListDialog(context, adapter, onItemClick)
                .setTitleText(TITLE)
                .setContentText(content)
                .setConfirmText(CONFIRM)
                .setConfirmClickListener(confirm)
                .show();
    }

    /**
     * SweetAlertDialog's own layout with a ListView added under the content text.
     */
    private static class ListDialog extends SweetAlertDialog {
        private final ListAdapter adapter;
        private final AdapterView.OnItemClickListener onItemClick;

        ListDialog(Context context, ListAdapter adapter, AdapterView.OnItemClickListener onItemClick) {
            super(context, NORMAL_TYPE);
            this.adapter = adapter;
            this.onItemClick = onItemClick;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ListView listView = new ListView(getContext());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(onItemClick);
            View contentText = findViewById(R.id.content_text);
            ViewGroup parent = (ViewGroup) contentText.getParent();
            // The weight lets a long list shrink, so the confirm button stays on screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            parent.addView(listView, parent.indexOfChild(contentText) + 1, params);
        }
    }
}
