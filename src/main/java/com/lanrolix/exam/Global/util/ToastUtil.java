/*
 * Shows long toasts through one shared Toast created on first use, so a new call replaces the
 * shown text instead of queuing another toast.
 */
package com.lanrolix.exam.Global.util;

import android.widget.Toast;

import com.lanrolix.exam.Global.UI.BaseApplication;

public class ToastUtil {

    private static Toast toast;

    public static void show(String text){

        if (toast==null){
            toast = Toast.makeText(BaseApplication.getAppContext(),text, Toast.LENGTH_LONG);
        }else{
            toast.setText(text);
        }

        toast.show();

    }

}
