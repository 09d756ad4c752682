/*
 * Drives the scan page end to end under Robolectric: each test launches the home screen through
 * AppHost, opens the scan tab and follows each started activity with AppHost.next. Pictures that
 * must hold text are drawn with AWT by wordsPicture and written into shared storage before launch,
 * so recognition, the album chooser and the records list can find them. Saved scans are counted by
 * listing the ScanFolder directory, which is how the tests tell that a screen stored its picture.
 * The crop checks read CorpToView's mBitmap and mMatrix fields directly.
 */
package flc.ast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.king.image.imageviewer.ImageViewerActivity;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.valtaza.translator.SelLanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.activity.ChoosePicActivity;
import app.activity.RecShootActivity;
import app.activity.ShootPreviewActivity;
import app.activity.ShootResultActivity;
import app.activity.ShootTranslateActivity;
import flc.ast.fragment.FileScanFragment;
import flc.ast.view.CorpToView;
import glxx.lwglq.okdfs.R;

/** Page 5: camera and album recognition, crop, result, translation and the scan records. */
@RunWith(RobolectricTestRunner.class)
public class ScanPageTest {

    @Test
    public void cameraEntriesAskForTheCameraAndTheScreenSwitchesTabsFlashShotModeAndCrop() {
        AppHost.prepare(true);
        // Denying the camera before launch makes the first camera entry ask for it instead of
        // opening the shoot screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        HomeActivity home = scanPage();
        AppHost.tap(home.findViewById(R.id.flFontRec));
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // The request shows up as a started ACTION_REQUEST_PERMISSIONS intent; the null check
        // below proves that nothing else, such as the shoot screen, was started while the camera
        // was denied.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera granted, this second entry opens the shoot screen directly, and it
        // starts on the translation tab.
        AppHost.tap(home.findViewById(R.id.flShootTransfer));
        RecShootActivity shoot = AppHost.next(home, RecShootActivity.class);
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.llShootTranslate).getVisibility());
        assertEquals(View.GONE, shoot.findViewById(R.id.llShootRec).getVisibility());
        AppHost.tap(shoot.findViewById(R.id.tvShootRec));
        assertEquals(View.GONE, shoot.findViewById(R.id.llShootTranslate).getVisibility());
        assertEquals(View.VISIBLE, shoot.findViewById(R.id.llShootRec).getVisibility());

        TextView multiply = shoot.findViewById(R.id.tvMultiply);
        // Choosing the multi-shot mode darkens its label and returns the single-shot label to
        // white with no background.
        AppHost.tap(multiply);
        assertEquals(0xFF171717, multiply.getCurrentTextColor());
        TextView single = shoot.findViewById(R.id.tvSingle);
        assertEquals(0xFFFFFFFF, single.getCurrentTextColor());
        assertNull(single.getBackground());
        AppHost.tap(shoot.findViewById(R.id.ivCrop));
        assertTrue(shoot.findViewById(R.id.ivCrop).isSelected());

        ImageView light = shoot.findViewById(R.id.ivLight);
        CameraView camera = shoot.findViewById(R.id.cameraView);
        // The flash icon is a level list whose level follows the ordinal of the camera's Flash
        // value, so one tap gives ON at level ON.ordinal() and the next gives OFF.
        assertTrue(light.getDrawable() instanceof LevelListDrawable);
        AppHost.tap(light);
        assertEquals(Flash.ON, camera.getFlash());
        assertEquals(Flash.ON.ordinal(), light.getDrawable().getLevel());
        AppHost.tap(light);
        assertEquals(Flash.OFF, camera.getFlash());
        assertEquals(Flash.OFF.ordinal(), light.getDrawable().getLevel());

        // An empty album says so.
        AppHost.tap(shoot.findViewById(R.id.tvAlbum));
        ChoosePicActivity choose = AppHost.next(shoot, ChoosePicActivity.class);
        TextView noData = choose.findViewById(R.id.tvNoData);
        // The wait is needed because the empty message only shows once the album has finished
        // loading.
        AppHost.waitFor(noData::isShown);
        assertEquals(choose.getString(R.string.no_open_data1), noData.getText().toString());
    }

    @Test
    public void shutterGoesToTheResultOrThroughTheCropScreenToTranslation() {
        // This test never taps the crop toggle first, so the first shutter press runs with crop
        // off.
        RecShootActivity shoot = recogniseScreen();
        CameraView camera = shoot.findViewById(R.id.cameraView);

        // Crop off: the frame goes straight to the result screen, is saved and has no text; its
        // translation screen then starts empty, without recognising a missing picture.
        AppHost.tap(shoot.findViewById(R.id.ivShoot));
        ShootResultActivity result = AppHost.next(shoot, ShootResultActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.ivImage)).getDrawable()).getBitmap();
        // The picture on the result screen has the camera view's own width and height.
        assertEquals(camera.getWidth(), shown.getWidth());
        assertEquals(camera.getHeight(), shown.getHeight());
        // Recognition runs behind a dialog; the text field is only read after that dialog is gone.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) result.findViewById(R.id.etContent)).getText().toString());
        // One file in ScanFolder shows the result screen saved the frame.
        assertEquals(1, scans().length);
        AppHost.tap(result.findViewById(R.id.tvTranslate));
        ShootTranslateActivity empty = AppHost.next(result, ShootTranslateActivity.class);
        AppHost.idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", ((TextView) empty.findViewById(R.id.etContent)).getText().toString());

        // Crop on, translation tab: the crop screen shows the frame, turns it, and passes it on.
        AppHost.tap(shoot.findViewById(R.id.tvShootTranslate));
        AppHost.tap(shoot.findViewById(R.id.ivCrop));
        AppHost.tap(shoot.findViewById(R.id.ivShoot));
        ShootPreviewActivity preview = AppHost.next(shoot, ShootPreviewActivity.class);
        CorpToView crop = preview.findViewById(R.id.corpToView);
        // The crop screen gets the frame unrotated, at the camera view's width and height.
        assertEquals(camera.getWidth(), crop.mBitmap.getWidth());
        assertEquals(camera.getHeight(), crop.mBitmap.getHeight());
        AppHost.tap(preview.findViewById(R.id.tvRight));
        // One right turn is +90 degrees; two left turns then leave a net -90 degrees, hence -1.
        assertEquals(1f, sine(crop), 1e-4f);
        AppHost.tap(preview.findViewById(R.id.tvLeft));
        AppHost.tap(preview.findViewById(R.id.tvLeft));
        assertEquals(-1f, sine(crop), 1e-4f);
        AppHost.tap(preview.findViewById(R.id.tvNextStep));
        AppHost.next(preview, ShootTranslateActivity.class);
        // After the net quarter turn the width and height swap, so the translation screen's width
        // equals the camera height.
        assertEquals(camera.getHeight(), ShootTranslateActivity.sBitmap.getWidth());
        assertEquals(camera.getWidth(), ShootTranslateActivity.sBitmap.getHeight());
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A second saved file shows the crop-to-translation path stores its picture too.
        assertEquals(2, scans().length);
    }

    @Test
    public void cropBoxShowsOnLightAndDarkPicturesAndADragOfItsCornerCrops() {
        RecShootActivity shoot = recogniseScreen();
        CameraView camera = shoot.findViewById(R.id.cameraView);
        AppHost.tap(shoot.findViewById(R.id.ivCrop));
        AppHost.tap(shoot.findViewById(R.id.ivShoot));
        ShootPreviewActivity preview = AppHost.next(shoot, ShootPreviewActivity.class);
        CorpToView crop = preview.findViewById(R.id.corpToView);
        Bitmap frame = crop.mBitmap;
        // The box is checked first on the camera frame as taken.
        assertTrue(boxShows(crop));
        // A black frame of the same size checks that the box still stands out on a dark picture.
        crop.mBitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        crop.mBitmap.eraseColor(Color.BLACK);
        assertTrue(boxShows(crop));

        // The picture is fitted into the view and centred: drag its bottom-right corner to the middle.
        crop.mBitmap = frame;
        // Fit scale: for a 540 by 960 frame in a 1080 by 1920 view, min(2, 2) = 2, so the
        // picture's bottom-right corner sits at the centre plus half of 1080 by 1920.
        float scale = Math.min(crop.getWidth() / (float) frame.getWidth(), crop.getHeight() / (float) frame.getHeight());
        float middleX = crop.getWidth() / 2f;
        float middleY = crop.getHeight() / 2f;
        // Dragging that corner to the view centre leaves half the picture in each direction; the
        // assertions below allow one pixel for rounding.
        touch(crop, MotionEvent.ACTION_DOWN, middleX + frame.getWidth() * scale / 2, middleY + frame.getHeight() * scale / 2);
        touch(crop, MotionEvent.ACTION_MOVE, middleX, middleY);
        touch(crop, MotionEvent.ACTION_UP, middleX, middleY);
        AppHost.tap(preview.findViewById(R.id.tvNextStep));
        AppHost.next(preview, ShootResultActivity.class);
        assertEquals(camera.getWidth() / 2f, ShootResultActivity.sBitmap.getWidth(), 1);
        assertEquals(camera.getHeight() / 2f, ShootResultActivity.sBitmap.getHeight(), 1);
    }

    @Test
    public void albumPictureIsRecognisedSavedCopiedSharedAndTranslated() {
        AppHost.prepare(true);
        // Drawing the picture before launch lets the album chooser list it as its only entry.
        File picture = wordsPicture("Pictures/words.png", "HELLO WORLD", "SCAN PAGE");
        HomeActivity home = scanPage();
        AppHost.tap(home.findViewById(R.id.flFontRec));
        RecShootActivity shoot = AppHost.next(home, RecShootActivity.class);
        AppHost.tap(shoot.findViewById(R.id.tvAlbum));
        // Opening the album finishes the shoot screen, so the chooser replaces it.
        assertTrue(shoot.isFinishing());
        ChoosePicActivity choose = AppHost.next(shoot, ChoosePicActivity.class);
        RecyclerView list = choose.findViewById(R.id.rvList);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        AppHost.tap(choose.findViewById(R.id.tvConfirm));
        // Confirming with nothing picked only shows a hint, and the test stays on the chooser.
        assertEquals(choose.getString(R.string.please_choose_photo_hint), ShadowToast.getTextOfLatestToast());

        // The enlarge icon opens the viewer without selecting the row; the tap on the row itself
        // selects it.
        AppHost.tap(list.getChildAt(0).findViewById(R.id.ivBig));
        viewerShows(choose, picture);
        AppHost.tap(list.getChildAt(0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivSelector).getVisibility());
        AppHost.tap(choose.findViewById(R.id.tvConfirm));
        ShootResultActivity result = AppHost.next(choose, ShootResultActivity.class);
        EditText content = result.findViewById(R.id.etContent);
        AppHost.waitFor(() -> content.getText().length() > 0);
        String text = content.getText().toString();
        // Both drawn lines must be in the recognised text; the text is also the failure message.
        assertTrue(text, text.contains("HELLO WORLD") && text.contains("SCAN PAGE"));
        assertEquals(1, scans().length);

        AppHost.tap(result.findViewById(R.id.tvCopy));
        // Copy and share both use the trimmed text.
        assertEquals(text.trim(), clipboard());
        AppHost.tap(result.findViewById(R.id.tvShare));
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share sends a chooser that wraps the actual send intent, so the text sits in the wrapped
        // intent's EXTRA_TEXT.
        assertEquals(text.trim(), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        AppHost.tap(result.findViewById(R.id.tvTranslate));
        ShootTranslateActivity translate = AppHost.next(result, ShootTranslateActivity.class);
        // The translation screen receives the full untrimmed text, and here its result field holds
        // that same text.
        assertEquals(text, ((TextView) translate.findViewById(R.id.etContent)).getText().toString());
        assertEquals(text, ((TextView) translate.findViewById(R.id.etResult)).getText().toString());
    }

    @Test
    public void translateScreenRecognisesTranslatesAndTakesThePickedLanguage() {
        AppHost.prepare(true);
        wordsPicture("Pictures/menu.png", "GOOD MORNING");
        HomeActivity home = scanPage();
        // Taking the translation entry makes the album pick go to the translation screen rather
        // than the result screen.
        AppHost.tap(home.findViewById(R.id.flShootTransfer));
        RecShootActivity shoot = AppHost.next(home, RecShootActivity.class);
        AppHost.tap(shoot.findViewById(R.id.tvAlbum));
        ChoosePicActivity choose = AppHost.next(shoot, ChoosePicActivity.class);
        RecyclerView list = choose.findViewById(R.id.rvList);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        AppHost.tap(list.getChildAt(0));
        AppHost.tap(choose.findViewById(R.id.tvConfirm));
        ShootTranslateActivity translate = AppHost.next(choose, ShootTranslateActivity.class);
        TextView translated = translate.findViewById(R.id.etResult);
        AppHost.waitFor(() -> translated.getText().length() > 0);
        assertTrue(translated.getText().toString(), translated.getText().toString().contains("GOOD MORNING"));
        // Recognising on the translation screen still saves the picture, giving one file.
        assertEquals(1, scans().length);

        TextView language = translate.findViewById(R.id.tv_other_lan);
        assertEquals("English", language.getText().toString());
        AppHost.tap(language);
        // The language screen is only recorded as a started intent, so the test builds it from
        // that intent itself.
        Intent pick = shadowOf(translate).getNextStartedActivityForResult().intent;
        assertEquals(SelLanActivity.class.getName(), pick.getComponent().getClassName());
        SelLanActivity picker = Robolectric.buildActivity(SelLanActivity.class, pick).setup().get();
        // The language list is read as the first child of the picker's content view.
        ListView languages = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < languages.getCount(); i++) {
            if ("French".equals(languages.getItemAtPosition(i))) {
                // Passing a null view is enough for the list to report the click at position i.
                languages.performItemClick(null, i, i);
            }
        }
        // The picker's result code and intent are passed back to the translation screen, and idle
        // lets it run its result handling before the label is read.
        shadowOf(translate).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idle();
        assertEquals("French", language.getText().toString());

        AppHost.tap(translate.findViewById(R.id.tvCopy));
        assertEquals(translated.getText().toString(), clipboard());
        assertEquals(translate.getString(R.string.copy_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsOpenInTheViewerAndTheRowMenuEditsRenamesAndDeletes() {
        AppHost.prepare(true);
        // A file placed in ScanFolder before launch shows up as the page's only record.
        File scan = wordsPicture("ScanFolder/first.png", "INVOICE");
        HomeActivity home = scanPage();
        RecyclerView list = scanFragment(home).getView().findViewById(R.id.rvFileList);
        assertEquals(1, list.getChildCount());
        assertEquals("first.png", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        AppHost.tap(list.getChildAt(0));
        viewerShows(home, scan);

        AppHost.tap(list.getChildAt(0).findViewById(R.id.ivEdit));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvEdit));
        ShootResultActivity result = AppHost.next(home, ShootResultActivity.class);
        EditText content = result.findViewById(R.id.etContent);
        AppHost.waitFor(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString(), content.getText().toString().contains("INVOICE"));
        // The count staying at one shows that opening a record for editing leaves a single file in
        // the folder.
        assertEquals(1, scans().length);

        AppHost.tap(list.getChildAt(0).findViewById(R.id.ivEdit));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvRename));
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("invoice");
        AppHost.tap(rename.findViewById(R.id.tvConfirm));
        assertFalse(scan.exists());
        assertTrue(new File(scan.getParentFile(), "invoice.png").exists());
        assertEquals("invoice.png", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        AppHost.tap(list.getChildAt(0).findViewById(R.id.ivEdit));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete));
        // Delete asks first; only this confirm removes the file.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        assertEquals(0, scans().length);
        // With no records left, the empty view replaces the list.
        assertEquals(View.VISIBLE, scanFragment(home).getView().findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    private static HomeActivity scanPage() {
        HomeActivity home = AppHost.launch();
        AppHost.tap(home.findViewById(R.id.tvTabScan));
        return home;
    }

    /** The recognise screen, reached from the scan page with every permission granted. */
    private static RecShootActivity recogniseScreen() {
        AppHost.prepare(true);
        HomeActivity home = scanPage();
        AppHost.tap(home.findViewById(R.id.flFontRec));
        return AppHost.next(home, RecShootActivity.class);
    }

    private static Fragment scanFragment(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileScanFragment) {
                return fragment;
            }
        }
        // Failing with an AssertionError names the cause instead of a null pointer later.
        throw new AssertionError("no scan page");
    }

    private static void viewerShows(Activity from, File picture) {
        ImageViewerActivity viewer = AppHost.next(from, ImageViewerActivity.class);
        // The viewer's image sits three levels down: content, its first child, that child's first
        // child, and that child's first child.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
        assertEquals(picture.getPath(), com.king.image.imageviewer.c.INSTANCE.a.get(0));
        // 800 is the width wordsPicture draws, so the viewer shows the picture at its own width.
        assertEquals(800, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /** Whether the crop view draws opaque pixels in 3:1 contrast to its one-coloured picture. */
    private static boolean boxShows(CorpToView crop) {
        Bitmap shown = Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888);
        crop.draw(new Canvas(shown));
        // The picture's luminance is read from its top-left pixel, so this holds only for a
        // one-coloured picture.
        float picture = Color.luminance(crop.mBitmap.getPixel(0, 0));
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                float pixel = Color.luminance(shown.getPixel(x, y));
                // Only fully opaque pixels count, with contrast taken as (lighter + 0.05) /
                // (darker + 0.05); on a black picture (luminance 0) a pixel needs luminance 0.1 or
                // more, since 0.15 / 0.05 = 3.
                if (Color.alpha(shown.getPixel(x, y)) == 255
                        && (Math.max(pixel, picture) + 0.05f) / (Math.min(pixel, picture) + 0.05f) >= 3) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event is built with zero down and event times and no meta state; idle then runs
        // whatever the view posted in response.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        AppHost.idle();
    }

    /** The sine of the crop view's rotation: 1 turned right, -1 turned left. */
    private static float sine(CorpToView crop) {
        float[] values = new float[9];
        crop.mMatrix.getValues(values);
        // For a rotation by angle a, the matrix holds sin a at MSKEW_Y, so 90 degrees right gives
        // 1 and 90 degrees left gives -1.
        return values[Matrix.MSKEW_Y];
    }

    private static File[] scans() {
        return new File(Environment.getExternalStorageDirectory(), "ScanFolder").listFiles();
    }

    private static String clipboard() {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // Only the first item of the primary clip is compared.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** A PNG in shared storage with the lines in large black letters on white, 800 pixels wide. */
    private static File wordsPicture(String path, String... lines) {
        // Headless mode lets AWT draw images without a display.
        System.setProperty("java.awt.headless", "true");
        // Each line gets 100 pixels plus a 100-pixel margin: two lines give an 800 by 300 image
        // with baselines at 110 and 210.
        BufferedImage image = new BufferedImage(800, 100 + 100 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(java.awt.Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 60));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 50, 110 + 100 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            // A failed encode fails the test instead of forcing callers to handle IOException.
            throw new AssertionError(e);
        }
        // The encoded PNG bytes are handed to AppHost under the given path, and the returned file
        // is what the tests compare against.
        return AppHost.file(path, out.toByteArray());
    }
}
