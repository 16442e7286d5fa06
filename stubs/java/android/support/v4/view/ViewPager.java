// Stand-in for the old support library's android.support.v4.view.ViewPager (com.android.support, not
// served from Maven Central), of which only the PageTransformer interface is used: the served
// android-viewpager-transformers 1.0.1 was built against it. The app's androidx ViewPager takes the
// transformers through a method reference to transformPage.
package android.support.v4.view;

import android.view.View;

/**
 * The support library's ViewPager is a ViewGroup; this one cannot be instantiated.
 */
public final class ViewPager {
    private ViewPager() {
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
