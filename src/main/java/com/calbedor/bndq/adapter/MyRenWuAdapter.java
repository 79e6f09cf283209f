/*
 * Lists tasks as rows showing the task name, the submitting user, a status label with an icon, a
 * formatted creation time and a reason line. getView maps the item's type to the label and icon: 1
 * is complete with the reason hidden, 2 is not complete and 3 is paused, both with the reason
 * shown. The adapter keeps the list given to it, and updateData swaps it and redraws. Rows are
 * inflated once and rebound through a ViewHolder stored as the view's tag.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.ExecuteLookTaskListBean;
import com.calbedor.bndq.utils.DateUtil;

import java.util.List;

/**
 * 任务列表的数据适配器
 */
public class MyRenWuAdapter extends BaseAdapter {

    private List<ExecuteLookTaskListBean.ResultBean> mList;
    /**
     * Shared across getView calls; it only refers to the holder of the row being bound in the
     * current call.
     */
    private ViewHolder holder = null;
    private Context mContext;

    public MyRenWuAdapter(Context context,
                          List<ExecuteLookTaskListBean.ResultBean> arrayList) {
        this.mContext = context;
        this.mList = arrayList;
    }

    /**
     * Replaces the list reference and triggers a rebind of the visible rows; getCount then reads
     * the new list's size.
     */
    public void updateData(List<ExecuteLookTaskListBean.ResultBean> mList) {
        this.mList=mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_renwu_item, parent, false);
            holder = new ViewHolder();
            holder.renwu_name = convertView.findViewById(R.id.tv_renwu_name);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.renwuzhuangtai = convertView.findViewById(R.id.tv_renwuzhuangtai);
            holder.time = convertView.findViewById(R.id.tv_time);
            holder.reason = convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        ExecuteLookTaskListBean.ResultBean resultBean=mList.get(position);
        holder.renwu_name.setText(resultBean.getTaskName());

        holder.name.setText(resultBean.getSubmitUser());
        // These defaults apply for any type other than 1 to 3: an empty label and no icon. The
        // reason's visibility is then left as the recycled row had it, or as the layout sets it on
        // a fresh row.
        String zhuangtai = "";
        int type = resultBean.getType();
        Drawable drawable=null;

        if (type == 1) {
            zhuangtai = "完成";
            //初始化drawable
            drawable=  mContext.getResources().getDrawable(R.mipmap.ic_state_complete);
            // Completed tasks hide the reason line; types 2 and 3 show it again, which matters
            // when a row is recycled from a completed task.
            holder.reason.setVisibility(View.GONE);
        }
        if (type == 2) {
            zhuangtai = "未完成";
            //初始化drawable
            drawable=  mContext.getResources().getDrawable(R.mipmap.ic_state_uncomplete);
            holder.reason.setVisibility(View.VISIBLE);
        }
        if (type == 3) {
            zhuangtai = "暂停";
            //初始化drawable
            drawable=  mContext.getResources().getDrawable(R.mipmap.ic_state_pause    );
            holder.reason.setVisibility(View.VISIBLE);
        }
        holder.renwuzhuangtai.setText(zhuangtai);
        // setCompoundDrawables draws a drawable within its own bounds, so without setBounds the
        // icon would have zero size; its minimum size is used here.
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Passing null removes any icon left on a recycled row when the type matched no branch.
        holder.renwuzhuangtai.setCompoundDrawables(drawable, null, null, null);
        // The reason text is set even when the line is hidden, so the row is complete if it is
        // shown later.
        holder.reason.setText(resultBean.getReason());
        holder.time.setText(DateUtil.getStrTime_ymd_hm2(resultBean.getCreateTime()));

        return convertView;
    }

    static class ViewHolder {
        TextView renwu_name;
        TextView name;
        TextView renwuzhuangtai;
        TextView time;
        TextView reason;
    }

}
