// Stand-in for com.github.barteksc.pdfviewer.scroll.ScrollHandle (library "android-pdf-viewer", not
// served from Maven Central): what PDFView tells its scroll handle.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum);
}
