/*
 * Lets the user pick people from the phone's contacts and add them as members of a project.
 * getPhoneContacts reads every phone row in sort_key order, cleans the number and skips rows with
 * an empty number. It turns the first character of each display name into an uppercase pinyin
 * initial, so ContactAdapter can group the list and the letter sidebar can jump to a section. The
 * "添加" button joins the checked numbers and posts them with the stored token and the project id
 * from the intent, and the screen closes when the server reports success. initView must run before
 * initData, because initData fills the list using the views and the pinyin format that initView
 * prepares.
 */
package com.calbedor.bndq.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.calbedor.bndq.R;
import com.calbedor.bndq.adapter.ContactAdapter;
import com.calbedor.bndq.base.BaseActivity;
import com.calbedor.bndq.bean.ContactBean;
import com.calbedor.bndq.utils.BitmapUtil;
import com.calbedor.bndq.utils.CallBackResponseContent;
import com.calbedor.bndq.utils.SharePreferences;
import com.calbedor.bndq.utils.Utils;
import com.calbedor.bndq.utils.XutilsRequestUtil;
import com.calbedor.bndq.view.MyLetterSortView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

/*
 * 选择通讯录添加成员
 */
public class ManagePhoneListctivity extends BaseActivity implements View.OnClickListener {
    /**
     * These column indexes follow the order of PHONES_PROJECTION below, so reordering the
     * projection means renumbering these constants too.
     */
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;
    private static final int PHONES_NUMBER_INDEX = 1;
    private static final int PHONES_PHOTO_ID_INDEX = 2;
    private static final int PHONES_CONTACT_ID_INDEX = 3;
    private static final String[] PHONES_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
    private TextView title;
    private TextView back;
    private TextView right;
    private ListView phoneList;
    private ContactAdapter adapter;
    private List<ContactBean> mContacts = new ArrayList<ContactBean>();
    private MyLetterSortView sortView;
    private TextView midLetter;
    /**
     * Taken from the "pId" intent extra in initData and sent as the projectId body parameter by
     * addMember.
     */
    private String pId = "";
    ProgressDialog dialog = null;

    /**
     * initView sets this to uppercase with tone numbers, and that must happen before
     * getPhoneContacts converts any names.
     */
    HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_phone_listctivity);
        initView();
        initData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.tv_common_title);
        back = (TextView) findViewById(R.id.tv_common_back);
        right = (TextView) findViewById(R.id.tv_common_right);
        midLetter = (TextView) findViewById(R.id.tv_mid_letter);
        sortView = (MyLetterSortView) findViewById(R.id.right_letter);
        phoneList = (ListView) findViewById(R.id.lv_phone_list);
        sortView.setTextView(midLetter);
        if (dialog == null) {
            dialog = Utils.getProgressBar(this);
        }
        //设置转化格式
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
    }

    public void initData() {
        title.setText(getString(R.string.title_address_book));
        right.setText("添加");
        right.setVisibility(View.VISIBLE);
        // The starting intent must carry extras holding "pId", because getExtras() is dereferenced
        // directly.
        pId = getIntent().getExtras().getString("pId");
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        // Contacts are loaded before the adapter is built, so the adapter receives the already
        // filled mContacts list.
        getPhoneContacts();
        adapter = new ContactAdapter(mContacts, this);
        phoneList.setAdapter(adapter);

        sortView.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首个出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    phoneList.setSelection(position);
                }

            }
        });

    }

    /*
     * 获取手机联系人
     */
    private void getPhoneContacts() {
        ContentResolver resolver = getContentResolver();

        // With no selection, every phone row is returned, so a contact with two numbers becomes
        // two entries; ordering by sort_key keeps rows in the provider's sort order.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, "sort_key");

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // Strips dashes and spaces, so "138-1234 5678" becomes "13812345678"; the empty
                // check comes after this, so a number made only of separators is skipped.
                phoneNumber = phoneNumber.replace("-", "");
                phoneNumber = phoneNumber.replace(" ", "");
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                Bitmap contactPhoto = null;
                //插入通讯录时没有插入头像，则photoId为0
                if (photoid > 0) {
                    // The picture is opened through the contact id, not the photo id; the photo id
                    // only decides whether to try.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts
                            .openContactPhotoInputStream(resolver, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);

                } else {
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_user);
                }

                ContactBean bean = new ContactBean();
// 设置索引

                String first = contactName.substring(0, 1);
                try {

                    char firstChar = first.charAt(0);

                    //处理多音字
                    String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(firstChar, format);
                    if (pinyins == null) {
                        // Non-Chinese initials are used as they are, so "anna" keeps a lowercase
                        // "a".
                        bean.setFirstPY(firstChar + "");
                    } else {
                        // Arrays.toString gives "[ZHANG1, ...]", and substring(1, 2) takes the
                        // first letter of the first reading, here "Z".
                        bean.setFirstPY(Arrays.toString(pinyins).substring(1, 2));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    // If the format combination is rejected, firstPY stays unset for this contact,
                    // but the contact is still added.
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                }
                bean.setmContactsName(contactName);
                bean.setmContactsNumber(phoneNumber);
                // The bitmap is stored as a string produced by BitmapUtil rather than as a Bitmap.
                bean.setmContactsPhonto(BitmapUtil.convertIconToString(contactPhoto));
                mContacts.add(bean);
            }

            phoneCursor.close();
        }
    }

    /*
     * 添加项目成员
     */
    public void addMember() {
        // Builds "a,b," from the checked contacts and then drops the trailing comma to get "a,b";
        // with nothing checked, num stays empty and the request is still sent.
        String num = "";
        List<ContactBean> chks = adapter.getCheckList();
        for (int k = 0; k < chks.size(); k++) {
            num += chks.get(k).getmContactsNumber() + ",";
        }
        if (!TextUtils.isEmpty(num)) {
            num = num.substring(0, num.length() - 1);
        }
        System.out.println("num---------------------------" + num);
        // The progress dialog is shown before the request and dismissed in both the success and
        // the failure callbacks.
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", (String) SharePreferences.getToken(this, ""));
        params.addBodyParameter("projectId", pId);
        params.addBodyParameter("addUserMobiles", num);
        XutilsRequestUtil.requestParamsData(params, "https://app-server.example/api/project/addProjectUser", new CallBackResponseContent() {

            @Override
            public void getResponseContent(String result) throws Exception {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                JSONObject json = new JSONObject(result);
                int success = json.getInt("success");
                // success 1 shows a toast and closes the screen, and -1 shows the server's msg;
                // any other value only dismisses the dialog.
                if (success == 1) {
                    Toast.makeText(ManagePhoneListctivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (success == -1) {
                    String msg = json.getString("msg");
                    Toast.makeText(ManagePhoneListctivity.this, msg, Toast.LENGTH_SHORT).show();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_common_back:
                finish();
                break;
            case R.id.tv_common_right:
                addMember();
                break;
            default:
                break;
        }
    }


}
