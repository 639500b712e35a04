/*
 * Loads the signed-in user's health test results and shows them as one flat list. Each term
 * becomes a header row followed by one row per event in that term. With no network, it shows an
 * error state with a retry. A response with count 0 shows the empty state, and any other unusable
 * response shows the error state. The back button and the retry both go through onClick, and the
 * retry repeats the whole load, network check included.
 */
package com.almebex.sport.ui.score;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.databinding.ActivityBobyAllScoreBinding;
import com.almebex.sport.net.bean.HealthBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 身体机能 全部成绩
 */
public class ActivityBobyAllScore extends BaseActivity {

    private ActivityBobyAllScoreBinding binding;
    private HealthAllScoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityBobyAllScoreBinding.inflate(getLayoutInflater());
        // The binding root is handed to createStateView instead of being set directly as the
        // content. The showLoading, showContent, showEmpty and showErrorState calls below work
        // through it.
        createStateView(binding.getRoot(), 3, false);
        setupTitle("体测全部成绩", R.mipmap.icon_back, null);

        initViews();
        loadScores();
    }

    private void initViews() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new HealthAllScoreAdapter();
        binding.recyclerView.setAdapter(adapter);
        // The activity is the click listener for the back button, and it is also passed to
        // showErrorState for the retry, so both reach onClick.
        findViewById(R.id.fib_title_left).setOnClickListener(this);
    }

    private void loadScores() {
        // No request is sent without a network connection.
        if (!NetworkUtils.isNetworkConnected(context)) {
            showErrorState("暂无网络哟！","重试",this);
            return;
        }
        showLoading();
        ApiRequests.getHealthTests(UserPrefs.getToken(), UserPrefs.getFrontUserId(), new BaseCallback() {
            @Override
            protected void onSuccess(Object value) {
                // The callback value is cast unchecked to the health response type.
                bindResponse((BLResponse<HealthBean>) value);
            }

            @Override
            protected void onError(Throwable error) {
                // Also reached from bindResponse with a null error whenever the response cannot be
                // shown.
                showErrorState("请求数据出错了，请稍后再试","重试",ActivityBobyAllScore.this);
            }

            protected void bindResponse(BLResponse<HealthBean> result) {
                // The list is shown only when the call succeeded, count > 0 and detail is
                // non-empty. For example, count > 0 with an empty detail falls through to the
                // error branch.
                if (isSuccess(result) && result.getResult() != null && result.getResult().count > 0 && result.getResult().detail != null && result.getResult().detail.size() > 0) {
                    try {
                        List<HealthAllScoreAdapter.HealthScoreItem> items = new ArrayList<>();

                        // Example: two terms with 3 and 2 events give 7 rows: header, 3 events,
                        // header, 2 events.
                        for (int i = 0; i < result.getResult().detail.size(); i++) {
                            HealthBean.Health bean = result.getResult().detail.get(i);
                            HealthAllScoreAdapter.HealthScoreItem header = new HealthAllScoreAdapter.HealthScoreItem();
                            header.isTerm = true;
                            header.term = bean.term;
                            header.totalScore = bean.totalScore;
                            items.add(header);

                            // A term whose detail is null throws here. The catch below then shows
                            // the error state, and setItems is never reached.
                            for (int j = 0; j < bean.detail.size(); j++) {
                                HealthAllScoreAdapter.HealthScoreItem item = new HealthAllScoreAdapter.HealthScoreItem();
                                HealthBean.Unit unit = bean.detail.get(j);
                                item.index = unit.eventId;
                                item.name = unit.eventName;
                                item.score = unit.eventScore;
                                item.level = unit.eventScoreLevel;
                                item.value = unit.eventValue;

                                items.add(item);
                            }
                        }

                        // The whole item list is replaced and every row is rebound.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null);
                    }
                } else if (isSuccess(result) && result.getResult() != null && result.getResult().count == 0) {
                    showEmpty();
                } else {
                    onError(null);
                }
            }

            @Override
            public void onStart() {
                showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fib_title_left) {
            finish();
        } else if (v.getId() == R.id.vw_tw_retry) {
            // The retry repeats the full load, including the network check.
            loadScores();
        }
    }


}
