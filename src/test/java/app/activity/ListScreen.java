package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import flc.ast.AppHost;
import flc.ast.HomeActivity;
import glxx.lwglq.okdfs.R;

/**
 * One of the list screens that the home page opens (pictures, videos, audio, documents), driven
 * as a user drives it, and the jobs that the four screens share.
 */
final class ListScreen {
    /** A 2x2 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGNQWNAPRAwQCgAi9gU9WLjqDAAAAABJRU5ErkJggg==");

    final Activity activity;
    private final int listId;

    private ListScreen(Activity activity, int listId) {
        this.activity = activity;
        this.listId = listId;
    }

    /** Files in shared storage, newest first, so that the lists show them in this order. */
    static List<File> files(String dir, String ext, int count) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = AppHost.file(dir + "/f" + (10 + i) + ext, PNG);
            file.setLastModified(1700000000000L - i * 60000L);
            files.add(file);
        }
        return files;
    }

    /** Taps the home entry; the screen opens and its list is loaded. */
    static ListScreen open(HomeActivity home, int entryId, Class<? extends Activity> cls, int listId) {
        AppHost.tap(home.findViewById(entryId));
        ListScreen screen = new ListScreen(AppHost.next(home, cls), listId);
        screen.settle();
        return screen;
    }

    /**
     * With the permission denied the entry leaves the user on the home page; once granted, the
     * same tap opens the screen.
     */
    static ListScreen deniedThenGranted(HomeActivity home, int entryId, Class<? extends Activity> cls, int listId) {
        AppHost.tap(home.findViewById(entryId));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotEquals(cls.getName(), started == null || started.getComponent() == null ? null
                : started.getComponent().getClassName());
        assertFalse(home.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        return open(home, entryId, cls, listId);
    }

    /** Waits until this screen shows no dialog (loading, deleting, renaming). */
    void settle() {
        AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog.isShowing()
                && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity));
    }

    void tap(int id) {
        AppHost.tap(activity.findViewById(id));
    }

    /** The names that the list shows, top to bottom; none while "no data" shows instead. */
    List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvName));
        }
        assertEquals(names.isEmpty(), activity.findViewById(R.id.tvNoData).isShown());
        return names;
    }

    View row(String name) {
        RecyclerView list = activity.findViewById(listId);
        return list.getChildAt(names().indexOf(name));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows shown as selected. */
    List<String> selected() {
        List<String> selected = new ArrayList<>();
        for (String name : names()) {
            View selector = row(name).findViewById(R.id.ivSelector);
            if (selector.isShown() && selector.isSelected()) {
                selected.add(name);
            }
        }
        return selected;
    }

    /** The row's edit icon: the item menu. */
    Dialog menu(String name) {
        AppHost.tap(row(name).findViewById(R.id.ivEdit));
        return ShadowDialog.getLatestDialog();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A tap on the row opens the file in another app: a view intent with the file and its type. */
    void tapOpens(File file, String type) {
        AppHost.tap(row(file.getName()));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(type, view.getType());
    }

    /**
     * The item menu's share, compress, rename (typed name, extension kept) and delete (confirmed)
     * on the only listed file; then the list shows "no data" and edit mode is not entered.
     */
    void itemMenu(File file, String type) {
        Intent chooser = click(menu(file.getName()), R.id.tvShare);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        assertEquals(CompressSetActivity.class.getName(),
                click(menu(file.getName()), R.id.tvCompress).getComponent().getClassName());
        assertEquals(file.getPath(), CompressSetActivity.sCompressFilePath);
        assertNull(CompressSetActivity.sCompressFileList);

        String ext = file.getName().substring(file.getName().lastIndexOf('.'));
        click(menu(file.getName()), R.id.tvRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("renamed");
        AppHost.tap(rename.findViewById(R.id.tvConfirm));
        settle();
        File renamed = new File(file.getParent(), "renamed" + ext);
        assertTrue(renamed.isFile());
        assertFalse(file.exists());
        assertEquals(List.of(renamed.getName()), names());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(renamed), sent.get(sent.size() - 1).getData());

        click(menu(renamed.getName()), R.id.tvDelete);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        settle();
        assertFalse(renamed.exists());
        assertEquals(List.of(), names());
        assertEquals(activity.getString(R.string.no_data),
                ((TextView) activity.findViewById(R.id.tvNoData)).getText().toString());
        tap(R.id.tvEdit);
        assertTrue(activity.findViewById(R.id.tvEdit).isShown());
    }

    private Intent click(Dialog dialog, int id) {
        AppHost.tap(dialog.findViewById(id));
        return started();
    }

    /**
     * Edit mode on twelve listed files: the empty-selection hint, taps that select and unselect
     * up to 10 (the hint past that), cancel leaving nothing selected, select-all taking the first
     * 10 (and dropping a row past them that was selected), batch compress and batch delete of the selection, and select-all taking all of the rest.
     */
    void editMode(List<File> files, int normalBar, int editBar, int bottomBar) {
        List<String> names = new ArrayList<>();
        files.forEach(file -> names.add(file.getName()));
        assertEquals(names, names());
        tap(R.id.tvEdit);
        assertBars(false, normalBar, editBar, bottomBar);
        for (int id : new int[]{R.id.tvDelete, R.id.tvCompress}) {
            tap(id);
            assertEquals(activity.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
        }
        assertNull(started());

        for (String name : names) {
            AppHost.tap(row(name));
        }
        assertEquals(activity.getString(R.string.max_add_10_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(names.subList(0, 10), selected());
        AppHost.tap(row(names.get(0)));
        AppHost.tap(row(names.get(11)));
        List<String> expected = new ArrayList<>(names.subList(1, 10));
        expected.add(names.get(11));
        assertEquals(expected, selected());

        tap(R.id.tvCancel);
        assertBars(true, normalBar, editBar, bottomBar);
        tap(R.id.tvEdit);
        assertEquals(List.of(), selected());
        tap(R.id.tvDelete);
        assertEquals(activity.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());

        AppHost.tap(row(names.get(11)));
        tap(R.id.tvSelectAll);
        assertEquals(activity.getString(R.string.max_10_hint_1), ShadowToast.getTextOfLatestToast());
        assertEquals(names.subList(0, 10), selected());
        tap(R.id.tvCompress);
        assertEquals(CompressSetActivity.class.getName(), started().getComponent().getClassName());
        assertNull(CompressSetActivity.sCompressFilePath);
        List<String> paths = new ArrayList<>();
        files.subList(0, 10).forEach(file -> paths.add(file.getPath()));
        assertEquals(paths, CompressSetActivity.sCompressFileList);

        tap(R.id.tvDelete);
        settle();
        files.forEach(file -> assertEquals(files.indexOf(file) >= 10, file.exists()));
        assertEquals(names.subList(10, 12), names());
        assertBars(true, normalBar, editBar, bottomBar);
        assertEquals(List.of(), selected());

        tap(R.id.tvEdit);
        tap(R.id.tvSelectAll);
        assertEquals(names.subList(10, 12), selected());
        assertEquals("Selected 2 files, out of 2 in total", ShadowToast.getTextOfLatestToast());
    }

    private void assertBars(boolean normal, int normalBar, int editBar, int bottomBar) {
        assertEquals(normal, activity.findViewById(normalBar).isShown());
        assertEquals(!normal, activity.findViewById(editBar).isShown());
        assertEquals(!normal, activity.findViewById(bottomBar).isShown());
    }
}
