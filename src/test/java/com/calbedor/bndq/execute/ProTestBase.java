package com.calbedor.bndq.execute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.calbedor.bndq.AppTestBase;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps through the app's screens to a professional task the way a person does: log in, 执行 tab, the project,
 * the task's 启动/继续 button on 我的任务, then positions, devices and check items.
 */
abstract class ProTestBase extends AppTestBase {

    /** The project screen (ExecuteProjectDetailActivity1), kept to come back to it after a task screen closes. */
    ActivityController<ExecuteProjectDetailActivity1> project;

    /** Logs in and opens the project's task list from the 执行 tab. */
    void openProject(String mobile) {
        logIn(mobile);
        // A successful login leaves MainActivity as the next screen started.
        Activity main = next().get();
        waitFor(() -> screenText(main).contains("一号厂区设备点检"));
        tap(main.findViewById(R.id.excute_lv), "一号厂区设备点检");
        project = next();
    }

    /** Taps the task's 启动 (or 继续) button, confirms, and gives the task screen once its positions have loaded. */
    Activity runTask(String taskName, int buttonId) {
        // Rows beyond the headers and footers mean the project's tasks have arrived.
        waitFor(() -> {
            ListView list = project.get().findViewById(R.id.lv_list);
            return list != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
        ListView tasks = project.get().findViewById(R.id.lv_list);
        row(tasks, taskName).findViewById(buttonId).performClick();
        // 启动 and 继续 both ask for confirmation first.
        confirm();
        // The task screen starts only after the backend has answered the start.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity task = next().get();
        // The task screen's loading dialog; its positions are loaded once it closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        idle();
        return task;
    }

    /** Builds and starts the activity the app asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next() {
        // getNextStartedActivity consumes the intent, so each started screen is built only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        try {
            // Unchecked: the caller's T must match the class named in the intent.
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the list row showing the text. */
    static void tap(ListView list, String text) {
        View v = row(list, text);
        // The position comes from the view, so it already counts the list's headers.
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The list row showing the text, scrolling down to it as a person would on the small screen. */
    static View row(ListView list, String text) {
        idle();
        // Only rows laid out on screen can be searched, so the list is scrolled at most 20 times.
        for (int turn = 0; turn < 20; turn++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // Half a screen per turn, so no row is skipped between two searches.
            list.scrollListBy(list.getHeight() / 2);
            idle();
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** 确认 on the dialog shown last. */
    static Dialog confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.positiveButton).performClick();
        return d;
    }

    /** The button showing the text, inside the view. */
    static View button(View root, String text) {
        // Exact text only; the first match in depth-first order wins.
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 拍照: the camera writes its picture where the page asked and returns. */
    static void takePhoto(Activity page) throws Exception {
        button(page.findViewById(R.id.ll_paizhao), "拍照").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real JPEG is written to the path the page gave, so the page can read it back.
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result intent is empty; the page reads the file it named itself.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** 拍照 again a second later (so into a new, empty file), the camera is cancelled: the photo shown stays. */
    static void cancelPhoto(Activity page) {
        Drawable shown = ((ImageView) page.findViewById(R.id.iv_pic1)).getDrawable();
        // A second passes first, so the retake gets a new file name.
        idle();
        button(page.findViewById(R.id.ll_paizhao), "拍照").performClick();
        // A cancelled camera gives no data.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(shown, ((ImageView) page.findViewById(R.id.iv_pic1)).getDrawable());
    }

    /** Lets the screens' delayed work run (the check pages' 800 ms wait bar, toasts). */
    static void idle() {
        // Runs everything due within the next second, the 800 ms wait included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
