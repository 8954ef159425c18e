/*
 * Named group of Protocol records kept in a map under each record's Key, with add, remove and
 * lookup by key.
 */
package com.synorex.boosung.pyoungtak;

import java.util.HashMap;

public class ProtocolItem {
	String Name;
	String Code;
	HashMap<String, Protocol> Protocols;
		
	public ProtocolItem() {
		Name = "";
		Code = "";
		Protocols = new HashMap<String, Protocol>();
	}

	public ProtocolItem( String name, String code ) {
		Name = name;
		Code = code;
		Protocols = new HashMap<String, Protocol>();
	}
	
	public void addProtocol(String name, String version, String controller, int start, int end, String key, String remark, int length ) {
		Protocol newProtocol = new Protocol(name, version, controller, start, end, key, remark, length);
		// Keyed by key, not by name: adding a second protocol with the same key replaces the
		// first.
		Protocols.put(key, newProtocol);
	}

	public void removeProtocol( Protocol protocol ) {
		if ( protocol != null ) 
		{
			// Removes whatever is stored under this object's Key, even a different instance that
			// shares the key.
			if ( Protocols.containsKey(protocol.Key) ) {
				Protocols.remove(protocol.Key);
			}
		}
	}
	
	public void removeProtocol(String key) {
		if ( Protocols.containsKey(key) ) {
			Protocols.remove(key);
		}
	}
	
	public Protocol findProtocol( String key ) {
		// Returns null when no protocol has this key.
		return Protocols.get(key);
	} 
}
