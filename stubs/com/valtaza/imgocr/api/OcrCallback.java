// Stand-in for com.valtaza.imgocr (the maker's private cloud-OCR library, not published): result
// callback of OcrManager.recognize.
package com.valtaza.imgocr.api;

import androidx.annotation.Nullable;

public interface OcrCallback {

    /**
     * @param data a List of OcrRetBean.Word on success, null on failure (errMsg then says why)
     */
    void onResult(String errCode, String errMsg, @Nullable Object data);
}
