/*
 * Tests the archive features end to end from HomeActivity. These cover the archives list reached
 * from the home page, the Compress and Decompress tabs with two child lists each, and the screens
 * that set up a compress or decompress job. Each test seeds shared storage with AppHost.prepare,
 * AppHost.file and real zips built by zip. It then taps rows, row menus and dialogs found by the
 * helpers, and waits with AppHost.waitFor for background listing or work. Child screens' results
 * go back to their starter through giveResult, and CompressSetActivity and DecompressSetActivity
 * are sometimes built directly after their static fields are set.
 */
package flc.ast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.activity.CompressActivity;
import app.activity.CompressSetActivity;
import app.activity.DecompressSetActivity;
import flc.ast.fragment.FileCompressFragment;
import flc.ast.fragment.FileDecompressFragment;
import flc.ast.fragment.HomeFragment;
import glxx.lwglq.okdfs.R;

/** The archives list, the Compress and Decompress pages, and the compress/decompress screens. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    private static final byte[] NOTE = "shopping list".getBytes();
    /**
     * Binary content with 0 and 0xff bytes, so archive round-trips are checked byte for byte, not
     * just as text.
     */
    private static final byte[] BLOB = {0, 1, 2, (byte) 0xff, 42};

    @Test
    public void archivesListOpensSharesAndDecompressesAZipDeletingItWhenChosen() throws Exception {
        AppHost.prepare(true);
        // One nested entry and one top-level entry, so extraction must recreate the docs folder.
        File pack = zip("Download/pack.zip", "docs/a.txt", NOTE, "b.bin", BLOB);
        HomeActivity home = AppHost.launch();
        AppHost.tap(page(home, HomeFragment.class).getView().findViewById(R.id.tvCompress));
        CompressActivity archives = AppHost.next(home, CompressActivity.class);
        ViewGroup list = archives.findViewById(R.id.rvList);
        // The list fills in the background; the first check would race it without this wait.
        AppHost.waitFor(() -> names(list).contains("pack.zip"));
        assertEquals(List.of("pack.zip"), names(list));

        AppHost.tap(row(list, "pack.zip"));
        assertView(shadowOf(archives).getNextStartedActivity(), pack, "application/zip");
        Dialog menu = menu(row(list, "pack.zip"));
        // On this list the menu's compress entry reads as decompress.
        assertEquals(archives.getString(R.string.decompress_text), text(menu, R.id.tvCompress));
        AppHost.tap(menu.findViewById(R.id.tvShare));
        assertShared(shadowOf(archives).getNextStartedActivity(), pack);

        AppHost.tap(menu(row(list, "pack.zip")).findViewById(R.id.tvCompress));
        DecompressSetActivity set = AppHost.next(archives, DecompressSetActivity.class);
        assertEquals("pack.zip", text(set, R.id.tvFileName));
        // The default target folder is DecompressFolder at the root of shared storage.
        assertEquals(root() + "/DecompressFolder", text(set, R.id.tvPath));
        // Turning the selector on is what leads to the source zip being deleted after extraction,
        // checked below; the Decompress page test leaves it off and the zip stays.
        AppHost.tap(set.findViewById(R.id.ivSelector));
        assertTrue(set.findViewById(R.id.ivSelector).isSelected());
        AppHost.tap(set.findViewById(R.id.tvCompress));
        AppHost.waitFor(set::isFinishing);
        assertEquals(set.getString(R.string.decompress_success_hint), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(NOTE, Files.readAllBytes(new File(root(), "DecompressFolder/docs/a.txt").toPath()));
        assertArrayEquals(BLOB, Files.readAllBytes(new File(root(), "DecompressFolder/b.bin").toPath()));
        assertFalse(pack.exists());
        // The archives screen finishes once the decompress screen's result comes back.
        giveResult(archives, set);
        assertTrue(archives.isFinishing());
    }

    @Test
    public void archivesEditModeSelectsAtMostTenDeletesTheChosenAndCancels() throws Exception {
        AppHost.prepare(true);
        // Eleven archives, one above the ten-item limit.
        for (int i = 0; i < 11; i++) {
            zip("Download/a" + i + ".zip", "x.txt", NOTE);
        }
        HomeActivity home = AppHost.launch();
        AppHost.tap(page(home, HomeFragment.class).getView().findViewById(R.id.tvCompress));
        CompressActivity archives = AppHost.next(home, CompressActivity.class);
        ViewGroup list = archives.findViewById(R.id.rvList);
        AppHost.waitFor(() -> names(list).size() == 11);

        AppHost.tap(archives.findViewById(R.id.tvEdit));
        // Edit mode hides the normal top bar and shows the modify and bottom bars.
        assertEquals(View.GONE, archives.findViewById(R.id.rlTop).getVisibility());
        assertTrue(archives.findViewById(R.id.rlModify).isShown() && archives.findViewById(R.id.rlBottom).isShown());
        AppHost.tap(archives.findViewById(R.id.tvDelete));
        assertEquals(archives.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
        // Select-all with eleven rows picks ten and shows the max-10 hint.
        AppHost.tap(archives.findViewById(R.id.tvSelectAll));
        assertEquals(archives.getString(R.string.max_10_hint_1), ShadowToast.getTextOfLatestToast());
        View last = list.getChildAt(10);
        assertEquals(10, selected(list).size());
        AppHost.tap(last);
        assertEquals(archives.getString(R.string.max_add_10_hint), ShadowToast.getTextOfLatestToast());
        // Tapping the eleventh row adds nothing once ten are chosen.
        assertFalse(selected(list).contains(name(list.getChildAt(10))));
        AppHost.tap(archives.findViewById(R.id.tvCancel));
        assertTrue(selected(list).isEmpty());
        // Cancel clears the choice and brings back each row's menu icon.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivEdit).getVisibility());

        AppHost.tap(archives.findViewById(R.id.tvEdit));
        AppHost.tap(row(list, "a3.zip"));
        AppHost.tap(row(list, "a7.zip"));
        // The second tap on a7 unselects it, leaving only a3 chosen.
        AppHost.tap(row(list, "a7.zip"));
        assertEquals(List.of("a3.zip"), selected(list));
        AppHost.tap(archives.findViewById(R.id.tvDelete));
        // Eleven minus the one deleted leaves ten rows; a7 was unselected and must survive.
        AppHost.waitFor(() -> names(list).size() == 10);
        assertFalse(new File(root(), "Download/a3.zip").exists());
        assertTrue(new File(root(), "Download/a7.zip").exists());
        // After deleting, the screen returns to its normal top bar.
        assertTrue(archives.findViewById(R.id.rlTop).isShown());
        assertEquals(archives.getString(R.string.delete_success_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void archivesMenuRenamesKeepingTheExtensionAndDeletes() throws Exception {
        AppHost.prepare(true);
        zip("Download/pack.zip", "x.txt", NOTE);
        zip("Download/spare.zip", "x.txt", NOTE);
        HomeActivity home = AppHost.launch();
        AppHost.tap(page(home, HomeFragment.class).getView().findViewById(R.id.tvCompress));
        CompressActivity archives = AppHost.next(home, CompressActivity.class);
        ViewGroup list = archives.findViewById(R.id.rvList);
        AppHost.waitFor(() -> names(list).size() == 2);

        // Only the base name is typed; the .zip extension is expected to be kept.
        rename(menu(row(list, "pack.zip")), "holiday");
        AppHost.waitFor(() -> names(list).contains("holiday.zip"));
        assertTrue(new File(root(), "Download/holiday.zip").isFile());
        assertFalse(new File(root(), "Download/pack.zip").exists());
        AppHost.tap(menu(row(list, "spare.zip")).findViewById(R.id.tvDelete));
        // Delete from the menu goes through a confirm dialog before any file is removed.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        AppHost.waitFor(() -> names(list).equals(List.of("holiday.zip")));
        assertFalse(new File(root(), "Download/spare.zip").exists());
    }

    @Test
    public void compressPageZipsAFileAndShowsTheArchiveInItsRecords() throws Exception {
        AppHost.prepare(true);
        AppHost.file("Documents/note.txt", NOTE);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvTabCompress));
        FileCompressFragment page = page(home, FileCompressFragment.class);
        assertEquals(List.of("All files", "Compression records"), tabTitles(page));
        // Tab 0 of the Compress page lists all files; tab 1 lists the compression records.
        ViewGroup all = list(child(page, 0));
        AppHost.waitFor(() -> names(all).contains("note.txt"));

        AppHost.tap(menu(row(all, "note.txt")).findViewById(R.id.tvCompress));
        CompressSetActivity set = AppHost.next(home, CompressSetActivity.class);
        assertEquals(root() + "/CompressFolder", text(set, R.id.tvPath));
        // The archive to be made is the shown folder plus the shown file name.
        File made = new File(text(set, R.id.tvPath), text(set, R.id.tvFileName));
        assertTrue(made.getName().endsWith(".zip"));
        AppHost.tap(set.findViewById(R.id.tvCompress));
        AppHost.waitFor(set::isFinishing);
        assertEquals(set.getString(R.string.compress_success_hint_record), ShadowToast.getTextOfLatestToast());
        // A single-file archive holds exactly one entry named after the file.
        assertEntries(made, "note.txt", NOTE);

        giveResult(home, set);
        // After the result, the page switches to the records tab, which now lists the new archive.
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(List.of(made.getName()), names(list(child(page, 1))));
    }

    @Test
    public void compressPageMenusOpenShareRenameAndDelete() throws Exception {
        AppHost.prepare(true);
        File note = AppHost.file("Documents/note.txt", NOTE);
        AppHost.file("Documents/old.txt", NOTE);
        // Zips placed in CompressFolder appear as this page's compression records.
        File record = zip("CompressFolder/made.zip", "note.txt", NOTE);
        zip("CompressFolder/spare.zip", "note.txt", NOTE);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvTabCompress));
        FileCompressFragment page = page(home, FileCompressFragment.class);
        ViewGroup all = list(child(page, 0));
        // old.txt is the second seeded file, so waiting for it waits for the listing to include
        // it.
        AppHost.waitFor(() -> names(all).contains("old.txt"));

        AppHost.tap(row(all, "note.txt"));
        assertView(shadowOf(home).getNextStartedActivity(), note, "text/plain");
        AppHost.tap(menu(row(all, "note.txt")).findViewById(R.id.tvShare));
        assertShared(shadowOf(home).getNextStartedActivity(), note);
        // Renaming to "list" keeps the .txt extension.
        rename(menu(row(all, "note.txt")), "list");
        AppHost.waitFor(() -> names(all).contains("list.txt"));
        AppHost.tap(menu(row(all, "old.txt")).findViewById(R.id.tvDelete));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        AppHost.waitFor(() -> !names(all).contains("old.txt"));
        assertFalse(new File(root(), "Documents/old.txt").exists());

        tapTab(page, 1);
        ViewGroup records = list(child(page, 1));
        AppHost.tap(row(records, "made.zip"));
        assertView(shadowOf(home).getNextStartedActivity(), record, "application/zip");
        AppHost.tap(menu(row(records, "made.zip")).findViewById(R.id.tvShare));
        assertShared(shadowOf(home).getNextStartedActivity(), record);
        rename(menu(row(records, "made.zip")), "trip");
        assertEquals(home.getString(R.string.rename_success_text), ShadowToast.getTextOfLatestToast());
        AppHost.tap(menu(row(records, "spare.zip")).findViewById(R.id.tvDelete));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        // Checked without waitFor, so the records list is expected to refresh within the taps'
        // idle time.
        assertEquals(List.of("trip.zip"), names(records));
        // The rename moved the archive without changing its contents.
        assertEntries(new File(root(), "CompressFolder/trip.zip"), "note.txt", NOTE);
    }

    @Test
    public void decompressPageExtractsAnArchiveShowsTheRecordsAndRereadsWhenShownAgain() throws Exception {
        AppHost.prepare(true);
        File pack = zip("Download/pack.zip", "docs/a.txt", NOTE, "b.bin", BLOB);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvTabDecompress));
        FileDecompressFragment page = page(home, FileDecompressFragment.class);
        assertEquals(List.of("Archives", "Extracted files"), tabTitles(page));
        ViewGroup archives = list(child(page, 0));
        AppHost.waitFor(() -> names(archives).contains("pack.zip"));

        // This page's menu has its own decompress entry, separate from tvCompress.
        AppHost.tap(menu(row(archives, "pack.zip")).findViewById(R.id.tvDecompress));
        DecompressSetActivity set = AppHost.next(home, DecompressSetActivity.class);
        assertEquals("pack.zip", text(set, R.id.tvFileName));
        AppHost.tap(set.findViewById(R.id.tvCompress));
        AppHost.waitFor(set::isFinishing);
        assertArrayEquals(NOTE, Files.readAllBytes(new File(root(), "DecompressFolder/docs/a.txt").toPath()));
        assertArrayEquals(BLOB, Files.readAllBytes(new File(root(), "DecompressFolder/b.bin").toPath()));
        // The selector was left off, so the source archive is kept.
        assertTrue(pack.isFile());
        giveResult(home, set);
        assertEquals(1, ((ViewPager) page.getView().findViewById(R.id.viewPager)).getCurrentItem());
        List<String> extracted = names(list(child(page, 1)));
        // Sorted because the order of the extracted records is not part of what is checked.
        extracted.sort(null);
        // The records list shows the top level of DecompressFolder: the file b.bin and the folder
        // docs.
        assertEquals(List.of("b.bin", "docs"), extracted);

        // Leaving the tab and coming back must re-read the archives, picking up late.zip, which
        // was made in between.
        AppHost.tap(home.findViewById(R.id.tvTabHome));
        zip("Download/late.zip", "x.txt", NOTE);
        AppHost.tap(home.findViewById(R.id.tvTabDecompress));
        AppHost.waitFor(() -> names(archives).contains("late.zip"));
    }

    @Test
    public void decompressPageMenusShareAndRenameArchivesAndRenameAndDeleteRecords() throws Exception {
        AppHost.prepare(true);
        File pack = zip("Download/pack.zip", "x.txt", NOTE);
        AppHost.file("DecompressFolder/a.txt", NOTE);
        AppHost.file("DecompressFolder/b.bin", BLOB);
        AppHost.file("DecompressFolder/e.txt", NOTE);
        // A subfolder, so renaming a folder record is covered as well as renaming files.
        AppHost.file("DecompressFolder/pics/x.txt", NOTE);
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvTabDecompress));
        FileDecompressFragment page = page(home, FileDecompressFragment.class);
        ViewGroup archives = list(child(page, 0));
        AppHost.waitFor(() -> names(archives).contains("pack.zip"));

        AppHost.tap(menu(row(archives, "pack.zip")).findViewById(R.id.tvShare));
        assertShared(shadowOf(home).getNextStartedActivity(), pack);
        rename(menu(row(archives, "pack.zip")), "trip");
        AppHost.waitFor(() -> names(archives).contains("trip.zip"));
        assertFalse(pack.exists());

        tapTab(page, 1);
        ViewGroup records = list(child(page, 1));
        AppHost.tap(row(records, "a.txt"));
        assertView(shadowOf(home).getNextStartedActivity(), new File(root(), "DecompressFolder/a.txt"), "text/plain");
        // Clears earlier toasts so the next assertion can prove no toast was shown.
        ShadowToast.reset();
        // Renaming a.txt to e would clash with the existing e.txt; no toast appears and a.txt
        // keeps its name, as the next rename finds it.
        rename(menu(row(records, "a.txt")), "e");
        assertNull(ShadowToast.getLatestToast());
        rename(menu(row(records, "a.txt")), "c");
        assertEquals(home.getString(R.string.rename_success_text), ShadowToast.getTextOfLatestToast());
        // A folder takes the new name as typed, and its contents move with it.
        rename(menu(row(records, "pics")), "d");
        assertTrue(new File(root(), "DecompressFolder/d/x.txt").isFile());
        AppHost.tap(menu(row(records, "b.bin")).findViewById(R.id.tvDelete));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        assertEquals(home.getString(R.string.delete_success_text), ShadowToast.getTextOfLatestToast());
        // After the renames and the delete, DecompressFolder holds c.txt, d and e.txt.
        assertEquals(List.of("c.txt", "d", "e.txt"), names(records).stream().sorted().toList());
        assertArrayEquals(NOTE, Files.readAllBytes(new File(root(), "DecompressFolder/c.txt").toPath()));
    }

    @Test
    public void decompressReportsAnArchiveThatYieldsNothingAndKeepsIt() throws Exception {
        AppHost.prepare(true);
        // One archive with no entries and one with plain text bytes that are not a zip at all;
        // both must end the same way.
        File empty = zip("Download/empty.zip");
        File broken = AppHost.file("Download/broken.zip", NOTE);
        for (File archive : new File[]{empty, broken}) {
            // The decompress screen reads the archive from this static field when it is built
            // directly.
            DecompressSetActivity.sCompressPath = archive.getPath();
            DecompressSetActivity set = Robolectric.buildActivity(DecompressSetActivity.class).setup().get();
            // The delete-after option is chosen, yet the archive must remain since nothing was
            // extracted.
            AppHost.tap(set.findViewById(R.id.ivSelector));
            AppHost.tap(set.findViewById(R.id.tvCompress));
            AppHost.waitFor(set::isFinishing);
            assertEquals(set.getString(R.string.decompress_file_empty_hint), ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
            assertTrue(archive.isFile());
        }
    }

    @Test
    public void compressSetZipsTheChosenFilesAndReportsAFailedZip() throws Exception {
        AppHost.prepare(true);
        File note = AppHost.file("Documents/note.txt", NOTE);
        File blob = AppHost.file("Pictures/trip/b.bin", BLOB);
        // A null single path makes the screen use the list instead.
        CompressSetActivity.sCompressFilePath = null;
        // The second item is a folder, so its entries are expected under the folder's own name.
        CompressSetActivity.sCompressFileList = List.of(note.getPath(), blob.getParent());
        CompressSetActivity set = Robolectric.buildActivity(CompressSetActivity.class).setup().get();
        File made = new File(text(set, R.id.tvPath), text(set, R.id.tvFileName));
        AppHost.tap(set.findViewById(R.id.tvCompress));
        AppHost.waitFor(set::isFinishing);
        assertEquals(set.getString(R.string.compress_success_hint_record), ShadowToast.getTextOfLatestToast());
        // The folder's file is stored as trip/b.bin, relative to the folder's parent.
        assertEntries(made, "note.txt", NOTE, "trip/b.bin", BLOB);

        // A path that does not exist makes the zip fail, and the screen ends with RESULT_CANCELED.
        CompressSetActivity.sCompressFilePath = new File(root(), "Documents/gone.txt").getPath();
        set = Robolectric.buildActivity(CompressSetActivity.class).setup().get();
        AppHost.tap(set.findViewById(R.id.tvCompress));
        AppHost.waitFor(set::isFinishing);
        assertEquals(set.getString(R.string.compress_file_failure_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(set).getResultCode());
    }

    // ---- helpers ----

    private static String root() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** A zip in shared storage of name/bytes pairs. */
    private static File zip(String path, Object... entries) throws IOException {
        // AppHost.file creates the parent folders and an empty file, which the zip stream then
        // overwrites.
        File file = AppHost.file(path, new byte[0]);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Entries alternate a String name and its byte[] content; with no entries the result
            // is an archive with nothing in it.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Reads every entry into a map by name, then requires the same entry count as the name/bytes
     * pairs given and equal bytes for each name, using the name as the failure message.
     */
    private static void assertEntries(File zip, Object... expected) throws IOException {
        Map<String, byte[]> found = new LinkedHashMap<>();
        try (ZipFile file = new ZipFile(zip)) {
            for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                try (InputStream in = file.getInputStream(entry)) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    in.transferTo(bytes);
                    found.put(entry.getName(), bytes.toByteArray());
                }
            }
        }
        assertEquals(expected.length / 2, found.size());
        for (int i = 0; i < expected.length; i += 2) {
            assertArrayEquals((String) expected[i], (byte[]) expected[i + 1], found.get(expected[i]));
        }
    }

    /**
     * Returns the first fragment of the class that the home screen currently holds, or fails
     * naming the class.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(HomeActivity home, Class<T> cls) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(cls.getSimpleName());
    }

    /** The pager child of a Compress or Decompress page made for tab pos. */
    private static Fragment child(Fragment page, int pos) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            // Each pager child carries its tab index under "pos" in its arguments, which must not
            // be null.
            if (fragment.getArguments().getInt("pos") == pos) {
                return fragment;
            }
        }
        throw new AssertionError("tab " + pos);
    }

    private static List<String> tabTitles(Fragment page) {
        TabLayout tabs = page.getView().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Titles come from each tab's custom view, not from the tab's own text.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    private static void tapTab(Fragment page, int index) {
        TabLayout tabs = page.getView().findViewById(R.id.tabLayout);
        // The custom view's parent is the TabLayout's tab view, whose click selects the tab.
        AppHost.tap((View) tabs.getTabAt(index).getCustomView().getParent());
    }

    private static ViewGroup list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.rvList);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    /**
     * Only rows the list has laid out are counted, which is enough for these few files.
     */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(name(list.getChildAt(i)));
        }
        return names;
    }

    private static List<String> selected(ViewGroup list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View selector = list.getChildAt(i).findViewById(R.id.ivSelector);
            // A row counts as selected only when its selector is visible, so rows outside edit
            // mode never count.
            if (selector.getVisibility() == View.VISIBLE && selector.isSelected()) {
                names.add(name(list.getChildAt(i)));
            }
        }
        return names;
    }

    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        // Fails listing the rows that are shown, so a missing name is easy to trace.
        throw new AssertionError(name + " not in " + names(list));
    }

    /** Taps the row's menu icon and returns the menu dialog. */
    private static Dialog menu(View row) {
        AppHost.tap(row.findViewById(R.id.ivEdit));
        // The row menu is taken to be the newest dialog, so no other dialog may open between the
        // tap and this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Taps rename, types the new base name into the newest dialog and confirms it; the extension
     * is never typed.
     */
    private static void rename(Dialog menu, String name) {
        AppHost.tap(menu.findViewById(R.id.tvRename));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        AppHost.tap(dialog.findViewById(R.id.tvConfirm));
    }

    private static String text(Object owner, int id) {
        // Accepts an Activity or a Dialog; any other owner fails the cast.
        View view = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void assertView(Intent intent, File file, String type) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
        assertEquals(type, intent.getType());
    }

    private static void assertShared(Intent chooser, File file) {
        // Sharing wraps an ACTION_SEND intent in a chooser, with the file's uri as the stream
        // extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Hands the finished child's result back to the activity that started it for result. */
    private static void giveResult(Activity from, Activity child) {
        // The child's own starting intent, result code and result data are passed back, then the
        // looper runs so the starter can act on them.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.idle();
    }
}
