/*
 * Runs a professional check page opened from the boiler-room location and checks how its entries
 * are judged and kept: a reading is compared with the item's standard range, an observation picked
 * in a NumberPicker dialog reaches the submission, a photo and typed text survive moving between
 * items, and a lone "." or an item without a range is not judged. openBoilerRoom keeps the task
 * screen in the task field so a test can later press its submit button. The stored judgement is
 * read back as the text colour of the item's row on the location screen, after that screen is
 * paused and resumed.
 */
package com.calbedor.bndq.execute;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProFixedCheckItemActivity;
import com.calbedor.bndq.activity.ExecuteProNoFixedCheckItemActivity;
import com.calbedor.bndq.bean.ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1;
import com.calbedor.bndq.db.BDExecuteManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A professional check page: the meter's standard range, the observation picker, the judge and the photo. */
@RunWith(RobolectricTestRunner.class)
public class ProCheckPageTest extends ProTestBase {

    /**
     * The two text colours rowColour compares an item's name against.
     */
    private static final int NORMAL = 0xFF2E9E5B;
    private static final int ABNORMAL = 0xFFD9433B;

    @Test
    public void readingOutsideTheStandardRangeMarksTheItemAbnormal() {
        ActivityController<Activity> location = openBoilerRoom();
        tap(location.get().findViewById(R.id.lv_check), "炉膛温度");
        Activity page = next().get();
        // The standard runs from 150.0 to 350.0, so 350 lies exactly on the upper bound.
        assertTrue(screenText(page).contains("点检标准：\n150.0℃ — 350.0℃"));

        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("350");
        page.findViewById(R.id.down_button).performClick();
        // Moving to the next item saves the reading; the range line disappearing shows the page
        // has moved on.
        assertFalse(screenText(page).contains("点检标准"));
        // Drives the location screen through onPause and onResume, the calls it gets when a person
        // comes back to it, before its colour is read.
        location.pause().resume();
        assertEquals(NORMAL, rowColour(location.get(), "炉膛温度"));

        // Back to the same item: 350.1 exceeds the upper bound by 0.1, and the colour turns to
        // ABNORMAL, so the bound itself counts as inside the range.
        page.findViewById(R.id.up_button).performClick();
        ((EditText) page.findViewById(R.id.et_chaobiaozhi)).setText("350.1");
        page.findViewById(R.id.down_button).performClick();
        location.pause().resume();
        assertEquals(ABNORMAL, rowColour(location.get(), "炉膛温度"));
    }

    @Test
    public void observationPickedReachesTheSubmission() {
        ActivityController<Activity> location = openBoilerRoom();
        tap(location.get().findViewById(R.id.lv_check), "运行指示灯");
        Activity page = next().get();
        TextView observed = page.findViewById(R.id.tv_indicatorlight);
        // Before any choice, the observation shows the first option.
        assertEquals("良好", observed.getText().toString());

        page.findViewById(R.id.rl_guancha).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker has no id to find it by, so the dialog's view tree is searched; value 3 is
        // the option shown as 损坏.
        picker(picker.getWindow().getDecorView()).setValue(3);
        button(picker.getWindow().getDecorView(), "确定").performClick();
        // 确定 closes the dialog and copies the choice to the page's text view.
        assertFalse(picker.isShowing());
        assertEquals("损坏", observed.getText().toString());
        page.findViewById(R.id.wancheng_bt).performClick();
        location.pause().resume();
        assertEquals(ABNORMAL, rowColour(location.get(), "运行指示灯"));

        // Only one item has been answered, so submitting first asks for a reason.
        task.findViewById(R.id.bt_tijiao).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(texts(reason.getWindow().getDecorView()).contains("未完成任务提交！"));
        ((EditText) reason.findViewById(R.id.et_liyou)).setText("只查了指示灯");
        confirm();
        waitFor(task::isFinishing);
        JsonObject sent = server.submissions().get(0);
        // The incomplete submission carries type 2, the reason typed and the picked observation on
        // the one item sent first.
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("只查了指示灯", sent.get("reason").getAsString());
        assertEquals("损坏", sent.getAsJsonArray("items").get(0).getAsJsonObject().get("watchOption").getAsString());
    }

