/*
 * Runs one fixed check task: it loads the task's check items from the cached check.xml file, lets
 * the user open them one at a time and strictly in order in ExecuteSimFixedCheckItemActivity, and
 * sends the stored answers to the server. Answers and, when tracking is on, GPS route points live
 * in the BDExecuteManager database and are read back at send time. Each send is labelled finished,
 * unfinished or paused. The static manager and last fix are shared with the static location(). The
 * back field, together with whether any answers are stored, decides whether leaving the screen is
 * allowed. Only a server success clears the stored answers, route, cache file and task
 * preferences, then closes the screen.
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
import com.calbedor.bndq.adapter.MyExecuteSimpleFixedTasksAdapter;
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
 * @描述 执行退出整改的固定任务
 */

public class ExecuteExitFixedSimTasksActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener {
    private MyListView lv_non_sim_listview;
    private BDExecuteManager mBd;
    public MyExecuteSimpleFixedTasksAdapter mAdapter;
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    private String state;
    private String submitId;
    private Button bt_stop;
    private Button bt_tijiao;
    private EditText et_liyou;
    /**
     * Static so that the static location() can add route points through it. initView replaces it
     * with a new manager each time it runs.
     */
    public static BDExecuteManager executeManager;
    /**
     * Last fix delivered by the location listener, shared with location(). The listener overwrites
     * it on every callback before any check, so it can hold null or a fix whose error code is not
     * 0.
     */
    public static AMapLocation mAmapLocation;
    public ArrayList<CheckBean> checkBeen;
    private String taskId;
    private int confirmedWay;
    private int noteTrail;
    private TextView tv_taskname;
    private int simple;
    private List<String> mList;
    private List<String> oneList;
    private String taskName;
    /**
     * 1 when the stored task type asks for route tracking. It is read once in onCreate and checked
     * again to pass type 3 to item screens and to restart tracking after a failed send.
     */
    private int gps;
    /**
     * Sent as the meta type of a send: 1 when every loaded item has a stored answer, 2 when some
     * are missing, 3 for a pause.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();//暂停的数据
    //固定
    private List<ExcuteCheckListBean.CheckResultBean> simList = new ArrayList<>();
    // 声明AMapLocationClient类对象
    private static AMapLocationClient mlocationClient;
    // 声明mLocationOption对象
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Exit gate read by back() and onBackPressed. It starts at -1, becomes 1 when any send is
     * confirmed, and returns to -1 on a transport failure.
     */
    private int back = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        //获得数据
        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
        //获得存储的任务名称和gps
        taskName = sp.getString("name", "");
        // gps defaults to 0 when no task type is stored, so tracking starts only on an explicit 1.
        gps = sp.getInt("gps", 0);
        Log.i("08", gps + "--------------------");
        if (gps == 1) {
            Log.i("08", gps + "");
            // Tracking starts before initView assigns executeManager, which the listener uses to
            // store each fix.
            startGps();
        }
        Log.i("08", "--------------------");
        // initView builds the views and adapter and then loads the items through initDate.
        // mAdapter must exist before onResume, which runs after onCreate returns.
        initView();
    }

    //数据发送变化是从新加载数据
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an item screen redraws the list, so rows are rebuilt from the adapter's
        // current data.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            // Only the updates stop; the static client object is kept, and a later startGps
            // replaces it with a new one.
            mlocationClient.stopLocation();
        }
    }

    //加载进度条
    ProgressDialog progressWaitBar = null;

    /**
     * Wires the pause and submit buttons, the list and its adapter, then loads the items. Each of
     * the three send paths builds the same payload and handles the reply the same way; they differ
     * only in type and reason.
     */
    private void initView() {
        simple = getIntent().getIntExtra("simple", 0);
        // A fresh manager on each build; the static field makes it visible to location() as well.
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        //暂停按钮
        bt_stop = (Button) findViewById(R.id.bt_stop);
        //检查项名称
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskName);
        // Created once and reused by all three send paths. Each success, rejection or failure
        // callback dismisses it.
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        //非固定简单任务
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        // Taps go to onItemClick, which enforces the one-at-a-time order.
        lv_non_sim_listview.setOnItemClickListener(this);

        //暂停按钮的监听
        bt_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only network states 1 and 2 allow a pause. For any other value no dialog opens
                // and a network toast is shown.
                int networkState = NetUtil.getNetworkState(activity);
                if (networkState == 1 || networkState == 2) {
                    executeManager.queryCheckBean();
                    //没有执行的检查项点击暂停时候有两种情况
                    //1.隐患显示界面没有点击保存,直接返回到列表界面
                    //2.隐患显示界面有的点击确认有的没点击就返回到列表界面
                    View view = LayoutInflater.from(activity).inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                    // et_liyou is shared with the unfinished-submit dialog. Each dialog reassigns
                    // it to its own inflated field, so each confirm reads the reason typed in its
                    // own dialog.
                    et_liyou = (EditText) view.findViewById(R.id.et_liyou);
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(view);
                    builder.setTitle("暂停任务！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressWaitBar.show();
                            // back is set to 1 before the request is sent, so after a submit
                            // attempt that reaches the server a later back press with an empty
                            // answer table finishes the screen instead of asking the user to
                            // execute; a transport failure sets it back to -1.
                            back = 1;
                            if (mlocationClient != null) {
                                // Tracking stops as soon as the user confirms, so no points are
                                // added to the route between building the request and a possible
                                // success; a transport failure starts it again.
                                mlocationClient.stopLocation();
                            }

                            // One payload item is built per stored answer, in the order
                            // queryCheckBean returns them, whether or not every list item has been
                            // answered.
                            SubmitResultsBean srbBean = new SubmitResultsBean();
                            SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                            List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                            for (int i1 = 0; i1 < checkBeen.size(); i1++) {
                                SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                //检查项id
                                sb.setItemId(checkBeen.get(i1).getCheckId());
                                //隐患描述
                                sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                //检查结果 类型单选
                                sb.setJudge(checkBeen.get(i1).getJudge());
                                //仪器单位是否有数 没数为0有数为仪器的value
                                if ("".equals(checkBeen.get(i1).getInstrument()) || checkBeen.get(i1).getInstrument() == null) {
                                    sb.setInstrument(0.0);
                                } else {
                                    sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                }
                                //时间
                                sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                //描述
                                sb.setText(checkBeen.get(i1).getText());
                                //手动还是拍照
                                sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                //要上传的图片
                                sb.setPicture(checkBeen.get(i1).getPicture());
                                itemsBeen1.add(sb);
                            }
                            //轨迹坐标
                            ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();//路线
                            // The route string comes from getZouBiao. It is empty when no points
                            // were stored, as when tracking is off.
                            String zouBiao = getZouBiao(gpsBeen);
                            Log.i("666", zouBiao);
                            // The task id is taken from the first loaded item, so simList needs at
                            // least one entry before any send.
                            sm.setTaskId(simList.get(0).getTaskId());
                            sm.setPoints(zouBiao);
                            sm.setReason(et_liyou.getText().toString());
                            // A pause carries the typed reason with type 3.
                            sm.setType(ZANTING);
                            srbBean.setMeta(sm);
                            srbBean.setItems(itemsBeen1);

                            Gson s = new Gson();
                            String json = s.toJson(srbBean);
                            Log.i("256", json);

                            RequestParams params = new RequestParams();
                            // The token is read from preferences with an empty default; the whole
                            // payload goes as one JSON string in the "json" field.
                            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                            params.addBodyParameter("json", json);

                            // The answer arrives through the callback: getResponseContent gets the
                            // body, and getFailContent handles a transport failure.
                            XutilsRequestUtil.requestParamsData(params, "https://checks.example/api/check/addChecks", new CallBackResponseContent() {
                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    Gson gson = new Gson();
                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                    Log.i("256", submitResultsBean.success + "");
                                    // Only success 1 clears local state: stored answers, route,
                                    // cached check list and every type_demo preference, including
                                    // the gps flag. The screen then closes.
                                    if (submitResultsBean.success == 1) {
                                        executeManager.clearFeedTable();
                                        executeManager.clearGpsTable();
                                        FileUtilCache.deleteFile(activity, "check.xml");
                                        //清除当前任务类型
                                        SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.clear();
                                        editor.commit();
                                        // The done toast shows only if the wait dialog was still
                                        // up; finish runs either way.
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();//完成
                                            Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                        }

                                        finish();
                                    }
                                    // On a rejection, the answers and route stay stored and the
                                    // server's message is shown. back stays 1 and tracking stays
                                    // stopped.
                                    if (submitResultsBean.success == -1) {
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                        }
                                        Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void getFailContent(String result) {
                                    // On a transport failure the wait dialog is taken down, back
                                    // and tracking are as before the confirm and the user is told;
                                    // the locally stored answers and route remain for another
                                    // attempt.
                                    Log.i("256", "失败");
                                    progressWaitBar.dismiss();
                                    back = -1;
                                    if (gps == 1) {
                                        mlocationClient.startLocation();
                                    }
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();

                                }
                            });
                            // The confirm dialog closes as soon as the request is queued. The wait
                            // dialog stays up until a callback dismisses it.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The pause dialog uses the suspended layout; the unfinished-submit dialog
                    // reuses that same layout.
                    builder.create(R.layout.dialog_suspended_layout).show();
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //执行提交按钮
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int networkState = NetUtil.getNetworkState(activity);
                if (networkState == 1 || networkState == 2) {
                    // Completeness rule: when the stored answer count equals the loaded item
                    // count, this is a full submit with type 1 and an empty reason. Any other
                    // count opens the unfinished dialog, which asks for a reason and sends type 2.
                    // For example, 5 items with 5 answers gives a full submit, and 5 items with 3
                    // answers gives an unfinished one.
                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                    if (checkBeen.size() == simList.size()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交\"" + taskName + "\"?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressWaitBar.show();
                                // As with a pause, the exit gate and tracking change before the
                                // request, and a transport failure undoes both.
                                back = 1;
                                if (mlocationClient != null) {
                                    mlocationClient.stopLocation();
                                }

                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                // The answers are read again here rather than reusing the
                                // click-time list, so anything stored while the dialog was open is
                                // included.
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i1 = 0; i1 < checkBeen.size(); i1++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    //检查项id
                                    sb.setItemId(checkBeen.get(i1).getCheckId());
                                    //隐患描述
                                    sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                    //检查结果 类型单选
                                    sb.setJudge(checkBeen.get(i1).getJudge());
                                    //仪器单位是否有数 没数为0有数为仪器的value
                                    if ("".equals(checkBeen.get(i1).getInstrument()) || checkBeen.get(i1).getInstrument() == null) {
                                        sb.setInstrument(0.0);
                                    } else {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                    }
                                    //时间
                                    sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                    //描述
                                    sb.setText(checkBeen.get(i1).getText());
                                    //手动还是拍照
                                    sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                    //要上传的图片
                                    sb.setPicture(checkBeen.get(i1).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                //轨迹坐标
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();//路线
                                // The route is joined the same way as for a pause, from every
                                // point stored since the last cleared send.
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // A full submit sends an empty reason, whatever et_liyou holds
                                // from an earlier dialog.
                                sm.setReason("");
                                sm.setType(WANCHENG);

                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);

                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256", json);

                                RequestParams params = new RequestParams();
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json", json);

                                XutilsRequestUtil.requestParamsData(params, "https://checks.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256", submitResultsBean.success + "");
                                        // The success handling matches the pause path: clear
                                        // everything local, then finish.
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity, "check.xml");
                                            //清除当前任务类型
                                            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.clear();
                                            editor.commit();
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();//完成
                                                Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                            }

                                            finish();
                                        }
                                        // A rejection keeps the answers so the user can try again
                                        // after correcting them.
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
                                        // back returns to -1, so the exit rules act as though
                                        // nothing was sent.
                                        back = -1;
                                        if (gps == 1) {
                                            // mlocationClient is non-null when gps is 1, because
                                            // onCreate ran startGps.
                                            mlocationClient.startLocation();
                                        }
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();

                                    }
                                });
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
                    } else {
                        // The unfinished dialog inflates its own layout and points et_liyou at its
                        // reason field.
                        View view = LayoutInflater.from(activity).inflate(R.layout.subdialog, (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText) view.findViewById(R.id.et_liyou);
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(view);
                        builder.setTitle("未完成任务提交！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressWaitBar.show();
                                // Same ordering as the other paths: gate and tracking change
                                // first, then the payload is built.
                                back = 1;
                                if (mlocationClient != null) {
                                    mlocationClient.stopLocation();
                                }

                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                // Unanswered items are left out of the payload; only stored
                                // answers become items.
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i1 = 0; i1 < checkBeen.size(); i1++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    //检查项id
                                    sb.setItemId(checkBeen.get(i1).getCheckId());
                                    //隐患描述
                                    sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                    //检查结果 类型单选
                                    sb.setJudge(checkBeen.get(i1).getJudge());
                                    //仪器单位是否有数 没数为0有数为仪器的value
                                    if ("".equals(checkBeen.get(i1).getInstrument()) || checkBeen.get(i1).getInstrument() == null) {
                                        sb.setInstrument(0.0);
                                    } else {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                    }
                                    //时间
                                    sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                    //描述
                                    sb.setText(checkBeen.get(i1).getText());
                                    //手动还是拍照
                                    sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                    //要上传的图片
                                    sb.setPicture(checkBeen.get(i1).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                //轨迹坐标
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();//路线
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // The reason comes from the unfinished dialog's field and may be
                                // empty if nothing was typed.
                                sm.setReason(et_liyou.getText().toString());
                                // The type marks the send as unfinished so the server can tell it
                                // from a pause or a full submit.
                                sm.setType(WEIWANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);

                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256", json);

                                RequestParams params = new RequestParams();
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json", json);

                                XutilsRequestUtil.requestParamsData(params, "https://checks.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256", submitResultsBean.success + "");
                                        // Same success handling as the other two paths.
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity, "check.xml");
                                            //清除当前任务类型
                                            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.clear();
                                            editor.commit();
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();//完成
                                                Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                            }

                                            finish();
                                        }
                                        // The server message is shown as given; nothing local
                                        // changes.
                                        if (submitResultsBean.success == -1) {
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                            }
                                            Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void getFailContent(String result) {
                                        // The transport failure handling matches the other paths,
                                        // so a retry rebuilds the payload from the same stored
                                        // data.
                                        Log.i("256", "失败");
                                        progressWaitBar.dismiss();
                                        back = -1;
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
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create(R.layout.dialog_suspended_layout).show();
                    }
                } else {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // 关闭上拉加载更多和去刷新
        lv_non_sim_listview.setPullLoadEnable(false);
        // Pull to refresh and load more are both off, so onRefresh and onLoadMore only reset the
        // list header.
        lv_non_sim_listview.setPullRefreshEnable(false);
        // 设置监听器
        lv_non_sim_listview.setXListViewListener(this);
        //固定
        mAdapter = new MyExecuteSimpleFixedTasksAdapter(activity, simList);
        // The adapter starts with the empty initial list; requestSimData hands it the parsed items
        // through updateData.
        lv_non_sim_listview.setAdapter(mAdapter);
        // This must follow adapter creation, because requestSimData calls mAdapter.updateData.
        initDate();
    }

    //拼接轨迹坐标字符串
    public String getZouBiao(List<GpsBean> Gpsbean) {
        // Each point is written as [jingdu,weidu], which startGps fills from longitude and
        // latitude, with a comma between points. Two points (116.1, 39.9) and (116.2, 40.0) give
        // "[116.1,39.9],[116.2,40.0]", and an empty list gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {
            // The last point gets no trailing comma, so the joined pairs stay comma-separated with
            // none at the end.
            if (i == Gpsbean.size() - 1) {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]" + ",");
            }
        }
        return buffer.toString();
    }

    /**
     * Reads the task's intent extras and then loads the item list from the cache.
     */
    private void initDate() {
        Intent intent = getIntent();
        // taskId and confirmedWay are forwarded unchanged to every item screen opened from
        // onItemClick.
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        state = intent.getStringExtra("state");
        submitId = intent.getStringExtra("submitId");
        //固定任务
        requestSimData();
    }

    private void requestSimData() {
        // The item list comes from the locally cached check.xml, not from the network, and Gson
        // parses it into ExcuteCheckListBean.
        String s = FileUtilCache.readSpecifyFile(activity, "check.xml");
        Gson gson = new Gson();
        ExcuteCheckListBean executeCheckBean = gson.fromJson(s, ExcuteCheckListBean.class);

        // simList now refers to the parsed list, not the one the adapter was built with.
        // updateData hands it over, and both send paths and onItemClick read this list.
        simList = executeCheckBean.getResult();

        mAdapter.updateData(simList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one, so position 1 maps to simList index 0. With stored
        // answers, any index up to the answer count may open: answered items reopen, and the first
        // unanswered one opens next. For example, with 3 answers, positions 1 to 4 (indexes 0 to
        // 3) open and position 5 gets the in-order toast.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        if (!checkBeen.isEmpty()) {
            Log.i("435", "3333");
            // An index below the answer count reopens an item that already has a stored answer.
            if (position - 1 <= checkBeen.size() - 1) {
                Intent intent = new Intent(activity, ExecuteSimFixedCheckItemActivity.class);
                intent.putExtra("name", simList.get(position - 1).getName());
                intent.putExtra("position", (position - 1));
                intent.putExtra("list", (Serializable) simList);
                if (gps == 1) {
                    // Type 3 is added only when tracking is on; otherwise the item screen gets no
                    // type extra.
                    intent.putExtra("type", 3);

                }
                intent.putExtra("taskid", taskId);
                intent.putExtra("confirmedWay", confirmedWay);
                startActivity(intent);
            } else if (position - 1 == checkBeen.size()) {
                // An index equal to the answer count is the next item to execute.
                Intent intent = new Intent(activity, ExecuteSimFixedCheckItemActivity.class);
                intent.putExtra("name", simList.get(position - 1).getName());
                intent.putExtra("position", (position - 1));
                intent.putExtra("list", (Serializable) simList);
                if (gps == 1) {
                    intent.putExtra("type", 3);

                }
                intent.putExtra("taskid", taskId);
                intent.putExtra("confirmedWay", confirmedWay);
                startActivity(intent);
            } else {
                // Anything beyond the next item is refused, so items are executed in list order.
                Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
            }

        } else {
            Log.i("435", "qqqqq");
            // With no stored answers, only the first row, index 0, may start the task.
            if (position == 1) {
                Log.i("435", "123123123");
                Intent intent = new Intent(activity, ExecuteSimFixedCheckItemActivity.class);
                intent.putExtra("name", simList.get(position - 1).getName());
                intent.putExtra("position", (position - 1));
                if (gps == 1) {
                    intent.putExtra("type", 3);

                }
                intent.putExtra("list", (Serializable) simList);
                intent.putExtra("taskid", taskId);
                intent.putExtra("confirmedWay", confirmedWay);
                startActivity(intent);

            } else {
                Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
            }
        }

        Log.i("435", "66666");

    }

    //返回按钮
    public void back(View v) {
        // Handler for the layout's back button. It applies the same three rules as onBackPressed
        // but leaves through finish.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // Leaving is allowed only after a confirmed send with no answers left stored. The cache
        // file and task preferences are cleared first, so the task is not resumed.
        if (back == 1 && checkBeen.size() == 0) {
            FileUtilCache.deleteFile(activity, "check.xml");
            //清除当前任务类型
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            finish();
        }
        // While any answer is stored, the user must submit or pause before leaving.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // Before any send with nothing answered, the screen stays and asks the user to execute the
        // task.
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoad() {
        // Resets the list header after a refresh or load-more gesture and stamps it with the
        // current time.
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        // Only the time of day is shown, such as "14:05:09".
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss");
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
     * Creates the static location client with high-accuracy mode and a 120000 ms interval, which
     * is one fix every two minutes. Each good fix becomes a route point stored in the database.
     * Fixes arrive through the listener until stopLocation is called on a send or in onDestroy.
     */
    public void startGps() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Stored before the null and error checks, so location() may later see a fix that
                // was never added to the route.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    // Only error code 0 adds a route point; other codes are logged and skipped.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);//定位时间

                        Log.i("AmapLocation", "LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation", "Location, Latitude:" + amapLocation.getLatitude() + ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation", "Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation", "Date:" + dataStr);
                        // Longitude goes into jingdu and latitude into weidu, the order getZouBiao
                        // writes them in.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        // Points accumulate in the database until a successful send clears the GPS
                        // table.
                        executeManager.addGpsBean(gpsBean);
                        Log.i("AmapLocation", executeManager.queryGpsBean().toString());

                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(120000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    /**
     * Adds the last known fix as a route point; before the first callback it adds nothing. It needs
     * initView to have run.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }
        mAmapLocation.getLongitude();//获取经度
        mAmapLocation.getLatitude();//获取纬度

        // Builds the point the same way as the listener, from the last stored fix.
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation", executeManager.queryGpsBean().toString());
    }


    /**
     * 重写Activity的onBackPressed()方法。
     */
    @Override
    public void onBackPressed() {
        // Back press follows the same three rules as back(View). Only the first rule calls
        // super.onBackPressed; otherwise the press is consumed and a toast is shown.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // Clears the cache file and task preferences so the finished task is not resumed, then
        // lets the default back handling close the screen.
        if (back == 1 && checkBeen.size() == 0) {
            FileUtilCache.deleteFile(activity, "check.xml");
            //清除当前任务类型
            SharedPreferences sp = getSharedPreferences("type_demo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            super.onBackPressed();
        }
        // Stored answers block leaving until they are submitted or paused.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // Nothing answered and nothing sent: the user is asked to execute the task.
        if (back == -1 && checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }
}
