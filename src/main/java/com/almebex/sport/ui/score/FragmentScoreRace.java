/*
 * Lists the user's run records page by page in a pull-to-refresh ListView; tapping a row opens
 * that run's detail page in a web view. checkAndLoad checks the network and the stored front user
 * id before the first request. Pull-down refresh resets to page 1, and pull-up load-more advances
 * pageIndex. Every request goes through loadPage, whose callback merges rows into the shared units
 * list, updates the paging counters from the server, and rolls pageIndex back when a page brings
 * nothing. The loading flag stops a second request from starting while one is in flight.
 */
package com.almebex.sport.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.almebex.sport.api.ApiUrls;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.databinding.FragmentScoreRaceBinding;
import com.almebex.sport.net.bean.ScoreRaceBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.ActivityWebview;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class FragmentScoreRace extends BaseSlidingFragment {
    private FragmentScoreRaceBinding binding;
    private View rootView;
    /**
     * Starts at 10 and is overwritten by the pageSize in each successful response, which the next
     * request then uses.
     */
    private int pageSize = 10;
    // -1 while not known, so only a total of 0 from the server shows the no-data state
    private int totalCount = -1;
    private int pageIndex = 1;
    /**
     * Copied from the server with each successful response, but read nowhere in this class.
     */
    private int totalPageCount;
    /**
     * The single list the adapter shows. It is handed to the adapter once in initListView and
     * again after each page is appended.
     */
    private List<ScoreRaceBean.Unit> units = new ArrayList<>();
    private ScoreRaceAdapter adapter;
    /**
     * Set from the first row of the first non-empty page and never reset, so the header is filled
     * only once for the fragment's life.
     */
    private String term;
    /**
     * True from loadPage until the callback's finally block or onError clears it.
     */
    private boolean loading = false;
    private ListView listView;

    /**
     * 网络不畅通时点击重新加载监听器
     */
    private View.OnClickListener retryListener = (v) -> {
        // Unlike checkAndLoad, this skips the network and user id checks and requests the current
        // pageIndex directly.
        showLoading();
        loadPage();
    };

    private void checkAndLoad() {
        // 没有网络，不需要继续处理了，直接显示网络不畅通错误即可
        if(!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryListener);
            return;
        }

        // 检查ID，如果id为空，需要重新退出APP
        if(TextUtils.isEmpty(UserPrefs.getFrontUserId())) {
            // Without a front user id no request is made. The only action offered is finishing the
            // host activity.
            showErrorState("请退出APP，重新获取配置信息", "退出App", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            return;
        }

        showLoading();

        loadPage();
    }

    private void initListView() {
        // 设置适配器
        listView = binding.listView.getRefreshableView();
        adapter = new ScoreRaceAdapter();
        adapter.setData(units);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);

        binding.listView.setOnRefreshListener((refreshView)-> {
            // A pull that arrives while a request is running only ends the pull indicator, so no
            // second request overlaps the first.
            if(loading) {
                binding.listView.onRefreshComplete();
            } else {
                if(NetworkUtils.isNetworkConnected(context)) {
                    // Mode goes back to BOTH because reaching the end switches it to
                    // PULL_FROM_START. Resetting pageIndex makes the first page replace the list,
                    // and a refresh that fails keeps the rows.
                    binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    pageIndex = 1;
                    totalCount = -1;
                    loadPage();
                } else {
                    showToast("请检查网络哟！");
                    binding.listView.onRefreshComplete();
                }
            }
        });

        binding.listView.setOnLoadMoreListener(() -> {
            if(loading) {
                binding.listView.onRefreshComplete();
            } else {
                if(NetworkUtils.isNetworkConnected(context)) {
                    // The next page is requested. If it brings no rows, the callback steps
                    // pageIndex back, so the same page is asked for again next time.
                    pageIndex ++;
                    loadPage();
                } else {
                    // 网络有问题了，需要处理
                    showToast("请检查网络哟！");
                    binding.listView.onRefreshComplete();
                }
            }
        });

        // Both pull directions are enabled at start. The end-of-data branch in loadPage narrows
        // this to pull-from-start only.
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);

        binding.listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Subtracts one to map the list position onto the adapter index, because the
                    // list counts one row ahead of the adapter's first item. A bad index is caught
                    // and printed below.
                    ScoreRaceBean.Unit unit = adapter.getItem(position - 1);
                    if(unit != null) {
                        Intent intent = new Intent(getActivity(), ActivityWebview.class);
                        intent.putExtra(ActivityWebview.EXTRA_TYPE, 1);
                        intent.putExtra(ActivityWebview.EXTRA_PROGRESS, false);
                        // The detail URL carries the user token and the row's raceRecordId as
                        // query parameters, appended without encoding.
                        String url = ApiUrls.getAppBaseUrl() + "/#/run_detail?token="+UserPrefs.getToken()+"&raceRecordId="+unit.raceRecordId;
                        intent.putExtra(ActivityWebview.EXTRA_URL, url);
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载数据列表
     */
    private void loadPage() {
        loading = true;
        ApiRequests.getRaceRecordList(UserPrefs.getToken(), pageIndex, pageSize, new BaseCallback() {
            @Override
            protected void onSuccess(Object object) {
                handleResponse((BLResponse<ScoreRaceBean>) object);
            }

            /**
             * 检查返回结果，处理数据
             * @param response
             */
            protected void handleResponse(BLResponse<ScoreRaceBean> response) {
                // Set only when this response appended rows. Otherwise pageIndex is stepped back
                // after the branches below.
                boolean refresh = false;
                try{
                    if(isSuccess(response)) {
                        if(response.getResult() != null) {
                            // The counters are taken only from a successful response with a
                            // result, so a failure keeps the previous values.
                            pageSize = response.getResult().pageSize;
                            totalCount = response.getResult().totalCount;
                            totalPageCount = response.getResult().totalPageCount;
                        }
                    }

                    // totalCount stays -1 until a successful response sets it, so only an empty
                    // list shows the no-data state here; a failed first page gets the retry below.
                    if(totalCount == 0) {
                        showErrorState("暂无跑步数据", null, null);
                    } else if(isSuccess(response) && response.getResult()!=null && response.getResult().detail!=null
                            && response.getResult().detail.size()>0) {
                        // Page 1 replaces the list, which covers both the first load and a
                        // pull-down refresh. Later pages append.
                        if(pageIndex == 1) {
                            units.clear();
                        }

                        units.addAll(response.getResult().detail);
                        adapter.setData(units);
                        adapter.notifyDataSetChanged();
                        refresh = true;

                        if(TextUtils.isEmpty(term)) {
                            term = units.get(0).term;
                            binding.termText.setText(term);
                            binding.topLayout.setVisibility(View.VISIBLE);
                            binding.allText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(context, ActivityRaceAllScore.class));
                                }
                            });
                        }
                    } else {
                        // 检查总数是不是就是现在加载以后的总数，如果是，说明全部加载完成了
                        if(units.size() == totalCount) {
                            showToast("全部数据已经加载完成了");
                            binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else if(units.size() == 0) {
                            // With no rows at all, the retry starts again from page 1.
                            pageIndex = 1;
                            showErrorState("请求数据出错了，请重试", null, retryListener);
                        } else {
                            showToast("数据加载出问题了，请稍后再试");
                        }
                    }

                    // Any page that appended nothing is undone, so pageIndex always names the last
                    // page that brought rows, never going below 1.
                    if(!refresh && pageIndex > 1) {
                        pageIndex --;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally clears loading even when binding throws, so later pulls are not
                    // blocked.
                    loading = false;
                }
            }

            @Override
            protected void onError(Throwable throwable) {
                loading = false;

                // pageIndex is rolled back as in handleResponse, so the failed page is asked for
                // again on the next pull.
                if(pageIndex>1) {
                    pageIndex --;
                }

                String msg = throwable!=null ? throwable.getMessage() : "数据加载出问题了，请稍后再试";
                // No-data only once the server has counted none; otherwise the error or a toast.
                if(totalCount == 0) {
                    showErrorState("暂无跑步数据", null, null);
                }
                // 如果列表数据一条没有加载成功，则显示错误状态。否则仅仅提示消息即可
                else if(units.size() == 0) {
                    // With no rows loaded, the retry starts from page 1 under the full error view.
                    // Otherwise the rows stay and only a toast is shown.
                    pageIndex = 1;
                    showErrorState(msg, null, retryListener);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onStart() {
                showContent();
                // Ends any pull indicator that is still showing.
                binding.listView.onRefreshComplete();
            }
        });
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
        binding = FragmentScoreRaceBinding.inflate(getLayoutInflater());
        // prepared is set as soon as the binding exists.
        prepared = true;

        // 加载到一个状态视图容器里，分别处理：加载过程中状态视图，加载失败状态视图，和内容视图显示控制
        rootView = createStateView(binding.getRoot(), 2, container, false);

        // This must follow the inflate, and it runs before loadData, because the callback writes
        // to the adapter and to binding.listView.
        initListView();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        if(shouldLoadData()) {
            // 加载数据，特别注意：数据加载完成后，请把 loaded 设置成 true
            checkAndLoad();
            // loaded is set once checkAndLoad returns, even when it stopped at the network or user
            // id check, before any request was sent.
            loaded = true;
        }
    }
}
