/*
 * Covers a simple task that must be checked in a fixed order. Row taps ahead of the next unchecked
 * item are refused, each page steps only forward to the following item, and submitting sends the
 * judges and the GPS track gathered along the way.
 */
package com.calbedor.bndq.execute;

import android.widget.ListView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ExecuteSimFixedCheckItemActivity;
import com.calbedor.bndq.activity.ExecuteSimpleFixedTasksActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: a simple task in fixed order: items open only in order, then the same submit with the track. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SimpleFixedTaskTest extends SimpleTaskSteps {

    /**
     * Name of the task that the test adds to the server for itself.
     */
    private static final String FIXED = "配电室按顺序巡检";

    @Test
    public void itemsOpenOnlyInOrderAndTheTaskSubmitsWithItsTrack() {
        // Three items in order: 进线柜, 变压器, 出线柜.
        server.addSimpleTask(FIXED, 1, 1, "13800000002", "进线柜", "变压器", "出线柜");
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        // Location is granted before the task screen opens, so the screen can register for fixes
        // when it starts.
        grantLocation();
        ExecuteSimpleFixedTasksActivity task = openTask(ExecuteSimpleFixedTasksActivity.class,
                startTask(detail, FIXED, R.id.ll_renwu_qidong_state));
        gpsFix(121.5, 31.2);

        // Row 2 is refused while row 1 is still unchecked.
        assertRefused(task, 2);
        ExecuteSimFixedCheckItemActivity page = openItem(task, 1, ExecuteSimFixedCheckItemActivity.class);
        assertTrue(screenText(page).contains("进线柜"));
        // Completion is not offered on this item's page.
        assertFalse(page.findViewById(R.id.wancheng_bt).isShown());
        // 进线柜 is saved with nothing tapped, and the page moves on to 变压器.
        tap(page, R.id.down_button);
        assertTrue(screenText(page).contains("变压器"));
        // Leaving here leaves 变压器 unsaved, so row 3 is still out of turn below.
        page.onBackPressed();

        assertRefused(task, 3);
        page = openItem(task, 2, ExecuteSimFixedCheckItemActivity.class);
        // 变压器 is judged abnormal and saved; this is its judge of -1 below.
        tap(page, R.id.tv_yichang);
        tap(page, R.id.down_button);
        tap(page, R.id.tv_zhengchang);
        tap(page, R.id.down_button);
        // Next on the last item saves it and reports with this toast, without opening anything
        // further.
        assertEquals("已经是最后一页啦", ShadowToast.getTextOfLatestToast());
        page.onBackPressed();

        tap(task, R.id.bt_tijiao);
        confirm(null);
        waitFor(task::isFinishing);
        JsonObject sent = lastSubmission();
        assertEquals(1, sent.get("type").getAsInt());
        JsonArray items = sent.getAsJsonArray("items");
        assertEquals(3, items.size());
        assertEquals(-1, items.get(1).getAsJsonObject().get("judge").getAsInt());
        // Index 2 is 出线柜, judged normal on the page.
        assertEquals(1, items.get(2).getAsJsonObject().get("judge").getAsInt());
        // the fix as it came, then once more at each 下一项
        assertEquals("[121.5,31.2],[121.5,31.2],[121.5,31.2],[121.5,31.2]", sent.get("points").getAsString());
    }

    private static void assertRefused(ExecuteSimpleFixedTasksActivity task, int row) {
        ListView items = task.findViewById(R.id.lv_non_sim_listview);
        // getChildAt(row) finds a laid-out row only because the tall screen in the Config lays
        // them all out.
        items.performItemClick(items.getChildAt(row), row, row);
        assertEquals("请按顺序执行", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(task).getNextStartedActivity());
    }
}
