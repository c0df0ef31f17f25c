/*
 * Displays a read-only summary of one exam paper. When the lazy base asks for data, loadData takes
 * the ExamPaperBean stored under the "Exam" extra of the hosting activity's launching intent. It
 * writes the paper's name, scores, duration and end time into the bound text views, so those views
 * must already be bound when loadData runs.
 */
package com.lanrolix.exam.Exam.Fragment;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.R;

public class ExamInfoFragment extends LazyFragment implements View.OnClickListener {
    @BindView(R.id.tv_examName)
    TextView tvExamName;
    @BindView(R.id.tv_totalScore)
    TextView tvTotalScore;
    @BindView(R.id.tv_excellentScore)
    TextView tvExcellentScore;
    @BindView(R.id.tv_passScore)
    TextView tvPassScore;
    @BindView(R.id.tv_endDate)
    TextView tvEndData;
    @BindView(R.id.tv_examDuration)
    TextView tvDuration;
    @BindView(R.id.btn_test)
    Button btnTest;

    private ExamPaperBean examPaper;

    private AlertDialog.Builder dialogBuilder;

    @Override
    protected void initView() {
        dialogBuilder = new AlertDialog.Builder(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_info;
    }

    @Override
    protected void loadData() {
        Intent intent=getActivity().getIntent();

        // The launching intent must carry extras with an "Exam" entry holding an ExamPaperBean,
        // otherwise the cast or a dereference fails here.
        examPaper = (ExamPaperBean) intent.getExtras().get("Exam");

        tvExamName.setText(examPaper.FExamName);
        // Each label wraps a raw field, e.g. FTotalScore 100 gives "总分: 100分".
        tvTotalScore.setText("总分: " + examPaper.FTotalScore + "分");
        tvExcellentScore.setText("优秀: " + examPaper.FExcellentScore + "分");
        tvPassScore.setText("及格分: " + examPaper.FPassScore + "分");
        tvDuration.setText("考试时长: " + examPaper.FDuration + "分钟");
        tvEndData.setText("结束时间: " + examPaper.FAppEndDate);
    }

    @Override
    public void onClick(View v) {
    }


}
