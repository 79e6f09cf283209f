package com.calbedor.bndq.execute;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ExecuteSimpleFixedTasksActivity;
import com.calbedor.bndq.activity.ExecuteSimpleTasksActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the execute tests share: open the project from the 执行 tab, start a task, work its check pages.
 * The tests run on a tall screen (h1200dp) so that every list row is laid out.
 */
abstract class SimpleTaskSteps extends AppTestBase {

    static final String PROJECT = "一号厂区设备点检";
    /** The seed's simple any-order task with a GPS track: 门窗是否完好 (judge), 室内温度 (reading ℃), 消防器材 (judge, photo, text). */
    static final String T1 = "配电室日常巡检";

    @Before
    public void noFixYet() {
        // the task screens keep the last fix in a static field, which outlives a test
        ExecuteSimpleTasksActivity.mAmapLocation = null;
        // Both task screens are cleared, because either may have kept a location from an earlier
        // test.
        ExecuteSimpleFixedTasksActivity.mAmapLocation = null;
    }

    /** The project's detail screen opened by {@link #openProject}. */
    ActivityController<ExecuteProjectDetailActivity1> project;

    /** Logs in, taps the project on the main screen's 执行 tab and returns its detail screen, tasks loaded. */
    ExecuteProjectDetailActivity1 openProject(String mobile) {
        logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenText(main).contains(PROJECT));
        ListView projects = main.findViewById(R.id.excute_lv);
        // Row 1 is the project. Its id is 0.
        projects.performItemClick(projects.getChildAt(1), 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExecuteProjectDetailActivity1.class.getName(), next.getComponent().getClassName());
        project = Robolectric.buildActivity(ExecuteProjectDetailActivity1.class, next).setup();
        ExecuteProjectDetailActivity1 detail = project.get();
        // T1 on screen means the task lists have loaded.
        waitFor(() -> screenText(detail).contains(T1));
        return detail;
    }

    /** Comes back to the project's detail screen from a task screen: it loads its lists again. */
    ExecuteProjectDetailActivity1 backToProject() {
        // Pausing and resuming makes the screen load its lists again. Waiting for T1 makes sure
        // they are back.
        ExecuteProjectDetailActivity1 detail = project.pause().resume().get();
        waitFor(() -> screenText(detail).contains(T1));
        return detail;
    }

    /** The row of the 全部任务 list that shows the task. */
    static View taskRow(Activity detail, String taskName) {
        ListView tasks = detail.findViewById(R.id.lv_list);
        // Only rows already laid out are searched.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            TextView name = tasks.getChildAt(i).findViewById(R.id.tv_renwu_name);
            // Rows without a tv_renwu_name, such as a header, are skipped.
            if (name != null && taskName.equals(name.getText().toString())) {
                return tasks.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + taskName + " in\n" + screenText(detail));
    }

    /** Taps 启动 (or 继续) on the task's row, confirms and returns the intent of the screen that opens. */
    static Intent startTask(Activity detail, String taskName, int button) {
        // Empties the queue so that the intent returned below is the one started by this tap.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // earlier screens' starts (the log-in's) are not this one
        }
        taskRow(detail, taskName).findViewById(button).performClick();
        confirm(null);
        // peek waits without taking the intent off the queue.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return shadowOf(detail).getNextStartedActivity();
    }

    /** Types the reason (when given) into the latest dialog and taps its 确认. */
    static void confirm(String reason) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (reason != null) {
            ((EditText) dialog.findViewById(R.id.et_liyou)).setText(reason);
        }
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    /** The text of the latest dialog's view (title or message). */
    static String dialogText(int id) {
        // The id selects which view of the dialog to read, such as R.id.title or R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the task screen and waits until its 加载中 dialog goes: the items (and a paused task's answers) are in. */
    static <T extends Activity> T openTask(Class<T> screen, Intent intent) {
        T task = open(screen, intent);
        // Right after setup, the latest dialog is the screen's 加载中 dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return task;
    }

    /** Taps the task screen's item row (1 = first item, below the list header) and opens its check page. */
    static <T extends Activity> T openItem(Activity taskScreen, int row, Class<T> page) {
        ListView items = taskScreen.findViewById(R.id.lv_non_sim_listview);
        items.performItemClick(items.getChildAt(row), row, row);
        return open(page, shadowOf(taskScreen).getNextStartedActivity());
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main looper a second ahead, so delayed posts after the tap have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps 拍照 and answers the camera: writes a picture where it asked and returns RESULT_OK. */
    static void takePhoto(Activity page) throws Exception {
        ((ViewGroup) page.findViewById(R.id.ll_paizhao)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        // The page must ask for the standard image capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 800×600 JPEG (quality 90) at the path the page passed in EXTRA_OUTPUT.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK comes with null data. The page has to read the picture from its own file.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Taps 拍照 again a second later (so into a new, empty file), the camera is cancelled: the photo shown stays. */
    static void cancelPhoto(Activity page) {
        Drawable shown = ((ImageView) page.findViewById(R.id.iv_pic1)).getDrawable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((ViewGroup) page.findViewById(R.id.ll_paizhao)).getChildAt(0).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // assertSame: the very same Drawable is still shown, not merely an equal one.
        assertSame(shown, ((ImageView) page.findViewById(R.id.iv_pic1)).getDrawable());
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A GPS fix, as the device's location manager reports it. */
    static void gpsFix(double longitude, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        // The location carries the current time.
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(fix);
        // Runs the main looper so the listeners have handled the position before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JsonObject lastSubmission() {
        List<JsonObject> all = server.submissions();
        // The newest submission. With none stored, get(-1) throws.
        return all.get(all.size() - 1);
    }

    /** The stored submission's check of the item. */
    static JsonObject check(JsonObject submission, String itemId) {
        for (JsonElement e : submission.getAsJsonArray("items")) {
            // Looks the check up by itemId, so the stored order does not matter.
            if (itemId.equals(e.getAsJsonObject().get("itemId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no check of " + itemId + " in " + submission);
    }
}
