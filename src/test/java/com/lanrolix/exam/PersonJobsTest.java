/*
 * Robolectric tests for the signed-in user's person tab and the screens it opens. They click real
 * views and check texts, toasts, dialogs and started intents. Each test first calls personCentre,
 * which logs in and stores the home activity in the home field; openProfile and the resume(home)
 * steps read that field, so personCentre must run before them. Saved changes are checked twice,
 * once on the screens after a pause and resume and once after a fresh login reads them back.
 * Replies are waited for with polling helpers, while settle gives a request that should not exist
 * time to come back before the tests check that no dialog shows.
 */
package com.lanrolix.exam;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lanrolix.exam.Login.LoginActivity;
import com.lanrolix.exam.Main.Activity.AboutActivity;
import com.lanrolix.exam.Main.Activity.EditPassActivity;
import com.lanrolix.exam.Main.Activity.EditTelActivity;
import com.lanrolix.exam.Main.Activity.EditUserActivity;
import com.lanrolix.exam.Main.Activity.EditUserNoSelActivity;
import com.lanrolix.exam.Main.Activity.EditUserSelActivity;
import com.lanrolix.exam.Main.Activity.IdeaActivity;
import com.lanrolix.exam.Main.Activity.UserActivity;
import com.lanrolix.exam.Main.Fragment.PersonInfoFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person centre, the profile and its edits, phone and password change, feedback and about. */
public class PersonJobsTest extends AppTestBase {

    /**
     * Extra key under which the system's permission-request intent carries the requested names;
     * answerPermissions compares it with the expected list and sends the names back under it.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    /**
     * Extra key for the per-permission grant codes that answerPermissions returns with the
     * request.
     */
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * The home screen of the latest login, replaced by each personCentre call; later helpers and
     * finish checks refer to it.
     */
    private Activity home;

    // ---- person centre and profile ----

    @Test
    public void personCentreAndProfileShowTheUser() {
        View centre = personCentre("13800000001");
        assertEquals("张三", text(centre, R.id.tv_name));
        assertEquals("黄浦区中心医院", text(centre, R.id.tv_hospital));

        // openProfile starts from home, so the centre passed in must belong to the current home
        // screen.
        EditUserActivity profile = openProfile(centre);
        assertEquals("个人资料", text(profile, R.id.tv_center_title));
        assertProfile(profile, "13800000001", "张三", "黄浦区中心医院", "外科", "无", "主治医师");
        View value = profile.findViewById(R.id.tv_diyDept);
        // Checks that the custom department value ends within its row's width, so a long layout
        // would fail here even with the right text.
        assertTrue("value cut off", value.getRight() <= ((View) value.getParent()).getWidth());
    }

    // ---- name and custom department ----

    @Test
    public void editNameAndCustomDepartment() {
        View centre = personCentre("13800000001");
        EditUserActivity profile = openProfile(centre);

        EditUserNoSelActivity name = open(profile, R.id.tr_edit_name, EditUserNoSelActivity.class);
        EditText field = name.findViewById(R.id.et_content);
        assertEquals("张三", field.getText().toString());
        // A value of spaces only counts as empty, so the save is refused by a toast and no confirm
        // dialog opens.
        field.setText("  ");
        name.findViewById(R.id.btn_save).performClick();
        assertEquals("不可为空...", ShadowToast.getTextOfLatestToast());
        assertNoDialog();
        field.setText("张三丰");
        // save confirms the dialog and polls until the edit screen finishes.
        save(name, R.id.btn_save);
        // The profile shows the new name only after this manual pause and resume, since no real
        // screen stack brings it back here.
        resume(profile);
        assertEquals("张三丰", text(profile, R.id.tv_Name));

        EditUserNoSelActivity diyDept = open(profile, R.id.tr_edit_diyDept, EditUserNoSelActivity.class);
        assertEquals("自定义科室", text(diyDept, R.id.tv_label));
        ((EditText) diyDept.findViewById(R.id.et_content)).setText("疼痛科");
        save(diyDept, R.id.btn_save);
        resume(profile);
        assertEquals("疼痛科", text(profile, R.id.tv_diyDept));
        // The person tab belongs to home, so home is resumed before the centre's name is checked.
        resume(home);
        assertEquals("张三丰", text(centre, R.id.tv_name));

        // Another user's profile does not show them; logging in again reads both back from the server.
        assertProfile(openProfile(personCentre("13800000002")), "13800000002", "李四", "玄武区医院", "内科", "无", "住院医师");
        // The second personCentre call replaced home, so this profile is opened from the newest
        // login.
        assertProfile(openProfile(personCentre("13800000001")), "13800000001", "张三丰", "黄浦区中心医院", "外科", "疼痛科", "主治医师");
    }

