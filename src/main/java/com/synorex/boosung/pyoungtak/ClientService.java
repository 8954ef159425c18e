/*
 * Runs a long-lived Android service that keeps one TCP connection to a monitoring server. It logs
 * in, downloads the converter, controller and panel PC structure, and keeps that structure current
 * from pushed packets. Received bytes flow from RecvThread into the byte queue mQueue;
 * PacketizerThread cuts them into frames marked by 0x7F and 0xF7 and hands them through
 * mPacketQueue to ProcessThread, which dispatches each one through packetProc. Most outgoing
 * frames go through the synchronized makeNSendPacket, used by login, by PollingThread's
 * round-robin data requests and by settings or trend requests from bound screens. Results reach
 * the UI as broadcasts, status bar notifications and the single registered ICallback, while a
 * main-thread Handler drives delayed reconnection and the 30-second login timeout.
 */
package com.synorex.boosung.pyoungtak;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started sticky and also bound through ClientServiceBinder, which hands this instance straight to
 * the client, so public methods called by a screen run on that screen's thread while packet
 * handlers run on ProcessThread.
 */
public class ClientService extends Service {
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Sent as the req extra of the Play Services error broadcast, alongside the result code.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * API level from which onCreate relaxes the main thread's StrictMode policy.
	 */
	final int ANDROID_NOUGAT = 24;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Capacity of the receive byte queue and size of the packetizer's scratch buffer; a frame
	 * whose declared total length reaches this value can never be assembled, and the packetizer
	 * clears the queue when it sees one.
	 */
	private static final int QUEUE_SIZE = 65536;

	/**
	 * Wait before reconnecting after a connectivity change, and the connect timeout used by
	 * ConnectionThread, both in milliseconds.
	 */
	private static final int RECONNECTION_DELAY = 30000;
	private static final int CONNECTION_TIME_OUT = 10000;

	/**
	 * Initial delay and period of the timer that resets the notification counters, so the reset
	 * runs about once a second for the life of the service.
	 */
	private static final int INIT_NOTI_INFO_INTERVAL = 1000;
	/**
	 * RecvThread declares the connection closed once this many seconds pass without received
	 * bytes, counted from the last read or, before the first read, from the start of the
	 * connection attempt.
	 */
	private static final int NO_RESPONSE_SERVER_TIME = 60; // unit of second

	/**
	 * Handler message codes. CHOICE_LOGIN is also stored in mLoginStatus to mean a login request
	 * was sent on the current socket; LOGIN_SUCCESS_CHECK is the delayed login timeout message,
	 * removed by the login replies handled in packetProc.
	 */
	static final int TRY_TO_CONNECT_TO_SERVER = 0;
	static final int CHOICE_LOGIN = 1;
	static final int LOGIN_SUCCESS_CHECK = 2;
	/**
	 * How long a login reply may take before NoReponseForLoginRequest disconnects.
	 */
	private static final int LOGIN_SUCCESS_CHECK_DELAY = 30000; // 30sec delay

	/**
	 * The timer and its task are created in onCreate and the timer is cancelled in onDestroy.
	 */
	Timer init_noti_info_timer;
	InitNotificationInfoTask init_noti_info_task;

	GoogleCloudMessaging gcm;
	SharedPreferences prefs;

	Context context;
	AtomicInteger msgId = new AtomicInteger();
	private Socket socket;
	/**
	 * Loop flags for the four worker threads; each thread tests its flag on every pass, so
	 * clearing it ends that loop at the next pass, and volatile makes the change visible across
	 * threads.
	 */
	private volatile boolean bLoopRecvThread = false;
	private volatile boolean bLoopPacketizerThread = false;
	private volatile boolean bLoopProcThread = false;
	private volatile boolean bLoopPollingThread = false;

	private InputStream in;
	private OutputStream out;

	private RecvThread recvThread;
	private PacketizerThread packetizerThread;
	private ProcessThread procThread;
	private PollingThread pollingThread;
	/**
	 * mQueue holds raw received bytes and is locked while pushed or read; mPacketQueue holds
	 * complete frames in arrival order and is locked by both the packetizer and the processor.
	 */
	CircularQueue mQueue;
	ArrayList<byte[]> mPacketQueue;

	/**
	 * Serial number from the login success packet, echoed back in the initialization-completed
	 * frame.
	 */
	private int mUserSN;
	private byte mUserAuth;
	/**
	 * Reassembly state for the multi-snippet structure reply: the buffer sized by the first
	 * snippet and the next write position inside it.
	 */
	private byte[] mDeviceInfoBuffer;
	private int mInsertIndex;

	public HashMap<String, ProtocolItem> mProductItems;
	/**
	 * Same map objects as the application's mConverters and mPanelPCs, so the service and the
	 * screens work on one device tree, and clearing it on disconnect empties it for the screens
	 * too.
	 */
	SparseArray<Converter> mConverters;
	SparseArray<Controller> mPanelPCs;
	/**
	 * While bTargetPolling is set, PollingThread requests only the controller named in
	 * sTargetPolling, stored as converter,controller.
	 */
	private String sTargetPolling = "";
	private boolean bTargetPolling = false;

	private final IBinder mBinder = new ClientServiceBinder();
	/**
	 * 0 when disconnected and CHOICE_LOGIN after a login request is sent; only the latter lets a
	 * connectivity change trigger a reconnection.
	 */
	private int mLoginStatus = 0;

	/**
	 * Updated by the screen on and off broadcasts; warnings are broadcast to a screen rather than
	 * posted as notifications only while this is true.
	 */
	private boolean bScreenOn = true;

	/**
	 * Set when a warning went to the status bar instead of a screen; mWarningString accumulates
	 * those texts until clearUnconfirmedWarningMessage resets both.
	 */
	boolean mIsWarningOccured = false;
	String mWarningString = "";

	/**
	 * Numeric address of the server resolved by the last connection attempt.
	 */
	String mIP;

	NotificationManager mNotiManager;
	SYSnetX2App mApp;
	/**
	 * Last failure text, logged by reconnectForFailed.
	 */
	String mLastErrorMessage;
	/**
	 * Time of the last received bytes, read by RecvThread's silence check and first set when a
	 * connection attempt starts.
	 */
	private Date mLastAliveRecv;

	/**
	 * Single listener for controller data, trend and alive frames; callers copy it into a local
	 * before use because another thread can replace or clear it in between.
	 */
	private ICallback mCallback;

	/**
	 * Registers for connectivity and screen broadcasts before anything can connect, so
	 * mLoginStatus and bScreenOn follow events from the start. Queues and maps are created before
	 * connectToServer because the connection threads use them at once.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		this.registerReceiver(mBR, intentFilter);
		XUtility.log_Debug("CONNECTIVITY_ACTION registration");

		mUserSN = 0;
		mPacketQueue = new ArrayList<byte[]>();
		mQueue = new CircularQueue(QUEUE_SIZE);
		mProductItems = new HashMap<String, ProtocolItem>();

		mNotiManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The device maps and context are taken from the application object so the service and the
		// screens share one device tree.
		mApp = (SYSnetX2App) getApplication();
		if (mApp != null) {
			mConverters = mApp.mConverters;
			mPanelPCs = mApp.mPanelPCs;
			context = mApp.getApplicationContext();
		}
		// The notification counter reset starts one second after creation and repeats every second
		// on the timer's own thread until onDestroy cancels the timer.
		init_noti_info_timer = new Timer();
		init_noti_info_task = new InitNotificationInfoTask();
		init_noti_info_timer.schedule(init_noti_info_task,
				INIT_NOTI_INFO_INTERVAL, INIT_NOTI_INFO_INTERVAL);

		// Registration runs before the auto-login, so a stored registration ID is already in
		// GlobalSetupValue when login builds its body.
		regGCM();

		if (GlobalSetupValue.IsAutoLogin)
			connectToServer();

		// On API 24 and later the main thread's StrictMode policy is set to permit everything, so
		// disk and network calls made on that thread are not flagged.
		if (Build.VERSION.SDK_INT >= ANDROID_NOUGAT) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		XUtility.log_Debug("ClientService::onCreate()");
	}

	/**
	 * Writes MsgCount 0 and CancelVib false into the preferences file also used for GCM data;
	 * commit writes synchronously, here on the timer thread.
	 */
	private void initNotificationInformation() {
		int msgCount = 0;
		boolean bCancelVib = false;

		SharedPreferences prefs = getGCMPreferences();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("MsgCount", msgCount);
		editor.putBoolean("CancelVib", bCancelVib);
		editor.commit();
	}

