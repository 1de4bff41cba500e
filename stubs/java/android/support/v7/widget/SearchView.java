// Stand-in for the support library's SearchView, on the framework's SearchView.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public interface OnQueryTextListener {
        boolean a(String query);

        boolean b(String newText);
    }

    /**
     * Sole constructor here, so unlike the support class this stub cannot be inflated from a
     * layout.
     */
    public SearchView(Context context) {
        super(context);
    }

    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        super.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
