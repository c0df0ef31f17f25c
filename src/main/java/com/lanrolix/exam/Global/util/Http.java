package com.lanrolix.exam.Global.util;

import a.aa;
import a.u;
import a.v;
import a.y;
import a.z;

import android.os.Environment;

import com.lanrolix.exam.Global.UI.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class Http {

    private final static v client = new v.a_2()
            .a(30L, TimeUnit.SECONDS)
            .b(10000L, TimeUnit.MILLISECONDS)
            .a();


    /**
     * get 请求
     *
     * @param url
     * @param callback
     */
    public static void get(final String url, final RequestCallback callback) {
        try {

            if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                callback.onError(5,"网络开小差了！！");
                return;
            }

            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
                callback.onError(5, "当前网络不可用！！");
                return;
            }

            y request = new y.a_2()
                    .a(url)
                    .a();

            aa response = client.a(request).a();

            if (response.c()) {
                callback.onSuccess(response.f().e());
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

            z body = z.a(u.a("application/json; charset=utf-8"), json);

            y request = new y.a_2()
                    .a(url)
                    .a(body)
                    .a();

            aa response = client.a(request).a();

            if (response.c()) {
                callback.onSuccess(response.f().e());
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
        File dest = new File(Environment.getExternalStorageDirectory(), "/SificExam");
        if (!dest.mkdirs()) {
            dest.createNewFile();
        }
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

            y request = new y.a_2()
                    .a(url)
                    .a();

            client.a(request).a(new a.f() {
                @Override
                public void a(a.e call, IOException e) {
                    callback.onError(4, e.getLocalizedMessage());
                }

                @Override
                public void a(a.e call, aa response) {

                    InputStream is = null;
                    FileOutputStream fos = null;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        byte[] buf = new byte[2048];
                        int len;
                        try {
                            is = response.f().c();
                            long total = response.f().b();

                            File file = createDownloadFile(url);
                            fos = new FileOutputStream(file);
                            long sum = 0;

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                int progress = (int) (sum * 1.0f / total * 100);
                                callback.onFailure(progress);
                            }
                            fos.flush();
                            callback.onSuccess(file.getAbsolutePath());

                        } catch (Exception e) {
                            callback.onError(4, e.getLocalizedMessage());
                        } finally {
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
                        callback.onError(4, "sd卡不可用,无法更新");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
