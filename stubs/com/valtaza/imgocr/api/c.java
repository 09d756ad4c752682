// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): the
// client configuration, kept under its obfuscated name, the only form the app calls
// (FileScanFragment: new c(1, apiKey, secretKey)). The keys are kept but unused: no cloud here.
package com.valtaza.imgocr.api;

public final class c {

    final int type;
    final String apiKey;
    final String secretKey;

    public c(int type, String apiKey, String secretKey) {
        this.type = type;
        this.apiKey = apiKey;
        this.secretKey = secretKey;
    }
}
