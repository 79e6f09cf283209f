/*
 * Runs one scheduled task's checklist. It loads the task's check items from the server into the
 * list and lets the user open them strictly in order. It can record a GPS track into the local
 * database while the task runs, then submits the saved check rows plus the track as finished,
 * unfinished or paused. onCreate stores a few flags in the "type_demo" preferences (and may start
 * location), initView wires the buttons and adapter, and initDate/requestSimData fill simList. For
 * a paused task, requestSimData also restores earlier check rows into the database. The static
 * executeManager is shared by the instance code, the location listener and the static location().
 * The back flag, together with the database row count, decides whether leaving the screen is
 * allowed.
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
 * 简易定期任务,非简易定期任务的任务执行列表页
 */
public class ExecuteSimpleFixedTasksActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener{


    // 完成状态
    private final int WANCHENG = 1;
    // 未完成状态
    private final int WEIWANCHENG = 2;
    // 暂停状态
    private final int ZANTING = 3;
    private List<String> mList;
    private List<String> oneList;
    private MyListView lv_non_sim_listview;
    public MyExecuteSimpleFixedTasksAdapter mAdapter;
    private Button bt_stop;
    private Button bt_tijiao;
    /**
     * Static so the static location() can append GPS rows; initView replaces it with a fresh
     * manager each time this screen is created.
     */
    public static BDExecuteManager executeManager;
    /**
     * Holds whatever the location listener last received, including results whose error code is
     * nonzero; location() reads it.
     */
    public static AMapLocation mAmapLocation;
    private BDExecuteManager mBd;
    /**
     * Compared with the paused-state label in requestSimData by calling equals on it, so the
     * launching intent must supply a "state" extra.
     */
    private String state;
    private int confirmedWay;
    public  ArrayList<CheckBean> checkBeen;
    /**
     * Identifies an earlier saved submission; sent only in the paused-task requests that restore
     * items and check rows.
     */
    private String submitId;
    private int simple;
    /**
     * Reassigned each time the pause or unfinished dialog is inflated; the confirm handlers read
     * the reason from the field that was set most recently.
     */
    private EditText et_liyou;
    /**
     * A value of 1 means a GPS track is recorded; failure callbacks use it to decide whether to
     * restart location.
     */
    private int noteTrail;
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * Adapter data and the reference count for submission: starts empty and is replaced by the
     * list parsed in requestSimData, so checks against its size are meaningful once loading
     * finishes.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList = new ArrayList<>();
    /**
     * Read from the intent in initDate; sent to the server both when loading items and as the meta
     * taskId in every submission.
     */
    private String taskId;
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    private TextView tv_taskname;
    private String name;

    /**
     *判断正常点击回退或者点击暂停带回退
     */
    private int back = -1;
    /**
     * Blocks the screen while a submission is in flight; dismissed by the response or failure
     * callbacks.
     */
    ProgressDialog progressWaitBar = null;
    /**
     * Shown in initView while the item list loads; each branch of requestSimData dismisses it on
     * its final success or on any failure.
     */
    ProgressDialog getProgressBar = null;


