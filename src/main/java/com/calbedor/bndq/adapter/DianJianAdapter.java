/*
 * Lists check entries by name and colours each row by its checkErr value. A value of 1 gives red
 * text and a red arrow, -1 green, and 0 gray with the plain right arrow. updateData swaps the
 * whole list and redraws, and getView reuses recycled rows through a ViewHolder kept in the view's
 * tag.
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
import com.calbedor.bndq.bean.DianJianBean;

import java.util.List;

public class DianJianAdapter extends BaseAdapter {

    private List<DianJianBean.DianJian> mList;
    private Context mContext;

    public DianJianAdapter(Context context, List<DianJianBean.DianJian> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void updateData(List<DianJianBean.DianJian> list) {
        this.mList = list;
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
     * nothing from one call to the next.
     */
    private ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item1, parent, false);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.tv_textview);
            holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
            // This view is only coloured here and never given text.
            holder.xiangxixinxi = (TextView) convertView.findViewById(R.id.tv_xiangxixinxi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DianJianBean.DianJian check = mList.get(position);
        holder.textview.setText(check.name);

        // Values other than 1, -1 and 0 change no colour or icon, so a recycled row keeps whatever
        // look it had before.
        int error = check.checkErr;
        if (error == 1) {
            holder.textview.setTextColor(Color.RED);
            holder.xiangxixinxi.setTextColor(Color.RED);
            holder.jiantou.setImageResource(R.mipmap.ic_arrow_red);
        }

        if (error == -1) {
            holder.textview.setTextColor(Color.parseColor("#50b400"));
            holder.xiangxixinxi.setTextColor(Color.parseColor("#50b400"));
            holder.jiantou.setImageResource(R.mipmap.ic_arrow_green);
        }
        if (error == 0) {
            holder.textview.setTextColor(Color.GRAY);
            holder.xiangxixinxi.setTextColor(Color.GRAY);
            holder.jiantou.setImageResource(R.mipmap.ic_arrow_right);
        }

        return convertView;
    }

    static class ViewHolder {

        TextView textview, xiangxixinxi;

        ImageView jiantou;
    }
}
