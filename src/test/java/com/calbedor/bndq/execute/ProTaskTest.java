/*
 * Follows professional tasks from the project's task list to the backend. A task whose items open
 * in any order is paused with a reason and continued with its answer intact. The fixed-order task
 * is answered item by item, with a photo. With the backend unreachable, each task screen loads
 * nothing and its submit ends in a network-error toast. Submissions the test server recorded are
 * read in the order sent: a pause carries type 3 and a complete submit type 1.
 */
package com.calbedor.bndq.execute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProfessionalFixedTaskActivity;
import com.calbedor.bndq.activity.ExecuteProfessionalTaskActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J23 and J24: a professional task run from the project's task list to its submission. */
@RunWith(RobolectricTestRunner.class)
public class ProTaskTest extends ProTestBase {

    /** J23: any item first, pause with a reason, 继续 brings the answer back, then submit complete. */
    @Test
    public void anyOrderTaskPausesContinuesAndSubmits() {
        openProject("13800000002");
        Activity task = runTask("锅炉房专业点检", R.id.ll_renwu_qidong_state);
        tap(task.findViewById(R.id.lv_pro_listview), "锅炉房");
        Activity location = next().get();
        tap(location.findViewById(R.id.lv_equipment), "给水泵");
        // In any-order tasks an item of any device opens directly.
        tap(location.findViewById(R.id.lv_check), "振动");
        Activity page = next().get();
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("5.5");
        ((EditText) page.findViewById(R.id.et_wenben)).setText("轻微");
        // wancheng_bt ends the page with the reading and text saved for that one item.
        page.findViewById(R.id.wancheng_bt).performClick();

        // Pausing asks for a reason in a dialog before anything is sent.
        task.findViewById(R.id.bt_stop).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_liyou)).setText("下雨");
        confirm();
        waitFor(task::isFinishing);
        JsonObject paused = server.submissions().get(0);
        assertEquals(3, paused.get("type").getAsInt());
        assertEquals("下雨", paused.get("reason").getAsString());
        // The first item sent holds the reading as a number.
        assertEquals(5.5, paused.getAsJsonArray("items").get(0).getAsJsonObject().get("instrument").getAsDouble(), 0);

        // Resumes the project screen, as after the task screen closed, before its 继续 button is
        // used.
        project.pause().resume();
        task = runTask("锅炉房专业点检", R.id.ll_renwu_jixu_state);
        tap(task.findViewById(R.id.lv_pro_listview), "锅炉房");
        location = next().get();
        tap(location.findViewById(R.id.lv_check), "炉膛温度");
        page = next().get();
        // Four presses from 炉膛温度 land on 振动, the item answered before the pause.
        for (int i = 0; i < 4; i++) {
            page.findViewById(R.id.down_button).performClick();
        }
        // Lets the page's delayed work finish before its text is read.
        idle();
        assertTrue(screenText(page).contains("振动"));
        assertEquals("5.5", ((EditText) page.findViewById(R.id.et_chaobiaozhi)).getText().toString());
        assertEquals("轻微", ((EditText) page.findViewById(R.id.et_wenben)).getText().toString());
        // Three more presses go past the last item, which the toast reports instead of moving.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.down_button).performClick();
        }
        idle();
        assertEquals("已经是最后一页啦", ShadowToast.getTextOfLatestToast());

        task.findViewById(R.id.bt_tijiao).performClick();
        // confirm returns the dialog it pressed, so its question can still be read afterwards.
        assertTrue(texts(confirm().getWindow().getDecorView()).contains("确认提交\"锅炉房专业点检\"?"));
        waitFor(task::isFinishing);
        JsonObject done = server.submissions().get(1);
        assertEquals(1, done.get("type").getAsInt());
        // A complete submit sends all seven items, not only the answered one.
        assertEquals(7, done.getAsJsonArray("items").size());
        JsonObject vibration = null;
        // The answered item is found by its text, since this test does not rely on the order of
        // items.
        for (JsonElement item : done.getAsJsonArray("items")) {
            if ("轻微".equals(item.getAsJsonObject().get("text").getAsString())) {
                vibration = item.getAsJsonObject();
            }
        }
        assertEquals(5.5, vibration.get("instrument").getAsDouble(), 0);
    }

    /** J24: the items in order across both devices, with reading, observation, error info and photo, then submit complete. */
    @Test
    public void fixedOrderTaskRunsThroughAllItemsAndSubmits() throws Exception {
        openProject("13800000003");
        Activity task = runTask("空压站专业点检（按顺序）", R.id.ll_renwu_qidong_state);
        tap(task.findViewById(R.id.lv_pro_listview), "空压站");
        Activity location = next().get();
        // The first item, which the fixed order lets open at the start.
        tap(location.findViewById(R.id.lv_check), "排气压力");
        Activity page = next().get();
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("0.7");
        // Each down press saves the current item and opens the next, whose observation starts at
        // 良好.
        page.findViewById(R.id.down_button).performClick();
        assertTrue(screenText(page).contains("油位\n观察\n良好"));
        page.findViewById(R.id.down_button).performClick();
        // The third item is marked abnormal with a problem text, then left and reopened to check
        // that both survive.
        page.findViewById(R.id.tv_yichang).performClick();
        ((EditText) page.findViewById(R.id.ed_yichangwenti)).setText("轴承异响");
        page.findViewById(R.id.up_button).performClick(); // 上一项 keeps what was entered
        page.findViewById(R.id.down_button).performClick();
        // Moves on to 罐体压力, which then gets 0.6.
        page.findViewById(R.id.down_button).performClick();
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("0.6");
        page.findViewById(R.id.down_button).performClick();
        assertTrue(screenText(page).contains("安全阀"));

        // Photo on the last item, 安全阀; the cancelled retake must keep it.
        takePhoto(page);
        cancelPhoto(page);
        assertNotNull(((ImageView) page.findViewById(R.id.iv_pic1)).getDrawable());
        // One more press saves the last item.
        page.findViewById(R.id.down_button).performClick();

        task.findViewById(R.id.bt_tijiao).performClick();
        assertTrue(texts(confirm().getWindow().getDecorView()).contains("确认提交\"空压站专业点检（按顺序）\"?"));
        waitFor(task::isFinishing);
        // 完成 is the toast after a successful complete submit.
        assertEquals("完成", ShadowToast.getTextOfLatestToast());
        JsonObject done = server.submissions().get(0);
        assertEquals(1, done.get("type").getAsInt());
        JsonArray items = done.getAsJsonArray("items");
        assertEquals(5, items.size());
        assertEquals(0.7, items.get(0).getAsJsonObject().get("instrument").getAsDouble(), 0);
        assertEquals("良好", items.get(1).getAsJsonObject().get("watchOption").getAsString());
        // The third item carries judge -1 with its error text, as marked on the page.
        assertEquals(-1, items.get(2).getAsJsonObject().get("judge").getAsInt());
        assertEquals("轴承异响", items.get(2).getAsJsonObject().get("errInfo").getAsString());
        assertEquals(1, items.get(4).getAsJsonObject().get("judge").getAsInt()); // not 有无异响's
        // The photo is sent as a base64 JPEG data URI, together with a capture time.
        assertTrue(items.get(4).getAsJsonObject().get("picture").getAsString().matches("data:image/jpg;base64,[A-Za-z0-9+/=]+"));
        assertTrue(items.get(4).getAsJsonObject().get("pictureTime").getAsLong() > 0);
    }

    /** The backend is out of reach: the items do not load, 提交 asks for a reason, and the failed upload says so. */
    @Test
    public void withoutItemsSubmitIsIncompleteAndAFailedUploadSaysSo() {
        // Points requests at port 1 on the local machine, where they fail.
        System.setProperty("bndq.server", "http://127.0.0.1:1");
        for (Class<? extends Activity> screen : Arrays.asList(
                ExecuteProfessionalTaskActivity.class, ExecuteProfessionalFixedTaskActivity.class)) {
            // Each screen is started directly with the extras the task list would give it,
            // skipping login and the project.
            Activity task = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("taskId", "t1").putExtra("state", "正常").putExtra("taskName", "锅炉房专业点检")).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog closes once the failed request has been handled.
            waitFor(() -> !loading.isShowing());
            task.findViewById(R.id.bt_tijiao).performClick();
            // With no items loaded, submitting counts as incomplete and asks for a reason.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未完成任务提交！"));
            confirm();
            Dialog waiting = ShadowDialog.getLatestDialog();
            waitFor(() -> !waiting.isShowing());
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
            // The screen stays open after the failed upload.
            assertFalse(task.isFinishing());
            // Reset so the second screen's toast is not confused with the first.
            ShadowToast.reset();
        }
    }
}
