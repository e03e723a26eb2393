/*
 * Opens the report screen for one of zhangsan's submitted tasks and checks scores, per-question
 * rows, the redo button's state and the no-network reload path. The first test also follows the
 * report's two links into TaskDetailActivity and comes back in between.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The report of a submitted task, opened from the history list. */
@RunWith(RobolectricTestRunner.class)
public class TaskReportTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    private void openReport(String taskTitle) {
        // The report counts as loaded once the heading 张三的作业 is shown, and the tests assert on its
        // content only after that wait.
        host.openReport("zhangsan", taskTitle);
        host.waitFor("report", 10000, () -> host.shows("张三的作业"));
    }

    @Test
    public void reportShowsScoresOfTheAnswersAndOpensWrongQuestions() {
        openReport("字母歌跟读");
        assertTrue(host.shows("[95]"));
        assertTrue(host.shows("[用时：12分钟]"));
        assertTrue(host.shows("[提交时间：2025-03-05 19:20]"));
        assertTrue(host.shows("[1、听录音，选出字母 A] [√] [50]"));
        assertTrue(host.shows("[3、判断：C 的小写是 c] [√] [0]"));
        ListView questions = (ListView) host.find(R.id.work_detail);
        // ListView builds views only for visible rows, so the list is scrolled to its last entry
        // before question 4 can be found on screen.
        questions.setSelection(questions.getCount() - 1);
        host.step();
        assertTrue(host.shows("[4、听录音，选出字母 D] [未完成] [0]"));
        assertTrue(host.shows("[消灭错题]"));
        assertTrue(host.find(R.id.rl_dieout).isEnabled());

        host.click(R.id.mywork_detail);
        // The question view opens with type StuDetails and StuTaskID 5011. After it finishes the
        // report is shown again, and rl_dieout opens the same task with type reDone.
        TaskDetailActivity detail = host.questions();
        assertEquals("StuDetails", detail.getIntent().getStringExtra("type"));
        assertTrue(AppHost.textOf(host.page(detail, 2)).contains("C - c"));
        assertEquals("5011", detail.getIntent().getStringExtra("id"));
        detail.finish();
        host.waitFor(TaskReportActivity.class, 10000);
        host.click(R.id.rl_dieout);
        detail = host.waitFor(TaskDetailActivity.class, 10000);
        assertEquals("reDone", detail.getIntent().getStringExtra("type"));
        assertEquals("5011", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void unscoredReportWithoutWrongQuestionsShowsIconAndNoRedo() {
        openReport("看图说话录音");
        // This report shows the img_score icon in place of tv_sumsorce. With no wrong answers
        // left, rl_dieout is disabled.
        assertEquals(View.VISIBLE, host.find(R.id.img_score).getVisibility());
        assertEquals(View.GONE, host.find(R.id.tv_sumsorce).getVisibility());
        assertTrue(host.shows("[错题消灭了]"));
        assertFalse(host.find(R.id.rl_dieout).isEnabled());
    }

    @Test
    public void reportWithoutNetworkLoadsOnReload() {
        host.loginAs("zhangsan", "123456");
        host.openList(R.id.ll_his, "乘法口诀（一）");
        // The network is dropped after the history list has loaded and before the row tap, so only
        // the report's own request finds no network.
        NetworkInfo network = AppHost.setNetwork(null);
        host.clickRow(R.id.news_listView, "乘法口诀（一）");
        host.waitFor(TaskReportActivity.class, 10000);
        assertTrue(host.find(R.id.ll_net).isShown());

        AppHost.setNetwork(network);
        // After the saved NetworkInfo is restored, reload fetches the report, hides ll_net and
        // shows the score.
        host.click(R.id.reload);
        host.waitFor("report", 10000, () -> host.shows("张三的作业"));
        assertFalse(host.find(R.id.ll_net).isShown());
        assertTrue(host.shows("[100]"));
    }
}
