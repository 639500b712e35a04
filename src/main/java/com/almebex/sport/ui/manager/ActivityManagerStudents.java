/*
 * Lists the students of one course page by page and opens a student's score screen when a row is
 * tapped. The course id comes from the Intent, and requestStudents sends it with pageNum and
 * pageSize. The shared fields pageNum, totalCount and loading carry paging state between the
 * pull-to-refresh, load-more, retry and response callbacks. New rows are appended to students, the
 * same list the adapter holds, so notifyDataSetChanged is enough to show them. The loading flag
 * stops the pull gestures from starting a second request while one is running.
 */
package com.almebex.sport.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.almebex.sport.R;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.databinding.ActivityManagerStudentsBinding;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.util.StatusBarUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.net.bean.StudentsCourseInfoBean;
import com.almebex.sport.net.response.BLResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理端-学生列表页面
 */
public class ActivityManagerStudents extends BaseActivity {

    private ActivityManagerStudentsBinding binding;
    private StudentCourseAdapter adapter;
    private ListView listView;
    private String courseId;                    // 课程ID
    /**
     * Sent with each request, but replaced by the server's pageSize whenever a response carries a
     * result, so later pages use the server's value.
     */
    private int pageSize = 10;                  // 每页数量
    private int pageNum = 1;                    // 当前页码
    private int totalCount = -1;                // 总数量，-1 表示未知
    private int totalPageCount;                 // 总页数
    /**
     * Set in requestStudents; while it is true, the refresh and load-more listeners only end the
     * pull animation.
     */
    private boolean loading = false;            // 加载中标志

    private List<StudentsCourseInfoBean.Detail> students = new ArrayList<>();  // 学生列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityManagerStudentsBinding.inflate(getLayoutInflater());
        createStateView(binding.getRoot(), 3, false);
        setupTitle("选择学生", R.mipmap.icon_back, null);
        StatusBarUtils.setStatusBarDark(this, false);

