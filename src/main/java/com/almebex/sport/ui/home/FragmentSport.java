/*
 * Runs the sport home page. onCreateView wires three buttons and then calls loadUserInfo, whose
 * result decides whether the personal sport report is fetched at all. The user-info reply is
 * posted on EventBus, handed to ActivityMain and partly saved to UserPrefs. loadSportData is
 * called only when loginValidate and isOpenRace are both 1 and student info is present. The
 * start-run button goes through RunStartController and opens ActivityRunning once it reports
 * ready; isStarting blocks repeat taps until the controller answers.
 */
package com.almebex.sport.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseFragment;
import com.almebex.sport.databinding.FragmentSportBinding;
import com.almebex.sport.dialog.ConfirmDialog;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.eventbus.PersonInfoEventBus;
import com.almebex.sport.net.bean.PersonalInfoBean;
import com.almebex.sport.net.bean.PersonalSportBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.ActivityLogin;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.ui.ActivityRule;
import com.almebex.sport.ui.ActivityWebview;
import com.almebex.sport.ui.run.ActivityRunning;
import com.almebex.sport.ui.run.RunStartController;
import com.almebex.sport.ui.run.listener.StepListener;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;

public class FragmentSport extends BaseFragment {
    private FragmentSportBinding binding;
    /**
     * Holds isOpenRace from the last user-info reply; loadSportData is called only when it is 1.
     */
    private int raceStatus;
    /**
     * Set on a start-run tap and cleared only when the StepListener reports back.
     */
    private boolean isStarting = false;

    /**
     * Requests the personal sport report and fills the summary views. It also stores the minimum
     * mileage in UserPrefs.
     */
    private void loadSportData() {
        ApiRequests.getPersonalSportReport(UserPrefs.getToken(), new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleSportResponse((BLResponse<PersonalSportBean>) o);
            }

            protected void handleSportResponse(BLResponse<PersonalSportBean> response) {
                if (isSuccess(response) && response.getResult() != null) {
                    PersonalSportBean bean = response.getResult();
                    // The term is split on hyphens: the text between the first and last hyphen
                    // goes in the year label, and the text after the last hyphen is the semester
                    // number.
                    if (!TextUtils.isEmpty(bean.getTerm()) && bean.getTerm().contains("-")) {
                        try {
                            // For "A-B-C" the first hyphen is at index 1 and the last at 3, giving
                            // "B". For "A-B" the bounds come out as 2 and 1, substring throws, the
                            // catch prints it, and both labels keep their old text.
                            String term = bean.getTerm().substring(bean.getTerm().indexOf("-") + 1, bean.getTerm().lastIndexOf("-"));
                            binding.vwTwYearTerm.setText(term + "年第");
                            String semesterNum = bean.getTerm().substring(bean.getTerm().lastIndexOf("-") + 1);
                            binding.vwTwSemesterNum.setText(semesterNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getMinMileage())) {
                        try {
                            // A non-integer value such as "5.5" throws NumberFormatException,
                            // which is caught, so the stored minimum mileage is unchanged.
                            UserPrefs.setMinMileage(Integer.valueOf(bean.getMinMileage()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    binding.vwTwRunNum.setText(bean.getRaceCount() + " 次");
                    binding.vwTwDistances.setText(bean.getFinishDistance() + " 公里");
                    binding.vwTwTarget.setText(bean.getResidueDistance());
                    binding.vwTwClassRanking.setText(bean.getCoursePlace());
                    binding.vwTwSchoolRanking.setText(bean.getAllPlace());
                } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                    showToast(response.getSysMsg());
                } else {
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable t) {
                showToast("获取跑步成绩数据失败，请稍后重试");
            }

        });
    }

    private void bindClicks() {
        binding.vwTwStartRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStarting) {
                    return;
                }

                // The flag is set before the controller starts and cleared only in onSteps, so if
                // the listener never fires, later taps stay ignored.
                isStarting = true;
                showLoading();
                final RunStartController ctrl = new RunStartController();
                ctrl.start(getActivity(), new StepListener() {
                    @Override
                    public void onSteps(int state) {
                        showContent();
                        isStarting = false;
                        // Only the ready state opens the run screen, passing the controller's
                        // geofence and run state as the "geo" and "runStatus" extras. Any state
                        // other than ready or no-network gets the generic error toast.
                        if (state == RunStartController.STATE_READY) {
                            Intent intent = new Intent(getActivity(), ActivityRunning.class);
                            intent.putExtra("geo", ctrl.getGeofence());
                            intent.putExtra("runStatus", ctrl.getRunState());
                            startActivity(intent);
                        } else if (state == RunStartController.STATE_NO_NETWORK) {
                            ToastUtils.showShort(getActivity(), "请检查网络设置");
                        } else {
                            ToastUtils.showShort(getActivity(), "初始化数据出错了，请稍后重试");
                        }

                    }
                });
            }
        });

