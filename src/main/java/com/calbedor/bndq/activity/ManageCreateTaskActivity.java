/*
 * Creates one task under the project id passed in as "pId" and then adds its check items.
 * Executors, execution cycle and check items come from three child screens opened with request
 * codes 0, 1 and 2, and their results are kept in checkList, the addCycle text and wayList. Three
 * checkboxes set way, record and task to "1" or "-1". complete posts addTask. When it succeeds,
 * one addItem request is sent for each item in the adapter, and a shared counter, index, closes
 * the screen once every item request has replied.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.CheckAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ItemSonBean;
import com.calbedor.bndq.bean.MemberBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建单个工序
 *
 */
public class ManageCreateTaskActivity extends BaseActivity implements
        View.OnClickListener, CallBackResponseContent {
    private TextView back;
    private TextView title;
    private RelativeLayout rlCycle;
    private RelativeLayout rlPeople;
    private EditText taskName;
    private Button addCheck;
    /**
     * A snapshot of the adapter's items taken when addTask succeeds. Each item callback compares
     * index against its size.
     */
    public List<ItemSonBean.CheckItem> data;
    private TextView addPeople;
    private TextView addCycle;
    private Button complete;
    private LinearLayout cancleInput;
    private CheckBox fiWay, isRecord, isTask;

    private ListView lv;
    private CheckAdapter adapter;

    /**
     * These stay "" until their checkbox is first toggled and are then "1" or "-1". An untouched
     * box is sent as an empty string.
     */
    private String way = "";
    private String record = "";
    private String task = "";

    private String pId = "";

    ProgressDialog dialog = null;
    /**
     * The member list from the launching intent, passed on unchanged to the executor picker.
     */
    List<MemberBean.MemberData> peopleList;
    /**
     * Replaced whole by a non-empty picker result. The executor ids sent with the task are built
     * from it.
     */
    List<MemberBean.MemberData> checkList = new ArrayList<MemberBean.MemberData>();// 已选执行人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_create_task);
        initView();
        initData();
    }

    public void initView() {
        cancleInput = (LinearLayout) findViewById(R.id.ll_cancle_input);
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        taskName = (EditText) findViewById(R.id.et_task_name);
        addPeople = (TextView) findViewById(R.id.tv_execute_people);
        rlPeople = (RelativeLayout) findViewById(R.id.rl_people);
        rlCycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        addCycle = (TextView) findViewById(R.id.tv_execute_cycle);
        fiWay = (CheckBox) findViewById(R.id.cb_is_fix_way);
        isRecord = (CheckBox) findViewById(R.id.cb_is_record);
        isTask = (CheckBox) findViewById(R.id.cb_is_start_task);
        addCheck = (Button) findViewById(R.id.button_add_check_item);
        complete = (Button) findViewById(R.id.button_check_complete);
        lv = (ListView) findViewById(R.id.lv_simple_task);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
    }

    public void initData() {
        title.setText(getString(R.string.title_create_simple_task));
        // The launching intent must carry extras with "pId" and a serializable "memberList".
        pId = getIntent().getExtras().getString("pId");
        peopleList = (List<MemberBean.MemberData>) getIntent().getSerializableExtra(
                "memberList");
        cancleInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state, and HIDE_NOT_ALWAYS hides it
                // only if it was not forced open.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        fiWay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    way = "1";
                } else {
                    way = "-1";
                }
            }
        });
        isRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    record = "1";
                } else {
                    record = "-1";
                }
            }
        });
        isTask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    task = "1";
                } else {
                    task = "-1";
                }
            }
        });
        rlCycle.setOnClickListener(this);
        rlPeople.setOnClickListener(this);
        back.setOnClickListener(this);
        addPeople.setOnClickListener(this);
        addCycle.setOnClickListener(this);
        addCheck.setOnClickListener(this);
        complete.setOnClickListener(this);

        // The adapter is backed by wayList, which is initialized at construction even though it is
        // declared at the end of the class.
        adapter = new CheckAdapter(false, wayList, this);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means the child screen closed without returning data, for example via
        // back, so nothing changes. The result code is not checked.
        if (data != null) {
            switch (requestCode) {
                case 0: // 执行人
                    List<MemberBean.MemberData> selectList = (List<MemberBean.MemberData>) data.getSerializableExtra("checkList");
                    // An empty selection keeps the previous executors and label.
                    if (selectList != null && selectList.size() != 0) {
                        checkList = selectList;
                        String name = "";
                        for (int x = 0; x < selectList.size(); x++) {
                            name = name + selectList.get(x).getName() + ",";
                        }
                        // Removes the trailing comma: names A and B build "A,B," and then become
                        // "A,B". The list is non-empty here, so the length is at least 1.
                        name = name.substring(0, name.length() - 1);
                        addPeople.setText(name);
                    }
                    break;
                case 1:// 执行周期
                    // The cycle label changes only when the child returns non-empty text.
                    if (!TextUtils.isEmpty(data.getExtras().getString("cycle"))) {
                        addCycle.setText(data.getExtras().getString("cycle"));
                    }
                    break;
                case 2: // 添加工项
                    // The item screen must return a bundle named "bundle" that holds a
                    // serializable "taskBean".
                    ItemSonBean.CheckItem check = (ItemSonBean.CheckItem) data.getExtras()
                            .getBundle("bundle").getSerializable("taskBean");
                    // Each returned item is appended and the adapter refreshed. adapter.getData is
                    // later the source of the items that are submitted.
                    wayList.add(check);
                    adapter.updateData(wayList);
                    break;
                default:
                    break;
            }
        }
    }

    // 完成单个工序创建
    public void complete() {
        // Only the task name is required. Executors, cycle and the flags may be empty.
        if (TextUtils.isEmpty(taskName.getText().toString().trim())) {
            Toast.makeText(this, "任务名称不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String ids = "";
            // Builds a comma-separated id list, for example ids 3 and 7 give "3,7". The isEmpty
            // guard keeps substring from running on an empty string when no executors were chosen.
            for (int x = 0; x < checkList.size(); x++) {
                ids = ids + checkList.get(x).getId() + ",";
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1);
            }
            System.out.println("ids-------------------------------" + ids);
            dialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
            params.addBodyParameter("projectId", pId);
            params.addBodyParameter("name", taskName.getText().toString().trim());
            // Every task created here is sent with simple and free fixed at "1".
            params.addBodyParameter("simple", "1");
            params.addBodyParameter("free", "1");
            params.addBodyParameter("excuteUserIds", ids);
            // Whatever text addCycle currently shows is sent as the period.
            params.addBodyParameter("excutePeriod", addCycle.getText().toString());
            params.addBodyParameter("confirmedWay", way);
            params.addBodyParameter("noteTrail", record);
            params.addBodyParameter("start", task);
            XutilsRequestUtil.requestParamsData(params, "https://backend.example/api/task/addTask", this);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.button_check_complete:
                complete();
                break;
            case R.id.tv_execute_people:
            case R.id.rl_people:// 执行人
                // Request codes 0, 1 and 2 here must match the cases in onActivityResult.
                Intent taskIntent = new Intent(activity, ManageAddExecutePeopleActivity.class);
                taskIntent.putExtra("memberList", (Serializable) peopleList);
                startActivityForResult(taskIntent, 0);
                break;
            case R.id.tv_execute_cycle:
            case R.id.rl_cycle:// 执行周期
                Intent timeIntent = new Intent(activity, ManageAddExecuteCycleActivity.class);
                startActivityForResult(timeIntent, 1);
                break;
            case R.id.button_add_check_item: // 添加工项
                Intent intent = new Intent(this, ManageAddSonItemActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        JSONObject obj = new JSONObject(result);
        int success = obj.getInt("success");
        if (success == 1) {
            // "result" holds a JSON object as a string, and its "taskId" links each check item to
            // the new task.
            String res = obj.getString("result");
            JSONObject objr = new JSONObject(res);
            String taskId = objr.getString("taskId");

            // The counter is reset for each successful addTask, before any item request is sent.
            index = 0;
            data = adapter.getData();
            if (data.size() > 0) {
                for (int k = 0; k < data.size(); k++) {
                    // The loop sends every item request without waiting, so replies can come back
                    // in any order. This is why a counter is used instead of the loop position.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
                    params.addBodyParameter("taskId", taskId);
                    params.addBodyParameter("name", data.get(k).getName());
                    // Appending "" turns judge, picture and text into their string forms for the
                    // form body.
                    params.addBodyParameter("judge", data.get(k).getJudge() + "");
                    params.addBodyParameter("picture", data.get(k).getPicture() + "");
                    params.addBodyParameter("text", data.get(k).getText() + "");
                    params.addBodyParameter("instrument", data.get(k).getInstrument());
                    params.addBodyParameter("unit", data.get(k).getUnit());
                    XutilsRequestUtil.requestParamsData(params, "https://backend.example/api/item/addItem",
                            new CallBackResponseContent() {

                                @Override
                                public void getResponseContent(String result) throws Exception {
                                    JSONObject obj = new JSONObject(result);
                                    int success = obj.getInt("success");
                                    if (success == 1) {
                                        String res = obj.getString("result");
                                        JSONObject objr = new JSONObject(res);
                                        objr.getString("itemId");
                                    }
                                    if (success == -1) {
                                        String msg = obj.getString("msg");
                                        Toast.makeText(ManageCreateTaskActivity.this, msg, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    // 每项都有回复后关闭（失败的已提示），任务已建好，再点完成会重复创建
                                    index++;
                                    // With three items, the third reply to arrive closes the
                                    // screen, whichever item it belongs to.
                                    if (index == data.size())
                                        finish();
                                }

                                @Override
                                public void getFailContent(String result) {
                                    // A failed item also counts toward index, so the screen still
                                    // closes after the last reply.
                                    Toast.makeText(ManageCreateTaskActivity.this, "网络异常，检查项未添加", Toast.LENGTH_SHORT).show();
                                    index++;
                                    if (index == data.size())
                                        finish();
                                }
                            });
                }
            } else {
                // With no check items, the screen closes as soon as the task is created.
                finish();
            }

        }
        // On -1 the server message is shown and the screen stays open. Other codes only close the
        // dialog.
        if (success == -1) {
            String msg = obj.getString("msg");
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by all item callbacks from one addTask reply and counted up to data.size().
     */
    int index = 0;

    @Override
    public void getFailContent(String result) {
        // If addTask itself fails to reach the server, only the dialog closes and the form is
        // kept.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the check items returned by the item screen in the order they were added, and it is
     * the list the adapter displays.
     */
    List<ItemSonBean.CheckItem> wayList = new ArrayList<ItemSonBean.CheckItem>();
}
