/*
 * Plays one TV stream picked on the list screen and fills the top and bottom banner slots with ads
 * whose unit IDs come from a remote request. onViewCreated reads the channel name and link from
 * the fragment arguments and starts the video view behind a modal wait dialog. It then asks the
 * API for the ad configuration, and the asynchronous reply chooses between Facebook and AdMob
 * banners. The binding, banner views and dialog are fields shared with the lifecycle callbacks,
 * which pause, resume and destroy them. onDestroyView nulls the binding, and the network callbacks
 * check it before touching views.
 */
package com.galberix.watchtv;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galberix.watchtv.databinding.FragmentSecondBinding;
import com.galberix.watchtv.model.AdsModel;
import com.galberix.watchtv.service.ApiService;
import com.galberix.watchtv.service.RetrofitClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SecondFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; a null value tells late network callbacks
     * that the layout is gone.
     */
    private FragmentSecondBinding binding;
    /**
     * AdMob banners stay null unless the response selects AdMob; the bottom one is made only when
     * loading the top one does not return 0.
     */
    private AdView adViewTop, adViewBottom;
    /**
     * Facebook banners are created when the response says "fb", or as the fallback when the top
     * AdMob load returns 0.
     */
    private com.facebook.ads.AdView adViewTopFb, adViewBottomFb;
    private ApiService api;
    private AdsModel ads;
    /**
     * Created in onViewCreated and dismissed by the player's prepared or error listener, or in
     * onDestroyView, whichever runs first.
     */
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Passes false for attach because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSecondBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        api = RetrofitClient.getApi();

        setHasOptionsMenu(false);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(getArguments().getString("tv_name"));

        MediaController mediaController = new MediaController(getContext());
        // Anchoring to the video view places the playback controls over it.
        mediaController.setAnchorView(binding.myVideoView);
        binding.myVideoView.setMediaController(mediaController);

        // An empty tv_link falls back to the built-in stream address; any other value is played as
        // given.
        String link = "";
        if(!getArguments().getString("tv_link").equals(""))
            link = getArguments().getString("tv_link");
        else
            link = "http://thaipbs-live.cdn.byteark.com/live/playlist_480p/index.m3u8";
        // The lambda below needs an effectively final copy because link is reassigned above.
        String finalLink = link;

        // The URI is set in a posted message, which runs after onViewCreated returns and therefore
        // after the start() call below.
        new Handler().post(() -> {
            binding.myVideoView.setVideoURI(Uri.parse(finalLink));
        });

        binding.myVideoView.start();

        // This indeterminate dialog covers the screen until the stream is prepared or reports an
        // error.
        pd = ProgressDialog.show(getContext(), "", "Please wait...", true);
        binding.myVideoView.setOnPreparedListener(mp -> {
            pd.dismiss();
        });

        // Returning true marks the error as handled, so the video view does not show its own error
        // dialog.
        binding.myVideoView.setOnErrorListener((mp, what, extra) -> {
            pd.dismiss();
            return true;
        });

        // Retrofit delivers these callbacks on the Android main thread, so they may touch views
        // once the binding check passes.
        api.getAds().enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                // The view may already be gone when the response arrives
                if (binding == null) return;
                // Responses that are not successful are ignored, which leaves both banner slots
                // empty.
                if(response.isSuccessful()) {
                    ads = response.body();
                    // "fb" fills the top and bottom slots with Facebook banners from banner
                    // entries 6 and 7; any other value uses AdMob with entries 4 and 5.
                    if(ads.getAdsFrom().equals("fb")) {
                        adViewTopFb = new com.facebook.ads.AdView(binding.getRoot().getContext(),
                                ads.getBanners().get(6).getUnitId(), AdSize.BANNER_HEIGHT_50);
                        binding.adViewTop.addView(adViewTopFb);
                        BootApp.loadAdsBannerFb(adViewTopFb);

                        adViewBottomFb = new com.facebook.ads.AdView(binding.getRoot().getContext(),
                                ads.getBanners().get(7).getUnitId(), AdSize.BANNER_HEIGHT_50);
                        binding.adViewBottom.addView(adViewBottomFb);
                        BootApp.loadAdsBannerFb(adViewBottomFb);
                    } else {
                        adViewTop = new AdView(binding.getRoot().getContext());
                        binding.adViewTop.addView(adViewTop);
                        adViewTop.setAdUnitId(ads.getBanners().get(4).getUnitId());
                        adViewTop.setAdSize(getAdSize());
                        // If loading the top AdMob banner returns 0, both slots get Facebook
                        // banners from entries 6 and 7 and no bottom AdMob banner is made; the top
                        // AdMob view stays in its slot beside the Facebook one.
                        if (BootApp.loadAdsBanner(adViewTop, binding.secondContent) == 0) {
                            adViewTopFb = new com.facebook.ads.AdView(binding.getRoot().getContext(),
                                    ads.getBanners().get(6).getUnitId(), AdSize.BANNER_HEIGHT_50);
                            binding.adViewTop.addView(adViewTopFb);
                            BootApp.loadAdsBannerFb(adViewTopFb);

                            adViewBottomFb = new com.facebook.ads.AdView(binding.getRoot().getContext(),
                                    ads.getBanners().get(7).getUnitId(), AdSize.BANNER_HEIGHT_50);
                            binding.adViewBottom.addView(adViewBottomFb);
                            BootApp.loadAdsBannerFb(adViewBottomFb);
                        } else {
                            adViewBottom = new AdView(binding.getRoot().getContext());
                            binding.adViewBottom.addView(adViewBottom);
                            adViewBottom.setAdUnitId(ads.getBanners().get(5).getUnitId());
                            adViewBottom.setAdSize(getAdSize());
                            BootApp.loadAdsBanner(adViewBottom, binding.secondContent);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                // When the view is already destroyed, the call is only cancelled and no message is
                // shown on a missing layout.
                if (binding == null) {
                    call.cancel();
                    return;
                }
                // SocketTimeoutException is tested first because it is a subclass of IOException;
                // reversing the order would send timeouts into the generic IOException branch.
                if (t instanceof SocketTimeoutException) {
                    BootApp.showMessage(binding.secondContent, "Connection Timeout");
                } else if (t instanceof IOException) {
                    BootApp.showMessage(binding.secondContent, "Timeout");
                } else if(call.isCanceled()) {
                    BootApp.showMessage(binding.secondContent, getString(R.string.pls_try_again));
                } else {
                    BootApp.showSnack(binding.secondContent, false);
                }
                call.cancel();
            }
        });

    }

    /**
     * Returns an adaptive AdMob size for the full screen width in dp, which is pixels divided by
     * density and then truncated; for example, 1080 px at density 2.75 gives 392.7, so 392.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ads size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(),
                adWidth);
    }

    @Override
    public void onDestroyView() {
        // A banner is released only if it was created, and which ones exist depends on the ad
        // response.
        if(adViewTop != null) adViewTop.destroy();
        if(adViewBottom != null) adViewBottom.destroy();
        if(adViewTopFb != null) adViewTopFb.destroy();
        if(adViewBottomFb != null) adViewBottomFb.destroy();
        // The wait dialog would otherwise outlive the view when it goes before the stream is ready.
        pd.dismiss();
        super.onDestroyView();
        // Cleared after super so that network callbacks arriving later see null and return early.
        binding = null;
    }

    @Override
    public void onPause() {
        // Only the AdMob banners receive pause and resume calls here; the Facebook views are not
        // touched.
        if(adViewTop != null) adViewTop.pause();
        if(adViewBottom != null) adViewBottom.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adViewTop != null) adViewTop.resume();
        if(adViewBottom != null) adViewBottom.resume();
    }
}
