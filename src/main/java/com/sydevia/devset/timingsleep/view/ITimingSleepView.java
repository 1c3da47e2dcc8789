/*
 * Display callbacks the presenter fills from a loaded config, plus the Activity it uses for the
 * manager and toasts.
 */
package com.sydevia.devset.timingsleep.view;

import android.app.Activity;

public interface ITimingSleepView {
	public Activity getActivity();
	public void updateSleepSwitch(boolean isEnable);
	public void updateSleepTime(int[] sTime, int[] eTime);
	public void updateSleepRepeat(boolean isRepeat);
}
