/*
 * Walks the 任务 tab and the screens reached from it, after submissions made through LookTestBase.
 * It covers a simple task's item list, one result and its photo, and a professional task's
 * positions, devices and items. It also covers the highlight of the chosen row in recycled list
 * views, the status row of each submission type, and stepping between items on a result screen.
 * Each test logs in, submits and opens a project screen, then drives it by clicks. Before each
 * check it waits for rows or text to appear.
 */
package com.calbedor.bndq.look;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity2;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity3;
import com.calbedor.bndq.activity.LookTaskActivity;
import com.calbedor.bndq.activity.LookTaskItemActivity2;
import com.calbedor.bndq.activity.LookTaskItemActivity3;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.activity.ShowPicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 任务 tab (submissions) and the look screens under it. */
@RunWith(RobolectricTestRunner.class)
public class LookSubmissionsTest extends LookTestBase {

    /** J26: 项目详情's 任务 tab → a simple submission's items → one item's recorded result → its photo. */
    @Test
    public void simpleSubmissionShowsItemsResultAndPhoto() throws Exception {
        logIn("13800000001");
        // Two normal results (judge 1) and one abnormal result (judge -1) carrying text and a
        // photo, so the third item has a picture to open.
        submit(SIMPLE_TASK, 1, "",
                result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""),
                result(SIMPLE_TASK, "室内温度", 1, 26.5, "", ""),
                result(SIMPLE_TASK, "消防器材", -1, 0, "灭火器过期", photo()));

        ManageItemDetailActivity detail = openManagedProject();
        // The manager screen shows its 任务 tab first, so the single submission is data row 1.
        clickRow(detail, R.id.lv_renwu, 1, 1);

        LookTaskItemActivity2 items = next(detail, LookTaskItemActivity2.class);
        waitForText(items, "消防器材");
        assertTrue(screenText(items).contains("门窗是否完好\n详细信息\n室内温度\n详细信息\n消防器材"));
        // Waits for all three items, then opens the third, the one that carries the photo.
        clickRow(items, R.id.lv_non_sim_listview, 3, 3);

        LookTaskItemActivity3 result = next(items, LookTaskItemActivity3.class);
        waitForText(result, "灭火器过期");
        assertTrue(screenText(result).contains("判断符\n异常\n拍照\n文本\n灭火器过期"));
        // iv_pic1 shows the result's first picture, and clicking it starts ShowPicActivity.
        result.findViewById(R.id.iv_pic1).performClick();

