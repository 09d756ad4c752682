/*
 * Robolectric tests of the screen that lists files received in the fixed folder QQ. Before each
 * test the folder is recreated empty and access is granted. The topmost directory the test had to
 * create is recorded, so After can remove everything it made. Tests write three-byte files with
 * put, open the screen from home's tvQQ entry and read the rvFile rows. The tests cover kind
 * filtering, the item menu's open, share, rename, delete and compress, edit-mode selection capped
 * at 10, batch delete and compress, the permission redirect, and empty states.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flc.ast.AppHost;
import flc.ast.HomeActivity;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class QQFolderActivityTest {
    /** The folder the app reads; the host makes it, as QQ would on a device. */
    private static final File QQ = new File("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
    /**
     * The topmost ancestor of QQ that did not exist before the test. Deleting it removes every
     * directory the test created and nothing older.
     */
    private File made;

    @Before
    public void makeFolder() {
        made = QQ;
        // Climbs while the parent is missing. If only the storage root exists, made stops at its
        // first missing child, the Android directory. If QQ's parent already exists, made stays QQ
        // itself.
        while (!made.getParentFile().exists()) {
            made = made.getParentFile();
        }
        // Leftovers are cleared first because mkdirs returns false when the directory already
        // exists.
        deleteAll(QQ);
        assertTrue("cannot create " + QQ, QQ.mkdirs());
        AppHost.prepare(true);
    }

    @After
    public void removeFolder() {
        deleteAll(made);
    }

    @Test
    public void listsTheReceivedFilesOfTheChosenKind() {
        // The hidden ".h.txt" and the extensionless "readme" are seeded, and the expected list
        // below omits both.
        put("a.pdf", "b.TXT", "c.docx", "d.png", "e.mp4", "f.mp3", "g.zip", ".h.txt", "readme");
        QQFolderActivity qq = open();
        // Names are sorted because this test does not fix the display order. b.TXT is listed, so
        // extension matching ignores case.
        assertEquals(List.of("a.pdf", "b.TXT", "c.docx", "d.png", "e.mp4", "f.mp3", "g.zip"), sorted(qq));
        // Group i belongs to kind chip i + 1, since chip 0 shows every kind. The first group holds
        // the document types pdf, txt and docx.
        String[][] kinds = {{"a.pdf", "b.TXT", "c.docx"}, {"d.png"}, {"e.mp4"}, {"f.mp3"}, {"g.zip"}};
        for (int i = 0; i < kinds.length; i++) {
            AppHost.tap(list(qq, R.id.rvKind).getChildAt(i + 1));
            assertEquals(Arrays.asList(kinds[i]), sorted(qq));
        }
    }

    @Test
    public void tappingAFileOpensItInAViewer() {
        put("a.pdf");
        QQFolderActivity qq = open();
        AppHost.tap(row(qq, 0));
        Intent view = shadowOf(qq).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(QQ, "a.pdf")), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void itemMenuRenamesKeepingTheExtension() {
        put("a.pdf");
        QQFolderActivity qq = open();
        menu(qq, 0, R.id.tvRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("report");
        AppHost.tap(rename.findViewById(R.id.tvConfirm));
        // Renaming runs asynchronously, so the test waits until the list shows the typed name with
        // the old ".pdf" appended.
        AppHost.waitFor(() -> names(qq).equals(List.of("report.pdf")));
        assertFalse(new File(QQ, "a.pdf").exists());
    }

    @Test
    public void itemMenuDeletesTheFile() {
        put("a.pdf", "b.txt");
        QQFolderActivity qq = open();
        // The row index is looked up because the test does not assume the display order.
        int at = names(qq).indexOf("a.pdf");
        menu(qq, at, R.id.tvDelete);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        AppHost.waitFor(() -> names(qq).equals(List.of("b.txt")));
        assertFalse(new File(QQ, "a.pdf").exists());
        // The confirmation dialog must be dismissed once the delete finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void itemMenuSharesTheFile() {
        put("a.pdf");
        QQFolderActivity qq = open();
        menu(qq, 0, R.id.tvShare);
        Intent chooser = shadowOf(qq).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(QQ, "a.pdf")), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void itemMenuCompressHandsTheFileOnAndAnOkResultCloses() {
        put("a.pdf");
        // The non-null preset shows that a single-file compress clears the batch list.
        CompressSetActivity.sCompressFileList = new ArrayList<>();
        QQFolderActivity qq = open();
        menu(qq, 0, R.id.tvCompress);
        AppHost.next(qq, CompressSetActivity.class);
        assertEquals(new File(QQ, "a.pdf").getPath(), CompressSetActivity.sCompressFilePath);
        assertNull(CompressSetActivity.sCompressFileList);
        // The OK result is delivered through the shadow, and the screen must then finish.
        shadowOf(qq).receiveResult(new Intent(qq, CompressSetActivity.class), Activity.RESULT_OK, null);
        assertTrue(qq.isFinishing());
    }

    @Test
    public void editModeSelectsUpToTenAndCancelClearsTheSelection() {
        // Twelve files are two past the 10-item cap.
        for (int i = 0; i < 12; i++) {
            put("f" + i + ".txt");
        }
        QQFolderActivity qq = open();
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        assertEquals(View.VISIBLE, qq.findViewById(R.id.llEditTitle).getVisibility());
        assertEquals(View.GONE, qq.findViewById(R.id.llTitle).getVisibility());
        assertEquals(View.VISIBLE, qq.findViewById(R.id.llEditOperate).getVisibility());
        AppHost.tap(row(qq, 0));
        assertTrue(row(qq, 0).findViewById(R.id.ivSelector).isSelected());
        AppHost.tap(row(qq, 0));
        assertFalse(row(qq, 0).findViewById(R.id.ivSelector).isSelected());
        AppHost.tap(qq.findViewById(R.id.tvSelectAll));
        assertEquals(qq.getString(R.string.max_10_hint_1), ShadowToast.getTextOfLatestToast());
        // Select-all stops at 10 and shows the max_10_hint_1 toast.
        assertEquals(10, selected(qq));
        AppHost.tap(row(qq, 11));
        // Row 11 is outside the ten that select-all picked, so tapping it is refused with the
        // max_add_10_hint toast and the count stays at 10.
        assertEquals(qq.getString(R.string.max_add_10_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(10, selected(qq));
        AppHost.tap(qq.findViewById(R.id.tvCancel));
        assertEquals(View.VISIBLE, qq.findViewById(R.id.llTitle).getVisibility());
        assertEquals(View.GONE, qq.findViewById(R.id.llEditOperate).getVisibility());
        // Leaving edit mode brings back each row's menu icon.
        assertEquals(View.VISIBLE, row(qq, 0).findViewById(R.id.ivEdit).getVisibility());
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        // Re-entering edit mode starts with nothing selected, so compress falls back to the
        // please_choose_hint toast.
        assertEquals(0, selected(qq));
        AppHost.tap(qq.findViewById(R.id.tvCompress));
        assertEquals(qq.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectAllOfAFewTellsHowMany() {
        put("a.txt", "b.txt");
        QQFolderActivity qq = open();
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        AppHost.tap(qq.findViewById(R.id.tvSelectAll));
        assertEquals(2, selected(qq));
        assertEquals("Selected 2 files, out of 2 in total", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchDeleteRemovesTheSelectedFilesAndLeavesEditMode() {
        put("a.txt", "b.txt", "c.txt");
        QQFolderActivity qq = open();
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        AppHost.tap(qq.findViewById(R.id.tvDelete));
        assertEquals(qq.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
        // The order is captured before deleting, so the surviving middle row can be named without
        // assuming an order.
        List<String> before = names(qq);
        AppHost.tap(row(qq, 0));
        // Rows 0 and 2 are selected, which leaves before.get(1) as the only survivor.
        AppHost.tap(row(qq, 2));
        AppHost.tap(qq.findViewById(R.id.tvDelete));
        AppHost.waitFor(() -> names(qq).size() == 1);
        assertEquals(List.of(before.get(1)), names(qq));
        // The folder on disk is checked as well, not only the list.
        assertEquals(List.of(before.get(1)), Arrays.asList(QQ.list()));
        assertEquals(View.GONE, qq.findViewById(R.id.llEditOperate).getVisibility());
    }

    @Test
    public void batchCompressHandsTheSelectedPathsOn() {
        put("a.txt", "b.txt", "c.txt");
        // The preset "x" shows that a batch compress clears the single-file path.
        CompressSetActivity.sCompressFilePath = "x";
        QQFolderActivity qq = open();
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        AppHost.tap(row(qq, 1));
        AppHost.tap(row(qq, 0));
        // Rows were tapped in the order 1 then 0, and the handed-on list must keep that tap order.
        AppHost.tap(qq.findViewById(R.id.tvCompress));
        AppHost.next(qq, CompressSetActivity.class);
        assertNull(CompressSetActivity.sCompressFilePath);
        assertEquals(List.of(path(qq, 1), path(qq, 0)), CompressSetActivity.sCompressFileList);
    }

    @Test
    public void withoutAllFilesAccessHomeAsksForItInstead() {
        // prepare(false) overrides the access granted in Before. The QQ entry then starts the
        // system all-files-access settings instead of the folder screen.
        AppHost.prepare(false);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvQQ));
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void anEmptyOrMissingFolderOrAKindWithoutFilesShowsNoDataAndEditStaysOff() {
        // Before left QQ empty, so this first screen has nothing to list.
        QQFolderActivity qq = open();
        assertNoData(qq);
        deleteAll(QQ);
        // A folder that does not exist must show the same empty state.
        assertNoData(open());
        QQ.mkdirs();
        put("a.txt");
        qq = open();
        // Chip 5 is the zip kind, which a.txt does not match.
        AppHost.tap(list(qq, R.id.rvKind).getChildAt(5));
        assertNoData(qq);
    }

    /**
     * Besides the "no data" text, tapping edit must not open the edit bar when there is nothing to
     * act on.
     */
    private static void assertNoData(QQFolderActivity qq) {
        assertEquals(View.GONE, qq.findViewById(R.id.rvFile).getVisibility());
        assertEquals(View.VISIBLE, qq.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(qq.getString(R.string.no_data), ((TextView) qq.findViewById(R.id.tvNoData)).getText().toString());
        AppHost.tap(qq.findViewById(R.id.tvEdit));
        assertEquals(View.GONE, qq.findViewById(R.id.llEditOperate).getVisibility());
    }

    private static View row(QQFolderActivity qq, int i) {
        return list(qq, R.id.rvFile).getChildAt(i);
    }

    private static String path(QQFolderActivity qq, int i) {
        return new File(QQ, ((TextView) row(qq, i).findViewById(R.id.tvName)).getText().toString()).getPath();
    }

    /**
     * Counts the selected markers among the rows currently attached to rvFile.
     */
    private static int selected(QQFolderActivity qq) {
        int n = 0;
        RecyclerView rv = list(qq, R.id.rvFile);
        for (int i = 0; i < rv.getChildCount(); i++) {
            n += rv.getChildAt(i).findViewById(R.id.ivSelector).isSelected() ? 1 : 0;
        }
        return n;
    }

    private static void menu(QQFolderActivity qq, int i, int action) {
        AppHost.tap(row(qq, i).findViewById(R.id.ivEdit));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(action));
    }

    private void put(String... names) {
        for (String name : names) {
            try {
                Files.write(new File(QQ, name).toPath(), new byte[]{1, 2, 3});
            } catch (IOException e) {
                // Wraps the IOException in AssertionError so that a failed write fails the test
                // without a checked exception.
                throw new AssertionError(e);
            }
        }
    }

    private static QQFolderActivity open() {
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvQQ));
        return AppHost.next(home, QQFolderActivity.class);
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static List<String> names(QQFolderActivity qq) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(qq, R.id.rvFile);
        // When rvFile is hidden, the screen is in its no-data state, and any children it still
        // holds are ignored.
        if (rv.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static List<String> sorted(QQFolderActivity qq) {
        List<String> names = names(qq);
        // A null comparator sorts by natural String order, which compares character codes.
        names.sort(null);
        return names;
    }

    /**
     * Deletes depth first. listFiles returns null for a plain file or a missing path, so both fall
     * through to a single delete whose result is ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
