/*
 * Shows the live state and settings of one heat-pump controller in an Android activity, and lets a
 * user with a nonzero auth level change them. UpdateUI decodes each incoming packet by register
 * address. It scales stored tenths into degrees, turns sentinel values into the unused label, maps
 * enum codes to localized strings, and lights indicator images from bit masks. mOnClick sends each
 * setup button either to an inherited numeric entry helper or to showSetupDialog for a choice
 * list. The displayed text is also where the current value is read back from, so the strings
 * UpdateUI writes must match the ones mOnClick compares against.
 */
package com.synorex.boosung.pyoungtak;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Many members used below are not declared in this class and so come from BaseDetailView:
 * mService, mBound, mAuth, mDeviceType, mConverterID, mControllerID, mControllerName, the LED
 * helpers, setupNormal, SetupParameter and isRunning. UpdateUI and resetUI override hooks of that
 * base.
 */
public class DV_AirSourceHeatPumpDDC201_V130 extends BaseDetailView {

	/**
	 * Set once in onCreate from the inherited mControllerName. UpdateUI and resetUI never change
	 * it.
	 */
	TextView txtControllerName;
	
	/**
	 * Both are driven from the byte one past the converted position of register 239, with 0x01 for
	 * power and 0x02 for defrost. Clicking either one writes back to register 239 with the same
	 * mask.
	 */
	ImageView imgPower;
	ImageView imgDefrost;
	
	/**
	 * Live readings from registers 251 and 252, shown in tenths with no unit. resetUI sets them to
	 * '-' instead of empty text.
	 */
	TextView txtKeyValue1;
	TextView txtKeyValue2;
	
	/**
	 * Eight output indicators, one per bit of the byte one past register 249's converted position.
	 * The bits run from 0x01 for the air blower up to 0x80 for the alarm.
	 */
	ImageView imgOutputAirBlower;
	ImageView imgOutputSV;
	ImageView imgOutputComp1;
	ImageView imgOutputComp2;
	ImageView imgOutput4way;
	ImageView imgOutputDefrost;
	ImageView imgOutputSecondHeater;
	ImageView imgOutputAlarm;

	/**
	 * Twelve warning indicators read from register 240. The first eight take bits 0x01 to 0x80 of
	 * the byte at pos + 1, and the last four take bits 0x01 to 0x08 of the byte at pos.
	 */
	ImageView imgUrgentIndoorSensor;
	ImageView imgUrgentDefrostSensor;
	ImageView imgUrgentAirBlower;
	ImageView imgUrgentComp1;
	ImageView imgUrgentComp2;
	ImageView imgUrgentLP;
	ImageView imgUrgentHP;
	ImageView imgUrgentOP;
	ImageView imgUrgentDefrost;
	ImageView imgUrgentHighTemp;
	ImageView imgUrgentLowTemp;
	ImageView imgUrgentLPUnstable;
	
	/**
	 * Running totals from registers 235 to 238, shown as whole numbers with the msUnitTime suffix
	 * and no scaling. These fields have no editing button.
	 */
	TextView txtIntegrationComp1;
	TextView txtIntegrationComp2;
	TextView txtIntegrationAirBlowing;
	TextView txtIntegrationDefrost;
	
	/**
	 * Setting fields that each show the decoded value of one register. For choice settings,
	 * mOnClick reads this text back to preselect the current option, so the wording UpdateUI
	 * writes must stay identical to the resource strings compared there.
	 */
	TextView txtSetupMode;
	TextView txtSetupTemp;
	TextView txtSetupTempDev;
	TextView txtSetupHeaterDev;
	TextView txtParaSetupOutageRecovery;
	TextView txtParaSetupStopDelay;
	TextView txtParaSetupAirBlowingType;
	TextView txtParaSetupCoolingDelay;
	TextView txtParaSetupPumpDown;
	TextView txtParaSetup4Way;
	TextView txtParaSetupSwitchingTime;
	TextView txtParaSetupSecondHeater;
	TextView txtParaSetupWarmingUp;
	TextView txtDefrostSetupOperationType;
	TextView txtDefrostSetupOperation;
	TextView txtDefrostSetupCycle;
	TextView txtDefrostSetupLength;
	TextView txtDefrostSetupStartTemp;
	TextView txtInputSensingSetupAirBlowing;
	TextView txtInputSensingSetupComp1;
	TextView txtInputSensingSetupComp2;
	TextView txtInputSensingSetupLP;
	TextView txtInputSensingSetupHP;
	TextView txtInputSensingSetupOP;
	TextView txtInputSensingSetupDefrost;
	TextView txtInputSensingSetupRemote;
	TextView txtSensorCalSetupIndoorTemp;
	TextView txtSensorCalSetupDefrostTemp;
	TextView txtAlarmSetupLowTemp;
	TextView txtAlarmSetupHighTemp;
	TextView txtAlarmSetupLPUnstable;
	
	/**
	 * Selectors for the switch in showSetupDialog; only their distinctness matters. Each selects
	 * one choice list whose item order must equal the codes that the target register uses, because
	 * the chosen index is written as the value.
	 */
	private static final int					SETUP_DIALOG_AIRBLOWING_TYPE						= 1;
	private static final int					SETUP_DIALOG_4WAY									= 2;
	private static final int					SETUP_DIALOG_WARMUP								= 3;
	private static final int					SETUP_DIALOG_DEFROST_CYCLE						= 4;
	private static final int					SETUP_DIALOG_DEFROST								= 5;
	private static final int					SETUP_DIALOG_SUB_HEATER							= 6;
	private static final int					SETUP_DIALOG_MODE								= 7;
	
	/**
	 * Index of the chosen list item, which is also the raw value sent to the controller. -1 means
	 * no item is chosen. mOnClick resets it on every click so a choice from an earlier dialog
	 * never carries into the next one.
	 */
	private int	mSelectItemIndex					= -1;
	/**
	 * The register the open choice dialog will write. mOnClick sets it just before calling
	 * showSetupDialog, and the dialog's OK handler reads it later, so every path that opens a
	 * dialog must assign it first.
	 */
	private int	mSetupAddress						= -1;
	
	/**
	 * Localized units and use/unused labels, filled in onCreate. UpdateUI formats fields with
	 * them, and mOnClick compares displayed text against msUnuse, so both sides rely on the very
	 * same string.
	 */
	String msUnitTime = "";
	String msUnitMinute = "";
	String msUnitSecond = "";
	String msUse = "";
	String msUnuse = "";
	
	/**
	 * Title of the next choice dialog. The OK handler also passes it to the service as the
	 * setting's label, both for the write and for the comment built by getSettingComment.
	 */
	String mSetupTitle = "";

	/**
	 * Last operating mode decoded from register 200, with codes 0, 1 and 2 for the constant,
	 * heating and cooling strings. It stays -1 until the first packet arrives. The target
	 * temperature and deviation buttons use it to choose which register to write.
	 */
	int mode = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binds every view before any other method here can run. UpdateUI, resetUI and mOnClick
		// use these fields directly without checking them.
		super.onCreate(savedInstanceState);
		// The findViewById calls below look views up in this layout, so setContentView must come
		// first or every lookup would come back empty.
		setContentView(R.layout.dv_airsource_hp_ddc201_v130);
		
