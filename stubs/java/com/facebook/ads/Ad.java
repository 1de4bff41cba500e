// Stand-in for Facebook's ad SDK (ads are not rebuilt): any ad.
package com.facebook.ads;

public interface Ad {
}
