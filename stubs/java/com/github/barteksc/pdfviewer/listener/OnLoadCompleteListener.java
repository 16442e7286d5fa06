// Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (library "android-pdf-viewer", not served
// from Maven Central).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
