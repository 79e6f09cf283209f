/*
 * Shows the recorded inspection result for one check item of a submission and lets the user step
 * to the previous or next item. The item comes either from the intent's "devices" list at
 * "position", or, when "isQuestion" is set, from a server lookup of every complex item of the
 * submission searched for "checkId"; in that mode the bottom button bar is hidden. initDate then
 * requests the saved record for the submission and item, clears the fields, and shows or hides
 * each section according to the item's flags, filling it from the record when one exists. The
 * progress dialog is shown before that request and dismissed by either callback.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.DianJianAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.DianJianBean2;
import com.calbedor.bndq.bean.DianJianBean2.DianJian2;
import com.calbedor.bndq.bean.DianJianBean3;
import com.calbedor.bndq.bean.DianJianBean3.Position;
import com.calbedor.bndq.bean.DianJianBean3.Position.Device.Check;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.util.List;

/**
 * 查看有复杂点检项的任务
 * <p>
 * 查看有复杂点检项的任务三级目录界面
 */
public class LookComplexTaskItemActivity3 extends BaseActivity implements OnClickListener {
    private TextView title;
    private TextView back;
    /**
     * True when opened for a reported problem; selects the server lookup path in initView instead
     * of indexing the passed list.
     */
    private boolean isQuestion;
    ProgressDialog dialog = null;
    private DianJianAdapter adapter;
    private MyListView lv_non_sim_listview;
    private TextView judg;
    private LinearLayout guancha, chaobiao, wb, panduanfu, paizhao, yichangqingkuang, dianjianbiaozhun, butBottom;
    private TextView indicatorlight;
    private TextView chaobiaoname, chaobiaozhi, danwei; //测标项使用情况
    private TextView yichangwenti, wenben;
    private ImageView pic1;
    private TextView dianjianzhi; //点检标准值
    private Button up, down;

    private String submitId = "";
    private String checkId = "";
    /**
     * Sibling items passed as "devices"; the up and down buttons walk through this list using
     * position.
     */
    private List<Check> beans;
    /**
     * Index of bean within beans; the up and down handlers keep the two in step.
     */
    private int position;

