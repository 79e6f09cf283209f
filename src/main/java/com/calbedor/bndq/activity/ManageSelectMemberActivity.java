/*
 * Shows a project's members in a grid and lets checked ones be removed. The serialized member list
 * and the project id arrive through the intent and, together with a progress dialog, are handed to
 * GvMemberAdapter, which performs the deletion of checked members. Tapping a member opens
 * ManageMemberInfoActivity with that member and the project id. onCreate stores the live activity
 * in a static field so other code can reach it.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.GvMemberAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.Utils;

import java.util.List;

/*
 * 代表班组成员列表
 */
public class ManageSelectMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView title;
    private TextView back;
    private Button delete;
    private Button cancle;
    private GridView gv;
    private GvMemberAdapter adapter;
    public List<MemberBean.MemberData> members;
    public String pId = "";
    ProgressDialog dialog = null;
    /**
     * Assigned in onCreate and never cleared here, so it refers to the most recently created
     * instance.
     */
    public static ManageSelectMemberActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_select_member);
        instance = this;
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        delete = (Button) findViewById(R.id.butt_delete_member);
        cancle = (Button) findViewById(R.id.butt_cancle_member);
        gv = (GridView) findViewById(R.id.gv_add_member);
        // The dialog must exist before initData, because the adapter's constructor receives it.
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    public void initData() {
        title.setText(getString(R.string.title_add_member));
        // Unchecked cast: the "members" extra must be a serializable List of MemberData.
        members = (List<MemberBean.MemberData>) getIntent().getSerializableExtra("members");
        pId = getIntent().getStringExtra("pId");
        adapter = new GvMemberAdapter(pId, members, this, dialog);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        back.setOnClickListener(this);
        delete.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butt_delete_member:
                deleteChecked();
                break;
            case R.id.butt_cancle_member:
                finish();
                break;
            case R.id.tv_common_back:
                finish();
                break;
        }
    }

    /*
     * 过滤删除的成员编号
     */
    public void deleteChecked() {
        // Which members are checked and how they are removed is handled by the adapter.
        adapter.deleteCheck();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes members directly, which relies on the adapter showing items in the same
        // order as that list.
        Intent intent = new Intent(activity, ManageMemberInfoActivity.class);
        intent.putExtra("pId", pId);
        intent.putExtra("member", members.get(position));
        startActivity(intent);
    }

}
