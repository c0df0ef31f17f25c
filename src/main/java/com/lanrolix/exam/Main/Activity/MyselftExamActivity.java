/*
 * Shows HistoryExamFragment in fl_container under a toolbar titled "考试记录" with a back button that
 * closes the page.
 */
package com.lanrolix.exam.Main.Activity;

import android.view.View;

import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Main.Fragment.HistoryExamFragment;
import com.lanrolix.exam.R;

public class MyselftExamActivity extends ToolbarActivity {
    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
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
        setBackVisible(true);
        setRightVisible(false);
        setTitleText("考试记录");

        HistoryExamFragment fragment = new HistoryExamFragment();
        // Uses add rather than replace, so each time this runs another fragment instance is
        // stacked into the container.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
    }
}
