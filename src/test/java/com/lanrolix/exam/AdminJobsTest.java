/*
 * Robolectric tests that log in as the admin and drive the results tab, an exam's summary, its
 * candidate list and filter drawer, its job-title charts, and the date-range statistics screen,
 * all against the seeded exam server that AppTestBase runs on the proxy port. Screens talk to the
 * server on worker threads that post back to the main looper, so every check goes through andWait
 * (join the new threads, then run what they posted), await (poll the looper until a condition
 * holds) or idle (advance the looper clock, sleep for real, then drain). Error paths stop the
 * server, or put a raw socket on the same port that answers every request with a JSON null.
 */
package com.lanrolix.exam;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lanrolix.exam.Analysis.AnalysisActivity;
import com.lanrolix.exam.ExamResult.ExamResultActivity;
import com.lanrolix.exam.Main.Fragment.ResultListFragment;
import com.lanrolix.exam.ResultList.ResultListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's results list, exam summary, candidates, and job-title and date-range statistics. */
@Config(qualifiers = "h1400dp")
public class AdminJobsTest extends AppTestBase {

    /**
     * The exam whose summary, candidates and statistics most tests check; its begin and end days
     * are asserted relative to today.
     */
    private static final String ENDED = "上月规范化培训考试(已结束)";
    /**
     * The results list must show exactly these names in this order, since the tests compare whole
     * lists for equality.
     */
    private static final List<String> ALL_EXAMS = Arrays.asList("下月继续教育考试(未开始)", ENDED,
            "医疗安全正式考试(仅正式考试)", "护理技能现场考核(需签到)", "院感防控知识考核");

    /**
     * The results tab lists every exam; tapping a row opens its summary screen.
     */
    @Test
    public void resultsTabListsExamsAndOpensOne() {
        FragmentActivity home = (FragmentActivity) login("admin", "admin123");
        View list = resultsTab(home);
        assertEquals("成绩", ((TextView) home.findViewById(R.id.tv_center_title)).getText().toString());
        // texts returns an empty list while the RecyclerView is hidden, so this only passes once
        // the list is visible and filled.
        await(() -> texts(list, R.id.tv_examName).equals(ALL_EXAMS));
        View row = row(findText(list, ENDED));
        // The begin date line must hold a yyyy-MM-dd date followed by midnight.
        assertTrue(((TextView) row.findViewById(R.id.tv_BeginDate)).getText().toString().matches("开始时间: \\d{4}-\\d\\d-\\d\\d 00:00"));
        // Rows have 20 px of space on each side, so 40 px stand between two rows.
        assertEquals(40, row(findText(list, ALL_EXAMS.get(2))).getTop() - row.getBottom());

        // The click starts ResultListActivity by intent; next waits for that intent and builds the
        // activity from it.
        row.performClick();
        ResultListActivity result = next(home, ResultListActivity.class);
        assertEquals("考场信息", title(result));
        assertEquals(ENDED, text(result, R.id.tv_examName));
    }

