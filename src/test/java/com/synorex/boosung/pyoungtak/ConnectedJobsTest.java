package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs that run against the monitoring server, end to end through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedJobsTest {
    @Rule
    public final Site site = new Site();
    SYSnetX2App app;

    @Before
    public void findApp() {
        app = (SYSnetX2App) RuntimeEnvironment.getApplication();
    }

    String screen() {
        return Site.screenText(site.main.get().findViewById(android.R.id.content));
    }

    /** Logs in again from MainActivity's menu, as a user would after a failed login. */
    void relogin(String id, String pw) {
        shadowOf(site.main.get()).clickMenuItem(MainActivity.MENU_LOGIN);
        GlobalSetupValue.ID = id;
        GlobalSetupValue.Password = pw;
        shadowOf(site.main.get()).receiveResult(
                shadowOf(site.main.get()).getNextStartedActivityForResult().intent, -1, null);
    }

    void untilStatus(int resId) {
        String text = app.getString(resId);
        Site.until(text, () -> site.main.get().txtStatus.getText().toString().equals(text));
    }

    /** A server that accepts a connection and answers the first request with the parts, 300 ms apart. */
    static ServerSocket rawServer(AtomicReference<Socket> accepted, byte[]... parts) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                Socket s = server.accept();
                accepted.set(s);
                InputStream in = s.getInputStream();
                in.read(new byte[1024]);
                OutputStream out = s.getOutputStream();
                for (int i = 0; i < parts.length; i++) {
                    if (i > 0)
                        Thread.sleep(300);
                    out.write(parts[i]);
                    out.flush();
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    public void loginShowsStatusAndTheSiteList() {
        site.loggedIn("admin", "admin");
        assertTrue(screen(), screen().contains(app.getString(R.string.status_connected, "admin")));
        // The example site's structure takes two snippets.
        assertEquals(2, app.mConverters.size());
        assertEquals(2, app.mConverters.get(1).Controllers.size());
        assertEquals(1, app.mPanelPCs.size());
        for (String name : new String[] { "1동 냉동기 컨버터", "1번 랙 DDC100", "바나나 숙성실 1", "Panel PC" })
            assertTrue(name, screen().contains(name));
    }

    @Test
    public void loginFailuresEachShowTheirMessage() throws Exception {
        site.login("127.0.0.1", site.server.getPort(), "nobody", "admin");
        untilStatus(R.string.msg_invalid_user_id);
        relogin("admin", "wrong");
        untilStatus(R.string.msg_invalid_user_pw);

        AtomicReference<Socket> accepted = new AtomicReference<>();
        try (ServerSocket unreadable = rawServer(accepted,
                new byte[] { 0x7F, 8, 0, 7, 0, 0, 25, 0, 0, 0, (byte) 0xF7 })) {
            GlobalSetupValue.ServerPort = unreadable.getLocalPort();
            relogin("admin", "admin");
            untilStatus(R.string.msg_login_json_parsing_failed);
        }
        // An unknown user's answer as a frame longer than 8 KB, that arrives in two parts.
        byte[] longFrame = new byte[9006];
        longFrame[0] = 0x7F;
        XUtility.intTo2Bytes_AndroidToServer(9003, longFrame, 1);
        longFrame[3] = 7;
        longFrame[6] = 24;
        longFrame[9005] = (byte) 0xF7;
        try (ServerSocket split = rawServer(accepted, java.util.Arrays.copyOf(longFrame, 100),
                java.util.Arrays.copyOfRange(longFrame, 100, 9006))) {
            GlobalSetupValue.ServerPort = split.getLocalPort();
            relogin("admin", "admin");
            untilStatus(R.string.msg_invalid_user_id);
        }

        try (ServerSocket silent = rawServer(accepted)) {
            accepted.set(null);
            GlobalSetupValue.ServerPort = silent.getLocalPort();
            relogin("admin", "admin");
            Site.until("login sent", () -> accepted.get() != null && site.service.getLoginStatus() != 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            untilStatus(R.string.msg_no_response_for_login);
        }

        ServerSocket closed = new ServerSocket(0);
        GlobalSetupValue.ServerPort = closed.getLocalPort();
        closed.close();
        relogin("admin", "admin");
        Site.until("refused", () -> screen().contains(app.getString(R.string.status_connection_failed, "")));
        GlobalSetupValue.ServerAddress = "";
        relogin("admin", "admin");
        Site.until("no address", () -> screen().contains("Invalid server address"));
    }

    @Test
    public void pollingCyclesOrTargetsAndFillsTheRows() {
        site.loggedIn("admin", "admin");
        Controller rack = app.mConverters.get(1).findController(1);
        Controller cdu = app.mConverters.get(1).findController(2);
        Controller heatPump = app.mConverters.get(2).findController(1);
        Site.until("every controller polled", () -> rack.IsConnected && cdu.IsConnected
                && heatPump.IsConnected && app.mPanelPCs.valueAt(0).IsConnected);
        assertEquals(15, rack.recent_data[0]);
        assertTrue(rack.IsRunning);
        assertTrue(cdu.IsWarning);
        // Row: running LED, warning LED, name.
        android.widget.LinearLayout row = site.main.get().mLayoutLinks.findControllerLayoutLink(1, 2);
        Site.until("row LEDs", () -> Site.drawable(row.getChildAt(1)) == R.drawable.ledred);
        assertEquals(R.drawable.ledgreen, Site.drawable(row.getChildAt(0)));
        site.server.setRegister(1, 1, 223, 0x0080); // an alarm on bit 7 of the rack
        android.widget.LinearLayout rackRow = site.main.get().mLayoutLinks.findControllerLayoutLink(1, 1);
        Site.until("alarm on bit 7", () -> Site.drawable(rackRow.getChildAt(1)) == R.drawable.ledred);

        site.open(DV_RackDDC100_Comp4_CF4_V26Activity.class, 1, 1);
        site.server.setRegister(2, 1, 201, 111);
        site.server.setRegister(1, 1, 200, 16);
        Site.until("target polled", () -> rack.recent_data[0] == 16);
        Site.sleep(3000); // longer than a round of the five controllers
        assertEquals("only the target is polled", 250, heatPump.recent_data[1]);
        site.main.restart().resume();
        Site.until("rotation resumed", () -> heatPump.recent_data[1] == 111);
    }

    @Test
    public void structureChangesReachTablesAndRows() {
        site.loggedIn("admin", "admin");
        site.server.converterAdded(3, "3동 컨버터");
        Site.until("converter added", () -> screen().contains("3동 컨버터"));
        site.server.controllerAdded(3, 1, Protocol.CT_RACK_DDC100_V26, 200, 247, "새 랙", 1);
        Site.until("controller added", () -> screen().contains("새 랙"));
        site.server.controllerAdded(3, 2, Protocol.CT_NOTHING, 200, 210, "기타", 1);
        Site.until("other controller added", () -> screen().contains("기타"));
        site.main.get().mLayoutLinks.findControllerLayoutLink(3, 2).performClick();
        assertEquals(app.getString(R.string.unsupported_controller), ShadowToast.getTextOfLatestToast());
        site.server.converterChanged(3, "3동 변경");
        site.server.controllerChanged(3, 1, Protocol.CT_RACK_DDC100_V26, 200, 247, "랙 변경", 1);
        Site.until("renamed", () -> screen().contains("3동 변경") && screen().contains("랙 변경"));
        assertEquals("랙 변경", app.mConverters.get(3).findController(1).Name);
        site.server.controllerRemoved(3, 1);
        Site.until("controller removed", () -> !screen().contains("랙 변경"));
        assertNull(app.mConverters.get(3).findController(1));
        site.server.converterRemoved(3);
        Site.until("converter removed", () -> !screen().contains("3동 변경"));
        assertNull(app.mConverters.get(3));
    }

    @Test
    public void warningsPopUpOnTopOrWaitAsNotification() {
        site.loggedIn("admin", "admin");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Not on top: notification 2, and the text waits until MainActivity resumes.
        site.server.warning(1, 1, "High pressure", true);
        Site.until("notification 2", () -> shadowOf(nm).getNotification(2) != null);
        assertTrue(site.service.mWarningString.contains("High pressure"));
        site.main.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("High pressure"));
        assertNull(shadowOf(nm).getNotification(2));
        assertFalse(site.service.mIsWarningOccured);

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        site.server.warning(1, 2, "Low pressure", true);
        site.server.noReply(2, 1);
        Site.until("warnings added to the popup", () -> {
            String message = shadowOf(dialog).getMessage().toString();
            return message.contains("Low pressure") && message.contains(app.getString(R.string.noreply));
        });
        assertNull(shadowOf(nm).getNotification(2));
    }

    @Test
    public void takenOverOrSilentConnectionCloses() throws Exception {
        site.loggedIn("admin", "admin");
        ClientService other = Robolectric.setupService(ClientService.class);
        other.connectToServer();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Site.until("notification 1", () -> shadowOf(nm).getNotification(1) != null);
        assertFalse(site.service.isConnected());
        other.onDestroy();

        AtomicReference<Socket> accepted = new AtomicReference<>();
        try (ServerSocket silent = rawServer(accepted)) {
            GlobalSetupValue.ServerPort = silent.getLocalPort();
            relogin("admin", "admin");
            Site.until("connected", () -> accepted.get() != null && site.service.getLoginStatus() != 0);
            site.silence();
            untilStatus(R.string.connect_close);
        }
    }

    @Test
    public void aNetworkChangeReconnectsAfterItsDelay() {
        site.loggedIn("admin", "admin");
        app.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Site.until("disconnected", () -> !site.service.isConnected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Site.until("reconnected", () -> site.service.isConnected() && app.mConverters.size() == 2);
    }

    @Test
    public void aWrappedQueueIsEmptyOnceAllOfItIsTaken() {
        CircularQueue queue = new CircularQueue(8);
        byte[] out = new byte[8];
        queue.push(new byte[6], 6);
        queue.pop(out, 5);
        queue.push(new byte[] { 1, 2, 3, 4 }, 4); // held at 5 to 7 and 0 to 1
        assertEquals(5, queue.pop(out, 8));
        assertEquals(0, queue.getDataSize());
        assertEquals(0, queue.pop(out, 8));
    }

    @Test
    public void pushIdIsStoredAndSentAgainWhenAsked() {
        site.loggedIn("admin", "admin");
        SharedPreferences prefs = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        String id = prefs.getString(ClientService.PROPERTY_REG_ID, "");
        assertEquals(app.getPackageName() + ":" + site.service.SENDER_ID, id);
        assertEquals(1, prefs.getInt("appVersion", 0));
        Site.until("push id sent", () -> id.equals(site.server.getPushId("admin")));
        GlobalSetupValue.GCMRegID = "renewed";
        site.server.requestPushId();
        Site.until("push id sent again", () -> "renewed".equals(site.server.getPushId("admin")));
    }

    @Test
    public void trendReplyReachesTheCallback() {
        site.loggedIn("admin", "admin");
        AtomicReference<byte[]> reply = new AtomicReference<>();
        site.service.registerCallback(new ClientService.ICallback() {
            public void sendData(Controller controller, byte[] data, int length) {
            }

            public void replyTrend(byte[] data, int length) {
                if (XUtility.twoBytesToInt_ServerToAndroid(data, 3) == 4131)
                    reply.set(data);
            }
        });
        assertTrue(site.service.searchTrend(1, 2, 2026, 12, 11));
        Site.until("trend reply", () -> reply.get() != null);
        assertArrayEquals(new byte[] { 1, 2, 26, 12, 11, (byte) 0xF7 },
                java.util.Arrays.copyOfRange(reply.get(), 5, 11));
    }

    @Test
    public void pushIntentOpensItsControllersScreen() {
        site.loggedIn("admin", "admin");
        site.main.newIntent(new android.content.Intent(app, MainActivity.class).putExtra("DT", 1)
                .putExtra("ID1", 1).putExtra("ID2", 2));
        android.content.Intent opened = shadowOf(site.main.get()).getNextStartedActivity();
        assertEquals(DV_RackDDC110_CDU_V25Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2번 CDU DDC110", opened.getStringExtra("ControllerName"));
        assertEquals(1, opened.getIntExtra("UserAuth", 0));
        // A panel PC is found among the panel PCs.
        site.main.newIntent(new android.content.Intent(app, MainActivity.class).putExtra("DT", 2)
                .putExtra("ID1", 0).putExtra("ID2", 1));
        opened = shadowOf(site.main.get()).getNextStartedActivity();
        assertEquals(DV_BananaWareHouseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("관리동 패널PC", opened.getStringExtra("ControllerName"));
    }
}
