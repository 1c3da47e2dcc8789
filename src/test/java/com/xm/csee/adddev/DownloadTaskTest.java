/*
 * Drives the download queue screen by hand. A DownloadInfo is put into DataCenter's download list,
 * the screen is opened, and progress is sent through the video download broadcast. A broadcast
 * with status 2 must show the percentage, and one with status 3 must show completion. The list is
 * laid out again after each broadcast so the visible row is rebound with the new text.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Download queue: a queued recording shows its progress from the download broadcasts and, once done, plays. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private static TextView stateOf(View row) {
        // Follows a fixed layout path: the row's first child, then that view's first child, then
        // the third view inside it. Any change to the row layout breaks this lookup.
        ViewGroup texts = (ViewGroup) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0);
        return (TextView) texts.getChildAt(2);
    }

    @Test
    public void finishedDownloadPlays() throws Exception {
        TestWorld.use(TestWorld.SMALL);
        Add.login();
        // queued the way the playback screen's PlayBackByFileModel.popDownloadData does
        String name = MyApplication.PATH_VIDEO + File.separator + TestWorld.CAMERA + "_0_0_20261214100000_20261214100500.mp4";
        DownloadInfo info = new DownloadInfo(0, TestWorld.CAMERA, new H264_DVR_FILE_DATA());
        info.setFileName(name);
        // The list is cleared first, so this entry is the only one the screen shows.
        DataCenter.getInstance().getDownloadList().clear();
        DataCenter.getInstance().getDownloadList().add(info);

        DownloadTaskActivity act = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        idle();
        // The list has no id used here; it is taken as the second child of the root layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) act.findViewById(R.id.layoutRoot)).getChildAt(1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sydevia.video_download")
                .putExtra("download_fileName", name).putExtra("download_progress", 40).putExtra("download_status", 2));
        idle();
        list.layout(0, 0, 1080, 1920);
        // 40 from the broadcast is shown as 40%, matched to the row by the file name.
        assertEquals("40%", stateOf(list.getChildAt(0)).getText().toString());

        // A real file is written at the queued path before the completion broadcast, so the
        // finished entry points at an existing file.
        try (FileOutputStream os = new FileOutputStream(name)) {
            os.write(new byte[16]);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sydevia.video_download")
                .putExtra("download_fileName", name).putExtra("download_progress", 100).putExtra("download_status", 3));
        idle();
        list.layout(0, 0, 1080, 1920);
        assertEquals("Download_Completed", stateOf(list.getChildAt(0)).getText().toString());
        // On a completed entry, the control opens the player with the file's path.
        list.getChildAt(0).findViewById(R.id.iv_download_ctrl).performClick();
        idle();
        Intent play = shadowOf(act).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(name, play.getStringExtra("filePath"));
    }
}
