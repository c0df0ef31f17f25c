/*
 * Hosts a practice session: one ExamPracticeFragment fills fl_container, and the toolbar back
 * button asks for confirmation before the screen closes.
 */
package com.lanrolix.exam.Exam.Activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanrolix.exam.Exam.Fragment.ExamPracticeFragment;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

/**
 * 描述：练习界面
 */

public class ExamTestActivity extends ToolbarActivity {

    /**
     * Created with the activity, so the fragment placed in initListeners is always this one
     * instance.
     */
    private final ExamPracticeFragment practiceFragment = new ExamPracticeFragment();

    /**
     * Cancelable, so dismissing the dialog keeps the practice open; only confirming closes the
     * screen.
     */
    private void showExitDialog() {
        CBDialogBuilder cbDialogBuilder = new CBDialogBuilder(ExamTestActivity.this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f);
        cbDialogBuilder
                .setCancelable(true)
                .showCancelButton(true)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle("温馨提示")
                .setMessage("是否选择退出当前考场练习...")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        // which 0 is the confirm button and finishes the activity; other values do
                        // nothing here.
                        switch (which) {
                            case 0:
                                finish();
                                break;
                        }
                    }
                });
        Dialog cbDialog = cbDialogBuilder.create();
        cbDialog.show();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // replace removes whatever fl_container held before adding the practice fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, practiceFragment)
                .commit();
    }

    @Override
    protected void handleClick(View v) {
        // Only the toolbar back button is handled; clicks on other views are ignored.
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                showExitDialog();
                break;
        }
    }

}
