/*
 * Shows one controller's live status and settings on an Android screen and turns taps into setup
 * writes. onCreate binds the views, unit strings, labels and button drawables once. UpdateUI then
 * repaints them from each raw packet: it reads fixed byte offsets, scales tenths, and maps single
 * bits to LED, ON/OFF or Auto/Manual images. resetUI clears them to blanks and off states.
 * mOnClick checks mAuth, then mBound, and either hands the tapped value's current text with a
 * write address, factor and range to inherited setup helpers, or stores mSetupTitle, mSetupAddress
 * and mSelectItemIndex and opens showSetupDialog, whose dialogs read those fields when they open
 * and again when OK is pressed.
 */
package com.synorex.boosung.pyoungtak;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Works with inherited state such as mAuth, mBound, mService, mConverterID, mControllerID,
 * mDeviceType, mSetupAddress, mSelectItemIndex and the power LED drawables, and with the inherited
 * LED and setup helpers; it overrides UpdateUI and resetUI and adds the click and dialog handling.
 */
public class DV_BananaWareHouseActivity extends BaseDetailView {

	/**
	 * Keys for the switch in showSetupDialog; each mOnClick branch that opens a dialog passes one
	 * of them, and Java requires case values to differ, so a new dialog needs a number not already
	 * used here.
	 */
	static final int SETUP_DIALOG_DOOR = 32;
	static final int SETUP_DIALOG_RIPEN = 33;
	static final int SETUP_DIALOG_AIRBLOWER_CONTROL = 34;
	static final int SETUP_DIALOG_COOLING_PROPORTION_CONTROL_SENSOR = 37;
	static final int SETUP_DIALOG_COOLING1_SENSOR_ENABLE = 38;
	static final int SETUP_DIALOG_COOLING2_SENSOR_ENABLE = 39;
	static final int SETUP_DIALOG_COOLING_FAN2_SENSOR = 40;
	static final int SETUP_DIALOG_COOLING_FAN3_SENSOR = 41;
	/**
	 * Filled once in onCreate; UpdateUI and resetUI write these views, and mOnClick reads the text
	 * back out of many of them as the starting value of a setup, so the text format UpdateUI
	 * produces is what the setup helpers and dialogs receive.
	 */
	TextView txtControllerName;
	ImageView imgPower;
	TextView txtSchedule;
	Button btnRipen;
	TextView txtKeyValue1;
	TextView txtKeyValue2;
	TextView txtKeyValue3;
	TextView txtKeyValue4;
	/**
	 * Each cooling unit has an output LED driven by status byte 27 or 29, an ON/OFF toggle image
	 * drawn from byte 249 or 248, and a percentage button; UpdateUI shows either the toggle or the
	 * button depending on bit 4 of byte 246.
	 */
	ImageView imgCooling1Power;
	ImageView imgCooling1AirBlowerOutput;
	ImageView imgCooling1AirBlowerToggle;
	/**
	 * Shows the unsigned value at packet offset 216 with a "%" suffix; tapping it sends setup
	 * address 302 with the 0 to 100 range, starting from this button's current text.
	 */
	Button btnCooling1AirBlowerProp;
	ImageView imgCooling1HeaterOutput;
	ImageView imgCooling1HeaterToggle;
	ImageView imgCooling1SV;
	ImageView imgCooling2Power;
	ImageView imgCooling2AirBlowerOutput;
	ImageView imgCooling2AirBlowerToggle;
	Button btnCooling2AirBlowerProp;
	ImageView imgCooling2HeaterOutput;
	ImageView imgCooling2HeaterToggle;
	ImageView imgCooling2SV;
	ImageView imgCooling3Power;
	ImageView imgCooling3AirBlowerOutput;
	ImageView imgCooling3AirBlowerToggle;
	Button btnCooling3AirBlowerProp;
	ImageView imgCooling3HeaterOutput;
	ImageView imgHumiOutput;
	ImageView imgHumiAM;
	ImageView imgGasOutput;
	ImageView imgGasToggle;
	ImageView imgGasAM;
	ImageView imgCooling3HeaterToggle;
	ImageView imgCooling3SV;
	ImageView imgLampOutput;
	ImageView imgLampToggle;
	ImageView imgLampAM;
	ImageView imgVentilatorOutput;
	ImageView imgVentilatorToggle;
	ImageView imgVentilatorAM;
	TextView txtCooling1Sensor;
	TextView txtCooling2Sensor;
	/**
	 * Holds the door state word picked from byte 31; mOnClick compares this text with the stop,
	 * close and open strings to preselect the door dialog, so those strings must stay the ones
	 * UpdateUI sets here.
	 */
	TextView txtDoor;
	ImageView imgDoorAM;
	ImageView imgDoor;
	ImageView imgOPStatusOutput;
	/**
	 * Alarm LEDs for the urgent section, fed from bits of packet bytes 102 to 105; the four
	 * temperature and humidity limit LEDs go through setLEDForLightWarning and the rest through
	 * setLEDForWarning.
	 */
	ImageView imgUrgentFleshTemperSensor1;
	ImageView imgUrgentCooling1Sensor;
	ImageView imgUrgentCooling2Sensor;
	ImageView imgUrgentHighTemper;
	ImageView imgUrgentLowTemper;
	ImageView imgUrgentHighHumi;
	ImageView imgUrgentLowHumi;
	ImageView imgUrgentAirBlower1;
	ImageView imgUrgentAirBlower2;
	ImageView imgUrgentAirBlower3;
	ImageView imgUrgentHeater1;
	ImageView imgUrgentHeater2;
	ImageView imgUrgentHeater3;
	ImageView imgUrgentCooler;
	ImageView imgUrgentAbnormal;
	ImageView imgUrgentTHSensor;
	ImageView imgUrgentEthyleneSensor;
	ImageView imgUrgentVentilator;
	ImageView imgUrgentHumidify;
	ImageView imgUrgentCircularFan1;
	ImageView imgUrgentCircularFan2;
	ImageView imgUrgentCircularFan3;
	ImageView imgUrgentEthyleneSensorCode01;
	ImageView imgUrgentEthyleneSensorCode02;
	ImageView imgUrgentEthyleneSensorCode03;
	ImageView imgUrgentEthyleneSensorCode04;
	/**
	 * Setting and calibration texts; UpdateUI appends a unit such as "℃", "%", "ppm" or one of the
	 * msUnit strings, and mOnClick passes that full text, unit included, to the setup helper as
	 * the current value.
	 */
	TextView txtSetupTemper;
	TextView txtSetupHumi;
	TextView txtCoolingDeviation;
	TextView txtHeatingDeviation;
	TextView txtHumiDeviation;
	TextView txtGasInjectionTime;
	TextView txtGasInjectionDelayTime;
	TextView txtAccumTimeAirBlower1;
	TextView txtAccumTimeAirBlower2;
	TextView txtAccumTimeAirBlower3;
	TextView txtAccumTimeHeater1;
	TextView txtAccumTimeHeater2;
	TextView txtAccumTimeHeater3;
	TextView txtAccumTimeCooling1;
	TextView txtAccumTimeCooling2;
	TextView txtAccumTimeCooling3;
	TextView txtCoolingTimeFanControl;
	TextView txtCoolingDelay;
	TextView txtHeatingDelay;
	TextView txtDoorOpenTime;
	TextView txtDoorCloseTime;
	TextView txtDoorStopTime;
	TextView txtHumiStopTime;
	TextView txtHumiRunTime;
	Button btnCoolingTimeFanControl;
	TextView txtSetupCooling1SensorCal;
	TextView txtSetupCooling2SensorCal;
	TextView txtTemperSensorCal;
	TextView txtHumiSensorCal;
	TextView txtFleshTemperSensorCal1;
	TextView txtEthyleneSensorCal;
	TextView txtAirBlower1PropCal;
	TextView txtAirBlower2PropCal;
	TextView txtAirBlower3PropCal;
	TextView txtSetupCoolingProportionValveCal;
	/**
	 * Shows the used or not_used string derived from bytes 319 and 321; mOnClick compares it with
	 * not_used to choose the preselected item of the matching enable dialog.
	 */
	TextView txtSetupEnableCooling1Sensor;
	TextView txtSetupEnableCooling2Sensor;
	TextView txtUrgentHighTemper;
	TextView txtUrgentLowTemper;
	TextView txtUrgentHighHumid;
	TextView txtUrgentLowHumid;
	TextView txtCoolerAlarmTime;
	TextView txtAbnormalAlarmTime;
	TextView txtAirBlower1AlarmTime;
	TextView txtAirBlower2AlarmTime;
	TextView txtAirBlower3AlarmTime;
	TextView txtHeater1AlarmTime;
	TextView txtHeater2AlarmTime;
	TextView txtHeater3AlarmTime;
	TextView txtVentilatorAlarmTime;
	TextView txtHumiAlarmTime;
	TextView txtRMDelayTime;
	TextView txtSetupAirBlowing1Delay;
	TextView txtSetupAirBlowing2Delay;
	TextView txtSetupAirBlowing3Delay;
	TextView txtSetupCoolingProportionControlSensor;
	TextView txtSetupUrgentHighTemperDelayTime;

	/**
	 * Unit suffixes read from string resources in onCreate; UpdateUI appends them to time values,
	 * and mOnClick builds range texts with them, e.g. "0 ~ 360" + msUnitSec.
	 */
	String msUnitTime = "";
	String msUnitMinute = "";
	String msUnitSec = "";

	/**
	 * Loaded in onCreate; ONButton and OFFButton go to the toggle images, AutoButton and
	 * ManualButton to the A/M images, in both UpdateUI and resetUI.
	 */
	protected Drawable ONButton;
	protected Drawable OFFButton;
	protected Drawable AutoButton;
	protected Drawable ManualButton;

	/**
	 * Labels loaded in onCreate; msStep and msProportion are items 0 and 1 of the
	 * SETUP_DIALOG_AIRBLOWER_CONTROL list.
	 */
	String msProportion = "";
	String msStep = "";
	String msIntegration = "";
	String msIndivisual = "";

	/**
	 * The two texts txtCoolingTimeFanControl can show, chosen by bit 16 of byte 247; resetUI sets
	 * msManual.
	 */
	String msAuto = "";
	String msManual = "";

	TextView txtSetupEthyleneConcentration;
	TextView txtSetupCircularFan1AlarmTime, txtSetupCircularFan2AlarmTime, txtSetupCircularFan3AlarmTime;

	/**
	 * Shared between mOnClick and the dialog callbacks: mOnClick stores the title before
	 * showSetupDialog, and the OK handler later uses it in the change message and the write call,
	 * so it holds whatever the last branch that set it stored.
	 */
	String mSetupTitle = "";

	/**
	 * Show which sensor fans 2 and 3 follow, from bytes 373 and 375; mOnClick maps this text back
	 * to index 0 to 2 for the dialog.
	 */
	TextView txtSetupFan2Sensor;
	TextView txtSetupFan3Sensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before the findViewById calls below, which search it; an id
		// absent from this layout leaves its field null.
		setContentView(R.layout.dv_bananawarehouse);

		/////////////////////////////////////////////////////////////////////////////////////////////////////
		// initialize view component in the main screen
		/////////////////////////////////////////////////////////////////////////////////////////////////////

		txtControllerName = (TextView) findViewById(R.id.txtControllerName);

		imgPower = (ImageView) findViewById(R.id.imgPower);

		txtSchedule = (TextView) findViewById(R.id.txtSchedule_in_dv_banana);

		btnRipen = (Button) findViewById(R.id.btnRipen);

		txtKeyValue1 = (TextView) findViewById(R.id.txtKeyValue1);

		txtKeyValue2 = (TextView) findViewById(R.id.txtKeyValue2);

		txtKeyValue3 = (TextView) findViewById(R.id.txtKeyValue3);

		txtKeyValue4 = (TextView) findViewById(R.id.txtKeyValue4);

		imgCooling1Power = (ImageView) findViewById(R.id.imgCooling1Power);
		// The output LEDs are bound to ids without an Output suffix; mOnClick dispatches only on
		// the toggle, button and power ids.
		imgCooling1AirBlowerOutput = (ImageView) findViewById(R.id.imgCooling1AirBlower);
		imgCooling1AirBlowerToggle = (ImageView) findViewById(R.id.imgCooling1AirBlowerToggle);
		btnCooling1AirBlowerProp = (Button) findViewById(R.id.btnCooling1AirBlowerProp);
		imgCooling1HeaterOutput = (ImageView) findViewById(R.id.imgCooling1Heater);
		imgCooling1HeaterToggle = (ImageView) findViewById(R.id.imgCooling1HeaterToggle);
		imgCooling1SV = (ImageView) findViewById(R.id.imgCooling1SV);

