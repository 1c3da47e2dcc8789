/*
 * Pairs the basic-settings view with its presenter. In the activity, getConfig is called once the
 * device link is ready, and the View's onUpdate and init callbacks each reveal or fill one
 * settings row. saveConfig takes every edited value at once, and onSaveSuccess closes the page.
 */
package com.sydevia.devset.idr.basicset;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.struct.SDK_TitleDot;
import com.sydevia.devset.idr.IDRBaseContract;

/**
 * idr设置基础页面
 */
public class BasicSetContract {
	// view接口
	public interface View extends IDRBaseContract.BaseView<Presenter> {
		Context getContext();
		void onUpdateName(String name); // 更新名称
		void onUpdateSleepTime(int sleepTime); // 更新休眠时间
		void onUpdateLampSwitch(int state); // 更新指示灯
		void onUpdateLanagueInit(String[] languages,int[] langValues); // 更新语言列表
		void onUpdateLanague(int langPos); // 初始化语言
		void onSaveSuccess();	//保存成功

		//对应的功能
		void onUpdate4gLedParameter(int value);

		void initSpeedTurnRound();

		void initPtzControl();
		void initHornVolume(DevVolumeBean volumeBean);
		void initMicVolume(DevVolumeBean volumeBean);

		void initCameraParam(CameraParamBean cameraParamBean);

	}
	
	/**
	 * presenter接口
	 */
	public interface Presenter extends IDRBaseContract.BasePresenter {
		//获取对应的参数
		void getConfig(final String devId, final int chnId);

		/**
		 * Argument order used by the activity: name, sleep time, OSD title (may be null), lamp
		 * state, language position, double-light value, mirror, flip.
		 */
		void saveConfig(String devId, int chnId, String devName, int sleepTime, SDK_TitleDot sdkTitleDot, int nLampSwitch, int nLan, int i, int rightValue, int rightValue1);
	}
}
