package com.calbedor.bndq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity;
import com.calbedor.bndq.activity.LookTaskItemActivity2;
import com.calbedor.bndq.adapter.MyRenWuAdapter;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.ExecuteLookTaskListBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务: the project's submitted task runs; a row opens its check items.
 */
public class RenWuFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, CallBackResponseContent {
	private View view;
	private MyListView lv_renwu;
	private List<ExecuteLookTaskListBean.ResultBean> submitList = new ArrayList<ExecuteLookTaskListBean.ResultBean>();
	private String projectId;
	private MyRenWuAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_renwu, container, false);
		initView();
		return view;
	}

	private void initView() {
		lv_renwu = (MyListView) view.findViewById(R.id.lv_renwu);
		lv_renwu.setPullLoadEnable(false);
		lv_renwu.setPullRefreshEnable(false);
		lv_renwu.setXListViewListener(this);
		lv_renwu.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		projectId = getArguments().getString("pId");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
		params.addBodyParameter("projectId", projectId);
		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/getSubmitsByProjectId", this);
	}

	// 每次提交的点击事件: 简单任务看检查项, 复杂任务看位置
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExecuteLookTaskListBean.ResultBean submit = submitList.get(position - 1);
		Intent intent;
		if (submit.getSimple() == 1) {
			intent = new Intent(activity, LookTaskItemActivity2.class);
		} else {
			intent = new Intent(activity, LookComplexTaskItemActivity.class);
		}
		intent.putExtra("submitId", submit.getSubmitId());
		startActivity(intent);
	}

	private void onLoad() {
		lv_renwu.stopRefresh();
		lv_renwu.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		lv_renwu.setRefreshTime(dateFormat.format(new Date()));
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}

	@Override
	public void getResponseContent(String result) throws Exception {
		onLoad();
		ExecuteLookTaskListBean bean = new Gson().fromJson(result, ExecuteLookTaskListBean.class);
		if (bean.success != 1) {
			Toast.makeText(activity, bean.msg, Toast.LENGTH_SHORT).show();
			return;
		}
		submitList = bean.result;
		if (adapter == null) {
			adapter = new MyRenWuAdapter(activity, submitList);
			lv_renwu.setAdapter(adapter);
		} else {
			adapter.updateData(submitList);
		}
	}

	@Override
	public void getFailContent(String result) {
		onLoad();
	}
}
