// Stand-in for MultipleStatusView (not served here): only the members this app calls.
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows either its own children (the content) or one status view made in code: a spinner while
 * loading, a short text on error or without network. Works as an empty leaf too.
 */
public class MultipleStatusView extends RelativeLayout {
    private final List<View> hiddenContent = new ArrayList<>();
    private View statusView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        showStatus(new ProgressBar(getContext()));
    }

    public void showError() {
        showStatus(textView("加载失败，请稍后重试"));
    }

    public void showNoNetwork() {
        showStatus(textView("网络不可用，请检查网络"));
    }

    public void showContent() {
        removeStatus();
        for (View child : hiddenContent) {
            child.setVisibility(VISIBLE);
        }
        hiddenContent.clear();
    }

    private TextView textView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }

    private void showStatus(View view) {
        removeStatus();
        // Hides the content children that are showing; showContent shows the same ones again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                hiddenContent.add(child);
            }
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        statusView = view;
        addView(view, params);
    }

    private void removeStatus() {
        if (statusView != null) {
            removeView(statusView);
            statusView = null;
        }
    }
}
