/*
 * Runs a timed exam paper. The base loader fetches the paper for the stored user and for the exam
 * in the host's "Exam" intent extra. onDataLoaded clears every option's selection and numbers the
 * questions, then shows them either grouped into single-choice, multiple-choice and true/false
 * sections or as one flat list. It next sets up the host's submit button and countdown, and
 * finally hands the paper to the host through PaperListener. Pauses are counted as screen
 * switches, and once the paper's allowance is used up the next pause submits the exam. The host
 * must be both an ExamStarActivity and a PaperListener.
 */
package com.lanrolix.exam.Exam.Fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.exam.Exam.Activity.ExamStarActivity;
import com.lanrolix.exam.Exam.adapter.ExamPaperAdapter;
import com.lanrolix.exam.Exam.adapter.QuestionListAdapter;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.Global.UI.BaseLoadFragment;
import com.lanrolix.exam.Global.View.AutoMeasureRecycleView;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class ExamQuestionFragment extends BaseLoadFragment<ExamPaperBean> {
    private ExamStarActivity starActivity;

    private AutoMeasureRecycleView examRecycler;
    private PaperListener paperListener;

    /**
     * Called with data, so the three type lists that splitQuestionsByType fills on paper are the
     * ones read below; a section's title and list are only made visible and given an adapter when
     * it has at least one question.
     */
    private View buildGroupView(ExamPaperBean paper) {
        splitQuestionsByType(paper);

        View groupV = View.inflate(getContext(), R.layout.fragment_exam_group, null);
        singleRecycler = (AutoMeasureRecycleView) groupV.findViewById(R.id.rlv_exam_single);
        multiRecycler = (AutoMeasureRecycleView) groupV.findViewById(R.id.rlv_exam_more);
        tofRecycler = (AutoMeasureRecycleView) groupV.findViewById(R.id.rlv_exam_tof);

        singleTitle = (TextView) groupV.findViewById(R.id.tv_exam_single);
        multiTitle = (TextView) groupV.findViewById(R.id.tv_exam_more);
        tofTitle = (TextView) groupV.findViewById(R.id.tv_exam_tof);

        singleTitle.setText("单选题");
        multiTitle.setText("多选题");
        tofTitle.setText("判断题");

        if (data.mSingleQuestions.size() > 0) {
            singleTitle.setVisibility(View.VISIBLE);
            singleRecycler.setVisibility(View.VISIBLE);
            setupQuestionList(singleRecycler, data.mSingleQuestions);
        }

        if (data.mMoreQuestions.size() > 0) {
            multiTitle.setVisibility(View.VISIBLE);
            multiRecycler.setVisibility(View.VISIBLE);
            setupQuestionList(multiRecycler, data.mMoreQuestions);
        }

        if (data.mTOFQuestions.size() > 0) {
            tofTitle.setVisibility(View.VISIBLE);
            tofRecycler.setVisibility(View.VISIBLE);
            setupQuestionList(tofRecycler, data.mTOFQuestions);
        }

        return groupV;
    }

    private TextView singleTitle;
    private TextView multiTitle;
    private TextView tofTitle;
    private AutoMeasureRecycleView singleRecycler;
    private AutoMeasureRecycleView multiRecycler;
    private AutoMeasureRecycleView tofRecycler;

    /**
     * Each list gets a vertical layout, a SpaceItemDecoration of 10 and its own adapter; nested
     * scrolling is off so the list does not take part in a parent's nested scroll.
     */
    private void setupQuestionList(AutoMeasureRecycleView recycleView, ArrayList<QuesionOptionBean> questions) {
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recycleView.addItemDecoration(new SpaceItemDecoration(10));
        QuestionListAdapter adapter = new QuestionListAdapter(getContext(), questions);
        recycleView.setAdapter(adapter);
    }

    private View buildListView() {
        View groupV = View.inflate(getContext(), R.layout.fragment_exam, null);
        examRecycler = (AutoMeasureRecycleView) groupV.findViewById(R.id.rlv_exam);

        examRecycler.setHasFixedSize(true);

        examRecycler.setNestedScrollingEnabled(false);
        examRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        examRecycler.addItemDecoration(new SpaceItemDecoration(10));

        ExamPaperAdapter adapter = new ExamPaperAdapter(getContext(), data);
        examRecycler.setAdapter(adapter);

        return groupV;
    }


   /**
    * Number of pauses seen so far; onPause compares it with FCutNumber before incrementing, and it
    * counts pauses even before the paper has loaded.
    */
   private   int cutScreenCount=0;

    /**
     * Runs on load and on every resume while the count has not passed FCutNumber, so with
     * FCutNumber 2 the reminder appears for counts 0, 1 and 2.
     */
    private void showCutScreenWarning() {
        if (data != null &&
                data.FCutScreen == 1 &&
                cutScreenCount <= data.FCutNumber) {
            AppUtils.showMessageDialog(getActivity(), "本场考试允许切屏" + data.FCutNumber + "次,超过切屏次数将自动提交试卷");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        starActivity = (ExamStarActivity) context;
        paperListener = (PaperListener) context;
    }

    /**
     * Implemented by the host to receive the paper after it has been reset, laid out and its
     * countdown started.
     */
    public interface PaperListener {
        void onPaperReady(ExamPaperBean paper);
    }

    @Override
    protected String getUrl() {

        Intent intent =getActivity().getIntent();
        ExamPaperBean  examPaper =(ExamPaperBean) intent.getExtras().get("Exam");

        int userId = (int) PreferenceUtils.getPreference("UserID", 0);
        String url = ApiUrls.examQuestionUrl + userId + "&ExamID=" + examPaper.FID;

        return url;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Works on the bean in place and returns the same object. Each question's options are copied
     * into a new list with FIsSelect cleared, and FOrder becomes the 1-based position in the whole
     * paper, so single, multiple, single get orders 1, 2, 3 even when grouped.
     */
    private ExamPaperBean resetQuestionOptions(ExamPaperBean paperBean) {
        ArrayList<QuesionOptionBean> betterQuestions = new ArrayList<>();

        for (int i = 0; i < paperBean.FQuestions.size(); i++) {
            QuesionOptionBean question = paperBean.FQuestions.get(i);
            ArrayList<QuesionOptionBean.OptionBean> betterOptions = new ArrayList<>();
            for (int j = 0; j < question.FOptions.size(); j++) {
                QuesionOptionBean.OptionBean option = question.FOptions.get(j);
                option.FIsSelect = false;
                betterOptions.add(option);
            }

            question.FOptions = betterOptions;
            question.FOrder = i + 1;
            betterQuestions.add(question);
        }

        paperBean.FQuestions = betterQuestions;

        return paperBean;
    }

    /**
     * 对题目进行拆分，单选，多选，判断
     */
    private void splitQuestionsByType(ExamPaperBean paperBean) {
        // The lists are rebuilt on every call, so repeated calls don't duplicate questions.
        paperBean.mSingleQuestions = new ArrayList<>();
        paperBean.mMoreQuestions = new ArrayList<>();
        paperBean.mTOFQuestions = new ArrayList<>();

        // FTypesID 3, 4 and 201 map to the single, multiple and true/false lists; a question of
        // any other type lands in none of them and so is not shown in the grouped layout.
        for (int i = 0; i < paperBean.FQuestions.size(); i++) {
            QuesionOptionBean question = paperBean.FQuestions.get(i);
            if (question.FTypesID == 3) {
                paperBean.mSingleQuestions.add(question);
            } else if (question.FTypesID == 4) {
                paperBean.mMoreQuestions.add(question);
            } else if (question.FTypesID == 201) {
                paperBean.mTOFQuestions.add(question);
            }
        }
    }

    @Override
    protected void onDataLoaded() {
        // Reset runs before either layout is built, so the adapters see cleared selections and
        // final FOrder values.
        data = resetQuestionOptions(data);


        View contentV;
        if (data.FSortID == 39 || data.FSortID == 212 || data.FSortID == 213) {
            // these paper sorts are shown grouped by question type
            contentV = buildGroupView(data);
        } else {
            contentV = buildListView();
        }

        flContainer.addView(contentV);
        starActivity.setBackVisible(false);
        starActivity.setRightVisible(true);
        starActivity.setRightText("交卷");
        starActivity.startCountdown(data.FDuration);
        showCutScreenWarning();

        paperListener.onPaperReady(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        showCutScreenWarning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With FCutNumber 2, pauses at counts 0 and 1 pass, and the third pause finds the count
        // equal to 2 and submits; the count is still incremented afterwards.
        if (data != null &&
                data.FCutScreen == 1 &&
                cutScreenCount == data.FCutNumber) {
            starActivity.submitExam(false);
        }
        cutScreenCount++;
    }
}
