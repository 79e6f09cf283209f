/*
 * Shows the check items passed in the launching Intent one page at a time, lets the user fill in
 * the sections each item enables (judgement, observed value, meter reading, photo, abnormal info,
 * text), and stores each page through BDExecuteManager when the user moves forward or back.
 * onCreate reads the GPS preference and type, then initView turns the incoming position into an
 * index in proCheckBeenList, binds the views and fills the first page with refreshSetPage. Moving
 * between items deletes the stored row for the current item id, stores a CheckBean built by
 * saveCurrentPage, changes position, hides every section with resetPage and fills the page again.
 * Values for each item are kept in maps keyed by position, so the same index must be used when
 * filling and when saving a page.
 */
package com.calbedor.bndq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.view.ObaservePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteProFixedCheckItemActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Target display size used by onActivityResult to choose a decode sample size; the float type
	 * makes the size divided by it a fractional ratio before Math.ceil rounds it up.
	 */
	public static final float DISPLAY_WIDTH = 500;
	public static final float DISPLAY_HEIGHT = 300;
	/**
	 * Request code passed to startActivityForResult in getPicFrom and matched in onActivityResult
	 * to recognise the camera's answer.
	 */
	public static final int CAMERA_RESULT = 8888;
	
	private Bitmap bit1,bit;
	private File mPhotoFile;
	private EditText ed_yichangwenti,et_wenben;
	/**
	 * mPhotoPath is set when the camera is launched and read again in onActivityResult, so it has
	 * to hold the path of the latest capture between those two calls.
	 */
	private String mPhotoPath, itemName;
	private ArrayList<Uri> urls = new ArrayList<Uri>();
	private String checkid;
	public List<ExecuteProfessionalBean.ResultBean> list;
	private List<ExecuteProfessionalBean.ResultBean.ValueBean> mlist;
	private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proCheckBeenList;//设备下专项检查项目
 	private  List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> check;
	private String taskId;
	/**
	 * Index into proCheckBeenList, and the key for every per-item map below; saveCurrentPage and
	 * refreshSetPage both read it.
	 */
	private int position;//当前位置
	private EditText et_chaobiaozhi;
	private BDExecuteManager executeManager;
	private SharedPreferencesBackupHelper sp;
	private boolean bPermission = false;

	public static final int WRITE_PERMISSION_REQ_CODE = 2;
	private boolean isFirst = false;
	private boolean tmp = false;
	private List<Map<String,Object>> datelist = new ArrayList<> ();

	/**
	 * Per-item values keyed by position: refreshSetPage fills them from a stored CheckBean and
	 * uses them to fill the page.
	 */
	private Map<Integer,String> instrumentMap = new HashMap<>();
	private Map<Integer,String> textMap = new HashMap<>();
	private Map<Integer,String> judgeMap = new HashMap<>();
	private Map<Integer,String> pictureMap = new HashMap<>();
	private Map<Integer,String> errInfoMap = new HashMap<>();
	private Map<Integer,String> map6 = new HashMap<>();
	private Map<Integer,String> watchOptionMap = new HashMap<>();
	/**
	 * Photo bitmap per position, set by a capture or by decoding a stored picture; saveCurrentPage
	 * encodes it into the bean.
	 */
	private Map<Integer,Bitmap> bMap = new HashMap<>();
	/**
	 * Time the camera was launched for each position, written by takingPictures and saved as the
	 * picture time (0 when absent).
	 */
	private Map<Integer,Long> tMap = new HashMap<>();
	/**
	 * 1 for normal, -1 for abnormal; saveCurrentPage reads it only while the judgement section is
	 * visible.
	 */
	private int judgeState = 1;

	private static final int CAPTURE_IMAGE_CAMERA = 100;
	private static final int CROP_CHOOSE = 10;
	ImageView iv_pic1;
	private Button up_button,down_button;
	private int sentinel=-1;
	private int e;
	private int l;
	private Uri iconUrl, iconCrop;
	/**
	 * mGps becomes 1 only when the stored "gps" preference is 1; mType picks which location() the
	 * down button calls.
	 */
	private int mGps=-1;
	private int mType=-1;
	private LinearLayout ll_wenben, ll_chaobiaoxiang, ll_paizhao,
			ll_yichangqingkuang, ll_panduan,ll_dianjianbiaozhun;
	private ObaservePickerDialog mDialog;
	private LinearLayout ll_parent;
	private LinearLayout ll_panduanfu;
	private LinearLayout ll_guancha;
	private TextView tv_chaobiaoname;
	private TextView tv_chaobiaodanwei;
	private ScrollView sc_scrollview;
	private RelativeLayout rl_guancha;
	private TextView tv_dianjianzhi;
	private TextView tv_indicatorlight;
	private TextView tv_zhengchang;
	private TextView tv_yichang;
	private TextView item_name;
	/**
	 * Created once in initView; each up/down click shows it and a Handler dismisses it 800 ms
	 * later on every branch.
	 */
	ProgressDialog progressWaitBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixed_pro_check);
		// Missing preference reads as 0, which leaves mGps at -1 so no location is requested.
		SharedPreferences sp_gps = getSharedPreferences("type_demo", MODE_PRIVATE);
		int gps = sp_gps.getInt("gps", 0);
		mType=getIntent().getIntExtra("type",0);
		if(gps==1){
			mGps=gps;
		}
		initView();
        // tmp is read by onClick to choose which of the two looks a tap on tv_zhengchang or
        // tv_yichang shows.
        tmp = true;
	}

	private void initView() {
		checkid = getIntent().getStringExtra("checkid");
		taskId = getIntent().getStringExtra("taskId");
		executeManager = new BDExecuteManager(activity);
		// The extras are cast without checks; proCheckBeenList and check must both be present,
		// since both are dereferenced below.
		proCheckBeenList = (List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>) getIntent().getSerializableExtra("proCheckBeenList");
		Log.i("990",proCheckBeenList.toString());
		list = (List<ExecuteProfessionalBean.ResultBean>) getIntent().getSerializableExtra("list");
		mlist = (List<ExecuteProfessionalBean.ResultBean.ValueBean>) getIntent().getSerializableExtra("mlist");
		check = (List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>) getIntent().getSerializableExtra("check");
		//position代表当前设备项下专项项目项的position
		position = getIntent().getIntExtra("position", 0);
		//初始化显示进度条
		if (progressWaitBar == null) {
			progressWaitBar = Utils.getProgressBar(activity);
		}
		//position代表每次操作的列表项
		for (int i1 = 0; i1 < proCheckBeenList.size(); i1++) {
			// position arrives as an index into check and is turned into an index into
			// proCheckBeenList by matching ids: if check[0] has id B and proCheckBeenList is A, B,
			// C, position 0 becomes 1. With no match position keeps its incoming value.
			if (proCheckBeenList.get(i1).getId().equals(check.get(position).getId())){
				position = i1;
				break;
			}
		}
		// Giving the root layout to setupUI hooks every non-input view in the page so a touch
		// hides the keyboard.
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		//点击scrollView空白区域隐藏软键盘
		setupUI(ll_parent);
		up_button = (Button) findViewById(R.id.up_button);
		tv_chaobiaoname = (TextView) findViewById(R.id.tv_chaobiaoname);
		tv_chaobiaodanwei = (TextView) findViewById(R.id.tv_chaobiaodanwei);
		sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
		rl_guancha = (RelativeLayout) findViewById(R.id.rl_guancha);
		ll_yichangqingkuang = (LinearLayout) findViewById(R.id.ll_yichangqingkuang);
		ll_guancha = (LinearLayout) findViewById(R.id.ll_guancha);
		ll_panduanfu = (LinearLayout) findViewById(R.id.ll_panduanfu);
		ll_paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
		ll_wenben = (LinearLayout) findViewById(R.id.ll_wenben);
		ll_chaobiaoxiang = (LinearLayout) findViewById(R.id.ll_chaobiaoxiang);
		ll_dianjianbiaozhun = (LinearLayout) findViewById(R.id.ll_dianjianbiaozhun);
		ll_panduan = (LinearLayout) findViewById(R.id.ll_panduan);
		//设置输入框为数字类型
		et_chaobiaozhi = (EditText) findViewById(R.id.et_chaobiaozhi);
		// Digits plus a decimal point are allowed; saveCurrentPage parses the text as a double.
		et_chaobiaozhi.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		tv_dianjianzhi = (TextView) findViewById(R.id.tv_dianjianzhi);
		ed_yichangwenti = (EditText) findViewById(R.id.ed_yichangwenti);
		tv_indicatorlight = (TextView) findViewById(R.id.tv_indicatorlight);
		et_wenben = (EditText) findViewById(R.id.et_wenben);
		tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
		tv_yichang = (TextView) findViewById(R.id.tv_yichang);
		item_name = (TextView) findViewById(R.id.item_name);
		iv_pic1 = (ImageView) this.findViewById(R.id.iv_pic1);
		down_button = (Button) findViewById(R.id.down_button);
		itemName = getIntent().getStringExtra("name");
		item_name.setText(itemName);
		// refreshSetPage writes into the views, so it must run after all of them are bound.
		refreshSetPage();
		tv_zhengchang.setOnClickListener(this);
		tv_yichang.setOnClickListener(this);
		rl_guancha.setOnClickListener(this);
		//下一项
		down_button.setOnClickListener(this);
		//上一项
		up_button.setOnClickListener(this);
	}

    /**
     * 填充页面
     */
    private void refreshSetPage() {
        item_name.setText(proCheckBeenList.get(position).getName());
        // The lookup is by item id, not by index; a stored row overwrites this position's map
        // entries, so stored values win over those already held.
        CheckBean checkBeen = executeManager.queryCheckByPositon(proCheckBeenList.get(position).getId());
        Log.i("1901","-----------------");
		if (checkBeen !=null){
			Log.i("111",""+position);
			Log.i("111","-----------------"+checkBeen.toString());
			textMap.put(position,checkBeen.getText());
			// The judgement is kept as text, so a stored -1 becomes "-1", the value compared
			// below.
			judgeMap.put(position,checkBeen.getJudge()+"");
			pictureMap.put(position,checkBeen.getPicture());
			errInfoMap.put(position,checkBeen.getErrInfo());
			watchOptionMap.put(position,checkBeen.getWatchOption());
			instrumentMap.put(position,checkBeen.getInstrument());
			tMap.put(position,checkBeen.getPictureTime());
		}
		// A new dialog per page; its listener writes the chosen value into tv_indicatorlight,
		// which saveCurrentPage reads back.
		mDialog = new ObaservePickerDialog(activity);
		//选择观察值
		mDialog.setOnDismissListener(new ObaservePickerDialog.OnDismissListener() {
            @Override
            public void onGetText(String data) {
                tv_indicatorlight.setText(data);
            }
        });
        //是否需要判断
        if (proCheckBeenList.get(position).getJudge() == 1){
			ll_panduanfu.setVisibility(View.VISIBLE);
			// Anything but a saved "-1" (also an item with no saved row) starts as 正常, as the page opens.
			if (!"-1".equals(judgeMap.get(position))){
				ll_panduan.setBackgroundResource(R.mipmap.normal);
				tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
				tv_yichang.setTextColor(getResources().getColor(R.color.green));
				judgeState = 1;
			}
			if ("-1".equals(judgeMap.get(position))){
				ll_panduan.setBackgroundResource(R.mipmap.abnormal);
				tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
				tv_yichang.setTextColor(getResources().getColor(R.color.white));
				judgeState = -1;
			}
        }
        //是否需要观察
		if (!proCheckBeenList.get(position).getWatchOption().equals("")){
			ll_guancha.setVisibility(View.VISIBLE);
			if (watchOptionMap.get(position)!=null && !TextUtils.isEmpty(watchOptionMap.get(position))){
				tv_indicatorlight.setText(watchOptionMap.get(position));
			}
			//首次默认“良好”
			else {
				tv_indicatorlight.setText("良好");
			}

		}
		//设备项是否有仪表抄表项
		if (!proCheckBeenList.get(position).getInstrument().isEmpty()){
			ll_chaobiaoxiang.setVisibility(View.VISIBLE);
			tv_chaobiaoname.setText(proCheckBeenList.get(position).getInstrument());
			tv_chaobiaodanwei.setText(proCheckBeenList.get(position).getUnit());
			et_chaobiaozhi.setText(instrumentMap.get(position));
		}
		// The picture section opens when the item's getPicture() is 1; a stored picture is decoded
		// back into bMap so saving again keeps it without a new capture.
		if (proCheckBeenList.get(position).getPicture() == 1){
			ll_paizhao.setVisibility(View.VISIBLE);
			Log.i("yy","有照片");
			Log.i("yy","--"+pictureMap.get(position));
			if (!TextUtils.isEmpty(pictureMap.get(position))) {
				// Drops everything up to the first comma, i.e. the "data:image/jpg;base64," prefix
				// saveCurrentPage adds; with no comma indexOf gives -1, so the whole string is
				// decoded.
				String substring = pictureMap.get(position).substring(pictureMap.get(position).indexOf(",") + 1);
				Log.i("yy","1");
				byte[] bitmapArray = Base64.decode(substring, Base64.NO_WRAP);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
				bMap.put(position, bitmap);
				iv_pic1.setVisibility(View.VISIBLE);
				iv_pic1.setImageBitmap(bitmap);
			}else {
				Log.i("yy","2");
				// With no stored picture the image view is hidden until a capture sets it visible.
				iv_pic1.setVisibility(View.GONE);
			}
		}
		if (proCheckBeenList.get(position).getErrInfo() == 1){
			ll_yichangqingkuang.setVisibility(View.VISIBLE);
			ed_yichangwenti.setText(errInfoMap.get(position));
		}
		if (proCheckBeenList.get(position).getText() == 1){
			ll_wenben.setVisibility(View.VISIBLE);
			et_wenben.setText(textMap.get(position));
		}
		// A range ending at 0 counts as no standard; start 10, end 20 and unit V show as "10V —
		// 20V".
		if (proCheckBeenList.get(position).getRightNumEnd() != 0) {
			ll_dianjianbiaozhun.setVisibility(View.VISIBLE);
			tv_dianjianzhi.setText(proCheckBeenList.get(position).getRightNumStart() + proCheckBeenList.get(position).getUnit() + " — " + proCheckBeenList.get(position).getRightNumEnd() + proCheckBeenList.get(position).getUnit());
		}
    }

