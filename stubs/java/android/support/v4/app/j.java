// Stand-in for the support library's Fragment, on the framework's android.app.Fragment.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j extends Fragment {

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Bundle b() {
        return getArguments();
    }

    public void b(Bundle arguments) {
        setArguments(arguments);
    }

    public Activity c() {
        return getActivity();
    }

    public Resources d() {
        return getResources();
    }
}
