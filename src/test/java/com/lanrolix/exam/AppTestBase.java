package com.lanrolix.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.ToastUtil;

import butterknife.internal.DebouncingOnClickListener;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.Main.Activity.ManagerActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import examserver.ExamServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh stand-in server for each test (on the port surefire's proxy setting names) and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ExamServer server;
    private Set<Thread> threadsBefore;
    protected final List<String> serverLog = new ArrayList<>();
    private final Handler logHandler = new Handler() {
        @Override public void publish(LogRecord r) { synchronized (serverLog) { serverLog.add(r.getMessage()); } }
        @Override public void flush() { }
        @Override public void close() { }
    };

    @Before
    public void startServer() throws Exception {
        server = startServer(new File("stubs/exam-server/seed.json"));
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        Logger.getLogger("ExamServer").addHandler(logHandler);
        // PreferenceUtils keeps the SharedPreferences of the first test's application: drop it.
        Field cached = PreferenceUtils.class.getDeclaredField("preferences");
        cached.setAccessible(true);
        cached.set(null, null);
        // ToastUtil keeps its first Toast, so a toast made on a wrong thread would go unseen: drop it too.
        Field toast = ToastUtil.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
        // ButterKnife ignores clicks until a posted runnable re-enables them; a test that ended
        // before the looper ran it must not silence the next test's clicks.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** A new server on the proxy port; waits while a closing connection still holds the port. */
    protected static ExamServer startServer(File seed) throws InterruptedException {
        for (int attempt = 0; ; attempt++) {
            ExamServer started = new ExamServer(Integer.parseInt(System.getProperty("http.proxyPort")), seed);
            try {
                started.start();
                return started;
            } catch (UncheckedIOException e) {
                if (attempt == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** A reply that comes late must reach this test, not the next one's screens (it may close their busy dialog). */
    @After
    public void stopServer() throws InterruptedException {
        joinWorkers(threadsBefore);
        Logger.getLogger("ExamServer").removeHandler(logHandler);
        server.stop();
    }

    /** Waits for the worker threads started since `before` (looper threads aside), then runs what they posted. */
    protected static void joinWorkers(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (before.contains(t) || !t.getName().startsWith("Thread-")) continue;
            if (Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().equals("android.os.Looper"))) continue;
            t.join(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does the action, then waits for the requests that it started to be answered and applied. */
    protected static void andWait(Runnable action) {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        try {
            joinWorkers(before);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background requests post back to it). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** Starts the activity that the given one started last, waiting for it to start one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return start(cls, intent);
    }

    /** Logs in through the login screen and starts the home screen it opens. */
    protected static Activity login(String user, String password) {
        // Earlier screens' starts (e.g. a home's permission request) are dropped first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Class<? extends Activity> home = "admin".equals(user) ? ManagerActivity.class : UserActivity.class;
        return next(login, home);
    }

    /** The SMS code the server wrote to its log for this phone. */
    protected String smsCode(String phone) {
        synchronized (serverLog) {
            for (int i = serverLog.size() - 1; i >= 0; i--) {
                Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverLog.get(i));
                if (m.find()) return m.group(1);
            }
        }
        throw new AssertionError("no SMS code for " + phone);
    }

    /** The first view under root showing exactly this text. */
    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the latest dialog is showing and holds this text. */
    protected static boolean latestDialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the button with this text in the latest dialog. */
    protected static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View button = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
