/*
 * Drives the forgotten-password flow against StubServer, one screen at a time. The phone is
 * verified with the SMS code read back through StubServer.lastCode. A phone that belongs to one
 * account goes straight to the reset screen. A phone shared by several accounts leads to a search,
 * either by user name or by district, school and real name. A reset is checked by the toast shown
 * on return to login and by the password stored in the server's Users array.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.FindPsdByTrueNameActivity;
import com.zalrino.sunnytask.activity.ForgetPsdByUserActivity;
import com.zalrino.sunnytask.activity.ForgetPsdForResetPsd;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.PwdForgetVerifyTelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Forgotten password: verify the phone by SMS, find the account (by phone, user name or real name), reset. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    /**
     * Index 0 is zhangsan's record and index 1 is lisi's, as the reset assertions below rely on.
     */
    private String serverPassword(int user) {
        return StubServer.data().getAsJsonArray("Users").get(user).getAsJsonObject().get("Password").getAsString();
    }

    /** From the start to the phone check, which is passed with the code the stand-in "sent". */
    private void verifyPhone(String phone) {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        host.click(R.id.forget_psd);
        host.waitFor(PwdForgetVerifyTelActivity.class, 5000);
        host.type(R.id.edt_tel, phone);
        host.click(R.id.validate_get);
        host.waitFor("code sent", 10000, () -> "已发送验证码到手机，请查看".equals(AppHost.lastToast()));
        // Waiting for the sent toast first means the code request has been answered before the
        // code is looked up.
        host.type(R.id.edt_validate, StubServer.lastCode(phone));
        host.click(R.id.btn_set_tel);
    }

    /**
     * Typing the same password into both fields passes the match check. The helper returns only
     * once the app is back on LoginActivity showing the success toast.
     */
    private void reset(String password) {
        host.type(R.id.psd_new, password);
        host.type(R.id.psd_new_sure, password);
        host.click(R.id.commit_reset);
        host.waitFor(LoginActivity.class, 10000);
        assertEquals("重置密码成功", AppHost.lastToast());
    }

    @Test
    public void phoneOfOneAccountResetsItsPasswordWhichThenLogsIn() {
        verifyPhone("13900000003");
        host.waitFor(ForgetPsdForResetPsd.class, 10000);
        assertTrue(host.shows("您的用户名是：wangwu"));
        // A 5-character and then a 17-character password are refused with the same toast, which
        // tests the length limit from both sides. A mismatched pair then gets a different toast,
        // before the valid reset goes through.
        host.type(R.id.psd_new, "12345");
        host.type(R.id.psd_new_sure, "12345");
        host.click(R.id.commit_reset);
        assertEquals("请输入6~16位新密码！", AppHost.lastToast());
        host.type(R.id.psd_new, "abcdefghijklmnopq");
        host.type(R.id.psd_new_sure, "abcdefghijklmnopq");
        host.click(R.id.commit_reset);
        assertEquals("请输入6~16位新密码！", AppHost.lastToast());
        host.type(R.id.psd_new, "newpass1");
        host.type(R.id.psd_new_sure, "newpass2");
        host.click(R.id.commit_reset);
        assertEquals("前后输入密码不一致！", AppHost.lastToast());
        reset("newpass1");

        host.enterLogin("wangwu", "newpass1");
        host.waitFor(MainActivity.class, 10000);
    }

    @Test
    public void phoneAndCodeChecks() {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        host.click(R.id.forget_psd);
        host.waitFor(PwdForgetVerifyTelActivity.class, 5000);
        // With no phone typed, the app asks for one before any format check runs.
        host.click(R.id.validate_get);
        assertEquals("请输入手机号码", AppHost.lastToast());
        host.type(R.id.edt_tel, "10000000000");
        host.click(R.id.validate_get);
        assertEquals("非法手机号码", AppHost.lastToast());
        host.type(R.id.edt_tel, "139-0000-0003");
        host.click(R.id.validate_get);
        assertEquals("请输入正确的手机号码", AppHost.lastToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        host.type(R.id.edt_tel, "13900000003");
        // A four-digit code typed before any code was requested is refused with a prompt to send
        // one.
        host.type(R.id.edt_validate, "1234");
        host.click(R.id.btn_set_tel);
        assertEquals("请点击发送验证码重新发送", AppHost.lastToast());
        host.click(R.id.validate_get);
        host.waitFor("code sent", 10000, () -> "已发送验证码到手机，请查看".equals(AppHost.lastToast()));
        // After a code has been sent, a two-digit entry fails the length check.
        host.type(R.id.edt_validate, "12");
        host.click(R.id.btn_set_tel);
        assertEquals("请输入4位验证码", AppHost.lastToast());
        // 13700000009 can receive a code but belongs to no account, unlike the other numbers used
        // here, so verification ends on the unbound-phone toast.
        host.type(R.id.edt_tel, "13700000009");
        host.click(R.id.validate_get);
        host.waitFor("code sent", 10000, () -> StubServer.lastCode("13700000009") != null);
        host.type(R.id.edt_validate, StubServer.lastCode("13700000009"));
        host.click(R.id.btn_set_tel);
        host.waitFor("no account", 10000, () -> "此手机号没有被绑定过，请输入正确的手机号!".equals(AppHost.lastToast()));
    }

    @Test
    public void sharedPhoneFindsTheAccountByUserName() {
        verifyPhone("13800000001");
        host.waitFor(ForgetPsdByUserActivity.class, 10000);
        // On this screen the account name goes into the field with id psd_new. wangwu is not bound
        // to this phone and zhaoliu has no bound phone, so only lisi gets through.
        host.type(R.id.psd_new, "wangwu");
        host.click(R.id.commit_reset);
        host.waitFor("not this phone", 10000, () -> "您输入的账号有误，请重新输入！".equals(AppHost.lastToast()));
        host.type(R.id.psd_new, "zhaoliu");
        host.click(R.id.commit_reset);
        host.waitFor("no phone", 10000, () -> AppHost.lastToast().startsWith("您的账号未绑定手机"));
        host.type(R.id.psd_new, "lisi");
        host.click(R.id.commit_reset);
        host.waitFor(ForgetPsdForResetPsd.class, 10000);
        assertTrue(host.shows("您的用户名是：lisi"));
        reset("lisi2024");
        // Only lisi's record changes; zhangsan, who shares the phone, keeps 123456.
        assertEquals("lisi2024", serverPassword(1));
        assertEquals("123456", serverPassword(0));
    }

    private void openRealNameSearch() {
        verifyPhone("13800000001");
        host.waitFor(ForgetPsdByUserActivity.class, 10000);
        host.click(R.id.findByTrueName);
        host.waitFor(FindPsdByTrueNameActivity.class, 5000);
        // The school field is filled in only after the screen opens, so the tests wait for it
        // before reading it or picking a district.
        host.waitFor("school", 10000, () -> host.text(R.id.tv_text_school).length() > 0);
    }

    @Test
    public void realNameIsLookedUpInTheSchoolOfThePickedDistrict() {
        openRealNameSearch();
        host.click(R.id.tv_text_distract);
        // Picks the popup row whose text ends with the district name; get() fails the test if no
        // such row exists.
        host.pick(host.popupRows().stream().filter(row -> row.endsWith("福田区")).findFirst().get());
        host.waitFor("schools", 5000, () -> host.text(R.id.tv_text_school).equals("福田外国语小学"));
        host.type(R.id.tv_true_name, "王五");
        host.click(R.id.btn_next);
        // wangwu is found in this school; his phone is another one
        host.waitFor("found", 10000, () -> "您输入的姓名有误，请重新输入！".equals(AppHost.lastToast()));
    }

    @Test
    public void backToUserNameSearchKeepsTheVerifiedPhone() {
        openRealNameSearch();
        // login_l1 returns to the user-name search, and lisi is still found there, which shows the
        // verified phone survives the round trip.
        host.click(R.id.login_l1);
        host.waitFor(ForgetPsdByUserActivity.class, 5000);
        host.type(R.id.psd_new, "lisi");
        host.click(R.id.commit_reset);
        host.waitFor(ForgetPsdForResetPsd.class, 10000);
        assertTrue(host.shows("您的用户名是：lisi"));
    }

    @Test
    public void sharedPhoneFindsTheAccountByRealName() {
        openRealNameSearch();
        assertEquals("南山实验小学", host.text(R.id.tv_text_school));
        // A click with no name typed is refused before any lookup.
        host.click(R.id.btn_next);
        assertEquals("请输入姓名哦~", AppHost.lastToast());
        host.type(R.id.tv_true_name, "张三");
        host.click(R.id.btn_next);
        host.waitFor(ForgetPsdForResetPsd.class, 10000);
        assertTrue(host.shows("您的用户名是：zhangsan"));
        reset("zhang2024");
        assertEquals("zhang2024", serverPassword(0));
    }
}
