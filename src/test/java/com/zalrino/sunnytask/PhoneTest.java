/*
 * Drives the phone-binding screen through AppHost under Robolectric and checks each outcome
 * against StubServer's stored users and the app's shared preferences. Every test starts from a new
 * host and a reset StubServer, so server-side phones begin from the seeded data. sendCode is the
 * common path: type a number, request a code, wait for the confirmation toast, then read back the
 * code StubServer recorded for that number so the test can type it into the verification field.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.CompleteUserInfoActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.UserManageActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Bind a phone by SMS code after the first login, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        // Reset before each test so a phone bound by one test does not carry over into the next.
        StubServer.reset();
    }

    private String serverPhone(int user) {
        return StubServer.data().getAsJsonArray("Users").get(user).getAsJsonObject().get("SecurityPhone").getAsString();
    }

    /** Types the phone, asks for a code and returns the code the stand-in "sent". */
    private String sendCode(String phone) {
        host.type(R.id.edt_tel, phone);
        host.click(R.id.validate_get);
        // The code request finishes asynchronously, so the test waits for the toast before reading
        // the code; StubServer only has a code for the number once the request has reached it.
        host.waitFor("code sent", 10000, () -> "已发送验证码到手机，请查看".equals(AppHost.lastToast()));
        return StubServer.lastCode(phone);
    }

    @Test
    public void firstLoginWithoutPhoneBindsOne() {
        host.logIn("zhaoliu", "123456");
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        assertTrue(host.shows("完善信息"));
        String code = sendCode("13700000004");
        // After a successful send the request button stays disabled.
        assertFalse(host.find(R.id.validate_get).isEnabled());
        host.type(R.id.edt_validate, code);
        host.click(R.id.btn_set_tel);
        host.waitFor(MainActivity.class, 10000);
        assertEquals("绑定手机成功", AppHost.lastToast());
        // Both the server record and the locally saved phone must hold the new number after
        // binding.
        assertEquals("13700000004", serverPhone(3));
        assertEquals("13700000004", SharedPreferencesUtil.getSecurityPhone());
    }

    @Test
    public void phoneChecksWrongCodeAndSkip() {
        host.logIn("zhaoliu", "123456");
        host.waitFor(CompleteUserInfoActivity.class, 10000);
        // These three checks fail locally and show their toast at once, so no wait is needed and
        // no code is requested: empty field, a number with a rejected prefix, and one that is too
        // short.
        host.click(R.id.validate_get);
        assertEquals("请输入手机号码", AppHost.lastToast());
        host.type(R.id.edt_tel, "12000000004");
        host.click(R.id.validate_get);
        assertEquals("非法手机号码", AppHost.lastToast());
        host.type(R.id.edt_tel, "1370000");
        host.click(R.id.validate_get);
        assertEquals("非法手机号码", AppHost.lastToast());

        String code = sendCode("13700000004");
        host.type(R.id.edt_validate, "123");
        host.click(R.id.btn_set_tel);
        // A 3-digit code is refused before any request, because the screen requires exactly 4
        // digits.
        assertEquals("请输入4位验证码", AppHost.lastToast());
        // Picks a 4-digit code that always differs from the real one: if the sent code is "0000"
        // it types "1111", otherwise "0000".
        host.type(R.id.edt_validate, code.equals("0000") ? "1111" : "0000");
        host.click(R.id.btn_set_tel);
        host.waitFor("server message", 10000, () -> "验证码错误".equals(AppHost.lastToast()));
        // A rejected code must leave the server-side phone unbound.
        assertEquals("", serverPhone(3));

        // The skip button leaves the screen without binding, and it is only reachable on the
        // first-login form.
        host.click(R.id.btn_jumpthis);
        host.waitFor(MainActivity.class, 5000);
    }

    @Test
    public void changeBoundPhoneToOneBoundElsewhere() {
        host.personTab("zhangsan");
        host.clickText("账号管理");
        host.waitFor(UserManageActivity.class, 5000);
        assertEquals("13800000001", host.text(R.id.user_phone_tv));
        host.click(R.id.user_phone);
        host.waitFor(CompleteUserInfoActivity.class, 5000);
        assertTrue(host.shows("修改手机"));
        // Reached from account management, the same activity hides the skip button.
        assertFalse(host.find(R.id.btn_jumpthis).isShown());

        // wangwu's phone: the server asks before binding it to a second account
        String code = sendCode("13900000003");
        host.type(R.id.edt_validate, code);
        host.click(R.id.btn_set_tel);
        // The number is already bound to another account, so the server asks for confirmation and
        // binding only happens after the dialog's confirm button.
        host.waitFor("confirm dialog", 10000, () -> host.shows("该手机号已绑定账号wangwu，是否继续绑定？"));
        host.click(R.id.button_confirm);
        host.waitFor(UserManageActivity.class, 10000);
        assertEquals("手机修改成功", AppHost.lastToast());
        assertEquals("13900000003", serverPhone(0));
        assertEquals("13900000003", SharedPreferencesUtil.getSecurityPhone());
    }
}
