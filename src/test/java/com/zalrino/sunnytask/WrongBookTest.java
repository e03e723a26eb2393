/*
 * Drives the app under Robolectric through an AppHost. Each test logs in, taps views by id and
 * polls with waitFor, with 5000 ms each time, until the screen or the stub server's data reaches
 * the expected state. Assertions check both the widgets on screen and the server's records:
 * bookIds gives the wrong-question entries kept for UserID 1002, and lisi gives that user's
 * record, where IsClear lives. setUp gives every test a new host and a reset server. The helpers
 * follow the screen flow: openBook comes first, then openUnit returns the question list that
 * titles, deleteRow and redo act on.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.ErrTaskActivity;
import com.zalrino.sunnytask.activity.ErrTaskUnitActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.TaskGradeBean;
import com.zalrino.sunnytask.model.excrise.activity.LessonSelectActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The wrong-question book (filters, clear, the clear-when-right setting) and a unit's
 * wrong questions (delete, redo); as lisi, whose book holds 语文 人教版 下册 (古诗三首: three
 * questions, 燕子: one), 语文 人教版 上册 (one), 英语 外研版 下册 (one) and 英语 人教PEP版 下册 (a
 * choice and a reading page).
 */
@RunWith(RobolectricTestRunner.class)
public class WrongBookTest {

