// Stand-in for the support library's GridLayoutManager: rows of a span count of items.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        spans = spanCount;
    }

    /**
     * Counts below 1 pass here; the library throws IllegalArgumentException.
     */
    public void a(int spanCount) {
        spans = spanCount;
        if (view != null) view.requestLayout();
    }
}
