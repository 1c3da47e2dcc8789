/*
 * Robolectric test of the launch path. It starts the welcome activity with a launcher intent,
 * drains the main looper so its posted work runs, and requires that the activity it starts is
 * LoginPageActivity. It then builds the login activity from that intent, checks that its main
 * controls are shown, and renders the decor view to a PNG using native graphics. setUp points the
 * SDK at the sample world file before each test.
 */
package com.xm.csee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lib.FunWorld;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: launcher → welcome screen → login screen; saves a screenshot of the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        // the start runs with the sample world that ships in stubs/
        System.setProperty("funsdk.world", new File("stubs/world.json").getAbsolutePath());
        // The reset comes after the property is set so that later SDK calls read this file rather
        // than data left by an earlier test.
        FunWorld.reset();
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        // Drains posted tasks so the welcome screen's navigation has happened before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());

        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Username field, password field, login button, register link and forgot link must each
        // exist and be shown.
        for (int id : new int[]{R.id.login_page_username, R.id.password, com.ui.libs.R.id.login_page_btn_login,
                R.id.login_page_tv_register, R.id.login_page_tv_forget}) {
            View v = login.findViewById(id);
            assertNotNull(v);
            assertTrue(v.isShown());
        }
        View root = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/login.png");
        // Creates the output directory so the write works even when it does not exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
