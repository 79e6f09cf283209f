/*
 * Robolectric tests create, list, edit and delete the tasks of the seeded project p1 and their
 * check items, starting from its 全部任务 tab opened through the manage tab. Each test drives screens
 * by clicks, moves between them with next and returnResult, and checks stored results through api
 * calls, reading p1's tasks with the private task helper. To test late or lost answers, some tests
 * point bndq.server at a closed loopback port or hold answers with holdRequests and
 * finishRequests. Recycled grid and list cells are rebound by hand through getView, to check that
 * checked state, selection and click handling follow the bound position rather than the reused
 * view.
 */
package com.calbedor.bndq.manage;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageAddExecuteCycleActivity;
import com.calbedor.bndq.activity.ManageAddExecutePeopleActivity;
import com.calbedor.bndq.activity.ManageAddSonItemActivity;
import com.calbedor.bndq.activity.ManageCreateTaskActivity;
import com.calbedor.bndq.activity.ManageEditCheckActivity;
import com.calbedor.bndq.activity.ManageEditTsakActivity;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.activity.ManagePreviewSonItemActivity;
import com.calbedor.bndq.adapter.ExecutePeopleAdapter;
import com.calbedor.bndq.adapter.TaskAdapter;
import com.calbedor.bndq.adapter.TypeUnitAdapter;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.bean.TaskBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 create a simple task with its check items, J18 the all-tasks tab, edit and delete a task. */
@RunWith(RobolectricTestRunner.class)
public class ManageTasksTest extends ManageTestBase {

