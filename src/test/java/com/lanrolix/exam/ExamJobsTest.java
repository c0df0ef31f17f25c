/*
 * Tests the open exams list, exam details with per-role buttons, taking and submitting an exam,
 * practice mode, and viewing a result, against the seeded local server. The tall w400dp-h3000dp
 * screen lets whole papers lay out, so findViewByPosition finds every question. restartServer can
 * swap in a server seeded from an edited copy of seed.json. The helpers find fragments at any
 * depth, open list rows by their text, tap option rows with touch events, and read picks and shown
 * answers back from the views. The expected scores and question texts are the seed's.
 */
package com.lanrolix.exam;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrolix.exam.Exam.Activity.ExamInfoActivity;
import com.lanrolix.exam.Exam.Activity.ExamStarActivity;
import com.lanrolix.exam.Exam.Activity.ExamTestActivity;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.ExamResult.Fragment.ErrorResultFragment;
import com.lanrolix.exam.ExamResult.Fragment.ShowResultFragment;
import com.lanrolix.exam.Main.Fragment.ExamPaperListFragment;
import com.lanrolix.exam.Main.Fragment.HistoryExamFragment;
import com.lanrolix.exam.Main.Fragment.ResultListFragment;
import com.lanrolix.exam.ResultList.ResultListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.function.Consumer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam list, exam details, taking an exam, practice and one exam's result. */
@Config(qualifiers = "w400dp-h3000dp")
public class ExamJobsTest extends AppTestBase {

    /**
     * These are the seed's exam names: an open exam, a check-in exam, a formal-only exam and an
     * ended exam, matched literally in lists and titles.
     */
    private static final String NORMAL = "院感防控知识考核", CHECK_IN = "护理技能现场考核(需签到)",
            FORMAL = "医疗安全正式考试(仅正式考试)", ENDED = "上月规范化培训考试(已结束)";

