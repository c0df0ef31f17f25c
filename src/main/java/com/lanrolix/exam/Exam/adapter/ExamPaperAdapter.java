/*
 * Shows an exam paper as one scrolling list: a header row first, then one row per question, each
 * holding a nested RecyclerView of that question's options. Each bind builds a fresh
 * OptionRecyclerAdapter over the question's FOptions, so the nested adapter and this one read the
 * same option beans. A tap on an option writes FIsSelect straight into those beans and refreshes
 * only the nested list. The answers therefore live in the ExamPaperBean given to the constructor,
 * not in any view.
 */
package com.lanrolix.exam.Exam.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.Global.adapter.RecyclerItemClickListener;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.R;

/**
 * 试卷详情Adapter
 */

public class ExamPaperAdapter extends RecyclerView.Adapter {
    /**
     * The paper whose FQuestions drive the rows. Taps mutate its option beans in place, so whoever
     * holds this object sees the selections.
     */
    protected ExamPaperBean exam;
    protected Context context;

    public ExamPaperAdapter(Context context, ExamPaperBean exam) {
        this.context = context;
        this.exam = exam;

    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 5 questions give 6 rows, and an empty FQuestions still
        // gives the header alone.
        return exam.FQuestions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header (type 1); every other position is a question row (type 2),
        // and onCreateViewHolder relies on exactly these two values.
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
            viewHolder = new ExamHeaderViewHolder(view);
        } else {
            View view = View.inflate(context, R.layout.item_exam_question_normal, null);
            viewHolder = new ExamQuestionViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Dispatch is on the holder class. Question rows are shifted by one for the header, so
        // position 1 reads FQuestions[0].
        if (holder instanceof ExamHeaderViewHolder) {
            ((ExamHeaderViewHolder) holder).titleView.setText("题 目");
        } else if (holder instanceof ExamQuestionViewHolder) {
            //---获取数据
            QuesionOptionBean question = exam.FQuestions.get(position - 1);
            // Only type ID 4 turns the options into check boxes. Types 3, 201 and any other value
            // stay single choice and differ only in the label, which is empty for unknown types.
            Boolean multiSelect = false;
            if (question.FTypesID == 3) {
                ((ExamQuestionViewHolder) holder).typeView.setText("[单选题]");
            } else if (question.FTypesID == 4) {
                multiSelect = true;
                ((ExamQuestionViewHolder) holder).typeView.setText("[多选题]");
            } else if (question.FTypesID == 201) {
                ((ExamQuestionViewHolder) holder).typeView.setText("[判断题]");
            } else {
                ((ExamQuestionViewHolder) holder).typeView.setText("");
            }

            ((ExamQuestionViewHolder) holder).questionView.setText(question.FOrder + "." + question.FQuestionName);
            ((ExamQuestionViewHolder) holder).optionList.setHasFixedSize(true);
            ((ExamQuestionViewHolder) holder).optionList.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
            // A rebound holder keeps the decorations of its first bind.
            if (((ExamQuestionViewHolder) holder).optionList.getItemDecorationCount() == 0) {
                ((ExamQuestionViewHolder) holder).optionList.addItemDecoration(new SpaceItemDecoration(10));
                ((ExamQuestionViewHolder) holder).optionList.setNestedScrollingEnabled(false);
                ((ExamQuestionViewHolder) holder).optionList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }
            // A new option adapter is made on every bind. It reads FIsSelect from the shared
            // beans, so a rebound row shows the choices made before it scrolled away.
            final OptionRecyclerAdapter adapter = new OptionRecyclerAdapter(context, question.FOptions, multiSelect);
            ((ExamQuestionViewHolder) holder).optionList.setAdapter(adapter);
            // The listener of an earlier bind (kept in the tag) goes, so one tap runs one handler.
            ((ExamQuestionViewHolder) holder).optionList.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) ((ExamQuestionViewHolder) holder).optionList.getTag());
            ((ExamQuestionViewHolder) holder).optionList.setTag(new RecyclerItemClickListener(((ExamQuestionViewHolder) holder).optionList, new RecyclerItemClickListener.OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped row's id text holds its option's FQuestionID, as written by
                    // OptionRecyclerAdapter.bindOption. It locates the owning question without
                    // relying on the outer position.
                    String questionId = ((OptionRecyclerAdapter.OptionRecyclerViewHolder) ((ExamQuestionViewHolder) holder).optionList.getChildViewHolder(view)).idText.getText().toString().trim();
                    // Every question whose FQuestionID matches is updated. The scan covers the
                    // whole paper on every tap.
                    for (int i = 0; i < exam.FQuestions.size(); i++) {
                        QuesionOptionBean temp_question = exam.FQuestions.get(i);
                        if (Integer.valueOf(questionId) == temp_question.FQuestionID) {
                            // Multiple choice toggles only the tapped option: tapping B twice
                            // leaves B unselected again.
                            if (temp_question.FTypesID == 4) {
                                temp_question.FOptions.get(position).FIsSelect = !temp_question.FOptions.get(position).FIsSelect;
                            } else {
                                // Single choice marks every option whose FItemID equals the tapped
                                // one and clears the rest. With A, B, C, tapping B gives false,
                                // true, false.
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
                    // Only the nested option list is redrawn; the outer adapter is not notified.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            ((ExamQuestionViewHolder) holder).optionList.addOnItemTouchListener((RecyclerView.OnItemTouchListener) ((ExamQuestionViewHolder) holder).optionList.getTag());
        }
    }


    /**
     * Holder for the single header row, whose title is set on each bind.
     */
    class ExamHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ExamHeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_exam_title);
        }
    }

    /**
     * Holder for a question row: a type label, the numbered question text and the nested option
     * list.
     */
    class ExamQuestionViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView questionView;
        RecyclerView optionList;

        public ExamQuestionViewHolder(View view) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.tv_QuesionType);
            questionView = (TextView) view.findViewById(R.id.tv_Quesion);
            optionList = (RecyclerView) view.findViewById(R.id.rlv_options);
        }
    }

}
