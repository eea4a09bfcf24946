/*
 * Retrofit interface with two GET calls: the channel list as a list of TVModel, and the ads as a
 * single AdsModel.
 */
package com.galberix.watchtv.service;

import com.galberix.watchtv.model.AdsModel;
import com.galberix.watchtv.model.TVModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {
    /**
     * Relative path, resolved against the Retrofit base URL; the token query parameter is fixed in
     * the path string, so callers pass nothing.
     */
    @GET("api/v1/tv/index.php?token=cambodia")
    Call<ArrayList<TVModel>> getChannels();

    @GET("api/v1/tv/ads.php")
    Call<AdsModel> getAds();
}
