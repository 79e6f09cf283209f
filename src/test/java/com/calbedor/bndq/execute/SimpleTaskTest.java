package com.calbedor.bndq.execute;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ExecuteSimNoFixedCheckItemActivity;
import com.calbedor.bndq.activity.ExecuteSimpleTasksActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J21: a simple task in any order: check pages kept in SQLite, GPS track, submit, incomplete, pause and continue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SimpleTaskTest extends SimpleTaskSteps {

    @Test
    public void checksEveryItemWithTrackAndPhotoThenSubmitsComplete() throws Exception {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        grantLocation();
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));

        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        assertTrue(screenText(page).contains("门窗是否完好"));
        tap(page, R.id.tv_yichang);
        tap(page, R.id.down_button); // no fix has come yet: saved without a track point
        assertTrue(screenText(page).contains("室内温度"));
        gpsFix(121.5, 31.2);
        type(page, R.id.et_chaobiaozhi, "25.5");
        tap(page, R.id.down_button);
        takePhoto(page);
        cancelPhoto(page); // the photo stays; the judge starts normal, 门窗's abnormal does not carry over
        type(page, R.id.et_wenben, "灭火器压力正常");
        tap(page, R.id.wancheng_bt); // saves; the BACK key it then sends is the device's, so press it here
        page.onBackPressed();

        tap(task, R.id.bt_tijiao);
        assertEquals("确认提交\"配电室日常巡检\"?", dialogText(R.id.message));
        confirm(null);
        waitFor(task::isFinishing);
        assertEquals("完成", ShadowToast.getTextOfLatestToast());

        JsonObject sent = lastSubmission();
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("[121.5,31.2],[121.5,31.2],[121.5,31.2]", sent.get("points").getAsString());
        assertEquals(-1, check(sent, "i1").get("judge").getAsInt());
        assertEquals(25.5, check(sent, "i2").get("instrument").getAsDouble(), 0);
        JsonObject fire = check(sent, "i3");
        assertEquals(1, fire.get("judge").getAsInt());
        assertTrue(fire.get("picture").getAsString().startsWith("data:image/jpg;base64,"));
        assertTrue(fire.get("pictureTime").getAsLong() > 0);
        assertEquals("灭火器压力正常", fire.get("text").getAsString());
    }

    @Test
    public void submitWithItemsLeftAsksForAReasonAndSendsIncomplete() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        tap(page, R.id.down_button);
        page.onBackPressed();

        tap(task, R.id.bt_tijiao);
        assertEquals("未完成任务提交！", dialogText(R.id.title));
        confirm("下雨，室内无法进入");
        waitFor(task::isFinishing);

        JsonObject sent = lastSubmission();
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("下雨，室内无法进入", sent.get("reason").getAsString());
        assertEquals(1, sent.getAsJsonArray("items").size());
    }

    @Test
    public void pauseKeepsTheAnswersAndContinueRestoresThem() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 2, ExecuteSimNoFixedCheckItemActivity.class);
        type(page, R.id.et_chaobiaozhi, "36.6");
        tap(page, R.id.up_button); // 上一项 keeps what was entered
        tap(page, R.id.down_button);
        tap(page, R.id.wancheng_bt);
        page.onBackPressed();

        tap(task, R.id.bt_stop);
        assertEquals("暂停任务！", dialogText(R.id.title));
        confirm("午休");
        waitFor(task::isFinishing);
        assertEquals(3, lastSubmission().get("type").getAsInt());
        assertEquals("午休", lastSubmission().get("reason").getAsString());

        ExecuteProjectDetailActivity1 back = backToProject();
        assertEquals("暂停中", ((TextView) taskRow(back, T1).findViewById(R.id.tv_renwu_state)).getText().toString());
        ExecuteSimpleTasksActivity again = openTask(ExecuteSimpleTasksActivity.class,
                startTask(back, T1, R.id.ll_renwu_jixu_state));
        ExecuteSimNoFixedCheckItemActivity restored = openItem(again, 2, ExecuteSimNoFixedCheckItemActivity.class);
        assertEquals("36.6", ((EditText) restored.findViewById(R.id.et_chaobiaozhi)).getText().toString());
    }

    @Test
    public void aStartedTaskCannotBeLeftWithoutSubmitOrPause() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        task.onBackPressed();
        assertEquals("请执行任务", ShadowToast.getTextOfLatestToast());
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        tap(page, R.id.down_button);
        page.onBackPressed();
        task.back(null);
        assertEquals("请提交或暂停任务", ShadowToast.getTextOfLatestToast());
        assertFalse(task.isFinishing());
    }

    @Test
    public void aFailedPauseTakesTheWaitingDialogDownSaysSoAndTheTaskRunsOnWithItsTrack() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        grantLocation();
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // the backend cannot be reached
        tap(task, R.id.bt_stop);
        confirm("午休");
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertFalse(task.isFinishing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        task.onBackPressed(); // not paused: the task is still to be paused or submitted
        assertEquals("请执行任务", ShadowToast.getTextOfLatestToast());
        assertFalse(task.isFinishing());
        gpsFix(121.5, 31.2);
        assertEquals(1, ExecuteSimpleTasksActivity.executeManager.queryGpsBean().size());
    }
}
