/*
 * Screen for an exam's results: it titles the toolbar and places a fresh ResultSummaryFragment
 * into fl_container, which does the loading and display.
 */
package com.lanrolix.exam.ExamResult;

import android.view.View;

import com.lanrolix.exam.ExamResult.Fragment.ResultSummaryFragment;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.R;

public class ExamResultActivity extends ToolbarActivity {

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            // Only the left back button is handled; it closes this screen, and clicks on any other
            // view id do nothing.
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        setTitleText("考试成绩");

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, new ResultSummaryFragment())
                .commit();


    }
}