    /**
     * Replaced in setUp before each test; every helper acts through it.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        // Tests change the server's data by clearing a reel, deleting entries or turning IsClear
        // on, and assertions such as the 8 entries in bookIds assume the seeded book, so the reset
        // must run before every test.
        StubServer.reset();
    }

    @Test
    public void filterBySubjectEditionAndReelThenClearOne() {
        openBook();
        // The book opens on this reel; its count is古诗三首's 3 questions plus 燕子's 1, giving 错题数：4.
        assertEquals("语文 人教版 下册", filters());
        assertTrue(host.shows("[3题] [古诗三首 第一单元]") && host.shows("[1题] [燕子 第二单元]"));
        assertEquals("错题数：4", host.text(R.id.tv_num));

        pick(R.id.ll_err_class, List.of("下册", "上册"), "上册");
        host.waitFor("上册", 5000, () -> host.shows("[1题] [大青树下的小学 第一单元]"));
        assertEquals("错题数：1", host.text(R.id.tv_num));
        // Switching subject also moves the edition to 外研版 and keeps 下册, as the filters assertion
        // after it shows.
        pick(R.id.ll_grade, List.of("语文", "英语"), "英语");
        host.waitFor("英语", 5000, () -> host.shows("[music, song Module 1]"));
        assertEquals("英语 外研版 下册", filters());
        pick(R.id.ll_subject, List.of("外研版", "人教PEP版"), "人教PEP版");
        host.waitFor("人教PEP版", 5000, () -> host.shows("错题数：2"));

        // Clears only the reel now shown.
        host.click(R.id.tv_clear);
        assertTrue(host.shows("确定清空错题吗？"));
        host.click(R.id.dlg_sure_ok);
        host.waitFor("empty", 5000, () -> host.shows("太棒了，这里没有错题哦！"));
        // The book held 8 entries (3+1+1+1+2) and the cleared 英语 人教PEP版 下册 reel held 2, so 6 ids
        // remain, in the server's order; the 语文 count of 4 then confirms the other reels were
        // untouched.
        assertEquals(List.of("7501", "7502", "7503", "7508", "7504", "7505"), bookIds());
        pick(R.id.ll_grade, List.of("语文", "英语"), "语文");
        host.waitFor("语文 again", 5000, () -> host.shows("错题数：4"));
    }

    @Test
    public void clearWhenRightIsKeptByTheServer() {
        openBook();
        // The helper already waited for IsClear to be true on the server, so a second tap on the
        // same toggle must store false.
        Dialog settings = turnOnClearWhenRight();
        settings.findViewById(R.id.mTogBtn).performClick();
        // get cannot be null here, because the helper only returns once the property exists.
        host.waitFor("setting off", 5000, () -> !lisi().get("IsClear").getAsBoolean());
    }

    @Test
    public void aStudentWithNoWrongQuestionsSeesTheEmptyBook() {
        host.loginAs("zhangsan", "123456");
        host.click(R.id.ll_erro);
        host.waitFor(ErrTaskActivity.class, 5000);
        host.waitFor("empty book", 5000, () -> host.shows("太棒了，这里没有错题哦！"));
        // With nothing to clear, the clear action is not offered at all.
        assertFalse(host.shows("清空错题"));
    }

    @Test
    public void aWrongPracticeAnswerShowsInTheBook() {
        host.openSavedBook();
        host.clickText("Unit 1 Welcome back to school!");
        host.pickOption("B. apple");
        // The entry is checked under UserID 1001, not the 1002 that bookIds reads; the test polls
        // because it is recorded after the tap.
        host.waitFor("wrong book", 5000, () -> !StubServer.wrongBook("1001").isEmpty());
        // Goes back to the lesson list and then to the main screen, where ll_erro opens the book
        // as it does in openBook.
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(LessonSelectActivity.class, 5000);
        host.click(R.id.back_iv);
        host.waitFor(MainActivity.class, 5000);

        host.click(R.id.ll_erro);
        host.waitFor(ErrTaskActivity.class, 5000);
        host.waitFor("the unit", 5000, () -> host.shows("[1题] [UK, Canada, USA, China Unit 1 Welcome back to school!]"));
        // The filters land on the reel that now holds the new entry.
        assertEquals("英语 人教PEP版 下册", filters());
        ListView list = openUnit("UK, Canada, USA, China Unit 1 Welcome back to school!", 1);
        assertEquals(List.of("选择正确的答案"), titles(list));
    }

    @Test
    public void deleteOneAndRedoOneRightWithClearWhenRightOn() {
        openBook();
        ListView list = openUnit("古诗三首 第一单元", 3);
        // Titles come in list order; row 1 is 鸣, whose id is 7502.
        assertEquals(List.of("“绝”字的读音", "“鸣”字的读音", "《绝句》的作者"), titles(list));
        deleteRow(list, 1);
        host.waitFor("deleted", 5000, () -> titles(list).size() == 2);
        assertEquals("删除成功！", AppHost.lastToast());
        assertEquals(List.of("“绝”字的读音", "《绝句》的作者"), titles(list));
        // The delete reached the server, not just the list.
        assertFalse(bookIds().contains("7502"));

        // img_cancle closes the dialog, so the unit list is on top again before the redo.
        turnOnClearWhenRight().findViewById(R.id.img_cancle).performClick();
        redo(list, 0, "A. jué");
        host.waitFor("cleared", 5000, () -> !bookIds().contains("7501"));
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(ErrTaskUnitActivity.class, 5000);
        // The list reloads when the unit screen comes back: 3 rows, minus one deleted and one
        // cleared, leaves 1.
        host.waitFor("list reloaded", 5000, () -> titles(list).size() == 1);
        assertEquals(List.of("《绝句》的作者"), titles(list));

        host.click(R.id.back_iv);
        host.waitFor(ErrTaskActivity.class, 5000);
        host.waitFor("book reloaded", 5000, () -> host.shows("[1题] [古诗三首 第一单元]"));
        // 4 before, minus the deleted 7502 and the cleared 7501, leaves 2; the unit row now reads
        // [1题].
        assertEquals("错题数：2", host.text(R.id.tv_num));
    }

    @Test
    public void onlyARightAnswerWithClearWhenRightOnTakesTheQuestionOut() {
        openBook();
        pick(R.id.ll_err_class, List.of("下册", "上册"), "上册");
        host.waitFor("上册", 5000, () -> host.shows("大青树下的小学"));
        ListView list = openUnit("大青树下的小学 第一单元", 1);
        // This right answer comes while IsClear is still off, so the entry must stay.
        redo(list, 0, "A. qīng");
        host.waitFor("graded", 5000, () -> host.shows("回答正确"));
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(ErrTaskUnitActivity.class, 5000);

        turnOnClearWhenRight().findViewById(R.id.img_cancle).performClick();
        // IsClear is now on but the answer is wrong, so the entry stays again.
        redo(list, 0, "B. qíng");
        host.waitFor("graded", 5000, () -> host.shows("正确答案：A"));
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(ErrTaskUnitActivity.class, 5000);
        host.waitFor("list reloaded", 5000, () -> titles(list).size() == 1);
        // All 8 seeded entries (3+1+1+1+2) are still on the server, so neither redo removed one.
        assertEquals(8, bookIds().size());
    }

    @Test
    public void redoAllTakesOutAReadingPageAnsweredRight() {
        // Sets the setting in the server's data before login, instead of through the dialog.
        lisi().addProperty("IsClear", true);
        openBook();
        pick(R.id.ll_grade, List.of("语文", "英语"), "英语");
        host.waitFor("英语", 5000, () -> host.shows("Module 1"));
        pick(R.id.ll_subject, List.of("外研版", "人教PEP版"), "人教PEP版");
        host.waitFor("人教PEP版", 5000, () -> host.shows("错题数：2"));
        ListView list = openUnit("UK, Canada, USA, China Unit 1 Welcome back to school!", 2);

        host.click(R.id.doErr_layout);
        TaskDetailActivity task = host.questions();
        // The redo-all run shows the unit's two entries as two pages.
        assertEquals(2, task.viewPager.getAdapter().getCount());
        // Only the second page is answered; its entry 7507 should leave, and the other entry's row
        // should stay.
        host.choose(task, 1, 0, 0);
        host.choose(task, 1, 1, 1);
        host.waitFor("cleared", 5000, () -> !bookIds().contains("7507"));
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(ErrTaskUnitActivity.class, 5000);
        host.waitFor("list reloaded", 5000, () -> titles(list).size() == 1);
        assertEquals(List.of("Where are you from?"), titles(list));
    }

    @Test
    public void deletingTheLastQuestionEmptiesTheUnitAndItsReel() {
        openBook();
        pick(R.id.ll_err_class, List.of("下册", "上册"), "上册");
        host.waitFor("上册", 5000, () -> host.shows("大青树下的小学"));
        ListView list = openUnit("大青树下的小学 第一单元", 1);
        deleteRow(list, 0);
        host.waitFor("unit empty", 5000, () -> host.shows("太棒了，这个单元没有错题了！"));
        // An empty unit also drops the redo-all action.
        assertFalse(host.shows("全部重做"));
        host.click(R.id.back_iv);
        host.waitFor(ErrTaskActivity.class, 5000);
        host.waitFor("reel empty", 5000, () -> host.shows("太棒了，这里没有错题哦！"));
        // The reel's one entry is gone, so the count falls to 0.
        assertEquals("错题数：0", host.text(R.id.tv_num));
    }

    // ---------------------------------------------------------------- steps

    /** From the app's start: lisi opens the wrong-question book. */
    private void openBook() {
        host.loginAs("lisi", "123456");
        host.click(R.id.ll_erro);
        host.waitFor(ErrTaskActivity.class, 5000);
        // The wait is on the count label, which shows even for an empty reel (错题数：0), so it ends
        // whether or not any units are listed.
        host.waitFor("units", 5000, () -> host.shows("错题数："));
    }

