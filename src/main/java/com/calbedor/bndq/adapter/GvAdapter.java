/*
 * Shows up to five members of a project item followed by one add cell. getCount returns the list
 * size plus one, capped at six. createView inflates a new cell on every call, using the add layout
 * for the last cell and the member layout otherwise. Tapping the add cell opens
 * ManageAddMemberActivity with the item's id as "pId".
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageAddMemberActivity;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.BitmapUtil;

import java.util.List;

public class GvAdapter extends AppBaseAdapter<MemberBean.MemberData> {
    public ItemBean.ItemData item;
    public int  TYPE_1 = 1;
    public int  TYPE_2 = 2;
    public GvAdapter(ItemBean.ItemData item ,List list, Context context) {
        super(list, context);
        this.item = item;
    }

    @Override
    public int getCount() {
        // For example, 3 members give 4 cells with the add cell at index 3. 8 members give 6
        // cells: members 0 to 4, then the add cell at 5.
        return list.size()>=5?6:list.size()+1;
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
    public View createView(int position, View v, ViewGroup parent) {
        // The recycled view v is ignored and every cell is inflated anew, so member and add
        // layouts are never mixed by recycling.
        View convertView=null;
        // Position 5 is the add cell once there are five or more members. Position == list.size()
        // covers fewer than five. With exactly five members, both conditions hold at 5.
        if(position==5||position==list.size()){
            convertView=inflater.inflate(R.layout.item_add_member,parent,false);
            ViewHolder2 viewHolder2 = new ViewHolder2();
            viewHolder2.addMember = (ImageView) convertView.findViewById(R.id.iv_add_member);
            viewHolder2.addMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addMemIntent = new Intent(context, ManageAddMemberActivity.class);
                    addMemIntent.putExtra("pId",item.getId());
                    context.startActivity(addMemIntent);
                }
            });
        }else {
            convertView = inflater.inflate(R.layout.item_member_layout,parent,false);
            ViewHolder1 holder1 = new ViewHolder1();
            holder1.headName = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder1.memberHead = (ImageView) convertView.findViewById(R.id.iv_member_head);
            holder1.cb = (CheckBox) convertView.findViewById(R.id.cb_member_select);
            // The checkbox in the member layout is hidden because these cells only display
            // members.
            holder1.cb.setVisibility(View.GONE);
            final MemberBean.MemberData data = list.get(position);
            String picturePath = data.getPicture().substring(data.getPicture().indexOf(",")+1);
            if(!TextUtils.isEmpty(picturePath)){
                holder1.memberHead.setImageBitmap(BitmapUtil.getBitmap(picturePath));
            }
            if(!TextUtils.isEmpty(data.getName2())){
                holder1.headName.setText(data.getName2());
            }else{
                holder1.headName.setText(data.getName());
            }

        }
        return convertView;
    }

    class ViewHolder1 {
        private TextView headName;
        private ImageView memberHead;
        private CheckBox cb;

    }
    class ViewHolder2 {
        private ImageView addMember;
    }

}
