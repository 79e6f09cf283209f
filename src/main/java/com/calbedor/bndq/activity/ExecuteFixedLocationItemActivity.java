/*
 * Shows a two-pane screen for one location: the left list holds the equipment entries passed in
 * the launching intent, and the right list holds the check items of whichever entry is selected.
 * Tapping an equipment entry rebuilds the right pane from that entry's items. Tapping a check item
 * opens ExecuteProFixedCheckItemActivity only if the item's place in the full ordered check list
 * is not beyond the number of checks already stored through BDExecuteManager. The intent extras
 * are forwarded unchanged so the next screen can continue the same sequence.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteCheckAdapter;
import com.calbedor.bndq.adapter.ExecuteEquipmentAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;
import com.calbedor.bndq.db.BDExecuteManager;

import java.io.Serializable;
import java.util.List;

public class ExecuteFixedLocationItemActivity extends BaseActivity {
    private ListView lv_equipment;
    public List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> check ;
    private ListView lv_check;
    private TextView tv_projectname;
    private ExecuteEquipmentAdapter left;
    private ExecuteCheckAdapter right;
   private  int  selectedPosition;
   private List<ExecuteProfessionalBean.ResultBean.ValueBean> mlist;//设备检查项列表;
    public List<ExecuteProfessionalBean.ResultBean> list ;//检查项列表
    private String location;
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proCheckBeenList;
    private String taskId;
    private int pageState;
    private BDExecuteManager executeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment_check);
        pageState = getIntent().getIntExtra("ps", 0);
        // Equipment entries arrive under the "list" key, while the full list of result entries
        // comes later under "proList". mlist must be non-empty because initView reads its first
        // entry.
        mlist = (List<ExecuteProfessionalBean.ResultBean.ValueBean>) getIntent().getSerializableExtra("list");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // right is created in initView during onCreate, so it exists here. Redrawing it on return
        // lets the check pane show results saved on the opened screen.
        right.notifyDataSetChanged();
    }

    private void initView() {
        executeManager = new BDExecuteManager(activity);
        taskId = getIntent().getStringExtra("taskId");

        proCheckBeenList = (List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>) getIntent().getSerializableExtra("proCheckBeenList");
        list = (List<ExecuteProfessionalBean.ResultBean>) getIntent().getSerializableExtra("proList");
        location = getIntent().getStringExtra("location");
        tv_projectname = (TextView) findViewById(R.id.tv_projectname);
        tv_projectname.setText(location);

        lv_check = (ListView) findViewById(R.id.lv_check);
        lv_equipment = (ListView) findViewById(R.id.lv_equipment);
        left = new ExecuteEquipmentAdapter(activity,mlist);
        lv_equipment.setAdapter(left);
        // Highlights the first entry to match the right pane, which initView fills from
        // selectedPosition while it still holds its default of 0.
        left.setSelectedPosition(0);
        lv_equipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                check = mlist.get(position).getValue1();
                selectedPosition = position;//记录上次点击被选中的位置
                left.setSelectedPosition(position);
                left.notifyDataSetInvalidated();
                // A fresh adapter is built for the newly selected entry's items rather than
                // updating the old one. check is reassigned as well, so the check-item click
                // handler reads the same list that is shown.
                right = new ExecuteCheckAdapter(activity, check);
                lv_check.setAdapter(right);
                left.notifyDataSetChanged();
            }
        });
        check = mlist.get(selectedPosition).getValue1();
        Log.i("478", check.toString());
        right = new ExecuteCheckAdapter(this, check);
        lv_check.setAdapter(right);
        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // count is how many entries of proCheckBeenList already have a stored CheckBean.
                // index is the tapped item's position in proCheckBeenList, and with duplicate ids
                // the last match wins.
                int count = 0;
                int index = 0;
                // One database lookup runs per entry of proCheckBeenList on every tap.
                for(int i = 0;i<proCheckBeenList.size();i++){
                    CheckBean checkBeen = executeManager.queryCheckByPositon(proCheckBeenList.get(i).getId());
                    if(checkBeen!=null){
                        count++;
                    }
                }
                for (int j =0;j<proCheckBeenList.size();j++){
                    if(check.get(position).getId().equals(proCheckBeenList.get(j).getId())){
                         index = j;
                    }
                }
                Log.i("70",index+"");
                // The first item is always allowed. Example: five items with two stored give count
                // 2, so items at index 1 and 2 open, while index 3 or 4 shows the in-order toast.
                // An id that is not found leaves index at 0 and is treated as the first item.
                if(index == 0){
                    intent = new Intent(activity, ExecuteProFixedCheckItemActivity.class);
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("mlist", (Serializable) mlist);
                    intent.putExtra("check", (Serializable) check);
                    intent.putExtra("checkid", check.get(position).getId());
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("proCheckBeenList", (Serializable) proCheckBeenList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
                if(index>0&&index<=count){
                    intent = new Intent(activity, ExecuteProFixedCheckItemActivity.class);
                    intent.putExtra("list", (Serializable) list);
                    intent.putExtra("mlist", (Serializable) mlist);
                    intent.putExtra("check", (Serializable) check);
                    intent.putExtra("checkid", check.get(position).getId());
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("proCheckBeenList", (Serializable) proCheckBeenList);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }else if(index!= 0){
                    Toast.makeText(activity,"请按顺序执行",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }
}