		imgCooling2Power = (ImageView) findViewById(R.id.imgCooling2Power);
		imgCooling2AirBlowerOutput = (ImageView) findViewById(R.id.imgCooling2AirBlower);
		imgCooling2AirBlowerToggle = (ImageView) findViewById(R.id.imgCooling2AirBlowerToggle);
		btnCooling2AirBlowerProp = (Button) findViewById(R.id.btnCooling2AirBlowerProp);
		imgCooling2HeaterOutput = (ImageView) findViewById(R.id.imgCooling2Heater);
		imgCooling2HeaterToggle = (ImageView) findViewById(R.id.imgCooling2HeaterToggle);
		imgCooling2SV = (ImageView) findViewById(R.id.imgCooling2SV);

		imgCooling3Power = (ImageView) findViewById(R.id.imgCooling3Power);
		imgCooling3AirBlowerOutput = (ImageView) findViewById(R.id.imgCooling3AirBlower);
		imgCooling3AirBlowerToggle = (ImageView) findViewById(R.id.imgCooling3AirBlowerToggle);
		btnCooling3AirBlowerProp = (Button) findViewById(R.id.btnCooling3AirBlowerProp);
		imgCooling3HeaterOutput = (ImageView) findViewById(R.id.imgCooling3Heater);
		imgCooling3HeaterToggle = (ImageView) findViewById(R.id.imgCooling3HeaterToggle);
		imgCooling3SV = (ImageView) findViewById(R.id.imgCooling3SV);

		imgLampOutput = (ImageView) findViewById(R.id.imgLampOutput);
		// imgLampToggle is bound to the imgLampSetupOutput id, which is the id mOnClick matches to
		// send the lamp toggle; the ventilator and gas toggles below follow the same pairing.
		imgLampToggle = (ImageView) findViewById(R.id.imgLampSetupOutput);
		imgLampAM = (ImageView) findViewById(R.id.imgLampSetupAM);
		imgVentilatorOutput = (ImageView) findViewById(R.id.imgVentilatorOutput);
		imgVentilatorToggle = (ImageView) findViewById(R.id.imgVentilatorSetupOutput);
		imgVentilatorAM = (ImageView) findViewById(R.id.imgVentilatorSetupAM);

		imgHumiOutput = (ImageView) findViewById(R.id.imgHumidifyOutput);
		imgHumiAM = (ImageView) findViewById(R.id.imgHumidifySetupAM);
		imgGasOutput = (ImageView) findViewById(R.id.imgGasOutput);
		imgGasToggle = (ImageView) findViewById(R.id.imgGasSetupOutput);
		imgGasAM = (ImageView) findViewById(R.id.imgGasSetupAM);
		// The door has a text view for its state and a separate image; taps on imgDoor open the
		// door dialog, while txtDoor only displays and is read back.
		txtDoor = (TextView) findViewById(R.id.txtDoorOutput);
		imgDoor = (ImageView)findViewById(R.id.imgDoor);
		imgDoorAM = (ImageView) findViewById(R.id.imgDoorSetupAM);
		imgOPStatusOutput = (ImageView) findViewById(R.id.imgOPStatusOutput);

		txtCooling1Sensor = (TextView) findViewById(R.id.txtCooling1Sensor);
		txtCooling2Sensor = (TextView) findViewById(R.id.txtCooling2Sensor);

		imgUrgentFleshTemperSensor1 = (ImageView) findViewById(R.id.imgUrgentFleshTemperSensor1);
		imgUrgentCooling1Sensor = (ImageView) findViewById(R.id.imgUrgentCooling1Sensor);
		imgUrgentCooling2Sensor = (ImageView) findViewById(R.id.imgUrgentCooling2Sensor);
		imgUrgentHighTemper = (ImageView) findViewById(R.id.imgUrgentHighTemper);
		imgUrgentLowTemper = (ImageView) findViewById(R.id.imgUrgentLowTemper);
		imgUrgentHighHumi = (ImageView) findViewById(R.id.imgUrgentHighHumi);
		imgUrgentLowHumi = (ImageView) findViewById(R.id.imgUrgentLowHumid);
		imgUrgentAirBlower1 = (ImageView) findViewById(R.id.imgUrgentAirBlower1);
		imgUrgentAirBlower2 = (ImageView) findViewById(R.id.imgUrgentAirBlower2);
		imgUrgentAirBlower3 = (ImageView) findViewById(R.id.imgUrgentAirBlower3);
		imgUrgentTHSensor = (ImageView) findViewById(R.id.imgUrgentTHSensor);
		imgUrgentHeater1 = (ImageView) findViewById(R.id.imgUrgentHeater1);
		imgUrgentHeater2 = (ImageView) findViewById(R.id.imgUrgentHeater2);
		imgUrgentHeater3 = (ImageView) findViewById(R.id.imgUrgentHeater3);
		imgUrgentCooler = (ImageView) findViewById(R.id.imgUrgentCooler);
		imgUrgentEthyleneSensor = (ImageView) findViewById(R.id.imgUrgentEthyleneSensor);
		imgUrgentAbnormal = (ImageView) findViewById(R.id.imgUrgentAbnormal);
		imgUrgentVentilator = (ImageView) findViewById(R.id.imgUrgentVentilator);
		imgUrgentHumidify = (ImageView) findViewById(R.id.imgUrgentHumidify);
		imgUrgentCircularFan1 = (ImageView) findViewById(R.id.imgUrgentCircularFan1);
		imgUrgentCircularFan2 = (ImageView) findViewById(R.id.imgUrgentCircularFan2);
		imgUrgentCircularFan3 = (ImageView) findViewById(R.id.imgUrgentCircularFan3);
		imgUrgentEthyleneSensorCode01 = (ImageView) findViewById(R.id.imgUrgentEthyleneSensorCode01);
		imgUrgentEthyleneSensorCode02 = (ImageView) findViewById(R.id.imgUrgentEthyleneSensorCode02);
		imgUrgentEthyleneSensorCode03 = (ImageView) findViewById(R.id.imgUrgentEthyleneSensorCode03);
		imgUrgentEthyleneSensorCode04 = (ImageView) findViewById(R.id.imgUrgentEthyleneSensorCode04);

		txtSetupTemper = (TextView) findViewById(R.id.txtSetupTemer);
		txtSetupHumi = (TextView) findViewById(R.id.txtSetupHumi);
		txtCoolingDeviation = (TextView) findViewById(R.id.txtSetupCoolingDeviation);
		txtHeatingDeviation = (TextView) findViewById(R.id.txtSetupHeatingDeviation);
		txtHumiDeviation = (TextView) findViewById(R.id.txtSetupHumidityDeviation);
		txtGasInjectionTime = (TextView) findViewById(R.id.txtSetupGasInjectionTime);
		txtGasInjectionDelayTime = (TextView) findViewById(R.id.txtSetupGasInjectionDelayTime);
		txtAccumTimeAirBlower1 = (TextView) findViewById(R.id.txtAccumTimeAirBlower1);
		txtAccumTimeAirBlower2 = (TextView) findViewById(R.id.txtAccumTimeAirBlower2);
		txtAccumTimeAirBlower3 = (TextView) findViewById(R.id.txtAccumTimeAirBlower3);
		txtAccumTimeHeater1 = (TextView) findViewById(R.id.txtAccumTimeHeater1);
		txtAccumTimeHeater2 = (TextView) findViewById(R.id.txtAccumTimeHeater2);
		txtAccumTimeHeater3 = (TextView) findViewById(R.id.txtAccumTimeHeater3);
		txtAccumTimeCooling1 = (TextView) findViewById(R.id.txtAccumTimeCooling1);
		txtAccumTimeCooling2 = (TextView) findViewById(R.id.txtAccumTimeCooling2);
		txtAccumTimeCooling3 = (TextView) findViewById(R.id.txtAccumTimeCooling3);
		txtCoolingTimeFanControl = (TextView) findViewById(R.id.txtSetupCoolingTimeFanControl);
		txtCoolingDelay = (TextView) findViewById(R.id.txtSetupCoolingDelay);
		txtHeatingDelay = (TextView) findViewById(R.id.txtSetupHeatingDelay);
		txtDoorOpenTime = (TextView) findViewById(R.id.txtSetupDoorOpenTime);
		txtDoorCloseTime = (TextView) findViewById(R.id.txtSetupDoorCloseTime);
		txtDoorStopTime = (TextView) findViewById(R.id.txtSetupDoorStopTime);
		txtHumiStopTime = (TextView) findViewById(R.id.txtSetupHumiStopTime);
		txtHumiRunTime = (TextView) findViewById(R.id.txtSetupHumiRunTime);
		btnCoolingTimeFanControl = (Button) findViewById(R.id.btnSetupCoolingTimeFanControl);
		txtSetupCooling1SensorCal = (TextView) findViewById(R.id.txtSetupCooling1SensorCal);
		txtSetupCooling2SensorCal = (TextView) findViewById(R.id.txtSetupCooling2SensorCal);
		txtTemperSensorCal = (TextView) findViewById(R.id.txtSetupTemperSensor);
		txtHumiSensorCal = (TextView) findViewById(R.id.txtSetupHumiSensor);
		txtFleshTemperSensorCal1 = (TextView) findViewById(R.id.txtSetupFleshTemperSensor1);
		txtEthyleneSensorCal = (TextView) findViewById(R.id.txtSetupEthyleneSensor);
		txtAirBlower1PropCal = (TextView) findViewById(R.id.txtSetupAirBlower1Prop);
		txtAirBlower2PropCal = (TextView) findViewById(R.id.txtSetupAirBlower2Prop);
		txtAirBlower3PropCal = (TextView) findViewById(R.id.txtSetupAirBlower3Prop);
		txtSetupCoolingProportionValveCal = (TextView) findViewById(R.id.txtSetupCoolingProportionValveCal);
		txtSetupEnableCooling1Sensor = (TextView) findViewById(R.id.txtSetupEnableCooling1Sensor);
		txtSetupEnableCooling2Sensor = (TextView) findViewById(R.id.txtSetupEnableCooling2Sensor);
		txtUrgentHighTemper = (TextView) findViewById(R.id.txtSetupUrgentHighTemper);
		txtUrgentLowTemper = (TextView) findViewById(R.id.txtSetupUrgentLowTemper);
		txtUrgentHighHumid = (TextView) findViewById(R.id.txtSetupUrgentHighHumid);
		txtUrgentLowHumid = (TextView) findViewById(R.id.txtSetupUrgentLowHumid);
		txtCoolerAlarmTime = (TextView) findViewById(R.id.txtSetupCoolerAlarmTime);
		txtAbnormalAlarmTime = (TextView) findViewById(R.id.txtSetupAbnormalAlarmTime);
		txtAirBlower1AlarmTime = (TextView) findViewById(R.id.txtSetupAirBlower1AlarmTime);
		txtAirBlower2AlarmTime = (TextView) findViewById(R.id.txtSetupAirBlower2AlarmTime);
		txtAirBlower3AlarmTime = (TextView) findViewById(R.id.txtSetupAirBlower3AlarmTime);
		txtHeater1AlarmTime = (TextView) findViewById(R.id.txtSetupHeater1AlarmTime);
		txtHeater2AlarmTime = (TextView) findViewById(R.id.txtSetupHeater2AlarmTime);
		txtHeater3AlarmTime = (TextView) findViewById(R.id.txtSetupHeater3AlarmTime);
		txtVentilatorAlarmTime = (TextView) findViewById(R.id.txtSetupVentilatorAlarmTime);
		txtHumiAlarmTime = (TextView) findViewById(R.id.txtSetupHumiAlarmTime);
		txtRMDelayTime = (TextView) findViewById(R.id.txtSetupRMDelayTime);
		txtSetupAirBlowing1Delay = (TextView) findViewById(R.id.txtSetupAirBlowing1Delay);
		txtSetupAirBlowing2Delay = (TextView) findViewById(R.id.txtSetupAirBlowing2Delay);
		txtSetupAirBlowing3Delay = (TextView) findViewById(R.id.txtSetupAirBlowing3Delay);
		txtSetupCoolingProportionControlSensor = (TextView) findViewById(R.id.txtSetupCoolingProportionControlSensor);
		txtSetupUrgentHighTemperDelayTime = (TextView) findViewById(R.id.txtSetupUrgentHighTemperDelayTime);
		txtSetupEthyleneConcentration = (TextView) findViewById(R.id.txtSetupEthyleneConcentration);
		txtSetupCircularFan1AlarmTime = (TextView) findViewById(R.id.txtSetupCircularFan1AlarmTime);
		txtSetupCircularFan2AlarmTime = (TextView) findViewById(R.id.txtSetupCircularFan2AlarmTime);
		txtSetupCircularFan3AlarmTime = (TextView) findViewById(R.id.txtSetupCircularFan3AlarmTime);
		
