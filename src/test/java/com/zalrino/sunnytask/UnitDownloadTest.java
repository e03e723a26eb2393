package com.zalrino.sunnytask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.download.DownloadService;
import com.zalrino.sunnytask.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J27: a task's unit resources are downloaded, checked and unpacked before the task opens. */
@RunWith(RobolectricTestRunner.class)
public class UnitDownloadTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    /** From the app's start to the unfinished list, then a tap on the task with this title. */
    private void openTask(String title) {
        host.loginAs("zhangsan", "123456");
        host.waitFor("pending count", 10000, () -> host.shows("份待完成作业"));
        host.openList(R.id.iv_go, title);
        host.clickRow(R.id.news_listView, title);
    }

    private static JsonObject unit(String unitId) {
        return AppHost.entry(StubServer.data().getAsJsonArray("Units"), "UnitID", unitId);
    }

    private static byte[] served(String path) throws Exception {
        URI uri = new URI("http", "api.example", "/SunnyTask/Resource/" + path, null);
        try (InputStream in = new URL(uri.toASCIIString()).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void missingUnitIsDownloadedAndUnpackedBeforeTheTaskOpens() throws Exception {
        File unit = new File(FileUtils.getQuesFilePath("601"));
        assertFalse(unit.exists());
        openTask("Unit 1 单词跟读");
        host.waitFor("download dialog", 10000, () -> host.shows("Unit 1 Hello"));
        TaskDetailActivity detail = host.waitFor(TaskDetailActivity.class, 20000);
        assertEquals("5001", detail.getIntent().getStringExtra("id"));
        // Images went to Img, audio to Mp3 (a GB2312 name kept), each as the server serves it;
        // the package itself is gone.
        assertArrayEquals(served("601/hello.png"), Files.readAllBytes(new File(unit, "Img/hello.png").toPath()));
        assertArrayEquals(served("601/字母歌.png"), Files.readAllBytes(new File(unit, "Img/字母歌.png").toPath()));
        assertArrayEquals(served("601/字母歌.mp3"), Files.readAllBytes(new File(unit, "Mp3/字母歌.mp3").toPath()));
        assertTrue(new File(unit, "Mp3/hello.mp3").isFile());
        assertEquals(4, FileUtils.getFileNum(unit.getPath()));
        assertFalse(new File(FileUtils.getQuesFilePath("601.zip")).exists());
        // The download is recorded under the unit's id.
        assertEquals("3", DownloadService.getDownloadManager(RuntimeEnvironment.getApplication())
                .getDownloadInfo("601").getDownloadstate());
    }

    @Test
    public void packageWithWrongMd5IsDroppedAndTheTaskStaysClosed() {
        unit("602").addProperty("MD5", "0123456789abcdef0123456789abcdef");
        openTask("两位数加减法练习");
        host.waitFor("md5 message", 20000, () -> host.shows("资源包数据不全,请重新下载。"));
        assertEquals("资源包数据不全,请重新下载。", AppHost.lastToast());
        host.current(TaskListActivity.class);
        assertEquals(0, FileUtils.getFileNum(FileUtils.getQuesFilePath("602")));
        assertFalse(new File(FileUtils.getQuesFilePath("602.zip")).exists());
        assertNull(DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfo("602"));
        // Once the server gives the right MD5, the next tap downloads the unit again and opens.
        host.click(R.id.dlg_unit_close);
        unit("602").remove("MD5");
        host.clickRow(R.id.news_listView, "两位数加减法练习");
        assertEquals("5002", host.waitFor(TaskDetailActivity.class, 20000).getIntent().getStringExtra("id"));
        assertEquals(3, FileUtils.getFileNum(FileUtils.getQuesFilePath("602")));
    }

    @Test
    public void withoutNetworkNothingIsFetchedAndTheTaskStaysClosed() {
        host.loginAs("zhangsan", "123456");
        host.openList(R.id.iv_go, "Unit 1 单词跟读");
        AppHost.setNetwork(null);
        host.clickRow(R.id.news_listView, "Unit 1 单词跟读");
        host.step();
        assertEquals("网络不可用，请检查网络设置", AppHost.lastToast());
        assertFalse(host.shows("下载单元资源"));
        host.current(TaskListActivity.class);
        assertEquals(0, FileUtils.getFileNum(FileUtils.getQuesFilePath("601")));
    }
}
