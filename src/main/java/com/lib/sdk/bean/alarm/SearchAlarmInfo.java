/*
 * Pairs an int flag with a Calendar for an alarm search; both are stored and returned as given.
 */
package com.lib.sdk.bean.alarm;

import java.util.Calendar;

public class SearchAlarmInfo {

	private int flag;
	
	private Calendar searchCalendar;

	public Calendar getSearchCalendar() {
		return searchCalendar;
	}

	/**
	 * Stores the caller's Calendar reference, so later changes the caller makes to it show up
	 * here.
	 */
	public void setSearchCalendar(Calendar searchCalendar) {
		this.searchCalendar = searchCalendar;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	
}
