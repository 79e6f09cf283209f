/*
 * Shows project members with selection boxes, plus a trailing cell that opens
 * ManageAddMemberActivity for project pId. createView inflates a fresh cell each call, restores
 * the box from checkList, and attaches a listener that adds or removes list.get(position).
 * deleteCheck joins the selected ids with commas, shows the dialog, and posts token, projectId and
 * delUserIds. On success 1 it removes the selected members from list, clears checkList and
 * redraws; on -1 it shows the server's msg. The dialog is dismissed in both callbacks.
 */
package com.calbedor.bndq.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageAddMemberActivity;
import com.calbedor.bndq.base.AppBaseAdapter;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GvMemberAdapter extends AppBaseAdapter<MemberBean.MemberData> {
    /**
     * Selected members, without duplicates because adds check contains first.
     */
    private List<MemberBean.MemberData> checkList   = new ArrayList<>();
    private String memberId;
    /**
     * Maps each member cell's position to its checkbox. An entry is replaced whenever that
     * position is rebuilt, and the map is only written in this code.
     */
    private Map<Integer, CheckBox> cbMap = new HashMap<>();
    private String pId = "";
    ProgressDialog dialog;

    /**
     * The dialog must not be null, because deleteCheck calls show() on it without a check.
     */
    public GvMemberAdapter(String pId,List list, Context context,ProgressDialog dialog) {

        super(list, context);
        this.pId = pId;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button, so an empty list still shows only that cell.
        return list.size()+1;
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
    public View createView(final int position, View v, ViewGroup parent) {
        View view = null;
        if(position != list.size()){
            view = inflater.inflate(R.layout.item_select_member_layout,parent,false);
            ViewHolder holder = new ViewHolder();
            holder.cbSelect = (CheckBox) view.findViewById(R.id.cb_member_select);
            holder.memberHead = (ImageView) view.findViewById(R.id.iv_member_head);
            holder.headName = (TextView) view.findViewById(R.id.tv_member_name);

            cbMap.put(position, holder.cbSelect);

            final MemberBean.MemberData data = list.get(position);
            String picturePath = data.getPicture().substring(data.getPicture().indexOf(",")+1);
            if(!TextUtils.isEmpty(picturePath)){
                holder.memberHead.setImageBitmap(BitmapUtil.getBitmap(picturePath));
            }
            if(!TextUtils.isEmpty(data.getName2())){
                holder.headName.setText(data.getName2());
            }else{
                holder.headName.setText(data.getName());
            }
            // The cell is rebuilt on every bind, so its box is set from the selection.
            holder.cbSelect.setChecked(checkList.contains(data));
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The member is read by position when the box changes. After a deletion,
                    // notifyDataSetChanged rebuilds the cells, so positions line up with list
                    // again.
                    MemberBean.MemberData member = GvMemberAdapter.this.list.get(position);
                    if(isChecked) {
                        if(!checkList.contains(member)){
                            checkList.add(member);
                        }
                    }else{
                        checkList.remove(member);
                    }
                }
            });
        }else{
            view = inflater.inflate(R.layout.item_add_member2, parent, false);
            ViewHolder2 viewHolder2 = new ViewHolder2();
            viewHolder2.addMember = (ImageView) view.findViewById(R.id.iv_add_member);
            viewHolder2.addMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent addMemIntent = new Intent(context, ManageAddMemberActivity.class);
                    addMemIntent.putExtra("pId",pId);
                    context.startActivity(addMemIntent);
                }
            });
        }
        return view;
    }
    class ViewHolder {
        private TextView headName;
        private ImageView memberHead;
        private CheckBox cbSelect;
    }
    class ViewHolder2 {
        private ImageView addMember;
    }
    private String delUserId = "";
    /**
     * Joins the selected ids, e.g. ids 7 and 12 give "7,12," and then "7,12" after the trailing
     * comma is cut. With nothing selected, the request is still sent with an empty delUserIds.
     */
    public void deleteCheck(){
        delUserId = "";
        for (int i = 0; i < checkList.size(); i++) {
            delUserId += checkList.get(i).getId() + ",";
        }
        if(!TextUtils.isEmpty(delUserId)) {
            delUserId = delUserId.substring(0, delUserId.length() - 1);
        }
        System.out.println("delUserId----------------------------------" + delUserId);
            dialog.show();
            RequestParams params = new RequestParams();
            // The token comes from preferences with "" as its default and is cast to String.
            params.addBodyParameter("token", (String) SharePreferences.getToken(context, ""));
            params.addBodyParameter("projectId", pId);
            params.addBodyParameter("delUserIds", delUserId);
            XutilsRequestUtil.requestParamsData(params, "https://app.example/api/project/deleteProjectUser", new CallBackResponseContent() {
                @Override
                public void getResponseContent(String response) throws Exception {
                    if(dialog != null) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                    JSONObject object = new JSONObject(response);
                    // The response must be a JSON object with an integer "success". Otherwise
                    // getInt throws and nothing below runs.
                    int status = object.getInt("success");

                    if (status == 1) {
                        // Each selected member is removed from list by equality. Clearing
                        // checkList afterwards makes the rebuilt cells show unchecked boxes.
                        for(int i = 0; i < checkList.size(); i++) {
                            list.remove(checkList.get(i));
                        }
                        checkList.clear();
                        notifyDataSetChanged();
                    }
                    if(status == -1){
                        String msg = object.getString("msg");
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void getFailContent(String failContent) {
                    if(dialog != null) {
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }
            });

    }
}
