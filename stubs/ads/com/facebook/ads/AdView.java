// Stand-in for Facebook Audience Network, an ad service that is not rebuilt here: it serves no ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner view, so it takes no room. The app sets no listener on it, so a load that finds no ad tells nobody. */
public class AdView extends FrameLayout {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
