/*
 * Shows the check items of one task, loaded from a cached JSON file, and sends the recorded
 * results to the server as a complete submission, an incomplete one with a reason, or a pause. The
 * cached items are flattened into one list for the adapter. Tapping a row opens the item screen,
 * and the per-item records kept in the local database through executeManager are read back on
 * resume to mark rows. When the stored gps flag is 1, an AMap location client saves a fix to the
 * same database every two minutes, and getZouBiao joins those points into one string sent with the
 * results. A successful send clears the database tables, the cached file and the "type_demo"
 * preferences, then closes the screen, while the back field decides whether the user may leave.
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
 * Serves as its own row-click, pull-list and button-click listener, so every handler below shares
 * the fields of one task session.
 */
public class ExecuteExitNoFixedProfessionalTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener, View.OnClickListener {
    private MyExecuteSimpleNoFixedProfessionalTasksAdapter mAdapter;
    /**
     * proList holds the top-level results parsed from the cache; simList holds their flattened
     * leaf items, is what the adapter shows, and its size decides whether a submission counts as
     * complete.
     */
    private List<ExecuteProfessionalBean.ResultBean> proList = new ArrayList<>();
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> simList = new ArrayList<>();
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    private Button bt_tijiao;
    private Button bt_stop;
    private TextView tv_taskname;
    private MyListView lv_non_sim_listview;
    private String taskName;
    private String taskId;
    /**
     * confirmedWay, noteTrail, submitId and state are copied from intent extras in initView; gps
     * comes from preferences in onCreate.
     */
    private int confirmedWay;
    private int gps;
    private EditText et_liyou;
    private String submitId;
    private String state;
    private int noteTrail;
    /**
     * WANCHENG, WEIWANCHENG and ZANTING are the meta type values 1, 2 and 3 sent by the complete
     * dialog, the incomplete dialog and the pause dialog respectively.
     */
    private final int  WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING =3;
    /**
     * Static so that the static location() and the location listener can write points through it;
     * it is created in initView, so it is null until onCreate has run.
     */
    public static BDExecuteManager executeManager;
    /**
     * Records last read in onResume, used only to mark adapter rows.
     */
    public ArrayList<CheckBean> checkBeen;
    /**
     * -1 until a submission is confirmed, set to 1 on confirm and back to -1 on network failure;
     * back() and onBackPressed allow leaving only when it is 1 and no records remain.
     */
    private int back = -1;
    /**
     * Wait dialog, created once in initView and shown while a request is in flight.
     */
    ProgressDialog progressWaitBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        // Task name and gps flag are read from the "type_demo" preferences, defaulting to "" and 0
        // when the keys are absent; the success path clears this file.
        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
        taskName = sp.getString("name","");
        gps = sp.getInt("gps",0);
        Log.i("08",gps+"--------------------");
        // Tracking starts only when the flag is exactly 1; the listener it installs writes through
        // executeManager, which initView creates on the next step.
        if (gps==1){
            Log.i("08",gps+"");
            startGps();
        }
        Log.i("08","--------------------");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, so records saved on the item screen are
        // reflected when the user comes back; this depends on initView having already created
        // executeManager and mAdapter in onCreate.
        checkBeen= executeManager.queryCheckBean();
        Log.i("190","-------"+checkBeen.toString());
        // An empty result leaves the adapter's previous selection untouched instead of clearing
        // it.
        if (!checkBeen.isEmpty()){
            mAdapter.setSelectedPosition(checkBeen);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is static and is only created when gps is 1, hence the null check; stopping
        // it keeps fixes from being stored after the screen is gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    private void initView() {
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);
        // Both pull gestures are turned off, so the listener set below only resets the list state
        // through onLoad.
        lv_non_sim_listview.setPullLoadEnable(false);// 上啦加载设置为false
        lv_non_sim_listview.setPullRefreshEnable(false);// 下啦刷新设置为false
        lv_non_sim_listview.setXListViewListener(this);
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskName);
        Intent intent = getIntent();
        // taskId is forwarded to the item screen in onItemClick; the submitted task id is instead
        // taken from the first list item.
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay",0);
        noteTrail = intent.getIntExtra("noteTrail",0);
        submitId=intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        bt_tijiao.setOnClickListener(this);
        bt_stop.setOnClickListener(this);

        // The adapter is first bound to the empty initial list; requestproData then builds a new
        // list and hands it over with updateData.
        mAdapter = new MyExecuteSimpleNoFixedProfessionalTasksAdapter(activity,simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        requestproData();
    }

    private void requestproData() {
        // The cached task is stored as JSON text in "check.xml" and parsed with Gson into the same
        // bean the list types come from.
        String s = FileUtilCache.readSpecifyFile(activity, "check.xml");
        Gson gson = new Gson();
        ExecuteProfessionalBean executeProBean = gson.fromJson(s,ExecuteProfessionalBean.class);
        proList=executeProBean.getResult();
        // A fresh list is built rather than cleared, so the adapter keeps the old reference until
        // updateData runs at the end.
        simList= new ArrayList<>();
        // Flattens three levels in order: each result has values, and each value has value1
        // leaves. For example, two results whose values hold 3, 1 and 2 leaves give six items, in
        // that order.
        for (int i=0;i<proList.size();i++){
            for (int j=0;j<proList.get(i).getValue().size();j++){
                for (int k=0;k<proList.get(i).getValue().get(j).getValue1().size();k++){
                    ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1 valueBean1 = proList.get(i).getValue().get(j).getValue1().get(k);
                    simList.add(valueBean1);
                }
            }
        }
        mAdapter.updateData(simList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("165",""+position);
        Intent intent = new Intent(activity,ExecuteProNoFixedCheckItemActivity.class);
        // The whole flattened list is sent twice, under "check" and "proCheckBeenList", together
        // with the chosen item's id and index.
        intent.putExtra("check",(Serializable)simList);
        // The list position is reduced by one before indexing simList, so position 1 selects
        // simList.get(0) and the same index goes into "position".
        intent.putExtra("checkid",simList.get(position-1).getId());
        intent.putExtra("taskId",taskId);
        // The "type" extra of 3 is only added when tracking is on; otherwise the extra is absent.
        if (gps==1){
            intent.putExtra("type",3);
        }
        intent.putExtra("proCheckBeenList",(Serializable) simList);
        intent.putExtra("position",position-1);
        startActivity(intent);
    }


    /**
     * Ends any refresh or load-more animation and stamps the refresh time as the current HH:mm:ss.
     */
    private void onLoad() {
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }
    /**
     * Leaves only when a submission was confirmed and the record table is empty, deleting the
     * cached file and clearing the preferences first. Remaining records produce a toast asking to
     * submit or pause, and with back still -1 and no records, a toast asking to run the task.
     */
    public void back(View v) {
        ArrayList<CheckBean> checkBeen= executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        if (back==1&&checkBeen.size()==0){
            FileUtilCache.deleteFile(activity,"check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            finish();
        }if(checkBeen.size()!=0){
            Toast.makeText(activity,"请提交或暂停任务",Toast.LENGTH_SHORT).show();
        }
        if (back==-1&&checkBeen.size()==0){
            Toast.makeText(activity,"请执行任务",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Both pull callbacks only reset the list through onLoad; no data is reloaded.
     */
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
            case R.id.bt_tijiao:
                // Only network states 1 and 2 let a submission proceed; any other value shows a
                // network error toast and nothing is sent.
                int networkState = NetUtil.getNetworkState(activity);
                if (networkState != 1 && networkState != 2) {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    // Compares recorded results with the item count to choose the dialog. Equal
                    // counts give the plain confirm with type WANCHENG; otherwise, for example
                    // with 4 records for 6 items, the reason dialog sends type WEIWANCHENG.
                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                    if (checkBeen.size()==simList.size()){
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交\"" + taskName + "\"?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming marks the session as submitted and stops location, so
                                // no new points join the track after it is read below.
                                progressWaitBar.show();
                                back=1;
                                if (mlocationClient!=null){
                                    mlocationClient.stopLocation();
                                }

                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                // Records are queried again on confirm, so anything saved while
                                // the dialog was open is included.
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i=0;i<checkBeen.size();i++){
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    // An empty or null instrument reading is sent as 0.0;
                                    // otherwise it is parsed, so "12.5" becomes 12.5, and a
                                    // non-numeric string makes parseDouble throw.
                                    if (!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    }else {
                                        sb.setInstrument(0.0);
                                    }
                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);

                                }
                                // Every stored point is joined by getZouBiao into the points
                                // string of the meta.
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666",zouBiao);
                                // The task id is read from the first flattened item, so this step
                                // requires simList to hold at least one item.
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // A complete submission sends an empty reason.
                                sm.setReason("");
                                sm.setType(WANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256",json);
                                RequestParams params = new RequestParams();
                                // The token and the serialized bean are sent as two body
                                // parameters; the token falls back to "" as the default passed to
                                // getToken.
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json",json);
                                // dialog.dismiss below runs right after this call returns; the
                                // result arrives later through one of the two callbacks.
                                XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        // The response is parsed into the same bean type, and only
                                        // its success and msg fields are read.
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256",submitResultsBean.success+"");
                                        // On success 1 the local state of the task is wiped in
                                        // order: feed table, GPS table, cached file, then
                                        // preferences, before the screen closes. The "完成" toast
                                        // only shows if the wait dialog was still up.
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity,"check.xml");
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
                                        // On -1 the server's message is shown, but back stays 1
                                        // and the records remain, so leaving is still refused
                                        // until they are sent.
                                        if (submitResultsBean.success == -1){
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();

                                            }
                                            Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256","失败");
                                        progressWaitBar.dismiss();
                                        back=-1;
                                        if (gps==1){
                                            mlocationClient.startLocation();
                                        }
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();

                                    }
                                });
                                dialog.dismiss();

                            }
                        });
                        // Cancel only closes the dialog; no state changes.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create(R.layout.dialog_submit_layout).show();
                    }else {
                        // The incomplete path inflates a layout holding a reason field and keeps
                        // it in et_liyou, which is read when the user confirms.
                        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
                        View layout = mLayoutInflater.inflate(R.layout.subdialog,
                                (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText)layout.findViewById(R.id.et_liyou);
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务提交！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same flow as the complete submission, differing only in the
                                // reason text and the WEIWANCHENG type.
                                progressWaitBar.show();
                                back=1;
                                if (mlocationClient!=null){
                                    mlocationClient.stopLocation();
                                }
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i=0;i<checkBeen.size();i++){
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if (!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    }else {
                                        sb.setInstrument(0.0);
                                    }
                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);

                                }
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666",zouBiao);
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // The reason typed in the dialog is sent as is; an empty field
                                // sends an empty string.
                                sm.setReason(et_liyou.getText().toString());
                                sm.setType(WEIWANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);
                                Log.i("256",json);
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                params.addBodyParameter("json",json);
                                XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256",submitResultsBean.success+"");
                                        // Handled exactly as in the complete path, so an
                                        // incomplete submission also clears every local record.
                                        if (submitResultsBean.success == 1) {
                                            executeManager.clearFeedTable();
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity,"check.xml");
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
                                        if (submitResultsBean.success == -1){
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();

                                            }
                                            Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256","失败");
                                        progressWaitBar.dismiss();
                                        // Resetting back lets the user retry the submission, and
                                        // tracking resumes when it had been enabled.
                                        back=-1;
                                        if (gps==1){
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
                }
                break;

            // Pausing is offered regardless of how many items have records, and the reason field
            // comes from a different layout.
            case R.id.bt_stop:
                int networkState1 = NetUtil.getNetworkState(activity);
                if (networkState1 != 1 && networkState1 != 2) {
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                    LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
                    View layout = mLayoutInflater.inflate(R.layout.dialog,
                            (ViewGroup) findViewById(R.id.dialog));
                    // This et_liyou replaces any reference kept from an earlier incomplete dialog;
                    // the confirm handler reads whichever was inflated last.
                    et_liyou = (EditText)layout.findViewById(R.id.et_liyou);
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(layout);
                    builder.setTitle("暂停任务！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressWaitBar.show();
                            back=1;
                            if (mlocationClient!=null){
                                mlocationClient.stopLocation();
                            }
                            SubmitResultsBean srbBean = new SubmitResultsBean();
                            SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                            List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                            for (int i=0;i<checkBeen.size();i++){
                                SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                sb.setItemId(checkBeen.get(i).getCheckId());
                                sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                sb.setJudge(checkBeen.get(i).getJudge());
                                if (!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                    sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                }else {
                                    sb.setInstrument(0.0);
                                }
                                sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                sb.setText(checkBeen.get(i).getText());
                                sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                sb.setPicture(checkBeen.get(i).getPicture());
                                itemsBeen1.add(sb);

                            }
                            ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                            String zouBiao = getZouBiao(gpsBeen);
                            Log.i("666",zouBiao);
                            sm.setTaskId(simList.get(0).getTaskId());
                            sm.setPoints(zouBiao);
                            // Pause sends the typed reason with type ZANTING; the items and points
                            // are built the same way as in a submission.
                            sm.setReason(et_liyou.getText().toString());
                            sm.setType(ZANTING);
                            srbBean.setMeta(sm);
                            srbBean.setItems(itemsBeen1);
                            Gson s = new Gson();
                            String json = s.toJson(srbBean);
                            Log.i("256",json);
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                            params.addBodyParameter("json",json);
                            XutilsRequestUtil.requestParamsData(params, "https://api.example/api/check/addChecks", new CallBackResponseContent() {
                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    Gson gson = new Gson();
                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                    Log.i("256",submitResultsBean.success+"");
                                    // A successful pause clears the same tables, cached file and
                                    // preferences as a submission, so the task is no longer cached
                                    // on this screen afterwards.
                                    if (submitResultsBean.success == 1) {
                                        Log.i("256","成功");
                                        executeManager.clearFeedTable();
                                        executeManager.clearGpsTable();
                                        FileUtilCache.deleteFile(activity,"check.xml");
                                        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.clear();
                                        editor.commit();
                                        Log.i("256","删除成功");
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                            Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                    }
                                    if (submitResultsBean.success == -1){
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                        }
                                        Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void getFailContent(String result) {
                                    Log.i("256","失败");
                                    progressWaitBar.dismiss();
                                    back=-1;
                                    if (gps==1){
                                        mlocationClient.startLocation();
                                    }
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();

                                }
                            });

                            // The dialog closes as soon as the request is started; progress is
                            // shown by the wait dialog.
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
                break;
        }
    }
    /**
     * Builds a "[longitude,latitude]" pair for each point, separated by commas with no outer
     * brackets. For example, points (116.3, 39.9) and (116.4, 40.0) give
     * "[116.3,39.9],[116.4,40.0]", and an empty list gives "".
     */
    public String getZouBiao(List<GpsBean> Gpsbean){
        StringBuffer buffer = new StringBuffer();
        for (int i=0;i<Gpsbean.size();i++){
            // Only the last pair is written without a trailing comma.
            if (i==Gpsbean.size()-1){
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"]");
            }else {
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"],");
            }

        }
        return buffer.toString();
    }
    //1.声明AMapLocationClient类对象
    private static AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Static holder of the most recent location callback, kept so the static location() can reuse
     * it without the client.
     */
    public static AMapLocation mAmapLocation;
    /**
     * Creates a new static client on each call, registers the listener, asks for high-accuracy
     * mode with a 120000 ms (two-minute) interval, and starts it.
     */
    public void startGps(){

//初始化定位
        mlocationClient = new AMapLocationClient(this);
//初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
//设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener(){

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Stored before the null and error checks, so it reflects the last callback even
                // when that callback reported an error.
                mAmapLocation=amapLocation;
                if (amapLocation != null) {
                    // AMap reports success with error code 0; only then is a point saved, and any
                    // other code is only logged.
                    if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
//获取精度信息
                        amapLocation.getLocationType();
                        amapLocation.getLatitude();
                        amapLocation.getLongitude();
                        amapLocation.getAccuracy();

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);//定位信息
                        Log.i("AmapLocation","LocationType:" + amapLocation.getLocationType());//定位类型
                        Log.i("AmapLocation","Location, Latitude:" + amapLocation.getLatitude() + ", Longitude:" + amapLocation.getLongitude());//经度 维度
                        Log.i("AmapLocation","Accuracy:" + amapLocation.getAccuracy());//精度信息
                        Log.i("AmapLocation","Date:" + dataStr);//定位时间
                        // Longitude goes into setJingdu and latitude into setWeidu, which is the
                        // order getZouBiao writes them.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        executeManager.addGpsBean(gpsBean);
                        Log.i("AmapLocation",executeManager.queryGpsBean().toString());
                    } else {
//定位失败时，记录ErrCode（错误码）和errInfo（错误信息）
                        Log.e("AmapError","location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
//设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

//设置定位间隔,单位毫秒
        mLocationOption.setInterval(120000L);

//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

//启动定位
        mlocationClient.startLocation();

    }


    /**
     * Saves the last cached fix as one more point; it returns without writing when no callback has
     * arrived yet, and it relies on executeManager having been created.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }
        // Same pairing as the listener: longitude into setJingdu, latitude into setWeidu.
        mAmapLocation.getLongitude();
        mAmapLocation.getLatitude();
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation",executeManager.queryGpsBean().toString());
    }

    /**
     * Follows the same rules as back(View), but leaves through super.onBackPressed and leaves the
     * back press unhandled in every other case.
     */
    @Override
    public void onBackPressed() {

        ArrayList<CheckBean> checkBeen= executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        if (back==1&&checkBeen.size()==0){
            FileUtilCache.deleteFile(activity,"check.xml");
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
            super.onBackPressed();
        }
        // Checked separately, so the first branch's exit and these toasts never both apply, since
        // they require different record counts.
        if(checkBeen.size()!=0){
            Toast.makeText(activity,"请提交或暂停任务",Toast.LENGTH_SHORT).show();
        }
        if (back==-1&&checkBeen.size()==0){
            Toast.makeText(activity,"请执行任务",Toast.LENGTH_SHORT).show();
        }

    }
}
