package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.DianJianBean3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device list that highlights one row using on/off device icons, starting with row 0.
 */
public class DianJianAdapter3 extends BaseAdapter {
    private List<DianJianBean3.Position.Device> mList;
    private Context mContext;

    public DianJianAdapter3(Context context, List<DianJianBean3.Position.Device> list){
        this.mContext = context;
        this.mList = list;
    }

    public void updateData(List<DianJianBean3.Position.Device> list){
        this.mList=list;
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
    private ViewHolder holder = null;

    /**
     * Holds the last TextView bound for each position; a recycled view is under its new position
     * only.
     */
    private Map<Integer, TextView> tvMap = new HashMap<Integer, TextView>();
    /** The highlighted position: row 0 until changeColor picks another. */
    private int selectPosition = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item3, parent, false);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.tv_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row is styled, so a recycled view shows its new row's look, not its old one.
        if (position==selectPosition){
            holder.textview.setTextColor(Color.parseColor("#12b7f5"));

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_device_on);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.textview.setCompoundDrawables(drawable,null,null,null);
        } else {
            holder.textview.setTextColor(Color.BLACK);

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_device_off);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.textview.setCompoundDrawables(drawable,null,null,null);
        }
        // A recycled view leaves the position it showed before, so each view is under one key.
        tvMap.values().remove(holder.textview);
        tvMap.put(position,holder.textview);
        DianJianBean3.Position.Device device = mList.get(position);
        holder.textview.setText(device.title);

        return convertView;

    }

    /**
     * Gives the selected position the "on" icon and blue text and every other tracked row the
     * "off" icon and black text; getView keeps the choice for rows bound later.
     */
    public void changeColor(int position){
        selectPosition = position;

        for (Integer key : tvMap.keySet()) {
            if (key==position){
                tvMap.get(key).setTextColor(Color.parseColor("#12b7f5"));

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_device_on);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvMap.get(key).setCompoundDrawables(drawable,null,null,null);

            }else {
                tvMap.get(key).setTextColor(Color.BLACK);

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_device_off);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvMap.get(key).setCompoundDrawables(drawable,null,null,null);

            }
        }
    }


    static class ViewHolder {
        TextView textview;
    }
}
