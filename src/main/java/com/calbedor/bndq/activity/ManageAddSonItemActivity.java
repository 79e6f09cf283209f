/*
 * Screen for defining one check item (sub-item) and returning it to the caller. Four check boxes
 * keep 1/-1 flags, and the name comes from an edit text. The instrument and unit come from a popup
 * grid that is filled from a server list requested in initData. The popup's OK button writes
 * typeStr and typeUnit, which preview() and complete() read. complete() packs everything into a
 * CheckItem and returns it with setResult, while preview only launches a display screen with the
 * same flags.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.Toast;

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

public class ManageAddSonItemActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private TextView back;
	/**
	 * 电器仪表
	 */
	private TextView meter;
	private CheckBox judge;
	private CheckBox reading;
	private CheckBox takePicture;
	private CheckBox txt;
	/**
	 * Each flag is 1 while its box is checked and -1 otherwise. These exact values are copied into
	 * the CheckItem and the preview intent.
	 */
	private int isJudge = -1;
	private int isReading = -1;
	private int isPicture = -1;
	private int isTxt = -1;
	private RelativeLayout show;
	private Button preview;
	private Button complete;
	/**
	 * 检查项名称
	 */
	private EditText name;
	public PopupWindow popupWindow;
	private LinearLayout titleBar;
	private LinearLayout cancleInput;
	/**
	 * 单位
	 */
	public String typeUnit ="";
	/**
	 * 电器仪表
	 */
	public String typeStr = "";
	/**
	 * 电器仪表
	 */
	public String instrument = "";
	public ArrayList<String> mItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_add_son_item);
		initView();
		initData();
	}

	/**
	 * 获取控件对象
	 */
	public void initView() {
		titleBar = (LinearLayout) findViewById(R.id.titlebar);
		cancleInput=(LinearLayout) findViewById(R.id.cancleInput);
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

	/**
	 * 初始化数据
	 */
	public void initData() {
		title.setText(getString(R.string.title_add_son_item));
		// 添加监听器
		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		preview.setOnClickListener(this);
		show.setOnClickListener(this);
		cancleInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);       
				// toggleSoftInput flips the keyboard state, so tapping this area also shows the
				// keyboard when it is hidden.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		
		judge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isJudge = 1;
				} else {
					isJudge = -1;
				}
			}
		});
		reading.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isReading = 1;
				} else {
					isReading = -1;
				}

			}
		});
		takePicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isPicture = 1;
				} else {
					isPicture = -1;
				}
			}
		});
		txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isTxt = 1;
				} else {
					isTxt = -1;
				}
			}
		});
		// The instrument list is fetched once when the screen opens. If the user opens the picker
		// before the response arrives, meterList is still empty.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
		String url = "https://api.example/api/item/getInstruments";
		XutilsRequestUtil.requestParamsData(params, url, new CallBackResponseContent() {

			@Override
			public void getResponseContent(String content) throws Exception {
				processData(content);

			}

			// A failed request is ignored, so meterList stays empty and the picker has no
			// instrument entries.
			@Override
			public void getFailContent(String content) {

			}
		});

	}

	/**
	 * 解析服务器返回的json数据
	 * 
	 * @param content
	 */
	protected void processData(String content) {
		// Gson returns null for an empty body, and then reading bean.success throws. On success
		// the list is replaced, not appended to.
		Meter bean = parserJson(content);
		// The picker adapter is built from meterList when the popup is created; a popup built before
		// this response has an empty adapter and is built again when next opened.
		if (bean.success == 1) {
			meterList = bean.result;
		}
	}

	private Meter parserJson(String content) {
		Gson gson = new Gson();
		Meter meter = gson.fromJson(content, Meter.class);
		return meter;
	}

	public void showReading() {
		getPopupWindow();
		popupWindow.showAsDropDown(titleBar);
	}

	/**
	 * The popup is created lazily and reused while the field is non-null and its instrument list is
	 * not empty. Touch-dismiss clears the field so it is rebuilt next time, but the OK and close
	 * buttons keep it.
	 */
	private void getPopupWindow() {
		// The order of the || matters: meterAdapter is only assigned inside initPopView, so it is
		// null until the first popup is built. The null check on popupWindow short-circuits before
		// isEmpty is reached.
		if (popupWindow == null || meterAdapter.isEmpty()) {
			initPopuptWindow();
		}
	}

	public void initPopuptWindow() {
		View popupWindowView = activity.getLayoutInflater().inflate(R.layout.popupwindow_type, null, false);
		initPopView(popupWindowView);
		// The popup covers the whole screen, and the last argument makes it focusable so the edit
		// texts inside it can take input.
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		// A non-null background is what lets a PopupWindow react to Back and outside touches. The
		// drawable itself draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only touches that reach the root view, not ones handled by the grids or buttons,
				// dismiss the popup this way. Returning false leaves the event unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	// 单位集合
	public ArrayList<String> mUnits = new ArrayList<String>();
	public List<Meter.MeterBean> meterList = new ArrayList<Meter.MeterBean>();
	public TypeGvAdapter meterAdapter;

	public void initPopView(View popupWindowView) {
		GridView gv = (GridView) popupWindowView.findViewById(R.id.gv_type);
		GridView gv2 = (GridView) popupWindowView.findViewById(R.id.gv_type_unit);
		TextView type = (TextView) popupWindowView.findViewById(R.id.tv_type);// 仪表
		ImageView dismiss = (ImageView) popupWindowView.findViewById(R.id.iv_dismiss);
		Button ok = (Button) popupWindowView.findViewById(R.id.but_addcheck_ok);
		final EditText otherType = (EditText) popupWindowView.findViewById(R.id.et_type);
		final EditText otherUnit = (EditText) popupWindowView.findViewById(R.id.et_unit);
		// 单位适配器
		final TypeUnitAdapter unitAdapter = new TypeUnitAdapter(mUnits, this);
		gv2.setAdapter(unitAdapter);

		// 仪表适配器
		final TypeGvAdapter adapter = new TypeGvAdapter(type, unitAdapter, meterList, this);
		meterAdapter = adapter;
		gv.setAdapter(adapter);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 typeUnit = unitAdapter.getUnit();
				 typeStr = adapter.getStr();
				// Typed text overrides the grid choice only when it is non-blank. With grid
				// instrument "X" and "Y" typed, typeStr becomes "Y". With only spaces typed, "X"
				// is kept.
				if (!TextUtils.isEmpty(otherType.getText().toString().trim())) {
					typeStr = otherType.getText().toString().trim();
				}
				if (!TextUtils.isEmpty(otherUnit.getText().toString().trim())) {
					typeUnit = otherUnit.getText().toString().trim();
				}
				// Only the instrument is shown on the form; the chosen unit is kept in typeUnit
				// and is not displayed.
				meter.setText(typeStr);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		dismiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	public void complete() {
		// The name is the only required field. Flags, instrument and unit may all be left at their
		// defaults.
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			Toast.makeText(this, "检查项名称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			ItemSonBean bean = new ItemSonBean();
			ItemSonBean.CheckItem check = bean.new CheckItem();
			check.setName(name.getText().toString().trim());
			check.setJudge(isJudge);
			check.setReading(isReading);
			check.setPicture(isPicture);
			check.setText(isTxt);
			check.setInstrument(typeStr);
			check.setUnit(typeUnit);
			// Marks the item as newly created on this screen, as opposed to one loaded from
			// elsewhere.
			check.setCreate(true);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("taskBean", check);
			intent.putExtra("bundle", bundle);
			// Result code 0 has the same value as RESULT_CANCELED, so the caller has to read the
			// "bundle" extra rather than test for RESULT_OK.
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// 选择仪表和单位
		case R.id.rl_show:
			showReading();
			break;
		// 预览正在创建的子任务
		case R.id.button_preview:
			// The preview gets the four flags and the instrument and unit strings but not the
			// entered name. It is started without a result, so nothing comes back from it.
			Intent intent = new Intent(this, ManagePreviewSonItemActivity.class);
			intent.putExtra("isJudge", isJudge);
			intent.putExtra("isReading", isReading);
			intent.putExtra("isPicture", isPicture);
			intent.putExtra("isTxt", isTxt);
			intent.putExtra("typeUnit", typeUnit);
			intent.putExtra("typeStr", typeStr);

			startActivity(intent);
			break;
		// 创建该项子任务
		case R.id.button_check_complete:
			complete();
			break;
		// 返回上一级页面
		case R.id.tv_common_back:
			finish();
			break;
		}
	}
}