    private DianJian2 dj2;
    /**
     * Image text taken from the record's picture after its first comma; handed to ShowPicActivity
     * on tap and reset for each item.
     */
    private String substring = "";
    /**
     * Item currently shown; its id is sent with the record request and its flags decide which
     * sections appear.
     */
    private Check bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check3);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        judg = (TextView) findViewById(R.id.tv_judge);
        butBottom = (LinearLayout) findViewById(R.id.ll_but_bottom);
        panduanfu = (LinearLayout) findViewById(R.id.ll_panduanfu);
        guancha = (LinearLayout) findViewById(R.id.ll_guancha);
        indicatorlight = (TextView) findViewById(R.id.tv_indicatorlight);
        chaobiao = (LinearLayout) findViewById(R.id.ll_chaobiaoxiang);
        paizhao = (LinearLayout) findViewById(R.id.ll_paizhao);
        wb = (LinearLayout) findViewById(R.id.ll_wenben);
        yichangqingkuang = (LinearLayout) findViewById(R.id.ll_yichangqingkuang);
        dianjianbiaozhun = (LinearLayout) findViewById(R.id.ll_dianjianbiaozhun);

        chaobiaoname = (TextView) findViewById(R.id.tv_chaobiaoname);
        chaobiaozhi = (TextView) findViewById(R.id.et_chaobiaozhi);
        danwei = (TextView) findViewById(R.id.tv_chaobiaodanwei);

        yichangwenti = (TextView) findViewById(R.id.ed_yichangwenti);

        pic1 = (ImageView) findViewById(R.id.iv_pic1);

        wenben = (TextView) findViewById(R.id.et_wenben);

        dianjianzhi = (TextView) findViewById(R.id.tv_dianjianzhi);

        up = (Button) findViewById(R.id.up_button);
        down = (Button) findViewById(R.id.down_button);

        // The dialog is created once and reused for every record request.
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }

        pic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LookComplexTaskItemActivity3.this, ShowPicActivity.class);
                // Passes the current item's image text, which is empty when the item has no
                // picture.
                intent.putExtra("pic", substring);
                startActivity(intent);
            }
        });

        up.setOnClickListener(this);
        down.setOnClickListener(this);

        beans = (List<Check>) getIntent().getSerializableExtra("devices");
        position = getIntent().getIntExtra("position", 0);
        submitId = getIntent().getStringExtra("submitId");
        checkId = getIntent().getStringExtra("checkId");
        isQuestion = getIntent().getBooleanExtra("isQuestion", false);
        // Problem mode hides the bottom bar and resolves the item asynchronously; otherwise the
        // item is taken directly from the list and its record is requested at once.
        if (isQuestion) {
            butBottom.setVisibility(View.GONE);
            initData2();
        } else {
            butBottom.setVisibility(View.VISIBLE);
            // position defaults to 0 when the extra is missing, so the first item is shown then.
            bean = beans.get(position);
            title.setText(bean.name);
            initDate();
        }
    }

    public void initData2() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("submitId", submitId);
        // Fetches every complex item of the submission so the one matching checkId can be found;
        // the token comes from stored preferences.
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/item/getComplexItemsBySubmitId",
                new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String result) throws Exception {
                        Gson gson = new Gson();
                        DianJianBean3 dianJianBean = gson.fromJson(result, DianJianBean3.class);
                        List<Position> mList = dianJianBean.result;

                        // Walks all three levels (entry, group, item) comparing ids with checkId;
                        // break leaves only the innermost loop, so if several items match, the
                        // last one found is kept.
                        for (int i = 0; i < mList.size(); i++) {
                            for (int j = 0; j < mList.get(i).value.size(); j++) {
                                for (int k = 0; k < mList.get(i).value.get(j).value.size(); k++) {
                                    if (mList.get(i).value.get(j).value.get(k).id.equals(checkId)) {
                                        bean = mList.get(i).value.get(j).value.get(k);
                                        break;
                                    }
                                }
                            }
                        }
                        // The search must have found a match, since bean's name is read here.
                        title.setText(bean.name);
                        initDate();
                    }

                    @Override
                    public void getFailContent(String result) {

                    }
                });
    }

    /**
     * 加载设备点检问题数据
     */
    private void initDate() {
        // Shown before the request; both callbacks dismiss it.
        dialog.show();
        RequestParams params = new RequestParams();
        System.out.println("submitId:::::::::::::::::::::::::::" + submitId);
        System.out.println("itemId:::::::::::::::::::::::::::" + bean.id);
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("submitId", submitId);
        // The record is keyed by submission and item, so stepping to another item only swaps bean
        // before this method runs again.
        params.addBodyParameter("itemId", bean.id);
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/getCheckBySubmitIdAndItemId",
                new CallBackResponseContent() {
                    @Override
                    public void getResponseContent(String result) throws Exception {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Gson gson = new Gson();
                        DianJianBean2 dianJianBean = gson.fromJson(result, DianJianBean2.class);
                        dj2 = dianJianBean.result;
                        // 清空上一项的记录（没有记录的项不沿用上一项的值）
                        judg.setText("");
                        indicatorlight.setText("");
                        chaobiaozhi.setText("");
                        danwei.setText("");
                        wenben.setText("");
                        yichangwenti.setText("");
                        // Clearing the image and substring also stops a tap from opening the
                        // previous item's picture.
                        pic1.setImageBitmap(null);
                        substring = "";
                        System.out.println("dj2-------------------------" + dj2);
                        title.setText(bean.name);

                        //是否需要判断符
                        int judge = bean.judge;
                        // A flag value other than 1 or -1 changes no visibility, so the section
                        // keeps whatever state the previous item left.
                        if (judge == 1) {//需要判断符去查看是否的判断符
                            panduanfu.setVisibility(View.VISIBLE);
                            // A recorded judge of 1 shows the normal text and -1 the abnormal
                            // text; any other value leaves the cleared field.
                            if (dj2 != null) {
                                if (dj2.getJudge() == 1) {

                                    judg.setText("正常");
                                }
                                if (dj2.getJudge() == -1) {

                                    judg.setText("异常");
                                }
                            }


                        } else if (judge == -1) {//不需要判断符则隐藏该条目
                            panduanfu.setVisibility(View.GONE);
                        }

                        //是否需要观察
                        if (TextUtils.isEmpty(bean.watchOption)) {//不需要观察则隐藏该条目
                            guancha.setVisibility(View.GONE);
                        } else {
                            guancha.setVisibility(View.VISIBLE);
                            if (dj2 != null) {
                                // The observation, meter and text fields are filled only when a
                                // record exists; otherwise they stay cleared but visible.
                                indicatorlight.setText(dj2.getWatchOption());
                            }


                        }

                        //是否需要测仪表
                        if (TextUtils.isEmpty(bean.instrument)) {//不需要测标项则隐藏该条目
                            chaobiao.setVisibility(View.GONE);
                        } else {
                            chaobiao.setVisibility(View.VISIBLE);
                            chaobiaoname.setText(bean.instrument);
                            if (dj2 != null) {
                                // Appending an empty string turns the recorded value into text
                                // before display.
                                chaobiaozhi.setText(dj2.instrument + "");//测标项使用情况
                                danwei.setText(dj2.unit);//单位
                            }

                        }

                        //是否需要拍照
                        int pic = bean.picture;
                        if (pic == 1) {//需要拍照
                            paizhao.setVisibility(View.VISIBLE);
                            if (dj2 != null) {
                                String picture = dj2.getPicture();
                                // Keeps what follows the first comma; with no comma indexOf gives
                                // -1, so the whole string is kept. For example "abc,XYZ" yields
                                // "XYZ".
                                substring = picture == null ? "" : picture.substring(picture.indexOf(",") + 1);
                                if (!TextUtils.isEmpty(substring)) {
                                    pic1.setImageBitmap(BitmapUtil.getBitmapPress(substring));
                                }
                            } else {
                                // Without a record the photo section is hidden even though the
                                // item asks for a photo.
                                paizhao.setVisibility(View.GONE);
                            }
                        }
                        if (pic == -1) {//不需要拍照则隐藏异常图片显示
                            paizhao.setVisibility(View.GONE);
                        }

                        //是否需要文本
                        int text = bean.text;
                        if (text == 1) {//需要文本
                            wb.setVisibility(View.VISIBLE);
                            if (dj2 != null) {
                                wenben.setText(dj2.getText());
                            }
                        }
                        if (text == -1) {//不需要文本则隐藏文本显示
                            wb.setVisibility(View.GONE);
                        }
                        //是否需要异常信息
                        int err = bean.errInfo;
                        if (err == 1) {//需要异常信息
                            yichangqingkuang.setVisibility(View.VISIBLE);
                            if (dj2 != null) {
                                yichangwenti.setText(dj2.getErrInfo());
                            }

                        }
                        if (err == -1) {//不需要异常信息则隐藏文本显示
                            yichangqingkuang.setVisibility(View.GONE);
                        }

                        // A start of 0 is taken as no standard range, so a range beginning at 0 is
                        // also hidden; otherwise start 5 and end 10 display as "5-10".
                        if (bean.rightNumStart == 0) {//无点检标准值则隐藏标准值数值
                            dianjianbiaozhun.setVisibility(View.GONE);
                        } else {
                            dianjianbiaozhun.setVisibility(View.VISIBLE);
                            dianjianzhi.setText(bean.rightNumStart + "-" + bean.rightNumEnd);
                        }
                    }

                    @Override
                    public void getFailContent(String result) {
                        // Only the dialog is closed; the fields keep the previous item's values
                        // because clearing happens in the success path.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 返回上一层
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.up_button:
                // Moves back one item and reloads its record; at index 0 only a toast appears.
                if (position > 0) {
                    bean = beans.get(position - 1);
                    position = position - 1;
                    initDate();
                } else {
                    Toast.makeText(this, "当前为第一项", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.down_button:
                // For a list of 3 items, index 2 is the last, so down only shows a toast there.
                if (position < beans.size() - 1) {
                    bean = beans.get(position + 1);
                    position = position + 1;
                    initDate();
                } else
                    Toast.makeText(this, "当前为最后一项", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }
}
