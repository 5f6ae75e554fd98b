/*
 * Shows the guide layout and opens LoginActivity when the enter button is tapped or a 3000 ms
 * main-looper timer fires, whichever comes first. goLogin checks isFinishing and cancels the
 * timer, so login starts at most once, and onDestroy removes the timer so it cannot fire
 * afterwards.
 */
package com.ericsson.transferline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.ericsson.transferline.R;

/**
 * 首次启动的引导页：点击进入或 3 秒后转到登录界面（只转一次）
 */
public class GuidePageActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that removeCallbacks matches the runnable that was posted.
     */
    private final Runnable toLogin = this::goLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        Button btnEnter = (Button) findViewById(R.id.btn_guide_enter);
        btnEnter.setOnClickListener(v -> goLogin());
        handler.postDelayed(toLogin, 3000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(toLogin);
        super.onDestroy();
    }

    private void goLogin() {
        if (isFinishing()) {
            return;
        }
        handler.removeCallbacks(toLogin);
        startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
        finish();
    }
}
