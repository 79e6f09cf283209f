/*
 * Runs one inspection task on screen: it reads the task's check items from the cached file
 * check.xml, flattens them into one ordered list for the adapter, and opens the item screen only
 * for rows the stored results allow, so items are done in order. When the type_demo preferences
 * hold gps 1, a location client adds a point to BDExecuteManager on each good fix, and the static
 * location() can add the latest fix on demand. Both buttons send the stored check results and the
 * stored track to the server as one JSON body, typed WANCHENG, WEIWANCHENG or ZANTING. A success
 * reply clears the results, the track, check.xml and the preferences, then closes the screen.
 * Leaving by back needs the back flag at 1 and an empty result table.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.MyExecuteSimpleNoFixedProfessionalTasksAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;
import com.calbedor.bndq.bean.GpsBean;
import com.calbedor.bndq.bean.StopCheckBean;
import com.calbedor.bndq.bean.SubmitResultsBean;
import com.calbedor.bndq.db.BDExecuteManager;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.FileUtilCache;
import com.calbedor.bndq.utils.NetUtil;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.CustomDialog;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own list click, list pull and button click listener; pull refresh and load more are
 * switched off in initView, so onRefresh and onLoadMore only end the pull state through onLoad.
 */
public class ExecuteExitFixedProfessionalTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, View.OnClickListener {
    private MyExecuteSimpleNoFixedProfessionalTasksAdapter mAdapter;
    private MyListView lv_non_sim_listview;
    /**
     * Top level of the parsed check.xml; requestproData replaces this list and walks it three
     * levels deep to build simList.
     */
    private List<ExecuteProfessionalBean.ResultBean> proList = new ArrayList<>();
    /**
     * Leaf items in file order; onItemClick maps list position p to index p - 1, and every submit
     * takes the task id from index 0, so the list must hold at least one item before a confirm is
     * pressed.
     */
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> simList = new ArrayList<>();
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * Static client and options are created only by startGps, so both stay null when gps is not 1;
     * that is why each stopLocation call is guarded by a null check.
     */
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption mLocationOption = null;
    private Button bt_tijiao, bt_stop;
    /**
     * Holds whatever the last location callback delivered; the static location() reads it to add a
     * point outside the two-minute cycle.
     */
    public static AMapLocation mAmapLocation;

    private String taskName;
    private TextView tv_taskname;
    /**
     * Static so the static location() can reach it; assigned in initView, and onResume, the
     * clicks, back handling and the location listener all query it.
     */
    public static BDExecuteManager executeManager;
    /**
     * Refreshed on every onResume and handed to the adapter to mark rows that already have a
     * stored result.
     */
    public ArrayList<CheckBean> checkBeen;
    /**
     * Read from the type_demo preferences; only the value 1 starts tracking, adds the type 3 extra
     * for the item screen and restarts tracking after a failed request.
     */
    private int gps;
    /**
     * Both come from the launching intent with a default of 0 when the extra is absent.
     */
    private int confirmedWay, noteTrail;
    /**
     * taskId is passed on to the item screen, while the submit body takes its task id from the
     * first item of simList instead.
     */
    private String taskId, submitId, state;
    /**
     * The three meta types sent to the server: 1 when every item has a result, 2 for a submit with
     * items left and a reason, 3 for a pause with a reason.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    /**
     * Reassigned each time a reason dialog is inflated, so a confirm handler reads the text from
     * the dialog most recently built.
     */
    private EditText et_liyou;
    /**
     * Stays -1 until the user confirms a submit or pause, then becomes 1 (-1 again if the request
     * does not reach the server). back() and
     * onBackPressed() only leave the screen when this is 1 and no check results remain stored.
     */
    private int back = -1;
    /**
     * Built once in initView and shown at the start of every confirm; the response and failure
     * handlers dismiss it.
     */
    ProgressDialog progressWaitBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        // The task name and gps flag live in the type_demo preferences, which the success paths
        // and the back handlers clear, so they describe only the task in progress.
        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        taskName = sp.getString("name", null);
        gps = sp.getInt("gps", 0);
        Log.i("08", gps + "--------------------");
        // Tracking starts before initView runs; initView assigns executeManager, which the
        // location listener writes points to.
        if (gps == 1) {
            Log.i("08", gps + "");
            startGps();
        }
        Log.i("08", "--------------------");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read each time the screen comes back, so results saved on the item screen show at
        // once; mAdapter already exists because onCreate built it first.
        checkBeen = executeManager.queryCheckBean();
        Log.i("190", "-------" + checkBeen.toString());
        // With an empty table the adapter keeps its current marks rather than being given an empty
        // list.
        if (!checkBeen.isEmpty()) {
            mAdapter.setSelectedPosition(checkBeen);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only when startGps ran, so without gps 1 there is nothing to stop.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    private void initView() {
        // Created before the list and buttons are wired, since onResume and every click handler
        // query this manager.
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);
        // Both pull modes are off, so onRefresh and onLoadMore are not expected to fire from user
        // gestures.
        lv_non_sim_listview.setPullLoadEnable(false);
        lv_non_sim_listview.setPullRefreshEnable(false);
        lv_non_sim_listview.setXListViewListener(this);
        // Guarded so the wait dialog is built only once per activity instance.
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskName);
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        bt_tijiao.setOnClickListener(this);
        bt_stop.setOnClickListener(this);
        // The adapter starts with the empty simList; requestproData then builds a new list and
        // hands it over through updateData, since reassigning simList alone would not reach the
        // adapter.
        mAdapter = new MyExecuteSimpleNoFixedProfessionalTasksAdapter(activity, simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        requestproData();
    }

