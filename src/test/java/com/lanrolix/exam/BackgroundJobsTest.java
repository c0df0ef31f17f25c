/*
 * Runs the app's crash handling and update flow under Robolectric against the local HTTP server
 * and its serverLog, both reached through AppTestBase. The crash tests throw on a fresh thread.
 * They then read what the handler leaves behind: the toast, the home-screen intent, the pid
 * recorded by KillShadow, the .error files in the files directory, and the crash-log JSON lines
 * the server prints. The update tests set the storage permissions and log in. They wait for the
 * offer dialog, confirm it, and check the progress dialog, the file written to external storage
 * and the installer intent. mountStorage resets storage state and the static kill record before
 * each test, so no test sees another's kill.
 */
package com.lanrolix.exam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Main.Activity.AboutActivity;
import com.lanrolix.exam.Main.Activity.ManagerActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Crash capture and upload (CrashHandler, installed by BaseApplication) and the update check,
 * download and install (home screens and About).
 * The crash handler ends by killing the process; KillShadow makes that kill throw instead, so the
 * handler stops there (before its System.exit) and the test JVM lives on.
 */
@Config(shadows = BackgroundJobsTest.KillShadow.class)
public class BackgroundJobsTest extends AppTestBase {

    /**
     * These are the exact permissions, in this order, that the home screen requests with code 111,
     * as storagePromptDeniedToastsGrantedChecks asserts. Granting both through the shadow
     * application before login lets the home screen go straight to the update check.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * This is the update offer's dialog text. latestDialogShows and findText match it literally,
     * so it must equal the app's string character for character.
     */
    private static final String OFFER = "检测版本有更新,是否选择更新...";

    @Implements(Process.class)
    public static class KillShadow extends ShadowProcess {
        /**
         * The value -1 means no kill has happened yet. The field is volatile because the crashing
         * thread writes it and the test thread reads it.
         */
        static volatile int killed = -1;

        @Implementation
        protected static void killProcess(int pid) {
            // The pid is recorded before throwing because the throw unwinds the crash handler at
            // this point, so this field is the only trace the test can assert on.
            killed = pid;
            throw new IllegalStateException("process killed (test shadow)");
        }
    }

    private Application app;

    @Before
    public void mountStorage() {
        // Marking external storage as mounted lets the update download write its apk under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The field is static and outlives each test, so it is cleared here; otherwise the pid
        // check in one test could pass on another test's kill.
        KillShadow.killed = -1;
    }

    // ---- crash capture and upload ----

