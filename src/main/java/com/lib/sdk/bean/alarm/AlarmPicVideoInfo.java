/*
 * Holds one alarm row built for display. It carries the time, event and date strings, whether a
 * picture or video exists, two flags for top and bottom markers, the underlying AlarmInfo and a
 * count. It has no logic: every value is set from outside and read back unchanged, and the
 * booleans stay false until set.
 */
package com.lib.sdk.bean.alarm;

public class AlarmPicVideoInfo {
	
	private String alarmTime;
	
	private String alarmEvent;
	
	private String alarmDate;
	
	private boolean isHavePic;
	
	private boolean isHaveVideo;

	private boolean isShowTopFlag;
	
	private boolean isShowBottomFlag;
	
	/**
	 * The AlarmInfo is held by reference, so later changes to that object show through this
	 * getter.
	 */
	private AlarmInfo alarmInfo;
	
	/**
	 * Reads 0 until setAlarmCount is called.
	 */
	private int alarmCount;

	/**
	 * The boolean accessors drop the is prefix of the fields in their setter names, so
	 * setShowTopFlag writes isShowTopFlag.
	 */
	public boolean isShowTopFlag() {
		return isShowTopFlag;
	}

	public void setShowTopFlag(boolean isShowTopFlag) {
		this.isShowTopFlag = isShowTopFlag;
	}

	public boolean isShowBottomFlag() {
		return isShowBottomFlag;
	}

	public void setShowBottomFlag(boolean isShowBottomFlag) {
		this.isShowBottomFlag = isShowBottomFlag;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}


	public String getAlarmEvent() {
		return alarmEvent;
	}

	public void setAlarmEvent(String alarmEvent) {
		this.alarmEvent = alarmEvent;
	}

	public String getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(String alarmDate) {
		this.alarmDate = alarmDate;
	}

	public boolean isHavePic() {
		return isHavePic;
	}

	public void setHavePic(boolean isHavePic) {
		this.isHavePic = isHavePic;
	}

	public boolean isHaveVideo() {
		return isHaveVideo;
	}

	public void setHaveVideo(boolean isHaveVideo) {
		this.isHaveVideo = isHaveVideo;
	}

	public AlarmInfo getAlarmInfo() {
		return alarmInfo;
	}

	public void setAlarmInfo(AlarmInfo alarmInfo) {
		this.alarmInfo = alarmInfo;
	}

	public void setAlarmCount(int alarmCount){
		this.alarmCount = alarmCount;
	}

	public int getAlarmCount(){
		return alarmCount;
	}

}
