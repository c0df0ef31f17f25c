/*
 * Shows a list of result questions that arrives in its arguments under "ExamQuestion", together
 * with an "isShow" flag. ResultSummaryFragment fills that list with the questions it counts as
 * wrong. initView reads the list and sets the status view and visibility. loadData then builds the
 * RecyclerView and adapter from the same field, so it needs initView to have run first. The three
 * view fields are filled by ErrorResultFragment_ViewBinding.
 */
package com.lanrolix.exam.ExamResult.Fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.classic.common.MultipleStatusView;
import com.lanrolix.exam.ExamResult.adapter.ResultQuestionAdapter;
import com.lanrolix.exam.Global.Bean.ResultBean;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class ErrorResultFragment extends LazyFragment {

    @BindView(R.id.multipleStatusView)
    MultipleStatusView mMultipleStatusView;
    @BindView(R.id.rlv_exam)
    RecyclerView rlQuestion;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Set once from the arguments in initView and reused by loadData; it is null if no list was
     * stored under the key.
     */
    private ArrayList<ResultBean.ExamResultQuestion> questions;

    @Override
    protected void initView() {
        mMultipleStatusView.showLoading();

        questions = getArguments().getParcelableArrayList("ExamQuestion");

        // A null list hides the RecyclerView and shows the description text. This happens when the
        // summary's QuestionList was null, so no wrong-question list was built.
        if (questions == null) {
            mMultipleStatusView.showContent();
            tvDesc.setVisibility(View.VISIBLE);
            rlQuestion.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.GONE);
            rlQuestion.setVisibility(View.VISIBLE);

            // An empty, non-null list, such as an exam with no wrong answers, keeps the list
            // visible but switches the status view to its empty state.
            if (questions.size() < 1) {
                mMultipleStatusView.showEmpty();
            } else {
                mMultipleStatusView.showContent();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam_result;
    }

    @Override
    protected void loadData() {
        rlQuestion.setHasFixedSize(true);
        rlQuestion.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rlQuestion.setItemAnimator(new DefaultItemAnimator());
        rlQuestion.addItemDecoration(new SpaceItemDecoration(10));
        rlQuestion.setNestedScrollingEnabled(false);

        // "isShow" is the summary's FShowAnalysis turned into a boolean, and getBoolean returns
        // false if the key is missing.
        ResultQuestionAdapter adapter = new ResultQuestionAdapter(getContext(), questions, getArguments().getBoolean("isShow"));
        rlQuestion.setAdapter(adapter);
    }

}
