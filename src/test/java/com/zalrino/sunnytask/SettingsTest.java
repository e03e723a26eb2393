/*
 * Covers the personal-centre screens: follow-us QR code, feedback, update check, cache clearing,
 * logout, help and customer service. Each test logs in through AppHost's person tab, acts on a
 * screen, and checks the visible result together with what was stored: StubServer data, xUtils
 * database rows, files on external storage or shared preferences. The cache test seeds records in
 * two separate databases, a file and a preference first, then verifies that each one is gone.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.sunnytaskstu.R;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.zalrino.sunnytask.activity.AnswerActivity;
import com.zalrino.sunnytask.activity.CallWeActivity;
import com.zalrino.sunnytask.activity.ConcernMeActivity;
import com.zalrino.sunnytask.activity.FeedBackActivity;
import com.zalrino.sunnytask.activity.HelpActivity;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.SystemActivity;
import com.zalrino.sunnytask.activity.UserManageActivity;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkBean;
import com.zalrino.sunnytask.dao.DataBaseConfig;
import com.zalrino.sunnytask.download.DownloadInfo;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.HelpWord;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Follow-us QR code, feedback, update check, settings, help and customer service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    @Test
    public void followUsShowsTheUsersQrCodeAndSavesIt() throws Exception {
        host.personTab("zhangsan");
        host.personRow(0);
        host.waitFor(UserManageActivity.class, 5000);
        host.click(R.id.concern_me);
        host.waitFor(ConcernMeActivity.class, 5000);
        ImageView qr = (ImageView) host.find(R.id.qr_code_iv);
        // The code image is produced asynchronously, so the test waits until the ImageView holds a
        // bitmap.
        host.waitFor("QR code", 10000, () -> qr.getDrawable() instanceof BitmapDrawable);

        host.click(R.id.saveimage_bt);
        host.waitFor("saved", 10000, () -> String.valueOf(AppHost.lastToast()).startsWith("已保存到"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ConcernMe.jpg");
        // The toast puts the save path on a second line.
        assertEquals("已保存到\n" + saved.getParent() + "/ConcernMe.jpg", AppHost.lastToast());
        BufferedImage image = ImageIO.read(saved);
        // Decodes the saved JPEG with ZXing: ARGB pixels become a luminance source, are binarized
        // and read as a QR code. The text must be StubServer's link followed by the user id 1001.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(StubServer.QR_LINK + "1001", text);
    }

    @Test
    public void feedbackIsSentAfterTheEmptyOneIsRefused() {
        host.personTab("zhangsan");
        host.personRow(3);
        host.waitFor(FeedBackActivity.class, 5000);
        host.click(R.id.commit);
        assertEquals("输入为空", AppHost.lastToast());
        // 301 characters exceed the 300 limit by one.
        host.type(R.id.feedback_edt, "字".repeat(301));
        host.click(R.id.commit);
        assertEquals("当前字数大于300!", AppHost.lastToast());
        // Neither refused attempt reaches the server.
        assertEquals(0, StubServer.data().getAsJsonArray("Feedback").size());

        host.type(R.id.feedback_edt, "希望能加上夜间模式");
        host.click(R.id.commit);
        // A successful submit returns to the main screen.
        host.waitFor(MainActivity.class, 10000);
        assertEquals("提交成功", AppHost.lastToast());
        JsonObject kept = StubServer.data().getAsJsonArray("Feedback").get(0).getAsJsonObject();
        assertEquals("1001", kept.get("UserID").getAsString());
        assertEquals("希望能加上夜间模式", kept.get("Feedback").getAsString());
        // The app reports its own version with the feedback.
        assertEquals("1.0", kept.get("AppVersion").getAsString());
    }

    @Test
    public void versionRowChecksForAnUpdate() {
        host.personTab("zhangsan");
        host.find(R.id.version).performClick();
        // Right after the click, the latest dialog is the progress dialog for the check.
        Dialog checking = ShadowDialog.getLatestDialog();
        assertEquals("正在检测版本更新...", ((TextView) checking.findViewById(R.id.tv_msg)).getText().toString());
        host.waitFor("answer", 10000, () -> "当前已是最新版本".equals(AppHost.lastToast()));
        // The progress dialog is closed once the server's answer arrives.
        assertFalse(checking.isShowing());

        // Raising the server's version makes the same check prompt for an update.
        StubServer.data().getAsJsonObject("App").addProperty("AppVersion", "V1.1");
        host.click(R.id.version);
        host.waitFor("update prompt", 10000, () -> host.shows("目前不是最新版本，是否更新"));
    }

    @Test
    public void clearCacheRemovesDownloadsAnswersFilesAndChosenBook() throws Exception {
        host.personTab("zhangsan");
        // What earlier work left: a download record, a saved answer, an audio download state,
        // a unit's files and a chosen book.
        android.content.Context app = RuntimeEnvironment.getApplication();
        // This record goes to the database from DbUtils.create(app), separate from the
        // DataBaseConfig database below, so clearing has to empty both.
        DownloadInfo download = new DownloadInfo();
        download.setId("601");
        DbUtils.create(app).saveOrUpdate(download);
        DbUtils db = DataBaseConfig.getDataBaseConfig(app).getdb();
        HomeworkBean answer = new HomeworkBean();
        answer.setStudentID("1001");
        answer.setTaskID("5001");
        answer.setQuestionID("q1");
        db.saveOrUpdate(answer);
        DeloadInfo audio = new DeloadInfo();
        audio.setUrlString("http://api.example/a.mp3");
        db.saveOrUpdate(audio);
        // The file sits under the path FileUtils builds for unit 601, and its parent directories
        // are created first.
        File unitFile = new File(FileUtils.getQuesAudioFilePath("601", "a.mp3"));
        unitFile.getParentFile().mkdirs();
        Files.write(unitFile.toPath(), new byte[]{1, 2, 3});
        SharedPreferencesUtil.saveSpInt("mBookId", 701);

        host.click(R.id.system);
        host.waitFor(SystemActivity.class, 5000);
        host.click(R.id.clear_session);
        assertTrue(host.shows("您确定要清除缓存吗?"));
        host.click(R.id.button_confirm);
        host.waitFor("cleared", 10000, () -> "清除缓存成功".equals(AppHost.lastToast()));

        assertEquals(0, count(DbUtils.create(app), DownloadInfo.class));
        assertEquals(0, count(db, HomeworkBean.class));
        assertEquals(0, count(db, DeloadInfo.class));
        assertFalse(unitFile.exists());
        // After clearing, the key is gone and getSpInt gives its missing-key value of -1.
        assertEquals(-1, SharedPreferencesUtil.getSpInt("mBookId"));
    }

    private static int count(DbUtils db, Class<?> type) throws Exception {
        // findAll can give null for a table with no rows, which is counted as 0.
        List<?> rows = db.findAll(Selector.from(type));
        return rows == null ? 0 : rows.size();
    }

    @Test
    public void logOutReturnsToLoginAndStopsAutoLogin() {
        host.personTab("zhangsan");
        host.click(R.id.system);
        host.waitFor(SystemActivity.class, 5000);
        host.click(R.id.exti);
        assertTrue(host.shows("你确定退出当前账号登录？"));
        host.click(R.id.button_confirm);
        host.waitFor(LoginActivity.class, 10000);
        assertEquals("注销成功", AppHost.lastToast());

        // The app started again stays on the login screen.
        AppHost again = new AppHost(false);
        again.launch();
        again.waitFor(LoginActivity.class, 10000);
        // Steps 25 times so that any auto-login would have run, then checks the login screen is
        // still current.
        for (int i = 0; i < 25; i++) {
            again.step();
        }
        assertTrue(again.current() instanceof LoginActivity);
    }

    @Test
    public void helpListsQuestionsAndOpensTheirAnswers() {
        host.personTab("zhangsan");
        host.click(R.id.help);
        host.waitFor(HelpActivity.class, 5000);
        HelpWord words = HelpWord.getHelpword();
        ListView list = (ListView) host.find(R.id.help_lv);
        // The list shows exactly one row for each question in HelpWord.
        assertEquals(words.asklist.size(), list.getAdapter().getCount());
        assertTrue(host.shows(words.asklist.get(0)));

        list.getChildAt(1).performClick();
        host.waitFor(AnswerActivity.class, 5000);
        assertEquals(words.asklist.get(1), host.text(R.id.ask_tv));
        // The answer text is shown with a leading newline.
        assertEquals("\n" + words.answerlist.get(1), host.text(R.id.answer_tv));
    }

    @Test
    public void customerServiceShowsThePhoneNumbersToDial() {
        host.personTab("zhangsan");
        host.personRow(2);
        host.waitFor(CallWeActivity.class, 5000);
        assertTrue(host.shows("[400-000-0000]"));
        assertTrue(host.shows("[400-555-0100]"));
        host.click(R.id.tv_phone1);
        assertEquals(Intent.ACTION_DIAL, host.lastOutside().getAction());
        // The first number is dialed with its hyphens removed.
        assertEquals("tel:4000000000", host.lastOutside().getDataString());

        host.click(R.id.back_iv);
        host.waitFor(MainActivity.class, 5000);
        host.click(R.id.ll_home);
        // The home screen's service button opens a dialog listing both numbers.
        host.click(R.id.iv_kefu);
        assertTrue(host.shows("[400-000-0000] [400-555-0100]"));
        host.click(R.id.dlg_kefu_phone2);
        assertEquals(Intent.ACTION_DIAL, host.lastOutside().getAction());
        // The dialog's second number is dialed with its hyphens kept.
        assertEquals("tel:400-555-0100", host.lastOutside().getDataString());
    }
}
