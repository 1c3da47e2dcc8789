/*
 * Builds a custom alarm sound for a device and uploads it. The sound comes from text converted to
 * speech (offered only on a mainland Chinese locale), from a press-to-toggle recording, or from a
 * WAV file picked from the title bar. BellCustomizePresenter does all the audio work and reports
 * back through the IBellCustomizeView callbacks, while the activity only updates views. Each pager
 * page carries an integer tag (0 for text-to-speech, 1 for recording), and that tag, not the page
 * position, tells the presenter which audio to audition, stop or upload. A successful upload posts
 * an EventBus event with the file number and finishes with result -1 (RESULT_OK).
 */
package com.sydevia.devset.alarmbell.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionActivity;
import com.mobile.utils.TimeUtils;
import com.mobile.utils.XUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.xm.device.idr.ui.voicereply.eventbus.EventBusCustomizeBean;
import com.sydevia.devset.alarmbell.listener.BellCustomizeContract;
import com.sydevia.devset.alarmbell.presenter.BellCustomizePresenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.tts.TTSManager;
import com.sydevia.utils.VerificationUtils;
import com.sydevia.widget.IndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class BellCustomizeActivity extends BasePermissionActivity implements BellCustomizeContract.IBellCustomizeView{

    private Button btnAudition;

    private Button btnUpload;

    private ViewPager viewPager;

    private IndicatorView indicatorView;

    private RippleButton btnRecord;

    private ButtonCheck btnMaleSel;

    private ButtonCheck btnFemaleSel;

    private Button btnTransfor;

    private XMEditText etInputContent;

    /**
     * Created in initData. It stays null when the activity finishes early for a missing intent,
     * which is why onDestroy checks it before release.
     */
    private BellCustomizePresenter presenter;

    private SimpleViewPagerAdapter viewPagerAdapter;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The order matters: initView looks up the pager, indicator and audition/upload buttons,
        // and initData then uses them through setAuditionUploadEnable and initViewPager.
        setContentView(R.layout.activity_bell_customize);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.bell_customize_view_pager);
        btnAudition = findViewById(R.id.btn_audition);
        btnUpload = findViewById(R.id.btn_upload);
        ((XTitleBar)findViewById(R.id.bell_customize_title)).setLeftClick(this::finish);
        ((XTitleBar)findViewById(R.id.bell_customize_title)).setRightTvClick(() -> {
            // Opens a content picker limited to WAV audio. Request code 100 is matched in
            // onActivityResult, which hands the chosen file to the presenter.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            if (Build.VERSION.SDK_INT < 19) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/x-wav");
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("oneshot", 0);
                intent.putExtra("configchange", 0);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
            }
            startActivityForResult(intent, 100);
        });
    }

    /**
     * The text-to-speech page is built only when isChinese is true. Otherwise the recording page
     * sits at position 0, and etInputContent, btnMaleSel, btnFemaleSel and btnTransfor stay null.
     */
    private void initViewPager(boolean isChinese){
        List<View> views = new ArrayList<>();
        if (isChinese) {
            View textToAudio = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_text_to_audio, viewPager, false);
            // Tag 0 names the text-to-speech source for the presenter, whatever position the page
            // ends up at.
            textToAudio.setTag(0);
            etInputContent = textToAudio.findViewById(R.id.et_input_content);
            btnMaleSel = textToAudio.findViewById(R.id.btn_male_sel);
            btnFemaleSel = textToAudio.findViewById(R.id.btn_female_sel);
            btnTransfor = textToAudio.findViewById(R.id.btn_transformation);
            BaseActivity.initItemLaguage((ViewGroup) textToAudio);
            views.add(textToAudio);
            btnTransfor.setOnClickListener(this);
            // The male voice starts selected; OnClicked picks the male voice only while this value
            // is 1.
            btnMaleSel.setBtnValue(1);
            btnMaleSel.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean state) {
                    btnMaleSel.setBtnValue(0);
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });
            btnFemaleSel.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean state) {
                    btnMaleSel.setBtnValue(0);
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });
        }
        View audioRecord = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_record, viewPager, false);
        // Tag 1 names the recorded-audio source.
        audioRecord.setTag(1);
        btnRecord = audioRecord.findViewById(R.id.btn_audio_record);
        BaseActivity.initItemLaguage((ViewGroup) audioRecord);
        views.add(audioRecord);
        btnRecord.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles recording, so each press either starts or stops it.
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                // state 1: recording in progress
                if (presenter.getRecordingState() == 1) {
                    // A stop request is refused while getRecordingTimes() is still below 1. For
                    // example, a second press at 0 shows a toast and recording continues.
                    if (presenter.getRecordingTimes() < 1) {
                        Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Recording_Times_Not_DURATION"), Toast.LENGTH_LONG).show();
                    }else{
                        presenter.stopRecording();
                    }
                } else{
                    presenter.startRecording();
                }
                return false;
            }
        });
        btnRecord.setTabText(FunSDK.TS("TR_Press_To_Record"));
        viewPagerAdapter = new SimpleViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Changing page ends any recording in progress. Audition and upload are then
                // enabled only if the presenter holds valid audio for the new page's tag.
                if( presenter.isRecording()){
                    presenter.stopRecording();
                }
                View pageView = viewPagerAdapter.getView(position);
                if( pageView != null){
                    setAuditionUploadEnable(presenter.isAudioDataEffective((Integer)pageView.getTag()));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While the pager scrolls, any playback of the page at the reported position is
                // stopped, so audio from one source never keeps playing over another page.
                View pageView = viewPagerAdapter.getView(position);
                if( pageView != null){
                    int tag = (Integer)pageView.getTag();
                    if( presenter.isPlaying(tag))
                        presenter.stopPlayAudio(tag);
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        indicatorView.setupWithViewPager(viewPager);
    }

    private void initListener() {
        btnAudition.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if( intent == null){
            finish();
            return;
        }
        setAuditionUploadEnable(false);
        // fileNumber defaults to 0 when the caller does not pass it. It is echoed in the EventBus
        // event after a successful upload.
        String devId = intent.getStringExtra("devId");
        int fileNumber = intent.getIntExtra("fileNumber", 0);
        presenter = new BellCustomizePresenter(devId, this);
        presenter.setFileNumber(fileNumber);
        checkPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{"android.permission.RECORD_AUDIO"});
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        // The text-to-speech page is shown only for Chinese outside Taiwan and Hong Kong. For
        // example, zh-CN gives true, while zh-TW, zh-HK and en-US give false.
        initViewPager("zh".equalsIgnoreCase(language) && !"TW".equalsIgnoreCase(country) && !"HK".equalsIgnoreCase(country));
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.btn_audition:
                // Plays the audio matching the current page's tag, so on a non-Chinese locale
                // position 0 plays tag 1.
                View current = viewPagerAdapter.getView(viewPager.getCurrentItem());
                if( current != null){
                    presenter.playAudio((Integer)current.getTag());
                }
                break;
            case R.id.btn_transformation:
                // Special characters are filtered out first. Empty input gives a toast and no
                // loading dialog; otherwise the dialog stays up until onTransformationResult
                // dismisses it.
                String inputString = VerificationUtils.filterSpecialCharacter(etInputContent.getEditText());
                if (StringUtils.isStringNULL(inputString)) {
                    Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("TR_Please_Enter_Alarm_Tips"), Toast.LENGTH_LONG).show();
                } else {
                    getLoadingDlg().show();
                    // Any value other than 1 on the male button selects the female voice.
                    if( btnMaleSel.getBtnValue() == 1) {
                        presenter.textToAudio(inputString, TTSManager.VOICE_TYPE.Male);
                    }else{
                        presenter.textToAudio(inputString, TTSManager.VOICE_TYPE.Female);
                    }
                }
                break;
            case R.id.btn_upload:
                // Uploading needs a confirmation. On confirm, the loading dialog is shown and
                // later dismissed by onUploadDataResult; there is no cancel listener.
                XMPromptDlg.onShow(BellCustomizeActivity.this, FunSDK.TS("Upload_Audio_To_Device_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLoadingDlg().show();
                        View currentView = viewPagerAdapter.getView(viewPager.getCurrentItem());
                        if( currentView != null){
                            presenter.uploadDataToDevice((Integer) currentView.getTag());
                        }
                    }
                },null);
                break;
        }
    }

    @Override
    public void onRecordingState(final int state) {
        // The work is posted to the main looper, so this callback may be invoked from any thread
        // and still touch views.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // state 0: recording started, state 2: recording finished
                if( state == 0){
                    btnRecord.setTabText(TimeUtils.formatTimes(0)+"\n"+FunSDK.TS("TR_Press_To_End_Record"));
                    btnRecord.actionDown();
                }
                if( state == 2){
                    btnRecord.actionUp();
                    btnRecord.setTabText(TimeUtils.formatTimes(presenter.getRecordingTimes())+"\n"+FunSDK.TS("TR_Press_To_Record"));
                    setAuditionUploadEnable(true);
                } else{
                    setAuditionUploadEnable(false);
                }
            }
        });
    }

    @Override
    public void onRecording(int times) {
        btnRecord.setTabText(TimeUtils.formatTimes(times) + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
    }

    @Override
    public void onAudioPlay(int times) {
        // During playback the label shows only the elapsed time, without the record hint line.
        btnRecord.setTabText(TimeUtils.formatTimes(times));
    }

    @Override
    public void onAudioPlayCompleted() {
        btnRecord.actionUp();
        // Restores the label to the recorded duration plus the press-to-record hint, as after a
        // finished recording.
        btnRecord.setTabText(TimeUtils.formatTimes(presenter.getRecordingTimes())+"\n"+FunSDK.TS("TR_Press_To_Record"));
        setAuditionUploadEnable(true);
    }

    @Override
    public void onUploadDataResult(boolean success) {
        getLoadingDlg().dismiss();
        if (success) {
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
            // setResult(-1) equals RESULT_OK. DeviceAlarmBellActivity checks for that result to
            // select the custom voice.
            EventBus.getDefault().post(new EventBusCustomizeBean(presenter.getFileNumber(), true));
            setResult(-1);
            finish();
        } else {
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTransformationResult(boolean success, int sampleSize) {
        getLoadingDlg().dismiss();
        // -2: resulting audio exceeds the maximum size
        if (sampleSize == -2) {
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            setAuditionUploadEnable(false);
        }else if( sampleSize < 0){
            Toast.makeText(BellCustomizeActivity.this, FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            setAuditionUploadEnable(false);
        }else{

            setAuditionUploadEnable(true);
        }
    }

    /**
     * Audition and upload always share a single enabled state.
     */
    private void setAuditionUploadEnable(boolean enable){
        btnAudition.setEnabled(enable);
        btnUpload.setEnabled(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // The picked content URI is turned into a filesystem path before it is passed to the
            // presenter.
            String path = XUtils.getRealPathFromUri(this, data.getData());
            presenter.setLocalAudio(path);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( presenter != null){
            presenter.release();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected void permissionResult(boolean hasPermission, Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Serves a fixed list of views built in advance. instantiateItem adds the view itself and
     * returns it as the page key, so isViewFromObject compares by identity. destroyItem only
     * detaches the view, and the list keeps it for reuse.
     */
    public class SimpleViewPagerAdapter extends PagerAdapter{

        private List<View> views;

        public SimpleViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            View view = getView(position);
            if (view == null) {
                return "";
            }
            // The title comes from the page tag rather than the position, so it stays right when
            // the text-to-speech page is absent.
            switch ((int)view.getTag()) {
                case 0:
                    return FunSDK.TS("TR_Text_To_Voice");
                case 1:
                    return FunSDK.TS("TR_Record_Prompt");
                default:
                    return super.getPageTitle(position);
            }
        }

        /**
         * Returns null for a position at or beyond the page count, and callers check for that
         * null.
         */
        public View getView(int position) {
            if (views != null && position < views.size()) {
                return views.get(position);
            }
            return null;
        }
    }

}
