/*
 * Adds one or more members to a project by phone number. The project id arrives in the launching
 * intent, and the number is typed in or filled from the device contacts. The add button posts the
 * token, project id and number to the server while a progress dialog is shown. On success the
 * member-selection screen, if one is still open, is closed along with this one. Picking from the
 * address book opens a contact-list screen with request code 0; its results come back through
 * onActivityResult.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ContactBean;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;

import java.util.List;

import org.json.JSONObject;

public class ManageAddMemberActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private TextView back;
	private String pId;
	private ImageView addMeb;
	private LinearLayout addressBook;
	private EditText phoneNum;
	/**
	 * Created once in initView and reused for every request. Each request callback dismisses it
	 * only if it is still showing.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_add_member);
		initView();
		initData();
	}

	/**
	 * 获取控件对象
	 */
	public void initView() {
		title = (TextView) findViewById(R.id.tv_common_title);
		back = (TextView) findViewById(R.id.tv_common_back);
		addMeb = (ImageView) findViewById(R.id.iv_add_meb);
		addressBook = (LinearLayout) findViewById(R.id.ll_address_book);
		phoneNum = (EditText) findViewById(R.id.et_phone_num);
		if (dialog == null) {
			// The progress dialog is built against the activity reference supplied by
			// BaseActivity, so initView must run after super.onCreate.
			dialog = Utils.getProgressBar(activity);
		}
	}

	/**
	 * 初始化数据,添加监听
	 */
	public void initData() {
		title.setText(getString(R.string.title_add_member));
		// The caller must start this screen with extras containing "pId". getExtras() returns null
		// when there are none, and this line then fails. The value becomes the projectId sent by
		// add().
		pId = getIntent().getExtras().getString("pId");

		// 添加监听
		back.setOnClickListener(this);
		addMeb.setOnClickListener(this);
		addressBook.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回上一级页面
		case R.id.tv_common_back:
			finish();
			break;
		// 点击添加成员的按钮发送网络请求
		case R.id.iv_add_meb:
			add();
			break;
		// 进入手机联系人页面
		case R.id.ll_address_book:
			
			intent = new Intent(this, ManagePhoneListctivity.class);
			intent.putExtra("pId", pId);
		
			// Request code 0 is the only code this screen starts, and it routes the result to case
			// 0 of onActivityResult.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击添加按钮的网络请求
	 */
	public void add() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
		params.addBodyParameter("projectId", pId);
		// The trimmed text is sent as is with no format or empty check, so a blank field posts an
		// empty addUserMobiles value.
		params.addBodyParameter("addUserMobiles", phoneNum.getText().toString().trim());
		String url = "https://api.example/api/project/addProjectUser";
		XutilsRequestUtil.requestParamsData(params, url, new CallBackResponseContent() {

			@Override
			public void getResponseContent(String content) throws Exception {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONObject json = new JSONObject(content);
				int success = json.getInt("success");
				if (success == 1) {
					Toast.makeText(ManageAddMemberActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					// The static instance lets this screen close the selection screen beneath it,
					// so Back does not return there after a successful add.
					if (ManageSelectMemberActivity.instance != null) {
						ManageSelectMemberActivity.instance.finish();		
					}
					finish();
				}
				// Only 1 and -1 are handled. Any other value closes the dialog and shows nothing.
				if (success == -1) {
					String msg = json.getString("msg");
					Toast.makeText(ManageAddMemberActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void getFailContent(String content) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning without data, for example after the picked screen is backed out, is ignored.
		// resultCode is never checked.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		// 该项目下的多个手机联系人,并返回电话号码
		case 0:
			// The returned contact list is only printed. phoneNum is left unchanged on this path.
			List<ContactBean> phones = (List<ContactBean>) data.getSerializableExtra("checkPhone");
			System.out.println("phones---------------------------" + phones);

			break;
		// 手机联系人的一个电话号码
		case 1:
			//对手机联系人返回的内容进行解析,并返回姓名和电话号码
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			// The URI handed back is treated as a contact row. Its _ID is used to look up every
			// phone row of that contact.
			cursor.moveToFirst();
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			while (phone.moveToNext()) {
				String usernumber = phone.getString(
						phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// Each number overwrites the field, so the last row wins. A contact with numbers A
				// then B leaves B in phoneNum.
				phoneNum.setText(usernumber);
				System.out.println("name::::::::::" + username + "--------------phoneNumber::::::::::" + usernumber);
			}
			break;
		}

	}
}
