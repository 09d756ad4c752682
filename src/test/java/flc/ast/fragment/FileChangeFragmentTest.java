/*
 * Runs the fourth home tab end to end on the storage AppHost prepares. The tests write real PNG,
 * JPEG and PDF files and drive Image2PdfActivity and Pdf2ImgActivity by tapping rows. They wait
 * until the output lands in ChangeFolder and the success dialog shows, then check the files with
 * PDFBox and BitmapFactory. After returning to the home activity, the tab's record list is
 * expected to show what ChangeFolder holds. The helpers find a row by its tvName text and open a
 * record's menu through its ivEdit button.
 */
package flc.ast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import app.activity.Image2PdfActivity;
import app.activity.Pdf2ImgActivity;
import flc.ast.AppHost;
import flc.ast.HomeActivity;
import flc.ast.dialog.ChangeSuccessDialog;
import flc.ast.dialog.CreatePdfNameDialog;
import glxx.lwglq.okdfs.R;

/** Page 4: pictures to a PDF, a PDF to pictures, and the records of ChangeFolder. */
@RunWith(RobolectricTestRunner.class)
public class FileChangeFragmentTest {

    /**
     * Converted files are expected here. The folder need not exist before the first conversion,
     * which is why the negative test checks exists() before listing it.
     */
    private File changeFolder;

    @Before
    public void storageWithMediaStoreAndPermissions() {
        AppHost.prepare(true);
        changeFolder = new File(Environment.getExternalStorageDirectory(), "ChangeFolder");
    }

