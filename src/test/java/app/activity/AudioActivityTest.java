/*
 * Robolectric tests of the audio list screen that the home page opens. Each test seeds shared
 * storage through AppHost, launches home and hands the screen to ListScreen, which drives it. The
 * first test starts without permissions, so the entry must be refused once and then granted. The
 * other two tests prepare with access already given.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    @Test
    public void opensOnceGrantedListsAudioAndOpensOne() {
        AppHost.prepare(false);
        File song = AppHost.file("Music/song.mp3", new byte[2048]);
        // The later timestamp puts song above memo, because the list is expected newest first.
        song.setLastModified(1700000000000L);
        File memo = AppHost.file("Recordings/memo.m4a", new byte[10]);
        memo.setLastModified(1600000000000L);
        // The video and the text file must not appear in the audio list that is checked below.
        AppHost.file("Movies/trip.mp4", new byte[10]);
        AppHost.file("Documents/notes.txt", new byte[10]);
        ListScreen screen = ListScreen.deniedThenGranted(AppHost.launch(), R.id.tvAudio, AudioActivity.class,
                R.id.rvList);

        assertEquals(List.of("song.mp3", "memo.m4a"), screen.names());
        View row = screen.row("song.mp3");
        // The 2048 seeded bytes show as 2048 / 1024 = 2 with three decimals, giving "2.000KB".
        assertEquals("2.000KB", ListScreen.text(row, R.id.tvSize));
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(1700000000000L)),
                ListScreen.text(row, R.id.tvCreateTime));
        screen.tapOpens(song, "audio/mpeg");
    }

    @Test
    public void itemMenuSharesCompressesRenamesAndDeletes() {
        AppHost.prepare(true);
        File song = AppHost.file("Music/song.mp3", new byte[2048]);
        ListScreen.open(AppHost.launch(), R.id.tvAudio, AudioActivity.class, R.id.rvList)
                .itemMenu(song, "audio/mpeg");
    }

    @Test
    public void editModeSelectsUpToTenAndActsOnTheSelection() {
        AppHost.prepare(true);
        // Twelve files are two more than the 10-item selection cap that editMode exercises.
        List<File> files = ListScreen.files("Music", ".mp3", 12);
        ListScreen.open(AppHost.launch(), R.id.tvAudio, AudioActivity.class, R.id.rvList)
                .editMode(files, R.id.rlTop, R.id.rlModify, R.id.rlBottom);
    }
}