    /**
     * Edited seed files go here and are removed after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void examTabListsTheOpenExams() {
        Activity home = login("13800000001", "123456");
        View list = fragment(home, ExamPaperListFragment.class).getView();
        await(() -> findText(list, NORMAL) != null);
        assertNotNull(findText(list, CHECK_IN));
        assertNotNull(findText(list, FORMAL));
        // The ended exam and the not-yet-started exam are left out; only exams open today are
        // listed.
        assertNull(findText(list, ENDED));
        assertNull(findText(list, "下月继续教育考试(未开始)"));
        // day() formats midnight of today plus the days, the same way the server writes exam
        // dates.
        assertNotNull(findText(list, "开始时间: " + day(-1)));
        assertNotNull(findText(list, "结束时间: " + day(30)));
    }

    @Test
    public void examListShowsEmptyThenErrorViewAndRetryReloads() {
        restartServer(seed -> {
            // An iterator is used because removing from the JSON array while looping over it with
            // for-each would fail.
            for (Iterator<JsonElement> i = seed.getAsJsonArray("exams").iterator(); i.hasNext(); ) {
                JsonObject exam = i.next().getAsJsonObject();
                // BeginDays <= 0 and EndDays >= 0 describe an exam open today. Removing every such
                // exam leaves the list empty.
                if (exam.get("BeginDays").getAsInt() <= 0 && exam.get("EndDays").getAsInt() >= 0) i.remove();
            }
        });
        Activity home = login("13800000001", "123456");
        ExamPaperListFragment list = fragment(home, ExamPaperListFragment.class);
        View content = list.getView().findViewById(R.id.content_view);
        await(() -> shown(list.getView(), "暂无数据"));
        // When the list is empty its content view is hidden behind the empty view.
        assertEquals(View.GONE, content.getVisibility());

        server.stop();
        // onRefresh is called directly, standing in for a pull.
        list.onRefresh();
        await(() -> shown(list.getView(), "加载失败,点击重试"));
        assertFalse(shown(list.getView(), "暂无数据"));
        // The toast starts with "Unexpected code": the stopped server still gives the app a
        // response rather than a connection failure.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unexpected code"));

        // Passing null restarts the server from the unedited seed.
        restartServer(null);
        findText(list.getView(), "加载失败,点击重试").performClick();
        await(() -> findText(list.getView(), NORMAL) != null);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(shown(list.getView(), "加载失败,点击重试"));
    }

    @Test
    public void examDetailsShowTheFiguresAndTheButtonsForTheExamAndRole() {
        Activity home = login("13800000001", "123456");
        ExamInfoActivity info = openExam(home, NORMAL);
        assertEquals("考试信息", title(info));
        assertEquals(NORMAL, text(info, R.id.tv_examName));
        assertEquals("总分: 100.0分", text(info, R.id.tv_totalScore));
        assertEquals("优秀: 90.0分", text(info, R.id.tv_excellentScore));
        assertEquals("及格分: 60.0分", text(info, R.id.tv_passScore));
        assertEquals("考试时长: 30分钟", text(info, R.id.tv_examDuration));
        assertEquals("结束时间: " + day(30), text(info, R.id.tv_endDate));
        // The expected values are, in order, practice, scanner and QR. A candidate on a normal
        // exam gets only practice.
        assertButtons(info, View.VISIBLE, View.GONE, View.GONE);

        // The formal-only exam offers no practice button.
        assertButtons(openExam(home, FORMAL), View.GONE, View.GONE, View.GONE);
        assertButtons(openExam(home, CHECK_IN), View.VISIBLE, View.GONE, View.VISIBLE);
        // On the check-in exam the admin gets the scanner and no QR, while the candidate gets the
        // QR and no scanner.
        assertButtons(openExam(login("admin", "admin123"), CHECK_IN), View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Test
    public void takingAnExamPicksAnswersCountsDownAndSubmitsForTheServersScore() {
        Activity home = login("13800000001", "123456");
        ExamStarActivity star = enter(openExam(home, NORMAL));
        await(() -> findText(star.getWindow().getDecorView(), "单选题") != null);
        // Entering shows a notice dialog first; it must be dismissed before questions can be
        // picked.
        assertNotNull(findText(dialogView(), "本场考试允许切屏3次,超过切屏次数将自动提交试卷"));
        clickDialog("确定");
        settle();

        // grouped by type (FSortID 39), numbered within each section
        RecyclerView single = star.findViewById(R.id.rlv_exam_single), multi = star.findViewById(R.id.rlv_exam_more),
                tof = star.findViewById(R.id.rlv_exam_tof);
        // Each question type has its own section with its own header.
        assertEquals("多选题", text(star, R.id.tv_exam_more));
        assertEquals("判断题", text(star, R.id.tv_exam_tof));
        // Numbering restarts at 1 in each section.
        assertEquals("1.以下属于标准预防措施的有?", ((TextView) question(multi, 0).findViewById(R.id.tv_Quesion)).getText().toString());

        tap(options(single, 0), 0);
        tap(options(single, 0), 1);
        // The second tap on another option moves the single pick from A to B.
        assertEquals("B", picks(options(single, 0)));    // single choice keeps one pick
        tap(options(single, 1), 0);                        // wrong
        for (int i = 0; i < 4; i++) tap(options(multi, 0), i);
        // All four options end up ticked; the seed's correct set is ABC, so this answer is wrong.
        assertEquals("ABCD", picks(options(multi, 0)));   // all correct ones plus a wrong one
        tap(options(multi, 1), 0);
        tap(options(multi, 1), 1);
        tap(options(multi, 1), 1);
        assertEquals("A", picks(options(multi, 1)));      // a second tap takes a pick back
        tap(options(tof, 0), 1);
        tap(options(tof, 1), 0);
        assertEquals("B", picks(options(tof, 0)));

        assertEquals("交卷", text(star, R.id.tv_right));
        // The countdown starts at 30:00, so after its first tick the title reads 00:29:xx.
        await(() -> title(star).startsWith("00:29:"));

        star.findViewById(R.id.tv_right).performClick();
        assertNotNull(findText(dialogView(), "确定提交试卷吗"));
        clickDialog("确定");
        await(() -> shadowOf(star).peekNextStartedActivity() != null);
        // Submitting finishes the exam screen before the result opens.
        assertTrue(star.isFinishing());
        ExamResultActivity result = next(star, ExamResultActivity.class);
        // The score is computed by the server from the submitted picks: three correct and three
        // wrong, 40 of 100 here.
        await(() -> findText(result.getWindow().getDecorView(), "得分: 40.0分") != null);
        assertEquals("考核: 不及格", text(result, R.id.tv_result));
        assertEquals("正确题数: 3题", text(result, R.id.tv_correctNumber));
        assertEquals("错误题数: 3题", text(result, R.id.tv_errNumber));

        // the wrong-only list holds the server's 3 wrong ones, the extra pick (ABCD) among them
        result.findViewById(R.id.rbtn_showError).performClick();
        settle();
        RecyclerView wrong = fragment(result, ErrorResultFragment.class).getView().findViewById(R.id.rlv_exam);
        assertEquals(3, wrong.getAdapter().getItemCount());
        // In the result lists, numbers run through the whole paper (2, 3, 4) rather than
        // restarting per section as on the exam screen.
        assertEquals("2. 医疗废物在暂存处的存放时间一般不得超过?", questionText(wrong, 0));
        assertEquals("3. 以下属于标准预防措施的有?", questionText(wrong, 1));
        assertEquals("4. 需要进行手卫生的时机包括?", questionText(wrong, 2));
    }

    @Test
    public void flatPaperSubmitsItselfAtZeroAndASecondEntryIsRefused() {
        // a 0-minute exam: the countdown's first tick finds 00:00:00 and submits unasked
        restartServer(seed -> exam(seed, 2).addProperty("FDuration", 0));
        // This account enters the check-in exam, exam 2, whose duration the edit above sets to 0.
        Activity home = login("13800000002", "123456");
        ExamStarActivity star = enter(openExam(home, CHECK_IN));
        await(() -> findText(dialogView(), "考试时间已到或切屏次数已超过,自动提交") != null);

        // FSortID 1: one flat list under a header, each question with its type label
        View paper = star.getWindow().getDecorView();
        // With FSortID 1 there are no per-type lists, so this id is absent from the layout.
        assertNull(star.findViewById(R.id.rlv_exam_single));
        assertNotNull(findText(paper, "题 目"));
        assertNotNull(findText(paper, "1.成人心肺复苏胸外按压频率为每分钟?"));
        assertNotNull(findText(paper, "[多选题]"));
        assertNotNull(findText(paper, "[判断题]"));

        clickDialog("确定");
        ExamResultActivity result = next(star, ExamResultActivity.class);
        // Nothing was picked before the automatic submission, so the score is 0.
        await(() -> findText(result.getWindow().getDecorView(), "得分: 0.0分") != null);
        assertEquals("考生: 李四", text(result, R.id.tv_tester));

        ExamInfoActivity again = openExam(home, CHECK_IN);
        // The exam is entered a second time after it has been submitted.
        again.findViewById(R.id.btn_exam).performClick();
        clickDialog("确定");
        await(() -> findText(dialogView(), "您已提交过本场考试") != null); // the server's refusal message
        // The refusal starts no exam screen and leaves the details screen open.
        assertNull(shadowOf(again).peekNextStartedActivity());
        assertFalse(again.isFinishing());
    }

    @Test
    public void practiceShowsThePaperAndTogglesTheAnswers() {
        Activity home = login("13800000001", "123456");
        ExamInfoActivity info = openExam(home, NORMAL);
        info.findViewById(R.id.btn_test).performClick();
        assertNotNull(findText(dialogView(), "进入考场练习吗"));
        clickDialog("确定");
        ExamTestActivity practice = next(info, ExamTestActivity.class);
        await(() -> "考场练习".equals(title(practice)));
        settle();
        RecyclerView paper = practice.findViewById(R.id.rlv_exam);
        // The count of 7 is a header plus six questions, which is why answers() starts at position
        // 1.
        assertEquals(7, paper.getAdapter().getItemCount());
        // Position 3 is the first multiple-choice question in the flat list.
        assertEquals("[多选题]", ((TextView) question(paper, 3).findViewById(R.id.tv_QuesionType)).getText().toString());
        assertEquals("显示答案", text(practice, R.id.tv_right));
        assertEquals("", answers(paper));

        practice.findViewById(R.id.tv_right).performClick();
        settle();
        assertEquals("隐藏答案", text(practice, R.id.tv_right));
        // Each of the six answers is followed by a space, so the string ends with one.
        assertEquals("B C ABC ABC B A ", answers(paper));

        practice.findViewById(R.id.tv_right).performClick();
        settle();
        assertEquals("显示答案", text(practice, R.id.tv_right));
        assertEquals("", answers(paper));
        assertEquals("考场练习", title(practice));
    }

    @Test
    public void resultShowsTheSummaryEveryQuestionWithPicksAndTheWrongOnes() {
        ExamResultActivity result = openEndedResult();
        assertEquals("考试成绩", title(result));
        assertEquals(ENDED, text(result, R.id.tv_examName));
        assertEquals("考核: 不及格", text(result, R.id.tv_result));
        // This result has 1 correct and 3 wrong of 4 questions, for 25 of 100.
        assertEquals("正确题数: 1题", text(result, R.id.tv_correctNumber));
        assertEquals("错误题数: 3题", text(result, R.id.tv_errNumber));
        assertEquals("总分: 100.0分", text(result, R.id.tv_totalScore));
        assertEquals("得分: 25.0分", text(result, R.id.tv_score));

        RecyclerView all = fragment(result, ShowResultFragment.class).getView().findViewById(R.id.rlv_exam);
        assertEquals(4, all.getAdapter().getItemCount());
        // The tv_desc view is not shown when the list has questions.
        assertFalse(fragment(result, ShowResultFragment.class).getView().findViewById(R.id.tv_desc).isShown());
        View q2 = question(all, 1);
        assertEquals("2. 静脉输液前应核对的内容有?", questionText(all, 1));
        assertEquals("正确答案: ABC", ((TextView) q2.findViewById(R.id.tv_isCorrent)).getText().toString());
        // The candidate's picks (AD) are shown checked next to the correct answer text, ABC.
        assertEquals("AD", picks(q2.findViewById(R.id.rlv_options)));
        assertEquals(View.VISIBLE, q2.findViewById(R.id.tv_analysis).getVisibility());
        assertEquals("B", picks(question(all, 0).findViewById(R.id.rlv_options)));

        result.findViewById(R.id.rbtn_showError).performClick();
        settle();
        RecyclerView wrong = fragment(result, ErrorResultFragment.class).getView().findViewById(R.id.rlv_exam);
        assertEquals(3, wrong.getAdapter().getItemCount());
        assertEquals("4. 无菌物品可以与非无菌物品混放。", questionText(wrong, 2));
        // The wrong-only tab hides the all-questions fragment instead of removing it.
        assertEquals(View.GONE, fragment(result, ShowResultFragment.class).getView().getVisibility());
    }

    /** 王五's result of the ended exam, opened from his history tab. */
    private ExamResultActivity openEndedResult() {
        Activity home = login("13800000003", "123456");
        // The history tab is selected so that its fragment is created and lays out rows.
        home.findViewById(R.id.rbtn_history).performClick();
        ExamResultActivity result = openRow(home, fragment(home, HistoryExamFragment.class).getView(), ENDED, ExamResultActivity.class);
        await(() -> findText(result.getWindow().getDecorView(), "考生: 王五") != null);
        settle();
        return result;
    }

    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void resultRowsScrolledAwayAndBackKeepTheirOptionSpacing() {
        ExamResultActivity result = openEndedResult();
        RecyclerView all = fragment(result, ShowResultFragment.class).getView().findViewById(R.id.rlv_exam);
        // This records the height of the first question as first laid out.
        int height = question(all, 0).getHeight();
        for (int i = 0; i < 3; i++) {
            // Scrolling 10000 px is more than the list's length, so the list reaches its end and
            // comes back to the top each time.
            all.scrollBy(0, 10000);
            settle();
            all.scrollBy(0, -10000);
            settle();
        }
        assertEquals(height, question(all, 0).getHeight());
    }

