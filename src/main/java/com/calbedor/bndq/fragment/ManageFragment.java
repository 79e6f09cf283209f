/*
 * Shows the projects the user manages, ten per page, and caches the accumulated list in snappydb
 * through ItemDao. initView attaches an empty view with a create button and first fills the
 * adapter from the cached beans. onResume then fetches page 1 from the server, and each reply
 * replaces or extends data, rewrites the cache and shows or hides the header and bottom bar. Both
 * create buttons start ManageCreateItemActivity for a result, and tapping a row passes that
 * project's bean to ManageItemDetailActivity.
 */
package com.calbedor.bndq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.calbedor.bndq.R;
import com.calbedor.bndq.activity.ManageCreateItemActivity;
import com.calbedor.bndq.activity.ManageItemDetailActivity;
import com.calbedor.bndq.adapter.ManageItemAdapter;
import com.calbedor.bndq.base.BaseFragment;
import com.calbedor.bndq.bean.ItemBean;
import com.calbedor.bndq.dao.ItemDao;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageFragment extends BaseFragment implements View.OnClickListener, MyListView.IXListViewListener, CallBackResponseContent, AdapterView.OnItemClickListener {
    public View view;
    public View emptyView;
    public Button createItem;
    private TextView title;
    private TextView back;
    private Button button;
    private MyListView lv;
    private TextView itemTitle;
    public ManageItemAdapter adapter;
    private LinearLayout bottom;
    private LinearLayout titleBar;
    public ItemDao itemDao;
    public DB snappydb;
    public List<ItemBean.ItemData> data = new ArrayList<ItemBean.ItemData>();
    public boolean isOnresume = false;

    public int pageCount = 10;
    public int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage, container, false);
        // The empty view is inflated without a parent. initView inserts it into the list's parent,
        // and the list then shows it whenever the adapter has no rows.
        emptyView = inflater.inflate(R.layout.empty_view, null);
        initView();


        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        lv.setSelection(0);
        // Every resume, including a return from a child screen, resets paging and reloads the
        // first page.
        page = 1;
        initData();
    }

    public void initView() {
        titleBar = (LinearLayout) view.findViewById(R.id.titlebar);
        title = (TextView) view.findViewById(R.id.tv_common_title);
        back = (TextView) view.findViewById(R.id.tv_common_back);
        button = (Button) view.findViewById(R.id.button);
        lv = (MyListView) view.findViewById(R.id.lv_manage);
        itemTitle = (TextView) view.findViewById(R.id.tv);
        bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        createItem = (Button) emptyView.findViewById(R.id.butt_create_item);
        //缺省页面
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup) (lv.getParent())).addView(emptyView);
        lv.setEmptyView(emptyView);
        //用snappydb缓存工程
        try {
            // If the open throws, the exception is only printed and itemDao stays null. The
            // adapter setup below calls itemDao.getBeans() directly, so it depends on the open
            // succeeding.
            snappydb = DBFactory.open(activity);
            itemDao = new ItemDao(snappydb);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置标题
        back.setVisibility(View.GONE);
        title.setText("\u7ba1\u7406\u8005");
        //标题栏颜色的设定
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_page_background));
        button.setOnClickListener(this);
        lv.setPullLoadEnable(true);
        lv.setPullRefreshEnable(true);
        lv.setXListViewListener(this);
        //条目点击事件
        lv.setOnItemClickListener(this);

        createItem.setOnClickListener(this);

        if (adapter == null) {

            // The cached beans fill the list before any reply arrives, so projects from an earlier
            // session appear at once. data itself stays empty until the first successful reply.
            adapter = new ManageItemAdapter(itemDao.getBeans(), activity);
            lv.setAdapter(adapter);
        } else {
            // A recreated view has a new list, which gets the adapter kept from before.
            adapter.updateData(itemDao.getBeans());
            lv.setAdapter(adapter);
        }
    }


    public void initData() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(activity, ""));
        params.addBodyParameter("pageCount", pageCount + "");
        params.addBodyParameter("p", page + "");
        XutilsRequestUtil.requestParamsData(params, "https://api.example/api/project/projectsToManage", this);

    }

    //请求跳转返回回来才会刷新下页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by resultCode, not requestCode. Only a result of 1 reloads here,
        // although onResume also reloads page 1 on return.
        switch (resultCode) {
            case 1:
                page = 1;
                initData();
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Both the title-bar button and the empty-view button open the create screen with
                // request code 0.
                startActivityForResult(new Intent(activity, ManageCreateItemActivity.class), 0);
                break;
            case R.id.butt_create_item:
                startActivityForResult(new Intent(activity, ManageCreateItemActivity.class), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While data is empty, for example when only cached beans are showing, taps are ignored.
        // Otherwise position 1 maps to data index 0.
        if (data.size() > 0) {
            ItemBean.ItemData bean = data.get(position - 1);
            Intent intent = new Intent(activity, ManageItemDetailActivity.class);
            Bundle bundle = new Bundle();
            //把工程数据传入详情页面
            bundle.putSerializable("bean", bean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    @Override
    public void onRefresh() {
        isOnresume = false;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        isOnresume = false;
        // page is raised before the request, and processData appends that page's items to data.
        page++;
        initData();
    }

    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String time = dateFormat.format(new Date());
        lv.setRefreshTime(time);
    }

    @Override
    public void getResponseContent(String result) throws Exception {
        onLoad();
        // onLoad runs first, so the list leaves its loading state even if parsing or processing
        // then throws.
        processData(result);
    }

    protected void processData(String result) {
        ItemBean bean = parserJson(result);

        if (bean.success == 1) {
            // Only page 1 replaces the list. A refresh returning 10 items and a load-more
            // returning 3 leave data with 13 entries.
            if (page == 1) {
                data.clear();
            }
            List<ItemBean.ItemData> datas = bean.result;
            if (datas == null) {
                datas = new ArrayList<ItemBean.ItemData>();
            }
            data.addAll(datas);
            // The full accumulated list is written to the cache, so the next initView starts from
            // the latest pages loaded.
            itemDao.updateDb(data);
            adapter.updateData(data);

            // The project header and the bottom bar are shown only when at least one project is
            // present.
            if (data.size() == 0 || data == null) {
                itemTitle.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            } else {
                itemTitle.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }

        } else {
            // When the success flag is not 1, the list, the cache and the views are left as they
            // were, and only the server message is shown.
            Toast.makeText(activity, bean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private ItemBean parserJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ItemBean.class);
    }

    @Override
    public void getFailContent(String result) {
        onLoad();
    }

}