    @Test
    public void uncaughtExceptionIsLoggedUploadedAndEndsTheApp() throws Exception {
        // crashOnAThread returns once the handler has run on the crashing thread. The upload to
        // the server may still be in flight, hence the awaits below.
        crashOnAThread("boom");

        await(() -> "很抱歉，程序出现异常，即将退出。".equals(ShadowToast.getTextOfLatestToast()));
        Intent home = shadowOf(app).getNextStartedActivity();
        // An ACTION_MAIN intent with CATEGORY_HOME shows that the handler sends the user to the
        // launcher before killing the process.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Process.myPid() in the expectation proves that the handler asked to kill this process
        // and not some other pid.
        assertEquals(Process.myPid(), KillShadow.killed);

        // crashLogs() parses the server's "Crash log saved: " lines, so exactly one entry means
        // the server accepted one upload for the one crash.
        await(() -> crashLogs().size() == 1);
        JsonObject log = crashLogs().get(0);
        assertEquals(Build.MANUFACTURER, log.get("FManufacturer").getAsString());
        assertEquals(Build.MODEL, log.get("FDeviceModel").getAsString());
        assertEquals(Build.VERSION.RELEASE, log.get("FSystemVersion").getAsString());
        // These three are fixed strings, so they follow the SDK level Robolectric runs at and the
        // package's version (code 1, name 1.0). Changing either breaks these lines.
        assertEquals("35", log.get("FSystemSDK").getAsString());
        assertEquals("1", log.get("FVersionCode").getAsString());
        assertEquals("1.0", log.get("FVersionName").getAsString());
        // Only the shape is checked, yyyy-MM-dd HH:mm:ss, because the time of the crash is not
        // known in advance.
        assertTrue(log.get("FErrorDate").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        String info = log.get("FErrorInfo").getAsString();
        // FErrorInfo holds the full throwable text. It starts with the exception's toString() and
        // includes the "Caused by:" section for the IOException attached in crashOnAThread.
        assertTrue(info, info.startsWith("java.lang.IllegalStateException: boom"));
        assertTrue(info, info.contains("Caused by: java.io.IOException: cause of boom"));
        // Once the server has accepted the log, the pending .error file is deleted, leaving none
        // behind.
        await(() -> pendingLogs().length == 0);
    }

    @Test
    public void logsStayUntilTheServerAcceptsThemAndAreResentAtStart() throws Exception {
        // With the server down every upload fails, so each crash's log must stay on disk as a
        // .error file.
        server.stop();
        // This snapshot lets joinWorkers single out the threads the two crashes start, so their
        // failed uploads are over before the files are counted.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        crashOnAThread("first");
        crashOnAThread("second");
        joinWorkers(before);
        String[] pending = pendingLogs();
        assertEquals(2, pending.length);
        // Sorting makes the order fixed for the check below, which expects pending[0] to hold the
        // "first" crash.
        Arrays.sort(pending);
        assertTrue(pending[0].matches("crash-\\d+\\.error"));
        // The saved file is the JSON body that would have been uploaded, read back as UTF-8, with
        // the same F-prefixed fields.
        JsonObject saved = new JsonParser().parse(new String(Files.readAllBytes(
                new File(app.getFilesDir(), pending[0]).toPath()), "UTF-8")).getAsJsonObject();
        assertEquals("1.0", saved.get("FVersionName").getAsString());
        assertTrue(saved.get("FErrorInfo").getAsString().startsWith("java.lang.IllegalStateException: first"));

        server = startServer(new File("stubs/exam-server/seed.json"));
        // The new server's log is empty, which confirms that nothing was accepted while the old
        // server was stopped.
        assertTrue(crashLogs().isEmpty());
        ((BaseApplication) app).onCreate();   // the next start
        // Running onCreate again resends both pending files. The wait ends only when the server
        // has both and neither file is left.
        await(() -> crashLogs().size() == 2 && pendingLogs().length == 0);
        Set<String> infos = new HashSet<>();
        // Only the first line of each FErrorInfo is compared, and as a set, so the order in which
        // the two files are resent does not matter.
        for (JsonObject log : crashLogs()) infos.add(log.get("FErrorInfo").getAsString().split("\n")[0]);
        assertEquals(new HashSet<>(Arrays.asList("java.lang.IllegalStateException: first",
                "java.lang.IllegalStateException: second")), infos);
    }

    // ---- update check, download and install ----

    @Test
    public void homeOffersNewerVersionDownloadsItAndStartsTheInstaller() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Activity home = login("admin", "admin123");
        // The admin account's home screen is ManagerActivity, which also runs the update check on
        // start.
        assertTrue(home instanceof ManagerActivity);
        await(() -> latestDialogShows(OFFER));

        clickDialog("确定");
        // Confirming the offer replaces the latest dialog with a ProgressDialog that tracks the
        // download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertNotNull(findText(progress.getWindow().getDecorView(), "更新应用中..."));
        // The next started activity is the installer, which the home screen starts only after the
        // download completes.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();

        // The download target is SificExam/exam-2.apk under external storage. It must match, byte
        // for byte, the file the server serves from stubs/exam-server/files.
        File apk = new File(Environment.getExternalStorageDirectory(), "SificExam/exam-2.apk");
        byte[] served = Files.readAllBytes(new File("stubs/exam-server/files/exam-2.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // The progress reaches 100 and the dialog is closed before the installer intent is read.
        assertEquals(100, ((ProgressDialog) progress).getProgress());
        assertFalse(progress.isShowing());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over as a content URI under the app's provider authority, not as a
        // file path. The read-grant flag checked next is what lets the installer open that URI.
        assertEquals("content://com.lanrolix.exam.provider/download/exam-2.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // FLAG_ACTIVITY_NEW_TASK is expected on the install intent, so the installer is started as
        // a new task.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void failedDownloadClosesTheProgressAndToastsTheError() {
        shadowOf(app).grantPermissions(STORAGE);
        login("admin", "admin123");
        await(() -> latestDialogShows(OFFER));
        // Stopping the server only after the offer shows makes the check succeed and the download
        // alone fail.
        server.stop();   // the server is gone when the user confirms
        clickDialog("确定");
        Dialog progress = ShadowDialog.getLatestDialog();
        // A failure has to do two things: close the progress dialog and toast the error. The wait
        // requires both.
        await(() -> !progress.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the connection error's message, which starts with "Failed to connect".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"));
    }

    @Test
    public void downloadAnsweredWithAnErrorStatusIsNotInstalled() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Activity home = login("admin", "admin123");
        await(() -> latestDialogShows(OFFER));
        // The file is gone from the server when the user confirms: it answers 404.
        File seed = new File(Files.createTempDirectory("seed").toFile(), "seed.json");
        // The real seed is copied and only the download path is changed to exam-3.apk, a file the
        // server does not have, so the server answers 404.
        String json = new String(Files.readAllBytes(new File("stubs/exam-server/seed.json").toPath()), "UTF-8");
        Files.write(seed.toPath(), json.replace("/exam-2.apk", "/exam-3.apk").getBytes("UTF-8"));
        server.stop();
        server = startServer(seed);
        clickDialog("确定");
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing() && ShadowToast.getTextOfLatestToast() != null);
        // The toast must name the status (code=404) rather than a connection failure, which is how
        // this case differs from the previous test.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("code=404"));
        // With a failed download no installer intent is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        // No apk is left at the path a successful download writes to.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SificExam/exam-2.apk").exists());
    }

    @Test
    public void sameVersionIsNotOfferedOnHomeAndAboutSaysSo() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Setting the installed versionCode to 2 makes the local version equal to the one the
        // server reports, so the home screen has nothing to offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The threads are snapshotted before login, so joinWorkers can wait out the background
        // update check before the dialogs are scanned.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Activity home = login("13800000001", "123456");
        assertTrue(home instanceof UserActivity);
        joinWorkers(before);
        // No dialog shown at any point may carry the offer text; checking only the latest dialog
        // would miss one that was shown and then dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNull(findText(d.getWindow().getDecorView(), OFFER));

        home.findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        about.findViewById(R.id.tv_about_versions).performClick();
        // From About, the version row runs the check on demand and reports in a dialog that no
        // update is needed.
        await(() -> latestDialogShows("无需更新,已经是最新版本啦~"));
    }

    @Test
    public void storagePromptDeniedToastsGrantedChecks() {
        // No permissions are granted here, so the home screen asks for them instead of checking
        // for an update.
        Activity home = login("13800000002", "123456");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // The permission callback is called directly with both permissions denied; the app answers
        // with a toast and makes no check.
        home.onRequestPermissionsResult(111, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败,如需要更新App请在手机管家权限管理开放权限", ShadowToast.getTextOfLatestToast());

        // The shadow grant is set before the callback, so any permission check the app makes while
        // handling a granted result also sees the permissions granted.
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(111, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> latestDialogShows(OFFER));
    }

    // ---- helpers ----

    /** Throws on a new thread, which hands the exception to the process-wide handler, and waits for that handler. */
    private static void crashOnAThread(String message) throws InterruptedException {
        // The thread has no handler of its own, so its uncaught exception goes to the process-wide
        // default handler. The IOException cause gives the log a "Caused by:" section to check.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message, new java.io.IOException("cause of " + message));
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so join returns only after
        // the handler has run, or has been cut short by KillShadow's throw.
        thread.join();
    }

    private String[] pendingLogs() {
        // These are the crash files still waiting for upload in the app's files directory. Each
        // crash that fails to upload leaves one.
        return app.getFilesDir().list((dir, name) -> name.endsWith(".error"));
    }

    /** The crash logs the server accepted, from its log. */
    private List<JsonObject> crashLogs() {
        List<JsonObject> logs = new ArrayList<>();
        // serverLog is locked while it is read because it is presumably appended to by server
        // threads while the app uploads.
        synchronized (serverLog) {
            for (String line : serverLog) {
                // The index 17 is the length of "Crash log saved: ", so the substring is the JSON
                // object the server logged.
                if (line.startsWith("Crash log saved: ")) logs.add(new JsonParser().parse(line.substring(17)).getAsJsonObject());
            }
        }
        return logs;
    }
}