    @Test
    public void adminOpeningACandidatesRowSeesThatCandidatesResult() {
        Activity home = login("admin", "admin123");
        home.findViewById(R.id.rbtn_examPaper).performClick();
        // On the admin's exam tab, the ended exam's row opens the list of candidates' results for
        // it.
        ResultListActivity exam = openRow(home, fragment(home, ResultListFragment.class).getView(), ENDED, ResultListActivity.class);
        exam.findViewById(R.id.tv_tester).performClick();
        ExamResultActivity result = openRow(exam, exam.getWindow().getDecorView(), "李四", ExamResultActivity.class);
        await(() -> findText(result.getWindow().getDecorView(), "考生: 李四") != null);
        // 李四 scored 75, enough for a pass.
        assertEquals("得分: 75.0分", text(result, R.id.tv_score));
        assertEquals("考核: 及格", text(result, R.id.tv_result));
    }

    // ---- helpers (this class only) ----

    /** Opens the exam of that name from the exams tab of a home screen. */
    private static ExamInfoActivity openExam(Activity home, String name) {
        // The row is looked up in the exams tab's fragment view.
        return openRow(home, fragment(home, ExamPaperListFragment.class).getView(), name, ExamInfoActivity.class);
    }

    /** Waits for a list row showing the text, clicks it and starts the screen it opens. */
    private static <T extends Activity> T openRow(Activity from, View root, String text, Class<T> cls) {
        await(() -> findText(root, text) != null);
        // Settling first lets layout finish, so the row found below is attached and can take the
        // click.
        settle();
        View row = findText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        while (shadowOf(from).getNextStartedActivity() != null) ; // e.g. the permission request
        // The started-activity queue was drained above, so next() returns the screen this click
        // starts.
        row.performClick();
        return next(from, cls);
    }

