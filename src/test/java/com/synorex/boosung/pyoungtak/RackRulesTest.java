/*
 * Checks the setting rules shared by the detail screens on the DDC100 rack screen. These cover who
 * may change settings, what happens without a bound ClientService, which settings are refused
 * while the controller runs, which entries are rejected before sending, and how a controller
 * answered with 262 clears the screen. The DDC110 screen is used for the warning popup, which
 * lists warnings newest first, and for the screen closing once the connection counts as dead. open
 * logs in and waits for the low-pressure setting, so each test starts from a frame already shown.
 */
package com.synorex.boosung.pyoungtak;

import static com.synorex.boosung.pyoungtak.Site.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.ActivityManager;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * BaseDetailView's rules for settings and its clearing on 262, on the DDC100 rack screen; its
 * warning popup and closing, on the DDC110 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RackRulesTest {
    @Rule
    public final Site site = new Site();

    /** Rack 1 (222 = 1: running) as the user sees it once its data is shown. */
    DV_RackDDC100_Comp4_CF4_V26Activity open(String user) {
        site.loggedIn(user, user);
        DV_RackDDC100_Comp4_CF4_V26Activity screen = site.open(DV_RackDDC100_Comp4_CF4_V26Activity.class, 1, 1);
        // 1.5bar is the served low-pressure setting. Waiting for it makes sure the running state
        // (222 = 1) is known before any click.
        Site.until("data", () -> text(screen.txtSetupLowPressure).equals("1.5bar"));
        return screen;
    }

    @Test
    public void aViewerChangesNothing() {
        DV_RackDDC100_Comp4_CF4_V26Activity screen = open("viewer");
        for (int id : new int[] { R.id.imgPower, R.id.btnSetupLowPressure, R.id.btnSetupSwitchingRun })
            assertNull(click(screen.findViewById(id)));
        // On this screen a viewer's taps show neither a dialog nor a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutTheServiceASettingGivesItsMessage() {
        Application app = RuntimeEnvironment.getApplication();
        // Unbindable, the service never connects. The screen is built from a hand-made intent
        // without Site.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ClientService.class));
        // These are the extras a row tap in MainActivity would carry, given here by hand.
        Intent intent = new Intent(app, DV_RackDDC100_Comp4_CF4_V26Activity.class).putExtra("DeviceType", 1)
                .putExtra("ConverterID", 1).putExtra("ControllerID", 1).putExtra("UserAuth", 1);
        DV_RackDDC100_Comp4_CF4_V26Activity screen = Robolectric
                .buildActivity(DV_RackDDC100_Comp4_CF4_V26Activity.class, intent).setup().get();
        for (int id : new int[] { R.id.imgPower, R.id.btnSetupLowPressure }) {
            assertNull(click(screen.findViewById(id)));
            assertEquals(screen.getString(R.string.cant_execute_setup), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aRunningControllerRefusesTheGuardedSettings() {
        DV_RackDDC100_Comp4_CF4_V26Activity screen = open("admin");
        for (int id : new int[] { R.id.btnSetupCompStep, R.id.btnSetupSwitchingRun, R.id.btnSetupOilRecovery }) {
            // The toasts are reset so each one checked is the one raised by that setting.
            ShadowToast.reset();
            assertNull(click(screen.findViewById(id)));
            assertEquals(screen.getString(R.string.cannot_change_setup_during_running), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void badEntriesAndAnUnchangedApplySendNothing() {
        DV_RackDDC100_Comp4_CF4_V26Activity screen = open("admin");
        // 10.1 parses but gets the invalid-value message, while empty and non-numeric text get the
        // error message.
        String[][] entries = { { "10.1", screen.getString(R.string.invalid_setup_value) },
                { "", screen.getString(R.string.setup_value_contains_error) },
                { "abc", screen.getString(R.string.setup_value_contains_error) } };
        for (String[] entry : entries) {
            enter(screen.findViewById(R.id.btnSetupLowPressure), entry[0]);
            // The toast text doubles as the failure message. startsWith allows text after the
            // expected message.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(entry[1]));
        }
        // The power dialog is prepared while on; the controller stops by itself before Apply.
        AlertDialog power = click(screen.imgPower);
        // The checkbox is left as prepared, so Apply is an unchanged value and must send nothing,
        // even though the controller has now stopped.
        site.server.setRegister(1, 1, 222, 0);
        Site.until("stopped", () -> Site.drawable(screen.imgPower) == R.drawable.power_off);
        click(power.getButton(AlertDialog.BUTTON_POSITIVE)); // its handler runs before the next dialog opens
        // A later setting shown back means any earlier 257 would have been written before it.
        enter(screen.findViewById(R.id.btnSetupHighPressure), "20.0");
        Site.until("later setting", () -> text(screen.txtSetupHighPressure).equals("20.0bar"));
        // Still 1.5bar, so none of the bad entries was written.
        assertEquals("1.5bar", text(screen.txtSetupLowPressure));
        // Still off, so the unchanged power Apply wrote nothing.
        assertEquals(R.drawable.power_off, Site.drawable(screen.imgPower));
    }

    @Test
    public void noDataForItsControllerClearsTheScreen() {
        DV_RackDDC100_Comp4_CF4_V26Activity screen = open("admin");
        // Added again without registers, the controller's polls are answered with 262.
        site.server.controllerRemoved(1, 1);
        // Added again with the same type and name, but with no registers behind it.
        site.server.controllerAdded(1, 1, Protocol.CT_RACK_DDC100_V26, 200, 247, "1번 랙 DDC100", 1);
        Site.until("cleared", () -> text(screen.txtSetupLowPressure).isEmpty());
        // Cleared values show "-", settings are emptied, the LEDs turn gray and power shows off.
        assertEquals("-", text(screen.txtKeyValue1));
        assertEquals(R.drawable.grayled, Site.drawable(screen.imgOutputComp1));
        assertEquals(R.drawable.power_off, Site.drawable(screen.imgPower));
    }

    @Test
    public void warningsAddUpInThePopupAndAClosedConnectionEndsTheScreen() throws Exception {
        site.loggedIn("admin", "admin");
        DV_RackDDC110_CDU_V25Activity screen = site.open(DV_RackDDC110_CDU_V25Activity.class, 1, 2);
        // The screen is set as the top task before any warning arrives.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        android.widget.TextView result = screen.mWarningPopupView.findViewById(R.id.txtResult);
        site.server.warning(1, 2, "Low pressure", true);
        Site.until("first warning", () -> text(result).contains("Low pressure"));
        site.server.warning(1, 2, "Oil pressure", true);
        // The newer warning goes on top, so Oil pressure must come before Low pressure.
        Site.until("second warning", () -> text(result).indexOf("Oil pressure") < text(result).indexOf("Low pressure"));
        assertTrue(screen.mWarningPopup.isShowing());
        // Closing empties the text as well as hiding the popup.
        screen.mWarningPopupView.findViewById(R.id.btnClose).performClick();
        assertEquals("", text(result));
        assertFalse(screen.mWarningPopup.isShowing());

        // Backdates the last receive time by 61 s. The service then treats the connection as lost
        // and the screen finishes.
        site.silence();
        Site.until("screen closed", screen::isFinishing);
    }
}
