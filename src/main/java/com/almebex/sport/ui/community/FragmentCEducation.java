/*
 * Shows a paged, pull-to-refresh list of community articles and opens ActivityArticleDetail for
 * the tapped item. Pulling down resets to page 1, and loading more increments pageIndex; both go
 * through requestData, which sets the loading flag to block overlapping requests. The response
 * handlers update the totals, then replace or append items or show an empty, error or end-of-list
 * state. When a page adds nothing, they step pageIndex back. The first fetch starts from the base
 * class's lazy loadData hook, once it allows loading.
 */
package com.almebex.sport.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.databinding.FragmentNoticeBinding;
import com.almebex.sport.net.bean.CommunityBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class FragmentCEducation extends BaseSlidingFragment {

    private FragmentNoticeBinding binding;

    private View rootView;

    private ListView listView;
    // -1 while not known, so only a total of 0 from the server shows the empty state
    private int totalCount = -1;
    /**
     * One-based page number of the last page requested; it is moved back whenever that page adds
     * no items.
     */
    private int pageIndex = 1;
    private CommunityNoticeAdapter adapter;
    private List<CommunityBean.Unit> items = new ArrayList<>();
    /**
     * Set by requestData and cleared by both result handlers. While it is set, refresh and
     * load-more only end the pull animation.
     */
    private boolean loading = false;


    private int pageSize;
    private int totalPageCount;

    /**
     * Used by the error states: it shows the loading state and reloads from the first page.
     */
    private View.OnClickListener retryClickListener = (v) -> {
        showLoading();
        pageIndex = 1;
        requestData();
    };

    private void checkNetworkAndLoad() {
        // Without a network, an error state with a retry action replaces the list, and no request
        // is sent.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryClickListener);
            return;
        }
        showLoading();
        requestData();
    }

    private void initView() {
        listView = binding.listView.getRefreshableView();
        adapter = new CommunityNoticeAdapter();
        adapter.setItems(items);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);
        binding.listView.setOnRefreshListener((refreshView) -> {
            if (loading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                // Restores both pull directions, because reaching the end of the list switches the
                // list to pull-from-start only.
                binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                pageIndex = 1;
                // Resets to unknown so that a stale total cannot decide the empty or end-of-list
                // checks for the new first page.
                totalCount = -1;
                requestData();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }

        });
        binding.listView.setOnLoadMoreListener(() -> {
            if (loading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                pageIndex++;
                requestData();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }

        });
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
        binding.listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
            try {
                // The tapped position is shifted down by one before the adapter is indexed. Any
                // exception from the lookup or the launch is logged, and the tap is ignored.
                CommunityBean.Unit unit = adapter.getItem(position - 1);
                if (null != unit) {
                    Intent intent = new Intent(getActivity(), ActivityArticleDetail.class);
                    intent.putExtra("articleId", unit.articleId);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    private void requestData() {
        loading = true;
        ApiRequests.getArticleTitleList(UserPrefs.getToken(), pageIndex,"3","1", new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleCommunityResponse((BLResponse<CommunityBean>) o);
            }

            protected void handleCommunityResponse(BLResponse<CommunityBean> response) {
                try {
                    boolean addUnits = false;
                    // The totals are updated only from a successful response. After a failure they
                    // keep their previous values, which start at -1, so a failed first request
                    // does not show the empty state.
                    if (isSuccess(response) && response.getResult() != null) {
                        pageSize = response.getResult().pageSize;
                        totalCount = response.getResult().totalCount;
                        totalPageCount = response.getResult().totalPageCount;
                    }
                    if (totalCount == 0) {
                        showErrorState("暂无数据", null, null);
                    } else if (isSuccess(response) && response.getResult() != null && response.getResult().detail != null && response.getResult().detail.size() > 0) {
                        // A first-page result replaces the list, so a refresh does not append
                        // duplicates.
                        if (pageIndex == 1) {
                            items.clear();
                        }
                        items.addAll(response.getResult().detail);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        addUnits = true;
                    } else if (items.size() == totalCount) {
                        showToast("全部数据已经加载完成了");
                        binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else if (items.size() == 0) {
                        pageIndex = 1;
                        showErrorState("请求数据出错了，请重试", null, retryClickListener);
                    } else {
                        showToast("数据加载出问题了，请稍后再试");
                    }
                    // the requested page brought nothing, so step back to the previous page
                    if (!addUnits && pageIndex > 1) {
                        pageIndex--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loading = false;

                }
            }

            @Override
            protected void onError(Throwable e) {
                loading = false;
                // Steps pageIndex back just as an empty page does, so the next load-more asks for
                // the same page again. The error text comes from the throwable when there is one.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                String errorMessage = "数据加载出问题了，请稍后再试";
                if (e != null) {
                    errorMessage = e.getMessage();
                }
                if (totalCount == 0) {
                    showErrorState("暂无数据", null, null);
                } else if (items.size() == 0) {
                    pageIndex = 1;
                    showErrorState(errorMessage, null, retryClickListener);
                } else {
                    showToast(errorMessage);
                }
            }

            @Override
            public void onStart() {
                showContent();
                binding.listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips loading when the base class reports it shouldn't load; otherwise it starts the
        // network check and fetch, then marks the data as loaded.
        if (!shouldLoadData()) {
            return;
        }
        checkNetworkAndLoad();
        loaded = true;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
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
        binding = FragmentNoticeBinding.inflate(getLayoutInflater());

        // Sets the base class's prepared flag before the state view is built and the list
        // listeners are attached.
        prepared = true;
        rootView = createStateView(binding.getRoot(), 2, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
