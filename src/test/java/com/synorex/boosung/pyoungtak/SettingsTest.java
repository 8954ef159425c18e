/*
 * Checks how settings move between the "Setup" SharedPreferences file and the static
 * GlobalSetupValue fields. The app's onCreate loads them, and LoginActivity, SetupActivity and
 * NetworkSetupActivity check the input and write to both places. GlobalSetupValue is static and
 * outlives each activity, so reset restores known values before every test. The tests read and
 * write the prefs file directly to seed saved values and to check them. Refused input is checked
 * three ways: its toast, the activity not finishing, and the global staying empty.
 */
package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The saved settings: loaded at start, edited by LoginActivity, SetupActivity and NetworkSetupActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    SYSnetX2App app = (SYSnetX2App) RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE.
     */
    SharedPreferences prefs = app.getSharedPreferences("Setup", 0);

    @Before
    public void reset() {
        // A chained assignment that sets all three fields to the empty string.
        GlobalSetupValue.ID = GlobalSetupValue.Password = GlobalSetupValue.ServerAddress = "";
        // The network setup screen shows this value, 8891, as its starting port.
        GlobalSetupValue.ServerPort = 8891;
        GlobalSetupValue.IsAutoLogin = false;
        // Starts as true, so one click in SetupActivity turns it off.
        GlobalSetupValue.IsNotifyWithUncheckedMessage = true;
    }

    /**
     * Sets a field's text as if typed; no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void appStartLoadsSavedSetupAndProgramInfo() {
        // commit writes synchronously, so the onCreate call below reads these values.
        prefs.edit().putString("ServerAddress", "127.0.0.1").putInt("ServerPort", 9000)
                .putBoolean("IsAutoLogin", true).putString("ID", "kim").putString("Password", "pw").commit();
        // The application already exists before the test, so onCreate is called again by hand
        // after seeding.
        app.onCreate();
        assertEquals("127.0.0.1:9000", GlobalSetupValue.ServerAddress + ":" + GlobalSetupValue.ServerPort);
        assertTrue(GlobalSetupValue.IsAutoLogin);
        assertEquals("kim/pw", GlobalSetupValue.ID + "/" + GlobalSetupValue.Password);
        assertEquals("1.0.0", app.getProgramVersion());
        assertEquals("2026-12-01", app.getLastUpdated());
        assertEquals("1.0.0 / 1.1.0", app.getServerList());
    }

    @Test
    public void appStartWithoutAutoLoginDropsStoredCredentials() {
        prefs.edit().putBoolean("IsAutoLogin", false).putString("ID", "kim").putString("Password", "pw").commit();
        app.onCreate();
        // Without auto-login, both the globals and the saved values lose ID and password. A null
        // from getString would show as "null" in the joined string.
        assertEquals("", GlobalSetupValue.ID + GlobalSetupValue.Password);
        assertEquals("", prefs.getString("ID", null) + prefs.getString("Password", null));
    }

    @Test
    public void loginRefusesBlankIdOrPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Whitespace alone counts as blank, so this ID is refused.
        type(login, R.id.edtID, "   ");
        type(login, R.id.edtPassword, "pw");
        Site.click(login.findViewById(R.id.btnLogin_LoginView));
        assertEquals(login.getString(R.string.please_type_user_id), ShadowToast.getTextOfLatestToast());
        type(login, R.id.edtID, "kim");
        type(login, R.id.edtPassword, "");
        Site.click(login.findViewById(R.id.btnLogin_LoginView));
        assertEquals(login.getString(R.string.please_type_user_pwd), ShadowToast.getTextOfLatestToast());
        // Refused input leaves the screen open and saves nothing.
        assertFalse(login.isFinishing());
        assertEquals("", GlobalSetupValue.ID);
    }

    @Test
    public void loginSavesGoodCredentialsWithResultOk() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Padded with spaces; the ID is saved trimmed to kim.
        type(login, R.id.edtID, " kim ");
        type(login, R.id.edtPassword, "pw");
        // This click turns auto-login on.
        Site.click(login.findViewById(R.id.chkAutoLogin_LoginView));
        Site.click(login.findViewById(R.id.btnLogin_LoginView));
        assertTrue(login.isFinishing());
        // RESULT_OK is the result Site.login feeds MainActivity to finish a login.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("kim/pw/true", GlobalSetupValue.ID + "/" + GlobalSetupValue.Password + "/" + GlobalSetupValue.IsAutoLogin);
        assertEquals("kim/pw/true", prefs.getString("ID", null) + "/" + prefs.getString("Password", null)
                + "/" + prefs.getBoolean("IsAutoLogin", false));
        // The saved password stays out of the app's backups.
        assertEquals(0, app.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);
    }

    @Test
    public void setupShowsIdAndItsChoicesReachTheSettings() {
        GlobalSetupValue.ID = "kim";
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals("kim", Site.text(setup.findViewById(R.id.txtLoggedID_in_setupView)));
        // Each click toggles a box and saves at once, with no OK button pressed.
        Site.click(setup.findViewById(R.id.chkAutoLogin_in_setupView));
        Site.click(setup.findViewById(R.id.chkNotifyWithUncheckedMessage));
        assertTrue(GlobalSetupValue.IsAutoLogin);
        assertFalse(GlobalSetupValue.IsNotifyWithUncheckedMessage);
        assertTrue(prefs.getBoolean("IsAutoLogin", false)); // saved for the next start
        assertFalse(prefs.getBoolean("IsNotifyWithUncheckedMessage", true));
        // Tapping the server row starts NetworkSetupActivity.
        Site.click(setup.findViewById(R.id.rlServerSetup_in_setupView));
        assertEquals(NetworkSetupActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkSetupRefusesEmptyAddressOrPort() {
        NetworkSetupActivity net = Robolectric.buildActivity(NetworkSetupActivity.class).setup().get();
        // Both fields are empty here, and the address is checked first.
        Site.click(net.findViewById(R.id.btnOK_SetupView));
        assertEquals(net.getString(R.string.please_type_server_address), ShadowToast.getTextOfLatestToast());
        type(net, R.id.edtServerAddr_SetupView, "127.0.0.1");
        type(net, R.id.edtServerPort_SetupView, "");
        Site.click(net.findViewById(R.id.btnOK_SetupView));
        assertEquals(net.getString(R.string.please_type_server_port), ShadowToast.getTextOfLatestToast());
        // Reset, so the second port toast is not mistaken for the first.
        ShadowToast.reset();
        // A non-numeric port gets the same message as an empty one.
        type(net, R.id.edtServerPort_SetupView, "80a");
        Site.click(net.findViewById(R.id.btnOK_SetupView));
        assertEquals(net.getString(R.string.please_type_server_port), ShadowToast.getTextOfLatestToast());
        assertFalse(net.isFinishing());
        assertEquals("", GlobalSetupValue.ServerAddress);
    }

    @Test
    public void networkSetupSavesGoodAddressAndPort() {
        NetworkSetupActivity net = Robolectric.buildActivity(NetworkSetupActivity.class).setup().get();
        // The field starts at 8891, the port that reset put in GlobalSetupValue.
        assertEquals("8891", Site.text(net.findViewById(R.id.edtServerPort_SetupView)));
        type(net, R.id.edtServerAddr_SetupView, "127.0.0.1");
        type(net, R.id.edtServerPort_SetupView, "9000");
        Site.click(net.findViewById(R.id.btnOK_SetupView));
        assertTrue(net.isFinishing());
        assertEquals("127.0.0.1:9000", GlobalSetupValue.ServerAddress + ":" + GlobalSetupValue.ServerPort);
        // The address is saved as a string and the port as an int.
        assertEquals("127.0.0.1:9000", prefs.getString("ServerAddress", null) + ":" + prefs.getInt("ServerPort", 0));
    }
}
