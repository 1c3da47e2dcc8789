/*
 * Declares the share server's form POST calls for Retrofit. Each method returns a Call that the
 * caller must execute or enqueue, then read and close its ResponseBody. The first seven fields are
 * the same in every call and come first in each signature. The remaining fields name the device,
 * share id, target or permissions the operation applies to. Paths are relative to the Retrofit
 * instance's base URL.
 */
package com.sydevia.manager.share.serverinteraction;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The device sharing server (retrofit). Every request carries the app's identity (uuid, appKey,
 * version, timestamp, signature) and the account (user, pwd); replies are {"code":..., "data":...}.
 */
public interface ShareManagerServerInteraction {
    /**
     * Adds target to the common fields. Retrofit leaves out any field whose value is null, so a
     * null argument is not sent at all.
     */
    @FormUrlEncoded
    @POST("userquery")
    Call<ResponseBody> userQuery(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                 @Field("timestamp") String timestamp, @Field("signature") String signature,
                                 @Field("user") String user, @Field("pwd") String pwd, @Field("target") String target);

    /**
     * Sends devId with shareTarget, plus devInfo and devRemark.
     */
    @FormUrlEncoded
    @POST("sharedev")
    Call<ResponseBody> shareDev(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                @Field("timestamp") String timestamp, @Field("signature") String signature,
                                @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
                                @Field("shareTarget") String shareTarget, @Field("devInfo") String devInfo,
                                @Field("devRemark") String devRemark);

    /**
     * Identifies the share by shareId alone, as acceptshare and rejectshare do.
     */
    @FormUrlEncoded
    @POST("cancelshare")
    Call<ResponseBody> cancelShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                   @Field("timestamp") String timestamp, @Field("signature") String signature,
                                   @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Sends only the common and account fields.
     */
    @FormUrlEncoded
    @POST("mysharedevlist")
    Call<ResponseBody> getMySharedDevList(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                          @Field("timestamp") String timestamp, @Field("signature") String signature,
                                          @Field("user") String user, @Field("pwd") String pwd);

    /**
     * Scoped to one devId.
     */
    @FormUrlEncoded
    @POST("myshareuserlist")
    Call<ResponseBody> getMyShareUserList(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                          @Field("timestamp") String timestamp, @Field("signature") String signature,
                                          @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId);

    /**
     * Like mysharedevlist, sends only the common and account fields.
     */
    @FormUrlEncoded
    @POST("othersharedevlist")
    Call<ResponseBody> getOtherShareDevList(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                            @Field("timestamp") String timestamp, @Field("signature") String signature,
                                            @Field("user") String user, @Field("pwd") String pwd);

    /**
     * accpetShare, rejectShare and cancelShare differ only in path; each sends shareId.
     */
    @FormUrlEncoded
    @POST("acceptshare")
    Call<ResponseBody> accpetShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                   @Field("timestamp") String timestamp, @Field("signature") String signature,
                                   @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId);

    @FormUrlEncoded
    @POST("rejectshare")
    Call<ResponseBody> rejectShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                   @Field("timestamp") String timestamp, @Field("signature") String signature,
                                   @Field("user") String user, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Sends both devId and shareId, plus devInfo and devRemark as shareDev does.
     */
    @FormUrlEncoded
    @POST("adddevfromshared")
    Call<ResponseBody> addDevFromShared(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                        @Field("timestamp") String timestamp, @Field("signature") String signature,
                                        @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
                                        @Field("shareId") String shareId, @Field("devInfo") String devInfo,
                                        @Field("devRemark") String devRemark);

    /**
     * powers is sent as a single string field; its format is set by the caller.
     */
    @FormUrlEncoded
    @POST("setsharepermission")
    Call<ResponseBody> setSharePermission(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("version") String version,
                                          @Field("timestamp") String timestamp, @Field("signature") String signature,
                                          @Field("user") String user, @Field("pwd") String pwd, @Field("devId") String devId,
                                          @Field("powers") String powers);
}
