/*
 * Starts the app at LaunchActivity against StubServer and follows the version check through to the
 * login screen. serverVersion writes App.AppVersion into the server data before launch. The tests
 * use V1.1 as a newer version, which raises an update prompt with cancel and confirm buttons.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.LaunchActivity;
import com.zalrino.sunnytask.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The launch screen checks the app version with the server, then opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    private void serverVersion(String version) {
        StubServer.data().getAsJsonObject("App").addProperty("AppVersion", version);
    }

    @Test
    public void upToDateGoesOnToLogin() {
        assertTrue(host.launch() instanceof LaunchActivity);
        host.waitFor(LoginActivity.class, 10000);
        assertTrue(host.shows("账号登录"));
    }

    @Test
    public void newerVersionPromptsAndLaterGoesOnToLogin() {
        serverVersion("V1.1");
        host.launch();
        host.waitFor("update prompt", 10000, () -> host.shows("目前不是最新版本，是否更新"));
        host.click(R.id.button_cancel);
        host.waitFor(LoginActivity.class, 10000);
    }

    @Test
    public void updateNowDownloadsCheckedApkAndOpensInstaller() {
        serverVersion("V1.1");
        host.launch();
        host.waitFor("update prompt", 10000, () -> host.shows("目前不是最新版本，是否更新"));
        host.click(R.id.button_confirm);
        // host.outside collects intents that leave the app. The first one must be a view intent
        // with the APK mime type, which hands the downloaded file to the package installer.
        host.waitFor("installer", 20000, () -> !host.outside.isEmpty());
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("下载完成", AppHost.lastToast());
    }
}
