// Stand-in for Picasso's Target under its obfuscated name: the app keeps the target, Picasso
// holds it weakly.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public abstract class yq implements Target {

    public abstract void a(Bitmap bitmap, yh.d from);

    public abstract void a(Drawable errorDrawable);

    public abstract void b(Drawable placeHolderDrawable);

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        a(bitmap, yh.d.valueOf(from.name()));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        a(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        b(placeHolderDrawable);
    }
}
