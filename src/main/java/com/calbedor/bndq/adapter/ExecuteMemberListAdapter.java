/*
 * Supplies grid cells for a list of user entries, each showing a picture decoded from a Base64
 * string and a display name. getView reuses recycled cells through a ViewHolder kept in the view's
 * tag. It strips the picture string up to and including its first comma and passes the rest to the
 * static decodeImg. The name shown is getName2 unless that is empty, in which case getName is
 * used.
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

public class ExecuteMemberListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private List<ExcuteUsersListBean.UserListDate> userListDates;
    private Context mContext;

    public ExecuteMemberListAdapter(Context context, List<ExcuteUsersListBean.UserListDate> userListDates) {
        mContext = context;
        this.userListDates = userListDates;
    }

    @Override
    public int getCount() {
        return userListDates.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.member_gridview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.member_gridview_item_tv = (TextView) convertView.findViewById(R.id.member_gridview_item_tv);
            viewHolder.member_gridview_item_iv = (ImageView) convertView.findViewById(R.id.member_gridview_item_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the text after the first comma is kept, e.g. "head,ABC" gives "ABC". With no comma,
        // indexOf returns -1 and the whole string is kept. A null picture throws here.
        String picturePath = userListDates.get(position).getPicture().substring(userListDates.get(position).getPicture().indexOf(",")+1);

            // decodeImg returns null when decoding fails, and setImageBitmap(null) clears the
            // view, so a recycled cell does not keep the previous entry's picture.
            viewHolder.member_gridview_item_iv.setImageBitmap(decodeImg(picturePath));

        if (TextUtils.isEmpty(userListDates.get(position).getName2())) {
            viewHolder.member_gridview_item_tv.setText(userListDates.get(position).getName());
        } else {
            viewHolder.member_gridview_item_tv.setText(userListDates.get(position).getName2());
        }

        return convertView;
    }
    /**
     * Decodes Base64 text with the DEFAULT flags into a Bitmap. Any exception, such as
     * IllegalArgumentException from bad Base64, is printed and null is returned. The stream is
     * closed in finally whether or not decoding succeeded.
     */
    public static Bitmap decodeImg(String picStrInMsg) {
        InputStream isBm = null;
        Bitmap bitmap = null;
        try {
            //base编码字符串
            byte[] bitmapArray = Base64.decode(picStrInMsg, Base64.DEFAULT);
            BitmapFactory.Options op = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves memory but
            // drops transparency.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            op.inPurgeable = true;
            op.inInputShareable = true;
            //byte转化为输入流
            isBm = new ByteArrayInputStream(bitmapArray);
            // decodeStream returns null if the bytes are not an image. get() is called at once, so
            // the caller receives the decoded bitmap or null.
            SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(BitmapFactory.decodeStream(isBm, null, op));
            bitmap = softRef.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isBm != null)
                try {
                    isBm.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bitmap;
    }

    /**
     * Stored as the cell's tag so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {
        private ImageView member_gridview_item_iv;
        private TextView member_gridview_item_tv;
    }
}
