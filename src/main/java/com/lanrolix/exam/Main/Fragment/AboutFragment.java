/*
 * Drives the about screen, where three text rows start an update check, open the help page through
 * the host activity, or dial a support number. The update check and dialing each need a permission
 * first. EasyPermissions results return through onRequestPermissionsResult, and
 * onPermissionsGranted uses request code 111 or 222 to resume the check or the dial. The check
 * shows a loading dialog, runs the HTTP request off the main thread and hands a Message to
 * updateHandler. The handler dismisses the dialog and shows the update dialog, an error toast or
 * an up-to-date notice.
 */
package com.lanrolix.exam.Main.Fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lanrolix.exam.Global.Bean.AppUpdate;
import com.lanrolix.exam.Global.UI.LazyFragment;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.Global.util.UpdateHelper;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Main.Activity.AboutActivity;
import com.lanrolix.exam.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AboutFragment extends LazyFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks{
    private AboutActivity activity;
    @BindView(R.id.tv_about_contact)
    TextView tvContact;
    @BindView(R.id.tv_about_help)
    TextView tvHelp;
    @BindView(R.id.tv_about_versions)
    TextView tvVersions;

    /**
     * what 0x11111 opens the update dialog with msg.obj as the address, 0x33333 toasts the error
     * text, and 0x22222 says no update is needed. Other values only dismiss the loading dialog.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            LoadingDialog.dismiss();
            switch (msg.what){
                case 0x11111:
                    UpdateHelper.showUpdateDialog(getContext(),(String)msg.obj);
                    break;
                case 0x33333:
                    ToastUtil.show((String)msg.obj);
                    break;
                case 0x22222:
                    AppUtils.showMessageDialog(getActivity(),"无需更新,已经是最新版本啦~");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    protected void initView() {
        tvVersions.setOnClickListener(this);
        tvHelp.setOnClickListener(this);
        tvContact.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * 从服务器上获取最新版本号,版本更新
     */
    private void checkUpdate() {
        // Shown here and dismissed in updateHandler, which receives the message sent after each
        // check.
        LoadingDialog.show(getContext(),"加载中...");
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Filled by the callback and sent once Http.get returns; both branches of
                // onSuccess set what, so a successful check gives visible feedback.
                final Message message = Message.obtain();
                Http.get(ApiUrls.downloadUrl, new RequestCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onError(int errCode, String msgError) {
                        message.what = 0x33333;
                        message.obj = "温馨提示: "+msgError;
                    }

                    @Override
                    public void onSuccess(String result) {
                        final AppUpdate appUpdate = AppUtils.fromJson(result,AppUpdate.class);
                        // Example: installed code 3 against server AppVersion 3 is not less, so
                        // the up-to-date notice (0x22222) is chosen.
                        int versionCode = AppUtils.getAppVersionCode(getContext());
                        if (versionCode < appUpdate.AppVersion){
                            message.what = 0x11111;
                            message.obj = "http://update.example"+appUpdate.Path;
                        }else {
                            message.what = 0x22222;
                        }
                    }
                });
                updateHandler.sendMessage(message);
            }
        });
    }

    /**
     * 版本更新前先检查权限
     */
    private void checkUpdateWithPermission() {
        String perms[] = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Code 111 ties a later grant back to checkUpdate in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(getContext(), perms)){
            checkUpdate();
        }else { //否则没有访问SD的权限需要申请
            EasyPermissions.requestPermissions(this, "应用需要您授予此权限", 111,perms);
        }
    }

    /**
     * 请求权限
     */
    private void requestCallPermission() {
        String perms = Manifest.permission.CALL_PHONE;
        if(EasyPermissions.hasPermissions(getContext(),perms)){
            dialHotline();
        }else {
            // Code 222 ties a later grant back to dialHotline in onPermissionsGranted.
            EasyPermissions.requestPermissions(this,"拨打电话,需要授予权限",222,perms);
        }
    }
    /**
     * 打开拨号界面
     */
    private void dialHotline() {
        // ACTION_DIAL only fills in the dialer, and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02100000000"));
        startActivity(intent);
    }
    @Override
    protected void loadData() {
        // activity is set here, so the help row works only after loadData has run; the cast throws
        // if the host is not an AboutActivity.
        activity = (AboutActivity)getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending update messages so the handler does not act on a fragment whose view is
        // gone.
        updateHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_about_versions:
                checkUpdateWithPermission();
                break;
            case R.id.tv_about_help:
                activity.switchFragment(this,activity.helpFragment);
                break;
            case R.id.tv_about_contact:
                requestCallPermission();
                break;
            case R.id.ibtn_left_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The request codes match those set in requestCallPermission (222) and
        // checkUpdateWithPermission (111).
        if (requestCode == 222){
            dialHotline();
        }else if (requestCode == 111){
            checkUpdate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Appends the denied permission list to the toast text.
        ToastUtil.show("获取权限失败"+perms);
    }
}
