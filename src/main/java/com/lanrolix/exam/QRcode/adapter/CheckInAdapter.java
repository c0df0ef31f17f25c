/*
 * Shows check-ins in a RecyclerView from a list it shares with its owner, so the owner must call a
 * notify method after changing that list. Each row shows a descending number, the name and a
 * masked phone number. Creating and binding rows is delegated to public helpers that work on
 * CheckInViewHolder.
 */
package com.lanrolix.exam.QRcode.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.exam.Global.Bean.CheckInBean;
import com.lanrolix.exam.R;

import java.util.ArrayList;

/**
 * 考生签到
 */
public class CheckInAdapter extends RecyclerView.Adapter {

    private ArrayList<CheckInBean> checkInList;

    private Context context;

    public CheckInAdapter(Context context, ArrayList<CheckInBean> list) {
        checkInList = list;
        this.context = context;
    }

    // 创建条目视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCheckInViewHolder(parent, viewType);
    }

    // 绑定条目数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CheckInViewHolder.
        bindViewHolder((CheckInViewHolder) holder, position);
    }

    // 条目数量
    @Override
    public int getItemCount() {
        return checkInList.size();
    }

    public void bindViewHolder(CheckInViewHolder holder, int position) {
        CheckInBean bean = checkInList.get(position);

        // 序号倒序显示，最新签到的序号最大
        holder.numberText.setText((checkInList.size() - position) + "");
        holder.nameText.setText(bean.FUserName);

        StringBuffer tel = new StringBuffer(bean.FTel);
        // Characters at indices 3 to 6 are replaced, so 12345678901 becomes 123****8901.
        tel.replace(3, 7, "****");

        holder.telText.setText(tel);
    }

    public CheckInViewHolder createCheckInViewHolder(ViewGroup parent, int viewType) {
        CheckInViewHolder holder = new CheckInViewHolder(View.inflate(context, R.layout.item_checkin, null));

        return holder;
    }

    /**
     * Views are looked up once per holder here, so binding only has to set text.
     */
    class CheckInViewHolder extends RecyclerView.ViewHolder {
        public TextView numberText;
        public TextView nameText;
        public TextView telText;

        public CheckInViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) itemView.findViewById(R.id.tv_number);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            telText = (TextView) itemView.findViewById(R.id.tv_tel);
        }
    }
}