    /**
     * The results list starts from page 1: load-more must add nothing, and a pull must reload the
     * same page.
     */
    @Test
    public void resultListPagesFromOneWithLoadMoreAndRefresh() {
        FragmentActivity home = (FragmentActivity) login("admin", "admin123");
        RecyclerView list = resultsTab(home);
        await(() -> texts(list, R.id.tv_examName).equals(ALL_EXAMS));
        // Load-more asks for page 2, which is empty: no row comes twice and the list ends.
        andWait(() -> list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE));
        assertEquals(ALL_EXAMS, texts(list, R.id.tv_examName));
        // A pull reloads page 1, not the page after the last one loaded.
        andWait(() -> {
            // The pull and the 300 ms idle both run inside andWait, so the refresh thread starts
            // within the action and is joined.
            pull(list);
            idle(300);
        });
        assertEquals(ALL_EXAMS, texts(list, R.id.tv_examName));
        // The empty view must not appear after a refresh that brought rows.
        assertNull(findText(list, "暂无数据"));
    }

    /**
     * The summary shows counts, scores and dates; its two links swap fragments inside the same
     * activity.
     */
    @Test
    public void summaryShowsCountsAndDatesAndLinksReturn() {
        ResultListActivity result = openExam(ENDED);
        // Passes (2) plus fails (1) make the total (3), so the one excellent candidate is counted
        // among the passes too.
        assertEquals("总人数:  3人", text(result, R.id.tv_totalPerson));
        assertEquals("优秀人数:  1人", text(result, R.id.tv_excellentPerson));
        assertEquals("及格人数:  2人", text(result, R.id.tv_passPerson));
        assertEquals("不及格人数:  1人", text(result, R.id.tv_failPerson));
        assertEquals("总分:  100.0分", text(result, R.id.tv_totalScore));
        assertEquals("及格分:  60.0分", text(result, R.id.tv_passScore));
        assertEquals("优秀分:  90.0分", text(result, R.id.tv_excellentScore));
        assertEquals("考试时长:  30分钟", text(result, R.id.tv_duration));
        // day(-40) formats as yyyy-MM-dd, the same form the summary prints before its 00:00 time.
        assertEquals("开始时间:  " + day(-40) + " 00:00", text(result, R.id.tv_beginDate));
        assertEquals("结束时间:  " + day(-10) + " 00:00", text(result, R.id.tv_endDate));

        // The candidates link shows searchFragment, retitles the screen and reveals the filter
        // button on the right.
        result.findViewById(R.id.tv_tester).performClick();
        idle(0);
        assertTrue(result.searchFragment.isVisible());
        assertEquals("考生成绩", title(result));
        assertEquals("筛选", text(result, R.id.tv_right));
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_right).getVisibility());
        // Back from a sub-fragment returns to the summary instead of finishing the activity.
        back(result);
        assertTrue(result.resultInfoFragment.isVisible());
        assertEquals("考场信息", title(result));

        // The statistics link hides the filter button, which only the candidates page uses.
        result.findViewById(R.id.tv_analysis).performClick();
        idle(0);
        assertTrue(result.jobTitleFragment.isVisible());
        assertEquals("职称统计", title(result));
        assertEquals(View.GONE, result.findViewById(R.id.tv_right).getVisibility());
        back(result);
        assertTrue(result.resultInfoFragment.isVisible());
        assertFalse(result.isFinishing());
        // Back from the summary itself finishes the activity.
        back(result);
        assertTrue(result.isFinishing());
    }

    /**
     * Each candidate row shows name, score, grade, hospital, department, time used and rank;
     * tapping it opens that result.
     */
    @Test
    public void candidatesListScoresAndOpenAResult() {
        ResultListActivity result = openExam(ENDED);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        await(() -> names(page).equals(Arrays.asList("张三", "李四", "王五")));
        assertEquals("3人", text(result, R.id.tv_personNumber));
        View li = row(findText(page, "李四"));
        // texts(row) casts every direct child of the row to TextView, so this order is the row
        // layout's child order.
        assertEquals(Arrays.asList("李四", "得分: 75.0分", "评定: 及格", "所在医院: 玄武区医院", "所在科室: 内科",
                "考试用时: 25分钟", "排名: 2/3"), texts(li));

        li.performClick();
        ExamResultActivity detail = next(result, ExamResultActivity.class);
        View d = detail.getWindow().getDecorView();
        // The detail screen loads its data after start, so the assertions wait for the candidate
        // line first.
        await(() -> findText(d, "考生: 李四") != null);
        assertNotNull(findText(d, "得分: 75.0分"));
        assertNotNull(findText(d, ENDED));
    }

    /**
     * Candidates page from 0, unlike the results list, which pages from 1.
     */
    @Test
    public void candidatesPageFromZeroWithLoadMoreAndRefresh() {
        ResultListActivity result = openExam(ENDED);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        List<String> all = Arrays.asList("张三", "李四", "王五");
        await(() -> names(page).equals(all));
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The first page was page 0; load-more asks for page 1, which is empty.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        idle(300);
        assertEquals(all, names(page));
        pull(list);
        idle(300);
        assertEquals(all, names(page));
        // The count stays at three after the refresh instead of growing.
        assertEquals("3人", text(result, R.id.tv_personNumber));
    }

    /**
     * Each filter field narrows the candidate list on its own; openFilter waits for the
     * departments and the drawer before a field is set.
     */
    @Test
    public void filtersLoadDepartmentsAndNarrowTheCandidates() {
        ResultListActivity result = openExam(ENDED);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        await(() -> names(page).size() == 3);

        openFilter(result);
        // The back button is hidden while the drawer is open and comes back after the search
        // closes it.
        assertEquals(View.GONE, result.findViewById(R.id.ibtn_left_back).getVisibility());
        ((EditText) page.findViewById(R.id.et_tester)).setText("张");
        search(result, Arrays.asList("张三"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.ibtn_left_back).getVisibility());
        assertEquals("1人", text(result, R.id.tv_personNumber));

        openFilter(result);
        ((EditText) page.findViewById(R.id.et_tester)).setText("");
        ((EditText) page.findViewById(R.id.et_hospital)).setText("玄武");
        // The hospital text goes in as a partial name; only one candidate's hospital matches.
        search(result, Arrays.asList("李四"));

        openFilter(result);
        ((EditText) page.findViewById(R.id.et_hospital)).setText("");
        page.findViewById(R.id.et_dept).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("options1")).setValue(2);
        picker.getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        assertEquals("儿科", ((EditText) page.findViewById(R.id.et_dept)).getText().toString());
        search(result, Arrays.asList("王五"));

        openFilter(result);
        ((EditText) page.findViewById(R.id.et_dept)).setText("");
        ((RadioButton) page.findViewById(R.id.rb_pass)).setChecked(true);
        search(result, Arrays.asList("张三", "李四"));

        openFilter(result);
        ((RadioButton) page.findViewById(R.id.rb_fail)).setChecked(true);
        search(result, Arrays.asList("王五"));
    }

    /**
     * Each job title has one candidate here, so each rate is 0 or 100 and each pie share is one
     * third.
     */
    @Test
    public void jobTitleStatisticsChartTheServersCounts() {
        ResultListActivity result = openExam(ENDED);
        result.findViewById(R.id.tv_analysis).performClick();
        View page = result.jobTitleFragment.getView();
        await(() -> ((BarChart) page.findViewById(R.id.bc_passPercent)).getData() != null);
        assertEquals("主治医师,住院医师,护师|优秀率:100,0,0|及格率:100,100,0|不合格率:0,0,100",
                bars(page.findViewById(R.id.bc_passPercent)));
        assertEquals("主治医师,住院医师,护师|优秀数:1,0,0|及格数:1,1,0|不合格数:0,0,1",
                bars(page.findViewById(R.id.bc_passNumber)));
        // The pie values are not rounded: one of three candidates gives 33.3.
        assertEquals("主治医师=33.3,住院医师=33.3,护师=33.3", pie(page.findViewById(R.id.pieChart)));
    }

    /**
     * An exam with no results shows zero counts and the no-data view on both sub-pages.
     */
    @Test
    public void examWithoutResultsShowsEmptyViews() {
        ResultListActivity result = openExam("院感防控知识考核");
        assertEquals("总人数:  0人", text(result, R.id.tv_totalPerson));
        result.findViewById(R.id.tv_analysis).performClick();
        View stats = result.jobTitleFragment.getView();
        await(() -> shown(stats, "暂无数据"));
        // The chart container is hidden while the empty view shows.
        assertEquals(View.GONE, stats.findViewById(R.id.content_view).getVisibility());

        back(result);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        await(() -> shown(page, "暂无数据"));
        assertEquals("0人", text(result, R.id.tv_personNumber));
    }

    /**
     * A date range that spans the ended exam's begin day (day -40) gives the same charts as that
     * exam's job-title statistics.
     */
    @Test
    public void dateRangeStatisticsFromTheAnalysisTab() {
        AnalysisActivity analysis = openAnalysis();
        assertEquals("统计分析", title(analysis));
        pickDate(analysis, R.id.et_analysis_begin, -41);
        pickDate(analysis, R.id.et_analysis_end, -39);
        // The chosen date is written back into the field in yyyy-MM-dd form.
        assertEquals(day(-41), text(analysis, R.id.et_analysis_begin));
        analysis.findViewById(R.id.btn_analysis_confirm).performClick();
        BarChart counts = analysis.findViewById(R.id.bc_passNumber);
        await(() -> counts.getVisibility() == View.VISIBLE && counts.getData() != null);
        assertEquals("主治医师,住院医师,护师|优秀数:1,0,0|及格数:1,1,0|不合格数:0,0,1", bars(counts));
        assertEquals("主治医师,住院医师,护师|优秀率:100,0,0|及格率:100,100,0|不合格率:0,0,100",
                bars(analysis.findViewById(R.id.bc_passPercent)));
        assertEquals("主治医师=33.3,住院医师=33.3,护师=33.3", pie(analysis.findViewById(R.id.pieChart)));

        // A range without exams shows the empty view, and the earlier charts go.
        pickDate(analysis, R.id.et_analysis_begin, -100);
        pickDate(analysis, R.id.et_analysis_end, -90);
        analysis.findViewById(R.id.btn_analysis_confirm).performClick();
        View root = analysis.getWindow().getDecorView();
        await(() -> shown(root, "暂无数据"));
        // counts is the chart view captured above; that same view goes hidden rather than being
        // replaced.
        assertEquals(View.GONE, counts.getVisibility());
    }

    /**
     * A missing end date stops the request before it starts; a stopped server shows the retry view
     * and the error toast.
     */
    @Test
    public void dateRangeNeedsBothDatesAndShowsServerErrors() {
        AnalysisActivity analysis = openAnalysis();
        pickDate(analysis, R.id.et_analysis_begin, -41);
        analysis.findViewById(R.id.btn_analysis_confirm).performClick();
        idle(300);
        assertEquals("请选择起始日期或结束日期...", ShadowToast.getTextOfLatestToast());
        // No ProgressDialog was created, which shows that no request was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        pickDate(analysis, R.id.et_analysis_end, -39);
        // With nothing listening on the port, the next request fails.
        server.stop();
        analysis.findViewById(R.id.btn_analysis_confirm).performClick();
        View root = analysis.getWindow().getDecorView();
        await(() -> shown(root, "加载失败,点击重试"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unexpected code"));
        assertEquals(View.GONE, analysis.findViewById(R.id.bc_passNumber).getVisibility());
    }

    /**
     * A failed refresh shows the retry view; a failed department load behind the filter button
     * shows a dialog and leaves the drawer shut.
     */
    @Test
    public void candidateErrorsShowRetryOrAMessage() throws Exception {
        ResultListActivity result = openExam(ENDED);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        await(() -> names(page).size() == 3);
        server.stop();
        pull(page.findViewById(R.id.recyclerView));
        await(() -> shown(page, "加载失败,点击重试"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unexpected code"));
        // 筛选 without the departments: the error in a dialog, and the drawer stays shut.
        result.findViewById(R.id.tv_right).performClick();
        await(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(drawer(result).isDrawerVisible(Gravity.LEFT));
        clickDialog("确定");

        // A new server binds the same port, so the retry tap succeeds.
        restartServer();
        findText(page, "加载失败,点击重试").performClick();
        await(() -> names(page).size() == 3 && !shown(page, "加载失败,点击重试"));
        assertEquals("3人", text(result, R.id.tv_personNumber));

        // The drawer opened by a swipe: a tap on the department field loads the departments, the next picks.
        drawer(result).openDrawer(Gravity.LEFT);
        andWait(() -> page.findViewById(R.id.et_dept).performClick());
        page.findViewById(R.id.et_dept).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertNotNull(picker.getWindow().getDecorView().findViewWithTag("options1"));
    }

    @Test
    public void listRepliesOfNullShowTheError() throws Exception {
        FragmentActivity home = (FragmentActivity) login("admin", "admin123");
        RecyclerView list = resultsTab(home);
        await(() -> texts(list, R.id.tv_examName).equals(ALL_EXAMS));
        row(findText(list, ENDED)).performClick();
        ResultListActivity result = next(home, ResultListActivity.class);
        idle(0);
        result.findViewById(R.id.tv_tester).performClick();
        View page = result.searchFragment.getView();
        await(() -> names(page).size() == 3);

        // In place of the stand-in, a server that answers every request with a JSON null.
        server.stop();
        // Bound to the same proxy port the app calls; binding is retried up to 51 times, 100 ms
        // apart, because the stopped server's port may still be held.
        ServerSocket nulls = new ServerSocket();
        for (int i = 0; !nulls.isBound(); i++) {
            try {
                nulls.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(System.getProperty("http.proxyPort"))));
            } catch (BindException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
        // Serves one connection at a time until the socket is closed; accept then throws, the
        // catch swallows it, and the loop ends.
        new Thread(() -> {
            while (!nulls.isClosed()) {
                try (Socket c = nulls.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers; if the
                    // client closes first, readLine returns null and the resulting exception is
                    // swallowed.
                    while (!in.readLine().isEmpty()) { }
                    c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nnull".getBytes());
                } catch (Exception ignored) { }
            }
        }, "NullServer").start();
        try {
            pull(page.findViewById(R.id.recyclerView));
            await(() -> shown(page, "加载失败,点击重试"));
            // The whole toast is the prefix followed by the null reply.
            assertEquals("Unexpected code null", ShadowToast.getTextOfLatestToast());
            // The empty view of the results tab is a sibling of its list, so the search starts
            // from the list's parent.
            View tab = (View) list.getParent();
            andWait(() -> {
                pull(list);
                idle(300);
            });
            await(() -> shown(tab, "加载失败,点击重试"));
        } finally {
            // Closing in finally frees the port even when an assertion fails.
            nulls.close();
        }
        // Brings the seeded server back on the freed port.
        restartServer();
    }

    // ---- helpers ----

    /** Opens the admin home's results tab and returns its list, once the refresh that showing it starts is applied. */
    private static RecyclerView resultsTab(FragmentActivity home) {
        // Showing the tab starts a refresh; andWait joins its thread so the returned list already
        // holds the reply.
        andWait(() -> home.findViewById(R.id.rbtn_examPaper).performClick());
        idle(0);
        Fragment tab = null;
        // If several ResultListFragments are attached, the last one in the manager's list is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof ResultListFragment) tab = f;
        assertNotNull(tab);
        return tab.getView().findViewById(R.id.content_view);
    }

    /** From the admin's results tab, opens the summary of the named exam. */
    private static ResultListActivity openExam(String name) {
        // Each call logs in afresh and opens a new home screen.
        FragmentActivity home = (FragmentActivity) login("admin", "admin123");
        View list = resultsTab(home);
        await(() -> findText(list, name) != null);
        row(findText(list, name)).performClick();
        ResultListActivity result = next(home, ResultListActivity.class);
        // Runs posted work so the summary fragment is attached before the caller touches its
        // views.
        idle(0);
        return result;
    }

    /** From the admin home's fifth tab, opens the date-range statistics. */
    private static AnalysisActivity openAnalysis() {
        Activity home = login("admin", "admin123");
        // The analysis tab holds the button that opens the date-range screen.
        home.findViewById(R.id.rbtn_analysis).performClick();
        idle(0);
        assertEquals("统计分析", ((TextView) home.findViewById(R.id.tv_center_title)).getText().toString());
        home.findViewById(R.id.btn_jobTitle).performClick();
        return next(home, AnalysisActivity.class);
    }

    /** Taps 筛选 and waits until the departments are loaded and the drawer is open. */
    private static void openFilter(ResultListActivity result) {
        // The tap starts the department load; the drawer opens only after it succeeds.
        result.findViewById(R.id.tv_right).performClick();
        DrawerLayout drawer = drawer(result);
        await(() -> {
            // Each poll steps the drawer's slide so that it can reach the open state.
            settle(drawer);
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    /** Taps 搜索 and waits for these candidates. */
    private static void search(ResultListActivity result, List<String> expected) {
        View page = result.searchFragment.getView();
        // Drains pending work so the field values set just before are applied before the search
        // tap.
        idle(0);
        page.findViewById(R.id.btn_search).performClick();
        DrawerLayout drawer = drawer(result);
        await(() -> {
            settle(drawer);
            // The drawer must have slid shut and the list must show exactly the expected names, in
            // order.
            return !drawer.isDrawerVisible(Gravity.LEFT) && names(page).equals(expected);
        });
    }

    private static DrawerLayout drawer(ResultListActivity result) {
        // The drawer lives inside the candidates fragment's view, not in the activity's own
        // layout.
        return result.searchFragment.getView().findViewById(R.id.drawerLayout);
    }

    /**
     * Robolectric draws no frames, so the drawer's slide (driven from draw through computeScroll)
     * is stepped here as the frames would step it.
     */
    private static void settle(DrawerLayout drawer) {
        // 30 steps of 16 ms advance about 480 ms of frames per call.
        for (int i = 0; i < 30; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Picks the day `offset` days from today in the date picker that the field opens. */
    private static void pickDate(Activity activity, int field, int offset) {
        // The field's click opens the date dialog, which must be the latest dialog.
        activity.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Calendar c = Calendar.getInstance();
        // add rolls month and year over, so an offset of -41 may land in an earlier month or year.
        c.add(Calendar.DAY_OF_MONTH, offset);
        View root = dialog.getWindow().getDecorView();
        ((NumberPicker) root.findViewById(R.id.year)).setValue(c.get(Calendar.YEAR));
        ((NumberPicker) root.findViewById(R.id.month)).setValue(c.get(Calendar.MONTH) + 1);
        ((NumberPicker) root.findViewById(R.id.day)).setValue(c.get(Calendar.DAY_OF_MONTH));
        // The finish button writes the date and must close the dialog.
        root.findViewById(R.id.tv_finish).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // %tF gives yyyy-MM-dd with two-digit month and day, the form the screens print.
        return String.format("%tF", c);
    }

    private void restartServer() throws InterruptedException {
        // startServer retries while the port is still held.
        server = startServer(new java.io.File("stubs/exam-server/seed.json"));
    }

    private static void back(Activity activity) {
        // Uses the title bar's back button, which the screens handle themselves.
        activity.findViewById(R.id.ibtn_left_back).performClick();
        idle(0);
    }

    /** A pull-to-refresh gesture: down, moves in 10dp steps to 150dp further down, then up. */
    private static void pull(View list) {
        // Converts dp to px; at density 2 the last move lands at 10 + 300 = 310 px.
        float d = list.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int i = 1; i <= 15; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, 10 + 10 * i * d, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 10 + 150 * d, 0));
    }

    private static void idle(long ms) {
        // Advancing the looper clock first runs delayed posts; the real sleep then lets worker
        // threads make progress before the final drain runs what they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a) {
        return text(a, R.id.tv_center_title);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** True when a view under root shows this text and it and its parents are visible. */
    private static boolean shown(View root, String text) {
        View v = findText(root, text);
        if (v == null) return false;
        // Checks the view and each parent up to root, but not root itself.
        for (View p = v; p != root; p = (View) p.getParent()) if (p.getVisibility() != View.VISIBLE) return false;
        return true;
    }

    /** The list row holding this view. */
    private static View row(View inRow) {
        assertNotNull(inRow);
        View row = inRow;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** The candidate names shown in the list under root. */
    private static List<String> names(View root) {
        // Names come from the view with id recyclerView under root, not from a list passed in.
        return texts(root.findViewById(R.id.recyclerView), R.id.tv_Name);
    }

    /** The texts of the views with this id in the rows of the list, in order. */
    private static List<String> texts(View list, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) list;
        // A hidden list counts as empty, so equality waits fail while an empty or error view
        // shows.
        if (rv.getVisibility() != View.VISIBLE) return out;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** All texts in one row, in order. */
    private static List<String> texts(View row) {
        List<String> out = new ArrayList<>();
        android.view.ViewGroup g = (android.view.ViewGroup) row;
        // Every child must be a TextView, or the cast fails.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    /** "x labels|set label:values|..." with values rounded. */
    private static String bars(View view) {
        BarChart chart = (BarChart) view;
        StringBuilder s = new StringBuilder();
        // Axis labels are counted from the first data set, and the formatter turns each index into
        // a title.
        IBarDataSet first = chart.getBarData().getDataSetByIndex(0);
        for (int i = 0; i < first.getEntryCount(); i++) {
            s.append(i == 0 ? "" : ",").append(chart.getXAxis().getValueFormatter().getFormattedValue(i, chart.getXAxis()));
        }
        for (IBarDataSet set : chart.getBarData().getDataSets()) {
            s.append('|').append(set.getLabel()).append(':');
            // Values are rounded, so a rate of 100.0 shows as 100.
            for (int i = 0; i < set.getEntryCount(); i++) s.append(i == 0 ? "" : ",").append(Math.round(set.getEntryForIndex(i).getY()));
        }
        return s.toString();
    }

    private static String pie(View view) {
        PieDataSet set = ((PieChart) view).getData().getDataSetByIndex(0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Each entry becomes label=value with the float printed as is.
            s.append(i == 0 ? "" : ",").append(set.getEntryForIndex(i).getLabel()).append('=').append(set.getEntryForIndex(i).getY());
        }
        return s.toString();
    }
}
