/*
 * Robolectric tests of the person tab's account features. Each test drives the real activities
 * through AppHost against StubServer, then checks both the screen and the user data the server
 * keeps. Every test builds a fresh AppHost and resets StubServer, so an upload or password change
 * made by one test never reaches another. A test logs in as the first stored user, opens the
 * person tab and one row of its list, and then waits in real time for the activity or toast it
 * expects. The avatar test answers the gallery pick by hand, because no gallery activity runs.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.ResetPsdActivity;
import com.zalrino.sunnytask.activity.SystemActivity;
import com.zalrino.sunnytask.activity.TeachersInfoActivity;
import com.zalrino.sunnytask.activity.UserManageActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Avatar, account info, change password, teacher info: from the person tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Built anew for each test; its constructor starts the server and clears the app's statics, so
     * it must exist before any click.
     */
    private AppHost host;

    @Before
    public void setUp() {
        // false keeps screens from being printed to standard output.
        host = new AppHost(false);
        // Comes after the AppHost constructor, which calls StubServer.start(), so each test begins
        // from the server's initial data, for example the stored password at its first value.
        StubServer.reset();
    }

    private static String zhangsan(String field) {
        // Reads one field of the first entry in the server's Users array as a string. That entry
        // is the account these tests log in as, so this checks what the server stored rather than
        // what the screen shows.
        return StubServer.data().getAsJsonArray("Users").get(0).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void galleryPictureBecomesTheAvatar() throws Exception {
        MainActivity main = host.personTab("zhangsan");
        host.click(R.id.head_image);
        // Tapping the avatar shows a choice dialog; item 1 is the entry that starts the pick
        // intent, which the assertion below checks.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // step() lets AppHost file the started intent under outside, because the intent names no
        // activity of this app.
        host.step();
        Intent pick = host.lastOutside();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The gallery answers with a 640x480 photo.
        BufferedImage photo = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the app's content resolver open the picked Uri as if a
        // gallery had supplied it.
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the gallery's result to the main activity by hand, using the same intent it
        // started, because no gallery activity runs.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The upload takes real time, so the test polls the latest toast for up to ten seconds
        // instead of taking a single step.
        host.waitFor("upload", 10000, () -> "上传成功".equals(AppHost.lastToast()));
        String url = SharedPreferencesUtil.getAvatarUrl();
        // The URL saved in preferences must equal the one the server recorded for the user.
        assertEquals(url, zhangsan("AvatarUrl"));
        BufferedImage head;
        // Downloads the stored image to check how the app scaled it: the 640x480 photo must come
        // back as 300x300.
        try (InputStream in = new URL(url).openStream()) {
            head = ImageIO.read(in);
        }
        assertEquals(300, head.getWidth());
        assertEquals(300, head.getHeight());
    }

    @Test
    public void accountInfoShowsStoredAccount() {
        host.personTab("zhangsan");
        // Row 0 of the person list opens the account screen.
        host.personRow(0);
        host.waitFor(UserManageActivity.class, 5000);
        assertEquals("zhangsan", host.text(R.id.user_name_tv));
        assertEquals("张三", host.text(R.id.user_true_name_tv));
        assertEquals("小学", host.text(R.id.user_stage));
        assertEquals("123456", host.text(R.id.user_psd_tv));
        assertEquals("13800000001", host.text(R.id.user_phone_tv));

        host.click(R.id.user_phone);
        CompleteUserInfoActivity phone = host.waitFor(CompleteUserInfoActivity.class, 5000);
        // The phone row opens the info-completion screen; the tag extra tells that screen which
        // form to show.
        assertEquals("reSetTel", phone.getIntent().getStringExtra("tag"));
    }

    @Test
    public void changedPasswordIsNeededToLogInAgain() {
        host.personTab("zhangsan");
        host.personRow(0);
        host.waitFor(UserManageActivity.class, 5000);
        host.click(R.id.user_psd);
        host.waitFor(ResetPsdActivity.class, 5000);

        host.type(R.id.psd_old, "1234567");
        host.type(R.id.psd_new, "abcdef");
        host.type(R.id.psd_new_sure, "abcdef");
        host.click(R.id.commit_reset);
        // A wrong old password is refused at once, and the server's stored password stays at its
        // first value.
        assertEquals("旧密码输入错误！", AppHost.lastToast());
        assertEquals("123456", zhangsan("Password"));

        // Only the old-password field is corrected; both new-password fields keep the text typed
        // above.
        host.type(R.id.psd_old, "123456");
        host.click(R.id.commit_reset);
        // On success the app returns to the account screen, so waiting for that screen shows the
        // change has finished.
        host.waitFor(UserManageActivity.class, 10000);
        assertEquals("修改密码成功", AppHost.lastToast());

        // Log out, then log in: the old password is refused, the new one lets in.
        host.click(R.id.back_btn);
        host.waitFor(MainActivity.class, 5000);
        host.click(R.id.system);
        host.waitFor(SystemActivity.class, 5000);
        host.click(R.id.exti);
        host.click(R.id.button_confirm);
        host.waitFor(LoginActivity.class, 10000);
        // The login screen comes back filled with the new password, which shows the app saved it
        // locally.
        assertEquals("abcdef", host.text(R.id.et_password));
        host.enterLogin("zhangsan", "123456");
        // A refused login shows only a toast, so the test waits on the toast text rather than on
        // an activity.
        host.waitFor("refusal", 10000, () -> "用户名或密码错误".equals(AppHost.lastToast()));
        host.type(R.id.et_password, "abcdef");
        host.click(R.id.btn_login);
        host.waitFor(MainActivity.class, 10000);
    }

    @Test
    public void passwordChecksStopBeforeTheServer() {
        host.personTab("zhangsan");
        host.personRow(0);
        host.waitFor(UserManageActivity.class, 5000);
        host.click(R.id.user_psd);
        host.waitFor(ResetPsdActivity.class, 5000);
        // The commit button starts disabled while the fields are still empty.
        assertEquals(false, host.find(R.id.commit_reset).isEnabled());

        host.type(R.id.psd_old, "12345");
        host.type(R.id.psd_new, "abcdef");
        host.type(R.id.psd_new_sure, "abcdef");
        host.click(R.id.commit_reset);
        // A five-character old password fails the 6-to-16 length check before any request is sent.
        assertEquals("请输入6~16位密码！", AppHost.lastToast());

        host.type(R.id.psd_old, "123456");
        host.type(R.id.psd_new, "abc");
        host.type(R.id.psd_new_sure, "abc");
        host.click(R.id.commit_reset);
        assertEquals("请输入6~16位新密码！", AppHost.lastToast());

        host.type(R.id.psd_new, "abcdef");
        host.type(R.id.psd_new_sure, "abcdeg");
        host.click(R.id.commit_reset);
        // Mismatched new passwords are refused as well.
        assertEquals("新密码前后输入不一致！", AppHost.lastToast());
        // The screen stays and the server password is unchanged, so none of the three checks
        // reached the server.
        assertTrue(host.current() instanceof ResetPsdActivity);
        assertEquals("123456", zhangsan("Password"));
    }

    @Test
    public void teachersOfTheStudentsClassAreListed() {
        host.personTab("zhangsan");
        // Row 1 opens the teacher list.
        host.personRow(1);
        host.waitFor(TeachersInfoActivity.class, 5000);
        // Waits until the first name appears, because the list fills in after the activity opens.
        // Each row is then matched as a run of bracketed texts from screenText().
        host.waitFor("teachers", 10000, () -> host.shows("陈静"));
        assertTrue(host.shows("[姓名 ：陈静] [语文老师] [ID ：t_chen]"));
        assertTrue(host.shows("[姓名 ：刘强] [数学老师] [ID ：t_liu]"));
        assertTrue(host.shows("[姓名 ：孙敏] [英语老师] [ID ：t_smith]"));
    }
}
