/*
 * Robolectric tests of the picture list screen. The first test seeds two PNGs, plus an audio file
 * and a text file that must be left out. It then passes the permission gate and checks the order,
 * the byte-size and date text, the decoded thumbnail and that a tapped row opens. The last test
 * runs the shared edit-mode scenario and then drives the compress screen end to end, checking the
 * archive it writes and that its OK result finishes the list.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    @Test
    public void opensOnceGrantedListsPicturesWithThumbnailsAndOpensOne() {
        AppHost.prepare(false);
        File beach = AppHost.file("DCIM/beach.png", ListScreen.PNG);
        // beach is newer than cat, so it must be the first row.
        beach.setLastModified(1700000000000L);
        File cat = AppHost.file("Pictures/cat.png", ListScreen.PNG);
        cat.setLastModified(1600000000000L);
        // The song and the text file must not appear in the picture list that is checked below.
        AppHost.file("Music/song.mp3", new byte[10]);
        AppHost.file("Documents/notes.txt", new byte[10]);
        ListScreen screen = ListScreen.deniedThenGranted(AppHost.launch(), R.id.tvPic, PictureActivity.class,
                R.id.rvPictureList);

        assertEquals(List.of("beach.png", "cat.png"), screen.names());
        View row = screen.row("beach.png");
        // A file under one kilobyte shows its byte count with three decimals and a "B" suffix,
        // e.g. a length of n shows as "n.000B".
        assertEquals(ListScreen.PNG.length + ".000B", ListScreen.text(row, R.id.tvSize));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1700000000000L)),
                ListScreen.text(row, R.id.tvCreateTime));
        // A decoded image, not a placeholder, must be set on the row's thumbnail.
        assertTrue(((ImageView) row.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
        screen.tapOpens(cat, "image/png");
    }

    @Test
    public void itemMenuSharesCompressesRenamesAndDeletes() {
        AppHost.prepare(true);
        File beach = AppHost.file("DCIM/beach.png", ListScreen.PNG);
        ListScreen.open(AppHost.launch(), R.id.tvPic, PictureActivity.class, R.id.rvPictureList)
                .itemMenu(beach, "image/png");
    }

    @Test
    public void editModeSelectsUpToTenThenCompressesTheSelectionAndCloses() throws Exception {
        AppHost.prepare(true);
        List<File> files = ListScreen.files("DCIM", ".png", 12);
        ListScreen screen = ListScreen.open(AppHost.launch(), R.id.tvPic, PictureActivity.class, R.id.rvPictureList);
        // ListScreen.files names the twelve files f10 to f21. editMode deletes f10 to f19 and ends
        // with f20 and f21 selected in edit mode.
        screen.editMode(files, R.id.llTitle, R.id.llEditTop, R.id.llEditBottom);

        // The compress screen zips the selection into CompressFolder; its result closes the list.
        screen.tap(R.id.tvCompress);
        // The compress screen opens with the two remaining files. Its own compress button starts
        // the job.
        CompressSetActivity set = AppHost.next(screen.activity, CompressSetActivity.class);
        AppHost.tap(set.findViewById(R.id.tvCompress));
        // Compression finishes asynchronously, so the test waits until the compress screen
        // finishes itself.
        AppHost.waitFor(set::isFinishing);
        File[] zips = new File(Environment.getExternalStorageDirectory(), "CompressFolder").listFiles();
        // Exactly one archive must be written, holding only f20.png and f21.png.
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            assertEquals(2, zip.size());
            assertTrue(zip.getEntry("f20.png") != null && zip.getEntry("f21.png") != null);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The OK result is handed back to the list through its shadow, and the list must then
        // close.
        shadowOf(screen.activity).receiveResult(set.getIntent(), Activity.RESULT_OK, null);
        assertTrue(screen.activity.isFinishing());
    }
}
