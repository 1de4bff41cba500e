// Stand-in for Picasso under its obfuscated name; hands on to Picasso.
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class yh {
    private final Picasso picasso;

    private yh(Picasso picasso) {
        this.picasso = picasso;
    }

    public static yh a(Context context) {
        return new yh(Picasso.with(context));
    }

    public Request a(String url) {
        return new Request(picasso.load(url));
    }

    // Where an image came from, as Picasso's LoadedFrom.
    public enum d { MEMORY, DISK, NETWORK }

    public static class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(int width, int height) {
            creator.resize(width, height);
            return this;
        }

        public void a(ImageView view) {
            creator.into(view);
        }

        public void a(yq target) {
            creator.into(target);
        }
    }
}
