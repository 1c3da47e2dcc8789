/*
 * Hosts a video render surface inside an inflated overlay layout with a state button, progress
 * indicator, state text, channel name and time, tips, Wi-Fi and battery widgets. The concrete
 * SurfaceView is chosen from the FishEyeParams video type: GLSurfaceView20 for plain video, and
 * VRSoftGLView or GL2JNIView for VR and fisheye types, depending on the static library id.
 * Listeners, tag and visibility are cached in fields and replayed onto each newly built surface,
 * because the surface may be created later than they are set, or rebuilt. setState(int) drives the
 * overlay through ShowView, which keeps one overlay visible at a time, and through a main-looper
 * timer that fakes a loading percentage. Most remaining methods forward to whichever surface class
 * is live, 180VR pan/tilt/zoom is persisted through SPUtil, and decoder errors reach the
 * OnPlayerErrorListener through onError.
 */
package com.ui.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.decoder.DecoderManaer;
import com.lib.decoder.VideoDecoder;
import com.mobile.utils.SPUtil;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.libs.R;
import com.ui.media.surfaceview.SurfaceViewCallBack;
import com.vatics.dewarp.FecCenter;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.video.opengl.OnPlayViewTouchListener;
import com.sytavel.vrsoft.VRSoftGLView;

/**
 * 播放画面窗口
 */
public class PlayVideoWnd extends FrameLayout implements VideoDecoder.OnHardDecorderResultListener {

    public static final String DEVICE_DECODING_TYPE = "device_decoding_type";
    /**
     * 解码方式
     */
    public static final int DECODE_SOFT = 0;            // 软解码
    public static final int DECODE_HARD = 1;            // 硬解码
    public static final int E_HARDDECODER_FAILURE = -5; // 不支持硬解,需切换离线软解


    /**
     * Both the default and the floor for the restored 180VR zoom: restorePTZFor180VR uses it when
     * nothing is stored and raises any stored value below it up to it.
     */
    private static final float DEFALUT_ZOOM = 10;
    /**
     * SPUtil keys for the saved 180VR view. savePTZFor180VR writes indices 0 to 3 of
     * getPTZFor180VR as x, y, z and zoom, and restorePTZFor180VR reads them back in the same
     * order.
     */
    private static final String VR_180_ZOOM = "vr_180_zoom";
    private static final String VR_180_X = "vr_180_x";
    private static final String VR_180_Y = "vr_180_y";
    private static final String VR_180_Z = "vr_180_z";
    private ImageView _defaultBg = null;
    private TextView _text = null;
    private CircularProgressView _pb = null;
    private ButtonCheck _playBtn = null;
    private View _layoutState = null;
    private TextView _stream = null;
    /**
     * Current render surface. It is null until createPlayView runs, replaced on every rebuild, and
     * nulled by removeSurfaceView; its concrete class decides which forwarding methods do
     * anything.
     */
    private SurfaceView _playView = null;
    int _viewVisibility;// 记录自定义设置可视性的字段，因为_playView可能没创建
    // 以及可能会被
    // 清除掉
    private TextView _chnName;
    private TextView _chnTime;
    private LinearLayout _mediaFileThumbLl;
    private ImageView _chnWifiSignal;
    private BatteryView batteryView;
    private ImageView chargingView;
    /**
     * Only set and read through setResume/isResume; nothing else in this class consults it.
     */
    private boolean mState;
    private TextView _chnTips;
    /**
     * Static, so it is shared by every window. A value of 1 selects VRSoftGLView for 180/360 VR
     * and any other value selects GL2JNIView; it only affects surfaces built after the change.
     */
    static int s_VRSoftLibId = 1;
    /**
     * Prefix of the loading message currently animating. startShowLoadingBuffer compares against
     * it to avoid restarting, and stopShowLoadingBuffer resets it to "".
     */
    private String bufferTips;
    /**
     * Fake loading percentage, raised by 2 on each tick of the loading runnable.
     */
    private int mLoadingBufferProgress;
    /**
     * The handler and runnable are either both live while a loading animation runs, or cleared
     * together by stopShowLoadingBuffer.
     */
    private Handler mLoadingBufferHandler;
    private Runnable mLoadingBufferRunnable;
    private Context context;
    // 事件监听
    protected OnClickListener _clickListener = null;
    /**
     * Touch listener, click listener and tag are cached so createPlayView can reapply them to each
     * new surface.
     */
    private OnTouchListener _touchListener = null;
    private Object _viewTag = null;
    /**
     * 3000 ms before the bottom-left tip is hidden again.
     */
    private final static int SHOW_BOTTOM_LEFT_TIPS_TIME = 1000 * 3;
    /**
     * Set by DestroySurfaceView and cleared by createPlayView. While it is true, GetSurfaceView
     * and setFishEyeParams rebuild the surface even though _playView is still non-null.
     */
    private boolean mIsPlayViewDestroy;

    // 状态
    private View _lastView;
    private LoadingViewCompactCallBack mCompactCallback;
    public static final int E_STATE_UNINIT = -1;

