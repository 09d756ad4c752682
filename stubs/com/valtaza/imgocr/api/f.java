// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): the OCR
// client, kept under its obfuscated name, the only form the app calls (new f(config)). It runs
// Debian's `tesseract` command (package tesseract-ocr, English data) in place of the cloud call.
package com.valtaza.imgocr.api;

import com.valtaza.imgocr.api.bean.OcrRetBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class f {

    private static final long TIMEOUT_SECONDS = 120;

    private final c config;

    public f(c config) {
        this.config = config;
    }

    /**
     * Runs `tesseract <image> stdout` and returns one Word per non-blank line. Blocks; call it off
     * the main thread.
     */
    public List<OcrRetBean.Word> recognize(File image) throws IOException, InterruptedException {
        File errFile = File.createTempFile("ocr", ".err", image.getParentFile());
        try {
            ProcessBuilder builder = new ProcessBuilder("tesseract", image.getAbsolutePath(), "stdout")
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectError(errFile);
            // One thread: tesseract's OpenMP threads spin-wait and, on a busy machine, one small
            // image then takes tens of seconds instead of a fraction of one.
            builder.environment().put("OMP_THREAD_LIMIT", "1");
            Process process = builder.start();
            byte[] out = process.getInputStream().readAllBytes();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("tesseract timed out");
            }
            if (process.exitValue() != 0) {
                String err = new String(Files.readAllBytes(errFile.toPath()), StandardCharsets.UTF_8).trim();
                throw new IOException("tesseract exited with " + process.exitValue() + ": " + err);
            }
            List<OcrRetBean.Word> words = new ArrayList<>();
            for (String line : new String(out, StandardCharsets.UTF_8).split("\\R")) {
                String text = line.trim();
                if (!text.isEmpty()) {
                    words.add(new OcrRetBean.Word(text));
                }
            }
            return words;
        } finally {
            errFile.delete();
        }
    }
}
