/*
 * Runs the welcome screen's startup guide and boot ad. The constructor compares the saved guide
 * version with the current one. If they differ, it shows the guide and saves the new version;
 * otherwise it creates a single-thread daemon scheduler and an AdManager, and without that
 * scheduler the countdown methods return at once. initAd runs once; on a successful platform
 * result it loads the XM ad, whose callback sets adCountDown, hands the image to the view and
 * starts the countdown. Ticks run on the scheduler but update the view on the main thread, and the
 * pause flag is guarded by the scheduler's monitor.
 */
package com.sydevia.activity.welcome.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.sydevia.activity.welcome.contract.WelcomePageContract;
import com.sydevia.manager.ad.AdManager;
import com.sydevia.manager.ad.AdMobManager;
import com.sydevia.manager.ad.XMAdManager;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.utils.MacroUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class WelcomePagePresenter implements WelcomePageContract.IWelcomePagePresenter {

    private WelcomePageContract.IWelcomePageView iWelcomePageView;

    private boolean isGuildeShow;

    private ScheduledExecutorService executorService;

    public static final int DELAY_TIME = 1000;
    public static final int AD_TIME = 4; //广告播放时间
    /**
     * Set from the ad's show time or GOOGLE_AD_SHOW_TIME and decremented only inside runnables
     * posted to the main looper.
     */
    private int adCountDown = AD_TIME;

    private boolean isADHubShowing = false;
    private boolean isAdInit;
    private boolean isPauseShowAd;
    private boolean isAdShowing;

    private AdManager adManager;
    private XMAdManager xmAdManager;

    private AdMobManager appOpenManager;

    public WelcomePagePresenter(WelcomePageContract.IWelcomePageView iWelcomePageView){
        this.iWelcomePageView = iWelcomePageView;
        initData();
    }

    private void initData(){
        CountryCodeManager.getInstance(iWelcomePageView.getActivity()).getSupportAeraCodeList(null);
        String startUpGuideValue = SPUtil.getInstance(iWelcomePageView.getActivity()).getSettingParam("show_app_start_up_guide_version", "0");
        String currentValue = MacroUtils.getValue(iWelcomePageView.getActivity(), "APP_START_UP_GUIDE_VERSION");
        // commons-lang3 contains matches substrings and returns false on null, so a stored "0"
        // against a current "2" shows the guide, while a stored "12" against "2" counts as already
        // seen.
        if(!StringUtils.contains(startUpGuideValue, currentValue)) {
            isGuildeShow = true;
            iWelcomePageView.showGuilde(true);
            SPUtil.getInstance(iWelcomePageView.getActivity()).setSettingParam("show_app_start_up_guide_version", currentValue);
        } else {
            executorService = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
            adManager = new AdManager(iWelcomePageView.getActivity());
        }
    }

    @Override
    public void initAd(final int screenWidth, final int screenHeight) {
        // adManager is never created on the guide path, so this return keeps it from being used;
        // isAdInit then stops a second call from starting another load.
        if(isGuildeShow) {
            return;
        }

        if(isAdInit) {
            return;
        }
        isAdInit = true;

        adManager.initManager(new AdManager.OnAdManagerListener() {
            @Override
            public void initAdResult(boolean isOK, AdManager.AD_AREA_TYPE aType, AdManager.AD_PLATFORM_TYPE apType) {
                if(isOK) {
                    switch (apType) {
                        case AD_XM:
                            initXMAd(screenWidth, screenHeight);
                            break;
                        case AD_GOOGLE:
                            initXMAd(screenWidth, screenHeight);
                            break;
                            default:
                                break;
                    }

                }
            }
        });
    }

    @Override
    public boolean isAdShowing() {
        return isAdShowing;
    }

    @Override
    public void startAdShow() {
        if(executorService == null) {
            return;
        }

        // A paused countdown is resumed, keeping its remaining value, instead of being
        // rescheduled; if it had already reached 0 the view just gets 0 again.
        if(isPauseShowAd) {
            if(adCountDown > 0) {
                pauseAdShow(false);
            } else {
                iWelcomePageView.showAdCountDown(0);
            }
            return;
        }
        // A shut-down executor takes no new tasks, so the old one is stopped and replaced before
        // scheduling.
        executorService.shutdownNow();
        executorService = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());

        //以固定的间隔在后台执行倒计时
        executorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // A tick that finds the pause flag set, read under the same lock pauseAdShow
                // takes, posts nothing, so the count freezes.
                synchronized (executorService) {
                    if(!isPauseShowAd) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("adCountDown:" + adCountDown);
                                // Shows the value, then decrements it: starting at 4 the view gets
                                // 4, 3, 2, 1, 0, at 0.5 s and then about once a second, and
                                // reaching -1 stops the scheduler.
                                iWelcomePageView.showAdCountDown(adCountDown--);
                                if(adCountDown < 0) {
                                    stopAdShow();
                                }
                            }
                        });
                    }
                }
            }
        }, 500, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void pauseAdShow(boolean isPause) {
        if(executorService != null) {
            synchronized (executorService) {
                isPauseShowAd = isPause;
            }
        }
    }

    @Override
    public void stopAdShow() {
        if(executorService == null) {
            return;
        }
        // The reference is kept, so a later startAdShow replaces the stopped scheduler instead of
        // returning early.
        executorService.shutdownNow();
        isPauseShowAd = false;
        isAdShowing = false;
    }

    @Override
    public void release() {
        // With the scheduler gone, late ad results and countdown calls return early; isAdInit is
        // cleared so initAd can load again.
        if(executorService != null) {
            executorService.shutdownNow();
            executorService = null;
        }
        if(xmAdManager != null) {
            xmAdManager.release();
        }
        isAdInit = false;
    }

    @Override
    public String getAdUrl() {
        if(xmAdManager != null) {
            return xmAdManager.getAdUrl();
        }
        return "";
    }

    public static final int GOOGLE_AD_SHOW_TIME = 10;
    private void initXMAd(final int screenWidth, final int screenHeight) {
        xmAdManager = new XMAdManager(iWelcomePageView.getActivity(), XMAdManager.AD_TYPE.BOOT);
        xmAdManager.getAdvertise(screenWidth, screenHeight, new XMAdManager.OnXMAdManagerListener() {
            @Override
            public void onAdShowResult(boolean isOK, String filePath, XMAdManager.AD_FILE_TYPE fType) {
                // Ignores results after release or while an ad is already on screen, so a repeated
                // callback cannot restart the countdown.
                if(executorService == null || isAdShowing) {
                    return;
                }

                if(!isOK) {
                    iWelcomePageView.showAd(false, null, null, null, fType, 0);
                    return;
                }

                long showTime = xmAdManager.getShowAdTime();
                if(XUtils.notEmpty(filePath) && (showTime > 0)) {
                    // The show time becomes the countdown start, e.g. 5 gives view updates 5 down
                    // to 0 over about 5.5 s.
                    adCountDown = (int) showTime;
                    String adUrl = xmAdManager.getAdUrl();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    iWelcomePageView.showAd(true, bitmap, filePath, adUrl, fType, showTime);
                    // stopAdShow clears the pause flag, so startAdShow schedules a fresh countdown
                    // rather than resuming; it also clears isAdShowing, which is why that flag is
                    // set afterwards.
                    stopAdShow();
                    startAdShow();
                    isAdShowing = true;
                } else {
                    iWelcomePageView.showAd(false, null, null, null, fType, 0);
                }
            }
        });
    }

    private void initGoogleAd() {
        // showGoogleAd displays the ad only while this count is still above 0.
        adCountDown = GOOGLE_AD_SHOW_TIME;
        appOpenManager = new AdMobManager(iWelcomePageView.getActivity());
        appOpenManager.setAdListener(new AdMobManager.OnAdListener() {
            @Override
            public void onAdLoadSuccess() {
                System.out.println("initGoogleAd:onAdLoaded");
                if(isAdInit) {
                    showGoogleAd();
                }
            }

            @Override
            public void onAdLoadFailed(int code) {
                System.out.println("initGoogleAd:onAdFailedToLoad:" + code);
                // A failed load goes through the close path, so the view still gets onAdClosed and
                // the countdown stops.
                onCloseAd();
            }

            @Override
            public void onCloseAd() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iWelcomePageView.onAdClosed();
                        stopAdShow();
                    }
                });
            }
        });
        appOpenManager.fetchAd();
    }

    private void showGoogleAd() {// 如果已等待不到规定时长，显示广告即可，到时间自动进入
        synchronized(executorService) {
            if(adCountDown > 0) {
                stopAdShow();
                appOpenManager.showAdIfAvailable();
                isAdShowing = true;
            }
        }
    }
}
