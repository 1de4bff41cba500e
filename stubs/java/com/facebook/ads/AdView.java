// Stand-in for Facebook's ad SDK (ads are not rebuilt): a banner view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(size.heightDp * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches nothing, unlike the SDK: the answer follows InterstitialAd.testFill and the view
     * stays empty.
     */
    public void a() {
        InterstitialAd.answer(this, placementId, listener, null);
    }

    public void b() {
        listener = null;
    }
}
