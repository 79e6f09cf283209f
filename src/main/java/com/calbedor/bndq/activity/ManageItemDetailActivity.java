/*
 * Shows one project's detail screen: a grid of the project's members on top, and a tab row that
 * swaps a task, problem or all-tasks fragment into R.id.content. The project arrives as the "bean"
 * extra, and its id is the key for every request and every screen launched from here. Each
 * onResume, refresh or load-more calls initData, which posts the member request; the reply goes
 * through getResponseContent to processData, which replaces data and rebuilds the grid. The tab
 * handlers and initData share idContent and renwuSelected to track the current tab, and data is
 * handed on to fragments and child screens as the member list.
 */
package com.calbedor.bndq.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.GvAdapter;
import com.calbedor.bndq.adapter.TaskAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.bean.TaskBean;
import com.calbedor.bndq.fragment.FragmentFactory;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.ScreenUtil;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyGridView;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageItemDetailActivity extends BaseActivity implements MyListView.IXListViewListener, CallBackResponseContent, View.OnClickListener, AdapterView.OnItemClickListener {
    private MyGridView gv;
    private List<TaskBean> bean = new ArrayList<>();
    private FragmentManager fragmentManager;
    private LinearLayout ll_renwu, ll_wenti, ll_all_task;
    private TextView title, back, setting, moreMember, createTask, warnText, tv_renwu, tv_wenti, tv_all_task, tv_renwuview, tv_wentiview, tv_alltaskview;
    /**
     * Tracks whether the task tab is current. Only the task tab's click handler checks it, so
     * tapping that tab again does not rebuild its fragment.
     */
    private Boolean renwuSelected;
    /**
     * Id of the selected tab layout; onResume, onRefresh and onLoadMore pass it to initData.
     */
    int idContent;
    private ImageView iv_renwu, iv_wenti, iv_all_task;

    List<TaskBean.Task> taskList = new ArrayList<>();
    /**
     * Set to the newest instance in onCreate and left pointing to it afterwards.
     */
    public static ManageItemDetailActivity instance;

    public int pageCount = 10;
    /**
     * Restarts at 1 on resume and refresh and grows on load-more; in processTaskData, page 1 means
     * taskList is cleared before new results are added.
     */
    public int page = 1;
    /**
     * Members of the project. Each member response replaces this list rather than filling it, and
     * the list is shared with GvAdapter, the tab fragments, the create-task dialog and child
     * screens.
     */
    public List<MemberBean.MemberData> data = new ArrayList<>();
    /**
     * Created on the first processTaskData call and updated afterwards, so one adapter instance
     * keeps showing taskList.
     */
    public TaskAdapter taskAdapter = null;
    public ItemBean.ItemData item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_item_detail);
        instance = this;
        initView();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);

        setting = (TextView) findViewById(R.id.tv_common_right);
        setting.setVisibility(View.VISIBLE);
        gv = (MyGridView) findViewById(R.id.gv_item_detail);
        warnText = (TextView) findViewById(R.id.tv_warn_text);
        moreMember = (TextView) findViewById(R.id.tv_more_member);
        createTask = (TextView) findViewById(R.id.tv_create_task);
        // Reads the project passed by the caller. The shiwu call below already uses item.getId(),
        // so this must run before any tab setup, and a missing extra fails there.
        item = (ItemBean.ItemData) getIntent().getSerializableExtra("bean");

        // 标题
        title.setText("项目详情");

        // 设置按钮
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_setting);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setting.setCompoundDrawables(drawable, null, null, null);

        // FragmentManager
        fragmentManager = getSupportFragmentManager();

        // 控件
        ll_renwu = (LinearLayout) findViewById(R.id.ll_renwu);
        ll_wenti = (LinearLayout) findViewById(R.id.ll_wenti);
        ll_all_task = (LinearLayout) findViewById(R.id.ll_all_task);
        tv_renwuview = (TextView) findViewById(R.id.tv_renwuview);
        tv_wentiview = (TextView) findViewById(R.id.tv_wentiview);
        tv_alltaskview = (TextView) findViewById(R.id.tv_alltaskview);
        iv_renwu = (ImageView) findViewById(R.id.iv_renwu);
        iv_wenti = (ImageView) findViewById(R.id.iv_wenti);
        iv_all_task = (ImageView) findViewById(R.id.iv_all_task);
        tv_renwu = (TextView) findViewById(R.id.tv_renwu);
        tv_wenti = (TextView) findViewById(R.id.tv_wenti);
        tv_all_task = (TextView) findViewById(R.id.tv_all_task);

        // Starts on the task tab. idContent is set so the first onResume reloads with it, and the
        // fragment is created now with the still-empty member list.
        idContent = R.id.ll_renwu;
        shiwu(R.id.ll_renwu);
        tv_renwu.setTextColor(getResources().getColor(R.color.renwu));
        renwuSelected = true;

        ll_renwu.setOnClickListener(this);
        ll_wenti.setOnClickListener(this);
        ll_all_task.setOnClickListener(this);


        //监听
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        moreMember.setOnClickListener(this);
        createTask.setOnClickListener(this);
        gv.setOnItemClickListener(this);
    }

    //实务/问题的点击和传递(以增加参数)
    private void shiwu(int id) {
        // Builds the fragment for a tab id through FragmentFactory, gives it the project id and
        // the member list, and replaces whatever is in R.id.content. It passes the list that data
        // refers to at that moment; because processData rebinds data to a new list, fragments made
        // earlier keep the earlier list.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentFactory.getInstanceByIndex(id);
        Bundle bundle = new Bundle();
        bundle.putString("pId", item.getId());
        bundle.putSerializable("memberList", (Serializable) data);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content, fragment);
        // commit() schedules the replace to run later on the main thread rather than executing it
        // immediately.
        transaction.commit();
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so members are fetched again each time it comes
        // back into view, starting over from page 1 with the current tab.
        super.onResume();
        page = 1;
        initData(idContent);
    }

    // 获取成员列表信息
    public void initData(int id) {
        // The id only decides whether the all-tasks fragment is rebuilt first; that fragment then
        // gets the member list from the previous response, since the request below is still
        // pending. pageCount and p are both sent as "-1", and the reply arrives at this activity's
        // getResponseContent or getFailContent.
        if (id == R.id.ll_all_task) {
            shiwu(id);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        params.addBodyParameter("projectId", item.getId());
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/getProjectUsers", this);
    }

    // 获取成员信息
    public void initMemberData() {
        // Same request as initData, but with its own callback that only rebinds data and the grid
        // adapter. It does not change the column count, the width or the warning text, and
        // failures are ignored.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        params.addBodyParameter("projectId", item.getId());
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/getProjectUsers", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                MemberBean bean = parserJson(result);
                data = bean.result;
                GvAdapter adapter = new GvAdapter(item, data, ManageItemDetailActivity.this);
                gv.setAdapter(adapter);
            }

            @Override
            public void getFailContent(String result) {

            }
        });
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        // Success callback for initData's request; the body goes straight to processData.
        processData(result);
    }

    /******************************
     * 成员列表数据解析
     ******************************/
    protected void processData(String result) {
        // Replaces data with the parsed result and binds a new GvAdapter on every response, then
        // sizes the grid.
        MemberBean bean = parserJson(result);
        data = bean.result;
        GvAdapter adapter = new GvAdapter(item, data, this);
        gv.setAdapter(adapter);
        // 没有数据时改为单列并显示提示文字
        ViewGroup.LayoutParams param = gv.getLayoutParams();
        // With no members, the grid becomes one narrow column and the warning text shows. For
        // example, on a screen 1080 wide the width is (1080 - 56) / 6 = 170 after integer
        // division. With members, the grid has six columns across the full screen width.
        if (data == null || this.data.size() == 0) {
            gv.setNumColumns(1);
            param.width = (ScreenUtil.getScreenWidth(this) - 56) / 6;
            warnText.setVisibility(View.VISIBLE);
        } else {
            gv.setNumColumns(6);
            param.width = ScreenUtil.getScreenWidth(this);
            warnText.setVisibility(View.GONE);
        }
        // Setting the params back applies the changed width; editing the fields of param alone
        // does not re-lay out the grid.
        gv.setLayoutParams(param);
    }

    /******************************
     * 任务列表数据解析
     ******************************/
    protected void processTaskData(String result) {
        // Parses one task page and appends it to taskList. Page 1 clears the list first, so a
        // refresh replaces earlier pages while load-more accumulates them; for example, page 1
        // with 10 tasks then page 2 with 4 gives 14 entries.
        TaskBean bean = parserTaskJson(result);
        if (page == 1) {
            taskList.clear();
        }
        List<TaskBean.Task> taskLists = bean.result;
        taskList.addAll(taskLists);
        if (taskAdapter == null) {
            // The adapter is given taskList itself, and updateData gets the same list again, so it
            // shows whatever has been appended.
            taskAdapter = new TaskAdapter(data, item.getId(), taskList, this);
        } else {
            taskAdapter.updateData(data, taskList);
        }
    }

    /**
     * Maps the whole response body onto TaskBean with Gson; a new Gson is created for each call.
     */
    private TaskBean parserTaskJson(String result) {
        Gson gson = new Gson();
        TaskBean taskBean = gson.fromJson(result, TaskBean.class);
        return taskBean;
    }

    /**
     * Maps the member response onto MemberBean; processData and initMemberData take its result
     * list as data.
     */
    private MemberBean parserJson(String result) {
        Gson gson = new Gson();
        MemberBean memberBean = gson.fromJson(result, MemberBean.class);
        return memberBean;
    }


    /**
     * Failures are ignored, so the grid and the warning keep whatever the last success set.
     */
    @Override
    public void getFailContent(String result) {
    }

    /**
     * Pull-to-refresh resets to page 1 and reloads the current tab.
     */
    @Override
    public void onRefresh() {
        // 处理刷新操作
        page = 1;
        initData(idContent);
    }

    /**
     * Load-more advances page before reloading; within this class, only processTaskData reads
     * page.
     */
    @Override
    public void onLoadMore() {
        // 处理加载更多事件
        page++;
        initData(idContent);
    }

    /**
     * 显示创建任务的 Dialog
     */
    public void showDialog() {
        // Tapping outside or cancel only dismisses the dialog. OK opens ManageCreateTaskActivity
        // with the project id and the current member list, then dismisses it.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_create_task_layout, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        TextView warn = (TextView) contentView.findViewById(R.id.tv_warn);
        Button ok = (Button) contentView.findViewById(R.id.button_dialog_ok);
        Button cancle = (Button) contentView.findViewById(R.id.button_dialog_cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent taskIntent = new Intent(activity, ManageCreateTaskActivity.class);
                taskIntent.putExtra("pId", item.getId());
                taskIntent.putExtra("memberList", (Serializable) data);
                startActivity(taskIntent);
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The back, settings, more-member and create-task views and the
        // three tab layouts register this listener in initView.
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.tv_common_right:
                Intent settingIntent = new Intent(activity, ManageItemSettingActivity.class);
                Bundle bundle = new Bundle();
                // The whole project goes to the settings screen as the "project" extra, the key
                // ManageItemSettingActivity reads it back with.
                bundle.putSerializable("project", item);
                settingIntent.putExtras(bundle);
                startActivity(settingIntent);
                break;
            case R.id.tv_more_member:
                Intent memIntent = new Intent(activity, ManageSelectMemberActivity.class);
                // The more-members screen gets the current member list and the project id.
                memIntent.putExtra("members", (Serializable) data);
                memIntent.putExtra("pId", item.getId());
                startActivity(memIntent);
                break;
            case R.id.tv_create_task:
                showDialog();
                break;
            case R.id.tv_show_task:
                Intent intent = new Intent(activity, LookTaskActivity.class);
                intent.putExtra("projectId", item.getId());
                startActivity(intent);
                break;
            case R.id.ll_renwu:
                // Only the task tab is guarded, so tapping it again while it is selected does
                // nothing. The problem and all-tasks tabs rebuild their fragment on every tap.
                if(renwuSelected != true) {
                    idContent = R.id.ll_renwu;
                    tv_renwuview.setVisibility(View.VISIBLE);
                    tv_renwu.setTextColor(getResources().getColor(R.color.renwu));
                    iv_renwu.setImageResource(R.mipmap.renwu_check);

                    tv_wenti.setTextColor(getResources().getColor(R.color.looktask));
                    iv_wenti.setImageResource(R.mipmap.wenti_uncheck);

                    tv_all_task.setTextColor(getResources().getColor(R.color.looktask));
                    iv_all_task.setImageResource(R.mipmap.ic_all_task_off);

                    // INVISIBLE rather than GONE keeps the unselected indicators' space, so the
                    // tab row keeps its layout.
                    tv_wentiview.setVisibility(View.INVISIBLE);
                    tv_alltaskview.setVisibility(View.INVISIBLE);

                    shiwu(R.id.ll_renwu);
                    renwuSelected = true;
                }
                break;
            case R.id.ll_wenti:
                // Leaving the task tab clears renwuSelected, so a later tap on the task tab passes
                // its guard.
                idContent = R.id.ll_wenti;
                renwuSelected = false;
                tv_wentiview.setVisibility(View.VISIBLE);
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
                // The all-tasks tab colours its text with R.color.renwu, the same colour as the
                // task tab.
                idContent = R.id.ll_all_task;
                renwuSelected = false;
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
            default:
                break;
        }
    }


    /**
     * 返回 成员数据
     */
    public List<MemberBean.MemberData> getMemberData() {
        // Returns the live list, not a copy; after the next member response, data is a different
        // list object.
        return this.data;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Relies on the grid position being the index in data, since the grid adapter is built
        // from data. The chosen member goes to ManageMemberInfoActivity under "member", with the
        // project id under "pId", the keys that screen reads.
        MemberBean.MemberData member = data.get(position);

        Intent taskIntent = new Intent(activity, ManageMemberInfoActivity.class);
        taskIntent.putExtra("pId", item.getId());
        taskIntent.putExtra("member", member);
        startActivity(taskIntent);
    }
}
