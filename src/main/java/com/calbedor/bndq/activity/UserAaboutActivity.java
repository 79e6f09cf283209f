/*
 * Shows an about screen. It fills the shared title bar and the app version name, then sends taps
 * on the back text, the agreement row, the contact row and the clear-cache row through one onClick
 * switch. The agreement and contact rows open their own activities, and clear-cache empties the
 * app cache through FileUtilCache and then shows a confirmation toast.
 */
package com.calbedor.bndq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.utils.FileUtilCache;
import com.calbedor.bndq.utils.Utils;

public class UserAaboutActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView title;
    private TextView back;
    private ImageView pic;
    private TextView desc;
    private TextView version;
    private RelativeLayout agreement;
    private RelativeLayout callUs;
    private RelativeLayout clearCache;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_aabout);
        initView();
        initData();
        
    }
    
    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        pic = (ImageView) findViewById(R.id.iv_about_pic);
        desc = (TextView) findViewById(R.id.iv_about_desc);
        version = (TextView) findViewById(R.id.tv_version);
        agreement = (RelativeLayout) findViewById(R.id.rl_about_agreement);
        callUs = (RelativeLayout) findViewById(R.id.rl_about_call_us);
        clearCache = (RelativeLayout) findViewById(R.id.rl_about_clear_cache);
        
    }
    
    public void initData() {
        back.setOnClickListener(this);
        agreement.setOnClickListener(this);
        callUs.setOnClickListener(this);
        // The version text is registered too, but onClick has no case for its id, so its taps land
        // in default and do nothing.
        version.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        // The version name is read once through Utils.getAppVersionName when the screen is
        // created.
        version.setText(Utils.getAppVersionName(this));
        title.setText(this.getString(R.string.title_about));
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.rl_about_agreement:
                // Uses the activity field inherited from BaseActivity as the context for both
                // screen launches.
                Intent agreementIntent = new Intent(activity, UserAgreementActivity.class);
                startActivity(agreementIntent);
                
                break;
            case R.id.rl_about_call_us:
                Intent callUsIntent = new Intent(activity, UserCallUsActivity.class);
                startActivity(callUsIntent);
                
                break;
            case R.id.rl_about_clear_cache:
                // The success toast follows as soon as clearAllCache returns, without any further
                // check.
                FileUtilCache.clearAllCache(this);
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                
                break;
            
            default:
                break;
        }
        
    }
    
}
