// Stand-in for the bitmap helper of the maker's stark SDK (private, not published).
package stark.common.basic.utils;

import android.graphics.Bitmap;

public class BitmapUtil {

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
