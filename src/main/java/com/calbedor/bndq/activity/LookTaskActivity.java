/*
 * Hosts two tabs, tasks and problems, and swaps the fragment in the content container when a tab
 * is tapped, restyling both tab labels, icons and underline views. The fragment is chosen by
 * FragmentFactory using the tapped tab's layout id and receives the project id from the intent
 * under "pId". The tasks tab is shown on start, and renwuSelected records which tab is current.
 */
package com.calbedor.bndq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.fragment.FragmentFactory;

/**
 * 查看任务
 * <p>
 * 切换任务与问题界面
 */
public class LookTaskActivity extends BaseActivity implements OnClickListener {
    private TextView title;
    private TextView back;
    private TextView right;
    /**
     * Read from the intent before the first fragment is built, since each fragment's arguments
     * carry it.
     */
    private String projectId;
    private TextView tv_renwuview;
    private TextView tv_wentiview;

    private LinearLayout ll_wenti;
    private TextView tv_wenti;
    private ImageView iv_wenti;

    private LinearLayout ll_renwu;
    private TextView tv_renwu;
    private ImageView iv_renwu;
    private FragmentManager fragmentManager;
    /**
     * True while the tasks tab is current; prevents rebuilding the tasks fragment when it is
     * tapped again.
     */
    private Boolean renwuSelected;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looktask);
        fragmentManager = getSupportFragmentManager();

        initView();
    }

    /**
     * 初始化界面
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // Must be read before shiwu below, or the first fragment would receive no project id.
        projectId = getIntent().getStringExtra("projectId");

        title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("查看任务");
        back = (TextView) findViewById(R.id.tv_common_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        right = (TextView) findViewById(R.id.tv_common_right);
        right.setVisibility(View.VISIBLE);
        right.setText("取消");
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tv_renwuview = (TextView) findViewById(R.id.tv_renwuview);
        tv_wentiview = (TextView) findViewById(R.id.tv_wentiview);

        iv_renwu = (ImageView) findViewById(R.id.iv_renwu);
        iv_wenti = (ImageView) findViewById(R.id.iv_wenti);

        tv_renwu = (TextView) findViewById(R.id.tv_renwu);
        tv_wenti = (TextView) findViewById(R.id.tv_wenti);

        ll_renwu = (LinearLayout) findViewById(R.id.ll_renwu);
        // Only the text colour is set for the initial tab; the icons and underline views keep
        // their layout state.
        shiwu(R.id.ll_renwu);
        tv_renwu.setTextColor(getResources().getColor(R.color.renwu));

        renwuSelected = true;

        ll_wenti = (LinearLayout) findViewById(R.id.ll_wenti);

        ll_renwu.setOnClickListener(this);
        ll_wenti.setOnClickListener(this);
    }

    /**
     * 返回上一层
     *
     * @param v 点击事件
     */
    public void back(View v) {
        finish();
    }

    /**
     * Builds a new fragment for the given tab id on every call and replaces the one currently in
     * the content container.
     */
    private void shiwu(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = FragmentFactory.getInstanceByIndex(index);
        Bundle bundle = new Bundle();
        bundle.putString("pId", projectId);
        fragment.setArguments(bundle);
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_renwu:
                // Re-tapping the current tasks tab does nothing.
                if (!renwuSelected) {
                    tv_renwuview.setVisibility(View.VISIBLE);
                    tv_renwu.setTextColor(getResources().getColor(R.color.renwu));
                    iv_renwu.setImageResource(R.mipmap.renwu_check);
                    tv_wenti.setTextColor(getResources().getColor(R.color.looktask));
                    iv_wenti.setImageResource(R.mipmap.wenti_uncheck);
                    tv_wentiview.setVisibility(View.INVISIBLE);
                    shiwu(R.id.ll_renwu);
                    renwuSelected = true;

                }

                break;

            case R.id.ll_wenti:

                // The problems tab has no such guard, so tapping it again rebuilds its fragment.
                renwuSelected = false;

                tv_wentiview.setVisibility(View.VISIBLE);
                tv_wenti.setTextColor(getResources().getColor(R.color.wentitextcolor));
                iv_wenti.setImageResource(R.mipmap.wenti_check);
                tv_renwu.setTextColor(getResources().getColor(R.color.looktask));
                iv_renwu.setImageResource(R.mipmap.renwu_uncheck);
                tv_renwuview.setVisibility(View.INVISIBLE);
                shiwu(R.id.ll_wenti);
                break;
            default:
                break;
        }
    }
}
