package com.lanrolix.exam.Exam.Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanrolix.exam.Exam.Fragment.ExamPracticeFragment;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.a_2;

/**
 * 描述：练习界面
 */

public class ExamTestActivity extends ToolbarActivity {

    /**
     * One fragment instance per activity, placed into fl_container by initListeners.
     */
    private final ExamPracticeFragment practiceFragment = new ExamPracticeFragment();

    /**
     * Confirms leaving the practice. Button index 0 finishes the activity, and any other choice
     * keeps it open.
     */
    private void showExitDialog() {
        a_2 cbDialogBuilder = new a_2(ExamTestActivity.this, a_2.a, 0.8f);
        cbDialogBuilder
                .c(true)
                .a(true)
                .c(R.drawable.ic_hint_message)
                .a("温馨提示")
                .b("是否选择退出当前考场练习...")
                .b(Gravity.CENTER)
                .c("确定")
                .a(a_2.e_3)
                .a(true, new a_2.a_3() {
                    @Override
                    public void a(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                finish();
                                break;
                        }
                    }
                });
        Dialog cbDialog = cbDialogBuilder.a();
        cbDialog.show();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        e()
                .a()
                .b(R.id.fl_container, practiceFragment)
                .b();
    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            // The toolbar back button goes through the exit confirmation instead of closing
            // directly.
            case R.id.ibtn_left_back:
                showExitDialog();
                break;
        }
    }

}
