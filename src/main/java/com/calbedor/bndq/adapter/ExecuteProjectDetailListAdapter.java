/*
 * Renders task rows from a list of ExecuteTaskBean.ResultBean, each showing name, period,
 * executors, creation time, a state label and icon, and one of three buttons chosen by
 * availability and state. The start and continue buttons share one flow: check the network,
 * confirm in a CustomDialog, post the token and task id to the setTaskExecutor endpoint, then
 * parse the reply into StartBean. When success is 1, one of four execution activities opens,
 * chosen by the task's confirmedWay and simple values, with the task's fields passed as intent
 * extras. updateData swaps the backing list, and click handlers read that list by position when
 * clicked rather than when bound.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ExecuteProfessionalFixedTaskActivity;
import com.calbedor.bndq.activity.ExecuteProfessionalTaskActivity;
import com.calbedor.bndq.activity.ExecuteSimpleFixedTasksActivity;
import com.calbedor.bndq.activity.ExecuteSimpleTasksActivity;
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.bean.ExecuteTaskBean;
import com.calbedor.bndq.bean.StartBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.DateUtil;
import com.calbedor.bndq.utils.NetUtil;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.CustomDialog;

import java.util.List;
import java.util.Map;

public class ExecuteProjectDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list for every count, item and click lookup; each access goes through
     * taskListDate.get(position), so whatever list updateData last assigned is the one a click
     * acts on.
     */
    private List<ExecuteTaskBean.ResultBean> taskListDate;
    private android.content.SharedPreferences sharedPreferences;
    private List<ExcuteCheckListBean.CheckResultBean> simList;
    public static Map<Integer, Boolean> hashMap;
    public static Map<Integer, Integer> integerMaphashMap;
    /**
     * Reassigned on every getView call to the holder of the row being bound; the click listeners
     * never read it, so a later bind does not change what an earlier row's buttons do.
     */
    private ViewHolder holder = null;
    private TextView tv_renwu_name;
    private TextView tv_renwu_state;
    private Button ll_renwu_qidong_state;

    /**
     * The context is used to inflate rows, build dialogs and toasts and start activities without
     * FLAG_ACTIVITY_NEW_TASK, so it needs to be an Activity context; with a non-Activity context,
     * startActivity throws on Android.
     */
    public ExecuteProjectDetailListAdapter(Context context, List<ExecuteTaskBean.ResultBean> taskListDate) {
        this.context = context;

        this.taskListDate = taskListDate;
        // Opens the private preferences file named "position" for this adapter.
        sharedPreferences = context.getSharedPreferences("position", Context.MODE_PRIVATE);

    }

    /**
     * Replaces the list reference and asks attached list views to rebind, which calls getCount and
     * getView again against the new list.
     */
    public void updateData(List<ExecuteTaskBean.ResultBean> list) {
        this.taskListDate = list;
        notifyDataSetChanged();
    }


    /**
     * Returning false for every position makes the rows themselves non-selectable in the list,
     * while the buttons inside each row still receive their own clicks.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Calls size() directly, so the list handed to the constructor or updateData must not be null;
     * an empty list shows no rows.
     */
    @Override
    public int getCount() {

        return taskListDate.size();

    }

    @Override
    public Object getItem(int position) {

        return taskListDate.get(position);

    }

    /**
     * The id is just the index, so ids do not stay with a task when updateData reorders or
     * replaces the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept consistent with isEnabled, which disables every position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Binds one row: reuse or inflate the view, set the state label, icon and which action button
     * is visible, attach fresh click listeners for this position, then fill in the text fields.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means nothing is available for recycling, so the layout is inflated
        // and its child views looked up once and cached in a new ViewHolder.
        if (convertView == null) {

            // attachToRoot is false because the list view adds the returned row itself; the parent
            // is passed only so the layout's own parameters apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_execute_project_item, parent, false);
            holder = new ViewHolder();
            holder.ll_renwu_qidong_state = convertView.findViewById(R.id.ll_renwu_qidong_state);
            holder.tv_renwu_name = convertView.findViewById(R.id.tv_renwu_name);
            holder.tv_renwu_state = convertView.findViewById(R.id.tv_renwu_state);
            holder.tv_renwuzhouqi = convertView.findViewById(R.id.tv_renwuzhouqi);
            holder.tv_executename = convertView.findViewById(R.id.tv_executename);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.iv_zhengchang = convertView.findViewById(R.id.iv_zhengchang);
            holder.ll_renwu_jixu_state = convertView.findViewById(R.id.ll_renwu_jixu_state);
            holder.ll_renwu_zhixingzhong_state = convertView.findViewById(R.id.ll_renwu_zhixingzhong_state);
            // Storing the holder as the tag lets a recycled view skip the findViewById lookups on
            // later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        Log.i("56", taskListDate.get(position).getAvailable() + "");
        // An availability of -1 overrides the state: the label shows the unavailable text and
        // icon, and only the in-progress button is shown, so neither start nor continue can be
        // tapped.
        if (taskListDate.get(position).getAvailable() == -1) {
            holder.tv_renwu_state.setText("不可用");
            holder.ll_renwu_zhixingzhong_state.setVisibility(View.VISIBLE);
            holder.ll_renwu_jixu_state.setVisibility(View.GONE);
            holder.ll_renwu_qidong_state.setVisibility(View.GONE);
            holder.iv_zhengchang.setBackgroundResource(R.mipmap.renwu_bukeyong);
        } else {

            // equals is called on getState(), so a null state throws NullPointerException here.
            // The three checks are separate ifs, but a string can match at most one, so at most
            // one branch runs. A state matching none leaves the label, icon and visibilities as
            // this recycled view last had them.
            if (taskListDate.get(position).getState().equals("正常")) {
                holder.tv_renwu_state.setText(taskListDate.get(position).getState());
                holder.iv_zhengchang.setBackgroundResource(R.mipmap.renwu_zhengchang);
                holder.ll_renwu_jixu_state.setVisibility(View.GONE);
                holder.ll_renwu_qidong_state.setVisibility(View.VISIBLE);
                holder.ll_renwu_zhixingzhong_state.setVisibility(View.GONE);
            }

            // An executing task shows only the in-progress button, which has no listener in this
            // adapter.
            if (taskListDate.get(position).getState().equals("执行中")) {
                holder.ll_renwu_zhixingzhong_state.setVisibility(View.VISIBLE);
                holder.ll_renwu_jixu_state.setVisibility(View.GONE);
                holder.ll_renwu_qidong_state.setVisibility(View.GONE);
                holder.tv_renwu_state.setText(taskListDate.get(position).getState());
                holder.iv_zhengchang.setBackgroundResource(R.mipmap.renwu_zhixingzhong);

            }
            // A paused task shows only the continue button, whose listener runs the same start
            // request as the start button.
            if (taskListDate.get(position).getState().equals("暂停中")) {
                holder.tv_renwu_state.setText(taskListDate.get(position).getState());
                holder.iv_zhengchang.setBackgroundResource(R.mipmap.renwu_zanting);
                holder.ll_renwu_jixu_state.setVisibility(View.VISIBLE);
                holder.ll_renwu_qidong_state.setVisibility(View.GONE);
                holder.ll_renwu_zhixingzhong_state.setVisibility(View.GONE);
            }


        }


        // A new listener is attached on every bind so that the captured position always matches
        // the row this view currently shows.
        holder.ll_renwu_qidong_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int networkState = NetUtil.getNetworkState(context);
                // Only network states 1 and 2 from NetUtil let the dialog open; any other value
                // shows the network error toast instead.
                if (networkState == 1 || networkState == 2) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    // The confirmation text embeds the task name inside quotes.
                    builder.setMessage("确定启动\"" + taskListDate.get(position).getName() + "\"?");
                    builder.setPositiveButton("确认",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RequestParams ps = new RequestParams();
                                    // The token is read from SharePreferences with an empty
                                    // default and cast to String before being sent with the task
                                    // id.
                                    ps.addBodyParameter("token", (String) SharePreferences.getToken(context, ""));
                                    ps.addBodyParameter("taskId", taskListDate.get(position).getId());
                                    // The callback below handles the reply; getResponseContent may
                                    // throw, so a malformed reply propagates out of it rather than
                                    // being caught here.
                                    XutilsRequestUtil.requestParamsData(ps, "https://tasks.example/api/task/setTaskExecutor", new CallBackResponseContent() {
                                        @Override
                                        public void getResponseContent(String result) throws Exception {
                                            Log.i("13", result);
                                            Gson gson = new Gson();
                                            // Gson maps the JSON reply onto StartBean; only its
                                            // success field is consulted.
                                            StartBean startBean = gson.fromJson(result, StartBean.class);
                                            // Only success == 1 opens an activity; -1 shows the
                                            // start failure toast below, and any other value does
                                            // nothing.
                                            if (startBean.success == 1) {
                                                Log.i("55", "可以启动");
                                                // Routing uses two fields: confirmedWay == -1 picks
                                                // the non-fixed activities, any other value picks
                                                // the fixed ones, and simple == 1 picks the simple
                                                // variant within each. For example, confirmedWay 3
                                                // with simple 0 opens
                                                // ExecuteProfessionalFixedTaskActivity.
                                                if (taskListDate.get(position).getConfirmedWay() == -1) {
                                                    if (taskListDate.get(position).getSimple() == 1) {

                                                        //非固定简单非专业任务
                                                        Intent intent = new Intent(context, ExecuteSimpleTasksActivity.class);
                                                        // Simple activities receive the task name under the
                                                        // key "name", while the professional ones below use
                                                        // "taskName"; the receiving activity reads whichever
                                                        // key it expects.
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());
                                                        intent.putExtra("name", taskListDate.get(position).getName());
                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());

                                                        context.startActivity(intent);
                                                    } else {

                                                        Log.i("55", "非固定专业任务");
                                                        //非固定专业任务
                                                        Intent intent = new Intent(context, ExecuteProfessionalTaskActivity.class);
                                                        // Same extras as the simple branch except the name
                                                        // key, with confirmedWay passed through as -1.
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());
                                                        intent.putExtra("taskName", taskListDate.get(position).getName());


                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        Log.i("ui", "————————————————" + taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());

                                                        context.startActivity(intent);

                                                    }


                                                } else {

                                                    // Reached for any confirmedWay other than -1.
                                                    if (taskListDate.get(position).getSimple() == 1) {
                                                        //固定简单任务
                                                        Log.i("55", "固定简单任务");

                                                        Intent intent = new Intent(context, ExecuteSimpleFixedTasksActivity.class);
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());
                                                        // Only the fixed simple activity also receives the
                                                        // simple flag, which is 1 on this branch.
                                                        intent.putExtra("simple", taskListDate.get(position).getSimple());
                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());
                                                        intent.putExtra("name", taskListDate.get(position).getName());
                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        Log.i("ui", "————————————————" + taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());
                                                        context.startActivity(intent);

                                                    } else {

                                                        //固定非简单非专业任务
                                                        Intent intent = new Intent(context, ExecuteProfessionalFixedTaskActivity.class);
                                                        // Reached when confirmedWay is not -1 and simple is
                                                        // anything but 1, including 0 or a negative value.
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());
                                                        intent.putExtra("taskName", taskListDate.get(position).getName());


                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        Log.i("ui", "————————————————" + taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());

                                                        context.startActivity(intent);

                                                    }
                                                }

                                            }
                                            // Checked separately from the success branch above, so
                                            // exactly one of them, or neither for other values,
                                            // acts on a given reply.
                                            if (startBean.success == -1) {
                                                Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        // Called when the request itself fails rather than
                                        // returning a reply; the user sees a generic access
                                        // failure toast.
                                        @Override
                                        public void getFailContent(String error) {

                                            Toast.makeText(context, "访问失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The dialog is dismissed once requestParamsData returns, not
                                    // after the reply arrives, so any activity launch happens with
                                    // the dialog already gone.
                                    dialog.dismiss();
                                }
                            });

                    // Cancel only closes the dialog; no request is sent.
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }

                            });
                    // The dialog is built from the dialog_start_layout layout and shown
                    // immediately, which needs a window-capable context.
                    builder.create(R.layout.dialog_start_layout).show();

                } else {
                    // Shown when the network check fails; no dialog or request is made.
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Continue button for paused tasks: the same network check, confirmation text, endpoint
        // and routing as the start button, reading the task at click time by position.
        holder.ll_renwu_jixu_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int networkState = NetUtil.getNetworkState(context);
                if (networkState == 1 || networkState == 2) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("确定启动\"" + taskListDate.get(position).getName() + "\"?");
                    builder.setPositiveButton("确认",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RequestParams ps = new RequestParams();
                                    ps.addBodyParameter("token", (String) SharePreferences.getToken(context, ""));
                                    ps.addBodyParameter("taskId", taskListDate.get(position).getId());
                                    XutilsRequestUtil.requestParamsData(ps, "https://tasks.example/api/task/setTaskExecutor", new CallBackResponseContent() {
                                        @Override
                                        public void getResponseContent(String result) throws Exception {
                                            Log.i("13", result);
                                            Gson gson = new Gson();
                                            StartBean startBean = gson.fromJson(result, StartBean.class);
                                            // A reply of 1 routes exactly as in the start flow;
                                            // the extras differ only in order and logging.
                                            if (startBean.success == 1) {


                                                // confirmedWay -1 again selects the non-fixed
                                                // activities.
                                                if (taskListDate.get(position).getConfirmedWay() == -1) {
                                                    if (taskListDate.get(position).getSimple() == 1) {

                                                        //非固定简单非专业任务
                                                        Intent intent = new Intent(context, ExecuteSimpleTasksActivity.class);

                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());

                                                        intent.putExtra("name", taskListDate.get(position).getName());

                                                        intent.putExtra("taskId", taskListDate.get(position).getId());

                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        Log.i("ui", "————————————————" + taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());
                                                        context.startActivity(intent);
                                                    } else {


                                                        //非固定专业任务
                                                        Intent intent = new Intent(context, ExecuteProfessionalTaskActivity.class);
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());
                                                        intent.putExtra("taskName", taskListDate.get(position).getName());

                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());

                                                        intent.putExtra("state", taskListDate.get(position).getState());
                                                        context.startActivity(intent);

                                                    }


                                                } else {

                                                    // Fixed branch; simple == 1 again chooses the simple
                                                    // fixed activity and also passes the simple flag.
                                                    if (taskListDate.get(position).getSimple() == 1) {
                                                        //固定简单任务
                                                        Intent intent = new Intent(context, ExecuteSimpleFixedTasksActivity.class);

                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());
                                                        intent.putExtra("simple", taskListDate.get(position).getSimple());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());

                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());

                                                        intent.putExtra("state", taskListDate.get(position).getState());
                                                        intent.putExtra("name", taskListDate.get(position).getName());
                                                        Log.i("46", "sadadadada" + taskListDate.get(position).getState());

                                                        intent.putExtra("taskId", taskListDate.get(position).getId());

                                                        context.startActivity(intent);

                                                    } else {

                                                        //固定非简单非专业任务
                                                        Intent intent = new Intent(context, ExecuteProfessionalFixedTaskActivity.class);
                                                        intent.putExtra("confirmedWay", taskListDate.get(position).getConfirmedWay());

                                                        intent.putExtra("noteTrail", taskListDate.get(position).getNoteTrail());
                                                        intent.putExtra("taskId", taskListDate.get(position).getId());
                                                        intent.putExtra("taskName", taskListDate.get(position).getName());


                                                        intent.putExtra("submitId", taskListDate.get(position).getSubmitId());
                                                        Log.i("ui", "————————————————" + taskListDate.get(position).getSubmitId());
                                                        intent.putExtra("state", taskListDate.get(position).getState());

                                                        context.startActivity(intent);

                                                    }
                                                }

                                            }
                                            // A -1 reply shows the same start failure toast used
                                            // by the start button.
                                            if (startBean.success == -1) {
                                                Toast.makeText(context, "启动失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        // Transport failures on this path produce no message to
                                        // the user, unlike the start button's failure callback.
                                        @Override
                                        public void getFailContent(String error) {
                                        }
                                    });
                                    // As in the start flow, the dialog closes once the request has
                                    // been handed off.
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
                    // Uses the same dialog layout as the start confirmation.
                    builder.create(R.layout.dialog_start_layout).show();
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // These fields are set on every bind, so a recycled view never keeps text from the row it
        // last showed.
        holder.tv_renwu_name.setText(taskListDate.get(position).getName());
        holder.tv_renwuzhouqi.setText(taskListDate.get(position).getExcutePeriod());
        holder.tv_executename.setText(taskListDate.get(position).getExecutors());
        // The creation time is turned into display text by DateUtil.getDateToString before being
        // shown.
        holder.tv_time.setText(DateUtil.getDateToString(taskListDate.get(position).getCreateTime()));

        // The returned view is the inflated or recycled row, now carrying this position's data and
        // listeners.
        return convertView;


    }


    /**
     * Holds the child views found at inflation, so recycled rows are rebound without repeating
     * findViewById; the field types need to match the widgets in activity_execute_project_item or
     * the assignments in getView fail with ClassCastException.
     */
    static class ViewHolder {
        TextView tv_renwu_name;
        TextView tv_renwu_state;
        /**
         * The start button, visible only for available tasks whose state is the normal state.
         */
        Button ll_renwu_qidong_state;
        TextView tv_renwuzhouqi;
        TextView tv_executename;
        TextView tv_time;
        ImageView iv_zhengchang;
        LinearLayout ll_qidong_state;
        /**
         * The continue button, visible only for paused tasks.
         */
        Button ll_renwu_jixu_state;
        /**
         * The in-progress button, shown for executing tasks and for unavailable ones.
         */
        Button ll_renwu_zhixingzhong_state;

    }
}
