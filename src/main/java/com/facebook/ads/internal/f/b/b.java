/*
 * Layout manager that measures only the item at position 0 when its own size is not fixed on the
 * cross axis, and reports that size through e(int, int). The item is measured through measurer a
 * with unspecified specs. The width-height pair can be served from cache b_5 under key h, or
 * stored there after measuring. Smooth scrolls reuse one inner scroller g, whose speed comes from
 * f. Both smooth scrolls and the jumps in e(int) add the pixel offset e.
 */
package com.facebook.ads.internal.f.b;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class b extends LinearLayoutManager {

    private final Context c;
    private final com.facebook.ads.internal.f.b.c a;
    private final com.facebook.ads.internal.f.b.a b_5;
    /**
     * Cache key for b_5. While it is -1, a freshly measured size is still used but is never
     * written back to the cache.
     */
    private int h;

    /**
     * Extra pixel offset added to every smooth-scroll distance and passed with each jump in
     * e(int); 0 keeps the plain alignment.
     */
    private int e = 0;

    /**
     * Last array returned by a.a: index 0 is added on the width side and index 1 on the height
     * side.
     */
    private int[] d;

    public b(Context context,
             com.facebook.ads.internal.f.b.c measurer,
             com.facebook.ads.internal.f.b.a cache) {
        super(context);
        this.c = context;
        this.a = measurer;
        this.b_5 = cache;
        h = -1;
        // Built once and reused by every smoothScrollToPosition call, so only its target position
        // changes between scrolls.
        g = new b.a(this.c);
    }

    // Sizes the list from its first child, reusing a cached size when one is available.
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthModePrev = View.MeasureSpec.getMode(widthSpec);
        int heightModePrev = View.MeasureSpec.getMode(heightSpec);

        // && binds tighter than ||, so this is two separate cases, each pairing an EXACTLY mode
        // with one value of f(). In either case the default measurement is used and no item is
        // measured.
        if (widthModePrev == View.MeasureSpec.EXACTLY && f() == LinearLayoutManager.VERTICAL
                || heightModePrev == View.MeasureSpec.EXACTLY && f() == LinearLayoutManager.HORIZONTAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int newWidth = View.MeasureSpec.getSize(widthSpec);
        int newHeight = View.MeasureSpec.getSize(heightSpec);

        int[] cached;
        // On a cache hit no child is measured at all, and the EXACTLY overrides below are applied
        // to the cached array.
        if (b_5.b(h)) {
            cached = b_5.a(h);
        } else {
            cached = new int[]{0, 0};

            int itemCount = state.e();
            // With no items the size stays {0, 0} and nothing is cached.
            if (itemCount >= 1) {
                // The loop runs once, for i = 0 only, so each i == 0 check below is always true.
                for (int i = 0; i < 1; i++) {
                    d = a.a(recycler, i,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Worked example: a child of 120 by 80 with z() + B() = 16 gives cached =
                    // {120, 96} when f() is HORIZONTAL.
                    if (f() == LinearLayoutManager.HORIZONTAL) {
                        cached[0] += d[0];
                        if (i == 0) {
                            cached[1] = d[1] + z() + B();
                        }
                    } else {
                        cached[1] += d[1];
                        if (i == 0) {
                            cached[0] = d[0] + y() + A();
                        }
                    }
                }

                if (h != -1) {
                    b_5.a(h, cached);
                }
            }
        }

        // Only EXACTLY replaces a measured value; an AT_MOST limit is not applied, so a measured
        // 500 stays 500 under an AT_MOST of 400.
        if (widthModePrev == View.MeasureSpec.EXACTLY) {
            cached[0] = newWidth;
        }
        if (heightModePrev == View.MeasureSpec.EXACTLY) {
            cached[1] = newHeight;
        }
        e(cached[0], cached[1]);
    }

    @Override
    public void e(int position) {
        super.a(position, e);
    }

    private b.a g;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        g.setTargetPosition(position);
        startSmoothScroll(g);
    }

    /**
     * Numerator of the speed per pixel: at densityDpi 160 the scroller gets 50 / 160 = 0.3125 ms
     * per pixel, so a larger f scrolls more slowly.
     */
    private float f = 50f;

    // Smooth scroller that snaps to the start and adds the extra offset.
    private class a extends LinearSmoothScroller {

        public a(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return b.this.f / displayMetrics.densityDpi;
        }

        @Override
        protected int b() {
            return -1;
        }

        @Override
        public int b(View viewStart, int snapPreference) {

            final RecyclerView.LayoutManager lm = d();
            // When lm.d() is false this scroller moves nothing on this axis.
            if (!lm.d()) {
                return 0;
            }

            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) viewStart.getLayoutParams();
            final int left = lm.h(viewStart) - lp.leftMargin;
            final int right = lm.j(viewStart) + lp.rightMargin;
            final int start = lm.y();
            final int end = lm.w() - lm.A();
            // The item's box includes its margins. For example, if snapPreference asks for start
            // alignment and left = 40, start = 16 and e = 10, then calculateDtToFit gives 16 - 40
            // = -24 and the result is -14.
            return super.calculateDtToFit(left, right, start, end, snapPreference) + b.this.e;
        }

        @Override
        public PointF c(int targetPosition) {
            // The scroll direction is taken from the outer layout manager's d(targetPosition).
            return b.this.d(targetPosition);
        }

    }
}
