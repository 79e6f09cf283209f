/*
 * Edits one existing task. It fills the form from the Task and member list passed in the intent,
 * loads the task's check items from the server, and opens sub-screens for executors, cycle and
 * check items, whose results come back to onActivityResult under request codes 0 to 3. Complete
 * posts the task fields to editTask. Only after that reply reports success 1 does
 * getResponseContent send one addItem or editItem request per list item, and it closes the screen
 * once the reply count reaches the list size. Delete posts deleteTask and, on success, stores a
 * deletion flag and the task id in SharePreferences before closing.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.CheckAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ItemSonBean;
import com.calbedor.bndq.bean.ItemSonBean.CheckItem;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.bean.MemberBean.MemberData;
import com.calbedor.bndq.bean.TaskBean;
import com.calbedor.bndq.bean.TaskBean.Task;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ManageEditTsakActivity extends BaseActivity implements OnClickListener,CallBackResponseContent{
	private LinearLayout cancleInput;// 收起键盘
	private TextView title;// 标题
	private TextView back;// 返回
	private EditText taskName;// 任务名称
	private TextView addPeople;// 添加执行人
	private RelativeLayout people;// 添加执行人
	private TextView addCycle;// 添加执行周期
	private RelativeLayout cycle;// 添加执行周期
	private Button add;// 添加检查项
	private Button complete;// 完成
	private Button delete;// 删除任务
	private ListView lv;// 简单检查项
	private CheckBox fiWay;// 确认方式
	private CheckBox isRecord;// 保留记录
	private CheckBox isTask;// 开启任务
	/**
	 * way, record and task hold the confirmedWay, noteTrail and start values sent by edit().
	 * initData first sets them to the task's own numbers as text, then the check box listeners
	 * overwrite them with "1" or "-1".
	 */
	private String way="-1";
	private String record="-1";
	private String task="-1";
	private CheckAdapter adapter;
	/**
	 * Request code 3 replaces the item at this position, so it must still point at the row that
	 * was opened when the result comes back.
	 */
	private int clickIndex=0;//点击的item
	/**
	 * Comma-separated executor names shown in addPeople and handed to the people picker as
	 * "executors"; it starts as the task's executors string and is rebuilt from the picker's
	 * result.
	 */
	String name="";
	/**
	 * The same list object backs the adapter: loaded items are inserted at its front, and items
	 * from the add screen are appended.
	 */
	List<ItemSonBean.CheckItem> checkList=new ArrayList<ItemSonBean.CheckItem>();
	/**
	 * Members whose ids are sent as excuteUserIds.
	 */
	public List<MemberData> checkListList=new ArrayList<MemberData>();//已选人员
	private TaskBean.Task bean;//传过来的
	/**
	 * Snapshot of the adapter's items taken when editTask succeeds; every item-save callback
	 * compares index with its size.
	 */
	public List<CheckItem> data;
	ProgressDialog dialog = null;
	/**
	 * All members passed in with the task; used to rebuild the current selection and handed on to
	 * the people picker.
	 */
	List<MemberData> peopleList;
	int index = 0;// 已回复的检查项数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_edit_tsak);
		// initView must run first, because initData attaches listeners to the views it looks up.
		initView();
		initData();
	}
	public void initView() {
		cancleInput=(LinearLayout)findViewById(R.id.ll_cancle_input);
		title=(TextView)findViewById(R.id.tv_common_title);
		back=(TextView)findViewById(R.id.tv_common_back);
		taskName=(EditText)findViewById(R.id.et_task_name);
		addPeople=(TextView)findViewById(R.id.tv_execute_people);
		people=(RelativeLayout)findViewById(R.id.rl_people);  
		addCycle=(TextView)findViewById(R.id.tv_execute_cycle);
		cycle=(RelativeLayout)findViewById(R.id.rl_cycle); 
		add=(Button)findViewById(R.id.button_add_check_item);
		complete=(Button)findViewById(R.id.button_check_complete);
		delete=(Button)findViewById(R.id.button_delete_task);
		lv=(ListView)findViewById(R.id.lv_simple_task);
		fiWay=(CheckBox)findViewById(R.id.cb_is_way);
		isRecord=(CheckBox)findViewById(R.id.cb_is_record);
		isTask=(CheckBox)findViewById(R.id.cb_is_start);
		// Created once; edit() and delete() show it, and their reply callbacks dismiss it.
		if(dialog==null){
			dialog=Utils.getProgressBar(this);
		}
	}
	
	public void initData() {
		title.setText("编辑任务");
		back.setOnClickListener(this);
		add.setOnClickListener(this);
		complete.setOnClickListener(this);
		delete.setOnClickListener(this);
		people.setOnClickListener(this);
		cycle.setOnClickListener(this);
		cancleInput.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// The intent must carry a Bundle under "bundle" holding "taskBean" and "memberList"; if
		// any of these is missing, a null access fails here or on the following lines.
		bean=(Task) getIntent().getExtras().getBundle("bundle").getSerializable("taskBean");
		peopleList=(List<MemberBean.MemberData>) getIntent().getExtras().getBundle("bundle").getSerializable("memberList");
		taskName.setText(bean.getName());
		addPeople.setText(bean.getExecutors());
		name+=bean.getExecutors();
		// The task's current executors, matched by name as the people picker matches them, so saving
		// without reopening the picker keeps them.
		List<String> executors = Arrays.asList(name.split(","));
		for (MemberData m : peopleList) {
			// Example: executors "A,B" split into ["A","B"]; a member with name2 "B" is selected,
			// and so is a member with an empty name2 whose name is "A".
			if (executors.contains(TextUtils.isEmpty(m.getName2()) ? m.getName() : m.getName2())) {
				checkListList.add(m);
			}
		}
		addCycle.setText(bean.getExcutePeriod());
		way=bean.getConfirmedWay()+"";
		record=bean.getNoteTrail()+"";
		task=bean.getStart()+"";
		// The boxes are set before their listeners are attached, so these calls leave way, record
		// and task at the task's own values instead of "1" or "-1".
		if(bean.getConfirmedWay()==1){
			fiWay.setChecked(true);
		}else fiWay.setChecked(false);
		if(bean.getNoteTrail()==1){
			isRecord.setChecked(true);
		}else isRecord.setChecked(false);
		if(bean.getStart()==1){
			isTask.setChecked(true);
		}else isTask.setChecked(false);
		fiWay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					way="1";
				}else way="-1";
			}
		});
		isRecord.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					record="1";
				}else record="-1";
			}
		});
		isTask.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					task="1";
				}else task="-1";
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Saved so that the result for request code 3 replaces this same row.
				clickIndex=position;
				List<CheckItem> data = adapter.getData();
				Intent taskIntent = new Intent(activity, ManageEditCheckActivity.class);
				taskIntent.putExtra("check", data.get(position));
				startActivityForResult(taskIntent, 3);
			}
		});
		// The adapter exists before the load finishes, so items added in the meantime already
		// show.
		adapter=new CheckAdapter(true, checkList, this);
		lv.setAdapter(adapter);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));		
		requestParams.addBodyParameter("pageCount", "-1");
		requestParams.addBodyParameter("p", "-1");
		requestParams.addBodyParameter("taskId", bean.getId());
		XutilsRequestUtil.requestParamsData(requestParams, "https://server.example/api/item/getItemsByTaskId",new CallBackResponseContent() {
			
			@Override
			public void getResponseContent(String json) throws Exception {
				processCheckData(json);
			}
			
			@Override
			public void getFailContent(String json) {
			}
		});
	}
	
	/**
	 * On success 1 the loaded items go before any added while they were on their way; until then
	 * the list holds only those added.
	 */
	protected void processCheckData(String json) {
		ItemSonBean bean=parserCheckJson(json);
		if (bean.success==1) {
			checkList.addAll(0, bean.result);
			adapter=new CheckAdapter(true, checkList, this);
			lv.setAdapter(adapter);
		}
		// Any success value other than 1 or -1 leaves the list unchanged without a message.
		if(bean.success==-1){
			Toast.makeText(this, bean.msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * A malformed reply makes fromJson throw, and the exception propagates out through
	 * getResponseContent, which declares Exception.
	 */
	private ItemSonBean parserCheckJson(String json) {
		Gson gson = new Gson();
		ItemSonBean checkBean = gson.fromJson(json, ItemSonBean.class);
		return checkBean;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an Intent are dropped; resultCode is never checked.
		if (data != null) {
			switch (requestCode) {
			case 0:
				// The picker's list replaces the selection wholesale. Example: a member with name2
				// "A" and one with an empty name2 and name "B" build "A,B,", and the trailing
				// comma is then cut to give "A,B".
				checkListList=(List<MemberData>) data.getSerializableExtra("checkList");
				name="";
				for (int x = 0; x < checkListList.size(); x++) {
					String str=checkListList.get(x).getName2();
					if(!TextUtils.isEmpty(str)){
						name+=checkListList.get(x).getName2()+",";
					}else 	name+=checkListList.get(x).getName()+",";
				}
				// With an empty selection name stays "", and nothing is cut.
				if(!TextUtils.isEmpty(name)){
					name=name.substring(0, name.length() - 1);
				}			
				addPeople.setText(name);
				break;
			case 1:
				// An empty cycle leaves the current text in place.
				if(!TextUtils.isEmpty(data.getExtras().getString("cycle"))){
					addCycle.setText(data.getExtras().getString("cycle"));
				}
				break;
			case 2:
				// The new item is appended at the end; on Complete, its isCreate value decides
				// whether it is sent with addItem or editItem.
				CheckItem check=(CheckItem) data.getExtras().getBundle("bundle").getSerializable("taskBean");
				checkList.add(check);
				adapter.updateData(checkList);
				break;
			case 3:
				CheckItem updateCheck=(CheckItem) data.getExtras().getBundle("bundle").getSerializable("taskBean");
				// Removing and then inserting at the same index keeps the edited item in its row.
				checkList.remove(clickIndex);
				checkList.add(clickIndex,updateCheck);
				adapter.updateData(checkList);
				break;
			}
		}
		
	}
	public void edit() {
		// Ids come from checkListList: the task's current executors, replaced when the people picker
		// returns.
		String ids="";
		// Example: members with ids 5 and 9 give "5,9,", which is trimmed to "5,9"; with no
		// members, ids stays "".
		for (int x = 0; x < checkListList.size(); x++) {
			ids+=checkListList.get(x).getId()+",";
		}
		if(!TextUtils.isEmpty(ids)){
			ids=ids.substring(0, ids.length() - 1);
		}
		// Stays visible until this activity's getResponseContent or getFailContent dismisses it.
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
		params.addBodyParameter("id",bean.getId());
		params.addBodyParameter("projectId",bean.getProjectId());
		params.addBodyParameter("name", taskName.getText().toString().trim());
		params.addBodyParameter("simple", "1");
		params.addBodyParameter("free", "1");
		params.addBodyParameter("excuteUserIds", ids);
		// The cycle is sent exactly as displayed, whether it is the task's original text or the
		// picker's result.
		params.addBodyParameter("excutePeriod", addCycle.getText().toString());
		params.addBodyParameter("confirmedWay", way);
		params.addBodyParameter("noteTrail", record);
		params.addBodyParameter("start", task);
		XutilsRequestUtil.requestParamsData(params, "https://server.example/api/task/editTask", this);
	}
	public void delete() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
		params.addBodyParameter("taskId",bean.getId());
		XutilsRequestUtil.requestParamsData(params, "https://server.example/api/task/deleteTask",new CallBackResponseContent() {
			
			@Override
			public void getResponseContent(String json) throws Exception {
				// The dialog is dismissed before parsing, so it closes even if the reply is not
				// valid JSON.
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONObject obj=new JSONObject(json);
				int success=obj.getInt("success");
				if(success==1){
					// The flag and the id are written before finish(), so they are stored by the
					// time this screen closes.
					SharePreferences.setTaskIsDelete(ManageEditTsakActivity.this, true);
					SharePreferences.setTaskId(ManageEditTsakActivity.this, bean.getId());
					finish();
				}
				if(success==-1){
					String msg=obj.getString("msg");
					Toast.makeText(ManageEditTsakActivity.this, msg, Toast.LENGTH_SHORT).show();
				}				
			}
			
			@Override
			public void getFailContent(String json) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}				
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_back:
			finish();
			break;
		case R.id.button_add_check_item:
			Intent intent=new Intent(this, ManageAddSonItemActivity.class);
			startActivityForResult(intent, 2);
			break;
		
		case R.id.button_delete_task:
			delete();
			break;
		case R.id.button_check_complete:
			edit();
			break;
		case R.id.rl_people:
			Intent taskIntent = new Intent(activity, ManageAddExecutePeopleActivity.class);
			// The picker receives the current names and the full member list; its selection
			// returns on request code 0.
			taskIntent.putExtra("executors", name);
			taskIntent.putExtra("memberList", (Serializable) peopleList);
			startActivityForResult(taskIntent, 0);
			break;
		case R.id.rl_cycle:
			Intent timeIntent = new Intent(activity, ManageAddExecuteCycleActivity.class);
			// The current cycle text goes out as "cycle", and the new one returns on request code
			// 1.
			timeIntent.putExtra("cycle", addCycle.getText().toString());
			startActivityForResult(timeIntent, 1);
			break;
		}
	}

	@Override
	public void getResponseContent(String json) throws Exception {
		// Dismissed before parsing, so a bad reply cannot leave the dialog showing.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		JSONObject obj=new JSONObject(json);
		int success=obj.getInt("success");
		// Item saves start only after the task itself is accepted; while the task is refused, no
		// item is sent.
		if(success==1){
			// index counts item saves that came back, saved or not; reset here so a second press
			// of Complete starts from zero.
			index=0;
			data = adapter.getData();
			if (data.size() > 0) {
				// All requests are started in this loop without waiting on one another, so replies
				// can come back in any order, and only the count in index decides when to close.
				for (int k = 0; k < data.size(); k++) {
					// isCreate picks addItem, which sends no item id, over editItem, which sends
					// the item's id.
					if (data.get(k).isCreate) {// 存储
						RequestParams params = new RequestParams();
						params.addBodyParameter("token",(String) SharePreferences.getToken(this, ""));
						params.addBodyParameter("taskId", bean.getId());
						params.addBodyParameter("name",data.get(k).getName());
						params.addBodyParameter("judge",data.get(k).getJudge() + "");
						params.addBodyParameter("picture",data.get(k).getPicture() + "");
						params.addBodyParameter("text",data.get(k).getText() + "");
						params.addBodyParameter("instrument", data.get(k).getInstrument());
						params.addBodyParameter("unit",data.get(k).getUnit());
						XutilsRequestUtil.requestParamsData(params,"https://server.example/api/item/addItem",new CallBackResponseContent() {
									
									@Override
									public void getResponseContent(String json) throws Exception {
										JSONObject obj = new JSONObject(json);
										int succ = obj.getInt("success");
										if (succ == -1) {
											// A refused add also resets the task-deleted flag to
											// false before showing the server's message.
											SharePreferences.setTaskIsDelete(ManageEditTsakActivity.this, false);
											String msg = obj.getString("msg");
											Toast.makeText(ManageEditTsakActivity.this, msg,Toast.LENGTH_SHORT).show();
										}
										index++;
										// The screen closes when every item in the list has had its
										// reply; a failed one has shown its message, and another
										// press of Complete would add the added items again.
										if (index == data.size()) {
											finish();
										}
									}
									
									@Override
									public void getFailContent(String json) {
										Toast.makeText(ManageEditTsakActivity.this, "网络异常，检查项未保存",Toast.LENGTH_SHORT).show();
										// A transport failure is counted like a reply, so an
										// unreachable server cannot keep the screen open.
										index++;
										if (index == data.size()) {
											finish();
										}
									}
								});
					}else{
						RequestParams params = new RequestParams();
						params.addBodyParameter("token",(String) SharePreferences.getToken(this, ""));
						params.addBodyParameter("id", data.get(k).getId());
						params.addBodyParameter("taskId", bean.getId());
						params.addBodyParameter("name",data.get(k).getName());
						params.addBodyParameter("judge",data.get(k).getJudge() + "");
						params.addBodyParameter("picture",data.get(k).getPicture() + "");
						params.addBodyParameter("text",data.get(k).getText() + "");
						params.addBodyParameter("instrument", data.get(k).getInstrument());
						params.addBodyParameter("unit",data.get(k).getUnit());
						XutilsRequestUtil.requestParamsData(params,"https://server.example/api/item/editItem",new CallBackResponseContent() {
							
							@Override
							public void getResponseContent(String json) throws Exception {
								JSONObject obj = new JSONObject(json);
								int succ = obj.getInt("success");
								// A refused edit only shows the server's message; unlike the add
								// path, it leaves the task-deleted flag untouched.
								if (succ == -1) {
									String msg = obj.getString("msg");
									Toast.makeText(ManageEditTsakActivity.this, msg,Toast.LENGTH_SHORT).show();
								}
								index++;
								if (index == data.size()) {
									finish();
								}
							}
							
							@Override
							public void getFailContent(String json) {
								Toast.makeText(ManageEditTsakActivity.this, "网络异常，检查项未保存",Toast.LENGTH_SHORT).show();
								index++;
								// Add and edit replies share the one counter, so the screen closes
								// after the last reply of either kind.
								if (index == data.size()) {
									finish();
								}
							}
						});
					}
				}
			} else{
				// With no items there are no replies to wait for, so the screen closes at once.
				finish();
			}			
		}
		// A refused task edit shows the message and keeps the form open, so Complete can be
		// pressed again.
		if(success==-1){
			String msg=obj.getString("msg");
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void getFailContent(String json) {
		// A failed editTask request only hides the dialog; the form keeps its values for another
		// try.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
		
	}

}
