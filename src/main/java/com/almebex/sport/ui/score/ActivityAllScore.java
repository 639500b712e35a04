/*
 * Screen that only runs the base activity's creation, adding no content or views of its own.
 */
package com.almebex.sport.ui.score;

import android.os.Bundle;

import com.almebex.sport.base.BaseActivity;

/**
 * 全部成绩 页面
 */
public class ActivityAllScore extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
