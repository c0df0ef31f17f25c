/*
 * Covers a candidate's exam history list, the check-in QR code a candidate shows, and the admin's
 * scanner, all against the seeded local server. Tests log in as several seeded accounts in turn,
 * open screens through clicks, and read the resulting views. A candidate's QR bitmap is fed
 * straight into the scanner's CaptureFragment through decodeFrame. Server state lasts for the
 * whole test: a check-in or a posted submission changes what later screens in the same test show,
 * until the server is restarted from seed.json.
 */
package com.lanrolix.exam;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanrolix.exam.Exam.Activity.ExamInfoActivity;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.Main.Activity.MyselftExamActivity;
import com.lanrolix.exam.QRcode.ScannerActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My exam history, my check-in QR code, and the admin's check-in scanner. */
public class CheckInJobsTest extends AppTestBase {

    /**
     * These exam names are the row texts from the seed; the helpers find rows by matching them
     * literally.
     */
    private static final String CHECK_IN_EXAM = "护理技能现场考核(需签到)";
    private static final String ENDED_EXAM = "上月规范化培训考试(已结束)";
    /**
     * The three permissions, in this order, that ExamInfoActivity requests with code 111 before
     * opening the scanner. The grant and deny result arrays below have one entry per permission.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void historyTabListsMyResultsAndARowOpensItsResult() throws Exception {
        // 86400000 ms is one day, so the expected submission time is twenty days before now. It is
        // compared with the shown date below, allowing two minutes of slack.
        long submitted = System.currentTimeMillis() - 20 * 86400000L;
        Activity home = login("13800000001", "123456");
        View list = openHistoryTab(home);

        // The text view's parent is the row, and the row's parent is the RecyclerView counted
        // next.
        View row = (View) findText(list, ENDED_EXAM).getParent();
        assertEquals(1, rows((RecyclerView) row.getParent()));
        for (String text : new String[]{"总分: 100.0分", "得分: 100.0分", "等第: 优秀", "排名: 1/3"}) {
            assertNotNull(text, findText(row, text));
        }
        String date = ((TextView) row.findViewById(R.id.tv_examDate)).getText().toString();
        // The quoted prefix is matched literally, so the parse fails if the label text changes.
        // The date is shown only to the minute.
        long shown = new SimpleDateFormat("'提交日期: 'yyyy-MM-dd HH:mm").parse(date).getTime();
        assertTrue(date, Math.abs(shown - submitted) < 120000);

        row.performClick();
        ExamResultActivity result = next(home, ExamResultActivity.class);
        // Opening a row passes the exam's and the user's ids as extras; this account is user 2 and
        // the ended exam is exam 4.
        assertEquals(4, result.getIntent().getIntExtra("ExamID", 0));
        assertEquals(2, result.getIntent().getIntExtra("UserID", 0));
        await(() -> findText(result.getWindow().getDecorView(), "考生: 张三") != null);
    }

    @Test
    public void historyPagesRefreshesAndRecoversFromAFailedLoad() throws Exception {
        Activity admin = login("admin", "admin123");
        admin.findViewById(R.id.rbtn_history).performClick();
        // The admin account has no results of its own, so its history tab shows the empty view.
        await(() -> visibleText(admin.findViewById(R.id.vp_container), "暂无数据"));

        Activity home = login("13800000002", "123456");
        View root = openHistoryTab(home);
        // The steps go from the text to the row to the list.
        RecyclerView list = (RecyclerView) findText(root, ENDED_EXAM).getParent().getParent();
        // The rank shows this account's place among the three results for that exam.
        assertNotNull(findText(list, "排名: 2/3"));
        assertEquals(1, rows(list));

        // Load-more asks for page 1, which the seed leaves empty: nothing is added twice.
        andWait(() -> list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(1, rows(list));

        // A result submitted meanwhile shows after a pull to refresh.
        post("/ExamService/AppUploadExamAnswer", "{\"UserID\":3,\"ExamData\":{\"FExamID\":1},\"OptionData\":[]}");
        pull(list);
        await(() -> findText(list, "院感防控知识考核") != null);
        // The refreshed list has the new result as a second row, graded as failed.
        assertEquals(2, rows(list));
        assertNotNull(findText(list, "等第: 不及格"));

        // With the server gone a refresh shows the error view; its retry loads again.
        server.stop();
        pull(list);
        await(() -> visibleText(root, "加载失败,点击重试"));
        // While the error view is shown the list itself is hidden.
        assertEquals(View.GONE, list.getVisibility());
        // The restarted server is seeded afresh, so the submission posted above is gone. That is
        // why the retry must bring back exactly one row and no exam-1 result.
        server = startServer(new File("stubs/exam-server/seed.json"));
        findText(root, "加载失败,点击重试").performClick();
        await(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1 && findText(list, "院感防控知识考核") == null);

        // The same list is reached from the person tab's "考试记录".
        home.findViewById(R.id.rbtn_person).performClick();
        // The main looper is idled so the person tab is laid out before its record row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_exam).performClick();
        // The person tab's record entry opens the standalone history screen.
        assertEquals(MyselftExamActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userQrCodeCarriesHisExamAndId() throws Exception {
        Activity home = login("13800000003", "123456");
        // An exam without check-in shows neither the QR nor the scanner button.
        ExamInfoActivity plain = openExam(home, "院感防控知识考核");
        assertEquals(View.GONE, plain.findViewById(R.id.btn_qrcode).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.btn_scanner).getVisibility());

        // A candidate on the check-in exam gets the QR button and no scanner.
        ExamInfoActivity info = openExam(home, CHECK_IN_EXAM);
        assertEquals(View.GONE, info.findViewById(R.id.btn_scanner).getVisibility());
        Bitmap qr = showQr(info);
        // The QR bitmap is 400 by 400 px, the same size the test uses for its own codes and blank
        // frame below.
        assertEquals(400, qr.getWidth());
        assertEquals(400, qr.getHeight());
        JsonObject payload = new JsonParser().parse(decode(qr)).getAsJsonObject();
        // The payload names the exam (2), the user (4 for this account) and the device's
        // Build.SERIAL as FIdentifer.
        assertEquals(2, payload.get("FExamID").getAsInt());
        assertEquals(4, payload.get("FUserID").getAsInt());
        assertEquals(Build.SERIAL, payload.get("FIdentifer").getAsString());
    }

    /**
     * The tall screen gives the scanner's list room to lay out both rows; the getChildCount checks
     * below count only rows that are laid out.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void adminScansCandidatesInOnceAndOnlyForHisExam() {
        // The two candidates' QR codes are taken first, as plain bitmaps; nothing reaches the
        // server until the admin scans them.
        Bitmap zhang = showQr(openExam(login("13800000001", "123456"), CHECK_IN_EXAM));
        Bitmap li = showQr(openExam(login("13800000002", "123456"), CHECK_IN_EXAM));

        ExamInfoActivity info = openExam(login("admin", "admin123"), CHECK_IN_EXAM);
        // The admin gets the scanner button and no QR button.
        assertEquals(View.GONE, info.findViewById(R.id.btn_qrcode).getVisibility());
        // Refused permissions: a toast, and no scanner.
        info.findViewById(R.id.btn_scanner).performClick();
        int no = PackageManager.PERMISSION_DENIED;
        // The denied result is delivered straight to the activity's callback; the app answers with
        // a toast and opens no scanner.
        info.onRequestPermissionsResult(111, SCAN_PERMISSIONS, new int[]{no, no, no});
        assertEquals("获取权限失败,请设置给予拍照摄像权限", ShadowToast.getTextOfLatestToast());
        // The click's permission request is recorded as a started activity with the
        // REQUEST_PERMISSIONS action. Reading it here removes it, so next() later finds the
        // scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(info).getNextStartedActivity().getAction());

        ScannerActivity scanner = openScanner(info, true);
        View root = scanner.getWindow().getDecorView();
        RecyclerView list = scanner.findViewById(R.id.rl_check);
        TextView error = scanner.findViewById(R.id.tv_error);
        // Nobody has checked in yet, so the list starts empty.
        assertEquals(0, list.getAdapter().getItemCount());

        scan(scanner, zhang);
        // The phone number is shown masked; its appearing means the first check-in was accepted.
        await(() -> findText(root, "138****0001") != null);
        scan(scanner, li);
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // Rows run newest first, so the second check-in, number 2, is on top.
        assertRow(list.getChildAt(0), "2", "李四", "138****0002");
        assertRow(list.getChildAt(1), "1", "张三", "138****0001");

        // Scanning the same candidate again is refused and shown in tv_error in red, without a new
        // row.
        scan(scanner, zhang);
        await(() -> "该考生已签到".contentEquals(error.getText()));
        assertEquals(scanner.getResources().getColor(R.color.color_red), error.getCurrentTextColor());
        // A code for exam 1 is refused because this scanner is for exam 2.
        scan(scanner, CodeUtils.createImage("{\"FExamID\":1,\"FUserID\":4,\"FIdentifer\":\"x\"}", 400, 400, null));
        await(() -> "签到失败,考场不对...".contentEquals(error.getText()));
        // An all-blank frame holds no QR code, so decoding fails and the scanner shows its scan
        // error.
        scan(scanner, Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        await(() -> "扫描二维码失败".contentEquals(error.getText()));
        // None of the three refused scans added a row.
        assertEquals(2, list.getAdapter().getItemCount());

        // Opened again, the scanner lists who has checked in, newest first.
        RecyclerView again = openScanner(info, false).findViewById(R.id.rl_check);
        await(() -> again.getChildCount() == 2);
        assertRow(again.getChildAt(0), "2", "李四", "138****0002");
        assertRow(again.getChildAt(1), "1", "张三", "138****0001");
    }

    // ---- helpers ----

    /**
     * Taps the history tab once the tab's own first load (run on resume while it is off screen)
     * is done, and waits for the refresh that showing the tab starts.
     */
    private static View openHistoryTab(Activity home) {
        View pager = home.findViewById(R.id.vp_container);
        // The first wait covers the tab's own load, which starts while it is off screen; the wait
        // after the click covers the refresh that showing the tab starts.
        await(() -> findText(pager, ENDED_EXAM) != null);
        andWait(() -> home.findViewById(R.id.rbtn_history).performClick());
        await(() -> findText(pager, ENDED_EXAM) != null);
        return pager;
    }

