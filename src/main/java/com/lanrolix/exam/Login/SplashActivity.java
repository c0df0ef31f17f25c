/*
 * Shows a full-screen splash with the app version, then after two seconds opens LoginActivity and
 * closes itself. initToolbar sets the layout and finds versionText, which initListeners then fills
 * before scheduling the jump, so initToolbar has to run first.
 */
package com.lanrolix.exam.Login;

import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrolix.exam.Global.UI.BaseActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.R;

/**
 * 软件启动界面
 */
public class SplashActivity extends BaseActivity {
    // 展示软件版本号
    private TextView versionText;

    /**
     * The Handler is bound to the calling thread's looper; calling finish() right after the launch
     * keeps the splash out of the back stack.
     */
    private void scheduleLoginJump() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                launchActivity(LoginActivity.class);
                finish();
            }

        }, 2000);
    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        versionText.setText("当前版本: " + AppUtils.getAppVersionName(this));
        scheduleLoginJump();
    }

    @Override
    protected void initToolbar() {
        // 启动沉浸式全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        versionText = (TextView) findViewById(R.id.tv_splash_version);
    }

    @Override
    protected void initViews() {

    }



}
