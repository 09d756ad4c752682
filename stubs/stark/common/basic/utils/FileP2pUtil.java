// Stand-in for the file-copy helper of the maker's stark SDK (private, not published): copies
// between app-private files, shared storage and content uris.
package stark.common.basic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileP2pUtil {

    private static final String TAG = "FileP2pUtil";

    /**
     * Writes the bitmap as a PNG into the app's private files; returns its path, "" on failure
     * (no bitmap included).
     */
    public static String saveBitmap2Png(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), "bmp_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return file.getPath();
            }
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap2Png", e);
        }
        return "";
    }

    /** Copies the file at srcPath to dstPath; returns dstPath, "" on failure. */
    public static String copyToPrivate(String srcPath, String dstPath) {
        try (InputStream in = new FileInputStream(srcPath)) {
            return copy(in, dstPath);
        } catch (IOException e) {
            Log.e(TAG, "copyToPrivate " + srcPath, e);
            return "";
        }
    }

    /** Copies the content behind the uri to dstPath; returns dstPath, "" on failure. */
    public static String copyToPrivate(Uri src, String dstPath) {
        try (InputStream in = Utils.getApp().getContentResolver().openInputStream(src)) {
            if (in == null) {
                return "";
            }
            return copy(in, dstPath);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "copyToPrivate " + src, e);
            return "";
        }
    }

    private static String copy(InputStream in, String dstPath) throws IOException {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return dstPath;
    }
}
