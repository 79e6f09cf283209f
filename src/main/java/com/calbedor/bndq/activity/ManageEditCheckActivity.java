/*
 * Edits one check item passed in through the intent and hands the edited item back to the caller.
 * The item's name, instrument and four option flags fill the form, the four checkboxes keep int
 * fields at 1 or -1, and a background request loads the instrument list into meterList for the
 * picker popup. The popup writes the chosen instrument and unit straight into the item; complete()
 * then copies the name and flags in and returns the item under "taskBean". Preview sends the
 * current flags and the picked type and unit to ManagePreviewSonItemActivity without changing the
 * item.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.TypeGvAdapter;
import com.calbedor.bndq.adapter.TypeUnitAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ItemSonBean;
import com.calbedor.bndq.bean.Meter;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

public class ManageEditCheckActivity extends BaseActivity implements
		View.OnClickListener {
	
	private LinearLayout titleBar;
	private LinearLayout cancleInput;
	//判断
	private CheckBox judge;
	//读数
	private CheckBox reading;
	/**
	 * Option flags use 1 for selected and -1 for not selected; complete() and the preview intent
	 * pass these values on as they are.
	 */
	private int isJudge = -1;
	private int isReading = -1;
	//拍照
	private CheckBox takePicture;
	//文本
	private CheckBox txt;
	//检查项名称
	private EditText name;
	private int isPicture = -1;
	private int isTxt = -1;
	private TextView title;
	private TextView back;
	private TextView meter;
	private RelativeLayout show;
	private Button preview;
	//完成
	private Button complete;
	/**
	 * The item being edited, taken from the "check" extra; the popup's OK button and complete()
	 * both write into this same object, and complete() returns it.
	 */
	private ItemSonBean.CheckItem check;
	/**
	 * Current unit and instrument choice, seeded from the item and overwritten by the popup's OK
	 * button; the preview intent sends them on.
	 */
	public String typeUnit = "";
	public String typeStr = "";
	public ArrayList<String> mItems = new ArrayList<String>();
	public ArrayList<String> mUnits = new ArrayList<String>();
	public PopupWindow popupWindow;
	/**
	 * Instruments from the getInstruments response; stays null until processData has parsed that
	 * response.
	 */
	public List<Meter.MeterBean> meterList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_add_son_item);

		// initView must run first because initData uses every view it looks up.
		initView();
		initData();

	}

	public void initView() {
		titleBar = (LinearLayout) findViewById(R.id.titlebar);
		cancleInput = (LinearLayout) findViewById(R.id.cancleInput);
		judge = (CheckBox) findViewById(R.id.cb_judge);
		reading = (CheckBox) findViewById(R.id.cb_reading);
		takePicture = (CheckBox) findViewById(R.id.cb_take_picture);
		txt = (CheckBox) findViewById(R.id.cb_txt);
		name = (EditText) findViewById(R.id.et_check_item_name);
		title = (TextView) findViewById(R.id.tv_common_title);
		back = (TextView) findViewById(R.id.tv_common_back);
		meter = (TextView) findViewById(R.id.tv_meter);
		show = (RelativeLayout) findViewById(R.id.rl_show);
		preview = (Button) findViewById(R.id.button_preview);
		complete = (Button) findViewById(R.id.button_check_complete);

	}

	public void initData() {
		title.setText(getString(R.string.title_edit_check_item));
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		preview.setOnClickListener(this);
		show.setOnClickListener(this);
		// Toggles the soft keyboard when the area around the inputs is tapped.
		cancleInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// getExtras() is dereferenced directly, so the activity needs a "check" extra to start;
		// complete() later puts the same object back with putSerializable.
		check = (ItemSonBean.CheckItem) getIntent().getExtras().get("check");
		typeStr = check.getInstrument();
		typeUnit = check.getUnit();
		name.setText(check.getName());
		meter.setText(check.getInstrument());
		// Checkboxes are ticked before any change listener is attached, so these calls do not
		// update the flags; each branch sets its flag by hand.
		if(check.getJudge() == 1){
			judge.setChecked(true);
			isJudge = 1;
		}
			
		if(check.getReading() == 1){
			reading.setChecked(true);
			isReading = 1;
		}
		// An item that already names an instrument counts as a reading item, so the reading box is
		// ticked even when getReading() is not 1; for example reading 0 with an instrument set
		// still gives isReading 1.
		if(!TextUtils.isEmpty(check.getInstrument())){
			reading.setChecked(true);
			isReading = 1;
		}
			
		if(check.getPicture() == 1){
			takePicture.setChecked(true);
			isPicture = 1;
		}
			
		if(check.getText() == 1){
			txt.setChecked(true);
			isTxt = 1;
		}
			
		// From here on each checkbox keeps its flag in step: ticking sets 1, unticking sets -1.
		judge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isJudge = 1;
				} else {
					isJudge = -1;
				}
			}
		});
		reading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isReading = 1;
				} else {
					isReading = -1;
				}
			}
		});
		takePicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isPicture = 1;
				} else {
					isPicture = -1;
				}
			}
		});
		txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isTxt = 1;
				} else {
					isTxt = -1;
				}
			}
		});
		// Loads the instrument list once per screen; the response goes to processData, and on
		// failure meterList stays null.
		RequestParams params=new RequestParams();
		params.addBodyParameter("token",(String) SharePreferences.getToken(this, ""));
		XutilsRequestUtil.requestParamsData(params, "https://api.example/api/item/getInstruments",new CallBackResponseContent() {
			@Override
			public void getResponseContent(String result) throws Exception {
				processData(result);
			}
			@Override
			public void getFailContent(String result) {
			}
		} );
	}
	
	/**
	 * Parses the whole response with Gson into Meter and keeps only its result list for the
	 * picker.
	 */
	protected void processData(String result) {
		// 服务器返回成功
		Meter bean = parserJson(result);
		meterList=bean.result;
	}
	
	private Meter parserJson(String json) {
		Gson gson = new Gson();
		Meter meter = gson.fromJson(json, Meter.class);
		return meter;
	}
	
	/**
	 * Shows the picker under the title bar, building it first when none exists.
	 */
	public void showReading(){
		getPopupWindow();
		popupWindow.showAsDropDown(titleBar);
	}
	
	/**
	 * Reuses the existing popup; a new one is built only after the touch handler has cleared the
	 * field, so OK and close keep the same popup and adapters for the next opening.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
		} else {
			initPopuptWindow();
		}
	}
	
	/**
	 * initPopView runs before the PopupWindow is created, so the grids are wired up with meterList
	 * as it stands at that moment.
	 */
	public void initPopuptWindow() {
		// 获取自定义布局文件的视图
		View popupWindow_view = activity.getLayoutInflater().inflate(
				R.layout.popupwindow_type, null, false);
		// 创建铺满全屏的PopupWindow实例
		initPopView(popupWindow_view);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch on the popup's own root view closes it and drops the reference so the next
		// showReading() builds a fresh one; returning false leaves the event unconsumed.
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
	
	/**
	 * The instrument adapter is given the type label and the unit adapter, and OK reads the final
	 * picks from both adapters.
	 */
	public void initPopView(View popupWindow_view) {
		GridView gv = (GridView) popupWindow_view.findViewById(R.id.gv_type);// 获取PopupWindow布局对应的控件并事件
		GridView gvUnit = (GridView) popupWindow_view
				.findViewById(R.id.gv_type_unit);
		TextView type = (TextView) popupWindow_view.findViewById(R.id.tv_type);
		ImageView dismiss = (ImageView) popupWindow_view
				.findViewById(R.id.iv_dismiss);
		Button ok = (Button) popupWindow_view.findViewById(R.id.but_addcheck_ok);
		// 单位

		final TypeUnitAdapter unitAdapter = new TypeUnitAdapter(mUnits, this);
		gvUnit.setAdapter(unitAdapter);
		// 设备
		final TypeGvAdapter adapter = new TypeGvAdapter(type, unitAdapter,
				meterList, this);
		gv.setAdapter(adapter);
		
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item's instrument is read back from the label after trimming, while the unit
				// is stored exactly as the unit adapter returned it.
				typeUnit = unitAdapter.getUnit();
				typeStr = adapter.getStr();
				meter.setText(typeStr);

				check.setInstrument(meter.getText().toString().trim());
				check.setUnit(typeUnit);
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					
				}
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**
	 * Writes the trimmed name and the four flags into the item, then returns it in a bundle under
	 * "taskBean" inside the "bundle" extra with result code 0 and closes the screen.
	 */
	public void complete(){
		System.out.println("isReading:::::::::::::::::::" + isReading);
		check.setName(name.getText().toString().trim());
		check.setJudge(isJudge);
		check.setReading(isReading);
		check.setPicture(isPicture);
		check.setText(isTxt);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskBean", check);
		intent.putExtra("bundle", bundle);
		setResult(0, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_common_back:
			finish();
			break;
		case R.id.button_check_complete:
			complete();
			break;
		case R.id.rl_show:
			showReading();
			break;
		// Preview gets only the flags and picked strings, not the name, and is started without
		// waiting for a result.
		case R.id.button_preview:
			System.out.println("typeUnit----------------------------------" + typeUnit);
			System.out.println("typeStr----------------------------------" + typeStr);
			Intent intent = new Intent(this, ManagePreviewSonItemActivity.class);
			intent.putExtra("isJudge", isJudge);
			intent.putExtra("isReading", isReading);
			intent.putExtra("isPicture", isPicture);
			intent.putExtra("isTxt", isTxt);
			intent.putExtra("typeUnit", typeUnit);
			intent.putExtra("typeStr", typeStr);
			startActivity(intent);
		}
	}
}