        assertPhoto(next(result, ShowPicActivity.class));
    }

    /** J27: 查看任务 → a professional submission's positions → devices and items → one item's result → its photo. */
    @Test
    public void professionalSubmissionShowsPositionsDevicesResultAndPhoto() throws Exception {
        logIn("13800000001");
        // Type 2 with a reason. The abnormal 炉体外观 result has a photo and no text.
        submit(PRO_TASK, 2, "停炉检修",
                result(PRO_TASK, "炉膛温度", 1, 280, "", ""),
                result(PRO_TASK, "炉体外观", -1, 0, "", photo()));

        ManageItemDetailActivity detail = openManagedProject();
        // This time the submission is reached through 查看任务 and LookTaskActivity, not through the
        // 任务 tab.
        detail.findViewById(R.id.tv_show_task).performClick();
        LookTaskActivity look = next(detail, LookTaskActivity.class);
        waitForText(look, "停炉检修");
        clickRow(look, R.id.lv_renwu, 1, 1);

        LookComplexTaskItemActivity positions = next(look, LookComplexTaskItemActivity.class);
        waitForText(positions, "配电间");
        assertTrue(screenText(positions).contains("锅炉房\n配电间"));
        // Waits for both positions, then opens the first.
        clickRow(positions, R.id.lv_non_sim_listview, 2, 1);

        LookComplexTaskItemActivity2 devices = next(positions, LookComplexTaskItemActivity2.class);
        waitForText(devices, "炉体外观");
        // Devices and items share one screen. The text shows the devices first, then each item
        // followed by 详细信息 except the last one.
        assertTrue(screenText(devices).contains("1号锅炉\n给水泵\n炉膛温度\n详细信息\n运行指示灯\n详细信息\n炉体外观"));
        // lv_non_sim_listview2 is the items list, and its third row is 炉体外观.
        clickRow(devices, R.id.lv_non_sim_listview2, 3, 3);

        LookComplexTaskItemActivity3 result = next(devices, LookComplexTaskItemActivity3.class);
        waitForText(result, "异常");
        assertTrue(screenText(result).contains("炉体外观\n判断符\n异常\n拍照\n异常情况"));
        result.findViewById(R.id.iv_pic1).performClick();

        assertPhoto(next(result, ShowPicActivity.class));
    }

    /** Choosing another device lists that device's items, and a row opens that item's reading and range. */
    @Test
    public void chosenDeviceListsItsOwnItems() {
        logIn("13800000001");
        // Only 出口压力 has a result, and the later checks expect it under the second device.
        submit(PRO_TASK, 2, "停炉检修", result(PRO_TASK, "出口压力", 1, 0.45, "", ""));

        ManageItemDetailActivity detail = openManagedProject();
        clickRow(detail, R.id.lv_renwu, 1, 1);
        LookComplexTaskItemActivity positions = next(detail, LookComplexTaskItemActivity.class);
        // Opens the second position. The screen this starts is dropped on the next line, so next()
        // later returns the screen started by the helper's final click.
        clickRow(positions, R.id.lv_non_sim_listview, 2, 2);
        shadowOf(positions).clearNextStartedActivities(); // 配电间's devices, not looked at
        assertRecycledRowsShowTheChoice(positions, R.id.lv_non_sim_listview); // ends choosing 锅炉房
        // This is the first position's devices screen, started by the click inside
        // assertRecycledRowsShowTheChoice.
        LookComplexTaskItemActivity2 devices = next(positions, LookComplexTaskItemActivity2.class);
        // Choosing the second device stays on this screen and is expected to refill the items list
        // below it.
        clickRow(devices, R.id.lv_non_sim_listview, 2, 2);
        waitForText(devices, "出口压力");
        // The first device's item must be gone, so the items list is replaced and not appended to.
        assertFalse(screenText(devices).contains("炉膛温度"));
        // Waits for two item rows, then opens the first, 出口压力.
        clickRow(devices, R.id.lv_non_sim_listview2, 2, 1);

        LookComplexTaskItemActivity3 result = next(devices, LookComplexTaskItemActivity3.class);
        waitForText(result, "0.45");
        assertTrue(screenText(result).contains("出口压力\n抄表\n压力\n0.45\nMPa\n点检标准\n0.2-0.6"));
        assertRecycledRowsShowTheChoice(devices, R.id.lv_non_sim_listview); // 给水泵 chosen above
    }

    /**
     * With the second row chosen, its view bound again for the first row (as the list scrolls) shows the first
     * unchosen; choosing the first row then shows it chosen (DianJianAdapter2/3: blue text).
     */
    private static void assertRecycledRowsShowTheChoice(Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        int header = list.getHeaderViewsCount();
        // Builds a fresh view for data row 2, which is the chosen row. The header count is added
        // because adapter positions include the headers.
        View row = list.getAdapter().getView(header + 1, null, list);
        TextView text = (TextView) row.findViewById(R.id.tv_textview);
        assertEquals(Color.parseColor("#12b7f5"), text.getCurrentTextColor());
        // Rebinds that same view for data row 1, as a ListView does with a recycled view. The
        // colour must reset to black, or the old highlight would show on an unchosen row.
        list.getAdapter().getView(header, row, list);
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        // Clicking data row 1 moves the choice there. The view last bound to that row is expected
        // to turn blue, and the click also starts the next screen.
        clickRow(screen, listId, 2, 1);
        assertEquals(Color.parseColor("#12b7f5"), text.getCurrentTextColor());
    }

    /** Each submission shows its status with its icon (完成 / 未完成 / 暂停), newest first, with the reason of 未完成 and 暂停. */
    @Test
    public void statusShownPerSubmissionType() {
        logIn("13800000002");
        // Submitted in the order type 2 (未完成), type 3 (暂停), type 1 (完成). The list is expected
        // newest first, so the expected table runs in reverse.
        submit(SIMPLE_TASK, 2, "缺少备件", result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""));
        submit(SIMPLE_TASK, 3, "临时停电", result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""));
        submit(SIMPLE_TASK, 1, "",
                result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""),
                result(SIMPLE_TASK, "室内温度", 1, 24, "", ""),
                result(SIMPLE_TASK, "消防器材", 1, 0, "", ""));

        ExecuteProjectDetailActivity1 project = openExecutedProject();
        // On the executor screen the 任务 tab is opened explicitly.
        project.findViewById(R.id.ll_renwu).performClick();
        waitForText(project, SIMPLE_TASK);
        ListView list = (ListView) project.findViewById(R.id.lv_renwu);
        // Each pair holds the status text and the reason. null means the reason view must be
        // hidden, as for 完成.
        String[][] expected = {{"完成", null}, {"暂停", "临时停电"}, {"未完成", "缺少备件"}};
        for (int i = 0; i < 3; i++) {
            // Rows are built straight from the adapter past the header rows, so all three rows are
            // checked even if they are not laid out.
            View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
            assertEquals("小李", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            TextView status = (TextView) row.findViewById(R.id.tv_renwuzhuangtai);
            assertEquals(expected[i][0], status.getText().toString());
            // The status icon is the left compound drawable.
            assertNotNull("status icon", status.getCompoundDrawables()[0]);
            TextView reason = (TextView) row.findViewById(R.id.tv_reason);
            // A hidden reason view maps to null, so the 完成 row matches its null entry.
            assertEquals(expected[i][1], reason.getVisibility() == View.VISIBLE ? reason.getText().toString() : null);
        }
    }

    /** 上一项 / 下一项 step through the submission's items, stop at either end, and show nothing for an unchecked item. */
    @Test
    public void resultScreenStepsThroughItems() {
        logIn("13800000001");
        // Two results for a three-item task, so the third item has no recorded result.
        submit(SIMPLE_TASK, 2, "缺少备件",
                result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""),
                result(SIMPLE_TASK, "室内温度", 1, 31, "", ""));

        ManageItemDetailActivity detail = openManagedProject();
        clickRow(detail, R.id.lv_renwu, 1, 1);
        LookTaskItemActivity2 items = next(detail, LookTaskItemActivity2.class);
        // Waits for all three items, then opens the second, the one with the 31 reading.
        clickRow(items, R.id.lv_non_sim_listview, 3, 2);
        LookTaskItemActivity3 result = next(items, LookTaskItemActivity3.class);
        waitForText(result, "31.0");
        assertTrue(screenText(result).contains("抄表\n温度\n31.0\n℃"));

        result.findViewById(R.id.up_button).performClick();
        // One step up reaches the first item, which has a judgement and no reading.
        waitForText(result, "判断符\n正常");
        assertFalse(screenText(result).contains("抄表"));
        result.findViewById(R.id.up_button).performClick();
        // 上一项 on the first item does not move and only shows a toast.
        assertEquals("当前为第一项", ShadowToast.getTextOfLatestToast());

        result.findViewById(R.id.down_button).performClick();
        // Two steps down pass the second item and land on the third, which was never checked.
        result.findViewById(R.id.down_button).performClick();
        waitForText(result, "判断符\n拍照\n文本\n上一项"); // the answer for the item stepped past comes first
        result.findViewById(R.id.down_button).performClick();
        // On the last item 下一项 does not move and only shows a toast.
        assertEquals("当前为最后一项", ShadowToast.getTextOfLatestToast());
    }

    private static void assertPhoto(ShowPicActivity pic) {
        assertTrue(screenText(pic).contains("查看图片"));
        // The bitmap shown must have the 4x3 size that photo() encodes, so the picture on screen
        // is the one that was submitted.
        Bitmap shown = ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.iv_pic)).getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        assertEquals(3, shown.getHeight());
    }
}
