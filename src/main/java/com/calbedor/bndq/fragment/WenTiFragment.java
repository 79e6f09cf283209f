package com.calbedor.bndq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.LookComplexTaskItemActivity3;
import com.calbedor.bndq.activity.LookTaskItemActivity3;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.DateUtil;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题: the project's abnormal check results; a row opens that item's recorded result.
 */
public class WenTiFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, CallBackResponseContent {
	private View view;
	private MyListView lv_wenti;
	private List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
	private String projectId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_renwu, container, false);
		initView();
		return view;
	}

	private void initView() {
		lv_wenti = (MyListView) view.findViewById(R.id.lv_renwu);
		lv_wenti.setPullLoadEnable(false);
		lv_wenti.setPullRefreshEnable(false);
		lv_wenti.setXListViewListener(this);
		lv_wenti.setOnItemClickListener(this);
		initData();
	}

	private void initData() {
		projectId = getArguments().getString("pId");

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
		params.addBodyParameter("projectId", projectId);
		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/getQuestionsByProjectId", this);
	}

	// 问题的点击事件: 查看该检查项的点检结果
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> question = questions.get(position - 1);
		Intent intent;
		if ((Integer) question.get("simple") == 1) {
			intent = new Intent(activity, LookTaskItemActivity3.class);
		} else {
			intent = new Intent(activity, LookComplexTaskItemActivity3.class);
		}
		intent.putExtra("isQuestion", true);
		// Both look screens match "checkId" against the item ids of the submission.
		intent.putExtra("checkId", (String) question.get("itemId"));
		intent.putExtra("submitId", (String) question.get("submitId"));
		startActivity(intent);
	}

	private void onLoad() {
		lv_wenti.stopRefresh();
		lv_wenti.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		lv_wenti.setRefreshTime(dateFormat.format(new Date()));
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
		JSONObject json = new JSONObject(result);
		if (json.getInt("success") != 1) {
			Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray array = json.getJSONArray("result");
		questions = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject questionJson = array.getJSONObject(i);
			Map<String, Object> question = new HashMap<String, Object>();
			question.put("submitId", questionJson.getString("submitId"));
			question.put("itemId", questionJson.getString("itemId"));
			question.put("simple", questionJson.getInt("simple"));
			question.put("itemName", questionJson.getString("itemName"));
			question.put("taskName", questionJson.getString("taskName"));
			question.put("submitUser", questionJson.getString("submitUser"));
			question.put("time", DateUtil.getStrTime_ymd_hm2(questionJson.getLong("createTime")));
			question.put("state", "异常");
			questions.add(question);
		}
		lv_wenti.setAdapter(new SimpleAdapter(activity, questions, R.layout.fragment_renwu_item,
				new String[]{"itemName", "state", "submitUser", "time", "taskName"},
				new int[]{R.id.tv_renwu_name, R.id.tv_renwuzhuangtai, R.id.tv_name, R.id.tv_time, R.id.tv_reason}));
	}

	@Override
	public void getFailContent(String result) {
		onLoad();
	}
}
