/*
 * Handles a password change with three boxes, for the old password and the new one entered twice,
 * plus a save button and a back text. change checks each box for 6 to 20 characters in order, then
 * shows a progress dialog and posts the stored token with all three trimmed values. An anonymous
 * callback dismisses the dialog, closes the screen when the server returns success 1, and shows
 * the server's message for -1.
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
 * 我的--修改密码
 *
 */
public class UserChangePsdActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView back;
    private Button save;
    private EditText oldPsd;
    private EditText newPsd;
    private EditText newPsd2;
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_psd);
        initView();
        initData();

    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        save = (Button) findViewById(R.id.button_save_psd);
        oldPsd = (EditText) findViewById(R.id.et_old_psd);
        newPsd = (EditText) findViewById(R.id.et_new);
        newPsd2 = (EditText) findViewById(R.id.et_new2);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    public void initData() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        title.setText(this.getString(R.string.title_change_psd));
    }

    // 修改密码
    public void change() {
        // Boxes are checked in the order old, new, repeat, and the first one out of range stops
        // the flow. For example, an old password of 8 characters and a new one of 5 fails at the
        // second check, so the repeat box is never examined.
        if (6 <= oldPsd.getText().toString().length() && oldPsd.getText().toString().length() <= 20) {
            if (6 <= newPsd.getText().toString().length() && newPsd.getText().toString().length() <= 20) {
                // The two new passwords are not compared here; both go to the server as
                // newPassword and newPassword2.
                if (6 <= newPsd2.getText().toString().length() && newPsd2.getText().toString().length() <= 20) {
                    dialog.show();
                    RequestParams params = new RequestParams();
                    // The token is read from SharePreferences with "" as the fallback.
                    params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
                    params.addBodyParameter("password", oldPsd.getText().toString().trim());
                    params.addBodyParameter("newPassword", newPsd.getText().toString().trim());
                    params.addBodyParameter("newPassword2", newPsd2.getText().toString().trim());
                    XutilsRequestUtil.requestParamsData(params, "https://app.example/api/user/editPassword", new CallBackResponseContent() {
                        @Override
                        public void getResponseContent(String res) throws Exception {
                            if (dialog != null)
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            // Parsing happens after the dismissal, so a malformed body still
                            // leaves no dialog showing.
                            JSONObject obj = new JSONObject(res);
                            int success = obj.getInt("success");
                            // Codes other than 1 and -1 leave the screen open with no message.
                            if (success == 1) {
                                Toast.makeText(UserChangePsdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                finish();

                            } else if (success == -1) {
                                String msg = obj.getString("msg");
                                Toast.makeText(UserChangePsdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void getFailContent(String res) {
                            // Failure only clears the dialog, and the typed passwords stay in
                            // their boxes.
                            if (dialog != null)
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                        }
                    });

                } else {
                    // All three length failures show the same message, so it does not say which
                    // box is out of range.
                    Toast.makeText(this, "密码要求6-20个字符", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "密码要求6-20个字符", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "密码要求6-20个字符", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_save_psd:
                change();
                break;


        }

    }
}