    @Test
    public void chosenPicturesBecomeOnePdfPageEachInTheOrderTapped() throws IOException {
        picture("DCIM/wide.png", "png", 40, 30);
        picture("DCIM/tall.jpg", "jpg", 20, 50);
        FileChangeFragment page = pageOf(AppHost.launch());
        Image2PdfActivity screen = openImage2Pdf(page);
        View list = screen.findViewById(R.id.rvList);

        // Taps toggle a picture. wide is chosen, tall is chosen, wide is dropped, then wide is
        // chosen again. The kept order is therefore tall, wide, and that is also the page order of
        // the PDF.
        AppHost.tap(row(list, "wide.png"));
        AppHost.tap(row(list, "tall.jpg"));
        AppHost.tap(row(list, "wide.png"));
        AppHost.tap(row(list, "wide.png"));
        assertEquals(Arrays.asList(path("DCIM/tall.jpg"), path("DCIM/wide.png")), screen.mPhotoList);
        AppHost.tap(screen.findViewById(R.id.tvConfirm));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.etName)).setText("album");
        nameDialog.findViewById(R.id.tvConfirm).performClick();

        File pdf = new File(changeFolder, "album.pdf");
        // Conversion finishes later than the tap, so the test waits for both the file and the
        // success dialog before reading the PDF.
        AppHost.waitFor(() -> pdf.isFile() && successShown());
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            assertEquals(2, doc.getNumberOfPages());
            // Each page matches its picture's pixel size, so page 0 is 20 by 50 from tall.jpg.
            assertSize(20, 50, doc.getPage(0));
            assertSize(40, 30, doc.getPage(1));
        }
        // Cancelling the success dialog finishes the converter screen. The record list is read
        // only after coming back to the home activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        assertTrue(screen.isFinishing());
        AppHost.comeBack(page.getActivity());
        assertEquals(List.of("album.pdf"), names(page.getView().findViewById(R.id.rvFileList)));
    }

    @Test
    public void eachPageOfTheChosenPdfBecomesAnImage() throws IOException {
        try (PDDocument doc = new PDDocument()) {
            // Pages of 144 by 72 and 72 by 144 points, that is two inches by one and one by two.
            doc.addPage(new PDPage(new PDRectangle(144, 72)));
            doc.addPage(new PDPage(new PDRectangle(72, 144)));
            doc.save(AppHost.file("Documents/report.pdf", new byte[0]));
        }
        FileChangeFragment page = pageOf(AppHost.launch());
        AppHost.tap(page.getView().findViewById(R.id.flPdf2Img));
        Pdf2ImgActivity screen = AppHost.next(page.getActivity(), Pdf2ImgActivity.class);
        View list = screen.findViewById(R.id.rvPdfList);
        // The PDF list fills after the screen opens, and report.pdf is the only PDF written.
        AppHost.waitFor(() -> ((ViewGroup) list).getChildCount() == 1);

        AppHost.tap(row(list, "report.pdf"));
        AppHost.tap(screen.findViewById(R.id.tvConfirm));
        // Each output is named after the PDF with a 1-based page number.
        File first = new File(changeFolder, "report_1.png");
        File second = new File(changeFolder, "report_2.png");
        AppHost.waitFor(() -> second.isFile() && successShown());
        // Exactly two entries, so nothing besides the two pages was written.
        assertEquals(2, changeFolder.list().length);
        // 144 points is 2 inches, and 2 inches at 150 dpi gives 300 pixels; the 72-point side
        // gives 150.
        assertImage(300, 150, first);
        assertImage(150, 300, second);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).performClick();
        AppHost.comeBack(page.getActivity());
        List<String> shown = names(page.getView().findViewById(R.id.rvFileList));
        // Sorted with natural order, because the listing order of ChangeFolder is not fixed.
        shown.sort(null);
        assertEquals(List.of("report_1.png", "report_2.png"), shown);
    }

    @Test
    public void recordMenuOpensSharesRenamesAndDeletes() {
        File notes = AppHost.file("ChangeFolder/notes.pdf", "%PDF-1.4".getBytes());
        FileChangeFragment page = pageOf(AppHost.launch());
        Activity home = page.getActivity();
        View list = page.getView().findViewById(R.id.rvFileList);
        assertEquals(List.of("notes.pdf"), names(list));

        menu(list, "notes.pdf", R.id.tvDetail);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(notes), view.getData());
        assertEquals("application/pdf", view.getType());

        menu(list, "notes.pdf", R.id.tvShare);
        // Share starts a chooser, so the ACTION_SEND intent is found in the EXTRA_INTENT of the
        // started intent.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(notes), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(list, "notes.pdf", R.id.tvRename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("minutes");
        rename.findViewById(R.id.tvConfirm).performClick();
        assertEquals(home.getString(R.string.rename_success_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(notes.exists());
        // The typed name keeps the old extension: minutes becomes minutes.pdf, and the old file is
        // gone.
        assertEquals(List.of("minutes.pdf"), names(list));

        menu(list, "minutes.pdf", R.id.tvDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals(home.getString(R.string.delete_success_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, changeFolder.list().length);
        // Deleting the last record hides the list and shows emptyView in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void nothingIsConvertedWithoutAChoiceOrAName() throws IOException {
        // Eleven pictures, one more than the selection cap of ten.
        for (int i = 1; i <= 11; i++) {
            picture("DCIM/p" + i + ".png", "png", 8, 8);
        }
        FileChangeFragment page = pageOf(AppHost.launch());
        Image2PdfActivity screen = openImage2Pdf(page);
        AppHost.tap(screen.findViewById(R.id.tvConfirm));
        assertEquals(screen.getString(R.string.please_choose_pic_pdf_hint), ShadowToast.getTextOfLatestToast());
        // With nothing chosen, confirm gives only a toast and no name dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CreatePdfNameDialog);

        View list = screen.findViewById(R.id.rvList);
        for (int i = 1; i <= 11; i++) {
            AppHost.tap(row(list, "p" + i + ".png"));
        }
        // The eleventh tap is refused with max_hint, and p11 stays unselected.
        assertEquals(screen.getString(R.string.max_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(10, screen.mPhotoList.size());
        assertFalse(row(list, "p11.png").findViewById(R.id.ivSelector).isSelected());

        AppHost.tap(screen.findViewById(R.id.tvConfirm));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.tvConfirm).performClick();
        // Lets any posted work run, so a conversion started despite the empty name would show up
        // in the checks below.
        AppHost.idle();
        assertEquals(screen.getString(R.string.please_input_new_name_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(nameDialog.isShowing());
        // ChangeFolder may not exist at all, so absence and emptiness both count as nothing
        // written.
        assertFalse(changeFolder.exists() && changeFolder.list().length > 0);

        AppHost.tap(page.getView().findViewById(R.id.flPdf2Img));
        Pdf2ImgActivity pdf2Img = AppHost.next(page.getActivity(), Pdf2ImgActivity.class);
        AppHost.tap(pdf2Img.findViewById(R.id.tvConfirm));
        assertEquals(screen.getString(R.string.please_choose_hint_text), ShadowToast.getTextOfLatestToast());
        assertFalse(changeFolder.exists() && changeFolder.list().length > 0);
    }

    /**
     * Switches to the tab through tvTabChange, then picks the fragment out of the activity's
     * fragment manager. Fails if the tab made no FileChangeFragment.
     */
    private static FileChangeFragment pageOf(HomeActivity home) {
        AppHost.tap(home.findViewById(R.id.tvTabChange));
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileChangeFragment) {
                return (FileChangeFragment) fragment;
            }
        }
        throw new AssertionError("no FileChangeFragment");
    }

    /**
     * True only while the newest dialog is a ChangeSuccessDialog that is still showing; the tests
     * use this as the sign that a conversion has finished.
     */
    private static boolean successShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ChangeSuccessDialog && dialog.isShowing();
    }

    /**
     * Waits until the picture list has rows, because callers tap rows right away.
     */
    private static Image2PdfActivity openImage2Pdf(FileChangeFragment page) {
        AppHost.tap(page.getView().findViewById(R.id.flImg2Pdf));
        Image2PdfActivity screen = AppHost.next(page.getActivity(), Image2PdfActivity.class);
        ViewGroup list = screen.findViewById(R.id.rvList);
        AppHost.waitFor(() -> list.getChildCount() > 0);
        return screen;
    }

    /**
     * Opens the row's menu with ivEdit and clicks action in the newest dialog. It then idles so
     * work posted by that action, such as relisting, is done before the caller checks.
     */
    private static void menu(View list, String name, int action) {
        AppHost.tap(row(list, name).findViewById(R.id.ivEdit));
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        AppHost.idle();
    }

    /**
     * Matches rows on the exact tvName text, and the failure message lists every name shown.
     */
    private static View row(View list, String name) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View row = group.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /**
     * The absolute path under external storage, the form the paths in mPhotoList are compared
     * against.
     */
    private static String path(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath).getPath();
    }

    private static void picture(String relativePath, String format, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0xFF3366);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format, so this assert stops a
        // silently empty file.
        assertTrue(ImageIO.write(image, format, bytes));
        AppHost.file(relativePath, bytes.toByteArray());
    }

    private static void assertSize(float width, float height, PDPage page) {
        // The media box is in floats, so sizes are compared within 0.01.
        assertEquals(width, page.getMediaBox().getWidth(), 0.01f);
        assertEquals(height, page.getMediaBox().getHeight(), 0.01f);
    }

    private static void assertImage(int width, int height, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: options.outWidth and outHeight are filled without building a
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(width, options.outWidth);
        assertEquals(height, options.outHeight);
    }
}
