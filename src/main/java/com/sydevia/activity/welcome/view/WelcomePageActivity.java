/*
 * Launch screen that decides where the app goes next: to a screen for an incoming intent, to an
 * advertisement, or to the login page. It first checks privacy consent; without it the user goes
 * straight to login, otherwise a presenter is created and init routes any external intent (push
 * alarm, view URI, shared file, customer-service action) through initRoot and dealWithIntentData.
 * If no intent was handled, after one second it either starts the ad through the presenter or
 * opens login. The presenter reports back through the view interface (showAd, showAdCountDown,
 * onAdClosed). isAdFinish, set when the ad is clicked through or closed, makes any later init go
 * straight to login.
 */
package com.sydevia.activity.welcome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.MoreClickManager;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.welcome.contract.WelcomePageContract;
import com.sydevia.activity.welcome.presenter.WelcomePagePresenter;
import com.sydevia.manager.ad.AdManager;
import com.sydevia.manager.ad.XMAdManager;
import com.sydevia.manager.appstatus.AppStatusManager;
import com.sydevia.utils.AppPermissionUtils;

import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class WelcomePageActivity extends BasePermissionActivity implements WelcomePageContract.IWelcomePageView {

    private ImageView ivAdShow;// 开机广告图片

    private ViewGroup layoutAd; // 开机广告布局
    private ViewGroup layoutGuide;// 开机引导页布局
    private BtnColorBK skipAdTv;// 跳过广告
    private BtnColorBK btnEnterApp;// 进入应用按钮

    /**
     * Drawables for the three guide pages; the adapter's page count and the last-page check in
     * initGuide both read this array's length.
     */
    private int[] guideImgResIds = {R.drawable.ic_start_up_guide_1, R.drawable.ic_start_up_guide_2, R.drawable.ic_start_up_guide_3};
    private ViewPager guideViewPager;//开机引导页的viewpager

    private WelcomePagePresenter presenter; //开机广告控制器
    /**
     * Set once the ad was clicked through or closed; init reads it, so coming back to this screen
     * through onRestart goes to login instead of replaying routing and the ad.
     */
    private boolean isAdFinish;//广告是否结束

    private XTitleBar xTitleBar;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome_page);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        xTitleBar = findViewById(R.id.xb_welcome);
        ivAdShow = findViewById(R.id.iv_logo);
        layoutAd = findViewById(R.id.fl_ad);
        layoutGuide = findViewById(R.id.fl_guide);
        btnEnterApp = findViewById(R.id.btn_enter_app);
        // The skip button lives inside the title bar, so it is looked up from xTitleBar rather
        // than from the activity.
        skipAdTv = (BtnColorBK) xTitleBar.findViewById(R.id.skip_ad);
        //判断android版本，把xtilebar设为安全区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Pads the title bar's top by the status bar height so its controls sit below the
            // status bar on API 23 and later.
            xTitleBar.setPadding(0, XUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    private void initListener() {
        ivAdShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MoreClickManager counts taps keyed by the image's hash code; any count above 1
                // returns early, so only the first counted tap goes on to dealWithClickAd.
                int clickNum = MoreClickManager.getInstance().addClick(WelcomePageActivity.this, ivAdShow.hashCode());
                if ( clickNum > 1) return;
                dealWithClickAd();
            }
        });
        skipAdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is released before inLogin finishes this activity; the enter
                // button below follows the same order.
                presenter.release();
                inLogin();
            }
        });
        btnEnterApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.release();
                inLogin();
            }
        });
    }

    private void initData() {
        // presenter is only created after privacy consent, which is why onPause and onDestroy
        // check it for null.
        if (AppPermissionUtils.isAgreeAppPrivacy(this)) {
            presenter = new WelcomePagePresenter(this);
            init();
        } else {
            inLogin();
        }
    }

    /**
     * 获取intent处理第三方跳转
     */
    private boolean initRoot() {
        Intent intent = getIntent();
        if (intent != null){
            String action = intent.getAction();
            // Not being task root with a launcher MAIN intent means other activities of the task
            // already sit below, so this extra welcome screen just closes and reports the intent
            // as handled.
            if (!isTaskRoot()) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                } else {
                    return dealWithIntentData(intent);
                }
            } else {
                // As task root, the "isShowAPP" extra (true when absent) decides: true routes the
                // intent, false closes the screen at once.
                if (intent.getBooleanExtra("isShowAPP", true)) {
                    return dealWithIntentData(intent);
                } else {
                    finish();
                    return true;
                }
            }
        }
        // Returning false tells init that nothing was handled, so it goes on to the ad check.
        return false;
    }

    /**
     * 处理第三方跳转
     */
    private boolean dealWithIntentData(Intent intent) {
        // Returns true when this method started another screen or finished the activity, so init
        // finishes too; false lets normal startup continue.
        String action = intent.getAction();
        if ("xm.intent.action.Push".equals(action)){
            // With MainActivity already running, the alarm is forwarded through dealWithPushMsg
            // and this screen closes; otherwise the alarm is stored in DataCenter and the method
            // falls through to false so startup carries on.
            if (((MyApplication) getApplication()).isActivityExist(MainActivity.class)) {
                dealWithPushMsg(intent);
                finish();
                return true;
            }else {
                String sn = intent.getStringExtra("alarmSn");
                String alarmId = intent.getStringExtra("alarmId");
                String alarmEvent = intent.getStringExtra("alarmEvent");
                String alarmTime = intent.getStringExtra("alarmTime");
                PushMsgBean alarmMsgInfo = new PushMsgBean();
                alarmMsgInfo.setSn(sn);
                alarmMsgInfo.setAlarmID(alarmId);
                alarmMsgInfo.setAlarmEvent(alarmEvent);
                alarmMsgInfo.setAlarmTime(alarmTime);
                DataCenter.getInstance().setNewPushMsg(alarmMsgInfo);
            }
        }else if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Content and file URIs are handed whole, as the "receive_file_intent" extra, to
                // ReceiveFileActivity.
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    if ("content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                        Intent intentShareFile = new Intent(WelcomePageActivity.this, ReceiveFileActivity.class);
                        intentShareFile.putExtra("receive_file_intent", intent);
                        startActivity(intentShareFile);
                        return true;
                    }
                }
                boolean isMainExist = ((MyApplication) getApplication()).isActivityExist(MainActivity.class);
                // A view URI whose "action" query parameter names the push action is treated like
                // the push intent above, reading the same fields from query parameters.
                if ("xm.intent.action.Push".equals(uri.getQueryParameter("action"))) {// 推送跳转
                    if (isMainExist) {
                        dealWithPushMsg(uri);
                        finish();
                        return true;
                    }else {
                        String sn = uri.getQueryParameter("alarmSn");
                        String alarmId = uri.getQueryParameter("alarmId");
                        String alarmEvent = uri.getQueryParameter("alarmEvent");
                        String alarmTime = uri.getQueryParameter("alarmTime");
                        PushMsgBean alarmMsgInfo = new PushMsgBean();
                        alarmMsgInfo.setSn(sn);
                        alarmMsgInfo.setAlarmID(alarmId);
                        alarmMsgInfo.setAlarmEvent(alarmEvent);
                        alarmMsgInfo.setAlarmTime(alarmTime);
                        DataCenter.getInstance().setNewPushMsg(alarmMsgInfo);
                    }
                } else {// 跳转到添加设备界面
                    String sn = uri.getQueryParameter("sn");
                    // The sn is stored in DataCenter only when XUtils.isSn accepts it;
                    // SnAddDevActivity opens directly only if MainActivity exists, otherwise the
                    // method returns false with the sn left in DataCenter.
                    if (sn != null && XUtils.isSn(sn)) {// 判断sn的正确性
                        DataCenter.getInstance().setTurnToAddDevSN(sn);
                        if (isMainExist) {
                            openActivity(SnAddDevActivity.class);
                            finish();
                            return true;
                        }
                    }
                }
            }
        }else if (Intent.ACTION_SEND == intent.getAction() && intent.getType() != null) {
            // ACTION_SEND分享过来的处理,比如分享视频
            Intent intentShareFile = new Intent(WelcomePageActivity.this, ReceiveFileActivity.class);
            // Shared content is forwarded unchanged to ReceiveFileActivity, which reads it from
            // the "receive_file_intent" extra.
            intentShareFile.putExtra("receive_file_intent", intent);
            startActivity(intentShareFile);
            return true;
        }else if ("KF".equals(action)){// 客服来源第三方跳转
            Intent intentKf = new Intent(this, CustomServiceWebViewActivity.class);
            intentKf.putExtra("KF", true);
            startActivity(intentKf);
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            // Pausing here lets the ad stop while the screen is hidden; the click handler's
            // failure path passes false instead.
            presenter.pauseAdShow(true);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    private void inLogin(){
        // Sets the app status before opening login.
        AppStatusManager.getInstance().setAppStatus(1);
        // 进入登录页面
        Intent intent = new Intent(this, LoginPageActivity.class);
        // The caller's simple class name goes along as "fromActivity"; finishing afterwards
        // removes this screen from the back stack, so Back from login does not return here.
        intent.putExtra("fromActivity", this.getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void dealWithPushMsg(final Intent intent) {
        // After one second, posts a PushMsgBean on the default EventBus if the "alarmSn" extra is
        // present; with no sn nothing is posted. The caller finishes right after scheduling, so
        // the Runnable runs after finish, on the looper of the thread that created the Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sn = intent.getStringExtra("alarmSn");
                if (sn != null) {
                    String alarmId = intent.getStringExtra("alarmId");
                    String alarmEvent = intent.getStringExtra("alarmEvent");
                    String alarmTime = intent.getStringExtra("alarmTime");
                    PushMsgBean alarmMsgInfo = new PushMsgBean();
                    alarmMsgInfo.setSn(sn);
                    alarmMsgInfo.setAlarmID(alarmId);
                    alarmMsgInfo.setAlarmEvent(alarmEvent);
                    alarmMsgInfo.setAlarmTime(alarmTime);
                    EventBus.getDefault().post(alarmMsgInfo);
                }
            }
        }, 1000);
    }

    private void dealWithPushMsg(Uri uri) {
        if (uri == null) {
            return;
        }
        // Same delayed EventBus post as the intent version, but reading the alarm fields from the
        // URI's query parameters.
        new Handler().postDelayed(() -> {
            String sn = uri.getQueryParameter("alarmSn");
            if (sn != null) {
                String alarmId = uri.getQueryParameter("alarmId");
                String alarmEvent = uri.getQueryParameter("alarmEvent");
                String alarmTime = uri.getQueryParameter("alarmTime");
                PushMsgBean alarmMsgInfo = new PushMsgBean();
                alarmMsgInfo.setSn(sn);
                alarmMsgInfo.setAlarmID(alarmId);
                alarmMsgInfo.setAlarmEvent(alarmEvent);
                alarmMsgInfo.setAlarmTime(alarmTime);
                EventBus.getDefault().post(alarmMsgInfo);
            }
        }, 1000);
    }

    /**
     * 初始化，根据广告数据的结果初始化广告或者引导页
     */
    private void init() {
        // Set by dealWithClickAd or onAdClosed, so a return through onRestart skips routing and
        // the ad.
        if (isAdFinish) {//点击广告过来
            inLogin();
            return;
        }
        // A handled intent finishes this screen instead of showing the ad.
        boolean isFunctionsFinish = initRoot();//是否其他功能跳入
        if (!isFunctionsFinish) {
            //没有启动其他功能的情况下，判断是否有广告数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The one-second wait happens before this check; AdManager.isThirdPartyAdShow
                    // alone decides between ad and login.
                    if (AdManager.isThirdPartyAdShow(WelcomePageActivity.this)) {
                        initAdvertisement();
                    } else {
                        inLogin();
                    }
                }
            }, 1000);
        } else {
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    // 初始化广告项
    private void initAdvertisement() {
        // Screen size comes from the mScreenWidth and mScreenHeight fields of the base class.
        presenter.initAd(mScreenWidth, mScreenHeight);
        presenter.startAdShow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Running init again on restart is what sends the user to login after coming back from
        // AdvertisementActivity, since dealWithClickAd set isAdFinish.
        init();
    }

    @Override
    public void showAd(boolean isShowAd, Bitmap bitmap, String videoyUrl, String text, XMAdManager.AD_FILE_TYPE fileType, long duration) {
        // Nothing happens when isShowAd is false, and the skip button stays as it was.
        if (isShowAd) {
            try {
                if (fileType == XMAdManager.AD_FILE_TYPE.PIC_GIF) {
                    // GIF ads are loaded by Glide from the videoyUrl string; both listener
                    // callbacks return false, so Glide carries on with its default handling and
                    // puts the result into ivAdShow.
                    Glide.with(this)
                            .asGif()
                            .load(videoyUrl)
                            .listener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(ivAdShow);
                } else {
                    // Other file types show the decoded bitmap supplied by the presenter.
                    ivAdShow.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 跳过
            skipAdTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAdCountDown(int second) {
        // For example, second 3 gives "3 " plus the translated "Skip"; at 0 or below the button
        // hides and login opens.
        String msg = second + " " + FunSDK.TS("Skip");
        skipAdTv.setText(msg);
        if (second <= 0) {// 结束
            skipAdTv.setVisibility(View.GONE);
            inLogin();
        }
    }

    @Override
    public void showGuilde(boolean isInitGuilde) {
        // The flag is ignored; this callback always goes to login.
        inLogin();
    }

    private void initGuide(){
        guideViewPager = findViewById(R.id.guide_viewpager);
        // A limit of 2 keeps all three guide pages alive at once, since at most two pages lie on
        // either side of the current one.
        guideViewPager.setOffscreenPageLimit(2);
        final GuideImageAdapter imgAdapter = new GuideImageAdapter();
        guideViewPager.setAdapter(imgAdapter);
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images, only position 2 satisfies position+1 == 3, so the enter
                // button fades in on the last page and hides on the others.
                if (position+1 == guideImgResIds.length){
                    btnEnterApp.setVisibility(View.VISIBLE);
                    btnEnterApp.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show));
                }else {
                    btnEnterApp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onAdClosed() {
        // Marks the ad as finished and resets the skip label to plain "Skip" before going to
        // login.
        isAdFinish = true;
        skipAdTv.setText(FunSDK.TS("Skip"));
        skipAdTv.setVisibility(View.GONE);
        inLogin();
    }

    @Override
    public void onAdHubClosed() {

    }

    @Override
    public void onAdHubTimeOut() {

    }

    @Override
    public void ADHubJumpWhenCanClick() {

    }

    @Override
    public void OnClicked(int nIndex) {

    }

    private void dealWithClickAd(){
        // Clicks only count while the presenter exists, an ad is showing and it has a non-empty
        // URL.
        if (presenter == null) return;
        if (!presenter.isAdShowing()) return;
        String adUrl = presenter.getAdUrl();
        if (StringUtils.isStringNULL(adUrl)) return;
        try {
            // new URL throws on a malformed address; the catch then calls pauseAdShow(false) and
            // isAdFinish stays false.
            URL url = new URL(adUrl);
            Intent intent = new Intent(this, AdvertisementActivity.class);
            intent.putExtra("adUrl", url.toString());
            startActivity(intent);
            // Set after startActivity so that onRestart, on return from the ad page, sends the
            // user to login.
            isAdFinish = true;
        } catch (Exception e) {
            presenter.pauseAdShow(false);
            e.printStackTrace();
        }
    }

    @Override
    protected void permissionForbidden(Permission permission) {}

    @Override
    protected void permissionGranted(Permission permission) {}

    @Override
    protected void permissionResult(boolean granted, Permission permission) {}

    @Override
    public Activity getActivity() {
        return this;
    }

    // 开机引导页Adapter
    class GuideImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return guideImgResIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImageView = new ImageView(WelcomePageActivity.this);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each page is a new white ImageView added at index 0 and returned as the page key,
            // which isViewFromObject matches by identity.
            container.addView(mImageView, 0);
            mImageView.setImageResource(guideImgResIds[position]);
            mImageView.setBackgroundColor(Color.WHITE);
            return mImageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key returned by instantiateItem is the view itself, so it can be removed
            // directly.
            container.removeView((View) (object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
