/*
 * Shows the projects the user can execute, ten per page, and mirrors the accumulated list into
 * snappydb through ExecuteItemDao. Creating the view first posts the stored token to an
 * authorization check. On success, abnormalExit reads a saved "type" and opens one of four
 * activities; otherwise the saved preferences are cleared. Each onResume resets paging to page 1
 * and refetches. Refresh and load-more change page before calling initData, and the reply either
 * replaces or extends mList, which the adapter and onItemClick share.
 */
package com.calbedor.bndq.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteExitFixedProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteExitFixedSimTasksActivity;
import com.calbedor.bndq.activity.ExecuteExitNoFixedProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteExitNoFixedSimTaskActivity;
import com.calbedor.bndq.activity.ExecuteProjectDetailActivity1;
import com.calbedor.bndq.adapter.ProjectListAdapter;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.bean.TokenBean;
import com.calbedor.bndq.dao.ExecuteItemDao;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecuteFragment extends BaseFragment implements MyListView.IXListViewListener, AdapterView.OnItemClickListener, CallBackResponseContent {
    private View view;
    private MyListView lv;
    private BDExecuteManager executeManager;
    private ExecuteItemDao itemDao;
    public DB snappydb;

    private ProjectListAdapter mAdapter;

    private List<ItemBean.ItemData> cachList = new ArrayList<ItemBean.ItemData>();
    private List<ItemBean.ItemData> mList = new ArrayList<ItemBean.ItemData>();
    private Handler mControlHandler = new Handler();
    private ProgressDialog mProgressBar;
    private boolean isLoadMore = false;

    private String cachType = "1";

    ProgressDialog dialog = null;

    private int index = 1;

    private boolean firstFlag = false;
    /**
     * Page numbers start at 1. onResume and onRefresh reset page to 1 and onLoadMore adds one, so
     * two load-mores after a refresh request p=3 with pageCount=10.
     */
    public int pageCount = 10;
    public int page = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_execute, container, false);
        //判断权限，进入不同的界面
        getToken();
        initView();

        return view;
    }

    /**
     * 判断权限
     */
    private void getToken() {
        // The reply's success flag decides the outcome. A value of 1 goes on to abnormalExit, and
        // any other value wipes every entry in "type_demo". A network failure does nothing.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/license/getAuthDescription", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                Gson gson = new Gson();
                TokenBean tokenBean = gson.fromJson(result, TokenBean.class);
                if (tokenBean.success == 1) {
                    //验证成功
                    abnormalExit();
                } else {
                    //验证失败，清除保存的权限
                    SharedPreferences sp = getActivity().getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.clear();
                    // commit writes the cleared preferences before returning, so a later
                    // getInt("type") reads the default of 0.
                    editor.commit();
                }
            }

            @Override
            public void getFailContent(String result) {

            }
        });


    }

    /**
     * 根据权限，跳转到相应页面
     */
    public void abnormalExit() {
        //得到权限
        SharedPreferences sp = getActivity().getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        // When no type has been saved the value is 0. Values 0 or outside 1 to 4 start no
        // activity, and the user stays on this list.
        int type = sp.getInt("type", 0);

        // Types 1 to 4 each map to one activity: 1 and 3 open the non-fixed simple and
        // professional screens, and 2 and 4 open the fixed ones.
        if (type == 1) {
            Intent intent = new Intent(getActivity(), ExecuteExitNoFixedSimTaskActivity.class);
            startActivity(intent);
            Log.i("4", "1");
        } else if (type == 2) {
            Log.i("4", "2");
            Intent intent = new Intent(getActivity(), ExecuteExitFixedSimTasksActivity.class);
            startActivity(intent);
        } else if (type == 3) {
            Log.i("4", "3");
            Intent intent = new Intent(getActivity(), ExecuteExitNoFixedProfessionalTaskActivity.class);
            startActivity(intent);
        } else if (type == 4) {
            Intent intent = new Intent(getActivity(), ExecuteExitFixedProfessionalTaskActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView and again on every return to this fragment. Each time
        // it reloads from the first page and scrolls to the top.
        page = 1;
        initData();
        lv.setSelection(0);
    }

    private void initView() {
        executeManager = new BDExecuteManager(activity);

        lv = (MyListView) view.findViewById(R.id.excute_lv);

        // If opening the database throws, the exception is only printed and itemDao stays null.
        // getResponseContent calls itemDao.updateDb on every successful reply, so it relies on
        // this open succeeding.
        try {
            snappydb = DBFactory.open(activity);
            itemDao = new ExecuteItemDao(snappydb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lv.setOnItemClickListener(this);

        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        if (mAdapter == null) {

            // The adapter is built around mList itself, the same list object that
            // getResponseContent fills and onItemClick indexes.
            mAdapter = new ProjectListAdapter(activity, mList);
            lv.setAdapter(mAdapter);
        } else {
            // A recreated view has a new list: it gets the adapter kept from before, showing the
            // live list that onItemClick reads.
            mAdapter.updateData(mList);
            lv.setAdapter(mAdapter);
        }

    }

    public void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("pageCount", pageCount + "");
        params.addBodyParameter("p", page + "");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/projectsToExcute", this);
    }


    @Override
    public void onRefresh() {
        page = 1;
        initData();

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. A reply for page 2 or later is appended to mList,
        // not substituted for it.
        page++;
        initData();

    }

    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv.setRefreshTime(time);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, ExecuteProjectDetailActivity1.class);
        // Subtracts one from the list position, so position 1 opens mList index 0. The project id
        // and name go to the detail screen under "projectid" and "projectname".
        intent.putExtra("projectid", mList.get(position - 1).getId());
        intent.putExtra("projectname", mList.get(position - 1).getName());
        startActivity(intent);
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        onLoad();
        Gson gson = new Gson();
        ItemBean executeProBean = gson.fromJson(result, ItemBean.class);

        //判断是否成功
        if (executeProBean.success == 1) {
            // Only page 1 clears the list. For example, a first page of 10 items followed by a
            // second page of 4 leaves mList with 14 entries.
            if (page == 1) {
                mList.clear();
            }
            List<ItemBean.ItemData> datas = executeProBean.result;
            // A missing result is treated as an empty page, so the list is still cleared on page 1
            // and the cache is rewritten.
            if (datas == null) {
                datas = new ArrayList<ItemBean.ItemData>();
            }
            mList.addAll(datas);
            // The whole accumulated list is written to the cache, not just the new page, and the
            // adapter is then given the same list.
            itemDao.updateDb(mList);
            mAdapter.updateData(mList);
        } else {
            //失败
            Toast.makeText(activity, executeProBean.msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void getFailContent(String result) {
        // Closes the progress dialog if one is showing, then ends the loading state so a failed
        // request does not leave the list spinning.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();

        }
        onLoad();
    }
}
