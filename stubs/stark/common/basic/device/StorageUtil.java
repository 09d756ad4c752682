// Stand-in for the storage helper of the maker's stark SDK (private, not published).
package stark.common.basic.device;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    /** Sizes of the internal storage (the data partition). */
    public static StatFs getInternalMemory() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }
}
