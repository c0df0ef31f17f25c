/*
 * Main tabbed screen with five fragments in a ViewPager kept in step with a RadioGroup. Swiping
 * checks the matching radio button, and checking a button moves the pager and sets the title; the
 * screen opens on page 1. Once storage permission is held or granted, a background request
 * compares the server's app version with the installed one. The handler then shows an update
 * dialog or a toast. The back key has to be pressed twice within two seconds to send the user to
 * the home screen.
 */
package com.lanrolix.exam.Main.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.AppUpdate;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.Global.util.UpdateHelper;
import com.lanrolix.exam.Main.Fragment.AnalysisFragment;
import com.lanrolix.exam.Main.Fragment.ExamPaperListFragment;
import com.lanrolix.exam.Main.Fragment.HistoryExamFragment;
import com.lanrolix.exam.Main.Fragment.PersonInfoFragment;
import com.lanrolix.exam.Main.Fragment.ResultListFragment;
import com.lanrolix.exam.Main.pager.TabPagerAdapter;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ManagerActivity extends ToolbarActivity implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks {

    // ViewPaderTab标签
    private RadioGroup tabGroup;
    // Viewpaper容器
    private ViewPager pager;
    // ViewPaderTab单独的按钮
    private RadioButton examRadio, personRadio, historyRadio, paperRadio, analysisRadio;

    // 需要显示的Fragment页面
    private ArrayList<Fragment> fragments = new ArrayList<>();

    // Handler消息处理器
    private Handler handler = new Handler() {
        // 0x11111 opens the update dialog with the download address, and 0x22222 shows the error
        // as a toast; any other value, including 0 when no update is needed, only dismisses the
        // loading dialog.
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what) {
                case 0x11111:
                    // 显示提示信息,更新弹窗
                    UpdateHelper.showUpdateDialog(ManagerActivity.this, (String) msg.obj);
                    break;
                case 0x22222:
                    ToastUtil.show((String) msg.obj);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // APP更新的方法
    private void checkAppUpdate() {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Left with what 0 when the request succeeds and the installed version is current,
                // so the handler then does nothing visible.
                final Message msg = Message.obtain();
                Http.get(ApiUrls.downloadUrl, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int flag, String error) {
                        msg.what = 0x22222;
                        msg.obj = "温馨提示: " + error;
                    }

                    @Override
                    public void onSuccess(String res) {
                        AppUpdate update = AppUtils.fromJson(res, AppUpdate.class);
                        int appVersion = AppUtils.getAppVersionCode(getBaseContext());

                        // Update only when the installed version code is strictly lower, e.g.
                        // installed 5 and server 6 gives the dialog, while 6 and 6 gives nothing.
                        if (appVersion < update.AppVersion) {
                            msg.what = 0x11111;
                            // The download address is a fixed host followed by the Path returned
                            // by the server.
                            msg.obj = "http://downloads.example" + update.Path;
                        }
                    }
                });

                // Sent after Http.get returns, carrying whatever result the callback set.
                handler.sendMessage(msg);
            }
        });
    }


    @Override
    public void onPageSelected(int position) {
        // Page index to radio button; the order must match the fragments list built in
        // initListeners. Checking a button also fires onCheckedChanged, which sets the pager to
        // this same page and updates the title.
        switch (position) {
            case 0:
                historyRadio.setChecked(true);
                break;
            case 1:
                examRadio.setChecked(true);
                break;
            case 2:
                paperRadio.setChecked(true);
                break;
            case 3:
                personRadio.setChecked(true);
                break;
            case 4:
                analysisRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void handleClick(View v) {

    }

    public View createContentView() {
        // Sets the tab group, pager and radio button fields that initData and the tab listeners
        // need.
        View contentView = View.inflate(getBaseContext(), R.layout.activity_main_manager, null);
        tabGroup = contentView.findViewById(R.id.rg_group);
        pager = contentView.findViewById(R.id.vp_container);
        historyRadio = contentView.findViewById(R.id.rbtn_history);
        examRadio = contentView.findViewById(R.id.rbtn_exam);
        personRadio = contentView.findViewById(R.id.rbtn_person);
        paperRadio = contentView.findViewById(R.id.rbtn_examPaper);
        analysisRadio = contentView.findViewById(R.id.rbtn_analysis);
        return contentView;
    }

    @Override
    protected void initData() {
        // Relies on tabGroup and pager, which createContentView assigns inside initListeners.
        tabGroup.setOnCheckedChangeListener(this);
        pager.addOnPageChangeListener(this);
    }

    @Override
    protected void initListeners() {
        setBackVisible(false);
        setRightVisible(false);

        addView(createContentView());

        // The list order defines page indexes 0 to 4, which onPageSelected and onCheckedChanged
        // both hardcode.
        fragments.add(new HistoryExamFragment());
        fragments.add(new ExamPaperListFragment());
        fragments.add(new ResultListFragment());
        fragments.add(new PersonInfoFragment());
        fragments.add(new AnalysisFragment());

        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Starts on the exam page with its title set directly.
        pager.setCurrentItem(1);
        setTitleText(getString(R.string.rbtn_exam));

        // Read and write external storage are requested together, and the update check runs only
        // after both are held.
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // 获取访问手机SDCard权限
        if(EasyPermissions.hasPermissions(this, permission)){
            checkAppUpdate();
        } else {
            // 请求权限
            EasyPermissions.requestPermissions(this,
                    "需要您授予权限"
                    ,111, permission);
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognised id leaves page 1 and an empty title.
        int pageIndex = 1;
        String title = "";

        switch (checkedId) {
            case R.id.rbtn_history:
                title = getString(R.string.rbtn_history);
                historyRadio.setChecked(true);
                pageIndex = 0;
                break;
            case R.id.rbtn_exam:
                title = getString(R.string.rbtn_exam);
                examRadio.setChecked(true);
                pageIndex = 1;
                break;
            case R.id.rbtn_examPaper:
                title = getString(R.string.rbtn_result);
                paperRadio.setChecked(true);
                pageIndex = 2;
                break;
            case R.id.rbtn_person:
                title = getString(R.string.rbtn_person);
                personRadio.setChecked(true);
                pageIndex = 3;
                break;
            case R.id.rbtn_analysis:
                title = getString(R.string.rbtn_analysis);
                analysisRadio.setChecked(true);
                pageIndex = 4;
                break;
        }

        // false switches pages without the scroll animation.
        pager.setCurrentItem(pageIndex, false);
        setTitleText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any pending update result so the handler does not try to show a dialog for a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    // 判断是否再次按下返回键
    boolean exitPending = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press arms exitPending, shows a toast and resets it after 2000 ms; a
        // second press inside that window starts the home screen. Back never reaches
        // super.onKeyDown here.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (exitPending) {
                // 第二次按下返回键，回到桌面
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(homeIntent);
            } else {
                exitPending = true;
                ToastUtil.show("再按一次,退出程序");
                // 2秒后重置标记
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting the storage permissions runs the same update check as when they are already
        // held.
        checkAppUpdate();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // When permission is denied, only the toast is shown and no update check is made.
        ToastUtil.show("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
