/*
 * Static helpers shared across the app: Gson parsing, timestamp and "/Date(...)/" formatting,
 * package version lookup, a message dialog, duration splitting, phone validation and click
 * debouncing. The only mutable state is lastClickTime, which every caller of isRepeatedClick
 * shares, so one 500 ms window spans all buttons.
 */
package com.lanrolix.exam.Global.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.Gravity;

import com.google.gson.Gson;
import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.R;
import com.zhl.cbdialog.CBDialogBuilder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用程序工具
 */
public class AppUtils {
    private static long lastClickTime;
    private static Handler mainHandler = BaseApplication.handler;

    /**
     * Each call builds a fresh Gson; malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

    public static List<?> fromJsonList(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) { return new Gson().fromJson(json, type); }

    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        // Formats in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * 获取app版本号名称
     */
    public static String getAppVersionName(Context context) {
        // Stays null if the package lookup fails, so callers must handle a null name.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 提醒对话框
     */
    public static void showMessageDialog(Context context, String msg) {
        CBDialogBuilder builder = new CBDialogBuilder(context, CBDialogBuilder.DIALOG_STYLE_NORMAL, 0.8f)
                .setCancelable(true) // 是否支持返回键取消
                .showCancelButton(false) // 是否点击外部取消
                .setCustomIcon(R.drawable.ic_hint_message) // 设置标题图片
                .setTitle(null)
                .setMessage(msg)
                .setMessageGravity(Gravity.CENTER) // 内容居中
                .setConfirmButtonText("确定") // 按钮文字
                .setDialogAnimation(CBDialogBuilder.DIALOG_ANIM_NORMAL); // 按钮点击消失
        builder.create().show();
    }

    /**
     * 由JsonDate转DateString
     *
     * @param dateStr /Date(155310089977+0800)/
     */
    public static String formatJsonDate(String dateStr) {
        //"/Date(155310089977+0800)/"
        String timeStr = dateStr.substring(dateStr.indexOf("(") + 1, dateStr.indexOf("+"));
        // Example: "/Date(155310089977+0800)/" yields "155310089977", read as epoch milliseconds.
        // The +0800 offset is dropped, so the device time zone applies. Without a "+", the
        // substring call throws.
        Date date = new Date(Long.parseLong(timeStr));
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return dateFormat.format(date);
    }

    /**
     * 分解时间间隔
     */
    public static ArrayList<Integer> splitDuration(Long duration) {
        Integer hour = 60 * 60 * 1000;
        Integer min = 60 * 1000;
        Integer sec = 1000;
        // Truncating division, e.g. 3,725,000 ms gives h=1, m=125,000/60,000=2 and
        // s=5,000/1,000=5, so the list is [1, 2, 5]. Leftover milliseconds are dropped, and a null
        // duration throws on unboxing.
        int h = (int) (duration / hour);
        int m = (int) ((duration - h * hour) / min);
        int s = (int) ((duration - h * hour - m * min) / sec);
        ArrayList<Integer> arrays = new ArrayList<>();
        arrays.add(h);
        arrays.add(m);
        arrays.add(s);
        return arrays;
    }

    /**
     * 异步执行
     */
    public static void runInBackground(final Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public static boolean isRepeatedClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // Only presses 1 to 499 ms after the last accepted one count as repeats. Repeats don't
        // move lastClickTime, so the window counts from the last accepted click, and the first
        // call (lastClickTime 0) passes.
        if (0 < timeInterval && timeInterval < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 获取app版本号code
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the lookup fails.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 判断手机格式是否正确
     */
    public static boolean isValidPhone(String mobiles) {
        // Accepts three forms: an 11-digit mobile starting with 1 and then 3 to 8; a 7- or 8-digit
        // local number starting 2 to 8; or an area code (010, 02x, or 0 then 3 to 9 and two
        // digits) followed by an optional dash or space and such a local number.
        Pattern p = Pattern.compile("((^[1][345678]\\d{9}$)|^(([2345678]\\d{6,7})|((0[3456789]\\d{2}|010|02[012345789])[\\- ]?([2345678]\\d{6,7})))$)");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
