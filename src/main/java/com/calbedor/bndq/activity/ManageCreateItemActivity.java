/*
 * Lets the user create a work item: on start it fetches a list of trade names, lets the user pick
 * one from a popup grid or type their own, and posts the name, trade and description to the
 * add-project endpoint. The trade list arrives asynchronously into mItems, and the popup is built
 * lazily from mItems when the type row is tapped, then rebuilt while its adapter is empty. One
 * progress dialog, created in initView, is shown before each request and dismissed in both the
 * success and the failure callbacks. A reply with success 1 sets result code 1 and closes the
 * screen, and a reply with -1 shows the server's message.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.TypeAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 创建工项页面
 *
 */
public class ManageCreateItemActivity extends BaseActivity implements
        View.OnClickListener, CallBackResponseContent {
    private TextView back;
    private TextView title;
    private TextView right;
    private RelativeLayout rlType;
    private LinearLayout titleBar;
    /**
     * Built in initPopView over mItems. getPopupWindow checks it for emptiness, and its getStr
     * supplies the trade when the popup's custom field is left blank.
     */
    public TypeAdapter tradeAdapter;
    private Button complate;
    private TextView industry;
    private TextView name;
    private TextView note;
    /**
     * Replaced with a new list when the trade request succeeds, so a popup built before then was
     * handed the earlier, empty list object.
     */
    private List<String> mItems = new ArrayList<String>();
    public PopupWindow popupWindow;
    private String type = "";
    /**
     * Created once in initView, so initView must run before initData or complete, which call
     * show() without a null check.
     */
    ProgressDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_create_item);
        // initView must come first because initData uses the views and the dialog it sets up.
        initView();
        initData();
    }

    public void initView() {
        titleBar = (LinearLayout) findViewById(R.id.titlebar);
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        right = (TextView) findViewById(R.id.tv_common_right);
        rlType = (RelativeLayout) findViewById(R.id.rl_show_type);
        industry = (TextView) findViewById(R.id.tv_industry);
        name = (EditText) findViewById(R.id.et_item_name);
        note = (EditText) findViewById(R.id.et_item_note);
        complate = (Button) findViewById(R.id.but_create_complate);
        right.setVisibility(View.VISIBLE);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    public void initData() {
        title.setText(getString(R.string.title_create_item));
        right.setText("取消");
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        complate.setOnClickListener(this);
        rlType.setOnClickListener(this);
        dialog.show();
        RequestParams params = new RequestParams();
        // The token is read from shared preferences with "" as the default and sent with every
        // request on this screen.
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        // An anonymous callback is used here instead of this, so the trade-list reply is not
        // parsed by the activity's add-project handler below.
        XutilsRequestUtil.requestParamsData(params, "https://backend.example/api/project/getTrades", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The "result" value is read as a string and parsed again as an array. For
                // example, a result of ["A","B"] gives mItems [A, B].
                JSONObject json = new JSONObject(result);
                String res = json.getString("result");
                JSONArray array = new JSONArray(res);
                mItems = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    mItems.add(array.getString(i));
                }
            }

            @Override
            public void getFailContent(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // 完成单个工项创建
    public void complete() {
        // Nothing is validated here, so an empty name or trade is sent as an empty string.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        params.addBodyParameter("name", name.getText().toString().trim());
        // The trade sent is whatever text the industry view shows, which is set by the popup's OK
        // button.
        params.addBodyParameter("trade", industry.getText().toString().trim());
        // Unlike name and trade, the description is sent untrimmed.
        params.addBodyParameter("description", note.getText().toString());
        // Passing this routes the reply to getResponseContent and getFailContent below.
        XutilsRequestUtil.requestParamsData(params, "https://backend.example/api/project/addProject", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.tv_common_right: // 取消创建
                finish();
                break;
            case R.id.rl_show_type:
                showType();
                break;
            case R.id.but_create_complate: // 完成按钮
                complete();
                break;
            default:
                break;
        }
    }

    private void getPopupWindow() {
        // 行业列表到达前建的弹窗是空的，再次打开时重建
        if (popupWindow == null || tradeAdapter.isEmpty()) {
            initPopuptWindow();
        }
    }

    public void initPopuptWindow() {
        View popupWindowView = activity.getLayoutInflater().inflate(
                R.layout.popupwindow_type1, null, false); // 加载布局
        initPopView(popupWindowView); // popuWindow初始化
        // Full-screen and focusable, with a background drawable set so touches outside the content
        // and the back key close it.
        popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true); // 创建PopupWindow实例
        popupWindow.setFocusable(true); // 点击空白处消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void initPopView(View popupWindowView) {
        ImageView dismiss = (ImageView) popupWindowView.findViewById(R.id.iv_sure);
        GridView gv2 = (GridView) popupWindowView.findViewById(R.id.gv_type_unit);
        // This local TextView is what the adapter receives. It is separate from the String field
        // of the same name.
        final TextView type = (TextView) popupWindowView.findViewById(R.id.tv_type);
        final EditText other = (EditText) popupWindowView.findViewById(R.id.et_other);
        Button ok = (Button) popupWindowView.findViewById(R.id.but_create_ok);
        if (mItems != null) {
            tradeAdapter = new TypeAdapter(type, mItems, this);
            gv2.setAdapter(tradeAdapter);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Custom text takes priority over the grid. If "other" holds "Plumbing",
                    // industry shows "Plumbing" whatever cell is selected.
                    if (TextUtils.isEmpty(other.getText().toString())) {
                        industry.setText(tradeAdapter.getStr());
                    } else {
                        industry.setText(other.getText().toString());
                    }
                    popupWindow.dismiss();
                }
            });
            dismiss.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public void showType() {
        getPopupWindow();
        // getPopupWindow guarantees a window exists before it is anchored below the title bar.
        popupWindow.showAsDropDown(titleBar);
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        JSONObject json = new JSONObject(result);
        // A missing "success" key makes getInt throw, and the exception leaves through this
        // method's throws clause.
        int success = json.getInt("success");
        if (success == 1) {
            String result1 = json.getString("result");
            JSONObject res = new JSONObject(result1);
            res.getString("projectId");
            Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show();
            // Result code 1 tells the launching screen that a project was created.
            setResult(1);
            finish();
        }
        // Any code other than 1 or -1 only closes the dialog, with no message.
        if (success == -1) {
            String msg = json.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getFailContent(String result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
