/*
 * Runs the real-name login flow. LoginActivity leads to LoginTruthActivity, whose province, city,
 * district and school pickers are filled from a location given through stub.location system
 * properties. LoginTruthActivityDetails then takes name and password and leads to MainActivity.
 * Each picker labels entries as initial letter, dash and name, and choosing a level resets the
 * levels below it.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.LoginTruthActivity;
import com.zalrino.sunnytask.activity.LoginTruthActivityDetails;
import com.zalrino.sunnytask.activity.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Log in by real name: area and school pickers prefilled from the location, then name and password. */
@RunWith(RobolectricTestRunner.class)
public class TrueNameLoginTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
        // These properties give the location that prefills the pickers. System properties are
        // shared by the whole JVM, so tearDown clears them for later tests.
        System.setProperty("stub.location.province", "广东省");
        System.setProperty("stub.location.city", "深圳市");
        System.setProperty("stub.location.district", "南山区");
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.location.province");
        System.clearProperty("stub.location.city");
        System.clearProperty("stub.location.district");
    }

    private void openPickers() {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        host.click(R.id.login_l1);
        host.waitFor(LoginTruthActivity.class, 5000);
        // An empty school field means the location prefill has not finished, so tests start only
        // once it has text.
        host.waitFor("school from the location", 10000, () -> host.text(R.id.tv_text_school).length() > 0);
    }

    @Test
    public void pickSchoolThenLogInByRealName() {
        openPickers();
        assertEquals("G-广东省", host.text(R.id.tv_text_province));
        assertEquals("S-深圳市", host.text(R.id.tv_text_city));
        assertEquals("N-南山区", host.text(R.id.tv_text_distract));
        assertEquals("南山实验小学", host.text(R.id.tv_text_school));

        // lists sorted by pinyin: Beijing, Guangdong, Hubei; Fu tian before Nan shan
        host.click(R.id.tv_text_province);
        // Province entries come sorted as listed, each labelled with its initial letter, a dash
        // and its name.
        assertEquals(Arrays.asList("B-北京市", "G-广东省", "H-湖北省"), host.popupRows());
        host.pick("G-广东省");
        // Choosing a province resets the city to that province's first entry, G-广州市, instead of
        // keeping 深圳市. District and school reset the same way below.
        host.waitFor("cities", 5000, () -> host.text(R.id.tv_text_city).equals("G-广州市"));
        host.click(R.id.tv_text_city);
        assertEquals(Arrays.asList("G-广州市", "S-深圳市"), host.popupRows());
        host.pick("S-深圳市");
        host.waitFor("districts", 5000, () -> host.text(R.id.tv_text_distract).equals("F-福田区"));
        host.click(R.id.tv_text_distract);
        assertEquals(Arrays.asList("F-福田区", "N-南山区"), host.popupRows());
        host.pick("F-福田区");
        host.waitFor("schools", 5000, () -> host.text(R.id.tv_text_school).equals("福田外国语小学"));
        host.click(R.id.tv_text_school);
        host.pick("福田外国语小学");

        host.click(R.id.btn_l_t);
        LoginTruthActivityDetails details = host.waitFor(LoginTruthActivityDetails.class, 5000);
        assertEquals("福田外国语小学", host.text(R.id.login_d_school_tv));
        host.enterLogin("王五", "654321");
        host.waitFor(MainActivity.class, 10000);
        // The details screen is already finishing once MainActivity is up.
        assertTrue(details.isFinishing());
        host.waitFor("home counts", 10000, () -> host.shows("你有1份待完成作业哦！"));

        // a later start goes to the saved school's login, filled in
        AppHost later = new AppHost(false);
        later.launch();
        later.waitFor(LoginTruthActivityDetails.class, 10000);
        assertEquals("福田外国语小学", later.text(R.id.login_d_school_tv));
        assertEquals("王五", later.text(R.id.et_account));
        later.click(R.id.btn_login);
        later.waitFor(MainActivity.class, 10000);
    }

    @Test
    public void pickerOpenedBeforeTheLevelAboveShowsItsMessage() {
        openPickers();
        // With the province cleared, opening the city picker shows the message. The district
        // picker checks the city the same way, and btn_l_t does not leave LoginTruthActivity while
        // they are empty.
        host.type(R.id.tv_text_province, "");
        host.click(R.id.tv_text_city);
        assertEquals("请先选择省市，再确定城区和学校！", AppHost.lastToast());
        host.type(R.id.tv_text_city, "");
        host.click(R.id.tv_text_distract);
        assertEquals("请先选择省市，再确定城区和学校！", AppHost.lastToast());
        host.click(R.id.btn_l_t);
        assertTrue(host.current() instanceof LoginTruthActivity);
    }

    @Test
    public void wrongPasswordAndInputChecksOnRealNameLogin() {
        openPickers();
        host.click(R.id.btn_l_t);
        host.waitFor(LoginTruthActivityDetails.class, 5000);
        host.type(R.id.et_password, "123456");
        host.click(R.id.btn_login);
        // Checks run in order. An empty name is reported even though a valid password is typed,
        // and then a 5-character password fails the minimum of 6.
        assertEquals("请输入姓名", AppHost.lastToast());
        host.type(R.id.et_account, "张三");
        host.type(R.id.et_password, "12345");
        host.click(R.id.btn_login);
        assertEquals("密码长度不能少于6位", AppHost.lastToast());
        host.type(R.id.et_password, "654321");
        host.click(R.id.btn_login);
        // 654321 passes the local checks, so the rejection comes from the server and arrives
        // later, hence a wait rather than a direct assert. The screen stays on
        // LoginTruthActivityDetails.
        host.waitFor("server message", 10000, () -> "姓名或密码错误".equals(AppHost.lastToast()));
        assertTrue(host.current() instanceof LoginTruthActivityDetails);
    }
}