    /**
     * Expects check.xml to hold JSON for ExecuteProfessionalBean and flattens result, value and
     * value1 in nested order; for example a first result whose two values hold 2 and 1 value1
     * entries, then a second result with one value of 3 entries, gives 6 items ordered 2, 1, 3.
     */
    private void requestproData() {
        String s = FileUtilCache.readSpecifyFile(activity, "check.xml");
        Gson gson = new Gson();
        ExecuteProfessionalBean executeProBean = gson.fromJson(s, ExecuteProfessionalBean.class);
        proList = executeProBean.getResult();
        // A fresh list is built on each call, so a second call does not append to the first one's
        // items.
        simList = new ArrayList<>();
        for (int i = 0; i < proList.size(); i++) {
            for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                    ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);
                    simList.add(valueBean1);
                }
            }
        }
        mAdapter.updateData(simList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        // With no results stored only position 1 opens, the same outcome the general rule gives
        // for n = 0.
        if (checkBeen.isEmpty()) {
            Log.i("89", "qqqqq");
            if (position == 1) {
                Log.i("165", position + "");
                Intent intent = new Intent(activity, ExecuteProFixedCheckItemActivity.class);
                // The whole item list travels twice, under check and under proCheckBeenList,
                // together with the chosen index and the id of the item at that index.
                intent.putExtra("check", (Serializable) simList);
                intent.putExtra("checkid", simList.get(position - 1).getId());
                intent.putExtra("taskId", taskId);
                // The extra type 3 is added only when tracking is on; otherwise the item screen
                // gets no type extra at all.
                if (gps == 1) {
                    intent.putExtra("type", 3);
                }
                intent.putExtra("proCheckBeenList", (Serializable) simList);
                intent.putExtra("position", position - 1);
                startActivity(intent);
            } else {
                Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i("89", "3333");
            // Rows up to n revisit items that already have a result, so earlier items can be
            // reopened in any order.
            if (position - 1 <= checkBeen.size() - 1) {
                Log.i("89", position + "");
                Intent intent = new Intent(activity, ExecuteProFixedCheckItemActivity.class);
                intent.putExtra("check", (Serializable) simList);
                intent.putExtra("checkid", simList.get(position - 1).getId());
                intent.putExtra("taskId", taskId);
                if (gps == 1) {
                    intent.putExtra("type", 3);
                }
                intent.putExtra("proCheckBeenList", (Serializable) simList);
                intent.putExtra("position", position - 1);
                startActivity(intent);
            } else {
                // Row n + 1 is the next item still to do; anything past it would skip an item.
                if (position - 1 == checkBeen.size()) {
                    Log.i("89", position + "");
                    Intent intent = new Intent(activity, ExecuteProFixedCheckItemActivity.class);
                    intent.putExtra("check", (Serializable) simList);
                    intent.putExtra("checkid", simList.get(position - 1).getId());
                    intent.putExtra("taskId", taskId);
                    if (gps == 1) {
                        intent.putExtra("type", 3);
                    }
                    intent.putExtra("proCheckBeenList", (Serializable) simList);
                    intent.putExtra("position", position - 1);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Ends any pull state and sets the list header time to the current clock time as HH:mm:ss.
     */
    private void onLoad() {
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }

    //返回键
    public void back(View v) {
        // The three checks are independent: back 1 with an empty table cleans up and finishes, any
        // stored results give the submit or pause toast, and back -1 with an empty table gives the
        // execute toast.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // While a request is still running back is 1 but the table still holds results, so this
        // screen stays open and only the toast shows.
        if (back == 1 && checkBeen.size() == 0) {
            // Drops the cached item file and every type_demo preference, so no task data stays
            // behind once the screen closes.
            FileUtilCache.deleteFile(activity, "check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            finish();
        }
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.bt_tijiao:
                int netWorkState = NetUtil.getNetworkState(activity);
                if (netWorkState == 1 || netWorkState == 2) {
                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                    // Chooses the plain confirm when the number of stored results equals the item
                    // count, e.g. 6 of 6; with 5 of 6 the reason dialog opens and the submit is
                    // typed WEIWANCHENG.
                    if (checkBeen.size() == simList.size()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交\"" + taskName + "\"?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressWaitBar.show();
                                // Set before the request is sent; a transport failure sets it
                                // back to -1.
                                back = 1;
                                //结束GPS
                                if (mlocationClient != null) {
                                    mlocationClient.stopLocation();
                                }
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                // Each stored result becomes one ItemsBean in table order; the
                                // instrument value is sent as 0 when empty or null, otherwise
                                // parsed as a double, so "12.5" is sent as 12.5.
                                for (int i = 0; i < checkBeen.size(); i++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if ("".equals(checkBeen.get(i).getInstrument()) || checkBeen.get(i).getInstrument() == null) {
                                        sb.setInstrument(0);
                                    } else {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    }
                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                // The track string holds every point stored so far, from startGps
                                // callbacks and calls to location().
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                // The task id comes from the first flattened item, not from the
                                // intent's taskId.
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // A full submit sends an empty reason; only the partial submit and
                                // the pause read the reason field.
                                sm.setReason("");
                                sm.setType(WANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256", json);
                                RequestParams params = new RequestParams();
                                // The token and the whole JSON document go as two body parameters
                                // of the same request.
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json", json);
                                XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        // Only success values 1 and -1 are handled; on 1 the
                                        // stored results, track, cache file and preferences are
                                        // cleared before the screen closes, so a later launch
                                        // starts with no leftovers.
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256", submitResultsBean.success + "");
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity, "check.xml");
                                            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.clear();
                                            editor.commit();
                                            // The completion toast shows only when the wait dialog
                                            // was still up at this point.
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                                Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                        // On -1 the stored data stays and the screen stays open
                                        // with the server's message, while back remains 1.
                                        if (submitResultsBean.success == -1) {
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                            }
                                            Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void getFailContent(String result) {
                                        // On a transport failure the wait dialog is taken down, the
                                        // task runs on as before the confirm and the user is told.
                                        Log.i("256", "失败");
                                        progressWaitBar.dismiss();
                                        back = -1;
                                        if (gps == 1) {
                                            mlocationClient.startLocation();
                                        }
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The confirm dialog closes once the request has been handed to
                                // XutilsRequestUtil; the wait dialog stays up until a reply or
                                // failure arrives.
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create(R.layout.dialog_submit_layout).show();
                    } else {
                        // The reason dialog is inflated anew on each press, which is why et_liyou
                        // is reassigned here.
                        View layout = LayoutInflater.from(activity).inflate(R.layout.subdialog, (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务提交！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressWaitBar.show();
                                back = 1;
                                //结束GPS
                                if (mlocationClient != null) {
                                    mlocationClient.stopLocation();
                                }
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                // Reads the table again at confirm time, so results stored while
                                // the dialog was open are included.
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i = 0; i < checkBeen.size(); i++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if ("".equals(checkBeen.get(i).getInstrument()) || checkBeen.get(i).getInstrument() == null) {
                                        sb.setInstrument(0);
                                    } else {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    }
                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // The reason typed in this dialog goes into the meta block
                                // alongside type 2.
                                sm.setReason(et_liyou.getText().toString());
                                sm.setType(WEIWANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256", json);
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json", json);
                                XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256", submitResultsBean.success + "");
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity, "check.xml");
                                            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.clear();
                                            editor.commit();
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                                Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                        if (submitResultsBean.success == -1) {
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                            }
                                            Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256", "失败");
                                        progressWaitBar.dismiss();
                                        back = -1;
                                        // Tracking restarts only when gps is 1, the only case in
                                        // which startGps created the client.
                                        if (gps == 1) {
                                            mlocationClient.startLocation();
                                        }
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create(R.layout.dialog_suspended_layout).show();
                    }
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
                break;
            //暂停
            case R.id.bt_stop:
                int netWorkState2 = NetUtil.getNetworkState(activity);
                // A pause needs no minimum number of results; it is allowed with none stored and
                // sends whatever the table holds.
                if (netWorkState2 == 1 || netWorkState2 == 2) {
                    executeManager.queryCheckBean();
                    // Uses the pause layout, whose reason field is bound to et_liyou just like the
                    // partial submit dialog.
                    View layout = LayoutInflater.from(activity).inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                    et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                    final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(layout);
                    builder.setTitle("暂停任务！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressWaitBar.show();
                            back = 1;
                            //结束GPS
                            if (mlocationClient != null) {
                                mlocationClient.stopLocation();
                            }
                            SubmitResultsBean srbBean = new SubmitResultsBean();
                            SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                            List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                            for (int i = 0; i < checkBeen.size(); i++) {
                                SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                sb.setItemId(checkBeen.get(i).getCheckId());
                                sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                sb.setJudge(checkBeen.get(i).getJudge());
                                if ("".equals(checkBeen.get(i).getInstrument()) || checkBeen.get(i).getInstrument() == null) {
                                    sb.setInstrument(0);
                                } else {
                                    sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                }
                                sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                sb.setText(checkBeen.get(i).getText());
                                sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                sb.setPicture(checkBeen.get(i).getPicture());
                                itemsBeen1.add(sb);
                            }
                            ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                            String zouBiao = getZouBiao(gpsBeen);
                            Log.i("666", zouBiao);
                            // As with the submits, the first flattened item supplies the task id,
                            // so this needs a non-empty simList.
                            sm.setTaskId(simList.get(0).getTaskId());
                            sm.setPoints(zouBiao);
                            sm.setReason(et_liyou.getText().toString());
                            // The only difference in the body from a partial submit is type 3
                            // instead of 2.
                            sm.setType(ZANTING);
                            srbBean.setMeta(sm);
                            srbBean.setItems(itemsBeen1);
                            Gson s = new Gson();
                            String json = s.toJson(srbBean);
                            Log.i("256", json);
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                            params.addBodyParameter("json", json);
                            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    Gson gson = new Gson();
                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                    Log.i("256", submitResultsBean.success + "");
                                    // A successful pause clears local results and track just like
                                    // a submit, so this screen does not keep them afterwards.
                                    if (submitResultsBean.success == 1) {
                                        Log.i("256", "成功");
                                        executeManager.clearFeedTable();
                                        executeManager.clearGpsTable();
                                        FileUtilCache.deleteFile(activity, "check.xml");
                                        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.clear();
                                        editor.commit();
                                        Log.i("256", "删除成功");
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                            Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                    }
                                    if (submitResultsBean.success == -1) {
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                        }
                                        Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void getFailContent(String result) {
                                    Log.i("256", "失败");
                                    progressWaitBar.dismiss();
                                    back = -1;
                                    // Same restart rule as the submits: only gps 1 brings location
                                    // updates back.
                                    if (gps == 1) {
                                        mlocationClient.startLocation();
                                    }
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create(R.layout.dialog_suspended_layout).show();
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Joins points as [jingdu,weidu] pairs separated by commas with no outer brackets, e.g. two
     * points give "[120.1,30.2],[120.3,30.4]"; an empty list gives an empty string.
     */
    public String getZouBiao(List<GpsBean> Gpsbean) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {
            // The last pair gets no trailing comma, which is why the final index is tested
            // separately.
            if (i == Gpsbean.size() - 1) {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "],");
            }
        }
        return buffer.toString();
    }

    //开启定位
    public void startGps() {
        // Replaces the static client and options each time it is called; the listener below writes
        // each good fix into the track.
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //初始化定位
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Assigned before any check, so mAmapLocation holds the last callback whatever its
                // error code.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    // Only error code 0 adds a point; other codes are logged with their error info
                    // and leave the track unchanged.
                    if (amapLocation.getErrorCode() == 0) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);//定位时间
                        Log.i("AmapLocation", "LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation", "Location, Latitude:" + amapLocation.getLatitude()
                                + ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation", "Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation", "Date:" + dataStr);
                        // The fix's longitude is stored through setJingdu and its latitude through
                        // setWeidu, the order getZouBiao writes them in.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        executeManager.addGpsBean(gpsBean);
                        Log.i("AmapLocation", executeManager.queryGpsBean().toString());
                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        // High accuracy mode with a 120000 ms interval, so a fix arrives about every two minutes
        // while the client runs.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(120000);
        mlocationClient.setLocationOption(mLocationOption);
        // Updates begin at once; onDestroy and each confirm stop them, and a failed request
        // restarts them when gps is 1.
        mlocationClient.startLocation();
    }

    /**
     * Adds the last fix to the track on demand; before startGps() has delivered a callback it adds
     * nothing. It needs executeManager to be set.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }
        // Builds the same point shape the listener writes, from whichever fix arrived last.
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation", executeManager.queryGpsBean().toString());
    }

    //手机自带返回键监听
    @Override
    public void onBackPressed() {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // Only after a confirm (back 1) and with no stored results does the system back close the
        // screen, after clearing check.xml and the type_demo preferences.
        if (back == 1 && checkBeen.size() == 0) {
            FileUtilCache.deleteFile(activity, "check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            super.onBackPressed();
        }
        // Stored results block leaving until they are submitted or paused.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }

}
