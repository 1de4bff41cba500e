// Stand-in for the support library's RecyclerView: binds only the rows that show (the layout
// manager fills the view from its first visible row), scrolls by touch along its orientation,
// passes vertical scrolls on to its parents as nested scrolls, and hands touches to item touch
// listeners first.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerView extends ViewGroup {

    // The adapter.
    public abstract static class a {
        RecyclerView view;

        public abstract u a(ViewGroup parent, int viewType);

        public abstract void a(u holder, int position);

        public abstract int a();

        public final void c() {
            if (view != null) view.dataChanged();
        }

        /**
         * Treated as a full data change that rebinds every shown row. The library notifies only
         * the removed position and animates it.
         */
        public final void c(int removedPosition) {
            c();
        }
    }

    // The view holder.
    public abstract static class u {
        public final View itemView;
        int position = -1;

        public u(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public static class State {
        int itemCount;

        public int e() {
            return itemCount;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView view;

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            // Under AT_MOST this takes the whole limit. The library's default measures to the
            // padding and minimum size instead.
            e(getDefaultSize(view.getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(view.getSuggestedMinimumHeight(), heightSpec));
        }

        public void e(int width, int height) {
            view.setMeasuredDimension(width, height);
        }

        // Can scroll horizontally.
        public boolean d() {
            return false;
        }

        // Scrolls to a position.
        public abstract void e(int position);

        /**
         * Jumps straight to the position; the library's base method only logs an error.
         */
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            e(position);
        }

        public void startSmoothScroll(LinearSmoothScroller scroller) {
            scroller.layout = this;
            view.smoothScroll(scroller);
        }

        public int h(View child) {
            return child.getLeft();
        }

        public int j(View child) {
            return child.getRight();
        }

        public int w() {
            return view.getWidth();
        }

        public int y() {
            return view.getPaddingLeft();
        }

        public int z() {
            return view.getPaddingTop();
        }

        public int A() {
            return view.getPaddingRight();
        }

        public int B() {
            return view.getPaddingBottom();
        }

        abstract void fill();

        // Scrolls the content by delta along the orientation; returns the distance scrolled.
        abstract int scrollBy(int delta);
    }

    public final class Recycler {
        final ArrayList<u> pool = new ArrayList<>();

        u holderFor(int position) {
            u holder = pool.isEmpty() ? adapter.a(RecyclerView.this, 0) : pool.remove(pool.size() - 1);
            if (holder.itemView.getLayoutParams() == null) holder.itemView.setLayoutParams(generateDefaultLayoutParams());
            holders.put(holder.itemView, holder);
            holder.position = position;
            adapter.a(holder, position);
            return holder;
        }

        public View getViewForPosition(int position) {
            return holderFor(position).itemView;
        }

        public void recycleView(View view) {
            pool.add(holders.get(view));
        }
    }

    final Recycler recycler = new Recycler();
    final State state = new State();
    private final HashMap<View, u> holders = new HashMap<>();
    private final ArrayList<OnTouchListener> itemTouchListeners = new ArrayList<>();
    private final int touchSlop;
    SparseArray<u> attached = new SparseArray<>();
    private a adapter;
    private LayoutManager layout;
    private float lastTouch;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setNestedScrollingEnabled(true);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.view = this;
        dataChanged();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.view = this;
        requestLayout();
    }

    /**
     * Takes plain OnTouchListeners, asked in turn on every event. The library's
     * OnItemTouchListener intercepts once and then receives the rest of the gesture.
     */
    public void addOnItemTouchListener(OnTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    public u getChildViewHolder(View child) {
        return holders.get(child);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // Child translation is ignored; the library adds it to each child's bounds.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) return child;
        }
        return null;
    }

    /**
     * With no layout manager this throws NullPointerException, where the library logs an error and
     * returns.
     */
    public void scrollToPosition(int position) {
        layout.e(position);
    }

    public void smoothScrollToPosition(int position) {
        layout.smoothScrollToPosition(this, state, position);
    }

    @Override
    public void scrollBy(int x, int y) {
        layout.scrollBy(layout.d() ? x : y);
    }

    void dataChanged() {
        SparseArray<u> old = attached;
        attached = new SparseArray<>();
        recycle(old);
        requestLayout();
    }

    int itemCount() {
        return adapter == null ? 0 : adapter.a();
    }

    // The holder for a position in view: the one already showing it, else a newly bound one.
    View obtain(SparseArray<u> old, int position) {
        u holder = old.get(position);
        if (holder == null) holder = recycler.holderFor(position);
        old.remove(position);
        attached.put(position, holder);
        if (holder.itemView.getParent() == null) addViewInLayout(holder.itemView, -1, holder.itemView.getLayoutParams(), true);
        return holder.itemView;
    }

    void recycle(SparseArray<u> old) {
        for (int i = 0; i < old.size(); i++) {
            removeViewInLayout(old.valueAt(i).itemView);
            recycler.pool.add(old.valueAt(i));
        }
        invalidate();
    }

    // Brings the target into view, then scrolls it by what the scroller's b(View, int) gives,
    // after the time its speed takes for that distance.
    void smoothScroll(LinearSmoothScroller scroller) {
        while (attached.get(scroller.target) == null) {
            PointF direction = scroller.c(scroller.target);
            if (layout.scrollBy((int) (direction.x + direction.y) * Math.max(getWidth(), getHeight())) == 0) return;
        }
        final int distance = -scroller.b(attached.get(scroller.target).itemView, scroller.b());
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.scrollBy(distance);
            }
        }, (long) (Math.abs(distance) * scroller.calculateSpeedPerPixel(getResources().getDisplayMetrics())));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        state.itemCount = itemCount();
        if (layout == null) setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        else layout.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout != null && adapter != null) layout.fill();
    }

    private boolean itemTouch(MotionEvent event) {
        for (OnTouchListener listener : itemTouchListeners) {
            if (listener.onTouch(this, event)) return true;
        }
        return false;
    }

    private float along(MotionEvent event) {
        return layout != null && layout.d() ? event.getX() : event.getY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (itemTouch(event)) return true;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouch = along(event);
            dragging = false;
            startNestedScroll(SCROLL_AXIS_VERTICAL);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(along(event) - lastTouch) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemTouch(event) || layout == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = along(event);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = Math.round(lastTouch - along(event));
                lastTouch = along(event);
                int consumed = layout.scrollBy(delta);
                // Only vertical scrolls are passed on, and no nested pre-scroll or fling is sent,
                // though the library dispatches both. Nested scrolls also start on the vertical
                // axis even for a horizontal layout.
                if (!layout.d()) dispatchNestedScroll(0, consumed, 0, delta - consumed, null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
        }
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new LayoutParams(params);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