    /** 炉体外观 after an abnormal 运行指示灯: 正常 until tapped; a cancelled retake and 上一项 keep what it holds. */
    @Test
    public void aNewPageStartsNormalAndKeepsItsPhotoAndText() throws Exception {
        ActivityController<Activity> location = openBoilerRoom();
        tap(location.get().findViewById(R.id.lv_check), "运行指示灯");
        Activity page = next().get();
        // The first item is marked abnormal before moving on, so the next page is checked to start
        // afresh rather than inherit that.
        page.findViewById(R.id.tv_yichang).performClick();
        page.findViewById(R.id.down_button).performClick();
        assertTrue(screenText(page).contains("炉体外观"));
        // A photo is taken, then a cancelled retake must leave it shown, which cancelPhoto
        // asserts.
        takePhoto(page);
        cancelPhoto(page);
        EditText problem = page.findViewById(R.id.ed_yichangwenti);
        problem.setText("外壳锈蚀");
        // Going back one item and forward again rebuilds the page for this item, and the typed
        // problem text must still be there.
        page.findViewById(R.id.up_button).performClick();
        page.findViewById(R.id.down_button).performClick();
        assertEquals("外壳锈蚀", problem.getText().toString());
        page.findViewById(R.id.wancheng_bt).performClick();
        location.pause().resume();
        assertEquals(ABNORMAL, rowColour(location.get(), "运行指示灯"));
        // Nothing was judged on this page, so only the item before it is abnormal.
        assertEquals(NORMAL, rowColour(location.get(), "炉体外观"));
    }

    /** A lone "." is no reading, and a range ending at 0 is no standard (none is shown): neither is judged. */
    @Test
    public void aLonePointOrAnItemWithoutRangeIsNotJudged() {
        ArrayList<ValueBean1> items = new ArrayList<>();
        // An item built from JSON with no range fields at all.
        items.add(new Gson().fromJson("{id:'r0',name:'油温',watchOption:'',instrument:'温度',unit:'℃'}", ValueBean1.class));
        // Both page classes take the same two extras and must behave alike.
        for (Class<? extends Activity> c : Arrays.asList(ExecuteProNoFixedCheckItemActivity.class,
                ExecuteProFixedCheckItemActivity.class)) {
            Intent intent = new Intent().putExtra("proCheckBeenList", items).putExtra("check", items);
            Activity page = Robolectric.buildActivity(c, intent).setup().get();
            // Reads back what the page stored for item r0.
            BDExecuteManager db = new BDExecuteManager(page);
            EditText reading = page.findViewById(R.id.et_chaobiaozhi);
            reading.setText(".");
            page.findViewById(R.id.down_button).performClick();
            // After ".", the stored instrument stays an empty string: nothing was taken as a
            // reading.
            assertEquals("", db.queryCheckByPositon("r0").getInstrument());
            reading.setText("5");
            page.findViewById(R.id.down_button).performClick();
            // A real reading is stored with mjudge 1 even though there is no range to compare it
            // with.
            assertEquals(1, db.queryCheckByPositon("r0").getMjudge());
        }
    }

    /**
     * The task screen opened by openBoilerRoom, kept so a test can later press its submit button.
     */
    private Activity task;

    /** 李娜 starts the any-order task and opens its position 锅炉房. */
    private ActivityController<Activity> openBoilerRoom() {
        openProject("13800000002");
        task = runTask("锅炉房专业点检", R.id.ll_renwu_qidong_state);
        // Tapping the 锅炉房 position starts the location screen, which next() then builds.
        tap(task.findViewById(R.id.lv_pro_listview), "锅炉房");
        return next();
    }

    /**
     * Reads the text colour of the item name in the row showing the item; row scrolls the list
     * until it finds it.
     */
    private static int rowColour(Activity location, String item) {
        ListView items = location.findViewById(R.id.lv_check);
        return ((TextView) row(items, item).findViewById(R.id.tv_jianchaxiang)).getCurrentTextColor();
    }

    /**
     * Depth-first search of the view tree for the first NumberPicker, returning null when there is
     * none.
     */
    private static NumberPicker picker(android.view.View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = picker(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
