/*
 * Fragment that controls a camera tour (three tour points tied to the fixed preset ids in PRESETS
 * plus a start/stop button) and a watch point section with a track switch and sensitivity and
 * watch time pickers. Taps and long presses call into a TourPresenter, and the presenter answers
 * through the ITourView callbacks further down. Those callbacks update the shared state tourData,
 * isTouring and is360Touring, then call updateViewState, which rebuilds the button states from
 * that state alone. Device id, channel, ability manager and section visibility may be set before
 * the presenter or views exist, so they are kept in fields and applied once those exist.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.dialog.LoadingDialog;
import com.ui.controls.listselectitem.extra.adapter.ExtraSpinnerAdapter;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xm.csee.R;
import com.sydevia.devset.tour.listener.TourContract;
import com.sydevia.devset.tour.presenter.TourPresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.device.DevAbilityManager;
import com.sydevia.widget.CornerPopupWindow;

public class TourFragment extends BaseFragment implements TourContract.ITourView, View.OnClickListener, View.OnLongClickListener {
    /**
     * The three preset ids used as tour points; index 0, 1 and 2 belong to tour1, tour2 and tour3
     * in every switch below.
     */
    public static final int[] PRESETS = {252, 253, 254};

    private TextView tour1, tour2, tour3, startTour, start360;
    private BtnColorBK btnCancel;

    private ListSelectItem lsiSensitivity, lsiWatchTime;

    private LinearLayout llTour, llWatchPoint;

    private CornerPopupWindow tourPopup;

    /**
     * Starts empty so updateViewState can run before the first onLoadTours; replaced by loaded
     * data and reset by onTourCleared.
     */
    private PTZTourBean tourData = new PTZTourBean();

    private boolean isTouring = false;
    private boolean is360Touring = false;

    private View layout;

    private ExtraSpinner<Integer> extraSensitivity;

    private ExtraSpinner<Integer> extraWatchTime;

    private DevAbilityManager devAbilityManager;

    private TourContract.ITourPresenter tourPresenter;

    private String devId;
    private int chnId;

    private BtnColorBK btnSetWatchPoint;

    private ListSelectItem lsiDetectTrackSwitch;

    /**
     * Visibility requests kept so initData can apply them once the views exist, even if the
     * setters ran first.
     */
    private boolean isShowWatchPoint;
    private boolean isShowTour;
    private boolean isShowCancelView;

    public static final boolean DEBUG = false;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    /**
     * Reloads the tour list and reapplies the visibility flags each time the fragment is shown
     * again; the null check covers a call that comes before onCreate has built the presenter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && tourPresenter != null) {
            initData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tourPresenter = new TourPresenter(getActivity(), this);
        tourPresenter.setDevId(devId, chnId);
        tourPresenter.setDevAbilityManager(devAbilityManager);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_tour, container, false);
        initView();
        initListener();
        initData();
        updateViewState();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tourPresenter.isSupportDetectTrackWatchPoint()) {
            initDetectTrackSnitivity();
            initWatchTime();
            tourPresenter.getDetectTrack();
            tourPresenter.getDetectHuman();
        } else {
            llWatchPoint.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tour1 = layout.findViewById(R.id.tour_point_1);
        tour2 = layout.findViewById(R.id.tour_point_2);
        tour3 = layout.findViewById(R.id.tour_point_3);
        startTour = layout.findViewById(R.id.tour_start);
        start360 = layout.findViewById(R.id.tour_start_360);
        llTour = layout.findViewById(R.id.ll_tour);
        llWatchPoint = layout.findViewById(R.id.ll_watch_point);
        btnCancel = layout.findViewById(R.id.btn_cancel);

        lsiDetectTrackSwitch = layout.findViewById(R.id.lsi_detect_track_switch);
        btnSetWatchPoint = layout.findViewById(R.id.btn_watch_point);
        lsiSensitivity = layout.findViewById(R.id.lis_sensitivity);
        lsiWatchTime = layout.findViewById(R.id.lis_watch_time);

        //暂时屏蔽360旋转
        start360.setVisibility(View.GONE);
    }

    private void initListener() {

        tour1.setOnClickListener(this);
        tour2.setOnClickListener(this);
        tour3.setOnClickListener(this);
        startTour.setOnClickListener(this);
        start360.setOnClickListener(this);
        btnSetWatchPoint.setOnClickListener(this);

        btnCancel.setOnClickListener(this);

        tour1.setOnLongClickListener(this);
        tour2.setOnLongClickListener(this);
        tour3.setOnLongClickListener(this);

        // When the switch reads 1 and human detection is on, the switch is set back to 0 and only
        // turned on after the user confirms the prompt. On confirm, the new value is sent and
        // human detection is fetched again, since turning tracking on may change it. Any other
        // reading sends 0.
        lsiDetectTrackSwitch.setOnRightClick((ListSelectItem listSelectItem, View view) -> {
            if (lsiDetectTrackSwitch.getRightValue() == 1) {
                if (tourPresenter.isDetectHumanEnable()) {
                    lsiDetectTrackSwitch.setRightImage(0);
                    XMPromptDlg.onShow(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lsiDetectTrackSwitch.setRightImage(1);
                            tourPresenter.setDetectTrackSwitch(lsiDetectTrackSwitch.getRightValue());
                            tourPresenter.getDetectHuman();
                        }
                    }, null);
                } else {
                    tourPresenter.setDetectTrackSwitch(1);
                }
                return;
            }

            tourPresenter.setDetectTrackSwitch(0);
        });
    }

    @Override
    public void onClick(View view) {
        // Tour points add or jump to a preset, the start button toggles the tour, and the watch
        // point button shows a loading dialog that onAddWatchPreset or onFailed later closes.
        int id = view.getId();
        if (id == R.id.tour_point_1 || id == R.id.tour_point_2 || id == R.id.tour_point_3) {
            addTours((TextView) view);
        } else if (id == R.id.tour_start) {
            startTour((TextView) view);
        } else if (id == R.id.tour_start_360) {
            start360((TextView) view);
        } else if (id == R.id.btn_watch_point) {
            showLoading(true, FunSDK.TS("Waiting2"));
            tourPresenter.addWatchPreset();
        } else if (id == R.id.btn_cancel) {
            // Cancel hides this fragment with a bottom slide animation and collapses both picker
            // panels, passing true as is also done after a pick.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
            transaction.hide(this).commit();

            lsiSensitivity.toggleExtraView(true, mLayout);
            lsiWatchTime.toggleExtraView(true, mLayout);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.tour_point_1 || view.getId() == R.id.tour_point_2 || view.getId() == R.id.tour_point_3) {
            setupTours((TextView) view);
        }
        return true;
    }

    /**
     * Requests the tour list and reapplies the visibility flags that setters may have stored
     * before the views existed.
     */
    private void initData() {
        tourPresenter.getTour();

        btnCancel.setVisibility(isShowCancelView ? View.VISIBLE : View.GONE);
        llTour.setVisibility(isShowTour ? View.VISIBLE : View.GONE);
        llWatchPoint.setVisibility(isShowWatchPoint ? View.VISIBLE : View.GONE);
    }

    /**
     * Each label is paired with the value sent to the presenter. The first five pair a number with
     * itself, and the rest pair a label number with sixty times it, for example label 3 with value
     * 180. Scrolling is turned off on the picker.
     */
    private void initWatchTime() {
        extraWatchTime = lsiWatchTime.getExtraSpinner();
        extraWatchTime.setScrollEnable(false);
        String[] watchTimes = new String[11];
        Integer[] integers = new Integer[watchTimes.length];
        watchTimes[0] = 3 + FunSDK.TS("s");
        integers[0] = 3;
        watchTimes[1] = 5 + FunSDK.TS("s");
        integers[1] = 5;
        watchTimes[2] = 10 + FunSDK.TS("s");
        integers[2] = 10;
        watchTimes[3] = 15 + FunSDK.TS("s");
        integers[3] = 15;
        watchTimes[4] = 30 + FunSDK.TS("s");
        integers[4] = 30;
        watchTimes[5] = 1 + FunSDK.TS("m");
        integers[5] = 60;
        watchTimes[6] = 3 + FunSDK.TS("m");
        integers[6] = 180;
        watchTimes[7] = 5 + FunSDK.TS("m");
        integers[7] = 300;
        watchTimes[8] = 10 + FunSDK.TS("m");
        integers[8] = 600;
        watchTimes[9] = 15 + FunSDK.TS("m");
        integers[9] = 900;
        watchTimes[10] = 30 + FunSDK.TS("m");
        integers[10] = 1800;
        // Pairs are matched by position, so watchTimes and integers must keep the same order and
        // length.
        extraWatchTime.initData(watchTimes, integers);
        extraWatchTime.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String key, Integer value) {
                tourPresenter.setWatchTime(value);
                lsiWatchTime.setRightText(key);
                lsiWatchTime.toggleExtraView(true, mLayout);
            }
        });
        lsiWatchTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsiWatchTime.toggleExtraView(mLayout);
            }
        });
    }

    /**
     * Levels low, middle and high map to 0, 1 and 2, the values sent by setSensitivity and matched
     * by setValue in onUpdateDetectTrack.
     */
    private void initDetectTrackSnitivity() {
        /* 跟踪灵敏度*/
        extraSensitivity = lsiSensitivity.getExtraSpinner();
        extraSensitivity.setScrollEnable(false);
        String[] linkageSensitivity = new String[3];
        linkageSensitivity[0] = FunSDK.TS("Intelligent_level_Low");
        linkageSensitivity[1] = FunSDK.TS("Intelligent_level_Middle");
        linkageSensitivity[2] = FunSDK.TS("Intelligent_level_Height");
        Integer[] integers = new Integer[linkageSensitivity.length];
        integers[0] = 0;
        integers[1] = 1;
        integers[2] = 2;
        extraSensitivity.initData(linkageSensitivity, integers);
        extraSensitivity.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String key, Integer value) {
                tourPresenter.setSensitivity(value);
                lsiSensitivity.setRightText(key);
                lsiSensitivity.toggleExtraView(true, mLayout);
            }
        });
        lsiSensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsiSensitivity.toggleExtraView(mLayout);

            }
        });
    }

    /**
     * Tour changes are refused while touring. A point not yet in the tour is added to tour
     * tourData.Id at the sorted position, and a point already selected only turns the camera to
     * its preset.
     */
    public void addTours(TextView view) {
        if (isTouring) {
            Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (view.getId()) {
            case R.id.tour_point_1:
                if (!tour1.isSelected()) {
                    tourPresenter.addTour(PRESETS[0], tourData.Id, calculatePresetIndex(PRESETS[0]));
                } else {
                    tourPresenter.turnPreset(PRESETS[0]);
                }
                break;
            case R.id.tour_point_2:
                if (!tour2.isSelected()) {
                    tourPresenter.addTour(PRESETS[1], tourData.Id, calculatePresetIndex(PRESETS[1]));
                } else {
                    tourPresenter.turnPreset(PRESETS[1]);
                }
                break;
            case R.id.tour_point_3:
                if (!tour3.isSelected()) {
                    tourPresenter.addTour(PRESETS[2], tourData.Id, calculatePresetIndex(PRESETS[2]));
                } else {
                    tourPresenter.turnPreset(PRESETS[2]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns one past the last entry whose Id is below id, which is the insert position that
     * keeps an ascending list sorted. Example: tour ids [252, 254] and id 253 give 1, since only
     * 252 is smaller. An empty list gives 0.
     */
    private int calculatePresetIndex(int id) {
        int index = 0;
        for (int i = 0; i < tourData.Tour.size(); i++) {
            if (id > tourData.Tour.get(i).Id) {
                index = i + 1;
            }
        }
        return index;
    }

    /**
     * Only points already in the tour, and so selected, open the popup. The popup is tagged with
     * that point's preset id so the reset and delete handlers know which preset to act on.
     */
    public boolean setupTours(TextView view) {
        // 只有被选中的情况下，长按才有效
        if (view.isSelected()) {
            setupPopup();
            switch (view.getId()) {
                case R.id.tour_point_1:
                    tourPopup.setTag(PRESETS[0]);
                    break;
                case R.id.tour_point_2:
                    tourPopup.setTag(PRESETS[1]);
                    break;
                case R.id.tour_point_3:
                    tourPopup.setTag(PRESETS[2]);
                    break;
                default:
                    break;
            }
            tourPopup.show();
        }
        return true;
    }

    /**
     * The popup is built once and reused. Its handlers read the tag when clicked, so they act on
     * whichever point was long pressed last.
     */
    private void setupPopup() {
        if (tourPopup == null) {
            tourPopup = new CornerPopupWindow(mActivity);

            tourPopup.setItem1(FunSDK.TS("reset_tour"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTouring) {
                        Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reset and delete are refused while touring; the popup stays open until the
                    // matching callback closes it.
                    int preset = (int) tourPopup.getTag();
                    tourPresenter.resetTour(preset, tourData.Id);
                }
            });
            tourPopup.setItem2(FunSDK.TS("delete_tour"), mActivity.getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTouring) {
                        Toast.makeText(mActivity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int preset = (int) tourPopup.getTag();
                    tourPresenter.deleteTour(preset, tourData.Id);
                }
            });
            tourPopup.setItem3(FunSDK.TS("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tourPopup != null) tourPopup.dissmiss();
                }
            });
        }
    }

    /**
     * A tour can only start when all three points are selected and no 360 rotation is running;
     * otherwise the same button stops a running tour. isTouring changes only when onTourStarted or
     * onTourStoped comes back, not here.
     */
    public void startTour(TextView view) {
        if (!tour1.isSelected() || !tour2.isSelected() || !tour3.isSelected()) {
            Toast.makeText(mActivity, FunSDK.TS("TR_Please_Set_All_Point_First"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (is360Touring) {
            Toast.makeText(mActivity, FunSDK.TS("stop_360tour_first"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isTouring) {
            tourPresenter.stopTour();
        } else {
            tourPresenter.startTour(tourData.Id);
        }
    }

    public void start360(TextView view) {
        Toast.makeText(mActivity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    /**
     * All three points are cleared first, then selected again only for ids found in tourData.Tour;
     * ids other than the three presets are ignored. The start button's selected state and text
     * follow isTouring.
     */
    private void updateViewState() {
        tour1.setSelected(false);
        tour2.setSelected(false);
        tour3.setSelected(false);

        if (tourData != null && tourData.Tour != null) {
            for (int i = 0; i < tourData.Tour.size(); i++) {
                int id = tourData.Tour.get(i).Id;
                if (id == PRESETS[0]) {
                    tour1.setSelected(true);
                } else if (id == PRESETS[1]) {
                    tour2.setSelected(true);
                } else if (id == PRESETS[2]) {
                    tour3.setSelected(true);
                }
            }
        }

        startTour.setSelected(isTouring);
        start360.setSelected(is360Touring);
        if (isTouring) {
            startTour.setText(FunSDK.TS("stop_tour"));
        } else {
            startTour.setText(FunSDK.TS("start_tour"));
        }
    }

    @Override
    public void onDestroy() {
        LoadingDialog.getInstance(mActivity).dismiss();
        tourPresenter.removeAllCallback();
        super.onDestroy();
    }

    @Override
    public void setDevId(String devId, int chnId) {
        this.devId = devId;
        this.chnId = chnId;
        if (tourPresenter != null) {
            tourPresenter.setDevId(devId, chnId);
        }
    }

    @Override
    public void onLoadTours(PTZTourBean tourData) {
        if (tourData != null) {
            this.tourData = tourData;
        }
        updateViewState();
    }

    @Override
    public void onTourAdded(int preset) {
        // Inserted at the sorted position from calculatePresetIndex, matching the index the add
        // request was sent with.
        TourBean bean = new TourBean();
        bean.Id = preset;
        tourData.Tour.add(calculatePresetIndex(preset), bean);
        updateViewState();
        Toast.makeText(mActivity, FunSDK.TS("tour_added"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTourDeleted(int preset) {
        // The first entry with this preset id is removed; if none matches, nothing changes and no
        // toast or popup dismissal happens.
        int index = -1;
        for (int i = 0; i < tourData.Tour.size(); i++) {
            if (tourData.Tour.get(i).Id == preset) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            tourData.Tour.remove(index);
            updateViewState();
            if (tourPopup != null && tourPopup.isShowing()) tourPopup.dissmiss();
            Toast.makeText(mActivity, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTourReseted(int preset) {
        updateViewState();
        if (tourPopup != null && tourPopup.isShowing()) tourPopup.dissmiss();
        Toast.makeText(mActivity, FunSDK.TS("Reset_S"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTourStarted() {
        isTouring = true;
        updateViewState();
    }

    @Override
    public void onTourStoped() {
        isTouring = false;
        updateViewState();
    }

    @Override
    public void onTour360Started() {
        is360Touring = true;
        updateViewState();
    }

    @Override
    public void onTour360Stoped() {
        is360Touring = false;
        updateViewState();
    }

    @Override
    public void onTourCleared() {
        tourData = new PTZTourBean();
        updateViewState();
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isFragmentDestroy();
    }

    @Override
    public void showLoading(boolean cancelable, String msg) {
        LoadingDialog.getInstance(mActivity).show(msg);
        LoadingDialog.getInstance(mActivity).setCancelable(cancelable);
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(mActivity).dismiss();
    }

    @Override
    public void onFailed(Message message, MsgContent msgContent, String erroMsg) {
        dismissLoading();
        if (message != null && msgContent != null) {
            Toast.makeText(mActivity, ErrorManager.GetSDKStrErrorByNO(message.arg1), Toast.LENGTH_LONG).show();
        } else if (erroMsg != null) {
            Toast.makeText(mActivity, erroMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpdateDetectTrack(DetectTrackBean bean) {
        if (bean != null) {
            try {
                lsiDetectTrackSwitch.setRightImage(bean.getEnable());
                extraWatchTime.setValue(bean.getReturnTime());
                extraSensitivity.setValue(bean.getSensitivity());
                lsiSensitivity.setRightText((CharSequence) extraSensitivity.getSelectedKey());
                lsiWatchTime.setRightText((CharSequence) extraWatchTime.getSelectedKey());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onAddWatchPreset(boolean success) {
        dismissLoading();
        if (success) {
            Toast.makeText(mActivity, FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setTourShow(boolean isShow) {
        isShowTour = isShow;
        if (llTour != null) {
            llTour.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setWatchPointShow(boolean isShow) {
        isShowWatchPoint = isShow;
        if (llWatchPoint != null) {
            llWatchPoint.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCancelView() {
        isShowCancelView = true;
        if (btnCancel != null) {
            btnCancel.setVisibility(isShowCancelView ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setDevAbilityManager(DevAbilityManager devAbilityManager) {
        if (tourPresenter != null) {
            tourPresenter.setDevAbilityManager(devAbilityManager);
        }
        this.devAbilityManager = devAbilityManager;
    }
}
