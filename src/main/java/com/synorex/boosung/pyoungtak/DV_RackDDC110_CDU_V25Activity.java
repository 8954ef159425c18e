/*
 * Shows one rack controller's live state and setpoints on a detail screen, and lets an authorised
 * user change them. UpdateUI decodes a received packet by reading numbered addresses from data
 * that starts at offset 9. It fills text fields with scaled or labelled values and sets each lamp
 * from a single bit, while resetUI blanks the same views. mOnClick sends numeric edits through
 * inherited setup helpers, giving each an address, a scale and an allowed range. For on/off and
 * fan-control choices it stores a title, an address and a preselected index in fields, and
 * showSetupDialog reads and updates those fields. Two mode flags, taken from each packet, change
 * how later packets are shown and which ranges some edits allow.
 */
package com.synorex.boosung.pyoungtak;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Relies on BaseDetailView for fields it uses but does not declare (mControllerName, mAuth,
 * mBound, mService, mConverterID, mControllerID and mDeviceType) and for the LED and setup helper
 * methods called below.
 */
public class DV_RackDDC110_CDU_V25Activity extends BaseDetailView {
	/**
	 * Dialog id for the two-choice dialog, whose indexes 0 and 1 are sent as the values not used
	 * and used.
	 */
	private static final int SETUP_DIALOG_ONOFF = 1;
	/**
	 * Dialog id for the three-choice dialog, whose indexes 0, 1 and 2 match the values 0, 1 and 2
	 * that UpdateUI decodes from address 243.
	 */
	private static final int SETUP_DIALOG_CONDENSOR_FAN_CONTROL = 2;
	
	TextView txtControllerName;
	
	/**
	 * Lamps are each driven from one bit of a packet byte: output lamps through setLEDForSystem,
	 * urgent lamps through setLEDForWarning and imgPower through setLEDForPower.
	 */
	ImageView imgPower;
	ImageView imgOutputComp1;
	ImageView imgOutputComp2;
	ImageView imgOutputComp3;
	ImageView imgOutputComp4;
	ImageView imgOutputFan1;
	ImageView imgOutputFan2;
	ImageView imgOutputFan3;
	ImageView imgOutputInjection;
	ImageView imgOutputInterlock;
	ImageView imgOutputAlarm;
	ImageView imgUrgentComp1;
	ImageView imgUrgentComp2;
	ImageView imgUrgentComp3;
	ImageView imgUrgentComp4;
	ImageView imgUrgentLPLowPressure;
	ImageView imgUrgentLPHighPressure;
	ImageView imgUrgentHPLowPressure;
	ImageView imgUrgentHPHighPressure;
	ImageView imgUrgentCondensorFan1;
	ImageView imgUrgentCondensorFan2;
	ImageView imgUrgentCondensorFan3;
	ImageView imgUrgentCondensorFan4;
	ImageView imgUrgentOilPressure;
	ImageView imgUrgentRack;
	ImageView imgUrgentWaterLeak;
	ImageView imgUrgentIntegrationFan;
	ImageView imgUrgentWFS;
	ImageView imgUrgentGasSensor;
	
	/**
	 * Setpoint fields; mOnClick reads back the text UpdateUI writes here and passes it as the
	 * current value for each edit.
	 */
	TextView txtSetupLowPressure;
	TextView txtSetupHighPressure;
	TextView txtSetupLowPressureDeviationIn;
	TextView txtSetupLowPressureDeviationOut;
	TextView txtSetupHighPressureDeviation;
	TextView txtSetupCompStep;
	TextView txtSetupFanStep;
	TextView txtSetupPowerCutReturn;
	TextView txtSetupStopDelay;
	TextView txtSetupMaxLP;
	TextView txtSetupMinLP;
	TextView txtSetupMaxHP;
	TextView txtSetupMinHP;
	TextView txtSetupLowPressureCal;
	TextView txtSetupHighPressureCal;
	TextView txtSetupCompOnDelay;
	TextView txtSetupCompOffDelay;
	TextView txtSetupFanOnDelay;
	TextView txtSetupFanOffDelay;
	TextView txtSetupSwitchingRun;
	TextView txtSetupOilRecovery;
	TextView txtSetupOilRecoveryCompOn;
	TextView txtSetupOilRecoveryCompOff;
	TextView txtSetupCondensorFanControl;
	TextView txtSetupAOLowerLimit;
	TextView txtSetupInjectionTemp;
	TextView txtSetupInjectionTempDev;
	TextView txtSetupGasTempCal;
	
	/**
	 * Rows for the oil recovery on and off times, shown only while address 219 reads exactly 1.
	 */
	RelativeLayout rlOilRecoveryCompON;
	RelativeLayout rlOilRecoveryCompOFF;
	
	/**
	 * Live readings from addresses 228 and 229, set to "-" by resetUI.
	 */
	TextView txtKeyValue1;
	TextView txtKeyValue2;
	
	/**
	 * Run-time totals from addresses 230 to 236, read unsigned and followed by the time unit
	 * string.
	 */
	TextView txtIntegrationComp1;
	TextView txtIntegrationComp2;
	TextView txtIntegrationComp3;
	TextView txtIntegrationComp4;
	TextView txtIntegrationCondensorFan1;
	TextView txtIntegrationCondensorFan2;
	TextView txtIntegrationCondensorFan3;
	
	/**
	 * Index and target address shared by mOnClick, the dialog item listener and the OK handler;
	 * both are -1 until a choice button is pressed, and the index is the value sent to the
	 * controller.
	 */
	private int mSelectItemIndex = -1;
	private int mSetupAddress = -1;
	
	/**
	 * Unit strings cached from resources in onCreate, so UpdateUI depends on onCreate having
	 * filled them first.
	 */
	String msUnitTime = "";
	String msUnitMinute = "";
	String msUnitSecond = "";
	
