/*
 * Adapter for the device rows of one position: it draws each device title and shows the row whose
 * index equals selectPositon with the 'on' icon, selected arrow and highlight text colour. Every
 * other row is drawn in the 'off' state.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;

import java.util.List;

/**
 * 设备 list of one position (left pane of the location screens); the selected row is drawn selected.
 */
public class ExecuteEquipmentAdapter extends BaseAdapter {
    private List<ExecuteProfessionalBean.ResultBean.ValueBean> equipmentList;
    private Context mContext;
    /**
     * -1 means no row is selected, since no position matches it.
     */
    private int selectPositon = -1;

    /**
     * The list is kept by reference, so the caller's changes show after the next
     * notifyDataSetChanged.
     */
    public ExecuteEquipmentAdapter(Context context, List<ExecuteProfessionalBean.ResultBean.ValueBean> equipmentList) {
        this.mContext = context;
        this.equipmentList = equipmentList;
    }

    @Override
    public int getCount() {
        return equipmentList.size();
    }

    @Override
    public Object getItem(int position) {
        return equipmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_pro_item, parent, false);
            holder = new ViewHolder();
            holder.tv_weizhi = (TextView) convertView.findViewById(R.id.tv_weizhi);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.image_jiantou = (ImageView) convertView.findViewById(R.id.image_jiantou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The selected state is worked out and applied on every bind, so a recycled view never
        // keeps the look of its previous row.
        boolean selected = selectPositon == position;
        holder.image.setSelected(selected);
        holder.image.setImageResource(selected ? R.mipmap.ic_device_on : R.mipmap.ic_device_off);
        holder.image_jiantou.setSelected(selected);
        holder.tv_weizhi.setTextColor(mContext.getResources().getColorStateList(
                selected ? R.color.common_title_right_color : R.color.weizhi_textcolor));
        holder.tv_weizhi.setText(equipmentList.get(position).getTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_weizhi;
        ImageView image;
        ImageView image_jiantou;
    }

    /**
     * 设置选中的position
     */
    public void setSelectedPosition(int positon) {
        // Only stores the index and does not redraw; for example, setSelectedPosition(2) followed
        // by notifyDataSetChanged highlights the third row.
        selectPositon = positon;
    }
}