    // ---- job title, hospital and department pickers ----

    @Test
    public void editTitleHospitalAndDepartmentWithPickers() {
        View centre = personCentre("13800000001");
        EditUserActivity profile = openProfile(centre);

        EditUserSelActivity title = openSel(profile, R.id.tr_edit_jobtitle, "职称");
        title.findViewById(R.id.et_edit_content).performClick();
        // pick(3) sets the only wheel to index 3, which per the assertion gives the title 护师.
        pick(3);
        assertEquals("护师", text(title, R.id.et_edit_content));
        save(title, R.id.btn_save);

        EditUserSelActivity hospital = openSel(profile, R.id.tr_edit_hospital, "医院");
        // The hospital editor shows the region row, since hospitals are chosen within a region.
        assertEquals(View.VISIBLE, hospital.findViewById(R.id.tr_edit_region).getVisibility());
        hospital.findViewById(R.id.et_edit_region).performClick();
        // Three wheels for province, city and area: indexes 0, 0 and 1 give 上海市/上海市/徐汇区 as checked
        // next.
        pick(0, 0, 1);
        assertEquals("上海市/上海市/徐汇区", text(hospital, R.id.et_edit_region));
        // Choosing a region loads its hospitals behind a loading dialog; the hospital wheel is
        // opened only once that dialog has closed.
        awaitLoaded();
        hospital.findViewById(R.id.et_edit_content).performClick();
        pick(0);
        assertEquals("徐汇区人民医院", text(hospital, R.id.et_edit_content));
        save(hospital, R.id.btn_save);

        EditUserSelActivity dept = openSel(profile, R.id.tr_edit_dept, "科室");
        dept.findViewById(R.id.et_edit_content).performClick();
        // Index 3 of the department wheel is 急诊科, as the profile check below expects.
        pick(3);
        save(dept, R.id.btn_save);

        resume(profile);
        // All three picker edits show together on the profile, each saved through its own screen.
        assertProfile(profile, "13800000001", "张三", "徐汇区人民医院", "急诊科", "无", "护师");
        resume(home);
        assertEquals("徐汇区人民医院", text(centre, R.id.tv_hospital));
        // A fresh login reads the same three values back, so they were stored and not only shown.
        assertProfile(openProfile(personCentre("13800000001")), "13800000001", "张三", "徐汇区人民医院", "急诊科", "无", "护师");
    }

    /**
     * With no region, saving is refused as empty and the hospital wheel does not open, only a
     * toast asks for the region first.
     */
    @Test
    public void hospitalNeedsARegionAndACityWithoutAreasStandsForItsArea() {
        EditUserSelActivity hospital = openSel(openProfile(personCentre("13800000001")), R.id.tr_edit_hospital, "医院");
        hospital.findViewById(R.id.btn_save).performClick();
        assertEquals("不可为空...", ShadowToast.getTextOfLatestToast());
        hospital.findViewById(R.id.et_edit_content).performClick();
        assertEquals("请选择省、市、区...", ShadowToast.getTextOfLatestToast());

        hospital.findViewById(R.id.et_edit_region).performClick();
        // Indexes 0, 0, 0 select the first area, whose first hospital is 黄浦区中心医院.
        pick(0, 0, 0);
        awaitLoaded();
        hospital.findViewById(R.id.et_edit_content).performClick();
        pick(0);
        assertEquals("黄浦区中心医院", text(hospital, R.id.et_edit_content));

        // A new region clears the hospital; Suzhou has no areas, so the city's own ID finds its hospitals.
        hospital.findViewById(R.id.et_edit_region).performClick();
        // Province 1, city 1 and area 0 give 江苏省/苏州市/苏州市, where the area column repeats the city.
        pick(1, 1, 0);
        assertEquals("江苏省/苏州市/苏州市", text(hospital, R.id.et_edit_region));
        assertEquals("", text(hospital, R.id.et_edit_content));
        awaitLoaded();
        hospital.findViewById(R.id.et_edit_content).performClick();
        pick(0);
        assertEquals("苏州市第一人民医院", text(hospital, R.id.et_edit_content));
    }