	/**
	 * msUnuse comes from the same not_used resource that mOnClick compares against, which is how a
	 * displayed not-used label maps back to choice index 0.
	 */
	String msUse = "";
	String msUnuse = "";
	
	String msFan = "";
	String msFanNAO = "";
	/**
	 * Title of the pending choice dialog, also passed to getSettingComment and
	 * changeControllerSetup_normal with the change.
	 */
	String mSetupTitle = "";
	
	/**
	 * Set on each UpdateUI when address 246 reads 0. It switches the max LP unused marker between
	 * 101 and 351, key value 1 between hundredths and tenths, and the max LP edit range.
	 */
	boolean mIsPress1To9 = false;
	/**
	 * True only when address 243 reads 2; it caps the fan step edit at 2 steps instead of 3, and
	 * keeps the value from the last packet that passed UpdateUI's guards.
	 */
	boolean mIsCondensorFanControl4To20 = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout has to contain every id looked up below; a missing id leaves its field null,
		// and the later setText calls on it would throw.
		setContentView(R.layout.dv_rackddc110_cdu_v25);
		
		txtControllerName = (TextView)findViewById(R.id.txtControllerName);
		
		imgPower = (ImageView)findViewById(R.id.imgPower);
		txtKeyValue1 = (TextView)findViewById(R.id.txtKeyValue1);
		txtKeyValue2 = (TextView)findViewById(R.id.txtKeyValue2);
		
		//모니터링 On/Off 상태
		imgOutputComp1 = (ImageView)findViewById(R.id.imgOutputComp1);
		imgOutputComp2 = (ImageView)findViewById(R.id.imgOutputComp2);
		imgOutputComp3 = (ImageView)findViewById(R.id.imgOutputComp3);
		imgOutputComp4 = (ImageView)findViewById(R.id.imgOutputComp4);
		imgOutputFan1 = (ImageView)findViewById(R.id.imgOutputFan1);
		imgOutputFan2 = (ImageView)findViewById(R.id.imgOutputFan2);
		imgOutputFan3 = (ImageView)findViewById(R.id.imgOutputFan3);
		imgOutputInjection = (ImageView)findViewById(R.id.imgOutputInjection);
		imgOutputInterlock = (ImageView)findViewById(R.id.imgOutputInterlock);
		imgOutputAlarm = (ImageView)findViewById(R.id.imgOutputAlarm);
		imgUrgentComp1 = (ImageView)findViewById(R.id.imgUrgentComp1);
		imgUrgentComp2 = (ImageView)findViewById(R.id.imgUrgentComp2);
		imgUrgentComp3 = (ImageView)findViewById(R.id.imgUrgentComp3);
		imgUrgentComp4 = (ImageView)findViewById(R.id.imgUrgentComp4);
		imgUrgentLPLowPressure = (ImageView)findViewById(R.id.imgUrgentLPLow);
		imgUrgentLPHighPressure = (ImageView)findViewById(R.id.imgUrgentLPHigh);
		imgUrgentHPLowPressure = (ImageView)findViewById(R.id.imgUrgentHPLow);
		imgUrgentHPHighPressure = (ImageView)findViewById(R.id.imgUrgentHPHigh);
		imgUrgentCondensorFan1 = (ImageView)findViewById(R.id.imgUrgentCondensorFan1);
		imgUrgentCondensorFan2 = (ImageView)findViewById(R.id.imgUrgentCondensorFan2);
		imgUrgentCondensorFan3 = (ImageView)findViewById(R.id.imgUrgentCondensorFan3);
		imgUrgentCondensorFan4 = (ImageView)findViewById(R.id.imgUrgentCondensorFan4);
		imgUrgentOilPressure = (ImageView)findViewById(R.id.imgUrgentOilPressure);
		imgUrgentRack = (ImageView)findViewById(R.id.imgUrgentRack);
		imgUrgentWaterLeak = (ImageView)findViewById(R.id.imgUrgentWaterLeak);
		imgUrgentIntegrationFan = (ImageView)findViewById(R.id.imgUrgentIntegrationFan);
		imgUrgentWFS = (ImageView)findViewById(R.id.imgUrgentWFS);
		imgUrgentGasSensor = (ImageView)findViewById(R.id.imgUrgentGasSensor);
		
		txtIntegrationComp1 = (TextView)findViewById(R.id.txtIntegrationComp1);
		txtIntegrationComp2 = (TextView)findViewById(R.id.txtIntegrationComp2);
		txtIntegrationComp3 = (TextView)findViewById(R.id.txtIntegrationComp3);
		txtIntegrationComp4 = (TextView)findViewById(R.id.txtIntegrationComp4);
		txtIntegrationCondensorFan1 = (TextView)findViewById(R.id.txtIntegrationCondensorFan1);
		txtIntegrationCondensorFan2 = (TextView)findViewById(R.id.txtIntegrationCondensorFan2);
		txtIntegrationCondensorFan3 = (TextView)findViewById(R.id.txtIntegrationCondensorFan3);
		
