/*
 * Drives the task list screen under Robolectric. Each test logs in through AppHost, opens the list
 * from a home button (iv_go, ll_his or ll_pre), and edits StubServer.data() to change what the
 * next load or refresh returns. Private helpers read the TaskStuBean behind each ListView row and
 * wait until an exact row count is shown. Other helpers choose entries in the semester and subject
 * popups and simulate pull gestures on task_refreshview.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.bean.TaskGradeBean;
import com.zalrino.sunnytask.bean.TaskStuBean;
import com.zalrino.sunnytask.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The unfinished, history and preview lists with their semester and subject filters. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    private AppHost host;

    @Before
    public void setUp() {
        // A fresh host is made for each test, and StubServer.reset() runs before every test.
        // Several tests change the Tasks, Users or Semesters arrays, so each test starts from the
        // data reset leaves rather than what the previous test changed.
        host = new AppHost(false);
        StubServer.reset();
    }

    private ListView list() {
        return (ListView) host.find(R.id.news_listView);
    }

    private String title(int position) {
        // Reads the bean from the adapter, not from a row view, so it also works for rows scrolled
        // off screen. The cast fails if the adapter holds anything but TaskStuBean.
        return ((TaskStuBean) list().getItemAtPosition(position)).getTaskTitle();
    }

    private void waitForRows(int count) {
        // Both conditions matter. The empty-view case hides task_refreshview, so requiring it
        // shown keeps a count of 0 from passing while the empty view is up. The count must match
        // exactly, so waitForRows(10) times out after 10000 ms if 12 rows arrive at once.
        host.waitFor(count + " rows", 10000, () -> host.find(R.id.task_refreshview).isShown() && list().getCount() == count);
    }

    /** Picks an entry of the semester or subject popup by its name. */
    private void pick(String name) {
        // Takes the most recent PopupWindow the shadow application recorded, so it must follow the
        // click that opens the semester or subject popup.
        GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_data);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((TaskGradeBean) grid.getItemAtPosition(i)).getName())) {
                // getChildAt(i) indexes the grid's attached child views, which lines up with
                // adapter position i only while the first entry is on screen.
                grid.performItemClick(grid.getChildAt(i), i, i);
                host.step();
                return;
            }
        }
        // Reached only when no entry's getName() equals name exactly.
        throw new AssertionError("no " + name + " in the popup");
    }

    /** Drags the pull-to-refresh layout from one height to another and lets it go. */
    private void drag(int fromY, int toY) {
        View layout = host.find(R.id.task_refreshview);
        // Every event uses t as both down time and event time, and x stays at 100, so only y
        // changes across the gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 15; i++) {
            // Fifteen moves step linearly. For drag(800, 200), move i is at 800 - 600*i/15 = 800 -
            // 40*i, giving 760, 720 and so on down to 200. Multiplying before dividing makes the
            // last move land exactly on toY.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 15, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
        host.step();
    }

    @Test
    public void historyLoadsMoreAndFilters() {
        host.loginAs("zhangsan", "123456");
        host.click(R.id.ll_his);
        host.waitFor(TaskListActivity.class, 10000);
        assertTrue(host.shows("历史作业"));
        waitForRows(10);
        assertEquals("字母歌跟读", title(0));

        // Selecting the last row scrolls the list to its end. The upward drag from 800 to 200 then
        // pulls for more rows, and 10 rows become 12.
        list().setSelection(list().getCount() - 1);
        host.step();
        drag(800, 200);
        waitForRows(12);
        assertEquals("寒假作业检查", title(11));

        host.click(R.id.ll_subject);
        // The subject filter alone leaves 4 history rows; adding the semester below narrows them
        // to 1.
        pick("英语");
        waitForRows(4);
        assertEquals("英语", host.text(R.id.tv_subject));
        host.click(R.id.ll_grade);
        pick("2024-2025学年第一学期");
        waitForRows(1);
        assertEquals("Unit 5 期末复习", title(0));
        assertTrue(host.shows("85分"));
    }

    @Test
    public void unfinishedListRefreshesAndRowOpensTheTask() throws IOException {
        // The task's unit is on the device already, so the task opens without a download.
        File unit = new File(FileUtils.getQuesFilePath("601"));
        unit.mkdirs();
        new File(unit, "unit.json").createNewFile();
        host.loginAs("zhangsan", "123456");
        host.waitFor("pending count", 10000, () -> host.shows("份待完成作业"));
        host.click(R.id.iv_go);
        host.waitFor(TaskListActivity.class, 10000);
        waitForRows(3);
        assertTrue(host.shows("作业已过截止时间，仍可继续完成"));
        // The teacher gives a new task; pulling the list down shows it on top.
        JsonObject task = StubServer.data().getAsJsonArray("Tasks").get(0).getAsJsonObject().deepCopy();
        task.addProperty("StuTaskID", "5005");
        task.addProperty("TaskTitle", "Unit 2 单词跟读");
        task.addProperty("CreateDate", "2025-03-11 08:00");
        StubServer.data().getAsJsonArray("Tasks").add(task);
        drag(200, 800);
        waitForRows(4);
        assertEquals("Unit 2 单词跟读", title(0));
        ListView rows = list();
        // Child 0 is row 0 here because the list has just been refreshed from the top.
        rows.getChildAt(0).findViewById(R.id.btn_godo).performClick();
        TaskDetailActivity detail = host.waitFor(TaskDetailActivity.class, 10000);
        // The detail screen receives the new task's id 5005 and the type StuDoWork through intent
        // extras.
        assertEquals("5005", detail.getIntent().getStringExtra("id"));
        assertEquals("StuDoWork", detail.getIntent().getStringExtra("type"));
    }

    @Test
    public void refreshWithNothingLeftEmptiesTheList() {
        host.loginAs("zhangsan", "123456");
        host.click(R.id.iv_go);
        host.waitFor(TaskListActivity.class, 10000);
        waitForRows(3);
        // The teacher withdraws the three tasks.
        for (int i = 0; i < 3; i++) {
            // Rows are read from the adapter before any refresh, so positions 0 to 2 still hold
            // the three loaded tasks while their JSON entries are removed. remove(JsonElement)
            // drops the first array entry equal to what AppHost.task returns.
            StubServer.data().getAsJsonArray("Tasks").remove(AppHost.task(((TaskStuBean) list().getItemAtPosition(i)).getStuTaskID()));
        }
        drag(200, 800);
        // Unlike the empty-view case, the refreshed list stays shown with 0 rows, which is what
        // waitForRows(0) requires.
        waitForRows(0);
    }

    @Test
    public void withoutCurrentSemesterAllSemestersAreListed() {
        for (JsonElement semester : StubServer.data().getAsJsonArray("Semesters")) {
            // With no semester marked current, the grade filter reads 全学期. The list then holds 4
            // rows instead of the 3 the other unfinished-list tests see.
            semester.getAsJsonObject().addProperty("IsCurrent", "0");
        }
        host.loginAs("zhangsan", "123456");
        host.click(R.id.iv_go);
        host.waitFor(TaskListActivity.class, 10000);
        waitForRows(4);
        assertEquals("全学期", host.text(R.id.tv_grade));
        assertEquals("Unit 6 复习", title(3));
    }

    @Test
    public void studentWithoutTasksSeesTheEmptyView() {
        host.loginAs("lisi", "123456");
        host.waitFor("home", 10000, () -> host.shows("还没有新作业，快去练习吧！"));
        // lisi has no tasks, so the home button to the unfinished list is hidden. The history list
        // then shows its empty text and hides task_refreshview.
        assertEquals(View.GONE, host.find(R.id.iv_go).getVisibility());
        host.click(R.id.ll_his);
        host.waitFor(TaskListActivity.class, 10000);
        host.waitFor("empty view", 10000, () -> host.shows("没有历史作业哦！"));
        assertEquals(View.GONE, host.find(R.id.task_refreshview).getVisibility());
    }

    @Test
    public void withoutNetworkTheListWaitsForReload() {
        host.loginAs("zhangsan", "123456");
        // setNetwork returns the previous NetworkInfo, which is kept so it can be restored before
        // the reload click.
        NetworkInfo network = AppHost.setNetwork(null);
        host.click(R.id.ll_pre);
        host.waitFor(TaskListActivity.class, 10000);
        assertTrue(host.shows("网络不给力，点击图标重新加载"));
        AppHost.setNetwork(network);
        host.click(R.id.reload);
        waitForRows(3);
        assertEquals("Unit 2 预习", title(0));
    }

    @Test
    public void refusedListShowsTheFailureView() {
        host.loginAs("zhangsan", "123456");
        // The school removes the student's account while the app is open.
        StubServer.data().getAsJsonArray("Users").remove(0);
        host.click(R.id.ll_his);
        host.waitFor(TaskListActivity.class, 10000);
        host.waitFor("failure view", 10000, () -> host.find(R.id.ll_fail).isShown());
        assertEquals("学生不存在", AppHost.lastToast());
    }
}
