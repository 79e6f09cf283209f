/*
 * Shows a project's name, trade and description, and lets the user open the edit screen for them.
 * onCreate builds the views and a progress dialog; initData then reads the "project" extra and
 * posts a getProject request, whose reply fills the three text views. The edit button starts
 * ManageEditItemActivity with request code 1. onActivityResult copies the returned values back
 * into the same views without making a new request.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import org.json.JSONObject;

public class ManageItemSettingActivity extends BaseActivity implements View.OnClickListener, CallBackResponseContent {

    private TextView title, back, name, type, note;
    private Button setting;
    /**
     * The last project object parsed from the server reply.
     */
    public JSONObject item;
    ProgressDialog dialog = null;

    /**
     * Project passed in by the caller; here only its id is used, for the request and for the edit
     * screen.
     */
    public ItemBean.ItemData project;
    public static ManageItemSettingActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_item_setting);
        instance = this;
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);

        name = (TextView) findViewById(R.id.tv_item_name);
        type = (TextView) findViewById(R.id.tv_item_type);
        note = (TextView) findViewById(R.id.tv_item_note);
        setting = (Button) findViewById(R.id.but_item_setting);

        // Created once, before initData shows it; both the success and the failure callbacks
        // dismiss it if it is still showing.
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    public void initData() {
        title.setText("设置");
        back.setOnClickListener(this);
        setting.setOnClickListener(this);
        project = (ItemBean.ItemData) getIntent().getSerializableExtra("project");

        dialog.show();

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        params.addBodyParameter("projectId", project.getId());

        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/getProject", this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores resultCode and needs only non-null data. Request code 1 is the edit screen,
        // whose extras are read as "name", "selete" and "note".
        if (data != null) {
            Bundle bundle;
            switch (requestCode) {
                case 1:
                    bundle = data.getExtras();
                    name.setText(bundle.getString("name"));
                    type.setText(bundle.getString("selete"));
                    note.setText(bundle.getString("note"));
                    break;

            }
        }
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.but_item_setting:
                Intent settingIntent = new Intent(activity, ManageEditItemActivity.class);
                try {
                    settingIntent.putExtra("id", project.getId());
                    // The current text of the views is sent as CharSequence extras, so the edit
                    // screen starts from what is displayed, including values returned by an
                    // earlier edit.
                    settingIntent.putExtra("name", name.getText());
                    settingIntent.putExtra("type", type.getText());
                    settingIntent.putExtra("note", note.getText());

                    startActivityForResult(settingIntent, 1);
                } catch (Exception e) {
                    // Any exception while building or starting the intent is printed, and the
                    // screen stays open.
                    e.printStackTrace();
                }




                break;
        }
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Android's getString returns the text of a nested object too, so this parses whether
        // result is an embedded object or a JSON-encoded string. The trade field is what is shown
        // as the type.
        String res = (new JSONObject(result)).getString("result");
        item = new JSONObject(res);
        name.setText(item.getString("name"));
        type.setText(item.getString("trade"));
        note.setText(item.getString("description"));

    }

    @Override
    public void getFailContent(String result) {
        // Only closes the progress dialog; the fields keep whatever they showed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
