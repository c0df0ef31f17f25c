/*
 * Drives the app's account screens end to end under Robolectric. Each test starts a screen, fills
 * fields through type, and clicks buttons. It then checks the next started activity, the latest
 * toast or dialog, and the values kept in the "Exam" shared preferences. Server replies arrive on
 * the main looper, so tests idle the looper, or wait through assertDialogShows and waitForLoading,
 * before asserting. pick drives wheel-picker dialogs through the tags on their NumberPickers, and
 * pressBack sends a whole back key press. Preferences written by one login stay for the rest of a
 * test, so later screens see the remembered values.
 */
package com.lanrolix.exam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanrolix.exam.Login.ForgetPwdActivity;
import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.Login.SetPwdActivity;
import com.lanrolix.exam.Main.Activity.ManagerActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;
import com.lanrolix.exam.Main.Fragment.AnalysisFragment;
import com.lanrolix.exam.Register.RegisterActivity;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register, reset the password, the home screens and log out. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void adminAndUserLandOnTheirHomes() {
        // The same login path sends each account to its own home: the admin name opens
        // ManagerActivity and the phone-number account opens UserActivity.
        Activity admin = login("admin", "admin123");
        assertTrue(admin instanceof ManagerActivity);
        Activity user = login("13800000001", "123456");
        assertTrue(user instanceof UserActivity);
    }

    // ---- log in ----

    @Test
    public void loginStoresTheUserAndRememberFillsThePassword() {
        // Remember-me is ticked before this first login so that a second login screen can be
        // checked for both restored fields.
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_user, "13800000001");
        type(login, R.id.et_login_password, "123456");
        ((CheckBox) login.findViewById(R.id.cb_login_isRemember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // next returns the started UserActivity, and the login screen must be finishing so that
        // back does not lead to it.
        next(login, UserActivity.class);
        assertTrue(login.isFinishing());

        // The profile values belong to the account with id 2. isAdmin is read with a default of
        // true, so a missing key fails assertFalse instead of passing it.
        SharedPreferences prefs = prefs();
        assertEquals(2, prefs.getInt("UserID", 0));
        assertEquals("13800000001", prefs.getString("UserName", ""));
        assertEquals("张三", prefs.getString("RealName", ""));
        assertEquals("13800000001", prefs.getString("Tel", ""));
        assertEquals("外科", prefs.getString("DeptName", ""));
        assertEquals("黄浦区中心医院", prefs.getString("HospitalName", ""));
        assertEquals("主治医师", prefs.getString("JobTitleName", ""));
        assertFalse(prefs.getBoolean("isAdmin", true));

        // A fresh LoginActivity reads the same preferences, so the name, the password and the
        // ticked box all reappear.
        LoginActivity again = start(LoginActivity.class, null);
        assertEquals("13800000001", text(again, R.id.et_login_user));
        assertEquals("123456", text(again, R.id.et_login_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_login_isRemember)).isChecked());

        // unticked, only the user name is filled next time and no password is kept; an admin is stored as admin
        ((CheckBox) again.findViewById(R.id.cb_login_isRemember)).setChecked(false);
        type(again, R.id.et_login_user, "admin");
        type(again, R.id.et_login_password, "admin123");
        // Clears the queue of started activities so that next sees only the launch caused by this
        // click.
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.btn_login).performClick();
        next(again, ManagerActivity.class);
        // The defaults are the opposite of the expected values (false for isAdmin, 0 for UserID),
        // so a key that was never written fails the check.
        assertTrue(prefs().getBoolean("isAdmin", false));
        assertEquals(1, prefs().getInt("UserID", 0));
        // With remember-me unticked the stored Password reads as empty, so no password survives
        // this login.
        assertEquals("", prefs().getString("Password", ""));
        LoginActivity third = start(LoginActivity.class, null);
        assertEquals("admin", text(third, R.id.et_login_user));
        assertEquals("", text(third, R.id.et_login_password));
        assertFalse(((CheckBox) third.findViewById(R.id.cb_login_isRemember)).isChecked());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_user, "13800000001");
        // A password of two spaces counts as empty. The click gives a toast and no dialog, which
        // shows the check ran before any server call.
        type(login, R.id.et_login_password, "  ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("温馨提示:用户名或者密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A non-empty but wrong password reaches the server, whose message comes back in a dialog.
        // No screen starts, and UserID stays at the default 0, so nothing was saved.
        type(login, R.id.et_login_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        assertDialogShows("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals(0, prefs().getInt("UserID", 0));
    }

    // ---- register ----

    @Test
    public void registerWithCodeFromSmsThenLogIn() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        assertEquals("注册", text(reg, R.id.tv_center_title));
        // Waits until the region field exists and is shown, because pick clicks it and reads the
        // dialog that it opens.
        await(() -> reg.findViewById(R.id.et_register_region) != null
                && reg.findViewById(R.id.et_register_region).isShown());

        // Positions 1, 0, 0 choose the second province and its first city and district. The
        // returned list is the province wheel, and the field shows the three names joined by
        // slashes.
        assertEquals(asList("上海市", "江苏省", "浙江省"), pick(reg, R.id.et_register_region, 1, 0, 0));
        assertEquals("江苏省/南京市/玄武区", text(reg, R.id.et_register_region));
        // Choosing a region starts a hospital load behind a loading dialog. waitForLoading blocks
        // until that dialog closes, so the hospital picker has its list.
        waitForLoading();
        assertEquals(asList("玄武区医院"), pick(reg, R.id.et_register_hospital, 0));
        assertEquals("玄武区医院", text(reg, R.id.et_register_hospital));
        // A hospital picked from the list keeps the typed-hospital and rank rows hidden.
        assertEquals(View.GONE, reg.findViewById(R.id.tr_diyHospital).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.tr_rank).getVisibility());
        assertEquals(asList("内科", "外科", "儿科", "急诊科"), pick(reg, R.id.et_register_dept, 3));
        assertEquals("急诊科", text(reg, R.id.et_register_dept));
        assertEquals(asList("主任医师", "主治医师", "住院医师", "护师"), pick(reg, R.id.et_register_title, 2));
        assertEquals("住院医师", text(reg, R.id.et_register_title));

        type(reg, R.id.et_register_userName, "13800000009");
        type(reg, R.id.et_register_realName, "赵六");
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_confirmPass, "abc123");
        Button send = reg.findViewById(R.id.btn_sendSms);
        send.performClick();
        assertDialogShows("验证码已发送,请注意查收");
        // Idling runs any pending countdown tick. The pattern accepts 60 or 59 because either may
        // show, depending on whether a tick has run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().matches("(60|59)s重新获取"));

        // smsCode gives the code sent to that number, so this is the correct code.
        type(reg, R.id.et_code, smsCode("13800000009"));
        reg.findViewById(R.id.ibtn_register).performClick();
        assertDialogShows("注册成功");
        clickDialog("确定");
        assertTrue(reg.isFinishing());
        assertEquals("", prefs().getString("Password", ""));   // remember-me was never ticked
        // finish only marks the screen as finishing, so onDestroy is called directly before the
        // clock runs past the whole countdown.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reg);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));   // the SMS countdown ends with the screen

        // The new login screen shows the registered number, so registration stored it as the
        // remembered user name.
        LoginActivity back = start(LoginActivity.class, null);
        assertEquals("13800000009", text(back, R.id.et_login_user));
        assertTrue(login("13800000009", "abc123") instanceof UserActivity);
        assertEquals("赵六", prefs().getString("RealName", ""));
        assertEquals("玄武区医院", prefs().getString("HospitalName", ""));
        assertEquals("急诊科", prefs().getString("DeptName", ""));
        assertEquals("住院医师", prefs().getString("JobTitleName", ""));
    }

    @Test
    public void registerChecksInputRefusesAWrongCodeAndTakesATypedHospital() {
        RegisterActivity reg = start(RegisterActivity.class, null);
        await(() -> reg.findViewById(R.id.et_register_region) != null
                && reg.findViewById(R.id.et_register_region).isShown());
        Button send = reg.findViewById(R.id.btn_sendSms);
        // A five-digit number fails the phone check, so no code is sent and the send button stays
        // enabled.
        type(reg, R.id.et_register_userName, "12345");
        send.performClick();
        assertDialogShows("请填写正确的手机号码");
        assertTrue(send.isEnabled());

        // Tapping the hospital field before choosing a region gives a toast and no picker.
        reg.findViewById(R.id.et_register_hospital).performClick();
        assertEquals("请选择省、市、区...", ShadowToast.getTextOfLatestToast());
        pick(reg, R.id.et_register_region, 1, 0, 0);
        waitForLoading();
        pick(reg, R.id.et_register_hospital, 0);   // a picked hospital that the next region clears
        pick(reg, R.id.et_register_region, 1, 1, 0);   // 江苏省/苏州市: a city without districts
        // With no districts, the city name fills the third slot of the region text.
        assertEquals("江苏省/苏州市/苏州市", text(reg, R.id.et_register_region));
        waitForLoading();
        // With no hospital list for this region, the typed-hospital and rank rows become visible.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.tr_diyHospital).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.tr_rank).getVisibility());
        pick(reg, R.id.et_register_dept, 0);
        pick(reg, R.id.et_register_title, 0);
        type(reg, R.id.et_register_userName, "13800000008");
        type(reg, R.id.et_register_realName, "孙七");
        // A placeholder code lets the form checks below run, because each of them is expected
        // before any code check.
        type(reg, R.id.et_code, "000000");

        // The checks fire in order: a password shorter than six characters, then a mismatch with
        // the confirmation, then missing hospital details. Each input is fixed in turn to reach
        // the next check.
        type(reg, R.id.et_register_password, "12345");
        type(reg, R.id.et_register_confirmPass, "12345");
        reg.findViewById(R.id.ibtn_register).performClick();
        assertEquals("温馨提示:密码过于简单,请设置6位及以上密码...", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_password, "123456");
        reg.findViewById(R.id.ibtn_register).performClick();
        assertEquals("温馨提示:两次密码不一样...", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_confirmPass, "123456");
        reg.findViewById(R.id.ibtn_register).performClick();
        assertEquals("温馨提示:请医院信息填写完全...", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_register_diyHospital, "苏州新区诊所");
        // The rank picker has a single wheel, so one position chooses the third rank.
        assertEquals(asList("三级甲等", "二级甲等", "一级医院"), pick(reg, R.id.et_register_rank, 2));
        assertEquals("一级医院", text(reg, R.id.et_register_rank));
        send.performClick();
        assertDialogShows("验证码已发送,请注意查收");
        assertFalse(send.isEnabled());
        // Idling the full 60 seconds ends the countdown, which enables the button again and
        // restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        String code = smsCode("13800000008");
        // Types a code that surely differs from the sent one: 111111 when the sent code is 000000,
        // and 000000 otherwise.
        type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.ibtn_register).performClick();
        assertDialogShows("验证码错误");
        assertFalse(reg.isFinishing());

        // The correct code still works after a wrong attempt, so a failed check does not use up
        // the code.
        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.ibtn_register).performClick();
        assertDialogShows("注册成功");
        // Logging in with the new account stores the typed hospital name as HospitalName.
        login("13800000008", "123456");
        assertEquals("苏州新区诊所", prefs().getString("HospitalName", ""));
    }

    // ---- forgot password ----

    @Test
    public void forgotPasswordSetsANewPasswordToLogInWith() {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_forgetPwd).performClick();
        // The forgot link opens ForgetPwdActivity on top of the login screen.
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        assertEquals("手机验证", text(forget, R.id.tv_center_title));
        type(forget, R.id.et_pwd_tel, "13800000002");
        Button send = forget.findViewById(R.id.btn_sendSms);
        send.performClick();
        assertDialogShows("验证码已发送,请注意查收");
        // Idling applies the first countdown update, after which the send button is disabled.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(send.isEnabled());
        type(forget, R.id.et_code, smsCode("13800000002"));
        forget.findViewById(R.id.btn_next).performClick();
        SetPwdActivity set = next(forget, SetPwdActivity.class);
        // Moving on to SetPwdActivity finishes the verification screen, so back does not lead to
        // it.
        assertTrue(forget.isFinishing());
        assertEquals("重置密码", text(set, R.id.tv_center_title));

        type(set, R.id.et_new_pwd, "newpass1");
        type(set, R.id.et_confirm_pwd, "newpass1");
        set.findViewById(R.id.btn_finish).performClick();
        assertDialogShows("重置成功");
        clickDialog("确定");
        assertTrue(set.isFinishing());

        // The new password logs in, and the old one is refused with the server's wrong-password
        // dialog.
        assertTrue(login("13800000002", "newpass1") instanceof UserActivity);
        LoginActivity old = start(LoginActivity.class, null);
        type(old, R.id.et_login_password, "123456");
        type(old, R.id.et_login_user, "13800000002");
        old.findViewById(R.id.btn_login).performClick();
        assertDialogShows("用户名或密码错误");
    }

    @Test
    public void forgotPasswordRefusesAWrongCodeAndBadNewPasswords() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, null);
        // A seven-digit number fails the phone check before anything is sent.
        type(forget, R.id.et_pwd_tel, "1380000");
        forget.findViewById(R.id.btn_sendSms).performClick();
        assertDialogShows("请填写正确的手机号码");
        type(forget, R.id.et_pwd_tel, "13800000003");
        // Pressing next with a phone number but no code shows the missing-input dialog.
        forget.findViewById(R.id.btn_next).performClick();
        assertDialogShows("请填写手机号或者验证码");
        forget.findViewById(R.id.btn_sendSms).performClick();
        assertDialogShows("验证码已发送,请注意查收");
        String code = smsCode("13800000003");
        type(forget, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_next).performClick();
        assertDialogShows("验证码错误");
        // A wrong code starts no screen.
        assertNull(shadowOf(forget).getNextStartedActivity());
        type(forget, R.id.et_code, code);
        forget.findViewById(R.id.btn_next).performClick();
        SetPwdActivity set = next(forget, SetPwdActivity.class);

        // Finishing with both fields empty gives the empty-password dialog.
        set.findViewById(R.id.btn_finish).performClick();
        assertDialogShows("密码不可为空");
        type(set, R.id.et_new_pwd, "12345");
        type(set, R.id.et_confirm_pwd, "12345");
        set.findViewById(R.id.btn_finish).performClick();
        assertEquals("温馨提示:密码过于简单,请设置6位及以上密码...", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_new_pwd, "123456");
        type(set, R.id.et_confirm_pwd, "1234567");
        set.findViewById(R.id.btn_finish).performClick();
        assertDialogShows("两次输入密码不一样");
        assertFalse(set.isFinishing());
        // None of the refused resets changed anything, so the old password still opens
        // UserActivity.
        assertTrue(login("13800000003", "123456") instanceof UserActivity);
    }

    // ---- home screens ----

    @Test
    public void homeTabsSwitchPagesAndTitles() {
        Activity admin = login("admin", "admin123");
        ViewPager pager = admin.findViewById(R.id.vp_container);
        // Both homes open on page 1, the exam tab.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("考试", text(admin, R.id.tv_center_title));
        int[] tabs = {R.id.rbtn_history, R.id.rbtn_exam, R.id.rbtn_examPaper, R.id.rbtn_person, R.id.rbtn_analysis};
        String[] titles = {"考试记录", "考试", "成绩", "我的", "统计分析"};
        // The tabs are walked from last to first, so each click moves the pager off its current
        // page. Index 1 is reached from 2 instead of being clicked where the pager already sits.
        for (int i = tabs.length - 1; i >= 0; i--) {
            admin.findViewById(tabs[i]).performClick();
            // Page changes and title updates are posted, so idling runs them before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], text(admin, R.id.tv_center_title));
        }
        admin.findViewById(R.id.rbtn_analysis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The analysis page must be the visible fragment, and its job-title button must be on
        // screen.
        assertTrue(shownFragment(admin) instanceof AnalysisFragment);
        assertTrue(admin.findViewById(R.id.btn_jobTitle).isShown());
        pager.setCurrentItem(2);   // swiping checks the tab and sets the title
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) admin.findViewById(R.id.rbtn_examPaper)).isChecked());
        assertEquals("成绩", text(admin, R.id.tv_center_title));

        Activity user = login("13800000001", "123456");
        ViewPager userPager = user.findViewById(R.id.vp_container);
        assertEquals(1, userPager.getCurrentItem());
        // The user home has only three pages, so the user's tab indices run 0 to 2.
        assertEquals(3, userPager.getAdapter().getCount());
        int[] userTabs = {R.id.rbtn_history, R.id.rbtn_exam, R.id.rbtn_person};
        String[] userTitles = {"考试记录", "考试", "我的"};
        for (int i = userTabs.length - 1; i >= 0; i--) {
            user.findViewById(userTabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, userPager.getCurrentItem());
            assertEquals(userTitles[i], text(user, R.id.tv_center_title));
        }
        userPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", text(user, R.id.tv_center_title));
    }

    @Test
    public void twoBackPressesWithinTwoSecondsLeaveTheApp() {
        // Both home screens share the same double-press rule.
        for (Activity home : new Activity[]{login("admin", "admin123"), login("13800000001", "123456")}) {
            shadowOf(home).clearNextStartedActivities();   // e.g. the home's permission request
            // The first press shows the toast, starts nothing and leaves the screen open.
            pressBack(home);
            assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
            assertFalse(home.isFinishing());
            // After 2.1 seconds the first press has expired, so the next press counts as a first
            // press again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            pressBack(home);   // too late: counts as a first press again
            assertNull(shadowOf(home).getNextStartedActivity());
            // This press comes 1.5 seconds after the previous one, inside the two-second window,
            // so it launches the system home intent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            pressBack(home);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(Intent.ACTION_MAIN, intent.getAction());
            assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        }
    }

    // ---- log out ----

    @Test
    public void logoutFromThePersonTabClosesTheAppsScreens() {
        Activity home = login("13800000001", "123456");
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.rbtn_person).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", text(home, R.id.tv_name));
        home.findViewById(R.id.btn_exit).performClick();
        assertDialogShows("是否退出当前账户");
        // Cancelling keeps the home screen open and starts nothing.
        clickDialog("取消");
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.btn_exit).performClick();
        // Confirming finishes the home screen and starts LoginActivity.
        clickDialog("确认");
        assertTrue(home.isFinishing());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // A login screen started with that intent still shows the user name, so logging out keeps
        // the remembered name.
        LoginActivity login = start(LoginActivity.class, intent);
        assertEquals("13800000001", text(login, R.id.et_login_user));
    }

    // ---- helpers ----

    private static Fragment shownFragment(Activity a) {
        // Returns the first fragment that has the user-visible hint and is also visible. A
        // ViewPager keeps neighbouring pages attached and visible, so isVisible alone could match
        // them. Returns null when no fragment matches.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.isVisible()) return f;
        }
        return null;
    }

    private static SharedPreferences prefs() {
        // The same preferences file that the asserts above read for the login data.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Exam", Context.MODE_PRIVATE);
    }

    /**
     * setText replaces the whole content, so typing into a field again overwrites the earlier
     * input.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so it also reads EditText fields and titles.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForLoading() {
        // Takes the latest dialog at the moment of the call, which must be the loading dialog.
        // Call it right after the action that opens that dialog, then wait for it to close.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** Waits for the latest dialog to show this message (a server's answer comes back on the looper). */
    private static void assertDialogShows(String message) {
        // The message may arrive only after queued looper work, so this waits instead of checking
        // once.
        await(() -> latestDialogShows(message));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // a dialog without an activity's window token can't be shown on a device (BadTokenException)
        assertNotNull("dialog not tied to a screen", dialog.getWindow().getAttributes().token);
    }

    /** Opens the picker behind this field, confirms the given wheel positions; returns the first wheel's items. */
    private static List<String> pick(Activity a, int field, int... positions) {
        // Clicking the field opens its picker, which must then be the latest dialog.
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        // The first wheel's labels are read before any values are set, so the result shows the
        // options that were offered.
        List<String> items = asList(((NumberPicker) root.findViewWithTag("options1")).getDisplayedValues());
        // Positions go in order to the wheels tagged options1, options2 and so on. Wheels without
        // a given position keep their current value.
        for (int i = 0; i < positions.length; i++) {
            ((NumberPicker) root.findViewWithTag("options" + (i + 1))).setValue(positions[i]);
        }
        // Submitting and then idling applies the choice to the field, along with any work it
        // posts, such as a hospital load.
        root.findViewWithTag("btnSubmit").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return items;
    }

    private static void pressBack(Activity a) {
        // Sends a key down and then a key up, so the back handling fires whether the screen reacts
        // on key down or on key up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
