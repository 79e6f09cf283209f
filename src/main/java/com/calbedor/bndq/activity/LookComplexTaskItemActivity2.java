/*
 * Shows a two-level picker for one complex inspection entry passed in the intent. The upper list
 * holds the entry's child groups, and the lower list holds the items of whichever group was tapped
 * last, starting with the first group. Tapping a lower item opens LookComplexTaskItemActivity3
 * with the whole lower list, the tapped index and the submission id, so that screen can step
 * through neighbouring items. Pull-to-refresh and load-more are turned off, and the refresh
 * callbacks only reset the list's indicators.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.DianJianAdapter3;
import com.calbedor.bndq.adapter.DianJianAdapter4;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.DianJianBean3;
import com.calbedor.bndq.bean.DianJianBean3.Position;
import com.calbedor.bndq.view.MyListView;
import com.calbedor.bndq.view.MyListView.IXListViewListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看有复杂点检项的任务
 * <p>
 * 查看有复杂点检项的任务二级目录界面
 */
public class LookComplexTaskItemActivity2 extends BaseActivity implements IXListViewListener {

    private TextView title;
    private TextView back;

    private MyListView lv_non_sim_listview;
    private MyListView lv_non_sim_listview2;

    private List<Position> mList = new ArrayList<>();
    private DianJianAdapter3 adapter;
    private DianJianAdapter4 adapter4;
    private String submitId = "";
    private List<Position> beans = new ArrayList<>();
    /**
     * Entry received under "dianjian"; its value list feeds the upper adapter and each group's
     * value list feeds the lower adapter.
     */
    private Position bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_task_item2);
        initView();
        initDate();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("位置选择");
        back = (TextView) findViewById(R.id.tv_common_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview2 = (MyListView) findViewById(R.id.lv_non_sim_listview2);
        // Both lists are display-only, so paging gestures are disabled; only the upper list gets
        // the refresh listener.
        lv_non_sim_listview.setPullLoadEnable(false);
        lv_non_sim_listview.setPullRefreshEnable(false);
        lv_non_sim_listview2.setPullLoadEnable(false);
        lv_non_sim_listview2.setPullRefreshEnable(false);
        lv_non_sim_listview.setXListViewListener(this);

        lv_non_sim_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the data index, so position 1 maps to
                // group 0; the same index both highlights the row and picks the group whose items
                // replace the lower list.
                adapter.changeColor(position - 1);
                adapter4.updateData(bean.value.get(position - 1).value);
            }
        });

        lv_non_sim_listview2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent memIntent = new Intent(LookComplexTaskItemActivity2.this, LookComplexTaskItemActivity3.class);
                memIntent.putExtra("devices", (Serializable) adapter4.getData());
                // Uses the same one-step shift as the upper list, so the index passed on points
                // into the list sent as "devices".
                memIntent.putExtra("position", position - 1);
                memIntent.putExtra("submitId", submitId);
                startActivity(memIntent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void initDate() {
        // Extras must be read before the adapters below are built; a missing "dianjian" extra or
        // an entry with no groups fails at the get(0) call.
        beans = (List<Position>) getIntent().getSerializableExtra("dianjianlist");
        bean = (Position) getIntent().getSerializableExtra("dianjian");
        submitId = getIntent().getStringExtra("submitId");

        adapter = new DianJianAdapter3(activity, bean.value);
        lv_non_sim_listview.setAdapter(adapter);

        // The lower list starts with the first group's items, matching what the user sees before
        // tapping any group.
        adapter4 = new DianJianAdapter4(activity, bean.value.get(0).value);
        lv_non_sim_listview2.setAdapter(adapter4);
    }

    /**返回上一层*/
    public void back(View v) {
        finish();
    }


    private void onLoad() {
        // Stops both indicators and stamps the list with the current time as
        // hours:minutes:seconds, e.g. 14:05:09.
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }


    @Override
    public void onRefresh() {
        onLoad();
    }


    @Override
    public void onLoadMore() {
        onLoad();
    }
}
