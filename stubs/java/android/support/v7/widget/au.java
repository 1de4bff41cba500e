// Stand-in for the support library's PopupMenu, on the framework's PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class au extends PopupMenu {

    public interface b {
        boolean a(MenuItem item);
    }

    public au(Context context, View anchor) {
        super(context, anchor);
    }

    public void a(final b listener) {
        setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.a(item);
            }
        });
    }

    public void a(int menuId) {
        inflate(menuId);
    }

    public void b() {
        show();
    }
}
