/*
 * Sets up process-wide state when the app starts: it initializes CrashHandler and asks it to
 * resend pending crashes, then stores a static application Context and a static Handler, and sets
 * up the ZXing display. It also keeps a synchronized list of live activities through lifecycle
 * callbacks, adding each activity as it is created and removing it when it is destroyed.
 * finishAllActivities uses that list to close every tracked screen at once. appContext and handler
 * stay null until onCreate has run.
 */
package com.lanrolix.exam.Global.UI;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.lanrolix.exam.Global.util.CrashHandler;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

    private static Context appContext;
    /**
     * Bound to the looper of the thread that runs onCreate, which for an Application is the main
     * thread, so Runnables posted to it run on the UI thread.
     */
    public static Handler handler;
    private static List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Calls finish() on each tracked activity and empties the list at once; the destroy callbacks
     * that follow then find the activity gone, and the contains check leaves the list as it is.
     */
    public static void finishAllActivities() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    private void registerLifecycleCallbacks() {
        // registerActivityLifecycleCallbacks exists from API 14; on older systems no activity is
        // tracked and finishAllActivities finds an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    addActivity(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activities != null || !activities.isEmpty()) {
                        if (activities.contains(activity)) {
                            removeActivity(activity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Public, so other code may add activities too; no duplicate check is made.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void onCreate() {
        super.onCreate();

        // 初始化异常捕获类
        CrashHandler.getInstance().init(this);
        CrashHandler.getInstance().resendPendingCrashes();
        // 获取context
        appContext = getApplicationContext();
        // 初始化handler，用于运行主线程
        handler = new Handler();
        // Track created and destroyed activities
        registerLifecycleCallbacks();
        //二维码
        ZXingLibrary.initDisplayOpinion(this);
    }
}
