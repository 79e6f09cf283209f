// Stand-in for support library 21+ android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory,
// absent from support-v4 r7.
package android.support.v4.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class RoundedBitmapDrawableFactory {

    public static RoundedBitmapDrawable create(Resources res, Bitmap bitmap) {
        return new RoundedBitmapDrawable(res, bitmap);
    }
}
