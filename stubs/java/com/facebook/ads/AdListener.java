// Stand-in for Facebook's ad SDK (ads are not rebuilt): ad events.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    // Loaded.
    void a(Ad ad);

    // Clicked.
    void b(Ad ad);
}
