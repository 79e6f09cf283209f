/*
 * Lists titled entries and highlights one selected row. getView reuses cells via a ViewHolder tag
 * and sets both image views' selected state and the title colour from whether the row matches
 * selectPositon. It then sets the title. setSelectedPosition only stores the index, so rows change
 * on their next bind.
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

public class ExecuteProAdapter extends BaseAdapter {
    private List<ExecuteProfessionalBean.ResultBean> proList;
    private Context mContext;
    private int lastPosition = -1;
    private View lastView;
    private  ViewHolder holder= null;
    public ExecuteProAdapter(Context context,List<ExecuteProfessionalBean.ResultBean> proList){
        this.mContext = context;
        this.proList = proList;
    }
    @Override
    public int getCount() {
        return proList.size();
    }

    @Override
    public Object getItem(int position) {
        return proList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_pro_item,parent,false);
            holder = new ViewHolder();
            holder.tv_weizhi = (TextView)convertView.findViewById(R.id.tv_weizhi);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.image_jiantou = (ImageView)convertView.findViewById(R.id.image_jiantou);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set every highlighted property, so a recycled cell never keeps another
        // row's highlight.
        if (selectPositon == position) {

            holder.image.setSelected(true);
            holder.image_jiantou.setSelected(true);
            holder.tv_weizhi.setTextColor(mContext.getResources().
                    getColorStateList(R.color.common_title_right_color));
        }else{

            holder.image_jiantou.setSelected(false);
            holder.image.setSelected(false);
            holder.tv_weizhi.setTextColor(mContext.getResources().
                    getColorStateList(R.color.weizhi_textcolor));

        }

        holder.tv_weizhi.setText(proList.get(position).getTitle());

        return convertView;
    }

    static
    class ViewHolder {
        TextView tv_weizhi;
        ImageView image;
        ImageView image_jiantou;

    }

    /**
     * Starts at -1, which matches no row because positions start at 0, so nothing is highlighted
     * initially.
     */
    private int selectPositon = -1;

    /**
     *	设置选中的position
     * @param positon
     */
    public void setSelectedPosition(int positon){
        // Does not redraw; visible rows update only when getView runs again, for example after
        // notifyDataSetChanged.
        selectPositon = positon;
    }
}
