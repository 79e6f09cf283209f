package com.calbedor.bndq.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.view.MyEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 固定顺序简单任务的检查项页面。由ExecuteSimpleFixedTasksActivity和ExecuteExitFixedSimTasksActivity按顺序打开，
 * 逐项填写（判断、抄表、拍照、文本），"下一项"保存当前项到checks表并前进，没有"完成"按钮，用返回键离开。
 */
public class ExecuteSimFixedCheckItemActivity extends BaseActivity implements View.OnClickListener {
    public static final int CAMERA_RESULT = 8888;
    public static final float DISPLAY_WIDTH = 500;//显示图片的宽度
    public static final float DISPLAY_HEIGHT = 300;//显示图片的高度

    private TextView item_name;
    private ImageView iv_pic1;
    private ScrollView sc_scrollview;
    private LinearLayout ll_panduan, ll_chaobiao, ll_panduanfu, ll_paizhao, ll_wenben, ll_parent;
    private TextView tv_zhengchang, tv_yichang;
    private TextView tv_chaobiaoname, chaobiaodanwei;
    private MyEditText et_wenben;
    private EditText et_chaobiaozhi;
    private Button up_button, down_button, wancheng_bt;

    private List<ExcuteCheckListBean.CheckResultBean> simList;
    private int postion;
    private String taskid;
    private BDExecuteManager executeManager;
    ProgressDialog progressWaitBar = null;

    private Map<Integer, String> map1 = new HashMap<>();//抄表值
    private Map<Integer, String> map2 = new HashMap<>();//文本
    private Map<Integer, String> map3 = new HashMap<>();//判断
    private Map<Integer, String> map4 = new HashMap<>();//照片
    private Map<Integer, Bitmap> bMap = new HashMap<>();
    private Map<Integer, Long> tMap = new HashMap<>();

    private int i = 1;//判断 1正常 -1异常
    private int mGps = -1;
    private int mType = -1;

    private String mPhotoPath;
    private Long mPhotoTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        SharedPreferences sh = getSharedPreferences("type_demo", MODE_PRIVATE);
        int gps = sh.getInt("gps", 0);
        mType = getIntent().getIntExtra("type", 0);
        if (gps == 1) {
            mGps = gps;
        }

