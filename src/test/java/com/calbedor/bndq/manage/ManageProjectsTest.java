/*
 * Robolectric tests drive the project screens of the manage tab against a backend reached through
 * the bndq.server system property, and check both the screen and what api calls return. Each test
 * opens the tab for an account, taps views, and uses waitFor to poll until an asynchronous answer
 * has changed the screen. next yields the activity the previous screen started, and returnResult
 * hands a finished screen's result back to its caller, which is how the tests walk from the list
 * to create, detail, settings and edit. Some tests point bndq.server at a closed local port so
 * that only stored data can show, and others take the latch from holdRequests and count it down
 * later, so a picker is opened before its data has loaded.
 */
package com.calbedor.bndq.manage;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageCreateItemActivity;
import com.calbedor.bndq.activity.ManageEditItemActivity;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.activity.ManageItemSettingActivity;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.dao.ItemDao;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.snappydb.DBFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11 projects I manage, J12 create a project, J14 project settings, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ManageProjectsTest extends ManageTestBase {

    /** J11: the 管理 tab lists the projects the user manages (the seed's one for 张伟). */
    @Test
    public void manageTabListsMyProjects() {
        // The list fills from an asynchronous answer, so checking the header or the empty-state
        // text before this wait could see the screen in its empty state.
        MainActivity main = openManageTab("13800000001").get();
        waitFor(() -> screenText(main).contains("一号厂区设备点检"));
        assertTrue(screenText(main).contains("我管理的项目"));
        assertFalse(screenText(main).contains("还没有项目"));
    }

    /** J11: a new start shows the SnappyDB cache of the last list while the network has not answered. */
    @Test
    public void cachedListShowsBeforeTheNetworkAnswers() {
        MainActivity first = openManageTab("13800000001").get();
        waitFor(() -> screenText(first).contains("一号厂区设备点检"));

        // Port 1 on the loopback address gets no answer, so whatever the second start lists can
        // only come from what the first start stored; the property stays set for the rest of this
        // test.
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // no backend answers now
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.radio_main_foot_manage).performClick();
        // The wait is for the list to become visible, not for any network answer, since none will
        // come.
        waitFor(() -> again.findViewById(R.id.lv_manage).isShown());
        assertTrue(screenText(again).contains("一号厂区设备点检"));
    }

    /** J11: the tab's view made again (fragment detached, attached) lists the cache, which addBean adds to. */
    @Test
    public void tabViewMadeAgainListsTheCache() {
        MainActivity main = openManageTab("13800000001").get();
        waitFor(() -> screenText(main).contains("一号厂区设备点检"));
        ItemBean.ItemData added = new ItemBean.ItemData();
        added.setName("二号厂区");
        // The added item has only a name, which is all a row needs; it goes straight into the
        // SnappyDB data through ItemDao, not through the backend.
        new ItemDao(DBFactory.open(main)).addBean(added);

        remakeTabView(main);
        // The (?s) flag lets the dots match across row breaks, so this passes only if the seeded
        // project's row comes before the added one.
        assertTrue(rowTexts((AdapterView<?>) main.findViewById(R.id.lv_manage)).matches("(?s).*一号厂区设备点检.*二号厂区.*"));
    }

    /** J11: pages of ten, newest first; 加载更多 appends the next page. */
    @Test
    public void loadMoreAppendsTheNextPage() {
        // After logIn the ten projects are added through the API, giving eleven with the seeded
        // one; a page holds ten, newest first, so the first page is 项目10 to 项目1 and the seeded
        // project falls to the second page.
        logIn("13800000001");
        for (int i = 1; i <= 10; i++) {
            api("/api/project/addProject", "name", "项目" + i, "trade", "化工", "description", "");
        }
        MainActivity main = openManageTab("13800000001").get();
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.lv_manage);
        waitFor(() -> rowTexts(list).contains("项目10"));
        // Confirms the page boundary: the oldest project must not be on the first page.
        assertFalse(rowTexts(list).contains("一号厂区设备点检"));

        // Selecting the row two before the adapter's end brings the end of the list into the
        // laid-out rows that clickText searches.
        list.setSelection(list.getAdapter().getCount() - 2); // scrolled to the last row
        clickText(list, "加载更多");
        waitFor(() -> rowTexts(list).contains("一号厂区设备点检"));
        // The newline after 项目1 keeps this from matching 项目10, since rowTexts ends each row with
        // one.
        assertTrue(rowTexts(list).contains("项目1\n"));
    }

    /** J12: someone with no project creates one from the empty view, with a trade picked from getTrades. */
    @Test
    public void createProjectFromEmptyList() {
        // This account manages no project, so the empty view and its create button show instead of
        // the list header.
        MainActivity main = openManageTab("13800000004").get();
        // The wait is for the header to be gone, because the empty-state screen has no new text to
        // wait for.
        waitFor(() -> !screenText(main).contains("我管理的项目"));
        assertTrue(screenText(main).contains("还没有项目"));

        main.findViewById(R.id.butt_create_item).performClick();
        ManageCreateItemActivity create = next(main, ManageCreateItemActivity.class);
        ((EditText) create.findViewById(R.id.et_item_name)).setText("二号厂区");
        ((EditText) create.findViewById(R.id.et_item_note)).setText("水处理站");
        // Waits until the screen's mItems field has loaded, so the trade grid has cells when the
        // picker opens.
        waitLoaded(create, "mItems");
        create.findViewById(R.id.rl_show_type).performClick();
        View popup = create.popupWindow.getContentView();
        GridView trades = (GridView) popup.findViewById(R.id.gv_type_unit);
        waitFor(() -> trades.getChildCount() > 0);
        View cell = trades.getChildAt(5); // 环保's cell, bound again as the grid scrolls: to 钢铁, tapped, to 环保
        // Rebinding the view made for position 5 to position 0 and clicking it selects position 0,
        // whose cell must then show type_bg.
        trades.getAdapter().getView(0, cell, trades).performClick();
        assertTrue(shows(cell, R.drawable.type_bg));
        // Binding the same view back to position 5 must restore type_bg2, so the selected look
        // follows the position, not the reused view.
        trades.getAdapter().getView(5, cell, trades);
        assertTrue(shows(cell, R.drawable.type_bg2));
        // The trade is picked by its text, and the OK button copies it into tv_industry.
        clickText(popup.findViewById(R.id.gv_type_unit), "环保");
        popup.findViewById(R.id.but_create_ok).performClick();
        assertEquals("环保", ((TextView) create.findViewById(R.id.tv_industry)).getText().toString());

        create.findViewById(R.id.but_create_complate).performClick();
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The created screen's result goes back to the main screen, which then reloads and lists
        // the new project.
        returnResult(create, main);
        waitFor(() -> screenText(main).contains("二号厂区"));
        assertTrue(screenText(main).contains("我管理的项目"));
        // The account had no project before, so the first element of result is the one just
        // created.
        JsonObject stored = api("/api/project/projectsToManage", "p", "-1", "pageCount", "-1")
                .getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("环保", stored.get("trade").getAsString());
        assertEquals("水处理站", stored.get("description").getAsString());
    }

    /** J12: the backend refuses a project without a name, and the screen stays open with its message. */
    @Test
    public void createProjectWithoutNameIsRefused() {
        MainActivity main = openManageTab("13800000001").get();
        // With projects listed, the create entry is R.id.button, not the empty view's
        // butt_create_item.
        main.findViewById(R.id.button).performClick();
        ManageCreateItemActivity create = next(main, ManageCreateItemActivity.class);
        create.findViewById(R.id.but_create_complate).performClick();
        waitFor(() -> "项目名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The refused screen must not finish, so the typed data is kept for another try.
        assertFalse(create.isFinishing());
    }

    /** J12, J14: the trade picker opened before getTrades answers shows the trades when opened again. */
    @Test
    public void tradePickerOpenedBeforeTheTradesArrive() throws Exception {
        MainActivity main = openManageTab("13800000001").get();
        // The latch is taken before the create screen opens, so the request for its trades is the
        // one held back.
        CountDownLatch held = holdRequests();
        main.findViewById(R.id.button).performClick();
        ManageCreateItemActivity create = next(main, ManageCreateItemActivity.class);
        pickTradeLate(create, () -> create.popupWindow, held, "环保");

        // The same check repeats on the edit screen, reached through detail, settings and edit; a
        // new latch is needed because the first is already counted down.
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.tv_common_right).performClick();
        ManageItemSettingActivity setting = next(detail, ManageItemSettingActivity.class);
        // 电力 is the seeded project's trade, so its showing means settings have loaded.
        waitFor(() -> screenText(setting).contains("电力"));
        CountDownLatch heldAgain = holdRequests();
        setting.findViewById(R.id.but_item_setting).performClick();
        ManageEditItemActivity edit = next(setting, ManageEditItemActivity.class);
        pickTradeLate(edit, () -> edit.popupWindow, heldAgain, "化工");
    }

    /** Taps the trade row while getTrades is held back, closes the picker, and picks the trade once the trades came. */
    private static void pickTradeLate(Activity screen, Supplier<PopupWindow> popup, CountDownLatch held, String trade) {
        screen.findViewById(R.id.rl_show_type).performClick();
        // popup is read through the Supplier on each use, so every step sees the screen's field as
        // it is at that moment.
        waitFor(() -> popup.get().isShowing());
        popup.get().dismiss(); // the back key
        // Releasing the latch lets the held answers through; waitLoaded then waits for mItems
        // before the picker is opened again.
        held.countDown();
        waitLoaded(screen, "mItems");
        // Opening the picker again must now show the grid with the trades, which clickText relies
        // on.
        screen.findViewById(R.id.rl_show_type).performClick();
        clickText(popup.get().getContentView().findViewById(R.id.gv_type_unit), trade);
        popup.get().getContentView().findViewById(R.id.but_create_ok).performClick();
        assertEquals(trade, ((TextView) screen.findViewById(R.id.tv_industry)).getText().toString());
    }

    /** J14: settings show the project, the edit screen saves a typed trade, then deletes the project. */
    @Test
    public void settingsEditAndDeleteProject() {
        // The controller is kept so the main screen can be paused and resumed after the deletion.
        ActivityController<MainActivity> controller = openManageTab("13800000001");
        MainActivity main = controller.get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.tv_common_right).performClick();
        ManageItemSettingActivity setting = next(detail, ManageItemSettingActivity.class);
        waitFor(() -> screenText(setting).contains("电力"));
        assertTrue(screenText(setting).contains("一号厂区配电室、锅炉房和空压站的日常与专业点检。"));

        setting.findViewById(R.id.but_item_setting).performClick();
        ManageEditItemActivity edit = next(setting, ManageEditItemActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.et_item_name);
        assertEquals("一号厂区设备点检", name.getText().toString());
        assertEquals("电力", ((TextView) edit.findViewById(R.id.tv_industry)).getText().toString());
        name.setText("一号厂区点检");
        ((EditText) edit.findViewById(R.id.et_item_note)).setText("配电室和锅炉房");
        waitLoaded(edit, "mItems");
        edit.findViewById(R.id.rl_show_type).performClick();
        ((EditText) edit.popupWindow.getContentView().findViewById(R.id.et_other)).setText("冶金");
        edit.popupWindow.getContentView().findViewById(R.id.but_create_ok).performClick();
        edit.findViewById(R.id.but_edit_complate).performClick();
        waitFor(edit::isFinishing);
        // Settings get the edit screen's result and must show the new name, trade and note without
        // being reopened.
        returnResult(edit, setting);
        assertTrue(screenText(setting).contains("一号厂区点检"));
        assertTrue(screenText(setting).contains("冶金"));
        assertTrue(screenText(setting).contains("配电室和锅炉房"));
        // p1 is the seeded project's id.
        JsonObject stored = api("/api/project/getProject", "projectId", "p1").getAsJsonObject("result");
        assertEquals("一号厂区点检", stored.get("name").getAsString());
        assertEquals("冶金", stored.get("trade").getAsString());

        setting.findViewById(R.id.but_item_setting).performClick();
        ManageEditItemActivity again = next(setting, ManageEditItemActivity.class);
        // One delete finishes edit, settings and detail together, as the three assertions check.
        again.findViewById(R.id.button_delete_item).performClick();
        waitFor(again::isFinishing);
        assertTrue(setting.isFinishing());
        assertTrue(detail.isFinishing());
        // The test relies on pausing and resuming the main screen to refresh the list, which then
        // shows the empty view.
        controller.pause().resume();
        waitFor(() -> screenText(main).contains("还没有项目"));
        JsonArray left = api("/api/project/projectsToManage", "p", "-1", "pageCount", "-1").getAsJsonArray("result");
        assertEquals(0, left.size());
    }

    /** Whether the view's background is the drawable resource. */
    private static boolean shows(View view, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so identical states
        // mean the background came from that resource.
        return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
    }
}
