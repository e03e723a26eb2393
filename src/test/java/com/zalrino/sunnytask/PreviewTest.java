/*
 * Follows a preview from the task list into its web page, then to an office file and back, using
 * the page's own bridge calls. The page's script does not run in Robolectric, so the test fetches
 * the HTML the WebView loaded, pulls out the data each callHandler call would send, and dispatches
 * it to the BridgeWebView handler by hand. The list row's new-preview mark is read before and
 * after, to show that opening the preview marks it as seen.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.OpenOfficeAty;
import com.zalrino.sunnytask.activity.PreparedActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A preview's web page, its office file, and its way back. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    /**
     * Reads the whole response as UTF-8. The test calls it on the URLs the shadowed web views
     * recorded as loaded.
     */
    private static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The data the page hands to a bridge handler, as its script would send it. */
    private static String bridgeCall(String page, String handler) {
        // Matches callHandler('name','data') in the page source and takes the single-quoted data
        // argument. The handler name is inserted into the pattern unquoted, so it must contain no
        // regex metacharacters.
        Matcher m = Pattern.compile("callHandler\\('" + handler + "','([^']*)'\\)").matcher(page);
        assertTrue(handler + " in the page", m.find());
        // Undoes HTML escaping, with "&amp;" replaced last, so "&amp;lt;" becomes "&lt;" rather
        // than "<".
        return m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The visibility of the first row's mark for a preview not opened yet. */
    private int firstRowNewMark() {
        // The first row's iv_look is VISIBLE while the preview is unopened and GONE after it has
        // been opened.
        return ((ListView) host.find(R.id.news_listView)).getChildAt(0).findViewById(R.id.iv_look).getVisibility();
    }

    @Test
    public void previewPageOpensItsFileAndGoesBack() throws IOException {
        host.loginAs("zhangsan", "123456");
        host.openList(R.id.ll_pre, "Unit 2 预习");
        assertEquals(View.VISIBLE, firstRowNewMark());
        host.clickRow(R.id.news_listView, "Unit 2 预习");
        PreparedActivity prepared = host.waitFor(PreparedActivity.class, 10000);
        BridgeWebView web = prepared.findViewById(R.id.webView);
        // Waits until the shadowed WebView has recorded a loaded URL, then fetches that page so
        // its bridge calls can be replayed.
        host.waitFor("page loaded", 10000, () -> shadowOf(web).getLastLoadedUrl() != null);
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("apple, banana, orange"));

        // Sends the page's ViewOfficeFile data to the handler with no response callback, as a tap
        // inside the page would.
        web.dispatch("ViewOfficeFile", bridgeCall(page, "ViewOfficeFile"), null);
        OpenOfficeAty office = host.waitFor(OpenOfficeAty.class, 10000);
        assertTrue(host.shows("[Unit 2 单词表.txt]"));
        String fileUrl = shadowOf((WebView) office.findViewById(R.id.office_web)).getLastLoadedUrl();
        // The office screen loads the file through its own WebView, and that file's content is
        // checked here.
        assertTrue(fetch(fileUrl).contains("banana 香蕉"));

        host.click(R.id.back_iv);
        host.waitFor(PreparedActivity.class, 10000);
        // Back on the preview screen, the goBackPreview handler is what returns to the task list.
        web.dispatch("goBackPreview", bridgeCall(page, "goBackPreview"), null);
        host.waitFor(TaskListActivity.class, 10000);
        // Opened once, the preview no longer counts as new.
        host.waitFor("seen", 10000, () -> host.find(R.id.news_listView).isShown());
        assertEquals(View.GONE, firstRowNewMark());
    }
}
