/*
 * Holds one channel as Gson fills it from the JSON keys tv_name, tv_icon and tv_link; a key absent
 * from the JSON leaves its field null.
 */
package com.galberix.watchtv.model;

import com.google.gson.annotations.SerializedName;

/**
 * One channel of the web API's list.
 */
public class TVModel {
    @SerializedName("tv_name")
    private String tvName;
    @SerializedName("tv_icon")
    private String tvIcon;
    @SerializedName("tv_link")
    private String tvLink;

    public String getTvName() {
        return tvName;
    }

    public String getTvIcon() {
        return tvIcon;
    }

    public String getTvLink() {
        return tvLink;
    }
}
