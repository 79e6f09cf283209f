/*
 * Drives a task that was interrupted on the normal screens through to its end on a resume screen.
 * Each test starts a task, saves its first item, then calls abnormalExit() on the 执行 tab's
 * ExecuteFragment and builds whichever ExecuteExit* screen that call starts. startTask fills the
 * shared fields main and task, and resume, the direct abnormalExit calls and stored read them
 * afterwards, so startTask must run first. Items are finished on pages opened from the resume
 * screen's list. The outcome is read back from the test server's submissions, of which stored
 * expects exactly one. Two more tests cover a recreated resume screen with an unreachable backend
 * and a fresh MainActivity clearing the saved task.
 */
package com.calbedor.bndq.execute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteExitFixedProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteExitFixedSimTasksActivity;
import com.calbedor.bndq.activity.ExecuteExitNoFixedProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteExitNoFixedSimTaskActivity;
import com.calbedor.bndq.fragment.ExecuteFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25: a task left half done on the normal screens is reopened by ExecuteFragment.abnormalExit() (the
 * licence check before it always refuses, so the tests call it themselves) on one of the four
 * ExecuteExit* screens, rebuilt from check.xml and the checks table, and finished there.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeTaskTest extends AppTestBase {

    /**
     * The MainActivity built by startTask; resume and the direct abnormalExit calls look up
     * ExecuteFragment in its frame_container.
     */
    private MainActivity main;
    /**
     * The normal task screen opened by startTask; saveFirstItem works on it, and stored compares
     * the submission's taskId with this screen's intent extra.
     */
    private Activity task;

    /**
     * Simple any-order task: the first item is judged on the normal screen, the other two on the
     * resume screen, so submitting needs no reason and sends type 1 with three items.
     */
    @Test
    public void simpleAnyOrderIsFinishedAndSubmittedCompleteOnceEveryItemHasARow() {
        startTask("13800000002", "配电室日常巡检");
        saveFirstItem(null);
        // A null reading in saveFirstItem chose the simple list, so the no-fixed simple resume
        // screen is the one expected here.
        Activity exit = resume(ExecuteExitNoFixedSimTaskActivity.class);
        assertTrue(screenText(exit).contains("配电室日常巡检\n门窗是否完好"));

        // the track is on and no fix has come: the page's next still saves (location() adds nothing)
        Activity page = open(exit, 2);
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("26.5");
        // The first next saves the 26.5 reading of the item opened from row 2 and moves the page
        // to the third item.
        page.findViewById(R.id.down_button).performClick();
        page.findViewById(R.id.tv_zhengchang).performClick();
        // Saving the third item gives every item a row, which is why the submit below is confirmed
        // without a reason.
        page.findViewById(R.id.down_button).performClick();

        exit.findViewById(R.id.bt_tijiao).performClick();
        confirm(null);
        // The submission is sent asynchronously, so the test waits for the screen to finish before
        // reading the server.
        waitFor(exit::isFinishing);
        JsonObject s = stored(1, "");
        assertEquals(3, s.getAsJsonArray("items").size());
        // Index 1 is the second item, the one given the 26.5 reading on the resume screen.
        assertEquals(26.5, s.getAsJsonArray("items").get(1).getAsJsonObject().get("instrument").getAsDouble(), 0);
        // done: check.xml, the rows and type_demo are gone, so a new start reopens nothing
        ((ExecuteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container)).abnormalExit();
        // A second abnormalExit after the finished task must start no screen at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Simple in-order task: rows may only be opened in sequence, and submitting with the third
     * item unchecked asks for a reason and sends type 2.
     */
    @Test
    public void simpleInOrderOpensOnlyTheNextItemAndSubmitsIncompleteWithTheReason() {
        server.addSimpleTask("水泵房巡检", 1, 1, "13800000002", "阀门", "压力表", "地面积水");
        startTask("13800000002", "水泵房巡检");
        saveFirstItem(null);
        Activity exit = resume(ExecuteExitFixedSimTasksActivity.class);

        ((ListView) exit.findViewById(R.id.lv_non_sim_listview)).performItemClick(null, 3, 3);
        assertEquals("请按顺序执行", ShadowToast.getTextOfLatestToast());
        // The refused tap must not have started any page.
        assertNull(shadowOf(exit).getNextStartedActivity());
        Activity page = open(exit, 2);
        assertTrue(screenText(page).contains("压力表"));
        // 异常 on 压力表 is what makes its stored judge -1 below.
        page.findViewById(R.id.tv_yichang).performClick();
        page.findViewById(R.id.down_button).performClick();

        exit.findViewById(R.id.bt_tijiao).performClick();
        // 地面积水 was never checked, so the dialog asks for a reason and this one is typed in.
        confirm("停电");
        waitFor(exit::isFinishing);
        JsonObject s = stored(2, "停电");
        // Two rows: the first item saved before the interruption and 压力表 saved here.
        assertEquals(2, s.getAsJsonArray("items").size());
        assertEquals(-1, s.getAsJsonArray("items").get(1).getAsJsonObject().get("judge").getAsInt());
    }

    /**
     * Professional any-order task: back is refused until the task is submitted or paused, and
     * pausing sends type 3 with the first item's reading.
     */
    @Test
    public void professionalAnyOrderKeepsTheUserUntilPausedThenPausesWithItsTask() {
        startTask("13800000002", "锅炉房专业点检");
        // A non-null reading makes saveFirstItem take the professional path through the position
        // and device list.
        saveFirstItem("200");
        Activity exit = resume(ExecuteExitNoFixedProfessionalTaskActivity.class);
        assertTrue(screenText(exit).contains("锅炉房专业点检\n炉膛温度"));

        // Back on a started task shows a toast and leaves the screen open instead of closing it.
        exit.onBackPressed();
        assertEquals("请提交或暂停任务", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // bt_stop pauses the task; the confirm below types the pause reason.
        exit.findViewById(R.id.bt_stop).performClick();
        confirm("下雨");
        waitFor(exit::isFinishing);
        JsonObject s = stored(3, "下雨");
        // The reading was typed as the string "200" and comes back as the number 200.0.
        assertEquals(200.0, s.getAsJsonArray("items").get(0).getAsJsonObject().get("instrument").getAsDouble(), 0);
    }

    /**
     * Professional in-order task for a second user: the first item is read on the normal screen,
     * the other four on one page in sequence, and the task submits complete.
     */
    @Test
    public void professionalInOrderIsFinishedItemByItemAndSubmittedComplete() {
        startTask("13800000003", "空压站专业点检（按顺序）");
        saveFirstItem("0.7");
        Activity exit = resume(ExecuteExitFixedProfessionalTaskActivity.class);

        // 油位, 有无异响, 罐体压力, 安全阀 one after another on the page's next
        Activity page = open(exit, 2);
        assertTrue(screenText(page).contains("油位"));
        // 油位 is passed with next and nothing entered; the page moves on to 有无异响.
        page.findViewById(R.id.down_button).performClick();
        page.findViewById(R.id.tv_zhengchang).performClick();
        page.findViewById(R.id.down_button).performClick();
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("0.6");
        page.findViewById(R.id.down_button).performClick();
        page.findViewById(R.id.tv_zhengchang).performClick();
        page.findViewById(R.id.down_button).performClick();

        exit.findViewById(R.id.bt_tijiao).performClick();
        confirm(null);
        waitFor(exit::isFinishing);
        // Five rows: one from before the interruption plus the four saved on this page.
        assertEquals(5, stored(1, "").getAsJsonArray("items").size());
    }

    /**
     * Recreating the resume screen must leave the number of GPS clients unchanged, and a submit
     * that cannot reach the backend must keep the screen and its track.
     */
    @Test
    public void aRecreatedResumeScreenTracksOnceAndAFailedUploadSaysSo() {
        server.addSimpleTask("水泵房巡检", 1, 1, "13800000002", "阀门", "压力表");
        startTask("13800000002", "水泵房巡检");
        saveFirstItem(null);
        ((ExecuteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container)).abnormalExit();
        ActivityController<ExecuteExitFixedSimTasksActivity> exit = Robolectric.buildActivity(
                ExecuteExitFixedSimTasksActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Counted after setup, so the number already includes this resume screen's own client.
        int clients = gpsClients();
        exit.recreate(); // as on turning the device: the old screen's location client stops
        // The recreated screen registers one client and the old one's is gone, so the total stays
        // the same.
        assertEquals(clients, gpsClients());

        System.setProperty("bndq.server", "http://127.0.0.1:1"); // the backend cannot be reached
        exit.get().findViewById(R.id.bt_tijiao).performClick();
        confirm("停电");
        // After confirm the latest dialog is the waiting one; it is captured first so the wait
        // below watches that dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.get().isFinishing());
        // The failed upload leaves the screen's location client registered.
        assertEquals(clients, gpsClients()); // the track goes on
    }

    /** How many location clients the device's location manager reports GPS fixes to. */
    private static int gpsClients() {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The shadow lists the listeners registered for GPS_PROVIDER; each screen that tracks adds
        // one.
        return shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    /**
     * Starting MainActivity again, where the licence check refuses, removes the saved task marker
     * and opens no resume screen.
     */
    @Test
    public void licenceRefusalClearsTheInterruptedTaskAndReopensNothing() {
        startTask("13800000002", "配电室日常巡检");
        saveFirstItem(null);
        SharedPreferences typeDemo = RuntimeEnvironment.getApplication()
                .getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        // Saving the first item of this task stored 1 under type in type_demo; the default 0 would
        // mean nothing was stored.
        assertEquals(1, typeDemo.getInt("type", 0));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The key is removed asynchronously, so the test waits for it.
        waitFor(() -> !typeDemo.contains("type"));
        waitFor(() -> screenText(restarted).contains("一号厂区设备点检"));
        // Once the project list has loaded, nothing has been started from the restarted screen.
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    /** Logs in, opens the project from the 执行 tab and starts the task (启动) on its 全部任务 tab. */
    private void startTask(String mobile, String taskName) {
        // The log-in also starts MainActivity, and that start would otherwise be read by the next
        // getNextStartedActivity call.
        logIn(mobile);
        // Each call removes one pending start from the application; the empty loop ends when none
        // is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login's start of MainActivity
        }
        // A fresh MainActivity is built instead of the one the log-in started.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView projects = main.findViewById(R.id.excute_lv);
        waitFor(() -> screenText(main).contains("一号厂区设备点检"));
        projects.performItemClick(null, 1, 1);
        Activity project = next(main);
        ListView tasks = project.findViewById(R.id.lv_list);
        // At least two rows are required before a task row is looked up, so the list must have
        // loaded.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 1);
        // row() builds the view through the adapter, so the task is found even when its row is not
        // laid out on screen.
        row(tasks, taskName).findViewById(R.id.ll_renwu_qidong_state).performClick();
        confirm(null);
        // peek leaves the start in place so that next() can consume it.
        waitFor(() -> shadowOf(project).peekNextStartedActivity() != null);
        task = next(project);
    }

    /**
     * On the normal task screen: the first item's page (through position and device for a professional
     * task), judged normal or given the reading, saved with 下一项.
     */
    private void saveFirstItem(String reading) {
        Activity from = task;
        // A null reading means a simple task and its list; any reading means a professional task
        // and the professional list.
        ListView list = task.findViewById(reading == null ? R.id.lv_non_sim_listview : R.id.lv_pro_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 1);
        // A professional task's first row opens a position and device screen, and that screen's
        // row 0 opens the check page.
        if (reading != null) {
            from = next(task);
            ((ListView) from.findViewById(R.id.lv_check)).performItemClick(null, 0, 0);
        }
        // The page is started by the task screen for a simple task or by the intermediate screen
        // for a professional one.
        Activity page = next(from);
        if (reading == null) {
            page.findViewById(R.id.tv_zhengchang).performClick();
        } else {
            ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText(reading);
        }
        // 下一项 is the step that saves the answer given above.
        page.findViewById(R.id.down_button).performClick();
    }

    /** What the app does once the licence says yes: abnormalExit() on the 执行 tab's fragment. */
    private Activity resume(Class<? extends Activity> expected) {
        ((ExecuteFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container)).abnormalExit();
        // This call consumes the start, so a later getNextStartedActivity sees only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The same intent is passed on so the screen gets the extras abnormalExit put in it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens data row n (from 1) of the Exit screen's list. */
    private static Activity open(Activity exit, int n) {
        ((ListView) exit.findViewById(R.id.lv_non_sim_listview)).performItemClick(null, n, n);
        // n is used as both position and id; next() builds whatever page the row started.
        return next(exit);
    }

    /** Presses 确认 on the dialog just shown, after typing the reason when one is given. */
    private static void confirm(String reason) {
        // The dialog is taken as the latest one shown, so this must run straight after the tap
        // that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != null) {
            ((EditText) dialog.findViewById(R.id.et_liyou)).setText(reason);
        }
        // With no reason given, the dialog's text field is left as it is.
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** The one stored submission, for the started task, with the type and reason. */
    private JsonObject stored(int type, String reason) {
        List<JsonObject> all = server.submissions();
        // Exactly one submission is allowed, so a task that sends twice fails here.
        assertEquals(1, all.size());
        JsonObject s = all.get(0);
        // The resumed screen must submit for the same task the normal screen was started with.
        assertEquals(task.getIntent().getStringExtra("taskId"), s.get("taskId").getAsString());
        assertEquals(type, s.get("type").getAsInt());
        // The reason is compared as a string, so complete submissions are expected to carry "".
        assertEquals(reason, s.get("reason").getAsString());
        return s;
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // The screen class is loaded from the intent's component name, so any started screen
            // can be built without naming its type.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded fails the test as an assertion instead of being a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** The list's row (built by its adapter) that shows the text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position.
            View v = list.getAdapter().getView(i, null, list);
            // Matching is by containment and the first match wins, so a name that is part of an
            // earlier row's text selects that earlier row.
            if (texts(v, new StringBuilder()).contains(text)) {
                return v;
            }
        }
        // Reached only when no row's text contains the name.
        throw new AssertionError("no row " + text);
    }

    private static String texts(View v, StringBuilder sb) {
        // Each TextView's text is appended followed by a newline, in depth-first order.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
        // The whole builder is returned; the recursive calls add to the same builder and their
        // return values are ignored.
        return sb.toString();
    }
}
