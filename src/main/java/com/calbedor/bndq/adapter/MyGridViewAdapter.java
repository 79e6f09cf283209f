/*
 * Fills a grid with at most six members, each shown as a picture and a display name. getView takes
 * the member's picture string and drops everything up to its first comma. It then decodes the rest
 * as Base64 through decodeImg and uses name2 when it is non-empty, falling back to name otherwise.
 * decodeImg is static and reports failures by returning null, not by throwing.
 */
package com.calbedor.bndq.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.bndq.R;
import com.calbedor.bndq.bean.ExcuteUsersListBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<ExcuteUsersListBean.UserListDate> userListDates;

    public MyGridViewAdapter(Context context, List<ExcuteUsersListBean.UserListDate> userListDates) {
        this.context = context;
        this.userListDates = userListDates;

    }


    @Override
    public int getCount() {
        // Caps the grid at six cells. Example: 10 members give 6 cells, and items 6 to 9 are never
        // bound; 4 members give 4.
        return userListDates.size() <= 6 ? userListDates.size() : 6;

    }


    @Override
    public Object getItem(int position) {
        return userListDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_execute_layout, parent, false);//初始化
            viewholder = new ViewHolder();
            viewholder.iv_member_pic = convertView.findViewById(R.id.iv_member_pic);
            viewholder.tv_member_name = convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(viewholder);

        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        String pic=userListDates.get(position).getPicture();
        // indexOf returns -1 when there is no comma, so the +1 makes the start 0 and the whole
        // string is kept. Example: "ab,CD" keeps "CD". A null picture throws a
        // NullPointerException here.
        String picture=pic.substring(userListDates.get(position).getPicture().indexOf(",")+1);
        // A failed decode yields null, so the cell shows no image.
        viewholder.iv_member_pic.setImageBitmap(decodeImg(picture));

        // TextUtils.isEmpty is true for both null and "", so either case falls back to name.
        if(TextUtils.isEmpty(userListDates.get(position).getName2())){
            viewholder.tv_member_name.setText(userListDates.get(position).getName());
        }else{
            viewholder.tv_member_name.setText(userListDates.get(position).getName2());
        }

        return convertView;

    }


    //解码图片
    public static Bitmap decodeImg(String picStrInMsg) {
        // Exceptions are printed and swallowed; the method returns null when Base64 decoding
        // throws or BitmapFactory cannot make a bitmap from the bytes.
        byte[] imgByte = null;
        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            // 得到解码用的字节序列
            imgByte = Base64.decode(picStrInMsg, Base64.DEFAULT);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so
            // transparent parts of a picture are not kept.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            stream = new ByteArrayInputStream(imgByte);
            SoftReference softRef = new SoftReference(BitmapFactory.decodeStream(
                    stream, null, options));
            // The bitmap is read back from the soft reference at once; BitmapFactory gives null
            // for undecodable bytes.
            bitmap = (Bitmap) softRef.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when decoding throws; it is still null only if Base64
            // decoding failed first.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    class ViewHolder {
        private ImageView iv_member_pic;
        private TextView tv_member_name;

    }


}
