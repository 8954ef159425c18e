/*
 * Base activity for screens that show and edit one controller or panel PC, picked by the intent
 * extras read in onCreate. It binds ClientService between onStart and onStop and registers a
 * callback. The callback drops packets for other devices and passes the rest through a
 * weak-referenced handler to UpdateUI, which subclasses override. A broadcast receiver, registered
 * between onResume and onPause, builds up the warning popup, closes the screen when the connection
 * closes, and calls resetUI when the controller sends no data. The setupX methods store the target
 * address, mask and title in shared fields, then call showDialog. onPrepareDialog loads the
 * current bit from controller.recent_data into the dialog's widget, and the Apply handler rebuilds
 * the register word and sends it through changeControllerSetup_normal.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.lang.ref.WeakReference;

public class BaseDetailView extends Activity {
	/**
	 * Choice in the sensor-use dialog: 0 is "not used" and 1 is "used". setupSensorUse sets it
	 * from the current bit and list clicks update it; -1 leaves no item checked.
	 */
	protected int mSelectItemIndex = -1;
	/**
	 * Register address of the setting being edited. Most dialogs read
	 * controller.recent_data[mSetupAddress - 200], so callers must pass addresses of 200 or more.
	 * For example, address 250 reads element 50.
	 */
	protected int mSetupAddress = -1;

	/**
	 * These three values pick the one device this screen follows. Incoming packets and broadcasts
	 * are compared against them. The setupX methods overwrite the converter and controller IDs
	 * with their own arguments.
	 */
	protected int mDeviceType = 0;
	protected int mConverterID = -1;
	protected int mControllerID = -1;

	/**
	 * True from onServiceConnected until the service disconnects or unbindClientService runs.
	 */
	protected boolean mBound = false;
	protected String mControllerName = "";
	protected int mAuth = 0;

	/**
	 * One toast kept by showToast, so a new message replaces the text of the toast on screen
	 * instead of queuing another toast.
	 */
	Toast mToast;
	/**
	 * 1 while the warning popup holds text the user has not closed, 0 after Close. It is saved
	 * with the instance state, and onConfigurationChanged uses it to show the popup again.
	 */
	int mWarningPopupState = 0;
	/**
	 * Copy of the popup's full text, so the popup can be refilled after a save/restore or a
	 * configuration change.
	 */
	String mWarningPopupString = "";
	PopupWindow mWarningPopup = null;
	View mWarningPopupView = null;

	private double mNewValue;
	private String mSetupTitle;
	private String mSetupUnit;
	private String mSetupReadme;
	private String mSetupCurValue;
	/**
	 * Inclusive bounds for the normal setup dialog, in the units the user types. Apply checks the
	 * bounds before multiplying by mSetupMultiply.
	 */
	private double mSetupLowerRange;
	private double mSetupUpperRange;
	private double mSetupMultiply;
	/**
	 * The normal setup table is inflated once in onCreate and reused as the dialog's view.
	 * onPrepareDialog writes into the TextViews cached below.
	 */
	private TableLayout tbl;
	private TextView txt_current_value_normal_setup;
	private TextView txt_new_value_normal_setup;
	private TextView txt_range_normal_setup;

	private LinearLayout llSetupPower;
	private CheckBox chkSetupPower;

	private LinearLayout llSetupOnOff;
	private ToggleButton chkSetupOnOff;

	private LinearLayout llSetupDefrosting;
	private CheckBox chkSetupDefrosting;

	private LinearLayout llSetupUsing;
	private ListView lstUsing;

	private LinearLayout llSetupAM;
	private ToggleButton chkSetupAM;

	/**
	 * Widget states read when the dialog was prepared. Apply sends a change only when the widget
	 * no longer matches them.
	 */
	private boolean mIsCurrentPowerON;
	private boolean mIsCurrentDefrostingON;
	/**
	 * Meaning depends on the dialog. The AM dialog treats a clear mask bit as auto, and the AM2
	 * dialog treats a set bit as auto.
	 */
	private boolean mIsAuto;
	private boolean mIsON;
	/**
	 * Bit mask of the setting inside its recent_data word. The dialogs clear these bits and then
	 * set them or leave them clear.
	 */
	private int mMaskValue;

	private byte mMonth;
	private byte mDay;

	/**
	 * Loaded in onCreate. The setLEDFor helpers pick among these drawables by bit state.
	 */
	protected Drawable RedLED;
	protected Drawable GreenLED;
	protected Drawable GrayLED;
	protected Drawable YellowLED;
	protected Drawable PowerONLED;
	protected Drawable PowerOFFLED;
	protected Drawable DefrostON;
	protected Drawable DefrostOFF;

	/**
	 * Set in onServiceConnected, and again by each setupX method from its argument. The dialog
	 * handlers read it when a button is clicked.
	 */
	protected ClientService mService;
	BroadcastReceiver mBR = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Warning: show the popup and put the new message in front of the text already there.
			// For example, existing "B" plus incoming "A" gives "AB".
			if (intent.getAction().equalsIgnoreCase(Define.BR_WARNING)) {
				mWarningPopup.showAtLocation(mWarningPopupView, Gravity.CENTER, 0, 0);

				String new_string = intent.getStringExtra("Message");
				TextView tv = (TextView) mWarningPopup.getContentView().findViewById(R.id.txtResult);
				if (tv != null) {
					String cur_string = tv.getText().toString();
					new_string += cur_string;
					tv.setText(new_string);
					// Record the state so the text survives rotation and instance-state saving.
					mWarningPopupState = 1;
					mWarningPopupString = new_string;
				}
			}
			else if (intent.getAction().equalsIgnoreCase(Define.BR_CONNECTION_CLOSED)) {
				Toast.makeText(BaseDetailView.this, getResources().getString(R.string.connect_close), Toast.LENGTH_LONG)
						.show();
				// The screen depends on the live connection, so it closes itself after the toast.
				finish();
			}
			else if (intent.getAction().equalsIgnoreCase(Define.BR_NETWORK_CHANGED)) {
				// network changes need no handling here
			}
			else if (intent.getAction().equalsIgnoreCase(Define.BR_RECV_NULL_CONTROLLER_DATA)) {
				int device_type = intent.getIntExtra("DeviceType", 0);
				int converter_id = intent.getIntExtra("ID1", 0);
				int controller_id = intent.getIntExtra("ID2", 0);
				// Reset only when all three identifiers match. Missing extras default to 0, so
				// they match only a device whose values are 0.
				if ((device_type == mDeviceType) && (converter_id == mConverterID) && (controller_id == mControllerID)) {
					resetUI();
				}
			}
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast assumes ClientService returns its own ClientServiceBinder, which is only
			// true when the service runs in the same process.
			ClientService.ClientServiceBinder binder = (ClientService.ClientServiceBinder) service;
			mService = binder.getService();

			// Once registered, sendData reaches this activity. unbindClientService removes the
			// callback before releasing the binding.
			mService.registerCallback(mCallback);

			mBound = true;
		}

		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	private ClientService.ICallback mCallback = new ClientService.ICallback() {
		// Keeps only data for the device set in onCreate or by the last setupX call, so UpdateUI
		// never sees another controller's packet.
		public void sendData(Controller controller, byte[] packet, int packet_length) {
			if (controller.DeviceType != mDeviceType)
				return;
			if (controller.ConverterID != mConverterID)
				return;
			if (controller.ID != mControllerID)
				return;
			// Message code 2 is the only case MyHandler handles. The handler moves the update onto
			// the thread that owns myHandler.
			Message msg = myHandler.obtainMessage(2, new UpdateUIInfo(controller, packet,
					packet_length));
			myHandler.sendMessage(msg);
		}

		public void replyTrend(byte[] packet, int packet_length) {
		}
	};

	/**
	 * Created while the activity is constructed, on the main thread, so its messages and UpdateUI
	 * run on the UI thread.
	 */
	MyHandler myHandler = new MyHandler(this);

	/**
	 * The dialog views are inflated here, once, and onCreateDialog reuses them. The device
	 * identity comes from the launching intent.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		createWarningPopup();

		tbl = (TableLayout) View.inflate(this, R.layout.setupview_normal, null);
		txt_current_value_normal_setup = (TextView) tbl.findViewById(R.id.txt_current_value_normal_setup);
		txt_new_value_normal_setup = (TextView) tbl.findViewById(R.id.txt_new_value_normal_setup);
		txt_range_normal_setup = (TextView) tbl.findViewById(R.id.txt_range_normal_setup);

		llSetupPower = (LinearLayout) View.inflate(this, R.layout.setup_power_view, null);
		chkSetupPower = (CheckBox) llSetupPower.findViewById(R.id.chkSetupPower);

		llSetupDefrosting = (LinearLayout) View.inflate(this, R.layout.setup_defrosting_view, null);
		chkSetupDefrosting = (CheckBox) llSetupDefrosting.findViewById(R.id.chkSetupDefrosting);

		llSetupOnOff = (LinearLayout) View.inflate(this, R.layout.setup_onoff_view, null);
		chkSetupOnOff = (ToggleButton) llSetupOnOff.findViewById(R.id.chkSetupOnOff);

		llSetupUsing = (LinearLayout) View.inflate(this, R.layout.setup_use, null);
		lstUsing = (ListView) llSetupUsing.findViewById(R.id.lstUsing);
		// Single choice, so at most one row can be checked.
		lstUsing.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		llSetupAM = (LinearLayout) View.inflate(this, R.layout.setup_automanual_view, null);
		chkSetupAM = (ToggleButton) llSetupAM.findViewById(R.id.chkSetupAM);

		RedLED = getResources().getDrawable(R.drawable.ledred);
		GreenLED = getResources().getDrawable(R.drawable.ledgreen);
		GrayLED = getResources().getDrawable(R.drawable.grayled);
		YellowLED = getResources().getDrawable(R.drawable.ledyellow);
		PowerONLED = getResources().getDrawable(R.drawable.power_on);
		PowerOFFLED = getResources().getDrawable(R.drawable.power_off);
		DefrostON = getResources().getDrawable(R.drawable.defrost_on);
		DefrostOFF = getResources().getDrawable(R.drawable.defrost_off);

		Intent intent = getIntent();
		// Defaults of -1 for both IDs mean no incoming packet matches unless the intent supplies
		// real IDs.
		mDeviceType = intent.getIntExtra("DeviceType", 0);
		mConverterID = intent.getIntExtra("ConverterID", -1);
		mControllerID = intent.getIntExtra("ControllerID", -1);
		mControllerName = intent.getStringExtra("ControllerName");
		mAuth = intent.getIntExtra("UserAuth", 0);
	}

	/**
	 * Builds the warning popup once. It is square, with sides of 90% of the screen width: a
	 * 1080-pixel-wide screen gives 972 x 972. It is created focusable.
	 */
	private void createWarningPopup() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenWidth = metrics.widthPixels;
		int popup_width = (int) (screenWidth * 0.9);
		int popup_height = (int) (screenWidth * 0.9);
		mWarningPopupView = View.inflate(this, R.layout.warning_view, null);
		mWarningPopup = new PopupWindow(mWarningPopupView, popup_width, popup_height, true);

		// Close clears the state, the saved string and the text, so the next warning starts from
		// empty instead of being added to old messages.
		Button btnClose = (Button) mWarningPopupView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mWarningPopupState = 0;
				mWarningPopupString = "";
				TextView tv = (TextView) mWarningPopupView.findViewById(R.id.txtResult);
				tv.setText("");
				mWarningPopup.dismiss();
			}
		});
	}

	/**
	 * Reuses one Toast. The context passed in is used only for the first toast; later calls just
	 * replace its text.
	 */
	protected void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, duration);
			mToast.show();
		}
		else {
			mToast.setText(msg);
			mToast.show();
		}
	}

	/**
	 * Binding follows the visible lifetime, and onStop releases it.
	 */
	protected void onStart() {
		super.onStart();
		bindClientService();
	}

	protected void onStop() {
		super.onStop();
		unbindClientService();
	}

	private void bindClientService() {
		Intent intent = new Intent(this, ClientService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindClientService() {
		// bindClientService ran in onStart, so the binding is released even when the service has
		// not connected yet or has disconnected. The callback goes with it.
		if (mService != null)
			mService.unregisterCallback(mCallback);
		unbindService(mConnection);
		mBound = false;
	}

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. If the activity has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<BaseDetailView> mActivity;

		MyHandler(BaseDetailView activity) {
			mActivity = new WeakReference<BaseDetailView>(activity);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					BaseDetailView activity = mActivity.get();
					if (activity != null) {
						activity.UpdateUI((UpdateUIInfo) msg.obj);
					}
					break;
			}
		}
	}

	/**
	 * Hook for subclasses, called on the main thread with each packet for this device. It does
	 * nothing here.
	 */
	protected void UpdateUI(UpdateUIInfo ui_info) {
	}

	/**
	 * Hook for subclasses, called when the service reports no data for this device. It does
	 * nothing here.
	 */
	protected void resetUI() {
	}

	protected void onResume() {
		super.onResume();

		// Only the warning, connection-closed and null-data actions are registered. The receiver's
		// network-changed branch is never reached through this filter.
		IntentFilter iff = new IntentFilter();
		iff.addAction(Define.BR_WARNING);
		iff.addAction(Define.BR_CONNECTION_CLOSED);
		iff.addAction(Define.BR_RECV_NULL_CONTROLLER_DATA);
		registerReceiver(mBR, iff);

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Clears this app's notification with id 1 each time the screen returns to the foreground.
		nm.cancel(1);
	}

	protected void onPause() {
		super.onPause();
		// Pairs with registerReceiver in onResume. The receiver stays registered only while the
		// screen is in the foreground.
		unregisterReceiver(mBR);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("popup_state", mWarningPopupState);
		outState.putString("popup_string", mWarningPopupString);
		// The popup is dismissed once its state has been saved, so it does not stay attached to a
		// window that may be destroyed. It is shown again from the saved state.
		if ((mWarningPopup != null) && (mWarningPopup.isShowing())) {
			mWarningPopup.dismiss();
		}
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the popup state and text only. The popup itself is shown again elsewhere, in
		// onConfigurationChanged.
		mWarningPopupState = savedInstanceState.getInt("popup_state");
		mWarningPopupString = savedInstanceState.getString("popup_string");
	}

	/**
	 * Only runs if the activity handles configuration changes itself. In that case the same popup
	 * is shown again with the text it had, as long as the user has not closed it.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mWarningPopupState == 1) {
				mWarningPopup.showAtLocation(mWarningPopupView, Gravity.CENTER, 0, 0);

				TextView tv = (TextView) mWarningPopup.getContentView().findViewById(R.id.txtResult);
				tv.setText(mWarningPopupString);
			}
		}
	}

	/**
	 * Power-on icon when any masked bit is set. For example, data 0x05 with mask 0x04 gives 4,
	 * which shows as on.
	 */
	protected void setLEDForPower(int data, int mask_value, ImageView imgLED) {
		boolean bON = (data & mask_value) > 0;
		if (bON == true) {
			imgLED.setImageDrawable(PowerONLED);
		}
		else {
			imgLED.setImageDrawable(PowerOFFLED);
		}
	}

	protected void setLEDForDefrost(int data, int mask_value, ImageView imgLED) {
		boolean bON = (data & mask_value) > 0;
		if (bON == true) {
			imgLED.setImageDrawable(DefrostON);
		}
		else {
			imgLED.setImageDrawable(DefrostOFF);
		}
	}

	/**
	 * Red when a masked bit is set, gray otherwise.
	 */
	protected void setLEDForWarning(int data, int mask_value, ImageView imgWarningLED) {
		boolean bON = (data & mask_value) > 0;
		if (bON == true) {
			imgWarningLED.setImageDrawable(RedLED);
		}
		else {
			imgWarningLED.setImageDrawable(GrayLED);
		}
	}

	/**
	 * Same test as setLEDForWarning, but uses yellow for milder warnings.
	 */
	protected void setLEDForLightWarning(int data, int mask_value, ImageView imgWarningLED) {
		boolean bON = (data & mask_value) > 0;
		if (bON == true) {
			imgWarningLED.setImageDrawable(YellowLED);
		}
		else {
			imgWarningLED.setImageDrawable(GrayLED);
		}
	}

	protected void setLEDForSystem(int data, int mask_value, ImageView imgSystemLED) {
		boolean bON = (data & mask_value) > 0;
		if (bON == true) {
			imgSystemLED.setImageDrawable(GreenLED);
		}
		else {
			imgSystemLED.setImageDrawable(GrayLED);
		}
	}

	/**
	 * Inverted test: green when every masked bit is clear. Data 0x05 with mask 0x02 gives 0, which
	 * shows green.
	 */
	protected void setLEDForRemoteStop(int data, int mask_value, ImageView imgLED) {
		boolean bON = (data & mask_value) == 0;
		if (bON == true) {
			imgLED.setImageDrawable(GreenLED);
		}
		else {
			imgLED.setImageDrawable(GrayLED);
		}
	}

	/**
	 * bCondition picks the polarity. When true, green means the bits are clear; when false, green
	 * means a bit is set.
	 */
	protected void setLEDForRemoteStop2(int data, int mask_value, ImageView imgLED, boolean bCondition) {
		boolean bON;
		if (bCondition == true) {
			bON = (data & mask_value) == 0;
		}
		else {
			bON = (data & mask_value) > 0;
		}
		if (bON == true) {
			imgLED.setImageDrawable(GreenLED);
		}
		else {
			imgLED.setImageDrawable(GrayLED);
		}
	}

	protected void setLEDForRemoteStop3(int data, ImageView imgLED) {
		// No mask is applied: any positive value is on, and zero or a negative value is off.
		boolean bON = data > 0;
		if (bON == true) {
			imgLED.setImageDrawable(GreenLED);
		}
		else {
			imgLED.setImageDrawable(GrayLED);
		}
	}

	protected void setLEDForRemoteStop4(int data1, int mask_value1, int data2, int mask_value2, ImageView imgLED) {
		boolean b1 = (data1 & mask_value1) > 0;
		boolean b2 = (data2 & mask_value2) > 0;
		// Green when both bits agree, both set or both clear. Data1 0x01/mask 0x01 with data2
		// 0x00/mask 0x02 disagree, which shows gray.
		boolean bON = b1 == b2;
		if (bON == true) {
			imgLED.setImageDrawable(GreenLED);
		}
		else {
			imgLED.setImageDrawable(GrayLED);
		}
	}

	/**
	 * Same polarity switch as setLEDForRemoteStop2, with the flag before the view.
	 */
	protected void setLEDForHaronStop(int data, int mask_value, boolean bEqualON, ImageView imgLED) {
		boolean bON;
		if (bEqualON == true) {
			bON = (data & mask_value) == 0;
		}
		else {
			bON = (data & mask_value) > 0;
		}
		if (bON == true) {
			imgLED.setImageDrawable(GreenLED);
		}
		else {
			imgLED.setImageDrawable(GrayLED);
		}
	}

	/**
	 * A panel PC is looked up by the mControllerID field, and a controller by the IDs passed in. A
	 * device that is not found, or any other device type, reports false.
	 */
	protected boolean isRunning(ClientService service, int converter_id, int controller_id) {
		Controller controller = null;
		if (mDeviceType == Define.DT_PANELPC) {
			controller = service.findPanelPC(mControllerID);
		}
		else if (mDeviceType == Define.DT_CONTROLLER) {
			controller = service.findController(converter_id, controller_id);
		}
		if (controller != null) {
			return controller.IsRunning;
		}
		return false;
	}

	/**
	 * Checks run before the edit dialog opens: the device must be found and must not be running.
	 * Each failure shows a toast and returns.
	 */
	protected void SetupParameter(ClientService service, int converter_id, int controller_id, String item_name,
			String cur_value, String unit, int address, double multiply, String range, double lower_range,
			double upper_range) {
		Controller controller = null;
		if (mDeviceType == Define.DT_PANELPC) {
			controller = service.findPanelPC(mControllerID);
		}
		else if (mDeviceType == Define.DT_CONTROLLER) {
			controller = service.findController(converter_id, controller_id);
		}
		if (controller == null) {
			Toast.makeText(this, R.string.invalid_controller_for_setup, Toast.LENGTH_LONG).show();
		}
		else {
			if (controller.IsRunning == true) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
			}
			else {
				setupNormal(service, converter_id, controller_id, item_name, cur_value, unit, address, multiply,
						range, lower_range, upper_range);
			}
		}
	}

	/**
	 * Only stores the edit target. The dialog shown next reads these fields in onPrepareDialog and
	 * again when Apply is clicked, so they must be set before showDialog.
	 */
	protected void setupNormal(ClientService service, int converter_id, int controller_id, String item_name,
			String cur_value, String unit, int address, double multiply, String range, double lower_range,
			double upper_range) {
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupTitle = item_name;
		mSetupCurValue = cur_value;
		mSetupUnit = unit;
		mSetupAddress = address;
		mSetupMultiply = multiply;
		mSetupReadme = range;
		mSetupLowerRange = lower_range;
		mSetupUpperRange = upper_range;
		// With managed dialogs, onCreateDialog runs once per id, while onPrepareDialog runs before
		// every show and refreshes the fields.
		showDialog(Setup_Dialog_Normal);
	}

	protected void setupPower(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_Power);
	}

	protected void setupSCPower(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_SCPower);
	}

	/**
	 * Unlike the other setupX methods, this one sets the initial choice here from the current bit,
	 * because the sensor-use list is built when the dialog is created.
	 */
	protected void setupSensorUse(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		Controller controller = null;
		if (mDeviceType == Define.DT_PANELPC) {
			controller = mService.findPanelPC(mControllerID);
		}
		else if (mDeviceType == Define.DT_CONTROLLER) {
			controller = mService.findController(mConverterID, mControllerID);
		}
		if (controller != null) {
			// For example, word 0x12 with mask 0x02 has the bit set, so "used" (index 1) starts
			// checked.
			boolean bUse = (controller.recent_data[mSetupAddress - 200] & mask_value) > 0;
			if (bUse == true) {
				mSelectItemIndex = 1;
			}
			else {
				mSelectItemIndex = 0;
			}
		}
		showDialog(Setup_Dialog_SensorUse);
	}

	protected void setupDefrosting(ClientService service, String title, int converter_id, int controller_id,
			int address, int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_Defrosting);
	}

	protected void setupOnOff(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_OnOff);
	}

	protected void setupAM(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_AM);
	}

	protected void setupAM2(ClientService service, String title, int converter_id, int controller_id, int address,
			int mask_value) {
		mSetupTitle = title;
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		mSetupAddress = address;
		mMaskValue = mask_value;
		showDialog(Setup_Dialog_AM2);
	}

	protected void setupShipmentDate(ClientService service, int converter_id, int controller_id) {
		mService = service;
		mConverterID = converter_id;
		mControllerID = controller_id;
		showDialog(Setup_Dialog_ShipmentDate);
	}

	/**
	 * Dialog ids shared by showDialog, onCreateDialog and onPrepareDialog. Each id maps to one
	 * widget and one way of encoding the bit.
	 */
	private static final int Setup_Dialog_Normal = 0;
	private static final int Setup_Dialog_Power = 1;
	private static final int Setup_Dialog_OnOff = 2;
	private static final int Setup_Dialog_Defrosting = 3;
	private static final int Setup_Dialog_AM = 4;
	private static final int Setup_Dialog_ShipmentDate = 5;
	private static final int Setup_Dialog_SensorUse = 6;
	private static final int Setup_Dialog_SCPower = 7;
	private static final int Setup_Dialog_AM2 = 8;

	/**
	 * Builds each dialog once. The click handlers read the m-fields when clicked, not when built,
	 * so they act on the most recent setupX call.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case Setup_Dialog_Normal:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.setup))
						.setTitle(getResources().getString(R.string.setup))
						.setView(tbl)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										TextView txt_new_value_normal_setup = (TextView) tbl
												.findViewById(R.id.txt_new_value_normal_setup);

										try {
											String sNewValue = txt_new_value_normal_setup.getText()
													.toString();
											// The trimmed text is parsed. Empty or non-numeric
											// input throws NumberFormatException, which the catch
											// below reports with its message.
											double dNewValue = Double.valueOf(sNewValue.trim());

											// Inclusive range: a value equal to either bound is
											// accepted.
											if ((dNewValue < mSetupLowerRange) || (dNewValue > mSetupUpperRange)) {
												Toast.makeText(
														BaseDetailView.this,
														getResources().getString(R.string.invalid_setup_value),
														Toast.LENGTH_SHORT).show();
											}
											else {
												// The value is scaled to device units after the
												// range check. For example, 12.5 entered with
												// multiply 10 sends 125.
												dNewValue = dNewValue * mSetupMultiply;

												String comment = mService.getSettingComment(
														mDeviceType, mConverterID, mControllerID, mSetupAddress,
														mSetupTitle, mSetupUnit, dNewValue, mSetupMultiply);
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, dNewValue, mSetupTitle,
														mSetupUnit, mSetupMultiply, (byte) 0,
														comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
										catch (Exception e) {
											Toast.makeText(
													BaseDetailView.this,
													getResources().getString(R.string.setup_value_contains_error)
															+ " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_Power:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.power_yellow))
						.setTitle(mSetupTitle)
						.setView(llSetupPower)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											// Nothing is sent when the checkbox still matches the
											// value read in onPrepareDialog.
											if (mIsCurrentPowerON != chkSetupPower.isChecked()) {
												// Read-modify-write of the whole word, so other bits
												// are kept. Word 0x0F with mask 0x04 clears to 0x0B;
												// checking the box sets it back to 0x0F.
												int power = controller.recent_data[mSetupAddress - 200];
												power = power & (~mMaskValue);
												String comment;
												if (chkSetupPower.isChecked() == true) {
													power = power | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.operation_start));
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.operation_stop));
												}
												// Sends the whole word with multiply 1 and kind
												// value 1, the same kind the SC power dialog sends.
												// A false return shows the failure toast.
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, power, mSetupTitle, "", 1,
														(byte) 1, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_OnOff:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.setup))
						.setTitle(mSetupTitle)
						.setView(llSetupOnOff)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											if (mIsON != chkSetupOnOff.isChecked()) {
												int onoff = controller.recent_data[mSetupAddress - 200];
												// Same read-modify-write as power, sent with kind
												// value 3.
												onoff = onoff & (~mMaskValue);
												String comment;
												if (chkSetupOnOff.isChecked() == true) {
													onoff = onoff | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), "ON");
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), "OFF");
												}
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, onoff, mSetupTitle, "", 1,
														(byte) 3, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_Defrosting:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.snow))
						.setTitle(mSetupTitle)
						.setView(llSetupDefrosting)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											if (mIsCurrentDefrostingON != chkSetupDefrosting.isChecked()) {
												int defrosting = controller.recent_data[mSetupAddress - 200];
												// Same read-modify-write, sent with kind value 2.
												defrosting = defrosting & (~mMaskValue);
												String comment;
												if (chkSetupDefrosting.isChecked() == true) {
													defrosting = defrosting | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.defrosting_start));
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.defrosting_stop));
												}
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, defrosting, mSetupTitle, "", 1,
														(byte) 2, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_AM:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.setup))
						.setTitle(mSetupTitle)
						.setView(llSetupAM)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											// The toggle shows auto, but in this dialog a set bit
											// means manual.
											if (mIsAuto != chkSetupAM.isChecked()) {
												int auto = controller.recent_data[mSetupAddress - 200];
												auto = auto & (~mMaskValue);
												String comment;
												// Unchecked (manual) sets the bit. This matches
												// onPrepareDialog, where auto means the bit is
												// clear.
												if (chkSetupAM.isChecked() == false) {
													auto = auto | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.manual));
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.auto));
												}
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, auto, mSetupTitle, "", 1,
														(byte) 5, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_AM2:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.setup))
						.setTitle(mSetupTitle)
						.setView(llSetupAM)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											if (mIsAuto != chkSetupAM.isChecked()) {
												int auto = controller.recent_data[mSetupAddress - 200];
												auto = auto & (~mMaskValue);
												String comment;
												// Checked (auto) sets the bit. This is the reverse
												// of the AM dialog, with the same kind value 5.
												if (chkSetupAM.isChecked() == true) {
													auto = auto | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.auto));
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.manual));
												}
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, auto, mSetupTitle, "", 1,
														(byte) 5, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_SCPower:
				dialog = new AlertDialog.Builder(this)
						.setIcon(getResources().getDrawable(R.drawable.power_yellow))
						.setTitle(mSetupTitle)
						.setView(llSetupPower)
						.setPositiveButton(getResources().getString(R.string.apply),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											if (mIsCurrentPowerON != chkSetupPower.isChecked()) {
												// This dialog does not use address - 200: three
												// fixed addresses map to fixed recent_data indexes.
												// Any other address reads index 0. The write still
												// goes to mSetupAddress.
												int recent_index = 0;
												if (mSetupAddress == 455) {
													recent_index = 185;
												}
												else if (mSetupAddress == 655) {
													recent_index = 258;
												}
												else if (mSetupAddress == 855) {
													recent_index = 331;
												}
												int power = controller.recent_data[recent_index];
												power = power & (~mMaskValue);
												String comment;
												if (chkSetupPower.isChecked() == true) {
													power = power | mMaskValue;
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.operation_start));
												}
												else {
													comment = String.format("%s %s : %s", mSetupTitle, getResources()
															.getString(R.string.new_value), getResources().getString(
															R.string.operation_stop));
												}
												if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
														mControllerID, mSetupAddress, power, mSetupTitle, "", 1,
														(byte) 1, comment) == false) {
													Toast.makeText(
															BaseDetailView.this,
															getResources().getString(R.string.couldnt_apply_new_value),
															Toast.LENGTH_SHORT).show();
												}
											}
										}
									}
								}).setNegativeButton(getResources().getString(R.string.cancel), null).create();
				break;
			case Setup_Dialog_SensorUse:
				// The initial checked item is taken once, when the dialog is built.
				// onPrepareDialog checks the current choice again before each later show.
				dialog = new AlertDialog.Builder(this)
						.setIcon(R.drawable.setup)
						.setTitle(mSetupTitle)
						.setSingleChoiceItems(new String[] { getResources().getString(R.string.not_used),
								getResources().getString(R.string.used) }, mSelectItemIndex,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Clicking a row only records the choice; OK applies it.
										mSelectItemIndex = which;
									}
								})
						.setPositiveButton(getResources().getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										Controller controller = null;
										if (mDeviceType == Define.DT_PANELPC) {
											controller = mService.findPanelPC(mControllerID);
										}
										else if (mDeviceType == Define.DT_CONTROLLER) {
											controller = mService.findController(mConverterID, mControllerID);
										}
										if (controller != null) {
											XUtility.log_Debug("mSelectItemIndex : " + mSelectItemIndex);
											// Unlike the toggle dialogs, this one has no check for
											// an unchanged value: every OK sends the word.
											boolean bUse = mSelectItemIndex == 1;

											int sensor_use = controller.recent_data[mSetupAddress - 200];
											sensor_use = sensor_use & (~mMaskValue);
											String comment;
											if (bUse == true) {
												sensor_use = sensor_use | mMaskValue;
												comment = String.format("%s %s : %s", mSetupTitle, getResources()
														.getString(R.string.new_value), getResources().getString(
														R.string.used));
											}
											else {
												comment = String.format("%s %s : %s", mSetupTitle, getResources()
														.getString(R.string.new_value), getResources().getString(
														R.string.not_used));
											}
											// Sent with kind value 4.
											if (mService.changeControllerSetup_normal(mDeviceType, mConverterID,
													mControllerID, mSetupAddress, sensor_use, mSetupTitle, "", 1,
													(byte) 4, comment) == false) {
												Toast.makeText(
														BaseDetailView.this,
														getResources().getString(R.string.couldnt_apply_new_value),
														Toast.LENGTH_SHORT).show();
											}
										}
									}
								}).setNegativeButton(R.string.cancel, null).create();
				break;
		}
		return dialog;
	}

	/**
	 * Runs before each show. It loads the latest title and current bit state into the shared
	 * widgets and remembers that state so Apply can detect a change.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
			case Setup_Dialog_Normal:
				dialog.setTitle(mSetupTitle);
				txt_current_value_normal_setup.setText(mSetupCurValue);
				// The new-value field is cleared so a value typed earlier is not applied again by
				// mistake.
				txt_new_value_normal_setup.setText("");
				txt_range_normal_setup.setText(mSetupReadme);
			break;
			case Setup_Dialog_Power:
				// When no service or device is found, the widget and the remembered state keep
				// their previous values.
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[mSetupAddress - 200];
						mIsCurrentPowerON = (value & mMaskValue) > 0;
						chkSetupPower.setChecked(mIsCurrentPowerON);
					}
				}
				break;
			case Setup_Dialog_OnOff:
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[mSetupAddress - 200];
						mIsON = (value & mMaskValue) > 0;
						chkSetupOnOff.setChecked(mIsON);
					}
				}
				break;
			case Setup_Dialog_Defrosting:
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[mSetupAddress - 200];
						mIsCurrentDefrostingON = (value & mMaskValue) > 0;
						chkSetupDefrosting.setChecked(mIsCurrentDefrostingON);
					}
				}
				break;
			case Setup_Dialog_AM:
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[mSetupAddress - 200];
						// For the AM dialog, auto is the clear bit. For example, word 0x00 gives
						// auto and checks the toggle.
						mIsAuto = (value & mMaskValue) == 0;
						chkSetupAM.setChecked(mIsAuto);
					}
				}
				break;
			case Setup_Dialog_AM2:
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[mSetupAddress - 200];
						// For the AM2 dialog, auto is the set bit.
						mIsAuto = (value & mMaskValue) > 0;
						chkSetupAM.setChecked(mIsAuto);
					}
				}
				break;
			case Setup_Dialog_SCPower:
				if (mService != null) {
					Controller controller = null;
					if (mDeviceType == Define.DT_PANELPC) {
						controller = mService.findPanelPC(mControllerID);
					}
					else if (mDeviceType == Define.DT_CONTROLLER) {
						controller = mService.findController(mConverterID, mControllerID);
					}
					if (controller != null) {
						// Same address-to-index mapping as the SC power Apply handler, so both
						// read the same word.
						int recent_index = 0;
						if (mSetupAddress == 455) {
							recent_index = 185;
						}
						else if (mSetupAddress == 655) {
							recent_index = 258;
						}
						else if (mSetupAddress == 855) {
							recent_index = 331;
						}
						dialog.setTitle(mSetupTitle);
						int value = controller.recent_data[recent_index];
						mIsCurrentPowerON = (value & mMaskValue) > 0;
						chkSetupPower.setChecked(mIsCurrentPowerON);
					}
				}
				break;
			case Setup_Dialog_SensorUse:
				if (dialog != null) {
					AlertDialog alert = (AlertDialog) dialog;
					// Checks the row chosen by setupSensorUse or the last click, since the list
					// was built with the choice from the first creation.
					alert.getListView().setItemChecked(mSelectItemIndex, true);
				}
				break;
		}
	}
}
