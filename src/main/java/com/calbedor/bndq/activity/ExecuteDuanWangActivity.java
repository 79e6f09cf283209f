/*
 * Shows a task's cached check items in a pull-to-refresh list and sends the inspection results to
 * the server in one of three ways: complete, incomplete, or paused. The check list comes from the
 * cached file check.xml and is shown through MyExecuteSimpleNoFixedTasksAdapter. Tapping a row
 * opens ExecuteSimNoFixedCheckItemActivity with the whole list. The per-item results and the GPS
 * track are read back from BDExecuteManager whenever a submit or pause is confirmed. Each submit
 * path builds a SubmitResultsBean, turns it into JSON with Gson, and posts it with the token. On
 * success the stored feed data is cleared, and back navigation stays blocked while any check
 * records remain.
 */
package com.calbedor.bndq.activity;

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
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.CustomDialog;
import com.calbedor.bndq.view.MyListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecuteDuanWangActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.IXListViewListener {
    private Button bt_tijiao;
    private Button bt_stop;
    private MyListView lv_non_sim_listview;
    public MyExecuteSimpleNoFixedTasksAdapter mAdapter;
    private List<String> mList;
    /**
     * Result type codes written into the submitted meta: 1 is sent by the full-completion path, 2
     * by the incomplete path with a reason, and 3 by the pause path.
     */
    private final int WANCHENG = 1;
    private final int WEIWANCHENG = 2;
    private final int ZANTING = 3;
    /**
     * Reassigned each time a reason dialog is inflated, so a confirm handler reads the reason from
     * the most recently inflated dialog layout.
     */
    private EditText et_liyou;
    private List<ExcuteCheckListBean.CheckResultBean> ximList;
    private List<StopCheckBean.ResultBean> stopCheckList = new ArrayList<>();
    /**
     * Starts empty so the adapter can be built in initView; requestSimData later replaces this
     * reference with the list parsed from the cache. Its size is the item count that the submit
     * button compares against.
     */
    private List<ExcuteCheckListBean.CheckResultBean> simList = new ArrayList<>();
    private BDExecuteManager mBd;
    private List<String> oneList;
    private String state;
    private String submitId;
    private String taskId;
    private ArrayList<SubmitResultsBean.ItemsBean> itemsBeen;
    private int confirmedWay;
    /**
     * Created first in initView and used by onResume, by all three submit handlers and by
     * onBackPressed, so it must exist before any of these run.
     */
    private BDExecuteManager executeManager;
    private int noteTrail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_non_fixed_simple);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the stored check records when the screen returns; it does not refresh the
        // list.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("190", "-------" + checkBeen.toString());
    }

    private void initView() {
        executeManager = new BDExecuteManager(activity);
        bt_tijiao = (Button) findViewById(R.id.bt_tijiao);
        bt_stop = (Button) findViewById(R.id.bt_stop);
        lv_non_sim_listview = (MyListView) findViewById(R.id.lv_non_sim_listview);
        lv_non_sim_listview.setOnItemClickListener(this);
        bt_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause dialog carries its own reason field, which the confirm handler reads
                // when building the meta.
                final View layout = LayoutInflater.from(activity).inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setContentView(layout);
                builder.setTitle("暂停任务！");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        //点击确认提交执行任务
                        SubmitResultsBean srbBean = new SubmitResultsBean();
                        SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                        List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                        // Re-queried at confirm time rather than reused, so the submission
                        // includes whatever records exist at the moment the user confirms.
                        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                        for (int i = 0; i < checkBeen.size(); i++) {
                            SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                            sb.setItemId(checkBeen.get(i).getCheckId());
                            sb.setErrInfo(checkBeen.get(i).getErrInfo());
                            sb.setJudge(checkBeen.get(i).getJudge());
                            // Only a non-null, non-empty instrument string is parsed; null or ""
                            // becomes 0.0. Text that is not a valid number makes
                            // Double.parseDouble throw NumberFormatException.
                            if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                            } else {
                                sb.setInstrument(0.0);
                            }
                            // Every item gets this same fixed constant as its picture time, not a
                            // value taken from the stored record.
                            sb.setPictureTime(1239023123L);
                            sb.setText(checkBeen.get(i).getText());
                            sb.setWatchOption(checkBeen.get(i).getWatchOption());
                            sb.setPicture(checkBeen.get(i).getPicture());
                            itemsBeen1.add(sb);
                        }

                        ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                        // Track points are joined into a bracketed list; an empty GPS table yields
                        // "".
                        String zouBiao = getZouBiao(gpsBeen);
                        Log.i("666", zouBiao);
                        // The pause path takes the task id from the launching intent, not from the
                        // cached check list.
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
                        // The token is read with "" as its default and sent as a form field next
                        // to the JSON body.
                        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                        params.addBodyParameter("json", json);
                        XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks", new CallBackResponseContent() {
                            @Override
                            public void getResponseContent(String result) throws Exception {
                                Gson gson = new Gson();
                                SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                Log.i("256", submitResultsBean.success + "");
                                // Only success codes 1 and -1 are handled. On 1 the local feed
                                // table is cleared, while check.xml and the preferences are kept
                                // so the paused task can be resumed. On -1 the server message is
                                // shown, and any other value is ignored silently.
                                if (submitResultsBean.success == 1) {
                                    executeManager.clearFeedTable();
                                    Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                }
                                if (submitResultsBean.success == -1) {
                                    Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void getFailContent(String result) {
                                Log.i("256", "失败");
                                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The dialog is dismissed right after the request is handed to
                        // XutilsRequestUtil, not in the response callback.
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // The pause dialog and the incomplete dialog share the same suspended layout; only
                // their titles differ.
                builder.create(R.layout.dialog_suspended_layout).show();
            }
        });
        bt_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否都完成了
                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                // With no stored check records the button does nothing at all: no dialog and no
                // message.
                if (checkBeen.size() != 0) {
                    // A full submit is offered only when the number of stored records equals the
                    // number of cached items. For example, 5 records against 5 items opens the
                    // plain confirm dialog, while 3 against 5 opens the reason dialog below. This
                    // compares counts only, not item ids.
                    if (checkBeen.size() == simList.size()) {
                        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setMessage("确认提交\"任务1\"?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                //点击确认提交执行任务
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i = 0; i < checkBeen.size(); i++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    } else {
                                        sb.setInstrument(0.0);
                                    }
                                    sb.setPictureTime(1239023123L);
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);
                                }

                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                // Unlike the other two paths, the completion path takes the task
                                // id from the first cached item. It therefore relies on simList
                                // being non-empty, which holds here because the record count was
                                // just matched against it.
                                sm.setTaskId(simList.get(0).getTaskId());
                                sm.setPoints(zouBiao);
                                // A completed submission sends an empty reason, since this dialog
                                // has no reason field.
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
                                XutilsRequestUtil.requestParamsData(params, "https://inspection.example/api/check/addChecks", new CallBackResponseContent() {
                                    @Override
                                    public void getResponseContent(String result) throws Exception {
                                        Gson gson = new Gson();
                                        SubmitResultsBean submitResultsBean = gson.fromJson(result, SubmitResultsBean.class);
                                        Log.i("256", submitResultsBean.success + "");
                                        if (submitResultsBean.success == 1) {
                                            // A confirmed completion also deletes the cached check
                                            // list and clears every key in the "type_demo"
                                            // preferences, so this task's local state is gone
                                            // after success.
                                            executeManager.clearFeedTable();
                                            FileUtilCache.deleteFile(activity,"check.xml");
                                            SharedPreferences sp = getSharedPreferences("type_demo", MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.clear();
                                            // commit writes the preferences synchronously, so they
                                            // are cleared before the toast is shown.
                                            editor.commit();
                                            Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                        }
                                        if (submitResultsBean.success == -1) {
                                            Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256", "失败");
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
                        //未完成就提交
                        final View layout = LayoutInflater.from(activity).inflate(R.layout.dialog, (ViewGroup) findViewById(R.id.dialog));
                        // The incomplete path inflates a fresh reason dialog and rebinds et_liyou
                        // to it.
                        et_liyou = (EditText) layout.findViewById(R.id.et_liyou);
                        final CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                        builder.setContentView(layout);
                        builder.setTitle("未完成任务！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                //点击确认提交执行任务
                                SubmitResultsBean srbBean = new SubmitResultsBean();
                                SubmitResultsBean.MetaBean sm = new SubmitResultsBean.MetaBean();
                                List<SubmitResultsBean.ItemsBean> itemsBeen1 = new ArrayList<>();
                                ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
                                for (int i = 0; i < checkBeen.size(); i++) {
                                    SubmitResultsBean.ItemsBean sb = new SubmitResultsBean.ItemsBean();
                                    sb.setItemId(checkBeen.get(i).getCheckId());
                                    sb.setErrInfo(checkBeen.get(i).getErrInfo());
                                    sb.setJudge(checkBeen.get(i).getJudge());
                                    if (!"".equals(checkBeen.get(i).getInstrument()) && checkBeen.get(i).getInstrument() != null) {
                                        sb.setInstrument(Double.parseDouble(checkBeen.get(i).getInstrument()));
                                    } else {
                                        sb.setInstrument(0.0);
                                    }
                                    sb.setPictureTime(1239023123L);
                                    sb.setText(checkBeen.get(i).getText());
                                    sb.setWatchOption(checkBeen.get(i).getWatchOption());
                                    sb.setPicture(checkBeen.get(i).getPicture());
                                    itemsBeen1.add(sb);
                                }

                                ArrayList<GpsBean> gpsBeen = executeManager.queryGpsBean();
                                String zouBiao = getZouBiao(gpsBeen);
                                Log.i("666", zouBiao);
                                // As with pause, the task id comes from the intent extra read in
                                // initDate.
                                sm.setTaskId(taskId);
                                sm.setPoints(zouBiao);
                                sm.setReason(et_liyou.getText().toString());
                                // The only difference from the pause payload is this type code.
                                // The items, points and reason are built the same way.
                                sm.setType(WEIWANCHENG);
                                srbBean.setMeta(sm);
                                srbBean.setItems(itemsBeen1);
                                Gson s = new Gson();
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
                                            // A confirmed incomplete submission keeps check.xml
                                            // and the preferences, just like pause.
                                            executeManager.clearFeedTable();
                                            Toast.makeText(activity, "完成", Toast.LENGTH_SHORT).show();
                                        }
                                        if (submitResultsBean.success == -1) {
                                            Toast.makeText(activity, submitResultsBean.msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void getFailContent(String result) {
                                        Log.i("256", "失败");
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
                }
            }
        });

        //支持下拉刷新和上拉加载
        lv_non_sim_listview.setPullLoadEnable(true);
        // Both pull gestures are enabled, but onRefresh and onLoadMore only stop the indicators;
        // no data is reloaded.
        lv_non_sim_listview.setPullRefreshEnable(true);
        lv_non_sim_listview.setXListViewListener(this);
        // The adapter must exist before initDate runs, because requestSimData ends by calling
        // mAdapter.updateData.
        mAdapter = new MyExecuteSimpleNoFixedTasksAdapter(activity, simList);
        lv_non_sim_listview.setAdapter(mAdapter);
        initDate();
    }

    /**
     * 获取坐标点
     */
    public String getZouBiao(List<GpsBean> Gpsbean){
        // Builds the points as "[jingdu,weidu]" pairs separated by commas, with no comma after the
        // last one. For example, points (120.1, 30.2) and (120.3, 30.4) give
        // "[120.1,30.2],[120.3,30.4]", one point gives "[120.1,30.2]", and an empty list gives "".
        StringBuffer buffer=new StringBuffer();
        for (int i=0;i<Gpsbean.size();i++){
            // The last index gets no trailing comma, so the string can sit between outer brackets
            // on the receiving side.
            if (i==Gpsbean.size()-1){
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"]");
            }else {
                buffer.append("["+Gpsbean.get(i).getJingdu()+","+Gpsbean.get(i).getWeidu()+"],");
            }
        }
        return buffer.toString();
    }

    /**
     * 获取传过来的数据
     */
    private void initDate() {

        // Of these extras, only taskId and confirmedWay are used further in this class: in the
        // item intent and in the pause and incomplete payloads. A missing int extra defaults to 0,
        // and a missing string extra leaves the field null.
        Intent intent = getIntent();
        submitId = intent.getStringExtra("submitId");
        state = intent.getStringExtra("state");
        taskId = intent.getStringExtra("taskId");
        confirmedWay = intent.getIntExtra("confirmedWay", 0);
        noteTrail = intent.getIntExtra("noteTrail", 0);
        requestSimData();
    }

    /**
     * 读取缓存的检查项并显示
     */
    private void requestSimData() {
        // Gson returns null for null or empty input, so this screen needs a non-empty cached
        // check.xml. Otherwise executeCheckBean is null and getResult throws.
        String s = FileUtilCache.readSpecifyFile(activity, "check.xml");
        Gson gson = new Gson();
        ExcuteCheckListBean executeCheckBean = gson.fromJson(s, ExcuteCheckListBean.class);
        // The field now points at the parsed list rather than the empty one given to the adapter,
        // so updateData is what makes the adapter show it.
        simList = executeCheckBean.getResult();
        mAdapter.updateData(simList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row positions are shifted by one, so row 1 maps to simList index 0. Position 0 would
        // give index -1 and get(-1) would throw.
        Intent intent = new Intent(activity, ExecuteSimNoFixedCheckItemActivity.class);
        intent.putExtra("name", simList.get(position - 1).getName());
        intent.putExtra("position", position - 1);
        // The whole check list is passed along with the chosen index, so the item screen can work
        // on the list itself and not only on the tapped item.
        intent.putExtra("list", (Serializable) simList);
        intent.putExtra("taskid", taskId);
        intent.putExtra("confirmedWay", confirmedWay);
        startActivity(intent);
    }

    /**
     * 返回
     */
    public void back(View v) {
        finish();
    }


    /**
     * 加载完成回调。。。。
     */
    private void onLoad() {
        // Both indicators are stopped whichever gesture fired, and the refresh label is stamped
        // with the current time.
        lv_non_sim_listview.stopRefresh();
        lv_non_sim_listview.stopLoadMore();
        // Pattern HH:mm:ss gives 24-hour time with no date; for example, 14:05:09.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv_non_sim_listview.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // Finishes the pull gesture immediately, without any network or cache reload.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onBackPressed() {
        // Leaving by the back key is allowed only when no check records are stored. Otherwise a
        // toast asks the user to submit or pause the task first.
        ArrayList<CheckBean> checkBeen = executeManager.queryCheckBean();
        Log.i("35", checkBeen.toString());
        // Success on any submit path calls clearFeedTable, and only then can this branch let the
        // user leave; the up button wired to back() calls finish directly and skips this check.
        if (checkBeen.size()==0){
            super.onBackPressed();
        }else {
            Toast.makeText(activity, "请提交或暂停任务", Toast.LENGTH_SHORT).show();
        }
    }
}
