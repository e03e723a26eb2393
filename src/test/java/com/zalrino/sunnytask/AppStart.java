/*
 * Launches the app once with an AppHost built with true, then waits up to thirty seconds for
 * LoginActivity; the only test passes as soon as the login screen is reached.
 */
package com.zalrino.sunnytask;

import com.zalrino.sunnytask.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the server stand-in, then the app from its launcher activity
 * under Robolectric, printing each screen it reaches, up to the login screen. Not part of the
 * test run (surefire excludes it); run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost host = new AppHost(true);
        host.launch();
        host.waitFor(LoginActivity.class, 30000);
    }
}
