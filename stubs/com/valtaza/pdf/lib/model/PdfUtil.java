// Stand-in for com.valtaza.pdf.lib (the maker's private PDF library, not published): PDF to
// images and images to PDF, done with Apache PDFBox 3 and javax.imageio.
package com.valtaza.pdf.lib.model;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Both methods call onStart() at once on the caller's thread, do the work on a background thread
 * and call onEnd(...) on the main looper. Output goes to the app's cache folder.
 */
public final class PdfUtil {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;
    private static final float RENDER_DPI = 150f;

    private PdfUtil() {
    }

    /**
     * Renders every page of the PDF into "<pdf name>_<page number>.png" in a new cache folder.
     */
    public static void pdf2Img(String pdfPath, IPdf2ImgListener listener) {
        listener.onStart();
        File outDir = newCacheDir("pdf2img");
        new Thread(() -> {
            List<String> paths = new ArrayList<>();
            int code = CODE_SUCCESS;
            try (PDDocument doc = Loader.loadPDF(new File(pdfPath))) {
                String baseName = new File(pdfPath).getName().replaceFirst("(?i)\\.pdf$", "");
                PDFRenderer renderer = new PDFRenderer(doc);
                if (!outDir.isDirectory() && !outDir.mkdirs()) {
                    throw new java.io.IOException("cannot create " + outDir);
                }
                for (int i = 0; i < doc.getNumberOfPages(); i++) {
                    BufferedImage image = renderer.renderImageWithDPI(i, RENDER_DPI, ImageType.RGB);
                    File out = new File(outDir, baseName + "_" + (i + 1) + ".png");
                    ImageIO.write(image, "png", out);
                    paths.add(out.getAbsolutePath());
                }
            } catch (Exception | OutOfMemoryError e) {
                code = CODE_FAILURE;
                paths.clear();
            }
            final int endCode = code;
            new Handler(Looper.getMainLooper()).post(() -> listener.onEnd(endCode, paths));
        }, "pdf2Img").start();
    }

    /**
     * Writes one page per image, each page the size of its image (1 pixel = 1 point), into a new
     * PDF in the cache folder. Images are read with ImageIO (PNG, JPEG, GIF, BMP).
     */
    public static void img2Pdf(List<String> imagePaths, IPdfCreateListener listener) {
        listener.onStart();
        File outDir = newCacheDir("img2pdf");
        List<String> paths = new ArrayList<>(imagePaths);
        new Thread(() -> {
            String result = null;
            try (PDDocument doc = new PDDocument()) {
                if (paths.isEmpty()) {
                    throw new IllegalArgumentException("no images");
                }
                for (String path : paths) {
                    BufferedImage image = ImageIO.read(new File(path));
                    if (image == null) {
                        throw new java.io.IOException("not a readable image: " + path);
                    }
                    String lower = path.toLowerCase(Locale.ROOT);
                    PDImageXObject xObject = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                            ? JPEGFactory.createFromImage(doc, image)
                            : LosslessFactory.createFromImage(doc, image);
                    float w = image.getWidth();
                    float h = image.getHeight();
                    PDPage page = new PDPage(new PDRectangle(w, h));
                    doc.addPage(page);
                    try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                        content.drawImage(xObject, 0, 0, w, h);
                    }
                }
                if (!outDir.isDirectory() && !outDir.mkdirs()) {
                    throw new java.io.IOException("cannot create " + outDir);
                }
                File out = new File(outDir, "images.pdf");
                doc.save(out);
                result = out.getAbsolutePath();
            } catch (Exception | OutOfMemoryError e) {
                result = null;
            }
            final String pdfPath = result;
            new Handler(Looper.getMainLooper()).post(() -> listener.onEnd(pdfPath != null, pdfPath));
        }, "img2Pdf").start();
    }

    /** A fresh folder per call, so a run never overwrites the files of an earlier one. */
    private static File newCacheDir(String name) {
        return new File(Utils.getApp().getCacheDir(), name + "/" + System.nanoTime());
    }
}