		txtControllerName = (TextView)findViewById(R.id.txtControllerName);
		
		imgPower = (ImageView)findViewById(R.id.imgPower);
		imgDefrost = (ImageView)findViewById(R.id.imgDefrost);
		
		txtKeyValue1 = (TextView)findViewById(R.id.txtKeyValue1);
		txtKeyValue2 = (TextView)findViewById(R.id.txtKeyValue2);
		
		imgOutputAirBlower = (ImageView)findViewById(R.id.imgOutputAirBlower);
		imgOutputSV = (ImageView)findViewById(R.id.imgOutputSV);
		imgOutputComp1 = (ImageView)findViewById(R.id.imgOutputComp1);
		imgOutputComp2 = (ImageView)findViewById(R.id.imgOutputComp2);
		imgOutput4way = (ImageView)findViewById(R.id.imgOutput4way);
		imgOutputDefrost = (ImageView)findViewById(R.id.imgOutputDefrost);
		imgOutputSecondHeater = (ImageView)findViewById(R.id.imgOutputSecondHeater);
		imgOutputAlarm = (ImageView)findViewById(R.id.imgOutputAlarm);

		imgUrgentIndoorSensor = (ImageView)findViewById(R.id.imgUrgentIndoorSensor);
		imgUrgentDefrostSensor = (ImageView)findViewById(R.id.imgUrgentDefrostSensor);
		imgUrgentAirBlower = (ImageView)findViewById(R.id.imgUrgentAirBlower);
		imgUrgentComp1 = (ImageView)findViewById(R.id.imgUrgentComp1);
		imgUrgentComp2 = (ImageView)findViewById(R.id.imgUrgentComp2);
		imgUrgentLP = (ImageView)findViewById(R.id.imgUrgentLP);
		imgUrgentHP = (ImageView)findViewById(R.id.imgUrgentHP);
		imgUrgentOP = (ImageView)findViewById(R.id.imgUrgentOP);
		imgUrgentDefrost = (ImageView)findViewById(R.id.imgUrgentDefrost);
		imgUrgentHighTemp = (ImageView)findViewById(R.id.imgUrgentHighTemp);
		imgUrgentLowTemp = (ImageView)findViewById(R.id.imgUrgentLowTemp);
		imgUrgentLPUnstable = (ImageView)findViewById(R.id.imgUrgentLPUnstable);
		
		txtIntegrationComp1 = (TextView)findViewById(R.id.txtIntegrationComp1);
		txtIntegrationComp2 = (TextView)findViewById(R.id.txtIntegrationComp2);
		txtIntegrationAirBlowing = (TextView)findViewById(R.id.txtIntegrationAirBlowing);
		txtIntegrationDefrost = (TextView)findViewById(R.id.txtIntegrationDefrost);
		
		txtSetupMode = (TextView)findViewById(R.id.txtSetupMode);
		txtSetupTemp = (TextView)findViewById(R.id.txtSetupTemp);
		txtSetupTempDev = (TextView)findViewById(R.id.txtSetupTempDev);
		txtSetupHeaterDev = (TextView)findViewById(R.id.txtSetupHeaterDev);
		txtParaSetupOutageRecovery = (TextView)findViewById(R.id.txtParaSetupOutageRecovery);
		txtParaSetupStopDelay = (TextView)findViewById(R.id.txtParaSetupStopDelay);
		txtParaSetupAirBlowingType = (TextView)findViewById(R.id.txtParaSetupAirBlowingType);
		txtParaSetupCoolingDelay = (TextView)findViewById(R.id.txtParaSetupCoolingDelay);
		txtParaSetupPumpDown = (TextView)findViewById(R.id.txtParaSetupPumpDown);
		txtParaSetup4Way = (TextView)findViewById(R.id.txtParaSetup4Way);
		txtParaSetupSwitchingTime = (TextView)findViewById(R.id.txtParaSetupSwitchingTime);
		txtParaSetupSecondHeater = (TextView)findViewById(R.id.txtParaSetupSecondHeater);
		txtParaSetupWarmingUp = (TextView)findViewById(R.id.txtParaSetupWarmingUp);
		txtDefrostSetupOperationType = (TextView)findViewById(R.id.txtDefrostSetupOperationType);
		txtDefrostSetupOperation = (TextView)findViewById(R.id.txtDefrostSetupOperation);
		txtDefrostSetupCycle = (TextView)findViewById(R.id.txtDefrostSetupCycle);
		txtDefrostSetupLength = (TextView)findViewById(R.id.txtDefrostSetupLength);
		txtDefrostSetupStartTemp = (TextView)findViewById(R.id.txtDefrostSetupStartTemp);
		txtInputSensingSetupAirBlowing = (TextView)findViewById(R.id.txtInputSensingSetupAirBlowing);
		txtInputSensingSetupComp1 = (TextView)findViewById(R.id.txtInputSensingSetupComp1);
		txtInputSensingSetupComp2 = (TextView)findViewById(R.id.txtInputSensingSetupComp2);
		txtInputSensingSetupLP = (TextView)findViewById(R.id.txtInputSensingSetupLP);
		txtInputSensingSetupHP = (TextView)findViewById(R.id.txtInputSensingSetupHP);
		txtInputSensingSetupOP = (TextView)findViewById(R.id.txtInputSensingSetupOP);
		txtInputSensingSetupDefrost = (TextView)findViewById(R.id.txtInputSensingSetupDefrost);
		txtInputSensingSetupRemote = (TextView)findViewById(R.id.txtInputSensingSetupRemote);
		txtSensorCalSetupIndoorTemp = (TextView)findViewById(R.id.txtSensorCalSetupIndoorTemp);
		txtSensorCalSetupDefrostTemp = (TextView)findViewById(R.id.txtSensorCalSetupDefrostTemp);
		txtAlarmSetupLowTemp = (TextView)findViewById(R.id.txtAlarmSetupLowTemp);
		txtAlarmSetupHighTemp = (TextView)findViewById(R.id.txtAlarmSetupHighTemp);
		txtAlarmSetupLPUnstable = (TextView)findViewById(R.id.txtAlarmSetupLPUnstable);
		
		// mControllerName is inherited; the controller name is shown once and stays fixed while
		// the screen is open.
		txtControllerName.setText(mControllerName);
		