    // ---- phone change ----

    @Test
    public void changePhoneWithTheSmsCodeThenLogInAgain() {
        EditUserActivity profile = openProfile(personCentre("13800000001"));
        EditTelActivity tel = open(profile, R.id.tr_edit_phone, EditTelActivity.class);
        assertEquals("手机修改", text(tel, R.id.tv_center_title));
        ((EditText) tel.findViewById(R.id.et_pwd_tel)).setText("13800000009");
        tel.findViewById(R.id.btn_sendSms).performClick();
        // awaitDialog polls until the latest dialog shows this text.
        awaitDialog("验证码已发送,请注意查收");
        // After a successful send the button is disabled, unlike after a rejected number in
        // phoneRules.
        assertFalse(tel.findViewById(R.id.btn_sendSms).isEnabled());
        clickDialog("确定");

        String code = smsCode("13800000009");
        ((EditText) tel.findViewById(R.id.et_code)).setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        tel.findViewById(R.id.btn_finish).performClick();
        awaitDialog("验证码错误");
        clickDialog("确定");

        ((EditText) tel.findViewById(R.id.et_code)).setText(code);
        tel.findViewById(R.id.btn_finish).performClick();
        awaitDialog("修改成功");
        clickDialog("确定");
        // A successful change finishes home, the profile and the phone screen together, leaving
        // only the login screen.
        assertTrue(home.isFinishing() && profile.isFinishing() && tel.isFinishing());

        LoginActivity login = next(tel, LoginActivity.class);
        // The login screen opens with the new number already filled in.
        assertEquals("13800000009", text(login, R.id.et_login_user));
        // The password is unchanged, so 123456 logs in with the new phone.
        Activity user = submitLogin(login, "13800000009", "123456");
        assertTrue(user instanceof UserActivity);
        // The Activity overload of personCentre reuses this login instead of logging in again.
        assertEquals("13800000009", text(openProfile(personCentre(user)), R.id.tv_phone));
    }

    @Test
    public void phoneRules() {
        EditTelActivity tel = open(openProfile(personCentre("13800000001")), R.id.tr_edit_phone, EditTelActivity.class);
        tel.findViewById(R.id.btn_sendSms).performClick();
        // An empty phone is refused with a dialog rather than a toast.
        assertNotNull(dialogWith("手机号码不可为空"));
        ((EditText) tel.findViewById(R.id.et_pwd_tel)).setText("12345");
        tel.findViewById(R.id.btn_sendSms).performClick();
        assertNotNull(dialogWith("请填写正确的手机号码"));
        // A rejected number leaves the send button enabled.
        assertTrue(tel.findViewById(R.id.btn_sendSms).isEnabled());

        tel.findViewById(R.id.btn_finish).performClick();
        // The phone field still holds 12345 but the code is empty, and that alone is enough for
        // this dialog.
        assertNotNull(dialogWith("请填写手机号或者验证码"));

        // A phone that another user holds is refused even with its code.
        ((EditText) tel.findViewById(R.id.et_pwd_tel)).setText("13800000002");
        tel.findViewById(R.id.btn_sendSms).performClick();
        awaitDialog("验证码已发送,请注意查收");
        ((EditText) tel.findViewById(R.id.et_code)).setText(smsCode("13800000002"));
        tel.findViewById(R.id.btn_finish).performClick();
        awaitDialog("该手机号已被使用");
        // After the refusal no login screen is started.
        assertNull(shadowOf(tel).getNextStartedActivity());
    }

