/*
 * Shows a single execution-record photo full screen. The "pic" string extra is turned into a
 * Bitmap by BitmapUtil.getBitmapPress and placed in the ImageView. The back button closes the
 * screen.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.BitmapUtil;

/**
 * 查看执行记录照片
 */
public class ShowPicActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;

    private TextView back;

    private ImageView pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        initView();
    }

    private void initView() {
        String picture = getIntent().getStringExtra("pic");

        title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("查看图片");

        back = (TextView) findViewById(R.id.tv_common_back);
        back.setOnClickListener(this);

        pic = (ImageView) findViewById(R.id.iv_pic);
        // The string from the intent goes straight to BitmapUtil with no check of its own here.
        pic.setImageBitmap(BitmapUtil.getBitmapPress(picture));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;

            default:
                break;
        }
    }
}
