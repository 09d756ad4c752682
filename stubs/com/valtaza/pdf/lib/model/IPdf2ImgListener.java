// Stand-in for com.valtaza.pdf.lib (the maker's private PDF library, not published): listener of
// PdfUtil.pdf2Img.
package com.valtaza.pdf.lib.model;

import java.util.List;

public interface IPdf2ImgListener {

    void onStart();

    /**
     * @param code       0 on success, non-zero on failure
     * @param imagePaths one PNG file per page on success, empty on failure
     */
    void onEnd(int code, List<String> imagePaths);
}