        binding.vwTwRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityRule.class);
                intent.putExtra("articleId", "3");
                startActivity(intent);
            }
        });

        binding.vwTwBackRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityWebview.class);
                intent.putExtra(ActivityWebview.EXTRA_TYPE, 2);
                intent.putExtra(ActivityWebview.EXTRA_TITLE_CONTENT, "跑步设置");
                intent.putExtra(ActivityWebview.EXTRA_URL, "file:///android_asset/screen_off_set.html");
                getActivity().startActivity(intent);
            }
        });

        // Runs on each onCreateView after the listeners are set, so every new view fetches user
        // info again.
        loadUserInfo();
    }

    /**
     * Fetches the current user's info and applies it as the access checks below allow. Both the
     * offline path and the failure path show an error state whose retry calls this method again.
     */
    private void loadUserInfo() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showLong(getContext(), "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUserInfo();
                }
            });
            return;
        }

        // A second check through the base class's checkNetwork(); true ends the call before any
        // request is sent.
        if (checkNetwork()) {
            return;
        }
        ApiRequests.getCurrentUserInfo(UserPrefs.getToken(), new BaseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleUserInfoResponse((BLResponse<PersonalInfoBean>) o);
            }

            protected void handleUserInfoResponse(BLResponse<PersonalInfoBean> response) {
                if (isSuccess(response) && response.getResult() != null) {
                    PersonalInfoBean bean = response.getResult();
                    // Posted before the access checks, so subscribers and ActivityMain get the
                    // info even when appConfigInfo is missing or access is denied.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PersonInfoEventBus(bean));
                    if (getActivity() instanceof ActivityMain) {
                        ((ActivityMain) getActivity()).setPersonInfo(bean);
                    }
                    // Employee number and front-user id are saved whenever present, before the
                    // access checks, so they are stored even when this user is refused.
                    if (bean.frontUserInfo != null) {
                        UserPrefs.setEmpNo(bean.frontUserInfo.empNo);
                        UserPrefs.setFrontUserId(bean.frontUserInfo.frontUserId);
                    }
                    // With no app config, only a toast is shown and the sport report is never
                    // requested.
                    if (bean.appConfigInfo == null) {
                        FragmentSport.this.showToast("无使用权限，请稍后重试");
                        return;
                    }
                    PersonalInfoBean.AppConfigInfoBean configInfo = bean.appConfigInfo;
                    // loginValidate 1 lets the user in; any other value opens the login dialog.
                    // When isOpenRace is not 1 or studentInfo is null, nothing more happens and
                    // the name and report views stay unfilled.
                    if (configInfo.loginValidate == 1) {
                        raceStatus = configInfo.isOpenRace;
                        if (raceStatus == 1 && bean.studentInfo != null) {
                            FragmentSport.this.binding.vwTwCollegeName.setText(bean.studentInfo.schoolName);
                            if (bean.frontUserInfo != null) {
                                FragmentSport.this.binding.vwTwName.setText(bean.frontUserInfo.realName);
                            }
                            loadSportData();
                        }
                    } else {
                        showLoginDialog("无使用权限！");
                    }
                } else if (response != null && response.getSysCode() == 1001) {
                    toLogin(ActivityLogin.FLAG_MAIN);
                    getActivity().finish();
                } else if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                    showToast(response.getSysMsg());
                } else {
                    onError(null);
                }
            }

            @Override
            protected void onError(Throwable t) {
                showToast("获取用户信息数据失败，请稍后重试");
                showErrorState("获取用户信息数据失败，请稍后重试", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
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
        // The binding's root is wrapped by createStateView, and the returned wrapper, not the
        // binding root, becomes the fragment's view.
        binding = FragmentSportBinding.inflate(getLayoutInflater());
        View view = createStateView(binding.getRoot(), 2, container, true);
        bindClicks();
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

    /**
     * Cancel only dismisses the dialog; login dismisses it, opens the login screen and finishes
     * the current activity.
     */
    private void showLoginDialog(String msg) {

        DialogHelper.showConfirmDialog(getActivity(), msg, "取消", "登录", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegativeClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(ConfirmDialog dialog) {
                dialog.dismiss();
                toLogin(ActivityLogin.FLAG_MAIN);
                getActivity().finish();
            }
        });
    }
}
