/*
 * Shows the options of one answered question as rows that each carry a radio button or a check
 * box, chosen by the multiSelect flag given at construction. onCreateViewHolder inflates
 * item_result_option and OptionViewHolder looks up both widgets. onBindViewHolder passes each
 * position to bindOption, which hides the unused widget and labels and marks the shown one from
 * the option at that index. ResultQuestionAdapter creates one of these for each question row it
 * binds.
 */
package com.lanrolix.exam.ExamResult.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.lanrolix.exam.Global.Bean.ResultBean.ExamResultOption;
import com.lanrolix.exam.R;

import java.util.ArrayList;

/**
 * 类描述：ResultOptionAdapter
 */
public class ResultOptionAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ExamResultOption> options;
    /**
     * True shows check boxes and false shows radio buttons; it is unboxed in bindOption, so it
     * must not be null.
     */
    private  Boolean multiSelect;
    public ResultOptionAdapter(Context context, ArrayList<ExamResultOption> options,Boolean multiSelect) {
        this.context = context;
        this.options = options;
        this.multiSelect=multiSelect;
    }

    @Override
    public int getItemCount() {
        // The list is stored by reference, so the count follows whatever list the caller passed
        // in.
        return options.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionViewHolder)holder,position);
    }

    /**
     * Shows exactly one of the two widgets per row, so the hidden widget never takes space in the
     * layout.
     */
    public void bindOption(OptionViewHolder holder,int i){
        ExamResultOption option = options.get(i);
        if (!multiSelect){
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
            // Only an FUserSelect of 1 changes the checked state; any other value leaves the
            // widget as it already was.
            if(option.FUserSelect==1){
                holder.radioButton.setChecked(true);
            }
            // The label is FNumber, a dot, then FOptionName, e.g. "B" and "Fever" give "B.Fever".
            holder.radioButton.setText(option.FNumber+"."+option.FOptionName);
        }else {
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (option.FUserSelect==1){
                holder.checkBox.setChecked(true);
            }
            holder.checkBox.setText(option.FNumber+"."+option.FOptionName);
        }
    }
    public  OptionViewHolder createOptionViewHolder(ViewGroup parent, int viewType){
        // No parent is passed to inflate, so the root view gets no layout params from the
        // RecyclerView here.
        View view = View.inflate(context, R.layout.item_result_option,null);
        OptionViewHolder holder = new OptionViewHolder(view);
        return holder;
    }
    class OptionViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        RadioButton radioButton;
        public OptionViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_option_more);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_option_exam_single);
        }
    }
}
