/*
 * Checks the fixed-order professional task across a pause. On the 空压站 location, an item of the
 * second device is refused with a toast, and no screen starts, while the first device's items are
 * unsaved. After pausing and 继续, the three items saved earlier still count, so the next device's
 * first item opens but its second does not. Every step goes through ProTestBase, which taps real
 * rows and builds each started screen.
 */
package com.calbedor.bndq.execute;

import android.app.Activity;
import android.widget.ListView;

import com.calbedor.bndq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed-order screens open an item only when every item before it, on any device, has been saved; after a pause
 * and 继续 the answers restored from the paused submission count.
 */
@RunWith(RobolectricTestRunner.class)
public class ProFixedOrderTest extends ProTestBase {

    @Test
    public void itemsOfTheNextDeviceOpenOnlyAfterThePreviousDevicesItemsAlsoAfterContinue() {
        openProject("13800000003");
        Activity task = runTask("空压站专业点检（按顺序）", R.id.ll_renwu_qidong_state);
        tap(task.findViewById(R.id.lv_pro_listview), "空压站");
        Activity location = next().get();
        ListView devices = location.findViewById(R.id.lv_equipment);
        ListView items = location.findViewById(R.id.lv_check);

        tap(devices, "储气罐");
        tap(items, "罐体压力");
        assertEquals("请按顺序执行", ShadowToast.getTextOfLatestToast());
        // peek leaves any started intent in place, so the null here means the tap started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        tap(devices, "1号空压机");
        tap(items, "排气压力");
        Activity page = next().get();
        // Three presses save 排气压力 and the two items after it, leaving the page on the next device.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.down_button).performClick();
        }
        task.findViewById(R.id.bt_stop).performClick();
        confirm();
        waitFor(task::isFinishing);

        // The project screen is resumed, as after the task screen closed, before its 继续 button is
        // tapped.
        project.pause().resume();
        task = runTask("空压站专业点检（按顺序）", R.id.ll_renwu_jixu_state);
        tap(task.findViewById(R.id.lv_pro_listview), "空压站");
        location = next().get();
        devices = location.findViewById(R.id.lv_equipment);
        items = location.findViewById(R.id.lv_check);
        // Clears earlier toasts so the one checked next comes from this tap.
        ShadowToast.reset();
        tap(devices, "储气罐");
        tap(items, "安全阀");
        assertEquals("请按顺序执行", ShadowToast.getTextOfLatestToast());
        tap(items, "罐体压力");
        assertTrue(screenText(next().get()).contains("罐体压力"));
    }
}
