/*
 * Robolectric test of VideoDownLoadService. setUp adds one one-minute record on channel 0 to the
 * camera in SMALL, then fetches the demo account's device list through FunSDK and stores it in
 * DataCenter. The test builds an H264_DVR_FILE_DATA whose times match that record and wraps it in
 * a DownloadInfo whose file name carries a temp_ prefix in the cache directory. It then starts the
 * service with it. It expects the file to appear without the prefix and the last broadcast to
 * carry status 3 and that path.
 */
package com.xm.csee.account;

import static com.xm.csee.account.Acct.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Downloading a device recording in the background service, as the alarm video screen hands it over. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Before
    public void setUp() {
        // The replace matches the camera's exact channels fragment and inserts a records array
        // after it; if that text changes, nothing is replaced and the camera has no record.
        TestWorld.use(TestWorld.SMALL.replace("\"channels\":[\"Hall\"],", "\"channels\":[\"Hall\"],\"records\":[{\"channel\":0,"
                + "\"name\":\"/idea0/2026-12-14/001/08.00.00-08.01.00[M][@1][0].h264\",\"start\":\"2026-12-14 08:00:00\","
                + "\"end\":\"2026-12-14 08:01:00\",\"stream\":0,\"size\":2048}],"));
        // the account is logged in, as the login screen does it
        int user = FunSDK.RegUser(new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(Message msg, MsgContent ex) {
                // Every result delivered to this listener is passed to DataCenter.updateData.
                DataCenter.getInstance().updateData(ex.pData);
                return 0;
            }
        });
        // Requests the account's device list. The drain on the next line lets the reply reach the
        // listener, which is then unregistered so later results no longer reach it.
        FunSDK.SysGetDevList(user, "demo", "demo123", 0);
        idle();
        FunSDK.UnRegUser(user);
    }

    @Test
    public void recordIsDownloadedAndReported() {
        // Unset fields keep their defaults, so the minute and second of the begin time stay 0.
        // Begin and end then differ only by the one minute set on the end time, matching the
        // inserted record.
        H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
        data.st_0_ch = 0;
        data.st_3_beginTime.st_0_year = 2026;
        data.st_3_beginTime.st_1_month = 12;
        data.st_3_beginTime.st_2_day = 14;
        data.st_3_beginTime.st_4_hour = 8;
        data.st_4_endTime.st_0_year = 2026;
        data.st_4_endTime.st_1_month = 12;
        data.st_4_endTime.st_2_day = 14;
        data.st_4_endTime.st_4_hour = 8;
        data.st_4_endTime.st_5_minute = 1;
        data.downloadStatus = -1;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The expected result is the temp_ file name without its prefix, in the same directory.
        File target = new File(dir, "08.00.00-08.01.00.mp4");
        DownloadInfo info = new DownloadInfo(0, TestWorld.CAMERA, data);
        info.setFileName(new File(dir, "temp_08.00.00-08.01.00.mp4").getAbsolutePath());
        info.setChnId(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDownLoadService.class).putExtra("download_info", info);

        // Robolectric calls onCreate and onStartCommand (flags 0, startId 1) on the test thread;
        // idle then runs the work they posted.
        Robolectric.buildService(VideoDownLoadService.class, intent).create().startCommand(0, 1);
        idle();
        assertTrue(target.exists());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.sydevia.video_download", last.getAction());
        assertEquals(3, last.getIntExtra("download_status", -1));
        assertEquals(target.getAbsolutePath(), last.getStringExtra("download_fileName"));
    }
}
