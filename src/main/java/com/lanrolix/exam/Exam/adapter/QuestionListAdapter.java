/*
 * Lists a plain set of questions with no header row, numbered by position and with the type label
 * hidden. Each row hosts a nested RecyclerView backed by a fresh OptionRecyclerAdapter over the
 * question's FOptions. A touch listener, kept in the nested list's tag, maps taps back to the
 * question by FQuestionID and sets FIsSelect in the shared beans. Each bind removes the tagged
 * listener before adding its own, so reused holders do not pile up handlers.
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

import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.Global.adapter.RecyclerItemClickListener;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class QuestionListAdapter extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Owned by the caller; the selections the user makes are written into these beans.
     */
    protected ArrayList<QuesionOptionBean> questions;

    public QuestionListAdapter(Context context,ArrayList<QuesionOptionBean> questions){
        this.context = context;
        this.questions = questions;
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuestionViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createQuestionViewHolder is the only source of holders.
        bindQuestion((QuestionViewHolder)holder, position);

    }
    public void bindQuestion(final QuestionViewHolder holder,int position){
        holder.typeView.setVisibility(View.GONE);
        QuesionOptionBean question = questions.get(position);
        // Only type ID 4 is multiple choice; any other type is treated as single choice.
        boolean multiSelect = question.FTypesID==4;
        // The number comes from the position, not from FOrder: position 0 shows "1.".
        holder.questionView.setText((position + 1) + "." + question.FQuestionName);
        holder.optionList.setHasFixedSize(true);
        // A new layout manager and option adapter are set on each bind, replacing the previous
        // question's.
        holder.optionList.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL,false));
        // A rebound holder keeps the decorations of its first bind.
        if (holder.optionList.getItemDecorationCount() == 0) {
            holder.optionList.addItemDecoration(new SpaceItemDecoration(10));
            holder.optionList.setNestedScrollingEnabled(false);
            holder.optionList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        final OptionRecyclerAdapter adapter = new OptionRecyclerAdapter(context, question.FOptions, multiSelect);
        holder.optionList.setAdapter(adapter);
        // The listener of an earlier bind (kept in the tag) goes, so one tap runs one handler.
        holder.optionList.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) holder.optionList.getTag());
        // The new listener is stored in the tag before it is attached, so the next bind of this
        // holder can find and remove it.
        holder.optionList.setTag(new RecyclerItemClickListener(holder.optionList, new RecyclerItemClickListener.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The option row's id text gives the FQuestionID of the question it belongs to.
                String questionId = ((OptionRecyclerAdapter.OptionRecyclerViewHolder)holder.optionList.getChildViewHolder(view)).idText.getText().toString().trim();
                for(int i=0;i<questions.size();i++){
                    QuesionOptionBean temp_question = questions.get(i);
                    // Every question in the list is checked against the id, not just the bound
                    // one.
                    if(Integer.valueOf(questionId) == temp_question.FQuestionID){
                        // Multiple choice flips the tapped option. Single choice keeps only the
                        // options with the tapped FItemID, e.g. tapping the second of three gives
                        // false, true, false.
                        if (temp_question.FTypesID==4){
                            temp_question.FOptions.get(position).FIsSelect = !temp_question.FOptions.get(position).FIsSelect;
                        }else{
                            for (int j = 0;j< temp_question.FOptions.size();j++){
                                if(temp_question.FOptions.get(j).FItemID == temp_question.FOptions.get(position).FItemID){
                                    temp_question.FOptions.get(j).FIsSelect = true;
                                }else {
                                    temp_question.FOptions.get(j).FIsSelect = false;
                                }
                            }
                        }
                    }
                }
                // Only this row's option list is redrawn from the updated beans.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        // On the first bind the tag was empty before this listener was stored, so from then on
        // exactly one listener stays attached per holder.
        holder.optionList.addOnItemTouchListener((RecyclerView.OnItemTouchListener) holder.optionList.getTag());
    }

    public QuestionViewHolder createQuestionViewHolder(ViewGroup parent,int viewType){
        View view = View.inflate(context, R.layout.item_exam_question_normal, null);
        return new QuestionViewHolder(view);
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder{
        TextView typeView;
        TextView questionView;
        RecyclerView optionList;
        public QuestionViewHolder(View view) {
            super(view);
            typeView = (TextView) view.findViewById(R.id.tv_QuesionType);
            questionView = (TextView) view.findViewById(R.id.tv_Quesion);
            optionList = (RecyclerView) view.findViewById(R.id.rlv_options);
        }
    }


}
