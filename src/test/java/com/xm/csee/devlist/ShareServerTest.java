/*
 * Tests device sharing between the demo account and a second account through FunServer, which is
 * started for each test and reached through the servers.url property. Helpers walk the owner's
 * screens to the user search, log the receiver in and lay out recycler views. Server answers
 * arrive on other threads, so await() idles the main looper in a bounded poll until a condition
 * holds. Tests check the UI (toasts, rows, tips, visibility) together with the world's shares
 * array that the server changes, and tearDown drains late answers before stopping the server.
 */
package com.xm.csee.devlist;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunServer;
import com.lib.FunWorld;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.activity.share.view.SharedUsersActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.manager.device.DeviceManager;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Sharing a device between two accounts through the share server's replacement (FunServer). */
@RunWith(RobolectricTestRunner.class)
public class ShareServerTest {
    /** The small world with a second account, lily, that has no devices. */
    static final String TWO = TestWorld.SMALL.replace("\"accounts\":[",
            "\"accounts\":[{\"user\":\"lily\",\"password\":\"lily1234\",\"userId\":\"u2\",\"info\":{\"mail\":\"lily@example.com\"},\"devices\":[]},");

    /** The same, where demo has shared the camera with lily (state 0 waiting, 1 accepted). */
    static String shared(int state) {
        // Drops TWO's final brace, appends a shares array holding one share of the camera to the
        // second account with rights DP_PTZ, then closes the object again; this relies on TWO
        // ending in }. For example, shared(1) gives an already accepted share.
        return TWO.substring(0, TWO.length() - 1) + ",\"shares\":[{\"shareId\":\"1\",\"devId\":\"" + TestWorld.CAMERA
                + "\",\"from\":\"demo\",\"to\":\"lily\",\"state\":" + state + ",\"powers\":\"DP_PTZ\",\"user\":\"admin\","
                + "\"password\":\"cam12345\",\"shareTime\":1767225600000}]}";
    }

    /**
     * Started in setUp and stopped in tearDown, one per test.
     */
    private FunServer server;

    @Before
    public void setUp() throws Exception {
        TestWorld.use(TWO);
        server = FunServer.start(0);
        // From here on the app's share requests go to this server.
        System.setProperty("servers.url", server.url());
    }

    @After
    public void tearDown() throws InterruptedException {
        // late answers are handled here: one left queued would stall the next test's EventBus deliveries
        for (int i = 0; i < 20; i++) {
            // 20 passes of idle plus a 20 ms sleep, about 400 ms for answers still in flight.
            DevList.idle();
            Thread.sleep(20);
        }
        System.clearProperty("servers.url");
        server.stop();
    }

    /** Idles the main looper until the server's answer has been handled. */
    static void await(BooleanSupplier done) {
        // Up to 3000 passes of 10 ms, about 30 s; it returns without failing if the condition
        // never holds, so callers assert afterwards. The last idle runs whatever the final answer
        // posted.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            DevList.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Wrapped so that await and the lambdas passed to it need not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
        DevList.idle();
    }

    static void confirm() {
        // Presses the positive button of the newest prompt that has one.
        press(com.ui.libs.R.id.rl_dialog_positive);
    }

