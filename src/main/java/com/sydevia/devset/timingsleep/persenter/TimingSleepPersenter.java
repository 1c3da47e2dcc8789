/*
 * Connects a timing-sleep view to ConfigManager for one device's "General.TimingSleep" config.
 * getConfig asks the manager to load it as a TimingSleepBean, and the result comes back through
 * onSuccess or onFailed, which fill the view or show a toast. The setters change the manager's
 * cached bean in place and quietly do nothing while no bean is cached, so saveConfig must follow
 * them to send the changes. onDestory removes the listener registered in the constructor.
 */
package com.sydevia.devset.timingsleep.persenter;

import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.sydevia.devset.timingsleep.view.ITimingSleepView;
import com.sydevia.manager.ConfigManager;
import com.sydevia.xinterface.OnConfigViewListener;

public class TimingSleepPersenter implements ITimingSleepPersenter, OnConfigViewListener {

	private String mDevId;
	private ITimingSleepView mSettingView;
	private ConfigManager mConfigManager;
	
	public TimingSleepPersenter(String devId, ITimingSleepView settingView) {
		this.mDevId = devId;
		this.mSettingView = settingView;
		
		// Registers this object as the listener, keyed by the class name; onDestory removes it
		// with the same key.
		mConfigManager = ConfigManager.getInstance(mSettingView.getActivity(), getClass().getName(), mDevId, this);
	}

	@Override
	public void getConfig() {
		mConfigManager.updateConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
	}

	@Override
	public void saveConfig() {
		mConfigManager.saveConfig("General.TimingSleep", 0, true);
	}

	public void onDestory() {
		mConfigManager.removeListener(getClass().getName());
	}
	
	@Override
	public void setSleepSwitch(boolean enable) {
		TimingSleepBean timingSleepBean = 
				(TimingSleepBean) mConfigManager.getConfig("General.TimingSleep");
		if(timingSleepBean != null) {
			timingSleepBean.setEnable(enable);
			// Changing the switch in either direction also clears the manual wake-up flag.
			timingSleepBean.setManualWakeUp(false);
		}
	}
	
	@Override
	public void setSleepTime(int[] sTime, int[] eTime) {
		TimingSleepBean timingSleepBean = 
				(TimingSleepBean) mConfigManager.getConfig("General.TimingSleep");
		if(timingSleepBean != null) {
			TimingSleepBean.WorkPeriod workPeriod = timingSleepBean.getWorkPeriod();
			// sTime and eTime each need at least two entries, hour at index 0 and minute at index
			// 1, so {22, 30} means 22:30.
			workPeriod.setsHour(sTime[0]);
			workPeriod.setsMinute(sTime[1]);
			workPeriod.seteHour(eTime[0]);
			workPeriod.seteMinute(eTime[1]);
		}
	}
	
	@Override
	public void setRepeat(boolean isRepeat) {
		TimingSleepBean timingSleepBean = 
				(TimingSleepBean) mConfigManager.getConfig("General.TimingSleep");
		if(timingSleepBean != null) {
			// Repeat is stored as type 1 for on and 0 for off; onSuccess reads it back by testing
			// for 1.
			timingSleepBean.setRepeatType(isRepeat ? 1 : 0);
		}
	}
	
	@Override
	public void onFailed(String jsonName, int error) {
		// Only error code 0 is reported, as a failed load; any other code is ignored.
		if(error == 0) {
			Toast.makeText(mSettingView.getActivity(), FunSDK.TS("get_config_f"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(String jsonName, int error) {
		// Code 0 marks a finished load, whose values go to the view, and code 1 a finished save;
		// other config names are ignored.
		if(error == 0) {
			if (StringUtils.contrast(jsonName, "General.TimingSleep")) {
				TimingSleepBean timingSleepBean = 
						(TimingSleepBean) mConfigManager.getConfig(jsonName);
				if(timingSleepBean != null) {
					mSettingView.updateSleepSwitch(timingSleepBean.isEnable());
					mSettingView.updateSleepTime(timingSleepBean.getWorkPeriod().getStartTime(), 
							timingSleepBean.getWorkPeriod().getEndTime());
					mSettingView.updateSleepRepeat(timingSleepBean.getRepeatType() == 1 ? true : false);
				}
			}
		} else if(error == 1) {
			if (StringUtils.contrast(jsonName, "General.TimingSleep")) {
				Toast.makeText(mSettingView.getActivity(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
