/*
 * Robolectric tests of the document list screen. The first test seeds one file of each document
 * kind, plus an image and an audio file that must be left out. It then passes the permission gate,
 * checks the rows and their size and date formats, walks every kind chip and opens a text file.
 * The other tests reuse the ListScreen item-menu and edit-mode scenarios on documents.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import flc.ast.AppHost;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class DocActivityTest {

    @Test
    public void opensOnceGrantedListsDocumentsFiltersByKindAndOpensOne() {
        AppHost.prepare(false);
        List<String> names = List.of("plan.docx", "sums.xlsx", "talk.pptx", "paper.pdf", "notes.txt");
        List<File> files = new ArrayList<>();
        for (String name : names) {
            files.add(AppHost.file("Documents/" + name, new byte[2048]));
            // Each file is a minute older than the one before it: plan.docx, added when size is 1,
            // gets 1700000000000 − 60000, and notes.txt, at size 5, gets − 300000. Newest-first
            // order therefore equals names.
            files.get(files.size() - 1).setLastModified(1700000000000L - files.size() * 60000L);
        }
        // The image and the song are seeded so the check below shows that only documents are
        // listed.
        AppHost.file("DCIM/beach.png", ListScreen.PNG);
        AppHost.file("Music/song.mp3", new byte[10]);
        ListScreen screen = ListScreen.deniedThenGranted(AppHost.launch(), R.id.tvDoc, DocActivity.class,
                R.id.rvWordList);

        assertEquals(names, screen.names());
        View row = screen.row("plan.docx");
        assertEquals("2.000KB", ListScreen.text(row, R.id.tvSize));
        // plan.docx was stamped one minute before the base time, hence the − 60000. This screen
        // uses a slash date pattern, unlike the audio and picture screens.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(1700000000000L - 60000L)),
                ListScreen.text(row, R.id.tvCreateTime));

        // Each kind lists its own documents and is the one highlighted.
        RecyclerView kinds = screen.activity.findViewById(R.id.rvWordKindList);
        // Chip 0 is "All" and is skipped by the loop. Chip k matches exactly names.get(k − 1),
        // e.g. k = 3 ("ppt") leaves only talk.pptx.
        List<String> kindNames = List.of("All", "Word", "Excel", "ppt", "pdf", "txt");
        for (int k = 1; k < kindNames.size(); k++) {
            AppHost.tap(kinds.getChildAt(k));
            // Waits for any dialog this activity shows while it reloads, before the rows are read.
            screen.settle();
            assertEquals(List.of(names.get(k - 1)), screen.names());
            for (int i = 0; i < kindNames.size(); i++) {
                TextView chip = kinds.getChildAt(i).findViewById(R.id.tvWordKindItemName);
                assertEquals(kindNames.get(i), chip.getText().toString());
                // Only the tapped chip takes the accent colour and shows its underline. Every
                // other chip, including "All", shows the plain colour with the underline hidden.
                assertEquals(Color.parseColor(i == k ? "#24A08F" : "#183431"), chip.getCurrentTextColor());
                assertEquals(i == k, kinds.getChildAt(i).findViewById(R.id.tvWordKindItemLine).isShown());
            }
        }
        // files.get(4) is notes.txt, which is still the only row after the "txt" filter, so it
        // opens as text/plain.
        screen.tapOpens(files.get(4), "text/plain");
    }

    @Test
    public void itemMenuSharesCompressesRenamesAndDeletes() {
        AppHost.prepare(true);
        File plan = AppHost.file("Documents/plan.docx", new byte[2048]);
        ListScreen.open(AppHost.launch(), R.id.tvDoc, DocActivity.class, R.id.rvWordList)
                .itemMenu(plan, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    }

    @Test
    public void editModeSelectsUpToTenAndActsOnTheSelection() {
        AppHost.prepare(true);
        List<File> files = ListScreen.files("Documents", ".pdf", 12);
        ListScreen.open(AppHost.launch(), R.id.tvDoc, DocActivity.class, R.id.rvWordList)
                .editMode(files, R.id.rlTop, R.id.rlModify, R.id.rlBottom);
    }
}
