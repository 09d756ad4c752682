/*
 * Exercises the file search screen, which is reached from the home screen's search field either by
 * its search icon or by the keyboard. The before step seeds shared storage with a pdf, an mp3, a
 * txt, a zip and a jpg. The pdf gets a later modification time than the song. Each test opens the
 * results through search, then retypes the query, taps rows, or taps the delete and compress
 * actions. It checks the listed names, the no-data and operation bars, the selection marks, the
 * files left on disk, and the static fields handed to CompressSetActivity.
 */
package app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import flc.ast.AppHost;
import flc.ast.HomeActivity;
import glxx.lwglq.okdfs.R;

@RunWith(RobolectricTestRunner.class)
public class QueryFileActivityTest {
    private File pdf;
    private File song;
    private File beach;

    @Before
    public void files() {
        // Granted access, so listing runs without a permission prompt; prepare also empties shared
        // storage, so each test starts from only these files.
        AppHost.prepare(true);
        pdf = AppHost.file("Documents/report.pdf", new byte[10]);
        // pdf is newer than song, and the expected result order puts report.pdf before
        // report-song.mp3.
        pdf.setLastModified(2000000000000L);
        song = AppHost.file("Music/report-song.mp3", new byte[10]);
        song.setLastModified(1900000000000L);
        // Report.txt and report.zip are decoys: the "report" results leave both out, while
        // "Report" matches the txt.
        AppHost.file("Documents/Report.txt", new byte[10]);
        AppHost.file("Download/report.zip", new byte[10]);
        beach = AppHost.file("DCIM/beach.jpg", new byte[10]);
    }

    @Test
    public void searchIconShowsTheMediaWhoseNamesHoldTheText() {
        QueryFileActivity qf = search("report");
        assertEquals("report", ((EditText) qf.findViewById(R.id.etSearch)).getText().toString());
        // Case matters here: "report" does not bring up Report.txt, and the zip never appears.
        assertEquals(List.of("report.pdf", "report-song.mp3"), names(qf));
        assertEquals(View.VISIBLE, qf.findViewById(R.id.llOperation).getVisibility());
        // Rows on this screen start with their selector shown and the per-row menu icon hidden.
        assertEquals(View.VISIBLE, row(qf, 0).findViewById(R.id.ivSelector).getVisibility());
        assertEquals(View.GONE, row(qf, 0).findViewById(R.id.ivEdit).getVisibility());
    }

    @Test
    public void keyboardSendAndEnterStartTheSearch() {
        HomeActivity home = AppHost.launch();
        EditText field = home.findViewById(R.id.etSearch);
        field.setText("beach");
        EditorInfo info = new EditorInfo();
        InputConnection keyboard = field.onCreateInputConnection(info);
        // Masking imeOptions sends whatever action the field is set up with, as a soft keyboard's
        // action key would.
        keyboard.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        AppHost.idle();
        AppHost.next(home, QueryFileActivity.class);
        assertEquals("beach", QueryFileActivity.sContent);

        field.setText("report");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        AppHost.idle();
        AppHost.next(home, QueryFileActivity.class);
        assertEquals("report", QueryFileActivity.sContent);
        // Both starts were already taken with next, so a null here shows the Enter key's down and
        // up together started only one search.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void typingAnewFiltersAgain() {
        QueryFileActivity qf = search("report");
        EditText field = qf.findViewById(R.id.etSearch);
        field.setText("beach");
        assertEquals(List.of("beach.jpg"), names(qf));
        field.setText("");
        // An empty query lists nothing at all rather than every file.
        assertEquals(List.of(), names(qf));
        assertEquals(View.VISIBLE, qf.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, qf.findViewById(R.id.llOperation).getVisibility());
        field.setText("nothing");
        assertEquals(List.of(), names(qf));
        field.setText("Report");
        assertEquals(List.of("Report.txt"), names(qf));
        assertEquals(View.GONE, qf.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.VISIBLE, qf.findViewById(R.id.llOperation).getVisibility());
    }

    @Test
    public void anEmptyQueryOrOneThatMatchesNothingShowsNoData() {
        for (String query : new String[]{"", "nothing"}) {
            QueryFileActivity qf = search(query);
            assertEquals(List.of(), names(qf));
            assertEquals("No data", ((TextView) qf.findViewById(R.id.tvNoData)).getText().toString());
            assertEquals(View.GONE, qf.findViewById(R.id.llOperation).getVisibility());
        }
    }

