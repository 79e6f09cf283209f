/*
 * Steps a worker through a list of check items one page at a time. Each page shows only the input
 * sections its item asks for: normal/abnormal judge, observation picker, meter reading, photo,
 * problem note, free text and standard range. Values saved earlier are read from a local database
 * through BDExecuteManager and cached per page index, so refreshSetPage can redisplay them. Every
 * move up, down or to finish first deletes the item's stored row, then inserts a fresh CheckBean
 * that saveCurrentPage builds from the visible widgets. On each page change resetPage must run
 * before refreshSetPage, because refreshSetPage only makes sections visible and never hides them.
 */
package com.calbedor.bndq.activity;

import android.app.Activity;
import android.app.Instrumentation;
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

public class ExecuteProNoFixedCheckItemActivity extends BaseActivity implements View.OnClickListener {

    private static final int CROP_CHOOSE = 10;

    private Button wancheng_bt;
    private TextView tv_yichang;
    private TextView tv_zhengchang;
    private LinearLayout ll_panduanfu;
    private LinearLayout ll_panduan;
    private EditText et_wenben;
    private EditText ed_yichangwenti;
    private EditText et_chaobiaozhi;
    private TextView item_name;
    private TextView tv_dianjianzhi;
    private LinearLayout ll_wenben;
    private LinearLayout ll_yichangqingkuang;
    private LinearLayout ll_paizhao;
    private LinearLayout ll_chaobiaoxiang;
    private LinearLayout ll_dianjianbiaozhun;
    private String itemName;
    private BDExecuteManager executeManager;
    /**
     * The items paged through; position indexes this list, and each item's flags decide which
     * sections appear and how saveCurrentPage judges the entries.
     */
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proCheckBeenList;
    private Button down_button;
    private Button up_button;
    /**
     * Index of the current page in proCheckBeenList; every per-page map below is keyed by it.
     */
    private int position;
    ImageView iv_pic1;

    public List<ExecuteProfessionalBean.ResultBean> list;
    private List<ExecuteProfessionalBean.ResultBean.ValueBean> mlist;
    /**
     * The list that the incoming position indexes; initView uses it only to find that item's id in
     * proCheckBeenList.
     */
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> check;
    private LinearLayout ll_guancha;
    private RelativeLayout rl_guancha;
    private TextView tv_indicatorlight;
    private ObaservePickerDialog mDialog;

    private SharedPreferencesBackupHelper sp;

    private int e;
    private int level;
    private Uri iconUrl;
    private Uri iconCrop;
    private static final int CAPTURE_IMAGE_CAMERA = 100;

    public static final float DISPLAY_WIDTH = 500;//调整图片显示宽高
    public static final float DISPLAY_HEIGHT = 300;
    public static final int CAMERA_RESULT = 8888;
    private String mPhotoPath;
    private File mPhotoFile;
    private TextView tv_chaobiaoname;
    private TextView tv_chaobiaodanwei;
    private ScrollView sc_scrollview;
    private LinearLayout ll_parent;

    private boolean bPermission = false;
    public static final int WRITE_PERMISSION_REQ_CODE = 2;

