/*
 * Drives one full start through Host. It launches the splash screen, grants its permission request
 * and lets 1500 ms of looper time pass. It then follows each started activity in turn, logging in
 * through the login page's form, and waits until the home pager has an adapter. The visible texts
 * of each screen it reaches are printed. The finally block stops the server even when a step
 * throws, which frees the port that the next Host reuses.
 */
package com.almebex.sport;

import android.app.Activity;
import android.content.Intent;

import com.almebex.sport.ui.ActivityLogin;
import com.almebex.sport.ui.ActivityMain;
import com.almebex.sport.ui.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The start: runs the app in its host (Robolectric) against the replacement server, from the
 * manifest's launcher activity to the home screen, printing each screen it reaches.
 * mvn -B test -Dtest=AppStart [-Daccount=teacher1] [-Dpassword=123456]
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        try {
            Activity splash = host.launch(ActivitySplash.class, new Intent(Intent.ACTION_MAIN));
            print(splash);
            host.answerPermissions(splash, true);
            // Runs everything the splash screen posted that falls due within 1500 ms of looper
            // time; follow then waits for the login intent.
            host.advance(1500);
            ActivityLogin login = host.follow(ActivityLogin.class);
            print(login);
            // The account and password come from system properties and fall back to student1 and
            // 123456.
            host.logIn(login, System.getProperty("account", "student1"), System.getProperty("password", "123456"));
            ActivityMain main = host.follow(ActivityMain.class);
            // follow returns as soon as the activity is created, so the pager's adapter is the
            // sign that the home tabs were built.
            host.await("home tabs", () -> main.viewPager.getAdapter() != null);
            print(main);
        } finally {
            host.stop();
        }
    }

    private static void print(Activity activity) {
        // Prints the activity's simple class name followed by the list of texts it shows.
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + Host.visibleTexts(activity));
    }
}
