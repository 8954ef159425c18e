/*
 * Holds process-wide settings in static fields that activities read and write directly; nothing
 * here loads or saves them.
 */
package com.synorex.boosung.pyoungtak;

public class GlobalSetupValue {
	static byte Major_Version = 1;
	static byte Minor_Version = 0;
	static byte Build_Number = 0;
	
	static String	GCMRegID;
	static String	ID;
	static String   Password;
	static boolean	IsAutoLogin;
	static String 	ServerAddress;
	static int 		ServerPort;
	static boolean 	IsNotifyWithUncheckedMessage;
}
