/*
 * Shows an exam paper for review: a header row, then one row per question, with its options in an
 * AutoMeasureListView fed by OptionListAdapter. The showAnswers flag is read at bind time to show
 * or hide each question's correct-answer line, built from FNumber. An option click shows a toast
 * with its index and updates FIsSelect in the shared ExamPaperBean by the same toggle-or-exclusive
 * rule as the other question adapters. It then refreshes that option list.
 */
package com.lanrolix.exam.Exam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.Global.View.AutoMeasureListView;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;

/**
 * 查看试卷Adapter
 */

public class TestPaperAdapter extends RecyclerView.Adapter {
    /**
     * The paper driving the rows; option clicks mutate its beans in place.
     */
    protected ExamPaperBean exam;
    protected Context context;
    //是否显示正确答案
    protected boolean showAnswers = false;

    public TestPaperAdapter(Context context, ExamPaperBean exam) {
        this.context = context;
        this.exam = exam;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty paper still shows one row.
        return exam.FQuestions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 1) and all others are questions (type 2), matching the
        // two layouts in onCreateViewHolder.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_exam_header, null);
            viewHolder = new TestHeaderViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_test_question, null);
            viewHolder = new TestQuestionViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header holds position 0, so position 1 reads FQuestions[0] and is labelled "1." by
        // the raw position.
        if (holder instanceof TestHeaderViewHolder) {
            ((TestHeaderViewHolder) holder).titleView.setText("题 目");
        } else if (holder instanceof TestQuestionViewHolder) {
            //---获取数据
            QuesionOptionBean question = exam.FQuestions.get(position - 1);
            // Only type ID 4 makes the options multiple choice; the other IDs only change the
            // label.
            Boolean multiSelect = false;
            if (question.FTypesID == 3) {
                ((TestQuestionViewHolder) holder).typeView.setText("[单选题]");
            } else if (question.FTypesID == 4) {
                multiSelect = true;
                ((TestQuestionViewHolder) holder).typeView.setText("[多选题]");
            } else if (question.FTypesID == 201) {
                ((TestQuestionViewHolder) holder).typeView.setText("[判断题]");
            } else {
                ((TestQuestionViewHolder) holder).typeView.setText("");
            }
            ((TestQuestionViewHolder) holder).analysisView.setVisibility(View.GONE);
            ((TestQuestionViewHolder) holder).questionView.setText((position) + "." + question.FQuestionName);
            ((TestQuestionViewHolder) holder).correctView.setText("正确答案: " + question.FNumber);

            // Visibility is decided per bind, so rows already on screen keep their state until
            // they are rebound.
            if (showAnswers) {
                ((TestQuestionViewHolder) holder).correctView.setVisibility(View.VISIBLE);
            } else {
                ((TestQuestionViewHolder) holder).correctView.setVisibility(View.GONE);
            }
            // A new OptionListAdapter per bind reads FIsSelect from the shared beans, so earlier
            // choices reappear.
            final OptionListAdapter adapter = new OptionListAdapter(context, question.FOptions, multiSelect);
            ((TestQuestionViewHolder) holder).optionList.setAdapter(adapter);
            ((TestQuestionViewHolder) holder).optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ToastUtil.show("当前点击" + position);
                    // The row's tag is the holder cached by OptionListAdapter.getView; its id text
                    // gives the owning FQuestionID.
                    String questionId = ((OptionListAdapter.OptionListViewHolder) ((TestQuestionViewHolder) holder).optionList.getChildAt(position).getTag()).idText.getText().toString().trim();
                    // All questions with that id are updated, scanning the whole paper.
                    for (int i = 0; i < exam.FQuestions.size(); i++) {
                        QuesionOptionBean temp_question = exam.FQuestions.get(i);
                        if (Integer.valueOf(questionId) == temp_question.FQuestionID) {
                            // Multiple choice flips the clicked option. Single choice marks the
                            // options with the clicked FItemID and clears the rest, e.g. three
                            // options, clicking the third gives false, false, true.
                            if (temp_question.FTypesID == 4) {
                                temp_question.FOptions.get(position).FIsSelect = !temp_question.FOptions.get(position).FIsSelect;
                            } else {
                                for (int j = 0; j < temp_question.FOptions.size(); j++) {
                                    if (temp_question.FOptions.get(j).FItemID == temp_question.FOptions.get(position).FItemID) {
                                        temp_question.FOptions.get(j).FIsSelect = true;
                                    } else {
                                        temp_question.FOptions.get(j).FIsSelect = false;
                                    }
                                }
                            }
                        }
                    }
                    // Only this question's option list is redrawn.
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Holder for the header row, whose title text is set on bind.
     */
    class TestHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TestHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_exam_title);
        }
    }

    /**
     * Holder for a question row. The analysis view is always hidden on bind, and the
     * correct-answer view follows showAnswers.
     */
    class TestQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView questionView;
        TextView correctView;
        TextView analysisView;
        AutoMeasureListView optionList;

        public TestQuestionViewHolder(View view) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.tv_QuesionType);
            questionView = (TextView) view.findViewById(R.id.tv_Quesion);
            correctView = (TextView) view.findViewById(R.id.tv_isCorrent);
            analysisView = (TextView) view.findViewById(R.id.tv_analysis);
            optionList = (AutoMeasureListView) view.findViewById(R.id.rlv_options);
        }
    }

    /**
     * Only stores the flag; the caller must notify the adapter for visible rows to change.
     */
    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }
}
