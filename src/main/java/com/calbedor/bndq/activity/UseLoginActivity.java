/*
 * Runs a phone-and-password login screen. initView binds the widgets and builds one progress
 * dialog, initData reads the "loginUserEnter" extra and attaches the click handlers, and onClick
 * routes taps to login, to the register and forgot-password screens, and to two toggles. login
 * validates the input, shows the dialog and posts the form with the activity itself as the
 * callback, so getResponseContent or getFailContent later dismisses the dialog. On success the
 * token is saved and the screen either just closes or opens MainActivity first, depending on that
 * extra. The back key is swallowed.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.MainActivity;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class UseLoginActivity extends BaseActivity implements View.OnClickListener, CallBackResponseContent {
    
    private LinearLayout cancleInput;
    private TextView forgetPsd;
    private EditText name;
    private EditText psd;
    private Button login;
    private TextView regist;
    private ImageView rememberPsd;
    private ImageView psdShow;
    /**
     * Starts true. Each tap on the remember icon flips it and writes the same value through
     * SharePreferences.setAutoLogin, so after the first tap the flag and the stored setting match.
     */
    private boolean isRemberPsd = true;
    ProgressDialog dialog = null;
    /**
     * Copied from the "loginUserEnter" intent extra in initData, defaulting to false. When true, a
     * successful login only finishes this screen instead of also opening MainActivity.
     */
    public boolean isUserEnter = false;
    public boolean isShowPsd = false;

    /**
     * Assigned in onCreate to the most recently created instance; nothing in this class clears it.
     */
    public static UseLoginActivity instance;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_login);
        instance = this;
        initView();
        initData();
    }
    
    public void initView() {
        cancleInput = (LinearLayout) findViewById(R.id.ll_cancle_input);
        forgetPsd = (TextView) findViewById(R.id.tv_forget_psd);
        name = (EditText) findViewById(R.id.et_login_name);
        psd = (EditText) findViewById(R.id.et_login_psd);
        login = (Button) findViewById(R.id.button_login);
        regist = (TextView) findViewById(R.id.tv_regist);
        rememberPsd = (ImageView) findViewById(R.id.iv_remember_psd);
        psdShow = (ImageView) findViewById(R.id.iv_psd_show);
        // Built once per activity and reused for every login attempt; both getResponseContent and
        // getFailContent dismiss it.
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
        
    }
    
    public void initData() {
        isUserEnter = getIntent().getBooleanExtra("loginUserEnter", false);
        login.setOnClickListener(this);
        regist.setOnClickListener(this);
        forgetPsd.setOnClickListener(this);
        rememberPsd.setOnClickListener(this);
        psdShow.setOnClickListener(this);
        cancleInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips the keyboard, showing it if hidden and hiding it if shown,
                // so tapping this area does not only dismiss it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        
    }
    
    // 登录
    public void login() {
        // The phone check runs on the raw text, while the value sent below is trimmed. An invalid
        // number stops here, before any length check or request.
        if (!Utils.isMobileNO(name.getText().toString())) {
            Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted on the untrimmed password: 5 characters is rejected, 6 through 20 go
        // on to the request, and 21 is rejected.
        if (6 <= psd.getText().toString().length() && psd.getText().toString().length() <= 20) {
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", name.getText().toString().trim());
            params.addBodyParameter("password", psd.getText().toString().trim());
            XutilsRequestUtil.requestParamsData(params, "https://app.example/api/user/appLogin", this);
        } else {
            Toast.makeText(this, "密码要求6-20个字符", Toast.LENGTH_SHORT).show();
        }
        
    }
    
    @Override
    public void getResponseContent(String res) throws Exception {
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        JSONObject obj = new JSONObject(res);
        int success = obj.getInt("success");
        // A value of 1 carries "result" as a string that itself holds a JSON object with "token".
        // A value of -1 carries a server "msg" to show, and any other value gets the generic
        // failure toast.
        if (success == 1) {
            String result = obj.getString("result");
            JSONObject obj2 = new JSONObject(result);
            String token = obj2.getString("token");
            // The token is stored before the screen closes, so other screens can read it through
            // SharePreferences.getToken.
            SharePreferences.setToken(UseLoginActivity.this, token);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            // With the extra set, finishing returns to the screen that opened this one; otherwise
            // MainActivity is started first, so the user lands there.
            if (isUserEnter) {
                finish();
            } else {
                startActivity(new Intent(UseLoginActivity.this,MainActivity.class));
                finish();
            }

        } else if (success == -1) {
            String msg = obj.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void getFailContent(String res) {
        if (dialog != null)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remember_psd:
                // The icon, the stored preference and the field are updated together in each
                // branch.
                if (isRemberPsd) {
                    isRemberPsd = false;
                    SharePreferences.setAutoLogin(this, false);
                    rememberPsd.setImageResource(R.mipmap.ic_rember_off);
                    
                } else {
                    isRemberPsd = true;
                    SharePreferences.setAutoLogin(this, true);
                    rememberPsd.setImageResource(R.mipmap.ic_rember_on);
                    
                }
                break;
            case R.id.iv_psd_show:
                if (isShowPsd) {
                    isShowPsd = false;
                    psdShow.setImageResource(R.mipmap.ic_psd_show_off);
                    // The hidden state uses the text class plus the password variation; the shown
                    // state sets only the visible-password variation flag.
                    psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isShowPsd = true;
                    psdShow.setImageResource(R.mipmap.ic_psd_show_on);
                    psd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.button_login:
                login();
                
                break;
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.tv_regist:
                Intent registIntent = new Intent(activity, UseRegistActivity.class);
                startActivity(registIntent);
                
                break;
            case R.id.tv_forget_psd:
                Intent forgetPsdIntent = new Intent(activity, UseForgetPsdActivity.class);
                startActivity(forgetPsdIntent);
                break;

        }
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing back does not close this screen; other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
