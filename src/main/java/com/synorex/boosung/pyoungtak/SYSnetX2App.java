/*
 * Keeps the process-wide application state and the persisted setup. onCreate first allocates the
 * containers, then reads the program_info XML resource for the version data. It then loads the
 * "Setup" preferences into the static fields of GlobalSetupValue and at once writes them back.
 * Other screens change GlobalSetupValue directly and then call SaveSetup to persist it.
 * getServerList turns the version entries parsed at startup into one display string.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SYSnetX2App extends Application {
	SparseArray<Converter>   mConverters;		// 동일회선번호를 가진 Controller를 가진다
	SparseArray<Controller>  mPanelPCs;			// 원격 직통의 패널 PC만 따로 관리한다.
	
	HashMap<String, ProtocolItem> ProtocolItems;
	
	private String mVersion;
	private String mLastUpdated;
	/**
	 * Filled by LoadProgramInfo with one "major.minor.build" string per version tag, in document
	 * order; getServerList joins them.
	 */
	private ArrayList<String> mServers;
	
	@Override
	public void onCreate() {
		mConverters = new SparseArray<Converter>();
		mPanelPCs	= new SparseArray<Controller>();
	    // mServers must exist before LoadProgramInfo runs, because parsing appends to it.
	    mServers	= new ArrayList<String>();
	    
		LoadProgramInfo();
		LoadSetup();
	    // Saving straight after loading writes every key back, defaults included, so a first run
	    // creates them all; with auto-login off the stored ID and password become empty.
	    SaveSetup();
	}
	
	@Override
	public void onTerminate() {
		
	}

	public void LoadSetup() {
		SharedPreferences pref = getSharedPreferences("Setup", MODE_PRIVATE);

		GlobalSetupValue.ServerAddress = pref.getString("ServerAddress", "");
		GlobalSetupValue.ServerPort = pref.getInt("ServerPort", 8891);
		GlobalSetupValue.IsAutoLogin = pref.getBoolean("IsAutoLogin", false);
		GlobalSetupValue.IsNotifyWithUncheckedMessage = pref.getBoolean(
				"IsNotifyWithUncheckedMessage", true);

		// Only with auto-login on are the saved credentials read back; otherwise they are cleared
		// in memory, and the next SaveSetup overwrites the stored ones with empty strings.
		if (GlobalSetupValue.IsAutoLogin) {
			GlobalSetupValue.ID = pref.getString("ID", "");
			GlobalSetupValue.Password = pref.getString("Password", "");
		} else {
			GlobalSetupValue.ID = "";
			GlobalSetupValue.Password = "";
		}

		XUtility.log_Info("LoadSetup-----");
	}

	public void SaveSetup() {
		SharedPreferences pref = getSharedPreferences("Setup", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putString("ServerAddress", GlobalSetupValue.ServerAddress);
		edit.putInt("ServerPort", GlobalSetupValue.ServerPort);
		edit.putBoolean("IsAutoLogin", GlobalSetupValue.IsAutoLogin);
		edit.putString("ID", GlobalSetupValue.ID);
		edit.putString("Password", GlobalSetupValue.Password);
		edit.putBoolean("IsNotifyWithUncheckedMessage", GlobalSetupValue.IsNotifyWithUncheckedMessage);

		// commit writes synchronously on the calling thread, so the values are stored by the time
		// SaveSetup returns.
		edit.commit();

		XUtility.log_Info("SaveSetup-----");
	}

	private void LoadProgramInfo() {
		try {
			XmlPullParser xpp = getResources().getXml(R.xml.program_info);
			
			// Walks each parse event up to END_DOCUMENT; a missing attribute yields null, which
			// the concatenation below turns into the text "null".
			while(xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if(xpp.getEventType() == XmlPullParser.START_TAG) {
					if( xpp.getName().equals("ProgramInfo") ) {
						if( xpp.getAttributeCount() > 0 ) {
							mVersion 	  = xpp.getAttributeValue(null, "version");
							mLastUpdated  = xpp.getAttributeValue(null, "lastupdated");
						}
					}
					else if( xpp.getName().equals("version") ) {
						if( xpp.getAttributeCount() > 0 ) {
						    String major	= xpp.getAttributeValue(null, "major");
						    String minor	= xpp.getAttributeValue(null, "minor");
						    String build	= xpp.getAttributeValue(null, "build");
						    
						    if( mServers != null )
						    	mServers.add(major + "." + minor + "." + build);
						}
					}
				}
				xpp.next();
			}
		} catch (XmlPullParserException e) {
			XUtility.log_Debug("XML Parsing Exception : " + e.getMessage());
		} catch (Exception e) {
			XUtility.log_Debug("XMLLoadDemoActivity Exception : " + e.getMessage());
		}
	}	

	/**
	 * Null if program_info had no ProgramInfo tag with attributes, or parsing failed first.
	 */
	public String getProgramVersion() {
		return mVersion;
	}
	
	public String getLastUpdated() {
		return mLastUpdated;
	}
	
	/**
	 * Entries are separated by " / " with none before the first, e.g. ["1.0.3", "1.1.0"] gives
	 * "1.0.3 / 1.1.0"; an empty list gives "".
	 */
	public String getServerList() {
		String ret = "";
		boolean bFirst = true;
		
		if( mServers != null ) {
			for(String strSV : mServers) {
				if(bFirst == false)
					ret += " / ";
				ret += strSV;
				bFirst = false;
			}
		}
		
		return ret;
	}
}