    /** "进入考试", confirm, and the exam screen once the server has let the user in. */
    private static ExamStarActivity enter(ExamInfoActivity info) {
        info.findViewById(R.id.btn_exam).performClick();
        assertNotNull(findText(dialogView(), "进入考场考试吗"));
        clickDialog("确定");
        await(() -> shadowOf(info).peekNextStartedActivity() != null);
        // Entering an exam finishes the details screen.
        assertTrue(info.isFinishing());
        return next(info, ExamStarActivity.class);
    }

    private static void assertButtons(ExamInfoActivity info, int practice, int scan, int qr) {
        // The button ids map to practice, scanner and QR code, the same order as the parameters.
        assertEquals(practice, info.findViewById(R.id.btn_test).getVisibility());
        assertEquals(scan, info.findViewById(R.id.btn_scanner).getVisibility());
        assertEquals(qr, info.findViewById(R.id.btn_qrcode).getVisibility());
    }

    /** Replaces the stand-in server with one seeded from seed.json as changed here (null: unchanged). */
    private void restartServer(Consumer<JsonObject> change) {
        try {
            // This is the unedited seed, used as-is when change is null.
            File seedFile = new File("stubs/exam-server/seed.json");
            if (change != null) {
                // The seed is parsed as UTF-8 because it holds Chinese text.
                JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                change.accept(seed);
                // The edited copy goes to a fresh temporary file, so seed.json itself is never
                // changed.
                seedFile = temp.newFile();
                Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
            }
            server.stop();
            server = startServer(seedFile);
        } catch (Exception e) {
            // Checked exceptions are wrapped so that tests and lambdas need not declare them, and
            // still fail the test.
            throw new AssertionError(e);
        }
    }

