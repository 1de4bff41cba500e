// Stand-in for AdMob (ads are not rebuilt): a banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
        // Raw sizes become layout params: SMART_BANNER gives match-parent width, wrap-content
        // height.
        setLayoutParams(new LayoutParams(size.width, size.height));
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(unitId, listener, null);
    }

    public void destroy() {
        listener = null;
    }
}
