// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageChangeListener (library "android-pdf-viewer", not served
// from Maven Central).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
