/*
 * Network settings screen that shows the stored server address and port. On OK it checks the new
 * values and writes them to GlobalSetupValue. Saving and closing then happen through a handler
 * message.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class NetworkSetupActivity extends Activity {

	EditText edtAgentID;
	EditText edtServerAddr;
	EditText edtServerPort;

	/**
	 * Held by the activity; the handler keeps only a weak reference back to it.
	 */
	MyHandler mHandler = new MyHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_setup_view );
        
        edtServerAddr = (EditText) findViewById( R.id.edtServerAddr_SetupView );
        edtServerPort = (EditText) findViewById( R.id.edtServerPort_SetupView );

        edtServerAddr.setText( GlobalSetupValue.ServerAddress );
        // An unset port shows as "0", since the stored value is an int.
        edtServerPort.setText( Integer.toString(GlobalSetupValue.ServerPort ) );
        
        Button btnOK = (Button) findViewById( R.id.btnOK_SetupView );
        btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String server_address = edtServerAddr.getText().toString();
				String server_port = edtServerPort.getText().toString();

				// The checks do not trim, so an address made only of spaces passes.
				if ( server_address.equals("") ) {
					Toast.makeText( NetworkSetupActivity.this, getResources().getString(R.string.please_type_server_address ), Toast.LENGTH_SHORT).show();
					return;
				}
				if ( server_port.equals("") ) {
					Toast.makeText( NetworkSetupActivity.this, getResources().getString(R.string.please_type_server_port ), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// A port that is not a number is asked for again, as an empty one is.
				int nPort;
				try {
					nPort = Integer.parseInt( server_port );
				} catch ( NumberFormatException e ) {
					Toast.makeText( NetworkSetupActivity.this, getResources().getString(R.string.please_type_server_port ), Toast.LENGTH_SHORT).show();
					return;
				}
				GlobalSetupValue.ServerAddress = server_address;
				GlobalSetupValue.ServerPort = nPort;

				// Saving and finishing are deferred to a main-looper message that runs after this
				// click handler returns.
				mHandler.sendEmptyMessage( 0 );
			}
		});
    }

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a destroyed
	 * activity alive. If the activity is already gone, the new values stay in GlobalSetupValue but
	 * SaveSetup is not called.
	 */
	static class MyHandler extends Handler {
		WeakReference<NetworkSetupActivity> mActivity;

		MyHandler(NetworkSetupActivity activity) {
			mActivity = new WeakReference<NetworkSetupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == 0 ) {
				NetworkSetupActivity activity = mActivity.get();
				if (activity != null) {
					SYSnetX2App app = (SYSnetX2App) activity.getApplication();
					app.SaveSetup();

					activity.finish();
				}
			}
		}
	}
}
