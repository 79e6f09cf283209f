/*
 * Loads every task of one project and shows them in a list. onCreateView inflates the layout, and
 * initView sets up the list with pull-to-refresh and load-more both disabled before calling
 * iniDate. iniDate reads the project id and member list from the arguments and posts a task
 * request with the stored token. The callback parses the reply into TaskBean, replaces taskList,
 * and either builds the TaskAdapter on the first reply or hands it the new lists afterwards.
 */
package com.calbedor.bndq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity;
import com.calbedor.bndq.activity.LookTaskItemActivity2;
import com.calbedor.bndq.adapter.TaskAdapter;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.bean.TaskBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, CallBackResponseContent {
	private View view;
	private MyListView lv_alltask;
	private List<TaskBean.Task> taskList = new ArrayList<TaskBean.Task>();
	private String projectId;
	public TaskAdapter adapter;
	public List<MemberBean.MemberData> data = new ArrayList<MemberBean.MemberData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_renwu, container, false);
		initView();

		return view;
	}

	private void initView() {
		lv_alltask = (MyListView) view.findViewById(R.id.lv_renwu);

		lv_alltask.setPullLoadEnable(false);
		lv_alltask.setPullRefreshEnable(false);
		lv_alltask.setXListViewListener(this);

		iniDate();
	}

	private void iniDate() {
		Bundle bundle = getArguments();
		// The fragment must be created with arguments holding "pId" and a serializable
		// "memberList". onRefresh calls iniDate again, so both values are re-read on every reload.
		projectId = bundle.getString("pId");
		data = (List<MemberBean.MemberData>) bundle.getSerializable("memberList");

		RequestParams params = new RequestParams();

		params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
		params.addBodyParameter("projectId", projectId);
		// Both paging values are sent as -1. ExecuteAllTaskFragment sends the same values.
		params.addBodyParameter("pageCount", "-1");
		params.addBodyParameter("p", "-1");
		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/task/getTasksByProjectId", this);

	}

	// 每个任务item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one from the list position, so position 1 reads taskList index 0. Because
		// getResponseContent swaps taskList, the row is looked up in the most recent reply.
		TaskBean.Task task = taskList.get(position - 1);
		int simple = task.getSimple();

		Intent intent = null;
		// The task's simple flag picks the screen: 1 opens LookTaskItemActivity2 and -1 opens
		// LookComplexTaskItemActivity. Either way the task id is passed as "submitId".
		if (simple == 1) {
			intent = new Intent(activity, LookTaskItemActivity2.class);
			intent.putExtra("submitId", taskList.get(position - 1).getId());
		}
		if (simple == -1) {
			intent = new Intent(activity, LookComplexTaskItemActivity.class);
			intent.putExtra("submitId", taskList.get(position - 1).getId());
		}
		startActivity(intent);
	}

	/**
	 * Ends any running refresh or load-more state and stamps the list with the current time, as
	 * HH:mm:ss. Both the success and failure callbacks call it, so the list leaves its loading
	 * state whatever the outcome.
	 */
	private void onLoad() {
		lv_alltask.stopRefresh();
		lv_alltask.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new Date());
		lv_alltask.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		iniDate();

	}

	@Override
	public void onLoadMore() {
		// Sends no request and only closes the loading state.
		onLoad();
	}

	@Override
	public void getResponseContent(String result) throws Exception {
		onLoad();
		Gson gson = new Gson();
		TaskBean taskBean = gson.fromJson(result, TaskBean.class);

		// The field is replaced by the parsed list rather than filled in place, so the adapter has
		// to be given the new reference.
		taskList = taskBean.result;

		// The adapter is built once, on the first reply. Later replies, such as after onRefresh,
		// go through updateData together with the member list.
		if (adapter == null) {
			adapter = new TaskAdapter(data, projectId, taskList, activity);
			lv_alltask.setAdapter(adapter);
		} else {
			adapter.updateData(data, taskList);
		}
	}

	@Override
	public void getFailContent(String result) {
		onLoad();
	}

}
