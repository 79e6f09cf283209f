/*
 * Lists check items by name and gives each row one of two looks: the jianchaxiang_zc colour with
 * ic_zhengchang and zhengchang_jt, or the jianchaxiang_yc colour with ic_yichang and yichang_jt.
 * The item's getCheckErr picks the first look. A record from BDExecuteManager for the same check
 * id, when one exists, then overrides it through getMjudge. The two scales run opposite ways:
 * checkErr -1 and mjudge 1 both give the zc look, while checkErr 1 and mjudge -1 give the yc look.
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
import com.calbedor.bndq.bean.CheckBean;
import com.calbedor.bndq.bean.ExecuteProfessionalBean;
import com.calbedor.bndq.db.BDExecuteManager;

import java.util.List;

public class ExecuteCheckAdapter extends BaseAdapter {

	private List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> rights;
	LayoutInflater inflater = null;
	private Context mContext;
	private int selectPositon = -1;
	/**
	 * Created with the adapter's context and queried once per bound row in getView.
	 */
	private BDExecuteManager mExecuteManager;
	

	public ExecuteCheckAdapter(Context context,List<ExecuteProfessionalBean.ResultBean.ValueBean.ValueBean1> rights) {
		this.mContext = context;
		this.rights = rights;
		this.inflater = LayoutInflater.from(context);
		mExecuteManager = new BDExecuteManager(context);
	}

	@Override
	public int getCount() {
		return rights.size();
	}

	@Override
	public Object getItem(int position) {
		return rights.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.execute_check_item, parent,
					false);
			holder = new ViewHolder();
			holder.tv_jianchaxiang = (TextView) convertView
					.findViewById(R.id.tv_jianchaxiang);
			holder.iv_jiantou = (ImageView) convertView
					.findViewById(R.id.iv_jiantou);

			holder.iv_jianchaxiang = (ImageView) convertView
					.findViewById(R.id.iv_jianchaxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A checkErr other than -1 or 1 sets nothing. A recycled row then keeps its previous look
		// unless the local record below restyles it.
		if (rights.get(position).getCheckErr() == -1) {
			holder.tv_jianchaxiang.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
			holder.iv_jianchaxiang.setImageResource(R.mipmap.ic_zhengchang);
			holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
		}

		if (rights.get(position).getCheckErr() == 1) {
			holder.tv_jianchaxiang.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
			holder.iv_jianchaxiang.setImageResource(R.mipmap.ic_yichang);
			holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);
		}
		
		// Runs after the checkErr styling so the local judgement wins. For example, checkErr 1
		// with mjudge 1 ends with the jianchaxiang_zc colour, ic_zhengchang and zhengchang_jt.
		CheckBean checkBean = mExecuteManager.queryCheckByCheckId(rights.get(position).getId());
		if (checkBean!=null) {
			if (checkBean.getMjudge() == 1) {
				holder.tv_jianchaxiang.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_zc_textcolor));
				holder.iv_jianchaxiang.setImageResource(R.mipmap.ic_zhengchang);
				holder.iv_jiantou.setImageResource(R.mipmap.zhengchang_jt);
			}
			
			if (checkBean.getMjudge() == -1) {
				holder.tv_jianchaxiang.setTextColor(mContext.getResources().getColor(R.color.jianchaxiang_yc_textcolor));
				holder.iv_jianchaxiang.setImageResource(R.mipmap.ic_yichang);
				holder.iv_jiantou.setImageResource(R.mipmap.yichang_jt);
			}
		}

		
		holder.tv_jianchaxiang.setText(rights.get(position).getName());

		return convertView;
	}

	static class ViewHolder {
		
		ImageView iv_jiantou;
		
		TextView tv_jianchaxiang;
		
		ImageView iv_jianchaxiang;
	}

	public void setSelectedPosition(int positon) {
		this.selectPositon = positon;
	}
}