		//설정값
		txtSetupLowPressure = (TextView)findViewById(R.id.txtSetupLowPressure);
		txtSetupHighPressure = (TextView)findViewById(R.id.txtSetupHighPressure);
		txtSetupLowPressureDeviationIn = (TextView)findViewById(R.id.txtSetupLowPressureDeviationIn);
		txtSetupLowPressureDeviationOut = (TextView)findViewById(R.id.txtSetupLowPressureDeviationOut);
		txtSetupHighPressureDeviation = (TextView)findViewById(R.id.txtSetupHighPressureDeviation);
		txtSetupCompStep = (TextView)findViewById(R.id.txtSetupCompStep);
		txtSetupFanStep = (TextView)findViewById(R.id.txtSetupFanStep);
		txtSetupPowerCutReturn = (TextView)findViewById(R.id.txtSetupPowerCutReturn);
		txtSetupStopDelay = (TextView)findViewById(R.id.txtSetupStopDelay);
		txtSetupMaxLP = (TextView)findViewById(R.id.txtSetupMaxLP);
		txtSetupMinLP = (TextView)findViewById(R.id.txtSetupMinLP);
		txtSetupMaxHP = (TextView)findViewById(R.id.txtSetupMaxHP);
		txtSetupMinHP = (TextView)findViewById(R.id.txtSetupMinHP);
		txtSetupLowPressureCal = (TextView)findViewById(R.id.txtSetupLowPressureCal);
		txtSetupHighPressureCal = (TextView)findViewById(R.id.txtSetupHighPressureCal);
		txtSetupCompOnDelay = (TextView)findViewById(R.id.txtSetupCompOnDelay);
		txtSetupCompOffDelay = (TextView)findViewById(R.id.txtSetupCompOffDelay);
		txtSetupFanOnDelay = (TextView)findViewById(R.id.txtSetupFanOnDelay);
		txtSetupFanOffDelay = (TextView)findViewById(R.id.txtSetupFanOffDelay);
		txtSetupSwitchingRun = (TextView)findViewById(R.id.txtSetupSwitchingRun);
		txtSetupOilRecovery = (TextView)findViewById(R.id.txtSetupOilRecovery);
		txtSetupOilRecoveryCompOn = (TextView)findViewById(R.id.txtSetupOilRecoveryCompOn);
		txtSetupOilRecoveryCompOff = (TextView)findViewById(R.id.txtSetupOilRecoveryCompOff);
		txtSetupCondensorFanControl = (TextView)findViewById(R.id.txtSetupCondensorFanControl);
		txtSetupAOLowerLimit = (TextView)findViewById(R.id.txtSetupAOLowerLimit);
		
		txtSetupInjectionTemp = (TextView)findViewById(R.id.txtSetupInjectionTemp);
		txtSetupInjectionTempDev = (TextView)findViewById(R.id.txtSetupInjectionTempDev);
		txtSetupGasTempCal = (TextView)findViewById(R.id.txtSetupGasTempCal);
		
		rlOilRecoveryCompON = (RelativeLayout)findViewById(R.id.rlOilRecoveryCompON);
		rlOilRecoveryCompOFF = (RelativeLayout)findViewById(R.id.rlOilRecoveryCompOFF);
		
		// The controller name is written once here and not refreshed by UpdateUI, so
		// mControllerName has to be set by the time onCreate runs.
		txtControllerName.setText(mControllerName);      
		
		msUnitTime = getResources().getString(R.string.time);
		msUnitMinute = getResources().getString(R.string.min);
		msUnitSecond = getResources().getString(R.string.sec);
		
		msUse = getResources().getString(R.string.used);
		msUnuse = getResources().getString(R.string.not_used);
		
