package com.zalrino.sunnytask;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.activity.TaskDetailActivity;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: starts the launcher activity, starts each activity the app
 * asks for, and lets the main looper run in step with real time while the app talks to the server
 * stand-in.
 */
public class AppHost {

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> paused = new ArrayList<>();
    /** Intents the app started that name no activity of this app (installer, camera ...). */
    public final List<Intent> outside = new ArrayList<>();
    private final boolean print;

    public AppHost(boolean print) {
        this.print = print;
        StubServer.start();
        // A new process on Android: preferences are read from this run's application, not an
        // earlier test's.
        SharedPreferencesUtil.preferences = null;
        SharedPreferencesUtil.initPreferences(RuntimeEnvironment.getApplication());
        // Frames come as the clock moves, as on a device: an animation that never ends (a list's
        // smooth scroll that has nowhere to go) then can't keep the looper busy for ever.
        ShadowChoreographer.setPaused(true);
        resetStatics();
    }

    /** Starts the activity that the manifest names MAIN/LAUNCHER. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo info = found.get(0);
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        start(main);
        return current();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!running.isEmpty() && !current().isFinishing()) {
                running.get(running.size() - 1).pause();
                paused.add(running.get(running.size() - 1));
            }
            running.add(controller);
            controller.setup();
            printScreen();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top. */
    public Activity current() {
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

    /** Runs the main looper and the host for a moment. */
    public void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        follow();
    }

    /** Steps until the condition holds, at most timeoutMs of real time. */
    public void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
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
        waitFor(type.getSimpleName(), timeoutMs, () -> type.isInstance(current()));
        return current(type);
    }

    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        // Finished activities leave the stack; the one below comes back.
        boolean changed = false;
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                if (!a.isDestroyed()) {
                    if (!paused.remove(running.get(i))) {
                        running.get(i).pause();
                    }
                    running.get(i).stop().destroy();
                }
                running.remove(i);
                changed = true;
            }
        }
        if (changed && !running.isEmpty()) {
            ActivityController<? extends Activity> top = running.get(running.size() - 1);
            if (paused.remove(top)) {
                top.resume();
            }
            printScreen();
        }
    }

    /** The texts shown now: the top activity, or the dialog over it. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        if (running.isEmpty()) {
            return "";
        }
        collect(current().getWindow().getDecorView(), sb);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" | dialog:");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    public boolean shows(String text) {
        return screenText().contains(text);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View v, StringBuilder sb) {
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

    private Activity printed;

    private void printScreen() {
        if (print && !running.isEmpty() && current() != printed) {
            printed = current();
            System.out.println("SCREEN " + current().getClass().getSimpleName() + ":" + screenText());
        }
    }

    /** Clicks the view with this id in the top activity, or in the dialog showing over it. */
    public void click(int id) {
        View v = find(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on screen: " + screenText());
        }
        v.performClick();
        step();
    }

    public View find(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View v = dialog.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        return current().findViewById(id);
    }

    public void type(int id, String text) {
        ((TextView) find(id)).setText(text);
    }

    /** The texts shown inside a view. */
    public static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    /** What a new process starts without: the question pages and player an earlier test left. */
    private static void resetStatics() {
        TaskDetailActivity.viewPagerListionerList.clear();
        try {
            Field current = TaskDetailActivity.class.getDeclaredField("mViewPagerListioner");
            current.setAccessible(true);
            current.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Session.getSession().cleanUpSession();
        MediaPlayerUtil.INSTANCE = null;
    }
}
