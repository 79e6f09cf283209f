/*
 * Shows one project's members and its task lists in tabs: a grid of project users loaded from the
 * server, plus a content area whose fragment switches between tasks, problems and all tasks.
 * initView reads the "projectid" and "projectname" extras, finds the tab views, selects the
 * all-tasks tab and wires the click listeners. Each onResume calls initDate with idContent, which
 * re-places the fragment only when the all-tasks tab is current and then requests the member list,
 * filling the grid through a new MyGridViewAdapter. Tab clicks go through onClick, which restyles
 * the three tabs, records the choice in idContent and calls shiwu to swap the fragment. The loaded
 * userListDates list is shared by the grid click handler and the "more" link, so both depend on
 * that reply having arrived.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteProjectDetailListAdapter;
import com.calbedor.bndq.adapter.MyGridViewAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ExcuteUsersListBean;
import com.calbedor.bndq.bean.ExecuteTaskBean;
import com.calbedor.bndq.fragment.FragmentFactory1;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.HeadlinesView;
import com.calbedor.bndq.view.MyGridView;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 执行中项目下的任务问题列表
 */

public class ExecuteProjectDetailActivity1 extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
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
    //二级
    private TextView tv_renwuview;
    /**
     * Like tv_renwuview above, these views are per-tab markers; onClick makes the chosen tab's
     * marker VISIBLE and the other two INVISIBLE.
     */
    private TextView tv_wentiview;
    private TextView tv_alltaskview;
    /**
     * Tab icons; onClick swaps each one between its check/on and uncheck/off mipmap.
     */
    private ImageView iv_renwu;
    private ImageView iv_wenti;
    private ImageView iv_all_task;
    /**
     * Tab labels; the chosen one takes R.color.renwu (tasks, all tasks) or R.color.wentitextcolor
     * (problems), and the others take R.color.looktask.
     */
    private TextView tv_renwu;
    private TextView tv_wenti;
    private TextView tv_all_task;
    /**
     * Clickable tab containers; their ids also serve as the keys that shiwu passes to
     * FragmentFactory1.
     */
    private LinearLayout ll_renwu;
    private LinearLayout ll_wenti;
    private LinearLayout ll_all_task;
    private Boolean tmp;
    /**
     * Obtained in initView before the first shiwu call, which needs it to begin a transaction.
     */
    private FragmentManager fragmentManager;
    /**
     * The "more" link, which opens MemberlistActivity with the loaded member list.
     */
    private TextView tv_gengduo;
    private MyGridView gv_gridview;
    //项目成员列表
    private List<ExcuteUsersListBean.UserListDate> userListDates;
    /**
     * Reset to 1 in onResume each time the screen returns.
     */
    public int page = 1;
    /**
     * Id of the selected tab container, one of ll_renwu, ll_wenti or ll_all_task; it is set to
     * ll_all_task in initView and read by onResume.
     */
    int idContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execute_project_item_detail1);
        initView();
    }

    //每次进来刷新一次任务列表
    @Override
    protected void onResume() {
        super.onResume();
        //重新进来的时候默认显示为第一页
        page = 1;
        // idContent was set in initView or by the latest tab click, so returning to the screen
        // keeps the selected tab.
        initDate(idContent);
    }

    /**
     * 初始化数据
     */
    public void initDate(int id) {
            // Only the all-tasks tab is rebuilt here, and on first start this places the all-tasks
            // fragment a second time, after the call in initView. With the task or problem tab
            // selected, the current fragment stays as it was.
            if(id == R.id.ll_all_task){
                    shiwu(id);
            }

        //二级工作参加接口
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        //请求网络获取json文件，并解析成相应的类
         XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/getProjectUsers", new CallBackResponseContent() {
             @Override
             public void getResponseContent(String result) throws Exception {
                 //处理Json数据，解析出result对应的值
                 Gson gson = new Gson();
                 ExcuteUsersListBean excuteUsersListBean = gson.fromJson(result, ExcuteUsersListBean.class);
                 // userListDates is read later by onItemClick and the tv_gengduo click, so those
                 // see whatever the latest reply held.
                 userListDates = excuteUsersListBean.result;
                 Log.i("devlog",userListDates.toString());
                 //给自定义的MyGridViewAdapter设置数据，userListDates数据就是用户名列表
                 gv_gridview.setAdapter(new MyGridViewAdapter(activity, userListDates));
             }

             @Override
             public void getFailContent(String result) {

             }
         });
        }

    /**
     * Must run before initDate, because it sets projectId and fragmentManager, which initDate and
     * shiwu read.
     */
    private void initView() {
        //初始化FragmentManager(fragment管理器)
        fragmentManager = getSupportFragmentManager();
        //获取上个activity传过来值
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectid");
        projectName = intent.getStringExtra("projectname");
        Log.i("yu",projectId);
        //找id
        projectname = (TextView) findViewById(R.id.tv_projectname);
        //给控件赋值
        projectname.setText(projectName);
        //二级找id

        tv_renwuview = (TextView) findViewById(R.id.tv_renwuview);
        tv_wentiview = (TextView) findViewById(R.id.tv_wentiview);
        tv_alltaskview = (TextView) findViewById(R.id.tv_alltaskview);

        iv_renwu = (ImageView) findViewById(R.id.iv_renwu);
        iv_wenti = (ImageView) findViewById(R.id.iv_wenti);
        iv_all_task = (ImageView) findViewById(R.id.iv_all_task);

        tv_renwu = (TextView) findViewById(R.id.tv_renwu);
        tv_wenti = (TextView) findViewById(R.id.tv_wenti);
        tv_all_task = (TextView) findViewById(R.id.tv_all_task);

        ll_renwu = (LinearLayout) findViewById(R.id.ll_renwu);
        ll_wenti = (LinearLayout) findViewById(R.id.ll_wenti);
        ll_all_task = (LinearLayout) findViewById(R.id.ll_all_task);
        //默认选中全部任务，idContent记录当前选中项对应的id
        idContent = R.id.ll_all_task;
        shiwu(R.id.ll_all_task);
        // Only the all-tasks label colour is set here; the icons and marker views keep their
        // starting state until a tab is clicked.
        tv_all_task.setTextColor(getResources().getColor(R.color.renwu));
        ll_renwu.setOnClickListener(this);
        ll_wenti.setOnClickListener(this);
        ll_all_task.setOnClickListener(this);

        tv_gengduo = (TextView) findViewById(R.id.tv_gengduo);

        /**
         * 自定义的gridview
         */
        gv_gridview = (MyGridView) findViewById(R.id.gv_gridview);
        // Grid taps go to this activity's onItemClick, which maps the tapped position straight to
        // userListDates.
        gv_gridview.setOnItemClickListener(this);
        tv_gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建跳转的intent
                Intent intent = new Intent(activity, MemberlistActivity.class);
                // The extras are "projectId" and "list"; the list is null if the member reply has
                // not come back yet.
                intent.putExtra("projectId",projectId);
                //传递用户名数据
                intent.putExtra("list", (Serializable) userListDates);
                //启动
                activity.startActivity(intent);
            }
        });
    }
    
    public void back(View v) {
        finish();
    }

    //切换fragment
    private void shiwu(int index) {
        //初始化fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //取代Fragment(注：取代Fragment会先移除之前的Fragment，然后在添加新的Fragment)
        Fragment fragment = FragmentFactory1.getInstanceByIndex(index); //取出对对应的Fragment对象
        // 将参数设置到fragment
        Bundle bundle = new Bundle();
        // The project id travels under the argument key "pId", which differs from the "projectId"
        // extra key used for the activities started here.
        bundle.putString("pId",projectId);
        fragment.setArguments(bundle);

        // replace removes whatever is in R.id.content and adds this fragment, so only one tab's
        // fragment is shown at a time.
        transaction.replace(R.id.content, fragment);
        //提交事务
        transaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入成员查看页面
        Intent intent = new Intent(activity, ExecuteLookMemberActivity.class);
        intent.putExtra("projectId",projectId);
        // position indexes userListDates directly, so grid order must match list order; the user's
        // id goes out as "viewUserId".
        intent.putExtra("viewUserId", userListDates.get(position).getId());
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // All three cases follow one pattern: record idContent, show the tab's own marker,
        // highlight its label and icon, dim the other two, then swap the fragment through shiwu.
        // Adding or changing a tab means updating every case.
        switch (v.getId()){
            case R.id.ll_renwu:
                //切换了布局，那么fragment就要把当前的fragment进行切换了
                idContent = R.id.ll_renwu;
                tv_renwuview.setVisibility(View.VISIBLE);
                tv_renwu.setTextColor(getResources().getColor(R.color.renwu));
                iv_renwu.setImageResource(R.mipmap.renwu_check);

                tv_wenti.setTextColor(getResources().getColor(R.color.looktask));
                iv_wenti.setImageResource(R.mipmap.wenti_uncheck);

                tv_all_task.setTextColor(getResources().getColor(R.color.looktask));
                iv_all_task.setImageResource(R.mipmap.ic_all_task_off);

                tv_wentiview.setVisibility(View.INVISIBLE);
                tv_alltaskview.setVisibility(View.INVISIBLE);

                shiwu(R.id.ll_renwu);
                break;
            case R.id.ll_wenti:
                idContent = R.id.ll_wenti;
                tv_wentiview.setVisibility(View.VISIBLE);
                // The problem tab uses its own highlight colour, wentitextcolor, unlike the other
                // two tabs.
                tv_wenti.setTextColor(getResources().getColor(R.color.wentitextcolor));
                iv_wenti.setImageResource(R.mipmap.wenti_check);

                tv_renwu.setTextColor(getResources().getColor(R.color.looktask));
                iv_renwu.setImageResource(R.mipmap.renwu_uncheck);

                tv_all_task.setTextColor(getResources().getColor(R.color.looktask));
                iv_all_task.setImageResource(R.mipmap.ic_all_task_off);

                tv_renwuview.setVisibility(View.INVISIBLE);
                tv_alltaskview.setVisibility(View.INVISIBLE);

                shiwu(R.id.ll_wenti);
                break;
            case R.id.ll_all_task:
                idContent = R.id.ll_all_task;
                tv_alltaskview.setVisibility(View.VISIBLE);
                tv_all_task.setTextColor(getResources().getColor(R.color.renwu));
                iv_all_task.setImageResource(R.mipmap.ic_all_task_on);

                tv_wenti.setTextColor(getResources().getColor(R.color.looktask));
                iv_wenti.setImageResource(R.mipmap.wenti_uncheck);

                tv_renwu.setTextColor(getResources().getColor(R.color.looktask));
                iv_renwu.setImageResource(R.mipmap.renwu_uncheck);

                tv_renwuview.setVisibility(View.INVISIBLE);
                tv_wentiview.setVisibility(View.INVISIBLE);

                shiwu(R.id.ll_all_task);
                break;



            // Clicks from any other view change nothing.
            default:
                break;
        }
    }
}
