/*
 * Stand-in for the lvrenyang POS printer SDK (com.lvrenyang.io), a vendor jar no package registry serves.
 * It replaces the SDK's port base class with one that has no device behind it: nothing opens and
 * nothing is written, so app.printer.PrinterThread runs and reports a printer that is not there.
 */
package com.lvrenyang.io;

public class IO {

	protected boolean opened;

	public boolean IsOpened() {
		return opened;
	}

	/** Returns the number of bytes written: -1, as no port is open. */
	public int Write(byte[] buffer, int offset, int count) {
		return -1;
	}

	public void Close() {
		opened = false;
	}
}
