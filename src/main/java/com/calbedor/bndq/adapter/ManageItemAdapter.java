/*
 * Lists project items, each with its name and an icon chosen from its trade string. updateData
 * swaps the backing list and redraws it. createView reuses cells through a ViewHolder tag and
 * picks a mipmap by exact match of trade against fixed labels, with ic_other as the fallback.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.ItemBean;

import java.util.List;

public class ManageItemAdapter extends AppBaseAdapter<ItemBean.ItemData> {
    /**
     * Overwritten on every bind, so it holds the icon of the most recently bound row rather than
     * that of any particular item.
     */
    public int tra = R.mipmap.ic_other;

    public ManageItemAdapter(List list, Context context) {
        super(list, context);
    }

    public void updateData(List list){
        // Replaces the reference, not a copy, and then notifies so the view asks getCount and
        // redraws.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView=inflater.inflate(R.layout.fragment_manage_item,parent,false);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.iv_item_name);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_item_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemBean.ItemData data = list.get(position);
        holder.name.setText(data.getName());

        String trade = data.getTrade();
        // The comparison is called on the literal, so a null trade does not throw and falls
        // through to the fallback. Matching is exact, so a label with extra spaces also gets
        // ic_other.
        if("钢铁".equals(trade)){
            tra = R.mipmap.ic_gangtie;
        }else if("化工".equals(trade)){
            tra = R.mipmap.ic_huagong;
        }else if("物业".equals(trade)){
            tra = R.mipmap.ic_wuye;
        }else if("矿山".equals(trade)){
            tra = R.mipmap.ic_kuangshan;
        }else if("汽车".equals(trade)){
            tra = R.mipmap.ic_qiche;
        }else if("环保".equals(trade)){
            tra = R.mipmap.ic_huanbao;
        }else if("石油".equals(trade)){
            tra = R.mipmap.ic_shiyou;
        }else if("煤炭".equals(trade)){
            tra = R.mipmap.ic_meitan;
        }else if("电力".equals(trade)){
            tra = R.mipmap.ic_dianli;
        }else if("天然气".equals(trade)){
            tra = R.mipmap.ic_tianranqi;
        }else if("轻工业".equals(trade)){
            tra = R.mipmap.ic_qinggongye;
        }else{
            tra = R.mipmap.ic_other;
        }

        // The icon is set on every bind, so a recycled cell always shows the icon of its current
        // item.
        holder.pic.setImageResource(tra);
        return convertView;
    }
    class ViewHolder {
        private TextView name;
        private ImageView pic;
    }
}
