// Stand-in for Facebook's ad SDK (ads are not rebuilt): full-screen ad events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    // Displayed.
    void c(Ad ad);

    // Dismissed.
    void d(Ad ad);
}
