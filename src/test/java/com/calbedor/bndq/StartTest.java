/*
 * Drives the app from launch to the main screen: the launcher intent must name the login activity,
 * valid credentials finish login and start MainActivity, bad input or a wrong password leaves a
 * toast and no token, and the main screen's footer radios swap which list is visible while two
 * back presses finish it. Each test builds its activities itself with Robolectric.buildActivity
 * from the intent the shadow recorded as started. Helpers inherited from AppTestBase wait for
 * asynchronous work and gather on-screen text.
 */
package com.calbedor.bndq;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calbedor.bndq.activity.UseLoginActivity;
import com.calbedor.bndq.utils.SharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J3: the launcher, logging in, the main screen's tabs and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreen() {
        // The package manager resolves the launcher intent from the manifest, so this checks which
        // activity the launcher icon really opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(UseLoginActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent itself is passed in, so the login screen is built exactly as the
        // launcher would start it.
        Activity login = Robolectric.buildActivity(UseLoginActivity.class, launch).setup().get();
        assertTrue(screenText(login).contains("忘记密码"));
    }

    @Test
    public void loginLandsOnMainScreenListingExecutedProjects() {
        UseLoginActivity login = Robolectric.buildActivity(UseLoginActivity.class).setup().get();
        // Eleven digits and six characters pass both local checks that the next test trips, so
        // this login goes on to the server.
        type(login, "13800000002", "123456");
        // The reply arrives asynchronously, so the started intent is read only once the login
        // screen is finishing.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> screenText(main).contains("一号厂区设备点检"));
    }

    @Test
    public void loginRefusesBadInputAndShowsServerMessage() {
        UseLoginActivity login = Robolectric.buildActivity(UseLoginActivity.class).setup().get();
        // Ten digits instead of eleven: the toast is already there with no waiting.
        type(login, "1380000000", "123456");
        assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
        // Five characters, one short of the 6-20 range the toast states.
        type(login, "13800000002", "12345");
        assertEquals("密码要求6-20个字符", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong password is answered by the server, whose message only shows up
        // as a toast after waitFor.
        type(login, "13800000002", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores no token and leaves the login screen open.
        assertEquals("", SharePreferences.getToken(login, ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void tabsSwitchByHideShowAndBackTwiceExits() {
        logIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isShown is true only when the view and every parent are visible, so a list inside a
        // hidden tab reports false.
        main.findViewById(R.id.radio_main_foot_manage).performClick();
        waitFor(() -> main.findViewById(R.id.lv_manage).isShown());
        assertFalse(main.findViewById(R.id.excute_lv).isShown());
        main.findViewById(R.id.radio_main_foot_mine).performClick();
        waitFor(() -> screenText(main).contains("13800000001"));
        assertFalse(main.findViewById(R.id.lv_manage).isShown());
        main.findViewById(R.id.radio_main_foot_execute).performClick();
        waitFor(() -> main.findViewById(R.id.excute_lv).isShown());
        assertFalse(screenText(main).contains("13800000001"));

        // The first back press only warns with a toast; a second press right after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Fills both fields and taps the login button, so the activity's own validation runs exactly
     * as for a person.
     */
    private static void type(UseLoginActivity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_psd)).setText(password);
        login.findViewById(R.id.button_login).performClick();
    }
}
