/*
 * Shows professional check items as rows with a name, a detail line and an arrow, coloured as
 * normal, abnormal or not yet judged. Unlike a database lookup per row, local judgements arrive as
 * two lists of row positions filled by setSelectedPosition. getView resets the plain look, applies
 * the server field checkErr, then membership in wc (normal), then yc (abnormal). Each later step
 * overrides the earlier ones. The position lists and the item list are set separately, so they
 * stay aligned only if the caller keeps them so.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据检查结果给每一个非固定小专业检查项添加对应的正常，异常的状态
 */
public class MyExecuteSimpleNoFixedProfessionalTasksAdapter extends BaseAdapter {

    private List<String> mList;
    private ViewHolder holder = null;
    private Context mContext;
    private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> simList;
    private Map<Integer, ViewHolder> map = new HashMap<>();
    /**
     * Positions judged normal. contains is a linear scan, so each bind costs time in proportion to
     * the list's size.
     */
    private List<Integer> wc = new ArrayList<>();
    /**
     * Positions judged abnormal; filled only by setSelectedPosition.
     */
    private List<Integer> yc = new ArrayList<>();

    private int selectPositon = -1;
    private int selectPositon1 = -1;

    public MyExecuteSimpleNoFixedProfessionalTasksAdapter(Context context,
                                                          List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> arrayList) {
        this.mContext = context;
        // No database access here; a row's state comes only from its bean and the two position
        // lists.
        this.simList = arrayList;
    }

    /**
     * Replaces the item list but leaves wc and yc untouched. A stored position keeps marking
     * whatever item now sits at that index until setSelectedPosition runs again.
     */
    public void updateData(List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> simList) {
        this.simList = simList;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item, parent, false);
            holder = new ViewHolder();
            holder.textview = convertView.findViewById(R.id.tv_textview);
            holder.iv_gantanhao = convertView.findViewById(R.id.iv_gantanhao);
            holder.tv_xiangxixinxi = convertView.findViewById(R.id.tv_xiangxixinxi);
            holder.iv_jiantou = convertView.findViewById(R.id.iv_jiantou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //检查

        // An item judged neither by the server nor locally shows the row's plain look, also when
        // its view is recycled from a judged row.
        holder.textview.setTextColor(Color.parseColor("#333333"));
        holder.tv_xiangxixinxi.setTextColor(Color.parseColor("#999999"));
        holder.iv_jiantou.setImageResource(R.mipmap.ic_arrow_right);
        // Server result: checkErr 1 shows the abnormal colour and arrow, and -1 below shows the
        // normal ones. Other values keep the plain look.
        if (simList.get(position).getCheckErr() == 1) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);
        }

        if (simList.get(position).getCheckErr() == -1) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
        }
        // A position in wc overrides the server state. Example: position 2 with checkErr 1 and 2
        // in wc ends with the normal look.
        if (wc.contains(position)) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
        }

        // Checked last, so a position that appears in both wc and yc shows as abnormal.
        if (yc.contains(position)) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);

        }

        // The name is set for every row after its colours are settled.
        holder.textview.setText(simList.get(position).getName());

        return convertView;
    }

    static class ViewHolder {
        TextView textview;
        ImageView iv_gantanhao;
        TextView tv_xiangxixinxi;
        ImageView iv_jiantou;

    }

    /**
     * Sets the positions of judged checks: mjudge 1 goes to wc (normal) and -1 to yc
     * (abnormal); other values are ignored. Each call replaces the lists, as the callers pass every
     * stored check, so a re-judged check moves to its new list. Positions are list indices, so they
     * must match the order of simList.
     */
    public void setSelectedPosition(List<CheckBean> mCheckList) {
        wc.clear();
        yc.clear();

        // An empty list leaves both position lists empty, so every row falls back to its checkErr
        // state.
        for (int i = 0; i < mCheckList.size(); i++) {
            if (mCheckList.get(i).getMjudge() == 1) {
                // Positions are added as given. A duplicate just repeats in the list and does not
                // change what contains reports.
                wc.add(mCheckList.get(i).getPosition());
            }
            if (mCheckList.get(i).getMjudge() == -1) {
                yc.add(mCheckList.get(i).getPosition());
            }
        }
        // Rebinds the visible rows so the new positions take effect at once.
        notifyDataSetChanged();
    }
}