// 返回视图
	public void back(View v) {
		finish();
	}

	/**
	 * The time is taken when the camera is launched, not when the photo comes back, and it is kept
	 * for this position either way.
	 */
	public void takingPictures(View v) {
		Date date = new Date(System.currentTimeMillis());
		Long time = date.getTime();
		tMap.put(position,time);
		getPicFrom();
		iv_pic1.setVisibility(View.VISIBLE);
	}
	// 获取照片
	private void getPicFrom() {
		try {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full-size image to this file through EXTRA_OUTPUT; parent
				// folders and an empty file are made first, and onActivityResult decodes from the
				// same path.
				mPhotoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/"
						+ getPhotoFileName();
				mPhotoFile = new File(mPhotoPath);
				mPhotoFile.getParentFile().mkdirs();
				if (!mPhotoFile.exists()) {
					mPhotoFile.createNewFile();
				}
				// 把照片写到指定路径
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mPhotoFile));
				startActivityForResult(intentFromCapture, CAMERA_RESULT);
		} catch (Exception e) {
		}
	}
	//以拍照时间为照片文件名称
	private String getPhotoFileName() {
		// Names run to the second, so two captures in the same second share one file name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Null gives an empty string; JPEG quality 30 and NO_WRAP give one base64 line, matching the
	 * NO_WRAP decode in refreshSetPage.
	 */
	public String Bitmap2StrByBase64(Bitmap bit){
		if (bit == null){
			return "";
		}
		ByteArrayOutputStream	bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);
		byte[] bytes=bos.toByteArray();
		return Base64.encodeToString(bytes,Base64.NO_WRAP);
	}

	/**
	 * Decodes the new photo in two passes: first its size only, then the pixels at a reduced
	 * sample size.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a capture that returns RESULT_OK is decoded: a cancelled one leaves the empty file
		// created beforehand, and the photo already taken stays.
		if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK){
			//对照片进行适配展示
			BitmapFactory.Options op = new BitmapFactory.Options();
			// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPhotoPath,op);
			// Example: a 4000 x 3000 photo gives wRatio ceil(8.0) = 8 and hRatio ceil(10.0) = 10.
			int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
			int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);

			// Sampling applies only when both ratios exceed 1, and the larger wins (10 in the
			// example); a 600 x 200 photo gives 2 and 1 and is decoded at full size.
			if(wRatio > 1 && hRatio > 1){
				if(wRatio > hRatio){
					op.inSampleSize = wRatio;
				}else{
					op.inSampleSize = hRatio;
				}
			}
			op.inJustDecodeBounds = false;
			Bitmap bmp1 = BitmapFactory.decodeFile(mPhotoPath,op);

			// Stored under the current position, so it is the picture saveCurrentPage encodes when
			// leaving this page.
			bMap.put(position, bmp1);
			iv_pic1.setImageBitmap(bmp1);
		}
	}
	@Override
	public void onClick(View v) {
		// The two judgement labels set judgeState, up/down save the page and move, and the
		// observation row opens the value picker.
		switch (v.getId()){
			case R.id.tv_zhengchang:
				judgeState = 1;
				if (tmp){
					ll_panduan.setBackgroundResource(R.mipmap.normal);
					tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
					tv_yichang.setTextColor(getResources().getColor(R.color.green));
					break;
				}
                ll_panduan.setBackgroundResource(R.mipmap.abnormal);
				tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                tv_yichang.setTextColor(getResources().getColor(R.color.white));
				tmp = false;
				break;
			case R.id.tv_yichang:
				judgeState = -1;
                if (tmp){
                    ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
					tv_yichang.setTextColor(getResources().getColor(R.color.white));
                    break;
                }
                ll_panduan.setBackgroundResource(R.mipmap.normal);
				tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                tv_yichang.setTextColor(getResources().getColor(R.color.green));
                tmp = true;
                break;
			case R.id.up_button:
				// The scroll goes back to the top before the page is refilled so the next item
				// starts at its first section.
				progressWaitBar.show();
				sc_scrollview.smoothScrollTo(0, 0);
				// On the first item nothing is stored; only the toast appears after the delay.
				if (position==0){
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressWaitBar.dismiss();
							Toast.makeText(activity, "已经是首页啦", Toast.LENGTH_SHORT).show();
						}
					}, 800);
					break;
				}
				// The page being left is saved first, as 下一项 does, so what was entered stays.
				executeManager.deleteTableData(proCheckBeenList.get(position).getId());
				executeManager.addCheckBean(saveCurrentPage());
				// Order matters: saveCurrentPage reads position and the visible sections, so it
				// runs before position changes and resetPage hides everything; refreshSetPage then
				// shows only what the new item enables.
				--position;
				resetPage();
				refreshSetPage();
				new  Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressWaitBar.dismiss();
					}
				}, 800);
				break;
			case R.id.down_button:
				progressWaitBar.show();
				// 判断disgps设置,如果开启添加经纬度
				if (mGps==1){
					// Type 3 asks ExecuteExitFixedProfessionalTaskActivity for the location, any
					// other type asks ExecuteProfessionalFixedTaskActivity.
					if (mType ==3){
						ExecuteExitFixedProfessionalTaskActivity.location();
					}else{
						ExecuteProfessionalFixedTaskActivity.location();
					}
				}

				sc_scrollview.smoothScrollTo(0, 0);
				//判断是否是最后一项
				if (position==proCheckBeenList.size()-1){
					// On the last item the page is still stored, but position stays and the page
					// is not refilled.
					executeManager.deleteTableData(proCheckBeenList.get(position).getId());
					CheckBean cb = saveCurrentPage();
					//当前走的那一列添加到数据库中
					executeManager.addCheckBean(cb);
					ArrayList<CheckBean> checkBeen1 = executeManager.queryCheckBean();
					Log.i("ui","保存过的"+checkBeen1.toString());
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressWaitBar.dismiss();
							Toast.makeText(activity,"已经是最后一页啦",Toast.LENGTH_SHORT).show();

						}
					}, 800);
					break;
				}
                executeManager.deleteTableData(proCheckBeenList.get(position).getId());
                CheckBean cb = saveCurrentPage();
                //当前走的那一列添加到数据库中
                executeManager.addCheckBean(cb);
                // The full list of stored beans is read only for the log.
                ArrayList<CheckBean> checkBeen1 = executeManager.queryCheckBean();
                Log.i("ui","保存过的"+checkBeen1.toString());
				++position;
					resetPage();
					refreshSetPage();
				new  Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressWaitBar.dismiss();
					}
				}, 800);
				break;
			case R.id.rl_guancha:
			    Log.i("123","asdadasda");
				mDialog.show();
				break;
		}
	}

	@NonNull
	private CheckBean saveCurrentPage() {
		CheckBean cb = new CheckBean();

		//设置任务id
		cb.setTaskid(taskId);
		cb.setCheckId(proCheckBeenList.get(position).getId());
		cb.setPosition(position);
		if (tMap.get(position) == null){
			cb.setPictureTime(0L);
		}else {
			cb.setPictureTime(tMap.get(position));
		}
		//判断状态,默认正常
		cb.setMjudge(1);
		// Mjudge is the overall result: it starts at 1 and becomes -1 when the judgement is
		// abnormal, the observed value differs from the standard, or the reading is out of range.
		// Judge itself is set only when its section is visible.
		if (ll_panduanfu.getVisibility() == View.VISIBLE) {
			if (judgeState == 1){
				cb.setJudge(1);
			}
			if (judgeState == -1){
				cb.setJudge(-1);
				cb.setMjudge(-1);
			}
		}
		if (ll_guancha.getVisibility() == View.VISIBLE) {
			cb.setWatchOption(tv_indicatorlight.getText().toString());
			// The observed value must equal the standard text exactly; any other choice marks the
			// whole item abnormal while Judge may still be 1.
			String rightWatchOption = proCheckBeenList.get(position).getRightWatchOption();
			// 标准观察值为空时不做判断
			if (!TextUtils.isEmpty(rightWatchOption)) {
				if (!tv_indicatorlight.getText().toString().equals(rightWatchOption)) {
					Log.i("190", "观察");
					cb.setMjudge(-1);
				}
			}
		}
		//抄表项不为空
		if (ll_chaobiaoxiang.getVisibility() == View.VISIBLE){
			// The reading is saved as typed; an empty reading is not judged.
			cb.setInstrument(et_chaobiaozhi.getText().toString());
			//边界问题处于边界值时，状态还是算正常状态
			if (!(et_chaobiaozhi.getText().toString()).isEmpty()) {
				try {
					double d = Double.parseDouble(et_chaobiaozhi.getText().toString());
					Log.i("190", "" + d);
					// Bounds are inclusive: with a range of 10 to 20, readings 10 and 20 are normal
					// and 20.1 is abnormal. A range ending at 0 is no standard (refreshSetPage
					// shows none), so the reading is not judged.
					if (proCheckBeenList.get(position).getRightNumEnd() != 0 && (d < proCheckBeenList.get(position).getRightNumStart() || d > proCheckBeenList.get(position).getRightNumEnd())) {
						Log.i("190", "抄表");
						cb.setMjudge(-1);
					}
				} catch (NumberFormatException e) {
					// Text such as a lone "." that the decimal keyboard allows is no number: it is
					// saved as no reading and not judged.
					cb.setInstrument("");
				}
			}
		}
		//拍照判断
		if (ll_paizhao.getVisibility() == View.VISIBLE){
			// A position with no bitmap saves an empty picture; otherwise the data URL prefix is
			// added, which refreshSetPage strips at the first comma.
			Bitmap bitmap = bMap.get(position);
			if (bitmap == null){
				cb.setPicture("");
			}else {
				cb.setPicture("data:image/jpg;base64,"+Bitmap2StrByBase64(bitmap));
			}
		}
		//异常情况运用
		if (ll_yichangqingkuang.getVisibility() == View.VISIBLE){
			cb.setErrInfo(ed_yichangwenti.getText().toString());
		}
		//文本是否运用
		if (ll_wenben.getVisibility() == View.VISIBLE){
			cb.setText(et_wenben.getText().toString());
		}
		return cb;
	}

	/**
	 *
	 * 重置页面
	 * */
	private void resetPage() {
		// Hides the seven optional sections so none of the previous item's sections stay shown for
		// the next one.
		ll_panduanfu.setVisibility(View.GONE);
		ll_guancha.setVisibility(View.GONE);
		ll_chaobiaoxiang.setVisibility(View.GONE);
		ll_wenben.setVisibility(View.GONE);
		ll_paizhao.setVisibility(View.GONE);
		ll_yichangqingkuang.setVisibility(View.GONE);
		ll_dianjianbiaozhun.setVisibility(View.GONE);
	}
	/**
	 * @method description:隐藏软键盘
	 */

	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		// With nothing focused there is no window token to pass, so the keyboard is left as is.
		if (focusedView != null) {
			inputMethodManager.hideSoftInputFromWindow(
					focusedView.getWindowToken(), 0);
		}
	}

	/**
	 * @method description:为非输入控件设置触摸时隐藏软键盘
	 */
	public void setupUI(View view) {
		//触摸任意位置隐藏键盘
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Returning false lets the touch go on to the view's own handlers, so clicks still
			// work; any touch listener set on these views before is replaced.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(ExecuteProFixedCheckItemActivity.this);
					return false;
				}
			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recursing into every child covers the whole tree under the given view, EditTexts
			// inside containers included.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
}
