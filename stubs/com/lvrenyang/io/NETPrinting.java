/*
 * Stand-in for the lvrenyang POS printer SDK (com.lvrenyang.io), a vendor jar no package registry serves.
 * It replaces the SDK's network printer port: no printer is ever found, so Open answers false.
 */
package com.lvrenyang.io;

public class NETPrinting extends IO {

	public boolean Open(String ip, int port) {
		opened = false;
		return false;
	}
}
