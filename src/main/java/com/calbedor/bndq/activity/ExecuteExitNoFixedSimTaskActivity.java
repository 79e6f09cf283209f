/*
 * Shows the check items of one non-fixed inspection task, loaded from the cached check.xml, and
 * uploads the results as a pause, a completed submission or an unfinished submission. Tracking can
 * also be turned on, and it then stores a GPS point every two minutes. Each upload reads the
 * stored check rows and track points through BDExecuteManager. It wraps them with the task id, the
 * joined track string, a reason and a type code into a SubmitResultsBean, then posts the Gson JSON
 * together with the saved token. A success code of 1 clears the local tables, the cache file and
 * the type_demo preferences, then closes the screen; a transport failure resets back and resumes
 * tracking. Leaving the screen is decided by the back field together with the number of stored
 * check rows.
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
 * Screen for executing a non-fixed task: it handles taps on check items and the pull callbacks of
 * MyListView. Its three upload paths differ only in the dialog, the reason text and the type code
 * they send.
 */
public class ExecuteExitNoFixedSimTaskActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener {

    private MyListView lv_non_sim_listview;

    private Button bt_stop;

    /**
     * Built in initView on the list that simList held at that moment; requestSimData later hands
     * it the loaded list through updateData.
     */
    public MyExecuteSimpleNoFixedTasksAdapter mAdapter;
    private BDExecuteManager mBd;
    private List<String> mList;
    private List<String> oneList;
    private Button bt_tijiao;
    private EditText et_liyou;
    /**
     * Static so that the static location() and the GPS listener can reach it; it is assigned in
     * initView on each creation of this screen.
     */
    private static BDExecuteManager executeManager;
    private String taskName;
    private TextView tv_taskname;
    /**
     * The tracking switch read from type_demo; only the value 1 starts GPS in onCreate, restarts
     * it after a failed upload and adds the "type" extra for the item screen.
     */
    private int gps;
    /**
     * Static client shared across instances of this screen; startGps replaces it and onDestroy
     * only stops its requests.
     */
    private static AMapLocationClient mlocationClient;
    private static AMapLocationClientOption mLocationOption = null;
    /**
     * Last location delivered to the listener; it is assigned before the null and error-code
     * checks, so it can hold a fix whose error code is not zero.
     */
    public static AMapLocation mAmapLocation;

    private String submitId;
    private String state;
    private int noteTrail;
    private String taskId;
    private int confirmedWay;
    /**
     * Type codes written into the upload meta: 1 for a completed submit, 2 for an unfinished
     * submit, 3 for a pause.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * Check items shown in the list; emptied by nothing here, replaced once in requestSimData, and
     * read by index in onItemClick and for the task id in every upload.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList = new ArrayList<>();
    private ArrayList<SubmitResultsBean.ItemsBean> itemsBeen;
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    /**
     * -1 until an upload is confirmed, 1 while an upload has been sent, and -1 again after a
     * transport failure; back() and onBackPressed combine it with the count of stored check rows.
     */
    private int back=-1;
    /**
     * Created once in initView and shown when an upload is confirmed; each callback branch
     * dismisses it, except when the code is neither 1 nor -1.
     */
    ProgressDialog progressWaitBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);

        // Task name and tracking switch come from the type_demo preferences; a successful upload
        // clears this whole file, so a later screen reads "" and 0.
        SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
        taskName = sp.getString("name","");
        gps = sp.getInt("gps",0);
        Log.i("08",gps+"--------------------");
        // Tracking starts before initView runs, so the listener depends on executeManager, which
        // initView assigns as soon as startGps returns.
        if(gps==1) {
            Log.i("08",gps+"");
            startGps();
        }
        Log.i("08","--------------------");
        // initView also triggers initDate and requestSimData, so the check list is loaded from
        // check.xml during creation.
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the screen comes to the front, including on return from the
        // item screen started by onItemClick.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only stops the periodic requests; the static client and its listener stay referenced
        // after this screen is gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    /**
     * Wires the views, the pause and submit buttons and the list, then loads the data. The adapter
     * has to exist before initDate runs, because requestSimData pushes the loaded list into it.
     */
    private void initView() {

        // A new manager on each creation replaces the static one that earlier instances may have
        // set.
        executeManager = new BDExecuteManager(activity);

        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        tv_taskname = (TextView) findViewById(R.id.tv_taskname);
        tv_taskname.setText(taskName);
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);

    // progressWaitBar is null on first creation, so this runs once per instance and all three
    // upload paths share the same dialog.
    if (progressWaitBar == null) {
        progressWaitBar = Utils.getProgressWaitBar(activity);
         }

