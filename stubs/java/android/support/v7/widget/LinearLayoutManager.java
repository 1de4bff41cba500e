// Stand-in for the support library's LinearLayoutManager: lays rows out from the first visible
// one, offset by how far it is scrolled, until the view is full; vertical or horizontal.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    int spans = 1;
    private int orientation = VERTICAL;
    private int first;
    private int offset;
    private int lastRow;
    private int lastEnd;
    private final ArrayList<Integer> rowSizes = new ArrayList<>();

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any value is accepted here; the library throws IllegalArgumentException for anything other
     * than HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (view != null) view.requestLayout();
    }

    public int f() {
        return orientation;
    }

    @Override
    public boolean d() {
        return orientation == HORIZONTAL;
    }

    @Override
    public void e(int position) {
        a(position, 0);
    }

    // Scrolls so that the position starts offset pixels after the padding.
    public void a(int position, int offset) {
        first = position / spans;
        this.offset = -offset;
        if (view != null) view.requestLayout();
    }

    /**
     * Never returns null here, while the library returns null when no child is attached. The
     * direction also comes from the stored first row, not from the first child view.
     */
    public PointF d(int targetPosition) {
        int direction = targetPosition < first * spans ? -1 : 1;
        return d() ? new PointF(direction, 0) : new PointF(0, direction);
    }

    private int rows() {
        return (view.itemCount() + spans - 1) / spans;
    }

    private int end() {
        return d() ? view.getWidth() - A() : view.getHeight() - B();
    }

    @Override
    void fill() {
        SparseArray<RecyclerView.u> old = view.attached;
        view.attached = new SparseArray<>();
        boolean vertical = !d();
        int rows = rows();
        first = Math.max(0, Math.min(first, rows - 1));
        int crossStart = vertical ? y() : z();
        int cross = (vertical ? view.getWidth() - y() - A() : view.getHeight() - z() - B()) / spans;
        int pos = (vertical ? z() : y()) - offset;
        rowSizes.clear();
        int row = first;
        for (; row < rows && (pos < end() || row == first); row++) {
            int size = 0;
            for (int p = row * spans; p < Math.min(view.itemCount(), (row + 1) * spans); p++) {
                View child = view.obtain(old, p);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int crossSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cross, MeasureSpec.EXACTLY),
                        vertical ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin, vertical ? lp.width : lp.height);
                int mainSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        0, vertical ? lp.height : lp.width);
                int left = vertical ? crossStart + (p - row * spans) * cross : pos;
                int top = vertical ? pos : crossStart + (p - row * spans) * cross;
                if (vertical) child.measure(crossSpec, mainSpec);
                else child.measure(mainSpec, crossSpec);
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
                size = Math.max(size, vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                        : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
            rowSizes.add(size);
            pos += size;
        }
        lastRow = row - 1;
        lastEnd = pos;
        view.recycle(old);
    }

    // Scrolls in steps that never pass a row not yet laid out, so each row is bound as it shows.
    @Override
    int scrollBy(int delta) {
        int done = 0;
        while (done != delta) {
            fill();
            int step;
            if (delta > 0) {
                int room = lastEnd - end();
                if (lastRow >= rows() - 1 && room <= 0) break;
                step = Math.min(delta - done, lastRow >= rows() - 1 ? room : room + 1);
                offset += step;
                while (rowSizes.size() > 1 && offset >= rowSizes.get(0)) {
                    offset -= rowSizes.remove(0);
                    first++;
                }
            } else {
                if (offset <= 0) {
                    if (first == 0) break;
                    first--;
                    fill();
                    offset += rowSizes.get(0);
                    continue;
                }
                step = Math.max(delta - done, -offset);
                offset += step;
            }
            done += step;
        }
        fill();
        return done;
    }
}
