/*
 * Vertical header with a title above a six-column grid of a project's members. The constructor
 * builds the views and starts the request at once; when the answer arrives, it fills the grid
 * through MyGridViewAdapter. The grid is a MyGridView, so it takes the full height of all its
 * rows.
 */
package com.calbedor.bndq.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.bndq.adapter.MyGridViewAdapter;
import com.calbedor.bndq.bean.ExcuteUsersListBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

/**
 * List header of a project's page: the project's members (at most six) in a grid, loaded from
 * api/project/getProjectUsers for the given project id.
 */
public class HeadlinesView extends LinearLayout {

    private MyGridView gridView;

    public HeadlinesView(Context context, String projectId) {
        super(context);
        setOrientation(VERTICAL);
        // Converts 10 dp of padding with the screen density, truncating: at density 3 this is 30
        // px on each side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("项目成员");
        addView(title);

        gridView = new MyGridView(context);
        gridView.setNumColumns(6);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        loadMembers(context, projectId);
    }

    private void loadMembers(final Context context, String projectId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(context, ""));
        params.addBodyParameter("projectId", projectId);
        params.addBodyParameter("pageCount", "-1");
        params.addBodyParameter("p", "-1");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/getProjectUsers", new CallBackResponseContent() {
            @Override
            public void getResponseContent(String result) throws Exception {
                // Runs when the response arrives. The grid gets its adapter only if the JSON
                // parses to a bean with a non-null result list; until then it shows no items.
                ExcuteUsersListBean bean = new Gson().fromJson(result, ExcuteUsersListBean.class);
                if (bean != null && bean.result != null) {
                    gridView.setAdapter(new MyGridViewAdapter(context, bean.result));
                }
            }

            @Override
            public void getFailContent(String result) {
            }
        });
    }
}
