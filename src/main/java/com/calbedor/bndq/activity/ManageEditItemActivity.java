/*
 * Edits or deletes one project whose id, name, trade and note arrive as intent extras. On open it
 * fills the form and loads the list of trades into mItems for the industry picker popup, which
 * offers a grid of trades plus a free-text field. Saving posts the form to editProject and, when
 * the server reports success 1, records the project in SharePreferences and returns the new values
 * to the caller. Deleting posts the id to deleteProject and, on success, marks the project deleted
 * and closes two other project activities through their static instance fields along with itself.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.TypeAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageEditItemActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout titleBar;
	private TextView title;
	private TextView back;
	private TextView industry;
	//完成按钮
	private Button edit;
	//删除按钮
	private Button delete;
	//项目名称
	private EditText itemName;
	//选择行业框
	private RelativeLayout rlType;
	//项目简述
	private EditText itemNote;
	/**
	 * Project id from the "id" extra; both edit and delete send it.
	 */
	public String id;
	/**
	 * Trade names from getTrades; empty until that response arrives.
	 */
	private List<String> mItems = new ArrayList<String>();
	public PopupWindow popupWindow;
	public TypeAdapter tradeAdapter;
	/**
	 * One progress dialog shared by edit and delete, created in initView and dismissed in both the
	 * success and the failure callbacks.
	 */
	ProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_edit_item);

		initView();
		initData();
	}

	public void initView(){
		titleBar = (LinearLayout)findViewById(R.id.titlebar);
		title = (TextView)findViewById(R.id.tv_common_title);
		back = (TextView)findViewById(R.id.tv_common_back);
		edit = (Button)findViewById(R.id.but_edit_complate);
		delete = (Button)findViewById(R.id.button_delete_item);
		itemName = (EditText)findViewById(R.id.et_item_name);
		rlType = (RelativeLayout)findViewById(R.id.rl_show_type);
		industry = (TextView)findViewById(R.id.tv_industry);
		itemNote = (EditText)findViewById(R.id.et_item_note);
		if (dialog == null) {
			dialog = Utils.getProgressBar(this);
		}
	}

	public void initData() {
		title.setText("编辑项目");
		// Extras are read without null checks, so the caller must supply a bundle.
		id = this.getIntent().getExtras().getString("id");
		String name = this.getIntent().getExtras().getString("name");
		itemName.setText(name);
		String type = this.getIntent().getExtras().getString("type");
		industry.setText(type);
		String note = this.getIntent().getExtras().getString("note");
		itemNote.setText(note);
		rlType.setOnClickListener(this);
		back.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token",(String) SharePreferences.getToken(this, ""));
		// Trade list request; on failure mItems stays empty.
		XutilsRequestUtil.requestParamsData(params,"https://api.example/api/project/getTrades", new CallBackResponseContent() {
			@Override
			public void getResponseContent(String result) throws Exception {
				// 服务器返回成功
				JSONObject obj=new JSONObject(result);
				// The result field is read as a string and then parsed again as a JSON array of
				// trade names.
				String res=obj.getString("result");
				JSONArray array=new JSONArray(res);
				// Replaces mItems with a fresh list instead of adding to the old one; only popups
				// built after this point are given the new list.
				mItems = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					mItems.add(array.getString(i));
				}
			}
			
			@Override
			public void getFailContent(String result) {
			}
		});
	}
	
	/**
	 * Sends the id with the trimmed name, trade label and note; the trade sent is whatever the
	 * industry label shows, either the original extra or the picker's choice.
	 */
	public void edit() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
		params.addBodyParameter("id", id);
		params.addBodyParameter("name", itemName.getText().toString().trim());
		params.addBodyParameter("trade", industry.getText().toString().trim());
		params.addBodyParameter("description", itemNote.getText().toString().trim());
		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/editProject", new CallBackResponseContent() {

			@Override
			public void getResponseContent(String result) throws Exception {
				// 服务器返回成功
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONObject obj = new JSONObject(result);
				int success = obj.getInt("success");
				// Only success 1 saves and closes; any other value just dismisses the dialog and
				// leaves the screen open with no message.
				if (success == 1) {
					// Records the project as not deleted, with its id and new name, in
					// SharePreferences before returning.
					SharePreferences.setItemIsDelete(ManageEditItemActivity.this,false);
					SharePreferences.setItemId(ManageEditItemActivity.this, id);
					SharePreferences.setItemName(ManageEditItemActivity.this, itemName.getText().toString()
							.trim());
					// The trade goes back under the "selete" key, next to "name" and "note", with
					// result code 0.
					Intent inte = new Intent();
					inte.putExtra("name", itemName.getText().toString().trim());
					inte.putExtra("selete", industry.getText().toString()
							.trim());
					inte.putExtra("note", itemNote.getText().toString().trim());
					setResult(0, inte);
					finish();
				}
			}

			@Override
			public void getFailContent(String result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	// 选择类型
		public void showType() {
			// Ensures a popup exists, then drops it under the title bar.
			getPopupWindow();
			popupWindow.showAsDropDown(titleBar);
		}

		/**
		 * The check on popupWindow comes first, so tradeAdapter is only read once initPopView has
		 * set it.
		 */
		private void getPopupWindow() {
			// 行业列表到达前建的弹窗是空的，再次打开时重建
			if (null != popupWindow && !tradeAdapter.isEmpty()) {
			} else {
				initPopuptWindow();
			}
		}

		/**
		 * initPopView runs first, so a new adapter is built from mItems as it is now.
		 */
		public void initPopuptWindow() {
			// 获取自定义布局文件的视图
			View popupWindow_view = activity.getLayoutInflater().inflate(R.layout.popupwindow_type1, null,
					false);
			// 创建铺满全屏的PopupWindow实例
			initPopView(popupWindow_view);
			popupWindow = new PopupWindow(popupWindow_view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// A touch on the popup's root closes it and clears the field, so the next showType()
			// builds a new popup; returning false leaves the event unconsumed.
			popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

				// 触摸弹窗布局时关闭PopupWindow
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (null != popupWindow && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
		}

		public void initPopView(View popupWindow_view) {
			final ImageView dismiss = (ImageView) popupWindow_view
					.findViewById(R.id.iv_sure);
			GridView gvUnit = (GridView) popupWindow_view
					.findViewById(R.id.gv_type_unit);
			TextView type = (TextView) popupWindow_view.findViewById(R.id.tv_type);
			Button ok = (Button) popupWindow_view.findViewById(R.id.but_create_ok);
			final EditText other = (EditText) popupWindow_view.findViewById(R.id.et_other);
			// A fresh adapter on each build; getPopupWindow tests it for emptiness to decide on
			// rebuilding.
			tradeAdapter = new TypeAdapter(type, mItems, this);
			gvUnit.setAdapter(tradeAdapter);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Text typed into the other field wins over the grid choice; for example
					// typing a trade while a grid item is selected puts the typed text in the
					// label. Only the label changes here; the server sees it on edit().
					if(TextUtils.isEmpty(other.getText().toString())){
						industry.setText(tradeAdapter.getStr());
					}else{
						industry.setText(other.getText().toString());
					}
					// Dismissing here keeps the popupWindow field set, so the next opening reuses
					// this popup unless its adapter is empty.
					popupWindow.dismiss();
				}
			});
			dismiss.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		
		/**
		 * Deletes the project by id; if the request fails, only the dialog is dismissed.
		 */
		public void deleteItem() {
			dialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("token",(String) SharePreferences.getToken(this, ""));
			params.addBodyParameter("projectId",id);
			XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/deleteProject", new CallBackResponseContent() {
				@Override
				public void getResponseContent(String result) throws Exception {
					// 服务器返回成功
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					JSONObject obj=new JSONObject(result);
					int success=obj.getInt("success");
					// On success the deleted flag and id go to SharePreferences before the two
					// other project activities are closed through their static instance fields,
					// then this one.
					if(success == 1){
						SharePreferences.setItemIsDelete(ManageEditItemActivity.this, true);
						SharePreferences.setItemId(ManageEditItemActivity.this, id);
						ManageItemSettingActivity.instance.finish();
						ManageItemDetailActivity.instance.finish();
						finish();
					}
					// On -1 the server's msg is shown and the project is marked not deleted; any
					// other value does nothing beyond dismissing the dialog.
					if(success == -1){
						SharePreferences.setItemIsDelete(ManageEditItemActivity.this, false);
						String msg = obj.getString("msg");
						Toast.makeText(ManageEditItemActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void getFailContent(String result) {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			
		}
		
	@Override
	public void onClick(View v) {
		// Back closes without a result; the other three ids map to the picker, save and delete.
		switch (v.getId()) {
		case R.id.tv_common_back:
			finish();
			break;
		case R.id.rl_show_type:
			showType();
			break;
		case R.id.but_edit_complate:
			edit();
			break;
		case R.id.button_delete_item:
			deleteItem();
			break;
		}
	}
}