    /**
     * name is read before setTag because setTag writes it into preferences. setTag runs before
     * initView, so startGps may start the client before executeManager exists; the listener relies
     * on initView having created it by the time a fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        name = getIntent().getStringExtra("name");
        setTag();//创建记录gps的标识，存在sp记录

        initView();
    }
    /**
     * Writes the GPS flag (1 or -1), type 2 and the task name into the private "type_demo" file,
     * then commits synchronously. These keys are wiped by edit().clear() after a successful
     * submission or when back navigation is allowed.
     */
    private void setTag() {
        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        noteTrail = getIntent().getIntExtra("noteTrail", 0);//判断是否gps
        Log.i("36","" +noteTrail);
        if (noteTrail==1){
            edit.putInt("gps",1);
            startGps();//存gps坐标
        }else {
            edit.putInt("gps",-1);//存gps判断标识
        }
        edit.putInt("type",2);//简易定期的type
        edit.putString("name",name);//标识放在文件里级保存了
        edit.commit();//提交
        Log.i("4","创建标记了");
    }
    /**
     * Redraws the list on every resume, for example after returning from the check-item screen
     * started in onItemClick; mAdapter is assigned in initView during onCreate, so it is set here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops the static client if one was ever created; the static reference itself stays set after
     * this screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }


    /**
     * The adapter is attached before initDate runs, so the asynchronous load callbacks can call
     * mAdapter.updateData. The progress bars are built lazily and reused by every handler below.
     */
    private void initView() {
        simple = getIntent().getIntExtra("simple", 0);//判断标识
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);
        if (progressWaitBar == null) {
            progressWaitBar = Utils.getProgressWaitBar(activity);
        }
        if (getProgressBar == null) {
            getProgressBar = Utils.getProgressBar(activity);
        }
        getProgressBar.show();
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(name);
        // 暂停操作
        bt_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network states 1 and 2 are treated as connected; any other value only shows a
                // toast and no dialog appears.
                int networkState = NetUtil.getNetworkState(activity);//获取网络环境
                if (networkState == 1 || networkState == 2) {//有网才能继续
                    executeManager.queryCheckBean();
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    // Inflates the pause dialog body; its et_liyou field supplies the pause reason
                    // sent in the request.
                    View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                    et_liyou = (EditText)layout.findViewById(R.id.et_liyou);//暂停理由
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setContentView(layout);
                    builder.setTitle("暂停任务！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            progressWaitBar.show();
                            // Set before the request so that, once the success path has emptied
                            // the database, back navigation is allowed; the failure callback puts
                            // it back to -1.
                            back=1;//使任务提交或暂停后返回键生效
                            // Stops tracking so no new points are appended to the GPS table while
                            // the payload is being built from it.
                            if (mlocationClient != null) {//gps服务停止
                                mlocationClient.stopLocation();
                            }
                            // 请求暂停接口
                            SubmitResultsBean srbBean = new SubmitResultsBean();//请求结果类
                            SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();//请求用户类
                            List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();//数据 类
                            // Each saved check row becomes one item in the request, copied field
                            // by field.
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();//取数据库中检查的数据类
                            for (int i1 = 0; i1 < checkBeen.size(); i1++) {//添加检查表数据
                                SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                sb.setItemId(checkBeen.get(i1).getCheckId());
                                sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                sb.setJudge(checkBeen.get(i1).getJudge());
                                // An empty or null instrument reading is sent as 0.0, otherwise it
                                // is parsed. For example, "12.5" becomes 12.5. Text that is not a
                                // number makes Double.parseDouble throw before any request is
                                // sent.
                                if (!"".equals(checkBeen.get(i1).getInstrument()) && checkBeen.get(i1).getInstrument() != null) {
                                    sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                }else{
                                    sb.setInstrument(0.0);//仪器为空
                                }
                                sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                sb.setText(checkBeen.get(i1).getText());
                                sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                sb.setPicture(checkBeen.get(i1).getPicture());
                                itemsBeen1.add(sb);
                            }
                            ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();//读取gps坐标
                            // Turns the stored points into the "[lon,lat],[lon,lat]" text built by
                            // getZouBiao; with no points it is an empty string.
                            String zouBiao = getZouBiao(gpsBeen);//得出轨迹坐标点
                            Log.i("666",zouBiao);
                            sm.setTaskId(taskId);
                            sm.setPoints(zouBiao);
                            sm.setReason(et_liyou.getText().toString());
                            // Type 3 marks a pause; the finish and unfinished handlers send 1 and
                            // 2 through the same endpoint and payload shape.
                            sm.setType(ZANTING);
                            srbBean.setMeta(sm);
                            srbBean.setItems(itemsBeen1);
                            Gson s = new Gson();
                            String json = s.toJson(srbBean);//利用谷歌jar包生成json数据
                            Log.i("256",json);
                            RequestParams params = new RequestParams();//请求类
                            // The token and the whole serialized payload travel as two form body
                            // parameters.
                            params.addBodyParameter("token",(String) SharePreferences.getToken(activity,""));
                            params.addBodyParameter("json",json);
                            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    Gson gson = new Gson();
                                    // The response is parsed as a SubmitResultsBean; only success
                                    // values 1 and -1 are handled, and for any other value the
                                    // wait bar stays up.
                                    SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                    Log.i("256",""+submitResultsBean.success);
                                    if (submitResultsBean.success==1) {
                                        // After the server accepts the submission, the check and
                                        // GPS tables, the cached item file and the preferences are
                                        // cleared, so the next launch of the task starts from a
                                        // fresh download. The toast appears only if the wait bar
                                        // was still showing.
                                        executeManager.clearFeedTable();//清检查表带有关联的gps表的所有数据,
                                        executeManager.clearGpsTable();//已经保存了请求成功,所以清数据库
                                        FileUtilCache.deleteFile(activity,"check.xml");//清检查表缓存数据
                                        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                        SharedPreferences.Editor edit = sp.edit();
                                        edit.clear();//清sp,文件保留
                                        edit.commit();
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                            Toast.makeText(activity,"完成",Toast.LENGTH_SHORT).show();
                                        }
                                        finish();
                                    }
                                    if (submitResultsBean.success==-1) {
                                        if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                            progressWaitBar.dismiss();
                                        }//加载框去掉
                                        Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void getFailContent(String result) {
                                    Log.i("256","失败");
                                    progressWaitBar.dismiss();
                                    // Resetting back to -1 blocks leaving the screen again. When
                                    // tracking was on, location restarts so the track resumes
                                    // while the user retries.
                                    back = -1;
                                    if (noteTrail == 1) {
                                        mlocationClient.startLocation();
                                    }
                                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The dialog closes as soon as the request is queued, without waiting
                            // for the reply; the wait bar covers the screen meanwhile.
                            dialog.dismiss();//对话框消失
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create(R.layout.dialog_suspended_layout).show();
                }else{
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //提交操作
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int networkState = NetUtil.getNetworkState(activity);//获取网络环境
                // A submission needs a connection; otherwise only a toast is shown.
                if (networkState == 1 || networkState == 2) {//有网才能提交
                    ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                    // When every listed item has a saved row, the plain confirm dialog sends a
                    // finished submission. Otherwise, a reason dialog sends an unfinished one. For
                    // example, with 5 items and 5 saved rows the task is sent as finished; with 3
                    // saved rows the reason dialog appears.
                    if (checkBeen.size() == simList.size()) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交" + "\"" + name + "\"?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same sequence as the pause handler: block the UI, allow back
                                // after clearing, and stop tracking before reading the GPS table.
                                progressWaitBar.show();
                                back=1;//使任务提交或暂停后返回键生效
                                if (mlocationClient != null) {//gps服务停止
                                    mlocationClient.stopLocation();
                                }
                                //直接请求提交接口,请求单个简易定期
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                // Builds the items exactly as the pause handler does, including
                                // the 0.0 default for an empty instrument reading.
                                for (int i1 = 0; i1 < checkBeen.size(); i1++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i1).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                    sb.setJudge(checkBeen.get(i1).getJudge());
                                    if (!"".equals(checkBeen.get(i1).getInstrument()) && checkBeen.get(i1).getInstrument() != null) {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                    }else{
                                        sb.setInstrument(0.0);//仪器为空
                                    }
                                    sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                    sb.setText(checkBeen.get(i1).getText());
                                    sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                    sb.setPicture(checkBeen.get(i1).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666",zouBiao);
                                sm.setTaskId(taskId);
                                sm.setPoints(zouBiao);
                                // A finished submission carries an empty reason and type 1.
                                sm.setReason("");
                                sm.setType(WANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);//利用谷歌jar包生成json数据
                                Log.i("256",json);
                                RequestParams params = new RequestParams();//请求类
                                params.addBodyParameter("token",(String)SharePreferences.getToken(activity,""));
                                params.addBodyParameter("json",json);
                                XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256",""+submitResultsBean.success);
                                        // The success and -1 handling matches the pause request:
                                        // clear the local state and finish, or show the server
                                        // message.
                                        if (submitResultsBean.success==1) {
                                            executeManager.clearFeedTable();//反馈表
                                            executeManager.clearGpsTable();
                                            FileUtilCache.deleteFile(activity,"check.xml");
                                            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.clear();
                                            edit.commit();
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                                Toast.makeText(activity,"完成",Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                        if (submitResultsBean.success==-1) {
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                            }//加载框去掉
                                            Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // On a network failure, tracking resumes and back navigation
                                    // is blocked again, as in the pause handler.
                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256","失败");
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
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create(R.layout.dialog_submit_layout).show();
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        // Inflates the reason dialog for a task that still has unchecked items;
                        // its et_liyou replaces the field's previous value.
                        View layout = inflater.inflate(R.layout.subdialog, (ViewGroup) findViewById(R.id.subdialog));
                        et_liyou = (EditText)layout.findViewById(R.id.et_liyou);
                        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务提交！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Identical flow to the pause handler, except that the request
                                // type is 2 (unfinished).
                                progressWaitBar.show();
                                back=1;//使任务提交或暂停后返回键生效
                                if (mlocationClient != null) {//gps服务停止
                                    mlocationClient.stopLocation();
                                }
                                // 请求未完成提交接口
                                SubmitResultsBean srbBean = new SubmitResultsBean();//请求结果类
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();//请求用户类
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<SubmitResultsBean.ItemsBean>();//数据 类
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();//取数据库中检查的数据类
                                // Builds the same per-row items as the other two handlers.
                                for (int i1 = 0; i1 < checkBeen.size(); i1++) {//添加检查表数据
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i1).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i1).getErrInfo());
                                    sb.setJudge(checkBeen.get(i1).getJudge());
                                    if (!"".equals(checkBeen.get(i1).getInstrument()) && checkBeen.get(i1).getInstrument() != null) {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i1).getInstrument()));
                                    }else{
                                        sb.setInstrument(0.0);//仪器为空
                                    }
                                    sb.setPictureTime(checkBeen.get(i1).getPictureTime());
                                    sb.setText(checkBeen.get(i1).getText());
                                    sb.setWatchOption(checkBeen.get(i1).getWatchOption());
                                    sb.setPicture(checkBeen.get(i1).getPicture());
                                    itemsBeen1.add(sb);
                                }
                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();//读取gps坐标
                                String zouBiao = getZouBiao(gpsBeen);//得出轨迹坐标点
                                Log.i("666",zouBiao);
                                sm.setTaskId(taskId);
                                sm.setPoints(zouBiao);
                                // The reason typed in this dialog is sent together with type 2.
                                sm.setReason(et_liyou.getText().toString());
                                sm.setType(WEIWANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
                                String json = s.toJson(srbBean);//利用谷歌jar包生成json数据
                                Log.i("256",json);
                                RequestParams params = new RequestParams();//请求类
                                params.addBodyParameter("token",(String) SharePreferences.getToken(activity,""));
                                params.addBodyParameter("json",json);
                                XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256",""+submitResultsBean.success);
                                        // The reply is handled the same way as for pause and
                                        // finish submissions.
                                        if (submitResultsBean.success==1) {
                                            executeManager.clearFeedTable();//清检查表带有关联的gps表的所有数据,
                                            executeManager.clearGpsTable();//已经保存了请求成功,所以清数据库
                                            FileUtilCache.deleteFile(activity,"check.xml");//清检查表缓存数据
                                            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.clear();//清sp,文件保留
                                            edit.commit();
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                                Toast.makeText(activity,"完成",Toast.LENGTH_SHORT).show();
                                            }
                                            finish();
                                        }
                                        if (submitResultsBean.success==-1) {
                                            if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                progressWaitBar.dismiss();
                                            }//加载框去掉
                                            Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // On a network failure, tracking resumes and back navigation
                                    // is blocked again, as in the other handlers.
                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256","失败");
                                        progressWaitBar.dismiss();
                                        back = -1;
                                        if (noteTrail == 1) {
                                            mlocationClient.startLocation();
                                        }
                                        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                dialog.dismiss();//对话框消失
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
                }else{
                    Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 设置无下拉刷新，无上拉加载更多
        lv_non_sim_listview.setPullLoadEnable(false);
        // Pull actions are disabled, but the listener is still registered; its callbacks only
        // reset the list header.
        lv_non_sim_listview.setPullRefreshEnable(false);
        lv_non_sim_listview.setXListViewListener(this);
        mAdapter = new MyExecuteSimpleFixedTasksAdapter(activity,simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        initDate();
    }

    /**
     * Joins points as "[longitude,latitude]" entries separated by commas, with no comma after the
     * last one and no outer brackets. For example, two points (120.1, 30.2) and (120.3, 30.4) give
     * "[120.1,30.2],[120.3,30.4]", and an empty list gives "". Jingdu holds longitude, as startGps
     * stores it.
     */
    public  String getZouBiao(List<GpsBean> Gpsbean) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {

            if (i == Gpsbean.size() - 1) {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]" + ",");
            }
        }
        return buffer.toString();
    }


    /**
     * 初始化列表数据
     */
    private void initDate() {
        // These extras must be present before requestSimData, which uses state, taskId and
        // submitId; noteTrail is read again here with the same key setTag used.
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");//taskId
        confirmedWay = intent.getIntExtra("confirmedWay", 0);//遍历的判定
        noteTrail = intent.getIntExtra("noteTrail", 0);//判断是否存gps点
        state = intent.getStringExtra("state");//判断是否暂停任务
        submitId = intent.getStringExtra("submitId");
        requestSimData();// 请求非简易定期数据源
    }

    /**
     * 请求非简易定期数据源
     */
    private void requestSimData() {
        // A paused task reloads its items by submitId and then restores its earlier check rows;
        // any other state loads a fresh item list by taskId.
        if (state.equals("暂停中")){
            Log.i("ui","判断是否暂停");
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String)SharePreferences.getToken(activity,""));
            // Both paging parameters are sent as -1 in every list request here.
            params.addBodyParameter("p", "-1");
            params.addBodyParameter("pageCount", "-1");
            Log.i("190","-----"+submitId);
            params.addBodyParameter("submitId",submitId);
            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/item/getItemsBySubmitId", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    // The raw response is cached in check.xml before parsing, so the file matches
                    // what the server returned.
                    FileUtilCache.writeSpecifyFile(activity,"check.xml",result);//存入文件
                    Log.i("190","拿到7.10的result"+result);
                    Gson gson = new Gson();
                    ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                    // simList is replaced by reference and handed to the adapter; the submit count
                    // check and onItemClick read this new list.
                    simList = executeCheckBean.getResult();
                    mAdapter.updateData(simList);

                    //获得已保存的数据,恢复数据
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token",(String)SharePreferences.getToken(activity,""));
                    params.addBodyParameter("p","-1");
                    params.addBodyParameter("pageCount","-1");
                    params.addBodyParameter("submitId",submitId);
                    // Nested inside the item callback, so saved check rows are requested only
                    // after the item list loaded; the spinner is dismissed here rather than in the
                    // outer callback.
                    XutilsRequestUtil.requestParamsData(params, "https://server.example/api/check/getChecksBySubmitId", new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String result) throws Exception {

                            if (getProgressBar != null && getProgressBar.isShowing()) {
                                getProgressBar.dismiss();
                            }
                            Log.i("df", "++++++++++++++++++++++++++" + result);
                            Gson gson = new Gson();
                            Log.i("ui", "1111111111111111111");
                            StopCheckBean stopBean = gson.fromJson(result, StopCheckBean.class);
                            Log.i("ui", "sdasdasdasdadada");
                            stopCheckList = stopBean.getResult();
                            Log.i("ui", "请求的9.4数据" + stopCheckList.toString());
                            // Writes the restored rows into the check table, so the row count used
                            // by onItemClick, submission and back handling reflects earlier
                            // progress.
                            executeManager.addListStopCheckBean(stopCheckList);//恢复数据添加到数据库,
                            ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();//查库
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
                    // If the item list fails to load, the spinner is dismissed and the nested
                    // restore request is never made.
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                    Log.i("df", "失败");
                }
            });
        }else{
            // A task that is not paused loads its items by taskId; there is no restore step, so
            // the spinner is dismissed at the start of the reply.
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String)SharePreferences.getToken(activity,""));
            params.addBodyParameter("taskId", taskId);
            params.addBodyParameter("pageCount", "-1");
            params.addBodyParameter("p", "-1");
            XutilsRequestUtil.requestParamsData(params, "https://server.example/api/item/getItemsByTaskId", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String result) throws Exception {
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                    // As in the paused branch, the raw item list is cached in check.xml before it
                    // is parsed.
                    FileUtilCache.writeSpecifyFile(activity,"check.xml",result);//存入文件
                    Log.i("487",result);
                    Gson gson = new Gson();
                    ExcuteCheckListBean executeCheckBean = gson.fromJson(result, ExcuteCheckListBean.class);
                    simList = executeCheckBean.getResult();
                    mAdapter.updateData(simList);
                }

                @Override
                public void getFailContent(String result) {
                    if (getProgressBar != null && getProgressBar.isShowing()) {
                        getProgressBar.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Items must be done in order. List positions are offset by one, so item index = position-1.
     * With n saved rows, indexes 0..n open (done items plus the next one) and later ones only show
     * a toast. For example, with n = 2, indexes 0, 1 and 2 open and index 3 is refused. With no
     * rows, only position 1 opens. The item screen receives the whole list, the index, the task id
     * and confirmedWay.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        if (!checkBeen.isEmpty()){
            Log.i("435","3333");
        if (position-1 <= checkBeen.size()-1){
            Intent intent = new Intent(activity,ExecuteSimFixedCheckItemActivity.class);
            intent.putExtra("name",simList.get(position-1).getName());
            intent.putExtra("position", (position-1));
            intent.putExtra("list", (Serializable) simList);
            intent.putExtra("taskid",taskId);
            intent.putExtra("confirmedWay",confirmedWay);
            startActivity(intent);
        }else if (position-1 == checkBeen.size()){
            Intent intent = new Intent(activity,ExecuteSimFixedCheckItemActivity.class);
            intent.putExtra("name",simList.get(position-1).getName());
            intent.putExtra("position", (position-1));
            intent.putExtra("list", (Serializable) simList);
            intent.putExtra("taskid",taskId);
            intent.putExtra("confirmedWay",confirmedWay);
            startActivity(intent);
        }else{
            Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
        }
        }else {
            Log.i("435","qqqqq");
            if (position == 1){
                Log.i("435","123123123");
                Intent intent = new Intent(activity, ExecuteSimFixedCheckItemActivity.class);
                intent.putExtra("name", simList.get(position-1).getName());
                intent.putExtra("position", (position - 1));
                intent.putExtra("list", (Serializable) simList);
                intent.putExtra("taskid", taskId);
                intent.putExtra("confirmedWay",confirmedWay);
                startActivity(intent);
            }else {
                Toast.makeText(activity, "请按顺序执行", Toast.LENGTH_SHORT).show();
            }
        }
        Log.i("435","66666");
    }

    /**
     * Back-button handler shared in logic with onBackPressed. Leaving is allowed only after a
     * submit or pause set back to 1 and the check table is empty; the cached file and preferences
     * are cleared first. Saved rows or an unsubmitted task give a toast instead.
     */
    public void back(View v){
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        if (back==1 && checkBeen.size()==0){//判断提交或暂停过后且数据库没数据,小标为1,正常没进过此点击回退事件.果数据库没数据,反馈表也没,再次进入将重新下载一遍,所以要删文件清sp
                FileUtilCache.deleteFile(activity,"check.xml");//数据库没数据才可返回上一页(删除缓存数据)
                SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);//清除sp里的标识
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();//清sp,文件保留
                edit.commit();
            finish();
        }
        if (checkBeen.size()!=0){//暂停或提交后按返回键,数据库有数据
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        if (back==-1 && checkBeen.size()==0){//简易定期进入,直接执行任务缓存数据库没数据,按返回调此说符合,且只能执行任务
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops any header or footer animation and stamps the refresh time as HH:mm:ss.
     */
    private void onLoad() {
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }

    /**
     * Called by the list's refresh gesture; there is no data reload, only the header reset.
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * Called by the list's load-more gesture; like onRefresh, it only resets the list state.
     */
    @Override
    public void onLoadMore() {
        onLoad();

    }

    /**
     * Static so onDestroy and the submit handlers stop the same client that startGps created; it
     * is only assigned in startGps.
     */
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Creates a high-accuracy client that reports every 2 * 60 * 1000 = 120000 ms (two minutes).
     * Every callback updates mAmapLocation, but a GpsBean row is added only when the error code is
     * 0, storing longitude as jingdu and latitude as weidu.
     */
    public void startGps(){
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        amapLocation.getLatitude();//获取纬度
                        amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        // The fix time is formatted only for the log lines below.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        String dataStr = df.format(date);
                        Log.i("AmapLocation","LocationType:" + amapLocation.getLocationType());
                        Log.i("AmapLocation","Location, Latitude:" + amapLocation.getLatitude() +
                                ", Longitude:" + amapLocation.getLongitude());
                        Log.i("AmapLocation","Accuracy:" + amapLocation.getAccuracy());
                        Log.i("AmapLocation","Date:" + dataStr);
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());
                        executeManager.addGpsBean(gpsBean);
                        Log.i("AmapLocation",executeManager.queryGpsBean().toString());
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError","location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        });
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔
        mLocationOption.setInterval( 2 * 60 * 1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Appends the most recent location result as one more GPS row and returns silently if no
     * callback has arrived yet. It does not check that result's error code.
     */
    public static void location(){
        if (mAmapLocation == null) {
            return;
        }
        mAmapLocation.getLongitude();//获取经度
        mAmapLocation.getLatitude();//获取纬度
        GpsBean gpsBean = new GpsBean();
        gpsBean.setJingdu( mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation",executeManager.queryGpsBean().toString());
    }

    /**
     * Same rules as back(View). super.onBackPressed runs only in the first branch, so in every
     * other case the press just shows a toast and the screen stays.
     */
    @Override
    public void onBackPressed() {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        if (back==1 && checkBeen.size()==0){//判断提交或暂停过后且数据库没数据,小标为1,正常没进过此点击回退事件.果数据库没数据,反馈表也没,再次进入将重新下载一遍,所以要删文件清sp
            FileUtilCache.deleteFile(activity,"check.xml");//数据库没数据才可返回上一页(删除缓存数据)
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);//清除sp里的标识
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();//清sp,文件保留
            edit.commit();
            super.onBackPressed();
        }
        if (checkBeen.size()!=0){//暂停或提交后按返回键,数据库有数据
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        if (back==-1 && checkBeen.size()==0){//简易定期进入,直接执行任务缓存数据库没数据,按返回调此说符合,且只能执行任务
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }
}
