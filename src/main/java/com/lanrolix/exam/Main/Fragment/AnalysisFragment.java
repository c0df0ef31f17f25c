/*
 * Shows the result-analysis layout. Tapping the job-title button opens AnalysisActivity with the
 * job-title report address under the "Url" extra.
 */
package com.lanrolix.exam.Main.Fragment;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.lanrolix.exam.Analysis.AnalysisActivity;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.R;

/**
 * 功能描述：分析
 */

public class AnalysisFragment extends LazyFragment implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_analysis;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * The click is wired by the generated binding, not inside this class, and every click routed
     * here starts the same activity.
     */
    @OnClick(R.id.btn_jobTitle)
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(),AnalysisActivity.class);
        intent.putExtra("Url",ApiUrls.jobTitleReportUrl);
        startActivity(intent);
    }


}