//点击暂停事件
        bt_stop.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only states 1 and 2 count as connected here; any other value shows the
                        // network-error toast and opens no dialog.
                        int networkState = NetUtil.getNetworkState(activity);
                        // 判断网络连接状态
                        if (networkState == 1 || networkState == 2) {
                            executeManager.queryCheckBean();
                                //加载对话框
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                // A fresh dialog is inflated on every tap, and et_liyou is pointed
                                // at its field, so the reason sent is the text in the dialog that
                                // was just confirmed.
                                final View layout = inflater.inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                                et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                                builder.setContentView(layout);
                                builder.setTitle("暂停任务！");
                                builder.setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                                //转圈
                                                progressWaitBar.show();
                                                // From here on back is 1 (-1 again on a transport
                                                // failure), so the back button and the back view may
                                                // leave the screen once the local check rows are gone.
                                                back = 1;
                                                //关闭定位
                                                if (mlocationClient != null) {
                                                    // Stopping location before the track is read keeps
                                                    // the listener from adding points while they are
                                                    // being sent; the failure callback starts it again
                                                    // when tracking is on.
                                                    mlocationClient.stopLocation();
                                                }

                                                SubmitResultsBean srbBean = new SubmitResultsBean();

                                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                                // One ItemsBean per stored CheckBean row, with each
                                                // field copied across; zero rows send an empty item
                                                // list.
                                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                                for (int i=0;i<checkBeen.size();i++) {
                                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();

                                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                                    sb.setJudge(checkBeen.get(i).getJudge());
                                                    // "".equals(null) is false, so a null value passes
                                                    // the first test and is stopped by the null test;
                                                    // null or "" become 0.00, and any other value must
                                                    // be numeric text for Double.parseDouble.
                                                    if(!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                                    }else {
                                                        sb.setInstrument(0.00);
                                                    }
                                                    sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                                    sb.setText(checkBeen.get(i).getText());
                                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                                    sb.setPicture(checkBeen.get(i).getPicture());
                                                    itemsBeen1.add(sb);
                                                }
                                                // Every stored track point is returned, in the order
                                                // queryGpsBean gives, and joined into one string by
                                                // getZouBiao.
                                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();

                                                //拼接轨迹坐标
                                                String zouBiao = getZouBiao(gpsBeen);
                                                Log.i("666",zouBiao);
                                                // The task id comes from the first loaded check
                                                // item, so this needs simList to hold at least one
                                                // item.
                                                sm.setTaskId(simList.get(0).getTaskId());
                                                sm.setPoints(zouBiao);
                                                sm.setReason(et_liyou.getText().toString());
                                                // ZANTING marks this upload as a pause (code 3),
                                                // with the reason typed in the dialog.
                                                sm.setType(ZANTING);

                                                srbBean.setMeta(sm);
                                                srbBean.setItems(itemsBeen1);

                                                Gson s = new Gson();
                                                String json = s.toJson(srbBean);
                                                Log.i("256",json);


                                                /*
                                                    网络上传
                                                 */
                                                RequestParams params = new RequestParams();
                                                // The request carries two form fields: the saved
                                                // token and the whole SubmitResultsBean as one JSON
                                                // string.
                                                params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                                params.addBodyParameter("json", json);

                                                // The result comes back through the callback.
                                                // getResponseContent handles any server answer, and
                                                // getFailContent handles a request that did not
                                                // complete.
                                                XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks",
                                                        new CallBackResponseContent() {

                                                            @Override
                                                            public void getResponseContent(String result) throws Exception {
                                                                Gson gson = new Gson();
                                                                // The reply is parsed into the same bean type, and
                                                                // only its success and msg are read. Codes other
                                                                // than 1 and -1 match neither branch, so the wait
                                                                // dialog stays open.
                                                                SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                                                Log.i("256",submitResultsBean.success+"");
// 上传成功，清空数据
                                                                if(submitResultsBean.success==1){
                                                                    //将数据库中数据删除
                                                                    executeManager.clearFeedTable();
                                                                    // Both local tables are emptied, so after this
                                                                    // back() and onBackPressed see zero check rows.
                                                                    executeManager.clearGpsTable();
                                                                    //将文件删除
                                                                    FileUtilCache.deleteFile(activity, "check.xml");

                                                                    //清除SP文件中的数据
                                                                    SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor = sp.edit();
                                                                    // clear() removes every key in type_demo, including
                                                                    // name and gps, not only this task's entries.
                                                                    editor.clear();
                                                                    editor.commit();

                                                                    // 关闭转圈
                                                                    if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                        progressWaitBar.dismiss();
                                                                        // In this pause path the "完成" toast is shown only if
                                                                        // the wait dialog was still showing; the two submit
                                                                        // paths show it in every case.
                                                                        Toast.makeText(activity, "完成",Toast.LENGTH_SHORT).show();
                                                                    }
                                                                    // The screen closes directly here, without going
                                                                    // through the back checks.
                                                                    finish();
                                                                }
                                                                if(submitResultsBean.success==-1){
                                                                    // 关闭转圈
                                                                    if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                        progressWaitBar.dismiss();
                                                                    }
                                                                    // A code of -1 keeps the local rows and back stays
                                                                    // 1, so the user can retry or leave. Leaving is
                                                                    // refused while rows remain.
                                                                    Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                                                }
                                                            }

                                                            @Override
                                                            public void getFailContent(String result) {
                                                                Log.i("256", "失败");
                                                                progressWaitBar.dismiss();
                                                                // Resetting back to -1 lets the back checks treat
                                                                // the task as not yet sent.
                                                                back = -1;
                                                                if (gps == 1) {
                                                                    // gps equal to 1 means startGps ran in onCreate, so
                                                                    // mlocationClient exists here.
                                                                    mlocationClient.startLocation();
                                                                }
                                                                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                // The dialog closes as soon as the request is
                                                // issued; everything after depends on the callback.
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setNegativeButton("取消",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // The pause dialog is built on dialog_suspended_layout, the same
                                // frame the unfinished-submit dialog uses.
                                builder.create(R.layout.dialog_suspended_layout).show();
                        }else{
                            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        bt_tijiao.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {

                                              int networkState = NetUtil.getNetworkState(activity);
                                              // 判断网络连接状态
                                              if (networkState == 1||networkState == 2) {
                                                  // The task counts as complete when the number of
                                                  // stored rows equals the number of loaded items. For
                                                  // example, 5 rows for 5 items takes the confirm path
                                                  // with type 1, while 3 rows for 5 items takes the
                                                  // reason dialog with type 2.
                                                  ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();

                                                  if (checkBeen.size()==simList.size()) {
                                                      CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                                                      builder.setMessage("确认提交\""+taskName+"\"?");

                                                      builder.setPositiveButton("确认",
                                                              new DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int which) {

                                                                      //转圈
                                                                      progressWaitBar.show();
                                                                      // The same state change as in the pause path: back
                                                                      // becomes 1 and tracking stops before the payload is
                                                                      // built.
                                                                      back = 1;
                                                                      //关闭定位
                                                                      if(mlocationClient!=null){
                                                                          mlocationClient.stopLocation();
                                                                      }

                                                                      SubmitResultsBean srbBean = new SubmitResultsBean();
                                                                      SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                                                      List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                                                      // The rows are queried again at confirm time, so the
                                                                      // payload reflects the table as it is when the user
                                                                      // confirms.
                                                                      ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                                                      for (int i=0;i<checkBeen.size();i++) {
                                                                          SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                                                          sb.setItemId(checkBeen.get(i).getCheckId());
                                                                          sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                                                          sb.setJudge(checkBeen.get(i).getJudge());
                                                                          if(!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                                                              sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                                                          }else {
                                                                              sb.setInstrument(0.00);
                                                                          }
                                                                          sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                                                          sb.setText(checkBeen.get(i).getText());
                                                                          sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                                                          sb.setPicture(checkBeen.get(i).getPicture());
                                                                          itemsBeen1.add(sb);
                                                                      }
                                                                      ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();

                                                                      //拼接轨迹坐标
                                                                      String zouBiao = getZouBiao(gpsBeen);

                                                                      Log.i("666",zouBiao);
                                                                      sm.setTaskId(simList.get(0).getTaskId());
                                                                      sm.setPoints(zouBiao);
                                                                      // A completed submit needs no reason, so an empty
                                                                      // string is sent.
                                                                      sm.setReason("");
                                                                      // WANCHENG marks the upload as a completed submit
                                                                      // (code 1).
                                                                      sm.setType(WANCHENG);

                                                                      srbBean.setMeta(sm);
                                                                      srbBean.setItems(itemsBeen1);

                                                                      Gson s = new Gson();
                                                                      String json = s.toJson(srbBean);
                                                                      Log.i("256",json);

                                                /*
                                                    网络上传
                                                 */
                                                                      RequestParams params = new RequestParams();
                                                                      params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                                                      params.addBodyParameter("json", json);

                                                                      XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks",
                                                                              new CallBackResponseContent() {

                                                                                  @Override
                                                                                  public void getResponseContent(String result) throws Exception {
                                                                                      Gson gson = new Gson();
                                                                                      SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                                                                      Log.i("256",submitResultsBean.success+"");

                                                                                      // 上传成功，清空数据
                                                                                      if(submitResultsBean.success==1){
                                                                                          //将数据库中数据删除
                                                                                          executeManager.clearFeedTable();
                                                                                          executeManager.clearGpsTable();
                                                                                          //将文件删除
                                                                                          FileUtilCache.deleteFile(activity, "check.xml");

                                                                                          //清除SP文件中的数据
                                                                                          SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                                                                          SharedPreferences.Editor editor = sp.edit();
                                                                                          editor.clear();
                                                                                          editor.commit();

                                                                                          // 关闭转圈
                                                                                          if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                                              progressWaitBar.dismiss();

                                                                                          }
                                                                                          // The toast and finish run on every success, whether
                                                                                          // or not the wait dialog was still showing.
                                                                                          Toast.makeText(activity, "完成",Toast.LENGTH_SHORT).show();
                                                                                          finish();
                                                                                      }
                                                                                      if(submitResultsBean.success==-1){
                                                                                          // 关闭转圈
                                                                                          if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                                              progressWaitBar.dismiss();
                                                                                          }
                                                                                          Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                                                                      }

                                                                                  }

                                                                                  @Override
                                                                                  public void getFailContent(String result) {
                                                                                      Log.i("256", "失败");
                                                                                      progressWaitBar.dismiss();
                                                                                      // The same failure handling as in the pause path:
                                                                                      // the screen returns to its state before the upload.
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
                                                      builder.setNegativeButton("取消",
                                                              new android.content.DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int which) {
                                                                      dialog.dismiss();
                                                                  }
                                                              });
                                                      builder.create(R.layout.dialog_submit_layout).show();
                                                  }else {
                                                      //加载对话框
                                                      LayoutInflater inflater = LayoutInflater.from(activity);
                                                      // The unfinished path uses the subdialog layout,
                                                      // whose et_liyou field supplies the reason that is
                                                      // sent.
                                                      final View layout = inflater.inflate(R.layout.subdialog, (ViewGroup) findViewById(R.id.subdialog));
                                                      et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                                                      CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                                                      builder.setContentView(layout);
                                                      builder.setTitle("未完成任务提交！");
                                                      builder.setPositiveButton("确认",
                                                              new DialogInterface.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int which) {

                                                                      //转圈
                                                                      progressWaitBar.show();
                                                                      back = 1;
                                                                      //关闭定位
                                                                      if (mlocationClient != null) {
                                                                          mlocationClient.stopLocation();
                                                                      }

                                                                      SubmitResultsBean srbBean = new SubmitResultsBean();

                                                                      SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                                                      List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                                                      ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                                                      for (int i=0;i<checkBeen.size();i++) {
                                                                          SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();


                                                                          sb.setItemId(checkBeen.get(i).getCheckId());
                                                                          sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                                                          sb.setJudge(checkBeen.get(i).getJudge());
                                                                          if(!"".equals(checkBeen.get(i).getInstrument())&&checkBeen.get(i).getInstrument()!=null){
                                                                              sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                                                          }else {
                                                                              sb.setInstrument(0.00);
                                                                          }
                                                                          sb.setPictureTime(checkBeen.get(i).getPictureTime());
                                                                          sb.setText(checkBeen.get(i).getText());
                                                                          sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                                                          sb.setPicture(checkBeen.get(i).getPicture());
                                                                          itemsBeen1.add(sb);
                                                                      }
                                                                      ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();

                                                                      //拼接轨迹坐标
                                                                      String zouBiao = getZouBiao(gpsBeen);

                                                                      Log.i("666", zouBiao);
                                                                      sm.setTaskId(simList.get(0).getTaskId());
                                                                      sm.setPoints(zouBiao);
                                                                      // The reason text is read from the field of this
                                                                      // dialog, which is assigned just above.
                                                                      sm.setReason(et_liyou.getText().toString());
                                                                      // WEIWANCHENG marks the upload as an unfinished
                                                                      // submit (code 2).
                                                                      sm.setType(WEIWANCHENG);

                                                                      srbBean.setMeta(sm);
                                                                      srbBean.setItems(itemsBeen1);

                                                                      Gson s = new Gson();

                                                                      String json = s.toJson(srbBean);
                                                                      Log.i("256", json);


                                                /*
                                                    网络上传
                                                 */
                                                                      RequestParams params = new RequestParams();
                                                                      params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                                                                      params.addBodyParameter("json", json);

                                                                      XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks",
                                                                              new CallBackResponseContent() {

                                                                                  @Override
                                                                                  public void getResponseContent(String result) throws Exception {
                                                                                      Gson gson = new Gson();
                                                                                      SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                                                                      Log.i("256",submitResultsBean.success+"");

// 上传成功，清空数据
                                                                                      if(submitResultsBean.success==1){
                                                                                          //将数据库中数据删除
                                                                                          executeManager.clearFeedTable();
                                                                                          executeManager.clearGpsTable();
                                                                                          //将文件删除
                                                                                          FileUtilCache.deleteFile(activity, "check.xml");

                                                                                          //清除SP文件中的数据
                                                                                          SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                                                                          SharedPreferences.Editor editor = sp.edit();
                                                                                          editor.clear();
                                                                                          editor.commit();

                                                                                          // 关闭转圈
                                                                                          if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                                              progressWaitBar.dismiss();
                                                                                          }
                                                                                          Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                                                                          finish();
                                                                                      }
                                                                                      if(submitResultsBean.success==-1){
                                                                                          // 关闭转圈
                                                                                          if (progressWaitBar != null && progressWaitBar.isShowing()) {
                                                                                              progressWaitBar.dismiss();
                                                                                          }
                                                                                          Toast.makeText(activity,submitResultsBean.msg,Toast.LENGTH_SHORT).show();
                                                                                      }

                                                                                  }

                                                                                  @Override
                                                                                  public void getFailContent(String result) {
                                                                                      Log.i("256", "失败");
                                                                                      progressWaitBar.dismiss();
                                                                                      back = -1;
                                                                                      if (gps == 1) {
                                                                                          // This path also restarts tracking when gps is 1, so
                                                                                          // new points keep being stored until the next
                                                                                          // upload.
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
                                                                  public void onClick(DialogInterface dialog,
                                                                                      int which) {
                                                                      dialog.dismiss();
                                                                  }
                                                              });
                                                      // Reuses the frame layout of the pause dialog.
                                                      builder.create(R.layout.dialog_suspended_layout).show();
                                                  }
                                              }else{
                                                  // Without a connection neither submit dialog opens
                                                  // and nothing is read from the tables.
                                                  Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                                              }
                                          }

                                      });



        //禁止上拉加载
        lv_non_sim_listview.setPullLoadEnable(false);
        //不让刷新lv_sim_listview
        lv_non_sim_listview.setPullRefreshEnable(false);
        //设置回调
        lv_non_sim_listview.setXListViewListener(this);

        // The adapter starts with the initial empty simList; initDate runs next and replaces both
        // the field and the adapter's data.
        mAdapter = new MyExecuteSimpleNoFixedTasksAdapter(activity, simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        //初始化数据
        initDate();

    }

    /**
     * Joins the points as "[longitude,latitude]" pairs separated by commas, with no trailing
     * comma. For example, (116.1, 39.9) and (116.2, 40.0) give "[116.1,39.9],[116.2,40.0]", and an
     * empty list gives "".
     */
    public String getZouBiao(List<GpsBean> Gpsbean) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < Gpsbean.size(); i++) {
            // Only the last pair is appended without a comma, which keeps the list well formed;
            // one point gives a single bracketed pair.
            if (i == Gpsbean.size() - 1) {
                // Jingdu is filled from the longitude when points are stored, so longitude comes
                // first in each pair.
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "]");
            } else {
                buffer.append("[" + Gpsbean.get(i).getJingdu() + "," + Gpsbean.get(i).getWeidu() + "],");
            }
        }
        return buffer.toString();
    }

    /**
     * Copies the launch extras into fields; the two int extras default to 0 when absent, and then
     * the check list is loaded.
     */
    private void initDate() {
        Intent intent = getIntent();
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        taskId = intent.getStringExtra("taskId");
        // confirmedWay is passed on unchanged to the item screen in onItemClick.
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);

        requestSimData();
    }

    private void requestSimData() {
        // Needs check.xml to hold JSON that matches ExcuteCheckListBean; its result list becomes
        // the screen's items.
        String s = FileUtilCache.readSpecifyFile(activity, "check.xml");
        Gson gson = new Gson();
        ExcuteCheckListBean executeCheckBean = gson.fromJson(s, ExcuteCheckListBean.class);

        // simList is replaced, not filled, so the adapter must receive the new list explicitly on
        // the next line.
        simList = executeCheckBean.getResult();
        // Without this the adapter would keep showing the empty list it was built with.
        mAdapter.updateData(simList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击进入考核标准内容界面
        Intent intent = new Intent(activity, ExecuteSimNoFixedCheckItemActivity.class);
        // List positions are offset by one from simList, so a tap at position 1 opens index 0; the
        // name and the index use the same shifted value.
        intent.putExtra("name", simList.get(position - 1).getName());
        intent.putExtra("position", position - 1);
        // The whole list goes along with the index, so the item screen can read the chosen item
        // and its neighbours.
        intent.putExtra("list", (Serializable) simList);

        intent.putExtra("taskid", taskId);
        if(gps==1){
            // The "type" extra of 3 is set only when tracking is on; otherwise the item screen
            // receives no "type" extra.
            intent.putExtra("type", 3);
        }
        intent.putExtra("confirmedWay", confirmedWay);

        startActivity(intent);

    }

    /**
     * View-click counterpart of onBackPressed with the same three checks, but it ends with
     * finish() where the key handler calls the superclass.
     */
    public void back(View v) {
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        // Leaving is allowed only when an upload has been sent and no check rows remain. For
        // example, after a failed upload back is -1 and the rows remain, so only the "submit or
        // pause" toast appears.
        if (back==1&&checkBeen.size() == 0) {
            //将文件删除
            FileUtilCache.deleteFile(activity, "check.xml");

            //清除SP文件中的数据
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

            finish();
        }
        // Any stored row blocks leaving, whatever the value of back.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // With nothing stored and nothing sent, the user is told to run the task first, and the
        // screen stays.
        if (back==-1&&checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Ends any refresh or load-more animation and stamps the header with the current time as
     * hours, minutes and seconds.
     */
    private void onLoad() {
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        //设置刷新时间格式
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // Pulling is disabled in initView, so this only resets the list state if the view calls it
        // anyway.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Creates a new static client with a listener that saves each successful fix as a track point,
     * then starts periodic high-accuracy requests. It is called from onCreate only when gps is 1.
     */
    public void startGps() {
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Every callback overwrites the last location, including failed ones, so
                // location() may copy coordinates from a fix with a non-zero error code.
                mAmapLocation = amapLocation;
                if (amapLocation != null) {
                    // Error code 0 is the success case; only then is a point written to the table.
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
                        // Longitude goes into jingdu and latitude into weidu, which is why
                        // getZouBiao emits longitude first.
                        GpsBean gpsBean = new GpsBean();
                        gpsBean.setJingdu(amapLocation.getLongitude());
                        gpsBean.setWeidu(amapLocation.getLatitude());

                        // The point is written immediately, so the track grows by one row per
                        // successful fix until stopLocation is called.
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
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(120000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 每隔固定时间发起一次定位请求，提交或暂停任务时调用stopLocation()停止
        mlocationClient.startLocation();

    }

    /**
     * Stores the last known location as one more track point; before the first callback it stores
     * nothing. executeManager must be set by initView.
     */
    public static void location() {
        if (mAmapLocation == null) {
            return;
        }

        mAmapLocation.getLongitude();
        mAmapLocation.getLatitude();

        GpsBean gpsBean = new GpsBean();
        // The same longitude and latitude mapping as in the listener, so these points join the
        // track in the same order within each pair.
        gpsBean.setJingdu(mAmapLocation.getLongitude());
        gpsBean.setWeidu(mAmapLocation.getLatitude());
        executeManager.addGpsBean(gpsBean);
        Log.i("AmapLocation", executeManager.queryGpsBean().toString());

    }
    /**
     * Back presses are consumed unless an upload has been sent and no check rows remain; only that
     * case reaches the superclass and closes the screen.
     */
    @Override
    public void onBackPressed() {
        // The rows are read on every press, so a successful upload, which empties the table, makes
        // leaving possible.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35",checkBeen.toString());
        if (back==1&&checkBeen.size() == 0) {
            //将文件删除
            FileUtilCache.deleteFile(activity, "check.xml");

            //清除SP文件中的数据
            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();

            // Closes the screen through the normal back handling after the cache file and the
            // preferences are cleared.
            super.onBackPressed();
        }
        // While rows remain, including during an upload that has not yet answered, the press only
        // shows the "submit or pause" toast.
        if (checkBeen.size() != 0) {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
        // With no rows and no upload sent, the press is refused with the "execute the task" toast.
        if (back==-1&&checkBeen.size() == 0) {
            Toast.makeText(activity, "请执行任务", Toast.LENGTH_SHORT).show();
        }
    }
}
