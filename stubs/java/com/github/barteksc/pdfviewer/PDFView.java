// Stand-in for com.github.barteksc.pdfviewer.PDFView (library "android-pdf-viewer", not served from
// Maven Central): shows the pages of a PDF one under another, rendered with android.graphics.pdf.PdfRenderer,
// and calls the listeners back. Only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private float minZoom = 1f;
    private float midZoom = 1.75f;
    private int pageCount;
    private int currentPage = -1;
    private OnPageChangeListener pageChangeListener;
    private ScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only stored; nothing in this stub zooms, unlike the library's view, which pinch- and
     * double-tap-zooms between these levels.
     */
    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMidZoom(float midZoom) {
        this.midZoom = midZoom;
    }

    public float getMidZoom() {
        return midZoom;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Starts the set-up of a PDF read from the app's assets. */
    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getBottom() > t) {
                showPage(i);
                break;
            }
        }
    }

    private void showPage(int page) {
        if (page == currentPage) return;
        currentPage = page;
        if (scrollHandle != null) scrollHandle.setPageNum(page + 1);
        if (pageChangeListener != null) pageChangeListener.onPageChanged(page, pageCount);
    }

    /**
     * Copies and renders every page on the calling thread before returning, while the library
     * loads the document in the background and renders pages as they come into view.
     */
    private void load(Configurator config) {
        pages.removeAllViews();
        pageChangeListener = config.onPageChange;
        scrollHandle = config.scrollHandle;
        currentPage = -1;
        int page = 0;
        try {
            File file = new File(getContext().getCacheDir(), "pdfview-" + new File(config.assetName).getName());
            InputStream in = getContext().getAssets().open(config.assetName);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            out.close();
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            for (page = 0; page < pageCount; page++) {
                PdfRenderer.Page p = renderer.openPage(page);
                int height = Math.max(1, width * p.getHeight() / Math.max(1, p.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                p.render(bitmap, null, null, config.annotations ? PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                        : PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                p.close();
                ImageView view = new ImageView(getContext());
                view.setAdjustViewBounds(true);
                view.setImageBitmap(bitmap);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (page > 0) params.topMargin = config.spacing;
                pages.addView(view, params);
            }
            renderer.close();
            fd.close();
        } catch (Throwable t) {
            // Any failure, even in opening the file, goes to onPageError and ends the load; the
            // library reports load failures to its separate onError listener.
            if (config.onPageError != null) config.onPageError.onPageError(page, t);
            return;
        }
        if (scrollHandle != null) scrollHandle.setupLayout(this);
        if (config.onLoad != null) config.onLoad.loadComplete(pageCount);
        final int first = Math.max(0, Math.min(config.defaultPage, pageCount - 1));
        showPage(first);
        post(new Runnable() {
            @Override
            public void run() {
                if (first < pages.getChildCount()) scrollTo(0, pages.getChildAt(first).getTop());
            }
        });
    }

    public class Configurator {
        private final String assetName;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private ScrollHandle scrollHandle;
        private boolean annotations;
        private int spacing;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            annotations = enable;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int dp) {
            spacing = (int) (dp * getResources().getDisplayMetrics().density);
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
