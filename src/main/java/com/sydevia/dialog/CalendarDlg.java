/*
 * Shows a month calendar in a dialog and marks the days that have recordings, on the device, in
 * the cloud, or as alarm messages depending on storageType. The pager's adapter calls makeView for
 * each month page, which builds a CalendarPageView and sends a query for that month through
 * FunSDK, CloudDirectory or MpsClient. Replies arrive in OnFunSDKResult on the same userId and
 * fill the shared day map that every page reads through setFileCalendars. Picking a channel clears
 * the pages and that map so they are rebuilt and queried again. Picking a day hands storageType,
 * date, device and channel to OnCalendarListener.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.SPUtil;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.adapter.CalendarPagerAdapter;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.calendarpageview.support.OnDaySelectedChangedListener;
import com.sydevia.manager.sysability.SysAbilityManager;
import com.sydevia.utils.Define;
import com.sydevia.widget.ViewPager;
import com.sydevia.xinterface.ViewFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 查找设备录像时间
 */
public class CalendarDlg extends XMFamilyDialog implements
        ViewFactory, ViewPager.OnPageChangeListener,
        OnDaySelectedChangedListener, IFunSDKResult {

    private View layout;
    private TextView dateTv;
    private ImageView leftIv, rightIv;
    private ViewPager pager;
    private CalendarPagerAdapter adapter;
    /**
     * Month pages keyed by their month offset from initCalendar, the same offset sent with each
     * query so a reply can find its page.
     */
    private HashMap<Integer, CalendarPageView> pageViewMap;
    /**
     * Month offset of the selected page, derived in onPageSelected; the 6201, 6202 and 6014
     * replies refresh this page only.
     */
    private int position;
    /**
     * FunSDK handle that routes query results back to OnFunSDKResult; it is renewed and released
     * as the layout attaches and detaches.
     */
    private int userId;
    private OPSCalendarMonth opsCalendar;
    /**
     * Day map taken from opsCalendar's record map and given to every page to mark days with files;
     * a channel change clears it.
     */
    private HashMap<Object, Boolean> fileMaps;
    private OnCalendarListener onCalendarListener;
    private boolean binit = true;
    /**
     * 设备id
     */
    private String devId;
    private String fileType = "h264";
    /**
     * Selects the query in makeView: 0 device records, 1 cloud media, 2 alarm messages; any other
     * value sends no query.
     */
    private int storageType;
    private Calendar initCalendar;
    private Activity activity;
    public TextView have_tv, no_tv;
    private boolean isFirstCreate = true;
    // 通道选择
    private int chnId = 0;
    private int streamType;
    private ExtraSpinner<Integer> epChnSel;
    private ListSelectItem lsiChnSel;

    private boolean isCloud;

    public CalendarDlg(Activity activity, Calendar initCalendar, String devId, String fileType, int storageType,
                       int streamType, boolean isCloud) {
        super(activity);
        this.activity = activity;
        // A null devId falls back to the current device, and the result is then made current so
        // later DataCenter lookups use it.
        this.devId = devId == null ? DataCenter.getInstance().getCurDevId() : devId;
        this.initCalendar = initCalendar == null ? Calendar.getInstance() : initCalendar;
        this.fileType = fileType;
        this.storageType = storageType;
        this.streamType = streamType;
        this.isCloud = isCloud;
        DataCenter.getInstance().setCurDevId(this.devId);
        // Layout must come first: initDataDlg sets the adapter on the pager and initChnSelView
        // fills lsiChnSel, both created here.
        this.initLayoutDlg();
        this.initDataDlg();
    }

    private void initLayoutDlg() {
        layout = LayoutInflater.from(this.activity).inflate(
                R.layout.dlg_calendar, null);
        BaseActivity.initItemLaguage(this.GetRootLayout(layout));
        no_tv = layout.findViewById(R.id.no_tv);
        have_tv = layout.findViewById(R.id.have_tv);

        pager = layout.findViewById(R.id.dlg_calendar_viewpager);
        pager.setOnPageChangeListener(this);
        dateTv = layout.findViewById(R.id.dlg_calendar_date_tv);
        leftIv = layout.findViewById(R.id.dlg_calendar_left_tv);
        leftIv.setOnClickListener(this);

        rightIv = layout.findViewById(R.id.dlg_calendar_right_tv);
        rightIv.setOnClickListener(this);

        this.setTitle(FunSDK.TS("SELECT_DATE"));
        this.mXMDlgHolder.left_btn.setVisibility(View.VISIBLE);
        this.mXMDlgHolder.right_btn.setVisibility(View.GONE);
        this.mXMDlgHolder.line_tv.setVisibility(View.GONE);
        this.mXMDlgHolder.left_btn.setText(FunSDK.TS("cancel"));
        this.mXMDlgHolder.content_fl.setVisibility(View.VISIBLE);
        this.mXMDlgHolder.content.setVisibility(View.GONE);
        this.mXMDlgHolder.content_fl.addView(layout);

        lsiChnSel = layout.findViewById(R.id.lsi_chn_selector);

        // Routes the dialog's own buttons (left_btn) to onClick as well as the two arrow images.
        setOnClickListener(this);

        initStatusBar((ViewGroup) mLayout);
    }

    /**
     * 初始化数据
     */
    private void initDataDlg() {
        adapter = new CalendarPagerAdapter(this);
        pager.setAdapter(adapter);
        // Starting in the middle of the int range lets the user page many months both back and
        // forward; onPageSelected subtracts this same value to get the month offset.
        pager.setCurrentItem(Integer.MAX_VALUE / 2);
        userId = FunSDK.RegUser(this);
        // The registration is dropped when the dialog's window goes away, however the dialog is
        // closed, and taken again if it is shown again.
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                userId = FunSDK.GetId(userId, CalendarDlg.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                FunSDK.UnRegUser(userId);
            }
        });
        pageViewMap = new HashMap<>();
        opsCalendar = new OPSCalendarMonth();
        // The event filter and file type are set once here; makeView only changes month and year
        // before each send.
        opsCalendar.setEvent("*");

        opsCalendar.setFileType(this.fileType);
        opsCalendar.setRev("");

        fileMaps = opsCalendar.getRecordMap();
        initChnSelView();
    }

    public void setDevId(String devId) {
        this.devId = devId;
        DataCenter.getInstance().setCurDevId(devId);
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
        initChnSelView();
    }

    /**
     * Shows the channel selector only for multi-channel devices. For cloud storage the choices
     * come from the device's normal-use channel list when it has cloud-channel ability, otherwise
     * from a saved channel count whose default is 0. For local storage they are channels 0 to
     * getChnCount()-1. With no choices, for example a saved count of 0, the row may be visible but
     * the spinner is not set up.
     */
    private void initChnSelView() {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
        if ((isCloud && Define.isMultiChn(activity, devId))
                || (!isCloud && null != deviceInfo && deviceInfo.getChnCount() > 1)) {
            String[] items = null;
            Integer[] param = null;
            if (isCloud && Define.isMultiChn(activity, devId)) {
                if (!SysAbilityManager.getInstance().isDevChnCloud(activity, devId)) {
                    lsiChnSel.setVisibility(View.VISIBLE);
                    int count = SPUtil.getInstance(activity).getSettingParam("device_chn_count" + devId, 0);
                    items = new String[count];
                    param = new Integer[count];
                    for (int i = 0; i < count; i++) {
                        items[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                        param[i] = i;
                    }
                } else {
                    List<Integer> list = SysAbilityManager.getInstance().getNormalUseChnList(activity, devId);
                    if (list != null && list.size() > 0) {
                        lsiChnSel.setVisibility(View.VISIBLE);
                        items = new String[list.size()];
                        param = new Integer[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            // Labels are one-based while the parameter keeps the real channel
                            // number, so channel 3 in the list shows as "TR_CHANNEL" text plus 4.
                            items[i] = FunSDK.TS("TR_CHANNEL") + (list.get(i) + 1);
                            param[i] = list.get(i);
                        }
                    }
                }
            } else if (!isCloud && deviceInfo.getChnCount() > 1) {
                lsiChnSel.setVisibility(View.VISIBLE);
                items = new String[deviceInfo.getChnCount()];
                param = new Integer[deviceInfo.getChnCount()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                    param[i] = i;
                }
            }
            if (items != null && items.length > 0) {
                epChnSel = lsiChnSel.getExtraSpinner();
                epChnSel.initData(items, param);
                epChnSel.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {

                    @Override
                    public void onItemClick(int index, String displayText, Integer selectParam) {
                        lsiChnSel.toggleExtraView(true);
                        lsiChnSel.setRightText((selectParam + 1) + "");
                        // Only a real change resets state: pages and day marks from the old
                        // channel are dropped and the adapter rebuilds pages, which queries again
                        // with the new chnId.
                        if (selectParam != chnId) {
                            chnId = selectParam;
                            pageViewMap.clear();
                            fileMaps.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                lsiChnSel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lsiChnSel.toggleExtraView();
                    }
                });
                // A negative channel is clamped to 0 before it is shown or selected.
                if (chnId < 0) {
                    chnId = 0;
                }
                epChnSel.setValue(chnId);
                lsiChnSel.setRightText((chnId + 1) + "");
            }
        }
    }

    @Override
    public View makeView(int position) {
        if (!this.isShowing()) {
            return null;
        }
        Calendar calendar;
        if (this.initCalendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) this.initCalendar.clone();
        }
        CalendarPageView view = new CalendarPageView(this.activity);
        view.setOnDaySelectListener(this);
        calendar.add(Calendar.MONTH, position);
        view.setInitCalendar(this.initCalendar);
        view.setCurrentMonth(calendar);
        view.setFileCalendars(fileMaps);
        // Registered before the query is sent, so a reply that comes back fast can still find this
        // page.
        pageViewMap.put(position, view);
        // 查询该月有录像的日期
        if (storageType == 0) {
            // Month and year are set and then read back by getSendMsg under the same lock that
            // OnFunSDKResult holds while it parses, so a reply cannot swap the month between the
            // two.
            synchronized (opsCalendar) {
                opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(calendar.get(Calendar.YEAR));
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDBDeviceInfo(devId);
                // The device calendar query is sent only for devices that are neither NVRs nor
                // multi-channel; for those the page shows with no query.
                if (null != deviceInfo && !Define.isNVR(deviceInfo.st_7_nType) && !Define.isMultiChn(activity, deviceInfo.getSN())
                ) {
                    // The last argument carries the month offset, which the 5131 reply returns in
                    // msgContent.seq.
                    FunSDK.DevCmdGeneral(this.userId, devId, 1446, "OPSCalendar", chnId,
                            10000, opsCalendar.getSendMsg().getBytes(), -1, position);
                }
            }
        } else if (storageType == 1) {
            synchronized (opsCalendar) {
                opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(calendar.get(Calendar.YEAR));
                // The start time is the calendar's day of the month at 00:00:00, converted to the
                // SDK's time value.
                int[] startTime = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
                int nStartTime = FunSDK.ToTimeType(startTime);
                CloudDirectory.SearchMediaByMoth(this.userId, devId, chnId, "Main", nStartTime, position);
            }
        } else if (storageType == 2) {
            synchronized (opsCalendar) {
                opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(calendar.get(Calendar.YEAR));
                int[] startTime = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
                int nStartTime = FunSDK.ToTimeType(startTime);
                MpsClient.SearchAlarmByMoth(userId, devId, chnId, "Main", nStartTime, position);
            }
        }
        return view;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Turns the pager item into a month offset: item Integer.MAX_VALUE/2 + 3 gives 3, three
        // months after initCalendar, and the header shows that month as yyyy/MM.
        this.position = position - Integer.MAX_VALUE / 2;
        Calendar calendar;
        if (this.initCalendar == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = (Calendar) this.initCalendar.clone();
        }
        calendar.add(Calendar.MONTH, this.position);
        dateTv.setText(XUtils.date2Str("yyyy/MM", calendar.getTime()));
        // Stops after updating the header unless the offset is below the number of stored pages;
        // otherwise it re-applies listener, month and day marks to the stored page.
        if (this.pageViewMap == null || this.position >= this.pageViewMap.size()) {
            return;
        }
        CalendarPageView view = this.pageViewMap.get(this.position);
        if (view != null) {
            view.setOnDaySelectListener(this);
            view.setInitCalendar(this.initCalendar);
            view.setCurrentMonth(calendar);
            view.setFileCalendars(this.fileMaps);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The arrow images step the pager one month back or forward with animation, which in
            // turn calls onPageSelected.
            case R.id.dlg_calendar_left_tv:
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                break;
            case R.id.dlg_calendar_right_tv:
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                break;
            case R.id.left_btn:
                // 取消按钮
                onDismiss();
                if (activity instanceof PlayBackActivity) {
                    if (((PlayBackActivity) activity).isPlaying) {
                        ((PlayBackActivity) activity).resumePlayBack();
                    }
                } else if (activity instanceof CloudPlayBackActivity) {
                    if (((CloudPlayBackActivity) activity).isPlaying) {
                        ((CloudPlayBackActivity) activity).resumePlayBack();
                    }
                }

                if (activity instanceof PlayBackPortraitActivity) {
                    if (((PlayBackPortraitActivity) activity).isPlaying) {
                        ((PlayBackPortraitActivity) activity).resumePlayBack();
                    }
                }

                if (activity instanceof CloudPlayBackPortraitActivity) {
                    if (((CloudPlayBackPortraitActivity) activity).isPlaying) {
                        ((CloudPlayBackPortraitActivity) activity).resumePlayBack();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnCalendarListener(OnCalendarListener l) {
        this.onCalendarListener = l;
    }

    @Override
    public void onDaySelectedChanged(Calendar calendar) {
        if (this.onCalendarListener != null) {
            if (this.onCalendarListener.onDate(this.storageType, calendar.getTime(),
                    this.devId, chnId)) {
                this.onDismiss();
            }
        }
    }

    @Override
    public void onDayLongClicked(View view, Calendar calendar) {
    }

    public interface OnCalendarListener {

        /**
         * 返回是否退出对话框
         */
        public boolean onDate(int storageType, Date date, String devId, int chnId);
    }

    /**
     * Only pages built or re-selected after this call use the new date; the header and existing
     * pages keep the old one until then.
     */
    public void setInitDate(Calendar calendar) {
        this.initCalendar = calendar;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        if (msg.what == 5131) {
            if (msgContent.pData == null) {
                return 0;
            }
            String json = G.ToString(msgContent.pData, "UTF-8");
            if (StringUtils.isStringNULL(json)) {
                return 0;
            }
            synchronized (opsCalendar) {
                Calendar calendar;
                if (this.initCalendar == null) {
                    calendar = Calendar.getInstance();
                } else {
                    calendar = (Calendar) this.initCalendar.clone();
                }
                // Month and year are set from seq before parsing so the parsed days are filed
                // under the month that was asked for, not whichever month was sent last.
                calendar.add(Calendar.MONTH, msgContent.seq);
                opsCalendar.setMonth(calendar.get(Calendar.MONTH) + 1);
                opsCalendar.setYear(calendar.get(Calendar.YEAR));
                if (opsCalendar.parseJson(json)) {
                    // Only the page whose offset equals seq is refreshed, and only when parsing
                    // succeeded.
                    CalendarPageView view = pageViewMap.get(msgContent.seq);

                    if (view != null) {
                        view.setFileCalendars(fileMaps);
                    }
                }
            }
        } else if (msg.what == 6201) {
            if (msgContent.pData == null) {
                return 0;
            }

            MediaDates mediaDates = new MediaDates();
            G.BytesToObj(mediaDates, msgContent.pData);
            // Each listed date is marked true in the day map; earlier marks stay, so replies for
            // several months build up together.
            for (int i = 0; i < mediaDates.st_3_nItemCount; i++) {
                fileMaps.put(mediaDates.st_4_date[i].getDate(), true);
            }
            CalendarPageView view = pageViewMap.get(position);
            if (view != null) {
                view.setFileCalendars(fileMaps);
            }
        } else if (msg.what == 6202) {
            CloudMediaDatesBean mediaDates = new CloudMediaDatesBean();
            mediaDates = mediaDates.parseJson(msgContent.str);
            // The parsed dates are given to opsCalendar's record map, and the selected page then
            // redraws from fileMaps.
            opsCalendar.setRecordMap(mediaDates);
            CalendarPageView view = pageViewMap.get(position);
            if (view != null) {
                view.setFileCalendars(fileMaps);
            }
        } else if (msg.what == 6014) {
            CloudMediaDatesBean mediaDates = new CloudMediaDatesBean();
            mediaDates = mediaDates.parseJson(msgContent.str);
            opsCalendar.setRecordMap(mediaDates);
            CalendarPageView view = pageViewMap.get(position);
            if (view != null) {
                view.setFileCalendars(fileMaps);
            }
        }

        return 0;
    }
}
