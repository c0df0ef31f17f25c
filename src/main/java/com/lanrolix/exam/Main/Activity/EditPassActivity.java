/*
 * Changes the signed-in user's password. initListeners inflates the form through initView, and
 * initData wires the confirm button. handleClick then calls submitPasswordChange, which checks the
 * three fields and posts UserID, OldPassword and NewPassword to updatePasswordUrl in the
 * background. One Message carries the outcome to handler. On success a dialog finishes all
 * activities and opens LoginActivity; otherwise an error dialog shows the reason.
 */
package com.lanrolix.exam.Main.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import org.json.JSONObject;

/**
 * 个人信息密码修改
 */
public class EditPassActivity extends ToolbarActivity {
    /**
     * Form inputs and button, all assigned in initView.
     */
    private EditText oldPwdInput,newPwdInput,confirmPwdInput;
    private Button confirmButton;

    /**
     * The loading dialog is dismissed for every message. Then what 1 shows obj in the success
     * dialog and what 2 shows it in an error dialog. The 0 left when onProgress fires only
     * dismisses.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                // 更新成功
                case 1:
                    showSuccessDialog((String) msg.obj);
                    break;
                case 2:
                    AppUtils.showMessageDialog(EditPassActivity.this, (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Blocks back and outside taps and shows the server's text; button index 0 calls
     * BaseApplication.finishAllActivities() and then starts LoginActivity.
     */
    private void showSuccessDialog(String msg){
        new CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(false)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:

                                BaseApplication.finishAllActivities();
                                Intent intent=new Intent();
                                intent.setClass(EditPassActivity.this, LoginActivity.class);
                                startActivity(intent);
                                break;

                            default:
                                break;
                        }

                    }
                })
                .create()
                .show();
    }

    /**
     * Values are trimmed before comparison, so leading or trailing spaces never count; only
     * emptiness and equality of the two new entries are checked here, and failures show a toast
     * rather than a dialog.
     */
    private void submitPasswordChange(){
         final   String oldPass=oldPwdInput.getText().toString().trim();
         final   String newPass=newPwdInput.getText().toString().trim();
         String confirmNewPass=confirmPwdInput.getText().toString().trim();
        if (oldPass.isEmpty()||newPass.isEmpty()||confirmNewPass.isEmpty()){
            ToastUtil.show("温馨提示:密码不可为空..");
            return;
        }
        if (!newPass.equals(confirmNewPass)){
            ToastUtil.show("温馨提示:两次密码填写不一样");
            return;
        }

        // Dismissed by handler for every message, whatever its what.
        LoadingDialog.show(this,"提交中...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Filled by onSuccess, onError or the catch block and then sent once after
                // Http.post returns.
                Message msg=Message.obtain();
                try {
                    JSONObject json=new JSONObject();
                    // The cast unboxes the returned Object, so the stored UserID must be an
                    // Integer; with no entry the default 0 is sent.
                    json.put("UserID",(int)PreferenceUtils.getPreference("UserID",0));
                    json.put("OldPassword",oldPass);
                    json.put("NewPassword", newPass);

                    Http.post(ApiUrls.updatePasswordUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            ReturnMsg returnMsg = AppUtils.fromJson(jsonStr, ReturnMsg.class);
                            // Numbering here is what 1 for success and 2 for failure, the reverse
                            // of SetPwdActivity; both branches pass the server's msg on for
                            // display.
                            if (returnMsg.success) {
                                msg.what = 1;
                                msg.obj = returnMsg.msg;
                            } else {
                                msg.what = 2;
                                msg.obj = returnMsg.msg;
                            }

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String jsonStr) {
                            // The raw error body becomes the dialog text; code is not used.
                            msg.what = 2;
                            msg.obj = jsonStr;
                        }


                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=2;
                    // Exceptions from building the JSON or posting are prefixed with a fixed
                    // failure text before reaching the error dialog.
                    msg.obj="修改失败,"+e.getLocalizedMessage();
                }
                handler.sendMessage(msg);
            }
        });


    }


    @Override
    protected void handleClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.btn_confirm:
                submitPasswordChange();
                break;

        }
    }

    @Override
    protected void initData() {
        // confirmButton is only assigned in initView, which initListeners calls, so this relies on
        // initListeners having run before initData.
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The view is added first because initView assigns the fields that initData and
        // submitPasswordChange use.
        addView(initView());
        setBackVisible(true);
        setRightVisible(false);
        setTitleText("密码修改");

    }

    public View initView() {
        View personShowView = View.inflate(this, R.layout.activity_editpass, null);
        oldPwdInput= (EditText) personShowView.findViewById(R.id.et_oldPass);
        newPwdInput= (EditText) personShowView.findViewById(R.id.et_newPass);
        confirmPwdInput= (EditText) personShowView.findViewById(R.id.et_confirmPass);
        confirmButton= (Button) personShowView.findViewById(R.id.btn_confirm);
        return personShowView;

    }
}
