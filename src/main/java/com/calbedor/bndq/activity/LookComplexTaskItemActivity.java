/*
 * Shows the positions belonging to one submission in a list fetched from the server when the page
 * opens. initView creates the list view and progress dialog, then initDate posts the stored token
 * and the intent's submitId. The callback parses the JSON with Gson and either creates the adapter
 * or updates it. Tapping a row highlights it and opens LookComplexTaskItemActivity2 with the full
 * list, the chosen position and the submitId.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.DianJianAdapter2;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.DianJianBean3;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LookComplexTaskItemActivity extends BaseActivity implements MyListView.IXListViewListener {
    private MyListView lv_non_sim_listview;
    private DianJianAdapter2 adapter;
    private TextView title;
    private TextView back;
    private List<DianJianBean3.Position> mList = new ArrayList<>();
    /**
     * Replaced by the intent extra in initDate and passed on to each detail page opened.
     */
    private String submitId = "";
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_task_item);
        initView();
        initDate();
    }


    private void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("位置");
        back = (TextView) findViewById(R.id.tv_common_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        // Pull refresh and load-more are off, so the listener callbacks below only reset the
        // list's header state.
        lv_non_sim_listview.setPullLoadEnable(false);
        lv_non_sim_listview.setPullRefreshEnable(false);
        lv_non_sim_listview.setXListViewListener(this);
        lv_non_sim_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list reports positions one higher than the data index, so row i maps to
                // mList entry i - 1.
                adapter.changeColor(i - 1);
                DianJianBean3.Position dj = mList.get(i - 1);
                Intent memIntent = new Intent(LookComplexTaskItemActivity.this, LookComplexTaskItemActivity2.class);
                memIntent.putExtra("dianjianlist", (Serializable) mList);
                memIntent.putExtra("dianjian", dj);
                memIntent.putExtra("submitId", submitId);
                startActivity(memIntent);
            }
        });
        // Created here because initDate shows it right after initView returns.
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    private void initDate() {
        submitId = getIntent().getStringExtra("submitId");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("submitId", submitId);

        /*
            请求点检位置
         */
        XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/item/getComplexItemsBySubmitId", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                // The dialog is closed before parsing, so it also closes if the parse throws.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                onLoad();
                Gson gson = new Gson();
                DianJianBean3 dianJianBean = gson.fromJson(result, DianJianBean3.class);
                // mList is replaced by the parsed result, and the click handler reads this new
                // list.
                mList = dianJianBean.result;
                // The first response creates the adapter, and any later one updates it in place.
                if (adapter == null) {
                    adapter = new DianJianAdapter2(activity, mList);
                    lv_non_sim_listview.setAdapter(adapter);
                } else {
                    adapter.updateData(mList);
                }
            }

            @Override
            public void getFailContent(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                onLoad();
            }
        });
    }

    //点击返回执行该操作
    public void back(View v) {
        finish();
    }

    /**
     * Stops any refresh or load-more animation and stamps the current time, in HH:mm:ss form, as
     * the refresh time.
     */
    private void onLoad() {
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);

    }

    @Override
    public void onRefresh() {
        onLoad();
    }


    @Override
    public void onLoadMore() {
        onLoad();
    }

}
