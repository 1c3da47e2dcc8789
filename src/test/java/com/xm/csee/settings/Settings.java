/*
 * Every settings test goes through these helpers. loginAndPick installs a fake world and fills
 * DataCenter the way login and choosing a device do. world builds that world by merging configs
 * into one device of TestWorld.SMALL. open, click, save and the dialog helpers drive Robolectric
 * activities and views. Each helper that clicks or opens drains the main looper afterwards, so
 * callbacks and posted work have run before a test asserts. loginAndPick must come before open,
 * since the screens read the current device and channel from DataCenter.
 */
package com.xm.csee.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.FunWorld;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.robolectric.Robolectric;

/** Shared setup for the settings tests: account login as the login screen does it, then a device picked as in the list. */
final class Settings {
    /** A TimeSection of the whole week (seven days, first slot all day). */
    static final String ALL_WEEK = "[[\"1 00:00:00-24:00:00\"],[\"1 00:00:00-24:00:00\"],[\"1 00:00:00-24:00:00\"],"
            + "[\"1 00:00:00-24:00:00\"],[\"1 00:00:00-24:00:00\"],[\"1 00:00:00-24:00:00\"],[\"1 00:00:00-24:00:00\"]]";

    private Settings() {
    }

    /** Loads the world, logs demo/demo123 in (device list into DataCenter) and makes devId the current device. */
    static void loginAndPick(String world, String devId) {
        // The world must be in place before the SDK is asked for the device list below.
        TestWorld.use(world);
        // the welcome page has run in this process
        com.sydevia.manager.appstatus.AppStatusManager.getInstance().setAppStatus(
                com.sydevia.manager.appstatus.AppStatusManager.STATUS_NORMAL);
        DataCenter dc = DataCenter.getInstance();
        dc.setLoginSType(1);
        // The device list and credentials are stored only for a reply with what 5000 and a
        // non-negative arg1. Any other reply is ignored, and 0 is returned either way.
        IFunSDKResult r = new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(Message msg, MsgContent ex) {
                if (msg.what == 5000 && msg.arg1 >= 0) {
                    dc.clearDevList();
                    dc.updateData(ex.pData);
                    dc.setCurrentLoginUser("demo");
                    dc.setCurrentUserPassword("demo123");
                }
                return 0;
            }
        };
        FunSDK.SysGetDevList(FunSDK.GetId(0, r), "demo", "demo123", 0);
        // Draining the looper lets the list reply run before the device is looked up by devId.
        idle();
        SDBDeviceInfo info = dc.getDBDeviceInfo(devId);
        dc.setCurDevType(info.st_7_nType);
        dc.setCurDevId(devId);
        dc.setCurrentSDBDeviceInfo(info);
        // Channel 0 is the default. Tests for another channel set it after this call, as the kit
        // test does.
        dc.setCurChnId(0);
    }

    /** TestWorld.SMALL with more configs (a JSON object of name: value) on device sn. */
    static String world(String sn, String configs) {
        // Each call parses SMALL afresh, so TestWorld.SMALL itself is left unchanged.
        JSONObject w = com.alibaba.fastjson.JSON.parseObject(TestWorld.SMALL);
        for (Object o : w.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            // Only devices whose sn equals the argument get the configs. With no match the world
            // comes back unchanged.
            if (!sn.equals(d.getString("sn"))) continue;
            JSONObject c = d.getJSONObject("configs");
            // A device without configs gets an empty object first, so putAll has somewhere to
            // write.
            if (c == null) d.put("configs", c = new JSONObject());
            // putAll replaces same-named top-level entries whole, so a given config name overrides
            // SMALL's entry rather than merging field by field.
            c.putAll(com.alibaba.fastjson.JSON.parseObject(configs));
        }
        return w.toJSONString();
    }

    /** Clicks the view showing text in the latest dialog. */
    static void clickInDialog(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** Clicks the view showing text under root. */
    static void clickText(View root, String text) {
        find(root, text).performClick();
        idle();
    }

    /** Types text into the shown edit dialog (tag onShowEditDialog) and confirms it. */
    static void editDialog(androidx.fragment.app.FragmentActivity a, String text) {
        androidx.fragment.app.DialogFragment f = (androidx.fragment.app.DialogFragment)
                a.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        // The fragment's content sits under its dialog's window when it has a dialog, otherwise
        // under its own view.
        View root = f.getDialog() != null ? f.getDialog().getWindow().getDecorView() : f.getView();
        ((android.widget.EditText) root.findViewById(R.id.edit_text)).setText(text);
        root.findViewById(R.id.modify_ok).performClick();
        idle();
    }

    /** The texts shown in the latest dialog, joined by "|". */
    static String dialogText() {
        StringBuilder sb = new StringBuilder();
        texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Depth-first in child order. Only TextViews that are shown add text, so hidden ones leave no
     * trace in the result.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView && v.isShown()) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Returns the first TextView, depth-first, whose whole text equals text, or null when none
     * does.
     */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Runs the main-looper tasks that are due now, so clicks and callbacks finish before a test
     * checks results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and the idle then
        // runs what those steps posted.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    static <T extends Activity> T open(Class<T> c) {
        // An empty intent opens the screen with no extras.
        return open(c, new Intent());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the title bar's right (save) button, image or text. */
    static void save(Activity a, int titleId) {
        View bar = a.findViewById(titleId);
        View iv = bar.findViewById(R.id.right_ib);
        // Prefers the image button when it exists and is shown. Otherwise the text button is
        // clicked.
        if (iv != null && iv.isShown()) iv.performClick();
        else bar.findViewById(R.id.right_tv).performClick();
        idle();
    }

    static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so repeated calls see successive
        // starts. The result is null when nothing was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    static JSONObject config(String sn, String name) {
        // Reads straight from FunWorld's store, so a test sees what the device holds after a save.
        return FunWorld.configs(FunWorld.device(sn)).getJSONObject(name);
    }
}
