/*
 * Stand-in for the lvrenyang POS printer SDK (com.lvrenyang.io), a vendor jar no package registry serves.
 * It replaces the SDK's ESC/POS command layer over the active port (IO). With no printer behind the port
 * it is never online, so no command is sent and the checks answer false.
 */
package com.lvrenyang.io;

import android.graphics.Bitmap;

public class Pos {

	/** The active port; the last connect request sets it. */
	public IO IO = new IO();

	public void Set(IO io) {
		this.IO = io;
	}

	public boolean POS_QueryOnline(int timeout) {
		return IO != null && IO.IsOpened();
	}

	public void POS_SetKey(byte[] key) {
	}

	public boolean POS_CheckKey(byte[] key) {
		return false;
	}

	public void POS_PrintPicture(Bitmap bitmap, int width, int method) {
	}

	public void POS_PrintBWPic(Bitmap bitmap, int width, int method) {
	}

	public void POS_S_TextOut(String text, String encoding, int x, int widthTimes, int heightTimes, int fontType, int fontStyle) {
	}

	public void POS_S_Align(int align) {
	}

	public void POS_SetLineHeight(int height) {
	}

	public void POS_SetRightSpacing(int spacing) {
	}

	public void POS_SetCharSetAndCodePage(int charSet, int codePage) {
	}

	public void POS_S_SetBarcode(String text, int x, int type, int width, int height, int font, int position) {
	}

	public void POS_S_SetQRcode(String text, int width, int version, int errorLevel) {
	}

	public void POS_EPSON_SetQRCode(String text, int width, int version, int errorLevel) {
	}

	public boolean EMBEDDED_WriteToUart(byte[] buffer, int offset, int count) {
		return false;
	}
}
