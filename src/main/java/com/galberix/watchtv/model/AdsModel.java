package com.galberix.watchtv.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The web API's ads config: which network serves the banners, the AdMob app id and the banner
 * units, addressed by index.
 */
public class AdsModel {
    @SerializedName("ads_from")
    private String adsFrom;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("banners")
    private List<Banner> banners;

    public String getAdsFrom() {
        return adsFrom;
    }

    public String getAppId() {
        return appId;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {
        @SerializedName("unit_id")
        private String unitId;

        public String getUnitId() {
            return unitId;
        }
    }
}
