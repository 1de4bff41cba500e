// Stand-in for the ad SDK's child measurer used by its layout manager: measures the item at a
// position with the given specs and gives its width and height with margins.
package com.facebook.ads.internal.f.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class c {

    public int[] a(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec) {
        View child = recycler.getViewForPosition(position);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        child.measure(ViewGroup.getChildMeasureSpec(widthSpec, lp.leftMargin + lp.rightMargin, lp.width),
                ViewGroup.getChildMeasureSpec(heightSpec, lp.topMargin + lp.bottomMargin, lp.height));
        int[] size = {child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin,
                child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin};
        recycler.recycleView(child);
        return size;
    }
}
