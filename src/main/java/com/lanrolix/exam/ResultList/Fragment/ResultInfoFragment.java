/*
 * Shows the summary of one exam, read from the hosting activity's intent, and sends taps on two of
 * its labels back to ResultListActivity to switch pages. initView stores the activity that both
 * click handlers call, so it must run before any tap is handled. loadData reads the ExamPaperBean
 * stored under the "Result" extra and writes its fields into the TextViews, adding a label in
 * front and a unit after each number.
 */
package com.lanrolix.exam.ResultList.Fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.R;
import com.lanrolix.exam.ResultList.ResultListActivity;

public class ResultInfoFragment extends LazyFragment {


    @BindView(R.id.tv_examName)
    TextView tvExamName;
    @BindView(R.id.tv_totalPerson)
    TextView tvTotalPerson;
    @BindView(R.id.tv_totalScore)
    TextView tvTotalScore;
    @BindView(R.id.tv_excellentPerson)
    TextView tvExcellentPerson;
    @BindView(R.id.tv_excellentScore)
    TextView tvExcellentScore;
    @BindView(R.id.tv_passPerson)
    TextView tvPassPerson;
    @BindView(R.id.tv_passScore)
    TextView tvPassScore;
    @BindView(R.id.tv_failPerson)
    TextView tvFailPerson;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_beginDate)
    TextView tvBeginDate;
    @BindView(R.id.tv_endDate)
    TextView tvEndDate;
    @BindView(R.id.tv_analysis)
    TextView tvAnalysis;
    @BindView(R.id.tv_tester)
    TextView tvTester;


    /**
     * Set in initView and used by both click handlers to reach the activity's page-switching
     * methods.
     */
    private ResultListActivity activity;


    /**
     * Bound to tv_tester by the view binding; the activity hides this page and shows
     * searchFragment with its filter button.
     */
    @OnClick(R.id.tv_tester)
    public void ShowTesterResult(View view) {
        activity.showTesterResults();
    }

    /**
     * Bound to tv_analysis; the activity hides this page and shows jobTitleFragment.
     */
    @OnClick(R.id.tv_analysis)
    public void ShowJobTitleAnalysis(View view) {
        activity.showJobTitleStats();
    }

    @Override
    protected void initView() {
        activity=(ResultListActivity)getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_info;
    }

    @Override
    protected void loadData() {
        // This is the same "Result" extra the activity reads for the exam id, so every page
        // describes the same exam.
        ExamPaperBean examPaper = getActivity().getIntent().getParcelableExtra("Result");
        tvExamName.setText(examPaper.FExamName);
        tvTotalScore.setText("总分:  " + examPaper.FTotalScore + "分");
        tvExcellentScore.setText("优秀分:  " + examPaper.FExcellentScore + "分");
        tvPassScore.setText("及格分:  " + examPaper.FPassScore + "分");
        tvDuration.setText("考试时长:  " + examPaper.FDuration + "分钟");
        tvTotalPerson.setText("总人数:  " + examPaper.FTotalPerson + "人");
        tvExcellentPerson.setText("优秀人数:  " + examPaper.FExcellentPerson + "人");
        tvPassPerson.setText("及格人数:  " + examPaper.FPassPerson + "人");
        tvFailPerson.setText("不及格人数:  " + examPaper.FFailPerson + "人");
        // Dates are shown as the bean holds them, with no formatting or unit.
        tvBeginDate.setText("开始时间:  " + examPaper.FAppBeginDate);
        tvEndDate.setText("结束时间:  " + examPaper.FAppEndDate);
    }
}
