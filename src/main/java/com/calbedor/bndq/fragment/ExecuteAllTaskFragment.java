/*
 * Loads the tasks of one project for its executor and shows them in a list. The flow matches the
 * project task list: initView disables pull-to-refresh and load-more, then calls iniDate. iniDate
 * reads "pId" from the arguments and posts a request with the stored token. The reply is parsed
 * into ExecuteTaskBean, and its result list either seeds a new ExecuteProjectDetailListAdapter or
 * is passed to the existing one.
 */
package com.calbedor.bndq.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteProjectDetailListAdapter;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.ExecuteTaskBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecuteAllTaskFragment extends BaseFragment implements MyListView.IXListViewListener, CallBackResponseContent {

	private MyListView lv_list;
	private View view;
	private SharedPreferences sharedPreferences;
	private TextView projectname;
	private int position;
	private List<ExecuteTaskBean.ResultBean> taskListDate = new ArrayList<ExecuteTaskBean.ResultBean>();
	private ExecuteProjectDetailListAdapter adapter;
	private String projectId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_renwu_execute, container, false);
		initView();

		return view;
	}

	private void initView() {

		lv_list = (MyListView) view.findViewById(R.id.lv_list);

		lv_list.setPullLoadEnable(false);
		lv_list.setPullRefreshEnable(false);
		lv_list.setXListViewListener(this);

		iniDate();
	}

	private void iniDate() {
		// The arguments must contain "pId". onRefresh calls this method again, so the value is
		// re-read on each reload.
		projectId = getArguments().getString("pId");

		RequestParams params = new RequestParams();

		params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
		params.addBodyParameter("projectId", projectId);
		params.addBodyParameter("pageCount", "-1");
		// Paging is sent as -1 for both values, and the reply replaces the whole list rather than
		// appending to it.
		params.addBodyParameter("p", "-1");

		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/task/getTasksByExcutorId", this);
	}

	@Override
	public void onRefresh() {
		iniDate();

	}

	@Override
	public void onLoadMore() {
		// Fetches nothing and only ends the loading state.
		onLoad();
	}

	/**
	 * Stops the refresh and load-more indicators and records the current time, as HH:mm:ss, as the
	 * refresh time. It is called from both callbacks.
	 */
	private void onLoad() {
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String time = dateFormat.format(new Date());
		lv_list.setRefreshTime(time);
	}

	@Override
	public void getResponseContent(String result) throws Exception {
		onLoad();
		Gson gson = new Gson();
		ExecuteTaskBean executeTaskBean = gson.fromJson(result, ExecuteTaskBean.class);
		// The field is replaced with the parsed result list on every reply.
		taskListDate = executeTaskBean.getResult();

		// The first reply creates and attaches the adapter, and later replies reuse it through
		// updateData.
		if (adapter == null) {
			adapter = new ExecuteProjectDetailListAdapter(activity, taskListDate);
			lv_list.setAdapter(adapter);
		} else {
			adapter.updateData(taskListDate);
		}

	}

	@Override
	public void getFailContent(String result) {
		onLoad();
	}

}
