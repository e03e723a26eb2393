/*
 * Drives a nine-page task through its keyboard, tap and matching pages and checks the scores the
 * server computes. Some tests answer the pages in the app; others seed a finished hand-in into
 * StubServer's data through handedIn and then open the report. From the report they review each
 * page or redo the wrong ones. keys and tap find a view by polling with host.waitFor and then call
 * host.step after each click, so the work the click posts runs before the next key or item. Server
 * edits go straight into the JSON objects AppHost returns, and setUp resets them before each test.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
 * A task with the keyboard, drag and matching pages (M3, M8, M9, M11, M16, M17, S23, S24, S25) of
 * zhouqi's task "Unit 4 拼写与匹配", scored by the server stand-in; redo of a keyboard page.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPagesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    @Test
    public void answerEveryPageAndSubmit() {
        // Pages 0 to 8 are answered in order, each found through host.page.
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 拼写与匹配");
        keys(host.page(task, 0), "a", "p", "p", "l", "a");
        tap(host.page(task, 1), R.id.m8_gv_image, R.id.m8_l1, 2, 0, 1);
        tap(host.page(task, 2), R.id.m9_lv, R.id.m9_ll, 1, 2, 0);
        View m11 = host.page(task, 3);
        keys(m11, "i", "s");
        // The tap on the input grid between the two typed words moves input to the second blank of
        // the M11 page.
        tap(m11, R.id.gv_input, R.id.m11_input_ll, 1);
        keys(m11, "a", "r", "e");
        tap(host.page(task, 4), R.id.m16_gv_image, R.id.m16_ll, 1, 2, 0);
        keys(host.page(task, 5), "O", "O");
        View s23 = host.page(task, 6);
        keys(s23, "3");
        s23.findViewById(R.id.rl_input_mon).performClick();
        keys(s23, "4");
        keys(host.page(task, 7), "4", "2");
        View s25 = host.page(task, 8);
        keys(s25, "1");
        s25.findViewById(R.id.rl_input_son).performClick();
        keys(s25, "1");
        s25.findViewById(R.id.rl_input_mon).performClick();
        keys(s25, "2");
        host.handIn();
        // Every page right but the spelling; the drag, link and picture pages score 3 x 33: 797 / 9.
        host.waitFor("score", 10000, () -> host.shows("[89]"));
        assertTrue(host.shows("[消灭错题]"));
    }

    @Test
    public void aHalfTypedSpellingIsLeftUnfinished() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 拼写与匹配");
        keys(host.page(task, 0), "a", "p");
        // Pages are only visited, never answered, so the two letters on page 0 are the whole
        // input.
        for (int p = 1; p < 9; p++) {
            host.page(task, p);
        }
        host.click(R.id.item_homework_public_resultbtn);
        // The expected message carries the count 9, every page, so two letters of a five-letter
        // spelling don't count as an answer.
        host.waitFor("result page", 10000, () -> host.shows("还有9题未完成哦！"));
    }

    @Test
    public void leavingKeepsWhatWasTypedAndTappedForNextTime() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 拼写与匹配");
        keys(host.page(task, 0), "a", "p");
        tap(host.page(task, 1), R.id.m8_gv_image, R.id.m8_l1, 2);
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(TaskListActivity.class, 10000);
        host.clickRow(R.id.news_listView, "Unit 4 拼写与匹配");
        TaskDetailActivity again = host.questions();
        // The spelling counts as answered, the drag page is the first to finish; the cursor (_)
        // is back on the first letter.
        assertEquals(1, again.viewPager.getCurrentItem());
        String spelling = AppHost.textOf(host.page(again, 0));
        assertTrue(spelling, spelling.contains("[a] [_] [p] [ ] [ ] [ ]"));
        String drag = AppHost.textOf(host.page(again, 1));
        assertTrue(drag, drag.contains("[点图片，按顺序填入下面的格子] [3]"));
    }

    @Test
    public void reviewShowsEachPageMarked() {
        handedIn();
        openReport();
        host.click(R.id.mywork_detail);
        TaskDetailActivity task = host.questions();
        // One expected text per page: pages 0 and 7 were wrong in the seeded hand-in and show the
        // correct answer, the rest show a right mark.
        String[] results = {"正确答案  : apple", "恭喜你,答对了~", "恭喜你,答对了~", "恭喜你,答对了~", "恭喜你,答对了~",
                "恭喜你,答对了~", "回答正确", "正确答案：42", "回答正确"};
        for (int p = 0; p < results.length; p++) {
            String shown = AppHost.textOf(host.page(task, p));
            assertTrue(p + ": " + shown, shown.contains(results[p]));
        }
        // In review the spelling page's keyboard is gone, so nothing can be typed.
        assertEquals(View.GONE, host.page(task, 0).findViewById(R.id.gv_keyboard).getVisibility());
    }

    @Test
    public void redoingTheSpellingRightTakesItOffTheWrongList() {
        handedIn();
        openReport();
        host.click(R.id.rl_dieout);
        TaskDetailActivity redo = host.questions();
        // Only the two pages seeded with IsRight 0 come back: the spelling (7201) and the sum
        // (7208).
        assertEquals(2, redo.viewPager.getAdapter().getCount());
        View spelling = host.page(redo, 0);
        keys(spelling, "a", "p", "p", "l", "e");
        host.waitFor("mark", 10000, () -> AppHost.textOf(spelling).contains("恭喜你,答对了~"));
        View sum = host.page(redo, 1);
        // Typing 43 again keeps the sum wrong, so after going back only that page is left to redo.
        keys(sum, "4", "3", "确定");
        assertTrue(AppHost.textOf(sum).contains("正确答案：42"));
        host.click(R.id.item_homework_public_layout_backimg);
        host.waitFor(TaskReportActivity.class, 10000);
        host.click(R.id.rl_dieout);
        TaskDetailActivity again = host.questions();
        // The spelling redone right has left the list; the remaining page is the sum.
        assertEquals(1, again.viewPager.getAdapter().getCount());
        assertTrue(AppHost.textOf(host.page(again, 0)).contains("25 + 17 ="));
    }

    @Test
    public void aRedoneFillInWithOneWrongBlankStaysWrong() {
        handedIn();
        // Marking the first M11 blank wrong puts the M11 page into the redo list as page 1,
        // between the spelling and the sum.
        JsonObject blank = AppHost.answer("5102", "720401");
        blank.addProperty("Answer", "be");
        blank.addProperty("IsRight", 0);
        blank.addProperty("StuScore", "0");
        host.openReport("zhouqi", "Unit 4 拼写与匹配");
        host.waitFor("report", 10000, () -> host.find(R.id.rl_dieout).isEnabled());
        host.click(R.id.rl_dieout);
        TaskDetailActivity redo = host.questions();
        View m11 = host.page(redo, 1);
        // The stored correct answers are "is" and "are"; "be" in the first blank keeps the page
        // wrong although the second blank is right.
        keys(m11, "b", "e");
        tap(m11, R.id.gv_input, R.id.m11_input_ll, 1);
        keys(m11, "a", "r", "e");
        m11.findViewById(R.id.m11_ll_submit).performClick();
        host.waitFor("mark", 10000, () -> AppHost.textOf(m11).contains("正确答案"));
        assertFalse(AppHost.textOf(m11).contains("恭喜你,答对了~"));
        // The wrong redo must not be recorded against any 7204 question under Redone.
        assertFalse(AppHost.task("5102").has("Redone") && AppHost.task("5102").get("Redone").toString().contains("7204"));
    }

    @Test
    public void aRedoTheServerRefusesCanBeMadeAgain() {
        handedIn();
        // One wrong item each on the drag page (7202) and the link page (7203) adds both pages,
        // making four with the spelling and the sum.
        AppHost.answer("5102", "720201").addProperty("IsRight", 0);
        AppHost.answer("5102", "720301").addProperty("IsRight", 0);
        host.openReport("zhouqi", "Unit 4 拼写与匹配");
        host.waitFor("report", 10000, () -> host.find(R.id.rl_dieout).isEnabled());
        host.click(R.id.rl_dieout);
        TaskDetailActivity redo = host.questions();
        assertEquals(4, redo.viewPager.getAdapter().getCount());
        // The task is no longer zhouqi's on the server, which refuses every redo saved now.
        AppHost.task("5102").addProperty("StudentID", "1099");
        View spelling = host.page(redo, 0);
        keys(spelling, "a", "p", "p", "l", "e");
        // The keyboard showing again means the refused spelling went back to being editable.
        host.waitFor("keyboard again", 10000, () -> spelling.findViewById(R.id.gv_keyboard).getVisibility() == View.VISIBLE);
        View drag = host.page(redo, 1);
        tap(drag, R.id.m8_gv_image, R.id.m8_l1, 2, 0, 1);
        // Each poll taps the first picture again until the slots read 1, 1, 2, so the check no
        // longer depends on how many taps the refusal undid.
        host.waitFor("first slot filled again", 10000, () -> {
            tap(drag, R.id.m8_gv_image, R.id.m8_l1, 0);
            return AppHost.textOf(drag).contains("格子] [1] [1] [2]");
        });
        assertFalse(AppHost.textOf(drag).contains("恭喜你,答对了~"));
        View link = host.page(redo, 2);
        tap(link, R.id.m9_lv, R.id.m9_ll, 1, 2, 0);
        // The same retry for the link page, polling until its rows read 1, 3, 1.
        host.waitFor("first row filled again", 10000, () -> {
            tap(link, R.id.m9_lv, R.id.m9_ll, 0);
            return AppHost.textOf(link).contains("格子] [1] [3] [1]");
        });
    }

    /**
     * zhouqi handed the task in earlier, as the app uploads it: every page right but the spelling
     * ("appla") and the sum ("43").
     */
    private static void handedIn() {
        // Each row holds question ID, answer, IsRight flag and StuScore. Whole-page IDs have four
        // digits and item IDs six. Scores total 697: three three-item pages at 99 each, two
        // two-item pages at 100 each, 7207 and 7209 at 100, and the spelling and sum at 0.
        String[][] answers = {{"7201", "appla", "0", "0"}, {"720201", "2", "1", "33"}, {"720202", "3", "1", "33"},
                {"720203", "1", "1", "33"}, {"720301", "3", "1", "33"}, {"720302", "1", "1", "33"}, {"720303", "2", "1", "33"},
                {"720401", "is", "1", "50"}, {"720402", "are", "1", "50"}, {"720501", "2", "1", "33"}, {"720502", "3", "1", "33"},
                {"720503", "1", "1", "33"}, {"720601", "O", "1", "50"}, {"720602", "O", "1", "50"}, {"7207", "3,4", "1", "100"},
                {"7208", "43", "0", "0"}, {"7209", "1,1,2", "1", "100"}};
        JsonArray stored = new JsonArray();
        for (String[] a : answers) {
            JsonObject answer = new JsonObject();
            answer.addProperty("QuestionID", a[0]);
            answer.addProperty("Answer", a[1]);
            // The flag goes in as a number, while StuScore stays a string, as the fields are set
            // here.
            answer.addProperty("IsRight", Integer.parseInt(a[2]));
            answer.addProperty("StuScore", a[3]);
            answer.addProperty("SpendTime", "1");
            stored.add(answer);
        }
        // Editing the object AppHost.task returns changes the server's copy of the task directly.
        JsonObject task = AppHost.task("5102");
        task.addProperty("State", "done");
        task.addProperty("SubmitDate", "2025-03-12 19:00");
        // Replaces any Answers array the task held with the seeded one.
        task.add("Answers", stored);
    }

    /** From the homework history, the report of the task, scored by the stand-in: 697 / 9. */
    private void openReport() {
        host.openReport("zhouqi", "Unit 4 拼写与匹配");
        // 697 / 9 is about 77.4, shown as 77.
        host.waitFor("score", 10000, () -> host.shows("[77]"));
    }

    /** Presses the keys of the page's keyboard, by the text they show. */
    private void keys(View page, String... names) {
        for (String name : names) {
            // A one-element array lets the lambda hand back the found key; if two keys show the
            // same text, the last one wins.
            View[] key = new View[1];
            host.waitFor("key " + name, 10000, () -> {
                // The grid is looked up again on each poll, because its children may not exist
                // until the page lays out.
                ViewGroup grid = page.findViewById(R.id.gv_keyboard);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView text = grid.getChildAt(i).findViewById(R.id.keyboard_tv);
                    if (name.equals(String.valueOf(text.getText()))) {
                        key[0] = grid.getChildAt(i).findViewById(R.id.keyboard_ll);
                    }
                }
                return key[0] != null;
            });
            // waitFor returned, so key[0] is set.
            key[0].performClick();
            host.step();
        }
    }

    /** Taps, in turn, the items at these positions of the page's list or grid. */
    private void tap(View page, int listId, int itemId, int... positions) {
        for (int position : positions) {
            View[] item = new View[1];
            host.waitFor("item " + position, 10000, () -> {
                AdapterView<?> list = page.findViewById(listId);
                // AdapterView children cover only the visible rows, so the adapter position is
                // offset by the first visible one; for example, position 3 with position 1 first
                // visible is child 2.
                View child = list.getChildAt(position - list.getFirstVisiblePosition());
                // A position that is not laid out gives null, and the poll retries.
                item[0] = child == null ? null : child.findViewById(itemId);
                return item[0] != null;
            });
            item[0].performClick();
            host.step();
        }
    }
}
