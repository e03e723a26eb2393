/*
 * Drives the app's activities under Robolectric in the way the Android system would. It keeps its
 * own back stack of activity controllers, starts the activities the app asks for, finishes and
 * resumes them, and delivers activity results. step() is the core: it sleeps briefly in real time,
 * runs the main looper, and then follow() drains the started intents and pops finished activities.
 * Helpers such as click, type and waitFor act on the top activity or on the dialog over it, and
 * higher-level helpers chain them into login, task and practice flows. The constructor resets
 * preferences and shared statics, so each test builds one AppHost before doing anything else.
 */
package com.zalrino.sunnytask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.LoginActivity;
import com.zalrino.sunnytask.activity.MainActivity;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.activity.TaskListActivity;
import com.zalrino.sunnytask.activity.TaskReportActivity;
import com.zalrino.sunnytask.model.excrise.activity.LessonSelectActivity;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the launcher activity, starts each activity the app
 * asks for, and lets the main looper run in step with real time while the app talks to the server
 * stand-in.
 */
public class AppHost {

    /**
     * The back stack, bottom first; its last entry is always what current() returns. start() adds
     * each controller here, and only follow() removes it, once its activity is finishing or
     * destroyed.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /**
     * Controllers that start() paused under a new top. follow() resumes the new top only if it is
     * in this list, and a finishing activity found here is not paused a second time.
     */
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    /** Request codes of the activities started for a result. */
    private final java.util.Map<ActivityController<? extends Activity>, Integer> requestCodes = new java.util.HashMap<>();
    /** Intents the app started that name no activity of this app (installer, camera ...). */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * When true, printScreen writes each newly shown screen's text to standard output.
     */
    private final boolean print;

    public AppHost(boolean print) {
        this.print = print;
        StubServer.start();
        // A new process on Android: preferences are read from this run's application, not an
        // earlier test's.
        SharedPreferencesUtil.preferences = null;
        // Nulling the field first forces initPreferences to read from this run's application.
        SharedPreferencesUtil.initPreferences(RuntimeEnvironment.getApplication());
        // Frames come as the clock moves, as on a device: an animation that never ends (a list's
        // smooth scroll that has nowhere to go) then can't keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        // A phone's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears statics that an earlier test in the same JVM may have left set.
        resetStatics();
    }

