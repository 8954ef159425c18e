/*
 * Receives GCM intents on the IntentService worker thread, logs send-error and deleted-message
 * events, and turns data messages into alerts. A data message of type 1 opens the PopupDlg warning
 * window and posts a notification that opens MainActivity with the device ids. Type 2 only posts a
 * plain notification. Each warning bumps a counter in SharedPreferences and sets a CancelVib flag
 * there. If the Setup preference IsNotifyWithUncheckedMessage is on, the first counted message
 * starts a handler loop that vibrates every five seconds until that flag reads false.
 */
package com.synorex.boosung.pyoungtak;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

	/**
	 * Both notification kinds post under this one id, so each new notification replaces the
	 * previous one instead of stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    Vibrator vib;
    /**
     * Copy of the stored MsgCount after loadNotificationInformation increments it; shown as the
     * notification number and checked by startVibration.
     */
    int mMessageCount;
    boolean mKeepNotiVibration;
    
    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    public GcmIntentService(String name) {
        super(name);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Only non-empty extras are inspected; message types other than the three checked here
        // fall through silently.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                XUtility.log_Error("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                XUtility.log_Error("Deleted messages on server: "
                        + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                procMessage(extras);
            }
        }
        // Runs after every branch, including empty extras, so the wakeful start is completed once
        // per intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    void procMessage(Bundle extras)
    {
    	XUtility.log_Info(extras.toString());

        String strTitle = extras.getString("Title");
        // Every field arrives as a string and numbers are parsed here; a missing or non-numeric
        // MessageType throws NumberFormatException before any alert. Values other than 1 and 2 are
        // ignored.
        int nMsgType = Integer.parseInt(extras.getString("MessageType"));

        if ( nMsgType == 1 )
        {
        	int nDeviceType = Integer.parseInt(extras.getString("Type"));
            int nConverterID = Integer.parseInt(extras.getString("ID1"));
            int nControllerID = Integer.parseInt(extras.getString("ID2"));
            String strName = extras.getString("Name");
            int nLevel = Integer.parseInt(extras.getString("Level"));
            String strTime = extras.getString("Time");
            String strMsg = extras.getString("Comment");
            popupWarningWnd(strTitle, strName, strTime, strMsg, nDeviceType, nConverterID, nControllerID, nLevel );
            // SINGLE_TOP lets an open MainActivity take DT, ID1 and ID2 as a new intent instead of
            // a second copy being created.
            Intent i = new Intent(this, MainActivity.class ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("DT", nDeviceType);
            i.putExtra("ID1", nConverterID);
            i.putExtra("ID2", nControllerID );
            popupNotification(strTitle, strName, strTime, strMsg, i );
        }
        else if ( nMsgType == 2 )
        {
        	String strMsg = extras.getString("Message");
            Intent i = new Intent(this, MainActivity.class ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            popupTestNotification( strTitle, strMsg, i );
        }

        
    }
    
    private void popupWarningWnd(String strTitle, String strName, String strTime, String strMsg, int nDeviceType, int nConverterID, int nControllerID, int nWarningLevel ) {
        // NEW_TASK is needed to start an activity from a service; SINGLE_TOP routes later warnings
        // to an open PopupDlg's onNewIntent, where their text is appended.
        Intent intent = new Intent(this, PopupDlg.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("title", strTitle);
        intent.putExtra("name", strName);
        intent.putExtra("time", strTime);
        intent.putExtra("msg", strMsg);
        intent.putExtra("DT", nDeviceType);
        intent.putExtra("ID1", nConverterID);
        intent.putExtra("ID2", nControllerID);
        intent.putExtra("Level", nWarningLevel);
        startActivity(intent);
    }

    private void popupNotification(String strTitle, String strName, String strTime, String strMsg, Intent intent) {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String strFullMsg = String.format("%s\n%s", strName, strMsg);
        // Request code 0, shared with popupTestNotification: FLAG_UPDATE_CURRENT puts this
        // notification's own intent into the shared PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Must run before the builder so setNumber sees the incremented count: a stored count of 0
        // becomes 1 and the notification shows 1.
        loadNotificationInformation();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle(strTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(strFullMsg))
                        .setContentText(strFullMsg)
                        .setSound( soundUri )
                        .setNumber(mMessageCount)
                        .setVibrate( new long[] {0, 500} );

        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify( NOTIFICATION_ID, mBuilder.build());

        startVibration();
    }

    private void popupTestNotification( String strTitle, String strMsg, Intent intent ) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.noti)
                        .setContentTitle(strTitle)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(strMsg))
                        .setContentText( strMsg)
                        .setSound( soundUri )
                        .setAutoCancel(true)
                        .setVibrate( new long[] {0, 500} );
        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify( NOTIFICATION_ID, mBuilder.build());
    }

    private void loadNotificationInformation() {

        SharedPreferences prefs = getGCMPreferences();
        // Read-increment-write of MsgCount; commit writes synchronously, so the vibration loop
        // reading CancelVib afterwards sees true.
        mMessageCount = prefs.getInt(PROPERTY_NOTIFICATION_COUNT, 0);

        mMessageCount++;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPERTY_NOTIFICATION_COUNT, mMessageCount);
        // A true CancelVib keeps the vibration loop re-posting itself; the loop ends on the first
        // tick that reads false.
        editor.putBoolean( PROPERTY_CANCEL_VIBRATE, true );

        editor.commit();

        mKeepNotiVibration = getMainPreferences().getBoolean("IsNotifyWithUncheckedMessage", false);
    }

    private SharedPreferences getGCMPreferences() {
        // Mode 0 is MODE_PRIVATE; this file, named after MainActivity's simple class name, holds
        // the counter and the flag.
        return getSharedPreferences(MainActivity.class.getSimpleName(), 0);
    }

    private SharedPreferences getMainPreferences() {
        return getSharedPreferences("Setup", 0);
    }

    private void startVibration() {

        // Only the first counted message starts a loop; messages with a count of 2 or more rely on
        // the loop already running and start no second one.
        if (mKeepNotiVibration && mMessageCount <= 1) {
            Message msg = mHandler.obtainMessage(NOTI_VIBRATION_MESSAGE);
            mHandler.sendMessageDelayed(msg, NOTI_VIBRATION_CYCLE);
        }
    }

    final static String PROPERTY_NOTIFICATION_COUNT = "MsgCount";
    final static String PROPERTY_CANCEL_VIBRATE = "CancelVib";
    final static int NOTI_VIBRATION_MESSAGE = 10;
    final static int NOTI_VIBRATION_CYCLE = 5000;
    /**
     * Created with the service object on the main thread, so its ticks run on the main looper, not
     * on the worker thread that runs onHandleIntent.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NOTI_VIBRATION_MESSAGE) {

                final SharedPreferences prefs = getGCMPreferences();
                // Defaults to false, so with no stored flag the loop stops at once.
                boolean is_need = prefs.getBoolean(PROPERTY_CANCEL_VIBRATE, false);

                if (is_need) {


                    if (vib == null) {
                        vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                    }

                    if ( pattern == null ) {
                        // Built once per service instance: off 0, on 100, off 300, on 100, off 50,
                        // on 700 ms, about 1.25 s in all, well inside the 5 s cycle.
                        pattern = new long[]{0, 100, 300, 100, 50, 700};
                    }
                    // Repeat index -1 plays the pattern once; repetition comes from re-posting the
                    // message.
                    vib.vibrate(pattern, -1);

                    Message nextMsg = mHandler.obtainMessage(NOTI_VIBRATION_MESSAGE);
                    mHandler.sendMessageDelayed(nextMsg, NOTI_VIBRATION_CYCLE);
                    XUtility.log_Info("Vibration~~~~~");
                }
                else
                {
                    // This removes messages whose what is 0, not NOTI_VIBRATION_MESSAGE messages.
                    mHandler.removeMessages(0);
                    XUtility.log_Info("Vibration stop!!!");
                }
            }
        }
    };

    long[] pattern;
}
