/*
 * Holds two 8 kHz 16-bit mono PCM clips indexed by tag: slot 0 from text-to-speech and slot 1 from
 * the microphone or a local WAV file. startRecording runs a thread that fills the record slot
 * until stopRecording, release or the 10-second cap. textToAudio synthesizes to a cached WAV and
 * drops its header. playAudio plays a slot with timed progress ticks on the main looper.
 * uploadDataToDevice sends a slot Base64-encoded in a JSON command, and OnFunSDKResult reports the
 * outcome. release stops all of this and unregisters from the SDK.
 */
package com.sydevia.devset.alarmbell.presenter;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.devset.alarmbell.listener.BellCustomizeContract;
import com.sydevia.manager.tts.TTSManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * 自定义语音：录音（标签1）或文字转语音（标签0）得到 8k 16位单声道 PCM，
 * 可试听，上传时通过 OPVoiceCustomization 命令写入设备的语音文件号。
 */
public class BellCustomizePresenter implements IFunSDKResult {
    public static final int TAG_TEXT_TO_AUDIO = 0;
    public static final int TAG_RECORD = 1;
    private static final String VOICE_CUSTOMIZATION = "OPVoiceCustomization";
    private static final int VOICE_CUSTOMIZATION_ID = 3022;
    private static final int SAMPLE_RATE = 8000;
    /**
     * 8000 samples per second at 2 bytes each gives 16000 bytes per second.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /** 最长10秒 */
    private static final int MAX_SECONDS = 10;
    /**
     * A cap of 16000 × 10 = 160000 bytes, applied to recordings, local files and TTS output alike.
     */
    private static final int MAX_SIZE = BYTES_PER_SECOND * MAX_SECONDS;
    /**
     * Fixed byte count dropped from the front of every WAV file read here; the rest is used as
     * samples, and the header is not parsed.
     */
    private static final int WAV_HEADER = 44;

    private final String devId;
    private final BellCustomizeContract.IBellCustomizeView view;
    /**
     * Delivers progress and conversion results on the main thread and schedules playback ticks;
     * release removes everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    /**
     * Voice file number on the device, set by the caller and sent as FileNumber by
     * uploadDataToDevice.
     */
    private int fileNumber;
    /**
     * Slots indexed by TAG_TEXT_TO_AUDIO and TAG_RECORD; a slot stays null until audio is
     * produced, and each new clip replaces it whole.
     */
    private final byte[][] audioData = new byte[2][];
    /** 0：空闲，1：录音中，2：录音结束 */
    private volatile int recordingState;
    /**
     * Whole seconds of audio in the record slot, updated while recording and when a local file
     * replaces the clip.
     */
    private int recordingTimes;
    private Thread recordThread;
    private AudioTrack audioTrack;
    /**
     * Tag of the slot being played, or -1 when nothing plays; stopPlayAudio resets it together
     * with audioTrack.
     */
    private int playingTag = -1;
    private TextToSpeech tts;

