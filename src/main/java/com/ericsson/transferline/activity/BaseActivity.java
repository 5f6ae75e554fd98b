package com.ericsson.transferline.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 各界面共同的父类
 */
public class BaseActivity extends AppCompatActivity {
}
