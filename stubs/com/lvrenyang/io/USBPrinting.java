/*
 * Stand-in for the lvrenyang POS printer SDK (com.lvrenyang.io), a vendor jar no package registry serves.
 * It replaces the SDK's USB printer port: no printer is ever found, so Open answers false.
 */
package com.lvrenyang.io;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class USBPrinting extends IO {

	public boolean Open(UsbManager usbManager, UsbDevice usbDevice) {
		opened = false;
		return false;
	}
}
