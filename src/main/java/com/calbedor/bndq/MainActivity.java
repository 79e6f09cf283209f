/*
 * Hosts a three-tab screen: a bottom RadioGroup picks one of three fragments held in mfragments.
 * Each pick runs a FragmentTransaction that adds the chosen fragment to frame_container on first
 * use, hides the other two and shows it. onCreate starts the Baidu push service, then fills the
 * list before initView, because initView shows the first fragment by index straight away. A back
 * press must be repeated within two seconds to close the activity.
 */
package com.calbedor.bndq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.fragment.ExecuteFragment;
import com.calbedor.bndq.fragment.ManageFragment;
import com.calbedor.bndq.fragment.UserFragment;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private  RadioGroup main_radiogroup;
    /**
     * Order matters: index 0 is the execute tab, 1 is manage and 2 is user, and every change
     * method indexes the list directly.
     */
    private ArrayList<Fragment> mfragments = new ArrayList<>();
    /**
     * Reassigned on each switch, because a transaction can be committed only once.
     */
    private FragmentTransaction ft;
    private FragmentManager fm;
    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows it.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PushManager.startWork(getApplicationContext(),0,"api_key");
        addFragmentData();
        initView();
    }

    /*
* 将三个模块的fragment添加到集合中
* */
    private void addFragmentData() {
        // Each fragment gets a "name" argument holding its tab label. The add order here sets the
        // indexes the switch methods rely on.
        ExecuteFragment executeF = new ExecuteFragment();
        Bundle executeBundle = new Bundle();
        executeBundle.putString("name", "执行");
        executeF.setArguments(executeBundle);
        mfragments.add(executeF);
        ManageFragment manageF = new ManageFragment();
        Bundle manageBundle = new Bundle();
        manageBundle.putString("name", "管理");
        manageF.setArguments(manageBundle);
        mfragments.add(manageF);
        UserFragment userF = new UserFragment();
        Bundle userbundle = new Bundle();
        userbundle.putString("name", "我的");
        userF.setArguments(userbundle);
        mfragments.add(userF);
    }

    /*
    * 判断fragment切换
    * */
    private void initView() {
        main_radiogroup = (RadioGroup)findViewById(R.id.radiogroup_main_foot);
        fm = getSupportFragmentManager();
        //给RadioGroup设置选择监听
        main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_main_foot_execute:
                        changeExecute();
                        break;
                    case R.id.radio_main_foot_manage:
                        changeManage();
                        break;
                    case R.id.radio_main_foot_mine:
                        changeUser();
                        break;
                }
            }
        });
        // Shows the execute fragment at start without any check event, so the first tab is visible
        // before the user taps anything.
        changeExecute();
    }

    /*
   * 设置执行对应的fragmnet
   * */
    private void changeExecute() {
        // The fragment is added only when it is not yet added, which keeps one instance in the
        // container. Hiding rather than replacing keeps the other fragments' views and state alive
        // between switches.
        ft = fm.beginTransaction();
        if (!mfragments.get(0).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(0));
        }
        ft.hide(mfragments.get(1));
        ft.hide(mfragments.get(2));
        ft.show(mfragments.get(0));
        ft.commit();
    }

    /*
   * 设置管理对应的fragmnet
   * */
    private void changeManage() {
        ft = fm.beginTransaction();
        if (!mfragments.get(1).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(1));
        }
        ft.hide(mfragments.get(0));
        ft.hide(mfragments.get(2));
        ft.show(mfragments.get(1));
        ft.commit();
    }

    /*
    * 设置我的对应的fragmnet
    * */
    private void changeUser() {
        ft = fm.beginTransaction();
        if (!mfragments.get(2).isAdded()) {
            ft.add(R.id.frame_container, mfragments.get(2));
        }
        ft.hide(mfragments.get(0));
        ft.hide(mfragments.get(1));
        ft.show(mfragments.get(2));
        ft.commit();
    }

    /*
    * 点击两次退出app
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: on the first press mExitTime is 0, so the gap is huge and the toast shows.
            // A second press 1500 ms later is within 2000 and finishes the activity. A press after
            // 2500 ms shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - this.mExitTime) > 2000) {
                Toast.makeText(this, "在按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (keyCode != KeyEvent.KEYCODE_MENU) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
