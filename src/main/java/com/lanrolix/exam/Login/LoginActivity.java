/*
 * Login screen that puts the trimmed username and password, URL-encoded, into a GET query on
 * ApiUrls.loginUrl and runs it on a background thread. On success, the user's profile fields and
 * the remember-me choice are saved to preferences. returnFlag 1 marks the user as admin and opens
 * ManagerActivity; any other flag opens UserActivity. The background thread reports through one
 * Message to the main-thread handler: what 100 for an error dialog, and 200 for success with the
 * flag in arg1. The saved username, and the password when remember-me was checked, are filled back
 * in on every resume.
 */
package com.lanrolix.exam.Login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.Bean.UserBean;
import com.lanrolix.exam.Global.UI.BaseActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.Main.Activity.ManagerActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;
import com.lanrolix.exam.R;
import com.lanrolix.exam.Register.RegisterActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends BaseActivity {

    private EditText etUsername, etPassword;
    private CheckBox cbRemember;

    /**
     * Bound to the main thread. Every message closes the loading dialog, and the 200 branch
     * finishes this screen after starting the next one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            LoadingDialog.dismiss();

            switch (msg.what) {

                case 100:
                    LoadingDialog.dismiss();
                    String errorMsg = (String) msg.obj;
                    AppUtils.showMessageDialog(LoginActivity.this, errorMsg);
                    break;

                case 200:
                    if (1 == msg.arg1) {
                        launchActivity(ManagerActivity.class);
                    } else {
                        launchActivity(UserActivity.class);
                    }
                    finish();
                    break;
            }

            super.handleMessage(msg);
        }
    };


    /**
     * 登陆
     */

    private void login() {

        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();

        if (username.isEmpty() || password.isEmpty()) {
            ToastUtil.show("温馨提示:用户名或者密码不能为空");

            return;
        }

        LoadingDialog.show(this, "登陆中...");

        AppUtils.runInBackground(new Runnable() {

            @Override
            public void run() {

                final Message message = Message.obtain();

                try {

                    // Encoding keeps characters such as & or spaces from breaking the query, e.g.
                    // a&b is sent as a%26b. Every Java platform must support UTF-8, so the catch
                    // below is not expected to run.
                    String encodeUsername = URLEncoder.encode(username, "UTF-8");
                    String encodedPassword = URLEncoder.encode(password, "UTF-8");

                    // Http.get blocks and calls its callback before it returns, so the message is
                    // already filled when it is sent below.
                    Http.get(ApiUrls.loginUrl + encodeUsername + "&Password=" + encodedPassword, new RequestCallback() {


                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String errorMsg) {

                            // Only fills the message; the send happens after Http.get returns.
                            message.what = 100;
                            message.obj = errorMsg;
                        }

                        @Override
                        public void onSuccess(String result) {

                            ReturnMsg returnMsg = AppUtils.fromJson(result, ReturnMsg.class);

                            UserBean userBean = AppUtils.fromJson(returnMsg.returnValue, UserBean.class);


                            // Profile fields are stored only when the server reports success.
                            if (returnMsg.success) {

                                //存储数据
                                PreferenceUtils.putPreference("UserName", username);
                                // isRemember decides, when the screen next loads, whether the
                                // saved password is filled in.
                                PreferenceUtils.putPreference("isRemember", cbRemember.isChecked());
                                // 未勾选记住密码时不保存密码,并清除之前保存的
                                PreferenceUtils.putPreference("Password", cbRemember.isChecked() ? password : "");
                                PreferenceUtils.putPreference("UserID", userBean.FID);
                                PreferenceUtils.putPreference("RealName", userBean.FName);
                                PreferenceUtils.putPreference("Tel", userBean.FTel);
                                PreferenceUtils.putPreference("DeptName", userBean.FDeptName);
                                PreferenceUtils.putPreference("HospitalName", userBean.FHospitalName);
                                PreferenceUtils.putPreference("JobTitleName", userBean.FProTitleName);
                                PreferenceUtils.putPreference("DiyDept", userBean.FDiyDept);

                                // The same returnFlag goes into arg1 below, so the handler picks
                                // ManagerActivity for 1 and UserActivity for any other value.
                                if (1 == returnMsg.returnFlag) {  //管理角色
                                    PreferenceUtils.putPreference("isAdmin", true);
                                } else {                           //普通角色
                                    PreferenceUtils.putPreference("isAdmin", false);
                                }

                                message.what = 200;
                                message.arg1 = returnMsg.returnFlag;

                            } else {

                                message.what = 100;
                                message.obj = returnMsg.msg;

                            }

                        }

                    });


                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    message.what = 100;
                    message.obj = "登录失败";
                }

                // The one send for every outcome, including the encoding failure.
                handler.sendMessage(message);

            }

        });

    }

    @Override
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                launchActivity(RegisterActivity.class);
                break;
            case R.id.tv_forgetPwd:
                launchActivity(ForgetPwdActivity.class);
                break;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // With nothing stored yet, the defaults are an empty name, an empty password and
        // remember-me off.
        String username = (String) PreferenceUtils.getPreference("UserName", "");
        String password = (String) PreferenceUtils.getPreference("Password", "");
        Boolean isRemember = (Boolean) PreferenceUtils.getPreference("isRemember", false);

        etUsername.setText(username);
        // The password field is filled only when remember-me was checked; otherwise it keeps
        // whatever it already held.
        if (isRemember) {
            etPassword.setText(password);
        }

        cbRemember.setChecked(isRemember);

    }

    @Override
    protected void initToolbar() {
        // Full screen is set before setContentView. The fields bound here are needed by
        // initListeners and login.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        etUsername = (EditText) findView(R.id.et_login_user);
        etPassword = (EditText) findView(R.id.et_login_password);
        cbRemember = (CheckBox) findView(R.id.cb_login_isRemember);
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.tv_register).setOnClickListener(this);
        findView(R.id.tv_forgetPwd).setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that a late login result cannot start another screen after
        // this one is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the fields from preferences each time the screen comes back to the front.
        initListeners();
    }
}