		msFan = getResources().getString(R.string.fan);
    	msFanNAO = getResources().getString(R.string.fan_N_AO);
	}
	
	/**
	 * Reads every value by protocol address relative to the data start, scales or labels it, and
	 * writes it to the views. If the info, its controller or its packet is missing, it returns
	 * without touching the views, so the screen keeps its previous values.
	 */
	protected void UpdateUI(UpdateUIInfo info) {
    	if(info == null)
    		return;
    	
    	if(info.mController == null)
    		return;
    	
    	// A zero length counts the same as no packet, so an empty frame never reaches the address
    	// arithmetic.
    	if(info.mPacket == null || info.mPacketLength == 0)
    		return;
    	
    	// All reads and view updates share one try block. An exception, such as an index past the
    	// end of a short packet, stops the update at that point, leaving the views before it
    	// updated and the views after it unchanged.
    	try {
    		// 패킷 내 데이터 시작 위치
    		int offset = 9;
    		// The two mode flags are decoded first because the max LP and key value 1 displays
    		// below, and later clicks, depend on them.
    		mIsCondensorFanControl4To20 = XUtility.addressToIgnoredHighBit(info.mPacket, 243, offset) == 2;
    		mIsPress1To9 = XUtility.addressToIgnoredHighBit(info.mPacket, 246, offset) == 0;
    		
    		// Pressures arrive in tenths of a bar and are read signed: a raw 35 shows as "3.5bar"
    		// and a raw -10 as "-1.0bar".
    		int nValue = XUtility.addressToShort(info.mPacket, 200, offset);
    		txtSetupLowPressure.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 201, offset);
    		txtSetupHighPressure.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		// Deviations, steps, delays and calibrations are read with addressToIgnoredHighBit,
    		// while the neighbouring pressure setpoints use addressToShort.
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 202, offset);
    		txtSetupLowPressureDeviationIn.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		// Deviation out lives at address 247, outside the 200 to 221 run of the neighbouring
    		// setpoints.
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 247, offset);
    		txtSetupLowPressureDeviationOut.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 203, offset);
    		txtSetupHighPressureDeviation.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		// Step counts are whole numbers and are not scaled: a raw 3 shows as "3step".
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 204, offset);
    		txtSetupCompStep.setText(String.format("%dstep", nValue));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 205, offset);
    		txtSetupFanStep.setText(String.format("%dstep", nValue));
    		
    		// Delays are whole seconds followed by the cached localized second unit, e.g. raw 30
    		// gives 30 plus that unit.
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 206, offset);
    		txtSetupPowerCutReturn.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 207, offset);
    		txtSetupStopDelay.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 208, offset); // short로 받아야 FFFF 처리가 된다.
    		// The unused marker for max LP depends on the pressure mode: 101 (10.1 bar) when
    		// mIsPress1To9 is set, otherwise 351 (35.1 bar). Each is one step above the top of the
    		// matching edit range in mOnClick.
    		if(mIsPress1To9){
    			if(nValue == 101)
    				txtSetupMaxLP.setText(getResources().getString(R.string.not_used));
    			else
    				txtSetupMaxLP.setText(String.format("%.1fbar", nValue * 0.1));
    		}
    		else{
    			if(nValue == 351)
    				txtSetupMaxLP.setText(getResources().getString(R.string.not_used));
    			else
    				txtSetupMaxLP.setText(String.format("%.1fbar", nValue * 0.1));
    		}    		
    		
    		nValue = XUtility.addressToShort(info.mPacket, 209, offset); // short로 받아야 FFFF 처리가 된다.
    		if(nValue == -11) // (-1.1) 이면 미사용
    			txtSetupMinLP.setText(getResources().getString(R.string.not_used));
    		else
    			txtSetupMinLP.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 210, offset); // short로 받아야 FFFF 처리가 된다.
			if(nValue == 351) // 35.1 이면 미사용
				txtSetupMaxHP.setText(getResources().getString(R.string.not_used));
			else
				txtSetupMaxHP.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 211, offset); // short로 받아야 FFFF 처리가 된다.
    		if(nValue == -11) // (-1.1) 이면 미사용
    			txtSetupMinHP.setText(getResources().getString(R.string.not_used));
    		else
    			txtSetupMinHP.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 212, offset);
    		txtSetupLowPressureCal.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 213, offset);
    		txtSetupHighPressureCal.setText(String.format("%.1fbar", nValue * 0.1));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 214, offset);
    		txtSetupCompOnDelay.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 215, offset);
    		txtSetupCompOffDelay.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 216, offset);
    		txtSetupFanOnDelay.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 217, offset);
    		txtSetupFanOffDelay.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		// Only 0 shows as not used; any nonzero value shows as used.
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 218, offset);
    		txtSetupSwitchingRun.setText((nValue == 0) ? msUnuse : msUse);
    		
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 219, offset);
    		txtSetupOilRecovery.setText((nValue == 0) ? msUnuse : msUse);
    		
    		// nValue still holds the oil recovery value from 219. The time rows appear only for
    		// exactly 1, so another nonzero value shows "used" with the rows hidden.
    		if(nValue == 1){
    			rlOilRecoveryCompON.setVisibility(View.VISIBLE);
    			rlOilRecoveryCompOFF.setVisibility(View.VISIBLE);
    		}
    		else{
    			rlOilRecoveryCompON.setVisibility(View.GONE);
    			rlOilRecoveryCompOFF.setVisibility(View.GONE);
    		}
    		
    		// Comp on time is whole minutes, e.g. raw 15 shows as 15 followed by the minute unit.
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 220, offset);
    		txtSetupOilRecoveryCompOn.setText(String.format("%d%s", nValue, msUnitMinute));
    		
    		// Read as unsigned 16 bits: the comp off time can reach 360 seconds, which does not fit
    		// in one byte. Comp off time is shown in seconds while comp on time is in minutes. The
    		// input limits match: 1 ~ 60 minutes and 1 ~ 360 seconds.
    		nValue = XUtility.addressToUShort(info.mPacket, 221, offset);
    		txtSetupOilRecoveryCompOff.setText(String.format("%d%s", nValue, msUnitSecond));
    		
    		// getConveterAddressPos gives the first of the two packet bytes for an address; +1
    		// picks the second, in which mask 1 is the power bit.
    		int index = XUtility.getConveterAddressPos(222, offset) + 1;
    		setLEDForPower(info.mPacket[index], 1, imgPower);
    		
    		//경보
    		index = XUtility.getConveterAddressPos(223, offset);
    		setLEDForWarning(info.mPacket[index + 1], 1, imgUrgentComp1);
    		setLEDForWarning(info.mPacket[index + 1], 2, imgUrgentComp2);
    		setLEDForWarning(info.mPacket[index + 1], 4, imgUrgentComp3);
    		setLEDForWarning(info.mPacket[index + 1], 8, imgUrgentComp4);
    		setLEDForWarning(info.mPacket[index + 1], 16, imgUrgentLPLowPressure);
    		setLEDForWarning(info.mPacket[index + 1], 32, imgUrgentLPHighPressure);
    		setLEDForWarning(info.mPacket[index + 1], 64, imgUrgentHPLowPressure);
    		setLEDForWarning(info.mPacket[index + 1], 128, imgUrgentHPHighPressure);
    		
    		setLEDForWarning(info.mPacket[index], 1, imgUrgentIntegrationFan);
    		setLEDForWarning(info.mPacket[index], 2, imgUrgentCondensorFan1);
    		setLEDForWarning(info.mPacket[index], 4, imgUrgentCondensorFan2);
    		setLEDForWarning(info.mPacket[index], 8, imgUrgentCondensorFan3);
    		setLEDForWarning(info.mPacket[index], 16, imgUrgentCondensorFan4);
    		setLEDForWarning(info.mPacket[index], 32, imgUrgentOilPressure);
    		setLEDForWarning(info.mPacket[index], 64, imgUrgentRack);
    		setLEDForWarning(info.mPacket[index], 128, imgUrgentWaterLeak);
    		
    		// Only masks 1 and 2 of the second byte at 224 are used, for the WFS and gas sensor
    		// alarms.
    		index = XUtility.getConveterAddressPos(224, offset);
    		setLEDForWarning(info.mPacket[index + 1], 1, imgUrgentWFS);
    		setLEDForWarning(info.mPacket[index + 1], 2, imgUrgentGasSensor);
    		
    		// Output states at 225: masks 1 to 128 of the second byte map to compressors 1 to 4,
    		// injection, then fans 1 to 3, in that order rather than the order of the fields.
    		index = XUtility.getConveterAddressPos(225, offset) + 1;
    		setLEDForSystem(info.mPacket[index], 1, imgOutputComp1);
    		setLEDForSystem(info.mPacket[index], 2, imgOutputComp2);
    		setLEDForSystem(info.mPacket[index], 4, imgOutputComp3);
    		setLEDForSystem(info.mPacket[index], 8, imgOutputComp4);
    		setLEDForSystem(info.mPacket[index], 16, imgOutputInjection);
    		setLEDForSystem(info.mPacket[index], 32, imgOutputFan1);
    		setLEDForSystem(info.mPacket[index], 64, imgOutputFan2);
    		setLEDForSystem(info.mPacket[index], 128, imgOutputFan3);
    		
    		// At 226 only masks 1 and 2 are read, for the interlock and alarm outputs.
    		index = XUtility.getConveterAddressPos(226, offset) + 1;
    		setLEDForSystem(info.mPacket[index], 1, imgOutputInterlock);
    		setLEDForSystem(info.mPacket[index], 2, imgOutputAlarm);
    		
    		// Key value 1 is in hundredths in the 1To9 pressure mode and in tenths otherwise, so a
    		// raw 523 shows as "5.23" or "52.3"; key value 2 is always tenths.
    		nValue = XUtility.addressToShort(info.mPacket, 228, offset);
    		if(mIsPress1To9)
    			txtKeyValue1.setText(String.format("%.2f", nValue * 0.01));
    		else
    			txtKeyValue1.setText(String.format("%.1f", nValue * 0.1));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 229, offset);
    		txtKeyValue2.setText(String.format("%.1f", nValue * 0.1));
    		
    		// Run-time totals are read unsigned so counts above 32767 do not turn negative; a raw
    		// 40000 shows as 40000.
    		nValue = XUtility.addressToUShort(info.mPacket, 230, offset);
    		txtIntegrationComp1.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 231, offset);
    		txtIntegrationComp2.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 232, offset);
    		txtIntegrationComp3.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 233, offset);
    		txtIntegrationComp4.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 234, offset);
    		txtIntegrationCondensorFan1.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 235, offset);
    		txtIntegrationCondensorFan2.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		nValue = XUtility.addressToUShort(info.mPacket, 236, offset);
    		txtIntegrationCondensorFan3.setText(String.format("%d%s", nValue, msUnitTime));
    		
    		// Address 243 is read again, unsigned this time, to pick the label. The three texts
    		// must stay identical to the dialog items and to the strings mOnClick compares,
    		// because the current choice is recovered from this text. Any other value shows
    		// "unknown".
    		nValue = XUtility.addressToUShort(info.mPacket, 243, offset);
    		if(nValue == 0)
        		txtSetupCondensorFanControl.setText(getResources().getString(R.string.fan_step_output));
    		else if(nValue == 1)
    			txtSetupCondensorFanControl.setText(String.format("%s + 4~20mA", getResources().getString(R.string.fan_step_output)));
    		else if(nValue == 2)
    			txtSetupCondensorFanControl.setText("4~20mA");
    		else
    			txtSetupCondensorFanControl.setText("unknown");
    		
    		// "%%" prints a literal percent sign, so raw 20 shows as "20%".
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 244, offset);
    		txtSetupAOLowerLimit.setText(String.format("%d%%", nValue));
    		
    		// Injection temperature and its deviation are whole degrees read signed. The edit
    		// range offers 0 at 248 as not used, but this display shows it as "0℃".
    		nValue = XUtility.addressToShort(info.mPacket, 248, offset);
    		txtSetupInjectionTemp.setText(String.format("%d℃", nValue));
    		
    		nValue = XUtility.addressToShort(info.mPacket, 249, offset);
    		txtSetupInjectionTempDev.setText(String.format("%d℃", nValue));
    		
    		// Gas temperature calibration is whole degrees, e.g. raw 5 shows as "5℃".
    		nValue = XUtility.addressToIgnoredHighBit(info.mPacket, 250, offset);
    		txtSetupGasTempCal.setText(String.format("%d℃", nValue));
    	}
    	catch(Exception e){
    		XUtility.log_Debug("DV_RackDDC110_CDU_V25Activity::UpdateUI : " + e.getMessage());	
    	}
    }
    
    /**
     * Empties the setpoint and run-time fields, sets the key values to "-", and passes value 0 and
     * mask 0 to the lamp helpers for every lamp UpdateUI drives. It leaves the oil recovery row
     * visibility, the controller name and the two mode flags as they were.
     */
    protected void resetUI(){
    	txtSetupLowPressure.setText("");
    	txtSetupHighPressure.setText("");
    	txtSetupLowPressureDeviationIn.setText("");
    	txtSetupLowPressureDeviationOut.setText("");
    	txtSetupHighPressureDeviation.setText("");
    	txtSetupCompStep.setText("");
    	txtSetupFanStep.setText("");
    	txtSetupPowerCutReturn.setText("");
    	txtSetupStopDelay.setText("");
    	txtSetupMaxLP.setText("");
    	txtSetupMinLP.setText("");
    	txtSetupMaxHP.setText("");
    	txtSetupMinHP.setText("");
    	txtSetupLowPressureCal.setText("");
    	txtSetupHighPressureCal.setText("");
    	txtSetupCompOnDelay.setText("");
    	txtSetupCompOffDelay.setText("");
    	txtSetupFanOnDelay.setText("");
    	txtSetupFanOffDelay.setText("");
    	txtSetupSwitchingRun.setText("");
    	txtSetupOilRecovery.setText("");
    	txtSetupOilRecoveryCompOn.setText("");
    	txtSetupOilRecoveryCompOff.setText("");
    	txtSetupCondensorFanControl.setText("");
    	txtSetupAOLowerLimit.setText("");
    	txtSetupInjectionTemp.setText("");
    	txtSetupInjectionTempDev.setText("");
    	txtSetupGasTempCal.setText("");
    	
    	setLEDForSystem(0, 0, imgOutputComp1);
    	setLEDForSystem(0, 0, imgOutputComp2);
    	setLEDForSystem(0, 0, imgOutputComp3);
    	setLEDForSystem(0, 0, imgOutputComp4);
    	setLEDForSystem(0, 0, imgOutputFan1);
    	setLEDForSystem(0, 0, imgOutputFan2);
    	setLEDForSystem(0, 0, imgOutputFan3);
    	setLEDForSystem(0, 0, imgOutputInjection);
    	setLEDForSystem(0, 0, imgOutputInterlock);
    	setLEDForSystem(0, 0, imgOutputAlarm);
    	
    	setLEDForWarning(0, 0, imgUrgentComp1);
    	setLEDForWarning(0, 0, imgUrgentComp2);
    	setLEDForWarning(0, 0, imgUrgentComp3);
    	setLEDForWarning(0, 0, imgUrgentComp4);
    	setLEDForWarning(0, 0, imgUrgentLPLowPressure);
    	setLEDForWarning(0, 0, imgUrgentLPHighPressure);
    	setLEDForWarning(0, 0, imgUrgentHPLowPressure);
    	setLEDForWarning(0, 0, imgUrgentHPHighPressure);
    	setLEDForWarning(0, 0, imgUrgentCondensorFan1);
    	setLEDForWarning(0, 0, imgUrgentCondensorFan2);
    	setLEDForWarning(0, 0, imgUrgentCondensorFan3);
    	setLEDForWarning(0, 0, imgUrgentCondensorFan4);
    	setLEDForWarning(0, 0, imgUrgentOilPressure);
    	setLEDForWarning(0, 0, imgUrgentRack);
    	setLEDForWarning(0, 0, imgUrgentWaterLeak);
    	setLEDForWarning(0, 0, imgUrgentIntegrationFan);
    	setLEDForWarning(0, 0, imgUrgentWFS);
    	setLEDForWarning(0, 0, imgUrgentGasSensor);
    	
    	setLEDForPower(0, 0, imgPower);
    	
    	txtKeyValue1.setText("-");
    	txtKeyValue2.setText("-");
    	
    	txtIntegrationComp1.setText("");
    	txtIntegrationComp2.setText("");
    	txtIntegrationComp3.setText("");
    	txtIntegrationComp4.setText("");
    	txtIntegrationCondensorFan1.setText("");
    	txtIntegrationCondensorFan2.setText("");
    	txtIntegrationCondensorFan3.setText("");
    }
    
	// 클릭 이벤트
	public void mOnClick(View v){
		// Nothing happens when mAuth is 0; every setup path below sits behind this check, and
		// showSetupDialog repeats it.
		if(mAuth == 0)return;
		
		// Numeric edits check mBound and otherwise show cant_execute_setup. The three choice edits
		// instead check isRunning and refuse with a long toast while the controller runs; they do
		// not check mBound until OK is pressed.
		switch (v.getId()) {
			// Power goes through setupPower with address 222, the address whose second byte
			// UpdateUI reads for imgPower.
			case R.id.imgPower:
	    		if(mBound)
	    			setupPower(mService, getResources().getString(R.string.setup_power), mConverterID, mControllerID, 222, 1);
	    		else
	    			Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
	    		break;
		// setupNormal handles the two pressures and three deviations. After the unit come the
		// address, the scale, the range text shown to the user, and the numeric minimum and
		// maximum; scale 10 goes with values UpdateUI shows in tenths.
		case R.id.btnSetupLowPressure:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure), txtSetupLowPressure.getText().toString(), "bar", 200, 10, "-1.0 ~ 10.0bar", -1, 10);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupHighPressure:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_high_pressure), txtSetupHighPressure.getText().toString(), "bar", 201, 10, "10.0 ~ 35.0bar", 10, 35);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupLowPressureDeviationIn:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure_deviation_in), txtSetupLowPressureDeviationIn.getText().toString(), "bar", 202, 10, "0.1 ~ 9.9bar", 0.1, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupLowPressureDeviationOut:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure_deviation_out), txtSetupLowPressureDeviationOut.getText().toString(), "bar", 247, 10, "-9.9 ~ 0.0bar", -9.9, 0.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupHighPressureDeviation:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_high_pressure_deviation), txtSetupHighPressureDeviation.getText().toString(), "bar", 203, 10, "0.1 ~ 9.9bar", 0.1, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// From here numeric edits go through SetupParameter with the same argument order; scale 1
		// marks whole-number values such as steps, seconds, minutes, percent and degrees.
		case R.id.btnSetupCompStep:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_comp_step), txtSetupCompStep.getText().toString(), "step", 204, 1, "0 ~ 4step", 0, 4);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupFanStep:
			// The fan step limit follows the condensor fan mode of the last packet: 0 to 2 steps
			// when it is 4~20mA only, 0 to 3 otherwise.
			if(mBound)
				if(mIsCondensorFanControl4To20)
					SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_step), txtSetupFanStep.getText().toString(), "step", 205, 1, "0 ~ 2step", 0, 2);
				else
					SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_step), txtSetupFanStep.getText().toString(), "step", 205, 1, "0 ~ 3step", 0, 3);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupPowerCutReturn:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_return_power_cut), txtSetupPowerCutReturn.getText().toString(), getResources().getString(R.string.sec), 206, 1, 
						"0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupStopDelay:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_stop_delay), txtSetupStopDelay.getText().toString(), getResources().getString(R.string.sec), 207, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupMaxLP:
			// The maximum includes the unused marker one step above the real range, 10.1 or 35.1
			// bar depending on mIsPress1To9, matching the markers UpdateUI turns back into not
			// used.
			if(mBound)
				if(mIsPress1To9){
					String range = String.format("10.1(%s), -1.0 ~ 10.0bar", getResources().getString(R.string.not_used));
					SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_max_lp), txtSetupMaxLP.getText().toString(), "bar", 208, 10, range, -1, 10.1);
				}
				else{
					String range = String.format("35.1(%s), -1.0 ~ 35.0bar", getResources().getString(R.string.not_used));
					SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_max_lp), txtSetupMaxLP.getText().toString(), "bar", 208, 10, range, -1, 35.1);
				}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupMinLP:
			// The minimum of -1.1 bar is the unused marker that UpdateUI recognizes as raw -11.
			if(mBound){
				String range = String.format("-1.1(%s), -1.0 ~ 10.0bar", getResources().getString(R.string.not_used));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_min_lp), txtSetupMinLP.getText().toString(), "bar", 209, 10, range, -1.1, 10);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// Max HP always uses 35.1 bar as its unused marker, whatever the pressure mode.
		case R.id.btnSetupMaxHP:
			if(mBound){
				String range = String.format("35.1(%s), -1.0 ~ 35.0bar", getResources().getString(R.string.not_used));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_max_hp), txtSetupMaxHP.getText().toString(), "bar", 210, 10, range, -1, 35.1);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// Min HP shares the -1.1 bar marker but allows up to 35.0 bar, where min LP stops at 10.0.
		case R.id.btnSetupMinHP:
			if(mBound){
				String range = String.format("-1.1(%s), -1.0 ~ 35.0bar", getResources().getString(R.string.not_used));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_min_hp), txtSetupMinHP.getText().toString(), "bar", 211, 10, range, -1.1, 35);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// Calibration offsets may be negative, from -9.9 to 9.9 bar.
		case R.id.btnSetupLowPressureCal:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure_cal), txtSetupLowPressureCal.getText().toString(), "bar", 212, 10, "-9.9 ~ 9.9bar", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupHighPressureCal:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_high_pressure_cal), txtSetupHighPressureCal.getText().toString(), "bar", 213, 10, "-9.9 ~ 9.9bar", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// All four on/off delays take 0 to 100 whole seconds, at addresses 214 to 217.
		case R.id.btnSetupCompOnDelay:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_comp_on_delay), txtSetupCompOnDelay.getText().toString(), getResources().getString(R.string.sec), 214, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupCompOffDelay:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_comp_off_delay), txtSetupCompOffDelay.getText().toString(), getResources().getString(R.string.sec), 215, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupFanOnDelay:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_on_delay), txtSetupFanOnDelay.getText().toString(), getResources().getString(R.string.sec), 216, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupFanOffDelay:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_off_delay), txtSetupFanOffDelay.getText().toString(), getResources().getString(R.string.sec), 217, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// The current choice comes from the displayed text: exactly the not_used string gives
		// index 0, and anything else gives 1, including the empty text left by resetUI. The title,
		// address 218 and index have to be set before showSetupDialog, which reads them from the
		// fields.
		case R.id.btnSetupSwitchingRun:
			if(isRunning(mService, mConverterID, mControllerID))
	    		Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
	    	else{
	    		String sValue = txtSetupSwitchingRun.getText().toString();
	    		
	    		mSetupTitle = getResources().getString(R.string.setup_switching_run);
	    		mSetupAddress = 218;
	    		if(sValue.equals(getResources().getString(R.string.not_used)))
	    			mSelectItemIndex = 0;
	    		else
	    			mSelectItemIndex = 1;

	    		showSetupDialog(SETUP_DIALOG_ONOFF);
	    	}
			break;
		// Same pattern at address 219; choosing used (1) is what makes UpdateUI show the oil
		// recovery time rows once a later packet reports it.
		case R.id.btnSetupOilRecovery:
			if(isRunning(mService, mConverterID, mControllerID))
	    		Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
	    	else{
	    		String sValue = txtSetupOilRecovery.getText().toString();
	    		
	    		mSetupTitle = getResources().getString(R.string.setup_oil_recovery);
	    		mSetupAddress = 219;
	    		if(sValue.equals(getResources().getString(R.string.not_used)))
	    			mSelectItemIndex = 0;
	    		else
	    			mSelectItemIndex = 1;

	    		showSetupDialog(SETUP_DIALOG_ONOFF);
	    	}
			break;
		case R.id.btnSetupOilRecoveryCompOn:
			if(mBound){
				String range = String.format("1 ~ 60%s", getResources().getString(R.string.min));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_oil_recovery_comp_on), txtSetupOilRecoveryCompOn.getText().toString(), getResources().getString(R.string.min), 220, 1, range, 1, 60);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnSetupOilRecoveryCompOff:
			if(mBound){
				String range = String.format("1 ~ 360%s", getResources().getString(R.string.sec));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_oil_recovery_comp_off), txtSetupOilRecoveryCompOff.getText().toString(), getResources().getString(R.string.sec), 221, 1, range, 1, 360);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// The index is recovered by comparing against the texts UpdateUI writes for 243; "4~20mA",
		// "unknown" and empty text all map to index 2.
		case R.id.btnSetupCondensorFanControl:
			if(isRunning(mService, mConverterID, mControllerID))
	    		Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
	    	else{
	    		String sValue = txtSetupCondensorFanControl.getText().toString();
	    		
	    		mSetupTitle = getResources().getString(R.string.condensor_fan_control);
	    		mSetupAddress = 243;
	    		if(sValue.equals(getResources().getString(R.string.fan_step_output)))
	    			mSelectItemIndex = 0;
	    		else if(sValue.equals(String.format("%s + 4~20mA", getResources().getString(R.string.fan_step_output))))
	    			mSelectItemIndex = 1;
	    		else
	    			mSelectItemIndex = 2;

	    		showSetupDialog(SETUP_DIALOG_CONDENSOR_FAN_CONTROL);
	    	}
			break;
		// AO lower limit is a whole percent, 0 to 100, at address 244.
		case R.id.btnSetupAOLowerLimit:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.ao_low_limit), txtSetupAOLowerLimit.getText().toString(), "%", 244, 1, "0 ~ 100%", 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// The range text lists 0 as not used and 1 to 150 as real temperatures, and the numeric
		// minimum of 0 covers the unused value.
		case R.id.btnSetupInjectionTemp:
			if(mBound){
				String range = String.format("0(%s), 1 ~ 150℃", getResources().getString(R.string.not_used));
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.injection_temp), txtSetupInjectionTemp.getText().toString(), "℃", 248, 1, range, 0, 150);
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// Injection deviation has a minimum of 1, unlike injection temperature, whose minimum is
		// 0.
		case R.id.btnSetupInjectionTempDev:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.injection_temp_dev), txtSetupInjectionTempDev.getText().toString(), "℃", 249, 1, "1~99℃", 1, 99);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		// Discharge gas calibration at 250 may be -20 to 20 degrees.
		case R.id.btnSetupGasTempCal:
			if(mBound)
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.discharge_temper_cal), txtSetupGasTempCal.getText().toString(), "℃", 250, 1, "-20~20℃", -20, 20);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Shows a single-choice dialog for the pending edit that mOnClick set up. The item listener
	 * only records the tapped index; nothing is sent until OK, which passes mSetupAddress and
	 * mSelectItemIndex, with scale 1, to the service. Cancel closes the dialog without sending,
	 * though mSelectItemIndex keeps the last tapped index until the next click sets it again.
	 */
	private void showSetupDialog(int id){
    	// Repeats mOnClick's check, so a user with mAuth 0 never sees the dialog.
    	if(mAuth == 0) return;
    	
    	switch (id) {
	    	case SETUP_DIALOG_ONOFF:
	    		// Items are ordered not used, used, so the index sent is 0 for not used and 1 for
	    		// used, the same values UpdateUI decodes at 218 and 219.
	    		new AlertDialog.Builder(this)
	            .setIcon(R.drawable.setup)
	            .setTitle(mSetupTitle)
	            .setSingleChoiceItems(new String[] {getResources().getString(R.string.not_used),
	            		getResources().getString(R.string.used)}, mSelectItemIndex,
	                    new DialogInterface.OnClickListener() {

	                        public void onClick(DialogInterface dialog, int which) {
	                            mSelectItemIndex = which;
	                        }
	                    }
	            )
	            .setPositiveButton(getResources().getString(R.string.ok),
	                    new DialogInterface.OnClickListener() {

	                        // mBound is checked only at this point, because mOnClick opens the
	                        // choice dialogs without checking it.
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            if(mBound) {
	                            	// The comment is built from the same address, title and index
	                            	// that are sent, and goes along with the change.
	                            	String comment = mService.getSettingComment(mDeviceType, mConverterID, mControllerID, 
	        		      					mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1);
	                            	
	                                // A false result from the service shows
	                                // couldnt_apply_new_value; on success no message is shown and
	                                // the display changes only when a later packet arrives.
	                                if(!mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, 
	                            			mSetupAddress, mSelectItemIndex, mSetupTitle, "", 1, (byte)0, comment)) {
	                                    Toast.makeText(DV_RackDDC110_CDU_V25Activity.this,
	                                    		getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
	                                    return;
	                                }
	                            }
	                            else
	                            	Toast.makeText(DV_RackDDC110_CDU_V25Activity.this, 
	                            			getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
	                        }
	                    }
	            )
	            .setNegativeButton(R.string.cancel, null)
            .show();
	    		break;
	    	case SETUP_DIALOG_CONDENSOR_FAN_CONTROL:
	    		// Item order 0, 1, 2 matches the values UpdateUI maps at 243, so reordering the
	    		// items would change what each choice writes.
	    		new AlertDialog.Builder(this)
	            .setIcon(R.drawable.setup)
	            .setTitle(mSetupTitle)
	            .setSingleChoiceItems(new String[] {getResources().getString(R.string.fan_step_output), String.format("%s + 4~20mA", getResources().getString(R.string.fan_step_output)), 
            		"4~20mA"}, mSelectItemIndex,
	                    new DialogInterface.OnClickListener() {

	                        public void onClick(DialogInterface dialog, int which) {
	                            mSelectItemIndex = which;
	                        }
	                    }
	            )
	            .setPositiveButton(getResources().getString(R.string.ok),
	                    new DialogInterface.OnClickListener() {

	                        // Same send path as the on/off dialog, with address 243 and the chosen
	                        // index as the value. mIsCondensorFanControl4To20, and the fan step
	                        // limit that depends on it, change only after a later packet is
	                        // decoded.
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                            if(mBound) {
	                            	String comment = mService.getSettingComment(mDeviceType, mConverterID, mControllerID, 
	        		      					mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1);
	                            	
	                                if(!mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, 
	                            			mSetupAddress, mSelectItemIndex, mSetupTitle, "", 1, (byte)0, comment)) {
	                                    Toast.makeText(DV_RackDDC110_CDU_V25Activity.this,
	                                    		getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
	                                    return;
	                                }
	                            }
	                            else
	                            	Toast.makeText(DV_RackDDC110_CDU_V25Activity.this, 
	                            			getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
	                        }
	                    }
	            )
	            .setNegativeButton(R.string.cancel, null)
            .show();
	    		break;
    	}
	}

}
