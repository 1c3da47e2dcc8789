/*
 * Abstract base for a single-window media player that drives one VideoWndCtrl window (index 0)
 * against a native FunSDK play handle stored in a PlayerAttribute. The handle is assigned outside
 * this class; zero means no open stream, and most operations check it before calling the SDK. SDK
 * result messages arrive in OnFunSDKResult and become window states through setPlayState, which
 * also reports each change to an OnPlayStateListener. Private frame data is parsed into fisheye or
 * multi-lens structures, cached per device, saved as SPUtil flags and can rebuild the surface
 * view. Recording runs a one-second counter whose ticks reach OnRecordTimeListener through a
 * Handler. createPlayer must run first, because nearly every method returns early or a default
 * while mPlayerAttribute is null.
 */
package com.sydevia.media;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.PipHumanDetectInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.ui.media.IClickVideoWindow;
import com.ui.media.PlayVideoWnd;
import com.ui.media.PlayerAttribute;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xm.csee.R;
import com.sytavel.vrsoft.VRSoftGLView;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.ia.IAManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.playback.RecordPlayer;
import com.sydevia.utils.Define;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.xinterface.MonitorPlayInifoListener;
import com.sydevia.xinterface.OnMediaFileOperationListener;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.OnRecordTimeListener;
import com.sydevia.xinterface.OnUpdateSurfaceViewListener;
import com.sydevia.xinterface.OnUserFrameListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * T is the concrete attribute type a subclass plays with; the implemented interfaces let this
 * object serve as the click handler passed to VideoWndCtrl, the SDK result receiver and the
 * listener handed to the password error dialogs.
 */