    private static JsonObject exam(JsonObject seed, int id) {
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            // The exam is found by its FID. If no exam has that id, an AssertionError is thrown.
            if (e.getAsJsonObject().get("FID").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no exam " + id);
    }

    /** A date as the server writes it: today at 00:00 plus the days. */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        // The time is cleared down to the millisecond, so the result is today's midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The long literal keeps the product from overflowing: 30 days is 2,592,000,000 ms, more
        // than an int can hold.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.getTimeInMillis() + days * 86400000L));
    }

    /** A fragment of that class anywhere in the activity, child fragments included. */
    private static <F extends Fragment> F fragment(Activity activity, Class<F> cls) {
        // The activity must be an AppCompatActivity, since only that gives a support
        // FragmentManager.
        F found = fragment(((AppCompatActivity) activity).getSupportFragmentManager(), cls);
        if (found == null) throw new AssertionError("no " + cls.getSimpleName());
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentManager manager, Class<F> cls) {
        for (Fragment f : manager.getFragments()) {
            if (cls.isInstance(f)) return (F) f;
            // Only an added fragment's child manager is searched.
            F child = f.isAdded() ? fragment(f.getChildFragmentManager(), cls) : null;
            if (child != null) return child;
        }
        return null;
    }

    private static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is null when no dialog has been shown yet.
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    private static boolean shown(View root, String text) {
        View view = findText(root, text);
        // Unlike isShown, only the view's own visibility is checked, not its ancestors'.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return text(activity, R.id.tv_center_title);
    }