    public BellCustomizePresenter(String devId, BellCustomizeContract.IBellCustomizeView view) {
        this.devId = devId;
        this.view = view;
        // Gets an SDK id bound to this object, so DevCmdGeneral results arrive in OnFunSDKResult;
        // release unregisters it.
        userId = FunSDK.GetId(userId, this);
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public int getRecordingState() {
        return recordingState;
    }

    public int getRecordingTimes() {
        return recordingTimes;
    }

    public boolean isRecording() {
        return recordingState == 1;
    }

    public boolean isAudioDataEffective(int tag) {
        // True only for tag 0 or 1 whose slot holds at least one byte; for example, tag 1 before
        // any recording gives false.
        return tag >= 0 && tag < audioData.length && audioData[tag] != null && audioData[tag].length > 0;
    }

    public void startRecording() {
        // A second call while recording returns at once, so only one recording thread runs.
        if (isRecording()) {
            return;
        }
        // Any playback is stopped before recording starts.
        stopPlayAudio(playingTag);
        // getMinBufferSize returns a negative error code for an unsupported format; the Math.max
        // calls keep the buffer at 1024 bytes or more either way.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 1024));
            record.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // State becomes 1 only once the recorder is running. The thread checks this volatile field
        // on each pass, so stopRecording or release setting it to 0 ends the loop.
        recordingState = 1;
        recordingTimes = 0;
        view.onRecordingState(0);
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[Math.max(bufferSize, 1024)];
                int lastSecond = 0;
                // Reads until the state leaves 1, the clip reaches MAX_SIZE, or a read returns
                // nothing or an error.
                while (recordingState == 1 && out.size() < MAX_SIZE) {
                    int len = record.read(buffer, 0, buffer.length);
                    if (len <= 0) {
                        break;
                    }
                    // Writes at most the room left, so the clip never passes MAX_SIZE. For
                    // example, with 159500 bytes stored, a 1024-byte read keeps only 500 bytes.
                    out.write(buffer, 0, Math.min(len, MAX_SIZE - out.size()));
                    // Whole seconds so far; for example, 40000 / 16000 = 2. The view is notified
                    // only when this number changes, through the main-looper handler.
                    final int second = out.size() / BYTES_PER_SECOND;
                    if (second != lastSecond) {
                        lastSecond = second;
                        recordingTimes = second;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.onRecording(second);
                            }
                        });
                    }
                }
                // Runs however the loop ended, so the recorder is released and the record slot is
                // replaced, even by an empty clip if the first read failed.
                record.stop();
                record.release();
                audioData[TAG_RECORD] = out.toByteArray();
                recordingTimes = out.size() / BYTES_PER_SECOND;
                // State 2 marks a finished clip and overwrites the 0 that stopRecording or release
                // set.
                recordingState = 2;
                view.onRecordingState(2);
            }
        });
        recordThread.start();
    }

    public void stopRecording() {
        // Has no effect unless recording; the thread sees the change on its next loop check and
        // then finishes the clip.
        if (isRecording()) {
            // 录音线程结束时回调 onRecordingState(2)
            recordingState = 0;
        }
    }

    /**
     * 选择本地 WAV 文件（8k 16位单声道）作为录音
     */
    public void setLocalAudio(String path) {
        // A path that StringUtils.isStringNULL rejects is ignored, with no callback.
        if (StringUtils.isStringNULL(path)) {
            return;
        }
        try {
            // The whole file is read into memory, and everything after the first 44 bytes is taken
            // as 8 kHz 16-bit mono samples.
            byte[] data = readFile(new File(path));
            // A file of 44 bytes or fewer holds no samples and is reported with -1.
            if (data.length <= WAV_HEADER) {
                view.onTransformationResult(false, -1);
                return;
            }
            // More than 160000 sample bytes is reported with -2. A 160045-byte file leaves 160001
            // bytes and is rejected, while a 160044-byte file fits exactly 10 seconds.
            if (data.length - WAV_HEADER > MAX_SIZE) {
                view.onTransformationResult(false, -2);
                return;
            }
            byte[] pcm = new byte[data.length - WAV_HEADER];
            System.arraycopy(data, WAV_HEADER, pcm, 0, pcm.length);
            // A valid file replaces the record slot and is reported like a finished recording
            // through onRecordingState(2), not through onTransformationResult.
            audioData[TAG_RECORD] = pcm;
            recordingTimes = pcm.length / BYTES_PER_SECOND;
            recordingState = 2;
            view.onRecordingState(2);
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is reported with -1.
            view.onTransformationResult(false, -1);
        }
    }

    /**
     * 文字转语音（男声音调低，女声音调高）
     */
    public void textToAudio(final String text, final TTSManager.VOICE_TYPE voiceType) {
        // Output always goes to the same cache file, so each conversion overwrites the previous
        // one.
        final File file = new File(view.getContext().getCacheDir(), "bell_customize_tts.wav");
        // Each call creates a new engine and keeps only the latest one in tts; synthesis starts
        // only after that engine's init callback reports success.
        tts = new TextToSpeech(view.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    postTransformationResult(false, -1);
                    return;
                }
                tts.setLanguage(Locale.getDefault());
                // Pitch 0.7 for Male and 1.3 for any other voice type.
                tts.setPitch(voiceType == TTSManager.VOICE_TYPE.Male ? 0.7f : 1.3f);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        // Runs once the file is written; all outcomes go through
                        // postTransformationResult so the view is called on the main thread.
                        try {
                            byte[] data = readFile(file);
                            if (data.length - WAV_HEADER > MAX_SIZE) {
                                postTransformationResult(false, -2);
                                return;
                            }
                            // Clamping avoids a negative length when the file is shorter than the
                            // header. An empty result is reported as failure with -1; otherwise it
                            // is success with the byte count, such as 32000 for two seconds.
                            byte[] pcm = new byte[Math.max(data.length - WAV_HEADER, 0)];
                            System.arraycopy(data, Math.min(WAV_HEADER, data.length), pcm, 0, pcm.length);
                            audioData[TAG_TEXT_TO_AUDIO] = pcm;
                            postTransformationResult(pcm.length > 0, pcm.length > 0 ? pcm.length : -1);
                        } catch (IOException e) {
                            postTransformationResult(false, -1);
                        }
                    }

                    @Override
                    public void onError(String utteranceId) {
                        postTransformationResult(false, -1);
                    }
                });
                // Starts writing the synthesized speech to the cache file; onDone or onError above
                // then reports the outcome.
                tts.synthesizeToFile(text, new Bundle(), file, "bell");
            }
        });
    }

    private void postTransformationResult(final boolean success, final int size) {
        // Hands the result to the main looper, because the caller may run on a TTS or init thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.onTransformationResult(success, size);
            }
        });
    }

    public boolean isPlaying(int tag) {
        // True only while a track exists that was started for this tag.
        return playingTag == tag && audioTrack != null;
    }

    public void playAudio(final int tag) {
        // An empty slot is ignored without any callback.
        if (!isAudioDataEffective(tag)) {
            return;
        }
        // Stops the current playback, which also makes that playback's pending ticks stale.
        stopPlayAudio(playingTag);
        final byte[] data = audioData[tag];
        // Static mode with a buffer the size of the clip holds the entire clip, which is written
        // before play starts.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
        audioTrack.write(data, 0, data.length);
        playingTag = tag;
        audioTrack.play();
        // Clip length in whole seconds, at least 1: 40000 bytes gives 2, and 8000 bytes gives 1.
        final int seconds = Math.max(1, data.length / BYTES_PER_SECOND);
        final AudioTrack track = audioTrack;
        // Schedules seconds + 1 ticks one second apart. For 2 seconds: onAudioPlay(0) at 0 ms,
        // onAudioPlay(1) at 1000 ms, then stop and onAudioPlayCompleted at 2000 ms. Completion is
        // timed by these ticks, not by the track.
        for (int i = 0; i <= seconds; i++) {
            final int second = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tick captured its own track, so after a stop or a new playAudio the
                    // older ticks do nothing.
                    if (playingTag != tag || audioTrack != track) {
                        return;
                    }
                    if (second < seconds) {
                        view.onAudioPlay(second);
                    } else {
                        stopPlayAudio(tag);
                        view.onAudioPlayCompleted();
                    }
                }
            }, i * 1000L);
        }
    }

    public void stopPlayAudio(int tag) {
        // Does nothing unless the given tag is the one playing; passing playingTag stops whatever
        // is playing.
        if (audioTrack != null && playingTag == tag) {
            // stop() throws IllegalStateException on a track that is not initialized; catching it
            // lets the release and the field reset still run.
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioTrack.release();
            audioTrack = null;
            playingTag = -1;
        }
    }

    /**
     * 上传该标签的音频到设备的语音文件号
     */
    public void uploadDataToDevice(int tag) {
        // An empty slot fails at once and no command is sent.
        if (!isAudioDataEffective(tag)) {
            view.onUploadDataResult(false);
            return;
        }
        // The payload holds FileNumber, SampleRate 8000 and the raw PCM as unwrapped Base64,
        // nested under the command name.
        JSONObject param = new JSONObject();
        param.put("FileNumber", fileNumber);
        param.put("SampleRate", SAMPLE_RATE);
        param.put("Data", Base64.encodeToString(audioData[tag], Base64.NO_WRAP));
        JSONObject json = new JSONObject();
        json.put("Name", VOICE_CUSTOMIZATION);
        json.put("SessionID", "0x08");
        json.put(VOICE_CUSTOMIZATION, param);
        // The result comes back later in OnFunSDKResult, not as a return value.
        FunSDK.DevCmdGeneral(userId, devId, VOICE_CUSTOMIZATION_ID, VOICE_CUSTOMIZATION, -1, 15000,
                json.toJSONString().getBytes(), -1, 0);
    }

    public void release() {
        // Ends any recording loop, stops playback, drops all pending progress and playback
        // callbacks, shuts down the TTS engine and unregisters the SDK id.
        recordingState = 0;
        stopPlayAudio(playingTag);
        handler.removeCallbacksAndMessages(null);
        if (tts != null) {
            tts.shutdown();
        }
        FunSDK.UnRegUser(userId);
    }

    /**
     * Reads the file fully in 4 KB chunks; the stream is closed even when reading fails, and the
     * IOException reaches the caller.
     */
    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only results for the voice customization command count, and arg1 of zero or more means
        // success.
        if (msg.what == 5131 && StringUtils.contrast(ex.str, VOICE_CUSTOMIZATION)) {
            view.onUploadDataResult(msg.arg1 >= 0);
        }
        return 0;
    }
}
