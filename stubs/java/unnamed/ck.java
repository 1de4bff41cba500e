// Stand-in for the support library's app-compat activity: the action bar from a Toolbar and the
// fragment manager, on the framework's Activity and fragments.
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

public class ck extends Activity {

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public Fragments f() {
        return new Fragments(getFragmentManager());
    }

    public Bar g() {
        return new Bar();
    }

    @Override
    public void onBackPressed() {
        if (!getFragmentManager().popBackStackImmediate()) super.onBackPressed();
    }

    public static class Fragments {
        private final FragmentManager manager;

        Fragments(FragmentManager manager) {
            this.manager = manager;
        }

        public Transaction a() {
            return new Transaction(manager.beginTransaction());
        }

        public void c() {
            manager.popBackStack();
        }

        public int e() {
            return manager.getBackStackEntryCount();
        }
    }

    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public Transaction a(int containerId, Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public Transaction a(String name) {
            transaction.addToBackStack(name);
            return this;
        }

        public int a() {
            return transaction.commit();
        }
    }

    public class Bar {
        public void a(CharSequence title) {
            getActionBar().setTitle(title);
        }

        public void a(boolean showUp) {
            getActionBar().setDisplayHomeAsUpEnabled(showUp);
        }
    }
}
