/*
 * Shows a task's check items in a pull-to-refresh list and opens a detail screen for the tapped
 * item. initDate reads the task id and flags from the launching Intent. Only when "simple" is 1
 * does it fetch the task's items from the server, then store in the local database each item the
 * database check reports, then reload the stored check results. The stop and submit buttons each
 * open a confirmation dialog whose confirm button only shows a toast and closes it.
 */
package com.calbedor.bndq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.MyExecuteSimpleNoFixedTasksAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.CustomDialog;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *
 * 代完成（非固定地点）简单任务
 *
 */
public class ExecutePerformNonFixedSimpleActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener {

    private Button bt_stop, bt_tijiao;
    /**
     * Items parsed from the latest server response. onItemClick indexes into it, so it stays null
     * until a response has arrived.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList;
    private MyListView lv_non_sim_listview;
    /**
     * All check results read back from the database, replaced on every loadCheckResults call.
     */
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    private String taskId;
    /**
     * confirmedWay, noteTrail and simple come from Intent extras that default to 0; of the three,
     * only simple is read in this class.
     */
    private int confirmedWay;
    private int noteTrail;
    private int simple;
    private BDExecuteManager executeManager;
    private List<String> mList;
    private List<String> oneList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);

        initView();

    }

    private void initView() {

        // The database manager is created before initDate starts a request, because the response
        // callbacks use it.
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = ((Button) findViewById(R.id.bt_tijiao));
        bt_stop = ((Button) findViewById(R.id.bt_stop));
        lv_non_sim_listview = ((MyListView) findViewById(R.id.lv_non_sim_listview));
        lv_non_sim_listview.setOnItemClickListener(this);

        bt_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                final View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setContentView(layout);
                builder.setTitle("暂停任务！");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create(R.layout.dialog_suspended_layout).show();
            }
        });
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setMessage("确认提交\"" + "任务1" + "\"?");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create(R.layout.dialog_submit_layout).show();
            }
        });
        // Both pull directions are enabled, and the listener routes them to onRefresh and
        // onLoadMore.
        lv_non_sim_listview.setPullLoadEnable(true);
        lv_non_sim_listview.setPullRefreshEnable(true);
        lv_non_sim_listview.setXListViewListener(this);

        // Runs last, so the list and its listeners exist before any response can set an adapter.
        initDate();
    }

    private void initDate() {
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        simple = intent.getIntExtra("simple", 0);
        // A missing "simple" extra reads as 0, which takes the toast branch and sends no request.
        if (simple == 1) {
            Log.i("qwert", "我是简单任务");
            requestSimData();
        } else {
            Toast.makeText(activity, "专业任务暂无", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPerData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", ((String) SharePreferences.getToken(activity, "")));
        params.addBodyParameter("taskId", taskId);
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/item/getItemsByTaskId", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                Log.i("qwe", result);
                Gson gson = new Gson();
                ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                // Unlike requestSimData, this path caches the items before it sets an adapter. It
                // reads this task's stored positions into oneList and builds the adapter with null
                // instead of the parsed list.
                simList = executeCheckBean.getResult();
                addEmptyCheckBeans();
                oneList = executeManager.queryPositionBean(taskId);
                Log.i("fgh", oneList.toString());
                lv_non_sim_listview.setAdapter(new MyExecuteSimpleNoFixedTasksAdapter(activity, null));
                loadCheckResults();
            }

            @Override
            public void getFailContent(String result) {

            }
        });
    }

    private void requestSimData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", ((String) SharePreferences.getToken(activity, "")));
        params.addBodyParameter("taskId", taskId);
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");

        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/item/getItemsByTaskId", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                Log.i("qwe", result);
                Gson gson = new Gson();
                ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                simList = executeCheckBean.getResult();
                // The adapter gets the same list object that onItemClick later reads, so list rows
                // and simList indices refer to the same items.
                lv_non_sim_listview.setAdapter(new MyExecuteSimpleNoFixedTasksAdapter(activity, simList));
                // Caching runs after the adapter is set, so the rows appear whether or not the
                // database step succeeds.
                addEmptyCheckBeans();
                loadCheckResults();
            }

            @Override
            public void getFailContent(String result) {

            }
        });
    }

    /**
     * 列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ExecuteSimNoFixedCheckItemActivity.class);
        // List positions run one ahead of simList indices here: tapping position 1 opens the item
        // at index 0.
        intent.putExtra("name", simList.get(position - 1).getName());
        startActivity(intent);
    }

    public void back(View v) {
        finish();
    }

    //停止刷新
    private void onLoad() {
        // Both indicators are stopped because onRefresh and onLoadMore share this method. Neither
        // one fetches new data.
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        // Stamps the list with the local time, for example 14:05:09.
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

    /**
     * 从数据库查询检查结果
     */
    private void loadCheckResults() {
        // queryCheckResultBean takes no task id, so the results are not narrowed to the current
        // task here.
        ximList = executeManager.queryCheckResultBean();
        Log.i("888", ximList.toString());
    }

    /**
     * 判断数据库中是否保存了该Bean,没有保存的话进行保存
     */
    public void addEmptyCheckBeans() {
        // Needs simList to be set first; both request callbacks assign it before calling this
        // method.
        for (int i = 0; i < simList.size(); i++) {
            // The database check runs twice for each item, once for the log and once for the
            // decision. Any change to the table between the two calls affects only the second one.
            Log.i("888", "" + executeManager.queryEmpityCheck(simList.get(i).getId()));
            // An item is stored only when queryEmpityCheck returns true for its id. For example,
            // with three items of which one returns false, two rows are added.
            if (executeManager.queryEmpityCheck(simList.get(i).getId())) {
                executeManager.addCheckBean(simList.get(i));
            }
        }
    }
}
