/*
 * Exercises the choice and listening task screens for zhouqi against StubServer. Each test opens a
 * task through AppHost and picks options with host.choose(task, page, row, option). It then checks
 * both what the pages show and what the server stored under task 5101 or 5111. Network loss is
 * simulated with AppHost.setNetwork(null), whose return value is kept and set back so the app can
 * reach the server again.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Do a task's choice and listening pages and submit, review a task, redo its wrong
 * pages; as zhouqi, whose task "Unit 3" is new and "Unit 2" handed in with four pages wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    @Test
    public void doAllPagesAndSubmit() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 3 听力与阅读");
        // The first page takes no answer. Clicking its picture opens an image fragment, which the
        // back key must close without leaving the task.
        View picture = host.page(task, 0).findViewById(R.id.img_pho);
        picture.performClick();
        host.step();
        assertTrue(task.getSupportFragmentManager().findFragmentByTag("imageFragment") != null);
        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        assertTrue(task.getSupportFragmentManager().findFragmentByTag("imageFragment") == null);
        // Every answer right but the fifth page's: 10 of the 11 pages that take answers.
        int[][] answers = {{}, {0}, {1}, {0, 1}, {0}, {0}, {1}, {0, 1}, {1}, {0}, {0, 2}, {0, 1}};
        // An inner array with one entry is a single-question page and passes row -1; a longer
        // array gives one option per row, in order. Ten right out of eleven is 90.9, which shows
        // as 91.
        for (int p = 0; p < answers.length; p++) {
            for (int row = 0; row < answers[p].length; row++) {
                host.choose(task, p, answers[p].length > 1 ? row : -1, answers[p][row]);
            }
        }
        host.handIn();
        host.waitFor("score", 10000, () -> host.shows("[91]"));
        assertTrue(host.shows("[消灭错题]"));
    }

    @Test
    public void submittingWithUnansweredPagesCountsThemAndGoesBackToTheFirst() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 3 听力与阅读");
        host.choose(task, 1, -1, 0);
        // Pages 2 to 11 are only visited, not answered, which leaves ten answerable pages open.
        for (int p = 2; p < 12; p++) {
            host.page(task, p);
        }
        host.click(R.id.item_homework_public_resultbtn);
        host.waitFor("result page", 10000, () -> host.shows("还有10题未完成哦！"));
        assertEquals(1, AppHost.task("5101").getAsJsonArray("Answers").size());
        host.click(R.id.submmit_bt_left);
        // The left button goes to index 2. Page 0 takes no answer and page 1 was answered, so 2 is
        // the first page still open.
        assertEquals(2, task.viewPager.getCurrentItem());
    }

    @Test
    public void answersThatFailToUploadAreSentAgainFromTheResultPage() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 3 听力与阅读");
        host.choose(task, 1, -1, 0);
        NetworkInfo network = AppHost.setNetwork(null);
        host.click(R.id.item_homework_public_resultbtn);
        host.waitFor("upload failed", 10000, () -> host.shows("有题目上传失败啦！点击上传   >>"));
        // Nothing reached the server for task 5101 while offline. The upload button sends the kept
        // answer once the network is back.
        assertFalse(AppHost.task("5101").has("Answers"));
        AppHost.setNetwork(network);
        host.click(R.id.gif_upload);
        host.waitFor("saved", 10000, () -> host.shows("太棒了！所有题目已保存成功！"));
        assertEquals(1, AppHost.task("5101").getAsJsonArray("Answers").size());
    }

    @Test
    public void aTaskThatCouldNotLoadCanBeLeft() {
        host.loginAs("zhouqi", "123456");
        host.openList(R.id.iv_go, "Unit 3 听力与阅读");
        NetworkInfo network = AppHost.setNetwork(null);
        host.clickRow(R.id.news_listView, "Unit 3 听力与阅读");
        host.waitFor(TaskDetailActivity.class, 10000);
        // The network is cut after the list has loaded but before the row is opened, so the detail
        // screen shows its network panel instead of pages.
        assertTrue(host.find(R.id.ll_net).isShown());
        AppHost.setNetwork(network);
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(TaskListActivity.class, 10000);
    }

    @Test
    public void reviewShowsTheStoredAnswersReadOnly() {
        openReport();
        host.click(R.id.mywork_detail);
        TaskDetailActivity task = host.questions();
        String[] results = {"看图学单词", "回答正确", "正确答案：B", "正确答案:1.A 2.B", "回答正确", "回答正确", "回答正确",
                "回答正确", "回答正确", "回答正确", "正确答案:1.A 2.C", "正确答案:1.√ 2.x"};
        for (int p = 0; p < results.length; p++) {
            String shown = AppHost.textOf(host.page(task, p));
            assertTrue(p + ": " + shown, shown.contains(results[p]));
        }
        // performClick returns false when no click listener ran, which shows that options cannot
        // be clicked in review.
        assertFalse(host.option(task, 2, -1, 1).performClick());
    }

    @Test
    public void redoingWrongPagesRightTakesThemOffTheWrongList() {
        openReport();
        host.click(R.id.rl_dieout);
        TaskDetailActivity redo = host.questions();
        assertEquals(4, redo.viewPager.getAdapter().getCount());
        // Pages 0 to 2 are answered and page 3 is left alone. Two of the answered pages must count
        // as redone right, which leaves two pages for the next redo list.
        host.choose(redo, 0, -1, 1);
        host.choose(redo, 1, 0, 0);
        host.choose(redo, 1, 1, 0);
        host.choose(redo, 2, 0, 0);
        host.choose(redo, 2, 1, 2);
        host.waitFor("redos kept", 10000, () -> AppHost.task("5111").has("Redone") && AppHost.task("5111").getAsJsonArray("Redone").size() == 2);
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(TaskReportActivity.class, 10000);
        host.click(R.id.rl_dieout);
        TaskDetailActivity again = host.questions();
        assertEquals(2, again.viewPager.getAdapter().getCount());
        assertTrue(AppHost.textOf(host.page(again, 0)).contains("听对话，回答问题"));
        assertTrue(AppHost.textOf(host.page(again, 1)).contains("阅读短文，判断正误"));
    }

    /** From the homework history, the report of the task handed in. */
    private void openReport() {
        host.openReport("zhouqi", "Unit 2 听力与阅读");
        host.waitFor("score", 10000, () -> host.shows("[77]"));
    }
}
