/*
 * Loads one user's result for one exam and fills the summary text views from it. It also lets a
 * radio group switch between two child fragments: one listing all questions and one listing only
 * wrong ones. The URL comes from getUrl, and onDataLoaded runs once data is present. onDataLoaded
 * builds wrongQuestions and the child fragment manager before the first switch, so both must exist
 * before onCheckedChanged can use them.
 */
package com.lanrolix.exam.ExamResult.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ResultBean;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class ResultSummaryFragment extends BaseLoadFragment<ResultBean> implements RadioGroup.OnCheckedChangeListener {

    private TextView tvExamName;
    private TextView tvTester;
    private TextView tvResult;
    private TextView tvCorrectNumber;
    private TextView tvWrongNumber;
    private TextView tvTotalScore;
    private TextView tvScore;
    private RadioGroup rgGroup;

    private FragmentManager fragmentManager;
    /**
     * Both children are created once and kept, so switching tabs hides and shows the same
     * instances rather than rebuilding them.
     */
    private ShowResultFragment showResultFragment = new ShowResultFragment();
    private ErrorResultFragment errorResultFragment = new ErrorResultFragment();
    private ArrayList<ResultBean.ExamResultQuestion> wrongQuestions;

    @Override
    protected String getUrl() {
        // Both ids come from the starting intent's extras. A missing ExamID becomes 0, and a
        // missing UserID falls back to the stored "UserID" preference, which is itself 0 if unset.
        int examId = getActivity().getIntent().getExtras().getInt("ExamID", 0);
        int userId = getActivity().getIntent().getExtras().getInt("UserID", (Integer) PreferenceUtils.getPreference("UserID", 0));
        // For example, userId 12 and examId 5 give examUserResultUrl followed by "12&ExamID=5".
        return ApiUrls.examUserResultUrl + userId + "&ExamID=" + examId;
    }

    @Override
    protected void initViews() {
        // The summary layout is built by hand and added into the inherited flContainer rather than
        // returned as this fragment's root view.
        View view = View.inflate(getContext(), R.layout.activity_exam_result, null);
        tvExamName = (TextView) view.findViewById(R.id.tv_examName);
        tvTester = (TextView) view.findViewById(R.id.tv_tester);
        tvResult = (TextView) view.findViewById(R.id.tv_result);
        tvCorrectNumber = (TextView) view.findViewById(R.id.tv_correctNumber);
        tvWrongNumber = (TextView) view.findViewById(R.id.tv_errNumber);
        tvTotalScore = (TextView) view.findViewById(R.id.tv_totalScore);
        tvScore = (TextView) view.findViewById(R.id.tv_score);
        rgGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        flContainer.addView(view);
    }

    @Override
    protected void initListeners() {
        rgGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDataLoaded() {
        tvExamName.setText(data.FExamName);
        tvTester.setText("考生: " + data.FUserName);
        tvResult.setText("考核: " + data.FResultName);
        tvCorrectNumber.setText("正确题数: " + data.FCorrectQty + "题");
        tvWrongNumber.setText("错误题数: " + data.FWrongQty + "题");
        tvTotalScore.setText("总分: " + data.FTotalScore + "分");
        tvScore.setText("得分: " + data.FScore + "分");

        // This must run before any switch to the wrong-question view, because that switch passes
        // wrongQuestions along.
        collectWrongQuestions();

        fragmentManager = getChildFragmentManager();
        // The all-questions view comes first. errorResultFragment is only hidden if isAdded() holds for
        // it.
        switchResultFragment(errorResultFragment, showResultFragment, data.QuestionList);
    }

    // Collects the questions whose selected options differ from the correct ones
    private void collectWrongQuestions() {
        // If QuestionList is null, wrongQuestions stays null, and the error fragment then shows
        // its description text.
        if (data.QuestionList != null) {
            wrongQuestions = new ArrayList<>();
            for (int i = 0; i < data.QuestionList.size(); i++) {
                ResultBean.ExamResultQuestion question = data.QuestionList.get(i);
                Boolean hasWrong = false;
                // Each question needs a non-null OptionList. A question with no options leaves
                // hasWrong false and so is not counted.
                for (int j = 0; j < question.OptionList.size(); j++) {
                    ResultBean.ExamResultOption option = question.OptionList.get(j);
                    // A question is wrong if any option's pick differs from its correct mark.
                    // Correct {A,B} with pick A is wrong, and so is picks A,B,C.
                    if ((option.FCorrectSelect == 1) != (option.FUserSelect == 1)) {
                        hasWrong = true;
                    }
                }
                if (hasWrong) {
                    wrongQuestions.add(question);
                }
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_showAll:
                switchResultFragment(errorResultFragment, showResultFragment, data.QuestionList);
                break;
            case R.id.rbtn_showError:
                switchResultFragment(showResultFragment, errorResultFragment, wrongQuestions);
                break;
        }
    }

    /**
     * Arguments are set only when showFragment is first added to fl_result. Later calls just show
     * the existing instance, so the questions list passed to them is ignored.
     */
    public void switchResultFragment(Fragment hideFragment, Fragment showFragment, ArrayList<ResultBean.ExamResultQuestion> questions) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The null and isAdded checks let the first call go through while the fragment to hide has
        // never been added.
        if (hideFragment != null && hideFragment.isAdded()) {
            transaction.hide(hideFragment);
        }
        if (!showFragment.isAdded()) {
            Bundle bundle = new Bundle();
            // Any nonzero FShowAnalysis, such as 1 or 2, gives true; only 0 gives false.
            boolean showAnalysis = data.FShowAnalysis == 0 ? false : true;
            bundle.putParcelableArrayList("ExamQuestion", questions);
            bundle.putBoolean("isShow", showAnalysis);
            showFragment.setArguments(bundle);

            transaction.add(R.id.fl_result, showFragment);
        } else {
            transaction.show(showFragment);
        }
        transaction.commit();
    }
}