    static void press(int button) {
        // Walks the shown dialogs newest first and presses the button in the first one still
        // showing that holds it, pressing at most once; fails when no showing dialog has the
        // button.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(button) != null) {
                d.findViewById(button).performClick();
                DevList.idle();
                return;
            }
        }
        throw new AssertionError("no prompt shown");
    }

    /** The row views of a recycler view, laid out. */
    static RecyclerView rows(View rv) {
        // Exactly 1080 × 4000 px so the RecyclerView attaches its rows; callers lay out again
        // before each count so rows from a later answer are included.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return (RecyclerView) rv;
    }

    /** demo's device list → "more" on Hall Camera → share → permissions → the user search. */
    static UserQueryActivity userQuery() {
        // Robolectric does not start activities itself, so each step builds the next screen from
        // the intent the previous one started.
        MainActivity main = DevList.login();
        DevList.more(main, "Hall Camera").findViewById(R.id.dev_share).performClick();
        DevList.idle();
        ShareDevSetPermissionActivity set = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, DevList.next(main)).setup().get();
        DevList.idle();
        set.findViewById(R.id.btn_share_dev).performClick();
        DevList.idle();
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, DevList.next(main)).setup().get();
        DevList.idle();
        return query;
    }

    static String search(UserQueryActivity query, String name) {
        // Reset so the wait below stops on this search's toast and not on an older one.
        ShadowToast.reset();
        ((EditText) query.findViewById(R.id.et_search_user)).setText(name);
        query.findViewById(R.id.btn_search_user).performClick();
        // A search ends either in a toast (nothing found or a failure) or in rows; the return is
        // the toast text, or null when rows came back.
        await(() -> ShadowToast.getLatestToast() != null || rows(query.findViewById(R.id.rv_search_user_list)).getChildCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** lily's device list with demo's share in it. */
    static MainActivity lily() {
        MainActivity main = DevList.login(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "lily", "lily1234");
        // Waits for the shared row, which shows only once the receiver's list has come back.
        await(() -> DevList.row(main, "Hall Camera") != null);
        return main;
    }

    static JSONObject share() {
        // null when the world holds no share, as after a cancel.
        JSONArray shares = FunWorld.list(FunWorld.get(), "shares");
        return shares.isEmpty() ? null : shares.getJSONObject(0);
    }

    @Test
    public void findsTheUserAndSharesTheDeviceWithTheChosenRights() {
        UserQueryActivity query = userQuery();
        // null means no toast, so the search found the user.
        assertNull(search(query, "lily@example.com"));
        RecyclerView found = rows(query.findViewById(R.id.rv_search_user_list));
        assertEquals(1, found.getChildCount());
        found.getChildAt(0).findViewById(R.id.lis_user_info).performClick();
        DevList.idle();
        // Answers the prompt that picking the user opens.
        confirm();
        // Waits for both the stored share and the result toast, since either can come first.
        await(() -> share() != null && ShadowToast.getLatestToast() != null);
        assertEquals("TR_Share_S", ShadowToast.getTextOfLatestToast());
        assertEquals("lily", share().getString("to"));
        assertEquals(0, share().getIntValue("state"));
        // No right was changed on the permissions screen, so these are the ones it had selected
        // when it opened.
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", share().getString("powers"));
        RecyclerView users = rows(Robolectric.buildActivity(SharedUsersActivity.class, new Intent(query, SharedUsersActivity.class)
                .putExtra("devId", TestWorld.CAMERA)).setup().get().findViewById(R.id.rv_shared_user_list));
        await(() -> rows(users).getChildCount() > 0);
        // The tip is today's date as yyyy-MM-dd followed by the not-yet-accepted text, for example
        // the share just made.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + " TR_Shared_Not_Yet_Accept",
                ((ListSelectItem) users.getChildAt(0).findViewById(R.id.lis_user_info)).getTip());
    }

    @Test
    public void searchForAnUnknownUserSaysSo() {
        assertEquals("TR_Search_User_Empty", search(userQuery(), "nobody"));
    }

    @Test
    public void aRefusedSearchIsAnErrorNotAnEmptyResult() {
        UserQueryActivity query = userQuery();
        FunWorld.account("demo").put("password", "changed elsewhere");
        assertEquals("TR_Get_F", search(query, "lily"));
    }

    @Test
    public void theReceiverSeesTheShareAndAcceptsItIntoTheDeviceList() throws Exception {
        // State 0: the share still waits for the receiver.
        TestWorld.use(shared(0));
        MainActivity main = lily();
        DevList.click(main, "Hall Camera");
        // Tapping the pending share's row asks whether to accept it.
        confirm(); // TR_Accpet
        await(() -> share().getIntValue("state") == 1);
        // after a refresh it is still demo's device shared: no share button, no owner's menu
        Thread.sleep(DeviceManager.DEV_LIST_REFRESH_TIME + 100); // a pull right after loading is refused as too often
        DevList.pullDown(main);
        await(() -> DevList.row(main, "Hall Camera") != null);
        // A row for a share lacks the share button the owner's rows have.
        assertEquals(View.GONE, DevList.row(main, "Hall Camera").findViewById(R.id.dev_share_ll).getVisibility());
        DevList.tap(DevList.row(main, "Hall Camera").findViewById(R.id.btn_fun_more));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("mListFunctionDialog"));
        // Built without an intent, as the receiver's share manager.
        ShareManagerActivity manager = Robolectric.buildActivity(ShareManagerActivity.class).setup().get();
        manager.findViewById(R.id.tv_share_manager_other_share).performClick();
        DevList.idle();
        RecyclerView toMe = rows(manager.findViewById(R.id.rv_other_share_dev_list));
        await(() -> rows(toMe).getChildCount() > 0);
        assertEquals("TR_Come_From(TR_Shared_Accpet)",
                ((ListSelectItem) toMe.getChildAt(0).findViewById(R.id.lis_share_dev_info)).getTip());
        // demo cancels the share (his app's request): gone from lily's list at the next refresh
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "cancelshare").post(new FormBody.Builder()
                .add("user", "demo").add("pwd", "demo123").add("shareId", "1").build()).build()).execute().close();
        Thread.sleep(DeviceManager.DEV_LIST_REFRESH_TIME + 100);
        DevList.pullDown(main);
        await(() -> DevList.row(main, "Hall Camera") == null);
        assertNull(DevList.row(main, "Hall Camera"));
    }

    @Test
    public void aRejectedShareSaysSoAndStaysOutOfTheDeviceList() {
        TestWorld.use(shared(0));
        MainActivity main = lily();
        DevList.click(main, "Hall Camera");
        press(com.ui.libs.R.id.rl_dialog_negative); // TR_Reject
        // State 2 is what the server stores for a rejected share.
        await(() -> share().getIntValue("state") == 2);
        assertEquals(2, share().getIntValue("state"));
        // The device is not added to the receiver's account.
        assertNull(FunWorld.accountDevice(FunWorld.account("lily"), TestWorld.CAMERA));
    }

    @Test
    public void theOwnerChangesTheRightsThenCancelsTheShare() {
        // An accepted share; the owner is the one logged in.
        TestWorld.use(shared(1));
        MainActivity main = DevList.login();
        ActivityController<SharedUsersActivity> users = Robolectric.buildActivity(SharedUsersActivity.class,
                new Intent(main, SharedUsersActivity.class).putExtra("devId", TestWorld.CAMERA)).setup();
        RecyclerView list = rows(users.get().findViewById(R.id.rv_shared_user_list));
        await(() -> rows(list).getChildCount() > 0);
        assertEquals("lily", ((ListSelectItem) list.getChildAt(0).findViewById(R.id.lis_user_info)).getTitleView().getText().toString());
        list.getChildAt(0).findViewById(R.id.btn_item_user_list_modify_permission).performClick();
        // Paused and stopped as when the permission screen covers it, then restarted below, so it
        // goes through the same lifecycle as in the app before its answer is checked.
        users.pause().stop();
        ActivityController<ShareDevSetPermissionActivity> set = Robolectric.buildActivity(ShareDevSetPermissionActivity.class,
                shadowOf(users.get()).getNextStartedActivity()).setup();
        // Select all adds every right, DP_ModifyConfig among them, to the share's DP_PTZ.
        set.get().findViewById(R.id.lsi_select_all).performClick();
        set.get().findViewById(R.id.btn_share_dev).performClick();
        set.pause().stop().destroy();
        users.restart().resume();
        // Waits for both the toast and the end of loading so the list is settled before the
        // delete.
        await(() -> "TR_Modify_S".equals(ShadowToast.getTextOfLatestToast()) && !users.get().getLoadingDlg().isShowing());
        assertTrue(share().getString("powers").contains("DP_ModifyConfig"));
        // Laid out again so the row taken is the current one.
        rows(list).getChildAt(0).findViewById(R.id.btn_item_user_list_delete).performClick();
        confirm();
        await(() -> "TR_Cancel_Share_S".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(share());
    }

    /** The receiver's live view of the shared Hall Camera, opened by a tap on its row. */
    static MonitorActivity live(MainActivity main) {
        DevList.click(main, "Hall Camera");
        // idleFor advances the looper clock by 3 s so delayed work posted by the click, and later
        // by the live view's start, gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        MonitorActivity act = Robolectric.buildActivity(MonitorActivity.class, DevList.next(main)).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return act;
    }

    @Test
    public void theReceiverHasTheRightsTheOwnerGaveAfterARefresh() throws InterruptedException {
        // Adds a PTZ ability to the camera; this relies on the world text containing
        // "channels":["Hall"] exactly, or nothing is added.
        TestWorld.use(shared(1).replace("\"channels\":[\"Hall\"]", "\"channels\":[\"Hall\"],\"abilities\":{\"OtherFunction/SupportPTZ\":1}"));
        MainActivity main = lily();
        MonitorActivity act = live(main);
        View panel = act.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        // PTZ is offered because the share's rights hold DP_PTZ and the camera has the ability.
        assertNotNull(panel.findViewById(R.id.btn_ptz));
        // The talk button stays hidden because DP_Intercom is not yet among the rights.
        assertEquals(View.INVISIBLE, panel.findViewById(R.id.monitor_talk).getVisibility());
        assertEquals(View.GONE, ((XTitleBar) act.findViewById(R.id.monitor_title)).getRightBtn().getVisibility());
        share().put("powers", "DP_PTZ,DP_Intercom"); // the owner adds talk, as setsharepermission stores it
        Thread.sleep(DeviceManager.DEV_LIST_REFRESH_TIME + 100); // a pull right after loading is refused as too often (wall clock)
        DevList.pullDown(main);
        // Waits until DataCenter holds the new rights, not just until the row is back.
        await(() -> DevList.row(main, "Hall Camera") != null && DataCenter.getInstance().hasPermissionIntercom(TestWorld.CAMERA));
        // A fresh live view, opened after the refresh, picks up the added right.
        panel = live(main).getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName()).getView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.monitor_talk).getVisibility());
    }

    @Test
    public void pullToRefreshShowsARenamedDevice() throws InterruptedException {
        MainActivity main = DevList.login();
        // Waits for the first load to end so the refresh interval is counted from a finished load.
        await(() -> !LoadingDialog.getInstance(main).isShowing());
        Thread.sleep(DeviceManager.DEV_LIST_REFRESH_TIME + 100); // a pull right after loading is refused as too often (wall clock)
        // Renamed in the world only, between two loads, so the new name can come only from the
        // refresh.
        FunWorld.accountDevice(FunWorld.account("demo"), TestWorld.KIT).put("name", "Garden Kit");
        DevList.pullDown(main);
        await(() -> DevList.row(main, "Garden Kit") != null);
        assertNotNull(DevList.row(main, "Garden Kit"));
    }
}
