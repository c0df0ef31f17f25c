/*
 * Wraps one shared OkHttp client for JSON GET and POST calls and for downloading a file to
 * external storage, and reports every outcome through a RequestCallback. get and post run the
 * request with execute(), so they block the calling thread and call the callback on that thread
 * before they return; Android forbids this on the main thread, so callers run them in the
 * background. downloadFile instead enqueues the call, so its onProgress, onSuccess and onError run
 * later on an OkHttp worker thread. Each method first checks connectivity and reports code 5 when
 * offline; the other failures use code 4.
 */
package com.lanrolix.exam.Global.util;

import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.os.Environment;

import com.lanrolix.exam.Global.UI.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class Http {

    /**
     * Shared by every request: the connect timeout is 30 s, and the read timeout is 10 000 ms, so
     * a transfer fails after 10 s without data between reads.
     */
    private final static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(10000L, TimeUnit.MILLISECONDS)
            .build();


    /**
     * get 请求
     *
     * @param url
     * @param callback
     */
    public static void get(final String url, final RequestCallback callback) {
        try {

            // There are two separate checks, and each returns early with code 5 and a user-facing
            // message, so nothing is sent when either one fails.
            if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                callback.onError(5,"网络开小差了！！");
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                callback.onError(5, "当前网络不可用！！");
                return;
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // execute() blocks until the headers arrive; a timeout or IO error throws here, lands
            // in the catch below and is reported as code 4.
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // string() reads the whole body into memory. A non-2xx status skips this and
                // reports the Response's text form instead.
                callback.onSuccess(response.body().string());
            } else {
                callback.onError(4, "Unexpected code " + response);
            }

            response.close();

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(4, "Unexpected code " + e.getLocalizedMessage());
        }

    }

    /**
     * post 请求
     *
     * @param url
     * @param json
     * @param callback
     */
    public static void post(final String url, final String json, final RequestCallback callback) {

        try {

            if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                callback.onError(5,"网络开小差了！！");
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                callback.onError(5, "当前网络不可用！！");
                return;
            }

            // The body is sent as UTF-8 JSON, and json is passed through as given, so the caller
            // must build valid JSON.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                callback.onSuccess(response.body().string());
            } else {
                callback.onError(4, "Unexpected code" + response);
            }

            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(4, "Unexpected code" + e.getLocalizedMessage());
        }

    }

    /**
     * 创建一个下载文件
     *
     * @param url 地址
     * @return 文件
     * @throws IOException io异常
     */
    private static File createDownloadFile(String url) throws IOException {
        // Files go into a SificExam folder under the external storage root. mkdirs returns false
        // when the folder already exists, as it does on every call after the first.
        File dest = new File(Environment.getExternalStorageDirectory(), "/SificExam");
        if (!dest.mkdirs()) {
            dest.createNewFile();
        }
        // The file name is the text after the last slash, e.g. a url ending in /files/app.apk
        // gives app.apk. An older file with that name is deleted first.
        File mAPKFile = new File(dest, url.substring(url.lastIndexOf("/") + 1));
        if (mAPKFile.exists()) {
            mAPKFile.delete();
        }
        return mAPKFile;
    }

    /**
     * 下载文件
     *
     * @param url
     * @param callback
     */
    public static void downloadFile(final String url, final RequestCallback callback) {

        try {

            if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                callback.onError(5,"网络开小差了！！");
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                callback.onError(5, "当前网络不可用！！");
                return;
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once, so the outer catch covers only the network checks and
            // request building, not the transfer itself.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    callback.onError(4, e.getLocalizedMessage());
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) {

                    // An error status (404, 500...) is reported as get and post report it; its page is not saved.
                    if (!response.isSuccessful()) {
                        callback.onError(4, "Unexpected code " + response);
                        response.close();
                        return;
                    }
                    InputStream is = null;
                    FileOutputStream fos = null;
                    // Without mounted external storage, the body is closed unread and the download
                    // is reported as failed.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        byte[] buf = new byte[2048];
                        int len;
                        try {
                            is = response.body().byteStream();
                            // contentLength is -1 when the server sends no length.
                            long total = response.body().contentLength();

                            File file = createDownloadFile(url);
                            fos = new FileOutputStream(file);
                            long sum = 0;

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // This is the percent written so far, e.g. 512 of 2048 bytes gives
                                // 25. The float division keeps long division from giving 0 until
                                // the last chunk.
                                int progress = (int) (sum * 1.0f / total * 100);
                                // Without a content length (total -1) there is no progress to report.
                                if (total > 0) {
                                    callback.onProgress(progress);
                                }
                            }
                            fos.flush();
                            // Reports the absolute path of the saved file, which UpdateHelper
                            // hands to the package installer.
                            callback.onSuccess(file.getAbsolutePath());

                        } catch (Exception e) {
                            callback.onError(4, e.getLocalizedMessage());
                        } finally {
                            // Both streams are closed here whether the copy succeeded or failed,
                            // and close errors are ignored.
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ignored) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    } else {
                        response.close();
                        callback.onError(4, "sd卡不可用,无法更新");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(4, "Unexpected code " + e.getLocalizedMessage());
        }

    }
}
