/*
 * CoordinatorLayout behavior for a FloatingActionButton that follows vertical nested scrolling of
 * a sibling. Downward consumed scroll calls child.b() on a visible button, and upward consumed
 * scroll calls child.a() on one that is not visible.
 */
package com.priverex.free.music;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * This two-argument constructor is the one CoordinatorLayout needs to create a behavior named
     * in XML; the arguments are not used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls is what makes onNestedScroll reach this behavior;
        // other axes are left to super.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // A positive dyConsumed means content moved toward its end, and zero changes nothing. The
        // visibility checks keep repeated scroll events from calling b() or a() again.
        if (dyConsumed > 0) {
            if (child.getVisibility() == View.VISIBLE) {
                child.b();
            }
        } else if (dyConsumed < 0) {
            if (child.getVisibility() != View.VISIBLE) {
                child.a();
            }
        }
    }
}
