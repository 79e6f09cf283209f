/*
 * Checks the 问题 tab from the manager's and from the executor's project screen. Each test logs in,
 * submits one task's results through the LookTestBase helpers with a single problem among them,
 * and switches to the 问题 tab. It then expects only that item in the list and follows its row to a
 * result screen that has no stepping between items.
 */
package com.calbedor.bndq.look;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity3;
import com.calbedor.bndq.activity.LookTaskItemActivity3;
import com.calbedor.bndq.activity.ManageItemDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 问题 tab: the abnormal results of the project's submissions, each opening that item's recorded result. */
@RunWith(RobolectricTestRunner.class)
public class LookProblemsTest extends LookTestBase {

    /** J28: 项目详情's 问题 tab lists the abnormal result only; its row opens the item's recorded result. */
    @Test
    public void problemOpensItsRecordedResult() throws Exception {
        logIn("13800000001");
        // Type 1 with an empty reason. Only the third result has judge -1, so only 消防器材 should be
        // listed as a problem.
        submit(SIMPLE_TASK, 1, "",
                result(SIMPLE_TASK, "门窗是否完好", 1, 0, "", ""),
                result(SIMPLE_TASK, "室内温度", 1, 26, "", ""),
                result(SIMPLE_TASK, "消防器材", -1, 0, "灭火器过期", photo()));

        ManageItemDetailActivity detail = openManagedProject();
        detail.findViewById(R.id.ll_wenti).performClick();
        waitForText(detail, "消防器材");
        assertTrue(screenText(detail).contains("消防器材\n异常\n张伟"));
        // Normal results must not be listed, so the tab is a filter and not the full list of
        // items.
        assertFalse(screenText(detail).contains("门窗是否完好"));
        assertFalse(screenText(detail).contains("室内温度"));
        // Waits for at least one data row, then clicks data row 1. clickRow skips the header rows.
        clickRow(detail, R.id.lv_renwu, 1, 1);

        LookTaskItemActivity3 result = next(detail, LookTaskItemActivity3.class);
        waitForText(result, "灭火器过期");
        assertTrue(screenText(result).contains("判断符\n异常\n拍照\n文本\n灭火器过期"));
        // A result opened from the problem list is a single item, with no 下一项 to step on.
        assertFalse(screenText(result).contains("下一项"));
    }

    /** On the executor's project screen, a professional item's out-of-range reading is a problem and opens its result. */
    @Test
    public void professionalProblemOpensItsResult() {
        logIn("13800000002");
        // Both results have judge 1. The 420 reading against the 150.0-350.0 standard is what
        // makes 炉膛温度 a problem.
        submit(PRO_TASK, 2, "停炉检修",
                result(PRO_TASK, "炉膛温度", 1, 420, "", ""),
                result(PRO_TASK, "炉体外观", 1, 0, "", ""));

        ExecuteProjectDetailActivity1 project = openExecutedProject();
        project.findViewById(R.id.ll_wenti).performClick();
        waitForText(project, "炉膛温度");
        assertTrue(screenText(project).contains("炉膛温度\n异常\n小李"));
        assertFalse(screenText(project).contains("炉体外观"));
        clickRow(project, R.id.lv_renwu, 1, 1);

        LookComplexTaskItemActivity3 result = next(project, LookComplexTaskItemActivity3.class);
        waitForText(result, "420.0");
        // The result screen shows the reading kind, the value with its unit and the 点检标准 range the
        // reading fell outside.
        assertTrue(screenText(result).contains("炉膛温度\n抄表\n温度\n420.0\n℃\n点检标准\n150.0-350.0"));
        assertFalse(screenText(result).contains("下一项"));
    }
}
