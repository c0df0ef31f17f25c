/*
 * Shows a practice run of an exam paper. The base loader fetches the paper from the URL built
 * here, and onDataLoaded fills the container with one list of questions. It also turns the host
 * activity's right-hand header button into a show/hide-answers toggle. The fragment relies on
 * ExamTestActivity for its title and header controls, and the adapter field is shared between this
 * setup and the toggle's click handler.
 */
package com.lanrolix.exam.Exam.Fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lanrolix.exam.Exam.Activity.ExamTestActivity;
import com.lanrolix.exam.Exam.adapter.TestPaperAdapter;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.View.AutoMeasureRecycleView;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

public class ExamPracticeFragment extends BaseLoadFragment<ExamPaperBean> {
    private ExamTestActivity testActivity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to an ExamTestActivity, and any other
        // host throws here.
        testActivity = (ExamTestActivity) context;
    }

    @Override
    protected String getUrl() {

        Intent intent =getActivity().getIntent();
        ExamPaperBean  examPaper =(ExamPaperBean) intent.getExtras().get("Exam");
        int userId = (int) PreferenceUtils.getPreference("UserID", 0);
        // With a stored UserID of 7 and FID 12, the URL is exerciseQuestionUrl followed by
        // "7&ExamID=12"; a missing UserID falls back to 0.
        String url = ApiUrls.exerciseQuestionUrl + userId + "&ExamID=" + examPaper.FID;

        return url;

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDataLoaded() {
        testActivity.setTitleText("考场练习");
        testActivity.setRightVisible(true);
        testActivity.setRightText("显示答案");

        View contentV = View.inflate(getContext(), R.layout.fragment_exam, null);
        AutoMeasureRecycleView autoMeasureRecycleView = (AutoMeasureRecycleView) contentV.findViewById(R.id.rlv_exam);

        autoMeasureRecycleView.setHasFixedSize(true);

        autoMeasureRecycleView.setNestedScrollingEnabled(false);
        autoMeasureRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        autoMeasureRecycleView.addItemDecoration(new SpaceItemDecoration(10));

        answerAdapter = new TestPaperAdapter(getContext(), data);
        autoMeasureRecycleView.setAdapter(answerAdapter);

        flContainer.addView(contentV);

        getActivity().findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each tap the label names the action the next tap performs: when answers
                // are shown it reads 隐藏答案, and a tap hides them and switches the label back to
                // 显示答案.
                boolean isShowing = answerAdapter.isShowAnswers();
                if (isShowing) {
                    testActivity.setRightText("显示答案");
                    answerAdapter.setShowAnswers(!isShowing);
                } else {
                    testActivity.setRightText("隐藏答案");
                    answerAdapter.setShowAnswers(!isShowing);
                }

                // Every row is rebound so each item picks up the new show-answers flag.
                answerAdapter.notifyDataSetChanged();
            }
        });
    }

    private TestPaperAdapter answerAdapter;
}