    /**
     * J17: name, the executor picked, cycle, a flag and three items, the first a reading whose instrument and
     * unit come from getInstruments; addTask + addItem store them in the order entered, and only the picked
     * executor gets the task.
     */
    @Test
    public void createSimpleTaskWithItem() {
        // Opens the manage tab for the first seeded account, then the seeded project and its 全部任务
        // tab.
        ManageItemDetailActivity detail = openAllTasksTab();
        ManageCreateTaskActivity create = openCreateTask(detail);
        ((EditText) create.findViewById(R.id.et_task_name)).setText("消防通道巡查");

        create.findViewById(R.id.tv_execute_people).performClick();
        ManageAddExecutePeopleActivity people = next(create, ManageAddExecutePeopleActivity.class);
        View window = people.getWindow().getDecorView();
        // find returns null until the member list has arrived, so this waits for the picker to
        // fill.
        waitFor(() -> find(window, "王强") != null);
        tick(window, "王强").performClick();
        people.findViewById(R.id.but_add_exe_people).performClick();
        returnResult(people, create);
        assertEquals("王强", text(create, R.id.tv_execute_people));

        create.findViewById(R.id.rl_cycle).performClick();
        ManageAddExecuteCycleActivity cycle = next(create, ManageAddExecuteCycleActivity.class);
        ((EditText) cycle.findViewById(R.id.et_execute_cycle)).setText("每周五");
        // The cycle screen returns the typed cycle through its back button; the create screen
        // shows it once returnResult delivers it.
        cycle.findViewById(R.id.tv_common_back).performClick();
        returnResult(cycle, create);
        assertEquals("每周五", text(create, R.id.tv_execute_cycle));
        // The flag checked here is stored as noteTrail, asserted as 1 below.
        create.findViewById(R.id.cb_is_record).performClick();

        create.findViewById(R.id.button_add_check_item).performClick();
        ManageAddSonItemActivity item = next(create, ManageAddSonItemActivity.class);
        ((EditText) item.findViewById(R.id.et_check_item_name)).setText("灭火器压力");
        item.findViewById(R.id.cb_reading).performClick();
        // Ticking the reading box comes first; waitLoaded then waits for meterList, the instrument
        // list the picker shows.
        waitLoaded(item, "meterList");
        item.findViewById(R.id.rl_show).performClick();
        View popup = item.popupWindow.getContentView();
        GridView types = (GridView) popup.findViewById(R.id.gv_type);
        clickText(types, "温度");
        clickText(popup.findViewById(R.id.gv_type_unit), "℉");
        View cell = types.getChildAt(0); // 温度's cell, bound again as the grid scrolls: to 电压, then to 压力
        types.getAdapter().getView(2, cell, types);
        types.getAdapter().getView(1, cell, types);
        // The view made for position 0 is rebound to 2 and then to 1, so this click selects
        // position 1; the empty unit shows that the unit picked for the first instrument is
        // dropped when the instrument changes.
        cell.performClick();
        assertEquals("", ((TypeUnitAdapter) ((GridView) popup.findViewById(R.id.gv_type_unit)).getAdapter()).getUnit());
        clickText(popup.findViewById(R.id.gv_type_unit), "MPa");
        popup.findViewById(R.id.but_addcheck_ok).performClick();
        assertEquals("压力", text(item, R.id.tv_meter));
        item.findViewById(R.id.button_preview).performClick();
        ManagePreviewSonItemActivity preview = next(item, ManagePreviewSonItemActivity.class);
        // The preview shows a reading as name, instrument, blank line and unit, in that order,
        // with no 拍照 line.
        assertTrue(screenText(preview).contains("读数\n压力\n______\nMPa"));
        assertFalse(screenText(preview).contains("拍照"));
        item.findViewById(R.id.button_check_complete).performClick();
        returnResult(item, create);
        // Two more items with only a name, so each stored item but the first has no instrument.
        for (String name : new String[]{"通道畅通", "应急灯"}) {
            create.findViewById(R.id.button_add_check_item).performClick();
            item = next(create, ManageAddSonItemActivity.class);
            ((EditText) item.findViewById(R.id.et_check_item_name)).setText(name);
            item.findViewById(R.id.button_check_complete).performClick();
            returnResult(item, create);
        }
        assertTrue(rowTexts((AdapterView<?>) create.findViewById(R.id.lv_simple_task)).contains("灭火器压力"));

        // The create screen's 完成 saves the task and then its items, and finishes once that is
        // done.
        create.findViewById(R.id.button_check_complete).performClick();
        waitFor(create::isFinishing);
        JsonObject task = task("消防通道巡查");
        assertEquals("王强", task.get("executors").getAsString());
        assertEquals("每周五", task.get("excutePeriod").getAsString());
        assertEquals(1, task.get("noteTrail").getAsInt());
        // The first element of result is the first item entered, the reading; the order of all
        // three is checked on the edit screen below.
        JsonObject stored = api("/api/item/getItemsByTaskId", "taskId", task.get("id").getAsString())
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("灭火器压力", stored.get("name").getAsString());
        assertEquals("压力", stored.get("instrument").getAsString());
        assertEquals("MPa", stored.get("unit").getAsString());
        // The tab is tapped again to reload its list, which then includes the new task.
        detail.findViewById(R.id.ll_all_task).performClick();
        waitFor(() -> rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("消防通道巡查"));
        AdapterView<?> listed = (AdapterView<?>) openEditTask(detail, "消防通道巡查").findViewById(R.id.lv_simple_task);
        waitFor(() -> rowTexts(listed).contains("应急灯"));
        assertTrue(rowTexts(listed).matches("(?s).*灭火器压力.*通道畅通.*应急灯.*"));

        // The picked executor's account sees the task and can take it (success 1), while another
        // member's account does not see it.
        logIn("13800000003");
        assertTrue(api("/api/task/getTasksByExcutorId", "projectId", "p1").toString().contains("消防通道巡查"));
        assertEquals(1, api("/api/task/setTaskExecutor", "taskId", task.get("id").getAsString())
                .get("success").getAsInt());
        logIn("13800000002");
        assertFalse(api("/api/task/getTasksByExcutorId", "projectId", "p1").toString().contains("消防通道巡查"));
    }