    /** Lets pending layout passes run. */
    private static void settle() {
        // Running the main looper for 50 ms lets layout and other posted tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static View question(RecyclerView list, int position) {
        // The result is null for positions that are not laid out, which is why the tall screen
        // qualifier is used.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String questionText(RecyclerView list, int position) {
        return ((TextView) question(list, position).findViewById(R.id.tv_Quesion)).getText().toString();
    }

    private static RecyclerView options(RecyclerView questions, int position) {
        // Each question row holds its options in its own list.
        return question(questions, position).findViewById(R.id.rlv_options);
    }

    /** The labels of the checked options, e.g. "AB". */
    private static String picks(RecyclerView options) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            // Each option row holds both a radio button and a check box; the one that is visible
            // depends on the question type.
            CompoundButton radio = row.findViewById(R.id.rb_option_exam_single), box = row.findViewById(R.id.cb_option_more);
            CompoundButton shownButton = radio.getVisibility() == View.VISIBLE ? radio : box;
            // The first character of the button's label is the option letter.
            if (shownButton.isChecked()) s.append(shownButton.getText().charAt(0));
        }
        return s.toString();
    }

    /** The correct answers shown under the practice questions, e.g. "B C ". */
    private static String answers(RecyclerView paper) {
        StringBuilder s = new StringBuilder();
        // Position 0 is the paper's header, so reading starts at 1.
        for (int i = 1; i < paper.getAdapter().getItemCount(); i++) {
            TextView answer = question(paper, i).findViewById(R.id.tv_isCorrent);
            // Only visible answers are collected, so with answers hidden the result is empty.
            if (answer.getVisibility() == View.VISIBLE) s.append(answer.getText().toString().replace("正确答案: ", "")).append(' ');
        }
        return s.toString();
    }

    /** Taps an option row as a finger does (down, up), which the list's touch listener turns into a pick. */
    private static void tap(RecyclerView options, int position) {
        View row = options.getLayoutManager().findViewByPosition(position);
        // The row's left and top are relative to its parent, the options list, so the tap lands at
        // the row's centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and up events share one time, so the gesture reads as a tap rather than a long
        // press.
        options.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        options.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap window, so the next tap is a tap of its own
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
