/*
 * Tests MainActivity's 我的 tab and the screens it opens under Robolectric, each test starting with
 * a real login through openMineTab. openMineTab keeps the MainActivity controller in mainScreen. A
 * test can then pause main while a child screen works and resume it afterwards, and then waits for
 * the tab to show the new data. open builds each child from the Intent its parent started.
 * Outcomes are read from toasts, from whether a screen finishes, from the text on screen and from
 * the fields of a screen opened again.
 */
package com.calbedor.bndq.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.UseLoginActivity;
import com.calbedor.bndq.activity.UserAaboutActivity;
import com.calbedor.bndq.activity.UserAgreementActivity;
import com.calbedor.bndq.activity.UserBasicsDataActivity;
import com.calbedor.bndq.activity.UserCallUsActivity;
import com.calbedor.bndq.activity.UserChangePsdActivity;
import com.calbedor.bndq.activity.UserPriviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6-J10: the 我的 tab and the screens it opens (profile, password, licence code, about), from the login. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestBase {

    /**
     * Set by openMineTab; tests that pause or resume main must call it first.
     */
    private ActivityController<MainActivity> mainScreen;

    @Test
    public void mineTabShowsUserAndReloginReturnsToItAsAnother() {
        // The profile of 13800000001 is expected to name 张伟.
        MainActivity main = openMineTab("13800000001");
        assertTrue(screenText(main).contains("张伟"));

        // Main is paused while the relogin screen is in front, so the resume after that screen
        // finishes mirrors coming back to the tab.
        mainScreen.pause();
        UseLoginActivity relogin = open(main, R.id.rl_user_relogin, UseLoginActivity.class);
        type(relogin, R.id.et_login_name, "13800000002");
        type(relogin, R.id.et_login_psd, "123456");
        relogin.findViewById(R.id.button_login).performClick();
        waitFor(relogin::isFinishing);
        // The relogin screen finishes without starting anything, so the user returns to the
        // MainActivity already there, not a new one.
        assertNull(shadowOf(relogin).getNextStartedActivity());
        mainScreen.resume();
        // After the resume the tab must show the second account, 李娜, and nothing of the first.
        waitFor(() -> screenText(main).contains("李娜"));
        assertFalse(screenText(main).contains("张伟"));
    }

    @Test
    public void basicDataEditShowsWhenProfileLoadsAgain() {
        MainActivity main = openMineTab("13800000001");
        UserBasicsDataActivity data = open(main, R.id.rl_user_basics_data, UserBasicsDataActivity.class);
        // The user name is only checked to be non-empty, while nickname, email and number must
        // match the account's stored profile.
        assertTrue(((TextView) data.findViewById(R.id.tv_user_name)).getText().length() > 0);
        assertEquals("张伟", ((EditText) data.findViewById(R.id.et_user_nick_name)).getText().toString());
        assertEquals("zhangwei@example.com", ((EditText) data.findViewById(R.id.et_user_emil)).getText().toString());
        assertEquals("A001", ((EditText) data.findViewById(R.id.et_user_num)).getText().toString());

        mainScreen.pause();
        // Only the nickname and address change; the save must finish the screen with 修改成功.
        type(data, R.id.et_user_nick_name, "张伟民");
        type(data, R.id.et_user_address, "北京市朝阳区建国路1号");
        data.findViewById(R.id.button_save_data).performClick();
        waitFor(data::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        mainScreen.resume();
        // The tab shows the new nickname after resume, and a freshly opened data screen shows the
        // new address, so the save was loaded back rather than kept only on the old screen.
        waitFor(() -> screenText(main).contains("张伟民"));
        UserBasicsDataActivity again = open(main, R.id.rl_user_basics_data, UserBasicsDataActivity.class);
        assertEquals("北京市朝阳区建国路1号", ((EditText) again.findViewById(R.id.et_user_address)).getText().toString());
    }

    @Test
    public void changePasswordThenNewOneLogsIn() {
        // This account is the only one whose password this file changes for good.
        MainActivity main = openMineTab("13800000003");
        UserChangePsdActivity psd = open(main, R.id.rl_user_change_psd, UserChangePsdActivity.class);
        changePassword(psd, "123456", "abcdef", "abcdef");
        waitFor(psd::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Relogin is opened straight from main with no pause; a finished login screen means abcdef
        // was accepted.
        UseLoginActivity relogin = open(main, R.id.rl_user_relogin, UseLoginActivity.class);
        type(relogin, R.id.et_login_name, "13800000003");
        type(relogin, R.id.et_login_psd, "abcdef");
        relogin.findViewById(R.id.button_login).performClick();
        waitFor(relogin::isFinishing);
    }

    @Test
    public void profileAndPasswordEditsAreRefused() {
        MainActivity main = openMineTab("13800000001");
        UserBasicsDataActivity data = open(main, R.id.rl_user_basics_data, UserBasicsDataActivity.class);
        // An empty nickname must be refused with 姓名不能为空 and leave the screen open.
        type(data, R.id.et_user_nick_name, "");
        data.findViewById(R.id.button_save_data).performClick();
        waitFor(() -> "姓名不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(data.isFinishing());

        UserChangePsdActivity psd = open(main, R.id.rl_user_change_psd, UserChangePsdActivity.class);
        // The checks run in order on one screen: a 5-letter new password fails the 6-20 rule at
        // once, with no wait, while a wrong old password and then unequal new ones are refused
        // only after waitFor.
        changePassword(psd, "123456", "abcde", "abcde");
        assertEquals("密码要求6-20个字符", ShadowToast.getTextOfLatestToast());
        changePassword(psd, "654321", "abcdef", "abcdef");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        changePassword(psd, "123456", "abcdef", "abcdeg");
        waitFor(() -> "两次输入的新密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(psd.isFinishing());
    }

    @Test
    public void licenceCodeRefusalShows() {
        MainActivity main = openMineTab("13800000001");
        UserPriviteActivity privite = open(main, R.id.rl_user_privite, UserPriviteActivity.class);
        // Committing an empty field is refused at once with 注册码为空; a filled but unknown code gets
        // 授权码无效 only after a wait.
        privite.findViewById(R.id.button_commit_pay).performClick();
        assertEquals("注册码为空", ShadowToast.getTextOfLatestToast());
        type(privite, R.id.et_pay_num, "ABCD-1234-EFGH");
        privite.findViewById(R.id.button_commit_pay).performClick();
        waitFor(() -> "授权码无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsVersionAgreementContactAndClearsCache() throws Exception {
        MainActivity main = openMineTab("13800000001");
        UserAaboutActivity about = open(main, R.id.rl_user_about, UserAaboutActivity.class);
        // The version text must read exactly 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        UserAgreementActivity agreement = open(about, R.id.rl_about_agreement, UserAgreementActivity.class);
        waitFor(() -> screenText(agreement).contains("用户应妥善保管账号和密码"));
        // getNextStartedActivity takes each started Intent off about's queue, so this open reads
        // the contact screen's Intent, not the agreement's again.
        UserCallUsActivity callUs = open(about, R.id.rl_about_call_us, UserCallUsActivity.class);
        // The contact picture counts as shown once the ImageView has any drawable.
        waitFor(() -> ((ImageView) callUs.findViewById(R.id.iv_about_pic)).getDrawable() != null);

        // An empty file is made under the cache's pictures folder so the clear has something to
        // delete; it must be gone right after the click, with no wait.
        File cached = new File(about.getCacheDir(), "pictures/old.jpg");
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        about.findViewById(R.id.rl_about_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
    }

    /** From the launcher's login to the main screen, then the 我的 tab once the profile has loaded. */
    private MainActivity openMineTab(String mobile) {
        // Every account used here logs in with 123456 at the start of its test.
        UseLoginActivity login = Robolectric.buildActivity(UseLoginActivity.class).setup().get();
        type(login, R.id.et_login_name, mobile);
        type(login, R.id.et_login_psd, "123456");
        login.findViewById(R.id.button_login).performClick();
        waitFor(login::isFinishing);
        // MainActivity is built from the Intent the login started, and its controller is kept for
        // pause and resume.
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.radio_main_foot_mine).performClick();
        // The tab showing the mobile number is the sign that the profile has loaded.
        waitFor(() -> screenText(main).contains(mobile));
        return main;
    }

    /**
     * Taps the view on from, checks that the Intent it started names the expected class, and
     * builds and fully sets up that screen from the Intent.
     */
    private static <T extends Activity> T open(Activity from, int clickId, Class<T> type) {
        from.findViewById(clickId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Fills the old, new and repeat fields and submits without waiting; each call overwrites all
     * three fields, so refusals checked in a row don't carry text over.
     */
    private static void changePassword(UserChangePsdActivity psd, String old, String new1, String new2) {
        type(psd, R.id.et_old_psd, old);
        type(psd, R.id.et_new, new1);
        type(psd, R.id.et_new2, new2);
        psd.findViewById(R.id.button_save_psd).performClick();
    }

    /**
     * Sets the field's text directly; the view with this id must be an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
