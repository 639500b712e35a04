/*
 * Shows the test record from the current term's health tests: the result of one request, made with
 * the user token, fills a summary header (term, total score, level) and a RecyclerView of per-item
 * results. onCreateView must run before any load, because it creates the binding and the adapter
 * that the response callback writes into. loadData starts the request only when the base class's
 * shouldLoadData allows it. Offline, or when the request fails, it shows an error state whose
 * retry action reruns the whole load.
 */
package com.almebex.sport.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.databinding.FragmentBobyTestBinding;
import com.almebex.sport.net.bean.HealthBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.AppLog;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

import java.util.List;

public class FragmentBobyCheck extends BaseSlidingFragment {
    private FragmentBobyTestBinding binding;
    private View rootView;
    private BobyCheckAdapter adapter;
    /**
     * health holds element 0 of the last successful response, and units holds its per-item list.
     * units is the same list reference handed to the adapter.
     */
    private HealthBean.Health health;
    private List<HealthBean.Unit> units;

    /**
     * 网络不畅通时点击重新加载监听器
     */
    private View.OnClickListener retryListener = (v) -> { loadHealthData(); };

    /**
     * 加载体测数据，查看最近一次的
     */
    private void loadHealthData() {
        // 没有网络，不需要继续处理了，直接显示网络不畅通错误即可
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryListener);
            return;
        }

        // showLoading here, showContent in onStart, and showErrorState in the failure branches
        // switch between the views of the state container built in onCreateView.
        showLoading();
        ApiRequests.getCurrentTermHealthTests(UserPrefs.getToken(), new BaseCallback() {
            @Override
            protected void onSuccess(Object object) {
                handleResponse((BLResponse<HealthBean>) object);
            }

            /**
             * 检查返回结果，处理数据
             * @param response
             */
            protected void handleResponse(BLResponse<HealthBean> response) {
                try{
                    if(isSuccess(response)) {
                        // A null result or an empty test list gives a no-data state with no retry
                        // action, because the listener passed is null.
                        if(response.getResult()==null || response.getResult().detail == null || response.getResult().detail.size() == 0) {
                            showErrorState("暂无成绩数据哟！", null, null);
                            return;
                        }

                        // Only element 0 of the returned tests is shown.
                        health = response.getResult().detail.get(0);

                        // The adapter is updated only when this record has items. Otherwise it
                        // keeps the rows it already held.
                        if(health != null && health.detail != null && health.detail.size() > 0) {
                            units = health.detail;
                            adapter.setUnits(units);
                            adapter.notifyDataSetChanged();
                        }

                        binding.topLayout.setVisibility(View.VISIBLE);
                        binding.termText.setText(health.term);
                        binding.scoreText.setText(health.totalScore);
                        binding.levelText.setText(health.totalScoreLevel);
                        // This runs on every successful load. setOnClickListener replaces the
                        // earlier listener rather than adding a second one.
                        binding.allText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(context, ActivityBobyAllScore.class));
                            }
                        });
                    } else {
                        // A failure that carries a server message gets a generic message with
                        // retry. One without a message goes to onError(null), which shows the
                        // default text, also with retry.
                        if(response!=null && !TextUtils.isEmpty(response.getSysMsg())) {
                            showErrorState("请求数据失败，请稍后重试", null, retryListener);
                        } else {
                            onError(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                // For a request error, the throwable's own message is shown. The fixed text is
                // used only when onError is called with null, as from the branch above.
                String msg = throwable!=null?throwable.getMessage():"加载数据失败，请稍后重试";
                showErrorState(msg, null, retryListener);
            }

            @Override
            public void onStart() {
                showContent();
            }
        });
    }

    private void initRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BobyCheckAdapter();
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        if(shouldLoadData()) {
            // 加载数据，特别注意：数据加载完成后，请把 loaded 设置成 true
            loadHealthData();
            // loaded is set as soon as the request is sent, not when the response arrives.
            loaded = true;
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        AppLog.logDebug(FragmentBobyCheck.class.getSimpleName(), " onVisible ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBobyTestBinding.inflate(getLayoutInflater());
        // prepared is set once the binding exists, before the state container is built.
        prepared = true;

        // 加载到一个状态视图容器里，分别处理：加载过程中状态视图，加载失败状态视图，和内容视图显示控制
        rootView = createStateView(binding.getRoot(), 2, container, false);

        // This has to follow the inflate, since it uses binding.recyclerView. It has to come
        // before any load, because the response callback calls adapter.setUnits.
        initRecyclerView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
