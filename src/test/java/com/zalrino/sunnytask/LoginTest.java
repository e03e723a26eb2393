/*
 * Covers login against StubServer and the main screen reached after it. The form is filled through
 * AppHost, toasts are read with AppHost.lastToast, and expected texts come from the app's string
 * resources where they exist there. Login state is kept in SharedPreferencesUtil, which the tests
 * both read and seed. The exit test installs its own SecurityManager, so the app's System.exit
 * call is caught and checked instead of ending the test JVM.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.KeyEvent;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.ErrTaskActivity;
import com.zalrino.sunnytask.activity.HelpActivity;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.model.excrise.activity.LessonSelectActivity;
import com.zalrino.sunnytask.model.excrise.activity.SeletEditionActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Log in with user name and password (checks, auto-login, exit) and the home dashboard of
 * the main screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void logInShowsHomeCountsAndTabs() {
        host.loginAs("zhangsan", "123456");
        // zhangsan has four new tasks and three previews not yet viewed
        host.waitFor("home counts", 10000, () -> host.shows("你有4份待完成作业哦！"));
        assertTrue(host.shows("张三同学:"));
        // the home page has the screen (all three pages are in the container, the others below it)
        MainActivity main = (MainActivity) host.current();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").getView().getHeight() > 0);
        assertTrue(host.find(R.id.ll_prenum).isShown());
        assertEquals("3", host.text(R.id.tv_prenum));

        host.click(R.id.ll_me);
        host.waitFor("person tab", 5000, () -> host.shows("账号管理"));
        // Each tab click switches the visible page, checked through isShown on a view that belongs
        // to each page.
        assertFalse(host.find(R.id.iv_go).isShown());
        host.click(R.id.ll_class);
        assertTrue(host.find(R.id.webView).isShown());
        assertFalse(host.find(R.id.personalCenterlist).isShown());
        host.click(R.id.ll_home);
        assertTrue(host.find(R.id.iv_go).isShown());
        assertFalse(host.find(R.id.webView).isShown());
    }

    @Test
    public void noPendingHomeworkShowsPracticeHint() {
        host.loginAs("lisi", "123456");
        host.waitFor("home text", 10000, () -> host.shows("还没有新作业，快去练习吧！"));
        assertFalse(host.find(R.id.iv_go).isShown());
        assertFalse(host.find(R.id.ll_prenum).isShown());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        host.logIn("zhangsan", "654321");
        host.waitFor("server message", 10000, () -> "用户名或密码错误".equals(AppHost.lastToast()));
        assertTrue(host.current() instanceof LoginActivity);
        // A refused login stores no user id.
        assertTrue(SharedPreferencesUtil.getUserID() == null);
    }

    @Test
    public void inputChecksShowTheirMessages() {
        // A name of only spaces counts as empty, and so does a password of only spaces; a
        // 5-character password fails the length rule.
        host.logIn("   ", "123456");
        assertEquals(string(R.string.input_username), AppHost.lastToast());
        host.type(R.id.et_account, "zhangsan");
        host.type(R.id.et_password, "      ");
        host.click(R.id.btn_login);
        assertEquals(string(R.string.input_password), AppHost.lastToast());
        host.type(R.id.et_password, "12345");
        host.click(R.id.btn_login);
        assertEquals(string(R.string.password_length), AppHost.lastToast());

        // With the network gone, the valid form is refused with the no-network toast, and after a
        // step the app is still on the login screen.
        AppHost.setNetwork(null);
        host.type(R.id.et_password, "123456");
        host.click(R.id.btn_login);
        assertEquals(string(R.string.no_network), AppHost.lastToast());
        host.step();
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void laterStartLogsInWithoutAskingTheServer() {
        host.loginAs("zhangsan", "123456");
        // The server password is changed after the first login, so the second AppHost can reach
        // MainActivity only from what the first login saved.
        StubServer.data().getAsJsonArray("Users").get(0).getAsJsonObject().addProperty("Password", "changed");

        AppHost later = new AppHost(false);
        later.launch();
        later.waitFor(MainActivity.class, 10000);
        later.waitFor("home counts", 10000, () -> later.shows("你有4份待完成作业哦！"));
    }

    @Test
    public void backTwiceOnLoginExits() {
        host.launch();
        Activity login = host.waitFor(LoginActivity.class, 10000);
        back(login);
        assertEquals("再按一次退出程序", AppHost.lastToast());
        assertFalse(login.isFinishing());

        // The replacement manager allows every permission, so the rest of the app runs as before,
        // and it turns System.exit into an ExitCalled that carries the status. The old manager is
        // put back in finally, so later tests are unaffected.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        });
        try {
            back(login);
            fail("the app did not exit");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            System.setSecurityManager(before);
        }
        // ExitCalled stops the handler at the exit call, so finish must have run before
        // System.exit for this to hold.
        assertTrue(login.isFinishing());
    }

    /**
     * A down event and an up event make one full press, since the back handling may act on either.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Extends SecurityException because checkExit can only throw unchecked exceptions here; the
     * exception carries the exit status back to the test.
     */
    private static class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        host.loginAs("zhangsan", "123456");
        host.waitFor("home counts", 10000, () -> host.shows("待完成作业"));
        // The three home buttons open TaskListActivity with tag extras 0, 1 and 2, in this order.
        // Each list is closed before the next click.
        int[] buttons = {R.id.iv_go, R.id.ll_his, R.id.ll_pre};
        for (int i = 0; i < buttons.length; i++) {
            host.click(buttons[i]);
            assertEquals(i, host.waitFor(TaskListActivity.class, 5000).getIntent().getIntExtra("tag", -1));
            close();
        }
        host.click(R.id.ll_erro);
        host.waitFor(ErrTaskActivity.class, 5000);
        close();
        // No book yet: the textbook picker (here with the subject and edition of an earlier pick,
        // kept by "clear cache", which resets only the book).
        SharedPreferencesUtil.saveSpString("subjectId", "3");
        SharedPreferencesUtil.saveSpString("edtionID", "31");
        host.click(R.id.ll_ex);
        host.waitFor(SeletEditionActivity.class, 5000);
        close();
        SharedPreferencesUtil.saveSpInt("mBookId", 701);
        host.click(R.id.ll_ex);
        host.waitFor(LessonSelectActivity.class, 5000);
        close();
        host.click(R.id.iv_help);
        host.waitFor(HelpActivity.class, 5000);
        close();
        host.click(R.id.iv_kefu);
        assertTrue(host.find(R.id.dlg_kefu_close).isShown());
    }

    /**
     * Finishes whatever screen is on top and waits until MainActivity is current again, so the
     * next click lands on the home page.
     */
    private void close() {
        host.current().finish();
        host.waitFor(MainActivity.class, 5000);
    }
}
