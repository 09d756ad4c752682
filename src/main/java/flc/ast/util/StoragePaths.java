package flc.ast.util;

import android.os.Environment;

/**
 * The one storage root under which the app writes its folders (CompressFolder, DecompressFolder,
 * ChangeFolder, ScanFolder) and from which its record lists read them.
 */
public class StoragePaths {

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
