/*
 * Submits a registration code. The activity is its own response callback, so commit posts the
 * stored token and the trimmed code, and the reply comes back to getResponseContent or
 * getFailContent on this instance. Both callbacks dismiss the progress dialog created once in
 * initView. A successful submit shows a toast but keeps the screen open.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 我的--权限
 *
 */
public class UserPriviteActivity extends BaseActivity implements View.OnClickListener, CallBackResponseContent {
    
    private TextView title;
    private TextView back;
    private Button commit;
    private EditText payNum;
    private ProgressDialog dialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privite);
        initView();
        initData();
        
    }
    
    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        payNum = (EditText) findViewById(R.id.et_pay_num);
        commit = (Button) findViewById(R.id.button_commit_pay);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
        
    }
    
    public void initData() {
        // The title is a literal string here rather than a string resource.
        title.setText("权限");
        back.setOnClickListener(this);
        commit.setOnClickListener(this);
        
    }
    
    // 提交注册码
    public void commit() {
        // Only zero-length text is rejected. Whitespace-only input passes this check and is then
        // sent trimmed, as an empty string.
        if (TextUtils.isEmpty(payNum.getText().toString())) {
            Toast.makeText(this, "注册码为空", Toast.LENGTH_SHORT).show();
        } else {
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
            params.addBodyParameter("userCode", payNum.getText().toString().trim());
            // Passing this routes the reply to the two callback methods below.
            XutilsRequestUtil.requestParamsData(params, "https://app.example/api/license/saveUserCode", this);
        }
        
    }
    
    @Override
    public void getResponseContent(String res) throws Exception {
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        JSONObject obj = new JSONObject(res);
        // The two checks are separate ifs, but both cannot match because success holds one value.
        // Codes other than 1 and -1 only dismiss the dialog.
        int success = obj.getInt("success");
        if (success == 1) {
            // The screen stays open after a successful submit, with the code still in the box.
            Toast.makeText(UserPriviteActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            
        }
        if (success == -1) {
            String msg = obj.getString("msg");
            Toast.makeText(UserPriviteActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @Override
    public void getFailContent(String res) {
        // Failure only dismisses the dialog and shows no message.
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_commit_pay:
                commit();
                
                break;
            
        }
        
    }
    
}
