/*
 * Replaces the process-wide uncaught exception handler so a crash is recorded and reported before
 * the app exits. init must run first, because it stores the Context every other method uses and
 * keeps the previous handler. On a crash, handleCrash shows a toast from its own Looper thread and
 * gathers device and version details. It writes them with the stack trace as a JSON .error file in
 * the app's files directory, then starts an upload for each pending .error file. uncaughtException
 * then sends the user to the home screen and kills the process; a file is deleted only after the
 * server reports success, so failed uploads remain for resendPendingCrashes.
 */
package com.lanrolix.exam.Global.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.lanrolix.exam.Global.Bean.ReturnMsg;
import com.lanrolix.exam.Global.ApiUrls;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * 自定义异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * Filled by collectDeviceInfo and read key by key in saveCrashLog; repeated calls overwrite
     * the same six keys.
     */
    private Properties deviceInfo = new Properties();

    /**
     * The previous handler, captured in init; it receives the crash only when handleCrash declines
     * it.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        // The previous handler must be captured before this one is installed, or it would be lost.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 重新发送待上传的错误日志
     */
    public void resendPendingCrashes() {
        uploadPendingCrashes(context);
    }

    /**
     * 存储手机相关信息
     */
    public void collectDeviceInfo(Context context) {
        String mVersionCode = String.valueOf(AppUtils.getAppVersionCode(context));
        String mVersionName = AppUtils.getAppVersionName(context);
        deviceInfo.put("FManufacturer", Build.MANUFACTURER);
        deviceInfo.put("FDeviceModel", Build.MODEL);
        deviceInfo.put("FSystemVersion", Build.VERSION.RELEASE);
        deviceInfo.put("FSystemSDK", Build.VERSION.SDK_INT + "");
        deviceInfo.put("FVersionCode", mVersionCode);
        deviceInfo.put("FVersionName", mVersionName);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleCrash returns false only for a null throwable; then the saved handler runs if one
        // exists, and otherwise the else branch still exits. The 800 ms pause gives the toast and
        // upload threads a chance to run before the process is killed.
        if (!handleCrash(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 退到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // NEW_TASK lets the stored context, which need not be an Activity, start the home
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
            // Killing the process also ends the toast's Looper thread and any unfinished uploads.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * 异常处理
     */
    private boolean handleCrash(Throwable ex) {
        if (ex == null)
            return false;
        new Thread() {
            @Override
            public void run() {
                // A Toast needs a Looper on its calling thread, so this thread prepares one;
                // loop() then blocks, keeping the thread alive so the toast can be shown.
                Looper.prepare();
                Toast.makeText(context,
                        "很抱歉，程序出现异常，即将退出。", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(context);
        saveCrashLog(ex);
        // Uploads start on background threads and may not finish before the process is killed;
        // unsent files stay on disk.
        uploadPendingCrashes(context);
        return true;
    }

    /**
     * 保存错误日志
     */
    private String saveCrashLog(Throwable ex) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Walks the cause chain, printing each cause's trace after the main one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();
        try {
            long timestamp = System.currentTimeMillis();
            String time = AppUtils.formatTimestamp(timestamp);

            //判断sd卡是否存在
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                //文件生成
                String saveFile = "crash-" + timestamp + ".error";
                // This point is reached only when external storage is mounted, yet the file goes
                // to internal storage through openFileOutput; otherwise nothing is saved and the
                // method returns null. The millisecond timestamp in the name makes files sortable
                // by time.
                FileOutputStream fos = this.context
                        .openFileOutput(saveFile, Context.MODE_PRIVATE);
                JsonWriter writer = new JsonWriter(new OutputStreamWriter(fos, "UTF-8"));
                // Writes one flat JSON object whose values are all strings, matching what
                // uploadCrashFile reads back.
                writer.beginObject();
                writer.name("FManufacturer").value((String) deviceInfo.get("FManufacturer"));
                writer.name("FDeviceModel").value((String) deviceInfo.get("FDeviceModel"));
                writer.name("FSystemVersion").value((String) deviceInfo.get("FSystemVersion"));
                writer.name("FSystemSDK").value((String) deviceInfo.get("FSystemSDK"));
                writer.name("FVersionCode").value((String) deviceInfo.get("FVersionCode"));
                writer.name("FVersionName").value((String) deviceInfo.get("FVersionName"));
                writer.name("FErrorDate").value(time);
                writer.name("FErrorInfo").value(result);
                writer.endObject();
                writer.close();
                return saveFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传错误信息
     */
    private void uploadPendingCrashes(Context context) {
        String[] crashFileNames = listCrashFiles(context);
        if (crashFileNames != null && crashFileNames.length > 0) {
            TreeSet<String> fileNames = new TreeSet<>();
            // TreeSet orders names lexically, which matches crash time for timestamps of equal
            // length. Each upload still runs on its own thread, so the sending order isn't fixed.
            fileNames.addAll(Arrays.asList(crashFileNames));
            for (String fileName : fileNames) {
                File file = new File(context.getFilesDir(), fileName);
                uploadCrashFile(file);
            }
        }
    }

    /**
     * 上传文件
     */
    private void uploadCrashFile(File file) {
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject jsonObject = new JsonObject();
                    FileInputStream fis = new FileInputStream(file);
                    JsonReader reader = new JsonReader(new InputStreamReader(fis, "UTF-8"));
                    reader.beginObject();
                    // Reads every field as a string and rebuilds the object as the request body.
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        String value = reader.nextString();
                        jsonObject.addProperty(name, value);
                    }
                    reader.close();
                    String log = jsonObject.toString();
                    Http.post(ApiUrls.logSaveUrl, log, new RequestCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onError(int code, String message) {
                        }

                        @Override
                        public void onSuccess(String res) {
                            ReturnMsg re = AppUtils.fromJson(res, ReturnMsg.class);
                            // Only a success reply deletes the file; errors leave it in place for
                            // a later retry.
                            if (re.success) {
                                file.delete();
                            }
                        }
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查找error文件
     */
    private String[] listCrashFiles(Context context) {
        File filesDir = context.getFilesDir();
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".error");
            }
        };
        // File.list returns null if the directory can't be read, which the caller checks for.
        return filesDir.list(filter);
    }
}
