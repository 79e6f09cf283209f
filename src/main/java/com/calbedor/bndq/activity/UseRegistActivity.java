/*
 * Registration screen: the user asks for a verification code for a phone number, then submits
 * mobile, code and password to the server. Sending a code starts a 60-second countdown shown in
 * tv_time. A TimerTask lowers recLen once a second on the UI thread, and send() does nothing while
 * recLen is above zero. Registration checks the password locally first and closes the screen when
 * the server reports success. The shared Timer is cancelled in onDestroy.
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
 * 注册
 */
public class UseRegistActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView back;
    private EditText phoneNum;
    private EditText verifyCode;
    private EditText psd;
    private EditText confirmPsd;
    private TextView time;
    private Button regist;
    private TextView send;
    /**
     * Seconds left in the resend countdown; 0 means a new code may be requested. Both send() and
     * the timer task write it, and both run on the UI thread.
     */
    private int recLen = 0;
    /**
     * One Timer serves the activity's whole lifetime: each send schedules a new task on it, and
     * onDestroy cancels it.
     */
    private Timer timer = new Timer();
    public MyTimeTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_regist);
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        phoneNum = (EditText) findViewById(R.id.et_phone_num);
        verifyCode = (EditText) findViewById(R.id.et_vertifi_code);
        psd = (EditText) findViewById(R.id.et_regist_psd);
        confirmPsd = (EditText) findViewById(R.id.et_regist_psd2);
        regist = (Button) findViewById(R.id.button_regist);
        time = (TextView) findViewById(R.id.tv_time);
        send = (TextView) findViewById(R.id.tv_send_again);
    }

    public void initData() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        send.setOnClickListener(this);
        title.setText("注册");
    }

    /*
     * 注册
     */
    public void regist() {
        String password = psd.getText().toString().trim();
        // Length is checked after trim, so outer spaces don't count: "abc12" (5) is rejected,
        // "abc123" (6) passes, and 21 characters are rejected.
        if (password.length() < 6 || password.length() > 20) {
            Toast.makeText(this, "密码要求6-20个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // The confirmation is trimmed the same way, so two values that differ only in outer spaces
        // still match.
        if (!password.equals(confirmPsd.getText().toString().trim())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum.getText().toString().trim());
        params.addBodyParameter("code", verifyCode.getText().toString().trim());
        params.addBodyParameter("password", password);
        XutilsRequestUtil.requestParamsData(params, "https://app-server.example/api/user/appRegist", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                int success = obj.getInt("success");
                // Only 1 and -1 are handled; any other success value leaves the screen unchanged
                // and shows no message.
                if (success == 1) {
                    Toast.makeText(UseRegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    UseRegistActivity.this.finish();
                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(UseRegistActivity.this, msg, Toast.LENGTH_SHORT).show();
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
        // Taps are ignored while a countdown runs, which allows at most one request per 60
        // seconds.
        if (recLen > 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum.getText().toString().trim());
        XutilsRequestUtil.requestParamsData(params, "https://app-server.example/api/code/sendToMobile", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                int success = obj.getInt("success");
                if (success == 1) {
                    Toast.makeText(UseRegistActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(UseRegistActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void getFailContent(String result) {
            }
        });
        // The countdown starts as soon as the request is queued, without waiting for the reply, so
        // an unanswered send still locks resending for 60 seconds.
        recLen = 60;
        time.setText(recLen + "s");
        task = new MyTimeTask();
        // The first tick comes after 1 s and then one every 1 s: 60 shows at once, 59 after one
        // second, and 0 after sixty ticks, when the task cancels itself.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no further ticks post updates to a destroyed screen; the timer
        // cannot take new tasks afterwards.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_regist:
                regist();
                break;
            case R.id.tv_send_again:
                send();
                break;
        }
    }

    /**
     * Runs on the Timer's background thread and hands each tick to the UI thread, because recLen
     * and the TextView are used there.
     */
    class MyTimeTask extends TimerTask {

        public void run() {

            runOnUiThread(new Runnable() {
                public void run() {
                    recLen--;
                    time.setText(recLen + "s");
                    // Cancelling only this task keeps the Timer alive for the next send().
                    if (recLen <= 0) {
                        MyTimeTask.this.cancel();
                    }
                }
            });
        }
    }
}
