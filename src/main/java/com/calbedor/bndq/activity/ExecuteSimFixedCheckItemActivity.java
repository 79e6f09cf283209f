/*
 * Reuses the non-fixed check-item screen, hides its finish button and sends each track point to
 * the fixed-task page that opened it.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.view.View;

import com.calbedor.bndq.R;

/**
 * 固定顺序简单任务的检查项页面（ExecuteSimpleFixedTasksActivity、ExecuteExitFixedSimTasksActivity按顺序打开）：
 * 与非固定的检查项页面相同，但没有"完成"按钮，轨迹点记在固定顺序的任务页面。
 */
public class ExecuteSimFixedCheckItemActivity extends ExecuteSimNoFixedCheckItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 固定顺序的任务没有"完成"按钮，逐项"下一项"保存，用返回离开
        findViewById(R.id.wancheng_bt).setVisibility(View.GONE);
    }

    @Override
    void location() {
        // Only type 3 picks the exit-task page; any other value, or a missing extra read as 0,
        // picks the simple fixed-task page.
        if (getIntent().getIntExtra("type", 0) == 3) {
            ExecuteExitFixedSimTasksActivity.location();
        } else {
            ExecuteSimpleFixedTasksActivity.location();
        }
    }
}
