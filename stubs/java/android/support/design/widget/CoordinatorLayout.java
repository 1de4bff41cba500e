// Stand-in for the design library's CoordinatorLayout, on the framework's FrameLayout: reads each
// child's app:layout_behavior and hands the behaviours the nested scrolls that reach it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;

public class CoordinatorLayout extends FrameLayout {

    public static class Behavior<V extends View> {
        public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target, int axes) {
            return false;
        }

        public void onNestedScroll(CoordinatorLayout parent, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        Behavior behavior;
        boolean scrolling;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            String name = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "layout_behavior");
            if (name == null) return;
            try {
                // Class.forName takes the name as written. Unlike the library, a name starting
                // with '.' or without a package is not resolved against the app or widget package.
                Constructor<?> constructor = Class.forName(name).getConstructor(Context.class, AttributeSet.class);
                behavior = (Behavior) constructor.newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
            }
        }
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onStartNestedScroll(View directTargetChild, View target, int axes) {
        boolean accepted = false;
        for (int i = 0; i < getChildCount(); i++) {
            // Gone children are asked too; the library skips them.
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.scrolling = lp.behavior != null
                    && lp.behavior.onStartNestedScroll(this, child, directTargetChild, target, axes);
            accepted |= lp.scrolling;
        }
        return accepted;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof LayoutParams)) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.scrolling) lp.behavior.onNestedScroll(this, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }
}
