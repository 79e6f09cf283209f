/*
 * Displays the executing members of a project in a grid. The member list and projectId arrive as
 * intent extras and are shown by ExecuteMemberListAdapter. Tapping a member opens
 * ExecuteLookMemberActivity with the projectId and that member's id as viewUserId.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteMemberListAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ExcuteUsersListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用来显示成员列表
 */
public class MemberlistActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private List<Map<String, Object>> data_list;

    /**
     * 适配器
     */
    private SimpleAdapter sim_adapter;

    /**
     * 成员列表
     */
    public GridView member_gridview;

    private String projectId;
    private List<ExcuteUsersListBean.UserListDate> userListDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        data_list = new ArrayList<>();
        initView();
    }

    public void initView() {
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        // Unchecked cast: the "list" extra must be a serializable List of UserListDate, and the
        // grid and the click handler both index it.
        userListDates = (List<ExcuteUsersListBean.UserListDate>) intent.getSerializableExtra("list");
        member_gridview = (GridView) findViewById(R.id.member_gridview);
        member_gridview.setAdapter(new ExecuteMemberListAdapter(activity, userListDates));
        member_gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes userListDates directly, which relies on the adapter keeping the same
        // order.
        Log.i("MemberlistActivity", userListDates.get(position).getId());
        Intent intent = new Intent(this, ExecuteLookMemberActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("viewUserId", userListDates.get(position).getId());
        startActivity(intent);
    }

    /**
     * Public, with a single View parameter, which is the signature a layout android:onClick
     * attribute needs.
     */
    public void back(View v) {
        finish();
    }
}
