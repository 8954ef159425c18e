/*
 * Shows live status and setup values of a rack controller with four compressors and four condenser
 * fans, and lets the user send new setup values back through a bound service. onCreate inflates
 * the layout, binds every view to a field and loads localized unit strings. UpdateUI then decodes
 * each received packet by fixed byte offsets into text and indicator images, and resetUI blanks
 * the same views. mOnClick maps each setup control to a setup address, unit, scale and allowed
 * range and hands them to helpers from BaseDetailView, while the two on/off settings go through
 * showSetupDialog. Those on/off settings pass their state through the fields mSetupTitle,
 * mSetupAddress and mSelectItemIndex, so mOnClick must fill them before the dialog is shown.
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
 * Depends on state and helpers from BaseDetailView: mAuth, mBound, mService, mConverterID,
 * mControllerID, mDeviceType, mControllerName, the three LED setters and the setup helpers called
 * from mOnClick.
 */
public class DV_RackDDC100_Comp4_CF4_V26Activity extends BaseDetailView
{
	/**
	 * Dialog id passed to showSetupDialog; it is the only case that method's switch handles, so
	 * any other id shows nothing.
	 */
	private final static int SETUP_DIALOG_ONOFF = 1;

	/**
	 * Index of the chosen item in the on/off dialog: 0 for not used and 1 for used, in the same
	 * order as the dialog's item array. It stays -1 until mOnClick first prepares a dialog, and it
	 * is also the value sent to the controller on OK.
	 */
	private int mSelectItemIndex = -1;
	/**
	 * Setup address sent with an on/off change. mOnClick sets it to 218 or 219 just before showing
	 * the dialog, and it stays -1 until then.
	 */
	private int mSetupAddress = -1;
	/**
	 * Localized unit suffixes and on/off labels. They are loaded once in onCreate and appended to
	 * decoded values in UpdateUI.
	 */
	String msUnitTime = "";
	String msUnitMinute = "";
	String msUnitSecond = "";
	String msUse = "";
	String msUnuse = "";
		
	String msFan = "";
	String msFanNAO = "";
	/**
	 * Title of the on/off dialog. The positive button also passes it to the service as the
	 * setting's name, both when building the comment and when sending the command.
	 */
	String mSetupTitle = "";
	
	/**
	 * View references filled in onCreate. UpdateUI and resetUI write to them without null checks,
	 * so the lookups in onCreate must succeed first.
	 */
	TextView 			txtControllerName;
	ImageView 			imgPower;
	TextView 			txtKeyValue1;
	TextView 			txtKeyValue2;
	
	ImageView 			imgOutputComp1;
	ImageView 			imgOutputComp2;
	ImageView 			imgOutputComp3;
	ImageView 			imgOutputComp4;
	ImageView 			imgOutputFan1;
	ImageView 			imgOutputFan2;
	ImageView 			imgOutputFan3;
	ImageView 			imgOutputFan4;
	ImageView 			imgOutputInterlock;
	
	/**
	 * Warning indicators. UpdateUI drives each one from a single bit of status byte 59 or 58.
	 */
	ImageView 			imgUrgentComp1;
	ImageView 			imgUrgentComp2;
	ImageView 			imgUrgentComp3;
	ImageView 			imgUrgentComp4;	
	ImageView 			imgUrgentLPLowPressure;
	ImageView 			imgUrgentLPHighPressure;
	ImageView 			imgUrgentHPLowPressure;
	ImageView 			imgUrgentHPHighPressure;	
	ImageView 			imgUrgentCondensorFan1;
	ImageView 			imgUrgentCondensorFan2;
	ImageView 			imgUrgentCondensorFan3;
	ImageView 			imgUrgentCondensorFan4;	
	ImageView 			imgUrgentOilPressure;
	ImageView 			imgUrgentRack;
	ImageView 			imgUrgentWaterLeak;
	ImageView 			imgUrgentntegrationFan;
	
	/**
	 * Running-total text views, filled from two-byte values followed by the time unit.
	 */
	TextView 			txtIntegrationComp1;
	TextView 			txtIntegrationComp2;
	TextView 			txtIntegrationComp3;
	TextView 			txtIntegrationComp4;
	TextView 			txtIntegrationCondensorFan1;
	TextView 			txtIntegrationCondensorFan2;
	TextView 			txtIntegrationCondensorFan3;
	TextView 			txtIntegrationCondensorFan4;
		
