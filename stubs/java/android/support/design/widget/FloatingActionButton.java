// Stand-in for the design library's FloatingActionButton, on the framework's ImageButton.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public static class Behavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    }

    // Told when a hide has finished.
    public abstract static class a {
        public void b(FloatingActionButton fab) {
        }
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        setVisibility(VISIBLE);
    }

    public void b() {
        setVisibility(INVISIBLE);
    }

    /**
     * No animation: it hides and tells the listener at once, unlike the library.
     */
    public void b(a listener) {
        b();
        listener.b(this);
    }
}