    private static ExamInfoActivity openExam(Activity home, String name) {
        View root = home.getWindow().getDecorView();
        await(() -> findText(root, name) != null);
        ((View) findText(root, name).getParent()).performClick();
        return next(home, ExamInfoActivity.class);
    }

    /** The bitmap in the QR dialog. */
    private static Bitmap showQr(ExamInfoActivity info) {
        // The button's visibility is asserted first, so a hidden button fails here rather than in
        // a click that does nothing.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_qrcode).getVisibility());
        info.findViewById(R.id.btn_qrcode).performClick();
        // The image comes from the latest dialog, the one the QR button just opened.
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static ScannerActivity openScanner(ExamInfoActivity info, boolean grant) {
        info.findViewById(R.id.btn_scanner).performClick();
        // When grant is true, the grant is set in the shadow and the permission callback is then
        // called with three granted results, as the real prompt would.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SCAN_PERMISSIONS);
            int yes = PackageManager.PERMISSION_GRANTED;
            info.onRequestPermissionsResult(111, SCAN_PERMISSIONS, new int[]{yes, yes, yes});
        }
        // Once the list load that the scanner starts is answered, the scanner knows its exam.
        ScannerActivity[] scanner = new ScannerActivity[1];
        // A one-slot array holds the result because the lambda can assign only to effectively
        // final locals.
        andWait(() -> scanner[0] = next(info, ScannerActivity.class));
        // The scanner is started for exam 2, the check-in exam.
        assertEquals(2, scanner[0].getIntent().getIntExtra("ExamID", 0));
        return scanner[0];
    }

