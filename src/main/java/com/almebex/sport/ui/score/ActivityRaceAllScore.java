/*
 * Loads all of the user's run results and hands the response's detail list straight to a list
 * adapter inside a pull-to-refresh view. With no network, it shows an error state with a retry. A
 * successful response with count 0 shows the empty state, and any other unusable response shows
 * the error state. The back button and the retry reach onClick, and the retry repeats the load.
 */
package com.almebex.sport.ui.score;

import android.os.Bundle;
import android.view.View;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityRaceAllScoreBinding;
import com.almebex.sport.net.bean.AllRaceScoreBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 所有跑步成绩
 */
public class ActivityRaceAllScore extends BaseActivity {

    private ActivityRaceAllScoreBinding binding;
    private AllRaceScoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRaceAllScoreBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 3, false);
        setupTitle("跑步全部成绩", R.mipmap.icon_back, null);

        initViews();
        loadScores();
    }

    private void initViews() {
        adapter = new AllRaceScoreAdapter();
        // The adapter goes on the inner refreshable view, not on the pull-to-refresh wrapper.
        binding.listView.getRefreshableView().setAdapter(adapter);
        // DISABLED turns off pulling at both ends, so reloading happens only through the retry.
        binding.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        findViewById(R.id.fib_title_left).setOnClickListener(this);
    }

    private void loadScores() {
        // No request is sent without a network connection.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showErrorState("暂无网络哟！","重试",this);
            return;
        }

        showLoading();
        ApiRequests.getAllRaceScores(UserPrefs.getToken(), UserPrefs.getFrontUserId(), new BaseCallback() {
            @Override
            protected void onSuccess(Object value) {
                // The callback value is cast unchecked to the run-score response type.
                bindResponse((BLResponse<AllRaceScoreBean>) value);
            }

            @Override
            protected void onError(Throwable error) {
                showErrorState("请求数据出错了，请稍后再试","重试",ActivityRaceAllScore.this);
            }

            protected void bindResponse(BLResponse<AllRaceScoreBean> result) {
                // Rows appear only for a successful call with count > 0 and a non-empty detail
                // list. Other non-zero cases fall to the error state.
                if (isSuccess(result) && result.getResult() != null && result.getResult().count > 0 && result.getResult().detail != null && result.getResult().detail.size() > 0) {
                    // The detail list is passed as it is, with no reshaping, unlike the health
                    // screen's header rows.
                    adapter.setData(result.getResult().detail);
                    adapter.notifyDataSetChanged();
                } else if (isSuccess(result) && result.getResult() != null && result.getResult().count == 0) {
                    showEmpty();
                } else {
                    onError(null);
                }
            }

            @Override
            public void onStart() {
                // Content is shown on start, and the handlers above may then switch to empty or
                // error.
                showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fib_title_left) {
            finish();
        } else if (v.getId() == R.id.vw_tw_retry) {
            loadScores();
        }
    }


}
