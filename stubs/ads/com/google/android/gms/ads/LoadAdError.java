// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: it serves no ads.
package com.google.android.gms.ads;

/** The error of a load that found no ad to serve. */
public class LoadAdError extends AdError {
}
