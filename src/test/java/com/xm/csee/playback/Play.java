/*
 * Shared fixture of the playback tests. world splices records, alarms and SystemInfo configs into
 * TestWorld.SMALL by plain string replacement. login loads that world through TestWorld.use and
 * replays the login screen's SDK calls to fill DataCenter, and idle drains the main looper so
 * posted SDK answers are delivered. galleryItem and longPress reach rows of the playback file
 * gallery. Every timestamp carries DAY, so records and alarms fall on the day the screens search
 * by default.
 */
package com.xm.csee.playback;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.xm.csee.TestWorld;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Signs demo in as the login screen does (device list into DataCenter) over a world with records and alarms. */
final class Play {
    private Play() {
    }

    static final String CAMERA = TestWorld.CAMERA;
    static final String KIT = TestWorld.KIT;
    /** Today, as the screens search it by default. */
    static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /** TestWorld.SMALL with SD-card and cloud records and alarm messages for the camera (today) and the kit's channel 1. */
    static String world() {
        // The camera gets two SD files on channel 0 and c.mp4 marked cloud, plus two motion alarms
        // at 08:01 and 09:31, one minute into each of the first two records.
        String cam = "\"records\":["
                + rec(0, "a.h264", "08:00:00", "08:10:00", false) + ","
                + rec(0, "b.h264", "09:30:00", "09:40:00", false) + ","
                + rec(0, "c.mp4", "10:00:00", "10:05:00", true) + "],"
                + "\"alarms\":[" + alarm("111", 0, "08:01:00", "MotionDetect") + "," + alarm("112", 0, "09:31:00", "MotionDetect") + "],";
        // The kit's only record is on channel 1, and its configs are created here with a
        // SystemInfo declaring two channels.
        String kit = "\"records\":[" + rec(1, "k.h264", "07:00:00", "07:20:00", false) + "],\"configs\":{" + sysInfo(KIT, 2) + "},";
        // Each replace anchors on text of TestWorld.SMALL; String.replace leaves the text
        // unchanged when an anchor is missing, so the world would silently lack that part. The
        // second replace puts the camera's SystemInfo first in the configs that start with Detect.
        return TestWorld.SMALL
                .replace("\"channels\":[\"Hall\"]", cam + "\"channels\":[\"Hall\"]")
                .replace("\"configs\":{\"Detect", "\"configs\":{" + sysInfo(CAMERA, 1) + ",\"Detect")
                .replace("\"channels\":[\"Gate\",\"Shed\"]", kit + "\"channels\":[\"Gate\",\"Shed\"]");
    }

    /** The SystemInfo a device answers with, as the configs of the world hold it. */
    static String sysInfo(String sn, int chns) {
        // Only the serial and channel count vary; for example sysInfo(KIT, 2) declares two
        // video-in channels, while hardware and software fields are fixed.
        return "\"SystemInfo\":{\"SerialNo\":\"" + sn + "\",\"VideoInChannel\":" + chns
                + ",\"HardWare\":\"HI3518E\",\"SoftWareVersion\":\"V4.03.R11\"}";
    }

    static String rec(int chn, String name, String start, String end, boolean cloud) {
        // Start and end are prefixed with DAY, so rec(0, "a.h264", "08:00:00", "08:10:00", false)
        // spans DAY 08:00:00 to DAY 08:10:00 on channel 0; stream is always 0 and size always
        // 1024.
        return "{\"channel\":" + chn + ",\"name\":\"" + name + "\",\"start\":\"" + DAY + " " + start + "\",\"end\":\"" + DAY + " "
                + end + "\",\"stream\":0,\"size\":1024,\"cloud\":" + cloud + "}";
    }

    static String alarm(String id, int chn, String time, String event) {
        // The ID is written as a JSON string, and StartTime is prefixed with DAY like the records.
        return "{\"ID\":\"" + id + "\",\"AlarmInfo\":{\"Channel\":" + chn + ",\"StartTime\":\"" + DAY + " " + time + "\",\"Event\":\"" + event + "\"}}";
    }

    /** A row of the playback file gallery, made by its adapter as the gallery shows it. */
    static android.view.View galleryItem(android.app.Activity a, int pos) {
        android.widget.Gallery g = a.findViewById(com.xm.csee.R.id.record_file_fg);
        // Asks the adapter for a fresh row with no convertView, so the view is not the one on
        // screen, but clicks on it reach the listeners the adapter sets.
        return g.getAdapter().getView(pos, null, g);
    }

    /** A long press on a gallery row, as the gallery reports it. */
    static void longPress(android.app.Activity a, int pos) {
        android.widget.Gallery g = a.findViewById(com.xm.csee.R.id.record_file_fg);
        // The listener is called directly, with pos passed as both position and id.
        g.getOnItemLongClickListener().onItemLongClick(g, galleryItem(a, pos), pos, pos);
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper; login relies on it to receive the device list
        // before unregistering its listener.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The state after the start page and the login: app started normally, device list and states in DataCenter. */
    static void login(String world) {
        // The world is set first because every later SDK call answers from it.
        TestWorld.use(world);
        // Sets the app status the start page leaves, before any screen opens.
        com.sydevia.manager.appstatus.AppStatusManager.getInstance().setAppStatus(1);
        final DataCenter dc = DataCenter.getInstance();
        // A one-off listener copies the login fields and the list from ex.pData into DataCenter,
        // the way the login screen does.
        int user = FunSDK.RegUser(new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(Message msg, MsgContent ex) {
                dc.setCurrentLoginUser("demo");
                dc.setCurrentUserPassword("demo123");
                dc.setLoginSType(1);
                dc.updateData(ex.pData);
                return 0;
            }
        });
        // idle must run before UnRegUser so the answer reaches the listener while it is still
        // registered.
        FunSDK.SysGetDevList(user, "demo", "demo123", 0);
        idle();
        FunSDK.UnRegUser(user);
        // the device list then asks each device's state
        for (com.lib.sdk.struct.SDBDeviceInfo d : dc.getDevList()) {
            // A positive GetDevState marks a device online; a device set offline in the world
            // after this loop keeps its old flag, which ErrorPathsTest uses.
            d.isOnline = FunSDK.GetDevState(d.getSN(), 0) > 0;
        }
    }
}