		// Cached once here because UpdateUI formats with these on every packet. mOnClick also
		// compares displayed text with msUnuse, which works only because UpdateUI wrote that same
		// string.
		msUnitTime = getResources().getString(R.string.time);
		msUnitMinute = getResources().getString(R.string.min);
		msUnitSecond = getResources().getString(R.string.sec);
		msUse = getResources().getString(R.string.used);
		msUnuse = getResources().getString(R.string.not_used);
		
	}

	/**
	 * Decodes one packet into every field and indicator. Each value is located by register address
	 * through XUtility, using the same extended-address argument each time. Temperatures are
	 * stored in tenths, so a raw 235 shows as '23.5℃' and a raw -15 as '-1.5℃'. For most durations
	 * a raw 0 selects the unused label instead of '0' plus a unit.
	 */
	@Override
	protected void UpdateUI(UpdateUIInfo r) {
	
		// A null info, controller or packet, or a zero length, leaves the screen exactly as it
		// was. Blanking the screen is the separate job of resetUI.
		if( r == null || r.mController == null || r.mPacket == null || r.mPacketLength == 0 )
			return;
		
		// Passed unchanged to every address conversion and position lookup below. Changing it
		// shifts every read in this method at once, the LED byte positions included.
		final int EXTENDED_ADDRESS = 9;
		
		int nValue;
		// Any exception is caught and logged, for example an index past the end of a short packet
		// in the direct byte reads further down. Fields set before the failure keep their new
		// values and the rest keep their old ones.
		try {
			// 운전 MODE ( 0x00:Contant, 0x01:Heating, 0x02:Cooling )
			mode = XUtility.addressToIgnoredHighBit(r.mPacket, 200, EXTENDED_ADDRESS);
			// The mode goes into a field rather than a local because mOnClick reads it later. A
			// code outside 0 to 2 shows the literal 'unknown', and the mode dialog then preselects
			// nothing.
			if( mode == 0x00 )
				txtSetupMode.setText(getResources().getString(R.string.contant_temp_mode));
			else if( mode == 0x01 )
				txtSetupMode.setText(getResources().getString(R.string.heating_mode));
			else if( mode == 0x02 )
				txtSetupMode.setText(getResources().getString(R.string.cooling_mode));
			else 
				txtSetupMode.setText("unknown");
			
			
			// The mode picks one of three register pairs for target and deviation: mode 0 reads
			// 201 and 204, mode 1 reads 202 and 205, mode 2 reads 203 and 206. Any other mode has
			// no case, so both fields keep their previous text.
			switch( mode ) {
			case 0x00:
				// 목표 온도
				nValue = XUtility.addressToShort(r.mPacket, 201, EXTENDED_ADDRESS);
				// Shown with one decimal after scaling by 0.1, so a raw 250 shows as '25.0℃'. The
				// matching editor passes a factor of 10 for the same register.
				txtSetupTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));
				
				//목표온도편차
				nValue = XUtility.addressToShort(r.mPacket, 204, EXTENDED_ADDRESS);
				txtSetupTempDev.setText(String.format("%.1f℃", (double)nValue * 0.1));
				break;
				
			case 0x01:
				// 목표 온도
				nValue = XUtility.addressToShort(r.mPacket, 202, EXTENDED_ADDRESS);
				txtSetupTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));

				//목표온도편차
				nValue = XUtility.addressToShort(r.mPacket, 205, EXTENDED_ADDRESS);
				txtSetupTempDev.setText(String.format("%.1f℃", (double)nValue * 0.1));
				break;
			
			case 0x02:
				// 목표 온도
				nValue = XUtility.addressToShort(r.mPacket, 203, EXTENDED_ADDRESS);
				txtSetupTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));

				//목표온도편차
				nValue = XUtility.addressToShort(r.mPacket, 206, EXTENDED_ADDRESS);
				txtSetupTempDev.setText(String.format("%.1f℃", (double)nValue * 0.1));
				break;
			}
			
			//히터온도편차
			nValue = XUtility.addressToShort(r.mPacket, 207, EXTENDED_ADDRESS);
			// A raw 0 shows the unused label, matching the '0(unused)' option in this setting's
			// edit hint. Otherwise a raw 5 shows as '0.5℃'.
			if(nValue == 0)
				txtSetupHeaterDev.setText(msUnuse);
			else
				txtSetupHeaterDev.setText(String.format("%.1f℃", (double)nValue * 0.1));

			// 순간정전 후 복귀시간설정
			nValue = XUtility.addressToUShort(r.mPacket, 208, EXTENDED_ADDRESS);
			// Whole seconds with no scaling: 0 is unused and 30 shows as '30' followed by
			// msUnitSecond. The same pattern repeats for registers 209, 211 and 217 to 224.
			if(nValue == 0)
				txtParaSetupOutageRecovery.setText(msUnuse);
			else
				txtParaSetupOutageRecovery.setText(String.format("%d%s", nValue, msUnitSecond));
			
			// 정지 딜레이시간 설정
			nValue = XUtility.addressToUShort(r.mPacket, 209, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtParaSetupStopDelay.setText(msUnuse);
			else
				txtParaSetupStopDelay.setText(String.format("%d%s", nValue, msUnitSecond));
			
			//송풍류출력설정
			nValue = XUtility.addressToUShort(r.mPacket, 210, EXTENDED_ADDRESS);
			// Codes 0 and 1 map to the manual and auto strings. This is the same order as the
			// SETUP_DIALOG_AIRBLOWING_TYPE list, whose chosen index is written back as the code.
			if(nValue == 0x0)
				txtParaSetupAirBlowingType.setText(getResources().getString(R.string.manual));
			else if (nValue == 0x1)
				txtParaSetupAirBlowingType.setText(getResources().getString(R.string.auto));
			else
				txtParaSetupAirBlowingType.setText("unknown");

			// 냉동기 부하스타트 딜레이시간설정
			nValue = XUtility.addressToUShort(r.mPacket, 211, EXTENDED_ADDRESS);
			// Same seconds format, but this setting's editor goes through SetupParameter instead
			// of setupNormal.
			if(nValue == 0)
				txtParaSetupCoolingDelay.setText(msUnuse);
			else
				txtParaSetupCoolingDelay.setText(String.format("%d%s", nValue, msUnitSecond));

			
			// 냉동기 펌프다운 설정 ( 0 : LP, 1~250s : 시간 )
			nValue = XUtility.addressToUShort(r.mPacket, 212, EXTENDED_ADDRESS);
			// Here 0 does not mean unused. It shows the literal 'LP', matching the '0(LP)' option
			// in the edit hint, while 1 to 250 are seconds.
			if(nValue == 0)
				txtParaSetupPumpDown.setText("LP");
			else
				txtParaSetupPumpDown.setText(String.format("%d%s", nValue, msUnitSecond));
			
			//4way 밸브 출력설정
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 213, EXTENDED_ADDRESS);
			// Codes 0 and 1 map to cooling and heating, the same order as the items in the 4-way
			// dialog list.
			if(nValue == 0)
				txtParaSetup4Way.setText(getResources().getString(R.string.cooling));
			else if(nValue == 1)
				txtParaSetup4Way.setText(getResources().getString(R.string.heating));
			else 
				txtParaSetup4Way.setText("unknown");
				
			//4way 밸브 전환시간
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 214, EXTENDED_ADDRESS);
			// Values 1 to 59 are seconds, and 60 and above are minutes counted from 59. For
			// example 60 shows 1 minute, 75 shows 16 and 89 shows 30, which matches the editor's
			// range of 0 to 89.
			if(nValue == 0)
				txtParaSetupSwitchingTime.setText(msUnuse);
			else if(nValue < 60)
				txtParaSetupSwitchingTime.setText(String.format("%d%s", nValue, msUnitSecond));
			else 
				txtParaSetupSwitchingTime.setText(String.format("%d%s", nValue - 59, msUnitMinute));
			
			//메인 송풍 시간
			nValue = XUtility.addressToUShort(r.mPacket, 217, EXTENDED_ADDRESS);
			// Registers 217 to 224 hold input delay times. All eight share the seconds format,
			// with 0 shown as unused.
			if(nValue == 0)
				txtInputSensingSetupAirBlowing.setText(msUnuse);
			else
				txtInputSensingSetupAirBlowing.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//COMP1 OFF 지연시간
			nValue = XUtility.addressToUShort(r.mPacket, 218, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupComp1.setText(msUnuse);
			else
				txtInputSensingSetupComp1.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//COMP2 OFF 지연시간
			nValue = XUtility.addressToUShort(r.mPacket, 219, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupComp2.setText(msUnuse);
			else
				txtInputSensingSetupComp2.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//저압 LP 판정시간
			nValue = XUtility.addressToUShort(r.mPacket, 220, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupLP.setText(msUnuse);
			else
				txtInputSensingSetupLP.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//고압 HP 판정시간
			nValue = XUtility.addressToUShort(r.mPacket, 221, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupHP.setText(msUnuse);
			else
				txtInputSensingSetupHP.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//옴도정지 OP 판정시간
			nValue = XUtility.addressToUShort(r.mPacket, 222, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupOP.setText(msUnuse);
			else
				txtInputSensingSetupOP.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//제상 DEFROST 판정시간
			nValue = XUtility.addressToUShort(r.mPacket, 223, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupDefrost.setText(msUnuse);
			else
				txtInputSensingSetupDefrost.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//원격 REMOTE 판정시간
			nValue = XUtility.addressToUShort(r.mPacket, 224, EXTENDED_ADDRESS);
			if(nValue == 0)
				txtInputSensingSetupRemote.setText(msUnuse);
			else
				txtInputSensingSetupRemote.setText(String.format("%d%s", nValue, msUnitSecond));
				
			//제상동작설정
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 225, EXTENDED_ADDRESS);
			// Codes 0 to 3, with 0 meaning unused, follow the order of the
			// SETUP_DIALOG_DEFROST_CYCLE list, so the dialog index maps straight back to these
			// codes.
			if(nValue == 0)
				txtDefrostSetupOperationType.setText(msUnuse);
			else if(nValue == 1)
				txtDefrostSetupOperationType.setText(getResources().getString(R.string.hotgas));
			else if(nValue == 2)
				txtDefrostSetupOperationType.setText(getResources().getString(R.string.heater));
			else if(nValue == 3)
				txtDefrostSetupOperationType.setText(getResources().getString(R.string.reverse_cycle));
			else
				txtDefrostSetupOperationType.setText("unknown");
			
			//제상조건
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 226, EXTENDED_ADDRESS);
			// Codes 0 to 3 match the order of the SETUP_DIALOG_DEFROST list: cycle, temperature,
			// input, then temperature and input.
			if(nValue == 0)
				txtDefrostSetupOperation.setText(getResources().getString(R.string.cycle));
			else if(nValue == 1)
				txtDefrostSetupOperation.setText(getResources().getString(R.string.temperature));
			else if(nValue == 2)
				txtDefrostSetupOperation.setText(getResources().getString(R.string.input));
			else if(nValue == 3)
				txtDefrostSetupOperation.setText(getResources().getString(R.string.temperature_input));
			else
				txtDefrostSetupOperation.setText("unknown");

			//제상주기
			nValue = XUtility.addressToUShort(r.mPacket, 227, EXTENDED_ADDRESS);
			// Cycle and length have no unused case. A raw 0 shows as '0' with its unit, even
			// though the editors accept only 1 to 24 and 1 to 60.
			txtDefrostSetupCycle.setText(String.format("%d%s", nValue, msUnitTime));
				
			//제상시간
			nValue = XUtility.addressToUShort(r.mPacket, 228, EXTENDED_ADDRESS);
			txtDefrostSetupLength.setText(String.format("%d%s", nValue, msUnitMinute));

			//제상 시작 온도
			nValue = XUtility.addressToShort(r.mPacket, 229, EXTENDED_ADDRESS);
			// Scaled by 0.1 like the target temperature, so a raw -30 shows as '-3.0℃'.
			txtDefrostSetupStartTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));
				
			//저온도 설정
			nValue = XUtility.addressToShort(r.mPacket, 230, EXTENDED_ADDRESS);
			// -501 is the off marker. Multiplied by 0.1 it gives -50.1, the value the editor lists
			// as unused, one step below the -50.0 lower bound. Any other raw value shows in
			// degrees.
			if(nValue == -501)
				txtAlarmSetupLowTemp.setText(msUnuse);
			else
				txtAlarmSetupLowTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));
				
			//고온도 설정
			nValue = XUtility.addressToShort(r.mPacket, 231, EXTENDED_ADDRESS);
			if(nValue == -501)
				txtAlarmSetupHighTemp.setText(msUnuse);
			else
				txtAlarmSetupHighTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));
				
			//LP 불안정
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 232, EXTENDED_ADDRESS);
			// 0 is unused. Otherwise the value is a count shown with the localized count suffix,
			// so a raw 3 shows as '3' plus that suffix, within the editor's range of 1 to 20.
			if(nValue == 0)
				txtAlarmSetupLPUnstable.setText(msUnuse);
			else
				txtAlarmSetupLPUnstable.setText(String.format("%d%s", nValue, getResources().getString(R.string.count)));
				
			//실내온도 센서 교정
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 233, EXTENDED_ADDRESS);
			// Calibration offsets are read with addressToIgnoredHighBit instead of addressToShort,
			// then scaled by 0.1, so a raw 12 shows as '1.2℃'.
			txtSensorCalSetupIndoorTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));
				
			//제상온도 센서 교정
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 234, EXTENDED_ADDRESS);
			txtSensorCalSetupDefrostTemp.setText(String.format("%.1f℃", (double)nValue * 0.1));

			//송풍 적산 시간
			nValue = XUtility.addressToUShort(r.mPacket, 235, EXTENDED_ADDRESS);
			// Totals are shown as raw counts with msUnitTime and no scaling or unused case.
			txtIntegrationAirBlowing.setText(String.format("%d%s",nValue, msUnitTime));
				
			//COMP1 적산시간
			nValue = XUtility.addressToUShort(r.mPacket, 236, EXTENDED_ADDRESS);
			txtIntegrationComp1.setText(String.format("%d%s",nValue, msUnitTime));
				
			//COMP2 적산시간
			nValue = XUtility.addressToUShort(r.mPacket, 237, EXTENDED_ADDRESS);
			txtIntegrationComp2.setText(String.format("%d%s",nValue, msUnitTime));
				
			//제상 적산시간
			nValue = XUtility.addressToUShort(r.mPacket, 238, EXTENDED_ADDRESS);
			txtIntegrationDefrost.setText(String.format("%d%s",nValue, msUnitTime));
				
			// The status flags sit in the byte one past the converted position of register 239.
			// setupPower and setupDefrosting in mOnClick target the same register with the same
			// masks, 0x01 and 0x02.
			int pos = XUtility.getConveterAddressPos(239 , EXTENDED_ADDRESS) + 1;
			setLEDForPower(r.mPacket[pos], 0x01, imgPower);
			setLEDForDefrost(r.mPacket[pos], 0x02, imgDefrost);
			
			// Register 240 spans two bytes here. The byte at pos + 1 carries eight flags, and the
			// byte at pos carries four more in its low bits; its bits 0x10 to 0x80 are not shown.
			pos = XUtility.getConveterAddressPos(240, EXTENDED_ADDRESS);
			// 실내센서 표시등 : bit 0 (0x01)
			setLEDForWarning(r.mPacket[pos + 1], 0x01, imgUrgentIndoorSensor);
			// 제상센서 표시등 : bit 1 (0x02)
			setLEDForWarning(r.mPacket[pos + 1], 0x02, imgUrgentDefrostSensor);
			// 송풍기 표시등 : bit 2 (0x04)
			setLEDForWarning(r.mPacket[pos + 1], 0x04, imgUrgentAirBlower);
			// 압축기 1 표시등 : bit 3 (0x08)
			setLEDForWarning(r.mPacket[pos + 1], 0x08, imgUrgentComp1);
			// 압축기 2 표시등 : bit 4 (0x10)
			setLEDForWarning(r.mPacket[pos + 1], 0x10, imgUrgentComp2);
			// 저압 표시등 : bit 5 (0x20)
			setLEDForWarning(r.mPacket[pos + 1], 0x20, imgUrgentLP);
			// 고압 표시등 : bit 6 (0x40)
			setLEDForWarning(r.mPacket[pos + 1], 0x40, imgUrgentHP);
			// 과부하 표시등 : bit 7 (0x80)
			setLEDForWarning(r.mPacket[pos + 1], 0x80, imgUrgentOP);
			// 제상 표시등 : bit 0 (0x01)
			setLEDForWarning(r.mPacket[pos], 0x01, imgUrgentDefrost);
			// 고온 표시등 : bit 1 (0x02)
			setLEDForWarning(r.mPacket[pos], 0x02, imgUrgentHighTemp);
			// 저온 표시등 : bit 2 (0x04)
			setLEDForWarning(r.mPacket[pos], 0x04, imgUrgentLowTemp);
			// LP 불안정 표시등 : bit 3 (0x08)
			setLEDForWarning(r.mPacket[pos], 0x08, imgUrgentLPUnstable);
			
			// Outputs use only the byte at pos + 1 for register 249, one bit per output from 0x01
			// to 0x80.
			pos = XUtility.getConveterAddressPos(249 , EXTENDED_ADDRESS) + 1;
			// 송풍기 표시등 : bit 0 (0x01)
			setLEDForSystem(r.mPacket[pos], 0x01, imgOutputAirBlower);
			// SV 출력 표시등 : bit 1 (0x02)
			setLEDForSystem(r.mPacket[pos], 0x02, imgOutputSV);
			// COMP1 출력 표시등 : bit 2 (0x04)
			setLEDForSystem(r.mPacket[pos], 0x04, imgOutputComp1);
			// COMP2 출력 표시등 : bit 3 (0x08)
			setLEDForSystem(r.mPacket[pos], 0x08, imgOutputComp2);
			// 4way 출력 표시등 : bit 4 (0x10)
			setLEDForSystem(r.mPacket[pos], 0x10, imgOutput4way);
			// 제상 출력 표시등 : bit 5 (0x20)
			setLEDForSystem(r.mPacket[pos], 0x20, imgOutputDefrost);
			// 보조히터 출력 표시등 : bit 6 (0x40)
			setLEDForSystem(r.mPacket[pos], 0x40, imgOutputSecondHeater);
			// 알람 출력 표시등 : bit 7 (0x80)
			setLEDForSystem(r.mPacket[pos], 0x80, imgOutputAlarm);
				
			//온도1
			nValue = XUtility.addressToShort(r.mPacket, 251, EXTENDED_ADDRESS);
			// Shown with one decimal and no unit, unlike the setting fields, so a raw 215 shows as
			// '21.5'.
			txtKeyValue1.setText(String.format("%.1f", (double)nValue * 0.1 ));
				
			//온도2
			nValue = XUtility.addressToShort(r.mPacket, 252, EXTENDED_ADDRESS);
			txtKeyValue2.setText(String.format("%.1f", (double)nValue * 0.1 ));
				
			//예열사용
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 261, EXTENDED_ADDRESS);
			// Any positive code counts as used, so a raw 2 also shows the used label. mOnClick
			// maps that label back to index 1.
			if(nValue > 0)
				txtParaSetupWarmingUp.setText(msUse);
			else
				txtParaSetupWarmingUp.setText(msUnuse);
				
			//보조히터사용
			nValue = XUtility.addressToIgnoredHighBit(r.mPacket, 262, EXTENDED_ADDRESS);
			// Same rule as warm-up, for register 262.
			if(nValue > 0)
				txtParaSetupSecondHeater.setText(msUse);
			else
				txtParaSetupSecondHeater.setText(msUnuse);
				
		} catch (Exception ex) {
			// Only the exception message is logged, behind a class and method prefix. The screen
			// is not reset, so partly updated values stay visible.
			XUtility.log_Debug("DV_AirSourceHeatPumpDDC201_V130::UpdateUI : " + ex.getMessage());
		}
	}

	/**
	 * Puts fields and indicators into a no-data state. The mode field is not touched, so after a
	 * reset the temperature buttons still choose registers by the last decoded mode.
	 */
	@Override
	protected void resetUI() {
		
		// Text fields are emptied rather than cleared to a default. As a result, the text-matching
		// in mOnClick finds no match and checks no item.
		txtSetupMode.setText("");
		txtSetupTemp.setText("");
		txtSetupTempDev.setText("");
		txtSetupHeaterDev.setText("");
		txtParaSetupOutageRecovery.setText("");
		txtParaSetupStopDelay.setText("");
		txtParaSetupAirBlowingType.setText("");
		txtParaSetupCoolingDelay.setText("");
		txtParaSetupPumpDown.setText("");
		txtParaSetup4Way.setText("");
		txtParaSetupSwitchingTime.setText("");
		txtParaSetupSecondHeater.setText("");
		txtParaSetupWarmingUp.setText("");
		txtDefrostSetupOperationType.setText("");
		txtDefrostSetupOperation.setText("");
		txtDefrostSetupCycle.setText("");
		txtDefrostSetupLength.setText("");
		txtDefrostSetupStartTemp.setText("");
		txtInputSensingSetupAirBlowing.setText("");
		txtInputSensingSetupComp1.setText("");
		txtInputSensingSetupComp2.setText("");
		txtInputSensingSetupLP.setText("");
		txtInputSensingSetupHP.setText("");
		txtInputSensingSetupOP.setText("");
		txtInputSensingSetupDefrost.setText("");
		txtInputSensingSetupRemote.setText("");
		txtSensorCalSetupIndoorTemp.setText("");
		txtSensorCalSetupDefrostTemp.setText("");
		txtAlarmSetupLowTemp.setText("");
		txtAlarmSetupHighTemp.setText("");
		txtAlarmSetupLPUnstable.setText("");
		
		// Value and mask are both 0, so no flag bit is selected for any of the eight outputs. The
		// same holds for the warning, power and defrost calls below.
		setLEDForSystem(0x00, 0x00, imgOutputAirBlower);
		setLEDForSystem(0x00, 0x00, imgOutputSV);
		setLEDForSystem(0x00, 0x00, imgOutputComp1);
		setLEDForSystem(0x00, 0x00, imgOutputComp2);
		setLEDForSystem(0x00, 0x00, imgOutput4way);
		setLEDForSystem(0x00, 0x00, imgOutputDefrost);
		setLEDForSystem(0x00, 0x00, imgOutputSecondHeater);
		setLEDForSystem(0x00, 0x00, imgOutputAlarm);
		
		setLEDForWarning(0x00, 0x00, imgUrgentIndoorSensor);
		setLEDForWarning(0x00, 0x00, imgUrgentDefrostSensor);
		setLEDForWarning(0x00, 0x00, imgUrgentAirBlower);
		setLEDForWarning(0x00, 0x00, imgUrgentComp1);
		setLEDForWarning(0x00, 0x00, imgUrgentComp2);
		setLEDForWarning(0x00, 0x00, imgUrgentLP);
		setLEDForWarning(0x00, 0x00, imgUrgentHP);
		setLEDForWarning(0x00, 0x00, imgUrgentOP);
		setLEDForWarning(0x00, 0x00, imgUrgentDefrost);
		setLEDForWarning(0x00, 0x00, imgUrgentHighTemp);
		setLEDForWarning(0x00, 0x00, imgUrgentLowTemp);
		setLEDForWarning(0x00, 0x00, imgUrgentLPUnstable);
		
		setLEDForPower(0x00, 0x00, imgPower);
		setLEDForDefrost(0x00, 0x00, imgDefrost);
		
		// The key values show '-' instead of empty text, unlike every other field cleared here.
		txtKeyValue1.setText("-");
		txtKeyValue2.setText("-");
		
		txtIntegrationComp1.setText("");
		txtIntegrationComp2.setText("");
		txtIntegrationAirBlowing.setText("");
		txtIntegrationDefrost.setText("");
		
	}

	/**
	 * Dispatches a click by view id. Numeric settings go straight to setupNormal or SetupParameter
	 * with the title, current text, unit, register, a factor, a hint and bounds. The factor is 10
	 * for values UpdateUI scales by 0.1 and 1 for whole values. Choice settings first check
	 * isRunning, then store the title, register and preselected index that showSetupDialog reads.
	 */
	public void mOnClick(View v) {
		// A zero auth level ignores every click, so no setup can start from this screen;
		// showSetupDialog repeats the same check.
		if( mAuth == 0 )
			return;
		// Reset on each click. Cases that preselect by text leave -1 when nothing matches, and
		// AlertDialog shows no checked item when given -1.
		mSelectItemIndex = -1;
		
		switch( v.getId() ) {
		case R.id.imgPower:
			// mService is used only while mBound is true. Otherwise a short toast says setup
			// cannot run.
			if( mBound )
				setupPower(mService, getResources().getString(R.string.setup_power), mConverterID, mControllerID, 239, 0x01);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;

		case R.id.imgDefrost:
			if( mBound )
				setupDefrosting(mService, getResources().getString(R.string.defrost), mConverterID, mControllerID, 239, 0x02);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.btnSetupMode:
			// The current selection is recovered by comparing the displayed text with the resource
			// strings. If nothing matches (for example "unknown" or an empty field), no item is
			// checked until one is chosen.
			String strSetupMode = txtSetupMode.getText().toString();
			mSetupTitle = getResources().getString(R.string.mode);
			// Register 200 is the one UpdateUI decodes the mode from. The dialog writes index 0, 1
			// or 2 as the new mode code.
			mSetupAddress = 200;
			
			if(strSetupMode.equals(getResources().getString(R.string.contant_temp_mode)))
				mSelectItemIndex = 0;
			else if(strSetupMode.equals(getResources().getString(R.string.heating_mode)))
				mSelectItemIndex = 1;
			else if(strSetupMode.equals(getResources().getString(R.string.cooling_mode)))
				mSelectItemIndex = 2;
			showSetupDialog(SETUP_DIALOG_MODE);
			break;
			
		case R.id.btnSetupTemp:
			if( mBound ) {
				// The register follows the last decoded mode: mode 0 writes 201, mode 1 writes 202
				// and mode 2 writes 203, the same registers UpdateUI reads for each mode. While
				// mode is still -1, or holds an unknown code, no branch runs and no message
				// appears.
				if(mode == 0x00) {
					// Passes factor 10 with bounds -50 and 150. The factor matches the 0.1 scaling
					// UpdateUI uses to display this register.
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper), txtSetupTemp.getText().toString(), "℃", 
							201, 10.0, "-50.0~150.0℃", -50, 150);
				}else if(mode == 0x01) {
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper), txtSetupTemp.getText().toString(), "℃", 
							202, 10.0, "-50.0~150.0℃", -50, 150);
				}else if(mode == 0x02) {
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper), txtSetupTemp.getText().toString(), "℃",
							203, 10.0, "-50.0~150.0℃", -50, 150);
				}
			} else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupTempDev:
			if( mBound ) {
				// Deviation targets 204, 205 or 206 depending on the mode, with a range of 0.1 to
				// 9.9. As with the target temperature, nothing runs for a mode outside 0 to 2.
				if(mode == 0x00){
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper_deviation), txtSetupTempDev.getText().toString(), "℃", 204,
							10, "0.1~9.9℃", 0.1, 9.9);
				}else if(mode == 0x01){
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper_deviation), txtSetupTempDev.getText().toString(), "℃", 205,
							10, "0.1~9.9℃", 0.1, 9.9);
				}else if(mode == 0x02){
					setupNormal(mService, mConverterID, mControllerID,
							getResources().getString(R.string.setup_temper_deviation), txtSetupTempDev.getText().toString(), "℃", 206,
							10, "0.1~9.9℃", 0.1, 9.9);
				}
			} else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSetupHeaterDev:
			// A lower bound of 0 lets the user choose the unused state, which UpdateUI shows
			// whenever register 207 reads 0.
			if( mBound )
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.heater_dev), 
					txtSetupHeaterDev.getText().toString(), "℃", 207, 10, String.format("0(%s), 0.1~9.9℃", msUnuse), 0, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
				
		case R.id.btnParaSetupOutageRecovery:
			// Whole seconds with factor 1 and a range of 0 to 250, where 0 is the unused state.
			if( mBound )
				setupNormal(mService, mConverterID, mControllerID, getResources().getString(R.string.setup_return_power_cut),
						txtParaSetupOutageRecovery.getText().toString(), msUnitSecond, 208, 1.0, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnParaSetupStopDelay:
			if( mBound )
				setupNormal(mService, mConverterID, mControllerID,getResources().getString(R.string.setup_stop_delay),
					txtParaSetupStopDelay.getText().toString(), msUnitSecond , 209, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnParaSetupAirBlowingType:
			// Choice settings are refused while isRunning reports the controller running. The
			// check comes before any shared field is stored, so returning here leaves
			// mSetupAddress and mSetupTitle as they were and mSelectItemIndex at -1.
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			String strParaSetupAirBlowingType = txtParaSetupAirBlowingType.getText().toString();
			mSetupTitle = getResources().getString(R.string.airblowing_type);
			// Register 210 receives index 0 for manual or 1 for auto.
			mSetupAddress = 210;
			
			if(strParaSetupAirBlowingType.equals(getResources().getString(R.string.manual)))
				mSelectItemIndex = 0;
			else if(strParaSetupAirBlowingType.equals(getResources().getString(R.string.auto)))
				mSelectItemIndex = 1;
			showSetupDialog(SETUP_DIALOG_AIRBLOWING_TYPE);
			break;
			
		case R.id.btnParaSetupCoolingDelay:
			// From here on, many numeric settings use SetupParameter instead of setupNormal, with
			// the same argument order.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.cooling_delay),
					txtParaSetupCoolingDelay.getText().toString(), msUnitSecond, 211, 1, String.format("0(%s), 1~250%s",msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnParaSetupPumpDown:
			// Here 0 stands for LP rather than unused, so the hint lists '0(LP)'.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID,getResources().getString(R.string.pump_down), 
					txtParaSetupPumpDown.getText().toString(), msUnitSecond, 212, 1, String.format("0(LP), 1~250%s", msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnParaSetup4Way:
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			String strParaSetup4Way = txtParaSetup4Way.getText().toString();
			mSetupTitle = "4Way";
			mSetupAddress = 213;
			
			if(strParaSetup4Way.equals(getResources().getString(R.string.cooling)))
				mSelectItemIndex = 0;
			else if(strParaSetup4Way.equals(getResources().getString(R.string.heating)))
				mSelectItemIndex = 1;
			showSetupDialog(SETUP_DIALOG_4WAY);
			break;
			
		case R.id.btnParaSetupSwitchingTime:
			// One register holds both units: 1 to 59 are seconds and 60 to 89 display as 1 to 30
			// minutes. The unit passed is always seconds.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.switching_time), 
					txtParaSetupSwitchingTime.getText().toString(), msUnitSecond, 214, 1, String.format("0(%s), 1~59%s, 1~30(60~89)%s", msUnuse, msUnitSecond, msUnitMinute), 0.0, 89.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnParaSetupWarmingUp:
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			// Only the unused label maps to 0. Any other text, including the empty text resetUI
			// leaves, preselects index 1.
			String strParaSetupWarmingUp = txtParaSetupWarmingUp.getText().toString();
			mSetupTitle = getResources().getString(R.string.warmup);
			// UpdateUI reads register 261 back and shows any positive value as used.
			mSetupAddress = 261;
			
			if(strParaSetupWarmingUp.equals(msUnuse))
				mSelectItemIndex = 0;
			else
				mSelectItemIndex = 1;
			showSetupDialog(SETUP_DIALOG_WARMUP);
			break;
			
		case R.id.btnDefrostSetupOperationType:
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			String strDefrostSetupOperationType = txtDefrostSetupOperationType.getText().toString();
			mSetupTitle = getResources().getString(R.string.defrosting_type);
			// Index 0 to 3 is written to register 225 as the defrost type code.
			mSetupAddress = 225;
			
			if(strDefrostSetupOperationType.equals(msUnuse))
				mSelectItemIndex = 0;
			else if(strDefrostSetupOperationType.equals(getResources().getString(R.string.hotgas)))
				mSelectItemIndex = 1;
			else if(strDefrostSetupOperationType.equals(getResources().getString(R.string.heater)))
				mSelectItemIndex = 2;
			else if(strDefrostSetupOperationType.equals(getResources().getString(R.string.reverse_cycle)))
				mSelectItemIndex = 3;
			showSetupDialog(SETUP_DIALOG_DEFROST_CYCLE);
			break;
		
		case R.id.btnDefrostSetupOperation:
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			String strDefrostSetupOperation = txtDefrostSetupOperation.getText().toString();
			mSetupTitle = getResources().getString(R.string.defrosting_run);
			// Index 0 to 3 is written to register 226 as the defrost condition code.
			mSetupAddress = 226;
			
			if(strDefrostSetupOperation.equals(getResources().getString(R.string.cycle)))
				mSelectItemIndex = 0;
			else if(strDefrostSetupOperation.equals(getResources().getString(R.string.temperature)))
				mSelectItemIndex = 1;
			else if(strDefrostSetupOperation.equals(getResources().getString(R.string.input)))
				mSelectItemIndex = 2;
			else if(strDefrostSetupOperation.equals(getResources().getString(R.string.temperature_input)))
				mSelectItemIndex = 3;
			showSetupDialog(SETUP_DIALOG_DEFROST);
			break;
			
		case R.id.btnDefrostSetupCycle:
			// No unused option here: the cycle accepts 1 to 24 in msUnitTime units, with factor 1.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.defrosting_cycle), 
					txtDefrostSetupCycle.getText().toString(), msUnitTime, 227, 1, String.format("1~24%s", msUnitTime), 1.0, 24.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnDefrostSetupLength:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.defrosting_time), 
					txtDefrostSetupLength.getText().toString(), msUnitMinute, 228, 1, String.format("1~60%s", msUnitMinute), 1.0, 60.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnDefrostSetupStartTemp:
			// Factor 10 and bounds -50 to 150, the same as for the target temperature.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.defrosting_start_temper),
						txtDefrostSetupStartTemp.getText().toString(), "℃", 229, 10, "-50.0~150.0℃", -50, 150);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupAirBlowing:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.airblow), 
					txtInputSensingSetupAirBlowing.getText().toString(), msUnitSecond, 217, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupComp1:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.comp1), 
					txtInputSensingSetupComp1.getText().toString(), msUnitSecond, 218, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupComp2:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.comp2), 
					txtInputSensingSetupComp2.getText().toString(), msUnitSecond, 219, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.btnInputSensingSetupLP:
			// The title is the literal 'LP' instead of a resource string; the HP and OP cases
			// below do the same.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , "LP", 
					txtInputSensingSetupLP.getText().toString(), msUnitSecond, 220, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupHP:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , "HP", 
					txtInputSensingSetupHP.getText().toString(), msUnitSecond, 221, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupOP:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , "OP", 
					txtInputSensingSetupOP.getText().toString(), msUnitSecond, 222, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupDefrost:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.defrost), 
					txtInputSensingSetupDefrost.getText().toString(), msUnitSecond, 223, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnInputSensingSetupRemote:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID , getResources().getString(R.string.remote), 
					txtInputSensingSetupRemote.getText().toString(), msUnitSecond, 224, 1, String.format("0(%s), 1~250%s", msUnuse, msUnitSecond), 0.0, 250.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSensorCalSetupIndoorTemp:
			// Calibration offsets allow -9.9 to 9.9 with factor 10, here for register 233; the
			// defrost sensor uses register 234.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.indoor_temper_sensor),
					txtSensorCalSetupIndoorTemp.getText().toString(), "℃", 233, 10, "-9.9~9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnSensorCalSetupDefrostTemp:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID,
					getResources().getString(R.string.defrosting_temper), txtSensorCalSetupDefrostTemp.getText().toString(), "℃", 234, 10, "-9.9~9.9℃", -9.9, 9.9);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.btnAlarmSetupLowTemp:
			// A lower bound of -50.1 admits the unused marker: -50.1 times the factor 10 is -501,
			// the raw value UpdateUI shows as unused. The high alarm below uses the same range.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID,
					getResources().getString(R.string.setup_low_temper_urgent), txtAlarmSetupLowTemp.getText().toString(), "℃", 230, 10, String.format("-50.1(%s), -50.0~150.0℃", msUnuse), -50.1, 150);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnAlarmSetupHighTemp:
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID, 
					getResources().getString(R.string.setup_high_temper_urgent), txtAlarmSetupHighTemp.getText().toString(), "℃", 231, 10, String.format("-50.1(%s), -50.0~150.0℃", msUnuse), -50.1, 150);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.btnAlarmSetupLPUnstable:
			// The unit and hint use the localized count string. 0 is unused, and 1 to 20 are
			// counts.
			if( mBound )
				SetupParameter(mService, mConverterID, mControllerID, getResources().getString(R.string.lp_unstable),
					txtAlarmSetupLPUnstable.getText().toString(), getResources().getString(R.string.count), 232, 1, String.format("0(%s), 1~20%s", msUnuse, getResources().getString(R.string.count)), 0.0, 20.0);
			else
				Toast.makeText(this, R.string.cant_execute_setup, Toast.LENGTH_SHORT).show();
			break;
		
		case R.id.btnParaSetupSecondHeater:
			if(isRunning(mService, mConverterID, mControllerID)) {
				Toast.makeText(this, R.string.cannot_change_setup_during_running, Toast.LENGTH_LONG).show();
				return;
			}
			String strParaSetupSecondHeater = txtParaSetupSecondHeater.getText().toString();
			mSetupTitle = getResources().getString(R.string.sub_heater);
			// Register 262 receives 0 for unused or 1 for used. UpdateUI shows any positive value
			// as used.
			mSetupAddress = 262;
			
			if(strParaSetupSecondHeater.equals(msUnuse))
				mSelectItemIndex = 0;
			else
				mSelectItemIndex = 1;
			showSetupDialog(SETUP_DIALOG_SUB_HEATER);
			break;
		}
		
	}
	
	//선택하도록 하는 다이얼로그
	private void showSetupDialog(int dialogType) {
		// Opens a single-choice dialog for the given selector, preselecting mSelectItemIndex. On
		// OK it writes the final index to mSetupAddress. Tapping an item only updates the shared
		// index; nothing is sent until OK, and Cancel, with its null listener, just closes the
		// dialog. Like mOnClick, it returns at once when the auth level is 0.
		if( mAuth == 0 )
			return;
		
		switch (dialogType) {
		//송풍출력설정
		case SETUP_DIALOG_AIRBLOWING_TYPE:
			// Item order must equal the register codes: index 0 is manual and 1 is auto, the codes
			// UpdateUI decodes for register 210.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { getResources().getString(R.string.manual), getResources().getString(R.string.auto) }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						// Each tap overwrites the shared field with no local copy, so the OK
						// handler uses whichever item was tapped last.
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if( mSelectItemIndex < 0 ) return;	// nothing chosen, nothing written
					if( mBound ) {
						// The index goes to changeControllerSetup_normal as the value, with factor
						// 1.0, an empty unit and a comment built by getSettingComment from the
						// same fields. A false return shows a failure toast; success shows nothing
						// here.
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
								, "" , 1.0, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		case SETUP_DIALOG_4WAY:
			// The order cooling, heating equals codes 0 and 1 of register 213 as UpdateUI decodes
			// them.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { getResources().getString(R.string.cooling), 
					getResources().getString(R.string.heating) }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if( mSelectItemIndex < 0 ) return;	// nothing chosen, nothing written
					if( mBound ) {
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
								, "" , 1.0, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		case SETUP_DIALOG_WARMUP:
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { msUnuse, msUse }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// No -1 guard is present here. mOnClick sets the index to 0 or 1 for warm-up
					// in every case, so an item is always checked when this runs.
					if( mBound ) {
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
							, "" , 1, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
		case SETUP_DIALOG_DEFROST_CYCLE:
			// The order unused, hot gas, heater, reverse cycle equals codes 0 to 3 of register
			// 225.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { msUnuse,
					getResources().getString(R.string.hotgas),
					getResources().getString(R.string.heater),
					getResources().getString(R.string.reverse_cycle) }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if( mSelectItemIndex < 0 ) return;	// nothing chosen, nothing written
					if( mBound ) {
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
								, "" , 1, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		case SETUP_DIALOG_DEFROST:
			// The order cycle, temperature, input, temperature and input equals codes 0 to 3 of
			// register 226.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { getResources().getString(R.string.cycle), 
					getResources().getString(R.string.temperature),
					getResources().getString(R.string.input),
					getResources().getString(R.string.temperature_input) }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if( mSelectItemIndex < 0 ) return;	// nothing chosen, nothing written
					if( mBound ) {
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
							, "" , 1, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		case SETUP_DIALOG_SUB_HEATER:
			// The same unused/used pair as warm-up, so index 0 writes unused and index 1 writes
			// used to register 262.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { msUnuse, msUse }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// As with warm-up, this handler is only reached with index 0 or 1 already set
					// by mOnClick.
					if( mBound ) {
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
							, "" , 1, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
			
		case SETUP_DIALOG_MODE:
			// Items follow mode codes 0 to 2. The written value changes which register pair
			// UpdateUI reads, and which one the temperature buttons write, once the new mode is
			// decoded.
			new AlertDialog.Builder(this).setIcon(R.drawable.setup).setTitle(mSetupTitle)
			.setSingleChoiceItems(new String[] { getResources().getString(R.string.contant_temp_mode),
					getResources().getString(R.string.heating_mode),
					getResources().getString(R.string.cooling_mode) }, mSelectItemIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mSelectItemIndex = which;
						}
					}).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if( mSelectItemIndex < 0 ) return;	// nothing chosen, nothing written
					if( mBound ) {
						// The mode field is not updated here. The new mode reaches this screen
						// only when a later packet carrying it is decoded by UpdateUI.
						if( mService.changeControllerSetup_normal(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSelectItemIndex, mSetupTitle
								, "" , 1, (byte) 0, mService.getSettingComment(mDeviceType, mConverterID, mControllerID, mSetupAddress, mSetupTitle, "", mSelectItemIndex, 1)) == false ) {
							Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.couldnt_apply_new_value), Toast.LENGTH_SHORT).show();
						}
					} else
						Toast.makeText(DV_AirSourceHeatPumpDDC201_V130.this, getResources().getString(R.string.cant_execute_setup), Toast.LENGTH_SHORT).show();
				}
			}).setNegativeButton(R.string.cancel, null).show();
			break;
		}
	}
	
}
