/*
 * Binds task rows: each row shows the name, executors, formatted creation time, period, and a
 * state with an optional icon, plus an edit button. Tasks live in the list held by AppBaseAdapter,
 * and the member list is kept beside it so the edit button can pass both to
 * ManageEditTsakActivity. updateData swaps both lists before the redraw. Rows are reused through a
 * ViewHolder kept as the view's tag.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageEditTsakActivity;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.bean.TaskBean;
import com.calbedor.bndq.utils.DateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表适配器
 *
 */
public class TaskAdapter extends AppBaseAdapter{
    /**
     * Member list handed to the edit screen; it is cast to Serializable when packed, so a list
     * that is not serializable fails on the tap.
     */
    private List<MemberBean.MemberData> data;
    private String pId = "";

    public TaskAdapter(List<MemberBean.MemberData> mdata, String id, List list, Context context) {
        super(list, context);
        pId = id;
        data = mdata;
    }

    /**
     * Both lists are replaced before notifyDataSetChanged, so the next bind and the next edit tap
     * see the new members and tasks together.
     */
    public void updateData(List<MemberBean.MemberData> mdata, List<TaskBean.Task> list) {
        this.data = mdata;
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the task at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View createView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewholder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_layout, viewGroup, false);
            viewholder = new ViewHolder();
            viewholder.taskName = view.findViewById(R.id.tv_task_name);
            viewholder.executeExecutor = view.findViewById(R.id.tv_executor);
            viewholder.createTime = view.findViewById(R.id.tv_create_time);
            viewholder.times = view.findViewById(R.id.tv_times);
            viewholder.state = view.findViewById(R.id.tv_state);
            viewholder.edit = view.findViewById(R.id.but_edit);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }

        // The list must hold TaskBean.Task objects, or this cast fails. The variable is final so
        // the click listener below can capture the row's own task.
        final TaskBean.Task taskBean = (TaskBean.Task) list.get(i);
        viewholder.taskName.setText(taskBean.getName());
        viewholder.executeExecutor.setText(taskBean.getExecutors());
        viewholder.createTime.setText(DateUtil.getDateToString(taskBean.getCreateTime()));
        viewholder.times.setText(taskBean.getExcutePeriod());
        Drawable drawable = null;
        String statue = taskBean.getState();
        // Only these three state strings get an icon; any other state is shown as text alone.
        if ("正常".equals(statue)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_state_complete);
        }
        if ("执行中".equals(statue)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_executeing);
        }
        if ("暂停中".equals(statue)) {
            drawable = context.getResources().getDrawable(R.mipmap.ic_state_pause);
        }
        // setCompoundDrawables draws nothing for a drawable without bounds, so they are set from
        // its minimum size. When no icon matched, passing null below also clears an icon left by
        // an earlier row on a recycled view.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        viewholder.state.setText(statue);
        viewholder.state.setCompoundDrawables(drawable, null, null, null);
        //如果是简单任务才显示编辑，是复杂任务就不显示编辑功能
        if (taskBean.getSimple() == 1) {
            viewholder.edit.setVisibility(View.VISIBLE);
        } else {
            viewholder.edit.setVisibility(View.GONE);
        }
        // Views are recycled, so an unavailable task's gray button drops the listener an earlier
        // row set on it: a tap opens nothing.
        if (taskBean.getAvailable() == -1) {
            viewholder.edit.setBackgroundResource(R.drawable.button_bg_gray);
            viewholder.edit.setOnClickListener(null);
        } else {
            viewholder.edit.setBackgroundResource(R.drawable.button_bg_green);
            viewholder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("data-------------------------" + data);
                    // The task and member list travel inside one Bundle stored under the "bundle"
                    // extra, so the edit screen must read them from there under these keys.
                    Intent editIntent = new Intent(context, ManageEditTsakActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("taskBean", taskBean);
                    bundle.putSerializable("memberList", (Serializable) data);
                    editIntent.putExtra("bundle", bundle);
                    context.startActivity(editIntent);
                }
            });
        }
        return view;
    }

    class ViewHolder {
        private TextView taskName;
        private TextView executeExecutor;
        private TextView createTime;
        private TextView times;
        private TextView state;
        private Button edit;
    }


}