    /**
     * 播放控制状态
     */
    public static final int E_STATE_PlAY = 0;
    public static final int E_STATE_PAUSE = 1;
    public static final int E_STATE_BUFFER = 2; // 开始，正在缓冲加载中
    public static final int E_STATE_REFRESH = 3;
    public static final int E_STATE_ONSTOP = 4; // APP 由前端到进入到后端
    public static final int E_STATE_ONRESUME = 5; // APP 由后端进入到前端
    public static final int E_STATE_CANNOT_PLAY = 6;
    public static final int E_STATE_READY_PLAY = 7;
    public static final int E_STATE_MEDIA_DISCONNECT = 8; // 媒体连接中断
    public static final int E_STATE_MEDIA_SOUND_ON = 9; // 打开声音
    public static final int E_STATE_MEDIA_SOUND_OFF = 10; // 关闭声音
    public static final int E_STATE_RECONNECT = 11;
    public static final int E_STATE_CHANGE_VR_MODE = 12;
    public static final int E_OPEN_FAILED = 13; // 打开码流失败
    public static final int E_NO_VIDEO = 14; // 无视频数据
    public static final int E_STATE_COMPLETE = 15; // 播放结束
    public static final int E_STATE_NO_BUFFER_TIMEOUT = 16; // 超过最长时间没得到缓冲进度
    public static final int E_STATE_DATA_ERROR = 17;  // 数据异常
    public static final int E_STATE_WAKE_UP_DEV = 18; //唤醒门铃
    public static final int E_STATE_BUFFER_NED = 19; // 缓冲进度结束
    public static final int E_STATE_CHN_CAN_NOT_PLAY = 20;// 通道不可播放
    /**
     * Last integer passed to setState(int); getState returns it.
     */
    private int mPlayState = E_STATE_UNINIT;
    /**
     * Starts as GENERAL_VIDEO, so a plain createPlayView() with no parameters set builds a
     * GLSurfaceView20.
     */
    private FishEyeParams mFishEyeParams = new FishEyeParams(FishEyeVidType.GENERAL_VIDEO); // 默认使用一般的视频源
    private OnPlayerErrorListener mOnPlayerError;

    /**
     * Container from the inflated layout into which surfaces are added and from which they are
     * removed.
     */
    private ViewGroup mVideoRootLayout;
    /**
     * Held as Object because the listener type depends on the surface class:
     * OnPlayViewTouchListener for GLSurfaceView20 and OnVRSoftZoomListener for VRSoftGLView.
     */
    private Object mOnZoomLs;

    /**
     * Unlike the other two constructors, this one does not call initData, so the layout is not
     * inflated and the child-view fields stay null.
     */
    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Chains to the two-argument constructor and then inflates the layout through initData.
     */
    public PlayVideoWnd(Context context) {
        this(context, (AttributeSet) null);
        this.context = context;
        initData(); 
    }

    /**
     * Builds the window the same way as the single-argument constructor.
     */
    public PlayVideoWnd(Context context, int videoType) {
        this(context, (AttributeSet) null);
        this.context = context;
        initData();
    }

    /**
     * Inflates media_play_video_wnd directly into this frame and resolves every overlay widget.
     * The fields it sets are required by the setters, setState and createPlayView.
     */
    private void initData() {
        LayoutInflater.from(context).inflate(R.layout.media_play_video_wnd, this, true);
        mVideoRootLayout = (ViewGroup) findViewById(R.id.layoutPlayWnd);
        _playBtn = (ButtonCheck) this.findViewById(R.id.btn_chn_state);
        _text = (TextView) this.findViewById(R.id.tvChnState);
        _defaultBg = (ImageView) this.findViewById(R.id.default_bg);
        _pb = (CircularProgressView) this.findViewById(R.id.pb);
        _layoutState = this.findViewById(R.id.layoutState);
        _stream = (TextView) this.findViewById(R.id.playStream);
        _chnName = (TextView) this.findViewById(R.id.wnd_chn_name_tv);
        _chnTime = (TextView) this.findViewById(R.id.wnd_chn_time_tv);
        _chnTips = (TextView) this.findViewById(R.id.bottom_left_tips_tv);
        _mediaFileThumbLl = (LinearLayout) this.findViewById(R.id.wnd_media_file_thumbnail_ll);
        _chnWifiSignal = (ImageView) this.findViewById(R.id.device_wifi_signal);
        // With no previous overlay recorded, the first ShowView call hides nothing.
        _lastView = null;
        batteryView = (BatteryView) this.findViewById(R.id.batteryView);
        batteryView.setShowPercent(true);
        chargingView = (ImageView) this.findViewById(R.id.iv_charging);
        _playBtn.setClickable(true);
    }

    /**
     * 动态使用加载view
     */
    public void setLoadingViewCompactCallBack(LoadingViewCompactCallBack callback) {
        // The field must be set before dynamicAddLoadingView runs, because that method reads it.
        this.mCompactCallback = callback;
        dynamicAddLoadingView();
    }

    /**
     * Swaps the default contents of _layoutState for the callback's view, centered, and then
     * reports it as shown. Nothing changes when the callback or its view is null. The cast
     * requires the root of _layoutState to be a RelativeLayout.
     */
    private void dynamicAddLoadingView() {
        // 1 获取自定义loadingView
        View compactLoadingView = mCompactCallback != null ? mCompactCallback.getCompactLoadingView() : null;
        // 2 当前_layoutState是否存在
        if (_layoutState != null && mCompactCallback != null && compactLoadingView != null) {
            // 3 _layoutState根布局为RelativeLayout
            RelativeLayout relativeLayout = (RelativeLayout) _layoutState;
            relativeLayout.removeAllViews();
            // 4 添加自定义的loadingView
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(compactLoadingView, layoutParams);
            mCompactCallback.onCompactLoadingViewShow();
        }
    }