    /** J17: a task with no executor picked is refused by the backend; the screen stays with the message. */
    @Test
    public void taskWithoutExecutorIsRefused() {
        ManageCreateTaskActivity create = openCreateTask(openAllTasksTab());
        ((EditText) create.findViewById(R.id.et_task_name)).setText("消防通道巡查");
        create.findViewById(R.id.button_check_complete).performClick();
        // The refusal comes back as a toast; waitFor polls until it matches, and the screen must
        // stay open.
        waitFor(() -> "请选择执行人".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
    }

    /**
     * J18: a simple task's 编辑 on the 全部任务 tab opens it filled in; renaming it, editing one item,
     * deleting one and adding one (typed instrument) saves all, keeping the executors not re-picked.
     */
    @Test
    public void editTaskAndItsItems() {
        ManageItemDetailActivity detail = openAllTasksTab();
        ManageEditTsakActivity edit = openEditTask(detail, "配电室日常巡检");
        assertEquals("张伟,小李", text(edit, R.id.tv_execute_people));
        assertEquals("每天", text(edit, R.id.tv_execute_cycle));
        AdapterView<?> items = (AdapterView<?>) edit.findViewById(R.id.lv_simple_task);
        waitFor(() -> rowTexts(items).contains("消防器材"));
        ((EditText) edit.findViewById(R.id.et_task_name)).setText("配电室巡检");

        // Tapping an item's row opens its edit screen, whose result replaces the item in the list.
        clickRow(items, "门窗是否完好");
        ManageEditCheckActivity check = next(edit, ManageEditCheckActivity.class);
        ((EditText) check.findViewById(R.id.et_check_item_name)).setText("门窗完好");
        check.findViewById(R.id.button_check_complete).performClick();
        returnResult(check, edit);

        // The delete icon asks for confirmation in a dialog; the row leaves only after its OK.
        rowOf(items, "消防器材").findViewById(R.id.iv_delete_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        waitFor(() -> !rowTexts(items).contains("消防器材"));

        edit.findViewById(R.id.button_add_check_item).performClick();
        ManageAddSonItemActivity item = next(edit, ManageAddSonItemActivity.class);
        ((EditText) item.findViewById(R.id.et_check_item_name)).setText("噪声");
        waitLoaded(item, "meterList");
        item.findViewById(R.id.rl_show).performClick();
        View popup = item.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.et_type)).setText("声级计");
        ((EditText) popup.findViewById(R.id.et_unit)).setText("dB");
        popup.findViewById(R.id.but_addcheck_ok).performClick();
        item.findViewById(R.id.button_check_complete).performClick();
        returnResult(item, edit);

        edit.findViewById(R.id.button_check_complete).performClick();
        waitFor(edit::isFinishing);
        JsonObject task = task("配电室巡检");
        assertEquals("张伟,小李", task.get("executors").getAsString());
        // t1 is the id of the task edited here, which keeps its id after the rename; 室内温度 was left
        // alone and must still be stored.
        String stored = api("/api/item/getItemsByTaskId", "taskId", "t1").get("result").toString();
        assertTrue(stored.contains("\"name\":\"门窗完好\""));
        assertTrue(stored.contains("\"name\":\"室内温度\""));
        assertFalse(stored.contains("消防器材"));
        assertTrue(stored.contains("\"name\":\"噪声\""));
        assertTrue(stored.contains("\"instrument\":\"声级计\",\"unit\":\"dB\""));
    }

