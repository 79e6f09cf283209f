/*
 * Shows a list of projects, each row with the item's name and an icon picked from its trade
 * string. The constructor copies the given items into its own list, while updateData keeps the
 * caller's list itself and redraws. getView reuses rows through a ViewHolder kept as the view's
 * tag.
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
import com.calbedor.bndq.bean.ItemBean;

import java.util.ArrayList;
import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

	public Context mContext;
	/**
	 * Starts as the fallback icon; getView overwrites it on every bind.
	 */
	public int tra=R.mipmap.ic_other;

	public List<ItemBean.ItemData> mlist =new ArrayList<ItemBean.ItemData>();
	public ProjectListAdapter(Context mContext, List<ItemBean.ItemData> list) {
		super();
		this.mContext = mContext;
		mlist.addAll(list);
	}
	
	/**
	 * Unlike the constructor, this keeps the passed list itself rather than a copy, so the adapter
	 * and caller then share one list.
	 */
	public void updateData(List list){
		this.mlist = list ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myholder = null ;
		// A new row is inflated and its two views looked up once; a recycled row gets them back
		// from its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_execute_item, parent, false) ;
			myholder = new ViewHolder();
			myholder.project_item_iv = (ImageView) convertView.findViewById(R.id.project_item_iv);
			myholder.project_item_tv = (TextView) convertView.findViewById(R.id.project_item_tv);
			convertView.setTag(myholder);
		}else{
			myholder = (ViewHolder) convertView.getTag();
		}
		myholder.project_item_tv.setText(mlist.get(position).getName());
		String trade = mlist.get(position).getTrade();
		// Eleven fixed trade strings each pick their own icon; any other value, null included,
		// gets the fallback icon, since equals is called on the literal.
		if("钢铁".equals(trade)){
			tra=R.mipmap.ic_gangtie;
		}else if("化工".equals(trade)){
			tra=R.mipmap.ic_huagong;
		}else if("物业".equals(trade)){
			tra=R.mipmap.ic_wuye;
		}else if("矿山".equals(trade)){
			tra=R.mipmap.ic_kuangshan;
		}else if("汽车".equals(trade)){
			tra=R.mipmap.ic_qiche;
		}else if("环保".equals(trade)){
			tra=R.mipmap.ic_huanbao;
		}else if("石油".equals(trade)){
			tra=R.mipmap.ic_shiyou;
		}else if("煤炭".equals(trade)){
			tra=R.mipmap.ic_meitan;
		}else if("电力".equals(trade)){
			tra=R.mipmap.ic_dianli;
		}else if("天然气".equals(trade)){
			tra=R.mipmap.ic_tianranqi;
		}else if("轻工业".equals(trade)){
			tra=R.mipmap.ic_qinggongye;
		}else{
			tra=R.mipmap.ic_other;
		}
		myholder.project_item_iv.setImageResource(tra);
		return convertView;
	}
	
	class ViewHolder{
		ImageView project_item_iv ;
		TextView project_item_tv ;
	}

}
