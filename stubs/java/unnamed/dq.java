// Stand-in for the support library's ItemTouchHelper, swiping only: a row dragged sideways past
// half its width in an allowed direction is reported swiped.
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class dq implements View.OnTouchListener {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    // The simple callback: drag and swipe directions.
    public abstract static class d {
        final int swipeDirections;

        public d(int dragDirections, int swipeDirections) {
            // Drag directions are ignored here, while ItemTouchHelper uses them for long-press
            // dragging.
            this.swipeDirections = swipeDirections;
        }

        // Moved onto another row; never called, as no drag directions are used.
        public abstract boolean b(RecyclerView recyclerView, RecyclerView.u viewHolder, RecyclerView.u target);

        // Swiped away in a direction.
        public abstract void a(RecyclerView.u viewHolder, int direction);
    }

    private final d callback;
    private RecyclerView recyclerView;
    private RecyclerView.u holder;
    private float downX;
    private float downY;
    private boolean swiping;

    public dq(d callback) {
        this.callback = callback;
    }

    public void a(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                holder = child == null ? null : recyclerView.getChildViewHolder(child);
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                swiping |= holder != null && Math.abs(dx) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY);
                if (swiping) holder.itemView.setTranslationX(dx);
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                // The row snaps back before the callback runs, where ItemTouchHelper animates it
                // off screen.
                holder.itemView.setTranslationX(0);
                int direction = dx > 0 ? RIGHT : LEFT;
                // Only distance counts here; ItemTouchHelper also takes a fast fling as a swipe.
                if (Math.abs(dx) > holder.itemView.getWidth() / 2f && (callback.swipeDirections & direction) != 0) {
                    callback.a(holder, direction);
                }
                return true;
        }
        return false;
    }
}
