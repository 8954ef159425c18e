package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The example site on the monitoring-server stand-in, and the app started against it as a user
 * starts it: MainActivity with the launcher intent, then the login screen's RESULT_OK. A test rule:
 * the stand-in runs for each test.
 */
class Site extends ExternalResource {
    StandInServer server;
    ClientService service;
    ActivityController<MainActivity> main;
    ActivityController<? extends BaseDetailView> detail;

    @Override
    protected void before() throws IOException {
        // Port 0 lets the system pick a free port, which getPort() reports.
        server = new StandInServer("stubs/standin/site.json", 0).start();
    }

    /** Starts MainActivity, logs in with the given account and waits for the device list. */
    MainActivity loggedIn(String id, String pw) {
        MainActivity activity = login("127.0.0.1", server.getPort(), id, pw);
        until("device list", () -> activity.llDeviceList.getChildCount() > 0);
        return activity;
    }

    /** Starts MainActivity and logs in without waiting for an answer. */
    MainActivity login(String address, int port, String id, String pw) {
        // These are set before MainActivity is built, so it starts with them.
        GlobalSetupValue.ServerAddress = address;
        GlobalSetupValue.ServerPort = port;
        service = AppStartTest.bindableService();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // MainActivity asks for the login with a result. The ID and password are put in
        // GlobalSetupValue before RESULT_OK is fed back.
        Intent login = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        GlobalSetupValue.ID = id;
        GlobalSetupValue.Password = pw;
        shadowOf(main.get()).receiveResult(login, Activity.RESULT_OK, null);
        return main.get();
    }

    /** Opens the detail screen that a tap on the controller's row in MainActivity starts. */
    <T extends BaseDetailView> T open(Class<T> cls, int converter, int controller) {
        main.get().mLayoutLinks.findControllerLayoutLink(converter, controller).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped, as when the detail screen covers it.
        main.pause().stop();
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        // The controller is kept so tests can pause, stop and resume the detail screen.
        detail = screen;
        return screen.get();
    }

    static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being lost.
            throw new AssertionError(e);
        }
    }

    /** All text that a view shows, its children's included. */
    static String screenText(View view) {
        // A TextView ends the recursion, and buttons and edit fields count as text too. Every text
        // is followed by '\n'.
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(screenText(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps a view; returns the dialog that it shows (null if none). */
    static AlertDialog click(View view) {
        // Without the reset, a dialog from an earlier tap would be returned. After it, the result
        // is null when this tap showed none.
        ShadowAlertDialog.reset();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Enters a value in the normal setup dialog that the button opens and applies it. */
    static void enter(View button, String value) {
        AlertDialog dialog = click(button);
        ((EditText) dialog.findViewById(R.id.txt_new_value_normal_setup)).setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As if 60 s had passed without a byte from the server. */
    void silence() throws ReflectiveOperationException {
        java.lang.reflect.Field last = ClientService.class.getDeclaredField("mLastAliveRecv");
        last.setAccessible(true);
        // 61000 ms is one second past the 60 s in the comment above.
        last.set(service, new java.util.Date(System.currentTimeMillis() - 61000));
    }

    /** The drawable resource that an image view shows. */
    static int drawable(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Override
    protected void after() {
        // service stays null if the test never logged in.
        if (service != null)
            service.onDestroy();
        server.stop();
    }
}
