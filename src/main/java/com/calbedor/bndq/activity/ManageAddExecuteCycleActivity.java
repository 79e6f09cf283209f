/*
 * Edits an execute cycle value passed in the "cycle" extra and hands it back to the caller. The
 * back arrow acts as save: it returns the trimmed text with result code 1. The right-hand cancel
 * button finishes without setting a result.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;

public class ManageAddExecuteCycleActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView back;
	private TextView title;
	private TextView right;
	private EditText cycle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_add_execute_cycle);
		// initView must run first, since initData uses the views it finds.
		initView();
		initData();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.tv_common_title);
		back = (TextView) findViewById(R.id.tv_common_back);
		right = (TextView) findViewById(R.id.tv_common_right);
		cycle = (EditText) findViewById(R.id.et_execute_cycle);
	}

	public void initData() {
		title.setText(getString(R.string.title_add_execute_cycle));
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		right.setVisibility(View.VISIBLE);
		right.setText("取消");

		String cycleStr = getIntent().getStringExtra("cycle");
		cycle.setText(cycleStr);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_back:
			Intent intent = new Intent();
			intent.putExtra("cycle", cycle.getText().toString().trim());
			// Result code 1 marks a saved value; cancel finishes without calling setResult.
			setResult(1, intent);
			finish();
			break;
		case R.id.tv_common_right:
			finish();
			break;

		default:
			break;
		}
	}

}
