/*
 * Lists the questions of an exam result, each row showing the numbered question, the correct
 * answer letters, an analysis line and a nested RecyclerView of its options. bindQuestion builds
 * the correct-answer text from options whose FCorrectSelect is 1 and picks multi-select mode when
 * FTypesID is 4. It then configures the nested list and gives it a new ResultOptionAdapter over
 * that question's OptionList. showAnalysis is fixed at construction and applies to every row
 * alike.
 */
package com.lanrolix.exam.ExamResult.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.ResultBean.ExamResultOption;
import com.lanrolix.exam.Global.Bean.ResultBean.ExamResultQuestion;
import com.lanrolix.exam.Global.adapter.SpaceItemDecoration;
import com.lanrolix.exam.R;

import java.util.ArrayList;

/**
 * 类描述：ResultQuestionAdapter
 */
public class ResultQuestionAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ExamResultQuestion> questions;
    /**
     * When false the analysis text is still set on each row but kept hidden.
     */
    private boolean showAnalysis;

    public ResultQuestionAdapter(Context context, ArrayList<ExamResultQuestion> questions,boolean showAnalysis) {
        this.context = context;
        this.questions = questions;
        this.showAnalysis=showAnalysis;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        RecyclerView.ViewHolder holder = createQuestionViewHolder(parent,viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQuestion((QuestionViewHolder)holder,position);
    }

    public void bindQuestion(QuestionViewHolder holder,int position){
        ExamResultQuestion question = questions.get(position);
        // Heading is the order, a dot and a space, then the name, e.g. 3 and "X" give "3. X".
        holder.questionText.setText(question.FOrder+". "+question.FQuestionName);
        // Appends the numbers of all correct options in list order with no separator, e.g. A and C
        // correct give "AC"; with none correct the label shows only its prefix.
        StringBuffer stringBuffer = new StringBuffer();
        for (ExamResultOption option:question.OptionList){
           if(option.FCorrectSelect==1){
               stringBuffer.append(option.FNumber);
           }
        }
        holder.correctAnswerText.setText("正确答案: "+ stringBuffer);
        if (showAnalysis) {
            holder.analysisText.setVisibility(View.VISIBLE);
        }else {
            holder.analysisText.setVisibility(View.GONE);
        }
        holder.analysisText.setText("答案解析: "+question.FAnalysis);
        // Only type ID 4 renders options as check boxes; every other type uses radio buttons.
        Boolean multiSelect=false;
        if (question.FTypesID==4) {
             multiSelect=true;
        }
        // A fresh layout manager is set on every bind, so a recycled row always gets a new one.
        holder.optionsList.setHasFixedSize(true);
        holder.optionsList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        // A rebound holder keeps the decorations of its first bind.
        if (holder.optionsList.getItemDecorationCount() == 0) {
            // Nested scrolling is turned off so the inner list does not scroll by itself inside
            // the outer list.
            holder.optionsList.addItemDecoration(new SpaceItemDecoration(10));
            holder.optionsList.setNestedScrollingEnabled(false);
            holder.optionsList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }
        // A new adapter is built on every bind and holds the question's OptionList by reference.
        ResultOptionAdapter adapter = new ResultOptionAdapter(context,question.OptionList,multiSelect);
        holder.optionsList.setAdapter(adapter);
    }
    public  QuestionViewHolder createQuestionViewHolder(ViewGroup parent,int viewType){
        View view = View.inflate(context, R.layout.item_result_question,null);
        QuestionViewHolder holder = new QuestionViewHolder(view);
        return holder;
    }
    class QuestionViewHolder extends RecyclerView.ViewHolder{
        TextView questionText;
        TextView correctAnswerText;
        TextView analysisText;
        RecyclerView optionsList;
        public QuestionViewHolder(View itemView) {
            super(itemView);
            questionText = (TextView) itemView.findViewById(R.id.tv_Quesion);
            correctAnswerText = (TextView) itemView.findViewById(R.id.tv_isCorrent);
            analysisText = (TextView) itemView.findViewById(R.id.tv_analysis);
            optionsList = (RecyclerView) itemView.findViewById(R.id.rlv_options);
        }
    }
}
