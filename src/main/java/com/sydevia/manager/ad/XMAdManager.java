/*
 * Fetches boot-screen and interstitial advert descriptions from an ad server, caches them on disk,
 * downloads the image or video they point to, and reports the result through
 * OnXMAdManagerListener. A request goes from getAdvertise or showAdOnView into updateAdvertise,
 * which first replays the cached JSON and then queries the server. Both paths go through
 * parseAdInfo and dealWithAdInfoResult, which either reuse a saved resource file or download it
 * with downloadAdSrc. Every outcome is posted to the main looper by dealWithAdShowResult, so the
 * listener can be called more than once per request: once for the cached copy, once for the fresh
 * one, and possibly once from the timeout. The fields advertInfo, saveAdSrcPath, adDirPath,
 * saveAdInfoPath and oldAdDisplayTime are shared mutable state between these steps and the
 * getters.
 */
package com.sydevia.manager.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.ad.XMAdvertInfo;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.sydevia.manager.ad.serverinteraction.XMAdServerInteraction;
import com.sydevia.manager.path.PathManager;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.MacroUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds one advert slot's state; adType decides which server slot name and which cache paths are
 * used, and it is overwritten by every updateAdvertise call.
 */
public class XMAdManager {
    // 获取广告的超时时间
    public static final int INIT_AD_TIMEOUT = 5 * 1000;
    /**
     * File holding the last accepted advert JSON for the current slot; set in updateAdvertise
     * before any read or write of the cache.
     */
    private String saveAdInfoPath;
    private String appKey;
    // 启动页的广告位
    private String AD_BOOT = "Boot_AD_V2";
    // 插屏式的广告位
    private String AD_INTERSTITIAL = "Interstitial_AD_V2";
    /**
     * Directory prefix for downloaded resources; the file name is appended directly in
     * dealWithAdInfoResult, with no separator added.
     */
    private String adDirPath;
    /**
     * Full path of the current resource file, built in dealWithAdInfoResult and read later by the
     * download thread and getAdPicPath.
     */
    private String saveAdSrcPath;
    /**
     * Last advert version code seen for interstitials in this instance; null until parseAdInfo
     * runs, so the first response never resets the never-show flag.
     */
    private String adVersionCode;
    private Context context;
    /**
     * Most recent advert description, replaced first by the cached file and then by the server
     * response.
     */
    private XMAdvertInfo advertInfo;
    /**
     * Epoch milliseconds of the last display, copied into each new server response so the display
     * interval survives updates.
     */
    private long oldAdDisplayTime;

    public enum AD_TYPE {
        BOOT,  // 启动页广告
        INTERSTITAL // 插屏广告
    }

    public enum AD_FILE_TYPE {
        PIC_JPG,
        PIC_PNG,
        PIC_GIF,
        VID_MP4
    }

    /**
     * Stays null if Retrofit setup fails; a later getXMAdvert call then throws inside
     * updateAdvertise's outer try, which reports a not-show result.
     */
    private XMAdServerInteraction interaction;
    private Handler handler;
    private Runnable runnable;
    // 广告的类型
    private AD_TYPE adType;

