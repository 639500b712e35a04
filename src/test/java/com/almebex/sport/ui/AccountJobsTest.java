/*
 * Runs the start and account jobs against the server. Each test gets a fresh Host, and setUp
 * clears the stored user and APK URL so that no token or download link carries over. Tests reach a
 * screen either through the real flow (splash, permission answer, follow) or by signing in
 * directly and launching an activity. The helpers switch network reachability through the shadow
 * ConnectivityManager, read tab titles and view texts, and fetch the dialog being shown. Edits to
 * the server's data are made inside synchronized blocks on that data, because the server's threads
 * read it at the same time.
 */
package com.almebex.sport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.almebex.sport.Host;
import com.almebex.sport.R;
import com.almebex.sport.ui.home.MainPagerAdapter;
import com.almebex.sport.util.UserPrefs;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Data;

/** Jobs J1-J10 of the start and the account, from the screen where the user starts them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // Clears the stored user and APK URL so that no result depends on an earlier test.
        UserPrefs.clearUser();
        UserPrefs.setApkUrl(null);
    }

    @After
    public void tearDown() {
        // Stopping frees the shared port for the next test's Host.
        host.stop();
    }

    private ActivitySplash splash(boolean grant) {
        ActivitySplash splash = host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        // Answers the permission request the splash raised on launch; grant false sends denial
        // results for every permission.
        host.answerPermissions(splash, grant);
        return splash;
    }

    private static List<String> tabs(Activity main) {
        TabLayout tabLayout = main.findViewById(R.id.tl_home_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab uses a custom view whose title is the TextView with id text1 inside it; a
            // tab without a custom view would throw a NullPointerException here.
            titles.add(((TextView) tabLayout.getTabAt(i).getCustomView().findViewById(android.R.id.text1)).getText().toString());
        }
        return titles;
    }

    private static void offline(Context context) {
        // With a null active network the device reads as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void online(Context context) {
        // A connected Wi-Fi network brings the device back online.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static Dialog dialogShowing(Host host) {
        // Runs the looper first, so that a dialog posted to it is shown before it is looked up.
        host.idle();
        // getLatestDialog returns the newest dialog ever shown, which may already be dismissed, so
        // the showing state is asserted as well.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private void selectTab(ActivityMain main, String title) {
        // The index is looked up by title because the set of tabs changes with the role, as j3
        // shows.
        main.viewPager.setCurrentItem(tabs(main).indexOf(title));
        host.idle();
    }

    @Test
    public void j1StartGoesToLoginWithoutTokenAndToMainWithOne() throws Exception {
        ActivitySplash splash = splash(true);
        // follow waits until the splash asks for the login screen, which it does when no token is
        // stored.
        host.follow(ActivityLogin.class);
        assertTrue(splash.isFinishing());
        // The start leaves the APK URL empty here, unlike j4, where the server offers a newer
        // version.
        assertEquals("", UserPrefs.getApkUrl());

        // With a stored token, the same launch goes to the main screen instead.
        host.signIn("student1");
        host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        host.follow(ActivityMain.class);
    }

    @Test
    public void j1RefusedOrInterruptedPermissionShowsTheGoToSettingsDialog() {
        // an interrupted request delivers empty results
        ActivitySplash interrupted = host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        // Empty permission and result arrays, as Android delivers when the request is interrupted.
        interrupted.onRequestPermissionsResult(shadowOf(interrupted).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        dialogShowing(host);
        // No activity is started while the dialog is up.
        assertNull(host.nextStarted());

        ActivitySplash splash = splash(false);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) dialogShowing(host);
        // The positive button opens the app's details page in system settings and finishes the
        // splash.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        Intent settings = host.nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j1OfflineOrFailedConfigClosesTheApp() {
        // Offline at launch, the splash finishes within 1000 ms of looper time and toasts a
        // network hint.
        offline(host.app);
        ActivitySplash splash = splash(true);
        host.advance(1000);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请检查网络"));

        // With the server stopped but the device online, the config request fails in real time,
        // which is why await is used here rather than advance.
        host.server.stop();
        online(host.app);
        ActivitySplash second = host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        host.await("config failure", second::isFinishing);
        assertEquals(" 获取配置信息失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j2LoginStoresTheTokenAndOpensMain() throws Exception {
        ActivityLogin login = host.launch(ActivityLogin.class, new Intent().putExtra(ActivityLogin.EXTRA_FLAG, ActivityLogin.FLAG_SPLASH));
        assertTrue(shadowOf((WebView) login.findViewById(R.id.vw_webview)).getLastLoadedUrl().endsWith("/cas/applogin.html"));
        host.logIn(login, "student1", "123456");
        Intent main = host.nextStarted();
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        // The stored token must map to user 1001 in the server's token table; the read is
        // synchronized because the server writes that table on its own threads.
        synchronized (host.server.data()) {
            assertEquals("1001", host.server.data().tokens.get(UserPrefs.getToken()));
        }
        assertTrue(login.isFinishing());
    }

    @Test
    public void j2WrongPasswordShowsTheServersMessage() throws Exception {
        // With a wrong password the server's message is toasted, no token is stored and the login
        // screen stays open.
        ActivityLogin login = host.launch(ActivityLogin.class, new Intent());
        host.logIn(login, "student1", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPrefs.getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j3HomeTabsFollowTheRole() throws Exception {
        // The tabs depend on the account: student1 gets four, student3 gets three without the
        // first of student1's, and teacher1 gets a different first tab.
        ActivityMain student = ListScreens.openMain(host, "student1");
        assertEquals(Arrays.asList("运动", "成绩", "社区", "我的"), tabs(student));
        // Opening main also stores the account's front user id.
        assertEquals("1001", UserPrefs.getFrontUserId());
        assertEquals(Arrays.asList("成绩", "社区", "我的"), tabs(ListScreens.openMain(host, "student3")));
        assertEquals(Arrays.asList("管理", "社区", "我的"), tabs(ListScreens.openMain(host, "teacher1")));
    }

    @Test
    public void j3UnknownTokenGoesToLogin() throws Exception {
        UserPrefs.setToken("unknown");
        // A token the server does not know makes main finish and start login with FLAG_MAIN.
        ActivityMain main = host.launch(ActivityMain.class, new Intent());
        host.await("login", () -> main.isFinishing());
        Intent login = host.nextStarted();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(ActivityLogin.FLAG_MAIN, login.getStringExtra(ActivityLogin.EXTRA_FLAG));
    }

    @Test
    public void j3AccountWithoutAccessGetsTheExitDialog() throws Exception {
        synchronized (host.server.data()) {
            // With loginValidate set to 0 for student2, main shows the exit dialog, and its
            // complete button finishes the activity.
            host.server.data().users.stream().filter(u -> u.userName.equals("student2")).forEach(u -> u.loginValidate = 0);
        }
        host.signIn("student2");
        ActivityMain main = host.launch(ActivityMain.class, new Intent());
        host.await("exit dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无使用权限，配置信息出错了", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        click(dialog, R.id.btn_complete);
        assertTrue(main.isFinishing());

        // an account that is neither student nor teacher
        synchronized (host.server.data()) {
            // The same account is made valid again but is given a role that is neither student nor
            // teacher, which leads to a different exit message.
            host.server.data().users.stream().filter(u -> u.userName.equals("student2")).forEach(u -> {
                u.loginValidate = 1;
                u.role = "admin";
            });
        }
        ActivityMain again = host.launch(ActivityMain.class, new Intent());
        // Compares against the first dialog, so the wait does not end on the one already
        // dismissed.
        host.await("exit dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("不识别的账户，请联系管理员", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        click(ShadowDialog.getLatestDialog(), R.id.btn_complete);
        assertTrue(again.isFinishing());
    }

    @Test
    public void j3OfflineShowsTheErrorStateAndRetries() throws Exception {
        host.signIn("student1");
        offline(host.app);
        // Launched offline, main shows the retry view and network message at once, without a
        // request.
        ActivityMain main = host.launch(ActivityMain.class, new Intent());
        View retry = main.findViewById(R.id.vw_tw_retry);
        assertTrue(retry.isShown());
        assertEquals("网络不畅哟！请检查网络设置", ((TextView) main.findViewById(R.id.vw_tw_content)).getText().toString());
        online(host.app);
        // Retrying after coming online loads the tabs and hides the retry view.
        retry.performClick();
        host.await("home tabs", () -> main.viewPager != null && main.viewPager.getAdapter() != null);
        assertFalse(retry.isShown());
    }

    @Test
    public void j4NewerVersionIsDownloadedAndInstalled() throws Exception {
        synchronized (host.server.data()) {
            // The server config is edited to advertise package version 3.3.0, which this test
            // expects to trigger the upgrade.
            host.server.data().config.getAsJsonObject("appPackageInfo").addProperty("packageVersion", "3.3.0");
        }
        // Permissions are granted up front, so no permission request needs an answer on this
        // start.
        host.grantAll();
        host.signIn("student1");
        host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
        ActivityMain main = host.follow(ActivityMain.class);
        assertTrue(UserPrefs.getApkUrl().endsWith("files/sport-app.apk"));
        // The upgrade dialog is expected within 1500 ms of looper time.
        host.advance(1500);
        Dialog dialog = dialogShowing(host);
        assertEquals("版本升级", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        offline(host.app);
        // The first press, offline, only toasts a network hint and leaves the dialog open, so the
        // second press, online, starts the download.
        click(dialog, R.id.btn_positive);
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        online(host.app);
        click(dialog, R.id.btn_positive);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        Intent[] install = new Intent[1];
        // The download runs on real threads, so the test waits for the next started intent, which
        // is the install request.
        host.await("install request", () -> (install[0] = host.nextStarted()) != null);
        // That intent is opened as the install helper activity, which first asks for a runtime
        // permission.
        Activity permission = host.launch(com.almebex.sport.utils.ApkInstall.AndroidOPermissionActivity.class, install[0]);
        host.answerPermissions(permission, true);
        // the manifest permission alone does not allow installs: the user allows them on the settings page and comes back
        Intent settings = host.nextStarted();
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // After installs are allowed, the return from settings with RESULT_CANCELED makes the
        // helper start the package-installer intent and finish.
        shadowOf(host.app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
        install[0] = host.nextStarted();
        assertTrue(permission.isFinishing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is served through the app's file provider, which can be read here because Host
        // created the manifest providers.
        assertEquals("content://com.almebex.sport.fileprovider/apk/fitco_app.apk", install[0].getData().toString());
        try (java.io.InputStream apk = host.app.getContentResolver().openInputStream(install[0].getData())) {
            // At least one byte can be read, so the downloaded file is not empty.
            assertTrue(apk.read(new byte[64]) > 0);
        }
    }

    @Test
    public void j5SportTabShowsTheTermReport() throws Exception {
        ActivityMain main = ListScreens.openMain(host, "student1");
        // The wait ends once the run count no longer shows its zero text; each field is then
        // compared with the server's report data.
        host.await("report", () -> !text(main, R.id.vw_tw_run_num).equals("0 次"));
        assertEquals("2026年第", text(main, R.id.vw_tw_year_term));
        assertEquals("1", text(main, R.id.vw_tw_semester_num));
        assertEquals("8 次", text(main, R.id.vw_tw_run_num));
        assertEquals("18.98 公里", text(main, R.id.vw_tw_distances));
        assertEquals("21.02", text(main, R.id.vw_tw_target));
        assertEquals("张伟", text(main, R.id.vw_tw_name));
    }

    @Test
    public void j6PersonalPageShowsNameSchoolAndPoints() throws Exception {
        ActivityMain main = ListScreens.openMain(host, "student3");
        selectTab(main, "我的");
        android.widget.LinearLayout rows = main.findViewById(R.id.vp_lt_grow_up);
        // Rows after the first appear once the points arrive; the progress bar must hold a value
        // from 0 to 100.
        host.await("points", () -> rows.getChildCount() > 1);
        assertEquals("王强", text(main, R.id.vw_tw_name));
        assertEquals("示例大学", text(main, R.id.vw_tw_info));
        android.widget.ProgressBar progress = rows.getChildAt(1).findViewById(R.id.vw_progress);
        assertTrue(progress.getProgress() >= 0 && progress.getProgress() <= 100);
    }

    @Test
    public void j7LogoutClearsTheUserAndTheRunTables() throws Exception {
        ActivityMain main = ListScreens.openMain(host, "student1");
        // A row inserted into the flying-GPS table lets the test check that logout empties the run
        // tables; the empty table is awaited rather than asserted at once.
        com.almebex.sport.db.bean.FlyingGPSBean drift = new com.almebex.sport.db.bean.FlyingGPSBean();
        com.almebex.sport.db.RunningDaos.flyingGpsDao().insert(drift);
        selectTab(main, "我的");
        main.findViewById(R.id.vw_tw_logout).performClick();
        click(dialogShowing(host), R.id.btn_positive);
        assertEquals("", UserPrefs.getToken());
        assertEquals("", UserPrefs.getFrontUserId());
        Intent login = host.nextStarted();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        host.await("tables emptied", () -> com.almebex.sport.db.RunningDaos.flyingGpsDao().getAll().isEmpty());
    }

    @Test
    public void j8RuleTilesAndLinkOpenTheirArticles() throws Exception {
        host.signIn("student1");
        ActivityRuleHelp help = host.launch(ActivityRuleHelp.class, new Intent());
        List<String> ids = new ArrayList<>();
        // The four tiles must open articles 1 to 4 in this order, and each click's intent is read
        // straight away.
        for (int tile : new int[]{R.id.vp_rt_service, R.id.vp_rt_about, R.id.vp_rt_run, R.id.vp_rt_sport}) {
            help.findViewById(tile).performClick();
            ids.add(host.nextStarted().getStringExtra("articleId"));
        }
        assertEquals(Arrays.asList("1", "2", "3", "4"), ids);

        ActivityMain main = ListScreens.openMain(host, "student1");
        // The rule link on main opens article 3, whose title must match the server's data.
        main.findViewById(R.id.vw_tw_rule).performClick();
        ActivityRule rule = host.follow(ActivityRule.class);
        host.await("article", () -> ((TextView) rule.findViewById(R.id.vw_tw_content)).length() > 0);
        synchronized (host.server.data()) {
            Data.Article article = host.server.data().articles.stream().filter(a -> a.articleId == 3).findFirst().get();
            assertEquals(article.title, text(rule, R.id.tv_title_content));
        }
    }

    @Test
    public void j8UnknownArticleSaysThePageDoesNotExist() throws Exception {
        host.signIn("student1");
        // An id the server has no article for finishes the screen with a toast.
        ActivityRule rule = host.launch(ActivityRule.class, new Intent().putExtra("articleId", "999"));
        host.await("error", rule::isFinishing);
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j9SettingsSwitchesAreSavedAtOnce() throws Exception {
        UserPrefs.setGeoOpen(true);
        UserPrefs.setLogScreen(false);
        // Each switch click must save at once: the stored flags flip, and a new settings screen
        // shows the flipped states.
        ActivitySetting setting = host.launch(ActivitySetting.class, new Intent());
        ((SwitchCompat) setting.findViewById(R.id.vw_st_geo)).performClick();
        ((SwitchCompat) setting.findViewById(R.id.vw_st_log)).performClick();
        assertFalse(UserPrefs.isGeoOpen());
        assertTrue(UserPrefs.isLogScreen());
        ActivitySetting again = host.launch(ActivitySetting.class, new Intent());
        assertFalse(((SwitchCompat) again.findViewById(R.id.vw_st_geo)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.vw_st_log)).isChecked());
    }

    @Test
    public void j10ScreenOffGuideOpensTheAssetPage() throws Exception {
        ActivityMain main = ListScreens.openMain(host, "student1");
        // The back-run link opens the in-app web page on a bundled asset with its own title.
        main.findViewById(R.id.vw_tw_back_run).performClick();
        ActivityWebview page = host.follow(ActivityWebview.class);
        String url = shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/screen_off_set.html", url);
        assertEquals("跑步设置", text(page, R.id.tv_title_content));
        // Opening the asset throws if the file is missing, so this checks that it is packaged.
        assertNotNull(host.app.getAssets().open("screen_off_set.html"));
    }

    private static String text(Activity activity, int id) {
        // Assumes the view is a TextView; a wrong id gives a ClassCastException or a
        // NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
