/*
 * Lists positions by title and highlights one of them with blue text, the check arrow and the
 * ic_position icon. All other rows get black text, the uncheck arrow and ic_address.
 * selectPosition records the choice for getView. tvMap and ivMap track the views bound to each
 * position, so changeColor can restyle visible rows directly without notifying the list. getView
 * keeps the maps current by dropping a recycled view's old key before adding its new one.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.DianJianBean3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DianJianAdapter2 extends BaseAdapter {
    private List<DianJianBean3.Position> mList;
    private Context mContext;
    public DianJianAdapter2(Context context, List<DianJianBean3.Position> list){
        this.mContext = context;
        this.mList = list;
    }

    public void updateData(List<DianJianBean3.Position> list){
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
    /**
     * Holds the holder of the row being bound. getView reassigns it on every call, so it carries
     * nothing between calls.
     */
    private ViewHolder holder = null;

    /**
     * Maps position to the views last bound there; a recycled view is under its new position only.
     */
    private Map<Integer, TextView> tvMap = new HashMap<Integer, TextView>();
    /**
     * Paired with tvMap: holds the arrow image bound at the same position. Both maps are updated
     * together, so each key has both views.
     */
    private Map<Integer, ImageView> ivMap = new HashMap<Integer,ImageView>();
    /** The highlighted position: row 0 until changeColor picks another. */
    private int selectPosition = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item2, parent, false);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.tv_textview);
            holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled view leaves the position it showed before, so each view is under one key.
        tvMap.values().remove(holder.textview);
        ivMap.values().remove(holder.jiantou);
        tvMap.put(position,holder.textview);
        ivMap.put(position,holder.jiantou);
        // Every row is styled, so a recycled view shows its new row's look, not its old one.
        if ( position==selectPosition){
            holder.textview.setTextColor(Color.parseColor("#12b7f5"));
            holder.jiantou.setImageResource(R.mipmap.weizhi_jiantou_check);

            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. Without this the bounds stay empty and the icon takes no space.
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_position);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.textview.setCompoundDrawables(drawable,null,null,null);
        } else {
            holder.textview.setTextColor(Color.BLACK);
            holder.jiantou.setImageResource(R.mipmap.weizhi_jiantou_uncheck);

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_address);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            holder.textview.setCompoundDrawables(drawable,null,null,null);
        }
        DianJianBean3.Position poi = mList.get(position);
        holder.textview.setText(poi.title);

        return convertView;

    }

    /**
     * Highlights the given position and resets every other row on screen; getView keeps the choice
     * for rows bound later.
     */
    public void changeColor(int position){
        selectPosition = position;

        // Walks only the tracked rows; rows bound later get their style from selectPosition in
        // getView. With rows 3 to 7 bound, changeColor(5) turns row 5 blue and rows 3, 4, 6 and 7
        // black.
        for (Integer key : tvMap.keySet()) {
            // key is an Integer compared with an int, so it is unboxed and compared by value.
            if (key==position){
                tvMap.get(key).setTextColor(Color.parseColor("#12b7f5"));

                // getView updates ivMap and tvMap together, so they share the same keys and this
                // lookup finds the row's arrow.
                ivMap.get(key).setImageResource(R.mipmap.weizhi_jiantou_check);

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_position);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvMap.get(key).setCompoundDrawables(drawable,null,null,null);
            }else {
                tvMap.get(key).setTextColor(Color.BLACK);

                ivMap.get(key).setImageResource(R.mipmap.weizhi_jiantou_uncheck);

                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_address);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvMap.get(key).setCompoundDrawables(drawable,null,null,null);
            }
        }
    }


    static class ViewHolder {
        TextView textview;
        ImageView jiantou;
    }
}
