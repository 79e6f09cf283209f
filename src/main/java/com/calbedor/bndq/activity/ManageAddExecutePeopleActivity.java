/*
 * Shows the executors as a grid and returns the adapter's selection to the caller. The
 * comma-separated "executors" extra is split into entries and passed, together with the member
 * list from the intent, to ExecutePeopleAdapter. The add button returns adapter.getCheckList()
 * under "checkList" with result code 0; back and cancel only finish.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecutePeopleAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.MemberBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ManageAddExecutePeopleActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView title;
	private TextView right;
	private GridView gv;
	private Button add;
	private ExecutePeopleAdapter adapter;
	/**
	 * Starts empty and stays empty when no executors string is passed.
	 */
	private List<String> execus = new ArrayList<String>();
	private String executors = "";
	List<MemberBean.MemberData> peopleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_add_execute_people);
		initView();
		initData();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_common_title);
		back = (TextView) findViewById(R.id.tv_common_back);
		right = (TextView) findViewById(R.id.tv_common_right);
		gv = (GridView) findViewById(R.id.gv_execute_people);
		add = (Button) findViewById(R.id.but_add_exe_people);
	}

	public void initData() {
		title.setText(getString(R.string.title_add_execute_people));
		right.setVisibility(View.VISIBLE);
		right.setText("取消");
		executors = getIntent().getStringExtra("executors");
		// The member list is passed to the adapter exactly as it was received.
		peopleList = (List<MemberBean.MemberData>) getIntent().getSerializableExtra("memberList");
		// TextUtils.isEmpty covers both null and an empty string, so neither adds an entry; "a,b"
		// adds two entries, "a" and "b".
		if (!TextUtils.isEmpty(executors)) {
			execus.addAll(Arrays.asList(executors.split(",")));
		}
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		add.setOnClickListener(this);
		adapter = new ExecutePeopleAdapter(execus,peopleList,this);
		gv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			finish();
			break;
		case R.id.but_add_exe_people:
			Intent intent = new Intent();
			// The cast selects the Serializable overload of putExtra.
			intent.putExtra("checkList",(Serializable)adapter.getCheckList());
			// Result code 0 equals Activity.RESULT_CANCELED, the same code that back and cancel
			// leave, so the caller can tell a confirmed selection only by the "checkList" extra in
			// the data.
			setResult(0, intent);
			finish();
			break;

		default:
			break;
		}
	}

}
