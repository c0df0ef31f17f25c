/*
 * Runs a two-step phone check before a password reset. The user first requests an SMS code, then
 * submits phone and code; on success the app moves to SetPwdActivity with the phone in the FMobile
 * extra. Both network calls run through AppUtils.runInBackground with the blocking Http.post, and
 * each result comes back as a Message to the main-thread handler. what 1 shows an error dialog, 2
 * opens the next screen, and 3 shows the server's text and starts a 60 s countdown that locks the
 * send button.
 */
package com.lanrolix.exam.Login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.R;

import org.json.JSONObject;

public class ForgetPwdActivity extends ToolbarActivity {

    private EditText etPhone, etCode;
    private Button btnSendSms;

    /**
     * Created on the main thread while the activity is built, so messages sent from background
     * callbacks are handled there. Every message first closes the loading dialog shown before the
     * request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            LoadingDialog.dismiss();

            switch (msg.what) {
                case 1:
                    String errorMsg = (String) msg.obj;
                    AppUtils.showMessageDialog(ForgetPwdActivity.this, errorMsg);
                    break;
                case 2:
                    String phone = (String) msg.obj;
                    startSetPwd(phone);
                    break;
                case 3:
                    String text = (String) msg.obj;
                    AppUtils.showMessageDialog(ForgetPwdActivity.this, text);
                    // The resend lock starts only after the server confirms that a code was sent.
                    countDownTimer.start();
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * startActivity(SetPwdActivity)
     *
     * @param phone
     */

    private void startSetPwd(String phone) {
        Intent intent = new Intent(this, SetPwdActivity.class);
        intent.putExtra("FMobile", phone);
        startActivity(intent);
        // finish removes this screen, so it is not left behind the password screen.
        finish();
    }


    /**
     * 发送验证码
     *
     * @param phone
     */

    private void sendCode(final String phone) {

        LoadingDialog.show(this, "发送中...");

        // One Message per request, obtained before the background work so the catch below can send
        // it too; the callback that runs fills it and sends it.
        final Message message = Message.obtain();

        try {

            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("FMobile", phone);

                    // Http.post blocks this background thread and calls the callback on it, so
                    // handler.sendMessage is what brings the result to the UI thread.
                    Http.post(ApiUrls.sendSmsUrl, jsonObject.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            message.what = 1;
                            message.obj = errorMsg;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(String result) {

                            ReturnMsg returnMsg = AppUtils.fromJson(result, ReturnMsg.class);

                            // The server's msg is shown either way; success (what 3) also starts
                            // the countdown.
                            if (returnMsg.success) {
                                message.what = 3;
                                message.obj = returnMsg.msg;
                            } else {
                                message.what = 1;
                                message.obj = returnMsg.msg;
                            }

                            handler.sendMessage(message);

                        }
                    });

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            message.what = 1;
            message.obj = "发送失败," + e.getLocalizedMessage();
            handler.sendMessage(message);
        }

    }


    /**
     * 验证手机号码+验证码
     */

    private void verifyCode() {

        final String phone = etPhone.getText().toString().trim();
        String verifyCode = etCode.getText().toString().trim();

        // Only emptiness is checked here; the phone format is checked only when a code is
        // requested.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            AppUtils.showMessageDialog(this, "请填写手机号或者验证码");
            return;
        }

        LoadingDialog.show(ForgetPwdActivity.this, "验证中...");

        final Message message = Message.obtain();

        try {

            // JSONObject.put throws a checked JSONException, which the catch turns into a generic
            // error dialog.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("FMobile", phone);
            jsonObject.put("FCode", verifyCode);

            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Http.post(ApiUrls.checkTelUrl, jsonObject.toString(), new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            message.what = 1;
                            message.obj = errorMsg;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(String result) {
                            ReturnMsg returnMsg = AppUtils.fromJson(result, ReturnMsg.class);

                            if (returnMsg.success) {
                                message.what = 2;
                                // The trimmed phone is passed on so the next screen knows whose
                                // password to set.
                                message.obj = phone;
                            } else {
                                message.what = 1;
                                message.obj = returnMsg.msg;
                            }
                            handler.sendMessage(message);
                        }

                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            message.what = 1;
            message.obj = "程序错误,请重新验证..";
            handler.sendMessage(message);
        }

    }

    /**
     * Runs for 60 000 ms with a tick every 1000 ms. The label shows whole seconds left, e.g. 45200
     * ms gives 45s重新获取.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onFinish() {
            btnSendSms.setEnabled(true);
            btnSendSms.setText(getString(R.string.btn_text_getCode));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays disabled on every tick and gets its original label back only in
            // onFinish.
            btnSendSms.setEnabled(false);
            btnSendSms.setText(millisUntilFinished / 1000 + "s重新获取");
        }
    };


    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_back:
                finish();
                break;
            case R.id.btn_sendSms:

                String phone = etPhone.getText().toString().trim();

                // An empty or invalid phone shows a dialog and sends nothing.
                if (TextUtils.isEmpty(phone)) {
                    AppUtils.showMessageDialog(this, "手机号码不可为空");
                    return;
                } else if (!AppUtils.isValidPhone(phone)) {
                    AppUtils.showMessageDialog(this, "请填写正确的手机号码");
                    return;
                }

                sendCode(phone);
                break;
            case R.id.btn_next:
                verifyCode();
                break;
        }
    }

    /**
     * Builds the form and binds the fields that the other methods read; both buttons report their
     * clicks to this activity.
     */
    public View createView() {
        View view = View.inflate(this, R.layout.activity_forgetpwd, null);
        etPhone = (EditText) view.findViewById(R.id.et_pwd_tel);
        etCode = (EditText) view.findViewById(R.id.et_code);
        btnSendSms = (Button) view.findViewById(R.id.btn_sendSms);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        btnSendSms.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        setTitleText("手机验证");
        setBackVisible(true);
        setRightVisible(false);

        // The form is added here, so the fields exist only after initListeners has run.
        addView(createView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks no longer touch the button once the activity is gone.
        countDownTimer.cancel();
    }
}
