// Stand-in for the support library's LinearSmoothScroller: RecyclerView runs it, bringing the
// target position into view and scrolling by what b(View, int) gives.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

public abstract class LinearSmoothScroller {
    RecyclerView.LayoutManager layout;
    int target;

    public LinearSmoothScroller(Context context) {
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 25f / displayMetrics.densityDpi;
    }

    // Horizontal snap preference: -1 start, 1 end, 0 the nearest edge.
    protected int b() {
        // Always 0 here; the library picks end or start from the sign of the target vector's x.
        return 0;
    }

    // How far to move the view to make it visible.
    public abstract int b(View view, int snapPreference);

    // The scroll direction towards a position.
    public abstract PointF c(int targetPosition);

    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        if (snapPreference == -1) return boxStart - viewStart;
        if (snapPreference == 1) return boxEnd - viewEnd;
        return viewStart < boxStart ? boxStart - viewStart : Math.min(0, boxEnd - viewEnd);
    }

    public RecyclerView.LayoutManager d() {
        return layout;
    }

    public void setTargetPosition(int position) {
        target = position;
    }
}
