/*
 * Shows members in a list with checkboxes and keeps the chosen members in checkList. The
 * constructor preselects each member whose display name (name2, or name when name2 is empty)
 * appears in oldNames. createView binds a cell, attaches a listener that adds or removes that
 * member from checkList, and then sets the box from checkList. getCheckList hands the live
 * selection to callers. Within this code, isCheckMap is only read and replaced through
 * getIsSelected and setIsSelected.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutePeopleAdapter extends AppBaseAdapter<MemberBean.MemberData> {
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private Map<Integer, CheckBox> cbMap = new HashMap<>();
    /**
     * Holds the selected members with no duplicates, because every add checks contains first.
     * Membership relies on MemberData equality.
     */
    private List<MemberBean.MemberData> checkList = new ArrayList<>();
    List<String> oldNames = new ArrayList<>();
    List<String> allIds = new ArrayList<>();
    private List<String> checkPeopleList = new ArrayList<>();
    public ExecutePeopleAdapter( List<String> oldNames,List<MemberBean.MemberData> list, Context context) {
        super(list, context);
        this.oldNames = oldNames;
        // The old executors are selected from the start, also those whose cell is never shown.
        for (MemberBean.MemberData data : list) {
            // Matching is by display name, so two members sharing a name are both preselected if
            // that name is listed.
            if (oldNames.contains(TextUtils.isEmpty(data.getName2()) ? data.getName() : data.getName2())) {
                checkList.add(data);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the member. Callers needing the data must read
        // the list.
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
            convertView=inflater.inflate(R.layout.item_execute_people_layout,parent,false);
            holder = new ViewHolder();
            holder.headName = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.memberHead = (ImageView) convertView.findViewById(R.id.iv_member_head);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_member_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MemberBean.MemberData data = list.get(position);
        String picturePath = data.getPicture().substring(data.getPicture().indexOf(",")+1);
        if(!TextUtils.isEmpty(picturePath)){
            holder.memberHead.setImageBitmap(BitmapUtil.getBitmap(picturePath));
        }
        final String name ;
        if(!TextUtils.isEmpty(data.getName2())){
            holder.headName.setText(data.getName2());
            name = data.getName2();
        }else{
            holder.headName.setText(data.getName());
            name = data.getName();
        }
        // The listener is replaced before setChecked below, so the state change fires this cell's
        // listener with this cell's data. Setting the box first on a recycled cell would run the
        // previous member's listener and could change that member's selection.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    if(!checkList.contains(data)){
                        checkList.add(data);
                    }
                }else{
                    if(checkList.contains(data)){
                        checkList.remove(data);
                    }
                }
            }
        });
        // The box shows the selection, also on a cell recycled from another member.
        holder.cb.setChecked(checkList.contains(data));
        return convertView;
    }
    class ViewHolder {
        private TextView headName;
        private ImageView memberHead;
        private CheckBox cb;
    }
    /**
     * Returns the live list, not a copy, so caller edits change which boxes show as checked on the
     * next bind.
     */
    public List<MemberBean.MemberData> getCheckList(){
        return checkList;
    }

    public Map<Integer,Boolean> getIsSelected() {
        return isCheckMap;
    }
    public void setIsSelected(Map<Integer,Boolean> isSelected) {
        this.isCheckMap = isSelected;
    }
}