	/**
	 * Uses a stored registration ID when Play Services is usable and the ID was saved under the
	 * current app version, and otherwise starts background registration. Without Play Services the
	 * ID becomes an empty string, which login still sends.
	 */
	private void regGCM() {
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			GlobalSetupValue.GCMRegID = getRegistrationId(context);

			if (GlobalSetupValue.GCMRegID.isEmpty()) {
				registerInBackground();
			}
		} else {
			GlobalSetupValue.GCMRegID = "";
			XUtility.log_Info("No valid Google Play Services APK found.");
		}
	}

	/**
	 * Returns true only on SUCCESS. A recoverable error is broadcast with its result code and
	 * request code so a receiver can offer the resolution; an unrecoverable one is only logged;
	 * both return false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Intent intent = new Intent();
				intent.setAction(Define.BR_SHOW_PLAY_SERVICE_ERR_DIALOG);
				intent.putExtra("resultCode", resultCode);
				intent.putExtra("req", PLAY_SERVICES_RESOLUTION_REQUEST);
				this.sendBroadcast(intent);
			} else {
				XUtility.log_Info("This device is not suppoted.");
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns an empty string when no ID is stored or when the stored version code differs from
	 * the installed one, which forces a new registration after each app update; the
	 * Integer.MIN_VALUE default stands for a missing version.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences();
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			XUtility.log_Info("Registration not found.");
			return "";
		}
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			XUtility.log_Info("App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registration data lives in the preferences file named after MainActivity's simple class
	 * name, the same file the notification reset writes to.
	 */
	private SharedPreferences getGCMPreferences() {
		return getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Reads the versionCode of this package; a missing package name is turned into an unchecked
	 * RuntimeException.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers on an AsyncTask worker so the blocking register call stays off the main thread. On
	 * success the ID is published to GlobalSetupValue, stored with the current version and sent to
	 * the server; an IOException only produces a message that onPostExecute discards, leaving the
	 * previous ID in place.
	 */
	private void registerInBackground() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				String msg = "";
				try {
					// gcm is still null when regGCM found no usable Play Services, so it is
					// created here from the application context.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					GlobalSetupValue.GCMRegID = gcm.register(SENDER_ID);
					msg = "장치가 등록되었습니다. Registration ID: "
							+ GlobalSetupValue.GCMRegID;

					storeRegistrationId(context, GlobalSetupValue.GCMRegID);
					updateGCMRegIDToServer();
				} catch (IOException ex) {
					msg = "Error : " + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(Object msg) {
			}
		}.execute(null, null, null);
	}

	/**
	 * Builds {"UserID":...,"GCMRegID":...} with JSONObject.quote escaping both values and sends it
	 * as a registration frame. When no connection exists makeNSendPacket fails on the missing
	 * stream and returns false, which is ignored here; the ID then reaches the server only inside
	 * the next login body.
	 */
	private void updateGCMRegIDToServer() {
		String body = "";
		body = "{";
		body += String.format("\"UserID\":%s", JSONObject.quote(GlobalSetupValue.ID)) + ",";
		body += String.format("\"GCMRegID\":%s", JSONObject.quote(GlobalSetupValue.GCMRegID));
		body += "}";

		byte[] temp = body.getBytes();
		makeNSendPacket(temp, Define.PACKET_AS_GCM_REGISTRATION_ID);
	}

	/**
	 * Saves the ID together with the version code that getRegistrationId later compares against.
	 */
	private void storeRegistrationId(Context context, String regid) {
		final SharedPreferences prefs = getGCMPreferences();
		int appVersion = getAppVersion(context);
		XUtility.log_Info("Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed; onCreate then runs
	 * again and reconnects when auto-login is on.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is starting, due to a call to startService()
		super.onStartCommand(intent, flags, startId);

		XUtility.log_Debug("ClientService::onStartCommand()");
		return START_STICKY;
	}

	/**
	 * Every bind gets the same binder, whose getService returns this instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Stops the timer and any pending reconnect before disconnecting, so no reconnection fires
	 * against a destroyed service. Unregistering is wrapped because it throws when the receiver is
	 * not registered. Settings are saved through the application last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		init_noti_info_timer.cancel();
		mHandler.removeMessages(TRY_TO_CONNECT_TO_SERVER);
		try {
			this.unregisterReceiver(mBR);
		} catch (Exception ex) {
			XUtility.log_Debug("onDestroy unregisterReceiver step - "
					+ ex.getMessage());
		}
		disconnectToServer();

		mApp.SaveSetup();
	}

	public class ClientServiceBinder extends Binder {
		ClientService getService() {
			return ClientService.this;
		}
	}

	public boolean isScreenOn() {
		return bScreenOn;
	}

	/**
	 * Called from the handler when no login reply removed LOGIN_SUCCESS_CHECK within 30 seconds;
	 * disconnects and broadcasts the timeout.
	 */
	public void NoReponseForLoginRequest() {
		disconnectToServer();
		sendBR(Define.BR_NO_RESPONSE_FOR_LOGIN_REQ);
	}

	private void sleep(int time) {
		sleep(time);
	}

	/**
	 * Holds the service weakly so a message delayed by up to 30 seconds does not keep a destroyed
	 * service reachable; a cleared reference turns the message into a no-op. Created with the
	 * service on the main thread, it handles messages on the main looper.
	 */
	static class MyHandler extends Handler {
		WeakReference<ClientService> mService;

		MyHandler(ClientService service) {
			mService = new WeakReference<ClientService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TRY_TO_CONNECT_TO_SERVER:
				ClientService service = mService.get();
				if (service != null) {
					service.connectToServer();
				}
				break;
			// Reaching here means no login reply removed the 30-second check.
			case LOGIN_SUCCESS_CHECK:
				ClientService service2 = mService.get();
				if (service2 != null) {
					service2.NoReponseForLoginRequest();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created during construction, so it exists before onCreate registers the receiver that uses
	 * it.
	 */
	final MyHandler mHandler = new MyHandler(this);

	public byte getUserAuth() {
		return mUserAuth;
	}

	/**
	 * False when no socket exists; disconnectToServer nulls the field, so a disconnected service
	 * reports false.
	 */
	public boolean isConnected() {
		return socket == null ? false : socket.isConnected();
	}

	/**
	 * Connecting happens on a new daemon thread because resolving and connecting block, so a
	 * caller on the main thread returns at once.
	 */
	public void connectToServer() {
		ConnectionThread conThread = new ConnectionThread();
		conThread.setDaemon(true);
		conThread.start();
	}

	/**
	 * Stops the poller first so no more requests are written, then the receiver, packetizer and
	 * processor, waiting up to two seconds for each, before closing the streams and socket. It
	 * then sets the login status to 0 and empties the converter map, while panel PCs are kept. The
	 * first exception skips every later step and is only logged.
	 */
	public void disconnectToServer() {
		try {

			bLoopPollingThread = false;
			if (pollingThread != null)
				pollingThread.join(2000);

			bLoopRecvThread = false;
			if (recvThread != null)
				recvThread.join(2000);

			bLoopPacketizerThread = false;
			if (packetizerThread != null)
				packetizerThread.join(2000);

			bLoopProcThread = false;
			if (procThread != null)
				procThread.join(2000);

			if (in != null)
				in.close();

			if (out != null)
				out.close();

			if (socket != null)
				socket.close();

			mLoginStatus = 0;

			socket = null;

			clearDeviceInfos();

			XUtility.log_Debug("disconnectToServer");

		} catch (InterruptedException e) {
			XUtility.log_Debug("disconnectToServer(InterruptedException) : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("disconnectToServer(IOException) : "
					+ e.getMessage());
		} catch (Exception e) {
			XUtility.log_Debug("disconnectToServer(Exception) : "
					+ e.getMessage());
		}
	}

	/**
	 * Frames a body as 0x7F, a two-byte length equal to the body length plus 3, a two-byte packet
	 * type, the body and a final 0xF7. A 10-byte body gives a 16-byte frame with length 13; a null
	 * or empty body gives a 6-byte frame with length 3. Synchronized so frames from the poller,
	 * the processor and screens do not interleave on the stream; any exception, including a null
	 * stream before connecting, returns false.
	 */
	public synchronized boolean makeNSendPacket(byte[] body, int packet_type) {
		boolean ret = true;
		byte[] packet = null;
		try {
			if (body == null || body.length == 0) {
				packet = new byte[6];
				// 127 is 0x7F and -9 is 0xF7 as a signed byte, the start and end markers that
				// PacketizerThread and packetProc check on received frames.
				packet[0] = 127;
				XUtility.intTo2Bytes_AndroidToServer(2 + 1, packet, 1);
				XUtility.intTo2Bytes_AndroidToServer(packet_type, packet, 3);
				packet[5] = -9;
			} else {
				packet = new byte[6 + body.length];
				packet[0] = 127;
				XUtility.intTo2Bytes_AndroidToServer(2 + 1 + body.length,
						packet, 1);
				XUtility.intTo2Bytes_AndroidToServer(packet_type, packet, 3);
				System.arraycopy(body, 0, packet, 5, body.length);
				packet[packet.length - 1] = -9;
			}

			if (packet != null) {
				// Sending packet
				out.write(packet);
				out.flush();
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Sends ID, password and GCM ID as escaped JSON, then records CHOICE_LOGIN and schedules the
	 * 30-second login check. Returns false only when the stream is missing or building fails; the
	 * send result is not consulted, so true means the request was attempted.
	 */
	public boolean login() {
		boolean ret = false;

		if (out == null) {
			return ret;
		}
		try {
			String body = "";
			body = "{";
			body += String.format("\"ID\":%s", JSONObject.quote(GlobalSetupValue.ID)) + ",";
			body += String.format("\"PW\":%s", JSONObject.quote(GlobalSetupValue.Password))
					+ ",";
			body += String.format("\"GCMRegID\":%s",
					JSONObject.quote(GlobalSetupValue.GCMRegID));
			body += "}";

			byte[] temp = body.getBytes();

			makeNSendPacket(temp, Define.PACKET_AS_LOGIN);

			// The status is set before the check is queued, so a connectivity change during the
			// wait already leads to a reconnection.
			mLoginStatus = CHOICE_LOGIN;
			Message message = mHandler.obtainMessage(LOGIN_SUCCESS_CHECK);
			mHandler.sendMessageDelayed(message, LOGIN_SUCCESS_CHECK_DELAY);
			ret = true;
		} catch (Exception e) {
			XUtility.log_Debug("login(Exception) : " + e.getMessage());
			mLastErrorMessage = e.getMessage();
		}
		return ret;
	}

	/**
	 * Broadcasts the connection failure and cancels any pending login check; no retry is scheduled
	 * here.
	 */
	private void reconnectForFailed() {
		XUtility.log_Debug(mLastErrorMessage);
		Intent intent = new Intent();
		intent.setAction(Define.BR_CONNECTION_FAILED);
		this.sendBroadcast(intent);
		mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
	}

	private void sendBR(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		this.sendBroadcast(intent);
	}

	/**
	 * Switches PollingThread to this one controller from its next cycle until ResetTargetPolling,
	 * while the round-robin position is kept; converter 3 and controller 7 are stored as "3,7".
	 */
	public void SetTargetPolling(int converter_id, int controller_id) {
		sTargetPolling = String.format("%d,%d", converter_id, controller_id);
		bTargetPolling = true;
	}

	public void ResetTargetPolling() {
		bTargetPolling = false;
	}

	/**
	 * Runs on the main thread for each registered action.
	 */
	BroadcastReceiver mBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Network changes are ignored unless a login has been sent on this connection.
				if (mLoginStatus != CHOICE_LOGIN)
					return;

				sendBR(Define.BR_NETWORK_CHANGED);

				// A pending reconnect means this change is already being handled, so repeated
				// events within the 30-second window neither disconnect again nor queue duplicate
				// reconnects.
				if (!mHandler.hasMessages(TRY_TO_CONNECT_TO_SERVER)) {
					disconnectToServer();

					XUtility.log_Debug("CONNECTIVITY_ACTION");
					Message message = Message.obtain(mHandler,
							TRY_TO_CONNECT_TO_SERVER);
					mHandler.sendMessageDelayed(message, RECONNECTION_DELAY);
				}
			} else if (intent.getAction().equalsIgnoreCase(
					Intent.ACTION_SCREEN_OFF)) {
				bScreenOn = false;
			} else if (intent.getAction().equalsIgnoreCase(
					Intent.ACTION_SCREEN_ON)) {
				bScreenOn = true;
			}
		}
	};

	/**
	 * Runs on ProcessThread for each complete frame. It rechecks the markers, reads the type from
	 * bytes 3 and 4 and the body length as the length field minus 3, and drops frames whose body
	 * length is negative. Handlers parse from offset 5, where the body starts.
	 */
	void packetProc(final byte[] buffer, final int length) {
		// A trailer byte of -9 plus 256 gives 247, the unsigned 0xF7; any positive byte plus 256
		// exceeds 256 and fails.
		if (buffer == null || length < 6
				|| buffer[0] != 127
				|| (buffer[length - 1] + 256) != 247) {
			return;
		}

		int packet_code = XUtility.twoBytesToInt_ServerToAndroid(buffer, 3);
		int body_length = XUtility.twoBytesToInt_ServerToAndroid(buffer, 1) - 3;

		if (body_length < 0)
			return;

		switch (packet_code) {
		// Cancels the timeout, then stores the serial from bytes 5 to 8 and the authority from
		// byte 9 before requesting the device structure, which arrives as
		// PACKET_SA_REPLY_STRUCTURE.
		case Define.PACKET_SA_LOGIN_SUCCESS: // 로그인 성공
			XUtility.log_Debug("PACKET_SA_LOGIN_SUCCESS");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);

			Intent intent = new Intent();
			intent.setAction(Define.BR_LOGIN_SUCCESS);
			this.sendBroadcast(intent);

			mUserSN = XUtility.fourBytesToInt_ServerToAndroid(buffer, 5);
			mUserAuth = buffer[9];
			makeNSendPacket(null, Define.PACKET_AS_REQUEST_STRUCTURE);
			break;

		// Disconnects before reporting, so the specific broadcast from loginFailedProc goes out
		// after the socket is already closed.
		case Define.PACKET_SC_LOGIN_FAILED:
			XUtility.log_Debug("PACKET_SC_LOGIN_FAILED");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
			disconnectToServer();
			loginFailedProc(buffer, length);
			break;

		case Define.PACKET_SA_FAILED_TO_LOGIN_REQ:
			XUtility.log_Debug("PACKET_SA_FAILED_TO_LOGIN_REQ");
			disconnectToServer();
			sendBR(Define.BR_FAILED_TO_LOGIN_REQ);
			break;

		// The 10-byte completion frame is sent only once the last snippet has been assembled and
		// parsed, or when the reply carries no snippets; its length 7 covers the type, the
		// four-byte serial and the trailer. Polling then starts over the structure just built.
		case Define.PACKET_SA_REPLY_STRUCTURE:
			XUtility.log_Debug("PACKET_SA_REPLY_STRUCTURE");
			if (BuildDeviceStructure(buffer, length)) {
				byte[] packet = new byte[10];
				packet[0] = 127;
				XUtility.intTo2Bytes_AndroidToServer(2 + 1 + 4, packet, 1);
				XUtility.intTo2Bytes_AndroidToServer(Define.PACKET_CS_CLIENT_INITIALIZED_COMPLETED, packet, 3);
				XUtility.intTo4Bytes_AndroidToServer(mUserSN, packet, 5);
				packet[9] = -9;

				// Written directly, outside makeNSendPacket's lock; a write failure is only logged
				// and polling still starts.
				try {
					// Sending packet
					out.write(packet);
					out.flush();
				} catch (IOException e) {
					XUtility.log_Debug("PACKET_SA_REPLY_STRUCTURE Exception : "
							+ e.getMessage());
				}

				Intent intent2 = new Intent();
				intent2.setAction(Define.BR_COMPLETE_TO_DEVICE_INFO_RECEIVING);
				this.sendBroadcast(intent2);

				// Each completed structure starts a new polling thread with a freshly built order.
				pollingThread = new PollingThread();
				pollingThread.setDaemon(true);
				bLoopPollingThread = true;
				pollingThread.start();
			}
			break;

		case Define.PACKET_SA_ALREADY_LOGGED_IN:
			disconnectToServer();
			sendBR(Define.BR_ALREADY_LOGGED_IN);
			XUtility.log_Debug("PACKET_SA_ALREADY_LOGGED_IN");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
			break;

		// 디바이스 데이터 수신
		case Define.PACKET_SC_CONTROLLER_DATA:
			controllerDataProc(buffer, length);
			break;

		// 컨버터 정보가 새롭게 추가된 경우
		case Define.PACKET_SC_NOTIFY_ADD_NEW_CONVERTER:
			addNewConverter(buffer, length);
			XUtility.log_Debug("PACKET_SC_NOTIFY_ADD_NEW_CONVERTER");
			break;

		// 컨버터 정보가 변경된 경우
		case Define.PACKET_SC_NOTIFY_UPDATE_CONVERTER:
			updateConverter(buffer, length);
			XUtility.log_Debug("PACKET_SC_NOTIFY_UPDATE_CONVERTER");
			break;

		// 컨버터 정보가 삭제된 경우
		case Define.PACKET_SC_NOTIFY_REMOVE_CONVERTER:
			removeConverter(buffer, length);
			XUtility.log_Debug("PACKET_SC_NOTIFY_REMOVE_CONVERTER");
			break;

		// 디바이스 정보가 새롭게 추가된 경우
		case Define.PACKET_SC_NOTIFY_ADD_NEW_CONTROLLER:
			XUtility.log_Debug("PACKET_SC_NOTIFY_ADD_NEW_CONTROLLER");
			addNewController(buffer, length);
			break;

		// 디바이스 정보가 수정된 경우
		case Define.PACKET_SC_NOTIFY_MODIFY_CONTROLLER:
			XUtility.log_Debug("PACKET_SC_NOTIFY_MODIFY_CONTROLLER");
			updateController(buffer, length);
			break;

		// 디바이스 정보가 삭제된 경우
		case Define.PACKET_SC_NOTIFY_DELETE_CONTROLLER:
			XUtility.log_Debug("PACKET_SC_NOTIFY_DELETE_CONTROLLER");
			removeController(buffer, length);
			break;

		// 경보 발생
		case Define.PACKET_SC_NOTIFY_WARNING:
			warningDataProc(buffer, length);
			XUtility.log_Debug("PACKET_SC_NOTIFY_WARNING");
			break;

		// Each login rejection here cancels the timeout, disconnects and sends its own broadcast.
		case Define.PACKET_SC_UNAVAILABLE_CLIENT_VERSION:
			XUtility.log_Debug("PACKET_SC_UNAVAILABLE_CLIENT_VERSION");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
			disconnectToServer();
			sendBR(Define.BR_UNAVAILABLE_CLIENT_VERSION);
			break;

		case Define.PACKET_SA_REPLY_TREND:
			XUtility.log_Debug("PACKET_SA_REPLY_TREND");
			ICallback callback = mCallback;
			if (callback != null) {
				callback.replyTrend(buffer, length);
			}
			break;

		case Define.PACKET_SA_INVALID_USER_ID:
			XUtility.log_Debug("PACKET_SA_INVALID_USER_ID");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
			disconnectToServer();
			sendBR(Define.BR_INVALID_USER_ID);
			break;

		case Define.PACKET_SA_INVALID_USER_PW:
			XUtility.log_Debug("PACKET_SA_INVALID_USER_PW");
			mHandler.removeMessages(LOGIN_SUCCESS_CHECK);
			disconnectToServer();
			sendBR(Define.BR_INVALID_USER_PW);
			break;

		// Another login took over this account: after disconnecting, a status bar notice with
		// sound is posted; FLAG_INSISTENT repeats the sound until the notice is cancelled or the
		// notification window is opened, and tapping it opens MainActivity in a new task.
		case Define.PACKET_SC_DISCONNECT_FOR_OTHER_CONNECTION:
			XUtility.log_Debug("PACKET_SC_DISCONNECT_FOR_OTHER_CONNECTION");
			disconnectToServer();

			Notification noti = new Notification(R.drawable.noti,
					getResources().getString(
							R.string.already_logged_in_n_closed_connection),
					System.currentTimeMillis());
			noti.defaults |= Notification.DEFAULT_SOUND;
			noti.flags |= Notification.FLAG_INSISTENT;

			Intent intent3 = new Intent(this, MainActivity.class);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent content = PendingIntent.getActivity(this, 0, intent3,
					PendingIntent.FLAG_UPDATE_CURRENT);
			noti.setLatestEventInfo(
					this,
					getResources().getString(R.string.connect_close),
					getResources().getString(
							R.string.already_logged_in_n_closed_connection),
					content);
			mNotiManager.notify(Define.NOTI_CONNECTION_CLOSED, noti);
			break;

		// The same handler serves loss and recovery, told apart by the flag.
		case Define.PACKET_SC_NOTIFY_NOREPLY_CONTROLLER:
			XUtility.log_Debug("PACKET_SC_NOTIFY_NOREPLY_CONTROLLER");
			noResponseController(buffer, length, true);
			break;

		case Define.PACKET_SC_NOTIFY_NOREPLY_CONTROLLER_RECOVERED:
			XUtility.log_Debug("PACKET_SC_NOTIFY_NOREPLY_CONTROLLER_RECOVERED");
			noResponseController(buffer, length, false);
			break;

		// Stop events are only logged.
		case Define.PACKET_SC_NOTIFY_HARON_STOP_OCCURED:
			XUtility.log_Debug("PACKET_SC_NOTIFY_HARON_STOP_OCCURED");
			break;

		case Define.PACKET_SC_NOTIFY_HARON_STOP_RECOVERED:
			XUtility.log_Debug("PACKET_SC_NOTIFY_HARON_STOP_RECOVERED");
			break;

		// The server rejected the registration ID, so it is sent again at once.
		case Define.PACKET_AS_GCM_REGISTRATION_ID_FAILED:
			XUtility.log_Debug("PACKET_AS_GCM_REGISTRATION_ID_FAILED");
			updateGCMRegIDToServer();
			break;

		// Alive frames reach the callback through replyTrend, the same path as trend replies.
		case Define.PACKET_SC_ALIVE:
			XUtility.log_Debug("PACKET_SC_ALIVE");
			ICallback aliveCallback = mCallback;
			if (aliveCallback != null)
				aliveCallback.replyTrend(buffer, length);
			break;
		case Define.PACKET_NULL_CONTROLLER_DATA:
			XUtility.log_Debug("PACKET_NULL_CONTROLLER_DATA");
			recvNullControllerData(buffer, length);
			break;
		}
	}

	/**
	 * Parses dt, id1 and id2 from the JSON body and rebroadcasts them; a missing key throws
	 * JSONException, which is logged without a broadcast.
	 */
	private void recvNullControllerData(byte[] packet, int packet_length) {
		if (packet == null || packet_length <= 0)
			return;

		try {
			JSONObject json = getJsonBodyObject(packet, packet_length);
			if (json != null) {
				int device_type = json.getInt("dt");
				int id1 = json.getInt("id1");
				int id2 = json.getInt("id2");

				Intent intent = new Intent();
				intent.setAction(Define.BR_RECV_NULL_CONTROLLER_DATA);
				intent.putExtra("DeviceType", device_type);
				intent.putExtra("ID1", id1);
				intent.putExtra("ID2", id2);
				this.sendBroadcast(intent);

			}
		} catch (JSONException e) {
			XUtility.log_Debug("recvNullControllerData exception : "
					+ e.getMessage());
		}
	}

	/**
	 * Maps the server error code to a broadcast. The code is read as four bytes starting at offset
	 * 6, one past the body start; codes not listed send nothing.
	 */
	private void loginFailedProc(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0)
			return;

		int err_code = XUtility.fourBytesToInt_ServerToAndroid(packet, 6);

		switch (err_code) {
		case ErrorCodes.ERR_LOGIN_JSON_PARSING_FAILED:
			sendBR(Define.BR_LOGIN_JSON_PARSING_FAILED);
			break;

		case ErrorCodes.ERR_INVALID_AGENT:
			sendBR(Define.BR_INVALID_AGENT);
			break;

		case ErrorCodes.ERR_NOT_CONNECTED_AGENT:
			sendBR(Define.BR_NOT_CONNECTED_AGENT);
			break;

		case ErrorCodes.ERR_UNREGISTERED_VIEWER:
			sendBR(Define.BR_INVALID_USER_ID);
			break;

		case ErrorCodes.ERR_PW_MISMATCH:
			sendBR(Define.BR_INVALID_USER_PW);
			break;

		case ErrorCodes.ERR_EXCEED_MAX_SPP:
			sendBR(Define.BR_EXCEED_MAX_SPP);
			break;
		}
	}

	/**
	 * Copies the body after the 5-byte header, decodes it as UTF-8 line by line and parses one
	 * JSON object. An empty body returns null; malformed text throws JSONException to the caller.
	 * Read errors are only logged, and parsing goes on with whatever text was gathered.
	 */
	private JSONObject getJsonBodyObject(byte[] packet, int packet_length)
			throws JSONException {
		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;

		if (body_length <= 0)
			return null;

		byte[] body = new byte[body_length];
		System.arraycopy(packet, 5, body, 0, body_length);
		ByteArrayInputStream bis = new ByteArrayInputStream(body);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			r.close();
		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("getJsonBodyObject::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("getJsonBodyObject::IOException : "
					+ e.getMessage());
		}

		String sBody = sb.toString();

		return new JSONObject(sBody);

	}

	/**
	 * Handles only warning type 1 for a known converter and controller. Each Warnings entry goes
	 * to the occurred list when Occur is positive and to the cleared list otherwise, joined with
	 * commas: entries A occurred, B cleared, C occurred give "A, C" and "B". Time is cut into 4,
	 * 2, 2, 2, 2 and 2 characters for year, month, day, hour, minute and second.
	 */
	private void warningDataProc(byte[] packet, int packet_length) {
		try {
			JSONObject objJSON = getJsonBodyObject(packet, packet_length);
			if (objJSON != null) {
				int warning_type = objJSON.getInt("Type");
				int converter_id = objJSON.getInt("ConverterID");
				int controller_id = objJSON.getInt("ControllerID");
				String time = objJSON.getString("Time");

				Converter converter = findConverter(converter_id);
				if (converter == null)
					return;
				Controller controller = converter.findController(controller_id);
				if (controller == null)
					return;

				if (warning_type != 1)
					return;

				StringBuilder occur_sb = new StringBuilder();
				StringBuilder clear_sb = new StringBuilder();
				int occur_count = 0;
				int clear_count = 0;
				JSONArray ja = objJSON.getJSONArray("Warnings");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject object = ja.getJSONObject(i);
					boolean bOccur = object.getInt("Occur") > 0 ? true : false;
					String comment = object.getString("Comment");
					if (bOccur) {
						occur_count++;
						if (occur_count > 1)
							occur_sb.append(", ");
						occur_sb.append(comment);
					} else {
						clear_count++;
						if (clear_count > 1)
							clear_sb.append(", ");
						clear_sb.append(comment);
					}
				}
				String result = String
						.format("[%s - %s]\n시간:%s/%s/%s %s:%s:%s\n",
								converter.Name, controller.Name,
								time.substring(0, 4), time.substring(4, 6),
								time.substring(6, 8), time.substring(8, 10),
								time.substring(10, 12), time.substring(12, 14));
				if (occur_count > 0)
					result += String.format("발생건 - %s\n\n",
							occur_sb.toString());
				if (clear_count > 0)
					result += String.format("해제건 - %s\n\n",
							clear_sb.toString());

				// While a listed screen is on top and the display is on, the text goes to that
				// screen by broadcast; otherwise a custom-view notification is posted under a
				// fixed ID, replacing the previous warning notice, and the text is kept as
				// unconfirmed.
				boolean bMainTop = isMainActivityTop();

				if (bMainTop && bScreenOn) {
					Intent intent = new Intent();
					intent.setAction(Define.BR_WARNING);
					intent.putExtra("Message", result);
					this.sendBroadcast(intent);
				} else {
					Notification noti = new Notification(R.drawable.noti,
							result, System.currentTimeMillis());
					noti.defaults |= Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE;
					noti.flags |= Notification.FLAG_AUTO_CANCEL;

					Intent intent = new Intent(this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent content = PendingIntent.getActivity(this, 0,
							intent, PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews notiView = new RemoteViews(getPackageName(),
							R.layout.xnotiview);
					notiView.setTextViewText(R.id.txtNotiTitle, "SYSnet X2 경보 알림");
					notiView.setTextViewText(R.id.txtNotiMessage, result);
					noti.contentView = notiView;
					noti.contentIntent = content;
					mNotiManager.notify(Define.NOTI_NORMAL_WARNING, noti);
					// mWarningString keeps every unconfirmed text, while the notification shows
					// only the latest.
					mIsWarningOccured = true;
					mWarningString += result;
				}
			}
		} catch (JSONException e) {
			XUtility.log_Debug("warningDataProc::JSONException : "
					+ e.getMessage());
		}
	}

	/**
	 * Removes the status bar warning; the unconfirmed text stays until
	 * clearUnconfirmedWarningMessage.
	 */
	void cancelWarningNotification() {
		mNotiManager.cancel(Define.NOTI_NORMAL_WARNING);
	}

	void clearUnconfirmedWarningMessage() {
		mIsWarningOccured = false;
		mWarningString = "";
	}

	/**
	 * Checks only the top activity of the most recent task against eight class names of this app;
	 * any match counts as a screen able to show a warning broadcast.
	 */
	public boolean isMainActivityTop() {
		boolean ret = false;

		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
			XUtility.log_Debug(runningTaskInfo.topActivity.getClassName());
			if (runningTaskInfo.topActivity.getClassName().equals(
					"com.synorex.boosung.pyoungtak.MainActivity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.DV_BananaWareHouseActivity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.DV_RackDDC100_Comp4_CF4_V26Activity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.DV_RackDDC110_CDU_V25Activity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.DV_AirSourceHeatPumpDDC201_V130")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.NetworkSetupActivity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.ProgramInfoActivity")
					|| runningTaskInfo
							.topActivity
							.getClassName()
							.equals("com.synorex.boosung.pyoungtak.SetupActivity")) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Reads byte 5 as device type, bytes 6 and 7 as converter ID and byte 8 unsigned as controller
	 * ID. Panel PCs are found by controller ID alone; ordinary controllers need both IDs. A known
	 * device is marked connected, its values and flags are refreshed, and the callback gets the
	 * raw frame.
	 */
	private void controllerDataProc(final byte[] packet, final int packet_length) {
		int device_type = packet[5];
		int converter_id = XUtility.twoBytesToInt_ServerToAndroid(packet, 6);
		int controller_id = packet[8] & 0xFF;

		Controller controller = null;

		if (device_type == Define.DT_PANELPC) {
			controller = findPanelPC(controller_id);
		} else if (device_type == Define.DT_CONTROLLER) {
			controller = findController(converter_id, controller_id);
		}
		if (controller == null) {
			return; // 콘트롤러가 컨버터 상에 존재하지 않음.
		}

		controller.IsConnected = true;

		UpdateRecentData(controller, packet, packet_length);
		UpdateStatus(controller, packet, packet_length);

		// Read once: the screen may unregister it meanwhile.
		ICallback callback = mCallback;
		if (callback != null)
			callback.sendData(controller, packet, packet_length);
	}

	/**
	 * Applies only when the frame is exactly the controller's byte length plus 10. Values are
	 * unsigned 16-bit words from byte 12 on: with LengthInBytes 25 the frame must be 35 bytes, and
	 * 10 words are read from bytes 12 to 31. A frame of any other size leaves recent_data
	 * unchanged.
	 */
	private void UpdateRecentData(Controller controller, byte[] packet,
			int packet_length) {
		if (controller == null || packet == null || packet_length <= 0)
			return;

		if (packet_length != (controller.LengthInBytes + 10))
			return;

		int i, nValue;
		final int offset = 9;
		int loopCount = ((controller.LengthInBytes - 5) / 2);
		for (i = 0; i < loopCount; i++) {
			nValue = XUtility.twoBytesToUShort(packet, offset + (i * 2) + 3);
			controller.recent_data[i] = nValue;
		}
	}

	/**
	 * Sets IsRunning from bit 0 of one status byte and IsWarning from whether any of a few alarm
	 * bytes is nonzero, at positions fixed per protocol key and counted from offset 9. Unknown
	 * keys change nothing. An index past the frame throws, is logged, and leaves any flag not yet
	 * reached at its old value.
	 */
	private void UpdateStatus(Controller controller, byte[] packet,
			int packet_length) {
		if (controller == null || packet == null || packet_length <= 0)
			return;

		final int offset = 9;
		int index;
		try {
			if (controller.ProtocolKey
					.equalsIgnoreCase("BADDC470V320001")) {
				// 가동/경보상태
				if ((packet[offset + 92] & 0x01) > 0) {
					controller.IsRunning = true;
				} else {
					controller.IsRunning = false;
				}

				if (packet[offset + 93] != 0 || packet[offset + 94] != 0
						|| packet[offset + 96] != 0) {
					controller.IsWarning = true;
				} else {
					controller.IsWarning = false;
				}
			} else if (controller.ProtocolKey
					.equalsIgnoreCase("BARKDDC100V260001")) {
				// 가동/경보상태
				if ((packet[offset + 48] & 0x01) > 0) {
					controller.IsRunning = true;
				} else {
					controller.IsRunning = false;
				}

				if (packet[offset + 49] != 0 || packet[offset + 50] != 0) {
					controller.IsWarning = true;
				} else {
					controller.IsWarning = false;
				}
			} else if (controller.ProtocolKey
					.equalsIgnoreCase("BARKDDC110V250001")) {
				// 가동/경보상태
				if ((packet[offset + 48] & 0x01) > 0) {
					controller.IsRunning = true;
				} else {
					controller.IsRunning = false;
				}

				if (packet[offset + 49] != 0 || packet[offset + 50] != 0
						|| packet[offset + 51] != 0 || packet[offset + 52] != 0) {
					controller.IsWarning = true;
				} else {
					controller.IsWarning = false;
				}
			} else if (controller.ProtocolKey
					.equalsIgnoreCase("BAHPDDC201V130001")) {
				// Positions come from the address helper for addresses 239 and 240; the running
				// flag is in the byte after 239's position, and the warning in the two bytes at
				// 240's.
				index = XUtility.getConveterAddressPos(239, offset) + 1;
				if ((packet[index] & 0x01) > 0) {
					controller.IsRunning = true;
				} else {
					controller.IsRunning = false;
				}

				index = XUtility.getConveterAddressPos(240, offset);
				if (packet[index] != 0 || packet[index + 1] != 0) {
					controller.IsWarning = true;
				} else {
					controller.IsWarning = false;
				}
			}
		} catch (Exception ex) {
			XUtility.log_Debug("UpdateStatus Exception : " + ex.getMessage());
		}
	}

	/**
	 * Empties only the converter map and the controllers held in it; panel PCs stay.
	 */
	public void clearDeviceInfos() {
		if (mConverters != null)
			mConverters.clear();

	}

	public Converter findConverter(int id) {
		return mConverters == null ? null : mConverters.get(id);
	}

	public Controller findController(int converter_id, int controller_id) {
		Converter converter = findConverter(converter_id);
		return converter == null ? null : converter
				.findController(controller_id);
	}

	public Controller findPanelPC(int id) {
		return mPanelPCs.get(id);
	}

	/**
	 * Reads converter ID from bytes 5 and 6, controller ID unsigned from byte 7, year from bytes 8
	 * and 9, then month, day, hour, minute and second from bytes 10 to 14. The text is always
	 * broadcast, without the foreground and screen checks used for warnings; nothing is sent for
	 * unknown devices.
	 */
	private void noResponseController(byte[] packet, int packet_length,
			boolean bOccur) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0)
			return;

		int converter_id = XUtility.twoBytesToInt_ServerToAndroid(packet, 5);
		int controller_id = packet[7] & 0xFF;
		int year = XUtility.twoBytesToInt_ServerToAndroid(packet, 8);
		int month = packet[10];
		int day = packet[11];
		int hour = packet[12];
		int minute = packet[13];
		int second = packet[14];

		Converter converter = findConverter(converter_id);
		if (converter == null)
			return;

		Controller controller = converter.findController(controller_id);
		if (controller == null)
			return;

		String result = String.format("[%s - %s]\n시간:%s/%s/%s %s:%s:%s\n%s\n\n",
				converter.Name, controller.Name, year, month, day, hour,
				minute, second,
				bOccur ? getResources().getString(R.string.noreply)
						: getResources().getString(R.string.noreply_recovering));

		Intent intent = new Intent();
		intent.setAction(Define.BR_WARNING);
		intent.putExtra("Message", result);
		this.sendBroadcast(intent);
	}

	/**
	 * Reads the declared device info length from bytes 5 to 8 and takes the rest of the body from
	 * byte 9 as UTF-8 JSON array text. Each entry creates a Converter stored by ID, replacing any
	 * with the same ID, and is announced by broadcast. A JSON error stops the loop, and entries
	 * already added stay.
	 */
	private void addNewConverter(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		// An array shorter than 9 bytes has no room for the four-byte length at offset 5.
		if (body_length <= 0 || packet.length < 9)
			return;
		int device_info_length = XUtility.fourBytesToInt_ServerToAndroid(
				packet, 5);

		// body_length - 4 leaves out the length field itself: a length field of 23 gives a 20-byte
		// body and 16 bytes copied from byte 9 to byte 24.
		byte[] buffer = copyDeviceInfo(packet, 9, body_length - 4,
				device_info_length);
		if (buffer == null)
			return;
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			r.close();
		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("addNewConverter::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("addNewConverter::IOException : "
					+ e.getMessage());
		}
		String sBody = sb.toString();

		try {
			JSONArray ja = new JSONArray(sBody);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);

				int id = object.getInt("ID");

				// get Converter
				Converter converter = new Converter(id,
						object.getString("Name"), object.getString("Rem"));

				if (converter != null) {
					XUtility.log_Debug("AddNewConverter - " + converter.Name);
					mConverters.put(id, converter);

					Intent intent = new Intent();
					intent.setAction(Define.BR_CHANGED_CONVERTER);
					intent.putExtra("ChangedType", Define.ADD_NEW_CONVERTER);
					intent.putExtra("ConverterID", id);
					this.sendBroadcast(intent);
				}
			}
		} catch (JSONException e) {
			XUtility.log_Debug("addNewConverter::JSONException : "
					+ e.getMessage());
		}
	}

	/**
	 * Same framing as addNewConverter, but only converters already known get a new name and
	 * remark; unknown IDs are skipped with no broadcast.
	 */
	private void updateConverter(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0 || packet.length < 9)
			return;
		int device_info_length = XUtility.fourBytesToInt_ServerToAndroid(
				packet, 5);

		byte[] buffer = copyDeviceInfo(packet, 9, body_length - 4,
				device_info_length);
		if (buffer == null)
			return;
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			r.close();
		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("updateConverter::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("updateConverter::IOException : "
					+ e.getMessage());
		}
		String sBody = sb.toString();

		try {
			JSONArray ja = new JSONArray(sBody);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);

				// get Converter
				int id = object.getInt("ID");
				Converter converter = findConverter(id);

				if (converter != null) {
					converter.Name = object.getString("Name");
					converter.Remark = object.getString("Rem");

					Intent intent = new Intent();
					intent.setAction(Define.BR_CHANGED_CONVERTER);
					intent.putExtra("ChangedType", Define.UPDATE_CONVERTER);
					intent.putExtra("ConverterID", id);
					this.sendBroadcast(intent);
				}

			}
		} catch (JSONException e) {
			XUtility.log_Debug("updateConverter::JSONException : "
					+ e.getMessage());
		}
	}

	/**
	 * The converter ID from bytes 5 and 6 is removed together with its controllers; the broadcast
	 * is sent whether or not the ID existed.
	 */
	private void removeConverter(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0)
			return;
		int converter_id = XUtility.twoBytesToInt_ServerToAndroid(packet, 5);
		mConverters.remove(converter_id);

		Intent intent = new Intent();
		intent.setAction(Define.BR_CHANGED_CONVERTER);
		intent.putExtra("ChangedType", Define.REMOVE_CONVERTER);
		intent.putExtra("ConverterID", converter_id);
		this.sendBroadcast(intent);

	}

	/**
	 * Each entry builds a Controller and adds it to the converter named by ConverterID. An unknown
	 * converter ends the whole method, so later entries in the same array are not added; a missing
	 * key throws and ends the loop the same way.
	 */
	private void addNewController(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0 || packet.length < 9)
			return;
		int device_info_length = XUtility.fourBytesToInt_ServerToAndroid(
				packet, 5);

		byte[] buffer = copyDeviceInfo(packet, 9, body_length - 4,
				device_info_length);
		if (buffer == null)
			return;
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			r.close();
		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("addNewController::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("addNewController::IOException : "
					+ e.getMessage());
		}
		String sBody = sb.toString();

		try {
			JSONArray ja = new JSONArray(sBody);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);

				// get Controller
				int deviceType = object.getInt("Type");
				// The value is discarded, but getString still throws when ProtocolKey is absent.
				object.getString("ProtocolKey");

				int converter_id = object.getInt("ConverterID");
				int controller_id = object.getInt("ID");

				Controller controller = new Controller(
						object.getString("ProtocolKey"),
						object.getString("Name"), object.getInt("ConverterID"),
						object.getInt("ID"), object.getInt("StartAddress"),
						object.getInt("EndAddress"), object.getString("Rem"),
						object.getBoolean("SMSSend"), deviceType);

				Converter converter = findConverter(controller.ConverterID);
				if (converter == null)
					return;

				converter.addController(controller);

				Intent intent = new Intent();
				intent.setAction(Define.BR_CHANGED_CONTROLLER);
				intent.putExtra("ChangedType", Define.ADD_NEW_CONTROLLER);
				intent.putExtra("ConverterID", converter_id);
				intent.putExtra("ControllerID", controller_id);
				this.sendBroadcast(intent);

			}
		} catch (JSONException e) {
			XUtility.log_Debug("addNewController::JSONException : "
					+ e.getMessage());
		}
	}

	/**
	 * Updates name, tag address range, remark and SMS flag of an existing controller; its type and
	 * protocol key are not changed. An unknown controller ends the method, skipping any later
	 * entries.
	 */
	private void updateController(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0 || packet.length < 9)
			return;
		int device_info_length = XUtility.fourBytesToInt_ServerToAndroid(
				packet, 5);
		XUtility.log_Debug("updateController : " + device_info_length);

		byte[] buffer = copyDeviceInfo(packet, 9, body_length - 4,
				device_info_length);
		if (buffer == null)
			return;
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			while ((line = r.readLine()) != null) {
				sb.append(line + "\n");
			}
			r.close();
		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("updateController::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("updateController::IOException : "
					+ e.getMessage());
		}
		String sBody = sb.toString();

		try {
			JSONArray ja = new JSONArray(sBody);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);

				// get Controller
				int deviceType = object.getInt("Type");
				object.getString("ProtocolKey");

				int converterID = object.getInt("ConverterID");
				int controllerID = object.getInt("ID");
				Controller controller = findController(converterID,
						controllerID);
				if (controller == null)
					return;

				controller.Name = object.getString("Name");
				controller.StartTagAddress = object.getInt("StartAddress");
				controller.EndTagAddress = object.getInt("EndAddress");
				controller.Remark = object.getString("Rem");
				controller.IsSMSSend = object.getBoolean("SMSSend");

				Intent intent = new Intent();
				intent.setAction(Define.BR_CHANGED_CONTROLLER);
				intent.putExtra("ChangedType", Define.UPDATE_CONTROLLER);
				intent.putExtra("DeviceType", deviceType);
				intent.putExtra("ConverterID", converterID);
				intent.putExtra("ControllerID", controllerID);
				this.sendBroadcast(intent);

			}
		} catch (JSONException e) {
			XUtility.log_Debug("addNewController::JSONException : "
					+ e.getMessage());
		}
	}

	/**
	 * Returns the copy_length bytes at offset, or null when either length is negative, the copy
	 * exceeds the declared device info length, or it runs past the array end. With offset 9 and
	 * copy_length 16 the array must hold at least 25 bytes.
	 */
	private static byte[] copyDeviceInfo(byte[] packet, int offset,
			int copy_length, int device_info_length) {
		if (device_info_length < 0 || copy_length < 0
				|| copy_length > device_info_length
				|| offset + copy_length > packet.length)
			return null;
		byte[] buffer = new byte[copy_length];
		System.arraycopy(packet, offset, buffer, 0, copy_length);
		return buffer;
	}

	/**
	 * IDs come from bytes 5 and 6 and unsigned byte 7; an unknown converter sends nothing, while
	 * an unknown controller on a known converter is still broadcast.
	 */
	private void removeController(byte[] packet, int packet_length) {
		if (packet == null || packet_length == 0)
			return;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(packet, 1) - 3;
		if (body_length <= 0)
			return;
		int converter_id = XUtility.twoBytesToInt_ServerToAndroid(packet, 5);
		int controller_id = packet[7] & 0xFF;

		Converter converter = findConverter(converter_id);
		if (converter == null)
			return;

		converter.deleteController(controller_id);

		Intent intent = new Intent();
		intent.setAction(Define.BR_CHANGED_CONTROLLER);
		intent.putExtra("ChangedType", Define.REMOVE_CONTROLLER);
		intent.putExtra("ConverterID", converter_id);
		intent.putExtra("ControllerID", controller_id);
		this.sendBroadcast(intent);
	}

	/**
	 * Reassembles the structure reply from numbered snippets, each carrying the total info length
	 * in bytes 5 to 8, its number in byte 9, the count in byte 10 and data from byte 11. Snippet 1
	 * allocates the buffer, each snippet appends body_length - 6 bytes, and only the last one
	 * parses. With count 2 and total 150, a first body of 106 copies 100 bytes and a second of 56
	 * copies 50, reaching 150. False means incomplete as well as invalid; true triggers the
	 * completion frame.
	 */
	private boolean BuildDeviceStructure(byte[] buffer, int length) {
		if (buffer == null)
			return false;

		if (length == 0)
			return false;

		int body_length = XUtility.twoBytesToInt_ServerToAndroid(buffer, 1) - 3;
		if (body_length <= 0)
			return false;
		// Requires the 6 bytes of length, number and count, and enough array for the data they
		// announce.
		if (body_length < 6 || buffer.length < 11 + (body_length - 6))
			return false;
		int device_info_length = XUtility.fourBytesToInt_ServerToAndroid(
				buffer, 5);
		int snippet_number = buffer[9];
		int snippet_count = buffer[10];

		if (snippet_count == 0)
			return true;

		// 첫 패킷을 수신한 경우, 디바이스 정보를 담을 버퍼를 생성한다.
		if (snippet_number == 1) {
			// The total may not exceed what count snippets of up to 0xFFFF bytes can carry; the
			// long cast keeps the product from overflowing int.
			if (device_info_length < 0
					|| device_info_length > (long) snippet_count * 0xFFFF)
				return false;
			mDeviceInfoBuffer = new byte[device_info_length];
			mInsertIndex = 0;
		}

		// A snippet with no first snippet before it, or one that would overflow the buffer, is
		// rejected, and mInsertIndex stays unchanged.
		if (mDeviceInfoBuffer == null
				|| body_length - 6 > mDeviceInfoBuffer.length - mInsertIndex)
			return false;

		System.arraycopy(buffer, 11, mDeviceInfoBuffer, mInsertIndex,
				body_length - 6);
		mInsertIndex += (body_length - 6);
		XUtility.log_Debug(String.format(
				"count:%d, body_length:%d, sum:%d, total:%d", snippet_number,
				(body_length - 6), mInsertIndex, device_info_length));

		// Every snippet before the last returns false, so the caller waits for the rest.
		if (snippet_number != snippet_count)
			return false;

		ByteArrayInputStream bis = new ByteArrayInputStream(mDeviceInfoBuffer);
		String line = null;
		StringBuilder sb = new StringBuilder();
		try {
			// buffered reader wrapping the byte array input stream
			BufferedReader r = new BufferedReader(new InputStreamReader(bis,
					"UTF-8"));
			// Lines are joined with no separator, unlike the other JSON readers here, so a line
			// break inside the text disappears.
			while ((line = r.readLine()) != null)
				sb.append(line);

			r.close();

		} catch (UnsupportedEncodingException e) {
			XUtility.log_Debug("BuildDeviceStructure::UnsupportedEncodingException : "
					+ e.getMessage());
		} catch (IOException e) {
			XUtility.log_Debug("BuildDeviceStructure::IOException : "
					+ e.getMessage());
		}

		String sBody = sb.toString();
		try {
			// Entries are handled in array order, so a converter must come before its controllers;
			// a controller whose converter is not yet in the map is skipped. Panel PCs are keyed
			// by ID2 and converters by ID1, and other types are ignored. A JSON error returns
			// false after earlier entries were already stored.
			JSONArray ja = new JSONArray(sBody);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject object = ja.getJSONObject(i);

				// get items of each device
				int type = object.getInt("Type");
				int id1 = object.getInt("ID1");
				int id2 = object.getInt("ID2");
				String name = object.getString("Name");
				String rem = object.getString("Rem");

				if (type == Define.DT_PANELPC) // Is Panel PC
				{
					String protocolKey = object.getString("Protocol");
					// get Controller
					Controller controller = new Controller(protocolKey, name,
							id1, id2, object.getInt("StartAddress"),
							object.getInt("EndAddress"), rem,
							object.getBoolean("SMSSend"), type);
					mPanelPCs.put(id2, controller);
					XUtility.log_Debug(String.format("name:%s, id1:%d, id2:%d",
							name, id1, id2));
				} else if (type == Define.DT_CONVERTER) {
					// get Converter
					Converter converter = new Converter(id1, name, rem);
					mConverters.put(id1, converter);
				} else if (type == Define.DT_CONTROLLER) {
					Converter converter = findConverter(id1);
					if (converter == null)
						continue;

					// get Controller
					String protocolKey = object.getString("Protocol");
					Controller controller = new Controller(protocolKey, name,
							id1, id2, object.getInt("StartAddress"),
							object.getInt("EndAddress"), rem,
							object.getBoolean("SMSSend"), type);
					converter.addController(controller);
				}
			}
			return true;
		} catch (JSONException e) {
			XUtility.log_Debug("BuildDeviceStructure::JSONException : "
					+ e.getMessage());
		}
		return false;
	}

	/**
	 * Replaces any earlier callback, so only one screen receives data at a time.
	 */
	public void registerCallback(ICallback cb) {
		mCallback = cb;
	}

	/** Drops cb unless another has been registered since. */
	public void unregisterCallback(ICallback cb) {
		if (mCallback == cb)
			mCallback = null;
	}

	/**
	 * Both methods are called on ProcessThread; replyTrend also receives alive frames.
	 */
	public interface ICallback {
		public void sendData(Controller controller, byte[] data, int length);

		public void replyTrend(byte[] data, int length);
	}

	public int getLoginStatus() {
		return mLoginStatus;
	}

	/**
	 * Builds the confirmation text for a setting change by protocol key and register address,
	 * usually "name newValue : value unit" with the value divided by devide. The formatter keeps
	 * up to three decimals, rounding toward positive infinity: 1 divided by 3 shows 0.334 and
	 * 12345 divided by 1000 shows 12.345. An unknown controller, key, address or unlisted code
	 * leaves the empty string.
	 */
	public String getSettingComment(int device_type, int converter_id,
			int controller_id, int address, final String itemName,
			final String itemUnit, double value, double devide) {
		String ret = "";

		Controller controller = null;

		if (device_type == Define.DT_PANELPC) {
			controller = findPanelPC(controller_id);
		} else if (device_type == Define.DT_CONTROLLER) {
			controller = findController(converter_id, controller_id);
		}

		if (controller == null) {
			return ret;
		}

		final DecimalFormat df = new DecimalFormat("#.###");
		df.setRoundingMode(RoundingMode.CEILING);

		if (controller.ProtocolKey
				.equalsIgnoreCase("BADDC470V320001")) {
			switch (address) {
			// With devide 10, a raw 19 gives 1.9 and shows not used, while 20 shows 2 with the
			// unit.
			case 329:
				// Scaled values up to 1.9 read as not used. Above that the scaled value is shown.
				if (value / devide <= 1.9) {
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources()
									.getString(R.string.not_used));
				} else {
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				}
				break;

			// Codes 0 to 3 pick a sensor label; any other value leaves the text empty.
			case 340:
				if (value == 0.0f)
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources()
									.getString(R.string.not_used));
				else if (value == 1.0f)
					ret = String
							.format("%s %s : %s",
									itemName,
									getResources().getString(
											R.string.new_value),
									getResources().getString(
											R.string.cooling2_sensor));
				else if (value == 2.0f)
					ret = String
							.format("%s %s : %s",
									itemName,
									getResources().getString(
											R.string.new_value),
									getResources().getString(
											R.string.cooling3_sensor));
				else if (value == 3.0f)
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources()
									.getString(R.string.thsensor));
				break;

			// Zero means not used; any other value is shown scaled with the unit.
			case 332:
			case 347:
			case 348:
			case 349:
				if (value == 0.0f) {
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources()
									.getString(R.string.not_used));
				} else {
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				}
				break;

			// Here 0 selects the temperature sensor label, unlike address 340 where 0 means not
			// used; codes above 2 leave the text empty.
			case 380:
			case 381:
				if (value == 0.0f)
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources()
									.getString(R.string.thsensor));
				else if (value == 1.0f)
					ret = String
							.format("%s %s : %s",
									itemName,
									getResources().getString(
											R.string.new_value),
									getResources().getString(
											R.string.cooling2_sensor));
				else if (value == 2.0f)
					ret = String
							.format("%s %s : %s",
									itemName,
									getResources().getString(
											R.string.new_value),
									getResources().getString(
											R.string.cooling3_sensor));
				break;

			// Plain numeric settings, always shown scaled with the unit.
			case 248:
			case 249:
			case 250:
			case 251:
			case 252:
			case 358:
			case 359:
			case 302:
			case 303:
			case 304:
			case 306:
			case 307:
			case 308:
			case 309:
			case 310:
			case 311:
			case 312:
			case 313:
			case 314:
			case 315:
			case 316:
			case 319:
			case 320:
			case 321:
			case 322:
			case 323:
			case 324:
			case 325:
			case 326:
			case 327:
			case 328:
			case 330:
			case 331:
			case 333:
			case 334:
			case 335:
			case 336:
			case 337:
			case 338:
			case 339:
			case 341:
			case 342:
			case 343:
			case 344:
			case 345:
			case 346:
				ret = String.format("%s %s : %s%s", itemName,
						getResources().getString(R.string.new_value),
						df.format(value / devide), itemUnit);
				break;

			// On and off settings: zero shows not used and anything else used.
			case 353:
			case 354:
				ret = String
						.format("%s %s : %s",
								itemName,
								getResources().getString(
										R.string.new_value),
								value == 0.0f ? getResources()
										.getString(R.string.not_used)
										: getResources().getString(
												R.string.used));
				break;

			default:
				break;
			}
		} else if (controller.ProtocolKey
				.equalsIgnoreCase("BARKDDC100V260001")) {
			switch (address) {
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
			case 208:
			case 209:
			case 210:
			case 211:
			case 212:
			case 213:
			case 214:
			case 215:
			case 216:
			case 217:
			case 220:
			case 221:
			case 247:
				ret = String.format("%s %s : %s%s", itemName,
						getResources().getString(R.string.new_value),
						df.format(value / devide), itemUnit);
				break;

			case 218:
			case 219:
				ret = String
						.format("%s %s : %s",
								itemName,
								getResources().getString(
										R.string.new_value),
								value == 0.0f ? getResources()
										.getString(R.string.not_used)
										: getResources().getString(
												R.string.used));
				break;

			// Pressure range selection: zero picks the narrower range text and any other value the
			// wider one.
			case 246:
				ret = String.format(
						"%s %s : %s",
						itemName,
						getResources()
								.getString(R.string.new_value),
						value == 0.0f ? "-1~9Bar"
								: "-1~35Bar");
				break;
			}

		} else if (controller.ProtocolKey
				.equalsIgnoreCase("BARKDDC110V250001")) {
			switch (address) {
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
			case 208:
			case 209:
			case 210:
			case 211:
			case 212:
			case 213:
			case 214:
			case 215:
			case 216:
			case 217:
			case 220:
			case 221:
			case 244:
			case 247:
			case 249:
			case 250:
				ret = String.format("%s %s : %s%s", itemName,
						getResources().getString(R.string.new_value),
						df.format(value / devide), itemUnit);
				break;

			case 218:
			case 219:
				ret = String
						.format("%s %s : %s",
								itemName,
								getResources().getString(
										R.string.new_value),
								value == 0.0f ? getResources()
										.getString(R.string.not_used)
										: getResources().getString(
												R.string.used));
				break;

			// Values 0, 1 and 2 pick fan output texts; anything else gives the literal text
			// unknown.
			case 243:
				if (value == 0.0f)
					ret = String.format(
							"%s %s : %s",
							itemName,
							getResources().getString(
									R.string.new_value),
							getResources().getString(
									R.string.fan_step_output));
				else if (value == 1.0f)
					ret = String
							.format("%s %s : %s + 4~20mA",
									itemName,
									getResources().getString(
											R.string.new_value),
									getResources().getString(
											R.string.fan_step_output));
				else if (value == 2.0f)
					ret = String.format("%s %s : 4~20mA", itemName,
							getResources()
									.getString(R.string.new_value));
				else
					ret = "unknown";
				break;

			case 246:
				ret = String.format(
						"%s %s : %s",
						itemName,
						getResources()
								.getString(R.string.new_value),
						value == 0.0f ? "-1~9Bar"
								: "-1~35Bar");
				break;

			// Zero returns the bare not used text, without the item name.
			case 248:
				if (value == 0.0f)
					ret = getResources().getString(R.string.not_used);
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				break;

			}
		} else if (controller.ProtocolKey
				.equalsIgnoreCase("BAHPDDC201V130001")) {
			switch (address) {
			// Returns only the mode name: 0 and 1 pick two modes and every other value the third.
			case 200:
				if (value == 0.0f)
					ret = getResources().getString(
							R.string.contant_temp_mode);
				else if (value == 1.0f)
					ret = getResources().getString(
							R.string.heating_mode);
				else
					ret = getResources().getString(
							R.string.cooling_mode);
				break;

			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 227:
			case 228:
			case 229:
			case 233:
			case 234:
				ret = String.format("%s %s : %s%s", itemName,
						getResources().getString(R.string.new_value),
						df.format(value / devide), itemUnit);
				break;

			// Zero returns the bare not used text; other values are shown scaled with the unit.
			case 207:
			case 208:
			case 209:
			case 211:
			case 217:
			case 218:
			case 219:
			case 220:
			case 221:
			case 222:
			case 223:
			case 224:
			case 232:
				if (value == 0.0f)
					ret = getResources().getString(R.string.not_used);
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				break;

			// Zero shows the literal LP.
			case 212:
				if (value == 0.0f)
					ret = "LP";
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				break;

			// Values from 60 up are shifted down by 59 before scaling: with devide 1, a 65 shows 6
			// while a 45 shows 45.
			case 214:
				if (value == 0.0f)
					ret = getResources().getString(R.string.not_used);
				else if (value < 60.0f)
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format((value - 59) / devide), itemUnit);
				break;

			case 225:
				if (value == 0.0f)
					ret = getResources().getString(R.string.not_used);
				else if (value == 1.0f)
					ret = getResources().getString(R.string.hotgas);
				else if (value == 2.0f)
					ret = getResources().getString(R.string.heater);
				else
					ret = getResources().getString(
							R.string.reverse_cycle);
				break;

			case 213:
				ret = String.format(
						"%s %s : %s",
						itemName,
						getResources()
								.getString(R.string.new_value),
						value == 0.0f ? getResources()
								.getString(R.string.cooling)
								: getResources().getString(
										R.string.heating));
				break;

			case 210:
				ret = String.format(
						"%s %s : %s",
						itemName,
						getResources()
								.getString(R.string.new_value),
						value == 0.0f ? getResources()
								.getString(R.string.manual)
								: getResources().getString(
										R.string.auto));
				break;

			case 226:
				if (value == 0.0f)
					ret = getResources().getString(R.string.cycle);
				else if (value == 1.0f)
					ret = getResources().getString(
							R.string.temperature);
				else if (value == 2.0f)
					ret = getResources().getString(R.string.input);
				else
					ret = getResources().getString(
							R.string.temperature_input);
				break;

			// With devide 10, a raw -501 divides to exactly -50.1 and matches.
			case 230:
			case 231:
				// A scaled -50.1 marks not used.
				if (value / devide == -50.1)
					ret = getResources().getString(R.string.not_used);
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				break;
			// Zero returns the bare not used text; other values are shown scaled with the unit.
			case 261:
			case 262:
				if (value == 0.0f)
					ret = getResources().getString(R.string.not_used);
				else
					ret = String
							.format("%s %s : %s%s",
									itemName,
									getResources().getString(
											R.string.new_value),
									df.format(value / devide), itemUnit);
				break;
			}
		}

		return ret;
	}

	/**
	 * Sends a setting change as a JSON object with user, device IDs, address, item name, value,
	 * multiplier, unit, set type and comment, with strings escaped by JSONObject.quote. Returns
	 * true once the frame is handed to makeNSendPacket, whose own result is not checked, so a
	 * failed write still returns true.
	 */
	public boolean changeControllerSetup_normal(int device_type,
			int converter_id, int controller_id, int address, double value,
			final String itemName, final String itemUnit, double multiply,
			byte set_type, String comment) {
		boolean ret = false;
		try {
			String body = "";
			body = "{";
			body += String.format("\"UserID\":%s", JSONObject.quote(GlobalSetupValue.ID))
					+ ",";
			// The byte cast turns a type above 127 into a negative number in the JSON.
			body += String.format("\"DT\":%d", (byte) device_type) + ",";
			body += String.format("\"ID1\":%d", converter_id) + ",";
			body += String.format("\"ID2\":%d", controller_id) + ",";
			body += String.format("\"Addr\":%d", address) + ",";
			body += String.format("\"Name\":%s", JSONObject.quote(itemName)) + ",";
			// A fixed locale keeps the decimal point that JSON needs.
			body += String.format(Locale.US, "\"Value\":%f", value) + ",";
			body += String.format(Locale.US, "\"Multiple\":%f", multiply) + ",";
			body += String.format("\"Unit\":%s", JSONObject.quote(itemUnit)) + ",";
			body += String.format("\"SetType\":%d", set_type) + ",";
			body += String.format("\"Comment\":%s", JSONObject.quote(comment));
			body += "}";

			// getBytes uses the platform default charset, UTF-8 on Android, so non-ASCII names go
			// out as multi-byte text.
			byte[] temp = body.getBytes();

			makeNSendPacket(temp, Define.PACKET_CS_CONTROLLER_SETUP_VALUE);
			ret = true;
		} catch (Exception e) {
			XUtility.log_Debug("changeControllerSetup_normal : "
					+ e.getMessage());
		}

		return ret;
	}

	/**
	 * Requests one day of trend data in a 6-byte binary body: device type, controller ID, year
	 * minus 2000, month, day and a 0xF7 byte, so the frame is 12 bytes with length field 9 and
	 * ends in two 0xF7 bytes. Only the low byte of each value is sent, and no converter ID is
	 * included. Returns makeNSendPacket's result; the reply arrives through ICallback.replyTrend.
	 */
	public boolean searchTrend(int device_type, int controller_id, int year,
			int month, int day) {
		boolean ret = false;
		XUtility.log_Info(String.valueOf(year));
		XUtility.log_Info(String.valueOf(month));
		XUtility.log_Info(String.valueOf(day));
		try {
			byte[] body = new byte[6];
			body[0] = (byte) device_type;
			body[1] = (byte) controller_id;
			body[2] = (byte) (year - 2000);
			body[3] = (byte) month;
			body[4] = (byte) day;
			body[5] = -9;

			ret = makeNSendPacket(body, Define.PACKET_AS_REQUEST_TREND);
			XUtility.log_Info("searchTrend");
		} catch (Exception e) {
			XUtility.log_Debug("searchTrend : " + e.getMessage());
		}

		return ret;
	}

	/**
	 * Every 100 ms looks at the byte queue for a frame starting with 0x7F whose total length is
	 * the length field plus 3. A complete frame ending in 0xF7 is popped and queued for
	 * ProcessThread. A wrong start byte, a wrong trailer or a length of QUEUE_SIZE or more clears
	 * the whole queue, because with the search count at 0 the first mismatch already reaches the
	 * limit; a shorter, still incomplete frame is left to grow.
	 */
	class PacketizerThread extends Thread {
		private final static int BUFFER_SIZE = QUEUE_SIZE;
		/**
		 * Mismatch limit; at 0 a single mismatch clears the queue immediately.
		 */
		private final static int PACKET_SEARCH_COUNT = 0;

		@Override
		public void run() {
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				int len;
				int packet_check_count = PACKET_SEARCH_COUNT;
				int packet_length;
				while (bLoopPacketizerThread) {
					synchronized (mQueue) {
						len = mQueue.get(buffer, packet_check_count,
								BUFFER_SIZE);
						// Three bytes are enough to read the marker and the two-byte length.
						if (len >= 3) {
							if (buffer[0] == 0x7F) // 이 값이 패킷의 첫번째 값인 경우
							{
								packet_length = XUtility
										.twoBytesToInt_ServerToAndroid(buffer, 1) + 3;
								// A length field of 13 means a 16-byte frame; with only 10 bytes
								// queued nothing is popped until the rest arrives.
								if (packet_length <= len) {
									len = mQueue.pop(buffer, packet_check_count,
											packet_length);
									// 0xF7 cast to byte is -9, the same trailer makeNSendPacket
									// writes.
									if (buffer[len - 1] == (byte) 0xF7) {
										// A fresh copy is queued because buffer is reused on the
										// next pass.
										byte[] packet = new byte[len];
										System.arraycopy(buffer, 0, packet,
												0, len);
										synchronized (mPacketQueue) {
											mPacketQueue.add(packet);
										}
										packet_check_count = PACKET_SEARCH_COUNT;
									} else {
										packet_check_count++;
										if (packet_check_count >= PACKET_SEARCH_COUNT) {
											mQueue.clear();
											packet_check_count = PACKET_SEARCH_COUNT;
										}
									}
								} else if (packet_length >= QUEUE_SIZE) {
									// Only a frame too long for the queue is discarded. A
									// shorter one waits there until the rest of it arrives.
									packet_check_count++;
									if (packet_check_count >= PACKET_SEARCH_COUNT) {
										mQueue.clear();
										packet_check_count = PACKET_SEARCH_COUNT;
									}
								}
							} else {
								packet_check_count++;
								if (packet_check_count >= PACKET_SEARCH_COUNT) {
									mQueue.clear();
									packet_check_count = PACKET_SEARCH_COUNT;
								}
							}
						}
					}
					// Each pass extracts at most one frame, so a burst of frames drains at up to
					// ten per second.
					sleep(100);
				}
			} catch (InterruptedException e) {
				XUtility.log_Debug("PacketizerThread InterruptedExcepiton : "
						+ e.getMessage());
			}

			XUtility.log_Info("PacketizerThread end");
		}
	}

	/**
	 * Because it polls available() every millisecond rather than blocking in read, it can also
	 * check the silence limit while no data arrives. Each read takes what is available, up to 4096
	 * bytes, pushes it into mQueue under its lock and stamps mLastAliveRecv. On 60 seconds of
	 * silence it stops itself and broadcasts BR_CONNECTION_CLOSED twice, one second apart, without
	 * closing the socket. Stream errors end the thread with only a log.
	 */
	class RecvThread extends Thread {
		static final int RECV_BUFFER_SIZE = 4096;

		@Override
		public void run() {
			byte[] buffer = new byte[RECV_BUFFER_SIZE];
			try {
				int len;
				while (bLoopRecvThread) {
					if (in.available() > 0) {
						len = in.read(buffer, 0, Math.min(in.available(), buffer.length));
						synchronized (mQueue) {
							mQueue.push(buffer, len);
						}
						// Any received byte, not only alive frames, resets the silence clock.
						mLastAliveRecv = Calendar.getInstance().getTime();
					}

					// 데이터 송수신이 없었던 시간을 계산한다.
					Date current = Calendar.getInstance().getTime();
					long no_response_second = (current.getTime() - mLastAliveRecv
							.getTime()) / 1000;
					if (no_response_second >= NO_RESPONSE_SERVER_TIME) {
						bLoopRecvThread = false;
						sendBR(Define.BR_CONNECTION_CLOSED);
						sleep(1000);
						sendBR(Define.BR_CONNECTION_CLOSED);
					}
					sleep(1);
				}
			} catch (IOException e) {
				XUtility.log_Info("run(IOException) : " + e.getMessage());
				e.printStackTrace();
			} catch (InterruptedException e) {
				XUtility.log_Info("run(InterruptedException) : "
						+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				XUtility.log_Info("run(Exception) : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes frames oldest first from mPacketQueue, holding its lock only for the removal, so
	 * packetProc runs unlocked. Every handler, broadcast and callback in packetProc therefore runs
	 * on this thread, one frame at a time.
	 */
	class ProcessThread extends Thread {
		@Override
		public void run() {
			try {
				while (bLoopProcThread) {
					byte[] packet = null;
					synchronized (mPacketQueue) {
						if (mPacketQueue.size() > 0) {
							packet = mPacketQueue.get(0);
							mPacketQueue.remove(0);
						}
					}
					if (packet != null) {
						packetProc(packet, packet.length);
					}
					sleep(1);
				}
			} catch (InterruptedException e) {
				XUtility.log_Debug("ProcessThread InterruptedException : "
						+ e.getMessage());
			}
		}
	}

	/**
	 * Runs initNotificationInformation on the timer thread at each tick.
	 */
	class InitNotificationInfoTask extends TimerTask {

		@Override
		public void run() {
			initNotificationInformation();
		}
	}

	/**
	 * Stamps mLastAliveRecv first so RecvThread's silence check starts from this attempt. Settings
	 * are checked in order, address, port, ID and password, and the first gap produces a failure
	 * broadcast. After connecting, the processor, packetizer and receiver start in that order,
	 * each with its flag set before start, and login follows. Any exception disconnects and
	 * reports a connection failure with its message.
	 */
	class ConnectionThread extends Thread {
		@Override
		public void run() {
			mLastAliveRecv = Calendar.getInstance().getTime();
			sendBR(Define.BR_TRYING_TO_CONNECT);
			try {
				if (GlobalSetupValue.ServerAddress == null
						|| GlobalSetupValue.ServerAddress.length() == 0) {
					mLastErrorMessage = "Invalid server address";
					reconnectForFailed();
				} else if (GlobalSetupValue.ServerPort == 0) {
					mLastErrorMessage = "Invalid server port";
					reconnectForFailed();
				} else if (GlobalSetupValue.ID == null
						|| GlobalSetupValue.ID.length() == 0) {
					mLastErrorMessage = "Invalid user id";
					reconnectForFailed();
				} else if (GlobalSetupValue.Password == null
						|| GlobalSetupValue.Password.length() == 0) {
					mLastErrorMessage = "Invalid user password";
					reconnectForFailed();
				} else {
					// Name resolution can block and throws UnknownHostException for an unknown
					// host.
					InetAddress address = InetAddress
							.getByName(GlobalSetupValue.ServerAddress);

					mIP = address.getHostAddress();

					SocketAddress sock_addr = new InetSocketAddress(mIP,
							GlobalSetupValue.ServerPort);
					socket = new Socket();
					// 주어진 시간(time out) 내에 서버에 접속 될때까지만 대기한다.
					socket.connect(sock_addr, CONNECTION_TIME_OUT);

					in = socket.getInputStream();
					out = socket.getOutputStream();

					procThread = new ProcessThread();
					procThread.setDaemon(true);
					bLoopProcThread = true;
					procThread.start();

					packetizerThread = new PacketizerThread();
					packetizerThread.setDaemon(true);
					bLoopPacketizerThread = true;
					packetizerThread.start();

					recvThread = new RecvThread();
					recvThread.setDaemon(true);
					bLoopRecvThread = true;
					recvThread.start();

					// 서버와 접속되었으니 로그인을 시도한다.
					boolean ret = login();
					// A sent login request cancels pending reconnects; a failed one disconnects
					// and broadcasts BR_LOGIN_FAILED.
					if (ret == true) {
						mHandler.removeMessages(TRY_TO_CONNECT_TO_SERVER);
					} else {
						disconnectToServer();
						Intent intent = new Intent();
						intent.setAction(Define.BR_LOGIN_FAILED);
						sendBroadcast(intent);
					}
				}
			} catch (UnknownHostException e) {
				XUtility.log_Debug("connectToServer(UnknownHostException) : "
						+ e.getMessage());
				mLastErrorMessage = e.getMessage();
				disconnectToServer();
				reconnectForFailed();
			} catch (IOException e) {
				XUtility.log_Debug("connectToServer(IOException) : "
						+ e.getMessage());
				mLastErrorMessage = e.getMessage();
				disconnectToServer();
				reconnectForFailed();
			} catch (Exception e) {
				XUtility.log_Debug("connectToServer(Exception) : "
						+ e.getMessage());
				mLastErrorMessage = e.getMessage();
				disconnectToServer();
				reconnectForFailed();
			}
		}
	}

	/**
	 * Builds its order once at start, so devices added or removed later are not polled until the
	 * next structure reply starts a new thread. Every 500 ms it sends one data request with a
	 * 3-byte body, the converter ID in two bytes and the controller ID in one. With keys "1,1",
	 * "1,2" and "0,5" each device is asked every 1.5 seconds; target mode repeats one device and
	 * leaves order untouched.
	 */
	class PollingThread extends Thread {
		ArrayList<String> pollingOrder = new ArrayList<String>();
		int order = 0;

		/**
		 * Keys are converter,controller for the controllers under each converter, then
		 * 0,controller for each panel PC, both walked in the SparseArrays' ascending key order.
		 */
		void InitPollingOrder() {
			for (int i = 0; i < mConverters.size(); i++) {
				Converter converter = mConverters.valueAt(i);
				if (converter == null)
					continue;

				for (int j = 0; j < converter.Controllers.size(); j++) {
					Controller controller = converter.Controllers.valueAt(j);
					if (controller == null)
						continue;

					String polling_key = String.format("%d,%d",
							converter.ID, controller.ID);
					pollingOrder.add(polling_key);
				}
			}

			for (int i = 0; i < mPanelPCs.size(); i++) {
				Controller controller = mPanelPCs.valueAt(i);
				if (controller == null)
					continue;

				String polling_key = String.format("0,%d", controller.ID);
				pollingOrder.add(polling_key);
			}
		}

		@Override
		public void run() {
			InitPollingOrder();

			try {
				while (bLoopPollingThread) {
					String temp;
					String[] split;
					byte[] body;
					int converter_id;
					int controller_id;
					if (bTargetPolling) {
						split = sTargetPolling.split(",");
						if (split.length == 2) {
							converter_id = Integer.parseInt(split[0]);
							controller_id = Integer.parseInt(split[1]);
							body = new byte[3];
							XUtility.intTo2Bytes_AndroidToServer(converter_id,
									body, 0);
							body[2] = (byte) controller_id;
							makeNSendPacket(body, Define.PACKET_AS_NEXT_CONTROLLER_DATA);
						}
					} else if (!pollingOrder.isEmpty()) {
						temp = pollingOrder.get(order);
						split = temp.split(",");
						if (split.length == 2) {
							converter_id = Integer.parseInt(split[0]);
							controller_id = Integer.parseInt(split[1]);
							body = new byte[3];
							XUtility.intTo2Bytes_AndroidToServer(converter_id,
									body, 0);
							body[2] = (byte) controller_id;
							makeNSendPacket(body, Define.PACKET_AS_NEXT_CONTROLLER_DATA);
						}

						order++;
						// Wraps to the first key after the last one.
						if (order >= pollingOrder.size())
							order = 0;
					}

					sleep(500);
				}
			} catch (InterruptedException e) {
				XUtility.log_Info("run(InterruptedException) : "
						+ e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				XUtility.log_Info("run(Exception) : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
