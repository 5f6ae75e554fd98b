/*
 * Shows a splash screen that leaves after three seconds or when the skip text is tapped, whichever
 * comes first. On leaving, a stored first-start flag decides the next screen. On first run it
 * opens the guide and sets the flag to 1; otherwise it opens the login screen as the root of a new
 * task.
 */
package com.ericsson.transferline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ericsson.transferline.R;
import com.ericsson.transferline.util.SharedConfig;

import qiu.niorgai.StatusBarCompat;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

    private TextView tvPass;
    /**
     * Set by the skip tap so the timed jump does not open the next screen a second time.
     */
    private boolean clickPass = false;
    private int firstStartValue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarCompat.translucentStatusBar(this);
        init();
    }

    private void init() {
        tvPass = (TextView) findViewById(R.id.tv_pass);
        SharedConfig sharedConfig;
        tvPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPass = true;
                goHome();
            }
        });

        // If the stored flag cannot be read, firstStartValue stays 0 and the guide is shown.
        try {
            sharedConfig = SharedConfig.getInstance(this);
            firstStartValue = sharedConfig.getIntValue("firstStart", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clickPass && !isFinishing()) { // 返回键已离开时不再打开下一页
                    goHome();
                }
            }
        }, 3000);
    }

    private void goHome() {
        Intent intent;
        if (firstStartValue == 0) {
            intent = new Intent(this, GuidePageActivity.class);
            try {
                SharedConfig.getInstance(WelcomeActivity.this).setIntValue("firstStart", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
            // Clears the back stack, so back from the login screen does not return here or to any
            // earlier screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        this.finish();
    }


}
