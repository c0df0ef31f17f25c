/*
 * ListView adapter that renders one question's options either as radio buttons or, when
 * multiSelect is true, as check boxes, both taken from one row layout. getView reuses a recycled
 * row's holder through its tag and labels each option "order. name". It sets the checked state
 * from FIsSelect and writes the option's FQuestionID into a text view, so a click handler can find
 * the owning question through the row's tag.
 */
package com.lanrolix.exam.Exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.QuesionOptionBean;
import com.lanrolix.exam.R;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {

    /**
     * Held by reference, so FIsSelect changes made elsewhere appear after notifyDataSetChanged.
     */
    private ArrayList<QuesionOptionBean.OptionBean> options;
    private Context context;
    private Boolean multiSelect;

    public OptionListAdapter(Context context, ArrayList<QuesionOptionBean.OptionBean> options, Boolean multiSelect) {
        this.context = context;
        this.options = options;
        this.multiSelect = multiSelect;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always yields null and getItemId always yields 0, so callers must reach an
        // option through the list or through the row's tag.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionListViewHolder holder = null;
        // A fresh row inflates its views once and caches them in the tag; a recycled row skips the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_exam_option, parent, false);
            holder = new OptionListViewHolder();
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.rb_option_exam_single);
            holder.idText = (TextView) convertView.findViewById(R.id.tv_QuesionID);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_option_more);
            convertView.setTag(holder);
        } else {
            holder = (OptionListViewHolder) convertView.getTag();
        }

        QuesionOptionBean.OptionBean option = options.get(position);
        // The mode picks which control shows the label and the checked state, and the other
        // control is hidden.
        if (multiSelect) {
            holder.checkBox.setText((option.FOrder) + ". " + option.FName);
            holder.radioButton.setVisibility(View.GONE);
            holder.checkBox.setChecked(option.FIsSelect);
        } else {
            holder.radioButton.setText((option.FOrder) + ". " + option.FName);
            holder.checkBox.setVisibility(View.GONE);
            holder.radioButton.setChecked(option.FIsSelect);
        }
        // The id is stored as text; click handlers read it back and parse it to match questions.
        holder.idText.setText(option.FQuestionID + "");
        return convertView;
    }

    class OptionListViewHolder {
        RadioButton radioButton;
        CheckBox checkBox;
        TextView idText;
    }
}
