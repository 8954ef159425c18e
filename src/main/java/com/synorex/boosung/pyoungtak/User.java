/*
 * Plain user record; the no-arg constructor sets every string to "", SN to 0 and IsRecvSMS to
 * false, so no field starts null.
 */
package com.synorex.boosung.pyoungtak;

public class User {
	int SN;
	String Name;
	String ID;
	String Password;
	String SMSPhone;
	boolean IsRecvSMS;
	
	public User() {
		SN = 0;
		Name = "";
		ID = "";
		Password = "";
		SMSPhone = "";
		IsRecvSMS = false;
	}
	
	public User(int sn, String name, String id, String pw, String sms_phone, boolean bRecvSMS) {
		SN = sn;
		Name = name;
		ID = id;
		Password = pw;
		SMSPhone = sms_phone;
		IsRecvSMS = bRecvSMS;
	}
}