	/**
	 * Setup value text views. mOnClick passes their current text to the setup helpers as the
	 * starting value, so the format UpdateUI writes here is also what an edit starts from.
	 */
	TextView 			txtSetupLowPressure;
	TextView 			txtSetupHighPressure;
	TextView 			txtSetupLowPressureDeviationIn;
	TextView 			txtSetupLowPressureDeviationOut;
	TextView 			txtSetupHighPressureDeviation;
	TextView 			txtSetupCompStep;
	TextView 			txtSetupFanStep;
	TextView 			txtSetupPowerCutReturn;
	TextView 			txtSetupStopDelay;
	TextView 			txtSetupMaxLP;
	TextView 			txtSetupMinLP;
	TextView 			txtSetupMaxHP;
	TextView 			txtSetupMinHP;
	TextView 			txtSetupLowPressureCal;
	TextView 			txtSetupHighPressureCal;
	TextView 			txtSetupCompOnDelay;
	TextView 			txtSetupCompOffDelay;
	TextView 			txtSetupFanOnDelay;
	TextView 			txtSetupFanOffDelay;
	TextView 			txtSetupSwitchingRun;
	
	TextView 			txtSetupOilRecovery;
	TextView 			txtSetupOilRecoveryCompOn;
	TextView 			txtSetupOilRecoveryCompOff;
	
	/**
	 * Rows holding the two oil-recovery timing settings. UpdateUI shows them only when the
	 * oil-recovery byte equals 1.
	 */
	RelativeLayout rlOilRecoveryCompON;
	RelativeLayout rlOilRecoveryCompOFF;
	
	//============================================================================
	// Override methods from BaseDetailView class
	//============================================================================	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
		// The layout must be inflated before any findViewById below; otherwise every lookup
		// returns null.
		setContentView(R.layout.dv_rackddc100_comp4_cf4_v26);			
		
		
		txtControllerName = (TextView)findViewById(R.id.txtControllerName);
		
		imgPower =  (ImageView)findViewById(R.id.imgPower);				
		
		txtKeyValue1 = (TextView)findViewById(R.id.txtKeyValue1);				
		txtKeyValue2 = (TextView)findViewById(R.id.txtKeyValue2);				
		
		imgOutputComp1 = (ImageView)findViewById(R.id.imgOutputComp1);	
		imgOutputComp2 = (ImageView)findViewById(R.id.imgOutputComp2);	
		imgOutputComp3 = (ImageView)findViewById(R.id.imgOutputComp3);	
		imgOutputComp4 = (ImageView)findViewById(R.id.imgOutputComp4);	
		
		imgOutputFan1 = (ImageView)findViewById(R.id.imgOutputFan1);	
		imgOutputFan2 = (ImageView)findViewById(R.id.imgOutputFan2);	
		imgOutputFan3 = (ImageView)findViewById(R.id.imgOutputFan3);	
		imgOutputFan4 = (ImageView)findViewById(R.id.imgOutputFan4);					
		
		imgOutputInterlock =  (ImageView)findViewById(R.id.imgOutputInterlock);				

		imgUrgentComp1 = (ImageView)findViewById(R.id.imgUrgentComp1);	
		imgUrgentComp2 = (ImageView)findViewById(R.id.imgUrgentComp2);	
		imgUrgentComp3 = (ImageView)findViewById(R.id.imgUrgentComp3);	
		imgUrgentComp4 = (ImageView)findViewById(R.id.imgUrgentComp4);		

		imgUrgentLPLowPressure 	= (ImageView)findViewById(R.id.imgUrgentLPLow);					
		imgUrgentLPHighPressure = (ImageView)findViewById(R.id.imgUrgentLPHigh);					
		imgUrgentHPLowPressure 	= (ImageView)findViewById(R.id.imgUrgentHPLow);					
		imgUrgentHPHighPressure = (ImageView)findViewById(R.id.imgUrgentHPHigh);					
		
		imgUrgentCondensorFan1   = (ImageView)findViewById(R.id.imgUrgentCondensorFan1);					
		imgUrgentCondensorFan2   = (ImageView)findViewById(R.id.imgUrgentCondensorFan2);					
		imgUrgentCondensorFan3   = (ImageView)findViewById(R.id.imgUrgentCondensorFan3);					
		imgUrgentCondensorFan4   = (ImageView)findViewById(R.id.imgUrgentCondensorFan4);				
		
		imgUrgentOilPressure = (ImageView)findViewById(R.id.imgUrgentOilPressure);				
		imgUrgentRack   = (ImageView)findViewById(R.id.imgUrgentRack);				
		imgUrgentWaterLeak   = (ImageView)findViewById(R.id.imgUrgentWaterLeak);				
		imgUrgentntegrationFan   = (ImageView)findViewById(R.id.imgUrgentntegrationFan);				
		
