/*
 * Changes the account phone number in two steps. The SMS button validates the number and calls
 * sendSmsCode, which posts FMobile to sendSmsUrl; a successful send shows the server text and
 * starts a 60-second countdown that keeps the button disabled. The finish button calls
 * submitPhoneChange, which posts the user id, the field name FTel, the new number and the code to
 * editUserInfoUrl. It then stores the returned profile in preferences and shows a dialog that
 * leads to LoginActivity. Both requests report through handler, which dismisses the loading dialog
 * and switches on what.
 */
package com.lanrolix.exam.Main.Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.Bean.UserBean;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import org.json.JSONObject;

public class EditTelActivity extends ToolbarActivity {
    /**
     * Assigned in initView; sendSmsButton is also the view that countDownTimer updates.
     */
    private EditText phoneInput,codeInput;
    private Button sendSmsButton;
    /**
     * what 1 is a failure from either request, what 2 a finished phone update and what 3 a sent
     * code; only what 3 starts countDownTimer, so after a failed send the button stays usable for
     * another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    AppUtils.showMessageDialog(EditTelActivity.this, (String) msg.obj);
                    break;
                case 2:
                    showModifySuccessDialog();
                    break;
                case 3:
                    AppUtils.showMessageDialog(EditTelActivity.this, (String) msg.obj);
                    countDownTimer.start();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike submitPhoneChange, each callback sends the message itself. onProgress sends nothing,
     * so the loading dialog stays up until some other message arrives.
     */
    private void sendSmsCode(final String phone) {
        LoadingDialog.show(this,"发送中...");
        // The Message is created on the UI thread and captured by the callbacks; the catch below
        // covers exceptions thrown while scheduling the Runnable, not those thrown inside it.
        final  Message msg =Message.obtain();
        try {
            AppUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Built with Gson's JsonObject, whose toString gives the request body, while
                    // the other request in this class uses org.json.
                    JsonObject json = new JsonObject();
                    json.addProperty("FMobile", phone);
                    Http.post(ApiUrls.sendSmsUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            ReturnMsg returnMsg = AppUtils.fromJson(jsonStr, ReturnMsg.class);
                            // A successful send maps to what 3 so handler starts the countdown; a
                            // refused send maps to what 1.
                            if (returnMsg.success) {
                                msg.what = 3;
                                msg.obj = returnMsg.msg;
                            } else {
                                msg.what = 1;
                                msg.obj = returnMsg.msg;
                            }
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String jsonStr) {
                            msg.what=1;
                            msg.obj=jsonStr;
                            handler.sendMessage(msg);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            msg.what=1;
            msg.obj="发送失败,"+e.getLocalizedMessage();
            handler.sendMessage(msg);
        }


    }

    /**
     * Runs 60000 ms with a tick every 1000 ms. onTick shows whole seconds left by integer
     * division, so 45500 ms remaining displays 45 before the suffix, and onFinish re-enables the
     * button with its original label. Started only from handler's what 3 and cancelled in
     * onDestroy.
     */
    CountDownTimer countDownTimer=new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long l) {
            // The button is disabled on each tick, and the first tick is the first change it sees
            // after start().
            sendSmsButton.setEnabled(false);
            sendSmsButton.setText(l/1000+"s重新获取");
        }

            @Override
        public void onFinish() {
                sendSmsButton.setEnabled(true);
                sendSmsButton.setText(getString(R.string.btn_text_getCode));
        }
    };

    /**
     * Cancelable, but only the confirm button (index 0) acts: it finishes all activities through
     * BaseApplication and launches LoginActivity.
     */
    private void showModifySuccessDialog(){
        new CBDialogBuilder(this, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("修改成功")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(false)
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:

                                BaseApplication.finishAllActivities();
                                launchActivity(LoginActivity.class);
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
     * Only emptiness of both trimmed fields is checked before this request.
     */
    private void submitPhoneChange(){
        final String phone= phoneInput.getText().toString().trim();
        final String code= codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)){
            AppUtils.showMessageDialog(this, "请填写手机号或者验证码");
            return;
        }
        LoadingDialog.show(this,"验证中...");

        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                try {
                    // UserID defaults to 0 when none is stored. The request names the field
                    // "FTel", sends the new number as UpdateValue and the SMS code as FCode.
                    int userID=(int)PreferenceUtils.getPreference("UserID",0);
                    JSONObject json=new JSONObject();
                    json.put("UserID",userID);
                    json.put("FieldName","FTel");
                    json.put("UpdateValue",phone);
                    json.put("FCode",code);

                    Http.post(ApiUrls.editUserInfoUrl, json.toString(), new RequestCallback() {
                        @Override
                        public void onSuccess(String jsonStr) {
                            ReturnMsg returnMsg = AppUtils.fromJson(jsonStr, ReturnMsg.class);
                            if (returnMsg.success) {
                                // returnValue holds the updated user as JSON. Each profile field
                                // is copied into preferences, so screens that read them, such as
                                // EditUserActivity in onResume, show the new values.
                                UserBean userBean = AppUtils.fromJson(returnMsg.returnValue, UserBean.class);
                                //更新用户信息到手机
                                PreferenceUtils.putPreference("UserName", userBean.FUserName);
                                // UserID is overwritten with the id the server returned, which
                                // later requests read back.
                                PreferenceUtils.putPreference("UserID", userBean.FID);
                                PreferenceUtils.putPreference("RealName", userBean.FName);
                                PreferenceUtils.putPreference("Tel", userBean.FTel);
                                PreferenceUtils.putPreference("DeptName", userBean.FDeptName);
                                PreferenceUtils.putPreference("HospitalName", userBean.FHospitalName);
                                PreferenceUtils.putPreference("JobTitleName",userBean.FProTitleName);
                                msg.what = 2;
                                msg.obj = returnMsg.msg;

                            } else {
                                msg.what = 1;
                                msg.obj = returnMsg.msg;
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
                    // Any failure while building or posting falls back to what 1 with the
                    // exception text.
                    e.printStackTrace();
                    msg.what=1;
                    msg.obj=e.getLocalizedMessage();
                }
                // Sent once after Http.post returns, carrying whatever the callbacks set.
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
            case R.id.btn_finish:
                submitPhoneChange();
                break;
            // The number must be non-empty and pass AppUtils.isValidPhone before a code is
            // requested; either failure shows a dialog and returns with no request.
            case R.id.btn_sendSms:
                String phone=phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    AppUtils.showMessageDialog(EditTelActivity.this, "手机号码不可为空");

                    return;
              }
                if (!AppUtils.isValidPhone(phone)){
                    AppUtils.showMessageDialog(EditTelActivity.this, "请填写正确的手机号码");
                    return;
                }
                sendSmsCode(phone);


        }
    }

    @Override
    protected void initData() {}

    public View initView() {
        View personView = View.inflate(this, R.layout.activity_edittel, null);
         phoneInput= (EditText) personView.findViewById(R.id.et_pwd_tel);
         codeInput= (EditText) personView.findViewById(R.id.et_code);
        sendSmsButton= (Button) personView.findViewById(R.id.btn_sendSms);
        personView.findViewById(R.id.btn_finish).setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        return personView;
    }

    @Override
    protected void initListeners() {
        setBackVisible(true);
        setRightVisible(false);
        setTitleText("手机修改");
        addView(initView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish stop touching sendSmsButton after the
        // screen is gone.
        countDownTimer.cancel();
    }


}
