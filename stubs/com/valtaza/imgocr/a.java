// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): holder
// of the configured OCR client. The app sets it under this obfuscated name only
// (FileScanFragment: a.a = new f(new c(...))); OcrManager reads it.
package com.valtaza.imgocr;

import com.valtaza.imgocr.api.f;

public final class a {

    /** The OCR client; null until the app configures it. */
    public static f a;

    private a() {
    }
}
