/*
 * Covers what happens when a task from the unfinished list needs its unit's resources. The package
 * is fetched from the stub server, checked against the unit's MD5, unpacked into Img and Mp3
 * folders under FileUtils.getQuesFilePath(unitId), and recorded in the download manager before
 * TaskDetailActivity opens. The first test also checks that question pages use the unpacked files
 * and save missing audio through DeloadInfo records. The other tests cover a wrong MD5 and a
 * missing network, where nothing is left on disk and the list stays open.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.download.DownloadService;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** A task's unit resources are downloaded, checked and unpacked before the task opens. */
@RunWith(RobolectricTestRunner.class)
public class UnitDownloadTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
        // Every media source reports a 1000 ms duration and no preparation delay, so MediaPlayer
        // can prepare whatever path or URL a page hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** From the app's start to the unfinished list, then a tap on the task with this title. */
    private void openTask(String title) {
        host.loginAs("zhangsan", "123456");
        host.waitFor("pending count", 10000, () -> host.shows("份待完成作业"));
        host.openList(R.id.iv_go, title);
        host.clickRow(R.id.news_listView, title);
    }

    private static JsonObject unit(String unitId) {
        // Returns the Units entry whose UnitID matches. The test changes the returned object in
        // place and expects the server to serve the change.
        return AppHost.entry(StubServer.data().getAsJsonArray("Units"), "UnitID", unitId);
    }

    private static byte[] served(String path) throws Exception {
        // The multi-argument URI constructor quotes characters a path may not hold, and
        // toASCIIString turns the Chinese file names into UTF-8 percent escapes, so names like
        // 字母歌.png form a valid URL.
        URI uri = new URI("http", "api.example", "/SunnyTask/" + path, null);
        try (InputStream in = new URL(uri.toASCIIString()).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void missingUnitIsDownloadedAndUnpackedBeforeTheTaskOpens() throws Exception {
        File unit = new File(FileUtils.getQuesFilePath("601"));
        assertFalse(unit.exists());
        openTask("Unit 1 单词跟读");
        TaskDetailActivity detail = host.waitFor(TaskDetailActivity.class, 20000);
        assertEquals("5001", detail.getIntent().getStringExtra("id"));
        // The download dialog listed the unit (it may close within one step).
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> AppHost.textOf(d.getWindow().getDecorView()).contains("Unit 1 Hello")));
        // Images went to Img, audio to Mp3 (a GB2312 name kept), each as the server serves it;
        // the package itself is gone.
        assertArrayEquals(served("Resource/601/hello.png"), Files.readAllBytes(new File(unit, "Img/hello.png").toPath()));
        assertArrayEquals(served("Resource/601/字母歌.png"), Files.readAllBytes(new File(unit, "Img/字母歌.png").toPath()));
        assertArrayEquals(served("Resource/601/字母歌.mp3"), Files.readAllBytes(new File(unit, "Mp3/字母歌.mp3").toPath()));
        assertTrue(new File(unit, "Mp3/hello.mp3").isFile());
        // The expected 4 equals the files checked above: two images in Img and two audio files in
        // Mp3.
        assertEquals(4, FileUtils.getFileNum(unit.getPath()));
        assertFalse(new File(FileUtils.getQuesFilePath("601.zip")).exists());
        // The download is recorded under the unit's id.
        assertEquals("3", DownloadService.getDownloadManager(RuntimeEnvironment.getApplication())
                .getDownloadInfo("601").getDownloadstate());

        // The picture page shows the unpacked image, not the server's own picture at its ImgUrl,
        // and plays the unpacked audio.
        host.questions();
        View picturePage = host.page(detail, 0);
        ImageView picture = picturePage.findViewById(R.id.img_pho);
        Bitmap unpacked = BitmapFactory.decodeFile(new File(unit, "Img/hello.png").getPath());
        // Decoding the same unpacked file and comparing with sameAs ties the shown image to the
        // unit's copy, not just to any loaded bitmap.
        host.waitFor("unit image", 10000, () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().sameAs(unpacked));
        picturePage.findViewById(R.id.imageButton_voice).performClick();
        assertEquals(DataSource.toDataSource(new File(unit, "Mp3/hello.mp3").getPath()), playing());

        // Audio the unit lacks streams from its Mp3Url while it is saved into the unit's Mp3
        // folder, its download state kept (2: done).
        String url = "http://api.example/SunnyTask/Res/Mp3/7602.mp3";
        // The saved path is derived from the unit id and the URL, so downloadTag on that path
        // finds the record written for this download.
        String saved = FileUtils.getQuesAudioFilePath("601", url);
        host.page(detail, 1).findViewById(R.id.imageButton_voice).performClick();
        assertEquals(DataSource.toDataSource(url), playing());
        host.waitFor("audio saved", 10000, () -> downloadTag(saved) == 2);
        assertArrayEquals(served("Res/Mp3/7602.mp3"), Files.readAllBytes(new File(saved).toPath()));
        // The reading page downloads its audio first, then plays the saved file.
        String reading = FileUtils.getQuesAudioFilePath("601", "7603.mp3");
        host.page(detail, 2).findViewById(R.id.imageButton_voice).performClick();
        // Here playback starts only after the download, so the wait is for the data source to
        // become the saved file, not for the click.
        host.waitFor("saved audio played", 10000, () -> DataSource.toDataSource(reading).equals(playing()));
        assertEquals(2, downloadTag(reading));
        // The unpacked audio was never fetched again.
        assertEquals(-1, downloadTag(new File(unit, "Mp3/hello.mp3").getPath()));
    }

    private static DataSource playing() {
        return shadowOf(MediaPlayerUtil.getInstance()).getDataSource();
    }

    /** The stored state of the audio download to this path, -1 for none. */
    private static int downloadTag(String path) {
        // A path with no record gives null, which maps to -1. A stored record gives its tag, which
        // is 2 once an audio download has finished.
        DeloadInfo info = DataBaseUtil.findFiristDeloaInfo(RuntimeEnvironment.getApplication(), path);
        return info == null ? -1 : info.getTag();
    }

    @Test
    public void packageWithWrongMd5IsDroppedAndTheTaskStaysClosed() {
        // The MD5 is set to a value the test expects the package not to match. Removing the
        // property later lets the same unit download and open.
        unit("602").addProperty("MD5", "0123456789abcdef0123456789abcdef");
        openTask("两位数加减法练习");
        host.waitFor("md5 message", 20000, () -> host.shows("资源包数据不全,请重新下载。"));
        assertEquals("资源包数据不全,请重新下载。", AppHost.lastToast());
        host.current(TaskListActivity.class);
        // After the failed check nothing remains: the unit folder holds no files, the zip is
        // deleted and there is no download info for 602, so the retry below starts from scratch.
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
        // The list is loaded before the network is removed, so only the resource download meets no
        // network. The tap gives a toast, no 下载单元资源 dialog and no files for 601.
        AppHost.setNetwork(null);
        host.clickRow(R.id.news_listView, "Unit 1 单词跟读");
        host.step();
        assertEquals("网络不可用，请检查网络设置", AppHost.lastToast());
        assertFalse(host.shows("下载单元资源"));
        host.current(TaskListActivity.class);
        assertEquals(0, FileUtils.getFileNum(FileUtils.getQuesFilePath("601")));
    }
}