    private ArrayList<Uri> urls = new ArrayList<Uri>();
    private String checkid;
    private boolean isFirst = false;
    private boolean tmp = false;
    private List<Map<String, Object>> datelist = new ArrayList<Map<String, Object>>();
    /**
     * Per-page caches of saved or entered values, keyed by position and filled from the database
     * in refreshSetPage.
     */
    private Map<Integer, String> instrumentMap = new HashMap<>();
    private Map<Integer, String> textMap = new HashMap<>();
    private Map<Integer, String> judgeMap = new HashMap<>();
    private Map<Integer, String> pictureMap = new HashMap<>();
    private Map<Integer, String> errInfoMap = new HashMap<>();
    private Map<Integer, String> map6 = new HashMap<>();
    private Map<Integer, String> watchOptionMap = new HashMap<>();
    /**
     * Decoded photo per page, set by refreshSetPage from a saved Base64 string or by
     * onActivityResult from a new capture; saveCurrentPage encodes whatever is here.
     */
    private Map<Integer, Bitmap> bMap = new HashMap<>();
    /**
     * Time in milliseconds at which a photo was requested, per page; saveCurrentPage stores 0 when
     * a page has none.
     */
    private Map<Integer, Long> tMap = new HashMap<>();
    private String taskId;
    private Bitmap bit;
    private Bitmap bit1;
    /**
     * Normal (1) or abnormal (-1) as last chosen; saveCurrentPage reads this value, not the
     * colours on screen.
     */
    private int judgeState = 1;
    private int status = -1;
    /**
     * Becomes 1 only when the stored "gps" preference is 1; then moving down or finishing calls
     * location() on one of two task activities.
     */
    private int mGps = -1;
    /**
     * The "type" extra: 3 selects ExecuteExitNoFixedProfessionalTaskActivity.location(), and any
     * other value selects ExecuteProfessionalTaskActivity.location().
     */
    private int mType = -1;
    ProgressDialog progressWaitBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_check);

        SharedPreferences preferences = getSharedPreferences("type_demo", MODE_PRIVATE);
        int gps = preferences.getInt("gps", 0);
        mType = getIntent().getIntExtra("type", 0);
        // Any preference value other than 1 leaves mGps at -1, so location() is never called from
        // this page.
        if (gps == 1) {
            mGps = gps;
        }
        initView();
        // Set only after the first page is filled; the judge click handlers branch on it.
        tmp = true;
    }

    private void initView() {
        //获取上个页面传递过来的数据
        checkid = getIntent().getStringExtra("checkid");
        taskId = getIntent().getStringExtra("taskId");
        executeManager = new BDExecuteManager(activity);
        // Both proCheckBeenList and check come in as serialized extras and must be present, since
        // both are dereferenced below.
        proCheckBeenList = (List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>) getIntent().getSerializableExtra("proCheckBeenList");
        Log.i("990", proCheckBeenList.toString());
        list = (List<ExecuteProfessionalBean.ResultBean>) getIntent().getSerializableExtra("list");
        mlist = (List<ExecuteProfessionalBean.ResultBean.ValueBean>) getIntent().getSerializableExtra("mlist");
        check = (List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>) getIntent().getSerializableExtra("check");
        // The incoming position indexes check, not proCheckBeenList.
        position = getIntent().getIntExtra("position", 0);

        // Created once and reused by every paging click, which shows it and dismisses it 800 ms
        // later.
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressBar(activity);
        }

        // Maps position onto proCheckBeenList by matching item ids. If check's item at 2 sits at
        // index 5 here, position becomes 5; with no match it stays the index from the intent.
        for (int i = 0; i < proCheckBeenList.size(); i++) {
            if (proCheckBeenList.get(i).getId().equals(check.get(position).getId())) {
                position = i;
                break;
            }
        }
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        // Runs before the other views are bound, so every non-text view under ll_parent hides the
        // keyboard when touched.
        setupUI(ll_parent);
        wancheng_bt = (Button) findViewById(R.id.wancheng_bt);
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
        et_chaobiaozhi = (EditText) findViewById(R.id.et_chaobiaozhi);
        et_chaobiaozhi.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tv_dianjianzhi = (TextView) findViewById(R.id.tv_dianjianzhi);
        ed_yichangwenti = (EditText) findViewById(R.id.ed_yichangwenti);
        tv_indicatorlight = (TextView) findViewById(R.id.tv_indicatorlight);
        et_wenben = (EditText) findViewById(R.id.et_wenben);
        tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
        tv_yichang = (TextView) findViewById(R.id.tv_yichang);
        item_name = (TextView) findViewById(R.id.item_name);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        down_button = (Button) findViewById(R.id.down_button);
        // The "name" extra is shown only until refreshSetPage replaces the title with the current
        // item's name.
        itemName = getIntent().getStringExtra("name");
        item_name.setText(itemName);
        refreshSetPage();

        tv_zhengchang.setOnClickListener(this);
        tv_yichang.setOnClickListener(this);
        rl_guancha.setOnClickListener(this);
        down_button.setOnClickListener(this);
        up_button.setOnClickListener(this);
        wancheng_bt.setOnClickListener(this);
    }

    /**
     * Fills the page for position: it caches any saved row, then shows each section the item's
     * flags call for and fills it from the caches. It only sets sections visible, so callers run
     * resetPage first when changing pages.
     */
    private void refreshSetPage() {
        //标题显示当前检查项名称
        item_name.setText(proCheckBeenList.get(position).getName());
        // Saved values are cached per page index in the value maps and tMap so paging back and forth
        // redisplays them; a page with no saved row leaves any earlier cached entries in place.
        CheckBean checkBeen = executeManager.queryCheckByPositon(proCheckBeenList.get(position).getId());//根据检查项id查询已保存的数据
        Log.i("1901", "-----------------");
        if (checkBeen != null) {
            Log.i("111", "" + position);
            Log.i("111", "-----------------" + checkBeen.toString());
            textMap.put(position, checkBeen.getText());
            // The judge value is stored as its string form, so the checks below compare against
            // "-1"; any other value, or no saved row, shows 正常 as the page opens with.
            judgeMap.put(position, checkBeen.getJudge() + "");
            pictureMap.put(position, checkBeen.getPicture());
            errInfoMap.put(position, checkBeen.getErrInfo());
            watchOptionMap.put(position, checkBeen.getWatchOption());
            instrumentMap.put(position, checkBeen.getInstrument());
            tMap.put(position, checkBeen.getPictureTime());
        }

        //弹出框选显示观察内容值
        mDialog = new ObaservePickerDialog(activity);
        mDialog.setOnDismissListener(new ObaservePickerDialog.OnDismissListener() {
            @Override
            public void onGetText(String data) {
                tv_indicatorlight.setText(data);
            }
        });


        //设置判断正常还是异常
        if (proCheckBeenList.get(position).getJudge() == 1) {
            ll_panduanfu.setVisibility(View.VISIBLE);
            if (!"-1".equals(judgeMap.get(position))) {
                ll_panduan.setBackgroundResource(R.mipmap.normal);
                tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                tv_yichang.setTextColor(getResources().getColor(R.color.green));
                judgeState = 1;
            }
            if ("-1".equals(judgeMap.get(position))) {
                ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                tv_yichang.setTextColor(getResources().getColor(R.color.white));
                judgeState = -1;
            }
        }
        //观察内容显示值
        if (!proCheckBeenList.get(position).getWatchOption().equals("")) {
            ll_guancha.setVisibility(View.VISIBLE);
            if (watchOptionMap.get(position) != null && !TextUtils.isEmpty(watchOptionMap.get(position))) {
                tv_indicatorlight.setText(watchOptionMap.get(position));
            } else
                tv_indicatorlight.setText("良好");
        }
        //读表项存在值
        if (!proCheckBeenList.get(position).getInstrument().isEmpty()) {
            ll_chaobiaoxiang.setVisibility(View.VISIBLE);
            tv_chaobiaoname.setText(proCheckBeenList.get(position).getInstrument());
            tv_chaobiaodanwei.setText(proCheckBeenList.get(position).getUnit());
            et_chaobiaozhi.setText(instrumentMap.get(position));
        }
        //显示照片
        if (proCheckBeenList.get(position).getPicture() == 1) {
            ll_paizhao.setVisibility(View.VISIBLE);
            Log.i("yy", "有照片");
            Log.i("yy", "--" + pictureMap.get(position));
            if (!TextUtils.isEmpty(pictureMap.get(position))) {
                // Saved pictures carry the data-URI prefix added in saveCurrentPage, so everything
                // up to and including the first comma is dropped before Base64 decoding.
                String substring = pictureMap.get(position).substring(pictureMap.get(position).indexOf(",") + 1);
                Log.i("yy", "1");
                byte[] bitmapArray = Base64.decode(substring, Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                bMap.put(position, bitmap);//添加bitmap可以避免多次转化
                iv_pic1.setVisibility(View.VISIBLE);
                iv_pic1.setImageBitmap(bitmap);
            } else {
                Log.i("yy", "2");
                iv_pic1.setVisibility(View.GONE);
            }
        }
        //异常情况
        if (proCheckBeenList.get(position).getErrInfo() == 1) {
            ll_yichangqingkuang.setVisibility(View.VISIBLE);
            ed_yichangwenti.setText(errInfoMap.get(position));
        }
        //文本显示值
        if (proCheckBeenList.get(position).getText() == 1) {
            ll_wenben.setVisibility(View.VISIBLE);
            et_wenben.setText(textMap.get(position));
        }
        //点检值不为0
        if (proCheckBeenList.get(position).getRightNumEnd() != 0.0) {
            ll_dianjianbiaozhun.setVisibility(View.VISIBLE);
            tv_dianjianzhi.setText(proCheckBeenList.get(position).getRightNumStart() + proCheckBeenList.get(position).getUnit() + "" + " — " + proCheckBeenList.get(position).getRightNumEnd() + proCheckBeenList.get(position).getUnit()+"");
        }
    }

    /**
     * Closes the page without saving anything entered since the last page change.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Records the request time for this page before the camera opens, so the time stays even if
     * the capture is cancelled; the image view is shown at once, still holding any earlier
     * picture.
     */
    public void takingPictures(View v) {
        Date date = new Date(System.currentTimeMillis());
        Long time = date.getTime();
        tMap.put(position, time);
        getPicFrom();
        iv_pic1.setVisibility(View.VISIBLE);
    }

    /**
     * The camera writes the full-size photo into a new file under DCIM/Camera on external storage,
     * passed as a file Uri; onActivityResult reads it back from mPhotoPath. Any exception is
     * caught, and the camera is then simply not opened.
     */
    private void getPicFrom() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mPhotoPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + getPhotoFileName();
            mPhotoFile = new File(mPhotoPath);
            mPhotoFile.getParentFile().mkdirs();
            // Two shots in the same second share a file name, so the existing file is reused.
            if (!mPhotoFile.exists()) {
                mPhotoFile.createNewFile();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
            startActivityForResult(intent, CAMERA_RESULT);
        } catch (Exception e) {

        }
    }

    /**
     * 'IMG' is quoted as a literal, so names look like IMG_yyyyMMdd_HHmmss.jpg in local time.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Produces JPEG at quality 30, Base64 encoded with no line breaks; a null bitmap gives an
     * empty string. A picture loaded from a saved row is compressed again each time its page is
     * saved.
     */
    public String Bitmap2StrByBase64(Bitmap bit) {
        if (bit == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 30, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a capture that returns RESULT_OK is decoded: a cancelled one leaves the pre-created
        // file empty, and the photo already taken stays.
        if (requestCode == CAMERA_RESULT && resultCode == RESULT_OK) {
            BitmapFactory.Options op = new BitmapFactory.Options();
            // This first pass reads only the dimensions into op; no bitmap is returned.
            op.inJustDecodeBounds = true;
            Bitmap bmp = BitmapFactory.decodeFile(mPhotoPath, op);
            // Shrinks toward 500 × 300 only when both sides are too big. A 4000 × 3000 photo gives
            // wRatio 8 and hRatio 10, so inSampleSize is 10; an 800 × 200 one gives 2 and 1 and is
            // decoded at full size.
            int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
            int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
            if (wRatio > 1 && hRatio > 1) {
                if (wRatio > hRatio) {
                    op.inSampleSize = wRatio;
                } else {
                    op.inSampleSize = hRatio;
                }
            }
            op.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(mPhotoPath, op);
            // Replaces any earlier photo for this page; it is written to the database when the
            // page is next saved.
            bMap.put(position, bmp);
            iv_pic1.setImageBitmap(bmp);
        }
    }


    /**
     * Judge clicks only change judgeState and the colours. Paging and finishing persist the
     * current page by deleting and then reinserting its row before anything else changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
            case R.id.wancheng_bt://完成退出本activity
                if (mGps == 1) {
                    if (mType == 3) {
                        ExecuteExitNoFixedProfessionalTaskActivity.location();
                    } else {
                        ExecuteProfessionalTaskActivity.location();
                    }
                }
                // The delete comes before the insert, so each item keeps a single stored row.
                executeManager.deleteTableData(proCheckBeenList.get(position).getId());
                CheckBean cb = saveCurrentPage();
                executeManager.addCheckBean(cb);
                // Finishing is done by injecting a Back key press on a new thread, since
                // Instrumentation.sendKeyDownUpSync waits for the event and may not be called on
                // the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                        }
                    }
                }.start();

                break;
            case R.id.up_button:
                // In every branch below, the dialog is dismissed 800 ms later by a posted
                // Runnable.
                progressWaitBar.show();
                sc_scrollview.smoothScrollTo(0, 0);
                // On the first page nothing is saved; only a notice appears.
                if (position == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是首页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                } else {
                    // Moving back saves the current page first, as moving forward does, so what
                    // was entered here stays.
                    executeManager.deleteTableData(proCheckBeenList.get(position).getId());
                    executeManager.addCheckBean(saveCurrentPage());
                    // resetPage hides every section before refreshSetPage reshows those the new
                    // item needs; without it, sections of the previous item would stay visible.
                    position--;
                    resetPage();
                    refreshSetPage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                        }
                    }, 800);
                }
                break;
            case R.id.down_button:
                progressWaitBar.show();
                if (mGps == 1) {
                    if (mType == 3) {
                        ExecuteExitNoFixedProfessionalTaskActivity.location();
                    } else {
                        ExecuteProfessionalTaskActivity.location();
                    }
                }
                sc_scrollview.smoothScrollTo(0, 0);
                // On the last page the entries are saved but position does not move.
                if (position == proCheckBeenList.size() - 1) {
                    executeManager.deleteTableData(proCheckBeenList.get(position).getId());
                    CheckBean cb1 = saveCurrentPage();
                    executeManager.addCheckBean(cb1);
                    // The query result is only written to the log.
                    ArrayList<CheckBean> checkBeen1 = executeManager.queryCheckBean();
                    Log.i("ui", "保存过的" + checkBeen1.toString());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                            Toast.makeText(activity, "已经是最后一页啦", Toast.LENGTH_SHORT).show();
                        }
                    }, 800);
                } else {
                    executeManager.deleteTableData(proCheckBeenList.get(position).getId());
                    CheckBean cb1 = saveCurrentPage();
                    executeManager.addCheckBean(cb1);
                    ArrayList<CheckBean> checkBeen1 = executeManager.queryCheckBean();
                    Log.i("ui", "保存过的" + checkBeen1.toString());
                    position++;
                    resetPage();
                    refreshSetPage();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressWaitBar.dismiss();
                        }
                    }, 800);
                }
                break;
            // Opens the observation picker built in refreshSetPage.
            case R.id.rl_guancha:
                Log.i("123", "asdadasda");
                mDialog.show();
                break;
        }
    }

    /**
     * 为数据库存储保存本页
     *
     * @return
     */
    @NonNull
    private CheckBean saveCurrentPage() {
        CheckBean cb = new CheckBean();
        cb.setTaskid(taskId);//taskid就是该次点检的唯一标识
        cb.setCheckId(proCheckBeenList.get(position).getId());//设置定检项id，通过定检项id初始化界面
        cb.setPosition(position);
        // A page where no photo was requested saves time 0.
        if (tMap.get(position) == null) {
            cb.setPictureTime(0l);
        } else
            cb.setPictureTime(tMap.get(position));

        cb.setMjudge(1);
        if (ll_panduanfu.getVisibility() == View.VISIBLE) {
            if (judgeState == 1) {
                cb.setJudge(1);
            }
            if (judgeState == -1) {
                cb.setJudge(-1);
                cb.setMjudge(-1);
            }
        }
        if (ll_guancha.getVisibility() == View.VISIBLE) {
            cb.setWatchOption(tv_indicatorlight.getText().toString());//保存当前用户选中的显示值
            String rightWatchOption = proCheckBeenList.get(position).getRightWatchOption();
            // An empty right option turns this check off; with right option "A" and "B" chosen,
            // the page is marked abnormal.
            if (!TextUtils.isEmpty(rightWatchOption) && !tv_indicatorlight.getText().toString().equals(rightWatchOption)) {
                Log.i("190", "观察");
                cb.setMjudge(-1);
            }
        }
        if (ll_chaobiaoxiang.getVisibility() == View.VISIBLE) {
            cb.setInstrument(et_chaobiaozhi.getText().toString());//将当前表单存入数据库
            if (!et_chaobiaozhi.getText().toString().isEmpty()) {
                try {
                    double d = Double.parseDouble(et_chaobiaozhi.getText().toString());
                    Log.i("190", d + "");
                    // The range is inclusive: with 10 to 20, both 10 and 20 pass and 20.1 fails.
                    // A range ending at 0 is no standard (refreshSetPage shows none): not judged.
                    if (proCheckBeenList.get(position).getRightNumEnd() != 0.0
                            && (d < proCheckBeenList.get(position).getRightNumStart()
                            || d > proCheckBeenList.get(position).getRightNumEnd())) {
                        Log.i("190", "抄表");
                        cb.setMjudge(-1);
                    }
                } catch (NumberFormatException e) {
                    // The field allows only decimal number input, but text such as a lone "."
                    // is no number: it is saved as no reading and not judged.
                    cb.setInstrument("");
                }
            }
        }
        if (ll_paizhao.getVisibility() == View.VISIBLE) {
            Bitmap bitmap = bMap.get(position);
            // A visible photo section with no bitmap saves an empty picture, which refreshSetPage
            // then shows as no picture.
            if (bitmap == null) {
                cb.setPicture("");
            } else {
                // This prefix is what refreshSetPage strips before decoding.
                cb.setPicture("data:image/jpg;base64," + Bitmap2StrByBase64(bitmap));
            }
        }
        if (ll_yichangqingkuang.getVisibility() == View.VISIBLE) {
            cb.setErrInfo(ed_yichangwenti.getText().toString());//异常数据存入数据库
        }
        if (ll_wenben.getVisibility() == View.VISIBLE) {
            cb.setText(et_wenben.getText().toString());
        }
        return cb;
    }

    /**
     * Hides every optional section so that refreshSetPage can reshow only the ones the next item
     * uses; the photo view itself is handled inside refreshSetPage.
     */
    private void resetPage() {
        ll_panduanfu.setVisibility(View.GONE);
        ll_guancha.setVisibility(View.GONE);
        ll_chaobiaoxiang.setVisibility(View.GONE);
        ll_wenben.setVisibility(View.GONE);
        ll_paizhao.setVisibility(View.GONE);
        ll_yichangqingkuang.setVisibility(View.GONE);
        ll_dianjianbiaozhun.setVisibility(View.GONE);
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public void hideSoftKeyboard(Activity activity) {
        // Acts only when some view has focus, since its window token is what
        // hideSoftInputFromWindow needs.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏输入法对应的ui
     *
     * @param view
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(ExecuteProNoFixedCheckItemActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

}
