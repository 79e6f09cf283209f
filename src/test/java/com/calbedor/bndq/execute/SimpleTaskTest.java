/*
 * Exercises a simple task checked in any order, from the check lists' row views through submit,
 * pause and continue. Most tests start the task from the project screen with the SimpleTaskSteps
 * helpers, work items on check pages, then submit or pause and read what the test server stored.
 * The submission type marks the outcome: 1 complete, 2 incomplete with a reason, 3 paused. One
 * test drives the list adapters directly and does not use the screens, and the last one checks
 * that the task and its GPS track carry on when pausing cannot reach the backend.
 */
package com.calbedor.bndq.execute;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ExecuteSimNoFixedCheckItemActivity;
import com.calbedor.bndq.activity.ExecuteSimpleTasksActivity;
import com.calbedor.bndq.adapter.MyExecutePerformNonFixedSimpleAdapter;
import com.calbedor.bndq.adapter.MyExecuteSimpleFixedTasksAdapter;
import com.calbedor.bndq.adapter.MyExecuteSimpleNoFixedProfessionalTasksAdapter;
import com.calbedor.bndq.adapter.MyExecuteSimpleNoFixedTasksAdapter;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J21: a simple task in any order: check pages kept in SQLite, GPS track, submit, incomplete, pause and continue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SimpleTaskTest extends SimpleTaskSteps {

    /** The check lists (MyExecute*Adapter) show a row's own state on a view recycled from another row. */
    @Test
    public void recycledCheckRowsShowTheirOwnState() {
        // The adapters are given a bare ListView as parent, without any screen around them.
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        // Six rows, and only the first has checkErr 1; the same JSON is parsed into both bean
        // types.
        String rows = "[{id:'x1',name:'甲',checkErr:1},{id:'x2',name:'乙'},{id:'x3',name:'丙'},{id:'x4',name:'丁'},"
                + "{id:'x5',name:'戊'},{id:'x6',name:'己'}]";
        List<ExcuteCheckListBean.CheckResultBean> checks = new Gson().fromJson(rows,
                new TypeToken<List<ExcuteCheckListBean.CheckResultBean>>() { }.getType());
        List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proChecks = new Gson().fromJson(rows,
                new TypeToken<List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>>() { }.getType());
        // Kept in a variable because its judges are set after the loop.
        MyExecuteSimpleNoFixedProfessionalTasksAdapter pro = new MyExecuteSimpleNoFixedProfessionalTasksAdapter(context, proChecks);
        for (BaseAdapter adapter : new BaseAdapter[]{new MyExecuteSimpleNoFixedTasksAdapter(context, checks),
                new MyExecuteSimpleFixedTasksAdapter(context, checks), new MyExecutePerformNonFixedSimpleAdapter(context, checks), pro}) {
            View row = adapter.getView(0, null, parent); // red, or green for the non-fixed list's first rows
            // The row built for position 0 is passed as the view to reuse for position 5, which
            // has no error, so any colour left over from row 0 would fail the default #333333.
            assertEquals(Color.parseColor("#333333"), textColor(adapter.getView(5, row, parent)));
        }
        pro.setSelectedPosition(Collections.singletonList(judged(5, -1)));
        // Each call passes one CheckBean for position 5; the second one, judged 1, is expected to
        // decide the colour.
        pro.setSelectedPosition(Collections.singletonList(judged(5, 1))); // judged again: normal
        // A new row for position 5 takes the normal colour, not an abnormal one from the first
        // judge.
        assertEquals(context.getColor(R.color.jianchaxiang_zc_textcolor), textColor(pro.getView(5, null, parent)));
    }

    /**
     * A CheckBean carrying only a position and a judge, as setSelectedPosition receives it.
     */
    private static CheckBean judged(int position, int mjudge) {
        CheckBean check = new CheckBean();
        check.setPosition(position);
        check.setMjudge(mjudge);
        return check;
    }

    private static int textColor(View row) {
        // Every adapter's row shows its name in tv_textview, so the same lookup serves all four.
        return ((TextView) row.findViewById(R.id.tv_textview)).getCurrentTextColor();
    }

    /**
     * All three items are answered, with one GPS fix and a photo, and the task is submitted
     * complete with type 1.
     */
    @Test
    public void checksEveryItemWithTrackAndPhotoThenSubmitsComplete() throws Exception {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        grantLocation();
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));

        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        assertTrue(screenText(page).contains("门窗是否完好"));
        // 门窗是否完好 is judged abnormal; the stored judge of i1 below is -1.
        tap(page, R.id.tv_yichang);
        tap(page, R.id.down_button); // no fix has come yet: saved without a track point
        assertTrue(screenText(page).contains("室内温度"));
        // The fix arrives after the first item was saved.
        gpsFix(121.5, 31.2);
        type(page, R.id.et_chaobiaozhi, "25.5");
        // Saving 25.5 moves the page on to 消防器材.
        tap(page, R.id.down_button);
        takePhoto(page);
        cancelPhoto(page); // the photo stays; the judge starts normal, 门窗's abnormal does not carry over
        type(page, R.id.et_wenben, "灭火器压力正常");
        tap(page, R.id.wancheng_bt); // saves; the BACK key it then sends is the device's, so press it here
        page.onBackPressed();

        tap(task, R.id.bt_tijiao);
        // The confirmation quotes the task's name, and it has no reason field because every item
        // was saved.
        assertEquals("确认提交\"配电室日常巡检\"?", dialogText(R.id.message));
        confirm(null);
        waitFor(task::isFinishing);
        assertEquals("完成", ShadowToast.getTextOfLatestToast());

        JsonObject sent = lastSubmission();
        assertEquals(1, sent.get("type").getAsInt());
        // The single fix appears three times; the first 下一项 came before any fix and added no
        // point.
        assertEquals("[121.5,31.2],[121.5,31.2],[121.5,31.2]", sent.get("points").getAsString());
        assertEquals(-1, check(sent, "i1").get("judge").getAsInt());
        assertEquals(25.5, check(sent, "i2").get("instrument").getAsDouble(), 0);
        JsonObject fire = check(sent, "i3");
        // 1 is the page's starting judge, left as it was when the item was saved.
        assertEquals(1, fire.get("judge").getAsInt());
        // The photo is sent inline as a base64 JPEG data URL.
        assertTrue(fire.get("picture").getAsString().startsWith("data:image/jpg;base64,"));
        assertTrue(fire.get("pictureTime").getAsLong() > 0);
        assertEquals("灭火器压力正常", fire.get("text").getAsString());
    }

    /**
     * Two items are saved and the third is never opened, so submitting asks for a reason and sends
     * type 2.
     */
    @Test
    public void submitWithItemsLeftAsksForAReasonAndSendsIncomplete() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        // The first item is saved with nothing tapped.
        tap(page, R.id.down_button);
        type(page, R.id.et_chaobiaozhi, "."); // a lone point is no reading
        // The second item is saved with no valid reading, which is stored as 0.
        tap(page, R.id.down_button);
        page.onBackPressed();

        tap(task, R.id.bt_tijiao);
        // The title shows that the dialog is the one for an unfinished task.
        assertEquals("未完成任务提交！", dialogText(R.id.title));
        confirm("下雨，室内无法进入");
        waitFor(task::isFinishing);

        JsonObject sent = lastSubmission();
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("下雨，室内无法进入", sent.get("reason").getAsString());
        // Only the two saved items are sent; the unopened one has no row.
        assertEquals(2, sent.getAsJsonArray("items").size());
        assertEquals(0, check(sent, "i2").get("instrument").getAsDouble(), 0);
    }

    /**
     * An answer is saved, the task is paused with a reason, then continued from the project screen
     * with the saved reading shown again.
     */
    @Test
    public void pauseKeepsTheAnswersAndContinueRestoresThem() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        // Row 2 is 室内温度, the item that takes a reading.
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 2, ExecuteSimNoFixedCheckItemActivity.class);
        type(page, R.id.et_chaobiaozhi, "36.6");
        tap(page, R.id.up_button); // 上一项 keeps what was entered
        tap(page, R.id.down_button);
        // Completion saves the page, so the reading is in SQLite before the pause.
        tap(page, R.id.wancheng_bt);
        page.onBackPressed();

        tap(task, R.id.bt_stop);
        assertEquals("暂停任务！", dialogText(R.id.title));
        confirm("午休");
        waitFor(task::isFinishing);
        assertEquals(3, lastSubmission().get("type").getAsInt());
        assertEquals("午休", lastSubmission().get("reason").getAsString());

        // Back on the project screen its lists are loaded again, so the row shows the paused
        // state.
        ExecuteProjectDetailActivity1 back = backToProject();
        assertEquals("暂停中", ((TextView) taskRow(back, T1).findViewById(R.id.tv_renwu_state)).getText().toString());
        // A paused task is reopened with 继续, a different button on its row than 启动.
        ExecuteSimpleTasksActivity again = openTask(ExecuteSimpleTasksActivity.class,
                startTask(back, T1, R.id.ll_renwu_jixu_state));
        ExecuteSimNoFixedCheckItemActivity restored = openItem(again, 2, ExecuteSimNoFixedCheckItemActivity.class);
        // The reloaded task shows the reading saved before the pause.
        assertEquals("36.6", ((EditText) restored.findViewById(R.id.et_chaobiaozhi)).getText().toString());
    }

    /**
     * Back is refused both before any item is saved and after one is, each time with a different
     * toast.
     */
    @Test
    public void aStartedTaskCannotBeLeftWithoutSubmitOrPause() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        // Nothing has been saved yet, so this is the first of the two toasts.
        task.onBackPressed();
        assertEquals("请执行任务", ShadowToast.getTextOfLatestToast());
        ExecuteSimNoFixedCheckItemActivity page = openItem(task, 1, ExecuteSimNoFixedCheckItemActivity.class);
        tap(page, R.id.down_button);
        page.onBackPressed();
        // back(null) is the task screen's own back handler, called here with a null view.
        task.back(null);
        assertEquals("请提交或暂停任务", ShadowToast.getTextOfLatestToast());
        // Neither kind of back closed the screen.
        assertFalse(task.isFinishing());
    }

    /**
     * A pause that cannot reach the backend takes its waiting dialog down, shows a network toast
     * and keeps the task and its tracking running.
     */
    @Test
    public void aFailedPauseTakesTheWaitingDialogDownSaysSoAndTheTaskRunsOnWithItsTrack() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        grantLocation();
        ExecuteSimpleTasksActivity task = openTask(ExecuteSimpleTasksActivity.class,
                startTask(detail, T1, R.id.ll_renwu_qidong_state));
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // the backend cannot be reached
        tap(task, R.id.bt_stop);
        confirm("午休");
        // After confirm the latest dialog is the waiting one, captured so the wait watches that
        // dialog.
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertFalse(task.isFinishing());
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        task.onBackPressed(); // not paused: the task is still to be paused or submitted
        assertEquals("请执行任务", ShadowToast.getTextOfLatestToast());
        assertFalse(task.isFinishing());
        // The fix comes after the failed pause, so storing it shows the task is still tracking.
        gpsFix(121.5, 31.2);
        // One row in the GPS table, holding the single fix reported after the failure.
        assertEquals(1, ExecuteSimpleTasksActivity.executeManager.queryGpsBean().size());
    }
}
