/*
 * Shows one project member's details and lets the user change only the name2 field for this
 * project. initData reads the "pId" and "member" extras, which ManageItemDetailActivity sets when
 * a grid member is tapped, and fills the views. Tapping the right title button calls sure, which
 * posts the trimmed name2 with the project id and the member id. The screen closes only when the
 * server reports success.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class ManageMemberInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, back, right, name, phone, mail, address, num, factory;
    private ImageView head;
    public MemberBean.MemberData member;
    /**
     * Project id from the extras, sent as projectId when saving.
     */
    public String pId = "";
    /**
     * The only editable field; sure sends its trimmed text.
     */
    private EditText name2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_member_info);
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        right = (TextView) findViewById(R.id.tv_common_right);
        head = (ImageView) findViewById(R.id.iv_member_head);
        name = (TextView) findViewById(R.id.tv_member_name);
        name2 = (EditText) findViewById(R.id.et_name2);
        phone = (TextView) findViewById(R.id.tv_phone_num);
        mail = (TextView) findViewById(R.id.tv_mail);
        address = (TextView) findViewById(R.id.tv_address);
        num = (TextView) findViewById(R.id.tv_num);
        factory = (TextView) findViewById(R.id.tv_factory);
    }

    public void initData() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        title.setText("成员信息");
        right.setText("确定");

        pId = getIntent().getExtras().getString("pId");
        member = (MemberBean.MemberData) getIntent().getExtras().get("member");
        System.out.println("member-------------------------------------" + member);
        // Keeps only the text after the first comma of the picture string. With no comma, indexOf
        // gives -1, so substring(0) keeps the whole string. An empty remainder leaves the image
        // view as the layout set it.
        String head_str = member.getPicture().substring(member.getPicture().indexOf(",") + 1);
        if (!TextUtils.isEmpty(head_str)) {
            head.setImageBitmap(BitmapUtil.getBitmap(head_str));
        }
        name.setText(member.getName());
        name2.setText(member.getName2());
        phone.setText(member.getMobile());
        mail.setText(member.getMail());
        address.setText(member.getAddress());
        num.setText(member.getWorkNumber());
        factory.setText(member.getOrganization());
    }

    /**
     * Sends name2 even when it is empty after trimming; the success field of the reply decides
     * what happens next.
     */
    public void sure() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("projectId", pId);
        params.addBodyParameter("editUserId", member.getId());
        params.addBodyParameter("name2", name2.getText().toString().trim());

        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/editName2", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                int success = obj.getInt("success");
                // A success of 1 shows a toast and finishes, and -1 shows the server's msg and
                // stays. Any other value, or a failed request, gives no feedback.
                if (success == 1) {
                    Toast.makeText(ManageMemberInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(ManageMemberInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void getFailContent(String result) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            // Only the right title button saves; back finishes without sending the edit.
            case R.id.tv_common_right:
                sure();
                break;
        }
    }
}
