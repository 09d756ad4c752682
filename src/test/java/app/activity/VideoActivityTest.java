/*
 * Checks the video list screen opened from the home screen's video entry. It seeds an mp4 among a
 * png and an mp3, registers a thumbnail frame with Robolectric's media retriever shadow, and
 * asserts on the row's name, size, date, thumbnail and icon. Shared ListScreen steps then cover
 * tapping to open, the item menu, and edit mode.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void opensOnceGrantedListsVideosWithThumbnailsAndOpensOne() {
        // Not granted: the runtime permissions stay ungranted and the all-files app-op is set to
        // errored, so the screen starts without access.
        AppHost.prepare(false);
        File trip = AppHost.file("Movies/trip.mp4", new byte[2048]);
        trip.setLastModified(1700000000000L);
        // The frame that the host's media retriever gives for the video (time 1 is what
        // getFrameAtTime() asks for).
        ShadowMediaMetadataRetriever.addFrame(trip.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Only the mp4 is expected in the list, so the image and the audio file must be filtered
        // out.
        AppHost.file("DCIM/beach.png", ListScreen.PNG);
        AppHost.file("Music/song.mp3", new byte[10]);
        ListScreen screen = ListScreen.deniedThenGranted(AppHost.launch(), R.id.tvVideo, VideoActivity.class,
                R.id.rvVideoList);

        assertEquals(List.of("trip.mp4"), screen.names());
        View row = screen.row("trip.mp4");
        // 2048 bytes shows as 2048 / 1024 = 2, written with three decimals as "2.000KB".
        assertEquals("2.000KB", ListScreen.text(row, R.id.tvSize));
        // The expected date is formatted here with the same pattern and the host's default time
        // zone, so it matches wherever the test runs.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1700000000000L)),
                ListScreen.text(row, R.id.tvCreateTime));
        assertTrue(((ImageView) row.findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable);
        assertTrue(row.findViewById(R.id.ivIcon).isShown());
        screen.tapOpens(trip, "video/mp4");
    }

    @Test
    public void itemMenuSharesCompressesRenamesAndDeletes() {
        AppHost.prepare(true);
        File trip = AppHost.file("Movies/trip.mp4", new byte[2048]);
        ListScreen.open(AppHost.launch(), R.id.tvVideo, VideoActivity.class, R.id.rvVideoList)
                .itemMenu(trip, "video/mp4");
    }

    @Test
    public void editModeSelectsUpToTenAndActsOnTheSelection() {
        AppHost.prepare(true);
        // Twelve videos, more than the ten that edit mode may select.
        List<File> files = ListScreen.files("Movies", ".mp4", 12);
        ListScreen.open(AppHost.launch(), R.id.tvVideo, VideoActivity.class, R.id.rvVideoList)
                .editMode(files, R.id.llNormalTop, R.id.llEditTop, R.id.llEditBottom);
    }
}
