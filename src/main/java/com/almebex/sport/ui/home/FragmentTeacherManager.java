/*
 * Lists the teacher's courses in a pull-to-refresh list; onCreateView starts the first load. Each
 * successful, non-empty reply replaces courses and rebuilds the list through initList, and tapping
 * a row opens ActivityManagerStudents for that course. isLoading is shared by loadCourses and the
 * refresh listener, so a pull made while a request is pending is dropped. courses being null marks
 * the first load, the only time the full-screen loading state is shown and then cleared.
 */
package com.almebex.sport.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseFragment;
import com.almebex.sport.databinding.FragmentManagerBinding;
import com.almebex.sport.net.bean.TeacherCourseInfoBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.manager.ActivityManagerStudents;
import com.almebex.sport.ui.manager.TeacherCourseAdapter;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class FragmentTeacherManager extends BaseFragment {
    private FragmentManagerBinding binding;
    private TeacherCourseAdapter adapter;
    private ListView listView;
    private boolean isLoading = false;
    /**
     * Null until the first non-empty reply. An empty reply leaves it unchanged, so an earlier list
     * stays in place.
     */
    private List<TeacherCourseInfoBean.Detail> courses;

    /**
     * Runs after every successful load, so each refresh creates a new adapter and sets the
     * listeners again.
     */
    private void initList() {
        listView = binding.listView.getRefreshableView();
        adapter = new TeacherCourseAdapter();
        adapter.setItems(courses);
        listView.setAdapter(adapter);

        binding.listView.setPullToRefreshOverScrollEnabled(true);
        binding.listView.setOnRefreshListener(refreshView -> {
            // A pull during a pending request only ends the refresh indicator.
            if (isLoading) {
                binding.listView.onRefreshComplete();
                return;
            }
            if (NetworkUtils.isNetworkConnected(context)) {
                loadCourses();
            } else {
                showToast("请检查网络哟！");
                binding.listView.onRefreshComplete();
            }
        });
        // Refresh only works by pulling down from the top of the list.
        binding.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        binding.listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) -> {
            try {
                // Position 0 is not a course row, so the click position is shifted by one: tapping
                // position 1 opens the first course. An index that throws is caught and printed.
                TeacherCourseInfoBean.Detail course = adapter.getItem(position - 1);
                if (course != null) {
                    Intent intent = new Intent(getActivity(), ActivityManagerStudents.class);
                    intent.putExtra("CourseId", course.courseId);
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the teacher's courses. Offline, a failed reply or an error shows an error state
     * whose retry calls this method again.
     */
    private void loadCourses() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCourses();
                }
            });
            return;
        }

        // Only the first load covers the page with the loading state; refreshes keep the current
        // list visible.
        if (courses == null) {
            showLoading();
        }

        isLoading = true;
        ApiRequests.getTeacherCourses(UserPrefs.getToken(), new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleCoursesResponse((BLResponse<TeacherCourseInfoBean>) o);
            }

            protected void handleCoursesResponse(BLResponse<TeacherCourseInfoBean> bean) {
                if (isSuccess(bean)) {
                    // A null result, a null detail list or an empty one shows the empty state and
                    // leaves courses as it was.
                    if (bean.getResult() == null || bean.getResult().detail == null || bean.getResult().detail.size() <= 0) {
                        FragmentTeacherManager.this.showEmpty();
                        return;
                    }
                    courses = bean.getResult().detail;
                    initList();

                } else if (bean != null && !TextUtils.isEmpty(bean.getSysMsg())) {
                    // The server message is shown with a retry suffix, and its retry reloads.
                    showErrorState(bean.getSysMsg() + "，请稍后重试", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCourses();
                        }
                    });
                } else {
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable t) {
                showErrorState("获取数据失败，请稍后重试", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCourses();
                    }
                });
            }

            @Override
            public void onStart() {
                // Runs as the answer or the failure arrives, so a pull is taken again from here.
                isLoading = false;
                // Clears the first-load loading state only while no course list exists yet.
                if (courses == null) {
                    showContent();
                }
                binding.listView.onRefreshComplete();
            }
        });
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
        binding = FragmentManagerBinding.inflate(getLayoutInflater());
        View view = createStateView(binding.getRoot(), 2, container, true);
        // Every new view starts a load, so courses and the list are fetched again each time the
        // view is recreated.
        loadCourses();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
