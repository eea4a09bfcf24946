// Stand-in for Facebook Audience Network, an ad service that is not rebuilt here: it serves no ads.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
