/*
 * Drives the app's real activities under Robolectric, in the order a user would, and then captures
 * the result. MainActivity starts the login screen for a result when it is set up, and that intent
 * is kept for later. The setup screens then store the server address and port before the login
 * screen is built from the kept intent. The login's result code is then handed back to
 * MainActivity by hand. The test waits for the device list and a short settling time before it
 * reads and draws the decor view.
 */
package com.synorex.boosung.pyoungtak;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host against a stand-in already running on 127.0.0.1 (README), as a
 * user would: MainActivity, the server address and port in the network setup screen, the login
 * screen's fields; then prints the main screen's text and writes it to target/main-screen.png.
 * Not part of the test command's run: mvn -B -q test -Dtest=SiteLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SiteLauncher {
    @Test
    public void showSite() throws Exception {
        AppStartTest.bindableService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Taken at once, so it is the launch-time login request and not a later started activity.
        Intent loginIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;

        shadowOf(main.get()).clickMenuItem(MainActivity.MENU_SETUP);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        setup.findViewById(R.id.rlServerSetup_in_setupView).performClick();
        NetworkSetupActivity network = Robolectric.buildActivity(NetworkSetupActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ((EditText) network.findViewById(R.id.edtServerAddr_SetupView)).setText("127.0.0.1");
        ((EditText) network.findViewById(R.id.edtServerPort_SetupView))
                .setText(System.getProperty("site.port", "8891"));
        // Pressed before the login screen is created, so that the address and port are stored
        // before any login attempt.
        network.findViewById(R.id.btnOK_SetupView).performClick();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.edtID)).setText(System.getProperty("site.user", "admin"));
        ((EditText) login.findViewById(R.id.edtPassword)).setText(System.getProperty("site.password", "admin"));
        login.findViewById(R.id.btnLogin_LoginView).performClick();
        // Robolectric does not pass results between separately built activities, so the login's
        // result code is delivered to MainActivity under its original request intent.
        shadowOf(main.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);

        Site.until("the device list", () -> main.get().llDeviceList.getChildCount() > 0);
        // A fixed wait: with end = now + 3000, the condition turns true only once three seconds
        // have passed.
        long end = System.currentTimeMillis() + 3000;
        Site.until("the first data", () -> System.currentTimeMillis() > end);

        View root = main.get().getWindow().getDecorView();
        System.out.println(Site.screenText(root));
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw()
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen written to " + png.getAbsolutePath());
    }
}
