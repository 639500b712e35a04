/*
 * Hosts the tabbed home screen, built only after the current user's info loads. onCreate registers
 * for EventBus, starts loadPersonInfo and schedules an update check. On success, loadPersonInfo
 * stores ids in UserPrefs and requires app config with loginValidate 1. It then picks the student
 * or teacher role and calls setupViewPager, which needs userRole and raceOpen already set. Status
 * 1001 sends the user back to login; other failures show a toast or a retryable error state.
 * personInfo is set both directly and through the PersonInfoEventBus this activity also subscribes
 * to.
 */
package com.almebex.sport.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

import com.almebex.sport.R;
import com.almebex.sport.api.request.ApiRequests;
import com.almebex.sport.api.request.BaseCallback;
import com.almebex.sport.base.BaseActivity;
import com.almebex.sport.base.BaseFragment;
import com.almebex.sport.dialog.DialogHelper;
import com.almebex.sport.eventbus.PersonInfoEventBus;
import com.almebex.sport.net.bean.PersonalInfoBean;
import com.almebex.sport.net.response.BLResponse;
import com.almebex.sport.ui.home.MainPagerAdapter;
import com.almebex.sport.util.ApkUpdater;
import com.almebex.sport.util.CommonUtils;
import com.almebex.sport.util.MainHandler;
import com.almebex.sport.util.NetworkUtils;
import com.almebex.sport.util.ToastUtils;
import com.almebex.sport.util.UserPrefs;
import com.almebex.sport.view.BLViewPager;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMain extends BaseActivity {
    /**
     * Public and null until setupViewPager runs, so users of it must check for null, as
     * onBackPressed does.
     */
    public BLViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    /**
     * 显示提示对话框，点击退出后关闭页面
     */
    private void showExitDialog(String message) {
        // The 退出 button's callback finishes this activity.
        DialogHelper.showMessageDialog(this, message, "退出", dialog -> finish());
    }

    private PersonalInfoBean personInfo;
    private int userRole = 0; // 0 未知，1 学生，2 老师
    /**
     * Passed to MainPagerAdapter; stays 2 unless loaded config overwrites it with isOpenRace.
     */
    private int raceOpen = 2;

    /**
     * 检查更新
     */
    private void checkUpdateDelayed() {
        // Skipped when no APK URL is stored. The URL is read again when the task runs 1500 ms
        // later on the main thread.
        if (!TextUtils.isEmpty(UserPrefs.getApkUrl())) {
            MainHandler.postToMainDelayed(() -> ApkUpdater.checkAndUpdate(context, UserPrefs.getApkUrl()), 1500);
        }
    }

    //初始化ViewPager适配器和页面缓存设置
    private void setupViewPager() {
        TabLayout tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_home_pager);
        if (viewPager != null) {
            viewPager.setIsCanScroll(true);
            tabLayout.setupWithViewPager(viewPager);
            // The adapter receives the current userRole and raceOpen as plain ints, so both must
            // be set before this call.
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), context, tabLayout, userRole, raceOpen);
            viewPager.setAdapter(pagerAdapter);
            // 10 dp converted to pixels for the screen density, e.g. 30 px at density 3.0.
            int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            viewPager.setPageMargin(defaultMargin);
            // A limit equal to the page count keeps every page alive offscreen while switching
            // tabs.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

            viewPager.addOnPageChangeListener(pageChangeListener);

            pagerAdapter.setupTabs();
            // Highlights the first tab's icon to match the initial page 0.
            pagerAdapter.updateTabIcons(0);
        }
    }


    /**
     * A field initializer runs at construction, so this listener exists before setupViewPager adds
     * it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps tab icons in step with the page, whether it changed by swipe or by tab tap.
            pagerAdapter.updateTabIcons(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void loadPersonInfo() {
        boolean hasNetwork = NetworkUtils.isNetworkConnected(context);
        // With no connection no request is made; tapping the error state retries the whole load.
        if (!hasNetwork) {
            ToastUtils.showLong(context, "网络不畅哟！请检查网络设置");
            showErrorState("网络不畅哟！请检查网络设置", null, v -> {
                // 点击提示底部区域进行刷新，优化体验
                loadPersonInfo();
            });
        } else {
            showLoading();
            // Uses the token that ActivityLogin stored.
            ApiRequests.getCurrentUserInfo(UserPrefs.getToken(), new BaseCallback() {
                @Override
                protected void onSuccess(Object object) {
                    // BaseCallback hands the result over as Object; it is cast to the user-info
                    // response type here.
                    handlePersonInfoResponse((BLResponse<PersonalInfoBean>) object);
                }

                protected void handlePersonInfoResponse(BLResponse<PersonalInfoBean> response) {
                    if (isSuccess(response) && response.getResult() != null) {
                        PersonalInfoBean infoBean = response.getResult();
                        // The event also reaches this activity's own subscriber, which sets
                        // personInfo to the same bean.
                        EventBus.getDefault().post(new PersonInfoEventBus(infoBean));
                        personInfo = infoBean;

                        PersonalInfoBean.FrontUserInfoBean frontUserInfoBean = infoBean.frontUserInfo;
                        // Ids are saved only when frontUserInfo is present; without it loading
                        // still continues.
                        if (frontUserInfoBean != null) {
                            UserPrefs.setEmpNo(frontUserInfoBean.empNo);
                            UserPrefs.setFrontUserId(infoBean.frontUserInfo.frontUserId);
                        }

                        PersonalInfoBean.AppConfigInfoBean appConfigInfo = infoBean.appConfigInfo;
                        // Missing config means the user may not use the app; the exit dialog
                        // closes the screen.
                        if (appConfigInfo == null) {
                            showExitDialog("无使用权限，配置信息出错了");
                            return;
                        }

                        // Only loginValidate 1 allows entry; any other value shows the exit
                        // dialog.
                        if (appConfigInfo.loginValidate == 1) {
                            raceOpen = appConfigInfo.isOpenRace;
                            // Student wins when both student and teacher info are present; with
                            // neither, the exit dialog is shown.
                            if (infoBean.studentInfo != null) {
                                userRole = 1;
                                setupViewPager();
                            } else {
                                if (infoBean.teacherInfo != null) {
                                    userRole = 2;
                                    setupViewPager();

                                } else {
                                    showExitDialog("不识别的账户，请联系管理员");
                                }
                            }
                        } else {
                            showExitDialog("无使用权限，配置信息出错了");
                        }
                    } else {
                        // 1001 makes the user log in again, and FLAG_MAIN makes ActivityLogin
                        // reopen this screen after success.
                        if (response != null && response.getSysCode() == 1001) {
                            toLogin(ActivityLogin.FLAG_MAIN);
                            finish();
                        } else {
                            if (response != null && !TextUtils.isEmpty(response.getSysMsg())) {
                                showToast(response.getSysMsg());
                            } else {
                                // With no server message, falls back to the generic error toast
                                // and the retryable state.
                                onError(null);
                            }
                        }
                    }
                }

                @Override
                protected void onError(Throwable e) {
                    showToast("获取用户信息数据失败，请稍后重试");
                    // Tapping the error state calls loadPersonInfo again.
                    showErrorState("获取用户信息数据失败，请稍后重试", null, v -> {
                        // 点击提示底部区域进行刷新，优化体验
                        loadPersonInfo();
                    });
                }

                @Override
                public void onStart() {
                    showContent();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        try {
            // 检查当前Fragment是否允许后退
            if (pagerAdapter != null && viewPager != null) {
                BaseFragment currentFragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                // A current fragment whose allowsBack() is true consumes the press, and nothing
                // else happens.
                if (currentFragment != null && currentFragment.allowsBack()) {
                    return; // 不执行后退操作
                }
            }

            // Away from the first page, back steps one page left instead of exiting.
            if (viewPager != null && viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                return;
            }
        } catch (Exception e) {
            // Any exception while checking pages falls through to the exit logic below.
            e.printStackTrace();
        }

        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - lastBackPressTime;

        // On the first page, two presses within 4000 ms run the default back handling. The first
        // press, with lastBackPressTime still 0, always shows the hint.
        if (intervalTime <= 4000) { // 设置连续点击的间隔时间
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.showShort(this, "再按一次，退出程序");
        }
    }

    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createStateView(R.layout.activity_main, 2);
        CommonUtils.setStatusBarDark(this, false);
        // Registered before loadPersonInfo so the PersonInfoEventBus it posts is received;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        loadPersonInfo();
        checkUpdateDelayed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each PersonInfoEventBus posted, including the one loadPersonInfo
     * sends.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonInfoEventBus(PersonInfoEventBus data) {
        this.personInfo = data.bean;
    }

    /**
     * 获取PersonalInfoBean对象
     *
     * @return 返回personInfo对象
     */
    public PersonalInfoBean getPersonInfo() {
        return personInfo;
    }

    /**
     * 设置PersonalInfoBean对象
     *
     * @param personInfo 要设置的PersonalInfoBean对象
     */
    public void setPersonInfo(PersonalInfoBean personInfo) {
        this.personInfo = personInfo;
    }
}
