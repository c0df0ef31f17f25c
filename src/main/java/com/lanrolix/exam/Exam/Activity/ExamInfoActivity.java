/*
 * Shows the details of one exam paper, received as the Parcelable extra "Exam", and offers the
 * actions that exam allows: practice, entering the exam and on-site check-in. Entering goes
 * through a confirm dialog and then a background allow-join request. Its outcome returns as a
 * Message to messageHandler, which either opens the exam screen with the same paper or shows the
 * server's message. Check-in works by scanning for admins, or for other users by showing a QR code
 * built from the exam id, user id and device serial. Camera and storage permissions go through
 * EasyPermissions, and onRequestPermissionsResult forwards results so that the granted and denied
 * callbacks fire.
 */
package com.lanrolix.exam.Exam.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.ApiUrls;
import com.lanrolix.exam.Global.Bean.ExamPaperBean;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Global.UI.ToolbarActivity;
import com.lanrolix.exam.Global.util.AppUtils;
import com.lanrolix.exam.Global.util.Http;
import com.lanrolix.exam.Global.util.LoadingDialog;
import com.lanrolix.exam.Global.util.PreferenceUtils;
import com.lanrolix.exam.Global.util.RequestCallback;
import com.lanrolix.exam.Global.util.ToastUtil;
import com.lanrolix.exam.QRcode.ScannerActivity;
import com.lanrolix.exam.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ExamInfoActivity extends ToolbarActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 考试试卷(需要传递的数据)
     */
    private ExamPaperBean examPaper;

    /**
     * 考试名称文本框
     */
    private TextView examNameView;

    /**
     * 考试总分文本框
     */
    private TextView totalScoreView;

    /**
     * 考试优秀分文本框
     */
    private TextView excellentScoreView;

    /**
     * 考试及格分文本框
     */
    private TextView passScoreView;

    /**
     * 结束日期文本框
     */
    private TextView endDateView;

    /**
     * 考试时长文本框
     */
    private TextView durationView;

    /**
     * 考场练习按钮
     */
    private Button testButton;

    /**
     * 扫一扫签到按钮
     */
    private Button scannerButton;

    /**
     * 显示二维码按钮
     */
    private Button qrcodeButton;

    /**
     * 二维码对话框构建器
     */
    private AlertDialog.Builder qrDialogBuilder;

    /**
     * 二维码图片
     */
    private ImageView qrImageView;

    /**
     * 二维码数据
     */
    private Bitmap qrBitmap = null;

    /**
     * 成功标识码
     */
    private final int successCode = 1;

    /**
     * 失败标识码
     */
    private final int failureCode = 2;

    /**
     * 判断是否允许考试的返回值处理
     */
    private Handler messageHandler = new Handler() {
        // Runs on the main thread because the Handler was created there without an explicit
        // Looper. On success this screen is finished and ExamStarActivity is started with the
        // paper under the same "Exam" key that initListeners reads. On failure the text is shown
        // in a dialog, so the user stays on this screen and can try again.
        @Override
        public void handleMessage(Message msg) {
            // 对话框加载完毕后，关闭对话框
            LoadingDialog.dismiss();

            // The loading dialog is dismissed before the switch, so even a message with what 0
            // (left that way by onProgress) clears it.
            switch (msg.what) {
                // These case labels compile only because successCode and failureCode are final int
                // fields set from constants. Dropping final would make them invalid as case
                // labels.
                case successCode:
                    finish();
                    Bundle data = new Bundle();
                    data.putParcelable("Exam", examPaper);
                    launchActivity(data, ExamStarActivity.class);
                    break;
                case failureCode:
                    String errorMsg = (String) msg.obj;
                    AppUtils.showMessageDialog(ExamInfoActivity.this, errorMsg);
                    break;
                default:
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 获取本机二维码
     */
    private void showQrCode() {
        // The QR content is JSON text of the form {"FExamID":...,"FUserID":...,"FIdentifer":...}.
        // Renaming a property here, including the FIdentifer spelling, changes what gets encoded.
        int userId = (int) PreferenceUtils.getPreference("UserID", 0);

        JsonObject json = new JsonObject();
        json.addProperty("FExamID", examPaper.FID);
        json.addProperty("FUserID", userId);
        json.addProperty("FIdentifer", Build.SERIAL);

        // A fresh view is inflated on each call, using the application context and no parent. It
        // is set on the shared qrDialogBuilder that initListeners creates, so showing the code
        // depends on initListeners having run.
        View qrView = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.dialog_qrcode, null, false);
        qrImageView = (ImageView) qrView.findViewById(R.id.iv_qrcode);

        // Encodes the JSON text into a 400 by 400 bitmap. qrBitmap is replaced on every call.
        qrBitmap = CodeUtils.createImage(json.toString(), 400, 400, null);
        qrImageView.setImageBitmap(qrBitmap);

        qrDialogBuilder.setView(qrView);
        qrDialogBuilder.show();
    }

    /**
     * 支持6.0以上动态获取权限
     */
    private void checkScanPermission() {
        // Storage permissions are requested together with the camera under code 111, not the 101
        // on startScanner. Re-entry after a grant goes through onPermissionsGranted, which calls
        // startScanner for any request code but 101.
        String permissions[] = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            startScanner();
        } else {
            EasyPermissions.requestPermissions(this, "开启扫描二维码功能需要您授予权限", 111, permissions);
        }
    }

    /**
     * 开始扫一扫
     */
    @AfterPermissionGranted(101)
    private void startScanner() {
        // 如果已经有打开照相的权限
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Only CAMERA is checked here, so once the camera is granted the scanner opens even if
            // the storage permissions asked for in checkScanPermission were refused. The paper's
            // FID is passed along as the ExamID extra.
            Intent intent = new Intent(this, ScannerActivity.class);
            intent.putExtra("ExamID", examPaper.FID);
            startActivity(intent);
        } else {
            // Request code 101 ties the grant back to this method through @AfterPermissionGranted,
            // so EasyPermissions calls it again once the camera is allowed.
            EasyPermissions.requestPermissions(this, "需要请求开启相机扫描二维码权限", 101, Manifest.permission.CAMERA);
        }
    }

    /**
     * 显示进入考场练习确认信息
     */
    private void showTestConfirm() {
        // Only a which of 0 opens ExamTestActivity, with the paper under "Exam". Unlike the exam
        // path, practice needs no server check, and this screen stays open.
        new com.zhl.cbdialog.CBDialogBuilder(this, com.zhl.cbdialog.CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("进入考场练习吗")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(true)
                .setDialogAnimation(com.zhl.cbdialog.CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new com.zhl.cbdialog.CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                Bundle data = new Bundle();
                                data.putParcelable("Exam", examPaper);
                                launchActivity(data, ExamTestActivity.class);
                                break;
                        }

                    }
                })
                .create().show();
    }

    /**
     * 显示进入考场考试确认信息
     */
    private void showExamConfirm() {
        new com.zhl.cbdialog.CBDialogBuilder(this, com.zhl.cbdialog.CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(true)
                .showCancelButton(false)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle(null)
                .setMessage("进入考场考试吗")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .showCancelButton(true)
                .setDialogAnimation(com.zhl.cbdialog.CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new com.zhl.cbdialog.CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                        switch (which) {
                            case 0:
                                // The loading dialog is shown with the callback's context, and
                                // messageHandler dismisses it whatever the outcome.
                                LoadingDialog.show(context, "正在加载ing....");

                                AppUtils.runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Message message = Message.obtain();

                                        int userId = (int) PreferenceUtils.getPreference("UserID", 0);
                                        // The server check carries the user id, the paper's FID
                                        // and Device=app. ApiUrls.allowJoinExamUrl must end where
                                        // the user id goes, since the id is appended directly.
                                        Http.get(ApiUrls.allowJoinExamUrl + userId + "&ExamID=" + examPaper.FID + "&Device=app", new RequestCallback() {
                                            @Override
                                            public void onProgress(int progress) {

                                            }

                                            @Override
                                            public void onError(int statusCode, String errorMsg) {
                                                message.what = failureCode;
                                                message.obj = errorMsg;
                                            }

                                            @Override
                                            public void onSuccess(String json) {
                                                // A parsed reply whose success flag is false is
                                                // handled like a network error: failureCode is set,
                                                // with the server's msg as the text to show.
                                                ReturnMsg returnMsg = AppUtils.fromJson(json, ReturnMsg.class);

                                                if (returnMsg.success) {
                                                    // obj is left unset on success, because the handler
                                                    // needs only what and takes the paper from the
                                                    // examPaper field.
                                                    message.what = successCode;
                                                } else {
                                                    message.what = failureCode;
                                                    message.obj = returnMsg.msg;
                                                }
                                            }
                                        });

                                        // Sent once Http.get returns, with the fields the callback
                                        // has set by then. onProgress leaves what at 0, which
                                        // neither case handles.
                                        messageHandler.sendMessage(message);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Stops after the first held permission, so the scanner starts at most once per callback.
        // startScanner itself rechecks CAMERA. A grant for 101 already reruns startScanner through
        // its @AfterPermissionGranted, so it is skipped here.
        if (requestCode == 101) return;
        for (String per : list) {
            if (ContextCompat.checkSelfPermission(this, per) == PackageManager.PERMISSION_GRANTED) {
                startScanner();
                break;
            }
        }
    }

    /**
     * Copies the whole Bundle into the Intent's extras. Both callers put the paper under "Exam",
     * the same key this screen reads in initListeners.
     */
    @Override
    protected void launchActivity(Bundle data, Class<?> clz) {
        Intent intent = new Intent(this, clz);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    protected void handleClick(View view) {
        // The ids are those of the buttons wired in createContentView plus the toolbar back
        // button. The scan and QR buttons can only be tapped when they are visible.
        switch (view.getId()) {
            case R.id.btn_exam:
                showExamConfirm();
                break;
            case R.id.btn_test:
                showTestConfirm();
                break;
            case R.id.btn_scanner:
                checkScanPermission();
                break;
            case R.id.btn_qrcode:
                showQrCode();
                break;
            case R.id.ibtn_left_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what produces onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted rerun of startScanner. Without this call, none of them
        // would run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Fires for either request code, 101 or 111, and for any refused permission, storage
        // included, always with the same camera-worded text.
        ToastUtil.show("获取权限失败,请设置给予拍照摄像权限");
    }

    /**
     * Binds the detail views and buttons, and examButton stays local because only its click is
     * needed. This must run before initListeners fills in the texts.
     */
    public View createContentView() {
        View contentView = View.inflate(this, R.layout.fragment_exam_info, null);

        examNameView = (TextView) contentView.findViewById(R.id.tv_examName);
        totalScoreView = (TextView) contentView.findViewById(R.id.tv_totalScore);
        excellentScoreView = (TextView) contentView.findViewById(R.id.tv_excellentScore);
        passScoreView = (TextView) contentView.findViewById(R.id.tv_passScore);
        endDateView = (TextView) contentView.findViewById(R.id.tv_endDate);
        durationView = (TextView) contentView.findViewById(R.id.tv_examDuration);

        testButton = (Button) contentView.findViewById(R.id.btn_test);

        Button examButton = (Button) contentView.findViewById(R.id.btn_exam);
        examButton.setOnClickListener(this);

        scannerButton = (Button) contentView.findViewById(R.id.btn_scanner);
        qrcodeButton = (Button) contentView.findViewById(R.id.btn_qrcode);

        testButton.setOnClickListener(this);
        scannerButton.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        setBackVisible(true);

        setTitleText("考试信息");

        // getExtras() must be non-null and must hold "Exam", or this line throws before any view
        // is filled. examPaper is then reused by every action on this screen.
        examPaper = (ExamPaperBean) getIntent().getExtras().get("Exam");

        addView(createContentView());
        examNameView.setText(examPaper.FExamName);
        totalScoreView.setText("总分: " + examPaper.FTotalScore + "分");
        excellentScoreView.setText("优秀: " + examPaper.FExcellentScore + "分");
        passScoreView.setText("及格分: " + examPaper.FPassScore + "分");
        durationView.setText("考试时长: " + examPaper.FDuration + "分钟");
        endDateView.setText("结束时间: " + examPaper.FAppEndDate);

        // 如果是考试,则隐藏考试练习按钮
        if (examPaper.FModal == 1)
            testButton.setVisibility(View.GONE);

        // 是否需要是现场考试,若需要显示扫描二维码(管理员)或签到二维码(参加者)
        if (examPaper.FCheckIn == 1) {
            // isAdmin decides which check-in control appears: admins get the scanner and everyone
            // else gets the QR code. When FCheckIn is not 1, neither branch runs, and both buttons
            // keep the visibility set in the layout.
            Boolean isAdmin = (Boolean) PreferenceUtils.getPreference("isAdmin", false);
            if (isAdmin) {
                scannerButton.setVisibility(View.VISIBLE);
                qrcodeButton.setVisibility(View.GONE);
            } else {
                scannerButton.setVisibility(View.GONE);
                qrcodeButton.setVisibility(View.VISIBLE);
            }
        }

        // The builder is created last and reused by each showQrCode call, which sets a new view on
        // it before showing it.
        qrDialogBuilder = new AlertDialog.Builder(this);
    }
}
