/*
 * Prepares the app state that each settings screen expects before it is opened. open loads a
 * world, marks the app as started, logs demo in through a registered result callback, and makes
 * the given serial the current device on channel 0. cameraWith and kitWith build world text by
 * inserting config JSON into TestWorld.SMALL. views, tap, confirm and idle let tests find
 * controls, press dialog buttons by text and run the work posted to the main looper.
 */
package com.xm.csee.settings2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.manager.appstatus.AppStatusManager;
import com.xm.csee.TestWorld;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logs demo/demo123 in as the login screen does and picks a device as the device list does before settings. */
final class Session {
    private Session() {
    }

    static void open(String world, String sn) {
        TestWorld.use(world);
        // the app went through its start page
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        final DataCenter dc = DataCenter.getInstance();
        // The callback stores the login user, the password, login type 1 and the device data from
        // ex.pData in DataCenter, just as a real login would.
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
        FunSDK.SysGetDevList(user, "demo", "demo123", 0);
        // The looper is drained before UnRegUser, so any result posted to the main looper reaches
        // the callback while it is still registered.
        shadowOf(Looper.getMainLooper()).idle();
        FunSDK.UnRegUser(user);
        // The device comes from the list just loaded, so sn must be one of the world's devices.
        SDBDeviceInfo info = dc.getDBDeviceInfo(sn);
        dc.setCurDevType(info.st_7_nType);
        dc.setCurDevId(sn);
        dc.setCurrentSDBDeviceInfo(info);
        dc.setCurChnId(0);
    }

    /** The camera of TestWorld.SMALL with the given "configs" JSON (without braces). */
    static String cameraWith(String configs) {
        // String.replace changes every match, so each "configs":{ in SMALL gets the entries first.
        // For example, "configs":{"B":2} becomes "configs":{"A":1,"B":2} for the argument "A":1.
        return TestWorld.SMALL.replace("\"configs\":{", "\"configs\":{" + configs + ",");
    }

    /** The two-channel kit of TestWorld.SMALL with the given "configs" JSON (without braces). */
    static String kitWith(String configs) {
        // The match text must equal the kit's channels entry exactly. If it doesn't, replace
        // returns SMALL unchanged and the kit gets no configs at all.
        return TestWorld.SMALL.replace("\"channels\":[\"Gate\",\"Shed\"]}", "\"channels\":[\"Gate\",\"Shed\"],\"configs\":{" + configs + "}}");
    }

    /** The views of a class under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        // Depth-first with the root first, so list indexes follow the view tree order that tests
        // rely on, such as switches.get(0).
        if (cls.isInstance(root)) out.add(cls.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    /** Taps the button of a dialog that shows text. */
    static void tap(Dialog dialog, String text) {
        for (TextView v : views(dialog.getWindow().getDecorView(), TextView.class)) {
            // Only visible TextViews count, and Buttons are among them. The first match is clicked
            // and the main looper is drained before returning.
            if (v.isShown() && text.equals(v.getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    static void idle() {
        // Runs the tasks that are due now. Delayed posts need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm button of the prompt (MyAlertDialog) on top. */
    static void confirm() {
        // Walks the shown dialogs from the newest back, so the top prompt with a positive button
        // is tapped.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(com.ui.libs.R.id.rl_dialog_positive) != null) {
                d.findViewById(com.ui.libs.R.id.rl_dialog_positive).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no prompt shown");
    }
}
