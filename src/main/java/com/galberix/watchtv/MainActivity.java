/*
 * Hosts the navigation graph under a toolbar used as the action bar, reports connectivity changes
 * as a snackbar, and on every start fetches the ad configuration to copy its app id into the
 * application meta-data bundle. The connectivity listener is registered with BootApp on each
 * resume. A failed ad request is reported on the content view.
 */
package com.galberix.watchtv;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.galberix.watchtv.databinding.ActivityMainBinding;
import com.galberix.watchtv.model.AdsModel;
import com.galberix.watchtv.service.ConnectivityReceiver;
import com.galberix.watchtv.service.RetrofitClient;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private AppBarConfiguration appBarConfiguration;
    private ActivityMainBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the fade animation for the transition into this activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // Top-level destinations come from the navigation graph, so the up arrow is hidden on its
        // start destination.
        appBarConfiguration = new AppBarConfiguration.Builder(navController.getGraph()).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);

    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // If navigation cannot go up, the default activity behaviour handles the up action.
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        BootApp.getInstance().setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fade applies only when the activity is really closing, not when it merely leaves the
        // foreground.
        if (isFinishing()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onStart() {
        // The request is sent before super.onStart and repeats on every start, including a return
        // from the background.
        loadAds();
        super.onStart();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        BootApp.showSnack(binding.content, isConnected);
    }
    private void loadAds() {
        RetrofitClient.getApi().getAds().enqueue(new Callback<AdsModel>() {
            @Override
            public void onResponse(Call<AdsModel> call, Response<AdsModel> response) {
                if (response.isSuccessful()){
                    AdsModel ads = response.body();
                    ApplicationInfo ai;
                    try {
                        ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        // The app id is written into the bundle returned by getApplicationInfo.
                        // Any exception, a null metaData bundle included, is ignored, and the
                        // response is dropped.
                        bundle.putString("com.google.android.gms.ads.APPLICATION_ID", ads.getAppId());
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<AdsModel> call, Throwable t) {
                // As in the fragment, the timeout check comes before the broader IOException
                // check.
                if (t instanceof SocketTimeoutException) {
                    BootApp.showMessage(binding.content, "Connection Timeout");
                } else if (t instanceof IOException) {
                    BootApp.showMessage(binding.content, "Timeout");
                }else if (call.isCanceled()) {
                    BootApp.showMessage(binding.content, getString(R.string.pls_try_again));
                } else {
                    BootApp.showSnack(binding.content, false);
                }
                call.cancel();
            }
        });

    }
}
