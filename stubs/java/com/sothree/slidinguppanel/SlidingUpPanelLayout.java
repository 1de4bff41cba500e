// Stand-in for the sliding-up panel library: a content child and a panel child that is hidden,
// collapsed to its first 64dp, expanded over the content, or dragged in between.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum d { EXPANDED, COLLAPSED, HIDDEN, DRAGGING }

    public interface c {
        void a(View panel, float slideOffset);

        void a(View panel, d previousState, d newState);
    }

    private final ArrayList<c> listeners = new ArrayList<>();
    private final int panelHeight;
    private final int touchSlop;
    private d state = d.COLLAPSED;
    private boolean touchEnabled = true;
    private boolean dragging;
    private float downY;
    private int dragTop;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at 64dp; the library instead reads the panel height from its layout attributes.
        panelHeight = Math.round(64 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public d getPanelState() {
        return state;
    }

    /**
     * Takes effect at once on the next layout, unlike the library, which slides the panel to the
     * new state with an animation.
     */
    public void setPanelState(d newState) {
        d previous = state;
        state = newState;
        requestLayout();
        for (c listener : new ArrayList<>(listeners)) {
            listener.a(getChildAt(1), offsetOf(panelTop()));
            listener.a(getChildAt(1), previous, newState);
        }
    }

    public void a(c listener) {
        listeners.add(listener);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    private int collapsedTop() {
        return getMeasuredHeight() - panelHeight;
    }

    private int panelTop() {
        switch (state) {
            case EXPANDED: return 0;
            case HIDDEN: return getMeasuredHeight();
            case DRAGGING: return dragTop;
            default: return collapsedTop();
        }
    }

    private float offsetOf(int top) {
        return collapsedTop() <= 0 ? 0 : (float) (collapsedTop() - top) / collapsedTop();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(width, height);
        int contentHeight = state == d.HIDDEN ? height : height - panelHeight;
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int top = panelTop();
        getChildAt(1).layout(0, top, r - l, top + b - t);
    }

    private boolean track(MotionEvent event) {
        if (!touchEnabled || state == d.HIDDEN) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragTop = panelTop();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTop = Math.max(0, Math.min(collapsedTop(), dragTop + Math.round(event.getY() - downY)));
                    downY = event.getY();
                    if (state != d.DRAGGING) setPanelState(d.DRAGGING);
                    requestLayout();
                    for (c listener : new ArrayList<>(listeners)) listener.a(getChildAt(1), offsetOf(dragTop));
                } else if (downY >= panelTop() && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release settles by position alone, expanding past halfway; the library also
                // weighs fling speed.
                if (dragging) setPanelState(offsetOf(dragTop) > 0.5f ? d.EXPANDED : d.COLLAPSED);
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean inPanel = event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getY() >= panelTop();
        return track(event) || inPanel && touchEnabled;
    }
}
