/*
 * Retrofit interface: getXMAdvert asks, relative to the base URL, for the ad of an app key, ad
 * name and screen size, and downloadAdSrc fetches a file by its full URL.
 */
package com.sydevia.manager.ad.serverinteraction;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The ad server (retrofit): the ad to show for a screen size, and its picture/video file.
 */
public interface XMAdServerInteraction {
    @GET("advert/getAdvert")
    Call<ResponseBody> getXMAdvert(@Query("appKey") String appKey, @Query("adName") String adName,
                                   @Query("width") String width, @Query("height") String height);

    /**
     * Streaming keeps the body from being read into memory in one piece, so large files are read
     * as they download.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadAdSrc(@Url String url);
}
