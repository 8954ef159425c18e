/*
 * Warning dialog that can show over the lock screen and turns the screen on. Each warning intent
 * is appended to one running text: the first through onCreate, later ones through onNewIntent. The
 * colour scheme follows the highest level seen so far. A screen-off receiver closes the dialog
 * through a handler. The static active flag is true while the dialog is in the foreground and
 * false after pause or destroy.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class PopupDlg extends Activity {

	private Receiver receiver = null;
	private static PowerManager.WakeLock mWakeLock = null;
	public static boolean active = false;
	public static final String POPUP_ACTION = "com.synorex.boosung.pyoungtak.popup";
	private TextView txtTitle_Popup;
	private TextView txtResult_Popup;
	private ImageView bgImage_popup;
	private String strMsg = "";
	/**
	 * Highest level received while open. It never decreases, so once a level above 1 arrives the
	 * warning_view_bg style stays.
	 */
	private int maxWarningLevel = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		synchronized (Boolean.valueOf(active)) {
			active = true;
		}
		setContentView(R.layout.warning_popup);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);	
		
		View btnClose = findViewById( R.id.btnClose_Popup );
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupDlg.this.finish();
			}
		});

		receiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Only ACTION_SCREEN_OFF is registered here; onDestroy unregisters the receiver.
		registerReceiver( receiver, intentFilter );
		
		txtTitle_Popup = (TextView) findViewById( R.id.txtTitle_Popup );
		txtResult_Popup = (TextView) findViewById( R.id.txtResult_Popup );
		bgImage_popup = (ImageView) findViewById( R.id.bgImage_popup );
		
		showWarningMessage( getIntent() );
	}
	
	private void showWarningMessage( Intent intent ) {
		// Title, name, time and msg must all be present: a missing extra returns null and toString
		// throws.
		String strTitle = intent.getStringExtra("title").toString();
		String strName = intent.getStringExtra("name").toString();
		String strTime = intent.getStringExtra("time").toString();
		String strMsg2 = intent.getStringExtra("msg").toString();
		// A missing Level defaults to 2, which selects the stronger warning style.
		int nLevel = intent.getIntExtra("Level", 2 );
		
		maxWarningLevel = maxWarningLevel > nLevel ? maxWarningLevel : nLevel;
		
		// messages accumulate while the popup stays open
		strMsg = String.format( "%s[%s]\nTime : %s\n%s\n\n", strMsg, strName, strTime, strMsg2 );
		txtTitle_Popup.setText( strTitle );
		// Example: name "P1", time "10:00" and msg "High" give "[P1]\nTime : 10:00\nHigh\n\n"; the
		// next warning is appended after that blank line.
		txtResult_Popup.setText( strMsg );
		// Levels up to 1 use blue text on the light background; anything higher uses white text on
		// warning_view_bg. Example: levels 1 then 3 give a maximum of 3 and the warning style.
		if ( maxWarningLevel <= 1 ) {
			txtTitle_Popup.setTextColor( getResources().getColor(R.color.blue ) );
			txtResult_Popup.setTextColor( getResources().getColor(R.color.blue ) );
			bgImage_popup.setImageResource( R.drawable.light_warning_view_bg );
		} else {
			txtTitle_Popup.setTextColor( getResources().getColor(R.color.white ) );
			txtResult_Popup.setTextColor( getResources().getColor(R.color.white ) );
			bgImage_popup.setImageResource( R.drawable.warning_view_bg );
		}
	}

	@Override
	protected void onNewIntent( Intent intent ) 
	{
		// Reached when a new warning arrives while this activity is on top, because the service
		// starts it with SINGLE_TOP.
		super.onNewIntent( intent );
		
		showWarningMessage( intent );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver( receiver );
		synchronized ( Boolean.valueOf(active) ) {
			active = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		synchronized ( Boolean.valueOf(active) ) {
			active = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized ( Boolean.valueOf(active) ) {
			active = true;
		}
	}

	private void wakeLock( Context context ) {
		PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Popup");
		mWakeLock.acquire();
		mWakeLock.release();
	}
	
	class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context c, Intent i ) {
			// Screen-off closes the dialog through a handler message posted to the main thread.
			if ( i.getAction().equals( Intent.ACTION_SCREEN_OFF ) )
				handler.sendEmptyMessage( 0 );
			else if ( i.getAction().equals( POPUP_ACTION ) ) 
			{
				showWarningMessage( i );
			}
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage( Message msg ) {
			if ( msg.what == 0 ) {
				PopupDlg.this.finish();
			}
		}
	};
}
