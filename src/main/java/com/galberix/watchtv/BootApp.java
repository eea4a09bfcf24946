/*
 * Keeps process-wide state: the one application instance that static helpers reach through
 * getInstance, a connectivity receiver, an app-open ad and the outcome of the last AdMob banner
 * load. onCreate must run before any helper that reads instance, because it sets instance,
 * registers the receiver and starts the first app-open ad load. The splash calls
 * showAdIfAvailable, which either goes on at once or shows the loaded ad and goes on when the ad
 * closes, and both paths start loading the next ad.
 */
package com.galberix.watchtv;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;

import com.galberix.watchtv.service.ConnectivityReceiver;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.snackbar.Snackbar;

/**
 * The application: watches connectivity, keeps an app-open ad for the splash and loads the
 * screens' banners.
 */
public class BootApp extends Application {
    private static BootApp instance;
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    private AppOpenAd appOpenAd;
    // Outcome of the last AdMob banner load: 1 until one fails, 0 after a failure.
    private int bannerLoaded = 1;

    /** Called when the splash may go on. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set instance first, because the receiver's isConnected reads the application through
        // getInstance when a broadcast arrives.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        loadAppOpenAd();
    }

    public static synchronized BootApp getInstance() {
        return instance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The listener lives in the receiver's static field, so only the last caller is told of
        // changes; each call replaces the one before.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public static void showSnack(View view, boolean isConnected) {
        showMessage(view, isConnected ? "Connected to the internet" : "Not connected to the internet");
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Starts the banner's load and returns the outcome of the last AdMob banner load. */
    public static int loadAdsBanner(AdView adView, View view) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                instance.bannerLoaded = 1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                instance.bannerLoaded = 0;
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        // The listener writes the field only when this load ends, so the value returned comes from
        // an earlier load. It starts at 1, and after one load fails the next call returns 0 until
        // a later load succeeds.
        return instance.bannerLoaded;
    }

    public static void loadAdsBannerFb(com.facebook.ads.AdView adView) {
        adView.loadAd();
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        // No ad is ready, or the last one was already shown: the splash goes on at once and a load
        // starts for next time.
        if (appOpenAd == null) {
            listener.onShowAdComplete();
            loadAppOpenAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                listener.onShowAdComplete();
                loadAppOpenAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // A failed show runs the dismissal steps, so the splash still goes on and the
                // unusable ad is dropped and replaced.
                onAdDismissedFullScreenContent();
            }
        });
        appOpenAd.show(activity);
    }

    private void loadAppOpenAd() {
        AppOpenAd.load(this, getString(R.string.app_open_unit_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    // A failed load leaves appOpenAd null, so the next showAdIfAvailable goes on
                    // without an ad.
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    }
                });
    }
}
