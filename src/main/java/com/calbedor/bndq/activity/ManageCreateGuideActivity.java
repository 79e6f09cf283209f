/*
 * Entry screen in front of task creation. It takes a project id and member list from its intent
 * and, after the user confirms a dialog, forwards both unchanged to ManageCreateTaskActivity. The
 * static instance is assigned in onCreate so other screens can reach and close this one.
 * Confirming leaves this screen open beneath the new one.
 */
package com.calbedor.bndq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.MemberBean;

import java.io.Serializable;
import java.util.List;

public class ManageCreateGuideActivity extends BaseActivity {
	private TextView title;
	private TextView back;
	List<MemberBean.MemberData> peopleList;
	/**
	 * Set to the most recent instance on each onCreate and never cleared here, so it can refer to
	 * an already finished screen.
	 */
	public static ManageCreateGuideActivity instance;
	private String pId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_create_guide);
		instance = this;
		title = (TextView) findViewById(R.id.tv_common_title);
		back = (TextView) findViewById(R.id.tv_common_back);
		title.setText(getString(R.string.title_create_simple_task));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// Requires "pId" in the intent extras. The member list may be absent and is then forwarded
		// as null.
		pId = getIntent().getExtras().getString("pId");
		peopleList = (List<MemberBean.MemberData>) getIntent().getSerializableExtra("memberList");

		Button guide = (Button) findViewById(R.id.but_guide);
		guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap, so each tap inflates a fresh layout with its
				// own listeners.
				final Dialog dialog = new Dialog(ManageCreateGuideActivity.this, R.style.Dialog);
				View contentView = LayoutInflater.from(ManageCreateGuideActivity.this)
						.inflate(R.layout.dialog_create_task_layout, null);
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);//点击dialog外部时关闭dialog
				TextView warn = (TextView) contentView.findViewById(R.id.tv_warn);
				Button ok = (Button) contentView.findViewById(R.id.button_dialog_ok);
				Button cancle = (Button) contentView.findViewById(R.id.button_dialog_cancle);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The task screen is started before the dialog is dismissed. This activity
						// is not finished, so Back from the task screen returns here.
						Intent taskIntent = new Intent(activity, ManageCreateTaskActivity.class);
						taskIntent.putExtra("pId", pId);
						taskIntent.putExtra("memberList", (Serializable) peopleList);
						startActivity(taskIntent);
						dialog.dismiss();
					}
				});
				cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}
}
