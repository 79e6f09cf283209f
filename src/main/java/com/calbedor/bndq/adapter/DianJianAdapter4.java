/*
 * List adapter for the complex-task check items of one device: each row shows a check's name, and
 * its text colour and arrow follow checkErr. updateData replaces the list, and getData returns the
 * same list object the adapter draws.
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
import com.calbedor.bndq.bean.DianJianBean3.Position.Device.Check;

import java.util.List;

/**
 * 复杂任务: the check items of the chosen device, coloured by checkErr like DianJianAdapter.
 */
public class DianJianAdapter4 extends BaseAdapter {

    private List<Check> mList;
    private Context mContext;

    public DianJianAdapter4(Context context, List<Check> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Swaps in the new list reference and redraws; the list must not be null, since getCount calls
     * size on it.
     */
    public void updateData(List<Check> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<Check> getData() {
        return mList;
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
        ViewHolder holder;
        // Rows are recycled through the ViewHolder tag, so every bind below sets colour and arrow
        // again instead of relying on the layout defaults.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_per_non_fixed_simple_item1, parent, false);
            holder = new ViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.tv_textview);
            holder.jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
            holder.xiangxixinxi = (TextView) convertView.findViewById(R.id.tv_xiangxixinxi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Check check = mList.get(position);
        holder.textview.setText(check.name);

        // These defaults cover any checkErr other than 1 or -1, so 0 gives gray text and the plain
        // right arrow, and a recycled red row is reset to gray.
        int color = Color.GRAY;
        int arrow = R.mipmap.ic_arrow_right;
        if (check.checkErr == 1) {
            color = Color.RED;
            arrow = R.mipmap.ic_arrow_red;
        }
        if (check.checkErr == -1) {
            color = Color.parseColor("#50b400");
            arrow = R.mipmap.ic_arrow_green;
        }
        holder.textview.setTextColor(color);
        // The detail text only gets its colour here; this adapter never sets its content.
        holder.xiangxixinxi.setTextColor(color);
        holder.jiantou.setImageResource(arrow);
        return convertView;
    }

    static class ViewHolder {
        TextView textview, xiangxixinxi;
        ImageView jiantou;
    }
}
