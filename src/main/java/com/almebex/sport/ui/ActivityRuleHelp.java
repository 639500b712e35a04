/*
 * Lists four rule and help categories. Tapping one opens ActivityRule with a fixed articleId
 * string chosen by the tapped view's id, and the title bar's back button closes the screen.
 */
package com.almebex.sport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityRuleHelpBinding;
import com.almebex.sport.util.CommonUtils;

public class ActivityRuleHelp extends BaseActivity {
    private ActivityRuleHelpBinding binding;


    /**
     * The branches map to articleId 3, 1, 4 and 2 in order. A view whose id matches none still
     * starts ActivityRule without an articleId, which ActivityRule answers with a toast and
     * finish.
     */
    View.OnClickListener categoryClickListener = v -> {
        Intent intent = new Intent(context, ActivityRule.class);
        if (v.getId() == R.id.vp_rt_run) { //跑操
            intent.putExtra("articleId", "3");

        } else if (v.getId() == R.id.vp_rt_service) { //服务
            intent.putExtra("articleId", "1");
        } else if (v.getId() == R.id.vp_rt_sport) { //运动会
            intent.putExtra("articleId", "4");
        } else if (v.getId() == R.id.vp_rt_about) { //关于
            intent.putExtra("articleId", "2");
        }
        startActivity(intent);
    };


    /**
     * 设置各分类及返回按钮的点击事件
     */
    private void setupClickListeners() {
        // All four rows share one listener, which tells them apart only by view id.
        binding.runLayout.setOnClickListener(categoryClickListener);
        binding.serviceLayout.setOnClickListener(categoryClickListener);
        binding.sportLayout.setOnClickListener(categoryClickListener);
        binding.aboutLayout.setOnClickListener(categoryClickListener);

        View backImage = findViewById(R.id.fib_title_left);
        // 返回按钮点击事件
        backImage.setOnClickListener(v -> finish());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRuleHelpBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 1, false);
        setupTitle("规则与帮助", R.mipmap.icon_back, null);
        CommonUtils.setStatusBarDark(this, false);
        setupClickListeners();
    }

}
