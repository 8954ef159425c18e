/*
 * Opens the heat pump screen (converter 2, controller 1) and the banana room screen (2/2) through
 * Site after a login. It checks what the served registers turn into: values with units, LED
 * drawables, setting dialogs, and refusals shown as toasts. Frames arrive from the server on their
 * own schedule, so Site.until idles the main looper and polls until a condition holds. The server
 * is then changed with setRegister, noReply and recovered to test updates, clearing and recovery.
 * The last test calls ClientService.getSettingComment directly for the not-used cases.
 */
package com.synorex.boosung.pyoungtak;

import static com.synorex.boosung.pyoungtak.Site.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The heat pump (converter 2, controller 1) and banana room (2/2) screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeatPumpBananaScreensTest {
    /**
     * A new Site is made for each test. It starts the server before the test and stops the server
     * and the service after it.
     */
    @Rule
    public final Site site = new Site();

    @Test
    public void heatPumpShowsItsRegistersRefusesA4WayChangeWhileRunningAndTakesAMode() {
        site.loggedIn("admin", "admin");
        DV_AirSourceHeatPumpDDC201_V130 hp = site.open(DV_AirSourceHeatPumpDDC201_V130.class, 2, 1);
        assertEquals("공기열 히트펌프", text(hp.txtControllerName));
        // The first frame fills txtKeyValue1, and the asserts that follow read that same frame.
        Site.until("first frame", () -> text(hp.txtKeyValue1).equals("43.2"));
        assertEquals("45.0℃", text(hp.txtSetupTemp)); // mode 1 (heating): register 202 = 450
        assertEquals(R.drawable.ledgreen, drawable(hp.imgOutputAirBlower)); // register 249 = 13
        assertEquals(R.drawable.grayled, drawable(hp.imgOutputSV));

        // click returns null when no dialog opens, so the refusal shows only as a toast.
        assertNull(click(hp.findViewById(R.id.btnParaSetup4Way))); // register 239 bit 0: running
        assertEquals(hp.getString(R.string.cannot_change_setup_during_running), ShadowToast.getTextOfLatestToast());

        AlertDialog modes = click(hp.findViewById(R.id.btnSetupMode));
        // Item 2 is cooling, as the wait below confirms.
        shadowOf(modes).clickOnItem(2);
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The mode changes only when the write comes back in a later frame. In cooling mode the
        // set temperature is then read from register 203, not 202.
        Site.until("cooling mode", () -> text(hp.txtSetupMode).equals(hp.getString(R.string.cooling_mode)));
        Site.until("cooling target (203)", () -> text(hp.txtSetupTemp).equals("7.0℃"));

        // Cleared by no data, the field matches no choice: OK with none chosen writes nothing.
        site.server.noReply(2, 1);
        Site.until("cleared", () -> text(hp.txtSetupMode).isEmpty());
        // The value changes on the server while the screen shows nothing, so the dialog opens with
        // no item checked.
        site.server.setRegister(2, 1, 200, 1); // it turns to heating by itself
        modes = click(hp.findViewById(R.id.btnSetupMode));
        // -1 means no item is checked, because the empty field matches no choice.
        assertEquals(-1, modes.getListView().getCheckedItemPosition());
        modes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Leaves time for any write to go out before replies resume, so a stray write would show
        // up as a changed mode.
        Site.sleep(1000);
        site.server.recovered(2, 1);
        Site.until("shown again", () -> !text(hp.txtSetupMode).isEmpty());
        // Heating is the value set on the server, which shows that the OK with nothing chosen
        // wrote nothing.
        assertEquals(hp.getString(R.string.heating_mode), text(hp.txtSetupMode));
    }

    @Test
    public void bananaRoomShowsItsRegistersAndTakesANewTemperature() {
        site.loggedIn("admin", "admin");
        DV_BananaWareHouseActivity room = site.open(DV_BananaWareHouseActivity.class, 2, 2);
        assertEquals("바나나 숙성실 1", text(room.txtControllerName));
        Site.until("first frame", () -> text(room.txtSetupTemper).equals("14.5℃"));
        assertEquals("90.5", text(room.txtKeyValue2)); // register 214 = 905
        assertEquals(R.drawable.ledgreen, drawable(room.imgCooling1AirBlowerOutput)); // register 207 = 69
        assertEquals(R.drawable.grayled, drawable(room.imgCooling1SV));

        AlertDialog dialog = click(room.findViewById(R.id.btnSetupTemer));
        ((EditText) dialog.findViewById(R.id.txt_new_value_normal_setup)).setText("17.5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Site.until("new temperature", () -> text(room.txtSetupTemper).equals("17.5℃"));

        // 0x0090 sets bits 4 and 7 of register 246.
        site.server.setRegister(2, 2, 246, 0x0090); // circular fan 1 and ethylene code 01 alarms
        Site.until("alarms", () -> drawable(room.imgUrgentEthyleneSensorCode01) == R.drawable.ledred);
        // These values stay from the last frame until the no-reply below.
        assertEquals("14.6/120/" + room.getString(R.string.close), text(room.txtKeyValue3) + "/"
                + text(room.txtKeyValue4) + "/" + text(room.txtDoor));
        site.server.noReply(2, 2); // its polls now get no data (262)
        Site.until("cleared", () -> text(room.txtKeyValue3).equals("-"));
        // The cleared value fields show "-", except the door, which is emptied.
        assertEquals("-/", text(room.txtKeyValue4) + "/" + text(room.txtDoor));
        assertEquals(R.drawable.grayled, drawable(room.imgUrgentCircularFan1));
        assertEquals(R.drawable.grayled, drawable(room.imgUrgentEthyleneSensorCode01));
    }

    @Test
    public void bananaRoomRefusesAViewer() {
        site.loggedIn("viewer", "viewer");
        DV_BananaWareHouseActivity room = site.open(DV_BananaWareHouseActivity.class, 2, 2);
        // A viewer gets the toast in place of the dialog.
        assertNull(click(room.findViewById(R.id.btnSetupTemer)));
        assertEquals(room.getString(R.string.have_not_auth_for_setup), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingCommentsNameTheNotUsedValues() {
        site.loggedIn("admin", "admin");
        String notUsed = site.service.getString(R.string.not_used);
        // The screens pass the value as sent (scaled by 10) and the scale.
        assertEquals(notUsed, site.service.getSettingComment(1, 2, 1, 230, "Low temp alarm", "℃", -501, 10));
        // 19 at scale 10 (1.9℃) ends in the not-used text, while 255 ends in its value, 25.5℃.
        assertTrue(site.service.getSettingComment(1, 2, 2, 329, "High temp", "℃", 19, 10).endsWith(notUsed));
        assertTrue(site.service.getSettingComment(1, 2, 2, 329, "High temp", "℃", 255, 10).endsWith("25.5℃"));
    }
}
