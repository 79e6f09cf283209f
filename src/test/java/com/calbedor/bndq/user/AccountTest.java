/*
 * Runs the login screen's sign-up and forgot-password flows under Robolectric against the test
 * server from AppTestBase, whose smsCode gives the code last sent to a mobile. Each test starts
 * from a login screen built fresh in openLoginScreen. The test taps a link there and builds the
 * child screen from the Intent the login screen started. Each child is recorded in opened so
 * stopCountdowns can stop its timer afterwards. Input goes straight into EditTexts, and outcomes
 * are read from the latest toast, from whether a screen is finishing and from the login screen's
 * next started Intent.
 */
package com.calbedor.bndq.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.UseForgetPsdActivity;
import com.calbedor.bndq.activity.UseLoginActivity;
import com.calbedor.bndq.activity.UseRegistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J4 sign up and J5 forgot password, both opened from the login screen, with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Rebuilt before each test; open and logIn both act on this instance, so a test's later login
     * goes through the same screen that opened the child.
     */
    private UseLoginActivity login;

    /**
     * Every child screen built by open, kept so stopCountdowns can reach each one's timer field.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void openLoginScreen() {
        login = Robolectric.buildActivity(UseLoginActivity.class).setup().get();
    }

    /**
     * The screens' countdown timers outlive the test and would tick into the next test's setup; each one
     * runs a last task that cancels it, and the test ends once that task has run.
     */
    @After
    public void stopCountdowns() throws Exception {
        for (Activity screen : opened) {
            // Each opened screen is read as having a field named timer that holds a Timer; a
            // screen class without it makes getDeclaredField throw NoSuchFieldException.
            Field field = screen.getClass().getDeclaredField("timer");
            field.setAccessible(true);
            final Timer timer = (Timer) field.get(screen);
            final CountDownLatch stopped = new CountDownLatch(1);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    stopped.countDown();
                }
            }, 0);
            // The wait gives up after 10 seconds without failing the test, since await's boolean
            // result is ignored.
            stopped.await(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void signUpWithSmsCodeThenNewUserLogsIn() {
        UseRegistActivity regist = open(R.id.tv_regist, UseRegistActivity.class);
        // The code is fetched only after sendCode has seen 发送成功, so it is the one just sent to
        // this number.
        sendCode(regist, "13900000009");
        type(regist, R.id.et_vertifi_code, server.smsCode("13900000009"));
        type(regist, R.id.et_regist_psd, "abc12345");
        type(regist, R.id.et_regist_psd2, "abc12345");
        regist.findViewById(R.id.button_regist).performClick();
        waitFor(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // Logs in on the login screen kept from setup; it must finish and start MainActivity next,
        // which shows the new account and password work.
        logIn("13900000009", "abc12345");
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesUnequalPasswordsAndWrongCode() {
        UseRegistActivity regist = open(R.id.tv_regist, UseRegistActivity.class);
        sendCode(regist, "13900000009");
        type(regist, R.id.et_regist_psd, "abc12345");
        type(regist, R.id.et_regist_psd2, "abc12346");
        // The mismatch toast is read at once, with no waitFor, so this test expects the refusal to
        // come synchronously on the click while the code field is still empty.
        regist.findViewById(R.id.button_regist).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.et_regist_psd2, "abc12345");
        // Appending 9 makes a code that cannot equal the one sent, e.g. 123456 becomes 1234569.
        type(regist, R.id.et_vertifi_code, server.smsCode("13900000009") + "9");
        regist.findViewById(R.id.button_regist).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong-code refusal the screen must still be open.
        assertFalse(regist.isFinishing());
    }

    @Test
    public void forgotPasswordSetsNewPasswordAndOldOneIsRefused() {
        UseForgetPsdActivity forget = open(R.id.tv_forget_psd, UseForgetPsdActivity.class);
        sendCode(forget, "13800000002");
        type(forget, R.id.et_vertifi_code, server.smsCode("13800000002"));
        type(forget, R.id.et_new_psd, "654321");
        type(forget, R.id.et_confirm_psd, "654321");
        forget.findViewById(R.id.button_save_psd).performClick();
        waitFor(forget::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The old password 123456 must now get 密码错误 before the new one, 654321, logs in and
        // finishes the screen.
        logIn("13800000002", "123456");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn("13800000002", "654321");
        waitFor(login::isFinishing);
    }

    @Test
    public void forgotPasswordRefusesUnequalPasswords() {
        UseForgetPsdActivity forget = open(R.id.tv_forget_psd, UseForgetPsdActivity.class);
        sendCode(forget, "13800000002");
        type(forget, R.id.et_vertifi_code, server.smsCode("13800000002"));
        type(forget, R.id.et_new_psd, "654321");
        type(forget, R.id.et_confirm_psd, "654322");
        forget.findViewById(R.id.button_save_psd).performClick();
        // Unlike the sign-up mismatch check, this refusal is waited for, so it may arrive after
        // the click returns.
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void sendCodeCountsDownFrom60sAndIgnoresTapsMeanwhile() {
        UseForgetPsdActivity forget = open(R.id.tv_forget_psd, UseForgetPsdActivity.class);
        sendCode(forget, "13800000002");
        TextView time = (TextView) forget.findViewById(R.id.tv_time);
        // Right after 发送成功 the countdown reads 60s.
        assertEquals("60s", time.getText().toString());
        String code = server.smsCode("13800000002");

        // A second tap during the countdown: the checks below require one toast in all (the first
        // 发送成功) and an unchanged code, so this tap must send nothing.
        forget.findViewById(R.id.tv_send_again).performClick();
        // Waiting for 59s also lets the timer's first tick run before the toast count is read.
        waitFor(() -> "59s".equals(time.getText().toString()));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(code, server.smsCode("13800000002"));
    }

    /**
     * Taps a link on the login screen, checks that the started Intent names the expected class,
     * and builds the screen from that Intent so it gets the same extras as a real start; the
     * screen is then recorded for stopCountdowns.
     */
    private <T extends Activity> T open(int clickId, Class<T> type) {
        login.findViewById(clickId).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        opened.add(screen);
        return screen;
    }

    /**
     * Types the mobile and taps send, then waits for the 发送成功 toast, after which callers read the
     * code from the server.
     */
    private static void sendCode(Activity screen, String mobile) {
        type(screen, R.id.et_phone_num, mobile);
        screen.findViewById(R.id.tv_send_again).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Fills and submits the kept login screen without waiting; each caller waits for its own
     * outcome.
     */
    private void logIn(String mobile, String password) {
        type(login, R.id.et_login_name, mobile);
        type(login, R.id.et_login_psd, password);
        login.findViewById(R.id.button_login).performClick();
    }

    /**
     * Sets the field's text directly; the view with this id must be an EditText or the cast
     * throws.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
