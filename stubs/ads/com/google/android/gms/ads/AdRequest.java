// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ads.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