    /**
     * Header labels joined by single spaces in the order tv_grade, tv_subject, tv_err_class, for
     * example "语文 人教版 下册".
     */
    private String filters() {
        return host.text(R.id.tv_grade) + " " + host.text(R.id.tv_subject) + " " + host.text(R.id.tv_err_class);
    }

    /** Opens the filter popup under this header, checks its entries and taps one. */
    private void pick(int header, List<String> entries, String entry) {
        host.click(header);
        // The popup is taken as the application's latest popup window, so it must be read right
        // after the header tap opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gv_data);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item is a TaskGradeBean, and the names are compared in order with entries.
            names.add(((TaskGradeBean) grid.getAdapter().getItem(i)).getName());
        }
        assertEquals(entries, names);
        // entry must be one of entries; otherwise indexOf gives -1 and the tap goes to position
        // -1.
        int i = names.indexOf(entry);
        // No item view is passed, and the position also serves as the id.
        grid.performItemClick(null, i, i);
        host.step();
        // The tap must have closed the popup once the step has run.
        assertFalse(popup.isShowing());
    }

    /** Taps the unit row in the book and waits for its wrong questions. */
    private ListView openUnit(String row, int questions) {
        ListView units = (ListView) host.find(R.id.data_list);
        host.waitFor("unit rows", 5000, () -> units.getChildCount() > 0);
        for (int i = 0; i < units.getChildCount(); i++) {
            // Rows read like "[3题] [古诗三首 第一单元]", so matching the bracketed name does not hit a row
            // whose name only contains the wanted one.
            if (AppHost.textOf(units.getChildAt(i)).contains("[" + row + "]")) {
                units.performItemClick(units.getChildAt(i), i, i);
                host.step();
                host.waitFor(ErrTaskUnitActivity.class, 5000);
                ListView list = (ListView) host.find(R.id.m_list);
                // getChildCount counts the rows the ListView has laid out, not its adapter's
                // items, and the wait needs it to equal questions exactly.
                host.waitFor("questions", 5000, () -> list.getChildCount() == questions);
                return list;
            }
        }
        // The failure message carries the whole screen's text, to show which rows were there.
        throw new AssertionError("no unit " + row + " on screen: " + host.screenText());
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // A list that is not VISIBLE gives no titles, whatever children it still holds.
        if (list.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** Swipes the row to the left and taps the delete button that shows. */
    private void deleteRow(ListView list, int row) {
        View item = list.getChildAt(row);
        View delete = item.findViewById(R.id.delete_action);
        // The delete button must start hidden, so its showing later proves the swipe worked.
        assertFalse(delete.getVisibility() == View.VISIBLE);
        // The events run along the row's vertical middle, in list coordinates.
        float y = item.getTop() + item.getHeight() / 2f;
        // Four points moving left across the list; with a width of 1000 they are 800, 600, 400 and
        // 200.
        float[] xs = {list.getWidth() * 0.8f, list.getWidth() * 0.6f, list.getWidth() * 0.4f, list.getWidth() * 0.2f};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last is UP, and the two between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are 10 ms apart: 0, 10, 20 and 30 ms after it.
            MotionEvent e = MotionEvent.obtain(down, down + 10L * i, action, xs[i], y, 0);
            list.dispatchTouchEvent(e);
            // Each event goes back to the pool once it has been dispatched.
            e.recycle();
        }
        host.step();
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The gesture must not have opened the row's question, as a tap would.
        assertTrue(host.current() instanceof ErrTaskUnitActivity);
        delete.performClick();
        host.step();
    }

    /** Opens the settings over the screen and turns clear-when-right on; gives the dialog. */
    private Dialog turnOnClearWhenRight() {
        host.click(R.id.tv_right);
        Dialog settings = ShadowDialog.getLatestDialog();
        // The toggle flips the setting, so it must be off beforehand; if IsClear starts true, this
        // tap turns it off and the wait fails.
        settings.findViewById(R.id.mTogBtn).performClick();
        // has() comes first because the user's record may lack IsClear until it is first set.
        host.waitFor("setting on", 5000, () -> lisi().has("IsClear") && lisi().get("IsClear").getAsBoolean());
        return settings;
    }

    /** Taps the question row to redo it and picks the option. */
    private void redo(ListView list, int row, String option) {
        // The row's position also serves as its id; the tap opens the question for the redo.
        list.performItemClick(list.getChildAt(row), row, row);
        host.step();
        host.pickOption(option);
    }

    private static List<String> bookIds() {
        List<String> ids = new ArrayList<>();
        for (JsonObject w : StubServer.wrongBook("1002")) {
            // Ids come in the order the server keeps the entries, which the exact list in the
            // clear test relies on.
            ids.add(w.get("QuestionID").getAsString());
        }
        return ids;
    }

    private static JsonObject lisi() {
        return AppHost.entry(StubServer.data().getAsJsonArray("Users"), "UserID", "1002");
    }
}
