/*
 * Drives the share flow for the Hall Camera from the device list, through the permission screen,
 * to the user search, all under Robolectric. setUp walks every screen in order and keeps the
 * user-search intent in a field, so both tests start from the same hand-over. Each test then
 * either inspects that intent or builds the search screen from it.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydevia.MainActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.xm.csee.R;
import com.xm.csee.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sharing my device from the list: permissions, then the user search (the share server's part: ShareServerTest). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Set anew by setUp before each test: the intent handed to the user search, with the device id
     * and the chosen rights as extras.
     */
    private Intent userQuery;

    @Before
    public void setUp() {
        TestWorld.use(TestWorld.SMALL);
        MainActivity main = DevList.login();
        DevList.more(main, "Hall Camera").findViewById(R.id.dev_share).performClick();
        // DevList.idle follows each click before the next started intent is read, so work posted
        // by the click has had its turn.
        DevList.idle();
        Intent permissions = DevList.next(main);
        // Fails early if the share button led anywhere but the permission screen, so a later
        // failure points at the right step.
        assertEquals(ShareDevSetPermissionActivity.class.getName(), permissions.getComponent().getClassName());
        // setup() takes the permission screen to resumed before its share button is clicked.
        ShareDevSetPermissionActivity set = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, permissions).setup().get();
        DevList.idle();
        set.findViewById(R.id.btn_share_dev).performClick();
        DevList.idle();
        userQuery = DevList.next(main);
    }

    @Test
    public void shareHandsOverToUserSearchWithDeviceAndRights() {
        assertEquals(UserQueryActivity.class.getName(), userQuery.getComponent().getClassName());
        assertEquals(TestWorld.CAMERA, userQuery.getStringExtra("devId"));
        // The rights arrive as one comma-joined string in a fixed order, so a change in order or
        // separator fails this check.
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", userQuery.getStringExtra("permissions"));
    }

    @Test
    public void userSearchShowsShareQrAndRefusesOwnAccount() {
        UserQueryActivity query = Robolectric.buildActivity(UserQueryActivity.class, userQuery).setup().get();
        DevList.idle();
        // A non-null drawable shows the QR code was set on its view by the time the looper has
        // idled.
        assertNotNull(((ImageView) query.findViewById(R.id.iv_dev_share_qr_code)).getDrawable());
        ((EditText) query.findViewById(R.id.et_search_user)).setText("demo");
        query.findViewById(R.id.btn_search_user).performClick();
        DevList.idle();
        // The search for demo must end in a toast with exactly this text, not in a new screen.
        assertEquals("TR_Unable_Share_To_Self", ShadowToast.getTextOfLatestToast());
    }
}