		txtSetupFan2Sensor = (TextView) findViewById(R.id.txtSetupFan2Sensor);
		txtSetupFan3Sensor = (TextView) findViewById(R.id.txtSetupFan3Sensor);

		// Logs the inherited authority value; mOnClick and showSetupDialog refuse setup when it is
		// 0.
		XUtility.log_Debug(String.valueOf(mAuth));
		txtControllerName.setText(mControllerName);

		// Resources are read once here; UpdateUI appends these strings as suffixes and mOnClick
		// uses them in range texts.
		msUnitTime = getResources().getString(R.string.time);
		msUnitMinute = getResources().getString(R.string.min);
		msUnitSec = getResources().getString(R.string.sec);

		msProportion = getResources().getString(R.string.proportion);
		msStep = getResources().getString(R.string.step);
		msIntegration = getResources().getString(R.string.integration);
		msIndivisual = getResources().getString(R.string.indivisual);

		msAuto = getResources().getString(R.string.auto);
		msManual = getResources().getString(R.string.manual);

		// load image to the variable
		ONButton = getResources().getDrawable(R.drawable.on_button3);
		OFFButton = getResources().getDrawable(R.drawable.off_button3);
		AutoButton = getResources().getDrawable(R.drawable.auto_button4);
		ManualButton = getResources().getDrawable(R.drawable.manual_button4);
	}

	/**
	 * Repaints the screen from one packet. Two-byte values are read with XUtility's signed or
	 * unsigned readers, single bytes directly; scaled values are multiplied by 0.1 and rounded
	 * with XUtility.round before being turned into text.
	 */
	@Override
	protected void UpdateUI(UpdateUIInfo info){
		// value holds raw integer reads, dValue scaled readings and str_value the text being set;
		// all three are reused by every section below.
		int value;
		double dValue;
		String str_value = "";
		// Decided from offset 258 before any LED is drawn, because the cooling 3 LEDs depend on
		// it.
		boolean bUseCoolerFan3Alarm = false;

		// These guards make a missing or empty packet a no-op; a packet too short for the offsets
		// read below passes them, and the failing read then lands in the catch.
		if (info == null)return;
		if (info.mController == null)return;
		if (info.mPacket == null)return;
		if (info.mPacketLength == 0)return;

		// An exception stops the rest of the method: views set before the failing line keep their
		// new values, later ones keep the previous ones, and the message is only logged.
		try {
			///////////////////////////////////////////////////////////////////////////////////////////
			// cooler fan 3 is treated as present when its alarm time (offset 258) is non-zero
			///////////////////////////////////////////////////////////////////////////////////////////
			value = XUtility.twoBytesToUShort(info.mPacket, 258);
			// Offset 258 is also displayed further down as the air blower 3 alarm time, so a 0
			// there both shows "0" with the seconds unit and stops the cooling 3 LEDs from
			// following the packet.
			if(value > 0)
			{
				bUseCoolerFan3Alarm = true;
			}
			///////////////////////////////////////////////////////////////////////////////////////////
			// [] system state
			// update LED in the screen
			///////////////////////////////////////////////////////////////////////////////////////////

			setLEDForSystem(info.mPacket[27], 1, imgCooling1AirBlowerOutput);
			// Byte 27 carries one bit per output: 1 and 2 for cooling 1 blower and SV, 4 and 8 for
			// cooling 2, 16 and 32 for cooling 3, 64 and 128 for heaters 1 and 2; byte 29
			// continues with heater 3 at bit 1.
			setLEDForSystem(info.mPacket[27], 2, imgCooling1SV);
			setLEDForSystem(info.mPacket[27], 4, imgCooling2AirBlowerOutput);
			setLEDForSystem(info.mPacket[27], 8, imgCooling2SV);

			if(bUseCoolerFan3Alarm == true)
			{
				setLEDForSystem(info.mPacket[27], 16, imgCooling3AirBlowerOutput);
				setLEDForSystem(info.mPacket[27], 32, imgCooling3SV);
			}
			else
			{
				// Passes mask 0, the same argument resetUI uses to clear LEDs, so while offset 258
				// is zero the cooling 3 LEDs do not follow bits 16 and 32 of byte 27.
				setLEDForSystem(info.mPacket[27], 0, imgCooling3AirBlowerOutput);
				setLEDForSystem(info.mPacket[27], 0, imgCooling3SV);
			}

			setLEDForSystem(info.mPacket[27], 64, imgCooling1HeaterOutput);
			setLEDForSystem(info.mPacket[27], 128, imgCooling2HeaterOutput);

			// Heater 3 is gated by the same fan 3 check even though its bit sits in byte 29 rather
			// than byte 27.
			if(bUseCoolerFan3Alarm == true)
				setLEDForSystem(info.mPacket[29], 1, imgCooling3HeaterOutput);
			else
				setLEDForSystem(info.mPacket[29], 0, imgCooling3HeaterOutput);

			// Remaining bits of byte 29: 2 lamp, 4 ventilator, 8 gas, 16 humidifier and 32
			// operation status.
			setLEDForSystem(info.mPacket[29], 2, imgLampOutput);
			setLEDForSystem(info.mPacket[29], 4, imgVentilatorOutput);
			setLEDForSystem(info.mPacket[29], 8, imgGasOutput);
			setLEDForSystem(info.mPacket[29], 16, imgHumiOutput);

			setLEDForSystem(info.mPacket[29], 32, imgOPStatusOutput);

			// Byte 31 is tested in the order stop (1), close (2), open (4), so with several bits
			// set the first wins, e.g. 0x03 shows stop; when none is set the text keeps its
			// previous value.
			if ((info.mPacket[31] & 1) > 0)
				txtDoor.setText(R.string.stop);
			else if ((info.mPacket[31] & 2) > 0)
				txtDoor.setText(R.string.close);
			else if ((info.mPacket[31] & 4) > 0)
				txtDoor.setText(R.string.open);

			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// temperature and humidify
			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			dValue = XUtility.twoBytesToShort(info.mPacket, 38) * 0.1;
			// Signed two-byte reading in tenths: raw -35 becomes -3.5 and is shown without a unit.
			str_value = String.valueOf(XUtility.round(dValue));
			txtKeyValue1.setText(str_value);

			// Read unsigned, so raw 653 shows 65.3 and a negative value cannot appear.
			dValue = XUtility.twoBytesToUShort(info.mPacket, 40) * 0.1;
			str_value = String.valueOf(XUtility.round(dValue));
			txtKeyValue2.setText(str_value);

			// The reading is shown only when its enable byte (319 for cooling 1, 321 for cooling
			// 2) is above 0, otherwise a dash; enable 1 with raw 52 shows "5.2℃".
			if (info.mPacket[319] > 0) {
				dValue = XUtility.round(XUtility.twoBytesToShort(info.mPacket, 52) * 0.1);
				str_value = String.valueOf(dValue) + "℃";
				txtCooling1Sensor.setText(str_value);
			} else
				txtCooling1Sensor.setText("-");

			if (info.mPacket[321] > 0) {
				dValue = XUtility.round(XUtility.twoBytesToShort(info.mPacket, 54) * 0.1);
				str_value = String.valueOf(dValue) + "℃";
				txtCooling2Sensor.setText(str_value);
			} else
				txtCooling2Sensor.setText("-");

			// Third key value is another signed tenths reading, at offset 56, shown without a
			// unit.
			dValue = XUtility.round(XUtility.twoBytesToShort(info.mPacket, 56) * 0.1);
			str_value = String.valueOf(dValue);
			txtKeyValue3.setText(str_value);

			// Fourth key value is the signed two-byte value at offset 72 shown as an integer,
			// without the 0.1 scaling.
			value = XUtility.twoBytesToShort(info.mPacket, 72);
			str_value = String.valueOf(value);
			txtKeyValue4.setText(str_value);

			// Schedule byte 65 is zero while idle. Otherwise the text is built from stage, days,
			// hours and minutes, each a single signed byte. So 2, 1, 3, 15 reads as
			// stage 2, 1 day, 3 hours, 15 minutes.
			if (info.mPacket[65] == 0)
				str_value = "대기중";
			else
				str_value = String.valueOf(info.mPacket[65]) + "단계 " + String.valueOf(info.mPacket[67])
						+ "일 " + String.valueOf(info.mPacket[69]) + "시간 " + String.valueOf(info.mPacket[71])
						+ "분 ";

			txtSchedule.setText(str_value);

			//////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// system condition
			//////////////////////////////////////////////////////////////////////////////////////////////////////////////
			if ((info.mPacket[101] & 1) > 0)
				imgPower.setImageDrawable(PowerONLED);
			else
				imgPower.setImageDrawable(PowerOFFLED);

			////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// update LED on the urgent section
			////////////////////////////////////////////////////////////////////////////////////////////////////////////

			setLEDForWarning(info.mPacket[103], 4, imgUrgentFleshTemperSensor1);
			// Byte 103 maps 1 and 2 to the cooling sensor alarms, 4 to flesh sensor 1, 16 and 32
			// to high and low temperature, 64 to low humidity and 128 to air blower 1.
			setLEDForWarning(info.mPacket[103], 1, imgUrgentCooling1Sensor);
			setLEDForWarning(info.mPacket[103], 2, imgUrgentCooling2Sensor);
			// Limit alarms use setLEDForLightWarning while equipment and sensor faults use
			// setLEDForWarning; resetUI calls the same helper for each LED when clearing it.
			setLEDForLightWarning(info.mPacket[103], 16, imgUrgentHighTemper);
			setLEDForLightWarning(info.mPacket[103], 32, imgUrgentLowTemper);
			setLEDForLightWarning(info.mPacket[103], 64, imgUrgentLowHumi);
			setLEDForWarning(info.mPacket[103], 128, imgUrgentAirBlower1);

			// Byte 102 continues the fault bits from bit 1 to bit 128: air blowers 2 and 3,
			// heaters 1 to 3, cooler, abnormal and the TH sensor.
			setLEDForWarning(info.mPacket[102], 1, imgUrgentAirBlower2);
			setLEDForWarning(info.mPacket[102], 2, imgUrgentAirBlower3);
			setLEDForWarning(info.mPacket[102], 4, imgUrgentHeater1);
			setLEDForWarning(info.mPacket[102], 8, imgUrgentHeater2);
			setLEDForWarning(info.mPacket[102], 16, imgUrgentHeater3);
			setLEDForWarning(info.mPacket[102], 32, imgUrgentCooler);
			setLEDForWarning(info.mPacket[102], 64, imgUrgentAbnormal);
			setLEDForWarning(info.mPacket[102], 128, imgUrgentTHSensor);

			setLEDForWarning(info.mPacket[105], 1, imgUrgentEthyleneSensor);
			// High humidity comes from byte 105 bit 2, while low humidity comes from byte 103 bit
			// 64, so the two humidity alarms live in different bytes.
			setLEDForLightWarning(info.mPacket[105], 2, imgUrgentHighHumi);
			setLEDForWarning(info.mPacket[105], 4, imgUrgentVentilator);
			setLEDForWarning(info.mPacket[105], 8, imgUrgentHumidify);
			
			// Bits 16, 32 and 64 of byte 105 are the three circular fan alarms; bit 128 is the
			// first of four ethylene sensor codes, which continue in byte 104 bits 1, 2 and 4.
			setLEDForWarning(info.mPacket[105], 16, imgUrgentCircularFan1);
			setLEDForWarning(info.mPacket[105], 32, imgUrgentCircularFan2);
			setLEDForWarning(info.mPacket[105], 64, imgUrgentCircularFan3);
			setLEDForWarning(info.mPacket[105], 128, imgUrgentEthyleneSensorCode01);

			setLEDForWarning(info.mPacket[104], 1, imgUrgentEthyleneSensorCode02);
			setLEDForWarning(info.mPacket[104], 2, imgUrgentEthyleneSensorCode03);
			setLEDForWarning(info.mPacket[104], 4, imgUrgentEthyleneSensorCode04);

			////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// other information
			////////////////////////////////////////////////////////////////////////////////////////////////////////////
			dValue = XUtility.round(XUtility.twoBytesToShort(info.mPacket, 108) * 0.1);
			// Setpoint temperature in signed tenths: raw 145 shows 14.5℃, raw -20 shows -2.0℃.
			// mOnClick sends this text back with factor 10 and range -20.0 to 80.0.
			str_value = String.valueOf(dValue) + "℃";
			txtSetupTemper.setText(str_value);

			// Setpoint humidity is unsigned tenths, e.g. raw 855 shows 85.5%.
			dValue = XUtility.round(XUtility.twoBytesToUShort(info.mPacket, 110) * 0.1);
			str_value = String.valueOf(dValue) + "%";
			txtSetupHumi.setText(str_value);

			// Deviations are single bytes at odd offsets 113, 115 and 117 scaled by 0.1, so raw 15
			// shows 1.5; mOnClick edits them within 0.0 to 9.9.
			dValue = XUtility.round(info.mPacket[113] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtCoolingDeviation.setText(str_value);

			dValue = XUtility.round(info.mPacket[115] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtHeatingDeviation.setText(str_value);

			dValue = XUtility.round(info.mPacket[117] * 0.1);
			str_value = String.valueOf(dValue) + "%";
			txtHumiDeviation.setText(str_value);

			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// Accumulation time display
			////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			value = XUtility.twoBytesToUShort(info.mPacket, 198);
			// Accumulated run times are unsigned two-byte values with msUnitTime: air blowers 1 to
			// 3 at 198 to 202, cooling 1 to 3 at 204 to 208, then heaters 1 to 3 at 210 to 214.
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeAirBlower1.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 200);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeAirBlower2.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 202);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeAirBlower3.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 204);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeCooling1.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 206);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeCooling2.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 208);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeCooling3.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 210);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeHeater1.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 212);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeHeater2.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 214);
			str_value = String.valueOf(value) + msUnitTime;
			txtAccumTimeHeater3.setText(str_value);

			// Proportional outputs of the three air blowers at 216, 218 and 220, written as whole
			// percent onto the buttons that are visible only in proportion mode.
			value = XUtility.twoBytesToUShort(info.mPacket, 216);
			str_value = String.valueOf(value) + "%";
			btnCooling1AirBlowerProp.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 218);
			str_value = String.valueOf(value) + "%";
			btnCooling2AirBlowerProp.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 220);
			str_value = String.valueOf(value) + "%";
			btnCooling3AirBlowerProp.setText(str_value);

			//////////////////////////////////////////////////////////////////////////////////////////////////
			// Power On/Off
			//////////////////////////////////////////////////////////////////////////////////////////////////
			if ((info.mPacket[247] & 1) > 0)
				imgCooling1Power.setImageDrawable(PowerONLED);
			else
				imgCooling1Power.setImageDrawable(PowerOFFLED);

			// Byte 247 bits 1, 2 and 4 give the three cooling power states; mOnClick writes
			// address 317 with masks 1, 2 and 4 for the same images.
			if ((info.mPacket[247] & 2) > 0)
				imgCooling2Power.setImageDrawable(PowerONLED);
			else
				imgCooling2Power.setImageDrawable(PowerOFFLED);

			if ((info.mPacket[247] & 4) > 0)
				imgCooling3Power.setImageDrawable(PowerONLED);
			else
				imgCooling3Power.setImageDrawable(PowerOFFLED);

			///////////////////////////////////////////////////////////////////////////////////////////////////
			// Manual/Auto
			///////////////////////////////////////////////////////////////////////////////////////////////////
			// 32(0x20)
			if ((info.mPacket[247] & 32) > 0)
				imgHumiAM.setImageDrawable(ManualButton);
			else
				imgHumiAM.setImageDrawable(AutoButton);

			// 64(0x40)
			if ((info.mPacket[247] & 64) > 0)
				imgLampAM.setImageDrawable(ManualButton);
			else
				imgLampAM.setImageDrawable(AutoButton);

			// 128(0x80)
			if ((info.mPacket[247] & 128) > 0)
				imgVentilatorAM.setImageDrawable(ManualButton);
			else
				imgVentilatorAM.setImageDrawable(AutoButton);

			
			// Byte 246 holds more mode bits: 1 door and 2 gas manual, 4 proportion control, 8
			// manual ripen; for the A/M images a set bit picks ManualButton and a clear bit
			// AutoButton.
			if ((info.mPacket[246] & 1) > 0)
				imgDoorAM.setImageDrawable(ManualButton);
			else
				imgDoorAM.setImageDrawable(AutoButton);

			if ((info.mPacket[246] & 2) > 0)
				imgGasAM.setImageDrawable(ManualButton);
			else
				imgGasAM.setImageDrawable(AutoButton);

			// bit2: 0:step, 1: proportion control
			if ((info.mPacket[246] & 4) > 0) {
				// In proportion mode the percentage buttons replace the ON/OFF toggles; INVISIBLE
				// keeps the hidden views' layout space, unlike GONE, so the neighbouring views do
				// not move when the mode flips.
				btnCooling1AirBlowerProp.setVisibility(View.VISIBLE);
				btnCooling2AirBlowerProp.setVisibility(View.VISIBLE);
				btnCooling3AirBlowerProp.setVisibility(View.VISIBLE);
				imgCooling1AirBlowerToggle.setVisibility(View.INVISIBLE);
				imgCooling2AirBlowerToggle.setVisibility(View.INVISIBLE);
				imgCooling3AirBlowerToggle.setVisibility(View.INVISIBLE);
			} else {
				btnCooling1AirBlowerProp.setVisibility(View.INVISIBLE);
				btnCooling2AirBlowerProp.setVisibility(View.INVISIBLE);
				btnCooling3AirBlowerProp.setVisibility(View.INVISIBLE);
				imgCooling1AirBlowerToggle.setVisibility(View.VISIBLE);
				imgCooling2AirBlowerToggle.setVisibility(View.VISIBLE);
				imgCooling3AirBlowerToggle.setVisibility(View.VISIBLE);
			}

			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// ripen mode (0: auto, 1: manual)
			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			if ((info.mPacket[246] & 8) > 0)
			{
				// mOnClick reads this text back: manual_ripen preselects item 1 and auto_ripen
				// item 0 in the ripen dialog.
				btnRipen.setText(R.string.manual_ripen);
			}
			else
			{
				btnRipen.setText(R.string.auto_ripen);
			}

			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// setting values
			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			str_value = String.valueOf(info.mPacket[225]) + "%";
			// Blower and valve calibrations are single bytes shown unscaled as whole percent, e.g.
			// raw -5 shows "-5%"; mOnClick edits them with factor 1 and range -50 to 50.
			txtAirBlower1PropCal.setText(str_value);

			str_value = String.valueOf(info.mPacket[227]) + "%";
			txtAirBlower2PropCal.setText(str_value);

			str_value = String.valueOf(info.mPacket[229]) + "%";
			txtAirBlower3PropCal.setText(str_value);

			str_value = String.valueOf(info.mPacket[231]) + "%";
			txtSetupCoolingProportionValveCal.setText(str_value);

			// Sensor calibrations are single bytes in tenths: raw -12 shows -1.2℃, within the -9.9
			// to 9.9 range mOnClick uses for them.
			dValue = XUtility.round(info.mPacket[233] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtSetupCooling1SensorCal.setText(str_value);

			dValue = XUtility.round(info.mPacket[235] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtSetupCooling2SensorCal.setText(str_value);

			dValue = XUtility.round(info.mPacket[237] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtFleshTemperSensorCal1.setText(str_value);

			dValue = XUtility.round(info.mPacket[241] * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtTemperSensorCal.setText(str_value);

			dValue = XUtility.round(info.mPacket[243] * 0.1);
			str_value = String.valueOf(dValue) + "%";
			txtHumiSensorCal.setText(str_value);

			// The ethylene calibration byte is shown unscaled in ppm, matching factor 1 and range
			// -99 to 99 in mOnClick.
			value = info.mPacket[245];
			str_value = String.valueOf(value) + "ppm";
			txtEthyleneSensorCal.setText(str_value);

			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// 7. operation time fan control
			///////////////////////////////////////////////////////////////////////////////////////////////////////////////
			if ((info.mPacket[247] & 16) > 0)
				txtCoolingTimeFanControl.setText(msManual);
			else
				txtCoolingTimeFanControl.setText(msAuto);

			// Byte 249 bits 1, 4 and 16 drive the three air blower toggles and bits 64 and 128
			// heaters 1 and 2; mOnClick writes address 318 with these same masks for those
			// toggles.
			if ((info.mPacket[249] & 1) > 0)
				imgCooling1AirBlowerToggle.setImageDrawable(ONButton);
			else
				imgCooling1AirBlowerToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[249] & 4) > 0)
				imgCooling2AirBlowerToggle.setImageDrawable(ONButton);
			else
				imgCooling2AirBlowerToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[249] & 16) > 0)
				imgCooling3AirBlowerToggle.setImageDrawable(ONButton);
			else
				imgCooling3AirBlowerToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[249] & 64) > 0)
				imgCooling1HeaterToggle.setImageDrawable(ONButton);
			else
				imgCooling1HeaterToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[249] & 128) > 0)
				imgCooling2HeaterToggle.setImageDrawable(ONButton);
			else
				imgCooling2HeaterToggle.setImageDrawable(OFFButton);

			// Byte 248 holds the next toggles: 1 heater 3, 2 lamp, 4 ventilator, 8 gas, which line
			// up with the masks 256, 512, 1024 and 2048 mOnClick writes to address 318.
			if ((info.mPacket[248] & 1) > 0)
				imgCooling3HeaterToggle.setImageDrawable(ONButton);
			else
				imgCooling3HeaterToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[248] & 2) > 0)
			{
				imgLampToggle.setImageDrawable(ONButton);
			}
			else
			{
				imgLampToggle.setImageDrawable(OFFButton);
			}

			if ((info.mPacket[248] & 4) > 0)
				imgVentilatorToggle.setImageDrawable(ONButton);
			else
				imgVentilatorToggle.setImageDrawable(OFFButton);

			if ((info.mPacket[248] & 8) > 0)
				imgGasToggle.setImageDrawable(ONButton);
			else
				imgGasToggle.setImageDrawable(OFFButton);

			///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
			// 8. setting value
			///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

			// setting value
			value = XUtility.twoBytesToUShort(info.mPacket, 250);
			// Alarm times at 250 to 268 are unsigned seconds; mOnClick edits each with factor 1
			// and range 0 to 360.
			str_value = String.valueOf(value) + msUnitSec;
			txtCoolerAlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 252);
			str_value = String.valueOf(value) + msUnitSec;
			txtAbnormalAlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 254);
			str_value = String.valueOf(value) + msUnitSec;
			txtAirBlower1AlarmTime.setText(str_value);
			
			value = XUtility.twoBytesToUShort(info.mPacket, 256);
			str_value = String.valueOf(value) + msUnitSec;
			txtAirBlower2AlarmTime.setText(str_value);

			// Same offset that set bUseCoolerFan3Alarm at the top of this method.
			value = XUtility.twoBytesToUShort(info.mPacket, 258);
			str_value = String.valueOf(value) + msUnitSec;
			txtAirBlower3AlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 260);
			str_value = String.valueOf(value) + msUnitSec;
			txtHeater1AlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 262);
			str_value = String.valueOf(value) + msUnitSec;
			txtHeater2AlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 264);
			str_value = String.valueOf(value) + msUnitSec;
			txtHeater3AlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 266);
			str_value = String.valueOf(value) + msUnitSec;
			txtVentilatorAlarmTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 268);
			str_value = String.valueOf(value) + msUnitSec;
			txtHumiAlarmTime.setText(str_value);

			// Read signed, and raw 19 or less shows not_used while raw 20 shows 2.0℃; mOnClick's
			// range text offers 1.9 as the not_used entry, which is raw 19 after this 0.1 scaling.
			value = XUtility.twoBytesToShort(info.mPacket, 270);
			if (value <= 19) // 1.9는 미사용을 의미함.
				txtUrgentHighTemper.setText(getResources().getString(R.string.not_used));
			else {
				dValue = XUtility.round(value * 0.1);
				str_value = String.valueOf(dValue) + "℃";
				txtUrgentHighTemper.setText(str_value);
			}

			dValue = XUtility.round(XUtility.twoBytesToShort(info.mPacket, 272) * 0.1);
			str_value = String.valueOf(dValue) + "℃";
			txtUrgentLowTemper.setText(str_value);

			// A zero delay shows not_used; any other value, e.g. 15, shows as "15" plus
			// msUnitMinute.
			value = XUtility.twoBytesToShort(info.mPacket, 276);
			if (value == 0)
				txtSetupUrgentHighTemperDelayTime.setText(getResources().getString(R.string.not_used));
			else {
				str_value = String.valueOf(value) + msUnitMinute;
				txtSetupUrgentHighTemperDelayTime.setText(str_value);
			}

			// Low humidity limit at 274 in unsigned tenths, e.g. raw 450 shows 45.0%; reading it
			// after offset 276 changes nothing, since each read fills only its own view.
			dValue = XUtility.round(XUtility.twoBytesToUShort(info.mPacket, 274) * 0.1);
			str_value = String.valueOf(dValue) + "%";
			txtUrgentLowHumid.setText(str_value);

			// Door open, close and stop times in seconds at 278, 280 and 282.
			value = XUtility.twoBytesToUShort(info.mPacket, 278);
			str_value = String.valueOf(value) + msUnitSec;
			txtDoorOpenTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 280);
			str_value = String.valueOf(value) + msUnitSec;
			txtDoorCloseTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 282);
			str_value = String.valueOf(value) + msUnitSec;
			txtDoorStopTime.setText(str_value);

			// Humidifier stop and run times and the gas injection time are in minutes; the gas
			// injection delay at 290 uses msUnitTime, as its range text in mOnClick does.
			value = XUtility.twoBytesToUShort(info.mPacket, 284);
			str_value = String.valueOf(value) + msUnitMinute;
			txtHumiStopTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 286);
			str_value = String.valueOf(value) + msUnitMinute;
			txtHumiRunTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 288);
			str_value = String.valueOf(value) + msUnitMinute;
			txtGasInjectionTime.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 290);
			str_value = String.valueOf(value) + msUnitTime;
			txtGasInjectionDelayTime.setText(str_value);

			// Byte 293 selects 0 not_used, 1 cooling2_sensor, 2 cooling3_sensor, 3 thsensor, the
			// same order as the SETUP_DIALOG_COOLING_PROPORTION_CONTROL_SENSOR list whose index is
			// written as is; any other value leaves the text unchanged.
			if (info.mPacket[293] == 0)
				txtSetupCoolingProportionControlSensor.setText(getResources().getString(R.string.not_used));
			else if (info.mPacket[293] == 1)
				txtSetupCoolingProportionControlSensor.setText(getResources().getString(R.string.cooling2_sensor));
			else if (info.mPacket[293] == 2)
				txtSetupCoolingProportionControlSensor.setText(getResources().getString(R.string.cooling3_sensor));
			else if (info.mPacket[293] == 3)
				txtSetupCoolingProportionControlSensor.setText(getResources().getString(R.string.thsensor));

			value = XUtility.twoBytesToUShort(info.mPacket, 294);
			str_value = String.valueOf(value) + msUnitSec;
			txtCoolingDelay.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 296);
			str_value = String.valueOf(value) + msUnitSec;
			txtHeatingDelay.setText(str_value);

			// High humidity limit at 298 in unsigned tenths.
			dValue = XUtility.round(XUtility.twoBytesToUShort(info.mPacket, 298) * 0.1);
			str_value = String.valueOf(dValue) + "%";
			txtUrgentHighHumid.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 300);
			str_value = String.valueOf(value) + msUnitSec;
			txtRMDelayTime.setText(str_value);

			// Blower start delays in seconds at 306 to 310; mOnClick allows 0 to 300, with 0
			// labelled not_used in its range text.
			value = XUtility.twoBytesToUShort(info.mPacket, 306);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupAirBlowing1Delay.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 308);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupAirBlowing2Delay.setText(str_value);

			value = XUtility.twoBytesToUShort(info.mPacket, 310);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupAirBlowing3Delay.setText(str_value);
			
			// Ethylene concentration setpoint as a plain unsigned ppm count, edited in mOnClick
			// within 0 to 3500.
			value = XUtility.twoBytesToUShort(info.mPacket, 328);
			str_value = String.valueOf(value) + "ppm";
			txtSetupEthyleneConcentration.setText(str_value);

			// Tests == 0, while the sensor readings above test > 0, so a value below 0 shows used
			// here but a dash for the reading.
			if (info.mPacket[319] == 0)
				txtSetupEnableCooling1Sensor.setText(getResources().getString(R.string.not_used));
			else
				txtSetupEnableCooling1Sensor.setText(getResources().getString(R.string.used));

			if (info.mPacket[321] == 0)
				txtSetupEnableCooling2Sensor.setText(getResources().getString(R.string.not_used));
			else
				txtSetupEnableCooling2Sensor.setText(getResources().getString(R.string.used));

			// Bytes 373 (fan 2) and 375 (fan 3) use a different order from byte 293: 0 thsensor, 1
			// cooling2_sensor, 2 cooling3_sensor, matching the fan dialog lists; other values
			// leave the text unchanged.
			if (info.mPacket[373] == 0)
				txtSetupFan2Sensor.setText(getResources().getString(R.string.thsensor));
			else if (info.mPacket[373] == 1)
				txtSetupFan2Sensor.setText(getResources().getString(R.string.cooling2_sensor));
			else if (info.mPacket[373] == 2)
				txtSetupFan2Sensor.setText(getResources().getString(R.string.cooling3_sensor));

			if (info.mPacket[375] == 0)
				txtSetupFan3Sensor.setText(getResources().getString(R.string.thsensor));
			else if (info.mPacket[375] == 1)
				txtSetupFan3Sensor.setText(getResources().getString(R.string.cooling2_sensor));
			else if (info.mPacket[375] == 2)
				txtSetupFan3Sensor.setText(getResources().getString(R.string.cooling3_sensor));
			
			// The circular fan alarm times are the last reads; offset 380 is the highest one read,
			// so the packet must be long enough for it or the method ends in the catch.
			value = XUtility.twoBytesToUShort(info.mPacket, 376);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupCircularFan1AlarmTime.setText(str_value);
			value = XUtility.twoBytesToUShort(info.mPacket, 378);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupCircularFan2AlarmTime.setText(str_value);
			value = XUtility.twoBytesToUShort(info.mPacket, 380);
			str_value = String.valueOf(value) + msUnitSec;
			txtSetupCircularFan3AlarmTime.setText(str_value);
			
		} catch (Exception e) {
			// Only e.getMessage() is logged; the caller gets no sign that the repaint stopped
			// partway.
			XUtility.log_Debug("DV_BananaWareHouseActivity::UpdateUI : " + e.getMessage());
		}
	}

	/**
	 * Clears the screen to a neutral state. Values become blank or a dash, LEDs are driven with
	 * mask 0 so they are always off, and toggles are set to off.
	 */
	@Override
	protected void resetUI() {
		// update LED in the screen
		setLEDForSystem(0, 0, imgCooling1AirBlowerOutput);
		setLEDForSystem(0, 0, imgCooling1SV);
		setLEDForSystem(0, 0, imgCooling2AirBlowerOutput);
		setLEDForSystem(0, 0, imgCooling2SV);
		setLEDForSystem(0, 0, imgCooling3AirBlowerOutput);
		setLEDForSystem(0, 0, imgCooling3SV);
		setLEDForSystem(0, 0, imgCooling1HeaterOutput);
		setLEDForSystem(0, 0, imgCooling2HeaterOutput);
		setLEDForSystem(0, 0, imgCooling3HeaterOutput);
		setLEDForSystem(0, 0, imgLampOutput);
		setLEDForSystem(0, 0, imgVentilatorOutput);
		setLEDForSystem(0, 0, imgGasOutput);
		setLEDForSystem(0, 0, imgHumiOutput);
		setLEDForSystem(0, 0, imgOPStatusOutput);

		// Key values get a dash, while most other texts are cleared to empty.
		txtKeyValue1.setText("-");
		txtKeyValue2.setText("-");
		txtKeyValue3.setText("-");
		txtKeyValue4.setText("-");
		// Cleared to empty rather than to the dash UpdateUI uses for a disabled sensor.
		txtCooling1Sensor.setText("");
		txtCooling2Sensor.setText("");
		// With the door text empty, a tap on imgDoor matches none of the three strings and
		// preselects index 0, stop.
		txtDoor.setText("");


		txtSchedule.setText("");

		// PowerOFFLED is the same inherited drawable UpdateUI uses for a clear power bit.
		imgPower.setImageDrawable(PowerOFFLED);

		// update LED on the urgent section
		setLEDForWarning(0, 0, imgUrgentFleshTemperSensor1);
		setLEDForWarning(0, 0, imgUrgentCooling1Sensor);
		setLEDForWarning(0, 0, imgUrgentCooling2Sensor);
		setLEDForLightWarning(0, 0, imgUrgentHighTemper);
		setLEDForLightWarning(0, 0, imgUrgentLowTemper);
		setLEDForLightWarning(0, 0, imgUrgentLowHumi);
		setLEDForWarning(0, 0, imgUrgentAirBlower1);

		setLEDForWarning(0, 0, imgUrgentAirBlower2);
		setLEDForWarning(0, 0, imgUrgentAirBlower3);
		setLEDForWarning(0, 0, imgUrgentHeater1);
		setLEDForWarning(0, 0, imgUrgentHeater2);
		setLEDForWarning(0, 0, imgUrgentHeater3);
		setLEDForWarning(0, 0, imgUrgentCooler);
		setLEDForWarning(0, 0, imgUrgentAbnormal);
		setLEDForWarning(0, 0, imgUrgentTHSensor);

		setLEDForWarning(0, 0, imgUrgentEthyleneSensor);
		setLEDForLightWarning(0, 0, imgUrgentHighHumi);
		setLEDForWarning(0, 0, imgUrgentVentilator);
		setLEDForWarning(0, 0, imgUrgentHumidify);
		setLEDForWarning(0, 0, imgUrgentCircularFan1);
		setLEDForWarning(0, 0, imgUrgentCircularFan2);
		setLEDForWarning(0, 0, imgUrgentCircularFan3);
		setLEDForWarning(0, 0, imgUrgentEthyleneSensorCode01);
		setLEDForWarning(0, 0, imgUrgentEthyleneSensorCode02);
		setLEDForWarning(0, 0, imgUrgentEthyleneSensorCode03);
		setLEDForWarning(0, 0, imgUrgentEthyleneSensorCode04);
		
		// other information
		txtSetupTemper.setText("");
		txtSetupHumi.setText("");
		txtCoolingDeviation.setText("");
		txtHeatingDeviation.setText("");
		txtHumiDeviation.setText("");
		txtAccumTimeAirBlower1.setText("");
		txtAccumTimeAirBlower2.setText("");
		txtAccumTimeAirBlower3.setText("");
		txtAccumTimeCooling1.setText("");
		txtAccumTimeCooling2.setText("");
		txtAccumTimeCooling3.setText("");
		txtAccumTimeHeater1.setText("");
		txtAccumTimeHeater2.setText("");
		txtAccumTimeHeater3.setText("");
		// Only the button texts are cleared; the visibility of buttons and toggles stays as the
		// last UpdateUI left it.
		btnCooling1AirBlowerProp.setText("");
		btnCooling2AirBlowerProp.setText("");
		btnCooling3AirBlowerProp.setText("");

		imgCooling1Power.setImageDrawable(PowerOFFLED);
		imgCooling2Power.setImageDrawable(PowerOFFLED);
		imgCooling3Power.setImageDrawable(PowerOFFLED);
		// The A/M images are set to ManualButton; the lamp gets a second call with AutoButton,
		// which is the image left showing for it.
		imgHumiAM.setImageDrawable(ManualButton);
		imgLampAM.setImageDrawable(ManualButton);
		imgLampAM.setImageDrawable(AutoButton);
		imgVentilatorAM.setImageDrawable(ManualButton);
		imgDoorAM.setImageDrawable(ManualButton);
		imgGasAM.setImageDrawable(ManualButton);

		// After a reset the ripen text is manual_ripen, so the next ripen tap preselects item 1.
		btnRipen.setText(R.string.manual_ripen);

		txtAirBlower1PropCal.setText("");
		txtAirBlower2PropCal.setText("");
		txtAirBlower3PropCal.setText("");
		txtSetupCoolingProportionValveCal.setText("");
		txtSetupCooling1SensorCal.setText("");
		txtSetupCooling2SensorCal.setText("");
		txtFleshTemperSensorCal1.setText("");
		txtTemperSensorCal.setText("");
		txtHumiSensorCal.setText("");
		txtEthyleneSensorCal.setText("");
		// Display only: mOnClick does not compare this text before the fan control setup.
		txtCoolingTimeFanControl.setText(msManual);
		// Toggles are set to OFFButton; mOnClick does not read the images, so this only changes
		// what is shown.
		imgCooling1AirBlowerToggle.setImageDrawable(OFFButton);
		imgCooling2AirBlowerToggle.setImageDrawable(OFFButton);
		imgCooling3AirBlowerToggle.setImageDrawable(OFFButton);
		imgCooling1HeaterToggle.setImageDrawable(OFFButton);
		imgCooling2HeaterToggle.setImageDrawable(OFFButton);
		imgCooling3HeaterToggle.setImageDrawable(OFFButton);
		imgLampToggle.setImageDrawable(OFFButton);
		imgVentilatorToggle.setImageDrawable(OFFButton);
		imgGasToggle.setImageDrawable(OFFButton);
		txtCoolerAlarmTime.setText("");
		txtAbnormalAlarmTime.setText("");
		txtAirBlower1AlarmTime.setText("");
		txtAirBlower2AlarmTime.setText("");
		txtAirBlower3AlarmTime.setText("");
		txtHeater1AlarmTime.setText("");
		txtHeater2AlarmTime.setText("");
		txtHeater3AlarmTime.setText("");
		txtVentilatorAlarmTime.setText("");
		txtHumiAlarmTime.setText("");
		txtUrgentHighTemper.setText("");
		txtUrgentLowTemper.setText("");
		txtSetupUrgentHighTemperDelayTime.setText("");
		txtUrgentLowHumid.setText("");
		txtDoorOpenTime.setText("");
		txtDoorCloseTime.setText("");
		txtDoorStopTime.setText("");
		txtHumiStopTime.setText("");
		txtHumiRunTime.setText("");
		txtGasInjectionTime.setText("");
		txtGasInjectionDelayTime.setText("");
		// Empty text makes the proportion sensor branch in mOnClick fall back to index 0,
		// not_used.
		txtSetupCoolingProportionControlSensor.setText("");
		txtCoolingDelay.setText("");
		txtHeatingDelay.setText("");
		txtUrgentHighHumid.setText("");
		txtRMDelayTime.setText("");
		txtSetupAirBlowing1Delay.setText("");
		txtSetupAirBlowing2Delay.setText("");
		txtSetupAirBlowing3Delay.setText("");		
		txtSetupEthyleneConcentration.setText("");
		// Empty enable texts do not equal not_used, so after a reset the enable dialogs preselect
		// index 1, used.
		txtSetupEnableCooling1Sensor.setText("");
		txtSetupEnableCooling2Sensor.setText("");
		// Empty fan sensor texts fall through to index 0, thsensor, in mOnClick.
		txtSetupFan2Sensor.setText("");
		txtSetupFan3Sensor.setText("");
		txtSetupCircularFan1AlarmTime.setText("");
		txtSetupCircularFan2AlarmTime.setText("");
		txtSetupCircularFan3AlarmTime.setText("");
	}

	/**
	 * Dispatches a tap by view id. Numeric settings go straight to an inherited helper with the
	 * view's current text, a write address, a factor, a range text and numeric bounds; choice
	 * settings set mSetupTitle, mSetupAddress and mSelectItemIndex and open showSetupDialog. An id
	 * without a branch does nothing.
	 */
	public void mOnClick(View v) {
		final int id = v.getId();

		// Without authority no branch runs, including the dialog ones, and the user sees a long
		// toast.
		if (mAuth == 0) {
			showToast(this, getResources().getString(R.string.have_not_auth_for_setup), Toast.LENGTH_LONG);
			return;
		}

		// Write addresses line up with the packet offsets UpdateUI reads for the same value as
		// offset = 2 × (address − 194): 244 ↔ 100, 248 ↔ 108, 319 ↔ 250, 358 ↔ 328; a one-byte
		// value sits in the odd byte of that pair, e.g. 340 ↔ 293, 310 ↔ 233. Keep both sides in
		// step when a setting moves.
		if (id == R.id.imgPower) {
			// Main power writes address 244 with mask 1; UpdateUI shows that state from bit 1 of
			// byte 101.
			if (mBound)
				setupPower(mService, getResources().getString(R.string.setup_power), mConverterID, mControllerID,
						244, 1); // 000000001
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnCooling1AirBlowerProp) {
			// Factor 1 goes with values UpdateUI shows as whole numbers, as here from offset 216;
			// factor 10 goes with values shown in tenths, such as the sensor calibrations just
			// below.
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower1_prop), btnCooling1AirBlowerProp.getText().toString(),
						"%", 302, 1, "0 ~ 100%", 0.0, 100.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnCooling2AirBlowerProp) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower2_prop), btnCooling2AirBlowerProp.getText().toString(),
						"%", 303, 1, "0 ~ 100%", 0.0, 100.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnCooling3AirBlowerProp) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower3_prop), btnCooling3AirBlowerProp.getText().toString(),
						"%", 304, 1, "0 ~ 100%", 0.0, 100.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCooling1SensorCal) {
			// Cooling sensor calibrations use SetupParameter with factor 10 and ±9.9℃; UpdateUI
			// shows them from bytes 233 and 235.
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.cooling1_sensor_cal),
						txtSetupCooling1SensorCal.getText().toString(), "℃", 310, 10, "-9.9 ~ 9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCooling2SensorCal) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.cooling2_sensor_cal),
						txtSetupCooling2SensorCal.getText().toString(), "℃", 311, 10, "-9.9 ~ 9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling1Power) {
			// For power, on/off and A/M writes the title is stored and also passed directly to the
			// helper, together with the address and a single-bit mask.
			mSetupTitle = getResources().getString(R.string.setup_cooling1);
			// Cooling power for units 1 to 3 uses address 317 with masks 1, 2 and 4, the bits
			// UpdateUI reads from byte 247.
			if (mBound)
				setupPower(mService, mSetupTitle, mConverterID, mControllerID, 317, 1);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling2Power) {
			mSetupTitle = getResources().getString(R.string.setup_cooling2);
			if (mBound)
				setupPower(mService, mSetupTitle, mConverterID, mControllerID, 317, 2);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling3Power) {
			mSetupTitle = getResources().getString(R.string.setup_cooling3);
			if (mBound)
				setupPower(mService, mSetupTitle, mConverterID, mControllerID, 317, 4);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling1AirBlowerToggle) {
			// Toggles write address 318 with masks 1, 4, 16 for the blowers, 64, 128, 256 for the
			// heaters, then 512 lamp, 1024 ventilator, 2048 gas; the door dialog writes bits 13 to
			// 15 of the same address.
			mSetupTitle = getResources().getString(R.string.airblower1);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 1);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling2AirBlowerToggle) {
			mSetupTitle = getResources().getString(R.string.airblower2);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 4);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling3AirBlowerToggle) {
			mSetupTitle = getResources().getString(R.string.airblower3);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 16);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling1HeaterToggle) {
			mSetupTitle = getResources().getString(R.string.heater1);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 64);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling2HeaterToggle) {
			mSetupTitle = getResources().getString(R.string.heater2);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 128);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgCooling3HeaterToggle) {
			mSetupTitle = getResources().getString(R.string.heater3);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 256);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgLampSetupOutput) {
			mSetupTitle = getResources().getString(R.string.lamp);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 512);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgVentilatorSetupOutput) {
			mSetupTitle = getResources().getString(R.string.ventilator);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 1024);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgGasSetupOutput) {
			mSetupTitle = getResources().getString(R.string.gas);
			if (mBound)
				setupOnOff(mService, mSetupTitle, mConverterID, mControllerID, 318, 2048);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgDoor) {
			// Maps the displayed door text back to a list index, ignoring case; unknown or empty
			// text picks 0, so the dialog opens on stop.
			mSetupTitle = getResources().getString(R.string.door);
			String txt = txtDoor.getText().toString();
			mSetupAddress = 318;
			if (txt.equalsIgnoreCase(getResources().getString(R.string.stop))) mSelectItemIndex = 0;
			else if (txt.equalsIgnoreCase(getResources().getString(R.string.close))) mSelectItemIndex = 1;
			else if (txt.equalsIgnoreCase(getResources().getString(R.string.open))) mSelectItemIndex = 2;
			else mSelectItemIndex = 0;
			// mSetupAddress and mSelectItemIndex must be set before this call, because the dialog
			// uses them when building its list and again when OK is pressed.
			showSetupDialog(SETUP_DIALOG_DOOR);

		} else if (id == R.id.btnRipen) {
			// Same pattern for ripen at address 317; the comparison uses equals, so case matters
			// here, unlike the door check.
			mSetupTitle = getResources().getString(R.string.ripen_mode);
			String txt = btnRipen.getText().toString();
			mSetupAddress = 317;
			if (txt.equals(getResources().getString(R.string.auto_ripen))) mSelectItemIndex = 0;
			else if (txt.equals(getResources().getString(R.string.manual_ripen))) mSelectItemIndex = 1;
			else mSelectItemIndex = 0;
			showSetupDialog(SETUP_DIALOG_RIPEN);

		} else if (id == R.id.btnSetupCoolingTimeFanControl) {

			// Some choices are refused while isRunning reports true, with a long toast; this test
			// runs before mBound is checked.
			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
			} else {
				// Fan control, humidifier, lamp and ventilator A/M use masks 16, 32, 64 and 128 at
				// address 317, matching the byte 247 bits in UpdateUI; door and gas use 256 and
				// 512, matching bits 1 and 2 of byte 246.
				mSetupTitle = getResources().getString(R.string.cooling_time_fan_control);
				if (mBound)
					setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 16);
				else
					Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.imgLampSetupAM) {
			mSetupTitle = getResources().getString(R.string.lamp);
			if (mBound)
				setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 64);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgVentilatorSetupAM) {
			mSetupTitle = getResources().getString(R.string.ventilator);
			if (mBound)
				setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 128);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgHumidifySetupAM) {
			mSetupTitle = getResources().getString(R.string.humi);
			if (mBound)
				setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 32);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgGasSetupAM) {
			mSetupTitle = getResources().getString(R.string.gas);
			if (mBound)
				setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 512);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.imgDoorSetupAM) {
			mSetupTitle = getResources().getString(R.string.door);
			if (mBound)
				setupAM(mService, mSetupTitle, mConverterID, mControllerID, 317, 256);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupTemer) {
			// The range string is the text shown to the user and the two doubles are the bounds
			// passed to the helper; setpoints use factor 10 because UpdateUI shows them in tenths.
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.setup_temper),
						 txtSetupTemper.getText().toString(), "℃", 248, 10, "-20.0 ~ 80.0℃", -20.0, 80.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumi) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.setup_humid),
						txtSetupHumi.getText().toString(), "%", 249, 10, "1.0 ~ 100.0%", 1.0, 100.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCoolingDeviation) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooling_deviation),
						txtCoolingDeviation.getText().toString(), "℃", 250, 10, "0.0 ~ 9.9℃", 0.0, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHeatingDeviation) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.heating_deviation),
						txtHeatingDeviation.getText().toString(), "℃", 251, 10, "0.0 ~ 9.9℃", 0.0, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumidityDeviation) {

			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.setup_humidity_deviation),
						txtHumiDeviation.getText().toString(), "%", 252, 10, "0.0 ~ 9.9%", 0.0, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupGasInjectionTime) {

			// Gas injection time at 338 is whole minutes from 0 to 360; its delay at 339 uses
			// msUnitTime for both the unit and the range text.
			if (mBound)
				setupNormal(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.gas_injection_time),
						 txtGasInjectionTime.getText().toString(), msUnitMinute,
						338, 1, "0 ~ 360" + msUnitMinute, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupGasInjectionDelayTime) {
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.gas_injection_delay_time),
						 txtGasInjectionDelayTime.getText().toString(), msUnitTime, 339, 1,
						"0 ~ 360" + msUnitTime, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCoolingProportionControlSensor) {

			// The proportion control sensor uses a dialog rather than a numeric helper; the
			// text-to-index order here must match both UpdateUI's mapping of byte 293 and the
			// dialog list.
			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();

			} else {
				mSetupTitle = getResources().getString(R.string.cooling_proportion_control_sensor);
				String txt = txtSetupCoolingProportionControlSensor.getText().toString();
				mSetupAddress = 340;
				if (txt.equalsIgnoreCase(getResources().getString(R.string.not_used))) mSelectItemIndex = 0;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling2_sensor))) mSelectItemIndex = 1;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling3_sensor))) mSelectItemIndex = 2;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.thsensor))) mSelectItemIndex = 3;
				else mSelectItemIndex = 0;
				showSetupDialog(SETUP_DIALOG_COOLING_PROPORTION_CONTROL_SENSOR);
			}

		} else if (id == R.id.btnSetupCoolingDelay) {
			// Delays and times from here on use SetupParameter with factor 1 and 0 to 360 in the
			// unit shown next to the value.
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.cooling_delay),
						txtCoolingDelay.getText().toString(), msUnitSec, 341, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHeatingDelay) {
			if (mBound)
				SetupParameter(mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.heating_delay),
						txtHeatingDelay.getText().toString(),
						msUnitSec,
						342, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupDoorOpenTime) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.door_open_time),
						txtDoorOpenTime.getText().toString(), msUnitSec,
						333, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupDoorCloseTime) {
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.door_close_time),
						txtDoorCloseTime.getText().toString(), msUnitSec,
						334, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupDoorStopTime) {
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.door_stop_time),
						txtDoorStopTime.getText().toString(), msUnitSec, 335,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumiStopTime) {
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.humi_stop_time),
						 txtHumiStopTime.getText().toString(), msUnitMinute,
						336, 1, "0 ~ 360" + msUnitMinute, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumiRunTime) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.humi_run_time),
						txtHumiRunTime.getText().toString(),
						msUnitMinute,
						337,
						1,
						"0 ~ 360" + msUnitMinute, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupFleshTemperSensor1) {

			// Flesh sensor calibration goes through setupNormal, while the other sensor
			// calibrations use SetupParameter, with the same ±9.9℃ range and factor 10.
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.flesh_temper_sensor1),
						txtFleshTemperSensorCal1.getText().toString(), "℃", 312, 10, "-9.9 ~ 9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupTemperSensor) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.temper_sensor),
						txtTemperSensorCal.getText().toString(),
						"℃",
						314, 10, "-9.9 ~ 9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumiSensor) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.humidsensor),
						txtHumiSensorCal.getText().toString(),
						"%",
						315, 10, "-9.9 ~ 9.9%", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupEthyleneSensor) {
			// Ethylene calibration at 316 is whole ppm, factor 1, range -99 to 99.
			if (mBound)
				setupNormal(mService, mConverterID, mControllerID,
						getResources().getString(R.string.ethylene_sensor),
						 txtEthyleneSensorCal.getText().toString(), "ppm", 316, 1,
						"-99 ~ 99ppm", -99.0, 99.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			
		} else if (id == R.id.btnSetupAirBlower1Prop) {

			// Blower and valve calibrations at 306 to 309 are whole percent from -50 to 50.
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower1_prop),
						txtAirBlower1PropCal.getText().toString(), "%", 306,
						1, "-50 ~ 50%", -50.0, 50.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlower2Prop) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower2_prop),
						txtAirBlower2PropCal.getText().toString(), "%", 307,
						1, "-50 ~ 50%", -50.0, 50.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlower3Prop) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.airblower3_prop),
						txtAirBlower3PropCal.getText().toString(), "%", 308,
						1, "-50 ~ 50%", -50.0, 50.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCoolingProportionValveCal) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources()
								.getString(R.string.cooling_proportion_valve),
						txtSetupCoolingProportionValveCal.getText().toString(), "%", 309,
						1, "-50 ~ 50%", -50.0, 50.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupUrgentHighTemper) {

			// The range text names 1.9 as the not_used entry and the lower bound 1.9 allows it;
			// UpdateUI shows not_used for raw values up to 19.
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(
								R.string.setup_high_temper_urgent_dev),
						txtUrgentHighTemper.getText().toString(), "℃", 329,
						10,
						"1.9("+ getResources().getString(R.string.not_used) +"), 2.0 ~ 20.0℃", 1.9, 20.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupUrgentLowTemper) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.low_temper),
						 txtUrgentLowTemper.getText().toString(), "℃", 330, 10,
						"-30.0 ~ 99.9℃", -30.0, 99.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupUrgentHighTemperDelayTime) {
			// 0 is the not_used value for the delay at 332, matching the zero test in UpdateUI at
			// offset 276.
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(
								R.string.high_temper_urgent_delay_time),
						txtSetupUrgentHighTemperDelayTime.getText().toString(),
						msUnitMinute, 332,
						1,
						"0("+ getResources().getString(R.string.not_used) +"), 1 ~ 360" + msUnitMinute, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupUrgentLowHumid) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.low_temper),
						txtUrgentLowHumid.getText().toString(),
						"%",
						331,
						10,
						"0.0 ~ 99.9%", 0.0, 99.9);
			else
				Toast.makeText(this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupUrgentHighHumid) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.low_temper),
						txtUrgentHighHumid.getText().toString(), "%", 343, 10,
						"0.0 ~ 100.0%", 0.0, 100.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupCoolerAlarmTime) {

			// Alarm times at 319 to 328 use seconds, factor 1 and 0 to 360; the circular fan
			// alarms at 382 to 384 further down follow the same pattern.
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooler_alarm_time),
						txtCoolerAlarmTime.getText().toString(), msUnitSec, 319,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAbnormalAlarmTime) {

			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooler_alarm_time),
						txtAbnormalAlarmTime.getText().toString(), msUnitSec, 320,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlower1AlarmTime) {

			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.airblower1_alarm_time),
						txtAirBlower1AlarmTime.getText().toString(), msUnitSec,
						321, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlower2AlarmTime) {
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.airblower2_alarm_time),
						txtAirBlower2AlarmTime.getText().toString(), msUnitSec,
						322, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlower3AlarmTime) {
			if (mBound)
				SetupParameter(
						mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.airblower3_alarm_time),
						txtAirBlower3AlarmTime.getText().toString(), msUnitSec,
						323, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHeater1AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.heater1_alarm_time),
						txtHeater1AlarmTime.getText().toString(), msUnitSec, 324,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHeater2AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.heater2_alarm_time),
						txtHeater2AlarmTime.getText().toString(), msUnitSec, 325,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHeater3AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.heater3_alarm_time),
						txtHeater3AlarmTime.getText().toString(), msUnitSec, 326,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupVentilatorAlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.ventilator_alarm_time),
						txtVentilatorAlarmTime.getText().toString(), msUnitSec,
						327, 1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupHumiAlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.humi_alarm_time),
						txtHumiAlarmTime.getText().toString(), msUnitSec, 328,
						1, "0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupRMDelayTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.rm_delay_time),
						txtRMDelayTime.getText().toString(), msUnitSec, 344, 1,
						"0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupEnableCooling1Sensor) {

			// Sensor enable dialogs at 353 and 354 write 0 or 1; the preselect only tests for
			// not_used, so any other text, including empty, gives 1.
			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG)
						.show();
			} else {
				mSetupTitle = getResources().getString(R.string.cooling2_sensor_enable);
				String txt = txtSetupEnableCooling1Sensor.getText().toString();
				mSetupAddress = 353;
				if (txt.equals(getResources().getString(R.string.not_used))) mSelectItemIndex = 0;
				else mSelectItemIndex = 1;
				showSetupDialog(SETUP_DIALOG_COOLING1_SENSOR_ENABLE);
			}

		} else if (id == R.id.btnSetupEnableCooling2Sensor) {

			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG)
						.show();

			} else {
				mSetupTitle = getResources().getString(R.string.cooling3_sensor_enable);
				String txt = txtSetupEnableCooling2Sensor.getText().toString();
				mSetupAddress = 354;
				if (txt.equals(getResources().getString(R.string.not_used))) mSelectItemIndex = 0;
				else mSelectItemIndex = 1;
				showSetupDialog(SETUP_DIALOG_COOLING2_SENSOR_ENABLE);
			}

		} else if (id == R.id.btnSetupAirBlowing1Delay) {
			// Blower start delays at 347 to 349 allow 0 to 300 seconds, with 0 labelled not_used.
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooler_fan_delay_1),
						txtSetupAirBlowing1Delay.getText().toString(), msUnitSec, 347,
						1, "0(" + getResources().getString(R.string.not_used) + "), 1 ~ 300" + msUnitSec, 0.0, 300.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlowing2Delay) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooler_fan_delay_2),
						txtSetupAirBlowing2Delay.getText().toString(), msUnitSec, 348,
						1, "0(" + getResources().getString(R.string.not_used) + "), 1 ~ 300" + msUnitSec, 0.0, 300.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupAirBlowing3Delay) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.cooler_fan_delay_3),
						txtSetupAirBlowing3Delay.getText().toString(), msUnitSec, 349,
						1, "0(" + getResources().getString(R.string.not_used) + "), 1 ~ 300" + msUnitSec, 0.0, 300.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();

		} else if (id == R.id.btnSetupFan2Sensor) {
			// Fan 2 and 3 sensor choices at 380 and 381 use the order thsensor, cooling2_sensor,
			// cooling3_sensor, which differs from the proportion control sensor list.
			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG)
						.show();

			} else {
				mSetupTitle = getResources().getString(R.string.fan2);
				String txt = txtSetupFan2Sensor.getText().toString();
				mSetupAddress = 380;
				if (txt.equalsIgnoreCase(getResources().getString(R.string.thsensor))) mSelectItemIndex = 0;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling2_sensor))) mSelectItemIndex = 1;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling3_sensor)))  mSelectItemIndex = 2;
				else mSelectItemIndex = 0;
				showSetupDialog(SETUP_DIALOG_COOLING_FAN2_SENSOR);  
			}

		} else if (id == R.id.btnSetupFan3Sensor) {
			if (isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG)
						.show();

			} else {
				mSetupTitle = getResources().getString(R.string.fan3);
				String txt = txtSetupFan3Sensor.getText().toString();
				mSetupAddress = 381;
				if (txt.equalsIgnoreCase(getResources().getString(R.string.thsensor))) mSelectItemIndex = 0;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling2_sensor))) mSelectItemIndex = 1;
				else if (txt.equalsIgnoreCase(getResources().getString(R.string.cooling3_sensor)))  mSelectItemIndex = 2;
				else mSelectItemIndex = 0;
				showSetupDialog(SETUP_DIALOG_COOLING_FAN3_SENSOR);  
			}

		} else if (id == R.id.btnSetupEthyleneConcentration) {
			// Ethylene concentration at 358 takes whole ppm up to 3500.
			if(mBound)
			{
				setupNormal(mService,
						mConverterID,
						mControllerID,
						getResources().getString(R.string.ethylene),
						txtSetupEthyleneConcentration.getText().toString(),
						"ppm",
						358,
						1,
						"0 ~ 3500ppm",
						0.0,
						3500.0);
			}
			else
			{
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.btnSetupCircularFan1AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.circular_fan1_alarm_time),
						txtSetupCircularFan1AlarmTime.getText().toString(), msUnitSec, 382, 1,
						"0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
		} else if (id == R.id.btnSetupCircularFan2AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.circular_fan2_alarm_time),
						txtSetupCircularFan2AlarmTime.getText().toString(), msUnitSec, 383, 1,
						"0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
		} else if (id == R.id.btnSetupCircularFan3AlarmTime) {
			if (mBound)
				SetupParameter(mService, mConverterID, mControllerID,
						getResources().getString(R.string.circular_fan3_alarm_time),
						txtSetupCircularFan3AlarmTime.getText().toString(), msUnitSec, 384, 1,
						"0 ~ 360" + msUnitSec, 0.0, 360.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds and shows one single-choice AlertDialog for the given key, preselecting
	 * mSelectItemIndex. Tapping an item only stores its index; OK writes through
	 * mService.changeControllerSetup_normal, with a couldnt_apply_new_value toast when that
	 * returns false and cant_execute_setup when unbound. Cancel writes nothing, and an unknown key
	 * shows nothing.
	 */
	private void showSetupDialog(int id) {
		// Repeats mOnClick's check, so this method itself opens no dialog when mAuth is 0.
		if (mAuth == 0) return;

		switch (id) {
		case SETUP_DIALOG_DOOR:

			// Items are stop, close, open, matching indices 0, 1 and 2 from mOnClick; OK turns the
			// index into one of three high bits rather than writing the index.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.setup)
					.setTitle(R.string.door)
					.setSingleChoiceItems(
							new String[] {
									getResources().getString(R.string.stop),
									getResources().getString(R.string.close),
									getResources().getString(R.string.open) }, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Each tap overwrites the shared index; after a cancel it
									// keeps the last tapped value, but mOnClick sets it again
									// before the next dialog opens.
									mSelectItemIndex = which;
								}
							}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@SuppressWarnings("deprecation")
						public void onClick(DialogInterface dialog, int which) {

							// mBound is tested again when OK is pressed, not only when the dialog
							// was opened.
							if (mBound) {
								String msg = "";
								int control = 0;
								Controller ctrl = null;
								
								// Finds the controller by device type: panel PCs by controller id
								// alone, controllers by converter and controller id; any other
								// type leaves ctrl null.
								switch(mDeviceType){
								case Define.DT_PANELPC:
									ctrl = mService.findPanelPC(mControllerID);
									break;
								case Define.DT_CONTROLLER:
									ctrl = mService.findController(mConverterID, mControllerID);
									break;
								}
								// With no controller found nothing is written and no toast
								// appears.
								if(ctrl != null){
									// Starts from the latest word at recent_data[118], keeps bits
									// 0 to 12 with 0x1FFF and clears 13 to 15, so exactly one door
									// bit is set after the branch below. Example: 0x4005 becomes
									// 0x0005, and choosing open gives 0x8005.
									control = ctrl.recent_data[118] & 0x1FFF;
									if (mSelectItemIndex == 0) {
										// Stop sets bit 13 (8192), close bit 14 (16384), and any
										// other index bit 15 (32768), following the list order.
										control |= (1 << 13);
										msg = String.format("%s %s : %s", mSetupTitle, getResources().getString(R.string.new_value),
												getResources().getString(R.string.door_stop));
									} else if (mSelectItemIndex == 1) {
										control |= (1 << 14);
										msg = String.format("%s %s : %s", mSetupTitle, getResources().getString(R.string.new_value),
												getResources().getString(R.string.door_close));
									} else {
										control |= (1 << 15);
										msg = String.format("%s %s : %s", mSetupTitle, getResources().getString(R.string.new_value),
												getResources().getString(R.string.door_open));
									}
									
									// Writes the rebuilt word, not the list index, to
									// mSetupAddress, which mOnClick set to 318.
									if (mService.changeControllerSetup_normal(
											mDeviceType,
											mConverterID,
											mControllerID,
											mSetupAddress,
											control,
											mSetupTitle,
											"",
											1.0,
											(byte)0, msg) == false)
										Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
												Toast.LENGTH_SHORT).show();
								}
							} else
								Toast.makeText(DV_BananaWareHouseActivity.this,
										R.string.cant_execute_setup,
										Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_RIPEN:

			new AlertDialog.Builder(this)
					.setIcon(R.drawable.setup)
					.setTitle(R.string.ripen_mode)
					.setSingleChoiceItems(
							new String[] {
									getResources().getString(R.string.auto_ripen),
									getResources().getString(R.string.manual_ripen) }, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mSelectItemIndex = which;
								}
							}).setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(DialogInterface dialog, int which) {
									if (mBound) {
										String msg = "";
										int control = 0;
										Controller ctrl = null;
										
										switch(mDeviceType){
										case Define.DT_PANELPC:
											ctrl = mService.findPanelPC(mControllerID);
											break;
										case Define.DT_CONTROLLER:
											ctrl = mService.findController(mConverterID, mControllerID);
											break;
										}
										if(ctrl != null){
											// Keeps bits 0 to 10 of recent_data[117] and clears
											// bit 11 and above; auto leaves bit 11 clear and
											// manual sets it. Example: 0x0C03 becomes 0x0403, and
											// choosing manual gives 0x0C03 again.
											control = ctrl.recent_data[117] & 0x7FF; // 0000011111111111
											msg = String.format("%s %s : %s", mSetupTitle,
													getResources().getString(R.string.new_value),
													getResources().getString(R.string.auto_ripen));
											
											// The message defaults to the auto text and changes
											// only for index 1, so any other index writes auto.
											if (mSelectItemIndex == 1) {
												control |= (1 << 11);
												msg = String.format("%s %s : %s", mSetupTitle,
														getResources().getString(R.string.new_value),
														getResources().getString(R.string.manual_ripen));
											}
											
											// Written to mSetupAddress, which mOnClick set to 317
											// before opening this dialog.
											if (mService.changeControllerSetup_normal(
													mDeviceType,
													mConverterID,
													mControllerID,
													mSetupAddress,
													control,
													mSetupTitle,
													"",
													1.0,
													(byte)0, msg) == false)
												Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
														Toast.LENGTH_SHORT).show();
										}
									} else
										Toast.makeText(DV_BananaWareHouseActivity.this,
												R.string.cant_execute_setup,
												Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;
		case SETUP_DIALOG_AIRBLOWER_CONTROL:

			// Lists step then proportion; OK clears bit 10 of the word and sets it again when
			// proportion is chosen.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(R.string.airblower_control)
					.setSingleChoiceItems(new String[] { msStep, msProportion }, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mSelectItemIndex = which;
								}
							}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@SuppressWarnings("deprecation")
								public void onClick(DialogInterface dialog, int which) {
									if (mBound) {
										String msg = "";
										int control = 0;
										Controller ctrl = null;
										
										switch(mDeviceType){
										case Define.DT_PANELPC:
											ctrl = mService.findPanelPC(mControllerID);
											break;
										case Define.DT_CONTROLLER:
											ctrl = mService.findController(mConverterID, mControllerID);
											break;
										}
										if(ctrl != null){
											// 0xBFF keeps bits 0 to 9 and bit 11 and clears bit 10
											// and everything above bit 11. Example: 0x0C05 becomes
											// 0x0805, and choosing proportion gives 0x0C05.
											control = ctrl.recent_data[117] & 0xBFF;
											msg = String.format("%s %s : %s", mSetupTitle,
													getResources().getString(R.string.new_value),
													getResources().getString(R.string.step));
											if (mSelectItemIndex == 1) {
												control |= (1 << 10);
												msg = String.format("%s %s : %s", mSetupTitle,
														getResources().getString(R.string.new_value),
														getResources().getString(R.string.proportion));
											}
											
											if (mService.changeControllerSetup_normal(
													mDeviceType,
													mConverterID,
													mControllerID,
													mSetupAddress,
													control,
													mSetupTitle,
													"",
													1.0,
													(byte)0, msg) == false)
												Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
														Toast.LENGTH_SHORT).show();
										}
									} else
										Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_COOLING_PROPORTION_CONTROL_SENSOR:

			// The four items follow the order UpdateUI uses for byte 293, so the index written is
			// the value UpdateUI later maps back to the same label.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.setup)
					.setTitle(R.string.cooling_proportion_control_sensor)
					.setSingleChoiceItems(
							new String[] {
									getResources().getString(R.string.not_used),
									getResources().getString(R.string.cooling2_sensor),
									getResources().getString(R.string.cooling3_sensor),
									getResources().getString(R.string.thsensor) }, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mSelectItemIndex = which;
								}
							}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (mBound) {
										// For index-valued settings the message comes from
										// mService.getSettingComment, given the address, title and
										// chosen index, instead of a local String.format.
										String msg = mService.getSettingComment(
												mDeviceType,
												mConverterID, 
												mControllerID, 
												mSetupAddress, 
												mSetupTitle, 
												"", 
												mSelectItemIndex, 
												1.0);
										// Writes the list index itself as the new value.
										if (mService.changeControllerSetup_normal(
												mDeviceType,
												mConverterID,
												mControllerID,
												mSetupAddress,
												mSelectItemIndex,
												mSetupTitle,
												"", 
												1.0,
												(byte)0,
												msg) == false)
											Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
													Toast.LENGTH_SHORT).show();
									}
									else
										Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_COOLING1_SENSOR_ENABLE:

			// not_used is item 0 and used item 1, matching UpdateUI's zero test on bytes 319 and
			// 321; the dialog title is a fixed resource, while the message and write use
			// mSetupTitle from mOnClick.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(R.string.cooling1_sensor_enable)
					.setSingleChoiceItems(
							new String[] {
									getResources().getString(R.string.not_used),
									getResources().getString(R.string.used)}, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mSelectItemIndex = which;
								}
							}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (mBound) {
										String msg = mService.getSettingComment(
												mDeviceType,
												mConverterID, 
												mControllerID, 
												mSetupAddress, 
												mSetupTitle, 
												"", 
												mSelectItemIndex, 
												1.0);
										if (mService.changeControllerSetup_normal(
												mDeviceType,
												mConverterID,
												mControllerID,
												mSetupAddress,
												mSelectItemIndex,
												mSetupTitle,
												"", 
												1.0,
												(byte)0,
												msg) == false)
											Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
													Toast.LENGTH_SHORT).show();
									}
									else
										Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_COOLING2_SENSOR_ENABLE:
			// Same flow as the first enable dialog, for the second sensor at address 354.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(R.string.cooling2_sensor_enable)
					.setSingleChoiceItems(
							new String[] {
									getResources().getString(R.string.not_used),
									getResources().getString(R.string.used)}, mSelectItemIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mSelectItemIndex = which;
								}
							}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (mBound) {
										String msg = mService.getSettingComment(
												mDeviceType,
												mConverterID, 
												mControllerID, 
												mSetupAddress, 
												mSetupTitle, 
												"", 
												mSelectItemIndex, 
												1.0);
										if (mService.changeControllerSetup_normal(
												mDeviceType,
												mConverterID,
												mControllerID,
												mSetupAddress,
												mSelectItemIndex,
												mSetupTitle,
												"", 
												1.0,
												(byte)0,
												msg) == false)
											Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
													Toast.LENGTH_SHORT).show();
									}
									else
										Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
								}
							}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_COOLING_FAN2_SENSOR:
			// Fan sensor lists follow the byte 373 and 375 order; the index is written to 380 or
			// 381 as set in mOnClick.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(R.string.fan2_sensor)
			.setSingleChoiceItems(
					new String[] {
							getResources().getString(R.string.thsensor),
							getResources().getString(R.string.cooling2_sensor),
							getResources().getString(R.string.cooling3_sensor)}, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mBound) {
								String msg = mService.getSettingComment(
										mDeviceType,
										mConverterID, 
										mControllerID, 
										mSetupAddress, 
										mSetupTitle, 
										"", 
										mSelectItemIndex, 
										1.0);
								if (mService.changeControllerSetup_normal(
										mDeviceType,
										mConverterID,
										mControllerID,
										mSetupAddress,
										mSelectItemIndex,
										mSetupTitle,
										"", 
										1.0,
										(byte)0,
										msg) == false)
									Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
											Toast.LENGTH_SHORT).show();
							}
							else
								Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;

		case SETUP_DIALOG_COOLING_FAN3_SENSOR:
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(R.string.fan3_sensor)
			.setSingleChoiceItems(
					new String[] {
							getResources().getString(R.string.thsensor),
							getResources().getString(R.string.cooling2_sensor),
							getResources().getString(R.string.cooling3_sensor)}, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (mBound) {
								String msg = mService.getSettingComment(
										mDeviceType,
										mConverterID, 
										mControllerID, 
										mSetupAddress, 
										mSetupTitle, 
										"", 
										mSelectItemIndex, 
										1.0);
								if (mService.changeControllerSetup_normal(
										mDeviceType,
										mConverterID,
										mControllerID,
										mSetupAddress,
										mSelectItemIndex,
										mSetupTitle,
										"", 
										1.0,
										(byte)0,
										msg) == false)
									Toast.makeText(DV_BananaWareHouseActivity.this, R.string.couldnt_apply_new_value,
											Toast.LENGTH_SHORT).show();
							}
							else
								Toast.makeText(DV_BananaWareHouseActivity.this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		// Keys without a case, such as any value not defined at the top of the class, show no
		// dialog.
		default:
			break;
		}
	}

}
