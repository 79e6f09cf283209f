/*
 * Shows the recorded result of one check item within a submission and lets the user step through
 * the items. The screen has two entry modes. In list mode the caller passes the item list and an
 * index, and the item at that index is loaded. In question mode the up/down buttons are hidden,
 * and initData2 fetches the submission's items and picks the one whose id equals checkId. Both
 * modes end in initDate. initDate fetches the record for the current item, clears the fields, and
 * shows or hides the judge, instrument, photo and text sections according to the item's flags,
 * filling each from the record when one is returned.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.DianJianAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.DianJianBean;
import com.calbedor.bndq.bean.DianJianBean2;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyListView;

import java.util.List;

public class LookTaskItemActivity3 extends BaseActivity implements View.OnClickListener{
	private TextView back;
	private TextView title;
	private MyListView lv_non_sim_listview;
	private DianJianAdapter adapter;
	private List<DianJianBean.DianJian> beans;  //从前面传来的集合
	private DianJianBean.DianJian bean;                     //每一个点检项
	private String submitId ="";
	private String checkId="";
	ProgressDialog dialog = null;
	private int position;//点检项位置
	private Button down,up;//上一个下一个
	private LinearLayout butBottom,panduanfu,chaobiao,paizhao,wb;//大布局，判断符布局，超表布局，拍照布局，文本布局
	private TextView judg,chaobiaoname,chaobiaozhi,wenben,danwei;//判断符 ，超表名字，超表值，文本值，超表值单位
	private ImageView pic1;//拍照
	/**
	 * When true, the item is looked up by checkId from a fresh request instead of from the passed
	 * list.
	 */
	private boolean isQuestion;
	private DianJianBean2.DianJian2 dj2;
	/**
	 * Holds the photo data after its first comma; the thumbnail click passes it to
	 * ShowPicActivity.
	 */
	public String substring="";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check2);
		initView();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.tv_common_title);
		title.setText("检查项");
		back = (TextView) findViewById(R.id.tv_common_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		judg=(TextView)findViewById(R.id.tv_judge);
		butBottom=(LinearLayout) findViewById(R.id.ll_but_bottom);
		panduanfu=(LinearLayout) findViewById(R.id.ll_panduanfu);
		chaobiao =(LinearLayout) findViewById(R.id.ll_chaobiao);
		paizhao =(LinearLayout) findViewById(R.id.ll_paizhao);
		wb =(LinearLayout) findViewById(R.id.ll_wenben);
		chaobiaoname=(TextView) findViewById(R.id.tv_chaobiaoname);
		chaobiaozhi=(TextView) findViewById(R.id.et_chaobiaozhi);
		danwei=(TextView) findViewById(R.id.chaobiaodanwei);
		pic1=(ImageView) findViewById(R.id.iv_pic1);
		wenben=(TextView) findViewById(R.id.et_wenben);
		up=(Button) findViewById(R.id.up_button);
		down=(Button) findViewById(R.id.down_button);
		 // The dialog is created before either load path shows it.
		 if(dialog==null){
	 			dialog=Utils.getProgressBar(this);
	 		}
		 pic1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LookTaskItemActivity3.this,ShowPicActivity.class);
				intent.putExtra("pic",substring);
				startActivity(intent);
			}
		});
		 up.setOnClickListener(this);
		 down.setOnClickListener(this);
		 
		// In question mode these list extras may be absent; the buttons that read beans are hidden
		// in that mode.
		beans = (List<DianJianBean.DianJian>)getIntent().getSerializableExtra("dianjianlist");
		position=getIntent().getIntExtra("dianjianposition", 0);
		submitId=getIntent().getStringExtra("submitId");
		checkId=getIntent().getStringExtra("checkId");
		isQuestion=getIntent().getBooleanExtra("isQuestion", false);
		if(isQuestion==true){
			butBottom.setVisibility(View.GONE);
			initData2();
		}else{
			butBottom.setVisibility(View.VISIBLE);
			// position must be a valid index in beans; LookTaskItemActivity2 sends the tapped
			// position minus one.
			bean=beans.get(position);
			initDate();
		}
	}
	
	
	public void initData2(){
		dialog.show();
		RequestParams params2 = new RequestParams();
		params2.addBodyParameter("token",(String)SharePreferences.getToken(activity,""));
		params2.addBodyParameter("submitId", submitId);
		params2.addBodyParameter("pageCount", "-1");
		params2.addBodyParameter("p", "-1");
		XutilsRequestUtil.requestParamsData(params2,"https://api.example/api/item/getItemsBySubmitId",new CallBackResponseContent() {
			@Override
			public void getResponseContent(String result) throws Exception {
					Gson gson=new Gson();
					DianJianBean dianJianBean = gson.fromJson(result,DianJianBean.class);
					List<DianJianBean.DianJian> mList=dianJianBean.result;
					for (int i = 0; i < mList.size(); i++) {
						System.out.println("getId---------------------------"+mList.get(i).getId());
						// The match uses equals on the id; if no item matches, bean keeps whatever
						// value it already had.
						if(mList.get(i).getId().equals(checkId)){
							bean=mList.get(i);
							break;
						}
					}
					// The dialog shown above stays up here; initDate shows it again and its own
					// callback dismisses it.
					initDate();
			}
			
			@Override
			public void getFailContent(String result) {
				if(dialog !=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	
	
	
	private void initDate() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String)SharePreferences.getToken(activity,""));
		params.addBodyParameter("submitId", submitId);
		// The record is identified by the pair of submission id and item id.
		params.addBodyParameter("itemId", bean.id);
		XutilsRequestUtil.requestParamsData(params,"https://api.example/api/check/getCheckBySubmitIdAndItemId",new CallBackResponseContent() {
			
			@Override
			public void getResponseContent(String result) throws Exception {
				if(dialog !=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				System.out.println("result-------------------------"+result);
				Gson gson=new Gson();
				DianJianBean2 dianJianBean = gson.fromJson(result,DianJianBean2.class);
				dj2=dianJianBean.result;
				// 清空上一项的记录（没有记录的项不沿用上一项的值）
				judg.setText("");
				chaobiaozhi.setText("");
				danwei.setText("");
				wenben.setText("");
				pic1.setImageBitmap(null);
				// Clearing substring too means that, for an item with no photo, a thumbnail tap
				// passes an empty string to ShowPicActivity.
				substring="";
				
				// For the judge, picture and text flags, a value other than 1 or -1 leaves that
				// section's visibility as the previous item set it.
				int judge = bean.getJudge();
				// 1表示有  -1表示无
					if(judge==1){
						panduanfu.setVisibility(View.VISIBLE);
						//设置判断符内容
						if(dj2!=null){
							// A record judge of 1 shows normal and -1 shows abnormal; any other
							// value leaves the field blank after the clearing above.
							if(dj2.getJudge()==1){
								judg.setText("正常");
							}
							if(dj2.getJudge()==-1){
								judg.setText("异常");
							}
						}
					}else if(judge==-1){
						panduanfu.setVisibility(View.GONE);
					}
				// 超表
				if(TextUtils.isEmpty(bean.instrument)){
					chaobiao.setVisibility(View.GONE);
				}else{
					// 如果检查项的超表字段有值才显示超表
					chaobiao.setVisibility(View.VISIBLE);
					chaobiaoname.setText(bean.instrument);
					if(dj2!=null){
						// Appending an empty string turns the record's instrument value into text
						// whatever its type.
						chaobiaozhi.setText(dj2.instrument+"");
						danwei.setText(dj2.unit);
					}
				}
				// 拍照 图文
				int pic = bean.picture;
				// 图片值为1表示有  -1表示无
					if(pic==1){
						paizhao.setVisibility(View.VISIBLE);
						if(dj2!=null){
							String picture = dj2.getPicture();
							// Keeps only what follows the first comma, so "abc,XYZ" becomes "XYZ".
							// With no comma, indexOf returns -1 and the whole string is kept.
							substring = picture == null ? "" : picture.substring(picture.indexOf(",")+1);
							if(!TextUtils.isEmpty(substring)){
								pic1.setImageBitmap(BitmapUtil.getBitmapPress(substring));
							}
						}
					}
					if(pic==-1){
						paizhao.setVisibility(View.GONE);
					}
					
				   // 文本情况	
				   int text = bean.text;
				   // 文本值为1表示有  -1表示无
					if(text==1){
						wb.setVisibility(View.VISIBLE);
						if(dj2!=null){
							wenben.setText(dj2.getText());
						}
					}	
					if(text==-1){
						wb.setVisibility(View.GONE);
					}
			}
			
			@Override
			public void getFailContent(String result) {
				if(dialog !=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}



	public void back(View v){
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_button:
			// The bounds keep position a valid index: with 5 items, up at index 0 and down at
			// index 4 both show a toast instead of loading.
			if(position>0){
				// bean and position are updated before initDate, because initDate reads bean for
				// the request and the section flags.
				bean=beans.get(position-1);
				position=position-1;
				initDate();
			}else{
				Toast.makeText(this, "当前为第一项", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.down_button:
			if(position<beans.size()-1){
				bean=beans.get(position+1);
				position=position+1;
				initDate();
			}else{
				Toast.makeText(this, "当前为最后一项", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
