// Stand-in for Facebook's ad SDK (ads are not rebuilt): banner sizes.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    public final int heightDp;

    public AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
