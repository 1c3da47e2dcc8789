/*
 * Tests the media tab on files the test writes itself: one JPEG in the photo folder and one
 * 16-byte file in the video folder, both named after the camera. The io scheduler is swapped for a
 * trampoline so that listing runs while the looper is idled, and it is reset after each test.
 * lists walks the MediaFragment views for RecyclerViews with the shared id, and the tests take the
 * first as photos and the second as videos. tapFirst lays a list out, taps its first row and
 * returns the activity that the tap started.
 */
package com.xm.csee.adddev;

import static com.xm.csee.adddev.Add.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.fragment.mediafragment.MediaFragment;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Media tab: the phone's snapshots and recordings; a photo opens in the viewer, where it can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private MainActivity main;
    private File photo;
    private File video;

    @Before
    public void setUp() throws Exception {
        // Without this, listing would run on the io pool and might not be done when the looper is
        // idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // file listing runs in line
        TestWorld.use(TestWorld.SMALL);
        Intent intent = Add.login();
        // The files are written after the login but before the main screen is built, so the first
        // listing already finds them.
        photo = write(MyApplication.PATH_PHOTO, TestWorld.CAMERA + "_20261214101500.jpg");
        video = write(MyApplication.PATH_VIDEO, TestWorld.CAMERA + "_20261214101600.mp4");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        main.findViewById(com.ui.libs.R.id.media).performClick();
        idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static File write(String dir, String name) throws Exception {
        File f = new File(dir, name);
        if (name.endsWith(".jpg")) {
            // A photo gets a real encoded 8 by 8 image; any other name gets 16 zero bytes.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
        } else {
            try (FileOutputStream os = new FileOutputStream(f)) {
                os.write(new byte[16]);
            }
        }
        return f;
    }

    /** The photo list and the video list of the media tab. */
    private List<RecyclerView> lists() {
        List<RecyclerView> out = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // getView can be null for a fragment without a view; collect then adds nothing,
            // because instanceof is false for null.
            if (f instanceof MediaFragment) collect(f.getView(), out);
        }
        return out;
    }

    private static void collect(View v, List<RecyclerView> out) {
        // Matching on the id leaves out other RecyclerViews. Depth-first recursion in child order
        // fixes the order of the result, which lists' callers depend on.
        if (v instanceof RecyclerView && v.getId() == R.id.recycler_view) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private Intent tapFirst(RecyclerView list) {
        // Rows exist only after measure and layout, so the first child can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        idle();
        // The started activity is read from the main screen's shadow, so a start made from the
        // tab's fragment must show up there.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void photoOpensInViewerAndIsDeleted() {
        RecyclerView pics = lists().get(0);
        assertEquals(1, pics.getAdapter().getItemCount());
        Intent show = tapFirst(pics);
        assertEquals(LocalImageShowActivity.class.getName(), show.getComponent().getClassName());
        // The extra key must be used exactly as spelled.
        assertEquals(photo.getPath(), show.getStringExtra("iamgePath"));

        LocalImageShowActivity viewer = Robolectric.buildActivity(LocalImageShowActivity.class, show).setup().get();
        idle();
        viewer.findViewById(R.id.btn_delete).performClick();
        idle();
        // Delete asks for confirmation; only the positive tap deletes the file and closes the
        // viewer.
        Add.positive();
        assertFalse(photo.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void videoOpensInPlayer() {
        // The second list collected is the video list.
        RecyclerView videos = lists().get(1);
        assertEquals(1, videos.getAdapter().getItemCount());
        Intent play = tapFirst(videos);
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("filePath"));
    }
}
