/*
 * Shows check results as rows with a name, a detail line and an arrow, whose colours and arrow
 * image mark a check as normal, abnormal or not yet judged. For each row, getView first resets the
 * plain look, then applies the server field checkErr, then looks up a locally stored check by the
 * item's id through BDExecuteManager. A stored judgement is applied last, so it overrides the
 * server value. updateData swaps the whole list and redraws. Each bound row costs one database
 * lookup.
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
import com.calbedor.bndq.bean.ExcuteCheckListBean;
import com.calbedor.bndq.db.BDExecuteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据点击的item的id，调用数据库表的接口，根据接口返回的数据给每一个固定检查项添加对应的正常，异常的状态
 *
 *
 */
public class MyExecuteSimpleFixedTasksAdapter extends BaseAdapter {

    private List<String> mList;
    private ViewHolder holder = null;
    private Context mContext;
    private List<ExcuteCheckListBean.CheckResultBean> simList;
    private Map<Integer, ViewHolder> map = new HashMap<>();
    private List<Integer> wc = new ArrayList<>();
    private List<Integer> yc = new ArrayList<>();
    /**
     * Created once per adapter in the constructor and used by getView for the per-row lookup of a
     * stored check.
     */
    private BDExecuteManager mExecuteManager;
    private int selectPositon = -1;
    private int selectPositon1 = -1;

    public MyExecuteSimpleFixedTasksAdapter(Context context,
                                            List<ExcuteCheckListBean.CheckResultBean> arrayList) {
        this.mContext = context;
        this.simList = arrayList;
        mExecuteManager = new BDExecuteManager(context);
    }

    /**
     * Replaces the list reference rather than its contents; notifyDataSetChanged makes the list
     * view ask getCount again and rebind the visible rows.
     */
    public void updateData(List<ExcuteCheckListBean.CheckResultBean> simList) {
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
            // All four child views are looked up once per inflated row and kept in the holder, so
            // recycled rows skip findViewById.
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
        if (simList.get(position).getCheckErr() == 1) {
            // Server result: a checkErr of 1 shows the abnormal colour and arrow. Any value other
            // than 1 or -1 leaves the plain look set above.
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);
        }
        // checkErr -1 shows the normal colour and arrow. This is the opposite sign from mjudge
        // below, where 1 means normal and -1 abnormal.
        if (simList.get(position).getCheckErr() == -1) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
            holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
        }

        // Example: an item with checkErr 1 and a stored check with mjudge 1 is first set to the
        // abnormal look, then to the normal one. When no check is stored for the id (null), the
        // server state stays. A stored mjudge other than 1 or -1 also leaves it.
        CheckBean checkBean = mExecuteManager.queryCheckByCheckId(simList.get(position).getId());
        if (checkBean != null) {
            if (checkBean.getMjudge() == 1) {
                holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
                holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
                holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
            }
            if (checkBean.getMjudge() == -1) {
                holder.textview.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
                holder.tv_xiangxixinxi.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
                holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);
            }
        }

        // The name is set on every row, whatever state branch ran.
        holder.textview.setText(simList.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView textview;
        ImageView iv_gantanhao;
        TextView tv_xiangxixinxi;
        ImageView iv_jiantou;

    }

}
