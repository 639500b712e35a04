/*
 * Shows the message box as a pull-to-refresh list, one page at a time, from
 * ApiRequests.getMessageBoxList. Rows are not clickable here. The first load comes from loadData
 * through checkNetworkAndLoad. Pull-down restarts at page 1, and pull-up asks for pageIndex + 1.
 * Every path goes through requestData, whose callback fills items and moves pageIndex back when a
 * page brings no rows. The loading flag blocks overlapping requests.
 */
package com.almebex.sport.ui.community;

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
import com.almebex.sport.net.bean.CommunityMsgBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class FragmentCMessage extends BaseSlidingFragment {

    private FragmentNoticeBinding binding;
    /**
     * Total messages the server reports, -1 while not known. Refresh resets it to -1, and only a
     * successful response with a result overwrites it.
     */
    private int totalCount = -1;
    /**
     * Last page requested. After a failed page it is lowered again, so it names the last page
     * whose rows are shown, and it never drops below 1.
     */
    private int pageIndex = 1;
    private int totalPages;
    private int pageSize;

    private CommunityMsgAdapter adapter;
    private List<CommunityMsgBean.Unit> items = new ArrayList<>();
    private View rootView;
    private ListView listView;

    private boolean loading = false;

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
        adapter = new CommunityMsgAdapter();
        adapter.setItems(items);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);
        binding.listView.setOnRefreshListener(refreshView -> {
            if (loading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                pageIndex = 1;
                // Only a total of 0 from the server shows the "no messages" state; a refresh that
                // fails keeps the rows.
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
                pageIndex += 1;
                requestData();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }
        });
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void requestData() {

        // Raised before the call so that pulls made during the request are ignored. Both callback
        // paths clear it.
        loading = true;
        ApiRequests.getMessageBoxList(UserPrefs.getToken(), pageIndex, new BaseCallback() {
            @Override
            protected void onSuccess(Object object) {
                handleResponse((BLResponse<CommunityMsgBean>) object);
            }

            protected void handleResponse(BLResponse<CommunityMsgBean> response) {
                boolean success = false;
                try {
                    // Counts are taken only from a successful response that has a result. A failed
                    // response is judged below against whatever total was known before.
                    if (isSuccess(response) && response.getResult() != null) {
                        pageSize = response.getResult().pageSize;
                        totalCount = response.getResult().totalCount;
                        totalPages = response.getResult().totalPageCount;
                    }
                    if (totalCount == 0) {
                        showErrorState("暂无消息", null, null);
                        success = false;
                    } else if (isSuccess(response) && response.getResult() != null && response.getResult().detail != null && response.getResult().detail.size() > 0) {
                        // Page 1 clears the old rows first, so a refresh replaces the list and
                        // later pages append to it.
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
                        // An empty screen gets the retry error state and restarts at page 1.
                        // Otherwise the rows stay and only a toast is shown.
                        if (items.size() == 0) {
                            pageIndex = 1;
                            showErrorState("请求数据出错了，请重试", null, retryListener);
                        } else {
                            showToast("数据加载出问题了，请稍后再试");
                        }
                        success = false;
                    }
                    // Any result other than appended rows returns the requested page, so a later
                    // pull-up asks for it again.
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
                // On a transport error the flag is cleared and the page given back first. The same
                // three outcomes as handleResponse are then chosen from totalCount and the rows
                // held.
                loading = false;
                if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                String info = e != null ? e.getMessage() : "数据加载出问题了，请稍后再试";
                if (totalCount == 0) {
                    showErrorState("暂无消息", null, null);
                } else if (items.size() == 0) {
                    pageIndex = 1;
                    showErrorState(info, null, retryListener);
                } else {
                    showToast(info);
                }
            }

            // Each time the callback calls onStart, the state view switches to the list and the
            // pull indicator stops. This replaces the loading state shown by checkNetworkAndLoad
            // or retry.
            @Override
            public void onStart() {
                showContent();
                binding.listView.onRefreshComplete();
            }
        });
    }


    /**
     * Used by the offline and error states. It shows the loading state and requests page 1 again.
     */
    private View.OnClickListener retryListener = (v) -> {
        showLoading();
        pageIndex = 1;
        requestData();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNoticeBinding.inflate(getLayoutInflater());
        // The binding is inflated with the fragment's own inflater. createStateView wraps its
        // root, and the wrapper, not the root, is returned as the fragment's view. prepared is a
        // base-class flag set here.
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
        // loaded is set whether or not the network check passed. When it failed, the retry button
        // or a pull-down fetches the messages.
        if (shouldLoadData()) {
            checkNetworkAndLoad();
            loaded = true;
        }
    }
}
