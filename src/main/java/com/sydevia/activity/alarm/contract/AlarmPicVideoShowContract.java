/*
 * Splits the cloud alarm picture and video screen into three roles. The view is told of search,
 * delete, playback, download, cloud-purchase and device-login results. The adapter listener
 * receives actions on list items. The presenter holds the search choices (day, number of days,
 * alarm type, channel) and controls a record player placed in a ViewGroup. Most presenter actions
 * return nothing and report through the view callbacks; the boolean ones give the caller a result
 * at once.
 */
package com.sydevia.activity.alarm.contract;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Cloud alarm pictures and videos of a device by day.
 */
public interface AlarmPicVideoShowContract {

    interface IAlarmPicVideoView {

        Context getContext();

        void onUpdateSearchResult(boolean isUpdateAll);

        void onUpdateDeleteResult(boolean isDeleteAll);

        void onPlayProgress(int progressOffset, int playTime, int totalTime);

        void onPlayState(int playState);

        void onUpdateDownloadResult(int downloadState);

        void onShowBuyCloudServerUI(boolean isNeedByCloud, boolean existCloudVideo);

        void onDevLoginResult(boolean isSuccess, int errorCode);

        void showWaiting(boolean visible);

        void showPlayCtrlBar();
    }

    /**
     * Item events of the alarm list.
     */
    interface IAlarmPicVideoAdapter {

        /**
         * @param type 1 picture, 2 video
         */
        void onItemAlarmPicVideoClick(View v, int type, int pos);

        /**
         * Delete events carry both the item and its position, while the click event passes only a
         * type and a position.
         */
        void onItemAlarmMsgDelete(View view, AlarmPicVideoInfo alarmInfo, int pos);

        void onChangeItemAllSelected(boolean isAllItemSelected);

        void onChangeEditEnable(boolean isEnable);

        void onShowAlarmOriginalPic(int position);
    }

    interface IAlarmPicVideoPresenter {

        void setDevId(String devId);

        String getDevId();

        void setDevType(int devType);

        int getDevType();

        void updateChnCloudState(int chnId);

        boolean isNVRCloud();

        int getDevElectricity(String electricity);

        void checkDevLogin();

        void searchAlarmInfo(Calendar selectedCalendar);

        /**
         * Overload that takes a day count alongside the selected day. getSelectedDayNum and
         * getSearchCalendar return values of the same kinds.
         */
        void searchAlarmInfo(Calendar selectedCalendar, int selectedDayNum);

        boolean searchAlarmInfoPlusEndTime();

        boolean searchAlarmInfoReduceEndTime();

        void updateAlarmInfo();

        void continueToSearchAlarmInfo(int targetPos);

        /**
         * Takes the same kinds of values that getSelectedAlarmType and getSelectedAlarmChnId
         * return: a type string and a channel id.
         */
        List<AlarmPicVideoInfo> getAlarmInfos(String selectedAlarmType, int selectedAlarmChnId);

        void deleteAlarmMsg(AlarmPicVideoInfo alarmPicVideoInfo);

        /**
         * Batch form of deleteAlarmMsg, with the items keyed by Integer, the same type the
         * adapter's pos parameters use.
         */
        void deleteAlarmMsgs(HashMap<Integer, AlarmPicVideoInfo> delAlarmPicMap);

        /**
         * The start time is passed as a string together with a channel, and the boolean comes back
         * to the caller at once rather than through a view callback.
         */
        boolean searchAlarmVideo(String startTime, int chnId);

        void pausePlay();

        void stopPlay();

        boolean setVoice(boolean isOpenVoice);

        boolean downloadRecord();

        boolean isRecordFileDownload();

        boolean playAndPause();

        void playImage(ImageView imageView);

        int getSelectedDayNum();

        Calendar getSearchCalendar();

        List<Date> getSelectedDates();

        String getSelectedAlarmType();

        int getSelectedAlarmChnId();

        void setSelectedAlarmChnId(int alarmChnId);

        List<CloudMediaFilesBean> getAlarmVideos();

        boolean isSearching();

        boolean initPicOrVideoByAlarmTime(String alarmTime);

        int getShowFirstPicOrVideoPos();

        void setNeedPlayFirstVideo(boolean isNeedPlayFirstVideo);

        boolean isPlayViewCreated();

        /**
         * Needs a context and the container ViewGroup the player is placed in.
         */
        void initRecordPlayer(Context context, ViewGroup viewGroup);

        void destroyPlay();

        boolean isPlayBtnShow();

        void setEditEnable(boolean enable);

        void release();
    }
}
