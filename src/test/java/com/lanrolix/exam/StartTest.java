/*
 * Checks under Robolectric that the application is the app's BaseApplication, and that the splash
 * screen shows the version, waits on the main looper clock, then starts the login screen and
 * finishes itself.
 */
package com.lanrolix.exam;

import android.widget.TextView;

import com.lanrolix.exam.Global.UI.BaseApplication;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.Login.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts as its host starts it and shows the login screen after the splash. */
public class StartTest extends AppTestBase {

    @Test
    public void splashShowsVersionThenLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        SplashActivity splash = start(SplashActivity.class, null);
        TextView version = splash.findViewById(R.id.tv_splash_version);
        assertEquals("当前版本: 1.0", version.getText().toString());

        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts after 1900 ms but login has started by 2100 ms, so the splash delay lies
        // between those two times.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }
}
