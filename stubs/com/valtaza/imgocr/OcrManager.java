// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): the
// recognition entry point. The cloud service is replaced by Debian's `tesseract` command, which
// the configured client (a.a) runs.
package com.valtaza.imgocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.valtaza.imgocr.api.OcrCallback;
import com.valtaza.imgocr.api.bean.OcrRetBean;
import com.valtaza.imgocr.api.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OcrManager {

    public static final String CODE_SUCCESS = "0";
    public static final String CODE_FAILURE = "-1";

    private static final OcrManager INSTANCE = new OcrManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ocr");
        thread.setDaemon(true);
        return thread;
    });

    private OcrManager() {
    }

    public static OcrManager getInstance() {
        return INSTANCE;
    }

    /**
     * Recognises the text of the bitmap on a background thread and calls back once on the main
     * looper: (CODE_SUCCESS, "", List of OcrRetBean.Word, one per line) or (CODE_FAILURE, reason,
     * null). The owner's cache folder (when it is a Context) holds the temporary PNG.
     */
    public void recognize(Object owner, Bitmap bitmap, OcrCallback callback) {
        f client = a.a;
        if (client == null) {
            deliver(callback, CODE_FAILURE, "The text recognition service is not configured", null);
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            deliver(callback, CODE_FAILURE, "No image to recognise", null);
            return;
        }
        File dir = owner instanceof Context ? ((Context) owner).getCacheDir() : null;
        mExecutor.execute(() -> {
            File png = null;
            try {
                png = File.createTempFile("ocr", ".png", dir);
                try (OutputStream out = new FileOutputStream(png)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                        throw new java.io.IOException("cannot encode the image");
                    }
                }
                List<OcrRetBean.Word> words = client.recognize(png);
                deliver(callback, CODE_SUCCESS, "", words);
            } catch (Exception e) {
                deliver(callback, CODE_FAILURE, "Text recognition failed: " + e.getMessage(), null);
            } finally {
                if (png != null) {
                    png.delete();
                }
            }
        });
    }

    private void deliver(OcrCallback callback, String code, String msg, Object data) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, msg, data));
    }
}
