/*
 * Exercises textbook practice from choosing a subject, edition and book, through the unit list, to
 * answering questions, and checks the results in StubServer's wrong-answer book and in shared
 * preferences. Each test gets a new AppHost and a reset StubServer. The selection screen remembers
 * its last choice, so the first test starts from the defaults while the others begin from a saved
 * book opened by openSavedBook. pickBook is the shared helper that finds a book in the grid by
 * name and taps it.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.bean.execrise.BookEntry;
import com.zalrino.sunnytask.model.excrise.activity.LessonSelectActivity;
import com.zalrino.sunnytask.model.excrise.activity.SeletEditionActivity;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Practice by textbook: pick a book, practise a unit, wrong answers go to the wrong book. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
    }

    /** Taps the book of this name in the grid. */
    private void pickBook(String name) {
        // Scans adapter items by book name, taps the matching child view, then steps the host once
        // so the tap's result runs before returning. If no name matches, the AssertionError
        // includes the screen text to show what was listed.
        GridView grid = (GridView) host.find(R.id.gv_booklist);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((BookEntry) grid.getAdapter().getItem(i)).getBookName().equals(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                host.step();
                return;
            }
        }
        throw new AssertionError("no book " + name + " on screen: " + host.screenText());
    }

    @Test
    public void wrongAnswerInPracticeGoesToWrongBook() {
        host.loginAs("zhangsan", "123456");
        host.click(R.id.ll_ex);
        host.waitFor(SeletEditionActivity.class, 5000);
        // first time: the first subject and its first edition
        host.waitFor("books", 5000, () -> host.shows("三年级上册"));
        assertEquals("语文", host.text(R.id.tv_subject));
        assertEquals("人教版", host.text(R.id.tv_edition));

        host.click(R.id.ll_subject);
        host.pick("英语");
        // Changing the subject also resets the edition to that subject's first one.
        assertEquals("外研版", host.text(R.id.tv_edition));
        // Waits until the grid has reloaded, which shows as the previous subject's books
        // disappearing.
        host.waitFor("English books", 5000, () -> !host.shows("三年级上册"));
        host.click(R.id.ll_edition);
        // The popup rows are compared exactly, in order, including the repeated first entry.
        assertEquals(List.of("外研版", "外研版", "人教PEP版"), host.popupRows());
        host.pick("人教PEP版");
        host.waitFor("PEP books", 5000, () -> host.shows("三年级上册"));
        pickBook("三年级下册");

        host.waitFor(LessonSelectActivity.class, 5000);
        assertEquals("人教PEP版 三年级下册", host.text(R.id.tv_bookname));
        // Choosing a book stores its id in preferences under "mBookId".
        assertEquals(805, SharedPreferencesUtil.getSpInt("mBookId"));
        host.waitFor("units", 5000, () -> host.shows("Unit 2 My family"));
        host.clickText("Unit 1 Welcome back to school!");

        // A wrong option shows the correct answer at once, while the upload to the wrong book for
        // user 1001 is asynchronous, so the test waits until that list is non-empty.
        host.pickOption("B. apple");
        assertTrue(host.shows("正确答案：A"));
        host.waitFor("wrong book", 5000, () -> !StubServer.wrongBook("1001").isEmpty());
        JsonObject wrong = StubServer.wrongBook("1001").get(0);
        assertEquals("E8051", wrong.get("QuestionID").getAsString());
        assertEquals("Unit 1 Welcome back to school!", wrong.get("UnitName").getAsString());
        // Subject, edition and volume are stored as separate fields and joined here only to
        // compare them in one assertion.
        assertEquals("英语 人教PEP版 下册", wrong.get("Subject").getAsString() + " "
                + wrong.get("Edition").getAsString() + " " + wrong.get("Reel").getAsString());
    }

    @Test
    public void changeBookReturnsTheNewBook() {
        host.openSavedBook();
        // From the lesson screen, the right-hand title button reopens book selection.
        host.click(R.id.tv_right);
        host.waitFor(SeletEditionActivity.class, 5000);
        // the earlier choice is shown, the current book marked
        assertEquals("英语", host.text(R.id.tv_subject));
        assertEquals("人教PEP版", host.text(R.id.tv_edition));
        host.waitFor("books", 5000, () -> host.shows("三年级上册"));
        // The book chosen earlier carries a current-book marker in the grid.
        assertTrue(host.shows("[当前] [三年级下册]"));
        pickBook("三年级上册");

        host.waitFor(LessonSelectActivity.class, 5000);
        assertEquals("人教PEP版 三年级上册", host.text(R.id.tv_bookname));
        host.waitFor("units of the new book", 5000, () -> host.shows("Unit 1 Hello!"));
        // Switching books replaces both the saved id and the saved display name.
        assertEquals(806, SharedPreferencesUtil.getSpInt("mBookId"));
        assertEquals("人教PEP版 三年级上册", SharedPreferencesUtil.getSpString("mBookName"));
    }

    @Test
    public void childUnitOpensItsOwnQuestions() {
        host.openSavedBook();
        ExpandableListView units = (ExpandableListView) host.find(R.id.expand_listview);
        // Clicking group position 1 expands the second unit and shows its child units.
        units.performItemClick(units.getChildAt(1), 1, 0);
        host.waitFor("child units", 5000, () -> host.shows("Part B Let's learn"));
        host.clickText("Part B Let's learn");

        host.waitFor(TaskDetailActivity.class, 5000);
        host.waitFor("question", 5000, () -> host.shows("A. woman"));
        // Only the child unit's own questions load, and none from other units.
        assertTrue(!host.shows("A. father") && !host.shows("A. China"));
        host.clickText("A. woman");
        assertTrue(host.shows(host.current().getString(R.string.tis_answer_true)));
        // Steps the host ten times so any pending upload can run before checking that a correct
        // answer added nothing to the wrong book.
        for (int i = 0; i < 10; i++) {
            host.step();
        }
        assertTrue(StubServer.wrongBook("1001").isEmpty());
    }
}
