/*
 * Hosts the main screen: a three-page ViewPager (history, exam papers, personal info) kept in step
 * with a RadioGroup, plus an update check at startup. Tab taps go through onCheckedChanged, which
 * moves the pager and sets the title. Swipes go through onPageSelected, which checks the matching
 * radio button and, when the checked button changes, re-enters onCheckedChanged. The update check
 * needs storage permission, so it runs at once if granted or after EasyPermissions reports a
 * grant. Its result reaches the main-thread handler as a Message.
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
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.Global.util.UpdateHelper;
import com.lanrolix.exam.Main.Fragment.ExamPaperListFragment;
import com.lanrolix.exam.Main.Fragment.HistoryExamFragment;
import com.lanrolix.exam.Main.Fragment.PersonInfoFragment;
import com.lanrolix.exam.Main.pager.TabPagerAdapter;
import com.lanrolix.exam.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserActivity extends ToolbarActivity implements EasyPermissions.PermissionCallbacks, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    private RadioGroup radioGroup;
    private ViewPager viewPager;

    private RadioButton historyRadio;
    private RadioButton examRadio;
    private RadioButton personRadio;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Created during construction, so it runs on the activity's thread, and checkAppUpdate's
     * background task posts to it. what 0x22222 shows msg.obj as a toast and 0x11111 opens the
     * update dialog with msg.obj as the download address. Any other what, including the default 0,
     * only dismisses the loading dialog.
     */
    private  Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what){
                case 0x22222:
                    ToastUtil.show((String)msg.obj);
                    break;
                case 0x11111:
                    UpdateHelper.showUpdateDialog(UserActivity.this,(String)msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the content view and caches the pager and radio buttons; these fields stay null until
     * this runs, and initData and the page and check listeners rely on them.
     */
    public View inflateLayout() {
        View view = View.inflate(getBaseContext(), R.layout.activity_main_user,null);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        viewPager = (ViewPager) view.findViewById(R.id.vp_container);
        historyRadio = (RadioButton) view.findViewById(R.id.rbtn_history);
        examRadio = (RadioButton) view.findViewById(R.id.rbtn_exam);
        personRadio = (RadioButton) view.findViewById(R.id.rbtn_person);
        return view;
    }

    @Override
    protected void initViews() {
    }

    /**
     * Wires both listeners; radioGroup and viewPager are assigned only in inflateLayout, called
     * from initListeners, so that must have run before this method.
     */
    @Override
    protected void initData() {
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initListeners() {
        setBackVisible(false);
        setRightVisible(false);
        // The layout must be added before the pager setup below, because addView(inflateLayout())
        // is what assigns viewPager.
        addView(inflateLayout());

        // List order fixes page positions: 0 history, 1 exam papers, 2 personal info, matching the
        // indices used in onPageSelected and onCheckedChanged.
        fragments.add(new HistoryExamFragment());
        fragments.add(new ExamPaperListFragment());
        fragments.add(new PersonInfoFragment());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Opens on the exam page (index 1), so the title is set to match directly rather than
        // waiting for a radio change.
        viewPager.setCurrentItem(1);
        setTitleText(getString(R.string.rbtn_exam));

        // Storage permission is requested with code 111; a later grant arrives at
        // onPermissionsGranted, which starts the check.
        String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)){
            checkAppUpdate();
        }else { //否则没有访问SD的权限需要申请
            EasyPermissions.requestPermissions(this, "监测App更新需要您授予权限", 111, perms);
        }
    }

    /**
     * 从服务器获取最新版本号,有新版本时提示更新
     */
    private void checkAppUpdate() {
        // The HTTP request runs off the main thread, and all UI work is left to the handler.
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // One Message per check, filled by whichever callback runs and sent after Http.get
                // returns. If onSuccess finds no newer version, what stays 0 and the handler only
                // dismisses the dialog.
                final Message message = Message.obtain();
                Http.get(ApiUrls.downloadUrl, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String msgError) {
                        message.what = 0x22222;
                        message.obj = "温馨提示: "+msgError;
                    }

                    @Override
                    public void onSuccess(String result) {
                        AppUpdate appUpdate = AppUtils.fromJson(result,AppUpdate.class);
                        // Example: installed code 5 and server AppVersion 6 gives 5 < 6, so the
                        // update dialog is queued; an equal or higher installed code leaves the
                        // message empty.
                        if (AppUtils.getAppVersionCode(getBaseContext()) < appUpdate.AppVersion){
                            message.what = 0x11111;
                            message.obj = "http://update.example"+appUpdate.Path;
                        }
                    }
                });
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Only checks the matching button; the RadioGroup listener then sets the title and pager
        // position.
        switch (position) {
            case 0: {
                historyRadio.setChecked(true);
                break;
            }
            case 1:{
                examRadio.setChecked(true);
                break;
            }
            case 2: {
                personRadio.setChecked(true);
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // currentItem defaults to 1, so an unmatched id moves to the exam page with an empty
        // title.
        String title = "";
        int currentItem = 1;
        switch (checkedId) {
            case R.id.rbtn_history:{
                title = getString(R.string.rbtn_history);
                historyRadio.setChecked(true);
                currentItem = 0;
                break;
            }
            case R.id.rbtn_exam:{
                title = getString(R.string.rbtn_exam);
                examRadio.setChecked(true);
                break;
            }
            case R.id.rbtn_person:{
                title = getString(R.string.rbtn_person);
                personRadio.setChecked(true);
                currentItem = 2;
                break;
            }
        }
        // Passing false switches to the page without the scroll animation when a tab is tapped.
        viewPager.setCurrentItem(currentItem, false);
        setTitleText(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued update result so the handler does not show a toast or dialog for a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Storage (code 111) is the only permission requested here, so a grant starts the update
        // check.
        checkAppUpdate();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ToastUtil.show("获取权限失败,如需要更新App请在手机管家权限管理开放权限");
    }

    @Override
    protected void handleClick(View view) {
    }

    /**
     * True for two seconds after a first back press; a second press within that window sends the
     * user to the home screen.
     */
    boolean backPressed = false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if (!backPressed) {
                backPressed = true;
                ToastUtil.show("再按一次,退出程序");
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }else {
                // Launches the home screen instead of finishing, so the activity stays in its
                // task.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(home);
            }
            // Back is reported as not handled and never reaches super.onKeyDown; other keys go to
            // the default handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
