// Stand-in for the file-path helper of the maker's stark SDK (private, not published): new files
// go under the app's storage root (flc.ast.util.StoragePaths), the same root its lists read.
package stark.common.basic.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import flc.ast.util.StoragePaths;

public class FileUtil {

    /**
     * A path that does not exist yet: {@code <root><dir>/<time stamp><ext>}, e.g. dir
     * "/ScanFolder", ext ".png". The folder is created.
     */
    public static synchronized String generateFilePath(String dir, String ext) {
        File folder = new File(StoragePaths.getRootPath() + dir);
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(folder, stamp + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, stamp + "_" + i + ext);
        }
        return file.getPath();
    }
}