		txtIntegrationComp1 = (TextView)findViewById(R.id.txtIntegrationComp1);				
		txtIntegrationComp2 = (TextView)findViewById(R.id.txtIntegrationComp2);					
		txtIntegrationComp3 = (TextView)findViewById(R.id.txtIntegrationComp3);					
		txtIntegrationComp4 = (TextView)findViewById(R.id.txtIntegrationComp4);					
		
		txtIntegrationCondensorFan1 = (TextView)findViewById(R.id.txtIntegrationCondensorFan1);				
		txtIntegrationCondensorFan2 = (TextView)findViewById(R.id.txtIntegrationCondensorFan2);					
		txtIntegrationCondensorFan3 = (TextView)findViewById(R.id.txtIntegrationCondensorFan3);					
		txtIntegrationCondensorFan4 = (TextView)findViewById(R.id.txtIntegrationCondensorFan4);					
		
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
		txtSetupFanOffDelay =(TextView)findViewById(R.id.txtSetupFanOffDelay);					
		txtSetupSwitchingRun = (TextView)findViewById(R.id.txtSetupSwitchingRun);					
		
		txtSetupOilRecovery =	(TextView)findViewById(R.id.txtSetupOilRecovery);				
		txtSetupOilRecoveryCompOn =	(TextView)findViewById(R.id.txtSetupOilRecoveryCompOn);				
		txtSetupOilRecoveryCompOff =	(TextView)findViewById(R.id.txtSetupOilRecoveryCompOff);				
		
		// The two oil-recovery rows are shown or hidden as whole layouts, so their labels and
		// buttons disappear along with the values.
		rlOilRecoveryCompON = (RelativeLayout)findViewById(R.id.rlOilRecoveryCompON);
		rlOilRecoveryCompOFF = (RelativeLayout)findViewById(R.id.rlOilRecoveryCompOFF);
		
		// The controller name is written once at creation; UpdateUI never changes it.
		txtControllerName.setText(mControllerName);
		
		// Unit and label strings are resolved once here, so UpdateUI does not look them up for
		// every packet. msUnuse comes from R.string.not_used, the same resource mOnClick compares
		// the displayed text against when it preselects the on/off dialog.
		msUnitTime = getResources().getString(R.string.time);
		msUnitMinute = getResources().getString(R.string.min);
		msUnitSecond = getResources().getString(R.string.sec);
		msUse = getResources().getString(R.string.used);
		msUnuse = getResources().getString(R.string.not_used);

