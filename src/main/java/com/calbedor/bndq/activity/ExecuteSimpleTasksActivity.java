/*
 * Shows the check items of one task as a list, lets the user open each item, and sends the
 * recorded results to the server as a completed submission, an incomplete submission with a
 * reason, or a pause with a reason. onCreate writes markers into the "type_demo" preferences and
 * may start location tracking. initView wires the two buttons and the adapter, then initDate reads
 * the intent extras and requestSimData loads the items, either by taskId or, for a paused task, by
 * submitId together with the checks saved earlier, which go into the local database. Check results
 * and GPS points live in BDExecuteManager tables reached through the static executeManager. Each
 * confirm handler reads those tables, builds a SubmitResultsBean and posts it; on success it
 * clears the tables, the cached file and the preferences before finishing. The back field records
 * whether a submission was started, and both back handlers combine it with the stored check count
 * to decide whether the screen may close.
 */
package com.calbedor.bndq.activity;

import android.app.Dialog;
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
import com.calbedor.bndq.adapter.MyExecuteSimpleNoFixedTasksAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExcuteCheckListBean;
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
 * 执行简单无刻度任务列表页面
 */

public class ExecuteSimpleTasksActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener {

    /**
     * Built over the initial empty simList in initView; each load callback hands it the new list
     * through updateData, and onResume asks it to redraw.
     */
    public MyExecuteSimpleNoFixedTasksAdapter mAdapter;
    private Button bt_tijiao;
    private Button bt_stop;
    private MyListView lv_non_sim_listview;   //简单无刻度执行任务
    /**
     * Compared with the paused-state string in requestSimData; it comes straight from the intent,
     * so a missing "state" extra makes that comparison throw.
     */
    private String state;//暂停中或者按照任务执行方式
    /**
     * Used only on the paused branch of requestSimData, to fetch both the items and the checks
     * saved earlier.
     */
    private String submitId;
    private String taskId;
    /**
     * Not interpreted here; only passed on to the item page in onItemClick.
     */
    private int confirmedWay;
    /**
     * Set to 1 from the intent when tracking was started in setTag; the failure callbacks read it
     * to decide whether to restart location updates.
     */
    private int noteTrail;   //是否记录轨迹
    /**
     * Sent as the meta type of a submission: 1 when every item has a stored check, 2 for an
     * incomplete submission with a reason, 3 for a pause with a reason.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    /**
     * Reassigned each time a dialog with a reason field is inflated, so each confirm handler reads
     * the field of the dialog it belongs to.
     */
    private EditText et_liyou;
    private List<String> mList;
    /**
     * Checks saved during an earlier paused run, as returned by the server; they are written into
     * the local database so later submissions include them.
     */
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();//新的临时数据
    /**
     * Rows shown in the list; replaced wholesale by each load response, and its size is compared
     * with the stored check count to choose the submit path.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList = new ArrayList<>();//执行的检查项
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    private List<String> oneList;
    private ArrayList<SubmitResultsBean.ItemsBean> itemsBeen;
    private TextView tv_taskname;//任务信息的名字
    private String name;
    /**
     * -1 at start and after a failed request, 1 once any confirm button has started a request; the
     * back handlers only allow leaving when it is 1 and no checks remain stored.
     */
    private int back = -1;  //记录用户是否提交或者暂停了该任务
    /**
     * Last result delivered to the location listener, kept static so the static location() can add
     * a point from it.
     */
    public static AMapLocation mAmapLocation;
    /**
     * Created only by startGps, so it stays null when tracking is off; every stopLocation call is
     * guarded by a null check for that reason.
     */
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Static so the static location() can reach the same database helper; it is assigned in
     * initView.
     */
    public static BDExecuteManager executeManager;
    /**
     * progressWaitBar covers a submission in flight, getProgressBar covers the initial load of
     * items.
     */
    ProgressDialog progressWaitBar = null;
    ProgressDialog getProgressBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        // Read before setTag, because setTag stores the name in preferences.
        name = getIntent().getStringExtra("name");
        // setTag may start location tracking here, before initView creates executeManager; the
        // listener only touches executeManager when a fix arrives.
        setTag();
        initView();
    }

    /**
     * 设置标记
     */
    private void setTag() {
        // Writes markers for this task into "type_demo": gps 1 or -1 depending on tracking, type
        // 1, and the task name; every successful submission and every allowed exit clears the
        // whole file.
        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same extra and default as in initDate, so both reads agree; only the value 1 starts
        // tracking.
        noteTrail = getIntent().getIntExtra("noteTrail", 0);
        Log.i("36", noteTrail + "");
        if (noteTrail == 1) {
            editor.putInt("gps", 1);
            startGps();
        } else {
            editor.putInt("gps",-1);
        }
        editor.putInt("type", 1);
        editor.putString("name", name);
        // commit writes synchronously, so the markers are on disk before initView starts any
        // request.
        editor.commit();
        Log.i("4", "创建标记了");
    }


    /**
     * 刷新列表
     */
    protected void onResume() {
        super.onResume();
        // Rebinds the rows each time the activity comes back to the front, for example on return
        // from the item page opened in onItemClick.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only when tracking was started; stopping it ends the stream of points
        // written by the listener once the screen is gone.
        if (null != mlocationClient) {
            mlocationClient.stopLocation();
        }
    }

    private void initView() {
        // Created first because both click handlers, the load callbacks and the location listener
        // use it.
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = ((Button) findViewById(R.id.bt_tijiao));
        bt_stop = ((Button) findViewById(R.id.bt_stop));
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);
       // Both dialogs are created once and reused for every request made from this screen.
       if(progressWaitBar == null)
            progressWaitBar = Utils.getProgressWaitBar(activity);
        if(getProgressBar == null)
            getProgressBar = Utils.getProgressBar(activity);
        // Shown for the initial load; every success and failure callback in requestSimData
        // dismisses it.
        getProgressBar.show();
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(name);
        // Read again in initDate from the same extra, so the value does not change.
        taskId = getIntent().getStringExtra("taskId");

        //暂停任务
        bt_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only network states 1 and 2 let the pause dialog open; any other state just
                // shows a toast.
                int state = NetUtil.getNetworkState(activity);
                if (state == 1 || state == 2) {
                    ArrayList<CheckBean> checkBean = executeManager.queryCheckBean();
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // The inflated layout holds the reason field that the confirm handler reads
                    // into the meta reason.
                    final View layout = inflater.inflate(R.layout.dialog,
                            (ViewGroup) findViewById(R.id.dialog));
                    et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(layout);
                    builder.setTitle("暂停任务！");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    progressWaitBar.show();
                                    // Set before the request goes out, so a back press during the
                                    // wait is still refused while checks remain stored; the
                                    // failure callback resets it to -1.
                                    back = 1;
                                    // Stops tracking so no points are added while the track is
                                    // being sent; the failure callback restarts it when tracking
                                    // was on.
                                    if (null != mlocationClient) {
                                        mlocationClient.stopLocation();
                                    }
                                    SubmitResultsBean srbBean = new SubmitResultsBean();
                                    SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                    List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                    // Each stored check becomes one submitted item in query order;
                                    // the instrument text is parsed to a double, so "12.5" gives
                                    // 12.5, while an empty or null value gives 0 and non-numeric
                                    // text makes parseDouble throw.
                                    for (int index = 0; index < checkBeen.size(); index++) {
                                        SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                        sb.setItemId(checkBeen.get(index).getCheckId());
                                        sb.setErrInfo(checkBeen.get(index).getErrInfo());
                                        sb.setJudge(checkBeen.get(index).getJudge());
                                        if (!"".equals(checkBeen.get(index).getInstrument()) && checkBeen.get(index).getInstrument() != null) {
                                            sb.setInstrument(Double.parseDouble(checkBeen.get(index).getInstrument()));
                                        } else {
                                            sb.setInstrument(0);
                                        }
                                        sb.setPictureTime(checkBeen.get(index).getPictureTime());
                                        sb.setText(checkBeen.get(index).getText());
                                        sb.setWatchOption(checkBeen.get(index).getWatchOption());
                                        sb.setPicture(checkBeen.get(index).getPicture());
                                        itemsBeen1.add(sb);
                                    }

                                    // The whole stored track is sent, joined by getZouBiao into
                                    // one string.
                                    ArrayList<GpsBean> gpsBeen = executeManager .queryGpsBean();
                                    String zouBiao = getZouBiao(gpsBeen);
                                    Log.i("666",zouBiao);
                                    sm.setTaskId(taskId);
                                    sm.setPoints(zouBiao);
                                    // The reason typed in the pause dialog; it may be empty, since
                                    // nothing checks it.
                                    sm.setReason(et_liyou.getText().toString());
                                    sm.setType(ZANTING);
                                    srbBean.setMeta(sm);
                                    srbBean.setItems(itemsBeen1);
                                    Gson s = new Gson();
                                    String json = s.toJson(srbBean);
                                    // Long payloads are logged in 4000-character slices; a
                                    // 9000-character json is logged under the tags oi0, oi4000 and
                                    // oi8000, covering 0–4000, 4000–8000 and 8000–9000.
                                    if (json.length() > 4000) {
                                        for(int index = 0;index < json.length();){
                                            if (index + 4000 < json.length()) {
                                                Log.i("oi" + index, json.substring(index,index + 4000));
                                            }else {
                                                Log.i("oi" + index, json.substring(index,json.length()));
                                            }
                                            index = index + 4000;
                                        }
                                    } else {
                                        Log.i("oi", json);
                                    }
                                    Log.i("oi","上传的json"+json);
                                    RequestParams params = new RequestParams();
                                    // The token comes from preferences with "" as the default and
                                    // is sent next to the json body.
                                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                    params.addBodyParameter("json", json);
                                    XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks", new CallBackResponseContent() {

                                        @Override
                                        public void getResponseContent(String result) throws Exception {
                                            Gson gson = new Gson();
                                            SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                            Log.i("256", submitResultsBean.success + "");
                                            if (submitResultsBean.success == 1) {
                                                // Local results, the track, the cached item file and
                                                // the preference markers are all removed before
                                                // finish, so the next run starts empty.
                                                executeManager.clearFeedTable();
                                                executeManager.clearGpsTable();
                                                FileUtilCache.deleteFile(activity, "check.xml");
                                                SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.clear();
                                                editor.commit();
                                                if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                    progressWaitBar.dismiss();
                                                    // The toast is shown only when the wait dialog was
                                                    // still visible at this point.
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
                                            // On failure the stored checks and points are kept,
                                            // back returns to -1 and tracking resumes, so the user
                                            // can retry or leave through the back rules.
                                            progressWaitBar.dismiss();
                                            back = -1;
                                            if (noteTrail == 1) {
                                                mlocationClient.startLocation();
                                            }
                                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                    // The dialog closes as soon as the request is queued; the wait
                                    // dialog stays up until a callback runs.
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    // The dialog is built with its own layout id; its content view is the inflated
                    // reason layout.
                    Dialog alertDialog = builder.create(R.layout.dialog_suspended_layout);
                    alertDialog.show();
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //提交任务
        bt_tijiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same network gate as the pause button: only states 1 and 2 go on.
                int state = NetUtil.getNetworkState(activity);
                if (state == 1 || state == 2) {
                    ArrayList<CheckBean> checkBean = executeManager.queryCheckBean();
                    // Equal counts choose the full submission; any other count opens the reason
                    // dialog. With 5 items and 5 stored checks the type is 1, with 5 items and 3
                    // stored checks it is 2.
                    if (checkBean.size() == simList.size()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交\"" + name + "\"?");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same sequence as the pause handler: wait dialog, back
                                        // set to 1, tracking stopped, then the payload is built
                                        // from the stored checks and points.
                                        progressWaitBar.show();
                                        back = 1;
                                        if (null != mlocationClient) {
                                            mlocationClient.stopLocation();
                                        }
                                        SubmitResultsBean srbBean = new SubmitResultsBean();
                                        SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                        List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                        for (int index = 0; index < checkBeen.size(); index++) {
                                            SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                            sb.setItemId(checkBeen.get(index).getCheckId());
                                            sb.setErrInfo(checkBeen.get(index).getErrInfo());
                                            sb.setJudge(checkBeen.get(index).getJudge());
                                            if (!"".equals(checkBeen.get(index).getInstrument()) && checkBeen.get(index).getInstrument() != null) {
                                                sb.setInstrument(Double.parseDouble(checkBeen.get(index).getInstrument()));
                                            } else {
                                                sb.setInstrument(0);
                                            }
                                            sb.setPictureTime(checkBeen.get(index).getPictureTime());
                                            sb.setText(checkBeen.get(index).getText());
                                            sb.setWatchOption(checkBeen.get(index).getWatchOption());
                                            sb.setPicture(checkBeen.get(index).getPicture());
                                            itemsBeen1.add(sb);
                                        }
                                        ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                        String zouBiao = getZouBiao(gpsBeen);
                                        Log.i("666",zouBiao);
                                        sm.setTaskId(taskId);
                                        sm.setPoints(zouBiao);
                                        // A completed submission sends an empty reason and type
                                        // WANCHENG.
                                        sm.setReason("");
                                        sm.setType(WANCHENG);
                                        srbBean.setMeta(sm);
                                        srbBean.setItems(itemsBeen1);
                                        Gson s = new Gson();
                                        String json = s.toJson(srbBean);
                                        if (json.length() > 4000) {
                                            for(int index = 0;index < json.length();){
                                                if (index + 4000 < json.length()) {
                                                    Log.i("oi" + index, json.substring(index,index + 4000));
                                                }else {
                                                    Log.i("oi" + index, json.substring(index,json.length()));
                                                }
                                                index = index + 4000;
                                            }
                                        } else {
                                            Log.i("oi", json);
                                        }

                                        Log.i("oi","上传的json"+json);
                                        // The full json is logged again under another tag, in a
                                        // single call.
                                        Log.i("256", json);
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                        params.addBodyParameter("json", json);
                                        XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks", new CallBackResponseContent() {

                                            // Same outcome handling as the pause request: success
                                            // clears everything and finishes, -1 shows the server
                                            // message.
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
                                                if (noteTrail == 1) {
                                                    mlocationClient.startLocation();
                                                }
                                                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        // Closes the confirm dialog right after queueing the
                                        // request.
                                        dialog.dismiss();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // The full submission uses the submit layout; the two reason dialogs use
                        // the suspended layout.
                        Dialog alertDialog = builder.create(R.layout.dialog_submit_layout);
                        alertDialog.show();

                    } else {
                        // Reached when the stored check count differs from the item count; the
                        // inflated layout supplies the reason for the incomplete submission.
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        final View layout = inflater.inflate(R.layout.subdialog,
                                (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务提交！");
                        builder.setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        progressWaitBar.show();
                                        back = 1;
                                        if (null != mlocationClient) {
                                            mlocationClient.stopLocation();
                                        }
                                        SubmitResultsBean srbBean = new SubmitResultsBean();
                                        SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                        List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                        for (int index = 0; index < checkBeen.size(); index++) {
                                            SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                            sb.setItemId(checkBeen.get(index).getCheckId());
                                            sb.setErrInfo(checkBeen.get(index).getErrInfo());
                                            sb.setJudge(checkBeen.get(index).getJudge());
                                            if (!"".equals(checkBeen.get(index).getInstrument()) && checkBeen.get(index).getInstrument() != null) {
                                                sb.setInstrument(Double.parseDouble(checkBeen.get(index).getInstrument()));
                                            } else {
                                                sb.setInstrument(0);
                                            }
                                            sb.setPictureTime(checkBeen.get(index).getPictureTime());
                                            sb.setText(checkBeen.get(index).getText());
                                            sb.setWatchOption(checkBeen.get(index).getWatchOption());
                                            sb.setPicture(checkBeen.get(index).getPicture());
                                            itemsBeen1.add(sb);
                                        }
                                        ArrayList<GpsBean> gpsBeen = executeManager .queryGpsBean();
                                        String zouBiao = getZouBiao(gpsBeen);
                                        Log.i("666",zouBiao);
                                        sm.setTaskId(taskId);
                                        sm.setPoints(zouBiao);
                                        // The reason typed in this dialog goes with type
                                        // WEIWANCHENG.
                                        sm.setReason(et_liyou.getText().toString());
                                        sm.setType(WEIWANCHENG);
                                        srbBean.setMeta(sm);
                                        srbBean.setItems(itemsBeen1);
                                        Gson s = new Gson();
                                        // This path logs the whole json in one call, without the
                                        // 4000-character slicing.
                                        String json = s.toJson(srbBean);
                                        Log.i("256", json);
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                        params.addBodyParameter("json", json);
                                        XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks", new CallBackResponseContent() {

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
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        // Built with the same layout id as the pause dialog.
                        Dialog alertDialog = builder.create(R.layout.dialog_suspended_layout);
                        alertDialog.show();

                    }

                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pull to refresh and load more are both turned off; the listener callbacks only reset the
        // list header.
        lv_non_sim_listview.setPullLoadEnable(false);
        lv_non_sim_listview.setPullRefreshEnable(false);
        lv_non_sim_listview.setXListViewListener(this);
        // The adapter starts on the empty simList; each load response replaces its data through
        // updateData.
        mAdapter = new MyExecuteSimpleNoFixedTasksAdapter(activity, simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        // Runs last, after the adapter exists, because the load callbacks call
        // mAdapter.updateData.
        initDate();
    }

    /**
     * 拼装轨迹
     */
    public String getZouBiao(List<GpsBean> Gpsbean){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0 ;i<Gpsbean.size(); i++){
            if (i == Gpsbean.size() - 1){
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"]");
            }else {
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"],");
            }
        }
        return buffer.toString();
    }

    private void initDate() {
        Intent intent = getIntent();
        // submitId, state and taskId are read from the same extras every time; state must be
        // present because requestSimData calls equals on it.
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        taskId = intent.getStringExtra("taskId");
        // Defaults to 0 when the extra is absent.
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        // Starts the asynchronous load; its callbacks update simList and dismiss the load spinner.
        requestSimData();
    }

    /**
     * 请求网络
     */
    private void requestSimData() {
        // A paused task runs two chained requests keyed by submitId, items first and then saved
        // checks; any other state runs one request keyed by taskId.
        if (state.equals("暂停中")) {
            //暂停中的任务按提交id获取检查项
            Log.i("ui", "判断是否暂停");
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            // p and pageCount are sent as "-1" here and in the other branch, unchanged.
            params.addBodyParameter("p", "-1");
            params.addBodyParameter("pageCount", "-1");
            Log.i("190", "-----" + submitId);
            params.addBodyParameter("submitId", submitId);

            XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/item/getItemsBySubmitId", new CallBackResponseContent() {

                @Override
                public void getResponseContent(String result) throws Exception {
                    // The raw item response is cached as check.xml; it is deleted after a
                    // successful submission or on an allowed exit.
                    FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                    Log.i("oi", "拿到7.10的result" + result);
                    Gson gson = new Gson();
                    ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                    // simList is replaced by the parsed list, and the adapter is given the same
                    // list object.
                    simList = executeCheckBean.getResult();
                    mAdapter.updateData(simList);
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                    params.addBodyParameter("p", "-1");
                    params.addBodyParameter("pageCount", "-1");
                    params.addBodyParameter("submitId", submitId);
                    // The second request starts only after the first succeeds; if the first fails,
                    // its own failure callback dismisses the spinner.
                    XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/getChecksBySubmitId", new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String result) throws Exception {
                            // The spinner stays up through the first request and is dismissed
                            // here, once the saved checks arrive.
                            if(getProgressBar !=null && getProgressBar.isShowing()){
                                getProgressBar.dismiss();
                            }
                            Log.i("ti","++++++++++++++++++++++++++"+result);
                            Gson gson = new Gson();
                            Log.i("ti","1111111111111111111");
                            StopCheckBean stopBean = gson.fromJson(result, StopCheckBean.class);
                            Log.i("ti","sdasdasdasdadada");
                            stopCheckList = stopBean.getResult();
                            Log.i("ti","请求的9.4数据"+stopCheckList.toString());
                            // The saved checks go into the local table, so the count compared in
                            // the submit handler and the submitted items include work from the
                            // earlier run.
                            executeManager.addListStopCheckBean(stopCheckList);
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();

                            Log.i("ti","weyiqwuyeiqwyeiqwyeiuq"+checkBeen.toString());
                        }

                        @Override
                        public void getFailContent(String result) {
                            if(getProgressBar !=null && getProgressBar.isShowing()){
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "失败");
                        }
                    });
                }

                @Override
                public void getFailContent(String result) {
                    if(getProgressBar !=null && getProgressBar.isShowing()){
                        getProgressBar.dismiss();
                    }
                    Log.i("df", "失败");
                }
            });


        } else {
            //如果不是暂停中的，
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
            params.addBodyParameter("taskId", taskId);
            params.addBodyParameter("pageCount", "-1");
            params.addBodyParameter("p", "-1");

            // A task that is not paused has no saved checks, so only the items are fetched and the
            // local check table is left as it is.
            XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/item/getItemsByTaskId", new CallBackResponseContent() {

                @Override
                public void getResponseContent(String result) throws Exception {
                    // Dismissed before parsing, so the spinner disappears even if parsing throws.
                    if(getProgressBar !=null && getProgressBar.isShowing()){
                        getProgressBar.dismiss();
                    }

                    // Cached under the same file name as the paused branch.
                    FileUtilCache.writeSpecifyFile(activity, "check.xml", result);
                    Log.i("487", result);
                    Gson gson = new Gson();
                    ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                    simList = executeCheckBean.getResult();
                    // The adapter now shows the parsed items; onItemClick indexes this same list.
                    mAdapter.updateData(simList);
                }

                @Override
                public void getFailContent(String result) {
                    if(getProgressBar !=null && getProgressBar.isShowing()){
                        getProgressBar.dismiss();
                    }
                }
            });

        }


    }


    /**
     * 点击跳转检查项页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are shifted by one from simList indexes, so tapping position 1 opens
        // simList index 0.
        Log.i("ui", "点击的位置+id" + String.valueOf(simList.get(position - 1)));
        Log.i("ui", "点击的id" + simList.get(position - 1).getId());

        // The item page receives the item name, its index, its id, the whole list, the task id
        // under the lowercase key "taskid", and confirmedWay.
        Intent intent = new Intent(activity, ExecuteSimNoFixedCheckItemActivity.class);
        intent.putExtra("name", simList.get(position - 1).getName());
        intent.putExtra("position", position - 1);
        intent.putExtra("checkId", simList.get(position - 1).getId());
        // The list is cast to Serializable, so at run time the list object and its elements have
        // to be serializable for putExtra to accept them.
        intent.putExtra("list", (Serializable) simList);// 传递对象
        intent.putExtra("taskid", taskId);
        intent.putExtra("confirmedWay", confirmedWay);
        startActivity(intent);

    }

    /**
     * 返回键
     */
    public void back(View v) {
        // Leaving is allowed only when back is 1 and no checks are stored; stored checks always
        // produce the submit-or-pause toast, and back -1 with no checks asks the user to start the
        // task.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        if (back == 1 && checkBeen.size() == 0) {
            // Clears the cached items and the preference markers before closing, the same cleanup
            // a successful submission does.
            FileUtilCache.deleteFile(activity, "check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            finish();
        }
        // While a request is in flight the checks are still stored, so this message appears even
        // though back is already 1.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // A user who opens the task and presses back without recording anything reaches this
        // branch and stays on the screen.
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 下拉刷新和加载更多
     */
    private void onLoad() {
        // Ends both the refresh and the load-more animations and stamps the header with the
        // current time as HH:mm:ss.
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }

    /**
     * Nothing is reloaded; the callback only resets the list state through onLoad.
     */
    @Override
    public void onRefresh() {
        //当刷新时的回调
        onLoad();
    }

    /**
     * Same as onRefresh: the list state is reset and no more data is fetched.
     */
    @Override
    public void onLoadMore() {
        //当加载更多时的回调
        onLoad();
    }

    /**
     * 开始定位
     */
    public void startGps() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            // The listener is called every 120000 ms, so every two minutes, in high-accuracy mode,
            // and runs until stopLocation is called on pause, submit or destroy.
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Every result is stored, including null and failed ones, before the error code is
                // checked.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    // Only error code 0 adds a point; other codes are logged and add nothing to
                    // the track.
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        // The fix time is formatted only for the log.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);
                        Log.i("AmapLocation", "LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation", "Location, Latitude:" + amapLocation.getLatitude() + ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation", "Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation", "Date:" + dataStr);
                        // Longitude is stored as jingdu and latitude as weidu, the order
                        // getZouBiao writes them in.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        // Each good fix appends one row to the table that every submission reads
                        // and clears on success.
                        executeManager.addGpsBean(gpsBean);
                        Log.i("AmapLocation", executeManager.queryGpsBean().toString());

                    } else {
                        //定位失败:错误码为：amapLocation.getErrorCode();错误信息为：amapLocation.getErrorInfo()
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval(120000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Adds one track point from the last result the listener stored, whatever its error code; it
     * needs executeManager to be set, which happens in initView.
     */
    public static void location() {

        // Returns without adding a point until the listener has stored a result.
        if (mAmapLocation == null) {
            return;
        }
        mAmapLocation.getLongitude();
        mAmapLocation.getLatitude();
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        // The point goes into the same table as the listener's points, so it is sent with the next
        // submission.
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation", executeManager.queryGpsBean().toString());
    }
    /**
     * Follows the same rules as back(View), but a permitted exit goes through the system back
     * action instead of finish.
     */
    public void onBackPressed() {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // Only this branch calls super.onBackPressed; in every other case the press is consumed
        // and the user only sees a toast.
        if (back == 1 && checkBeen.size() == 0) {
            FileUtilCache.deleteFile(activity, "check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            super.onBackPressed();
        }
        // Stored checks always block leaving until a submit or pause succeeds and clears them.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // Nothing recorded and nothing submitted: the press is ignored and the user is asked to
        // carry out the task.
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }
}
