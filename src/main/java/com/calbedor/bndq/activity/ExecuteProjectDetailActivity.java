/*
 * Shows the tasks of one project, chosen by the "projectid" and "projectname" extras of the
 * launching intent, in a pull-to-refresh list topped with a HeadlinesView header. initView reads
 * the extras and wires the list. Every onResume and every pull-down refresh posts the stored token
 * and project id to the task endpoint. The reply comes back through getResponseContent, which
 * parses it with Gson and fills or refreshes the adapter. The activity is its own list listener
 * and its own response callback, so both paths share taskListDate and adapter.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteProjectDetailListAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ExecuteTaskBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.HeadlinesView;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 项目详情
 */
public class ExecuteProjectDetailActivity extends BaseActivity implements MyListView.IXListViewListener, CallBackResponseContent {
    /**
     * 项目编号
     */
    private String projectId;

    /**
     * 项目头布局
     */
    private HeadlinesView mheadView;
    /**
     * 适配器
     */
    private ExecuteProjectDetailListAdapter adapter;
    /**
     * list列表
     */
    private MyListView lv_list;
    /**
     *项目名
     */
    private TextView projectname;
    /**
     *传过来的项目名
     */
    private String projectName;
    /**
     * 任务列表数据
     */
    private List<ExecuteTaskBean.ResultBean> taskListDate = new ArrayList<>();
    /**
     * 进度条
     */
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_project_item_detail);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen, so the list is fetched again
        // each time the activity comes to the front; projectId is already set here because
        // onCreate runs initView first.
        initDate();
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        RequestParams params = new RequestParams();
        // The token is read from shared preferences with an empty string as the default.
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("projectId", projectId);
        Log.i("146", projectId);
        // Both paging values are sent as -1, the same as in the member request of
        // ExecuteProjectDetailActivity1.
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        // This activity is passed as the callback, so the answer lands in getResponseContent or
        // getFailContent.
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/task/getTasksByExcutorId", this);
    }

    private void initView() {
        //获取上个activity传过来值
        Intent intent = getIntent();
        // The extra keys are the lower-case "projectid" and "projectname"; the caller must use
        // exactly these names.
        projectId = intent.getStringExtra("projectid");
        projectName = intent.getStringExtra("projectname");
        Log.i("yu",projectId);
        //找id
        projectname = (TextView) findViewById(R.id.tv_projectname);
        //给控件赋值
        projectname.setText(projectName);
        lv_list = (MyListView) findViewById(R.id.lv_list);
        // The header view gets the project id directly, so the id must be read from the intent
        // before this line.
        mheadView = new HeadlinesView(activity, projectId);
        lv_list.addHeaderView(mheadView);
        // Only pull-down refresh is turned on; onLoadMore just resets the list state.
        lv_list.setPullLoadEnable(false);
        lv_list.setPullRefreshEnable(true);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        lv_list.setXListViewListener(this);
    }

    /**
     * Ends both the refresh and the load-more animation and stamps the list with the current clock
     * time as HH:mm:ss, for example 14:05:09.
     */
    private void onLoad() {
        lv_list.stopRefresh();
        lv_list.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_list.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        initDate();
        // onLoad is called right after initDate returns, so the refresh indicator is not tied to
        // the arrival of getResponseContent.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    public void back(View v) {
        finish();
    }
    @Override
    public void getResponseContent(String result) throws Exception {
        Log.i("tt", "result++++++++++++++++++++++++++++" + result);
        Log.i("tt", result + "测试_____________________________________");
        Gson gson = new Gson();
        ExecuteTaskBean executeTaskBean = gson.fromJson(result, ExecuteTaskBean.class);
        // The parsed result list replaces taskListDate as a whole rather than being appended to
        // it.
        taskListDate = executeTaskBean.getResult();

        // The adapter is created once, on the first reply, and attached to the list; later replies
        // hand the new list to updateData instead of building a new adapter.
        if (adapter == null) {
            adapter = new ExecuteProjectDetailListAdapter(ExecuteProjectDetailActivity.this, taskListDate);
            lv_list.setAdapter(adapter);
        } else {
            adapter.updateData(taskListDate);
        }
    }

    @Override
    public void getFailContent(String result) {

    }
}
