// Stand-in for Facebook's ad SDK (ads are not rebuilt): a full-screen ad. A load answers
// "no fill" through onError on the main thread, unless a test sets testFill; once shown, the
// user dismisses it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    public static boolean testFill;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    static void answer(final Ad ad, String placementId, final AdListener listener, final Runnable onFill) {
        // Unlike the SDK, no request is made; fill depends only on testFill as read here.
        final boolean fill = testFill;
        Log.i("FacebookAds", "load " + placementId + (fill ? ": filled" : ": no fill"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill && onFill != null) onFill.run();
                if (listener == null) return;
                if (fill) listener.a(ad);
                else listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        answer(this, placementId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public void b() {
        loaded = false;
        listener = null;
    }

    public boolean c() {
        return loaded;
    }

    /**
     * Unlike the SDK, draws nothing: it logs, reports display at once and posts dismissal without
     * any user action.
     */
    public boolean d() {
        if (!loaded) return false;
        loaded = false;
        Log.i("FacebookAds", "show " + placementId);
        if (listener != null) listener.c(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.d(InterstitialAd.this);
            }
        });
        return true;
    }
}
