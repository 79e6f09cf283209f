/*
 * Shows contacts with name and number, a letter header above the first contact of each initial,
 * and a check box per row. Selection is kept twice: isCheckMap holds a flag per position, and
 * checkList holds the chosen ContactBean objects in tap order. The check box listener updates both
 * together. A header shows only at the first row with a given upper-cased first character, so rows
 * group under one header only when the list is ordered by that character.
 */
package com.calbedor.bndq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.ContactBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactAdapter extends AppBaseAdapter{

	/** 记录已被选中的复选框 ，选中·未选中 **/
	private Map<Integer, Boolean> isCheckMap = new HashMap<>();
	/**
	 * Selected contacts, without duplicates, in the order they were ticked.
	 */
	private List<ContactBean> checkList = new ArrayList<>();

	public ContactAdapter(List list, Context context) {
		super(list, context);
		initDate();
	}

	/**
	 * Marks every position unselected. It runs once at construction, so isCheckMap has keys only
	 * for the positions present then.
	 */
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_layout, parent,false);
			viewholder = new ViewHolder();
			viewholder.groupTitle=(TextView) convertView.findViewById(R.id.group_title);
			viewholder.name=(TextView) convertView.findViewById(R.id.tv_contact_name);
			viewholder.num=(TextView) convertView.findViewById(R.id.tv_contact_num);
			viewholder.select=(CheckBox) convertView.findViewById(R.id.cb_member);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final ContactBean bean = (ContactBean) list.get(position);
		viewholder.name.setText(bean.getmContactsName());
		viewholder.num.setText(bean.getmContactsNumber());

		// A row shows the header only when it is the first row with its initial; with initials A,
		// A, B the headers appear at rows 0 and 2.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			viewholder.groupTitle.setVisibility(View.VISIBLE);
			viewholder.groupTitle.setText(bean.getFirstPY());
		}else{
			viewholder.groupTitle.setVisibility(View.GONE);
		}

		viewholder.select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unboxes the stored flag, so every tapped position needs an entry from initDate.
				if (isCheckMap.get(position)) {
					isCheckMap.put(position, false);
					setIsSelected(isCheckMap);
					if(checkList.contains(list.get(position))){
						checkList.remove(list.get(position));
					}
				} else {
					isCheckMap.put(position, true);
					setIsSelected(isCheckMap);
					if(!checkList.contains(list.get(position))){
						checkList.add((ContactBean) list.get(position));
					}
				}
			}
		});
		// Set from the map on every bind, so a recycled check box shows this row's state rather
		// than the previous row's.
		viewholder.select.setChecked(getIsSelected().get(position));

		return convertView;
	}

	public Map<Integer, Boolean> getIsSelected() {
		return isCheckMap;
	}

	public void setIsSelected(Map<Integer, Boolean> isSelected) {
		this.isCheckMap = isSelected;
	}

	public List<ContactBean> getCheckList() {
		return checkList;
	}

	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++)
		{
			ContactBean bean = (ContactBean)list.get(i);
			// Upper-cased, as in getSectionForPosition, so a lower-case initial files under its
			// letter (the side bar's letters are upper case).
			char firstChar = bean.getFirstPY().toUpperCase().charAt(0);
			if (firstChar == section)
				return i;
		}
		return -1;
	}

	@SuppressLint("DefaultLocale")
	public int getSectionForPosition(int position) {
		ContactBean bean = (ContactBean)list.get(position);
		return bean.getFirstPY().toUpperCase().charAt(0);
	}

	 class ViewHolder {
		 private TextView groupTitle;
		 private TextView name;
		 private TextView num;
		 private CheckBox select;
	 }
}
