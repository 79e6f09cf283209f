/*
 * Shows each check result's name in a one-text row whose text colour depends only on the item's
 * index in the list. getView inflates a row once, caches its TextView in a ViewHolder stored as
 * the view's tag, and rebinds that same view when the list recycles it. The adapter reads the list
 * passed to its constructor, so that list must not be null.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.ExcuteCheckListBean;

import java.util.List;

/**
 * 非固定检查项列表，前三项显示绿色，第四、五项显示红色
 */
public class MyExecutePerformNonFixedSimpleAdapter extends BaseAdapter {

    private List<String> mList;
    /**
     * Shared across getView calls; it only refers to the holder of the row being bound in the
     * current call, so nothing else should read it.
     */
    private ViewHolder holder = null;
    private Context mContext;
    private List<ExcuteCheckListBean.CheckResultBean> simList;


    public MyExecutePerformNonFixedSimpleAdapter(Context context,
                                                 List<ExcuteCheckListBean.CheckResultBean> arrayList) {
        this.mContext = context;
        // getCount and getItem read this list on every call, so items added to it later appear
        // once the list view asks again.
        this.simList=arrayList;

    }



    @Override
    public int getCount() {
        return simList.size();
    }

    @Override
    public Object getItem(int position) {
        return simList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index itself, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item, parent, false);
            holder = new ViewHolder();
            holder.textview = convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: position 3 or 4 takes the checkitemgred colour resource. The name set here is
        // set again below for every row.
        if (position == 3 || position == 4) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.checkitemgred));
            holder.textview.setText(simList.get(position).getName());
        }
        // Indices 0 to 2 get the green colour; indices above 4 get the row's plain colour, also
        // when their view is recycled from a coloured row.
        if (position == 0 || position == 1 || position == 2) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.checkitemgreen));
            holder.textview.setText(simList.get(position).getName());
        }
        if (position > 4) {
            holder.textview.setTextColor(Color.parseColor("#333333"));
        }

        // Runs for every position, so rows beyond index 4 also get their name even though no
        // colour branch above sets it.
        holder.textview.setText(simList.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView textview;
    }

}
