/*
 * Shows the signed-in user's school and name, a list of per-term grow-up points and menu rows for
 * service, help, about, settings and logout. Profile info arrives two ways: pulled from
 * ActivityMain during loadData and pushed by a PersonInfoEventBus event, and both paths end in
 * fillPersonalInfo. Logout clears stored user data, deletes the local running tables on a
 * background thread, opens the login screen and finishes the host activity.
 */
package com.almebex.sport.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseSlidingFragment;
import com.almebex.sport.databinding.FragmentPersonalBinding;
import com.almebex.sport.eventbus.PersonInfoEventBus;
import com.almebex.sport.db.RunningDaos;
import com.almebex.sport.dialog.ConfirmDialog;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.net.bean.GrowUpBean;
import com.almebex.sport.net.bean.PersonalInfoBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.ActivityLogin;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.ui.ActivityRule;
import com.almebex.sport.ui.ActivityRuleHelp;
import com.almebex.sport.ui.ActivitySetting;
import com.almebex.sport.util.ThreadPoolManager;
import com.almebex.sport.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPersonal extends BaseSlidingFragment {
    private FragmentPersonalBinding binding;
    /**
     * Null until loadData pulls it from ActivityMain or an event delivers it. The logout dialog
     * reads it to choose its wording.
     */
    private PersonalInfoBean personalInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister(this) in onDestroy, so both calls span onCreate to onDestroy
        // rather than the view's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is set only here, and fillPersonalInfo, bindClicks and showGrowUp all read it,
        // so they rely on this having run.
        binding = FragmentPersonalBinding.inflate(inflater);
        View layoutView = createStateView(binding.getRoot(), 0, container, true);
        prepared = true;
        return layoutView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonInfoEventBus(PersonInfoEventBus event) {
        // Delivered on the main thread, so views can be updated directly. A later event replaces
        // info pulled earlier.
        this.personalInfo = event.bean;
        fillPersonalInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindClicks() {
        binding.serviceLayout.setOnClickListener(clickListener);
        binding.helpLayout.setOnClickListener(clickListener);
        binding.aboutLayout.setOnClickListener(clickListener);
        binding.logoutText.setOnClickListener(clickListener);
        binding.settingLayout.setOnClickListener(clickListener);
    }

    private void fillPersonalInfo() {
        // Fields that are null leave their views showing whatever text they had before.
        if (personalInfo == null) {
            return;
        }
        if (personalInfo.studentInfo != null) {
            binding.infoText.setText(personalInfo.studentInfo.schoolName);
        }
        if (personalInfo.teacherInfo != null) {
            // Checked after the student info, so when both are present the teacher's school name
            // is what stays shown.
            binding.infoText.setText(personalInfo.teacherInfo.schoolName);
        }
        if (personalInfo.frontUserInfo != null) {
            binding.nameText.setText(personalInfo.frontUserInfo.realName);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Service and about both open ActivityRule and differ only in the articleId extra, "1"
            // here and "2" below.
            if (view.getId() == R.id.vp_rt_service) {
                Intent intent = new Intent(context, ActivityRule.class);
                intent.putExtra("articleId", "1");
                startActivity(intent);
            } else if (view.getId() == R.id.vp_rt_help) {
                startActivity(new Intent(context, ActivityRuleHelp.class));
            } else if (view.getId() == R.id.vw_tw_logout) {
                String content = "退出登录之后，会清除登录态，跳转到登录页面，是否确定？";
                // Only the wording differs by role. The deletion in onPositiveClick runs for every
                // user, and also before any info has arrived.
                if (personalInfo != null && personalInfo.studentInfo != null) {
                    content = "退出登录之后，会清除登录态，删除已经缓存在本地的跑步记录，跳转到登录页面，是否确定？";
                }
                DialogHelper.showConfirmDialog(getActivity(), content, "取消", "确定", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegativeClick(ConfirmDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(ConfirmDialog dialog) {
                        // Stored user data is cleared at once on the main thread, while the four
                        // table deletions are queued on the pool executor. The login screen opens
                        // without waiting for those deletions to finish.
                        UserPrefs.clearUser();
                        ThreadPoolManager.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                RunningDaos.flyingGpsDao().deleteAll();
                                RunningDaos.locationDao().deleteAll();
                                RunningDaos.locationUploadDao().deleteAll();
                                RunningDaos.runningRecordDao().deleteAll();
                            }
                        });
                        // FLAG_MAIN in EXTRA_FLAG is passed to the login screen, and finishing the
                        // host activity means Back does not return to it.
                        Intent intent = new Intent(getActivity(), ActivityLogin.class);
                        intent.putExtra(ActivityLogin.EXTRA_FLAG, ActivityLogin.FLAG_MAIN);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            } else if (view.getId() == R.id.vp_rt_about) {
                Intent intent = new Intent(context, ActivityRule.class);
                intent.putExtra("articleId", "2");
                startActivity(intent);
            } else if (view.getId() == R.id.vp_rt_setting) {
                Intent intent = new Intent(getActivity(), ActivitySetting.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadGrowUp() {
        ApiRequests.getGrowUpPoints(UserPrefs.getToken(), new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                // Unchecked cast of the untyped callback result to the grow-up response type.
                showGrowUp((BLResponse<GrowUpBean>) o);
            }

            // Failures are ignored, so the grow-up layout keeps its current visibility and rows.
            @Override
            protected void onError(Throwable e) {

            }


            protected void showGrowUp(BLResponse<GrowUpBean> blResponse) {
                try {
                    // Rows are added only for a successful response with a non-empty detail list.
                    // Anything else leaves the layout as it was.
                    if (isSuccess(blResponse) && blResponse.getResult() != null
                            && blResponse.getResult().detail != null && blResponse.getResult().detail.size() > 0) {
                        binding.growUpLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < blResponse.getResult().detail.size(); i++) {
                            GrowUpBean.Unit unit = blResponse.getResult().detail.get(i);
                            // Inflated against the binding root with attachToRoot false so layout
                            // params are built, then attached to growUpLayout by addView. The
                            // layout is not cleared here, so each successful call adds its rows to
                            // any already present.
                            View growUp = LayoutInflater.from(getContext()).inflate(R.layout.layout_person_grow_item, binding.getRoot(), false);
                            TextView termText = growUp.findViewById(R.id.vw_tw_term1);
                            ProgressBar progress = growUp.findViewById(R.id.vw_progress);
                            // E.g. termYear "T1" and finishPoint 40 show "T1 40", and pointPercent
                            // 75 sets the bar to 75 on the bar's scale.
                            termText.setText(unit.termYear + " " + unit.finishPoint);
                            progress.setProgress(unit.pointPercent);
                            binding.growUpLayout.addView(growUp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The grow-up request is sent before loaded is set. The click listeners are attached only
        // here, so the menu rows do nothing until the first load.
        if (shouldLoadData()) {
            loadGrowUp();
            loaded = true;
            // Info is pulled only when hosted by ActivityMain. Otherwise the fragment waits for an
            // event.
            if (getActivity() instanceof ActivityMain) {
                personalInfo = ((ActivityMain) getActivity()).getPersonInfo();
                fillPersonalInfo();
            }
            bindClicks();
        }
    }
}