    @Test
    public void tapsSelectUpToTenResults() {
        // Eleven matches, one more than the ten-item limit.
        for (int i = 0; i < 11; i++) {
            AppHost.file("Documents/memo" + i + ".txt", new byte[1]);
        }
        QueryFileActivity qf = search("memo");
        assertEquals(11, names(qf).size());
        AppHost.tap(row(qf, 0));
        assertTrue(row(qf, 0).findViewById(R.id.ivSelector).isSelected());
        // A second tap on the same row clears its mark, so row 0 is unselected again before the
        // loop.
        AppHost.tap(row(qf, 0));
        assertFalse(row(qf, 0).findViewById(R.id.ivSelector).isSelected());
        // Taps 1 to 10 select rows 0 to 9; the eleventh tap on row 10 is refused with the limit
        // toast.
        for (int i = 0; i < 11; i++) {
            AppHost.tap(row(qf, i));
        }
        assertEquals(qf.getString(R.string.max_add_10_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(row(qf, 10).findViewById(R.id.ivSelector).isSelected());
        assertTrue(row(qf, 9).findViewById(R.id.ivSelector).isSelected());
    }

    @Test
    public void deleteRemovesTheFilesSelectedUnderEachQuery() {
        QueryFileActivity qf = search("report");
        AppHost.tap(qf.findViewById(R.id.ivDelete));
        // Delete with nothing chosen only shows the please-choose hint.
        assertEquals(qf.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
        AppHost.tap(row(qf, 0));
        EditText field = qf.findViewById(R.id.etSearch);
        // The pdf picked under "report" stays chosen while a different query is shown; beach.jpg
        // is then added to the choice.
        field.setText("beach");
        AppHost.tap(row(qf, 0));
        AppHost.tap(qf.findViewById(R.id.ivDelete));
        AppHost.waitFor(() -> names(qf).isEmpty());
        // The dialog shown during deletion must have closed once the list is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pdf.exists());
        assertFalse(beach.exists());
        assertTrue(song.exists());
        field.setText("report");
        assertEquals(List.of("report-song.mp3"), names(qf));
        // The surviving song is not carried over as selected after the delete.
        assertFalse(row(qf, 0).findViewById(R.id.ivSelector).isSelected());
    }

    @Test
    public void compressHandsTheSelectedPathsOnAndAnOkResultCloses() {
        QueryFileActivity qf = search("report");
        AppHost.tap(qf.findViewById(R.id.tvCompress));
        assertEquals(qf.getString(R.string.please_choose_hint), ShadowToast.getTextOfLatestToast());
        // A non-null value is planted so the assertion below proves the tap clears it back to
        // null.
        CompressSetActivity.sCompressFilePath = "x";
        // Row 1 (the song) is tapped before row 0 (the pdf), and the handed-on list keeps that tap
        // order.
        AppHost.tap(row(qf, 1));
        AppHost.tap(row(qf, 0));
        AppHost.tap(qf.findViewById(R.id.tvCompress));
        AppHost.next(qf, CompressSetActivity.class);
        assertNull(CompressSetActivity.sCompressFilePath);
        assertEquals(List.of(song.getPath(), pdf.getPath()), CompressSetActivity.sCompressFileList);
        // Feeding RESULT_OK back from the compress screen makes this screen finish.
        shadowOf(qf).receiveResult(new Intent(qf, CompressSetActivity.class), Activity.RESULT_OK, null);
        assertTrue(qf.isFinishing());
    }

    /**
     * Types text on a fresh home screen, taps the search icon and opens the started
     * QueryFileActivity. It then waits until the results have loaded, which means either the
     * no-data view is shown or the list has rows; this also covers queries that match nothing.
     */
    private static QueryFileActivity search(String text) {
        HomeActivity home = AppHost.launch();
        ((EditText) home.findViewById(R.id.etSearch)).setText(text);
        AppHost.tap(home.findViewById(R.id.ivSearch));
        QueryFileActivity qf = AppHost.next(home, QueryFileActivity.class);
        AppHost.waitFor(() -> qf.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE
                || list(qf).getChildCount() > 0);
        return qf;
    }

    private static RecyclerView list(QueryFileActivity qf) {
        return qf.findViewById(R.id.rvFileList);
    }

    private static View row(QueryFileActivity qf, int i) {
        // Only rows the RecyclerView has laid out are children, so i counts laid-out rows.
        return list(qf).getChildAt(i);
    }

    private static List<String> names(QueryFileActivity qf) {
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty even if it still holds rows from an earlier query.
        if (list(qf).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list(qf).getChildCount(); i++) {
                names.add(((TextView) row(qf, i).findViewById(R.id.tvName)).getText().toString());
            }
        }
        return names;
    }
}
