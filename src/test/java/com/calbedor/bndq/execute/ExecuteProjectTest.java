/*
 * Exercises the executed-project screens for a logged-in user: the project detail lists its
 * members and only that user's tasks, member cells open a member page that fetches its own
 * details, the bottom tabs swap the fragment in R.id.content, and each task's start button opens
 * one of four task screens. Steps come from SimpleTaskSteps, which opens the project and finds
 * task rows. The h1200dp qualifier gives a tall screen, so grids and lists lay out more cells at
 * once.
 */
package com.calbedor.bndq.execute;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteLookMemberActivity;
import com.calbedor.bndq.activity.ExecuteProfessionalFixedTaskActivity;
import com.calbedor.bndq.activity.ExecuteProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.ExecuteSimpleFixedTasksActivity;
import com.calbedor.bndq.activity.ExecuteSimpleTasksActivity;
import com.calbedor.bndq.activity.MemberlistActivity;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.dao.ExecuteItemDao;
import com.calbedor.bndq.fragment.ExecuteAllTaskFragment;
import com.calbedor.bndq.fragment.RenWuFragment;
import com.calbedor.bndq.fragment.WenTiFragment;
import com.snappydb.DBFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 and J20: the projects I execute, a project's members and tabs, and starting a task from 全部任务. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ExecuteProjectTest extends SimpleTaskSteps {

    @Test
    public void projectShowsItsMembersTheirPagesAndTheTabs() {
        ExecuteProjectDetailActivity1 detail = openProject("13800000002");
        // Waits until a member name appears, then reads the screen text once for all the checks
        // below.
        waitFor(() -> screenText(detail).contains("王强"));
        String shown = screenText(detail);
        assertTrue(shown.contains(PROJECT) && shown.contains("张伟") && shown.contains("小李"));
        assertTrue(shown.contains("锅炉房专业点检"));
        assertFalse(shown.contains("空压站专业点检")); // not one of 李娜's tasks

        GridView grid = detail.findViewById(R.id.gv_gridview);
        // performItemClick needs the cell view, its position and an id; the position doubles as
        // the id here.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        ExecuteLookMemberActivity member = open(ExecuteLookMemberActivity.class, shadowOf(detail).getNextStartedActivity());
        // The member page loads its details by itself, so its mobile shows up only after waitFor.
        waitFor(() -> screenText(member).contains("13800000003"));
        assertTrue(screenText(member).contains("wangqiang@example.com"));

        // The tv_gengduo view on the detail opens the full member list.
        tap(detail, R.id.tv_gengduo);
        MemberlistActivity all = open(MemberlistActivity.class, shadowOf(detail).getNextStartedActivity());
        assertTrue(screenText(all).contains("张伟") && screenText(all).contains("小李") && screenText(all).contains("王强"));
        GridView members = all.findViewById(R.id.member_gridview);
        // Index 1 is a different cell from the one tapped on the detail grid, so this checks the
        // list page opens the member it was tapped on.
        members.performItemClick(members.getChildAt(1), 1, 1);
        ExecuteLookMemberActivity li = open(ExecuteLookMemberActivity.class, shadowOf(all).getNextStartedActivity());
        waitFor(() -> screenText(li).contains("13800000002"));
        assertTrue(screenText(li).contains("小李"));

        // Each tab tap replaces whatever fragment sits in R.id.content, and the fragment found
        // there is checked by type after every tap.
        tap(detail, R.id.ll_renwu);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RenWuFragment);
        tap(detail, R.id.ll_wenti);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.content) instanceof WenTiFragment);
        // The text checked for is gone under the problems tab and comes back, after loading, under
        // the all-tasks tab.
        assertFalse(screenText(detail).contains(T1));
        tap(detail, R.id.ll_all_task);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ExecuteAllTaskFragment);
        waitFor(() -> screenText(detail).contains(T1));
    }

    /** J19: the 执行 tab's view made again (fragment detached, attached) lists the live projects; addBean adds to the cache. */
    @Test
    public void tabViewMadeAgainListsTheProjects() {
        logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenText(main).contains(PROJECT));
        // Opens a SnappyDB store on the main activity and wraps it in the DAO the cache is checked
        // through.
        ExecuteItemDao cache = new ExecuteItemDao(DBFactory.open(main));
        ItemBean.ItemData added = new ItemBean.ItemData();
        added.setName("二号厂区");
        cache.addBean(added);
        // addBean appends: the cached project stays first and the new entry comes second.
        assertEquals(PROJECT + ",二号厂区", cache.getBeans().get(0).getName() + "," + cache.getBeans().get(1).getName());

        remakeTabView(main);
        ListView projects = main.findViewById(R.id.excute_lv);
        // Headers and footers are subtracted from the adapter count, leaving one row, though the
        // cache holds two entries.
        assertEquals(1, projects.getAdapter().getCount() - projects.getHeaderViewsCount() - projects.getFooterViewsCount());
        // getView at the first position past the headers builds the row off screen, so its text
        // can be read whether or not it is laid out.
        assertTrue(texts(projects.getAdapter().getView(projects.getHeaderViewsCount(), null, projects)).contains(PROJECT));
    }

    @Test
    public void aMemberWithoutAPictureIsShown() throws Exception {
        System.setProperty("bndq.server", "http://127.0.0.1:1"); // the member page's own request goes nowhere
        // Built without extras, then fed a reply through getResponseContent directly, so the test
        // alone decides what the page shows.
        ExecuteLookMemberActivity member = Robolectric.buildActivity(ExecuteLookMemberActivity.class).setup().get();
        // The reply has an empty mail and no picture field; name and mobile must still appear in
        // label/value order.
        member.getResponseContent("{\"success\":1,\"msg\":\"成功\",\"result\":{\"name\":\"13800000004\","
                + "\"mobile\":\"13800000004\",\"mail\":\"\",\"name2\":\"小赵\"}}");
        assertTrue(screenText(member).contains("姓名\n小赵\n手机号\n13800000004"));
    }

    @Test
    public void startOpensTheScreenForTheTasksOrderAndKind() {
        // Adds one more simple task for the logged-in user, so a task opening each of the four
        // screens is on the list.
        server.addSimpleTask("配电室按顺序巡检", 1, -1, "13800000001", "进线柜");
        ExecuteProjectDetailActivity1 detail = openProject("13800000001");

        // startTask returns the intent the start button produced, whose extras carry the task's
        // name, state and noteTrail.
        Intent simple = startTask(detail, T1, R.id.ll_renwu_qidong_state);
        assertEquals(ExecuteSimpleTasksActivity.class.getName(), simple.getComponent().getClassName());
        assertEquals(T1, simple.getStringExtra("name"));
        assertEquals("正常", simple.getStringExtra("state"));
        assertEquals(1, simple.getIntExtra("noteTrail", 0));
        assertEquals(ExecuteSimpleFixedTasksActivity.class.getName(),
                startTask(detail, "配电室按顺序巡检", R.id.ll_renwu_qidong_state).getComponent().getClassName());
        assertEquals(ExecuteProfessionalTaskActivity.class.getName(),
                startTask(detail, "锅炉房专业点检", R.id.ll_renwu_qidong_state).getComponent().getClassName());
        assertEquals(ExecuteProfessionalFixedTaskActivity.class.getName(),
                startTask(detail, "空压站专业点检（按顺序）", R.id.ll_renwu_qidong_state).getComponent().getClassName());

        // the list still offers 启动 on the task now running: the backend refuses a second start
        taskRow(detail, T1).findViewById(R.id.ll_renwu_qidong_state).performClick();
        confirm(null);
        waitFor(() -> "启动失败".equals(ShadowToast.getTextOfLatestToast()));
        // The refused start launches nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
