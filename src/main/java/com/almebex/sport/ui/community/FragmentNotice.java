/*
 * Shows a pull-to-refresh list of articles, one page at a time, from
 * ApiRequests.getArticleTitleList. Tapping a row opens ActivityArticleDetail with its id.
 * loadData, pull-down, pull-up and retry all reach requestData. Its callback replaces rows on page
 * 1, appends them on later pages, and gives the page number back when a page brings no rows. The
 * loading flag keeps requests from overlapping.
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

/**
 * 通知
 */
public class FragmentNotice extends BaseSlidingFragment {

    private FragmentNoticeBinding binding;
    /**
     * Total rows the server reports, -1 while not known. Refresh resets it to -1, and only a
     * successful response with a result overwrites it.
     */
    private int totalCount = -1;
    private int pageIndex = 1;
    private int totalPages;
    private int pageSize;

    private CommunityNoticeAdapter adapter;
    private List<CommunityBean.Unit> items = new ArrayList<>();
    private View rootView;
    private ListView listView;

    /**
     * True from the start of requestData until handleResponse's finally block or onError. Pulls
     * made while it is set only stop the indicator.
     */
    private boolean loading = false;

    /**
     * Offline, this shows a long toast and the retry error state. Online, it shows the loading
     * state and requests the current page.
     */
    private void checkNetworkAndLoad() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryListener);
        } else {
            showLoading();
            requestData();
        }
    }


    private void initViews() {
        listView = binding.listView.getRefreshableView();
        adapter = new CommunityNoticeAdapter();
        adapter.setItems(items);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);
        binding.listView.setOnRefreshListener(refreshView -> {
            if (loading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                // The all-loaded branch may have left only PULL_FROM_START, so the refresh turns
                // load-more back on before restarting at page 1.
                binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                pageIndex = 1;
                // Only a total of 0 from the server shows the empty state; a refresh that fails
                // keeps the rows.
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
                // Raised before the request and lowered again if that page brings no rows.
                // Example: after page 4 fails, pageIndex is 3 again and the next pull-up retries
                // 4.
                pageIndex += 1;
                requestData();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }
        });
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
        binding.listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
            try {
                // the list has a header row, so positions are shifted by one
                CommunityBean.Unit data = adapter.getItem(position - 1);
                if (data != null) {
                    Intent intent = new Intent(getActivity(), ActivityArticleDetail.class);
                    // Only the row's article id is handed to the detail screen.
                    intent.putExtra("articleId", data.articleId);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                // An exception from the row lookup or from starting the activity is printed and
                // the tap is dropped.
                e.printStackTrace();
            }

        });
    }

    private void requestData() {

        loading = true;
        // Same request as FragmentCFastNews except the first fixed string, "1" here.
        ApiRequests.getArticleTitleList(UserPrefs.getToken(), pageIndex, "1", "1", new BaseCallback() {
            @Override
            protected void onSuccess(Object object) {
                handleResponse((BLResponse<CommunityBean>) object);
            }

            protected void handleResponse(BLResponse<CommunityBean> response) {
                boolean success = false;
                try {
                    if (isSuccess(response) && response.getResult() != null) {
                        pageSize = response.getResult().pageSize;
                        totalCount = response.getResult().totalCount;
                        totalPages = response.getResult().totalPageCount;
                    }
                    // A server total of 0 takes priority over all other branches and shows the
                    // empty state without a retry button.
                    if (totalCount == 0) {
                        showErrorState("暂无跑步数据", null, null);
                        success = false;
                    } else if (isSuccess(response) && response.getResult() != null && response.getResult().detail != null && response.getResult().detail.size() > 0) {
                        // On page 1 the rows are replaced, so a refresh does not duplicate them.
                        if (pageIndex == 1) {
                            items.clear();
                        }
                        items.addAll(response.getResult().detail);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        success = true;
                    } else if (items.size() == totalCount) {
                        showToast("全部数据已经加载完成了");
                        binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        success = false;
                    } else {
                        // With nothing shown, the retry error state appears and the next try
                        // starts at page 1. With rows shown, a toast keeps them in place.
                        if (items.size() == 0) {
                            pageIndex = 1;
                            showErrorState("请求数据出错了，请重试", null, retryListener);
                        } else {
                            showToast("数据加载出问题了，请稍后再试");
                        }
                        success = false;
                    }
                    // Every outcome other than appended rows gives the requested page back. Page 1
                    // is never lowered.
                    if (!success && pageIndex > 1) {
                        pageIndex -= 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    loading = false;
                }
            }

            @Override
            protected void onError(Throwable e) {
                // Clears the flag and gives the page back, then shows the empty state, the retry
                // state or a toast, chosen from totalCount and the rows held.
                loading = false;
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                String info = e != null ? e.getMessage() : "数据加载出问题了，请稍后再试";
                if (totalCount == 0) {
                    showErrorState("暂无跑步数据", null, null);
                } else if (items.size() == 0) {
                    pageIndex = 1;
                    showErrorState(info, null, retryListener);
                } else {
                    showToast(info);
                }
            }

            @Override
            public void onStart() {
                showContent();
                binding.listView.onRefreshComplete();
            }
        });
    }


    private View.OnClickListener retryListener = (v) -> {
        showLoading();
        pageIndex = 1;
        requestData();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNoticeBinding.inflate(getLayoutInflater());
        prepared = true;
        rootView = createStateView(binding.getRoot(), 2, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        // loaded is set even when no network was found. The retry button or a pull-down then
        // fetches the list.
        if (shouldLoadData()) {
            checkNetworkAndLoad();
            loaded = true;
        }
    }

}
