/*
 * Drives push messages end to end under Robolectric. push wraps extras in a RECEIVE broadcast,
 * idles the main looper so the receiver runs, takes the service intent it started, and runs
 * GcmIntentService's onHandleIntent on that intent by hand. The assertions then read the
 * notification posted under GcmIntentService.NOTIFICATION_ID and the activity the service started.
 * A warning push (MessageType 1) opens PopupDlg and counts the notification up, while a test push
 * (MessageType 2) only posts its text. The last test broadcasts the Play-services error action to
 * a started MainActivity and expects a dialog.
 */
package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Push messages through GcmBroadcastReceiver and GcmIntentService, and the Play-services error. */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of this manager keeps the posted notifications, which notification()
     * reads by id.
     */
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Builds the extras of a warning push in which only Name and Level vary. Callers override
     * other extras, such as ID2, by chaining putExtra on the result.
     */
    static Intent warning(String name, String level) {
        return new Intent().putExtra("MessageType", "1").putExtra("Title", "Warning").putExtra("Type", "1")
                .putExtra("ID1", "2").putExtra("ID2", "3").putExtra("Name", name).putExtra("Level", level)
                .putExtra("Time", "12:00").putExtra("Comment", "High pressure");
    }

    /** Delivers a push as GCM does and runs the service intent the receiver starts. */
    void push(Intent extras) {
        // The app's package is added as the category, as GCM addresses its broadcasts.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtras(extras);
        // The receiver does not run until the main looper is idled on the next line.
        app.sendOrderedBroadcast(gcm, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Is null if the receiver started no service, and the next line then fails on it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // create() builds the service but does not deliver the intent, so onHandleIntent is called
        // directly with the same intent.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().get().onHandleIntent(service);
    }

    /**
     * Reads the notification again on each call, so after a second push it returns the one that
     * replaced the first under the same id.
     */
    Notification notification() {
        return shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    @Test
    public void warningOpensPopupAndCountedNotification() {
        push(warning("Pump 1", "2"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupDlg.class.getName(), popup.getComponent().getClassName());
        // The count is 1 after the first warning, and the second push raises it to 2.
        assertEquals(1, notification().number);
        assertEquals("Warning", notification().extras.getString(Notification.EXTRA_TITLE));

        // setup() takes the popup through create, start and resume with the intent the service
        // started.
        ActivityController<PopupDlg> controller = Robolectric.buildActivity(PopupDlg.class, popup).setup();
        PopupDlg dlg = controller.get();
        assertEquals("Warning", Site.text(dlg.findViewById(R.id.txtTitle_Popup)));
        // Each warning becomes [Name], a Time line, the Comment and a blank line.
        assertEquals("[Pump 1]\nTime : 12:00\nHigh pressure\n\n", Site.text(dlg.findViewById(R.id.txtResult_Popup)));

        push(warning("Pump 2", "1").putExtra("ID2", "4"));
        // The notification, tapped, opens the later push's controller.
        assertEquals(4, shadowOf(notification().contentIntent).getSavedIntent().getIntExtra("ID2", 0));
        // Delivers the second popup intent to the existing PopupDlg, which appends to the text
        // rather than replacing it, as the endsWith check shows.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(Site.text(dlg.findViewById(R.id.txtResult_Popup)).endsWith("\n\n[Pump 2]\nTime : 12:00\nHigh pressure\n\n"));
        assertEquals(2, notification().number);
        Site.click(dlg.findViewById(R.id.btnClose_Popup));
        assertTrue(dlg.isFinishing());
    }

    @Test
    public void testMessagePostsTestNotification() {
        // A test push carries Message in place of the warning fields.
        push(new Intent().putExtra("MessageType", "2").putExtra("Title", "Test").putExtra("Message", "Hello"));
        assertEquals("Hello", notification().extras.getString(Notification.EXTRA_TEXT));
        // A test push starts no popup.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playServicesErrorShowsDialogOnMainScreen() {
        // Called before MainActivity is built, as Site.login also does.
        AppStartTest.bindableService();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        app.sendBroadcast(new Intent("com.synorex.boosung.pyoungtak.SHOW_PLAY_SERVICE_ERR_DIALOG")
                .putExtra("resultCode", 2).putExtra("req", 9000));
        // The broadcast receiver runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
