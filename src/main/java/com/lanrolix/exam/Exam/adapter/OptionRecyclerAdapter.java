/*
 * RecyclerView adapter with one row per option of one question, using the same layout and binding
 * rules as OptionListAdapter. onCreateViewHolder and onBindViewHolder only delegate to the public
 * createOptionViewHolder and bindOption. The adapter never changes FIsSelect itself. The question
 * adapters flip it in the shared beans and call notifyDataSetChanged, and bindOption redraws each
 * row from them.
 */
package com.lanrolix.exam.Exam.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class OptionRecyclerAdapter extends RecyclerView.Adapter {
    /**
     * The question's own option list, shared with the adapter that created this one; selections
     * written there show on the next bind.
     */
    ArrayList<QuesionOptionBean.OptionBean> options;
    Context context;
    Boolean  multiSelect;
    public OptionRecyclerAdapter(Context context,ArrayList<QuesionOptionBean.OptionBean> options,Boolean multiSelect){
        this.context  = context;
        this.options = options;
        this.multiSelect=multiSelect;
    }
    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOptionViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createOptionViewHolder is the only source of holders here.
        bindOption((OptionRecyclerViewHolder)holder,position);
    }
    public void bindOption(OptionRecyclerViewHolder holder, final int position)
    {
        QuesionOptionBean.OptionBean option = options.get(position);
        // Multiple choice labels and checks the check box and hides the radio button; single
        // choice does the reverse.
        if(multiSelect){
            holder.checkBox.setText((option.FOrder)+". "+option.FName);
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setChecked(option.FIsSelect);
        }
        else {
            holder.radioButton.setText((option.FOrder)+". "+option.FName);
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setChecked(option.FIsSelect);
        }
        // Written for the click handlers, which fetch this holder with getChildViewHolder and
        // parse idText to find the question.
        holder.idText.setText(option.FQuestionID+"");
    }
    public OptionRecyclerViewHolder createOptionViewHolder(ViewGroup parent, int viewType)
    {
        // Inflating against the parent without attaching gives the row the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_exam_option,parent,false);
        return new OptionRecyclerViewHolder(view);
    }
    /**
     * Protected so the question adapters in this package can cast to it and read idText.
     */
    protected class OptionRecyclerViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;
        TextView idText;
        public OptionRecyclerViewHolder(View view) {
            super(view);
            radioButton = (RadioButton)view.findViewById(R.id.rb_option_exam_single);
            idText = (TextView) view.findViewById(R.id.tv_QuesionID);
            checkBox = (CheckBox)view.findViewById(R.id.cb_option_more);
        }
    }

}
