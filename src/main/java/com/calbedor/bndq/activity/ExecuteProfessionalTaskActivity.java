/*
 * Runs one inspection task on screen. It loads the task's location, equipment and item tree from
 * the server and shows the top level as a list. Tapping a row opens ExecuteLocationItemActivity,
 * and at the end everything recorded locally goes back to the server as one JSON payload. Item
 * results and GPS track points live in the database behind the static BDExecuteManager, which
 * other screens and the static location() method write into, and which this activity reads when it
 * builds a submission. When the task is tracked, a location client stores a point every two
 * minutes until a submit or pause is confirmed. Finished, unfinished and paused outcomes share one
 * upload path that differs only in type code and reason, and a success response wipes the tables,
 * the cached response file and the type_demo preferences.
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
 * Acts as its own listener for item clicks, list pull callbacks and button clicks, and registers
 * itself for all three in initView.
 */
public class ExecuteProfessionalTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, View.OnClickListener {
    private MyListView lv_pro_listview;
    /**
     * Top level of the parsed response, one entry per list row. It is replaced on each load and
     * indexed by onItemClick as position minus one.
     */
    private List<ExecuteProfessionalBean.ResultBean> proList = new ArrayList<>();
    private ExecuteProAdapter mAdapter;
    private Button bt_tijiao;
    private Button bt_stop;
    private String taskId;
    private int confirmedWay;
    /**
     * Identifies an earlier submission; only the paused branch of requestproData sends it.
     */
    private String submitId;
    /**
     * Checks the server already holds for a paused submission; they are copied into the database
     * when the screen loads.
     */
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * Every leaf item of proList across all three nesting levels, flattened in tree order. Its
     * size is the number of items the task expects, and onClick compares it with the count of
     * recorded checks to choose between a normal and an unfinished submission. It stays null until
     * a load succeeds.
     */
    public List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> proCheckBeenList;
    /**
     * Latest callback value from the location client, assigned before the null and error checks.
     * It is static so that location() can read it without an instance.
     */
    public static AMapLocation mAmapLocation;
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Static client created by startGps only when noteTrail is 1. Otherwise it stays null, which
     * is why the stop calls are guarded by a null check.
     */
    private static AMapLocationClient mlocationClient = null;
    /**
     * Static so that location() can add rows to the same store. It is assigned in initView, after
     * setTag may already have started location updates.
     */
    public static BDExecuteManager executeManager;
    /**
     * Task state text from the intent; the paused value selects the submitId-based loading path.
     */
    private String state;
    /**
     * Reason field of whichever reason dialog was inflated last. It is reassigned each time the
     * unfinished or pause dialog opens and is read by that dialog's confirm handler.
     */
    private EditText et_liyou;
    //任务名称
    private String taskName;
    //定位类型的标识1定位0非定位
    private int noteTrail;
    /**
     * Type codes sent as meta.type: 1 for a finished submission, 2 for an unfinished one and 3 for
     * a pause.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    //判断是否点击完成暂停提交按钮，1为点击了-1没点击
    private int back = -1;

    /**
     * Shown while an upload is in flight; created once in initView.
     */
    ProgressDialog progressWaitBar = null;
    /**
     * Shown while task data loads, and dismissed by the last response of whichever loading path
     * runs or by a failure.
     */
    ProgressDialog getProgressBar = null;

    /**
     * Reads the task name before setTag, because setTag stores it in preferences. setTag then
     * decides whether tracking starts, and initView loads the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        taskName = getIntent().getStringExtra("taskName");
        setTag();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only stops updates; the static client object stays referenced after this screen is gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Records the running task in the type_demo preferences: gps is 1 when the intent's noteTrail
     * is 1 and -1 otherwise, type is 3 and name is the task name. A missing noteTrail extra
     * defaults to 0, which counts as untracked. A successful upload clears these keys, and so does
     * leaving after a submission.
     */
    private void setTag() {


        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        noteTrail = getIntent().getIntExtra("noteTrail", 0);

        Log.i("36", noteTrail + "");
        if (noteTrail == 1) {
            editor.putInt("gps", 1);
            // Tracking starts here, before initView has created executeManager; the listener
            // touches the manager only when a location result is delivered.
            startGps();
        } else {
            editor.putInt("gps", -1);
        }

        editor.putInt("type", 3);
        editor.putString("name", taskName);
        // commit writes synchronously, so the values are stored before the screen goes on to
        // initView.
        editor.commit();
        Log.i("4", "创建标记了");
    }

