/*
 * Shows the stored user's exam results as a paged list and opens a detail screen for a tapped
 * entry. It gives the base list fragment a paged URL, a row layout and a row binding, using the
 * same bean and item layout as the exam paper list. The list reloads on every resume.
 */
package com.lanrolix.exam.Main.Fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.UI.BaseListFragment;
import com.lanrolix.exam.Global.adapter.ViewHolder;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.R;
import com.lanrolix.exam.ResultList.ResultListActivity;

public class ResultListFragment extends BaseListFragment<ExamPaperBean> {

    @Override
    protected void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onItemClick(View view, ExamPaperBean item, int position) {
        Intent detailIntent = new Intent(getContext(), ResultListActivity.class);
        // The bean is passed under the key "Result", the name ResultListActivity has to read it
        // by.
        detailIntent.putExtra("Result", item);
        startActivity(detailIntent);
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
        int userID = (int) PreferenceUtils.getPreference("UserID", 0);
        // The page counter is sent one-based, so with page 0 and pageSize 10 the URL ends
        // "&Page=1&PageSize=10". The "''" literal is placed right after resultListUrl.
        return ApiUrls.resultListUrl + "''&UserID=" + userID + "&Page=" + (page + 1) + "&PageSize=" + pageSize;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This reloads on each resume, so results refresh on return from the detail screen.
        loadData();
    }
}
