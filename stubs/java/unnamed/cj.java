// Stand-in for the support library's AlertDialog, on the framework's AlertDialog.Builder.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class cj {

    public static class a extends AlertDialog.Builder {

        public a(Context context) {
            super(context);
        }

        public a a(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a b(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a b(View view) {
            setView(view);
            return this;
        }

        public a a(CharSequence[] items, int checked, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(items, checked, listener);
            return this;
        }

        public AlertDialog c() {
            return show();
        }
    }
}