    /** The camera stand-in's input. */
    private static void scan(ScannerActivity scanner, Bitmap frame) {
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_scanner)).decodeFrame(frame);
    }

    private static void assertRow(View row, String number, String name, String tel) {
        // The three fields of a check-in row are its number, its name and its masked phone.
        assertEquals(number, ((TextView) row.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(tel, ((TextView) row.findViewById(R.id.tv_tel)).getText().toString());
    }

    /** Rows in a history list (its XRecyclerView's header not counted). */
    private static int rows(RecyclerView list) {
        // For an empty list this returns -1, since only the header is counted.
        return list.getAdapter().getItemCount() - 1;
    }

    /** This (status) text is on screen. */
    private static boolean visibleText(View root, String text) {
        View view = findText(root, text);
        // isShown also requires every ancestor to be visible, so text inside a hidden container
        // counts as not on screen.
        return view != null && view.isShown();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The ARGB pixels are copied row by row, with stride equal to the width, for
        // RGBLuminanceSource.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader. The reader throws
        // when it finds no code, failing the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A submission made elsewhere (another device), straight to the stand-in server. */
    private static void post(String path, String json) throws Exception {
        // The request goes straight to the server at the app's API host, bypassing the app.
        HttpURLConnection c = (HttpURLConnection) new URL("http://exam-api.example" + path).openConnection();
        // setDoOutput makes HttpURLConnection send a body and use POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; anything but 200 means the submission was
        // not stored.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Pull to refresh: a finger drags 300 px down from the top of the list. */
    private static void pull(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px below the list's top edge.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // Fifteen moves run from y=30 to y=310 in steps of 20, with event times that grow with y,
        // so the drag reads as a steady pull.
        for (int y = 30; y <= 310; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        // The finger lifts at y=310, 300 px below where it went down, which is enough to release
        // into a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 50, 310, 0));
    }
}