    // ---- password change ----

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        EditPassActivity pass = open(openProfile(personCentre("13800000002")), R.id.tv_editPass, EditPassActivity.class);
        assertEquals("密码修改", text(pass, R.id.tv_center_title));
        // fillPasswords types old, new and confirm and clicks once.
        fillPasswords(pass, "123456", "654321", "654321");
        awaitDialog("密码修改成功,请重新登录");
        clickDialog("确定");
        // Success finishes home and the password screen.
        assertTrue(home.isFinishing() && pass.isFinishing());

        LoginActivity login = next(pass, LoginActivity.class);
        // submitLogin gives null here because the login screen showed a message instead of
        // starting home.
        assertNull(submitLogin(login, "13800000002", "123456"));
        assertNotNull(dialogWith("用户名或密码错误"));
        assertTrue(login("13800000002", "654321") instanceof UserActivity);
    }

    @Test
    public void passwordRules() {
        EditPassActivity pass = open(openProfile(personCentre("13800000002")), R.id.tv_editPass, EditPassActivity.class);
        // An empty new password is refused by a toast before any request.
        fillPasswords(pass, "123456", "", "");
        assertEquals("温馨提示:密码不可为空..", ShadowToast.getTextOfLatestToast());
        // Confirm differs from new by its last digit, which is refused by a toast too.
        fillPasswords(pass, "123456", "654321", "654320");
        assertEquals("温馨提示:两次密码填写不一样", ShadowToast.getTextOfLatestToast());
        // Waits and then expects no dialog, showing the refused input sent no request whose reply
        // could open one.
        settle();
        assertNoDialog();

        // A wrong old password reaches the server and comes back as a dialog.
        fillPasswords(pass, "111111", "654321", "654321");
        awaitDialog("原密码错误");
        clickDialog("确定");
        assertNull(shadowOf(pass).getNextStartedActivity());
        // The password is unchanged, so the old one still logs in.
        assertTrue(login("13800000002", "123456") instanceof UserActivity);
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSentAndTheFieldCleared() {
        View centre = personCentre("13800000003");
        centre.findViewById(R.id.tv_idea).performClick();
        // The feedback screen is started from home, since the centre is a tab of it.
        IdeaActivity idea = next(home, IdeaActivity.class);
        assertEquals("反馈建议", text(idea, R.id.tv_center_title));

        idea.findViewById(R.id.btn_request).performClick();
        // Empty feedback is refused by a toast, and settle then shows nothing was sent.
        assertEquals("请先填写您的遇见的问题或者建议...", ShadowToast.getTextOfLatestToast());
        settle();
        assertNoDialog();

        ((EditText) idea.findViewById(R.id.et_idea)).setText("考试倒计时希望更醒目");
        idea.findViewById(R.id.btn_request).performClick();
        awaitDialog("感谢您的反馈");
        // The field is already empty when the thanks dialog shows.
        assertEquals("", text(idea, R.id.et_idea));

        // Left before the reply comes, the closed screen shows nothing.
        clickDialog("确定");
        ((EditText) idea.findViewById(R.id.et_idea)).setText("希望增加夜间模式");
        andWait(() -> {
            idea.findViewById(R.id.btn_request).performClick();
            idea.finish();
            // Destroys the screen by hand right after the click, so the reply arrives for a
            // destroyed screen.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(idea);
        });
        // The reply opened no dialog for the destroyed screen.
        assertNoDialog();
    }

    // ---- about: update check, help, hotline ----

    @Test
    public void aboutOffersTheUpdateOpensHelpAndDialsTheHotline() {
        View centre = personCentre("13800000001");
        centre.findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        assertEquals("关于软件", text(about, R.id.tv_center_title));

        about.findViewById(R.id.tv_about_versions).performClick();
        // The version row first asks for both storage permissions; granting them lets the check
        // run.
        answerPermissions(about, true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the installed version code left unchanged an update is offered; the next test
        // raises it to 2 to get the up-to-date reply.
        awaitDialog("检测版本有更新,是否选择更新...");
        clickDialog("取消");

        about.findViewById(R.id.tv_about_contact).performClick();
        answerPermissions(about, true, Manifest.permission.CALL_PHONE);
        // After the phone permission is granted the hotline is dialled through the next started
        // intent.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number as a tel: URI.
        assertEquals("tel:02100000000", dial.getDataString());

        about.findViewById(R.id.tv_about_help).performClick();
        // Runs the pending fragment switch on the main looper.
        idleFor(0);
        // Help and about are two fragments of the same activity, and only one of them is visible.
        assertTrue(about.helpFragment.isVisible() && !about.aboutFragment.isVisible());
        WebView web = about.helpFragment.getView().findViewById(R.id.webView);
        // The shadow records the last URL the WebView was asked to load.
        assertEquals("https://help.example/appnormal.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Back goes from help to about, then closes.
        about.findViewById(R.id.ibtn_left_back).performClick();
        idleFor(0);
        // Back from help shows about again and keeps the activity open.
        assertTrue(about.aboutFragment.isVisible() && !about.isFinishing());
        about.findViewById(R.id.ibtn_left_back).performClick();
        // A second back finishes the screen.
        assertTrue(about.isFinishing());
    }

    /**
     * Runs the version check as up to date, and both permission requests refused.
     */
    @Test
    public void versionCheckWhenUpToDateAndRefusedPermissions() throws Exception {
        // The installed app is already at the server's AppVersion 2.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Changes the package info Robolectric keeps for the app, so the app's own version lookup
        // sees 2.
        shadowOf(pm).getInternalMutablePackageInfo("com.lanrolix.exam").versionCode = 2;
        // Checks through the public API that the app will see the new code.
        assertEquals(2, pm.getPackageInfo("com.lanrolix.exam", 0).versionCode);

        personCentre("13800000001").findViewById(R.id.tv_about).performClick();
        AboutActivity about = next(home, AboutActivity.class);
        about.findViewById(R.id.tv_about_versions).performClick();
        answerPermissions(about, false, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A refused storage permission gives a toast starting with this text; settle then shows no
        // check was sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取权限失败"));
        settle();
        assertNoDialog();

        about.findViewById(R.id.tv_about_versions).performClick();
        answerPermissions(about, true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With version 2 installed the check reports no update.
        awaitDialog("无需更新,已经是最新版本啦~");

        about.findViewById(R.id.tv_about_contact).performClick();
        answerPermissions(about, false, Manifest.permission.CALL_PHONE);
        // A refused phone permission starts no dial intent.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Logs in and opens the person tab of the home screen; returns the tab's view. */
    private View personCentre(String user) {
        // Logs in with password 123456 and opens that home screen's person tab.
        return personCentre(login(user, "123456"));
    }

    private View personCentre(Activity userHome) {
        // Later helpers and the tests' finish checks use this field.
        home = userHome;
        // Drop the storage permission request the home screen made on opening for its update check (not answered here).
        while (shadowOf(home).getNextStartedActivity() != null) ;
        home.findViewById(R.id.rbtn_person).performClick();
        // Lets the tab switch and its fragment attach before the fragments are searched.
        idleFor(0);
        // Returns the view of the first PersonInfoFragment among the home screen's fragments.
        for (android.support.v4.app.Fragment f : ((UserActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonInfoFragment) return f.getView();
        }
        // Reached only when no fragment is the person tab.
        throw new AssertionError("no person tab");
    }

    private EditUserActivity openProfile(View centre) {
        centre.findViewById(R.id.rl_editUser).performClick();
        idleFor(0);
        // The profile is started by home, the centre's activity, so it is taken from home's
        // started intents.
        return next(home, EditUserActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        // Passes the screen that was clicked to next with the class expected.
        return next(from, cls);
    }

    /** Opens a picker edit screen and waits for its base data. */
    private static EditUserSelActivity openSel(Activity profile, int row, String label) {
        EditUserSelActivity sel = open(profile, row, EditUserSelActivity.class);
        // Polls until the label equals the expected one, such as 职称, 医院 or 科室.
        await(() -> label.equals(text(sel, R.id.et_edit_label)));
        return sel;
    }

    /** Saves through the "确定修改吗" dialog and waits for the screen to close. */
    private static void save(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Checked once, not polled, so the confirm dialog must show right after the click.
        assertNotNull(dialogWith("确定修改吗"));
        clickDialog("确定");
        // Polled rather than asserted at once, since the save finishes the screen only after the
        // confirm has been handled.
        await(screen::isFinishing);
    }

    /** Sets the wheels of the latest picker dialog in order and confirms. */
    private static void pick(int... values) {
        // The latest dialog is taken as the picker the last click opened.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) root.findViewWithTag("options" + (i + 1))).setValue(values[i]);
        }
        // Confirms with the button tagged btnSubmit, then runs what that posts to the main looper.
        root.findViewWithTag("btnSubmit").performClick();
        idleFor(0);
    }

    /** Waits for the loading dialog to close. */
    private static void awaitLoaded() {
        // Also passes at once when no loading dialog was opened, since the latest dialog is then
        // not a ProgressDialog.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void fillPasswords(EditPassActivity pass, String old, String neu, String confirm) {
        ((EditText) pass.findViewById(R.id.et_oldPass)).setText(old);
        ((EditText) pass.findViewById(R.id.et_newPass)).setText(neu);
        ((EditText) pass.findViewById(R.id.et_confirmPass)).setText(confirm);
        // A single click submits all three fields.
        pass.findViewById(R.id.btn_confirm).performClick();
    }

    /** Logs in on the given login screen; returns the home it opens, or null once it shows a message. */
    private static Activity submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Stops when a screen was started or a message dialog has replaced the loading one; peek
        // leaves the intent queued for next.
        await(() -> shadowOf(login).peekNextStartedActivity() != null
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // Null means the login showed a message; otherwise the started home is returned.
        return shadowOf(login).peekNextStartedActivity() == null ? null : next(login, UserActivity.class);
    }

    /** Answers, as the system's permission screen does, the permission request the screen made last. */
    private static void answerPermissions(Activity activity, boolean grant, String... perms) {
        // Lets the activity start its permission request before it is read.
        idleFor(0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        // Names must match in order as well as in content.
        assertEquals(Arrays.asList(perms), Arrays.asList(request.getStringArrayExtra(PERMISSION_NAMES)));
        int[] results = new int[perms.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application makes the app's later permission checks see them
        // granted.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(perms);
        // Hands the request back as finished with the names and their codes, so the activity's
        // permission result handling runs.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, perms).putExtra(PERMISSION_RESULTS, results));
        // Runs whatever the result posts to the main looper.
        idleFor(0);
    }

    /** The screen comes to the front again when the one it opened closes. */
    private static void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Pause then resume, without stop, is enough to run the screen's resume work.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idleFor(0);
    }

    private static void assertProfile(Activity profile, String tel, String name, String hospital, String dept,
                                      String diyDept, String title) {
        // Compares lists, so a failure shows all six fields at once, in the order phone, name,
        // hospital, department, custom department, title.
        assertEquals(Arrays.asList(tel, name, hospital, dept, diyDept, title), Arrays.asList(
                text(profile, R.id.tv_phone), text(profile, R.id.tv_Name), text(profile, R.id.tv_hospital),
                text(profile, R.id.tv_dept), text(profile, R.id.tv_diyDept), text(profile, R.id.tv_jobTitle)));
    }

    private static Dialog dialogWith(String message) {
        // Only the latest dialog is looked at, so an older dialog with the same text gives null.
        return latestDialogShows(message) ? ShadowDialog.getLatestDialog() : null;
    }

    private static void assertNoDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown or the latest one is hidden.
        assertTrue("a dialog shows", dialog == null || !dialog.isShowing());
    }

    /** Gives a request that should not have been sent the time to come back. */
    private static void settle() {
        try {
            // A real 300 ms wait, since the reply comes from a server thread and not from the
            // paused looper.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of passing early.
            throw new AssertionError(e);
        }
        // Runs any reply the wait let in before the caller checks for dialogs.
        idleFor(0);
    }

    private static void awaitDialog(String message) {
        await(() -> dialogWith(message) != null);
    }

    private static void idleFor(long ms) {
        // Advances the paused main looper's clock by ms and runs what is due; idleFor(0) runs only
        // what is due now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    private static String text(Activity activity, int id) {
        // Works for EditText fields too, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        // Same lookup under a view, for fragments such as the person tab.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
