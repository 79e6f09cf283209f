/*
 * Shows a list of check items, each row holding a name and a delete icon. Tapping the icon opens a
 * confirmation dialog. On confirm, an item with no id is removed from the list at once. An item
 * with an id is sent to the server by deleteRequest and removed only when the reply reports
 * success. updateData, delete and the server reply all change the same list, which comes from
 * AppBaseAdapter, and each refreshes the view.
 */
package com.calbedor.bndq.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.ItemSonBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckAdapter extends AppBaseAdapter{
	/**
	 * Maps each bound position to the item last shown there. Only createView fills it, so it holds
	 * rows that have been displayed, and an entry stays until its position is bound again.
	 */
	public Map<Integer, ItemSonBean.CheckItem> checkMap=new HashMap<>();
	public CheckAdapter(boolean isEditCheck, List<ItemSonBean.CheckItem> list, Context context) {
		super(list, context);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item; getData gives access to the items.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the backing list itself, so later deletes act on the new list.
	 */
	public void updateData(List<ItemSonBean.CheckItem> list){
		this.list=list;
		notifyDataSetChanged();
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		// Only a fresh row inflates and caches its two child views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_check_layout, parent,false);
			viewholder = new ViewHolder();
			viewholder.checkItem=(TextView) convertView.findViewById(R.id.tv_check_item);
			viewholder.delete=(ImageView) convertView.findViewById(R.id.iv_delete_check);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final ItemSonBean.CheckItem check = (ItemSonBean.CheckItem) list.get(position);
		viewholder.checkItem.setText(check.getName());
		checkMap.put(position, check);//检查项

		// A new listener is set on every bind, so a recycled delete icon acts on the item of its
		// current row.
		viewholder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog=new Dialog(context,R.style.Dialog);
				View contentView= LayoutInflater.from(context).inflate(R.layout.dialog_create_task_layout,null);
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);

				RelativeLayout rl_dialog_bg=(RelativeLayout) contentView.findViewById(R.id.rl_dialog_bg);
				TextView tv_warn=(TextView) contentView.findViewById(R.id.tv_warn);
				Button buttonOk=(Button)contentView.findViewById(R.id.button_dialog_ok);
				Button buttonCancle=(Button)contentView.findViewById(R.id.button_dialog_cancle);

					rl_dialog_bg.setBackgroundResource(R.mipmap.bg_delete_check);
					tv_warn.setText("确定删除检查项？");
					// Confirming picks local or server removal by whether the item has an id. The
					// dialog closes either way, before any server reply.
					buttonOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(TextUtils.isEmpty(check.getId())){//检查项的id拿不到则直接移除list
								// Found by the item itself: the list may have changed since the
								// row was bound (a delete answered while this dialog was open).
								delete(list.indexOf(check));
							}else{
								deleteRequest(position,check);
							}
							dialog.dismiss();
						}
					});
					buttonCancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
				dialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Removes by index, so the index must be in range; delete(list.indexOf(x)) therefore needs x
	 * still in the list.
	 */
	public void delete(int position){
		list.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Posts the saved token and the item id, and the reply's success field decides the outcome. A
	 * value of 1 removes the item and refreshes, and -1 shows the reply's msg as a toast. Any
	 * other value, or a failed request, leaves the list as it is.
	 */
	public void deleteRequest(final int position, final ItemSonBean.CheckItem checkBean){
		RequestParams params=new RequestParams();
		params.addBodyParameter("token",(String) SharePreferences.getToken(context,""));
		params.addBodyParameter("itemId",checkBean.getId());
		String itemDeleteUrl= "https://server.example/api/item/deleteItem";
		XutilsRequestUtil.requestParamsData(params, itemDeleteUrl, new CallBackResponseContent() {
			@Override
			public void getResponseContent(String result) throws Exception {
				JSONObject json=new JSONObject(result);
				int success=json.getInt("success");
				if(success==1)
				{
					// Runs when the response arrives, by which time the list may already have
					// changed, so the item itself is removed, not the captured position.
					list.remove(checkBean);
					notifyDataSetChanged();
				}
				if (success==-1) {
					String msg=json.getString("msg");
					Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void getFailContent(String result) {

			}
		});
	}

	public List<ItemSonBean.CheckItem> getData(){
		return list;
	}

	class ViewHolder {
		private TextView checkItem;
		private ImageView delete;
	}

}