		msFan = getResources().getString(R.string.fan);
		msFanNAO = getResources().getString(R.string.fan_N_AO);
	}	
	
	@Override
	protected void UpdateUI(UpdateUIInfo _updateUIInfo)
	{
		// Returns without touching any view when there is nothing to decode, so the screen keeps
		// whatever the last packet or resetUI left. Only a length of zero is rejected here;
		// shorter packets are handled by the catch below.
		if(_updateUIInfo == null || _updateUIInfo.mController == null || _updateUIInfo.mPacket == null || _updateUIInfo.mPacketLength == 0) return;
		
		// Every read indexes mPacket at a fixed offset, up to 107, so a packet shorter than 108
		// bytes throws partway through this block.
		try
		{			
			// The locals are reused for every field below, so each block sets dValue or nValue
			// before formatting sValue.
			int nValue = 0;
			String sValue = "";
			double dValue = 0;
			
			//------------------------------------------------------------------------------
			// Setup values
			//------------------------------------------------------------------------------
		
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 12) * 0.1;
			// The value read from offset 12 with the signed two-byte helper was scaled by 0.1, so
			// a raw 35 becomes 3.5 and is shown as "3.5bar" after XUtility.round. The same read,
			// scale, round and suffix steps repeat for every pressure field below.
			dValue = XUtility.round(dValue);			
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupLowPressure.setText(sValue);							
			
			// The high-pressure setpoint at offset 14 is read with the unsigned two-byte helper,
			// unlike the low-pressure setpoint at offset 12.
			dValue = (double)XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 14) * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";			
			txtSetupHighPressure.setText(sValue);			
			
			// Single-byte fields sit at odd offsets (17, 19, 21 and so on). For example, a raw 5
			// here shows as "0.5bar".
			dValue = (double)_updateUIInfo.mPacket[17] * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";
			txtSetupLowPressureDeviationIn.setText(sValue);			
			
			// The low-pressure deviation-out value is read from offset 107, the highest offset
			// used, and not from the sequence of odd offsets around it.
			dValue = (double)_updateUIInfo.mPacket[107] * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupLowPressureDeviationOut.setText(sValue);						
			
			dValue = (double)_updateUIInfo.mPacket[19] * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";			
			txtSetupHighPressureDeviation.setText(sValue);
			
			// Step counts are shown as raw byte values with a literal, non-localized "step"
			// suffix.
			sValue = String.valueOf(_updateUIInfo.mPacket[21]) + "step";
			txtSetupCompStep.setText(sValue);
			
			sValue = String.valueOf(_updateUIInfo.mPacket[23]) + "step";
			txtSetupFanStep.setText(sValue);
			
			// Time values in seconds take the localized suffix loaded in onCreate and are not
			// scaled.
			sValue = String.valueOf(_updateUIInfo.mPacket[25]) + msUnitSecond;
			txtSetupPowerCutReturn.setText(sValue);
			
			sValue = String.valueOf(_updateUIInfo.mPacket[27]) + msUnitSecond;
			txtSetupStopDelay.setText(sValue);
			
			// The max and min pressure limits are four consecutive signed two-byte fields at
			// offsets 28, 30, 32 and 34, each scaled by 0.1.
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 28) * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupMaxLP.setText(sValue);
			
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 30) * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupMinLP.setText(sValue);
			
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 32) * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupMaxHP.setText(sValue);
			
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 34) * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";	
			txtSetupMinHP.setText(sValue);
			
			// Calibration offsets are single bytes at 37 and 39, shown with 0.1 bar resolution
			// like the deviations.
			dValue = (double)_updateUIInfo.mPacket[37] * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";		
			txtSetupLowPressureCal.setText(sValue);
			
			dValue = (double)_updateUIInfo.mPacket[39] * 0.1;
			dValue = XUtility.round(dValue);
			sValue = String.valueOf(dValue) + "bar";			
			txtSetupHighPressureCal.setText(sValue);
			
			// The four delay settings are single bytes at every second offset from 41 to 47, shown
			// in seconds.
			sValue = String.valueOf(_updateUIInfo.mPacket[41]) + msUnitSecond;
			txtSetupCompOnDelay.setText(sValue);
			
			sValue = String.valueOf(_updateUIInfo.mPacket[43]) + msUnitSecond;
			txtSetupCompOffDelay.setText(sValue);
			
			sValue = String.valueOf(_updateUIInfo.mPacket[45]) + msUnitSecond;
			txtSetupFanOnDelay.setText(sValue);
			
			sValue = String.valueOf(_updateUIInfo.mPacket[47]) + msUnitSecond;
			txtSetupFanOffDelay.setText(sValue);
			
			// Any nonzero byte shows the "used" label; only exactly 0 shows "not used".
			if(_updateUIInfo.mPacket[49] == 0) 	// BOOL Type
				sValue = msUnuse;
			else
				sValue = msUse;
			txtSetupSwitchingRun.setText(sValue);
			
			if(_updateUIInfo.mPacket[51] == 0) 	// BOOL Type
				sValue = msUnuse;
			else
				sValue = msUse;
			txtSetupOilRecovery.setText(sValue);
			
			// The row visibility test uses == 1, not nonzero. With a byte value of 2, the text
			// above reads "used" while the timing rows stay hidden.
			if(_updateUIInfo.mPacket[51] == 1) // Oil Recovery On/OFF 설정 
			{
				rlOilRecoveryCompON.setVisibility(View.VISIBLE);
				rlOilRecoveryCompOFF.setVisibility(View.VISIBLE);
			}
			else
			{
				rlOilRecoveryCompON.setVisibility(View.GONE);
				rlOilRecoveryCompOFF.setVisibility(View.GONE);
			}
				
			
			// The oil-recovery compressor-on time is one byte at offset 53, shown in minutes.
			sValue = String.valueOf(_updateUIInfo.mPacket[53]) + msUnitMinute;
			txtSetupOilRecoveryCompOn.setText(sValue);
				
			// The compressor-off time uses two bytes starting at 54 and is shown in seconds. This
			// fits the 1 ~ 360 range that mOnClick accepts for it, which a single byte value over
			// 255 could not hold.
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 54);									
			sValue = String.valueOf(nValue) + msUnitSecond;					
			txtSetupOilRecoveryCompOff.setText(sValue);		
			
			//------------------------------------------------------------------------------
			// Output			
			//------------------------------------------------------------------------------
			setLEDForSystem(_updateUIInfo.mPacket[61], 1, imgOutputComp1);
			// Output byte 61 is passed with masks 1, 2, 4 and 8 for the compressors and 16 to 128
			// for the fans, one power of two per view. Byte 63 with mask 1 drives the interlock
			// below.
			setLEDForSystem(_updateUIInfo.mPacket[61], 2, imgOutputComp2);
			setLEDForSystem(_updateUIInfo.mPacket[61], 4, imgOutputComp3);
			setLEDForSystem(_updateUIInfo.mPacket[61], 8, imgOutputComp4);
			setLEDForSystem(_updateUIInfo.mPacket[61], 16, imgOutputFan1);
			setLEDForSystem(_updateUIInfo.mPacket[61], 32, imgOutputFan2);
			setLEDForSystem(_updateUIInfo.mPacket[61], 64, imgOutputFan3);
			setLEDForSystem(_updateUIInfo.mPacket[61], 128, imgOutputFan4);					
			
			setLEDForSystem(_updateUIInfo.mPacket[63], 1, imgOutputInterlock);
			
			//------------------------------------------------------------------------------
			// 1. Comp					 
			// 2. LP/HP					 
			// 3. Condensor fan
			// 4. OilPressure/Rack/WaterLeak
			// 5. Power ON			
			//------------------------------------------------------------------------------
			setLEDForWarning(_updateUIInfo.mPacket[59], 1, imgUrgentComp1);
			// Warning byte 59 uses masks 1 to 8 for the compressors and 16 to 128 for the four
			// pressure limits.
			setLEDForWarning(_updateUIInfo.mPacket[59], 2, imgUrgentComp2);
			setLEDForWarning(_updateUIInfo.mPacket[59], 4, imgUrgentComp3);
			setLEDForWarning(_updateUIInfo.mPacket[59], 8, imgUrgentComp4);

			setLEDForWarning(_updateUIInfo.mPacket[59], 16, imgUrgentLPLowPressure);
			setLEDForWarning(_updateUIInfo.mPacket[59], 32, imgUrgentLPHighPressure);
			setLEDForWarning(_updateUIInfo.mPacket[59], 64, imgUrgentHPLowPressure);				
			setLEDForWarning(_updateUIInfo.mPacket[59], 128, imgUrgentHPHighPressure);			
			
			// Warning byte 58 uses mask 1 for the integration fan, 2 to 16 for the condenser fans,
			// and 32, 64 and 128 for oil pressure, rack and water leak.
			setLEDForWarning(_updateUIInfo.mPacket[58], 1, imgUrgentntegrationFan);
			setLEDForWarning(_updateUIInfo.mPacket[58], 2, imgUrgentCondensorFan1);
			setLEDForWarning(_updateUIInfo.mPacket[58], 4, imgUrgentCondensorFan2);
			setLEDForWarning(_updateUIInfo.mPacket[58], 8, imgUrgentCondensorFan3);
			setLEDForWarning(_updateUIInfo.mPacket[58], 16, imgUrgentCondensorFan4);
			
			setLEDForWarning(_updateUIInfo.mPacket[58], 32, imgUrgentOilPressure);
			setLEDForWarning(_updateUIInfo.mPacket[58], 64, imgUrgentRack);				
			setLEDForWarning(_updateUIInfo.mPacket[58], 128, imgUrgentWaterLeak);							 
					 			 
			// Power state comes from mask 1 of byte 57. The same view is the power control handled
			// in mOnClick.
			setLEDForPower(_updateUIInfo.mPacket[57], 1, imgPower);
			
			//------------------------------------------------------------------------------
			// Key value
			//------------------------------------------------------------------------------					
			nValue = XUtility.twoBytesToShort(_updateUIInfo.mPacket, 66);
			// Byte 105 selects the resolution of the first key value. With 0, a raw 1234 becomes
			// 12.34; with any other value it becomes 123.4.
			if(_updateUIInfo.mPacket[105] == 0)
				dValue = (double)nValue * 0.01;
			else
				dValue = (double)nValue * 0.1;
			
			dValue = XUtility.round(dValue);
			txtKeyValue1.setText(String.valueOf(dValue));
			
			
			// The second key value always uses 0.1 resolution from the signed two-byte field at
			// 68.
			dValue = (double)XUtility.twoBytesToShort(_updateUIInfo.mPacket, 68) * 0.1;
			dValue = XUtility.round(dValue);
			txtKeyValue2.setText(String.valueOf(dValue));
			
			//------------------------------------------------------------------------------
			// Integration Time			
			//------------------------------------------------------------------------------					
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 70);					
			// The eight running totals are unsigned two-byte fields at every second offset from 70
			// to 84, shown unscaled with the time unit; a raw 1500 reads "1500" followed by that
			// unit.
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationComp1.setText(sValue);										
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 72);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationComp2.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 74);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationComp3.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 76);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationComp4.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 78);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationCondensorFan1.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 80);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationCondensorFan2.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 82);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationCondensorFan3.setText(sValue);	
			
			nValue = XUtility.twoBytesToUShort(_updateUIInfo.mPacket, 84);									
			sValue = String.valueOf(nValue) + msUnitTime;					
			txtIntegrationCondensorFan4.setText(sValue);		
			
		}
		catch(Exception e)
		{
			// Any exception ends the update here. Views written before the failing read keep their
			// new values, and later views keep their previous ones.
			XUtility.log_Debug("DV_Rack110::UpdateUI : " + e.getMessage());
		}			
	}	
	
	@Override
	protected void resetUI()
	{			
		// Blanks every setup text. After this, mOnClick would hand empty strings to the helpers as
		// current values, and the on/off preselection falls to index 1 because "" does not match
		// the not-used label.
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
				
		// Every indicator that UpdateUI drives gets 0 for both the value and the mask argument of
		// its LED setter.
		setLEDForSystem(0, 0, imgOutputComp1);
		setLEDForSystem(0, 0, imgOutputComp2);
		setLEDForSystem(0, 0, imgOutputComp3);
		setLEDForSystem(0, 0, imgOutputComp4);
		setLEDForSystem(0, 0, imgOutputFan1);
		setLEDForSystem(0, 0, imgOutputFan2);
		setLEDForSystem(0, 0, imgOutputFan3);
		setLEDForSystem(0, 0, imgOutputFan4);
		setLEDForSystem(0, 0, imgOutputInterlock);
		
		setLEDForWarning(0, 0, imgUrgentComp1);
		setLEDForWarning(0, 0, imgUrgentComp2);
		setLEDForWarning(0, 0, imgUrgentComp3);
		setLEDForWarning(0, 0, imgUrgentComp4);

		setLEDForWarning(0, 0, imgUrgentLPLowPressure);
		setLEDForWarning(0, 0, imgUrgentLPHighPressure);
		setLEDForWarning(0, 0, imgUrgentHPLowPressure);				
		setLEDForWarning(0, 0, imgUrgentHPHighPressure);			
		
		setLEDForWarning(0, 0, imgUrgentntegrationFan);
		setLEDForWarning(0, 0, imgUrgentCondensorFan1);
		setLEDForWarning(0, 0, imgUrgentCondensorFan2);
		setLEDForWarning(0, 0, imgUrgentCondensorFan3);
		setLEDForWarning(0, 0, imgUrgentCondensorFan4);
		
		setLEDForWarning(0, 0, imgUrgentOilPressure);
		setLEDForWarning(0, 0, imgUrgentRack);				
		setLEDForWarning(0, 0, imgUrgentWaterLeak);						 
				 			 
		setLEDForPower(0, 0, imgPower);
		
		// The key values show "-" rather than an empty string after a reset.
		txtKeyValue1.setText("-");
		txtKeyValue2.setText("-");
		
		// The running totals are cleared like the setup texts; the oil-recovery rows keep whatever
		// visibility the last packet set.
		txtIntegrationComp1.setText("");
		txtIntegrationComp2.setText("");			
		txtIntegrationComp3.setText("");			
		txtIntegrationComp4.setText("");					
		txtIntegrationCondensorFan1.setText("");						
		txtIntegrationCondensorFan2.setText("");			
		txtIntegrationCondensorFan3.setText("");			
		txtIntegrationCondensorFan4.setText("");		
	}
	
	//============================================================================
	// User defined method
	//============================================================================

	public void mOnClick(View v)
	{		
		// With mAuth equal to 0, every control on this screen, including power, is ignored without
		// feedback.
		if(mAuth == 0) return;
		
		// Only the fan-step case uses this; it holds the controller looked up from the service.
		Controller controller = null;
		switch(v.getId())
		{
		//--------------------------------------------------------------------------------------
		// Power On/Off			
		//--------------------------------------------------------------------------------------
		case R.id.imgPower:
			// Power goes through setupPower with setup address 222 and the value 1. Like every
			// other numeric case, it shows the cant_execute_setup toast when the service is not
			// bound.
			if(mBound)
				setupPower(mService, getResources().getString(R.string.setup_power), mConverterID, mControllerID, 222, 1);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupLowPressure:
			// setupNormal receives the title, the displayed text as the current value, the unit,
			// setup address 200, the factor 10, a range label and numeric bounds. The label "-1.0
			// ~ 10.0bar" and the bounds -1.0 and 10.0 are written separately, so both must be
			// changed together.
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure), txtSetupLowPressure.getText().toString(), "bar", 200, 10, "-1.0 ~ 10.0bar", -1.0, 10.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupHighPressure:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_high_pressure), txtSetupHighPressure.getText().toString(), "bar", 201, 10, "10.0 ~ 35.0bar", 10.0, 35.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;				
			
		// Deviation-in uses address 202 with a range of 0.1 to 9.9. Deviation-out uses address 247
		// and also allows negative values down to -9.9.
		case R.id.btnSetupLowPressureDeviationIn:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure_deviation_in), txtSetupLowPressureDeviationIn.getText().toString(), "bar", 202, 10, "0.1 ~ 9.9bar", 0.1, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;					
			
		case R.id.btnSetupLowPressureDeviationOut:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_low_pressure_deviation_out), txtSetupLowPressureDeviationOut.getText().toString(), "bar", 247, 10, "-9.9 ~ 9.9bar", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;					
			
		case R.id.btnSetupHighPressureDeviation:
			if(mBound)
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_high_pressure_deviation), txtSetupHighPressureDeviation.getText().toString(), "bar", 203, 10, "0.1 ~ 9.9bar", 0.1, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;					
			
		// The remaining numeric settings go through SetupParameter. Whole-number settings such as
		// step counts pass the factor 1, and bar values with 0.1 resolution pass 10.
		case R.id.btnSetupCompStep:
			if(mBound)								
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_comp_step), txtSetupCompStep.getText().toString(), "step", 204, 1, "0 ~ 4step", 0, 4);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupFanStep:			
			if(mBound)				
			{
				// The controller is looked up only to read recent_data[43], which decides the
				// fan-step range.
				controller = mService.findController(mConverterID, mControllerID);
				// A null result means the service has no controller for this converter and
				// controller id pair; the same toast as the unbound case is shown.
				if(controller != null)
				{
					// Fan step range depends on recent_data[43]
					if(controller.recent_data[43] == 0)	
						SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_step), txtSetupFanStep.getText().toString(), "step", 205, 1, "0 ~ 4step", 0, 4);
					else
					{
						// Any nonzero recent_data[43] lowers the upper bound from 4 to 3 steps,
						// and the label is changed to match.
						SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_fan_step), txtSetupFanStep.getText().toString(), "step", 205, 1, "0 ~ 3step", 0, 3);
					}
				}
				else
					Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();		
				
			}
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		// The delay settings share the 0 ~ 100 second range. The label and unit are built from
		// R.string.sec so they match the suffix UpdateUI appends.
		case R.id.btnSetupPowerCutReturn:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_return_power_cut), txtSetupPowerCutReturn.getText().toString(), getResources().getString(R.string.sec), 206, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupStopDelay:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_stop_delay), txtSetupStopDelay.getText().toString(), getResources().getString(R.string.sec), 207, 1, "0 ~ 100" + getResources().getString(R.string.sec), 0, 100);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		// The pressure limits pass integer bounds such as -1 and 10, while their labels show one
		// decimal place.
		case R.id.btnSetupMaxLP:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_max_lp), txtSetupMaxLP.getText().toString(), "bar", 208, 10, "-1.0 ~ 10.0bar", -1, 10);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupMinLP:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_min_lp), txtSetupMinLP.getText().toString(), "bar", 209, 10, "-1.0 ~ 10.0bar", -1, 10);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;					
		
		case R.id.btnSetupMaxHP:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_max_hp), txtSetupMaxHP.getText().toString(), "bar", 210, 10, "-1.0 ~ 35.0bar", -1, 35);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupMinHP:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_min_hp), txtSetupMinHP.getText().toString(), "bar", 211, 10, "-1.0 ~ 35.0bar", -1, 35);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		// Calibration accepts negative offsets; both pressures share the range -9.9 to 9.9 bar.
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
			
		case R.id.btnSetupSwitchingRun:
		// The switching-run setting is refused while the controller is running. The return ends
		// mOnClick at once, so no dialog state is changed.
		if (isRunning(mService, mConverterID, mControllerID)) {
			Toast.makeText(this, R.string.cannot_change_setup_during_running,
					Toast.LENGTH_LONG).show();
			return;
		}
			// The displayed text preselects the dialog: exactly the not-used label gives index 0,
			// and anything else, including an empty string after resetUI, gives 1.
			String txt = txtSetupSwitchingRun.getText().toString();
			mSetupTitle = getResources().getString(R.string.setup_switching_run);
			// Address 218, the title and the index must all be set before showSetupDialog reads
			// them.
			mSetupAddress = 218;
			
			if(txt.equals(getResources().getString(R.string.not_used)) == true)			
			{
				mSelectItemIndex = 0;
			}
			else
			{
				mSelectItemIndex = 1;
			}			
			
			// Unlike the numeric cases, mBound is not tested here; it is tested only when OK is
			// pressed in the dialog.
			showSetupDialog(SETUP_DIALOG_ONOFF);
			
			break;
			
		case R.id.btnSetupOilRecovery:
		// The oil-recovery setting follows the same steps as switching run, refused while running,
		// using address 219.
		if (isRunning(mService, mConverterID, mControllerID)) {
			Toast.makeText(this, R.string.cannot_change_setup_during_running,
					Toast.LENGTH_LONG).show();
			return;
		}
		
			// The preselection rule matches the switching-run case: only the exact not-used label
			// gives index 0.
			String txt2 = txtSetupOilRecovery.getText().toString();
			mSetupTitle = getResources().getString(R.string.setup_oil_recovery);
			mSetupAddress = 219;
			
			if(txt2.equals(getResources().getString(R.string.not_used)) == true)			
			{
				mSelectItemIndex = 0;
			}
			else
			{
				mSelectItemIndex = 1;
			}			
			
			showSetupDialog(SETUP_DIALOG_ONOFF);			
			break;
			
		// Compressor-on time uses address 220 with a range of 1 to 60 minutes; zero is not
		// accepted.
		case R.id.btnSetupOilRecoveryCompOn:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_oil_recovery_comp_on), txtSetupOilRecoveryCompOn.getText().toString(), getResources().getString(R.string.min), 220, 1, "1 ~ 60" + getResources().getString(R.string.min), 1, 60);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();				
			break;
			
		// Compressor-off time uses address 221 with a range of 1 to 360 seconds, which needs the
		// two-byte field that UpdateUI reads at offset 54.
		case R.id.btnSetupOilRecoveryCompOff:
			if(mBound)				
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_oil_recovery_comp_off), txtSetupOilRecoveryCompOff.getText().toString(), getResources().getString(R.string.sec), 221, 1, "1 ~ 360" + getResources().getString(R.string.sec), 1, 360);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();	
			break;
		}
	}
	
	/**
	 * Builds a single-choice dialog from the shared fields set by mOnClick. Nothing is sent until
	 * the user confirms.
	 */
	private void showSetupDialog(int id) 
	{		
		// The authorization check is repeated so callers other than mOnClick are held to the same
		// rule.
		if(mAuth == 0) return;
		
		switch (id) 
		{
		case SETUP_DIALOG_ONOFF:
		{
			// The item array order, not used then used, must match the 0 and 1 preselection in
			// mOnClick and the value sent on OK. Cancel dismisses without sending, leaving
			// mSelectItemIndex at the last tapped item until mOnClick recomputes it.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.setup)
					.setTitle(mSetupTitle)																									
					.setSingleChoiceItems(new String[] 
			        { getResources().getString(R.string.not_used), getResources().getString(R.string.used) }, mSelectItemIndex,
			        				new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog,int which) 
											{
												// Tapping an item only records the index; the
												// command is sent from the positive button.
												mSelectItemIndex = which;
											}
										})
					.setPositiveButton(getResources().getString(R.string.ok),
											new DialogInterface.OnClickListener() 
											{
												public void onClick(DialogInterface dialog,int which)
												{
													// Binding is checked when OK is pressed, not when
													// the dialog opened. The comment is built first so
													// it can be passed along with the command.
													if (mBound) 
													{
														// Setup Comment generate & Get
														String comment = mService.getSettingComment(
																mDeviceType,
																mConverterID,
																mControllerID,
																mSetupAddress,
																mSetupTitle, "",
																mSelectItemIndex,
																1);
														
														// Setup Command execute
														if (!mService.changeControllerSetup_normal(
																mDeviceType,
																mConverterID,
																mControllerID,
																mSetupAddress,
																mSelectItemIndex,
																mSetupTitle,
																"",
																1,
																(byte) 0,
																comment)) {
															// A false return from changeControllerSetup_normal
															// shows a toast and nothing else. The displayed
															// value changes only when a later packet reports the
															// new state.
															Toast.makeText(DV_RackDDC100_Comp4_CF4_V26Activity.this,
																			getResources().getString(R.string.couldnt_apply_new_value),
																			Toast.LENGTH_SHORT).show();
														}
													} 
													else
													{														
														// When the service is not bound at confirmation
														// time, nothing is sent and only this toast is
														// shown.
														Toast.makeText(DV_RackDDC100_Comp4_CF4_V26Activity.this,
																		getResources().getString(R.string.cant_execute_setup),
																		Toast.LENGTH_SHORT).show();
													}
												}
											})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
			break;
		}
	}
	//============================================================================
	// END User defined method
	//============================================================================
}
