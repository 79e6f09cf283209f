// Stand-in for support library 21+ android.support.v4.graphics.drawable.RoundedBitmapDrawable,
// absent from support-v4 r7: a plain BitmapDrawable drawing the bitmap.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Draws no rounded corners, unlike the support class.
 */
public class RoundedBitmapDrawable extends BitmapDrawable {

    RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
