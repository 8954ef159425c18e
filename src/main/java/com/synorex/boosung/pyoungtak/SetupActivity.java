/*
 * Shows the setup screen: the current ID plus the auto-login and unchecked-message notification
 * switches, all read from GlobalSetupValue. A single click listener writes each switch back to
 * GlobalSetupValue and persists it through the application's SaveSetup. Tapping the server row
 * opens NetworkSetupActivity. The cast to SYSnetX2App requires that class to be the manifest's
 * application class.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SetupActivity extends Activity {
	TextView txtLoggedID;
	CheckBox chkAutoLogin;
	CheckBox chkNotifyWithUncheckedMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setupview);
		
		txtLoggedID = (TextView)findViewById(R.id.txtLoggedID_in_setupView);
		chkAutoLogin = (CheckBox)findViewById(R.id.chkAutoLogin_in_setupView);
		
		txtLoggedID.setText(GlobalSetupValue.ID);
		chkAutoLogin.setChecked(GlobalSetupValue.IsAutoLogin);
		chkAutoLogin.setOnClickListener(mOnClick);
		
		RelativeLayout rlServerSetup = (RelativeLayout)findViewById(R.id.rlServerSetup_in_setupView);
		rlServerSetup.setOnClickListener(mOnClick);
		
		chkNotifyWithUncheckedMessage = (CheckBox) findViewById(R.id.chkNotifyWithUncheckedMessage);
		chkAutoLogin.setChecked(GlobalSetupValue.IsAutoLogin);
		chkNotifyWithUncheckedMessage.setChecked(GlobalSetupValue.IsNotifyWithUncheckedMessage);
		chkNotifyWithUncheckedMessage.setOnClickListener(mOnClick);
	}
	
	/**
	 * Dispatches on the clicked view's id; SaveSetup runs after every branch, including the server
	 * row, where it saves unchanged values.
	 */
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nID = v.getId();
			
			if( nID == R.id.rlServerSetup_in_setupView ) {
				// startActivity only queues the new screen, so the save below still runs before it
				// appears.
				startActivity(new Intent(SetupActivity.this, NetworkSetupActivity.class));
			}
			else if( nID == R.id.chkAutoLogin_in_setupView ) {
				GlobalSetupValue.IsAutoLogin = chkAutoLogin.isChecked();
			}else if (nID == R.id.chkNotifyWithUncheckedMessage) {
				GlobalSetupValue.IsNotifyWithUncheckedMessage = chkNotifyWithUncheckedMessage.isChecked();
			}
			((SYSnetX2App) getApplication()).SaveSetup();
		}
	};
}
