/*
 * Shows the check items belonging to the submission id passed in by the caller, in a list with
 * paging turned off, and opens a detail screen for a tapped item. onCreate runs initView, which
 * wires the views and creates the progress dialog, and then initDate, which shows that dialog over
 * a single POST request. The response callback parses the reply with Gson into the item list and
 * either creates the adapter or hands it the new list. A tap forwards the whole list, the tapped
 * index and the submission id to LookTaskItemActivity3, which steps through that same list.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.DianJianAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.DianJianBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookTaskItemActivity2 extends BaseActivity implements MyListView.IXListViewListener {
	private TextView back;
	private TextView title;
	private MyListView lv_non_sim_listview;
	private DianJianAdapter adapter;
	private List<DianJianBean.DianJian> mList;
	private String submitId ="";
	ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_task_item);
		// initView must run first, because it creates the progress dialog that initDate shows
		// straight away.
		initView();
		initDate();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_common_title);
		title.setText("检查项");
		back = (TextView) findViewById(R.id.tv_common_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
		lv_non_sim_listview.setPullLoadEnable(false);
		lv_non_sim_listview.setPullRefreshEnable(false);
		lv_non_sim_listview.setXListViewListener(this);
		lv_non_sim_listview.setOnItemClickListener(new  AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent memIntent = new Intent(LookTaskItemActivity2.this, LookTaskItemActivity3.class);
				// The cast lets the whole list travel in the intent, and the detail screen reads
				// it back under the same key.
				memIntent.putExtra("dianjianlist", (Serializable)mList);
				// Subtracting one turns the list view position into an index in mList. This
				// assumes one row comes before the data rows, so position 1 becomes index 0.
				memIntent.putExtra("dianjianposition", position-1);
				memIntent.putExtra("submitId", submitId);
				startActivity(memIntent);
			}
		});
		 // The dialog is created here, before initDate needs it, and an existing one is kept.
		 if(dialog==null){
 			dialog=Utils.getProgressBar(this);
 		}
	}
	private void initDate() {
		submitId = getIntent().getStringExtra("submitId");
		// mList starts empty, so a tap that comes before the response arrives forwards an empty
		// list rather than null.
		mList = new ArrayList<DianJianBean.DianJian>();
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String)SharePreferences.getToken(activity,""));
		params.addBodyParameter("submitId", submitId);
		params.addBodyParameter("pageCount", "-1");
		params.addBodyParameter("p", "-1");
		XutilsRequestUtil.requestParamsData(params,"https://api.example/api/item/getItemsBySubmitId",new CallBackResponseContent() {
			
			@Override
			public void getResponseContent(String result) throws Exception {
				// The dialog is dismissed before parsing, so it closes even if Gson throws on a
				// malformed reply.
				if(dialog !=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				onLoad();
				Gson gson=new Gson();
				DianJianBean dianJianBean = gson.fromJson(result,DianJianBean.class);
				// mList is replaced by the parsed result, and later taps forward this new list.
				mList=dianJianBean.result;
				 // The first response creates and attaches the adapter, and any later response
				 // only pushes the new list into it.
				 if(adapter==null){
		        	 adapter = new  DianJianAdapter(activity,mList);
		        	 lv_non_sim_listview.setAdapter(adapter);
				 }else{
					 adapter.updateData(mList);
				 }
			}
			
			@Override
			public void getFailContent(String result) {
				if(dialog !=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				onLoad();
			}
		});
	}

	public void back(View v){
		finish();
	}

	/**
	 * Stops any running refresh or load-more state and stamps the header with the current time as
	 * hours:minutes:seconds, for example 14:05:09. It runs after every response, successful or
	 * failed, and from both listener callbacks.
	 */
	private void onLoad() {
		lv_non_sim_listview.stopRefresh();
		lv_non_sim_listview.stopLoadMore();
		// 刷新时间
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"HH:mm:ss");
		String time = dateFormat.format(new Date());
		lv_non_sim_listview.setRefreshTime(time);	
	}

	@Override
	public void onRefresh() {
		// No request is sent here; a refresh only resets the list header.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		onLoad();
	}
}