    /** J18: the people picker opens with the task's executors ticked; the new choice is what is stored. */
    @Test
    public void repickExecutorsOfATask() {
        ManageEditTsakActivity edit = openEditTask(openAllTasksTab(), "配电室日常巡检");
        edit.findViewById(R.id.rl_people).performClick();
        ManageAddExecutePeopleActivity people = next(edit, ManageAddExecutePeopleActivity.class);
        View window = people.getWindow().getDecorView();
        waitFor(() -> find(window, "王强") != null);
        // Both current executors must arrive ticked from the task.
        CheckBox zhang = tick(window, "张伟");
        CheckBox li = tick(window, "小李");
        assertTrue(zhang.isChecked());
        assertTrue(li.isChecked());
        List<MemberBean.MemberData> members = (List<MemberBean.MemberData>) people.getIntent().getSerializableExtra("memberList");
        // An adapter built with the two names reports both as checked before any getView call, so
        // checked state is set at construction, not on binding.
        assertEquals(2, new ExecutePeopleAdapter(new ArrayList<>(Arrays.asList("张伟", "小李")), members, people)
                .getCheckList().size()); // before any cell is shown
        li.performClick();
        GridView grid = (GridView) people.findViewById(R.id.gv_execute_people);
        // Unticking rebinds the cell, and the rebound cell must stay unchecked.
        assertFalse(((CheckBox) rowOf(grid, "小李").findViewById(R.id.cb_member_select)).isChecked()); // bound again
        View zhangCell = rowOf(grid, "张伟");
        // The ticked member's cell rebound to position 2 must show unchecked, so a reused view
        // does not carry its old tick.
        grid.getAdapter().getView(2, zhangCell, grid); // recycled for 王强
        assertFalse(((CheckBox) zhangCell.findViewById(R.id.cb_member_select)).isChecked());
        tick(window, "王强").performClick();
        people.findViewById(R.id.but_add_exe_people).performClick();
        returnResult(people, edit);
        // The stored order follows the grid's order, the kept executor first and the new one
        // second.
        assertEquals("张伟,王强", text(edit, R.id.tv_execute_people));

        edit.findViewById(R.id.button_check_complete).performClick();
        waitFor(edit::isFinishing);
        assertEquals("张伟,王强", task("配电室日常巡检").get("executors").getAsString());
    }

    /** J18: two items deleted one after the other before the backend answers: both, and only they, leave. */
    @Test
    public void deleteTwoItemsBeforeTheAnswers() {
        AdapterView<?> items = (AdapterView<?>) openEditTask(openAllTasksTab(), "配电室日常巡检").findViewById(R.id.lv_simple_task);
        waitFor(() -> rowTexts(items).contains("消防器材"));
        // Both deletes are confirmed in a row without waiting for an answer between them;
        // afterwards exactly one row is left, ending in a newline.
        for (String name : new String[]{"室内温度", "消防器材"}) {
            rowOf(items, name).findViewById(R.id.iv_delete_check).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        }
        waitFor(() -> !rowTexts(items).contains("消防器材"));
        assertEquals("门窗是否完好\n", rowTexts(items));
    }

