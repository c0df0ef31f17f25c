/*
 * Resets a forgotten password for the mobile number passed in the launching Intent's "FMobile"
 * extra. initListeners builds the toolbar and form and reads that number. The finish button goes
 * through handleClick to submitNewPassword, which validates both fields on the UI thread and then
 * posts FMobile and FPassword to findPswUrl from a background Runnable. That Runnable fills one
 * Message from whichever callback or exception fires and sends it to handler. handler dismisses
 * the loading dialog and shows either the error text or a success dialog that closes the screen.
 */
package com.lanrolix.exam.Login;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import org.json.JSONObject;

/**
 * 设置密码
 */
public class SetPwdActivity extends ToolbarActivity {
    /**
     * Handles results of the background reset: what 1 shows obj in an error dialog and what 2
     * shows the success dialog. Any other value is ignored, including the 0 that Message.obtain
     * leaves when onProgress sets nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    showMessage((String) msg.obj);
                    break;
                case 2:
                    showResetSuccessDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Error path for what 1; the text may be the server's msg, the raw body passed to onError, or
     * an exception's message.
     */
    private void showMessage(String msg) {
        AppUtils.showMessageDialog(this, msg);
    }

    /**
     * Both inputs are assigned in initView, so submitNewPassword relies on initListeners having
     * added the view first.
     */
    private EditText newPwdInput,confirmPwdInput;
    /**
     * Phone number the reset applies to, read from the "FMobile" extra in initListeners and sent
     * unchanged as the FMobile field of the request.
     */
    private String mobile;

    /**
     * Checks run in order and stop at the first failure: both trimmed fields non-empty, new
     * password at least 6 characters, then the two equal. For example "12345" is rejected with a
     * toast even when the confirmation matches, while " 123456 " trims to six characters and
     * passes.
     */
    private void submitNewPassword(){
        final String newPass=newPwdInput.getText().toString().trim();
        String confirmPass=confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPass)||TextUtils.isEmpty(confirmPass)){
            AppUtils.showMessageDialog(this,"密码不可为空");
            return;
        }
        if (newPass.length()<6){
            ToastUtil.show("温馨提示:密码过于简单,请设置6位及以上密码...");
            return;
        }
        if (!newPass.equals(confirmPass)){
            AppUtils.showMessageDialog(this,"两次输入密码不一样");
            return;
        }
        // Shown before the background work starts; handler dismisses it for every message it
        // receives.
        LoadingDialog.show(this,"重置中...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // One Message per attempt; the callbacks and the catch only set its fields, and
                // the single send comes after Http.post returns.
                final  Message msg =Message.obtain();
                try {
                    JSONObject json=new JSONObject();
                    json.put("FMobile",mobile);
                    json.put("FPassword",newPass);
                    Http.post(ApiUrls.findPswUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            ReturnMsg returnMsg = AppUtils.fromJson(jsonStr, ReturnMsg.class);
                            if (returnMsg.success) {
                                // what 2 carries no obj because the success dialog uses a fixed
                                // text.
                                msg.what=2;
                            }  else {
                                msg.what=1;
                                msg.obj=returnMsg.msg;
                            }
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String jsonStr) {
                            msg.what=1;
                            msg.obj=jsonStr;
                        }
                    });
                } catch (Exception e) {
                    // A failure while building the JSON or posting is reported through the same
                    // what 1 error path as a refused reset.
                    e.printStackTrace();
                    msg.what=1;
                    msg.obj=e.getLocalizedMessage();
                }
                // Hands the result to handler so the dialogs are shown from the thread the Handler
                // was created on, not from the background Runnable.
                handler.sendMessage(msg);
            }
        });

    }

    private void showResetSuccessDialog(){
        // Not cancelable, so the confirm button is the only way out; button index 0 finishes this
        // activity.
        new CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(false)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("重置成功")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:

                                finish();
                                break;

                            default:
                                break;
                        }

                    }
                })
                .create()
                .show();
    }

    @Override
    protected void handleClick(View v) {
        // The back arrow closes the screen without any request; btn_finish starts validation and
        // submission.
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.btn_finish:
                submitNewPassword();
                break;
        }
    }

    @Override
    protected void initData() { }

    public View initView() {
        View personView = View.inflate(this, R.layout.activity_setpwd, null);
        newPwdInput= (EditText) personView.findViewById(R.id.et_new_pwd);
        confirmPwdInput= (EditText) personView.findViewById(R.id.et_confirm_pwd);
        personView.findViewById(R.id.btn_finish).setOnClickListener(this);
        return personView;
    }

    @Override
    protected void initListeners() {
        setBackVisible(true);
        setRightVisible(false);
        setTitleText("重置密码");
        // Read before addView so mobile is set before the form can be submitted.
        mobile=getIntent().getStringExtra("FMobile");
        addView(initView());

    }
}