    /**
     * Wires the list and buttons, reads the remaining intent extras and starts loading.
     * Pull-to-refresh and load-more are switched off, so onRefresh and onLoadMore only close their
     * indicators. The loading dialog is shown before the request so that every response or failure
     * path can dismiss it.
     */
    private void initView() {
        // A new manager is made for each screen but stored in a static field, so the most recently
        // opened screen's manager is the one location() and the listener use.
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_pro_listview = (MyListView) findViewById(R.id.lv_pro_listview);
        lv_pro_listview.setOnItemClickListener(this);
        lv_pro_listview.setPullLoadEnable(false);
        lv_pro_listview.setPullRefreshEnable(false);
        lv_pro_listview.setXListViewListener(this);
        // Each progress dialog is built once per instance and reused for every later request.
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        if (getProgressBar == null) {
            getProgressBar = Utils.getProgressBar(activity);
        }
        getProgressBar.show();
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        confirmedWay = getIntent().getIntExtra("confirmedWay", 0);
        bt_tijiao.setOnClickListener(this);
        bt_stop.setOnClickListener(this);

        requestproData();
    }

    /**
     * Has two loading paths. A paused task fetches its item tree by submitId, and inside that
     * first response it fetches the checks already saved for the submission; these go into the
     * database so the item screens and the count in onClick include them. Any other state fetches
     * the tree by taskId in a single request. Both paths cache the raw response as check.xml, bind
     * the top level to the list with the first row selected, and rebuild proCheckBeenList.
     */
    private void requestproData() {

        // The paused state text selects the submitId path; every other state value uses taskId.
        if (state.equals("暂停中")) {
            Log.i("ui", "判断是否暂停");

            RequestParams params = new RequestParams();
            //传递数据
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            params.addBodyParameter("p", "-1");
            params.addBodyParameter("pageCount", "-1");
            Log.i("ui", "-----" + submitId);
            params.addBodyParameter("submitId", submitId);

            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/item/getComplexItemsBySubmitId", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    //把请求成功的结果返回的字符串写入文件
                    FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                    Log.i("ui", "拿到7.10的result" + result);
                    //解析
                    Gson gson = new Gson();
                    // Parses the response, already cached to check.xml, into the location,
                    // equipment and item tree; the adapter gets the same list object as proList.
                    ExecuteProfessionalBean executeProBean = gson.fromJson(result, ExecuteProfessionalBean.class);
                    proList = executeProBean.getResult();
                    mAdapter = new ExecuteProAdapter(activity, proList);
                    lv_pro_listview.setAdapter(mAdapter);
                    // Row 0 starts selected; onItemClick moves the selection to the tapped row.
                    mAdapter.setSelectedPosition(0);
                    proCheckBeenList = new ArrayList<>();
                    // Flattens the three levels in order. For example, two locations that each
                    // hold two equipment entries with three items apiece give twelve entries,
                    // which is the number of checks onClick expects before a normal submission.
                    for (int i = 0; i < proList.size(); i++) {
                        for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                            for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                                ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);
                                proCheckBeenList.add(valueBean1);
                            }
                        }
                    }

                    // The second request is sent only after the tree has loaded, so the loading
                    // dialog stays up until the saved checks are stored as well.
                    RequestParams params = new RequestParams();
                    //传递数据
                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                    params.addBodyParameter("p", "-1");
                    params.addBodyParameter("pageCount", "-1");
                    params.addBodyParameter("submitId", submitId);

                    XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/getChecksBySubmitId", new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String result) throws Exception {
                            // The loading dialog is dismissed here rather than in the first
                            // response, so it closes only once both paused-path requests are done.
                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "++++++++++++++++++++++++++" + result);
                            Gson gson = new Gson();
                            Log.i("ui", "1111111111111111111");
                            StopCheckBean stopBean = gson.fromJson(result, StopCheckBean.class);
                            Log.i("ui", "sdasdasdasdadada");
                            // The server's saved checks replace the field and are then added to
                            // the database, so a resumed task counts them as recorded.
                            stopCheckList = stopBean.getResult();
                            Log.i("ui", "请求的9.4数据" + stopCheckList.toString());
                            //将请求到的暂停的标记存储到数据库
                            executeManager.addListStopCheckBean(stopCheckList);
                            //查询出数据库的数据
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                            Log.i("ui", "weyiqwuyeiqwyeiqwyeiuq" + checkBeen.toString());
                        }

                        @Override
                        public void getFailContent(String result) {
                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "失败");
                        }
                    });
                }

                @Override
                public void getFailContent(String result) {
                    // A failure of either request only closes the loading dialog and logs.
                    // proCheckBeenList keeps its previous value, which is null if no earlier load
                    // succeeded.
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                    Log.i("df", "失败");
                }
            });
        } else {
            //请求网络数据
            RequestParams params = new RequestParams();
            //传递数据
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            // Non-paused tasks load by taskId only and make no request for saved checks.
            params.addBodyParameter("taskId", taskId);
            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/item/getComplexItemsByTaskId", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    // This path has a single request, so the dialog closes on its first response.
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                    //把请求成功的结果返回的字符串写入文件
                    FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                    //解析
                    Gson gson = new Gson();
                    ExecuteProfessionalBean executeProBean = gson.fromJson(result, ExecuteProfessionalBean.class);
                    proList = executeProBean.getResult();
                    mAdapter = new ExecuteProAdapter(activity, proList);
                    lv_pro_listview.setAdapter(mAdapter);
                    mAdapter.setSelectedPosition(0);
                    proCheckBeenList = new ArrayList<>();
                    for (int i = 0; i < proList.size(); i++) {
                        for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                            for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                                ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);
                                proCheckBeenList.add(valueBean1);
                            }
                        }
                    }
                }

                @Override
                public void getFailContent(String result) {
                    // On failure the list stays empty and proCheckBeenList stays null unless a
                    // load succeeded earlier, so a submit afterwards takes the unfinished route.
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                    Log.i("df", "失败");
                }
            });
        }

    }

    /**
     * List positions are offset by one from proList: a tap on position 1 opens proList index 0,
     * and both the adapter selection and the ps extra use that index. The flattened item list is
     * rebuilt before each launch. The next screen gets it in tree order, along with the full tree,
     * the task id and the tapped row's title as location.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<ExecuteProfessionalBean.ResultBean.ValueBean> equipment = proList.get(position - 1).getValue();
        mAdapter.setSelectedPosition(position - 1);
        mAdapter.notifyDataSetInvalidated();
        proCheckBeenList = new ArrayList<>();
        for (int i = 0; i < proList.size(); i++) {
            for (int j = 0; j < proList.get(i).getValue().size(); j++) {
                for (int k = 0; k < proList.get(i).getValue().get(j).getValue1().size(); k++) {
                    ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);
                    proCheckBeenList.add(valueBean1);
                }
            }
        }
        Intent intent = new Intent(activity, ExecuteLocationItemActivity.class);
        // The Serializable casts hold at runtime because Gson fills List fields with ArrayList by
        // default.
        intent.putExtra("list", (Serializable) equipment);
        intent.putExtra("proList", (Serializable) proList);
        intent.putExtra("taskId", taskId);
        intent.putExtra("proCheckBeenList", (Serializable) proCheckBeenList);
        intent.putExtra("ps", position - 1);
        intent.putExtra("location", proList.get(position - 1).getTitle());
        startActivity(intent);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 停止刷新，或完成加载
     */
    private void onLoad() {
        // Closes both pull indicators and stamps the current time as HH:mm:ss, for example
        // 14:05:09.
        lv_pro_listview.stopRefresh();
        lv_pro_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_pro_listview.setRefreshTime(time);
    }

    /**
     * Pulls are disabled in initView; if one does fire, it only resets the indicators and does not
     * reload.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Both buttons first require network state 1 or 2 and otherwise only show a toast. Submit
     * compares recorded checks with proCheckBeenList. A mismatch, or no loaded tree, opens a
     * dialog that asks for a reason and uploads type 2; equal counts open a plain confirmation and
     * upload type 1 with an empty reason. Stop always asks for a reason and uploads type 3, and
     * each confirm builds the same payload from the database and the stored track.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_tijiao: {
                int networkState = NetUtil.getNetworkState(activity);
                //仅在网络状态为1或2时提交
                if (networkState != 1 && networkState != 2) {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The database is read fresh on each tap, so checks saved by the item screens
                // since loading are counted.
                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                // Compares counts only, not identities. For example, 11 recorded checks against 12
                // expected items opens the unfinished dialog, while 12 against 12 opens the plain
                // confirmation; a null list also takes the unfinished route.
                if (proCheckBeenList == null || checkBeen.size() != proCheckBeenList.size()) {
                    View layout = LayoutInflater.from(activity).inflate(R.layout.subdialog, (ViewGroup) findViewById(R.id.subdialog));
                    et_liyou = (EditText) layout
                            .findViewById(R.id.et_liyou);
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(layout);
                    builder.setTitle("未完成任务提交！");
                    builder.setPositiveButton("确认",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marks the screen as submitted before the upload, so
                                    // onBackPressed allows leaving once the database is empty; a
                                    // network failure resets it to -1.
                                    progressWaitBar.show();
                                    //标记已点击提交按钮
                                    back = 1;
                                    // Tracking stops during the upload so no points are added
                                    // while it is in flight; it restarts only on a network
                                    // failure.
                                    if (mlocationClient != null) {
                                        mlocationClient.stopLocation();
                                    }
                                    SubmitResultsBean srbBean = new SubmitResultsBean();
                                    //创建巡视meta类
                                    SubmitResultsBean.MetaBean meta = new SubmitResultsBean.MetaBean();
                                    //创建子类巡视items集合
                                    List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                    //从数据库获取数据
                                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                    // Builds one item per recorded check, in database order, with
                                    // the check id as itemId.
                                    for (int i = 0; i < checkBeen.size(); i++) {
                                        //建立巡视ItemsBean类
                                        SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                        sb.setItemId(checkBeen.get(i).getCheckId());
                                        sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                        sb.setJudge(checkBeen.get(i).getJudge());
                                        // The null test comes second, but "".equals(null) is
                                        // false, so a null value still falls to the else branch
                                        // and sends 0. A non-empty value that is not a number
                                        // makes Double.parseDouble throw.
                                        if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                            sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                        } else {
                                            sb.setInstrument(0);
                                        }
                                        sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                        sb.setText(checkBeen.get(i).getText());
                                        sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                        sb.setPicture(checkBeen.get(i).getPicture());
                                        itemsBeen1.add(sb);

                                    }
                                    //获取存在数据库的所有轨迹点
                                    ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                    // All track points become one string; see getZouBiao.
                                    String zouBiao = getZouBiao(gpsBeen);
                                    Log.i("666", zouBiao);
                                    meta.setTaskId(taskId);
                                    meta.setPoints(zouBiao);
                                    // The reason comes from the field inflated when this dialog
                                    // opened.
                                    meta.setReason(et_liyou.getText().toString());
                                    meta.setType(WEIWANCHENG);
                                    //把meta的数据封装到SubmitResultsBean
                                    srbBean.setMeta(meta);
                                    //把items集合数据封装到SubmitResultsBean
                                    srbBean.setItems(itemsBeen1);

                                    //将数据转换为一个json字符串
                                    Gson gson = new Gson();
                                    // Meta and items travel as one JSON string in the json form
                                    // field, next to the token.
                                    String json = gson.toJson(srbBean);
                                    Log.i("256", json);
                                    //向服务器发送json
                                    RequestParams params = new RequestParams();
                                    //传递数据
                                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                    params.addBodyParameter("json", json);
                                    // addChecks receives all three outcomes, and meta.type tells
                                    // them apart.
                                    XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                        @Override
                                        public void getResponseContent(String result) throws Exception {
                                            Gson gson = new Gson();
                                            // Only success values 1 and -1 are handled; any other
                                            // value leaves the wait dialog showing and the screen
                                            // open.
                                            SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                            Log.i("256", submitResultsBean.success + "");
                                            //如果请求成功清空数据库
                                            if (submitResultsBean.success == 1) {
                                                //清空数据库
                                                executeManager.clearFeedTable();
                                                executeManager.clearGpsTable();
                                                //巡视信息提交后删除文件缓存
                                                FileUtilCache.deleteFile(activity, "check.xml");
                                                //清除共享参数
                                                SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                                // Clearing type_demo removes every key in that file,
                                                // including those setTag wrote.
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.clear();
                                                editor.commit();

                                                // The success toast appears only if the wait dialog
                                                // was still showing; finish runs either way.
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

                                                // The server's msg is shown and the local data
                                                // stays, so the user can retry.
                                                Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void getFailContent(String result) {
                                            Log.i("256", "失败");
                                            // On a network failure back goes to -1, so
                                            // onBackPressed again treats the task as not
                                            // submitted, and tracking resumes if this task is
                                            // tracked.
                                            progressWaitBar.dismiss();
                                            back = -1;
                                            if (noteTrail == 1) {
                                                mlocationClient.startLocation();
                                            }
                                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The dialog closes right after the request is queued; the
                                    // outcome arrives in the callbacks above.
                                    dialog.dismiss();

                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // Uses the pause dialog layout, with the reason view inflated from subdialog
                    // as its content.
                    builder.create(R.layout.dialog_suspended_layout).show();
                } else {

                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    // The counts match, so no reason is asked for.
                    builder.setMessage("确认提交" + "\"" + taskName + "\"?");
                    builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs the same upload as the unfinished path, except for type 1 and
                            // an empty reason.
                            progressWaitBar.show();
                            //标记已点击提交按钮
                            back = 1;
                            if (mlocationClient != null) {
                                mlocationClient.stopLocation();
                            }
                            SubmitResultsBean srbBean = new SubmitResultsBean();
                            //创建巡视meta类
                            SubmitResultsBean.MetaBean meta = new SubmitResultsBean.MetaBean();
                            //创建子类巡视items集合
                            List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                            //从数据库获取数据
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                            for (int i = 0; i < checkBeen.size(); i++) {
                                //建立巡视ItemsBean类
                                SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                sb.setItemId(checkBeen.get(i).getCheckId());
                                sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                sb.setJudge(checkBeen.get(i).getJudge());
                                if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                    sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                } else {
                                    sb.setInstrument(0);
                                }
                                sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                sb.setText(checkBeen.get(i).getText());
                                sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                sb.setPicture(checkBeen.get(i).getPicture());
                                itemsBeen1.add(sb);

                            }
                            //获取存在数据库的所有轨迹点
                            ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                            String zouBiao = getZouBiao(gpsBeen);
                            Log.i("666", zouBiao);
                            meta.setTaskId(taskId);
                            meta.setPoints(zouBiao);
                            // Finished submissions send an empty reason.
                            meta.setReason("");
                            meta.setType(WANCHENG);
                            //把meta的数据封装到SubmitResultsBean
                            srbBean.setMeta(meta);
                            //把items集合数据封装到SubmitResultsBean
                            srbBean.setItems(itemsBeen1);

                            //将数据转换为一个json字符串
                            Gson gson = new Gson();
                            String json = gson.toJson(srbBean);
                            Log.i("256", json);
                            //向服务器发送json
                            RequestParams params = new RequestParams();
                            //传递数据
                            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                            params.addBodyParameter("json", json);
                            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    Gson gson = new Gson();
                                    // Handles the response the same way as the unfinished path: 1
                                    // clears local state and closes the screen, and -1 shows the
                                    // server message.
                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                    Log.i("256", submitResultsBean.success + "");
                                    //如果请求成功清空数据库
                                    if (submitResultsBean.success == 1) {
                                        //清空数据库
                                        executeManager.clearFeedTable();
                                        executeManager.clearGpsTable();
                                        //巡视信息提交后删除文件缓存
                                        FileUtilCache.deleteFile(activity, "check.xml");
                                        //清除共享参数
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
                                    if (noteTrail == 1) {
                                        mlocationClient.startLocation();
                                    }
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The plain confirmation uses the submit layout and needs no reason view.
                    builder.create(R.layout.dialog_submit_layout).show();
                }
                break;
            }
            // Pausing does not depend on how many checks are recorded.
            case R.id.bt_stop: {
                int networkState1 = NetUtil.getNetworkState(activity);
                //仅在网络状态为1或2时提交
                if (networkState1 != 1 && networkState1 != 2) {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                }
                executeManager.queryCheckBean();

                // Inflates the pause layout, whose et_liyou replaces the field read by the confirm
                // handler below.
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                et_liyou = (EditText) layout
                        .findViewById(R.id.et_liyou);
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setContentView(layout);
                builder.setTitle("暂停任务！");
                builder.setPositiveButton("确认",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Follows the same sequence as a submission: mark back, stop
                                // tracking, then build the items and the track from the database.
                                progressWaitBar.show();
                                //标记已点击暂停按钮
                                back = 1;
                                if (mlocationClient != null) {
                                    mlocationClient.stopLocation();
                                }


                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                //创建巡视meta类
                                SubmitResultsBean.MetaBean meta = new SubmitResultsBean.MetaBean();
                                //创建子类巡视items集合
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                //从数据库获取数据
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i = 0; i < checkBeen.size(); i++) {
                                    //建立巡视ItemsBean类
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    } else {
                                        sb.setInstrument(0);
                                    }
                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);

                                }
                                //获取存在数据库的所有轨迹点
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                meta.setTaskId(taskId);
                                meta.setPoints(zouBiao);
                                meta.setReason(et_liyou.getText().toString());
                                // Type 3 marks a pause. When the screen opens with the paused
                                // state, requestproData reloads the saved checks through the
                                // submitId path.
                                meta.setType(ZANTING);
                                //把meta的数据封装到SubmitResultsBean
                                srbBean.setMeta(meta);
                                //把items集合数据封装到SubmitResultsBean
                                srbBean.setItems(itemsBeen1);

                                //将数据转换为一个json字符串
                                Gson gson = new Gson();
                                String json = gson.toJson(srbBean);
                                Log.i("256", json);
                                //向服务器发送json
                                RequestParams params = new RequestParams();
                                //传递数据
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json", json);
                                XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        // On success the local tables, the cache file and the
                                        // preferences are cleared, just as for a submission.
                                        Log.i("256", submitResultsBean.success + "");
                                        //如果请求成功清空数据库
                                        if (submitResultsBean.success == 1) {
                                            Log.i("256", "成功");
                                            //清空数据库
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            //巡视信息提交后删除文件缓存
                                            FileUtilCache.deleteFile(activity, "check.xml");
                                            //清除共享参数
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
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Uses the same layout as the unfinished-submit dialog.
                builder.create(R.layout.dialog_suspended_layout).show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 该方法将数据库的数据拼接
     */
    public String getZouBiao(List<GpsBean> Gpsbean) {
        // Joins points as bracketed pairs separated by commas, longitude first as the listener
        // stores them. For example, points (116.3, 39.9) and (116.4, 40.0) give
        // [116.3,39.9],[116.4,40.0]. One point gives no comma, an empty list gives an empty
        // string, and nothing wraps the result in outer brackets.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {
            if (i == Gpsbean.size() - 1) {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "],");
            }

        }

        return buffer.toString();
    }

    /**
     * Creates the static client and registers a listener that stores every successful location
     * result as a track point. Updates then run in high accuracy mode. Calling it again replaces
     * the static client and option with new ones.
     */
    public void startGps() {
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Stored before the null and error checks; location() tests it only for null.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        // The formatted time is only logged; the stored point carries no time.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);//定位时间

                        Log.i("AmapLocation", "LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation", "Location, Latitude:" + amapLocation.getLatitude() + ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation", "Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation", "Date:" + dataStr);

                        //定位成功将经度纬度存入数据库
                        //把巡视的轨迹添加到数据库
                        GpsBean gpsBean = new GpsBean();
                        // Jingdu takes the longitude and weidu the latitude; getZouBiao relies on
                        // this order.
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        executeManager.addGpsBean(gpsBean);

                        Log.i("AmapLocation", executeManager.queryGpsBean().toString());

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
        // 1000 * 120 is 120000 ms between readings, so a one-hour walk adds about 30 points.
        mLocationOption.setInterval(1000 * 120);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }


    /**
     * Adds the most recent location result from the listener as one more track point on demand,
     * separate from the timer. It does nothing before the first callback, and it needs initView to
     * have run because it writes through the static executeManager.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }
        mAmapLocation.getLongitude();
        mAmapLocation.getLatitude();

        //把巡视的轨迹添加到数据库
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);

        Log.i("AmapLocation", executeManager.queryGpsBean().toString());
    }

    /**
     * Leaving is allowed only when back is 1 and the database holds no checks; the cached file and
     * type_demo are cleared first. With any recorded checks the user is told to submit or pause.
     * With none and no confirmed submission, the user is told to run the task, and in both of
     * these cases the screen stays. For example, after a confirm whose response returned -1, back
     * is 1 but checks remain, so only the toast appears.
     */
    @Override
    public void onBackPressed() {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        if (back == 1 && checkBeen.size() == 0) {
            //巡视信息提交后删除文件缓存
            FileUtilCache.deleteFile(activity, "check.xml");
            //清除共享参数
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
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