    /**
     * Reads APP_KEY from MacroUtils once; it is sent with every advert query.
     */
    public XMAdManager(Context context, AD_TYPE adType){
        this.adType = adType;
        this.context = context;
        appKey = MacroUtils.getValue(context, "APP_KEY");

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://ad-server.example/")
                    .build();
            interaction = retrofit.create(XMAdServerInteraction.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-null handler means a request is already pending, so a second call is ignored until
     * release clears it.
     */
    public void getAdvertise(int width, int height, XMAdManager.OnXMAdManagerListener listener){
        try {
            if (handler != null){
                return;
            }
            handler = new Handler(Looper.getMainLooper());
            // Timeout guard: if release is not called within INIT_AD_TIMEOUT (5000 ms), it clears
            // the handler and reports a not-show result.
            runnable = new Runnable() {
                @Override
                public void run() {
                    release();
                    dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
                }
            };
            handler.postDelayed(runnable, INIT_AD_TIMEOUT);

            updateAdvertise(width, height, adType, listener);
        } catch (Exception e) {
            e.printStackTrace();
            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            release();
        }
    }

    /**
     * Returns early with a not-show result when the matching SUPPORT_START_UP_AD or
     * SUPPORT_INTERSTITIAL_AD macro is false.
     */
    public void updateAdvertise(int width, int height, AD_TYPE adType, OnXMAdManagerListener listener){
        this.adType = adType;
        try {
            // 如果不支持广告，就直接返回
            if (adType == AD_TYPE.BOOT){
                if (!MacroUtils.getBoolean(context, "SUPPORT_START_UP_AD")){
                    dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
                    return;
                }
            }else if (adType == AD_TYPE.INTERSTITAL){
                if (!MacroUtils.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")){
                    dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
                    return;
                }
            }

            // Picks the server slot name and the cache paths; these must be set before the cache
            // read and the callbacks use saveAdInfoPath and adDirPath.
            String adName = AD_BOOT;
            switch (adType){
                case BOOT:{
                    adName = AD_BOOT;
                    adDirPath = PathManager.getInstance(context).getAdBootPath();
                    saveAdInfoPath = PathManager.getInstance(context).getAdInfoBootPath();
                }
                break;
                case INTERSTITAL:{
                    adName = AD_INTERSTITIAL;
                    adDirPath = PathManager.getInstance(context).getAdInterstital();
                    saveAdInfoPath = PathManager.getInstance(context).getAdInfoInterstitalPath();
                }
                break;
            }

            // 先判断本地是否有存储的类型，如有，则先处理，后更新
            try {
                // The cached advert is parsed first so an ad can be shown at once; any error here
                // is swallowed so the server query below still runs.
                if (FileUtils.isFileExist(saveAdInfoPath)) {
                    byte[] bytes = FileUtils.readSDFile(saveAdInfoPath);
                    if (bytes != null){
                        advertInfo = JSON.parseObject(G.ToStringJson(bytes), XMAdvertInfo.class);
                        parseAdInfo(advertInfo, listener);
                    }
                }
                } catch (Exception e) {
                e.printStackTrace();
            }

            // Width and height are sent as strings; the response is handled asynchronously by
            // getAdInfoCallback.
            interaction.getXMAdvert(appKey, adName, String.valueOf(width), String.valueOf(height)).enqueue(getAdInfoCallback(listener));
        } catch (Exception e) {
            e.printStackTrace();
            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
        }
    }

    /**
     * 释放
     */
    public void release(){
        try {
            if (handler != null && runnable != null){
                handler.removeCallbacks(runnable);
            }
            handler = null;
            runnable = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 获取广告图片的路径*/
    public String getAdPicPath(){
        return saveAdSrcPath;
    }

    /**
     * 获取广告图显示的时长
     */
    public long getShowAdTime(){
        try {
            if (advertInfo != null){
                return advertInfo.getData().getTimeLong();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an empty string rather than null when no advert is loaded.
     */
    public String getAdUrl(){
        try {
            if (advertInfo != null){
                return advertInfo.getData().getAdTargetUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 用户是否显示广告（根据显示广告的时间段）
     */
    public boolean isShowAd(){
        if (context != null && advertInfo != null) {
            try {
                // 先检测广告是否展示
                boolean isAdvertShow = advertInfo.getData().isAdvertShow();
                if (!isAdvertShow){
                    return false;
                }
                // 然后检测广告的时间
                long timeInterval = advertInfo.getData().getTimeInterval();// 单位s
                if (timeInterval <= 0) {
                    return true;
                }
                // 最后检测上次显示的广告时间
                oldAdDisplayTime = advertInfo.getAdDisplayTime();
                long intervalTimes = System.currentTimeMillis() - oldAdDisplayTime;// 计算当前系统时间的差值
                if (intervalTimes / 1000 > timeInterval) {// 如果当前时间和上次显示广告图时间大于 间隔时间
                    oldAdDisplayTime = System.currentTimeMillis();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 插屏广告 只显示一次
     */
    public boolean isCloudAdNeverShow(){
        if (context == null){
            return true;
        }

        if (!MacroUtils.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")){
            return true;
        }

        try {
            // A stored app version that differs from the current one, including a missing one on
            // first run, resets the never-show flag to false. The new version is stored and the ad
            // is allowed.
            String adVersion = SPUtil.getInstance(context).getSettingParam("is_show_cloud_ad_app_version", null);
            String currentVersion = XUtils.getVersion(context);
            // 版本是否相等
            if (!StringUtils.contrast(adVersion, currentVersion)) {
                SPUtil.getInstance(context).setSettingParam("is_show_cloud_ad_app_version", currentVersion);
                SPUtil.getInstance(context).setSettingParam("is_never_show_cloud_ad", false);
                return false;
            }

            return SPUtil.getInstance(context).getSettingParam("is_never_show_cloud_ad", false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 设置云广告不显示
     * @param b
     */
    public void setCloudAdNeverShow(boolean b){
        if (context == null){
            return;
        }
        try {
            if (!MacroUtils.getBoolean(context, "SUPPORT_INTERSTITIAL_AD")){
                return;
            }
            SPUtil.getInstance(context).setSettingParam("is_never_show_cloud_ad", b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示插屏广告
     * @param imageView 显示广告的控件ImageView
     * @param rootLayout 控件的上一级
     * @param viewWidth 控件的宽
     * @param viewHeight 控件的高
     */
    public void showAdOnView(ImageView imageView, ViewGroup rootLayout, int viewWidth, int viewHeight){
        if (context == null || imageView == null || rootLayout == null || viewWidth == 0 || viewHeight == 0){
            return;
        }

        XMAdManager.OnXMAdManagerListener onXMAdManagerListener = new XMAdManager.OnXMAdManagerListener() {

            @Override
            public void onAdShowResult(boolean isShowAd, String picPath, AD_FILE_TYPE adFileType) {
                try {
                    if (isShowAd && !StringUtils.isStringNULL(picPath)){
                        // 解析 分辨率
                        Bitmap localBitmap = BitmapFactory.decodeFile(picPath);
                        if (localBitmap != null && localBitmap.getWidth() > 0)
                        if (!StringUtils.isStringNULL(picPath)) {
                            // 设置广告的宽高
                            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                            if (params != null){
                                params.width = viewWidth;
                                // Integer math on the bitmap's proportions: a 720x200 image in a
                                // 1080-pixel-wide view gives 1080 * 200 / 720 = 300 pixels high.
                                params.height = viewWidth * localBitmap.getHeight() / localBitmap.getWidth();
                            }

                            rootLayout.setVisibility(View.VISIBLE);

                            // 展示广告
                            if (adFileType == AD_FILE_TYPE.PIC_JPG || adFileType == AD_FILE_TYPE.PIC_PNG){
                                Bitmap adBitmap = BitmapFactory.decodeFile(picPath);
                                imageView.setImageBitmap(adBitmap);
                            }else if (adFileType == AD_FILE_TYPE.PIC_GIF){
                                Glide.with(context).asGif().load(picPath).listener(new RequestListener<GifDrawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return false;
                                    }
                                }).into(imageView);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Example: a viewHeight of 1000 requests a height of 100.
        int height = viewHeight / 10;
        updateAdvertise(viewWidth, height, AD_TYPE.INTERSTITAL, onXMAdManagerListener);
    }

    /**
     * 获取服务器广告信息
     */
    private Callback<ResponseBody> getAdInfoCallback(OnXMAdManagerListener listener){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (response.code() == 200) {
                        try {
                            // The body is URL-decoded before parsing, so the server text is
                            // expected to be percent-encoded JSON.
                            String json = URLDecoder.decode(body.string(), "UTF-8");

                            if (json != null) {
                                JSONObject jsonObject = JSON.parseObject(json);
                                if (jsonObject != null && jsonObject.containsKey("code")
                                        && Integer.parseInt(jsonObject.get("code").toString()) == 200) {
                                   // 赋值事件判断，防止因为更新的关系，导致广告瞬间失效
                                    advertInfo = JSON.parseObject(json, XMAdvertInfo.class);
                                    if (advertInfo != null){
                                        // Carries over the display time set by isShowAd, so the
                                        // interval check is not reset when fresh data replaces the
                                        // cached copy.
                                        advertInfo.setAdDisplayTime(oldAdDisplayTime);
                                        FileUtils.writeSDFile(saveAdInfoPath, JSON.toJSONString(advertInfo));
                                        parseAdInfo(advertInfo, listener);
                                    }
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // This result is posted after every response, including after parseAdInfo has
                // already started a download or reported a saved file.
                dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            }
        };
    }

    /**
     * 下载广告资源包
     * @param srcUrl
     * @param listener
     */
    private void downloadAdSrc(AD_FILE_TYPE adFileType, String srcUrl, OnXMAdManagerListener listener){
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://ad-server.example/")
                    .build();
            XMAdServerInteraction interactionLoadAd = retrofit.create(XMAdServerInteraction.class);
            interactionLoadAd.downloadAdSrc(srcUrl).enqueue(downloadAdSrcCallback(adFileType, listener));
        } catch (Exception e) {
            e.printStackTrace();
            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
        }
    }

    /**
     * 下载广告资源包
     */
    private Callback<ResponseBody> downloadAdSrcCallback(AD_FILE_TYPE adFileType, OnXMAdManagerListener listener){
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Non-200 or missing responses are reported at once on the callback thread,
                    // without reaching the worker pool.
                    if (response == null || response.code() != 200) {
                        dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
                        return;
                    }

                    // Reading and writing the body happens on BaseThreadPool's single-thread pool,
                    // off the callback thread; the result is posted back through
                    // dealWithAdShowResult.
                    BaseThreadPool.getInstance().doTaskBySinglePool(new Runnable() {
                        @Override
                        public void run() {
                            ResponseBody body = response.body();
                            if (body != null){
                                try {
                                    byte[] buf = body.bytes();
                                    int size = buf != null ? buf.length : 0;

                                    // An empty body, or a failed write to saveAdSrcPath, falls
                                    // through to a not-show result below.
                                    if (size > 0) {
                                        if (FileUtils.writeSDFile(saveAdSrcPath, buf)){
                                            dealWithAdShowResult(listener, true, saveAdSrcPath, adFileType);
                                            return;
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
                        }
                    });
                    // Returning here stops the not-show result below from being posted once the
                    // background task has been queued.
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            }
        };
    }

    /**
     * Validates the advert and hands the first resource entry to dealWithAdInfoResult; it returns
     * true only when such an entry exists.
     */
    private boolean parseAdInfo(XMAdvertInfo advertInfo, OnXMAdManagerListener listener){
        if (advertInfo == null) {
            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            return false;
        }

        // isShowAd also advances oldAdDisplayTime when the interval has passed, so calling it
        // counts as a display.
        if (!isShowAd()){
            dealWithAdShowResult(listener, false, null, AD_FILE_TYPE.PIC_JPG);
            return false;
        }

        // 插屏广告的版本号（如果版本号变化，则将保存的never_show 变为false）
        if (adType == AD_TYPE.INTERSTITAL){
            // When the server's interstitial version changes between two responses handled by this
            // instance, the user's never-show choice is cleared.
            if (!StringUtils.isStringNULL(adVersionCode)){
                if (!StringUtils.contrast(adVersionCode, advertInfo.getData().getAdVersionCode())){
                    setCloudAdNeverShow(false);
                }
            }
            adVersionCode = advertInfo.getData().getAdVersionCode();
        }

        // 解析 url
        List<XMAdvertInfo.DataBean.AdvertResourcePosBean> advertResourcePos = advertInfo.getData().getAdvertResourcePos();
        // Only the first resource position is used; an empty or null list ends here without
        // reporting any result to the listener.
        if (advertResourcePos != null && !advertResourcePos.isEmpty()){
            dealWithAdInfoResult(advertResourcePos.get(0), listener);
            return true;
        }

        return false;
    }

    /**
     * Builds a cache file name from the resource size and id, reusing an existing file instead of
     * downloading it again.
     */
    private void dealWithAdInfoResult(XMAdvertInfo.DataBean.AdvertResourcePosBean dataBean, OnXMAdManagerListener listener){
        if (dataBean == null){
            return;
        }

        String url = dataBean.getResourceUrl();
        if (!StringUtils.isStringNULL(url)){
            // 广告资源的保存路径
            saveAdSrcPath = adDirPath +  dataBean.getImgWidth() + "_" + dataBean.getImgHeight() + "_" + dataBean.getId();
            AD_FILE_TYPE adFileType = AD_FILE_TYPE.PIC_JPG;

            // The file type is taken only from the URL suffix; any other suffix keeps PIC_JPG with
            // no extension added to the path.
            if (url.endsWith(".jpg")) {
                adFileType = AD_FILE_TYPE.PIC_JPG;
                saveAdSrcPath += ".jpg";
            }else if (url.endsWith(".png")){
                adFileType = AD_FILE_TYPE.PIC_PNG;
                saveAdSrcPath += ".png";
            }else if (url.endsWith(".gif")){
                adFileType = AD_FILE_TYPE.PIC_GIF;
                saveAdSrcPath += ".gif";
            }else if (url.endsWith(".mp4")){
                adFileType = AD_FILE_TYPE.VID_MP4;
                saveAdSrcPath += ".mp4";
            }

            if (!FileUtils.isFileExist(saveAdSrcPath)) {
                downloadAdSrc(adFileType, url, listener);
            }else {
                dealWithAdShowResult(listener, true, saveAdSrcPath, adFileType);
            }
        }
    }

    /**
     * Posts to the main looper so listeners always run on the UI thread, whether called from
     * Retrofit callbacks, the worker pool or the timeout.
     */
    private void dealWithAdShowResult(OnXMAdManagerListener listener, boolean isShowAd, String picPath, AD_FILE_TYPE adFileType){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onAdShowResult(isShowAd, picPath, adFileType);
                }
            }
        });
    }

    /**
     * Receives whether to show the ad, the local resource path (null when not shown) and the file
     * type, which defaults to PIC_JPG on failure.
     */
    public interface OnXMAdManagerListener{
        void onAdShowResult(boolean isShowAd, String picPath, AD_FILE_TYPE adFileType);
    }
}
