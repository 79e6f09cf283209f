/*
 * Shows a contact page: the title and back wiring, a description from a string resource passed
 * through StringUtil.ToDBC, and an image fetched from the server. initData posts articleType
 * "CONTACT" to the article endpoint. On success, the "picture" string from the nested result is
 * cut after its first comma, turned into a bitmap by BitmapUtil.getBitmapPress and placed in the
 * image view.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.StringUtil;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class UserCallUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private TextView back;
    private TextView aboutDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_call_us);
        initView();
        initData();

    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        aboutDesc = (TextView) findViewById(R.id.iv_about_desc);

    }

    public void initData() {
        title.setText(this.getString(R.string.about_call_us));
        back.setOnClickListener(this);
        // Set before the request, so the description shows whatever happens to the network call.
        aboutDesc.setText(StringUtil.ToDBC(getResources().getString(R.string.user_call_us)));
        RequestParams params = new RequestParams();
        params.addBodyParameter("articleType", "CONTACT");
        XutilsRequestUtil.requestParamsData(params, "https://app.example/api/article/getArticle", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String res) throws Exception {
                JSONObject obj = new JSONObject(res);
                int success = obj.getInt("success");
                if (success == 1) {
                    String result = obj.getString("result");
                    JSONObject obj2 = new JSONObject(result);
                    String pictureData = obj2.getString("picture");
                    // Keeps only what follows the first comma, so "head,XYZ" becomes "XYZ". With
                    // no comma, indexOf gives -1, the +1 makes it 0, and the whole string is kept.
                    String picture = pictureData.substring(pictureData.indexOf(",") + 1);
                    ((ImageView) findViewById(R.id.iv_about_pic)).setImageBitmap(BitmapUtil.getBitmapPress(picture));


                } else if (success == -1) {
                    String msg = obj.getString("msg");
                    Toast.makeText(UserCallUsActivity.this, msg, Toast.LENGTH_SHORT).show();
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
            case R.id.tv_common_back:
                finish();
                break;


        }

    }
}
