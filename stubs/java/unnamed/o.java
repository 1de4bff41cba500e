// Stand-in for the support library's ContextCompat colour lookup.
package unnamed;

import android.content.Context;

public class o {

    public static int b(Context context, int colorId) {
        // Needs API 23, unlike ContextCompat.
        return context.getColor(colorId);
    }
}
