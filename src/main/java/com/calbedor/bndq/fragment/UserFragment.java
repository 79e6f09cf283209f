package com.calbedor.bndq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.UseLoginActivity;
import com.calbedor.bndq.activity.UserAaboutActivity;
import com.calbedor.bndq.activity.UserBasicsDataActivity;
import com.calbedor.bndq.activity.UserChangePsdActivity;
import com.calbedor.bndq.activity.UserPriviteActivity;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.UserBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

/**
 * 我的: shows the logged-in user and opens the user screens.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener, CallBackResponseContent {
    private View view;
    private TextView title;
    private TextView back;
    private TextView userName;
    private TextView userMobile;
    private RelativeLayout basicsData;
    private RelativeLayout changePsd;
    private RelativeLayout privite;
    private RelativeLayout about;
    private RelativeLayout relogin;
    private UserBean.ResultBean info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return to the main screen, so an edit or a new login shows here.
        initData();
    }

    public void initView() {
        title = (TextView) view.findViewById(R.id.tv_common_title);
        back = (TextView) view.findViewById(R.id.tv_common_back);
        userName = (TextView) view.findViewById(R.id.tv_user_name);
        userMobile = (TextView) view.findViewById(R.id.tv_user_mobile);
        basicsData = (RelativeLayout) view.findViewById(R.id.rl_user_basics_data);
        changePsd = (RelativeLayout) view.findViewById(R.id.rl_user_change_psd);
        privite = (RelativeLayout) view.findViewById(R.id.rl_user_privite);
        about = (RelativeLayout) view.findViewById(R.id.rl_user_about);
        relogin = (RelativeLayout) view.findViewById(R.id.rl_user_relogin);

        back.setVisibility(View.GONE);
        title.setText(getArguments().getString("name"));
        basicsData.setOnClickListener(this);
        changePsd.setOnClickListener(this);
        privite.setOnClickListener(this);
        about.setOnClickListener(this);
        relogin.setOnClickListener(this);
    }

    public void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        XutilsRequestUtil.requestParamsData(params, "https://app.example/api/user/getMyInfo", this);
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        Gson gson = new Gson();
        UserBean bean = gson.fromJson(result, UserBean.class);
        if (bean.success == 1) {
            info = bean.result;
            SharePreferences.setUserId(activity, info.getId());
            userName.setText(info.getName());
            userMobile.setText(info.getMobile());
        } else {
            Toast.makeText(activity, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getFailContent(String result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_basics_data:
                Intent dataIntent = new Intent(activity, UserBasicsDataActivity.class);
                if (info != null) {
                    dataIntent.putExtra("name", info.getName());
                    dataIntent.putExtra("mail", info.getMail());
                    dataIntent.putExtra("address", info.getAddress());
                    dataIntent.putExtra("workNumber", info.getWorkNumber());
                    dataIntent.putExtra("organization", info.getOrganization());
                }
                startActivity(dataIntent);
                break;
            case R.id.rl_user_change_psd:
                startActivity(new Intent(activity, UserChangePsdActivity.class));
                break;
            case R.id.rl_user_privite:
                startActivity(new Intent(activity, UserPriviteActivity.class));
                break;
            case R.id.rl_user_about:
                startActivity(new Intent(activity, UserAaboutActivity.class));
                break;
            case R.id.rl_user_relogin:
                Intent loginIntent = new Intent(activity, UseLoginActivity.class);
                loginIntent.putExtra("loginUserEnter", true);
                startActivity(loginIntent);
                break;
            default:
                break;
        }
    }
}
