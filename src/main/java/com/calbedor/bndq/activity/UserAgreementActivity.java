/*
 * Shows the user agreement: on creation it requests the article of type AGREEMENT, and when the
 * reply arrives it puts the article's content into tv_agreement. Back closes the screen.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.StringUtil;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView back;
    private TextView agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();

    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        agreement = (TextView) findViewById(R.id.tv_agreement);

    }

    public void initData() {
        title.setText("用户协议");
        back.setOnClickListener(this);
        // The request is sent from onCreate, so the text view stays empty until the asynchronous
        // reply comes back.
        RequestParams params = new RequestParams();
        params.addBodyParameter("articleType", "AGREEMENT");
        XutilsRequestUtil.requestParamsData(params, "https://app.example/api/article/getArticle", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String res) throws Exception {
                JSONObject obj = new JSONObject(res);
                int success = obj.getInt("success");
                if (success == 1) {
                    // result is read as text and parsed again into its own JSONObject to reach
                    // content, which passes through StringUtil.ToDBC before display; a missing key
                    // throws out of this callback.
                    String result = obj.getString("result");
                    JSONObject obj2 = new JSONObject(result);
                    agreement.setText(StringUtil.ToDBC(obj2.getString("content")));
                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(UserAgreementActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void getFailContent(String res) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is the only view that has this screen as its click listener.
            case R.id.tv_common_back:
                finish();
                break;
        }

    }
}