        initView();
    }

    private void initView() {
        executeManager = new BDExecuteManager(activity);
        taskid = getIntent().getStringExtra("taskid");
        if (progressWaitBar == null) progressWaitBar = Utils.getProgressBar(activity);

        item_name = (TextView) findViewById(R.id.item_name);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);//相应键盘收起
        setupUI(ll_parent);

        ll_panduan = (LinearLayout) findViewById(R.id.ll_panduan);
        tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
        tv_yichang = (TextView) findViewById(R.id.tv_yichang);
        ll_chaobiao = (LinearLayout) findViewById(R.id.ll_chaobiao);
        ll_panduanfu = (LinearLayout) findViewById(R.id.ll_panduanfu);
        ll_paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
        ll_wenben = (LinearLayout) findViewById(R.id.ll_wenben);
        et_wenben = (MyEditText) findViewById(R.id.et_wenben);
        tv_chaobiaoname = (TextView) findViewById(R.id.tv_chaobiaoname);
        et_chaobiaozhi = (EditText) findViewById(R.id.et_chaobiaozhi);
        et_chaobiaozhi.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        chaobiaodanwei = (TextView) findViewById(R.id.chaobiaodanwei);

        up_button = (Button) findViewById(R.id.up_button);
        down_button = (Button) findViewById(R.id.down_button);
        wancheng_bt = (Button) findViewById(R.id.wancheng_bt);
        //固定顺序任务没有"完成"按钮，只能逐项下一项
        wancheng_bt.setVisibility(View.GONE);

        simList = (List<ExcuteCheckListBean.CheckResultBean>) getIntent().getSerializableExtra("list");
        postion = getIntent().getIntExtra("position", 0);
        refreshSetPage();

        up_button.setOnClickListener(this);
        down_button.setOnClickListener(this);
        tv_zhengchang.setOnClickListener(this);
        tv_yichang.setOnClickListener(this);
    }

    private void refreshSetPage() {
        item_name.setText(simList.get(postion).getName());

        CheckBean checkBeen = executeManager.queryCheckByPositon(simList.get(postion).getId());
        if (checkBeen != null) {
            map1.put(postion, checkBeen.getInstrument());
            map2.put(postion, checkBeen.getText());
            map3.put(postion, checkBeen.getJudge() + "");
            map4.put(postion, checkBeen.getPicture());
            tMap.put(postion, checkBeen.getPictureTime());
        }

        if (simList.get(postion).getJudge().equals("1")) {
            ll_panduanfu.setVisibility(View.VISIBLE);
            //没有保存过异常的项默认显示正常
            if ("-1".equals(map3.get(postion))) {
                showJudge(-1);
            } else {
                showJudge(1);
            }
        }

        if (!simList.get(postion).getInstrument().isEmpty()) {
            ll_chaobiao.setVisibility(View.VISIBLE);
            tv_chaobiaoname.setText(simList.get(postion).getInstrument());
            chaobiaodanwei.setText(simList.get(postion).getUnit());
            et_chaobiaozhi.setText(map1.get(postion));
        }
        if (simList.get(postion).getPicture().equals("1")) {
            ll_paizhao.setVisibility(View.VISIBLE);
            if (bMap.get(postion) == null && !TextUtils.isEmpty(map4.get(postion))) {
                String substring = map4.get(postion).substring(map4.get(postion).indexOf(",") + 1);
                byte[] bitmapArray = Base64.decode(substring, Base64.NO_WRAP);
                bMap.put(postion, BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length));
            }
            if (bMap.get(postion) != null) {
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic1.setImageBitmap(bMap.get(postion));
            } else {
                iv_pic1.setVisibility(View.GONE);
            }
        }
        if (simList.get(postion).getText().equals("1")) {
            ll_wenben.setVisibility(View.VISIBLE);
            et_wenben.setText(map2.get(postion));
        }
    }

    private void showJudge(int judge) {
        i = judge;
        if (judge == 1) {
            ll_panduan.setBackgroundResource(R.mipmap.normal);
            tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
            tv_yichang.setTextColor(getResources().getColor(R.color.green));
        } else {
            ll_panduan.setBackgroundResource(R.mipmap.abnormal);
            tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
            tv_yichang.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void back(View v) {
        finish();
    }

    public void takingPictures(View v) {
        mPhotoTime = System.currentTimeMillis();
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            File photoFile = new File(dir, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(mPhotoTime)) + ".jpg");
            mPhotoPath = photoFile.getPath();
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(openCameraIntent, CAMERA_RESULT);
        } catch (Exception e) {
            Log.e("ExecuteSimFixed", "camera", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPhotoPath, op);
            int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
            int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
            if (wRatio > 1 && hRatio > 1) {
                op.inSampleSize = Math.max(wRatio, hRatio);
            }
            op.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(mPhotoPath, op);
            if (bmp != null) {
                bMap.put(postion, bmp);
                tMap.put(postion, mPhotoTime);
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic1.setImageBitmap(bmp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhengchang:
                showJudge(1);
                break;
            case R.id.tv_yichang:
                showJudge(-1);
                break;
            case R.id.up_button:
                progressWaitBar.show();
                sc_scrollview.smoothScrollTo(0, 0);
                if (postion == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是首页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                    break;
                }
                postion--;
                resetPage();
                refreshSetPage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressWaitBar.dismiss();
                    }
                }, 800);
                break;
            case R.id.down_button:
                progressWaitBar.show();
                //开启轨迹时记录当前位置，type为3时由异常退出的任务页面记录
                if (mGps == 1) {
                    if (mType == 3) {
                        ExecuteExitFixedSimTasksActivity.location();
                    } else {
                        ExecuteSimpleFixedTasksActivity.location();
                    }
                }
                sc_scrollview.smoothScrollTo(0, 0);
                executeManager.deleteTableData(simList.get(postion).getId());
                executeManager.addCheckBean(saveCurrentPage());
                Log.i("190", executeManager.queryCheckBean().toString());
                if (postion == simList.size() - 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是最后一页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                    break;
                }
                postion++;
                resetPage();
                refreshSetPage();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressWaitBar.dismiss();
                    }
                }, 800);
                break;
        }
    }

    private CheckBean saveCurrentPage() {
        CheckBean cb = new CheckBean();
        cb.setTaskid(taskid);
        cb.setCheckId(simList.get(postion).getId());
        cb.setPosition(postion);
        cb.setPictureTime(tMap.get(postion) == null ? 0L : tMap.get(postion));
        cb.setMjudge(1);
        if (ll_chaobiao.getVisibility() == View.VISIBLE) {
            cb.setInstrument(et_chaobiaozhi.getText().toString());
        }
        if (ll_panduanfu.getVisibility() == View.VISIBLE) {
            cb.setJudge(i);
            cb.setMjudge(i);
        }
        if (ll_paizhao.getVisibility() == View.VISIBLE) {
            Bitmap bitmap = bMap.get(postion);
            if (bitmap == null) {
                cb.setPicture("");
            } else {
                cb.setPicture("data:image/jpg;base64," + Bitmap2StrByBase64(bitmap));
            }
        }
        if (ll_wenben.getVisibility() == View.VISIBLE) {
            cb.setText(et_wenben.getText().toString());
        }
        return cb;
    }

    private void resetPage() {
        ll_panduanfu.setVisibility(View.GONE);
        ll_chaobiao.setVisibility(View.GONE);
        ll_wenben.setVisibility(View.GONE);
        ll_paizhao.setVisibility(View.GONE);
    }

    /**
     * Bitmap 转换成 String(先将Bitmap转换成字节数组，再把字节数组转换成String)
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(ExecuteSimFixedCheckItemActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
