package com.synorex.boosung.pyoungtak;

import static com.synorex.boosung.pyoungtak.Site.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rack screens opened from the list: registers decoded, LEDs, and a setting coming back. */
@RunWith(RobolectricTestRunner.class)
public class RackScreensTest {
    @Rule
    public final Site site = new Site();

    @Test
    public void ddc100ShowsItsRegistersAndSwitchesPowerOff() {
        site.loggedIn("admin", "admin");
        DV_RackDDC100_Comp4_CF4_V26Activity screen = site.open(DV_RackDDC100_Comp4_CF4_V26Activity.class, 1, 1);
        assertEquals("1번 랙 DDC100", text(screen.txtControllerName));
        // 221 = 300 takes both bytes; 247 = 3 sits apart at byte 107; 227 = 250 at 0.01 (246 = 0).
        Site.until("data", () -> text(screen.txtSetupOilRecoveryCompOff).equals("300sec"));
        assertEquals("0.3bar", text(screen.txtSetupLowPressureDeviationOut));
        assertEquals("2.5", text(screen.txtKeyValue1));
        // 224 = 19: outputs comp 1, comp 2 and fan 1.
        assertEquals(R.drawable.ledgreen, Site.drawable(screen.imgOutputComp1));
        assertEquals(R.drawable.grayled, Site.drawable(screen.imgOutputComp3));
        assertEquals(R.drawable.power_on, Site.drawable(screen.imgPower));

        // The checkbox starts checked because register 222 shows the controller on.
        AlertDialog power = click(screen.imgPower);
        CheckBox box = power.findViewById(R.id.chkSetupPower);
        assertTrue(box.isChecked());
        box.setChecked(false);
        power.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Site.until("power off", () -> Site.drawable(screen.imgPower) == R.drawable.power_off);

        site.server.setRegister(1, 1, 223, 0x0100); // bit 1 of byte 58: integration fan
        Site.until("integration fan", () -> Site.drawable(screen.imgUrgentntegrationFan) == R.drawable.ledred);
        site.server.noReply(1, 1); // its polls now get no data (262)
        // No data clears alarm LEDs to gray as well as the text.
        Site.until("cleared", () -> Site.drawable(screen.imgUrgentntegrationFan) == R.drawable.grayled);
    }

    @Test
    public void ddc110ShowsItsRegistersAndSetsTheFanControl() throws Exception {
        site.loggedIn("admin", "admin");
        DV_RackDDC110_CDU_V25Activity screen = site.open(DV_RackDDC110_CDU_V25Activity.class, 1, 2);
        assertEquals("2번 CDU DDC110", text(screen.txtControllerName));
        // 221 = 180 takes both bytes; 209 = -11 means not used; 228 = 180 at 0.01 (246 = 0).
        Site.until("data", () -> text(screen.txtSetupOilRecoveryCompOff).equals("180sec"));
        assertEquals(screen.getString(R.string.not_used), text(screen.txtSetupMinLP));
        assertEquals("1.80", text(screen.txtKeyValue1));
        // 223 = 16: the LP low alarm only.
        assertEquals(R.drawable.ledred, Site.drawable(screen.imgUrgentLPLowPressure));
        assertEquals(R.drawable.grayled, Site.drawable(screen.imgUrgentComp1));

        site.server.setRegister(1, 2, 222, 0); // it stops, so the choice may be changed
        Site.until("stopped", () -> Site.drawable(screen.imgPower) == R.drawable.power_off);
        AlertDialog choice = click(screen.findViewById(R.id.btnSetupCondensorFanControl));
        // Item 2 is 4~20mA.
        shadowOf(choice).clickOnItem(2);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Site.until("4~20mA", () -> text(screen.txtSetupCondensorFanControl).equals("4~20mA"));

        // In the background the screen is let go by the service; back on top it is fed again.
        site.detail.pause().stop();
        // mCallback is private, so reflection reads it. Renaming the field breaks this test.
        java.lang.reflect.Field callback = ClientService.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        assertNull(callback.get(site.service));
        // The screen registers again on resume, and a new value of 221 (120) shows up.
        site.detail.restart().resume();
        site.server.setRegister(1, 2, 221, 120);
        Site.until("fed again", () -> text(screen.txtSetupOilRecoveryCompOff).equals("120sec"));
    }
}
