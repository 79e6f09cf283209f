/*
 * Loads and displays one project member's profile. initView binds the views and then starts a
 * request carrying the stored token plus the project id and member id from the intent. The
 * response arrives through getResponseContent and is parsed with Gson into a UserBean. setDate
 * then copies its fields into the views before making the profile container visible.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.UserBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

public class ExecuteLookMemberActivity extends BaseActivity implements CallBackResponseContent  {
    private TextView tv_okback;
    private LinearLayout ll_member_yemian;
    private ImageView iv_member_title;
    private TextView tv_name;
    private TextView tv_zhanghao;
    private TextView tv_email;
    private TextView tv_address;
    private TextView tv_workNumber;
    private TextView tv_organization;
    private String projectId;
    private String viewUserId;
    private UserBean userDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_member);
        initView();
    }

    private void initDate() {

        Intent intent =getIntent();
        projectId = intent.getStringExtra("projectId");
        viewUserId = intent.getStringExtra("viewUserId");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("viewUserId", viewUserId);
        XutilsRequestUtil.requestParamsData(params, "https://server.example/api/project/getProjectUser", this);

    }

    private void initView() {

        tv_okback = (TextView) findViewById(R.id.tv_okback);
        ll_member_yemian = (LinearLayout) findViewById(R.id.ll_member_yemian);
        iv_member_title = (ImageView) findViewById(R.id.iv_member_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_zhanghao = (TextView) findViewById(R.id.tv_zhanghao);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_workNumber = (TextView) findViewById(R.id.tv_workNumber);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        // The request starts only after every view is bound, because the response callback writes
        // into them.
        initDate();
    }

    public void okBack(View view) {
        finish();
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        Log.i("yu",result);
        Gson gson =new Gson();
        // The whole response body is parsed into UserBean, and setDate reads its result member for
        // every field shown.
        userDate = gson.fromJson(result,UserBean.class);
        Log.i("yu",userDate.toString());
        setDate();
    }

    @Override
    public void getFailContent(String result) {

    }
    private void setDate() {
        String baseImage =userDate.result.getPicture();
        if (baseImage != null) {
            // The picture string may carry a prefix ending in a comma before the Base64 data, and
            // only the part after the first comma is decoded. With no comma, indexOf gives -1, so
            // the substring starts at 0 and the whole string is decoded.
            String substring = baseImage.substring(userDate.result.getPicture().indexOf(",") + 1);
            byte[] bit = Base64.decode(substring, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.length);
            iv_member_title.setImageBitmap(bitmap);
        }
        // A non-empty name2 is shown in preference to name. An empty or null name2 falls back to
        // name.
        if(TextUtils.isEmpty(userDate.result.getName2())){
            tv_name.setText(userDate.result.getName());
        }else{
            tv_name.setText(userDate.result.getName2());
        }
        tv_zhanghao.setText(userDate.result.getMobile());
        tv_email.setText(userDate.result.getMail());
        tv_address.setText(userDate.result.getAddress());
        tv_workNumber.setText(userDate.result.getWorkNumber());
        tv_organization.setText(userDate.result.getOrganization());
        // The container is revealed only after every field has been filled.
        ll_member_yemian.setVisibility(View.VISIBLE);
    }

}
