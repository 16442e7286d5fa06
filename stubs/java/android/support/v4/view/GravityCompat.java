// Stand-in for the old support library's android.support.v4.view.GravityCompat (com.android.support, not
// served from Maven Central), which the served com.daimajia.swipelayout 1.2.0 calls: the one member its
// SwipeLayout uses, handed to androidx's GravityCompat.
package android.support.v4.view;

public final class GravityCompat {
    private GravityCompat() {
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }
}
