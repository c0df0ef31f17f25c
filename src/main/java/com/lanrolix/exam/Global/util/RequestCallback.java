/*
 * Receives a request's outcome: response text, progress, or error code.
 */
package com.lanrolix.exam.Global.util;

/**
 * 网络回调接口
 */
public interface RequestCallback {
    void onSuccess(String res);

    void onProgress(int progress);

    void onError(int errorCode, String msg);
}
