/*
 * Runs one fixed-value inspection task on screen: it loads the task's locations and check items
 * from the server, lists them, opens a detail screen per location, and finally posts the checks
 * kept in a local database as a complete, incomplete or paused submission. onCreate records the
 * running task in the "type_demo" preferences and starts periodic AMap location tracking when the
 * intent's noteTrail is 1. initView then reads the remaining extras, and requestproData fetches
 * the item tree: by submitId for a paused task, which also pulls its earlier checks into the local
 * store, otherwise by taskId. The statically shared BDExecuteManager holds both the recorded
 * checks and the GPS track, which getZouBiao turns into the points string sent with every
 * submission. The back field, together with the stored check count, decides whether back
 * navigation is allowed.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ExecuteProAdapter;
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
 * 执行任务-执行专业定值任务
 */
public class ExecuteProfessionalFixedTaskActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, MyListView.IXListViewListener, View.OnClickListener {

    /**
     * Location list. Pull-to-refresh and load-more are both switched off in initView, and click
     * positions are shifted down by one before indexing proList in onItemClick.
     */
    private MyListView lv_pro_listview;

    /**
     * Top level of the item tree parsed from the server reply. Each entry has a title and a value
     * list, and each value holds a value1 list of leaf items. The whole list is replaced on each
     * successful load.
     */
    private List<ExecuteProfessionalBean.ResultBean> proList = new ArrayList<>();
    /**
     * Checks already recorded for a paused task, as returned for its submitId. This list is filled
     * only on the paused load path and is handed straight to mBd.
     */
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * A new adapter is built on every successful load. Its selected position marks the highlighted
     * row, starting at 0 and moved by onItemClick.
     */
    private ExecuteProAdapter mAdapter;
    private Button bt_tijiao, bt_stop;
    /**
     * taskId keys the non-paused load and every submission. submitId is sent only when state
     * matches the paused label, and state alone picks which load path runs.
     */
    private String taskId, submitId, state;
    /**
     * noteTrail equal to 1 turns on GPS tracking in setTag, and it also makes a failed submission
     * restart tracking.
     */
    private int confirmedWay, noteTrail;
    /**
     * Flattened leaf items of proList. The submit button compares its size with the stored check
     * count to choose between the complete and the incomplete dialog. It stays null until a load
     * succeeds or a row is tapped.
     */
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proCheckBeenList;
    /**
     * Static, so the static location() can write GPS points. initView reassigns it on every
     * creation, so the most recently created screen's manager is the one the static code uses.
     */
    public static BDExecuteManager mBd;
    /**
     * Submission types written into the meta. WANCHENG comes from the plain confirm dialog,
     * WEIWANCHENG from the incomplete dialog with a reason, and ZANTING from the pause dialog.
     */
    private final int WANCHENG = 1, WEIWANCHENG = 2, ZANTING = 3;
    /**
     * Starts at -1 and becomes 1 as soon as any submission is confirmed. A transport failure sets
     * it back to -1. onBackPressed combines it with the stored check count to decide whether
     * leaving is allowed.
     */
    private int back = -1;
    /**
     * progressWaitBar covers a submission and getProgressBar covers the initial load. initView
     * creates both lazily, at most once per instance.
     */
    ProgressDialog progressWaitBar = null, getProgressBar = null;
    /**
     * Reason input. It is re-bound each time the incomplete or pause dialog is inflated, and it is
     * read when that dialog's confirm button is pressed.
     */
    private EditText et_liyou;
    private String taskName;
    /**
     * Location state is static and shared across instances: the client created by startGps, the
     * latest location result delivered to its listener, and the option object configured for it.
     */
    private static AMapLocationClient mlocationClient;
    public static AMapLocation mAmapLocation;
    private static AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        // taskName must be read first: setTag stores it in preferences, and the submit
        // confirmation message shows it.
        taskName = getIntent().getStringExtra("taskName");
        // setTag records the running task and may start tracking before initView reads the other
        // extras, creates mBd and starts the item load.
        setTag();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if tracking was started, hence the null check. Stopping it here
        // ends periodic location updates when the screen is destroyed.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    private void setTag() {
        // Marks an execution in progress in "type_demo": gps is 1 or -1 depending on tracking,
        // type is fixed at 4, and name holds the task name. These keys are cleared again after a
        // successful submission or an allowed back press.
        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        noteTrail = getIntent().getIntExtra("noteTrail", 0);
        Log.i("36", noteTrail + "");
        // Only a noteTrail of exactly 1 enables tracking. The default 0, or any other value,
        // stores gps -1 and starts nothing.
        if (noteTrail == 1) {
            editor.putInt("gps", 1);
            startGps();
        } else {
            editor.putInt("gps", -1);
        }
        editor.putInt("type", 4);
        editor.putString("name", taskName);
        // commit writes synchronously, so the marker is persisted before initView runs.
        editor.commit();
        Log.i("4", "创建标记了");
    }

    private void initView() {
        // A fresh database manager is created here and published through the static field shared
        // with location().
        mBd = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_pro_listview = (MyListView) findViewById(R.id.lv_pro_listview);
        lv_pro_listview.setOnItemClickListener(this);
        // Paging and pull refresh are disabled. The listener is still attached, and its callbacks
        // only reset the header through onLoad.
        lv_pro_listview.setPullLoadEnable(false);
        lv_pro_listview.setPullRefreshEnable(false);
        lv_pro_listview.setXListViewListener(this);
        // Each dialog is created once and reused. getProgressBar is shown now and dismissed by the
        // callback that ends the chosen load path, on success or failure.
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        if (getProgressBar == null) {
            getProgressBar = Utils.getProgressBar(activity);
        }
        getProgressBar.show();
        Intent intent = getIntent();
        // These extras drive requestproData and submission: state chooses the load path, submitId
        // keys the paused path, and taskId keys the other path and every submission.
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        bt_tijiao.setOnClickListener(this);
        bt_stop.setOnClickListener(this);
        // The request is started after the click listeners are set. Its results arrive
        // asynchronously and fill the list later.
        requestproData();
    }

    /**
     * Chooses a load path by state. A paused task is loaded by submitId in two chained requests,
     * and the second runs only after the first succeeds. Any other state loads by taskId in one
     * request. Both paths cache the raw item reply in check.xml, rebuild the adapter with the
     * first row selected, and flatten the tree into proCheckBeenList.
     */
    private void requestproData() {
        // Exact match against the paused label. Any other value takes the taskId branch.
        if (state.equals("暂停中")) {
            Log.i("ui", "判断是否暂停");
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            params.addBodyParameter("p", "-1");
            params.addBodyParameter("pageCount", "-1");
            Log.i("ui", "-----" + submitId);
            params.addBodyParameter("submitId", submitId);
            XutilsRequestUtil.requestParamsData(params,
                    "https://server.example/api/item/getComplexItemsBySubmitId",
                    new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String result) throws Exception {
                            // The raw reply is cached in check.xml before parsing. A successful
                            // submission or an allowed back press deletes it.
                            FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                            Log.i("ui", "拿到7.10的result" + result);
                            Gson gson = new Gson();
                            ExecuteProfessionalBean executeProBean = gson.fromJson(
                                    result,
                                    ExecuteProfessionalBean.class);
                            // Replaces the list wholesale, binds a new adapter and marks row 0 as
                            // selected.
                            proList = executeProBean.getResult();
                            mAdapter = new ExecuteProAdapter(activity, proList);
                            lv_pro_listview.setAdapter(mAdapter);
                            mAdapter.setSelectedPosition(0);
                            // Flattens three levels into one list. For example, two entries whose
                            // values hold 3+1 and 2 leaf items produce 6 entries. An entry with an
                            // empty value list adds nothing.
                            proCheckBeenList = new ArrayList<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>();
                            for (int i = 0; i < proList.size(); i++) {
                                for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                                    for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                                        ExecuteProfessionalBean.ResultBean
                                                .ValueBean.ValueBean1 valueBean1 = proList
                                                .get(i).getValue().get(j).getValue1().get(k);
                                        proCheckBeenList.add(valueBean1);
                                    }
                                }
                            }
                            // Nested inside the first success callback, so the stored checks are
                            // fetched only after the item tree is in place. If the first request
                            // fails, this one is never sent.
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                            params.addBodyParameter("p", "-1");
                            params.addBodyParameter("pageCount", "-1");
                            params.addBodyParameter("submitId", submitId);
                            XutilsRequestUtil
                                    .requestParamsData(
                                            params,
                                            "https://server.example/api/check/getChecksBySubmitId",
                                            new CallBackResponseContent() {

                                                @Override
                                                public void getResponseContent(
                                                        String result) throws Exception {
                                                    // On the paused path the load dialog stays up until
                                                    // this second reply, whether it succeeds or fails.
                                                    if (getProgressBar != null && getProgressBar.isShowing()) {
                                                        getProgressBar.dismiss();
                                                    }

                                                    Log.i("df", "++++++++++++++++++++++++++"
                                                            + result);
                                                    Gson gson = new Gson();
                                                    Log.i("ui",
                                                            "1111111111111111111");
                                                    StopCheckBean stopBean = gson
                                                            .fromJson(
                                                                    result,
                                                                    StopCheckBean.class);
                                                    Log.i("ui", "sdasdasdasdadada");
                                                    stopCheckList = stopBean
                                                            .getResult();
                                                    Log.i("ui",
                                                            "请求的9.4数据"
                                                                    + stopCheckList
                                                                    .toString());

                                                    // Hands the previously recorded checks to mBd. The
                                                    // submit button later compares the count from
                                                    // mBd.queryCheckBean() with proCheckBeenList's size.
                                                    mBd.addListStopCheckBean(stopCheckList);

                                                    // The query result here is only written to the log.
                                                    ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
                                                    Log.i("ui", "weyiqwuyeiqwyeiqwyeiuq" + checkBeen.toString());
                                                }

                                                @Override
                                                public void getFailContent(String result) {
                                                    // A failed check request leaves the item list from
                                                    // the first reply on screen and only logs.
                                                    if (getProgressBar != null && getProgressBar.isShowing()) {
                                                        getProgressBar.dismiss();
                                                    }
                                                    Log.i("df", "失败");
                                                }
                                            });
                        }

                        @Override
                        public void getFailContent(String result) {
                            // When the item request fails, the list stays empty, proCheckBeenList
                            // stays null and the check request is not made.
                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "失败");
                        }
                    });
        } else {
            // Non-paused path: a single request keyed by taskId only, without paging values.
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            params.addBodyParameter("taskId", taskId);
            XutilsRequestUtil.requestParamsData(params,
                    "https://server.example/api/item/getComplexItemsByTaskId",
                    new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String result) throws Exception {
                            // On this path the load dialog is dismissed before parsing, because no
                            // second request follows.
                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }

                            FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                            Gson gson = new Gson();
                            ExecuteProfessionalBean executeProBean = gson.fromJson(result,
                                    ExecuteProfessionalBean.class);
                            proList = executeProBean.getResult();
                            mAdapter = new ExecuteProAdapter(activity, proList);
                            lv_pro_listview.setAdapter(mAdapter);
                            mAdapter.setSelectedPosition(0);
                            proCheckBeenList = new ArrayList<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>();
                            // Same three-level flattening as on the paused path, giving one entry
                            // per value1 item.
                            for (int i = 0; i < proList.size(); i++) {
                                for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                                    for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                                        ExecuteProfessionalBean.ResultBean.
                                                ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);

                                        proCheckBeenList.add(valueBean1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void getFailContent(String result) {
                            // Failure only dismisses the dialog and logs, leaving the list empty.
                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "失败");
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one above proList indexes: position 1 opens proList index 0. The
        // tapped entry's value list is passed on as the equipment.
        List<ExecuteProfessionalBean.ResultBean.ValueBean> equipment = proList
                .get(position - 1).getValue();
        // Moves the highlight to the tapped row and invalidates the list so the adapter redraws
        // it.
        mAdapter.setSelectedPosition(position - 1);
        mAdapter.notifyDataSetInvalidated();
        // Rebuilds the flattened list from proList on every tap. The detail screen therefore gets
        // the full leaf list of all entries, not only the tapped entry's.
        proCheckBeenList = new ArrayList<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1>();
        for (int i = 0; i < proList.size(); i++) {
            for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                    ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1
                            = proList.get(i).getValue().get(j).getValue1().get(k);
                    proCheckBeenList.add(valueBean1);
                }
            }
        }
        // The detail screen receives the tapped values, the whole tree, taskId, the flattened
        // list, the zero-based index as ps, and the entry's title as location. The lists travel as
        // Serializable extras.
        Intent intent = new Intent(activity, ExecuteFixedLocationItemActivity.class);
        intent.putExtra("list", (Serializable) equipment);
        intent.putExtra("proList", (Serializable) proList);
        intent.putExtra("taskId", taskId);
        intent.putExtra("proCheckBeenList", (Serializable) proCheckBeenList);
        intent.putExtra("ps", position - 1);
        intent.putExtra("location", proList.get(position - 1).getTitle());
        startActivity(intent);
        // Refreshes the list after the detail screen is started.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Closes any pull refresh or load-more state and stamps the header with the current time. Both
     * list callbacks end here.
     */
    private void onLoad() {
        lv_pro_listview.stopRefresh();
        lv_pro_listview.stopLoadMore();

        // Formats the current clock time, for example 14:05:09, as the last refresh time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_pro_listview.setRefreshTime(time);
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
        // Both buttons first require network state 1 or 2, and otherwise show a network toast.
        // Submit picks a dialog by completeness: when the stored check count equals
        // proCheckBeenList's size it asks for plain confirmation and sends WANCHENG; otherwise it
        // asks for a reason and sends WEIWANCHENG. Stop asks for a reason and sends ZANTING. Every
        // confirm builds the same item payload from mBd and posts it to the addChecks endpoint.
        switch (v.getId()) {
            case R.id.bt_tijiao:
                //提交数据的截取
                int networkState = NetUtil
                        .getNetworkState(activity);
                if (networkState == 1 || networkState == 2) {
                    ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
                    // Before any load succeeds, proCheckBeenList is null and the incomplete dialog
                    // is shown. Example: 6 leaf items with 6 stored checks gives the confirm
                    // dialog, while 5 stored checks gives the reason dialog.
                    if (proCheckBeenList != null && checkBeen.size() == proCheckBeenList.size()) {

                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                activity);
                        builder.setMessage("确认提交" + "\"" + taskName + "\"?");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Marks the submission in progress before sending: back
                                        // becomes 1, and tracking stops so no more points join the
                                        // track being posted.
                                        progressWaitBar.show();
                                        back = 1;
                                        if (mlocationClient != null) {
                                            mlocationClient.stopLocation();
                                        }
                                        // Payload: one item per stored check, plus meta with
                                        // taskId, the GPS track string, an empty reason and type
                                        // WANCHENG.
                                        SubmitResultsBean srbBean = new SubmitResultsBean();
                                        SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                        List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();

                                        ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
                                        //获取数据
                                        for (int checkIndex = 0; checkIndex < checkBeen.size(); checkIndex++) {
                                            SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                            sb.setItemId(checkBeen.get(checkIndex).getCheckId());
                                            sb.setErrInfo(checkBeen.get(checkIndex).getErrInfo());
                                            sb.setJudge(checkBeen.get(checkIndex).getJudge());
                                            // A null or empty instrument reading is sent as 0. Any
                                            // other string must parse as a double, or parseDouble
                                            // throws NumberFormatException and the request is not
                                            // sent.
                                            if (!("".equals(checkBeen.get(checkIndex).getInstrument())) && checkBeen.get(checkIndex).getInstrument() != null)
                                            {
                                                sb.setInstrument(Double.parseDouble(checkBeen.get(checkIndex).getInstrument()));
                                            } else {
                                                sb.setInstrument(0);
                                            }
                                            sb.setPictureTime(checkBeen.get(checkIndex).getPictureTime());
                                            sb.setText(checkBeen.get(checkIndex).getText());
                                            sb.setWatchOption(checkBeen.get(checkIndex).getWatchOption());
                                            sb.setPicture(checkBeen.get(checkIndex).getPicture());
                                            itemsBeen1.add(sb);
                                        }
                                        // The track is read after tracking has stopped. With no
                                        // stored points, getZouBiao returns an empty string.
                                        ArrayList<GpsBean> gpsBeen = mBd.queryGpsBean();
                                        String zouBiao = getZouBiao(gpsBeen);
                                        Log.i("666", zouBiao);
                                        sm.setTaskId(taskId);
                                        sm.setPoints(zouBiao);
                                        sm.setReason("");
                                        sm.setType(WANCHENG);
                                        srbBean.setMeta(sm);
                                        srbBean.setItems(itemsBeen1);


                                        Gson s = new Gson();

                                        // The whole payload is sent as one JSON string in the json
                                        // body field, next to the token.
                                        String json = s.toJson(srbBean);
                                        Log.i("256", json);

                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                        params.addBodyParameter("json", json);
                                        XutilsRequestUtil.requestParamsData(params,
                                                "https://server.example/api/check/addChecks",
                                                new CallBackResponseContent() {
                                                    @Override
                                                    public void getResponseContent(String result) throws Exception {
                                                        Gson gson = new Gson();
                                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);

                                                        Log.i("256", submitResultsBean.success + "");
                                                        // success 1 wipes all local execution state: both
                                                        // tables, the cached check.xml and the type_demo
                                                        // preferences. Then the screen closes. The
                                                        // completion toast appears only if the wait dialog
                                                        // was still showing.
                                                        if (submitResultsBean.success == 1) {
                                                            mBd.clearFeedTable();
                                                            mBd.clearGpsTable();
                                                            FileUtilCache.deleteFile(activity, "check.xml");
                                                            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = sp.edit();
                                                            editor.clear();
                                                            editor.commit();
                                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                progressWaitBar.dismiss();
                                                                Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                                            }
                                                            finish();
                                                        }
                                                        // success -1 shows the server's msg and keeps the
                                                        // local tables, so the stored checks remain for
                                                        // another attempt. Other success values are not
                                                        // handled here.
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
                                                        // A transport failure undoes the in-progress mark.
                                                        // back returns to -1, and tracking restarts when
                                                        // noteTrail is 1, so the same stored data can be
                                                        // sent again.
                                                        progressWaitBar.dismiss();
                                                        back = -1;
                                                        if (noteTrail == 1) {
                                                            mlocationClient.startLocation();
                                                        }
                                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                        // The dialog closes as soon as the request is queued, and
                                        // the outcome arrives later through the callbacks.
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // The confirm dialog uses the submit layout, while both reason dialogs
                        // below use the suspended layout.
                        builder.create(R.layout.dialog_submit_layout).show();

                    } else {
                        // Incomplete path: a reason view is inflated and its field bound to
                        // et_liyou, which the confirm handler reads.
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View layout = inflater.inflate(R.layout.subdialog,
                                (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText) layout.findViewById(R.id.et_liyou);

                        CustomDialog.Builder builder = new CustomDialog.Builder(
                                activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务提交！");

                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        // Same sequence as the complete submission. Only the
                                        // reason, taken from et_liyou at confirm time, and the
                                        // type WEIWANCHENG differ.
                                        progressWaitBar.show();
                                        back = 1;
                                        if (mlocationClient != null) {
                                            mlocationClient.stopLocation();
                                        }
                                        SubmitResultsBean srbBean = new SubmitResultsBean();
                                        SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                        List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                        ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
                                        for (int checkIndex = 0; checkIndex < checkBeen.size(); checkIndex++) {
                                            SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                            sb.setItemId(checkBeen.get(checkIndex).getCheckId());
                                            sb.setErrInfo(checkBeen.get(checkIndex).getErrInfo());
                                            sb.setJudge(checkBeen.get(checkIndex).getJudge());
                                            if (!("".equals(checkBeen.get(checkIndex).getInstrument())) && checkBeen.get(checkIndex).getInstrument() != null)
                                            {
                                                sb.setInstrument(Double.parseDouble(checkBeen.get(checkIndex).getInstrument()));
                                            } else {
                                                sb.setInstrument(0);
                                            }
                                            sb.setPictureTime(checkBeen.get(checkIndex).getPictureTime());
                                            sb.setText(checkBeen.get(checkIndex).getText());
                                            sb.setWatchOption(checkBeen.get(checkIndex).getWatchOption());
                                            sb.setPicture(checkBeen.get(checkIndex).getPicture());
                                            itemsBeen1.add(sb);
                                        }
                                        ArrayList<GpsBean> gpsBeen = mBd.queryGpsBean();
                                        String zouBiao = getZouBiao(gpsBeen);
                                        Log.i("666", zouBiao);
                                        sm.setTaskId(taskId);
                                        sm.setPoints(zouBiao);
                                        // An empty field is sent as an empty reason. No minimum
                                        // length is enforced before posting.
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
                                        XutilsRequestUtil.requestParamsData(params,
                                                "https://server.example/api/check/addChecks",
                                                new CallBackResponseContent() {
                                                    @Override
                                                    public void getResponseContent(String result) throws Exception {
                                                        Gson gson = new Gson();
                                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);

                                                        Log.i("256", submitResultsBean.success + "");
                                                        // Success and failure handling match the complete
                                                        // submission: success 1 clears local state and
                                                        // closes, and success -1 shows the server message.
                                                        if (submitResultsBean.success == 1) {
                                                            mBd.clearFeedTable();
                                                            mBd.clearGpsTable();
                                                            FileUtilCache.deleteFile(activity, "check.xml");
                                                            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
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
                                                        // Resetting back to -1 keeps back navigation blocked
                                                        // until a later submission is confirmed.
                                                        progressWaitBar.dismiss();
                                                        back = -1;
                                                        if (noteTrail == 1) {
                                                            mlocationClient.startLocation();
                                                        }
                                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                });

                        // The incomplete dialog reuses the suspended layout that the pause dialog
                        // shows.
                        builder.create(R.layout.dialog_suspended_layout).show();
                    }
                } else {
                    // Submission is refused outright without network state 1 or 2, and nothing is
                    // changed locally.
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.bt_stop:
                int stopNetworkState = NetUtil
                        .getNetworkState(activity);
                // Pausing needs network too, because a pause is posted to the server like a
                // submission.
                if (stopNetworkState == 1 || stopNetworkState == 2) {
                    // 暂停获取数据
                    mBd.queryCheckBean();
                    // Pause dialog: a reason field is bound to et_liyou. It is offered whatever
                    // the stored check count is.
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View layout = inflater.inflate(R.layout.dialog,
                            (ViewGroup) findViewById(R.id.dialog));
                    et_liyou = (EditText) layout.findViewById(R.id.et_liyou);

                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            activity);
                    builder.setContentView(layout);
                    builder.setTitle("暂停任务！");

                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {

                                    // Pause sends the same item payload with type ZANTING and the
                                    // typed reason. A successful reply clears local data and
                                    // closes the screen exactly as a full submission does.
                                    progressWaitBar.show();
                                    back = 1;
                                    if (mlocationClient != null) {
                                        mlocationClient.stopLocation();
                                    }
                                    SubmitResultsBean srbBean = new SubmitResultsBean();
                                    SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                    List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                    ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
                                    for (int checkIndex = 0; checkIndex < checkBeen.size(); checkIndex++) {
                                        SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                        sb.setItemId(checkBeen.get(checkIndex).getCheckId());
                                        sb.setErrInfo(checkBeen.get(checkIndex).getErrInfo());
                                        sb.setJudge(checkBeen.get(checkIndex).getJudge());
                                        if (!("".equals(checkBeen.get(checkIndex).getInstrument())) && checkBeen.get(checkIndex).getInstrument() != null)
                                        {
                                            sb.setInstrument(Double.parseDouble(checkBeen.get(checkIndex).getInstrument()));
                                        } else {
                                            sb.setInstrument(0);
                                        }
                                        sb.setPictureTime(checkBeen.get(checkIndex).getPictureTime());
                                        sb.setText(checkBeen.get(checkIndex).getText());
                                        sb.setWatchOption(checkBeen.get(checkIndex).getWatchOption());
                                        sb.setPicture(checkBeen.get(checkIndex).getPicture());
                                        itemsBeen1.add(sb);
                                    }
                                    ArrayList<GpsBean> gpsBeen = mBd.queryGpsBean();
                                    String zouBiao = getZouBiao(gpsBeen);
                                    Log.i("666", zouBiao);
                                    sm.setTaskId(taskId);
                                    sm.setPoints(zouBiao);
                                    sm.setReason(et_liyou.getText().toString());
                                    sm.setType(ZANTING);
                                    srbBean.setMeta(sm);
                                    srbBean.setItems(itemsBeen1);


                                    Gson s = new Gson();

                                    String json = s.toJson(srbBean);
                                    Log.i("256", json);

                                    RequestParams params = new RequestParams();
                                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                    params.addBodyParameter("json", json);
                                    XutilsRequestUtil.requestParamsData(params,
                                            "https://server.example/api/check/addChecks",
                                            new CallBackResponseContent() {
                                                @Override
                                                public void getResponseContent(String result) throws Exception {
                                                    Gson gson = new Gson();
                                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                                    Log.i("256", submitResultsBean.success + "");
                                                    // On success the local tables are emptied, so a
                                                    // paused task's checks are afterwards available only
                                                    // through the server's copy fetched by submitId.
                                                    if (submitResultsBean.success == 1) {
                                                        mBd.clearFeedTable();
                                                        mBd.clearGpsTable();
                                                        FileUtilCache.deleteFile(activity, "check.xml");
                                                        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.clear();
                                                        editor.commit();
                                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                            progressWaitBar.dismiss();
                                                            Toast.makeText(ExecuteProfessionalFixedTaskActivity.this.activity, "完成", Toast.LENGTH_SHORT).show();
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
                                                    // On failure back returns to -1 and tracking resumes
                                                    // when noteTrail is 1, the same as for submissions.
                                                    progressWaitBar.dismiss();
                                                    back = -1;
                                                    if (noteTrail == 1) {
                                                        mlocationClient.startLocation();
                                                    }
                                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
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
     * Joins points as [a,b] pairs separated by commas, where a comes from getJingdu and b from
     * getWeidu, which startGps fills with longitude and latitude. Example: two points give
     * "[116.3,39.9],[116.4,40.0]", a single point has no comma, and an empty list yields an empty
     * string. No outer brackets are added.
     */
    public String getZouBiao(List<GpsBean> Gpsbean) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {
            // Only the last pair omits the trailing comma, so the string never ends with a
            // separator.
            if (i == Gpsbean.size() - 1) {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "],");
            }
        }
        return buffer.toString();
    }

    //开启定位并记录轨迹
    public void startGps() {
        // Each call creates a new client that replaces the static one. The listener is registered
        // first, then high-accuracy mode with a 120000 ms (two-minute) interval is applied, and
        // finally tracking starts. Each successful location result is appended to mBd's GPS table.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // The latest result is cached before the null and error checks, so mAmapLocation
                // holds whatever arrived last.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    // Only error code 0 records a point. Other codes are logged with their error
                    // info and add nothing to the track.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息

                        // The timestamp is formatted for the log only and is not stored with the
                        // point.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);

                        Log.i("AmapLocation", "LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation", "Location, Latitude:" + amapLocation.getLatitude() + ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation", "Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation", "Date:" + dataStr);

                        // Longitude goes into jingdu and latitude into weidu, which is the order
                        // getZouBiao writes.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        mBd.addGpsBean(gpsBean);
                        Log.i("AmapLocation", mBd.queryGpsBean().toString());

                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(120000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Static, so it can be called without an instance. It appends the last cached location result
     * to the GPS table, and returns without writing when no result has arrived yet. Repeated calls
     * add the same point again.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }
        mAmapLocation.getLongitude();//获取经度
        mAmapLocation.getLatitude();//获取纬度

        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        mBd.addGpsBean(gpsBean);
        Log.i("AmapLocation", mBd.queryGpsBean().toString());
    }

    @Override
    public void onBackPressed() {
        // Back leaves only when a submission was confirmed (back == 1) and no checks remain
        // stored, and then it also deletes check.xml and clears the preferences. Any stored check
        // blocks leaving with a prompt to submit or pause. With none stored and no confirmed
        // submission, a prompt to execute the task appears. Example: back == 1 with 3 stored
        // checks shows the first prompt and stays.
        ArrayList<CheckBean> checkBeen = mBd.queryCheckBean();
        Log.i("35", checkBeen.toString());
        if (back == 1 && checkBeen.size() == 0) {
            FileUtilCache.deleteFile(activity, "check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            super.onBackPressed();
        }
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }

    }
}
