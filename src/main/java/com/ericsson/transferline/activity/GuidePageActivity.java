package com.ericsson.transferline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import com.ericsson.transferline.R;

/**
 * 首次启动的引导页，进入后转到登录界面
 */
public class GuidePageActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        Button btnEnter = (Button) findViewById(R.id.btn_guide_enter);
        btnEnter.setOnClickListener(v -> {
            startActivity(new Intent(GuidePageActivity.this, LoginActivity.class));
            finish();
        });
    }
}
