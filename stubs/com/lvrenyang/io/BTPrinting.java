/*
 * Stand-in for the lvrenyang POS printer SDK (com.lvrenyang.io), a vendor jar no package registry serves.
 * It replaces the SDK's Bluetooth printer port: no printer is ever found, so Open answers false.
 */
package com.lvrenyang.io;

public class BTPrinting extends IO {

	public boolean Open(String address) {
		opened = false;
		return false;
	}
}
