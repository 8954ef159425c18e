/*
 * Login screen that pre-fills stored credentials when auto-login is on. On the login button it
 * trims and checks the ID and password and stores them with the auto-login choice in
 * GlobalSetupValue. It then asks the application to save the setup and closes.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends Activity {
	
	EditText edtID;
	EditText edtPassword;
	CheckBox chkAutoLogin;
	
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.loginview );
		
		edtID = (EditText) findViewById(R.id.edtID );
		edtPassword = (EditText) findViewById(R.id.edtPassword );
		chkAutoLogin = (CheckBox) findViewById( R.id.chkAutoLogin_LoginView );
		
		View btnLogin = findViewById( R.id.btnLogin_LoginView );
		btnLogin.setOnClickListener(mOnClick );
		
		// Credentials are shown only when auto-login was on; otherwise the fields stay empty.
		if ( GlobalSetupValue.IsAutoLogin ) {
			edtID.setText( GlobalSetupValue.ID );
			edtPassword.setText( GlobalSetupValue.Password );
		}
		
		chkAutoLogin.setChecked( GlobalSetupValue.IsAutoLogin );
	}
	
	View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int nID = v.getId();
			if ( nID == R.id.btnLogin_LoginView ) {
				String ID = edtID.getText().toString();
				String PW = edtPassword.getText().toString();
				boolean bIsAutoLogin = chkAutoLogin.isChecked();
				// Trimming comes before the empty checks, so input made only of spaces counts as
				// empty and is refused with a toast.
				ID = ID.trim();
				PW = PW.trim();

				if ( ID.length() == 0 ) {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_type_user_id), Toast.LENGTH_SHORT).show();
					return;
				}
				if ( PW.length() == 0 ) {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_type_user_pwd), Toast.LENGTH_SHORT).show();
					return;
				}
				
				GlobalSetupValue.ID = ID;
				GlobalSetupValue.Password = PW;
				GlobalSetupValue.IsAutoLogin = bIsAutoLogin;
				
				// RESULT_OK is set only when the application object is present; finish runs either
				// way, leaving the default RESULT_CANCELED otherwise.
				SYSnetX2App app = (SYSnetX2App)getApplication();
				if ( app != null ) {
					app.SaveSetup();
					LoginActivity.this.setResult( RESULT_OK );
				}
				LoginActivity.this.finish();
			}
			else if ( nID == R.id.chkAutoLogin_LoginView ) {
				GlobalSetupValue.IsAutoLogin = chkAutoLogin.isChecked();
			}
		}
	};
}
