package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * J9 do a task's choice and listening pages and submit, J11 review a task, J12 redo its wrong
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
        TaskDetailActivity task = openTask();
        View picture = page(task, 0).findViewById(R.id.img_pho);
        picture.performClick();
        host.step();
        assertTrue(task.getSupportFragmentManager().findFragmentByTag("imageFragment") != null);
        task.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.step();
        assertTrue(task.getSupportFragmentManager().findFragmentByTag("imageFragment") == null);
        // Every answer right but the fifth page's: 10 of the 11 pages that take answers.
        int[][] answers = {{}, {0}, {1}, {0, 1}, {0}, {0}, {1}, {0, 1}, {1}, {0}, {0, 2}, {0, 1}};
        for (int p = 0; p < answers.length; p++) {
            for (int row = 0; row < answers[p].length; row++) {
                choose(task, p, answers[p].length > 1 ? row : -1, answers[p][row]);
            }
        }
        host.click(R.id.item_homework_public_resultbtn);
        host.waitFor("result page", 10000, () -> host.find(R.id.submmit_bt_right) != null);
        assertFalse(host.shows("未完成"));
        host.click(R.id.submmit_bt_right);
        host.waitFor(TaskReportActivity.class, 10000);
        host.waitFor("score", 10000, () -> host.shows("[91]"));
        assertTrue(host.shows("[消灭错题]"));
    }

    @Test
    public void submittingWithUnansweredPagesCountsThemAndGoesBackToTheFirst() {
        TaskDetailActivity task = openTask();
        choose(task, 1, -1, 0);
        for (int p = 2; p < 12; p++) {
            page(task, p);
        }
        host.click(R.id.item_homework_public_resultbtn);
        host.waitFor("result page", 10000, () -> host.shows("还有10题未完成哦！"));
        assertEquals(1, task("5101").getAsJsonArray("Answers").size());
        host.click(R.id.submmit_bt_left);
        assertEquals(2, task.viewPager.getCurrentItem());
    }

    @Test
    public void reviewShowsTheStoredAnswersReadOnly() {
        openReport();
        host.click(R.id.mywork_detail);
        TaskDetailActivity task = questions();
        String[] results = {"看图学单词", "回答正确", "正确答案：B", "正确答案:1.A 2.B", "回答正确", "回答正确", "回答正确",
                "回答正确", "回答正确", "回答正确", "正确答案:1.A 2.C", "正确答案:1.√ 2.x"};
        for (int p = 0; p < results.length; p++) {
            String shown = AppHost.textOf(page(task, p));
            assertTrue(p + ": " + shown, shown.contains(results[p]));
        }
        assertFalse(option(task, 2, -1, 1).performClick());
    }

    @Test
    public void redoingWrongPagesRightTakesThemOffTheWrongList() {
        openReport();
        host.click(R.id.rl_dieout);
        TaskDetailActivity redo = questions();
        assertEquals(4, redo.viewPager.getAdapter().getCount());
        choose(redo, 0, -1, 1);
        choose(redo, 1, 0, 0);
        choose(redo, 1, 1, 0);
        choose(redo, 2, 0, 0);
        choose(redo, 2, 1, 2);
        host.waitFor("redos kept", 10000, () -> task("5111").has("Redone") && task("5111").getAsJsonArray("Redone").size() == 2);
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(TaskReportActivity.class, 10000);
        host.click(R.id.rl_dieout);
        TaskDetailActivity again = questions();
        assertEquals(2, again.viewPager.getAdapter().getCount());
        assertTrue(AppHost.textOf(page(again, 0)).contains("听对话，回答问题"));
        assertTrue(AppHost.textOf(page(again, 1)).contains("阅读短文，判断正误"));
    }

    private void login() {
        host.launch();
        host.waitFor(LoginActivity.class, 10000);
        host.type(R.id.et_account, "zhouqi");
        host.type(R.id.et_password, "123456");
        host.click(R.id.btn_login);
        host.waitFor(MainActivity.class, 10000);
    }

    /** From the unfinished homework list, the task to do. */
    private TaskDetailActivity openTask() {
        login();
        host.click(R.id.iv_go);
        clickRow("Unit 3 听力与阅读");
        return questions();
    }

    /** From the homework history, the report of the task handed in. */
    private void openReport() {
        login();
        host.click(R.id.ll_his);
        clickRow("Unit 2 听力与阅读");
        host.waitFor(TaskReportActivity.class, 10000);
        host.waitFor("score", 10000, () -> host.shows("[77]"));
    }

    private void clickRow(String title) {
        host.waitFor(TaskListActivity.class, 10000);
        host.waitFor("task row", 10000, () -> host.shows(title));
        ListView list = (ListView) host.find(R.id.news_listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.textOf(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
            }
        }
        host.step();
    }

    private TaskDetailActivity questions() {
        TaskDetailActivity task = host.waitFor(TaskDetailActivity.class, 10000);
        host.waitFor("questions", 10000, () -> task.viewPager.getAdapter() != null);
        return task;
    }

    private static JsonObject task(String stuTaskId) {
        for (JsonElement e : StubServer.data().getAsJsonArray("Tasks")) {
            if (e.getAsJsonObject().get("StuTaskID").getAsString().equals(stuTaskId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no task " + stuTaskId);
    }

    /** Swipes to the page and gives its view once it is there. */
    private View page(TaskDetailActivity task, int page) {
        task.viewPager.setCurrentItem(page);
        host.waitFor("page " + page, 10000, () -> task.viewPager.findViewById(page) != null);
        return task.viewPager.findViewById(page);
    }

    /** Picks the option of the page (of the small question in that row when row >= 0). */
    private void choose(TaskDetailActivity task, int page, int row, int option) {
        View item = option(task, page, row, option);
        if (row < 0) {
            item.performClick();
        } else {
            AdapterView<?> grid = (AdapterView<?>) item.getParent();
            grid.performItemClick(item, option, grid.getItemIdAtPosition(option));
        }
        host.step();
    }

    /** The option's view, once the page is laid out. */
    private View option(TaskDetailActivity task, int page, int row, int option) {
        View[] found = new View[1];
        View view = page(task, page);
        host.waitFor("option " + option + " of page " + page, 10000, () -> {
            View in = row < 0 ? view : first(view, ListView.class);
            in = row < 0 || in == null ? in : ((ListView) in).getChildAt(row);
            GridView grid = in == null ? null : first(in, GridView.class);
            found[0] = grid == null ? null : grid.getChildAt(option);
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
