/*
 * Asks the user whether to update. On confirm, it downloads the file at downloadUrl and hands it
 * to the system package installer. A horizontal progress dialog tracks the 0–100 percent reported
 * by Http.downloadFile and is dismissed on either outcome. Because downloadFile reports on an
 * OkHttp worker thread, the error toast is posted to the main looper.
 */
package com.lanrolix.exam.Global.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;

import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import java.io.File;

public class UpdateHelper {

    public static void showUpdateDialog(final Context context, final String downloadUrl) {

        // The dialog can be cancelled and has a cancel button; only the click handler below starts
        // any work.
        new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8F)
                .setCancelable(true)
                .showCancelButton(true)
                .setCustomIcon(R.drawable.ic_hint_message)
                .setTitle("温馨提示")
                .setMessage("检测版本有更新,是否选择更新...")
                .setMessageGravity(Gravity.CENTER)
                .setConfirmButtonText("确定")
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL)
                .setButtonClickListener(true, new CBDialogBuilder.onDialogbtnClickListener() {
                    @Override
                    public void onDialogbtnClick(final Context context, Dialog dialog, int which) {
                        // which 0 starts the download; every other button value falls to default
                        // and does nothing.
                        switch (which) {
                            case 0:

                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                // A max of 100 matches the percent values that onProgress
                                // receives.
                                progressDialog.setMax(100);
                                progressDialog.setMessage("更新应用中...");
                                progressDialog.show();

                                // 下载并安装
                                Http.downloadFile(downloadUrl, new RequestCallback() {
                                    @Override
                                    public void onProgress(int progress) {
                                        progressDialog.setProgress(progress);
                                    }

                                    @Override
                                    public void onError(int code, String errorMsg) {
                                        progressDialog.dismiss();
                                        // Toast creation needs a Looper thread, so ToastUtil.show
                                        // is posted to the main thread instead of being called on
                                        // the download callback's thread.
                                        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show(errorMsg));
                                    }

                                    @Override
                                    public void onSuccess(String path) {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // NEW_TASK lets startActivity work even when the context
                                        // is not an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        } else {
                                            intent.setDataAndType(Uri.fromFile(new File(path)),
                                                    "application/vnd.android.package-archive");
                                        }

                                        context.startActivity(intent);
                                    }
                                });
                                break;

                            default:

                                break;
                        }
                    }
                })
                .create()
                .show();
    }
}
