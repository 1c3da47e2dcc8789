/*
 * Callbacks a custom voice screen implements: recording state and elapsed seconds, playback
 * seconds and completion, the upload result, and the outcome of turning text or a file into audio.
 */
package com.sydevia.devset.alarmbell.listener;

import android.content.Context;

/**
 * 自定义报警/回复语音：录音或文字转语音，试听后上传到设备
 */
public interface BellCustomizeContract {

    interface IBellCustomizeView {
        Context getContext();

        /** 0：开始录音，2：录音结束 */
        void onRecordingState(int state);

        /** 已录音的秒数 */
        void onRecording(int times);

        /** 已播放的秒数 */
        void onAudioPlay(int times);

        void onAudioPlayCompleted();

        void onUploadDataResult(boolean success);

        /**
         * @param sampleSize 音频数据长度，-2：超过最大长度，其他负数：无效
         */
        void onTransformationResult(boolean success, int sampleSize);
    }
}
