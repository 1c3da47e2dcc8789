/*
 * Groups the alarms under one date string, where the date is only stored and never checked against
 * the alarms. getInfoList sorts the stored list in place, newest start time first, each time it is
 * called. getCount and getAlarmInfo read the list in whatever order it currently has.
 */
package com.lib.sdk.bean.alarm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 报警时间分组信息
 *
 */
public class AlarmGroup {
	
	private String date;

	private List<AlarmInfo> infoList;
	
	public AlarmGroup(){
		infoList = new ArrayList<AlarmInfo>();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<AlarmInfo> getInfoList() {
		if(infoList != null){
			// Sorting here changes the stored list itself, and so also a list passed to
			// setInfoList. For example, start times 09:00 and 10:00 come back as 10:00, 09:00.
			Collections.sort(infoList, new Comparator<AlarmInfo>() {
				
				@Override
				public int compare(AlarmInfo lhs, AlarmInfo rhs) {
					return rhs.getStartTime().compareTo(lhs.getStartTime());
				}
			});
		}
		return infoList;
	}

	public void setInfoList(List<AlarmInfo> infoList) {
		this.infoList = infoList;
	}
	
	public int getCount(){
		if(infoList == null){
			return 0;
		}
		return infoList.size();
	}
	
	/**
	 * Does not sort, so a position matches getInfoList's order only after that getter has run.
	 * Returns null when the list is null or the position is past the end.
	 */
	public AlarmInfo getAlarmInfo(int position){
		if(infoList != null && position < infoList.size()){
			return infoList.get(position);
		}
		return null;
	}
	
}
