/*
 * Opens the app through a VIEW intent whose URI carries a serial unknown to the demo account and
 * checks that the main screen goes on to start SnAddDevActivity.
 */
package com.xm.csee.devlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.utils.AppPermissionUtils;
import com.xm.csee.TestWorld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app (privacy already agreed) opened by a link with a device serial: the list hands an unknown serial to adding by serial. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Test
    public void linkWithUnknownSnOpensAddBySn() {
        TestWorld.use(TestWorld.SMALL);
        // Stored first, so that login() meets no privacy prompt when the app opens.
        AppPermissionUtils.setAgreeAppPrivacy(RuntimeEnvironment.getApplication(), true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/open?sn=0123456789abcdef"));
        // The link becomes the welcome screen's launch intent inside DevList.login.
        MainActivity main = DevList.login(link);
        assertEquals(SnAddDevActivity.class.getName(), DevList.next(main).getComponent().getClassName());
    }
}
