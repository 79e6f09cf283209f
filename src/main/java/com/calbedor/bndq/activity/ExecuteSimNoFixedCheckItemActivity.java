/*
 * Steps through a list of check items one page at a time, showing for each item only the parts its
 * flags ask for: a normal or abnormal judgment, a meter reading with its unit, a photo, and free
 * text. The launching intent supplies the item list, start position, task id and type. Values
 * already stored for an item are loaded from BDExecuteManager into per-position maps and shown.
 * Moving up, moving down or finishing first deletes the stored data for the current item's id and
 * writes the page back as a CheckBean, and only then changes position. Photos come from the camera
 * app, are shrunk for display and are stored as Base64 JPEG text. When the gps preference is 1,
 * moving forward or finishing also calls the launching task screen's location().
 */
package com.calbedor.bndq.activity;

import android.app.Activity;
import android.app.Instrumentation;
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
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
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
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.view.MyEditText;
import com.calbedor.bndq.view.ObaservePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecuteSimNoFixedCheckItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView item_name;
    ImageView iv_pic1;
    /**
     * Items passed in by the launcher. postion indexes into this list, and every per-position map
     * below uses the same index as its key.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList;
    private int postion;
    private Uri iconUrl;
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int CROP_CHOOSE = 10;
    private Uri iconCrop;
    private ArrayList<Uri> urls = new ArrayList<>();
    private ScrollView sc_scrollview;
    private boolean isFirst = false;
    public static final int CAMERA_RESULT = 8888;

    private LinearLayout ll_panduan, ll_chaobiao, ll_panduanfu, ll_paizhao, ll_wenben, ll_parent;
    private TextView tv_zhengchang, tv_yichang;
    /**
     * Set true once onCreate finishes, and the click handlers only ever leave it true, so each
     * judgment tap applies the style of the option tapped.
     */
    private boolean tmp = false;
    private TextView tv_indicatorlight;
    private RelativeLayout rl_guancha;
    private ObaservePickerDialog mDialog;
    private TextView tv_chaobiaoname, chaobiaodanwei;
    private MyEditText et_wenben;
    private EditText et_chaobiaozhi;
    public String checkId;
    private String taskid;
    private List<Map<String, Object>> datelist = new ArrayList<>();
    private List<String> list = new ArrayList<>();
    /**
     * Page values keyed by position, filled from the stored CheckBean in refreshSetPage. They keep
     * their values after the page is left, and a stored row overwrites them when the page is shown
     * again.
     */
    private Map<Integer, String> instrumentMap = new HashMap<>();
    private Map<Integer, String> textMap = new HashMap<>();
    private Map<Integer, String> judgeMap = new HashMap<>();

    private Map<Integer, String> pictureMap = new HashMap<>();

    /**
     * Decoded bitmaps per position. saveCurrentPage encodes from here, so a page's photo is saved
     * only if it was decoded from storage or returned by the camera.
     */
    private Map<Integer, Bitmap> bMap = new HashMap<>();

    /**
     * Photo times in milliseconds per position; a missing entry is saved as 0.
     */
    private Map<Integer, Long> tMap = new HashMap<>();

    private Button up_button, down_button, wancheng_bt;
    private BDExecuteManager executeManager;
    private Boolean b = false;
    private Long time;
    /**
     * 1 means normal and -1 abnormal. It starts at 1 and is reset by refreshSetPage on pages that
     * show a judgment.
     */
    private int judgeState = 1;
    private String itemName;

    /**
     * Target size for the decoded camera photo; onActivityResult derives the sample size from it.
     */
    public static final float DISPLAY_WIDTH = 500;//显示图片的宽度
    public static final float DISPLAY_HEIGHT = 300;//显示图片的高度

    public static final int WRITE_PERMISSION_REQ_CODE = 2;
    private boolean bPermission = false;

    /**
     * Stays -1 unless the stored gps preference is 1, and only then do forward moves and finishing
     * record a track point.
     */
    private int mGps = -1;
    /**
     * Holds the intent's type extra, default 0; the value 3 sends location() to the exit task
     * screen.
     */
    private int mType = -1;

    ProgressDialog progressWaitBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check);

        // The gps flag is read from the private type_demo preferences and defaults to 0 when it
        // was never set.
        SharedPreferences sh = getSharedPreferences("type_demo", MODE_PRIVATE);
        int gps = sh.getInt("gps", 0);

        mType = getIntent().getIntExtra("type", 0);

        if (gps == 1) {
            mGps = gps;
        }

        initView();

        // tmp is set only after initView, so it is already true when the first click arrives.
        tmp = true;
    }

    private void initView() {

        // The manager is created first because refreshSetPage, called further down, queries it.
        executeManager = new BDExecuteManager(activity);
        item_name = (TextView) findViewById(R.id.item_name);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        taskid = getIntent().getStringExtra("taskid");
        checkId = getIntent().getStringExtra("checkId");
        itemName = getIntent().getStringExtra("name");
        if(progressWaitBar == null) progressWaitBar = Utils.getProgressBar(activity);

        sc_scrollview = (ScrollView) this.findViewById(R.id.sc_scrollview);

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);//相应键盘收起
        // Attaches keyboard-hiding touch listeners to the whole tree under ll_parent.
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
        // Gives a number keyboard with a decimal point; the value is still checked with
        // Double.parseDouble when saved.
        et_chaobiaozhi.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        chaobiaodanwei = (TextView) findViewById(R.id.chaobiaodanwei);

        // The intent must carry the list extra, because the list is used directly here and in
        // refreshSetPage.
        simList = (List<ExcuteCheckListBean.CheckResultBean>) getIntent().getSerializableExtra("list");
        Log.i("434", simList.toString());
        // Defaults to 0, the first item; it must be a valid index into simList.
        postion = getIntent().getIntExtra("position", 0);
        // The first page is drawn from stored data before the buttons are wired, so no click can
        // save a page that was never drawn.
        refreshSetPage();

        up_button = (Button) findViewById(R.id.up_button);
        down_button = (Button) findViewById(R.id.down_button);
        wancheng_bt = (Button) findViewById(R.id.wancheng_bt);

        up_button.setOnClickListener(this);
        down_button.setOnClickListener(this);
        wancheng_bt.setOnClickListener(this);
        tv_zhengchang.setOnClickListener(this);
        tv_yichang.setOnClickListener(this);
    }


    /** Records the track point on the task screen that opened this page. */
    void location() {
        if (mType == 3) {
            ExecuteExitNoFixedSimTaskActivity.location();
        } else {
            ExecuteSimpleTasksActivity.location();
        }
    }

    /**
     * Draws the page for postion. It loads the stored row for the item's id, if there is one, into
     * the maps. It then shows each section whose flag is set on the item: judge "1", a non-empty
     * instrument name, picture "1", text "1". It never hides sections, so callers run resetPage
     * first when moving to a new position.
     */
    private void refreshSetPage() {

        item_name.setText(simList.get(postion).getName());


        // Looks up the item by its id; with no stored row, the maps keep whatever they held for
        // this position.
        CheckBean checkBeen = executeManager.queryCheckByPositon(simList.get(postion).getId());
        if (checkBeen != null) {
            Log.i("34", checkBeen.toString());
            instrumentMap.put(postion, checkBeen.getInstrument());
            textMap.put(postion, checkBeen.getText());
            Log.i("909", "文本" + checkBeen.getInstrument());
            judgeMap.put(postion, checkBeen.getJudge() + "");
            pictureMap.put(postion, checkBeen.getPicture());
            tMap.put(postion, checkBeen.getPictureTime());
            Log.i("65", postion + "");
            Log.i("65", String.valueOf(tMap.get(postion)));
        }

        if (simList.get(postion).getJudge().equals("1")) {

            ll_panduanfu.setVisibility(View.VISIBLE);
            // judgeMap holds the judge as a string; only a saved "-1" shows 异常, and any other value,
            // or no saved row, shows 正常 as the page opens with (not the previous page's choice).
            if (!"-1".equals(judgeMap.get(postion))) {
                ll_panduan.setBackgroundResource(R.mipmap.normal);
                tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                tv_yichang.setTextColor(getResources().getColor(R.color.green));
                judgeState = 1;
            }
            if ("-1".equals(judgeMap.get(postion))) {
                ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                tv_yichang.setTextColor(getResources().getColor(R.color.white));
                judgeState = -1;
            }
        }

        if (!simList.get(postion).getInstrument().isEmpty()) {
            ll_chaobiao.setVisibility(View.VISIBLE);
            tv_chaobiaoname.setText(simList.get(postion).getInstrument());
            chaobiaodanwei.setText(simList.get(postion).getUnit());
            et_chaobiaozhi.setText(instrumentMap.get(postion));
        }
        if (simList.get(postion).getPicture().equals("1")) {
            ll_paizhao.setVisibility(View.VISIBLE);
            Log.i("yy", "有照片");
            Log.i("yy", "--" + pictureMap.get(postion));


            if (!TextUtils.isEmpty(pictureMap.get(postion))) {
                // Stored pictures carry a data-URI prefix ending in a comma, added by
                // saveCurrentPage, and everything after the first comma is the Base64 body. With
                // no comma, indexOf gives -1 and the whole string is decoded.
                String substring = pictureMap.get(postion).substring(pictureMap.get(postion).indexOf(",") + 1);
                Log.i("yy", "1");
                byte[] bitmapArray = Base64.decode(substring, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                // Keeping the decoded bitmap in bMap lets a later save of this page keep the photo
                // without retaking it.
                bMap.put(postion, bitmap);
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic1.setImageBitmap(bitmap);


            } else {
                Log.i("yy", "2");
                iv_pic1.setVisibility(View.GONE);
            }
        }
        if (simList.get(postion).getText().equals("1")) {
            ll_wenben.setVisibility(View.VISIBLE);
            et_wenben.setText(textMap.get(postion));
        }

    }

    public void back(View v) {
        finish();
    }

    /**
     * Called from the layout. Records the current time as this page's photo time before the camera
     * opens, so the time stays even if the capture is cancelled. The image view is shown at once
     * and keeps any earlier bitmap until a result arrives.
     */
    public void takingPictures(View v) {

        Date date = new Date(System.currentTimeMillis());
        Long time = date.getTime();
        tMap.put(postion, time);

        getPicFrom();

        iv_pic1.setVisibility(View.VISIBLE);
    }

    private File mPhotoFile;
    private String mPhotoPath;

    /**
     * Creates an empty file under DCIM/Camera in external storage and asks the camera app to write
     * its full-size photo there; onActivityResult reads it back through mPhotoPath. Any exception
     * while preparing ends the attempt with no camera opened and no message.
     */
    private void getPicFrom() {
        try{
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //存放在SD卡上的路径
            mPhotoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + getPhotoFileName();
            mPhotoFile = new File(mPhotoPath);
            // The folders are created first so that createNewFile has a directory to write into.
            mPhotoFile.getParentFile().mkdirs();
            if (!mPhotoFile.exists()) {
                mPhotoFile.createNewFile();
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
            startActivityForResult(openCameraIntent, CAMERA_RESULT);
        } catch (Exception e) {}
    }
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg, so two
        // shots in the same second share one file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a capture that returns RESULT_OK is decoded: a cancelled one leaves the empty file
        // at mPhotoPath, and the photo already taken stays.
        if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // The first decode reads only the width and height into op and returns no pixels.
            op.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(mPhotoPath, op);
            int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
            int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
            // Subsampling is used only when both sides exceed the display size. For example,
            // 4000x3000 gives wRatio 8 and hRatio 10, so inSampleSize is 10; 800x200 gives 2 and 1
            // and is decoded at full size.
            if (wRatio > 1 && hRatio > 1) {
                if (wRatio > hRatio) {
                    op.inSampleSize = wRatio;
                } else {
                    op.inSampleSize = hRatio;
                }
            }
            op.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(mPhotoPath, op);
            // The bitmap is stored under the position open when the result arrives, and that
            // page's next save encodes it.
            bMap.put(postion, bmp);
            iv_pic1.setImageBitmap(bmp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both judgment taps set judgeState first, and the tmp check picks the style; because
            // tmp is true, this branch shows the normal style.
            case R.id.tv_zhengchang:
                judgeState = 1;
                if (tmp) {
                    ll_panduan.setBackgroundResource(R.mipmap.normal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                    tv_yichang.setTextColor(getResources().getColor(R.color.green));
                } else {
                    ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                    tv_yichang.setTextColor(getResources().getColor(R.color.white));
                    tmp = false;
                }

                break;
            case R.id.tv_yichang:
                judgeState = -1;
                // Because tmp stays true, tapping abnormal always applies the abnormal style,
                // matching judgeState = -1.
                if (tmp) {
                    ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                    tv_yichang.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ll_panduan.setBackgroundResource(R.mipmap.normal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                    tv_yichang.setTextColor(getResources().getColor(R.color.green));
                    tmp = true;
                }

                break;
            case R.id.up_button:
                // Each navigation branch shows the progress bar here and dismisses it 800 ms
                // later, including when no move happens.
                progressWaitBar.show();
                sc_scrollview.smoothScrollTo(0, 0);  //跳转到真个页面的最前
                // On the first page nothing is saved; only the toast appears.
                if (postion == 0) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是首页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                } else {
                    // Moving back saves the current page first, as moving forward does, so edits
                    // made here stay.
                    executeManager.deleteTableData(simList.get(postion).getId());
                    executeManager.addCheckBean(saveCurrentPage());
                    // saveCurrentPage reads postion and which sections are visible, so it must run
                    // before postion changes and before resetPage hides every section, or fields
                    // would be left out of the saved bean.
                    postion--;
                    resetPage();
                    refreshSetPage();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                        }
                    }, 800);
                }

                break;
            case R.id.down_button:

                progressWaitBar.show();

                // A forward move records a track point first when gps is on, then saves.
                if (mGps == 1) {
                    location();
                }
                sc_scrollview.smoothScrollTo(0, 0);   //跳转到真个页面的最前
                // On the last page the data is saved but the position stays the same, and the
                // toast says this is the last page.
                if (postion == simList.size() - 1) {
                    executeManager.deleteTableData(simList.get(postion).getId());
                    CheckBean cb = saveCurrentPage();

                    executeManager.addCheckBean(cb);
                    Log.i("190", executeManager.queryCheckBean().toString());
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是最后一页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                } else {
                    executeManager.deleteTableData(simList.get(postion).getId());
                    CheckBean cb = saveCurrentPage();

                    executeManager.addCheckBean(cb);
                    Log.i("190", executeManager.queryCheckBean().toString());
                    postion++;
                    resetPage();
                    refreshSetPage();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                        }
                    }, 800);
                }

                break;
            case R.id.wancheng_bt:

                if (mGps == 1) {
                    location();
                }

                // Finishing saves the current page the same way the navigation buttons do.
                executeManager.deleteTableData(simList.get(postion).getId());
                CheckBean cb = saveCurrentPage();
                executeManager.addCheckBean(cb);
                //执行回退
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            //模拟返回按键
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                        }
                    }
                }.start();

                Log.i("190", executeManager.queryCheckBean().toString());
                break;
        }

    }

    /**
     * Builds the CheckBean for the current position from what is on screen, copying only the
     * sections that are visible. mjudge starts at 1 and becomes -1 only when the judgment section
     * is visible and abnormal is chosen.
     */
    @NonNull
    private CheckBean saveCurrentPage() {
        CheckBean cb = new CheckBean();
        cb.setTaskid(taskid);
        cb.setCheckId(simList.get(postion).getId());
        cb.setPosition(postion);
        if (tMap.get(postion) == null) {
            cb.setPictureTime(0l);
        } else {
            cb.setPictureTime(tMap.get(postion));
        }
        cb.setMjudge(1);
        if (ll_chaobiao.getVisibility() == View.VISIBLE) {
            cb.setInstrument(et_chaobiaozhi.getText().toString());
            try {
                // The parse serves only as a check; the text itself is what gets stored.
                Double.parseDouble(et_chaobiaozhi.getText().toString());
            } catch (NumberFormatException e) {
                // The field allows only decimal number input, but text such as a lone "." is no
                // number: it is saved as no reading, which the task screens send as 0.
                cb.setInstrument("");
            }
        }
        if (ll_panduanfu.getVisibility() == View.VISIBLE) {
            if (judgeState == 1) {
                cb.setJudge(1);
            }
            if (judgeState == -1) {
                cb.setJudge(-1);
                cb.setMjudge(-1);
            }
        }
        if (ll_paizhao.getVisibility() == View.VISIBLE) {
            Bitmap bitmap = bMap.get(postion);

            // A visible photo section with no bitmap saves an empty string.
            if (bitmap == null) {
                cb.setPicture("");
            } else {
                // This prefix is the part refreshSetPage strips at the first comma before
                // decoding.
                cb.setPicture("data:image/jpg;base64," + Bitmap2StrByBase64(bitmap));
            }
        }
        // Text is read when the item's text flag is "1", not by checking the section's visibility.
        if (simList.get(postion).getText().equals("1")) {
            ll_wenben.setVisibility(View.VISIBLE);
            cb.setText(et_wenben.getText().toString());
        }
        return cb;
    }

    /**
     * Hides all four optional sections so that refreshSetPage shows only the ones the new item
     * needs.
     */
    private void resetPage() {
        ll_panduanfu.setVisibility(View.GONE);
        ll_chaobiao.setVisibility(View.GONE);
        ll_wenben.setVisibility(View.GONE);
        ll_paizhao.setVisibility(View.GONE);
    }

    /**
     * Bitmap 转换成 String(先将Bitmap转换成字节数组，再把字节数组转换成String)
     *
     * @param bit
     * @return
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 30, and Base64.DEFAULT wraps the output into lines.
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }


    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);

    }

    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(ExecuteSimNoFixedCheckItemActivity.this);

                    // Returning false leaves the touch unconsumed, so buttons and scrolling still
                    // receive it.
                    return false;
                }
            });
        }

        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }
}