        readIntentExtras();
        initViews();
        checkNetworkAndLoad();
    }

    /** 检查网络并加载数据 */
    private void checkNetworkAndLoad() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showLong(context, "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, retryListener);
        } else {
            showLoading();
            requestStudents();
        }
    }

    /** 重试监听 */
    private View.OnClickListener retryListener = view -> {
        showLoading();
        // Resets only the page, not totalCount, so handleResponse's zero-total check keeps using
        // the last known count until a new result replaces it.
        pageNum = 1;
        requestStudents();
    };

    /** 从 Intent 获取课程ID */
    private void readIntentExtras() {
        courseId = getIntent().getStringExtra("CourseId");
    }

    /** 初始化视图和列表 */
    private void initViews() {
        findViewById(R.id.fib_title_left).setOnClickListener(view -> finish());
        // getRefreshableView gives the inner ListView. The adapter goes on that inner list, while
        // the refresh and load-more listeners go on the pull-to-refresh wrapper.
        listView = binding.listView.getRefreshableView();

        adapter = new StudentCourseAdapter();
        // The adapter holds this very list, so the later clear and addAll calls change what it
        // shows.
        adapter.setItems(students);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);
        binding.listView.setOnRefreshListener(refreshView -> {
            if (loading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                // Restores load-more, which is narrowed away once every row is loaded. totalCount
                // is reset to unknown so the new total comes from this response, and a refresh
                // that fails keeps the rows.
                binding.listView.setMode(PullToRefreshBase.Mode.BOTH);
                pageNum = 1;
                totalCount = -1;
                requestStudents();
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
                // The page advances before the request, and handleResponse and onError step it back
                // when no new rows arrive, so the next attempt asks for the same page. For
                // example, if page 3 fails, pageNum returns to 2 and the next load-more asks for 3
                // again.
                pageNum++;
                requestStudents();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }
        });

        // BOTH allows pulling from the start to refresh and from the end to load more;
        // handleResponse narrows this to PULL_FROM_START once every row is loaded.
        binding.listView.setMode(PullToRefreshBase.Mode.BOTH);

        binding.listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
            try {
                // Subtracts one from the click position to index students. The adapter's getItem
                // clamps a resulting -1 to 0, and returns null for a position past the end, in
                // which case nothing opens.
                StudentsCourseInfoBean.Detail bean = adapter.getItem(position - 1);
                if (bean != null) {
                    Intent intent = new Intent(context, ActivityManagerStudentScore.class);
                    // ActivityManagerStudentScore reads this id back under the same key,
                    // frontUserId, so the two strings must match.
                    intent.putExtra("frontUserId", bean.frontUserId);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** 请求学生列表数据 */
    private void requestStudents() {
        // Cleared in handleResponse's finally block and in onError.
        loading = true;
        ApiRequests.getStudentsByCourse(
                UserPrefs.getToken(),
                courseId,
                "" + pageNum,
                "" + pageSize,
                new BaseCallback() {

                    @Override
                    protected void onSuccess(Object response) {
                        handleResponse((BLResponse<StudentsCourseInfoBean>) response);
                    }

                    protected void handleResponse(BLResponse<StudentsCourseInfoBean> response) {
                        if (!CommonUtils.isActivityAlive(ActivityManagerStudents.this)) {
                            return;
                        }
                        // Records whether this response added rows; when it stays false, the page
                        // number is stepped back further down.
                        boolean refreshed = false;
                        try {
                            if (isSuccess(response)) {
                                if (response.getResult() != null) {
                                    // Totals are taken from any successful result, even one with
                                    // no rows, so the branches below compare against the server's
                                    // latest count.
                                    pageSize = response.getResult().pageSize;
                                    totalCount = response.getResult().totalCount;
                                    totalPageCount = response.getResult().totalPageCount;
                                }
                            }

                            // A zero total wins over every other case, including a failed response
                            // that follows an earlier zero count, and shows the empty message
                            // without retry.
                            if (totalCount == 0) {
                                showErrorState("暂无学生数据哟！", null, null);
                            } else if (isSuccess(response) && response.getResult() != null
                                    && response.getResult().detail != null && response.getResult().detail.size() > 0) {
                                // Only page 1 clears the list, and only after rows have arrived,
                                // so a refresh swaps old rows for new in one step.
                                if (pageNum == 1) {
                                    students.clear();
                                }
                                students.addAll(response.getResult().detail);
                                adapter.setItems(students);
                                adapter.notifyDataSetChanged();
                                refreshed = true;
                            } else {
                                // Worked example with totalCount 25 and 20 rows loaded over pages
                                // 1 and 2. Load-more asks for page 3, gets 5 rows and reaches 25.
                                // The next load-more asks for page 4 and gets none; since 25
                                // equals 25, it shows the all-loaded toast, narrows the mode, and
                                // pageNum drops back to 3. With no rows loaded at all, the error
                                // state offers retry; otherwise only a toast appears and the rows
                                // stay.
                                if (students.size() == totalCount) {
                                    showToast("全部数据已经加载完成了");
                                    binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else if (students.size() == 0) {
                                    pageNum = 1;
                                    showErrorState("请求数据出错了，请重试", null, retryListener);
                                } else {
                                    showToast("数据加载出问题了，请稍后再试");
                                }
                            }
                            if (!refreshed) {
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path past the liveness check, including a caught
                            // exception, so the pull listeners are not left blocked.
                            loading = false;
                        }
                    }

                    @Override
                    protected void onError(Throwable e) {
                        // Returns before clearing loading, so nothing below runs for a screen that
                        // is gone.
                        if (!CommonUtils.isActivityAlive(ActivityManagerStudents.this)) {
                            return;
                        }
                        loading = false;
                        // Undoes load-more's increment so the same page is requested next time;
                        // page 1 stays at 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // Takes the exception's own message when an exception is given, and
                        // getMessage may itself return null.
                        String message = e != null ? e.getMessage() : "数据加载出问题了，请稍后再试";
                        // The empty message only once the server has counted no students.
                        if (totalCount == 0) {
                            showErrorState("暂无学生数据哟！", null, null);
                        } else if (students.size() == 0) {
                            pageNum = 1;
                            showErrorState(message, null, retryListener);
                        } else {
                            showToast(message);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Ends the pull animation and leaves the loading state as soon as the
                        // request starts, before any rows arrive.
                        if (!CommonUtils.isActivityAlive(ActivityManagerStudents.this)) {
                            return;
                        }
                        showContent();
                        binding.listView.onRefreshComplete();
                    }
                }
        );
    }
}
