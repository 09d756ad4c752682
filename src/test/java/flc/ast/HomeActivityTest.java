/*
 * Launches the home screen through AppHost and checks it against the device's internal storage,
 * then taps each of the five bottom tabs and checks which page fragment is on show. Expected texts
 * are rebuilt with the same StatFs and ConvertUtils calls, so they hold whatever sizes the test
 * device reports.
 */
package flc.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ConvertUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import flc.ast.fragment.FileChangeFragment;
import flc.ast.fragment.FileCompressFragment;
import flc.ast.fragment.FileDecompressFragment;
import flc.ast.fragment.FileScanFragment;
import flc.ast.fragment.HomeFragment;
import glxx.lwglq.okdfs.R;
import stark.common.basic.device.StorageUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherShowsStorageFiguresAndSwitchesBetweenTheFivePages() {
        AppHost.prepare(true);
        HomeActivity home = AppHost.launch();

        StatFs stat = StorageUtil.getInternalMemory();
        // The float result is cut toward zero by the cast: 48 GB used of 64 GB gives 48 * 100 / 64
        // = 75, and 75.9 would also give 75.
        int percent = (int) ((stat.getTotalBytes() - stat.getAvailableBytes()) * 100.0f / stat.getTotalBytes());
        assertEquals(ConvertUtils.byte2FitMemorySize(stat.getAvailableBytes(), 0), text(home, R.id.tvMemoryFree));
        assertEquals(ConvertUtils.byte2FitMemorySize(stat.getTotalBytes(), 0), text(home, R.id.tvInternalTotal));
        assertEquals(percent + "", text(home, R.id.tvPercent));
        assertEquals(percent, ((ProgressBar) home.findViewById(R.id.pbStorage)).getProgress());

        int[] tabs = {R.id.tvTabHome, R.id.tvTabCompress, R.id.tvTabDecompress, R.id.tvTabChange, R.id.tvTabScan};
        Class<?>[] pages = {HomeFragment.class, FileCompressFragment.class, FileDecompressFragment.class,
                FileChangeFragment.class, FileScanFragment.class};
        // The home page must already be the one showing before any tab is tapped.
        assertShown(home, HomeFragment.class, pages);
        // Walking from the last tab back to the first makes every tap change the page, and the
        // final tap checks the way back to home.
        for (int i = tabs.length - 1; i >= 0; i--) {
            AppHost.tap(home.findViewById(tabs[i]));
            assertShown(home, pages[i], pages);
        }
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void assertShown(HomeActivity home, Class<?> shown, Class<?>[] pages) {
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        // Switching hides and shows pages rather than replacing them, so all five fragments must
        // stay added.
        assertEquals(pages.length, fragments.size());
        for (Fragment fragment : fragments) {
            boolean visible = fragment.getClass() == shown;
            // The simple name as message tells which page failed.
            assertEquals(fragment.getClass().getSimpleName(), !visible, fragment.isHidden());
            assertEquals(visible ? View.VISIBLE : View.GONE, fragment.getView().getVisibility());
        }
        // isShown also needs every ancestor visible, so the container itself must not be hidden.
        assertTrue(home.findViewById(R.id.flContainer).isShown());
    }
}
