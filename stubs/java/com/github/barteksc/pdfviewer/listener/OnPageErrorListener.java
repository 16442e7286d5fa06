// Stand-in for com.github.barteksc.pdfviewer.listener.OnPageErrorListener (library "android-pdf-viewer", not served
// from Maven Central).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