    /** Starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity matching MAIN/LAUNCHER in this package; this throws if the
        // manifest declares none.
        ResolveInfo info = found.get(0);
        // An explicit component is required because start() loads the activity class by that
        // component's name.
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        start(main);
        return current();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            // Loads the activity class named by the intent's component. Both callers pass only
            // intents that have a component.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // The first activity has no caller, so only later ones look up a request code. The
            // lookup must happen while the caller is still current(), before the new controller is
            // added.
            if (!running.isEmpty()) {
                requestCodes.put(controller, requestCode(intent));
            }
            // A caller that is already finishing is not paused, because follow() tears it down
            // instead. Otherwise the old top is paused and recorded, so it can be resumed when the
            // new one finishes.
            if (!running.isEmpty() && !current().isFinishing()) {
                running.get(running.size() - 1).pause();
                paused.add(running.get(running.size() - 1));
            }
            running.add(controller);
            // setup() takes the new activity through create, start and resume and makes it
            // visible.
            controller.setup();
            printScreen();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    public Activity current() {
        // Throws IndexOutOfBoundsException when the stack is empty.
        return running.get(running.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity a = current();
        if (!type.isInstance(a)) {
            throw new AssertionError("expected " + type.getSimpleName() + " on top, but it is " + a.getClass().getSimpleName());
        }
        return (T) a;
    }

    /**
     * Runs the main looper and the host for a moment, then the frames that a layout asked for
     * meanwhile needs (a click's new screen, a list's new rows), a few at most.
     */
    public void step() {
        try {
            // The real sleep gives work on other threads, such as the server's replies, time to
            // arrive. Idling the looper alone only moves Robolectric's clock.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Runs the messages that fall due within the next 20 ms of looper time, matching the
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Runs after the looper because clicks and handlers queue new activities and finish old
        // ones while the looper runs.
        follow();
        // With the Choreographer paused, frames come only as the clock moves. Each idle of one
        // frame delay lets a requested layout happen, and five rounds cap the loop so a view that
        // keeps asking for layout cannot hold it.
        for (int i = 0; i < 5 && layoutPending(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private boolean layoutPending() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // && binds tighter than ||, so the top window and a showing dialog's window are two
        // separate checks.
        return !running.isEmpty() && current().getWindow().getDecorView().isLayoutRequested()
                || dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().isLayoutRequested();
    }

    /** Steps until the condition holds, at most timeoutMs of real time. */
    public void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        // The timeout counts real milliseconds. The condition is checked only after a step, so it
        // is never tested before the looper has run once; if it never holds, the current screen
        // text goes into the error.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting for " + what + "; on screen: " + screenText());
    }

    /** Steps until the given activity is on top. */
    public <T extends Activity> T waitFor(Class<T> type, long timeoutMs) {
        // current() is called on every check, so an empty stack throws instead of timing out.
        waitFor(type.getSimpleName(), timeoutMs, () -> type.isInstance(current()));
        return current(type);
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Drains every intent the app started since the last call, in order, including those
        // started for a result.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            // Only intents with an explicit component in this package become activities. Implicit
            // or foreign ones, such as the gallery pick, go to outside for the test to inspect.
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        // Finished activities leave the stack; the one below comes back, with the result if it
        // asked for one.
        boolean changed = false;
        // Walks from the top down, so removing index i leaves the lower indices valid; several
        // activities can leave in one call.
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                // An activity that is already destroyed skips the lifecycle calls. Otherwise it is
                // paused (unless start() already paused it), then stopped and destroyed, in
                // Android's order.
                if (!a.isDestroyed()) {
                    if (!paused.remove(running.get(i))) {
                        running.get(i).pause();
                    }
                    running.get(i).stop().destroy();
                }
                // The code is removed for every leaving activity so the map keeps no dead
                // controllers. A missing entry or -1 means the caller asked for no result.
                Integer requestCode = requestCodes.remove(running.get(i));
                // The result goes to the activity directly below, at i-1; the activity at index 0
                // has no one to deliver it to.
                if (requestCode != null && requestCode >= 0 && i > 0) {
                    // The result code and intent are read from the finishing activity's shadow,
                    // where setResult stored them.
                    shadowOf(running.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                running.remove(i);
                changed = true;
            }
        }
        // Only after a change: the new top is resumed if start() had paused it, and then printed.
        if (changed && !running.isEmpty()) {
            ActivityController<? extends Activity> top = running.get(running.size() - 1);
            if (paused.remove(top)) {
                top.resume();
            }
            printScreen();
        }
    }

    /** The request code this intent was started with (-1: not for a result). */
    private int requestCode(Intent intent) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Consumes the caller's records of startActivityForResult and matches by identity, so only
        // the Intent object that follow() received counts; records before the match are used up.
        while ((started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            if (started.intent == intent) {
                return started.requestCode;
            }
        }
        // -1 means the intent was started with plain startActivity, so no result is sent back.
        return -1;
    }

    /** The texts shown now: the top activity, or the dialog over it. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        if (running.isEmpty()) {
            return "";
        }
        // Output form: the text of each visible, non-empty TextView in brackets, in tree order,
        // for example " [A] [B]". A showing dialog's texts follow after " | dialog:".
        collect(current().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    public boolean shows(String text) {
        // A substring test on screenText(), so it can match part of one view's text or, with the
        // brackets included, a run of adjacent views.
        return screenText().contains(text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                sb.append(" [").append(t).append(']');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /**
     * The last activity printed, so the same screen is not printed twice in a row.
     */
    private Activity printed;

    private void printScreen() {
        if (print && !running.isEmpty() && current() != printed) {
            printed = current();
            System.out.println("SCREEN " + current().getClass().getSimpleName() + ":" + screenText());
        }
    }

    /** Clicks the view with this id in the top activity, or in the dialog showing over it. */
    public void click(int id) {
        // find() looks in a showing dialog first, so an id present in both resolves to the
        // dialog's view.
        View v = find(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on screen: " + screenText());
        }
        // performClick runs the listener at once; step() then handles what the listener posted or
        // started.
        v.performClick();
        step();
    }

    public View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dismissed dialog, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            View v = dialog.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // Returns null when the id is found in neither window.
        return current().findViewById(id);
    }

    /**
     * Sets the text directly without a step. Listeners such as a TextWatcher run at once, but
     * anything they post waits for the next step.
     */
    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** The text of the view with this id. */
    public String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The latest intent the app started outside itself. */
    public Intent lastOutside() {
        // Throws when the app has started nothing outside itself.
        return outside.get(outside.size() - 1);
    }

    // ---------------------------------------------------------------- login steps

    /** Starts the app and logs in on the login screen with this user name and password. */
    public void logIn(String userName, String password) {
        launch();
        // Waits up to ten seconds for the login screen instead of assuming it is the first screen
        // launched.
        waitFor(LoginActivity.class, 10000);
        enterLogin(userName, password);
    }

    /** On the login screen showing now: types the user name (or real name) and password and taps login. */
    public void enterLogin(String userName, String password) {
        type(R.id.et_account, userName);
        type(R.id.et_password, password);
        // The click takes only one step, so callers wait for the login's outcome themselves.
        click(R.id.btn_login);
    }

    /** From the app's start: logs in on the login screen and waits for the main screen. */
    public MainActivity loginAs(String userName, String password) {
        logIn(userName, password);
        return waitFor(MainActivity.class, 10000);
    }

    /** From the app's start: logs in with the password 123456 and opens the person tab. */
    public MainActivity personTab(String userName) {
        MainActivity main = loginAs(userName, "123456");
        // No wait follows this click, so the person list must be laid out within the click's
        // single step.
        click(R.id.ll_me);
        return main;
    }

    /** Clicks a row of the person tab's list (0 账号管理, 1 教师信息, 2 联系客服, 3 建议反馈). */
    public void personRow(int row) {
        ((ViewGroup) find(R.id.personalCenterlist)).getChildAt(row).performClick();
        step();
    }

    /** The rows of the list in the popup window showing now, as their texts. */
    public List<String> popupRows() {
        // Takes the application's latest popup window, so an older popup that was dismissed counts
        // as no popup.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup on screen: " + screenText());
        }
        // Expects the popup's content to be a ListView; each row is built fresh through getView
        // with no recycled view, then read the same way as screenText().
        android.widget.ListView list = (android.widget.ListView) popup.getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), sb);
            // Strips the outer brackets, so a single-text row " [A]" becomes "A"; a row with
            // several texts keeps its inner "] [" separators.
            rows.add(sb.toString().trim().replaceAll("^\\[|\\]$", ""));
        }
        return rows;
    }

    /** Taps the row showing this text in the popup window showing now. */
    public void pick(String row) {
        // indexOf gives the first matching row; a missing row fails with the whole list of rows.
        int i = popupRows().indexOf(row);
        if (i < 0) {
            throw new AssertionError("no row " + row + " in " + popupRows());
        }
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) popup.getContentView()).performItemClick(null, i, i);
        step();
    }

    /** Taps the shown text, that is the nearest view holding it that reacts to a click. */
    public void clickText(String text) {
        // Searches only the activity's window, not a dialog; the first visible TextView whose
        // whole text equals the given text, in tree order, wins.
        View v = findText(current().getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor that has a click listener, such as a row layout around
        // its label, and stops when the parent is not a View.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap showing " + text + " on screen: " + screenText());
        }
        v.performClick();
        step();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text equality, unlike shows(), which matches substrings.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row shown in the list with this id that holds the text. */
    public void clickRow(int listId, String text) {
        // Only rows currently attached as children are searched, so a row scrolled out of the list
        // cannot be found.
        ViewGroup list = (ViewGroup) find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            // The brackets require a TextView's whole text to match, so "Unit 1" does not match a
            // row showing "Unit 12".
            if (sb.indexOf("[" + text + "]") >= 0) {
                list.getChildAt(i).performClick();
                step();
                return;
            }
        }
        throw new AssertionError("no row [" + text + "] on screen: " + screenText());
    }

    // ---------------------------------------------------------------- task steps

    /**
     * On the main screen: taps the button of a task list (iv_go unfinished, ll_his history, ll_pre
     * previews) and waits for the list to show the row of this title.
     */
    public void openList(int button, String title) {
        click(button);
        waitFor(TaskListActivity.class, 10000);
        // Waits for the list activity first and then for the title, because rows can appear after
        // the activity does.
        waitFor("task row " + title, 10000, () -> shows(title));
    }

    /** From the app's start: logs in with the password 123456 and opens the unfinished task's pages. */
    public TaskDetailActivity openTask(String userName, String title) {
        loginAs(userName, "123456");
        openList(R.id.iv_go, title);
        clickRow(R.id.news_listView, title);
        return questions();
    }

    /** From the app's start: logs in with the password 123456 and opens the handed-in task's report. */
    public void openReport(String userName, String title) {
        loginAs(userName, "123456");
        openList(R.id.ll_his, title);
        clickRow(R.id.news_listView, title);
        waitFor(TaskReportActivity.class, 10000);
    }

    /** Waits for the task's question pages. */
    public TaskDetailActivity questions() {
        TaskDetailActivity task = waitFor(TaskDetailActivity.class, 10000);
        // A null adapter means the pager has no pages yet, and page() and option() depend on those
        // pages.
        waitFor("questions", 10000, () -> task.viewPager.getAdapter() != null);
        return task;
    }

    /** Swipes to the page and gives its view once it is there. */
    public View page(TaskDetailActivity task, int page) {
        // setCurrentItem makes the pager create the page; page views are then looked up by an id
        // equal to their index.
        task.viewPager.setCurrentItem(page);
        waitFor("page " + page, 10000, () -> task.viewPager.findViewById(page) != null);
        return task.viewPager.findViewById(page);
    }

    /** Picks the option of the page (of the small question in that row when row >= 0). */
    public void choose(TaskDetailActivity task, int page, int row, int option) {
        View item = option(task, page, row, option);
        // With row < 0 the option is a grid cell clicked directly. Otherwise it lies in a GridView
        // inside a ListView row and is chosen through the grid's item click, with position =
        // option and the adapter's id for that position.
        if (row < 0) {
            item.performClick();
        } else {
            AdapterView<?> grid = (AdapterView<?>) item.getParent();
            grid.performItemClick(item, option, grid.getItemIdAtPosition(option));
        }
        step();
    }

    /** The option's view, once the page is laid out. */
    public View option(TaskDetailActivity task, int page, int row, int option) {
        // A one-element array lets the lambda hand the found view out, because locals captured by
        // a lambda must be effectively final.
        View[] found = new View[1];
        View view = page(task, page);
        waitFor("option " + option + " of page " + page, 10000, () -> {
            // For row < 0 the page itself is searched. Otherwise the page's first ListView is
            // searched, then its child at row, which counts laid-out rows only.
            View in = row < 0 ? view : first(view, ListView.class);
            in = row < 0 || in == null ? in : ((ListView) in).getChildAt(row);
            GridView grid = in == null ? null : first(in, GridView.class);
            // Options are the grid's children by index, so option 0 is the first cell; the result
            // stays null until the cell is laid out, which keeps the wait going.
            found[0] = grid == null ? null : grid.getChildAt(option);
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends View> T first(View v, Class<T> type) {
        // Depth-first, parent before children; returns v itself when it already matches the type.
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

    /** On a task whose pages are all answered: hands it in from the result page and waits for the report. */
    public void handIn() {
        click(R.id.item_homework_public_resultbtn);
        waitFor("result page", 10000, () -> find(R.id.submmit_bt_right) != null);
        // The text 未完成 on the result page is taken as a sign of unanswered pages, so the hand-in
        // stops before submitting.
        if (shows("未完成")) {
            throw new AssertionError("pages left unanswered: " + screenText());
        }
        click(R.id.submmit_bt_right);
        waitFor(TaskReportActivity.class, 10000);
    }

    /** On a task's last page: hands it in with this many pages unanswered, then opens the redo of its wrong pages. */
    public TaskDetailActivity handInAndRedo(int unanswered) {
        click(R.id.item_homework_public_resultbtn);
        // The wait also checks the count: unanswered = 2 needs the text 还有2题未完成哦！ to appear.
        waitFor("result page", 10000, () -> shows("还有" + unanswered + "题未完成哦！"));
        click(R.id.submmit_bt_right);
        waitFor(TaskReportActivity.class, 10000);
        // The redo button is tapped only once the report has enabled it.
        waitFor("report", 10000, () -> find(R.id.rl_dieout).isEnabled());
        click(R.id.rl_dieout);
        return questions();
    }

    /** From the app's start: zhangsan, with the book 人教PEP版 三年级下册 picked earlier, opens its practice units. */
    public void openSavedBook() {
        loginAs("zhangsan", "123456");
        // Writes the book choice into preferences before opening practice, as if it had been
        // picked earlier; the keys must be those the app reads.
        SharedPreferencesUtil.saveSpString("subjectId", "3");
        SharedPreferencesUtil.saveSpString("edtionID", "32");
        SharedPreferencesUtil.saveSpInt("mBookId", 805);
        SharedPreferencesUtil.saveSpString("mBookName", "人教PEP版 三年级下册");
        click(R.id.ll_ex);
        waitFor(LessonSelectActivity.class, 5000);
        // The unit title on screen is the sign that the book's units have loaded.
        waitFor("units", 5000, () -> shows("Unit 2 My family"));
    }

    /** Waits for the practice or redo question page to show this option and taps it. */
    public void pickOption(String option) {
        waitFor(TaskDetailActivity.class, 5000);
        waitFor("question", 5000, () -> shows(option));
        // clickText taps the nearest clickable view holding exactly this option text.
        clickText(option);
    }

    /** The texts shown inside a view. */
    public static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** What a new process starts without: the question pages and player an earlier test left. */
    private static void resetStatics() {
        // TaskDetailActivity keeps page listeners in static fields. Clearing the list and, by
        // reflection, the private static mViewPagerListioner keeps pages from an earlier test from
        // reaching this one.
        TaskDetailActivity.viewPagerListionerList.clear();
        try {
            Field current = TaskDetailActivity.class.getDeclaredField("mViewPagerListioner");
            current.setAccessible(true);
            current.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Also clears the Session singleton and nulls MediaPlayerUtil.INSTANCE.
        Session.getSession().cleanUpSession();
        MediaPlayerUtil.INSTANCE = null;
    }

    /** Takes the device's network away (null) or gives one back; gives the network it had. */
    public static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns the previous info, so a test can restore the network by passing it back.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(network);
        return before;
    }

    // ---------------------------------------------------------------- the server stand-in's data

    /** The entry of the array whose field holds this value. */
    public static JsonObject entry(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            // First match wins. Values are compared as strings, so a numeric field 32 matches
            // "32"; an entry that lacks the field makes get() return null and the lookup throw.
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + field + " " + value);
    }

    /** The student task the stand-in keeps under this StuTaskID. */
    public static JsonObject task(String stuTaskId) {
        return entry(StubServer.data().getAsJsonArray("Tasks"), "StuTaskID", stuTaskId);
    }

    /** The answer the stand-in keeps for the question of the student task. */
    public static JsonObject answer(String stuTaskId, String questionId) {
        // Looks up the task first, so an unknown StuTaskID fails with "no StuTaskID ..." before
        // any question is searched.
        return entry(task(stuTaskId).getAsJsonArray("Answers"), "QuestionID", questionId);
    }
}