public abstract class XMMediaPlayer <T extends PlayerAttribute> implements IClickVideoWindow, IFunSDKResult, 
PwdErrorManager.OnRepeatSendMsgListener, PlayVideoWnd.OnPlayerErrorListener, PlayerAttribute.IPlayerAttribute{
	/**
	 * Holds a single window, so every window call in this class uses index 0.
	 */
	protected VideoWndCtrl mVideo;
	/**
	 * Shared play state; its monitor also guards reads and writes of lPlayHandle in stop,
	 * getPlayState, capture, startRecord and getPlayHandle.
	 */
	protected T mPlayerAttribute;
	private OnPlayStateListener mPlayStateLs;
	protected Context mContext;
	private FileUpdate mFileUpdate;
	private int mChnCount = 1;//可播放的通道数量
	private int mCutTotalTimes = 0;// 分段录像累计时间
	/**
	 * Whole seconds since the last startRecord reset it, incremented by CutCountdown on the
	 * scheduler thread and read by isRecordOverMinTime and the Handler.
	 */
	private int mCurTimeCount = 0 ;// 当前录像时间
	/**
	 * One single-thread scheduler per recording; stopRecord, stop and the next startRecord shut it
	 * down and set it to null.
	 */
	private ScheduledExecutorService mCutService ;// 录像计时线程
	private OnRecordTimeListener mRecordTimeLs;
	private CutCountdown mCutCountdown;
	/**
	 * Guards bRecord together with the creation and shutdown of mCutService and mCutCountdown;
	 * stop takes it while already holding the mPlayerAttribute monitor.
	 */
	private byte[] mRecordLock = new byte[1];
	private String path = "";
	public static final int MONITOR_PLAY=0;
	public static final int DEV_RECORD_PLAY=1;
	public static final int CLOUD_RECORD_PLAY =2;
	/**
	 * Pixel threshold, in frame coordinates, for how far the PIP box centre must move on either
	 * axis before it is redrawn; width and height changes use a separate threshold of 400.
	 */
	public static final int PIP_MIX_CHANGE_WIDTH = 150;
	private OnUserFrameListener frameListener;
	protected OnMediaFileOperationListener mMediaSaveListener;
	/**
	 * When false, parsed fisheye frames are still cached and sent to frameListener, but
	 * detectPrivateFrameData no longer updates the surface.
	 */
	private boolean isNeedCorrectFishEye = true; //是否进行鱼眼校正
	protected VideoBufferEndListener mBufferEndListener;
	/**
	 * Set after the first password dialog raised by a 5501 error and cleared by start and restart,
	 * so a player shows that dialog at most once per start.
	 */
	private boolean mHasShowErrorDialog = false;//是否已弹出错误提示框
	protected OnUpdateSurfaceViewListener surfaceViewListener;
	
	/**
	 * Compared with mCurTimeCount: after three ticks isRecordOverMinTime is false, after four it
	 * is true.
	 */
	public static final int MONTAGE_MIN_TIME = 4;//多媒体合成最小限制时间,4s

	/**
	 * Becomes true once any frame structure has been parsed; together with mIsShowChnTime it lets
	 * 5508 messages write the channel time onto the window.
	 */
	private boolean isNotChnTimeInFrame; //判断是否支持每帧提供时间,true:不支持 false:支持

	//是否显示通道时间
    protected boolean mIsShowChnTime = true;
	protected VideoPlayInfoListener mPlayInfoListener;

	public XMMediaPlayer(Context context, int surfaceNumber, ViewGroup mLayout) {
		super();
		mContext = context;
		// 只使用单个播放窗口
		mVideo = new VideoWndCtrl(context, 1, this,this);
		mFileUpdate = FileUpdate.getInstance();
		// Attaches the window at once as the first child of mLayout, filling it.
		mLayout.addView(mVideo,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	
	}
	
	public XMMediaPlayer(Context context, int surfaceNumber) {
		super();
		mContext = context;
		// 只使用单个播放窗口
		mVideo = new VideoWndCtrl(context, 1, this,this);
		// The window stays detached here; setSurface or reSetSurface must attach it before
		// anything is shown.
		mFileUpdate = FileUpdate.getInstance();
	}

	public void setSurface(ViewGroup mLayout) {
		// Attaches only into an empty layout; otherwise it logs and leaves the window where it is.
		// Android rejects adding a view that already has a parent, so reSetSurface detaches first.
		if (mLayout.getChildCount() == 0) {
			mLayout.addView(mVideo,0,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			Log.e("XMMediaPlayer", "窗口已经绑定");
		}
	}

	public void changeSurfaceViewRatio(int width, int height, int heightMargin) {
		mVideo.changeVideoRatio(width,height,heightMargin);
	}

	/**
	 * The player starts marked paused; the players clear the mark when play starts
	 * (RecordPlayer.setPlayHandle, MonitorPlayer.start). State 4 is also what getPlayState reports with no handle.
	 */
	public void createPlayer(T info){
		mPlayerAttribute = info;
		mPlayerAttribute.nPause = 1;
		// Binding the attribute and selecting window 0 must come before setPlayState, because
		// updateState reads mPlayerAttribute to build its report.
		mVideo.SetObject(0, mPlayerAttribute);
		mVideo.setSelect(0);
		mVideo.SetWndType(1);
		setPlayState(4);
	}
    
    public void showWnd() {
		mVideo.showView(0);
	}
    
    public void hideWnd() {
		mVideo.hideView(0);
    }
	
	public void start() {
		// Only marks window state 7 and re-arms the one-time password dialog; no SDK call is made
		// here.
		setPlayState(7);
		mHasShowErrorDialog = false;
	}
	
	public void restart() {
		// State 11 is the same state the 5501 handler sets for errors that isRestart accepts.
		setPlayState(11);
		mHasShowErrorDialog = false;
	}


	/**
	 * Toggles on nPause. With nPause 0 it pauses the SDK, sets nPause to 1 and state 1; with
	 * nPause 1 it resumes, sets 0 and state 0. It returns false with no attribute or a zero
	 * handle, and a recording is stopped in either direction.
	 */
	public boolean pause() {
		if (mPlayerAttribute == null) {
			return false;
		}

		if (mPlayerAttribute.lPlayHandle != 0) {
			if (mPlayerAttribute.nPause != 1) {
				FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 1, 0);
				mPlayerAttribute.nPause = 1;
				setPlayState(1);
			} else {
				FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 0, 0);
				mPlayerAttribute.nPause = 0;
				setPlayState(0);
			}

			stopRecord();//停止暂停按钮要停止录像
			
			return true;
		}
		return false;
	}

	/**
	 * 在显示视频窗口重叠时使用
	 */
	public void videoPause(){
		// One-way pause that leaves an already paused stream alone, so repeated calls are
		// harmless; any recording is still stopped.
		if (mPlayerAttribute == null) {
			return;
		}

		if (mPlayerAttribute.lPlayHandle != 0) {
			if (mPlayerAttribute.nPause != 1) {
				FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 1, 0);
				mPlayerAttribute.nPause = 1;
				setPlayState(1);
 			}
			stopRecord();
		}
	}

	/**
	 * 在显示视频窗口重叠取消时使用,恢复视频
	 */
	public void videoResume(){
		// Resumes without checking nPause and without touching the recording, so it also un-pauses
		// a stream that pause() had paused.
		if (mPlayerAttribute == null) {
			return;
		}

		if (mPlayerAttribute.lPlayHandle != 0) {
			FunSDK.MediaPause(mPlayerAttribute.lPlayHandle, 0, 0);
			mPlayerAttribute.nPause = 0;
			setPlayState(0);
		}
	}

	public void stop() {
		if (mPlayerAttribute == null) {
			return;
		}

		// The handle is cleared under the attribute monitor so that concurrent getPlayHandle or
		// capture calls see either the live handle or zero, never one in the middle of closing.
		synchronized (mPlayerAttribute) {
			if (mPlayerAttribute.lPlayHandle != 0) {
				// An active recording's file is registered with FileUpdate (type 1) before the
				// stream closes.
				if(mPlayerAttribute.bRecord && XUtils.notEmpty(mPlayerAttribute.recordFileName)) {
					mFileUpdate.onUpdateVideoFile(1, mPlayerAttribute.recordFileName);
				}
				FunSDK.MediaStop(mPlayerAttribute.lPlayHandle);
				mPlayerAttribute.lPlayHandle = 0;
				// Lock order is mPlayerAttribute then mRecordLock; the counter stops so no further
				// time ticks arrive after stop.
				synchronized (mRecordLock) {
					if(mCutService != null){
						mCutService.shutdown();
						mCutService = null;
						mCutCountdown = null ;
					}
					mPlayerAttribute.bRecord = false;
				}
			}
		}
		// Runs even when no handle was open, leaving the window in state 4.
		setPlayState(4);
	}
    
    public VideoWndCtrl getVideo() {
		return mVideo;
	}
    
    public void destroy() {
		// Acts only while a handle is open: it stops playback, mutes, releases any motion sensor
		// listener and destroys window 0's surface.
		if (mPlayerAttribute == null) {
			return;
		}
        if (mPlayerAttribute.lPlayHandle != 0) {
            stop();
			FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, 0, 0);
			mPlayerAttribute.bSound = false;
			
			closeGSensor();
			
			mVideo.DestroySurfaceView(0);
        }
	}

	public int getPlayState() {
		// Reports 4 when there is no attribute or no handle, otherwise whatever state window 0
		// holds.
		if (mPlayerAttribute == null) {
			return 4;
		}
		synchronized (mPlayerAttribute) {
			System.out.println("info.lPlayHandle:" + mPlayerAttribute.lPlayHandle);
			if (mPlayerAttribute.lPlayHandle == 0) {
				return 4;
			}
			return mVideo.getVSState(0);
		}
	}

	public boolean isPlayBtnShow(){
		boolean ret = false;
		if(mVideo != null){
			ret = mVideo.isPlayBtnShow(0);
		}
		return ret;
	}

	/**
	 * Needs an open handle and window state 0; otherwise it shows a toast and returns null.
	 */
	public String capture(String dirPath) {
		if(mPlayerAttribute == null){
			return null;
		}
		synchronized (mPlayerAttribute) {
			if (mPlayerAttribute.lPlayHandle == 0) {
				Toast.makeText(mContext, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}

		if (mVideo.getVSState(0) != 0) { // 如果当前不是播放中的状态是不允许操作的
			Toast.makeText(mContext, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}
		
		String sExtension = ".jpg";
		// The name is devId_millis; for example dirPath "/d", device "X" and time 1000 give
		// "/d/X_1000.jpg" before filePathFormat.
		String sFileName = getDevId() +"_"+ System.currentTimeMillis();
		String sFullFileName;
		SDK_FishEyeFrame fishFrame = FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId);
		if(fishFrame != null){
			FishEyeParams params = new FishEyeParams(fishFrame);
			// A cached fisheye frame of the 180 or 360 VR type switches the extension to ".fyuv";
			// other frames and devices with no cached frame keep ".jpg".
			if(params.vidType == FishEyeVidType.FISHEYE_180VR|| params.vidType == FishEyeVidType.FISHEYE_360VR){
				sExtension = ".fyuv";
				sFullFileName = dirPath+File.separator+sFileName+sExtension;
			}else{
				sFullFileName = dirPath+File.separator+sFileName+sExtension;
			}
		}else{
			sFullFileName = dirPath+File.separator+sFileName+sExtension;
		}
		sFullFileName = FileUtils.filePathFormat(sFullFileName);
		// The path is returned as soon as the snapshot is requested; this return value does not
		// confirm that the file was written.
		FunSDK.MediaSnapImage(mPlayerAttribute.lPlayHandle, sFullFileName, 0);
		return sFullFileName;
	}

	public boolean startRecord(String dirPath) {
		if(mPlayerAttribute == null){
			return false;
		}
		synchronized (mPlayerAttribute) {
			if (mPlayerAttribute.lPlayHandle == 0) {
				Toast.makeText(mContext, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		// Both state checks are skipped while bRecord is true, so calling this during a recording
		// opens a new file and restarts the counter.
		if (mVideo.getVSState(0) == 1 && !mPlayerAttribute.bRecord) { // 暂停状态下不允许操作
			Toast.makeText(mContext, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mVideo.getVSState(0) != 0 && !mPlayerAttribute.bRecord) { // 如果当前不是播放中的状态是不允许操作的
			Toast.makeText(mContext, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}

		synchronized (mRecordLock) {
			// The file is devId_millis.mp4 in dirPath whatever the cached fisheye type, and it is
			// kept in recordFileName for stop and stopRecord.
			mPlayerAttribute.bRecord = true;
			String sFileName = mPlayerAttribute.devId +"_"+ System.currentTimeMillis();
			String sExtension = ".mp4";

			SDK_FishEyeFrame fishFrame = FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId);
			if(fishFrame!=null){
				FishEyeParams params = new FishEyeParams(fishFrame);
				if(params.vidType == FishEyeVidType.GENERAL_VIDEO){
					mPlayerAttribute.recordFileName = dirPath +File.separator+ sFileName + sExtension;
				}else{
					mPlayerAttribute.recordFileName = dirPath +File.separator+ sFileName + sExtension;
				}
			}else{
				mPlayerAttribute.recordFileName = dirPath +File.separator+ sFileName + sExtension;
			}
			FunSDK.MediaStartRecord(mPlayerAttribute.lPlayHandle, mPlayerAttribute.recordFileName, 0);

			// Any earlier timer is shut down first so that only one counter ever increments
			// mCurTimeCount.
			if(mCutCountdown != null){
				if(mCutService != null){
					mCutService.shutdown();
					mCutService = null;
					mCutCountdown = null ;
				}
			}
			// 启动定时器，每秒计数
			mCutCountdown=new CutCountdown();
			// The first tick comes one second after scheduling, so the reset to zero below lands
			// before any increment and the count reads 1 after one second.
			mCutService = Executors.newScheduledThreadPool(1);
			mCutService.scheduleAtFixedRate(mCutCountdown, 1000, 1000,TimeUnit.MILLISECONDS);
			mCurTimeCount = 0;
			return true;
		}
	}

	/**
	 * 停止录像
	 * @return 录像路径
     */
	public String stopRecord() {
		// Returns null when nothing is recording; otherwise it stops the SDK recording and returns
		// the last file name, which stays set afterwards.
		if(mPlayerAttribute == null || !mPlayerAttribute.bRecord)return null;
		synchronized (mRecordLock) {
			// Stopping the timer freezes mCurTimeCount, so isRecordOverMinTime still describes the
			// finished recording until the next startRecord.
			if(mCutCountdown != null){
				if(mCutService != null){
					mCutService.shutdown();
					mCutService = null;
					mCutCountdown = null ;
				}
			}
			FunSDK.MediaStopRecord(mPlayerAttribute.lPlayHandle, 0);
			mPlayerAttribute.bRecord = false;
		}
		return mPlayerAttribute.recordFileName;
	}

	/**
	 * 录像是否达到了最小时限
	 * @return true：已达到 false：未达到
     */
	public boolean isRecordOverMinTime() {
		// Reads the counter without locking; it counts whole seconds and is not reset by
		// stopRecord.
		if(mCurTimeCount < MONTAGE_MIN_TIME ){
			return false;
		}else{
			return true;
		}
	}

	public boolean isRecord() {
		return mPlayerAttribute != null ? mPlayerAttribute.bRecord : false;
	}

	/**
	 * Sets volume 100 without checking the handle and reports state 9 through updateState, leaving
	 * the window state unchanged.
	 */
	public boolean openVoice() {
		if (mPlayerAttribute == null) {
			return false;
		}
		mPlayerAttribute.bSound = true;
		FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, 100, 0);
		updateState(9);
		return true;
	}

	/**
	 * Mirror of openVoice: volume 0, reported as state 10.
	 */
	public boolean closeVoice() {
		if (mPlayerAttribute == null) {
			return false;
		}
		mPlayerAttribute.bSound = false;
		FunSDK.MediaSetSound(mPlayerAttribute.lPlayHandle, 0, 0);
		updateState(10);
		return true;
	}

	public boolean isVoice() {
		return mPlayerAttribute != null ? mPlayerAttribute.bSound : false;
	}

	public void setDisableDoubleClick(boolean isDisableDoubleClick) {
		mVideo.setDisableDoubleClick(isDisableDoubleClick);
	}
	
	public void changeVideoSize(int nWidth, int nHeight) {
		mVideo.changeVideoSize(nWidth, nHeight);
	}

	public void changeSurfaceViewRatio(float ratio) {
		mVideo.changeVideoRatio(ratio);
	}

	public void changeSurfaceViewRatio(float ratio, int nWidth, int nHeight, int heightMargin){
		mVideo.changeVideoRatio(ratio, nWidth, nHeight, heightMargin);
	}

	/**
	 * The index argument plays no part; the window is sized against the current play handle.
	 */
	public void setWndSize(int index, int width, int height){
		if(mPlayerAttribute != null) {
			mVideo.setWndSize(mPlayerAttribute.lPlayHandle, width, height);
		}
	}

	public void setWndSize(int width, int height){
		mVideo.setWndSize(width,height);
	}

	/**
	 * Only stores the stream type on the attribute; chnid plays no part.
	 */
	public void setStreamType(int chnid, int nStreamType) {
		if(mPlayerAttribute !=null){
			mPlayerAttribute.nStreamType = nStreamType;
		}
	}

	public void setChnId(int nChnnel) {
		if (mPlayerAttribute != null)
			mPlayerAttribute.nChnnel = nChnnel;
	}

	public void setChnState(int nState) {
		if(mPlayerAttribute != null){
			mPlayerAttribute.setChannelState(nState);
		}
	}

	public int getChnState(){
		int state = 0;
		if(mPlayerAttribute != null){
			state = mPlayerAttribute.getChannelState();
		}
		return state;
	}

	public void setResume(int chn, boolean bRestart) {
		mVideo.setResume(chn, bRestart);
	}

	public boolean isResume(int chn) {
		return mVideo.getResume(chn);
	}

	public void setOnViewSimpleGestureListener(VideoWndCtrl.OnViewSimpleGestureListener listener) {
		mVideo.setOnViewSimpleGestureListener(listener);
	}
	
	@Override
	public void OnClickWnd(Object sender, boolean doubleClick) {
	}

	/**
	 * Disabled views are ignored; the channel state button toggles pause through pause().
	 */
	@Override
	public void onClickPlayBtn(View view, int index) {
		if (false == view.isEnabled())
			return;
		switch (view.getId()) {
		case R.id.btn_chn_state:
			pause();
			break;
		}
	}
	
	@Override
	public void OnVisibility(Object sender, boolean visibilit) {
	}

	@Override
	public int OnWndRoll(int indow, int xoffset, int yoffset) {
		return 0;
	}  

	/**
	 * Dispatches on msg.what; each handled code maps to a window state, a stop, a dialog or a file
	 * update, and 0 is returned in every case.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
			// A negative result first pauses the stream and then chooses by code: -11301, -11318
			// and -11302 raise password dialogs, -70127 stops with state 14, codes accepted by
			// isRestart give state 11, -70121 on a WBS device stops with state 20, and any other
			// code shows the error and sets state 1.
			case 5501:
				if (msg.arg1 < 0) {
					videoPause();

					if (msg.arg1 == -11301 || msg.arg1 == -11318){
						try {
							// The dialog appears only once per start and only when this player's
							// context is the current activity, so players whose context is not in
							// front stay quiet; exceptions from this path are caught and printed.
							if(!mHasShowErrorDialog && mContext.getClass().getName().equals(APP.CurActive().getClass().getName())){
								mHasShowErrorDialog = true ;
								// With a monitor listener the dialog gets a prompt text, a mode
								// value and the listener's isFinishPwdErrorCancel choice; any
								// other listener gets the short form.
								if(mPlayInfoListener instanceof MonitorPlayInifoListener){
									XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
											DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId),msg.what, FunSDK.TS("input_device_psd"), 2, true, this,((MonitorPlayInifoListener)mPlayInfoListener).isFinishPwdErrorCancel());
								}else{
									XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
											DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId),msg.what, this, true);
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					} else if(msg.arg1 == -11302){
						try {
							if (!mHasShowErrorDialog && mContext.getClass().getName().equals(APP.CurActive().getClass().getName())) {
								mHasShowErrorDialog = true ;
								if (mPlayInfoListener instanceof MonitorPlayInifoListener) {
									XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
											DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, ((MonitorPlayInifoListener) mPlayInfoListener).isFinishPwdErrorCancel());
								} else {
									XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
											DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, this, true);
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}else if(msg.arg1 == -70127){
						stop();
						setPlayState(14);
					} else if (isRestart(msg.arg1)) {//失败点击图标可以重连的
						setPlayState(11);
					}else if(Define.isWBS(mPlayerAttribute.devType) && msg.arg1 == -70121){//-70121 通道未连接
						System.out.println(mPlayerAttribute.nChnnel + " 前端数字通道未连接");
						stop();
						setPlayState(20);
					}else{
						ErrorManager.Instance().ShowError(msg.what,msg.arg1, msgContent.str,false);
						setPlayState(1);
					}
				}
				break;
			// Stops playback, reports state 17 without changing the window (stop already set 4)
			// and shows a data error dialog when a context exists.
			case 5545:
				stop();
				updateState(17);
				if(mContext != null)
					XMPromptDlg.onShow(mContext, FunSDK.TS("TR_Video_Data_Error"), null);
				break;
			// 5513 gives state 8, while 5514, 5520 and 5525 all return the window to state 0.
			case 5513:
				setPlayState(8);
				break;
			case 5514:
			case 5520:
			case 5525:
				setPlayState(0);
				break;
			case 5505:
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false);
				}
				break;
			// A successful result registers msgContent.str with FileUpdate as a video file, the
			// same type 1 that stop uses.
			case 5506:
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false);
					return 0;
				}
				mFileUpdate.onUpdateVideoFile(1, msgContent.str);
				break;
			// Results with seq -1 are dropped entirely; a success registers an image file (type 0)
			// and passes code, path and handle to mMediaSaveListener.
			case 5507:
				if (msgContent.seq == -1) {
					return 0;
				}
				if (msg.arg1 < 0) {
					ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str,false);
					return 0;
				}else{
					mFileUpdate.onUpdateImageFile(0, msgContent.str);
					if(mMediaSaveListener != null){
						mMediaSaveListener.onMediaSave(msg.arg1,msgContent.str,getPlayHandle());
					}
				}

				break;
			case 5508:
				if (mPlayerAttribute == null) {
					return 0;
				}
				// Same password dialogs as 5501, but without the once-per-start latch or the
				// foreground check, so they can repeat.
				if (msg.arg1 == -11301 || msg.arg1 == -11318) {
					videoPause();
					if (mPlayInfoListener instanceof MonitorPlayInifoListener) {
						XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
								DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, ((MonitorPlayInifoListener) mPlayInfoListener).isFinishPwdErrorCancel());
					} else {
						XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
								DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, this, true);
					}
				} else if (msg.arg1 == -11302) {
					videoPause();
					if (mPlayInfoListener instanceof MonitorPlayInifoListener) {
						XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
								DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, ((MonitorPlayInifoListener) mPlayInfoListener).isFinishPwdErrorCancel());
					} else {
						XMPromptDlg.onShowPasswordErrorDialog(APP.CurActive(),
								DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId), msg.what, this, true);
					}
				} else {
					// Any other result returns the window to state 0 and may overlay the channel
					// time parsed from msgContent.str.
					setPlayState(0);
					//显示播放信息中的通道时间
					if ((FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId) != null || isNotChnTimeInFrame)
							&& mIsShowChnTime) {
						mVideo.setChnTime(0, TimeUtils.getTimeFromPlayInfo(msgContent.str));
					}
				}
				break;
			// 5509 stops playback; 5516 sets state 2.
			case 5509:
				stop();
				break;
			case 5516:
				setPlayState(2);
				break;
			// Returns the window to state 0 before handing the message content to the buffer-end
			// listener.
			case 5517:
				setPlayState(0);
				if (mBufferEndListener != null) {
					mBufferEndListener.videoBufferEnd(msgContent);
				}
				break;
			// Reported only through the state listener; the window state is untouched.
			case 5518:
				updateState(16);
				break;
			// arg2 carries the frame type that handleFishFrame uses to choose a structure.
			case 5526://帧私有数据
				handleFishFrame(msgContent.pData, msg.arg2);
				break;
			// Skips an 8-byte header and parses the rest as MultiLensParam; payloads of 8 bytes or
			// fewer are ignored, and the result goes only to frameListener, never to the fisheye
			// cache.
			case 5548:
				if(mPlayerAttribute == null){
					return 0;
				}

				MultiLensParam target = null;
				if(msgContent.pData !=null && msgContent.pData.length > 8){
					target = new MultiLensParam();
					byte[] data = new byte[msgContent.pData.length-8];
					System.arraycopy(msgContent.pData, 8, data, 0, msgContent.pData.length-8);
					G.BytesToObj(target, data);
				}
				if(target != null && mVideo != null && frameListener != null){
					frameListener.onFrameCallBack(mPlayerAttribute,target);
				}
				break;
			default:
				break;
		}
		return 0;
	}

	/**
	 * Turns a frame's private data into a structure chosen by type: 3 hardware fisheye, 4 and 12
	 * software fisheye, 5 the CM structure unless dewarping is disabled for the device, 10
	 * multi-lens, 11 a PIP detection box. The first 8 bytes are skipped, so a 40-byte payload
	 * fills the structure from 32 bytes.
	 */
	protected void handleFishFrame(byte[] frameData, int lFrameType){
		if (mPlayerAttribute == null) return;
		SDK_FishEyeFrame target = null;
		if (frameData != null && frameData.length > 8) {
			// Types 3, 4, 5 and 12 also log the full payload in hex through dump.
			if(lFrameType == 3){
				dump(frameData);
				target = new SDK_FishEyeFrameHW();
				byte[] data = new byte[frameData.length - 8];
				System.arraycopy(frameData, 8, data, 0, frameData.length - 8);
				G.BytesToObj(target, data);
			}else if(lFrameType == 4 || lFrameType == 12){
				dump(frameData);
				target = new SDK_FishEyeFrameSW();
				byte[] data = new byte[frameData.length - 8];
				System.arraycopy(frameData, 8, data, 0, frameData.length - 8);
				G.BytesToObj(target, data);
			}else if(lFrameType == 5){
				dump(frameData);
				if(!SpecialFunction.getInstance().isDontDewarp(mPlayerAttribute.devId)) {
					target = new SDK_FishEyeFrameCM();
					byte[] data = new byte[frameData.length - 8];
					System.arraycopy(frameData, 8, data, 0, frameData.length - 8);
					G.BytesToObj(target, data);
					G.BytesToObj(target, data);
				}
			}else if(lFrameType == 10){
				target = new MultiLensParam();
				byte[] data = new byte[frameData.length - 8];
				System.arraycopy(frameData, 8, data, 0, frameData.length - 8);
				G.BytesToObj(target, data);
			}else if (lFrameType == 11 && SPUtil.getInstance(mContext).getSettingParam("is_single_pip_follow" +mPlayerAttribute.devId,false) && mShowPip) {
				PipHumanDetectInfo info = new PipHumanDetectInfo();
				info.parseInfo(frameData);
				// points[0] and points[1] are used as opposite corners, and videoWidth must be
				// positive before anything is drawn.
				if (info.points != null && info.points.length > 1 && mPlayerAttribute.videoWidth > 0) {
					int rawLeft = info.points[0].x;
					int rawRight = info.points[1].x;
					int rawTop = info.points[0].y;
					int rawBottom = info.points[1].y;
					int curLeft = rawLeft;
					int curRight = rawRight;
					int curTop = rawTop;
					int curBottom = rawBottom;
					// Example: a last centre of (500,300) and a new box centred at (600,300) with
					// the same size differ by 100, so nothing is drawn; a centre at (700,300)
					// differs by 200 and triggers a redraw.
					int curCenterX = (curLeft+curRight)/2;
					int curCenterY = (curTop+curBottom)/2;
					int curWidth = curRight - curLeft;
					int curHeight = curBottom - curTop;

					//滤波,变化较大时才刷新
					if(Math.abs(mPipLastCenterPointX-curCenterX) > PIP_MIX_CHANGE_WIDTH
							||Math.abs(mPipLastCenterPointY-curCenterY) > PIP_MIX_CHANGE_WIDTH
							||Math.abs(mPipLastWidth-curWidth) > 400
							||Math.abs(mPipLastHeight-curHeight) > 400){

						// The stored values change only on redraw, so slow drift builds up until
						// it crosses a threshold.
						mPipLastCenterPointX = curCenterX;
						mPipLastCenterPointY = curCenterY;
						mPipLastWidth = curWidth;
						mPipLastHeight = curHeight;

						//画矩形框
						mVideo.displayRect(0,curLeft,curTop,curRight,curBottom);
					}
				}
			}
		}
		// From here on any parsed structure marks frames as carrying their own data; multi-lens
		// frames skip the device and fisheye handling and go straight to frameListener.
		if (target != null && mVideo != null) {
			isNotChnTimeInFrame = true;
			if(!(target instanceof MultiLensParam)) {
				SDBDeviceInfo dev = DataCenter.getInstance().getDBDeviceInfo(mPlayerAttribute.devId);
				// A device record of type 0 is set to 17 for frame type 4 or 10 for type 3 and
				// pushed to the SDK; types 5 and 12 leave it at 0, so no update is sent.
				if (dev != null && (dev.st_7_nType == 0)) {
					if (lFrameType == 4) {
						dev.st_7_nType = 17;
					} else if (lFrameType == 3) {
						dev.st_7_nType = 10;
					}
					if (dev.st_7_nType != 0) {
						FunSDK.SysChangeDevInfo(0, G.ObjToBytes(dev), "", "", 0);
					}
				}
				if (target instanceof SDK_FishEyeFrameSW){
					// Type 12 forces lens type 7 and records a PIP flag keyed by device and
					// channel.
					if(lFrameType == 12){
						//为pip单独加的一个帧内容信息
						((SDK_FishEyeFrameSW) target).st_1_lensType = 7;
						SPUtil.getInstance(mContext).setSettingParam("is_single_pip" + mPlayerAttribute.devId+mPlayerAttribute.nChnnel,true);
					}else {
						// Lens types 1 or 2 mean 360, 3 or 6 mean 180; both flags are saved under
						// keys that include the device id.
						mPlayerAttribute.bFishSW360 = ((SDK_FishEyeFrameSW) target).st_1_lensType == 1 || ((SDK_FishEyeFrameSW) target).st_1_lensType == 2;
						SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_360" + mPlayerAttribute.devId, mPlayerAttribute.bFishSW360);
						mPlayerAttribute.bFishSW180 = ((SDK_FishEyeFrameSW) target).st_1_lensType == 3 || ((SDK_FishEyeFrameSW) target).st_1_lensType == 6;
						//VR跟随特殊处理
						if (((SDK_FishEyeFrameSW) target).st_1_lensType == 6) {
							mPlayerAttribute.bSupportVRFollow = true;
							SPUtil.getInstance(mContext).setSettingParam("is_support_vr_follow" + mPlayerAttribute.devId, true);
						}
						SPUtil.getInstance(mContext).setSettingParam("is_fish_sw_180" + mPlayerAttribute.devId, mPlayerAttribute.bFishSW180);
						SPUtil.getInstance(mContext).setSettingParam("is_fish"+mPlayerAttribute.devId,true);
						dealWith180VR();
					}
				} else if (target instanceof SDK_FishEyeFrameHW) {
					SPUtil.getInstance(mContext).setSettingParam("is_fish_hw" + mPlayerAttribute.devId, true);
					SPUtil.getInstance(mContext).setSettingParam("is_fish"+mPlayerAttribute.devId,true);
				}else if (target instanceof SDK_FishEyeFrameCM){
					SPUtil.getInstance(mContext).setSettingParam("is_distortion_cm" + mPlayerAttribute.devId, true);
				}

				// The cache is replaced only when empty or when the new frame differs by equals.
				SDK_FishEyeFrame frame = FishEyeParamsCache.getInstance().getFishFrame(mPlayerAttribute.devId);
				if (frame == null || !frame.equals(target)) {
					FishEyeParamsCache.getInstance().setFishFrame(mPlayerAttribute.devId, target);
				}

				//在此解析每帧的数据,此处有大量的计算
				if (isNeedCorrectFishEye()) {
					detectPrivateFrameData(target);
				}
			}
			// Called for every parsed structure, including multi-lens ones.
			if(frameListener != null){
				frameListener.onFrameCallBack(mPlayerAttribute,target);
			}
		}
	}

	/**
	 * Last drawn PIP box; -1 until the first redraw.
	 */
	private boolean mShowPip = true;
	private int mPipLastCenterPointX = -1;
	private int mPipLastCenterPointY = -1;
	private int mPipLastWidth = -1;
	private int mPipLastHeight = -1;

	/**
	 * Turning this off stops type 11 frames from drawing the PIP box.
	 */
	public void setShowPip(boolean isShow) {
		mShowPip = isShow;

	}
	/**
	 * Builds two-digit lowercase hex bytes separated by spaces, such as "0a ff ", for the whole
	 * payload.
	 */
	private void dump(byte[] data){
		String str = "";
		for (int i = 0; i < data.length; i++) {
			str += String.format("%02x ", data[i]&0xff);
		}
		Log.d("test", "--> Frame : " + str);
	}

	/**
	 * Only devices marked for VR follow get attribute 10014 set to the user id and shape 5.
	 */
	private void dealWith180VR(){
		if (mPlayerAttribute == null) return;

		if (mPlayerAttribute.bSupportVRFollow) {
			FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10014,mPlayerAttribute._userId);
			setShape(5);
		}
	}

	public void setOnRecordTimeListener(OnRecordTimeListener l){
		mRecordTimeLs=l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l){
		mPlayStateLs=l;
	}

	/**
	 * Reports the player kind as 7 for RecordPlayer, 6 for MonitorPlayer and -1 otherwise, along
	 * with the channel and state; nothing is reported without an attribute or listener.
	 */
	protected void updateState(int state){
		if(mPlayerAttribute ==null)return;
		if(mPlayStateLs != null) {
			if (this instanceof RecordPlayer) {
				mPlayStateLs.onState(getDevId(), 7, mPlayerAttribute.nChnnel, state);
			} else if (this instanceof MonitorPlayer) {
				mPlayStateLs.onState(getDevId(), 6, mPlayerAttribute.nChnnel, state);
			}else{
				mPlayStateLs.onState(getDevId(), -1, mPlayerAttribute.nChnnel, state);
			}
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////
    protected boolean isRestart(int reason) {
        // Only -10005 counts as restartable here.
        if (reason == -10005)
            return true;
        return false;
    }

	public void setPlayState(int nState) {
		// Repeated states are skipped, so listeners hear only changes; updateState can be called
		// directly to report without touching the window.
		if(mVideo.getState(0) == nState){
			return;
		}
		mVideo.setState(0, nState);
		updateState(nState);
	}

	/**
	 * Runs on the scheduler thread; the empty message hands the tick to mHandler so the listener
	 * runs on the Handler's thread.
	 */
	final class CutCountdown implements Runnable {
		
		@Override
		public void run() {
	         mCurTimeCount++;
	         mHandler.sendEmptyMessage(0);
		}
		
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the player, and it
	 * reads mCurTimeCount when the message is handled, not when it was posted.
	 */
	private Handler mHandler = new Handler() {
		// 刷新多媒体的播放时间
		@Override
		public void handleMessage(android.os.Message msg) {
			// 多媒体录像的时候,更新时间控件
			if (mRecordTimeLs != null) {
				mRecordTimeLs.onTime(mCurTimeCount);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Plain lookup: true only for the listed codes, false for every other value including 0.
	 */
	public boolean isShowError(int nErrorCode){
		boolean isShow = false;
		switch (nErrorCode) {
			case -70128://没有权限
			case -201117://请求错误
			case -99985://cms服务不稳定性
			case -11204:// 参数错误，设备返回
			case -11300://UserID无效
			case -11301: //报警用户名或密码错误
			case -11303://视频流请求方式已被设置为不能直接主动播放，播放失败
			case -400009://播放时查询所属cms失败，或者用户在别处登录
			case -400008://设备不存在
			case -215130://设备注销失败
			case -215120://用户验证没通过
			case -215121://密码验证没通过
			case -215122://密码或者用户ID为空
			case -215102://修改设备状态失败
			case -215103://不支持的设备类型
				isShow = true;
				break;
		}
		return isShow;
	}
	
	////////////////////////鱼眼///////////////////////////////////
	protected void detectPrivateFrameData(SDK_FishEyeFrame frame) {
		// Any exception while building or applying the parameters is printed and swallowed, so a
		// bad frame does not stop frame handling.
		try {
			FishEyeParams params = new FishEyeParams(frame);
			updateFishEyeParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the current surface does not match the new parameters, SDK attribute 10015 is set to 0
	 * around destroying the surface, recreating it and handing it to the SDK, then set back to 1;
	 * returns false only when there is no attribute.
	 */
	protected boolean updateFishEyeParams(FishEyeParams params) {
		if (mPlayerAttribute != null) {
				if (!params.isSurfaceViewMatched(mVideo.GetView(0))) {
					FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 0);
					mVideo.DestroySurfaceView(0);
					mVideo.setFishEyeParams(-1, params);
					FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
					FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 1);
				} else {
					mVideo.setFishEyeParams(-1, params);
				}

			if(surfaceViewListener != null){
				surfaceViewListener.updateCallBack();
			}
			return true;
		}
		return false;
	}

	/**
	 * Removes every child of mVideo's current parent, clears the target layout so setSurface will
	 * attach, then rebuilds the surface and rebinds it to the handle with the same 10015 sequence
	 * as updateFishEyeParams.
	 */
	public void reSetSurface(ViewGroup mLayout) {
		ViewGroup parent = (ViewGroup) mVideo.getParent();
		if(parent != null){
			parent.removeAllViews();
		}
		mLayout.removeAllViews();
		setSurface(mLayout);
		if (mPlayerAttribute != null) {
			FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 0);
			mVideo.DestroySurfaceView(0);
			mVideo.getPlayVideoWnd(0).createPlayView();
			FunSDK.MediaSetPlayView(mPlayerAttribute.lPlayHandle, mVideo.GetView(0), 0);
			FunSDK.SetIntAttr(mPlayerAttribute.lPlayHandle, 10015, 1);
		}
	}

	private SensorManager mSensorManager;
	private Sensor mSensor;

	/**
	 * GL2JNIView uses the gyroscope and stops its constant scrolling; VRSoftGLView uses the
	 * accelerometer for shape 0 with mount 0, or orientation for shape 1. The sensor is chosen
	 * only while mSensorManager is null, so later calls reuse it until closeGSensor clears both.
	 */
	public void openGSensor() {
		SurfaceView surface = mVideo.GetView(0);
		if (surface instanceof GL2JNIView) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
				mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			}
			((GL2JNIView) surface).setAlwaysScroll(false);
			mSensorManager.registerListener((GL2JNIView) surface, mSensor, SensorManager.SENSOR_DELAY_UI);
		}else if (surface instanceof VRSoftGLView) {
			if (mSensorManager == null) {
				mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
				int shapeType = ((VRSoftGLView) surface).getType();
				int cameraMount = ((VRSoftGLView) surface).getCameraMount();

				if (shapeType == 0 && cameraMount == 0) {
					mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				} else if (shapeType == 1) {
					mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				}
			}
			mSensorManager.registerListener((VRSoftGLView) surface, mSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Unregisters only from the surface currently in window 0 and clears the manager, which is
	 * what isGSensorOpened checks.
	 */
	public void closeGSensor() {
		SurfaceView surface = mVideo.GetView(0);
		if (surface instanceof GL2JNIView) {
			if (mSensorManager != null) {
				((GL2JNIView) surface).setAlwaysScroll(true);
				mSensorManager.unregisterListener((GL2JNIView) surface);
				mSensorManager = null;
				mSensor = null;
			}
		}else if (surface instanceof VRSoftGLView) {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener((VRSoftGLView) surface);
				mSensorManager = null;
				mSensor = null;
			}
		}
	}

	public boolean isGSensorOpened() {
		return mSensorManager != null;
	}
	
	public boolean isFishSW360() {
		return mPlayerAttribute != null ? mPlayerAttribute.bFishSW360 : false;
	}
	
	public boolean isFishSW180() {
		return mPlayerAttribute != null ? mPlayerAttribute.bFishSW180 : false;
	}

	public boolean isSupportVRFollow(){
		return mPlayerAttribute != null ? mPlayerAttribute.bSupportVRFollow : false;
	}
	
	public void setShape(int shapeType) {
		mVideo.setShape(0, shapeType);
	}
	
	public void setMount(int cameraMount) {
		mVideo.setCameraMount(0, cameraMount);
	}
	
	public int getShape() {
		return mVideo.getShape(0);
	}
	
	public int getMount() {
		return mVideo.getCameraMount(0);
	}

	public void setOnZoomListener(int index, Object l) {
		mVideo.setOnZoomListener(index, l);
	}

	public VideoWndCtrl getmVideo() {
		return mVideo;
	}

	public boolean isNeedCorrectFishEye() {
		return isNeedCorrectFishEye;
	}

	public void setNeedCorrectFishEye(boolean needCorrectFishEye) {
		this.isNeedCorrectFishEye = needCorrectFishEye;
	}

	public void setWifiSignal(int signal){
		mVideo.setWiFiSignalIco(0,signal);
	}

	public void setDoorBellWallMode(boolean isWallMode){
		mVideo.setDoorBellWallMode(0,isWallMode);
	}
	private int tag;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int getPlayHandle() {
		if(mPlayerAttribute != null) {
			synchronized (mPlayerAttribute) {
				return mPlayerAttribute.lPlayHandle;
			}
		}
		return 0;
	}

	@Override
	public String getDevId() {
		return mPlayerAttribute != null ? mPlayerAttribute.devId : null;
	}

	@Override
	public int getDevType() {
		return mPlayerAttribute != null ? mPlayerAttribute.devType : 0;
	}

	@Override
	public int getChannelId() {
		return mPlayerAttribute != null ? mPlayerAttribute.nChnnel : 0;
	}

	@Override
	public String getDevIdChnId() {
		return mPlayerAttribute != null ? (mPlayerAttribute.devId+":"+mPlayerAttribute.nChnnel) : "";
	}

	@Override
	public int getStreamType() {
		return mPlayerAttribute != null ? mPlayerAttribute.nStreamType : 1;
	}

	public void onDestroy() {
		// Unregisters the SDK user and drops the state listener, so no further states are
		// reported.
		if(mPlayerAttribute != null){
			FunSDK.UnRegUser(mPlayerAttribute._userId);
		}
		mPlayStateLs = null;
	}

	public void setFrameCallBack(OnUserFrameListener l){
		frameListener = l;
	}

	public void setMediaSaveListener(OnMediaFileOperationListener listener){
		mMediaSaveListener = listener;
	}
	
	public OnUpdateSurfaceViewListener getUpdateSurfaceViewListener() {
		return surfaceViewListener;
	}

	public void setUpdateSurfaceViewListener(OnUpdateSurfaceViewListener updateSurfaceViewListener) {
		this.surfaceViewListener = updateSurfaceViewListener;
	}

	public float getScale() {
		return mPlayerAttribute.videoScale;
	}

	public void setVideoBufferEndListener(VideoBufferEndListener mBufferEndListener){
		this.mBufferEndListener = mBufferEndListener;
	}
	
	/**
	 * mIsPtzStop tracks whether PTZ is stopped; mInitPtz decides whether commands actually reach
	 * the window.
	 */
	private boolean mIsPtzStop = true;
	private boolean mInitPtz = false;
	/**
	 * 
	 * @param ptzCMD
	 * @param isStop 点击停止后采取停止操作
	 */
	public void ctrlPTZFor180VR(int ptzCMD, boolean isStop) {
		// Starting PTZ from shape 0 enables commands at once; from another shape it waits 500 ms
		// and enables them only if PTZ has not been stopped meanwhile, so commands in that gap are
		// dropped. The shape is then forced to 0. The delayed Handler needs a thread with a
		// Looper.
		if(mIsPtzStop && !isStop) {//双击之后
			int shape = getShape();
			if(shape != 0) {//防止跳转帧被当做是双击
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mInitPtz = ! mIsPtzStop;
					}
				}, 500);
			}else{
				mInitPtz = true;
			}
		}
		
		mIsPtzStop = isStop;
		if(isStop) {//停止双击了
			mInitPtz = false;
		}
		
		if(getShape() != 0) {
			setShape(0);
		}
		
		if(mInitPtz) {
			mVideo.ctrlPTZFor180VR(0, ptzCMD);
		}
	}
	/**
	 * @method
	 * @description 电池状态改变，改变surfaceview的覆盖图标
	 * @param chargeState:充电状态 isCharge充电 unCharge未充电
	 * @param isNewPower:是否为新设备,新设备和老设备判断电量标准不同
	 * @param powerRemainLevel 电池电量等级
	 */
	public void changeBatteryState(boolean chargeState, int isNewPower, int powerRemainLevel) {
		// Battery icons update only while the channel state allows playing.
		if (mVideo != null && isCanPlay()) {
			mVideo.changeBatteryState(0,chargeState,isNewPower,powerRemainLevel);
		}
	}


	/**
	 * 获取播放按钮状态，来判断是否是播放状态
	 * @return
	 */
	public ButtonCheck getPlayStateView(){
		if(mVideo != null){
			return mVideo.getPlayStateView(0);
		}
		return null;
	}

	/**
	 * VR球型设置双击
	 */
	public void setVRDoubleClickEnable(boolean enable) {
		if (mVideo != null) {
			mVideo.setVRDoubleClickEnable(0, enable,null);
		}
	}

	public void setOnVRShapeChangeListener(VRSoftGLView.OnShapeChangeListener onVRShapeChangeListener) {
		// Registered only for VR-follow devices; shape 1 restarts IAManager when PTZ is idle and
		// stopped, and every change is passed on to the caller's listener.
		if (mVideo != null && isSupportVRFollow()) {
			mVideo.setOnVRShapeChangeListener(0, new VRSoftGLView.OnShapeChangeListener() {
				@Override
				public void onShapeChanged(int shape, int ptzState) {
					if(shape == 1){
						IAManager.getInstance().unInit();
						if(ptzState == 0 && mIsPtzStop){
							IAManager.getInstance().init();
							IAManager.getInstance().start(mVideo);
						}
					}
					if(onVRShapeChangeListener != null){
						onVRShapeChangeListener.onShapeChanged(shape,ptzState);
					}
				}
			});
		}
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener){
		// Installed only for VR-follow devices or channels flagged as single PIP by
		// handleFishFrame.
		if(listener != null) {
			if (mVideo != null && (isSupportVRFollow() || SPUtil.getInstance(mContext).getSettingParam("is_single_pip" + mPlayerAttribute.devId+mPlayerAttribute.nChnnel,false))) {
				mVideo.setOnGestureListener(0,listener);
			}
		}
	}

	public void getCurrentRotateZoom(double[] doubles) {
		if(mVideo != null){
			mVideo.saveCurrentRotateZoom(doubles);
		}
	}

	public void recoverLastRotateZoom(double ratio,double rotation,double xOffset,double yOffset){
		if(mVideo != null){
			mVideo.recoverLastRotateZoom(ratio,rotation,xOffset,yOffset);
		}
	}

	/**
	 * 判断当前通道状态是否允许播放
	 * @return
	 */
	public boolean isCanPlay() {
		// Channel states 0, 4 and 8 allow playing; with no attribute the answer is true.
		if(mPlayerAttribute != null) {
        	int state = mPlayerAttribute.getChannelState();
            return state == 0 || state == 4 || state == 8;
        }
        return true;
	}


	public void setScaleLevel(int level){
		if(mVideo != null){
			mVideo.setScaleLevel(level);
		}
	}

	public void setScale(float scale) {
		if(mVideo != null){
			// The value is an offset from 1, so 0.5 sets a scale of 1.5.
			mVideo.setScale(1.0f+scale);
		}
	}

	//////////////////vrsoft 相关接口//////////////////
	public void setMaxScale(float maxScaleValue){
		if(mVideo != null){
			mVideo.setMaxScale(maxScaleValue);
		}
	}

	public float getMaxScale(){
		if(mVideo != null){
			return mVideo.getMaxScale();
		}
		return 0;
	}

	public void setMinScale(float minScaleValue){
		if(mVideo != null){
			mVideo.setMinScale(minScaleValue);
		}
	}

	public float getMinScale(){
		if(mVideo != null){
			return mVideo.getMinScale();
		}
		return 0;
	}

	public void setStopZoom(boolean isStopZoom){
		if(mVideo != null){
			mVideo.setStopZoom(isStopZoom);
		}
	}

	public void removeSurfaceView(){
		if(mVideo != null){
			mVideo.removeSurfaceView();
		}
	}

	public int getVRSoftShapeType(){
		// -1 when there is no window.
		if(mVideo != null){
			return mVideo.getVRSoftShapeType();
		}
		return -1;
	}

	public void setVRSoftShapeType(int shapeType){
		if(mVideo != null){
			mVideo.setVRSoftShapeType(shapeType);
		}
	}

	public float getRelativeXOffset() {
		if(mVideo != null) {
			return mVideo.getRelativeXOffset();
		}
		return 0f;
	}

	public void setOffsetX(float stopRollDegree) {
		if(mVideo != null){
			mVideo.setOffsetX(stopRollDegree);
		}
	}

	public void setOffsetY(float stopRollDegree) {
		if(mVideo != null){
			mVideo.setOffsetY(stopRollDegree);
		}
	}
	public void setDrawMode(int resIndex) {
		if(mVideo != null){
			mVideo.setDrawMode(resIndex);
		}
	}
}
