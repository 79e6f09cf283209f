/*
 * Runs the forgot-password flow: it requests an SMS verification code, then submits the new
 * password. send() posts the mobile number and starts a 60-second countdown that blocks further
 * requests until it reaches zero. MyTimeTask ticks once per second on the Timer thread and posts
 * each decrement to the UI thread. save() posts the mobile number, both password fields and the
 * code, and closes the screen on success. recLen is the state that send() and the timer task
 * share.
 */
package com.calbedor.bndq.activity;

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
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class UseForgetPsdActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView back;
    private EditText phoneNum;
    private EditText verifyCode;
    private EditText newPsd;
    private EditText confirmPsd;
    private TextView time;
    private Button save;
    private TextView send;
    /**
     * Seconds left in the resend countdown; 0 means a new code may be requested, and it is changed
     * only on the UI thread.
     */
    private int recLen = 0;
    /**
     * One Timer is reused for every countdown; when a task finishes, only that task is cancelled
     * and the Timer itself is kept.
     */
    private Timer timer = new Timer();
    public MyTimeTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_forget_psd);
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        phoneNum = (EditText) findViewById(R.id.et_phone_num);
        verifyCode = (EditText) findViewById(R.id.et_vertifi_code);
        newPsd = (EditText) findViewById(R.id.et_new_psd);
        confirmPsd = (EditText) findViewById(R.id.et_confirm_psd);
        save = (Button) findViewById(R.id.button_save_psd);
        time = (TextView) findViewById(R.id.tv_time);
        send = (TextView) findViewById(R.id.tv_send_again);
    }

    public void initData() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        send.setOnClickListener(this);
        title.setText(getString(R.string.title_forget_psd));
    }

    /*
     * 修改密码
     */
    public void save() {
        // All four fields are trimmed before sending.
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum.getText().toString().trim());
        params.addBodyParameter("password", newPsd.getText().toString().trim());
        params.addBodyParameter("password2", confirmPsd.getText().toString().trim());
        params.addBodyParameter("code", verifyCode.getText().toString().trim());
        XutilsRequestUtil.requestParamsData(params, "https://app-server.example/api/user/appFogetPassword", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
            	 JSONObject obj=new JSONObject(result);
                 int success = obj.getInt("success");
                 // success 1 shows a toast and closes the screen, and -1 shows the server's msg;
                 // any other value is ignored.
                 if (success == 1) {
                     Toast.makeText(UseForgetPsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                     UseForgetPsdActivity.this.finish();
                 } else if(success == -1){
                     String msg = obj.getString("msg");
                     Toast.makeText(UseForgetPsdActivity.this, msg, Toast.LENGTH_SHORT).show();
                 }
            }

            @Override
            public void getFailContent(String result) {
            }
        });

    }

    /*
     * 发送验证码
     */
    public void send() {
        // While a countdown is running, taps on the resend view do nothing.
        if (recLen > 0) {
            return;
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phoneNum.getText().toString().trim());
            XutilsRequestUtil.requestParamsData(params, "https://app-server.example/api/code/sendToMobile", new CallBackResponseContent() {

                @Override
                public void getResponseContent(String result) throws Exception {
                                    	 JSONObject obj=new JSONObject(result);
                                         int success = obj.getInt("success");
                                         if (success == 1) {
                                             Toast.makeText(UseForgetPsdActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                         } 
                                         if(success == -1){
                                             String msg = obj.getString("msg");
                                             Toast.makeText(UseForgetPsdActivity.this, msg, Toast.LENGTH_SHORT).show();
                                         }             }

                @Override
                public void getFailContent(String result) {
                }
            });
            if (recLen > 0) {
                return;
            } else {
                // The countdown starts regardless of the server's answer; the first tick after 1s
                // shows "59s", and after 60 ticks it shows "0s", the task cancels and recLen 0
                // allows another request.
                recLen = 60;
                time.setText(recLen + "s");
                task = new MyTimeTask();
                timer.schedule(task, 1000, 1000);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_save_psd:
                save();
                break;
            case R.id.tv_send_again:
                send();
                break;
        }
    }

    /**
     * The TimerTask body runs on the Timer's thread, so both recLen and the TextView are updated
     * inside runOnUiThread.
     */
    class MyTimeTask extends TimerTask {

        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    recLen--;
                    time.setText(recLen + "s");
                    if (recLen <= 0) {
                        // Cancels only this task, which stops further ticks but leaves the shared
                        // Timer able to schedule the next countdown.
                        MyTimeTask.this.cancel();
                    }
                }
            });
        }
    }
}