    /**
     * 设置为门铃模式
     */
    public void setDoorBellWallMode(boolean vrSupportFollow) {
        // Only VRSoftGLView supports this mode; for any other surface, or none, the call does
        // nothing.
        if (_playView == null) return;
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setDoorBellWallMode(vrSupportFollow);
        }
    }

    @Override
    public void setTag(Object tag) {
        _playBtn.setTag(tag);
        _viewTag = tag;
        if (_playView != null) {
            _playView.setTag(tag);
        }
        super.setTag(tag);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        _playBtn.setOnClickListener(l);
        _clickListener = l;
        if (_playView != null) {
            _playView.setOnClickListener(l);
        }

        super.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        _touchListener = l;
        if (_playView != null) {
            _playView.setOnTouchListener(l);
        }
        super.setOnTouchListener(l);
    }

    @Override
    public void setVisibility(int visibility) {
        // The cached value starts at 0, which is View.VISIBLE, and createPlayView applies it to
        // each new surface.
        super.setVisibility(visibility);
        _viewVisibility = visibility;
        if (_playView != null) {
            _playView.setVisibility(visibility);
        }
    }

    /**
     * Global switch passed straight to DecoderManaer.SetEnableHDec; it is not per window.
     */
    public static void setEnableGPU(boolean enable) {
        DecoderManaer.SetEnableHDec(enable);
    }

    /**
     * 设置使用的VR库，1使用VRSoftGLView，其他使用GL2JNIView
     */
    public static void setVRSoftLib(int vrSoftLibId) {
        s_VRSoftLibId = vrSoftLibId;
    }

    public static int getVRSoftLibId() {
        return s_VRSoftLibId;
    }

    /**
     * Returns false when no parameters are set or the type is UNSTEED. Otherwise it builds a
     * surface from the stored video type and follow flag.
     */
    public boolean createPlayView() {
        if (mFishEyeParams == null || mFishEyeParams.vidType == FishEyeVidType.UNSTEED) return false;
        return createPlayView(mFishEyeParams.vidType, mFishEyeParams.isSupportFollow);
    }

    /**
     * Synchronized. Any existing or destroyed surface is released, detached and dropped first, so
     * each call yields a fresh surface that is then configured for fishEyeType and attached.
     */
    private synchronized boolean createPlayView(FishEyeVidType fishEyeType, boolean supportVRFollow) {
        if (null != _playView || mIsPlayViewDestroy) {
            cleanUpSurfaceView();
            mVideoRootLayout.removeView(_playView);
            _playView = null;
        }
        // The new surface is live, so later GetSurfaceView calls return it instead of rebuilding.
        mIsPlayViewDestroy = false;
        // Plain video uses GLSurfaceView20; a cached zoom listener is attached only if it is an
        // OnPlayViewTouchListener.
        if (fishEyeType == FishEyeVidType.GENERAL_VIDEO) {
            _playView = new GLSurfaceView20(context);
            if (mOnZoomLs != null && mOnZoomLs instanceof OnPlayViewTouchListener) {
                ((GLSurfaceView20) _playView)
                        .setOnPlayViewTouchListener((OnPlayViewTouchListener) mOnZoomLs);
            }
        } else if (fishEyeType == FishEyeVidType.GENERAL_180VR || fishEyeType == FishEyeVidType.GENERAL_360VR) {
            // With library id 1, VRSoftGLView gets shape type 0 for 360 and 1 for 180. Any other
            // id uses GL2JNIView.
            if (getVRSoftLibId() == 1) {
                _playView = new VRSoftGLView(context);
                if (mOnZoomLs != null && mOnZoomLs instanceof VRSoftGLView.OnVRSoftZoomListener) {
                    ((VRSoftGLView) _playView)
                            .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) mOnZoomLs);
                }
                ((VRSoftGLView) _playView).setType(fishEyeType == FishEyeVidType.GENERAL_360VR ? 0 : 1);
                ((VRSoftGLView) _playView).setSupportVRFollow(supportVRFollow);
            } else {
                _playView = new GL2JNIView(context);
            }
            // Pushes the stored mFishEyeParams, not the fishEyeType argument. For a VRSoftGLView
            // this sets the shape type again from params.vidType.
            updateFishEyeParams(mFishEyeParams);
        } else if (fishEyeType == FishEyeVidType.GENERAL_DISTORTION) {
            // Distortion video always uses VRSoftGLView with shape type 3.
            _playView = new VRSoftGLView(context);
            if (mOnZoomLs != null && mOnZoomLs instanceof VRSoftGLView.OnVRSoftZoomListener) {
                ((VRSoftGLView) _playView)
                        .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) mOnZoomLs);
            }
            ((VRSoftGLView) _playView).setType(3);
        } else if (fishEyeType == FishEyeVidType.SINGLE_PIP) {
            // SINGLE_PIP uses VRSoftGLView with only the zoom listener set and no shape type call.
            _playView = new VRSoftGLView(context);
            if (mOnZoomLs != null && mOnZoomLs instanceof VRSoftGLView.OnVRSoftZoomListener) {
                ((VRSoftGLView) _playView)
                        .setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) mOnZoomLs);
            }
        } else {
            // Every remaining type, for example the fisheye VR types, falls back to GL2JNIView
            // configured from the stored parameters.
            _playView = new GL2JNIView(context);
            updateFishEyeParams(mFishEyeParams);
        }
        // Every surface registers the same shared SurfaceViewCallBack instance on its holder.
        _playView.getHolder().addCallback(SurfaceViewCallBack.GetInstance());
        _playView.setVisibility(_viewVisibility);
        // -1 is MATCH_PARENT in both dimensions, so the surface fills the root layout, centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER;
        mVideoRootLayout.addView(_playView, params); // 插入View
        if (null != _touchListener) {// 给playerView设置监听器
            _playView.setOnTouchListener(_touchListener);
        }
        if (null != _clickListener) {
            _playView.setOnClickListener(_clickListener);
        }

        if (null != _viewTag) {
            _playView.setTag(_viewTag);
        }
        return true;
    }

    /**
     * 设置视频参数
     */
    public boolean setFishEyeParams(FishEyeParams mFishEyeParams) {
        if (!this.mFishEyeParams.equals(mFishEyeParams)) {
            this.mFishEyeParams = mFishEyeParams;
            if (this._playView == null || mIsPlayViewDestroy) { // 等待视图创建完成才能设置参数
                return createPlayView();
            }
            return updateFishEyeParams(mFishEyeParams);
        }
        return true;
    }

    /**
     * Translates the video type into the settings of the live surface. A FecCenter is built only
     * when params.hasOffset(); otherwise null is passed. Returns false when there is no surface,
     * or when the surface is neither GL2JNIView nor VRSoftGLView.
     */
    private boolean updateFishEyeParams(FishEyeParams params) {
        if (this._playView == null) {
            return false;
        }

        if (this._playView instanceof GL2JNIView) {
            FecCenter fecCenter = null;
            if (params.hasOffset()) {
                fecCenter = new FecCenter(params.imageWidth, params.imageHeight, params.xCenter, params.yCenter, params.radius);
            }

            if (params.vidType == FishEyeVidType.GENERAL_180VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_180VR, fecCenter);
            } else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_360VR, fecCenter);
            } else if (params.vidType == FishEyeVidType.FISHEYE_360VR || params.vidType == FishEyeVidType.FISHEYE_180VR) {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.FISHEYE_360VR, fecCenter);
            } else {
                ((GL2JNIView) _playView).setFecParams(GL2JNIView.FecType.NO_DEWARP, fecCenter);
            }
            return true;
        } else if (_playView instanceof VRSoftGLView) {
            // For VRSoftGLView, 180 maps to shape 1 and 360 to shape 0, and both also get the fec
            // parameters. Distortion only sets shape 3. Any other type leaves the view unchanged
            // but still returns true.
            FecCenter fecCenter = null;
            if (params.hasOffset()) {
                fecCenter = new FecCenter(params.imageWidth, params.imageHeight, params.xCenter, params.yCenter, params.radius);
            }

            if (params.vidType == FishEyeVidType.GENERAL_180VR) {
                ((VRSoftGLView) _playView).setType(1);
                ((VRSoftGLView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_180VR, fecCenter);
            } else if (params.vidType == FishEyeVidType.GENERAL_360VR) {
                ((VRSoftGLView) _playView).setType(0);
                ((VRSoftGLView) _playView).setFecParams(GL2JNIView.FecType.GENERAL_360VR, fecCenter);
            } else if (params.vidType == FishEyeVidType.GENERAL_DISTORTION) {
                ((VRSoftGLView) _playView).setType(3);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取播放SurfaceView
     */
    public SurfaceView GetSurfaceView() {
        if (_playView == null || mIsPlayViewDestroy) {
            if (!createPlayView())
                return null;

            // createPlayView has already applied these; reapplying sets the same listeners and tag
            // again.
            if (_touchListener != null) {
                this._playView.setOnTouchListener(_touchListener);
            }
            if (null != _clickListener) {
                _playView.setOnClickListener(_clickListener);
            }
            if (null != _viewTag) {
                _playView.setTag(_viewTag);
            }
        }
        return _playView;
    }

    /**
     * 获取播放SurfaceView，没有时按指定类型创建
     */
    public SurfaceView GetSurfaceView(FishEyeVidType vidType) {
        {// 以下写法逻辑无法处理播放360后切到180播放
            if (_playView == null || mIsPlayViewDestroy) {
                if (!createPlayView(vidType, false))
                    return null;

                if (_touchListener != null) {
                    this._playView.setOnTouchListener(_touchListener);
                }
                if (null != _clickListener) {
                    _playView.setOnClickListener(_clickListener);
                }

                if (null != _viewTag) {
                    _playView.setTag(_viewTag);
                }
            }
        }
        return _playView;
    }

    /**
     * Releases the surface's GL resources but leaves it attached. The flag makes the next
     * GetSurfaceView or createPlayView detach it and build a replacement.
     */
    public void DestroySurfaceView() {
        mIsPlayViewDestroy = true;
        cleanUpSurfaceView();
    }

    /**
     * Dispatches cleanUp by concrete class. The view stays in the layout and in _playView, and
     * other SurfaceView classes are left untouched.
     */
    public void cleanUpSurfaceView() {
        if (_playView == null) return;

        if (_playView instanceof GL2JNIView) {
            ((GL2JNIView) _playView).cleanUp();
        } else if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).cleanUp();
        } else if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).cleanUp();
        }
    }

    /**
     * Releases and detaches the surface. The destroy flag stays true until the next
     * createPlayView.
     */
    public void removeSurfaceView() {
        DestroySurfaceView();
        if (_playView != null) {
            mVideoRootLayout.removeView(_playView); // 移除View
            _playView = null;
        }
    }

    public ButtonCheck getPlayStateView() {
        return _playBtn;
    }

    public boolean isPlayBtnShow() {
        return _playBtn != null && _playBtn.getVisibility() == VISIBLE;
    }

    public void setStreamText(String txt) {
        _stream.setText(txt);
    }

    /**
     * Records the state, then maps it onto the overlay. States without a case, such as
     * E_STATE_COMPLETE or E_STATE_DATA_ERROR, are only recorded. Most branches stop the loading
     * animation first so its timer cannot overwrite the new overlay.
     */
    public void setState(int nState) {
        System.out.println("nState:" + nState);
        mPlayState = nState;
        switch (nState) {
            // The raw code -70128 shares this branch with E_NO_VIDEO and E_OPEN_FAILED: it stops
            // loading and shows the play button.
            case -70128:
            case E_NO_VIDEO:
            case E_OPEN_FAILED:
                stopShowLoadingBuffer();
                ShowView(_playBtn);
                break;
            case E_STATE_ONSTOP:
                // Also releases the surface's GL resources, while keeping it attached for a later
                // rebuild.
                stopShowLoadingBuffer();
                cleanUpSurfaceView();
                ShowView(_playBtn);
                break;
            case E_STATE_ONRESUME:
                // Shows the state layout with its progress indicator hidden.
                stopShowLoadingBuffer();
                ShowView(_layoutState);
                setProgressHide(true);
                break;
            case E_STATE_CANNOT_PLAY:
                stopShowLoadingBuffer();
                setProgressHide(true);
                // The text goes through setState(String), which also makes _layoutState the
                // visible overlay.
                setState(context.getString(R.string.State_Cannot_Play));
                break;
            // READY_PLAY and BUFFER share one tip, so moving from one to the other while it
            // animates keeps counting instead of restarting.
            case E_STATE_READY_PLAY:
            case E_STATE_BUFFER:
                startShowLoadingBuffer(context.getString(R.string.Play_Opening));
                break;
            case E_STATE_RECONNECT:
                // Stopping first clears bufferTips, so the reconnect tip always restarts from 0%.
                stopShowLoadingBuffer();
                startShowLoadingBuffer(context.getString(R.string.Play_Failed_Reconnet));
                break;
            case E_STATE_PAUSE:
                stopShowLoadingBuffer();
                ShowView(_playBtn);
                break;
            case E_STATE_PlAY:
                stopShowLoadingBuffer();
                // Hides whatever overlay is shown, leaving only the video visible.
                ShowView(null);
                break;
            case E_STATE_WAKE_UP_DEV:
                // Not stopped first: a different tip already animating is cancelled and restarted
                // by startShowLoadingBuffer, while the same tip is ignored.
                startShowLoadingBuffer(context.getString(R.string.Wake_Up_DoorBell));
                break;
            default:
                break;
        }
    }

    public void displayRect(int w, int h, int angles, int scale, int pan, int tilt) {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).displayRect(w, h, angles, scale, pan, tilt);
        }
    }

    public void setVRSoftShapeType(int type) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setType(type);
        }
    }

    /**
     * Returns -1 when the surface is not a VRSoftGLView.
     */
    public int getVRSoftShapeType() {
        return _playView instanceof VRSoftGLView ? ((VRSoftGLView) _playView).getType() : -1;
    }

    public void setDrawMode(int drawMode) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setDrawMode(drawMode);
        }
    }

    /**
     * Starts the fake loading count with the given prefix. The handler is created lazily on the
     * main looper; an animation already running with another prefix is cancelled and its count
     * reset to 0. The first tick runs at once, and later ticks run every 500 ms.
     */
    private void startShowLoadingBuffer(final String tips) {
        // 已在显示该提示，直接返回
        if (tips.equals(bufferTips))
            return;

        bufferTips = tips;
        if (mLoadingBufferHandler == null) {
            mLoadingBufferHandler = new Handler(Looper.getMainLooper());
        } else if (mLoadingBufferRunnable != null) {
            mLoadingBufferHandler.removeCallbacks(mLoadingBufferRunnable);
            mLoadingBufferRunnable = null;
            mLoadingBufferProgress = 0;
        }
        if (mLoadingBufferRunnable == null) {
            mLoadingBufferRunnable = new Runnable() {
                @Override
                public void run() {
                    showLoadingBufferTip(tips);
                }
            };
        }
        showLoadingBufferTip(tips);
    }

    /**
     * Clears the timer only when it is live. The handler is dropped so the next start creates one,
     * and bufferTips is reset so the same tip can start again. The count is always zeroed.
     */
    private void stopShowLoadingBuffer() {
        if (mLoadingBufferHandler != null && mLoadingBufferRunnable != null) {
            mLoadingBufferHandler.removeCallbacks(mLoadingBufferRunnable);
            mLoadingBufferRunnable = null;
            mLoadingBufferHandler = null;
            bufferTips = "";
        }
        mLoadingBufferProgress = 0;
    }

    /**
     * Each tick adds 2 and shows prefix plus number plus "%". Rescheduling stops once the count
     * passes 90. Starting from 0, the count shows 2%, 4% and so on up to 92%, then halts: 46 ticks
     * over 22.5 s.
     */
    private void showLoadingBufferTip(String tips) {
        // Returns when the animation was stopped, so a tick cannot revive it.
        if (mLoadingBufferHandler == null || mLoadingBufferRunnable == null)
            return;

        mLoadingBufferProgress += 2;
        setState(tips + mLoadingBufferProgress + "%");
        if (mLoadingBufferProgress <= 90) { // 进度超过90%后不再自动增加
            mLoadingBufferHandler.postDelayed(mLoadingBufferRunnable, 500);
        }
    }

    public int getState() {
        return mPlayState;
    }

    public void setResume(boolean mState) {
        this.mState = mState;
    }

    public boolean isResume() {
        return mState;
    }

    /**
     * Keeps at most one overlay visible. Repeating the current view is a no-op. The previous
     * overlay becomes INVISIBLE, so it keeps its layout space. Passing null hides the previous
     * overlay and records none.
     */
    public void ShowView(View view) {
        if (view != null && view.equals(_lastView))
            return;

        if (_lastView != null) {
            _lastView.setVisibility(View.INVISIBLE);
        }
        _lastView = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike setState(int), this overload does not change mPlayState; it only sets the text and
     * shows _layoutState.
     */
    public void setState(String nState) {
        _text.setVisibility(View.VISIBLE);
        _text.setText(nState);
        ShowView(_layoutState);
    }

    /**
     * A callback whose getCompactLoadingView returns a view is notified instead of toggling _pb.
     * This covers the case where dynamicAddLoadingView replaced the default contents. Otherwise
     * _pb switches between GONE and VISIBLE.
     */
    public void setProgressHide(boolean hide) { // 0,可见，8不可见
        if (mCompactCallback != null) {
            if (mCompactCallback.getCompactLoadingView() != null) {
                if (hide) {
                    mCompactCallback.onCompactLoadingViewHide();
                } else {
                    mCompactCallback.onCompactLoadingViewShow();
                }
            } else {
                _pb.setVisibility(hide ? GONE : VISIBLE);
            }
        } else {
            _pb.setVisibility(hide ? GONE : VISIBLE);
        }
    }

    private OnMyClickListener mClickLs;

    public final void setOnMyClickListener(OnMyClickListener clickLs) {
        this.mClickLs = clickLs;
    }

    public interface OnMyClickListener {
        public void onMyClick(View view, int id);
    }

    /**
     * The listener is cached for later surfaces, and for the live surface it is cast to the
     * interface that surface class expects. It must therefore implement that interface, since this
     * cast is not guarded the way the ones in createPlayView are.
     */
    public void setOnZoomListener(Object listener) {
        mOnZoomLs = listener;
        if (_playView == null) return;
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setOnPlayViewTouchListener((OnPlayViewTouchListener) listener);
        } else if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setOnZoomListener((VRSoftGLView.OnVRSoftZoomListener) listener);
        }
    }

    /**
     * True only for a GLSurfaceView20 whose bitmapScale differs from 1.0, for example 2.0 after
     * zooming in. VR surfaces always report false.
     */
    public boolean isSurfaceZoom() {
        return _playView != null && _playView instanceof GLSurfaceView20 && ((GLSurfaceView20) _playView).bitmapScale != 1.0f;
    }

    /**
     * 如果有转化后的bitmap 则显示点播图标
     */
    public View setMediaFileThumbShow(Bitmap bitmap, String text) {
        if (bitmap != null) {
            ((ImageView) this.findViewById(R.id.wnd_media_file_thumbnail_iv)).setImageBitmap(bitmap);
            ((TextView) this.findViewById(R.id.wnd_media_file_thumbnail_tv)).setText(text);
            ((ImageView) this.findViewById(R.id.wnd_media_file_thumbnail_iv)).setClickable(false);
            ((TextView) this.findViewById(R.id.wnd_media_file_thumbnail_tv)).setClickable(false);
        }
        return _mediaFileThumbLl;
    }

    /**
     * Forwards the picture size to whichever surface class is live, then requests a relayout so
     * the new size takes effect.
     */
    public void changeViewSize(int imgWidth, int imgHeight) {
        if (_playView == null) return;

        if (_playView instanceof GLSurfaceView20)
            ((GLSurfaceView20) _playView).Change_RawPicture_Size(_playView, imgWidth, imgHeight);
        else if (_playView instanceof VideoDecoder)
            ((VideoDecoder) _playView).change_RawPicture_Size(_playView, imgWidth, imgHeight);
        else if (_playView instanceof VRSoftGLView)
            ((VRSoftGLView) _playView).change_RawPicture_Size(_playView, imgWidth, imgHeight);
        else if (_playView instanceof GL2JNIView)
            ((GL2JNIView) _playView).change_RawPicture_Size(_playView, imgWidth, imgHeight);

        _playView.requestLayout();
    }

    /**
     * Receives decoder errors forwarded by onError, together with the window that reported them.
     */
    public interface OnPlayerErrorListener {
        public void onPlayerError(PlayVideoWnd playView, int errno);
    }

    /**
     * Supplies a replacement loading view. Show and hide are called by dynamicAddLoadingView and
     * setProgressHide, and getCompactLoadingView is queried again on every setProgressHide.
     */
    public interface LoadingViewCompactCallBack {
        View getCompactLoadingView();

        void onCompactLoadingViewShow();

        void onCompactLoadingViewHide();
    }

    /**
     * Null hides the name. A CharSequence is shown as text, and any other value is cast to Integer
     * and used as a string resource id, so other types throw ClassCastException.
     */
    public void setChnName(Object value) {
        if (value == null) {
            _chnName.setVisibility(View.GONE);
            return;
        }

        if (_chnName.getVisibility() != View.VISIBLE) {
            _chnName.setVisibility(View.VISIBLE);
        }
        if (value instanceof CharSequence) {
            _chnName.setText((CharSequence) value);
        } else {
            _chnName.setText((Integer) value);
        }
    }

    /**
     * Same rules as setChnName: null hides, a CharSequence is text, and anything else must be an
     * Integer resource id.
     */
    public void setChnTime(Object value) {
        if (value == null) {
            _chnTime.setVisibility(View.GONE);
            return;
        }

        if (_chnTime.getVisibility() != View.VISIBLE) {
            _chnTime.setVisibility(View.VISIBLE);
        }
        if (value instanceof CharSequence) {
            _chnTime.setText((CharSequence) value);
        } else {
            _chnTime.setText((Integer) value);
        }
    }

    /**
     * 设置左下角的提示
     */
    public void setChnBottomLeftTips(String text) {
        try {
            if (_chnTips != null) {
                _chnTips.setVisibility(View.VISIBLE);
                _chnTips.setAnimation(AnimationUtils.loadAnimation(context, R.anim.quick_bottom_in));
                _chnTips.setText(text);
                Handler handler = new Handler(Looper.myLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        _chnTips.setVisibility(View.GONE);
                        _chnTips.setAnimation(AnimationUtils.loadAnimation(context, R.anim.quick_bottom_out));
                    }
                }, PlayVideoWnd.SHOW_BOTTOM_LEFT_TIPS_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * 设置 无线信息
     */
    public void setWiFiSignalIco(int id) {
        // Resource id 0 hides the icon; any other id is set and shown.
        if (_chnWifiSignal != null) {
            if (id == 0) {
                _chnWifiSignal.setVisibility(View.GONE);
            } else {
                _chnWifiSignal.setImageResource(id);
                _chnWifiSignal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Changes only visibility; the icon image set by setWiFiSignalIco stays as it is.
     */
    public void setShowWifiSignal(boolean isWireLess) {
        if (_chnWifiSignal != null) {
            if (isWireLess && _chnWifiSignal.getResources() != null) {
                _chnWifiSignal.setVisibility(View.VISIBLE);
            } else {
                _chnWifiSignal.setVisibility(View.GONE);
            }
        }
    }

    public void setShape(int shape) {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setShape(shape);
        }
    }

    /**
     * Returns 0 when no VRSoftGLView is live, which callers cannot tell apart from a real shape 0.
     */
    public int getShape() {
        if (_playView == null) return 0;

        int shape = 0;
        if (_playView instanceof VRSoftGLView) {
            shape = ((VRSoftGLView) _playView).getShape();
        }
        return shape;
    }

    /**
     * 设置安装方式
     */
    public void setCameraMount(int mount) {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setCameraMount(mount);
        }
    }

    /**
     * Like getShape, falls back to 0 when the surface is not a VRSoftGLView.
     */
    public int getCameraMount() {
        if (_playView == null) return 0;

        int mount = 0;
        if (_playView instanceof VRSoftGLView) {
            mount = ((VRSoftGLView) _playView).getCameraMount();
        }
        return mount;
    }

    /***
     * 设置出错回调
     */
    public void setOnPlayerErrorListener(OnPlayerErrorListener listener) {
        mOnPlayerError = listener;
    }

    /**
     * Called through the VideoDecoder hard-decoder listener interface; the error is dropped when
     * no listener is set.
     */
    @Override
    public void onError(int error) {
        if (null != mOnPlayerError) {
            mOnPlayerError.onPlayerError(this, error);
        }
    }

    public void openRotateAngleTimerTask(VRSoftGLView.OnRotateAngleListener listener) {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).openRotateAngleTimerTask(listener);
        }
    }

    public void closeRotateAngleTimerTask() {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).closeRotateAngleTimerTask();
        }
    }

    public void displayRect(int w, int h, int angles, int scale) {
        if (_playView == null) return;

        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).displayRect(w, h, angles, scale);
        }
    }

    /**
     * Applies the saved 180VR view to a VRSoftGLView. Angles default to 0 and zoom to 10, and a
     * stored zoom below 10, such as 6.5, is raised to 10. Any exception is printed and ignored.
     */
    public void restorePTZFor180VR() {
        if (_playView instanceof VRSoftGLView) {
            try {
                double xAngle = SPUtil.getInstance(getContext()).getSettingParam(VR_180_X, (float) 0);
                double yAngle = SPUtil.getInstance(getContext()).getSettingParam(VR_180_Y, (float) 0);
                double zAngle = SPUtil.getInstance(getContext()).getSettingParam(VR_180_Z, (float) 0);
                double v180Zoom = SPUtil.getInstance(getContext()).getSettingParam(VR_180_ZOOM, (float) DEFALUT_ZOOM);
                if (v180Zoom < DEFALUT_ZOOM) {
                    v180Zoom = DEFALUT_ZOOM;
                }
                ((VRSoftGLView) _playView).setPTZFor180VR(xAngle, yAngle, zAngle, v180Zoom);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Narrows each double to float for storage. A null array from the view saves nothing.
     */
    public void savePTZFor180VR() {
        if (_playView instanceof VRSoftGLView) {
            try {
                double[] params = ((VRSoftGLView) _playView).getPTZFor180VR();
                if (params != null) {
                    SPUtil.getInstance(getContext()).setSettingParam(VR_180_X, (float) params[0]);
                    SPUtil.getInstance(getContext()).setSettingParam(VR_180_Y, (float) params[1]);
                    SPUtil.getInstance(getContext()).setSettingParam(VR_180_Z, (float) params[2]);
                    SPUtil.getInstance(getContext()).setSettingParam(VR_180_ZOOM, (float) params[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes 0/1 move x down/up and 2/3 move y up/down by 1 per call; z and zoom pass through
     * unchanged. For example, x at -3 with code 0 becomes -4, while x already at 14 with code 1
     * stays 14. An unknown code reapplies the current values.
     */
    public void ctrlPTZFor180VR(int i) {
        if (_playView instanceof VRSoftGLView) {
            try {
                double[] parms = ((VRSoftGLView) _playView).getPTZFor180VR();
                if (parms != null) {
                    // 0/1 调整x角度（限制在±14），2/3 调整y角度（限制在±30）
                    switch (i) {
                        case 0:
                            if (parms[0] > -14) {
                                parms[0] = parms[0] - 1;
                            } else {
                                parms[0] = -14;
                            }
                            break;
                        case 1:
                            if (parms[0] < 14) {
                                parms[0] = parms[0] + 1;
                            } else {
                                parms[0] = 14;
                            }
                            break;
                        case 2:
                            if (parms[1] < 30) {
                                parms[1] = parms[1] + 1;
                            } else {
                                parms[1] = 30;
                            }
                            break;
                        case 3:
                            if (parms[1] > -30) {
                                parms[1] = parms[1] - 1;
                            } else {
                                parms[1] = -30;
                            }
                            break;
                        default:
                            break;
                    }
                    ((VRSoftGLView) _playView).setPTZFor180VR(parms[0], parms[1], parms[2], parms[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards pan and tilt to a VRSoftGLView, together with two fixed arguments of 8192.
     */
    public void displayTarget(int pan, int tilt) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).displayTarget(pan, tilt, 8192, 8192);
        }
    }

    /**
     * 更新电池状态
     *
     * @param isCharging 是否充电中
     * @param progress   电量（0 - 100）
     */
    public void changeBatteryState(boolean isCharging, int power, int progress) {
        if (null != batteryView) {
            if (progress >= 0) {
                if (batteryView.getVisibility() == GONE) {
                    batteryView.setVisibility(VISIBLE);
                }

                if (isCharging) {
                    if (chargingView.getVisibility() == GONE) {
                        chargingView.setVisibility(VISIBLE);
                    }
                }
                batteryView.setProgress(progress);
                batteryView.setCharging(isCharging);
            } else if (batteryView.getVisibility() == VISIBLE) {
                batteryView.setVisibility(GONE);
            }
        }
    }

    /**
     * Only a VRSoftGLView receives the listener, and null is ignored, which keeps any earlier
     * listener.
     */
    public void setOnGestureListener(GestureDetector.OnGestureListener onGestureListener) {
        if (_playView instanceof VRSoftGLView) {
            if (onGestureListener != null)
                ((VRSoftGLView) _playView).setmGestureListener(onGestureListener);
        }
    }

    /**
     * The double-tap flag is always forwarded; the listener is set only when enabling with a
     * non-null listener.
     */
    public void setVRDoubleClickEnable(boolean VRclickEnable, GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setDoubleTap(VRclickEnable);
            if (VRclickEnable) {
                if (onDoubleTapListener != null)
                    ((VRSoftGLView) _playView).setmDoubleTapListener(onDoubleTapListener);
            }

        }

    }

    /**
     * Null is ignored; only a VRSoftGLView accepts the listener.
     */
    public void setOnVRShapeChangeListener(VRSoftGLView.OnShapeChangeListener onShapeChangeListener) {
        if (onShapeChangeListener == null) {
            return;
        }
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setOnShapeChangeListener(onShapeChangeListener);
        }

    }

    /**
     * This and the following scale and offset setters reach only GLSurfaceView20; with any other
     * surface they do nothing.
     */
    public void setScaleLevel(int scaleLevel) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setScaleLevel(scaleLevel);
        }
    }

    public void setScale(float scaleLevel) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setScale(scaleLevel);
        }
    }

    public void setMaxScale(float scale) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setMaxScale(scale);
        }
    }

    /**
     * Returns 0 when the surface is not a GLSurfaceView20; getMinScale does the same.
     */
    public float getMaxScale() {
        if (_playView instanceof GLSurfaceView20) {
            return ((GLSurfaceView20) _playView).getMaxScale();
        }
        return 0;
    }

    public void setMinScale(float scale) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setMinScale(scale);
        }
    }

    public float getMinScale() {
        if (_playView instanceof GLSurfaceView20) {
            return ((GLSurfaceView20) _playView).getMinScale();
        }
        return 0;
    }

    public void setStopZoom(boolean isStopZoom) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setStopZoom(isStopZoom);
        }
    }

    public void setOffsetX(float x) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setScaleOffsetX(x);
        }
    }

    public void setOffsetY(float y) {
        if (_playView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) _playView).setScaleOffsetY(y);
        }
    }

    /**
     * double[] 0 x 1 y 2 z 3 zoom
     */
    public void getCurrentRotateZoom(double[] params) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).getRotateZoom(params);
        }
    }

    /**
     * Passes the four values, in the same order getCurrentRotateZoom reports them, to the
     * VRSoftGLView recover mode.
     */
    public void recoverLastRotateZoom(double x, double y, double z, double zoom) {
        if (_playView instanceof VRSoftGLView) {
            ((VRSoftGLView) _playView).setRotateZoomRecoverMode(x, y, z, zoom);
        }
    }

    /**
     * Returns 0 for any surface other than VRSoftGLView.
     */
    public float getRelativeXOffset() {
        if (_playView instanceof VRSoftGLView) {
            return ((VRSoftGLView) _playView).getRelativeXOffset();
        }
        return 0;
    }
}
