/*
 * Lets the user edit profile details. The values arrive as intent extras and prefill five edit
 * boxes, while the user id is read from SharePreferences into a label. Tapping save shows a
 * progress dialog and posts the stored token with the five trimmed values. An anonymous callback
 * dismisses the dialog, then closes the screen on success or shows the server message for code -1.
 * The back text finishes without sending anything, so unsaved edits are dropped.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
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
 * 我的--基本资料
 *
 */
public class UserBasicsDataActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView title;
    private TextView back;
    private TextView save;
    private TextView userName;
    private EditText nickName;
    private EditText emil;
    private EditText address;
    private EditText num;
    private EditText company;
    
    /**
     * These "" defaults are overwritten in initData by getStringExtra, which yields null for any
     * extra the caller did not put.
     */
    private String name = "";
    private String mail = "";
    private String addr = "";
    private String workNumber = "";
    private String organization = "";
    ProgressDialog dialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_basics_data);
        initView();
        initData();
        
    }
    
    public void initView() {
        // Button is a TextView subclass, so the save button fits this TextView field; only its
        // click listener is used.
        save = (Button) findViewById(R.id.button_save_data);
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        userName = (TextView) findViewById(R.id.tv_user_name);
        nickName = (EditText) findViewById(R.id.et_user_nick_name);
        emil = (EditText) findViewById(R.id.et_user_emil);
        address = (EditText) findViewById(R.id.et_user_address);
        num = (EditText) findViewById(R.id.et_user_num);
        company = (EditText) findViewById(R.id.et_user_company);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
        
    }
    
    public void initData() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        title.setText(this.getString(R.string.title_basics_data));
        // Reads the stored user id with "" as the fallback and casts it to String.
        userName.setText((String) SharePreferences.getUserId(this, ""));
        name = getIntent().getStringExtra("name");
        mail = getIntent().getStringExtra("mail");
        addr = getIntent().getStringExtra("address");
        workNumber = getIntent().getStringExtra("workNumber");
        organization = getIntent().getStringExtra("organization");
        // Each box shows whatever the matching extra held. A missing extra gives null, which a
        // TextView displays as empty text.
        nickName.setText(name);
        emil.setText(mail);
        address.setText(addr);
        num.setText(workNumber);
        company.setText(organization);
    }
    
    // 修改基础信息
    public void save() {
        
        // The client does no checks: empty boxes are sent as empty strings, and the server's reply
        // decides the outcome.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("name", nickName.getText().toString().trim());
        params.addBodyParameter("mail", emil.getText().toString().trim());
        params.addBodyParameter("organization", company.getText().toString().trim());
        params.addBodyParameter("address", address.getText().toString().trim());
        params.addBodyParameter("workNumber", num.getText().toString().trim());
        XutilsRequestUtil.requestParamsData(params, "https://app.example/api/user/editMyInfo", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String res) throws Exception {
                if (dialog != null)
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                // The response must be JSON with an integer "success", otherwise the parse
                // exception leaves this method after the dialog is already dismissed.
                JSONObject obj = new JSONObject(res);
                int success = obj.getInt("success");
                // Only 1 and -1 are handled; any other code leaves the screen open with no
                // message.
                if (success == 1) {
                    Toast.makeText(UserBasicsDataActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    // Finishing ends the edit screen only once the server accepts the change.
                    finish();

                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(UserBasicsDataActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void getFailContent(String res) {
                // A network failure only clears the dialog, so the typed values stay for another
                // attempt.
                if (dialog != null)
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
            }
        });
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_save_data:
                save();
                
                break;
            
        }
        
    }
    
}
