/*
 * Shows the app's version name and a list of supported protocols read from an XML resource chosen
 * by the device language. Each item element sets a group title. Each later protocol element
 * becomes one list line built from that title and the protocol's name, version and controller
 * attributes.
 */
package com.synorex.boosung.pyoungtak;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProgramInfoActivity extends Activity {

	ArrayList<String> protocols;
	
	public void onCreate( Bundle savedInstanceState ) 
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.program_info_view );

		protocols = null;
		
		SYSnetX2App application = (SYSnetX2App) getApplication();
		TextView txtVersion = (TextView) findViewById( R.id.txtProgramVersion_in_program_infro_view );
		ListView list = (ListView) findViewById( R.id.lstViewProtocols );
		
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtVersion.setText( "Ver." + info.versionName );
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		protocols = new ArrayList<String>();
		ArrayAdapter<String> protocolAdapter =
				new ArrayAdapter<String>(this,
						R.layout.protocol_item,
						protocols);
		list.setAdapter( protocolAdapter );
		loadProtocols();
	}

	private void loadProtocols() {

		String locale = getResources().getConfiguration().locale.getLanguage();
		XUtility.log_Debug("locale : " + locale);

		try {
			XmlResourceParser xml;
			// Only the language code "ko" selects the Korean file; every other language uses
			// protocol_eng.
			if (locale.equalsIgnoreCase("ko")) {
				xml = getResources().getXml(R.xml.protocol);
			} else {
				xml = getResources().getXml(R.xml.protocol_eng);
			}

			// The title carries over to each following protocol element until the next item;
			// protocols before any item get an empty title.
			String title = "";

			try {
				while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (xml.getEventType() == XmlPullParser.START_TAG) {
						if (xml.getName().equals("item")) {
							int nC = xml.getAttributeCount();
							if (nC > 0) {
								// An item with attributes but no name attribute sets the title to
								// null.
								title = xml.getAttributeValue(null, "name");
							}
						} else if (xml.getName().equals("protocol")) {
							int nCount = xml.getAttributeCount();
							if (nCount > 0) {

								String strName = xml.getAttributeValue(null, "name");
								String strVersion = xml.getAttributeValue(null, "version");

								String strController = xml.getAttributeValue(null, "controller");

								// Example: title "Heat pump" with name "DDC", version "1.3" and
								// controller "C1" gives "Heat pump DDC 1.3 C1"; a missing
								// attribute prints as "null".
								String strProtocol = String.format("%s %s %s %s", title, strName, strVersion, strController);
								protocols.add(strProtocol);
							}
						}
					}
					xml.next();
				}
			} catch (XmlPullParserException ex) {
				XUtility.log_Debug("ProgramInfoActivity::loadProtocols step - " + ex.getMessage());
			} finally {
				// Closed whether parsing ends normally or with a parse error; other failures, such
				// as an IOException from next(), reach the outer catch after the close.
				xml.close();
			}
		}
		catch (Exception ex)
		{
			XUtility.log_Debug("ProgramInfoActivity::loadProtocols step2 - " + ex.getMessage());
		}
	}
}
