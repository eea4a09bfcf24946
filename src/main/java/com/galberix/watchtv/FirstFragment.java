/*
 * Shows a two-column grid of TV channels fetched from the API, with pull-to-refresh and a refresh
 * menu item, and fills a top and a bottom banner slot from an ad configuration fetched during the
 * same view setup. onViewCreated starts both requests. The channel load runs through loadData,
 * which onRefresh also calls, while the ad response chooses Facebook or Google banners. Every
 * network callback and the delayed refresh return early once onDestroyView has cleared binding, so
 * that check must stay their first step. The ad views created here are paused, resumed and
 * destroyed along with the fragment's lifecycle.
 */
package com.galberix.watchtv;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.galberix.watchtv.adapter.TVAdapter;
import com.galberix.watchtv.databinding.FragmentFirstBinding;
import com.galberix.watchtv.model.AdsModel;
import com.galberix.watchtv.model.TVModel;
import com.galberix.watchtv.service.ApiService;
import com.galberix.watchtv.service.ConnectivityReceiver;
import com.galberix.watchtv.service.RetrofitClient;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirstFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned in onViewCreated, so loadData and onRefresh must not run before the view is
     * created.
     */
    private ApiService api;
    private TVAdapter adapter;
    /**
     * Google banners; adViewTop exists whenever the configuration is not "fb", while adViewBottom
     * exists only if the top Google banner did not report 0.
     */
    private AdView adViewTop, adViewBottom;
    /**
     * Facebook banners, created for the "fb" configuration or as the fallback when the Google top
     * banner reports 0.
     */
    private com.facebook.ads.AdView adViewTopFb, adViewBottomFb;
    private FragmentFirstBinding binding;
    private AdsModel ads;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Without this the fragment's onCreateOptionsMenu is not called, and the refresh and exit
        // items never appear.
        setHasOptionsMenu(true);
        binding = FragmentFirstBinding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api= RetrofitClient.getApi();
        binding.swipeRefresh.setOnRefreshListener(this);
        binding.swipeRefresh.setProgressBackgroundColorSchemeResource(android.R.color.white);
        binding.swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.bg_splash_screen));
        // Posting to the view's queue runs setRefreshing after the layout is attached, and the
        // first channel load starts from there.
        binding.swipeRefresh.post(() -> {
            binding.swipeRefresh.setRefreshing(true);
            loadData();
        });
        api.getAds().enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                // The view may already be gone when the response arrives
                if (binding == null) return;
                if (response.isSuccessful()){
                    ads= response.body();
                    // The banner list is read by position: entries 2 and 3 feed the Facebook top
                    // and bottom slots, and entries 0 and 1 feed the Google ones, so it must hold
                    // every index used on the chosen path.
                    if (ads.getAdsFrom().equals("fb")){
                        adViewTopFb = new com.facebook.ads.AdView(binding.getRoot().getContext(), ads.getBanners().get(2).getUnitId(), AdSize.BANNER_HEIGHT_50);
                        binding.adViewTop.addView(adViewTopFb);
                        BootApp.loadAdsBannerFb(adViewTopFb);
                        adViewBottomFb = new com.facebook.ads.AdView(binding.getRoot().getContext(), ads.getBanners().get(3).getUnitId(), AdSize.BANNER_HEIGHT_50);
                        binding.adViewBottom.addView(adViewBottomFb);
                        BootApp.loadAdsBannerFb(adViewBottomFb);
                    }else{
                        // The Google top view is added to its container first, then given its unit
                        // id and an adaptive size from getAdSize.
                        adViewTop = new AdView(binding.getRoot().getContext());
                        binding.adViewTop.addView(adViewTop);
                        adViewTop.setAdUnitId(ads.getBanners().get(0).getUnitId());
                        adViewTop.setAdSize(getAdSize());

                        // A result of 0 switches both slots to Facebook banners, but the Google
                        // top view stays in its container and is still paused, resumed and
                        // destroyed with the fragment.
                        if (BootApp.loadAdsBanner(adViewTop, binding.firstContent)==0){
                            adViewTopFb = new com.facebook.ads.AdView(binding.getRoot().getContext(), ads.getBanners().get(2).getUnitId(), AdSize.BANNER_HEIGHT_50);
                            binding.adViewTop.addView(adViewTopFb);
                            BootApp.loadAdsBannerFb(adViewTopFb);
                            adViewBottomFb = new com.facebook.ads.AdView(binding.getRoot().getContext(), ads.getBanners().get(3).getUnitId(), AdSize.BANNER_HEIGHT_50);
                            binding.adViewBottom.addView(adViewBottomFb);
                            BootApp.loadAdsBannerFb(adViewBottomFb);
                        }else {
                            // Otherwise the bottom slot also gets a Google banner, from banner
                            // entry 1.
                            adViewBottom = new AdView(binding.getRoot().getContext());
                            binding.adViewBottom.addView(adViewBottom);
                            adViewBottom.setAdUnitId(ads.getBanners().get(1).getUnitId());
                            adViewBottom.setAdSize(getAdSize());
                            BootApp.loadAdsBanner(adViewBottom, binding.firstContent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                if (binding == null) return;

                // SocketTimeoutException is a subclass of IOException, so it has to be tested
                // first or it would be reported as plain "Timeout".
                if (t instanceof SocketTimeoutException) {
                    BootApp.showMessage(binding.firstContent, "Connection Timeout");
                } else if (t instanceof IOException) {
                    BootApp.showMessage(binding.firstContent, "Timeout");
                } else if (call.isCanceled()) {
                    BootApp.showMessage(binding.firstContent, getString(R.string.pls_try_again));
                }else {
                    BootApp.showSnack(binding.firstContent,false);
                }
                call.cancel();
            }
        });
    }
    /**
     * Converts the display width to density-independent pixels for an anchored adaptive banner,
     * for example 1080 px at density 2.75 gives 392.7, which truncates to 392. It needs the
     * fragment to be attached, because it reads the window manager through getActivity.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.getContext(), adWidth);
    }

    /**
     * Clears the progress bar and refresh spinner on success, failure and offline. A non-2xx
     * response shows the empty view. Answers that arrive after the view is gone are dropped.
     */
    private void loadData() {
        // Offline, no request is made and the UI goes straight to the empty state.
        if(ConnectivityReceiver.isConnected()){
            api.getChannels().enqueue(new Callback<ArrayList<TVModel>>() {
                @Override
                public void onResponse(Call<ArrayList<TVModel>> call, Response<ArrayList<TVModel>> response) {
                    if (binding == null) return;
                    if (response.isSuccessful()){
                        ArrayList<TVModel> list= response.body();
                        // A successful but empty list is treated like a failed response and shows
                        // the empty view.
                        if (list.size()>0){
                            // Each successful load builds a new adapter and a new two-column
                            // vertical grid manager, replacing the previous ones rather than
                            // updating them.
                            adapter=new TVAdapter(getContext(), FirstFragment.this, list);
                            binding.dataList.setLayoutManager(new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false));
                            binding.dataList.setAdapter(adapter);
                            binding.dataList.setActivated(true);
                            adapter.notifyDataSetChanged();
                            binding.dataList.setVisibility(View.VISIBLE);
                            binding.emptyView.setVisibility(View.GONE);
                        }else {
                            binding.dataList.setVisibility(View.GONE);
                            binding.emptyView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        binding.dataList.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setVisibility(View.GONE);
                    binding.swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<TVModel>> call, Throwable t) {
                    if (binding == null) return;
                    // A cancelled call only shows a message and leaves the current list or empty
                    // view as it was.
                    if (call.isCanceled()) {
                        BootApp.showMessage(binding.firstContent, "Please check server!");
                    }else {
                        BootApp.showSnack(binding.firstContent,false);
                        binding.dataList.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                    }
                    binding.progressBar.setVisibility(View.GONE);
                    binding.swipeRefresh.setRefreshing(false);
                    // Both the success and failure paths clear the progress bar and the spinner,
                    // so a refresh never stays stuck in the loading state.
                    call.cancel();
                }
            });
        }else {
            BootApp.showSnack(binding.firstContent,false);
            binding.swipeRefresh.setRefreshing(false);
            binding.progressBar.setVisibility(View.GONE);
            binding.dataList.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // All four ad views are destroyed here, including Facebook ones, which are never paused or
        // resumed.
        if (adViewTop != null) {
            adViewTop.destroy();
        }
        if (adViewBottom != null) {
            adViewBottom.destroy();
        }
        if (adViewTopFb != null) {
            adViewTopFb.destroy();
        }
        if (adViewBottomFb != null) {
            adViewBottomFb.destroy();
        }
        super.onDestroyView();
        // Clearing binding after super is the signal every pending callback checks before it
        // touches the views.
        binding = null;
    }

    @Override
    public void onPause() {
        // Only the Google banners are paused, and onResume resumes the same two.
        if (adViewTop != null) {
            adViewTop.pause();
        }
        if (adViewBottom != null) {
            adViewBottom.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewTop != null) {
            adViewTop.resume();
        }
        if (adViewBottom != null) {
            adViewBottom.resume();
        }
    }
    @Override
    public void onRefresh() {
        // The reload is delayed by 100 ms and shows the progress bar as well as the spinner. The
        // view may be destroyed during that delay, which is why binding is checked inside the
        // delayed block.
        if (ConnectivityReceiver.isConnected()) {
            new Handler().postDelayed(() -> {
                if (binding == null) return;
                binding.swipeRefresh.setRefreshing(true);
                binding.progressBar.setVisibility(View.VISIBLE);
                loadData();
            }, 100);
        }else {
            BootApp.showSnack(binding.firstContent,false);
            binding.swipeRefresh.setRefreshing(false);
            binding.progressBar.setVisibility(View.GONE);
            binding.dataList.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            onRefresh();
        }else if (item.getItemId() == R.id.action_exit) {
            // Exit asks for confirmation, then shows a thank-you dialog and, 1500 ms later, calls
            // finishAndRemoveTask, but only on API 21 or newer.
            AlertDialog.Builder builder = new AlertDialog.Builder(binding.getRoot().getContext());
            builder.setMessage("Do you want to close my app?");
            builder.setTitle("Confirm Message");
            builder.setPositiveButton("Yes", (dialog, which) -> {
                new AlertDialog.Builder(binding.getRoot().getContext()).setMessage("Thanks you for using!!!").show();
                new Handler().postDelayed(() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getActivity().finishAndRemoveTask();
                    }
                }, 1500);
            });
            builder.setNegativeButton("Cancel", null);
            builder.create().show();
        }
        // The superclass result is returned even when one of these items was handled above.
        return super.onOptionsItemSelected(item);
    }
}
