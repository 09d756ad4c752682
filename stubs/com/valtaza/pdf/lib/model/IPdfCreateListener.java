// Stand-in for com.valtaza.pdf.lib (the maker's private PDF library, not published): listener of
// PdfUtil.img2Pdf.
package com.valtaza.pdf.lib.model;

public interface IPdfCreateListener {

    void onStart();

    /**
     * @param pdfPath the written PDF on success, null on failure
     */
    void onEnd(boolean success, String pdfPath);
}
