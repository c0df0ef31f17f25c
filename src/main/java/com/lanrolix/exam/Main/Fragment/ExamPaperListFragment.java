/*
 * Lists the exam papers available to the stored user and opens an exam's info screen when a row is
 * tapped. The base list fragment drives loading and calls the hooks here: getUrl supplies the
 * request URL, bindItem fills each row, and onItemClick handles taps. The list reloads on every
 * resume.
 */
package com.lanrolix.exam.Main.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.exam.Exam.Activity.ExamInfoActivity;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.BaseListFragment;
import com.lanrolix.exam.Global.adapter.ViewHolder;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;

public class ExamPaperListFragment extends BaseListFragment<ExamPaperBean> {

    @Override
    protected void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onItemClick(View view, ExamPaperBean item, int position) {
        Intent intent = new Intent(getContext(), ExamInfoActivity.class);
        // The whole bean is passed under the key "Exam", so ExamInfoActivity has to read it by
        // that name.
        intent.putExtra("Exam", item);
        startActivity(intent);
    }

    @Override
    public void bindItem(ViewHolder holder, ExamPaperBean obj, int position) {
        TextView examName = holder.getView(R.id.tv_examName);
        TextView beginDate = holder.getView(R.id.tv_BeginDate);
        TextView endDate = holder.getView(R.id.tv_endDate);
        examName.setText(obj.FExamName);
        beginDate.setText("开始时间: " + obj.FAppBeginDate);
        endDate.setText("结束时间: " + obj.FAppEndDate);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_result_paper;
    }

    @Override
    protected String getUrl() {
        // Load-more is switched off each time the URL is built, so this list is one request with
        // no page parameters.
        setLoadMoreEnabled(false);
        // A missing UserID preference yields 0, so the URL then ends in 0.
        int userID = (int) PreferenceUtils.getPreference("UserID", 0);
        return ApiUrls.validExamUrl + userID;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A reload on each resume refreshes the list when the user comes back from the info
        // screen.
        loadData();
    }
}
