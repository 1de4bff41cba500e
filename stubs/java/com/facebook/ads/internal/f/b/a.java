// Stand-in for the ad SDK's size cache used by its layout manager: measured sizes by key.
package com.facebook.ads.internal.f.b;

import android.util.SparseArray;

public class a {
    private final SparseArray<int[]> sizes = new SparseArray<>();

    public boolean b(int key) {
        return sizes.get(key) != null;
    }

    public int[] a(int key) {
        return sizes.get(key);
    }

    public void a(int key, int[] size) {
        sizes.put(key, size);
    }
}
