/*
 * Shows a read-only preview of one inspection item. The reading type and unit strings come from
 * intent extras and are set directly on their TextViews. Each of the four sections (judge,
 * reading, picture, text) is hidden when its int flag extra equals -1. The back button is the only
 * click it handles.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;

/**
 * 项目详情列表查看品检项
 */

public class ManagePreviewSonItemActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView back;
    private LinearLayout judge;
    private LinearLayout picture;
    private LinearLayout reading;
    private LinearLayout txt;
    private TextView type;
    private TextView unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_preview_son_item);
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        judge = (LinearLayout) findViewById(R.id.ll_isjudge);
        picture = (LinearLayout) findViewById(R.id.ll_ispicture);
        reading = (LinearLayout) findViewById(R.id.ll_isreading);
        txt = (LinearLayout) findViewById(R.id.ll_istxt);
        type = (TextView) findViewById(R.id.tv_preview_reading_type);
        unit = (TextView) findViewById(R.id.tv_preview_reading_unit);
    }

    public void initData() {
        title.setText(getString(R.string.title_preview_item));
        back.setOnClickListener(this);
        //得到intent的值
        int isJudge = getIntent().getExtras().getInt("isJudge");
        int isReading = getIntent().getExtras().getInt("isReading");
        int isPicture = getIntent().getExtras().getInt("isPicture");
        int isTxt = getIntent().getExtras().getInt("isTxt");
        String unitStr = getIntent().getExtras().getString("typeUnit");
        String typeStr = getIntent().getExtras().getString("typeStr");

        type.setText(typeStr);
        unit.setText(unitStr);
        if (isJudge == -1) {
            judge.setVisibility(View.GONE);
        }
        if (isReading == -1) {
            reading.setVisibility(View.GONE);
        }
        if (isPicture == -1) {
            picture.setVisibility(View.GONE);
        }
        if (isTxt == -1) {
            txt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
        }
    }

}
