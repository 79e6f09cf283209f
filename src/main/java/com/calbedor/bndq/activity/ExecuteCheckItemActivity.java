/*
 * Shows one check item, named by the "name" intent extra, and lets the user mark it normal or
 * abnormal, pick an observation value from a dialog and attach a photo. The photo passes through
 * two activity results. takingPictures launches the camera, writing to a fresh file in external
 * storage. The camera's RESULT_OK starts a square crop into a second file, and the crop's
 * RESULT_OK loads that file with Glide into iv_pic1. iconUrl and iconCrop carry the file locations
 * from each launch to its result.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.view.ObaservePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExecuteCheckItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the camera result from the crop result.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int CROP_CHOOSE = 10;
    /**
     * Camera output file. It is set in getPicFrom and read back when the camera returns.
     */
    private Uri iconUrl;
    /**
     * Crop output file. It is set in startPhotoZoom and loaded when the crop returns.
     */
    private Uri iconCrop;
    ImageView iv_pic1;
    private TextView tv_zhengchang;
    private TextView tv_yichang;
    public static final int	WRITE_PERMISSION_REQ_CODE = 2;
    private boolean bPermission 		= false;
    private ArrayList<Uri> urls = new ArrayList<>();
    private boolean isFirst=false;
    /**
     * Set to true at the end of onCreate; onClick picks its branch by this flag.
     */
    private boolean tmp=false;
    private LinearLayout ll_panduan;
    private ObaservePickerDialog mDialog;
    private TextView tv_indicatorlight;
    private RelativeLayout rl_guancha;
    private TextView item_name;
    private String itemName;
    private List<Map<String, Object>> datelist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        initView();
        tmp = true;
    }

    private void initView() {
        // The dialog's callback writes the chosen text into tv_indicatorlight. That view is looked
        // up a few lines below, which is still in time, because the callback fires only after
        // onClick shows the dialog.
        mDialog = new ObaservePickerDialog(activity);
        mDialog.setOnDismissListener(new ObaservePickerDialog.OnDismissListener() {
            @Override
            public void onGetText(String data) {
                tv_indicatorlight.setText(data);
            }
        });
        tv_indicatorlight = (TextView)findViewById(R.id.tv_indicatorlight);
        rl_guancha = (RelativeLayout)findViewById(R.id.rl_guancha);
        ll_panduan = (LinearLayout)findViewById(R.id.ll_panduan);
        tv_zhengchang = (TextView) findViewById(R.id.tv_zhengchang);
        tv_yichang = (TextView) findViewById(R.id.tv_yichang);
        item_name = (TextView)findViewById(R.id.item_name);
        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        Intent intent = getIntent();
        // Null when the launcher passed no "name" extra; the label then shows empty.
        itemName = intent.getStringExtra("name");
        item_name.setText(itemName);
        tv_zhengchang.setOnClickListener(this);
        tv_yichang.setOnClickListener(this);
        rl_guancha.setOnClickListener(this);
    }

    public void back(View v){
        finish();
    }

    public void takingPictures(View view) {
        getPicFrom(CAPTURE_IMAGE_CAMERA);
        // The image view becomes visible as soon as the camera launches, before any picture
        // exists.
        iv_pic1.setVisibility(View.VISIBLE);
    }

    private void getPicFrom(int i) {
        switch (i) {
            case CAPTURE_IMAGE_CAMERA:
                //调用相机拍照
                Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is created before the camera starts, so the camera has a Uri to write
                // the full-size photo into.
                iconUrl = createCoverUri("_icon");
                intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, iconUrl);
                startActivityForResult(intent_photo, CAPTURE_IMAGE_CAMERA);
                break;
        }
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or crop returns a different result code and is ignored, which leaves
        // any earlier image in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAPTURE_IMAGE_CAMERA:
                    // Crops the camera file. The crop writes its output to iconCrop and reports
                    // back with CROP_CHOOSE.
                    startPhotoZoom(iconUrl);
                    break;
                case CROP_CHOOSE:
                    // urls holds only the newest crop. It is cleared before each add (and once the
                    // bitmap is set), so index 0 is the current image even after a failed load.
                    urls.clear();
                    urls.add(iconCrop);
                    // Loads the cropped file as a bitmap scaled with centerCrop. setResource wraps
                    // it in a RoundedBitmapDrawable before putting it in iv_pic1.
                    Glide.with(getApplicationContext())
                            .load(urls.get(0))
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(iv_pic1) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), resource);
                                    iv_pic1.setImageDrawable(circularBitmapDrawable);
                                    urls.clear();
                                }
                            });
                    break;
            }
        }
    }

    /**
     * 裁剪拍摄的图片
     */
    public void startPhotoZoom(Uri uri) {
        iconCrop = createCoverUri("_icon_crop");
        // Asks a crop activity for a 1:1 region scaled to 500 by 500 pixels. Because return-data
        // is false, the result is written as JPEG into iconCrop instead of being returned in the
        // intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500); // 输出图片大小
        intent.putExtra("outputY", 500);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, iconCrop);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_CHOOSE);

    }

    /**
     * 新建保存图片的文件
     */
    private Uri createCoverUri(String type) {
        // The current millisecond time plus the suffix keeps names distinct between calls. For
        // example, suffix "_icon" at time 1000 gives "1000_icon.jpg" in the external storage root.
        String filename = System.currentTimeMillis() + type + ".jpg";
        File outputImage = new File(Environment.getExternalStorageDirectory(), filename);
        try {
            // An existing file with the same name is deleted and recreated empty. If creation
            // fails, the error is only printed and the Uri is still returned.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(outputImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhengchang:
                    // With tmp true, as onCreate sets it, tapping tv_zhengchang shows the normal
                    // background with this label white and the other green. tv_yichang does the
                    // reverse with the abnormal background.
                    if (tmp == true) {
                        ll_panduan.setBackgroundResource(R.mipmap.normal);
                        tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                        tv_yichang.setTextColor(getResources().getColor(R.color.green));
                    }else{
                        ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                        tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                        tv_yichang.setTextColor(getResources().getColor(R.color.white));
                        tmp = false;
                    }
                break;
            case R.id.tv_yichang:
                if (tmp == true) {
                    ll_panduan.setBackgroundResource(R.mipmap.abnormal);
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.green));
                    tv_yichang.setTextColor(getResources().getColor(R.color.white));
                }else{
                    ll_panduan.setBackgroundResource(R.mipmap.normal );
                    tv_zhengchang.setTextColor(getResources().getColor(R.color.white));
                    tv_yichang.setTextColor(getResources().getColor(R.color.green));
                    tmp = true;
                }
                break;
            // Opens the picker dialog; its selection reaches tv_indicatorlight through the
            // listener set in initView.
            case R.id.rl_guancha:
                Log.i("123","asdadasda");
                mDialog.show();
                break;
            default:
                break;
        }
    }
}
