/*
 * Drives the manager's project screens: the detail screen's member grid, tabs and the screens they
 * open, then checking and deleting members and editing an alias. It also covers adding a member by
 * typed mobile and from the phone's contacts. Each test opens the 管理 tab through ManageTestBase
 * and opens the same project. It then compares the screens with the member list read back from the
 * API by members(). The contacts test first registers the nested Contacts provider under the
 * contacts authority, so the address-book screen reads its fixed rows.
 */
package com.calbedor.bndq.manage;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.LookTaskActivity;
import com.calbedor.bndq.activity.ManageAddMemberActivity;
import com.calbedor.bndq.activity.ManageCreateTaskActivity;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.activity.ManageMemberInfoActivity;
import com.calbedor.bndq.activity.ManagePhoneListctivity;
import com.calbedor.bndq.activity.ManageSelectMemberActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13 project detail, J15 members and aliases, J16 adding members by mobile or from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class ManageMembersTest extends ManageTestBase {

    /** J13: the members grid, the 全部任务 tab, the create-task dialog, 查看任务 and a member's page. */
    @Test
    public void projectDetailShowsMembersTabsAndOpensItsScreens() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        GridView grid = (GridView) detail.findViewById(R.id.gv_item_detail);
        assertEquals(4, grid.getAdapter().getCount()); // 张伟, 小李 (李娜's alias), 王强 and "+"
        assertTrue(screenText(detail).contains("张伟\n小李\n王强"));

        detail.findViewById(R.id.ll_all_task).performClick();
        // The task list fills only after the tab click, so the test waits for one task name before
        // it checks the other.
        waitFor(() -> rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("配电室日常巡检"));
        assertTrue(rowTexts((AdapterView<?>) detail.findViewById(R.id.lv_renwu)).contains("锅炉房专业点检"));

        detail.findViewById(R.id.tv_create_task).performClick();
        // The create-task button shows a dialog first, and the dialog's OK button is what starts
        // ManageCreateTaskActivity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_dialog_ok).performClick();
        ManageCreateTaskActivity create = next(detail, ManageCreateTaskActivity.class);
        assertTrue(screenText(create).contains("任务名称"));

        detail.findViewById(R.id.tv_show_task).performClick();
        // Only the class of the screen that was started is checked here.
        next(detail, LookTaskActivity.class);

        // The member's cell is picked by its text, not by its position.
        clickRow(grid, "王强");
        ManageMemberInfoActivity info = next(detail, ManageMemberInfoActivity.class);
        assertTrue(screenText(info).contains("13800000003"));
        assertTrue(screenText(info).contains("江苏省苏州市工业园区星湖街300号"));
    }

    /** J15: 更多成员 checks and deletes a member, and a member's page saves the alias (editName2). */
    @Test
    public void selectDeleteMemberAndSetAlias() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.tv_more_member).performClick();
        ManageSelectMemberActivity select = next(detail, ManageSelectMemberActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gv_add_member);
        waitFor(() -> screenText(select).contains("王强"));
        // The check state must survive a rebuilt cell, so the cell is fetched again before it is
        // read. The second click unchecks it, which leaves only the next member checked for
        // deletion.
        rowOf(grid, "小李").findViewById(R.id.cb_member_select).performClick();
        CheckBox rebuilt = (CheckBox) rowOf(grid, "小李").findViewById(R.id.cb_member_select); // the cell made again
        assertTrue(rebuilt.isChecked());
        rebuilt.performClick();
        rowOf(grid, "王强").findViewById(R.id.cb_member_select).performClick();
        // Deletes the checked members. The grid drops the deleted member once the API has
        // answered.
        select.findViewById(R.id.butt_delete_member).performClick();
        waitFor(() -> !screenText(select).contains("王强"));
        // The API itself must show the deleted member gone and the unchecked member kept, not only
        // the screen.
        assertFalse(members().contains("13800000003"));
        assertTrue(members().contains("13800000002"));

        // A member's cell also opens the member page from the select screen.
        clickRow(grid, "小李");
        ManageMemberInfoActivity info = next(select, ManageMemberInfoActivity.class);
        assertTrue(screenText(info).contains("李娜"));
        // et_name2 holds the alias. It starts as the name the grid shows, while the real name
        // appears elsewhere on the page.
        EditText alias = (EditText) info.findViewById(R.id.et_name2);
        assertEquals("小李", alias.getText().toString());
        alias.setText("娜娜");
        // The save button is found by its text anywhere in the window.
        clickText(info.getWindow().getDecorView(), "确定");
        waitFor(info::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved alias is looked for as a name2 field in the members JSON.
        assertTrue(members().contains("\"name2\":\"娜娜\""));
    }

    /** J15: the backend refuses to delete the project's manager; the grid keeps him and shows why. */
    @Test
    public void deletingTheManagerIsRefused() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.tv_more_member).performClick();
        ManageSelectMemberActivity select = next(detail, ManageSelectMemberActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gv_add_member);
        waitFor(() -> screenText(select).contains("张伟"));
        // Only the first member is checked. The API refuses, and its message comes back as a
        // toast.
        rowOf(grid, "张伟").findViewById(R.id.cb_member_select).performClick();
        select.findViewById(R.id.butt_delete_member).performClick();
        waitFor(() -> "不能删除项目负责人".equals(ShadowToast.getTextOfLatestToast()));
        // The refused member is still in the grid.
        assertTrue(screenText(select).contains("张伟"));
    }

    /** J16: the members grid's "+" opens the add screen; a registered mobile joins the project. */
    @Test
    public void addMemberByMobile() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        detail.findViewById(R.id.tv_more_member).performClick();
        ManageSelectMemberActivity select = next(detail, ManageSelectMemberActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gv_add_member);
        // Three members plus the "+" cell make four children. Waiting on the count makes sure the
        // grid is laid out before a cell is clicked by position.
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).performClick(); // the "+" cell
        ManageAddMemberActivity add = next(select, ManageAddMemberActivity.class);
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13800000004");
        add.findViewById(R.id.iv_add_meb).performClick();
        // Saving finishes the add screen.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The select screen is expected to finish as well.
        assertTrue(select.isFinishing());
        assertTrue(members().contains("13800000004"));
    }

    /** J16: a mobile nobody registered is refused with the backend's message and the screen stays. */
    @Test
    public void addingAnUnregisteredMobileIsRefused() {
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        GridView grid = (GridView) detail.findViewById(R.id.gv_item_detail);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).performClick(); // the "+" cell
        ManageAddMemberActivity add = next(detail, ManageAddMemberActivity.class);
        ((EditText) add.findViewById(R.id.et_phone_num)).setText("13900000000");
        add.findViewById(R.id.iv_add_meb).performClick();
        // For an unregistered mobile the API's message is shown as the toast.
        waitFor(() -> "13900000000 未注册".equals(ShadowToast.getTextOfLatestToast()));
        // A refused mobile leaves the add screen open.
        assertFalse(add.isFinishing());
        assertFalse(members().contains("13900000000"));
    }

    /** J16: the address book lists the phone's contacts under pinyin letters; the side bar jumps, 添加 adds. */
    @Test
    public void addMembersFromTheContacts() {
        // Registers Contacts under ContactsContract.AUTHORITY before any screen opens, so the
        // address-book query reads ROWS.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        MainActivity main = openManageTab("13800000001").get();
        ManageItemDetailActivity detail = openProject(main, "一号厂区设备点检");
        GridView grid = (GridView) detail.findViewById(R.id.gv_item_detail);
        waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).performClick();
        ManageAddMemberActivity add = next(detail, ManageAddMemberActivity.class);
        add.findViewById(R.id.ll_address_book).performClick();
        ManagePhoneListctivity phones = next(add, ManagePhoneListctivity.class);
        ListView list = (ListView) phones.findViewById(R.id.lv_phone_list);
        // Every contact gives one list entry, 12 in all.
        assertEquals(Contacts.ROWS.length, list.getCount());
        // The first row stores its number with spaces but shows it as plain digits, so the screen
        // removes spaces. The letter header comes from the pinyin of the name.
        assertTrue(screenText(phones).contains("A\n安然\n13900000001"));

        View bar = phones.findViewById(R.id.right_letter);
        float tY = bar.getHeight() * 19.5f / 27; // "T", the 20th of A-Z and #: a Latin name files under its letter
        // One ACTION_DOWN at x=5 is enough to make the bar jump. With 27 slots, 19.5/27 of the
        // height is the middle of slot index 19.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, tY, 0));
        waitFor(() -> screenText(phones).contains("T\nTom Lee\n13900000009"));
        View mike = rowOf(list, "mike").findViewById(R.id.group_title); // a lower-case initial has its letter's header
        assertEquals(View.VISIBLE, mike.getVisibility());

        // This contact's stored number has dashes. The member checked afterwards is the
        // digits-only mobile, so the dashes are removed before adding.
        rowOf(list, "赵敏").findViewById(R.id.cb_member).performClick();
        clickText(phones.getWindow().getDecorView(), "添加");
        // Adding finishes the address-book screen.
        waitFor(phones::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(members().contains("13800000004"));
    }

    /** The phone's address book for the test: the rows ManagePhoneListctivity reads (name, number, photo, id). */
    public static class Contacts extends ContentProvider {
        /**
         * The numbers come with spaces and dashes, and the names are Chinese, Latin and lower
         * case, so number cleaning and grouping by letter are both exercised.
         */
        static final Object[][] ROWS = {
                {"安然", "139 0000 0001", 0L, 1L}, {"白雪", "13900000002", 0L, 2L}, {"陈晨", "13900000003", 0L, 3L},
                {"丁一", "13900000005", 0L, 4L}, {"范文", "13900000006", 0L, 5L}, {"高山", "13900000007", 0L, 6L},
                {"韩梅", "13900000008", 0L, 7L}, {"李娜", "13800000002", 0L, 8L}, {"mike", "13900000012", 0L, 12L},
                {"Tom Lee", "13900000009", 0L, 11L},
                {"王强", "13800000003", 0L, 9L}, {"赵敏", "138-0000-0004", 0L, 10L}};

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns, so each row's values must
            // line up with the columns the screen asks for. Selection, arguments and sort order
            // are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The project's members as the backend stand-in holds them (JSON text). */
    private String members() {
        // Reads project p1's members. The tests check the returned JSON text by substring for a
        // mobile or a field.
        JsonElement result = api("/api/project/getProjectUsers", "projectId", "p1", "p", "-1", "pageCount", "-1")
                .get("result");
        return result.toString();
    }
}
