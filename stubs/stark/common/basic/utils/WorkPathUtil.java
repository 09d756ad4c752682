// Stand-in for stark.common.basic.utils.WorkPathUtil (the maker's stark SDK, private, not
// published): paths for copies of picked media, in the app's private files ("copy" folder).
package stark.common.basic.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class WorkPathUtil {

    /**
     * {@code <files dir>/copy/<name>}; the folder is created. With {@code unique} true and that file
     * present, a free name "<base>_1<ext>", "<base>_2<ext>"… is given instead; with false the
     * same path comes back every time (the caller reuses an existing copy).
     */
    public static synchronized String generateFilePathByNameInCopyDir(String name, boolean unique) {
        File dir = new File(Utils.getApp().getFilesDir(), "copy");
        dir.mkdirs();
        String safe = (name == null || name.isEmpty()) ? "media" : new File(name).getName();
        File file = new File(dir, safe);
        if (unique) {
            int dot = safe.lastIndexOf('.');
            String base = dot > 0 ? safe.substring(0, dot) : safe;
            String ext = dot > 0 ? safe.substring(dot) : "";
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, base + "_" + i + ext);
            }
        }
        return file.getPath();
    }
}
