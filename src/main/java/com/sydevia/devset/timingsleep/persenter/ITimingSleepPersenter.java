/*
 * Operations a timing-sleep settings screen calls: load and save the config, and edit its switch,
 * time window and repeat flag.
 */
package com.sydevia.devset.timingsleep.persenter;

public interface ITimingSleepPersenter {
	
	public void getConfig();
	
	public void saveConfig();
	
	public void setSleepSwitch(boolean enable);
	
	public void setSleepTime(int[] sTime, int[] eTime);
	
	public void setRepeat(boolean isRepeat);
	
}
