/*
 * Checks the class tab of the main screen against StubServer. setUp builds a fresh AppHost and
 * resets the server data before each test, so edits made by one test don't reach the next. The
 * first test logs in, opens the class tab and waits for the class URL. It then dispatches bridge
 * calls that hide and restore the tab bar, and checks that closing the screen unregisters its
 * message receiver. The second test breaks the student's ID on the server to get the network
 * panel, then restores it and reloads.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.MainActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The main screen's class tab shows the class web page; the page's bridge hides and shows the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class ClassPageTest {

    private static final String CLASS_URL = "http://web.school.example/SunnyTask/Class/Index?UserID=1001";

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    private BridgeWebView webView() {
        // The cast holds only while R.id.webView is a BridgeWebView; the bridge dispatches below
        // need that type.
        return (BridgeWebView) host.find(R.id.webView);
    }

    private String loadedUrl() {
        // Null until the web view has loaded something, which the unreachable-page test relies on.
        return shadowOf(webView()).getLastLoadedUrl();
    }

    /** Whether the tab bar shows, with the fragments' container kept clear of it. */
    private boolean tabBarShown() {
        int margin = ((ViewGroup.MarginLayoutParams) host.find(R.id.ll_container).getLayoutParams()).bottomMargin;
        boolean shown = host.find(R.id.layout_control).getVisibility() == View.VISIBLE;
        // Fails the test outright if the bar's visibility and the container's bottom margin
        // disagree, e.g. a visible bar with a zero margin.
        assertEquals(shown, margin > 0);
        return shown;
    }

    @Test
    public void classTabLoadsClassPageAndBridgeHidesAndShowsTabBar() {
        host.loginAs("zhangsan", "123456");
        // The web view is hidden until the class tab is chosen.
        assertFalse(webView().isShown());
        host.click(R.id.ll_class);
        host.waitFor("class page", 10000, () -> CLASS_URL.equals(loadedUrl()));
        assertTrue(webView().isShown());

        List<String> answers = new ArrayList<>();
        // The handler's reply goes into answers, so the wait below knows the call was handled
        // before the tab bar is checked.
        webView().dispatch("goNextPage", "page2", answers::add);
        host.waitFor("page answered", 10000, () -> answers.contains("page2"));
        assertEquals(false, tabBarShown());

        webView().dispatch("goBack", "home", answers::add);
        // A single step is enough here: both replies must already be in answers, in dispatch
        // order.
        host.step();
        assertEquals(List.of("page2", "home"), answers);
        assertEquals(true, tabBarShown());

        // Closed, the main screen takes its message receiver with it.
        host.current().finish();
        host.step();
        // Scans every receiver still registered with the application; any MessageReceiver left
        // means the activity leaked it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof MainActivity.MessageReceiver));
    }

    @Test
    public void unreachableClassPageShowsReloadAndReloadLoadsIt() {
        host.loginAs("zhangsan", "123456");
        // The server has no class page for the student for now.
        JsonObject student = StubServer.data().getAsJsonArray("Users").get(0).getAsJsonObject();
        // Editing the stored user object in place changes what the server answers; the class page
        // request then fails.
        student.addProperty("UserID", "gone");
        host.click(R.id.ll_class);
        host.waitFor("network panel", 10000, () -> host.find(R.id.ll_net).getVisibility() == View.VISIBLE);
        assertEquals("网络不稳定,待网络稳定后重试!", AppHost.lastToast());
        // The failed lookup means the web view never loaded any URL.
        assertNull(loadedUrl());

        // Restoring the ID lets the reload button reach the same class URL as the first test.
        student.addProperty("UserID", "1001");
        host.click(R.id.reload);
        host.waitFor("class page", 10000, () -> CLASS_URL.equals(loadedUrl()));
        assertEquals(View.GONE, host.find(R.id.ll_net).getVisibility());
    }
}