    /** J18: 全部任务 rows: a state with no icon shows as text; a recycled row's gray 编辑 (task unavailable) opens nothing. */
    @Test
    public void taskRowsOfAnyStateAndRecycledRows() {
        ManageItemDetailActivity detail = openAllTasksTab();
        ListView list = (ListView) detail.findViewById(R.id.lv_renwu);
        // The list has a header or footer, so its adapter is a HeaderViewListAdapter; the
        // TaskAdapter is unwrapped to give it rows directly.
        TaskAdapter adapter = (TaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Gson accepts the single-quoted, unquoted-key JSON here; only the second task has
        // available set to -1.
        adapter.updateData(null, new Gson().fromJson("{result:[{name:'甲',simple:1,available:1,state:'正常'},"
                + "{name:'乙',simple:1,available:-1,state:'暂停中'},{name:'丙',simple:1,available:1,state:'已停用'}]}",
                TaskBean.class).result);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list);
        // Earlier activity starts are cleared first, so a null next start proves that this click
        // started nothing.
        shadowOf(detail).clearNextStartedActivities();
        // The row was made for the first task and rebound to the second, so the click must follow
        // the unavailable task.
        row.findViewById(R.id.but_edit).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        adapter.getView(2, row, list);
        // Rebound to the third task, whose state has no icon, the state shows as plain text in
        // tv_state.
        assertEquals("已停用", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
    }

    /** J18: 删除任务 deletes the task; the tab no longer lists it. */
    @Test
    public void deleteTask() {
        ManageItemDetailActivity detail = openAllTasksTab();
        ManageEditTsakActivity edit = openEditTask(detail, "配电室日常巡检");
        edit.findViewById(R.id.button_delete_task).performClick();
        waitFor(edit::isFinishing);
        assertFalse(api("/api/task/getTasksByProjectId", "projectId", "p1").toString().contains("配电室日常巡检"));
        detail.findViewById(R.id.ll_all_task).performClick();
        // The wait is for another seeded task, because the deleted one's absence alone cannot show
        // that the list has reloaded.
        waitFor(() -> rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("锅炉房专业点检"));
        assertFalse(rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("配电室日常巡检"));
    }

    /** J17: the instrument picker opened before getInstruments answers shows the instruments when opened again. */
    @Test
    public void instrumentPickerOpenedBeforeItsListArrives() throws Exception {
        ManageCreateTaskActivity create = openCreateTask(openAllTasksTab());
        // The latch is taken before the add-item screen opens, so the instrument list is held back
        // and the first popup opens empty.
        CountDownLatch held = holdRequests();
        create.findViewById(R.id.button_add_check_item).performClick();
        ManageAddSonItemActivity item = next(create, ManageAddSonItemActivity.class);
        item.findViewById(R.id.rl_show).performClick();
        waitFor(item.popupWindow::isShowing);
        // iv_dismiss closes the empty popup before the list is released.
        item.popupWindow.getContentView().findViewById(R.id.iv_dismiss).performClick();
        held.countDown();
        waitLoaded(item, "meterList");
        item.findViewById(R.id.rl_show).performClick();
        clickText(item.popupWindow.getContentView().findViewById(R.id.gv_type), "压力");
        item.popupWindow.getContentView().findViewById(R.id.but_addcheck_ok).performClick();
        assertEquals("压力", text(item, R.id.tv_meter));
    }

    /** J17: when an item's add finds no backend, the message shows and the screen closes, so the task is made once. */
    @Test
    public void itemAddFailureClosesTheScreen() throws Exception {
        // The screen is filled as in a normal creation: a name, one executor and one item with
        // only a name.
        ManageCreateTaskActivity create = openCreateTask(openAllTasksTab());
        ((EditText) create.findViewById(R.id.et_task_name)).setText("消防通道巡查");
        create.findViewById(R.id.tv_execute_people).performClick();
        ManageAddExecutePeopleActivity people = next(create, ManageAddExecutePeopleActivity.class);
        waitFor(() -> find(people.getWindow().getDecorView(), "王强") != null);
        tick(people.getWindow().getDecorView(), "王强").performClick();
        people.findViewById(R.id.but_add_exe_people).performClick();
        returnResult(people, create);
        create.findViewById(R.id.button_add_check_item).performClick();
        ManageAddSonItemActivity item = next(create, ManageAddSonItemActivity.class);
        ((EditText) item.findViewById(R.id.et_check_item_name)).setText("通道畅通");
        item.findViewById(R.id.button_check_complete).performClick();
        returnResult(item, create);

        create.findViewById(R.id.button_check_complete).performClick();
        // The server property is changed before the looper runs addTask's answer, so the item's
        // add, sent after that answer, finds no backend.
        finishRequests(); // addTask is answered; its answer waits on the main looper
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // no backend answers the item's add
        waitFor(create::isFinishing);
        assertEquals("网络异常，检查项未添加", ShadowToast.getTextOfLatestToast());
        // The task itself was saved before the failure; task throws an AssertionError if it is
        // absent.
        task("消防通道巡查");
    }

    /**
     * J18: an item added before the task's items arrive stays after them; when an item's save then finds no
     * backend, the message shows and the screen closes.
     */
    @Test
    public void itemAddedBeforeTheItemsArriveIsKept() throws Exception {
        ManageItemDetailActivity detail = openAllTasksTab();
        // Holding the answers before the edit screen opens keeps its items from arriving, so the
        // new item is added to the list first.
        CountDownLatch held = holdRequests();
        ManageEditTsakActivity edit = openEditTask(detail, "配电室日常巡检");
        edit.findViewById(R.id.button_add_check_item).performClick();
        ManageAddSonItemActivity item = next(edit, ManageAddSonItemActivity.class);
        ((EditText) item.findViewById(R.id.et_check_item_name)).setText("噪声");
        item.findViewById(R.id.button_check_complete).performClick();
        returnResult(item, edit);
        held.countDown();
        AdapterView<?> items = (AdapterView<?>) edit.findViewById(R.id.lv_simple_task);
        waitFor(() -> rowTexts(items).contains("消防器材"));
        // The item added early must come after the items that arrived later.
        assertTrue(rowTexts(items).matches("(?s).*门窗是否完好.*消防器材.*噪声.*"));

        edit.findViewById(R.id.button_check_complete).performClick();
        finishRequests(); // editTask is answered; its answer waits on the main looper
        // Same order as above: editTask's answer is left waiting, then the items' saves are sent
        // to a closed port.
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // no backend answers the items' saves
        waitFor(edit::isFinishing);
        assertEquals("网络异常，检查项未保存", ShadowToast.getTextOfLatestToast());
    }

    /** J18: with the task's items not loaded (no backend then), 完成 still saves the task and closes. */
    @Test
    public void completeWithItemsNotLoaded() throws Exception {
        ManageItemDetailActivity detail = openAllTasksTab();
        // The edit screen opens with no backend, so its items fail to load.
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // no backend answers now
        ManageEditTsakActivity edit = openEditTask(detail, "配电室日常巡检");
        // finishRequests lets the failed requests end before the address is set back to
        // server.origin(), so the task's save reaches the backend.
        finishRequests();
        System.setProperty("bndq.server", server.origin());
        ((EditText) edit.findViewById(R.id.et_task_name)).setText("配电室巡检");
        edit.findViewById(R.id.button_check_complete).performClick();
        waitFor(edit::isFinishing);
        task("配电室巡检");
    }

    /** Project detail's 创建任务 and its dialog's 确定, as the app reaches the create screen. */
    private ManageCreateTaskActivity openCreateTask(ManageItemDetailActivity detail) {
        // 创建任务 first shows a dialog, and only its OK starts the create screen.
        detail.findViewById(R.id.tv_create_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
        return next(detail, ManageCreateTaskActivity.class);
    }

    private ManageItemDetailActivity openAllTasksTab() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.ll_all_task).performClick();
        // The wait for a seeded task's row ensures the tab has loaded before tests look up rows or
        // tap 编辑.
        waitFor(() -> rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("配电室日常巡检"));
        return detail;
    }

    /** Taps the 编辑 button of the task's row on the 全部任务 tab. */
    private ManageEditTsakActivity openEditTask(ManageItemDetailActivity detail, String name) {
        rowOf((AdapterView<?>) detail.findViewById(R.id.lv_renwu), name).findViewById(R.id.but_edit).performClick();
        return next(detail, ManageEditTsakActivity.class);
    }

    /** The check box in the people picker's cell of the member shown with the name. */
    private static CheckBox tick(View window, String name) {
        // The view found by the name sits in a cell, and that cell's parent view holds the
        // member's check box.
        return (CheckBox) ((View) find(window, name).getParent()).findViewById(R.id.cb_member_select);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The task of project p1 with the name, as the backend stand-in holds it. */
    private JsonObject task(String name) {
        // The search is linear over all of p1's tasks and returns the first with an equal name.
        for (JsonElement e : api("/api/task/getTasksByProjectId", "projectId", "p1").getAsJsonArray("result")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A missing task fails the test with the name in the message.
        throw new AssertionError("no task " + name);
    }
}
