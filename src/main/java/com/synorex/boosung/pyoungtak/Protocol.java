/*
 * Plain record for one protocol entry: name, version, controller, start and end values, lookup
 * key, remark and byte length. It has an empty default constructor and a full one; the CT_
 * constants are fixed identifier strings.
 */
package com.synorex.boosung.pyoungtak;

public class Protocol {
	public static final String CT_AIR_SOURCE_HP_DDC201_V130 = "BAHPDDC201V130001";
	public static final String CT_BANANA_WAREHOUSE = "BADDC470V320001";
	public static final String CT_RACK_DDC110_V25 = "BARKDDC110V250001";
	public static final String CT_RACK_DDC100_V26 = "BARKDDC100V260001";
	public static final String CT_NOTHING = "NONE";

	String Name;
	String Version;
	String Controller;
	int	Start;
	int End;
	String Key;
	String Remark;
	int LengthInBytes;

	/**
	 * Defaults are empty strings and zeros, never null.
	 */
	public Protocol() {
		Name = "";
		Version = "";
		Controller = "";
		Start = 0;
		End = 0;
		Key = "";
		Remark = "";
		LengthInBytes = 0;
	}

	public Protocol(String name, String version, String controller, int start, int end, String key, String remark, int length ) {
		Name = name;
		Version = version;
		Controller = controller;
		Start = start;
		End = end;
		Key = key;
		Remark = remark;
		LengthInBytes = length;
	}
}
