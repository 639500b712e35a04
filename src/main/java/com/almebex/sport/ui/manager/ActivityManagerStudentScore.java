/*
 * Shows one student's score summary on a teacher-side screen. It reads the student id from the
 * launching Intent, checks connectivity, then requests the course score report and writes the
 * returned fields into text views. The state view built in onCreate switches between loading,
 * error and content. A failed request or an empty result lands in an error state, and all cases
 * but the empty result offer retryListener, which repeats the request without a new connectivity
 * check. Responses are dropped once CommonUtils.isActivityAlive reports false.
 */
package com.almebex.sport.ui.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.databinding.ActivityManagerStudentScoreBinding;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.util.StatusBarUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.net.bean.ManagerStudentSocreBean;
import com.almebex.sport.net.response.BLResponse;

/**
 * Description: 管理端-学生成绩详情页面
 */
public class ActivityManagerStudentScore extends BaseActivity {

    private ActivityManagerStudentScoreBinding binding;
    private String frontUserId;              // 学生用户ID
    private ManagerStudentSocreBean scoreBean;  // 成绩数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityManagerStudentScoreBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 3, false);
        setupTitle("学生成绩", R.mipmap.icon_back, null);
        StatusBarUtils.setStatusBarDark(this, false);

        // readIntentExtras must run before the request, because requestScores sends frontUserId;
        // if the extra is absent, getStringExtra gives null and that is what gets sent.
        readIntentExtras();
        initViews();
        checkNetworkAndLoad();
    }

    /** 检查网络，可用时加载数据，否则显示错误提示 */
    private void checkNetworkAndLoad() {
        // When offline, the error state carries retryListener but no button label, and the retry
        // path skips this check and goes straight to showLoading and the request.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showLong(context, "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryListener);
        } else {
            showLoading();
            requestScores();
        }
    }

    /** 重试监听 */
    private View.OnClickListener retryListener = view -> {
        showLoading();
        requestScores();
    };

    /** 将成绩数据绑定到视图 */
    private void bindScores() {
        // Returns early while no result has been stored. Otherwise each text view is set straight
        // from a bean field, and any exception is printed, so a partly filled screen stays shown.
        if (scoreBean == null) {
            return;
        }
        try {
            binding.hasDisText.setText(scoreBean.finishDistance);      // 已完成距离
            binding.toDisText.setText(scoreBean.residueDistance);      // 剩余距离
            binding.allRankText.setText(scoreBean.allPlace);           // 总排名
            binding.courseRankText.setText(scoreBean.coursePlace);     // 课程排名
            binding.courseScoreText.setText(scoreBean.score1);
            binding.healthScoreText.setText(scoreBean.score2);
            binding.raceScoreText.setText(scoreBean.score3);
            binding.runCountsText.setText(scoreBean.raceCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 从 Intent 获取学生用户ID */
    private void readIntentExtras() {
        frontUserId = getIntent().getStringExtra("frontUserId");
    }

    /** 初始化视图 */
    private void initViews() {
        findViewById(R.id.fib_title_left).setOnClickListener(view -> finish());
    }

    /** 请求学生成绩数据 */
    private void requestScores() {

        ApiRequests.getCourseScoreReport(
                UserPrefs.getToken(),
                frontUserId,
                new BaseCallback() {

                    @Override
                    protected void onSuccess(Object response) {
                        // The callback hands over an untyped Object, which is cast to the score
                        // response type before handling.
                        handleResponse((BLResponse<ManagerStudentSocreBean>) response);
                    }

                    protected void handleResponse(BLResponse<ManagerStudentSocreBean> response) {
                        // Stops here when CommonUtils.isActivityAlive reports false, so views are
                        // not touched for a screen that is gone.
                        if (!CommonUtils.isActivityAlive(ActivityManagerStudentScore.this)) {
                            return;
                        }
                        // There are three outcomes. Success with a result reveals and fills the
                        // content. Success without a result shows an empty message with no retry.
                        // Failure shows the server's sysMsg with a retry button, or, when there is
                        // no sysMsg, falls through to onError's generic message.
                        if (isSuccess(response)) {
                            if (response.getResult() != null) {
                                scoreBean = response.getResult();
                                binding.contentLayout.setVisibility(View.VISIBLE);
                                bindScores();
                            } else {
                                showErrorState("暂无学生成绩记录哟！", null, null);
                            }
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                                showErrorState(response.getSysMsg(), "重试", retryListener);
                            } else {
                                onError(null);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e) {
                        showErrorState("获取数据出错了", "重试", retryListener);
                    }

                    @Override
                    public void onStart() {
                        // Switches the state view back to content when the callback's onStart
                        // runs; contentLayout itself is made visible only in handleResponse, once
                        // a result arrives.
                        showContent();
                    }
                }
        );
    }
}
