// Stand-in for the support library's NotificationCompat: the builder and the media style, on the
// framework's Notification.Builder and Notification.MediaStyle.
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class cu {

    public static class a extends Notification.Builder {

        public a(Context context) {
            super(context);
        }

        public a c(int visibility) {
            setVisibility(visibility);
            return this;
        }

        public a a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public a a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public a b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public a a(long when) {
            setWhen(when);
            return this;
        }

        public a b(int color) {
            setColor(color);
            return this;
        }

        public a a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public a a(Bitmap largeIcon) {
            setLargeIcon(largeIcon);
            return this;
        }

        public a a(int icon, CharSequence title, PendingIntent intent) {
            addAction(icon, title, intent);
            return this;
        }

        // The compat style's cancel button becomes the notification's delete intent.
        public a a(e style) {
            setStyle(style);
            // The cancel settings are read only here, so changing the style after passing it in
            // does not reach the delete intent, unlike the support library, which reads its style
            // when building.
            if (style.showCancel) setDeleteIntent(style.cancelIntent);
            return this;
        }

        public Notification a() {
            return build();
        }
    }

    public static class e extends Notification.MediaStyle {
        boolean showCancel;
        PendingIntent cancelIntent;

        public e a(boolean showCancelButton) {
            showCancel = showCancelButton;
            return this;
        }

        public e a(PendingIntent intent) {
            cancelIntent = intent;
            return this;
        }

        public e a(int... compactActions) {
            setShowActionsInCompactView(compactActions);
            return this;
        }
    }
}
