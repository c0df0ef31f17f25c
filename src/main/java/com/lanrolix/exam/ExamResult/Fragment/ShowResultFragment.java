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

/**
 * Shows a question list given in its arguments under "ExamQuestion", which ResultSummaryFragment
 * fills with every question of the result, plus an "isShow" flag. initView reads that list into a
 * field and chooses the status view's state, and loadData then sets up the RecyclerView and
 * adapter from the same field. Because of that, loadData relies on initView having run first.
 * ShowResultFragment_ViewBinding assigns the bound views.
 */
public class ShowResultFragment extends LazyFragment {

    @BindView(R.id.multipleStatusView)
    MultipleStatusView mMultipleStatusView;
    @BindView(R.id.rlv_exam)
    RecyclerView rlQuestion;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    /**
     * Set once in initView from the arguments and used again in loadData; it is null when the key
     * holds no list.
     */
    private ArrayList<ResultBean.ExamResultQuestion> questions;

    /**
     * Public and assigned only in loadData, so it stays null until the list has been built.
     */
    public ResultQuestionAdapter adapter;

    @Override
    protected void initView() {
        mMultipleStatusView.showLoading();
        questions = getArguments().getParcelableArrayList("ExamQuestion");

        // With no list at all, the description text takes the place of the RecyclerView, and the
        // status view shows its content state.
        if (questions == null) {
            mMultipleStatusView.showContent();
            tvDesc.setVisibility(View.VISIBLE);
            rlQuestion.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.GONE);
            rlQuestion.setVisibility(View.VISIBLE);

            // A non-null list of size 0 keeps the RecyclerView visible, but the status view
            // switches to its empty state.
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

        // The flag comes from the summary's FShowAnalysis, and getBoolean returns false when
        // "isShow" was not stored.
        adapter = new ResultQuestionAdapter(getContext(), questions, getArguments().getBoolean("isShow"));
        rlQuestion.setAdapter(adapter);
    }
}
