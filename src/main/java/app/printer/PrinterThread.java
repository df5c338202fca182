/*
 * Runs printer I/O on a dedicated looper thread and reports results back to a handler the caller
 * supplies. The constructor creates one shared instance of each printer transport the API level
 * allows. start() blocks until run() has made the looper and the work handler; after that,
 * postConnect and postCommand pass requests in as Messages. The work handler points the shared Pos
 * at a transport on each connect and sends later commands through it. Each handled request code
 * gets a reply whose arg1 is 1 or 0. All of this state is static, so every instance shares it.
 */
package app.printer;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lvrenyang.io.BLEPrinting;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.NETPrinting;
import com.lvrenyang.io.Pos;
import com.lvrenyang.io.USBPrinting;

public class PrinterThread extends Thread
{
	/**
	 * The transports are static and created lazily, so a second PrinterThread reuses the same
	 * transport objects instead of making new ones.
	 */
	private static USBPrinting usbPrinter;
	private static BLEPrinting blePrinter;
	private static BTPrinting btPrinter;
	private static NETPrinting netPrinter;

	/**
	 * Command layer shared by all transports; pos.Set in the connect cases decides which transport
	 * later commands are written to.
	 */
	private static Pos pos = new Pos();

	// 連線成功返回結果
	public static Handler replyHandler;
	/**
	 * Set in run() on the worker thread and cleared by quitLooper(); the post methods treat null
	 * as not running.
	 */
	private static Looper looper;
	/**
	 * Created in run() so it binds to the worker looper, and messages sent to it are handled on
	 * the worker thread.
	 */
	public static Handler workHandler;
	/**
	 * Volatile so the busy-wait in start() sees the worker's write; each constructor call resets
	 * it.
	 */
	private static volatile boolean ready;

	public PrinterThread(Handler replyhandler)
	{
		ready = false;
		replyHandler = replyhandler;
		// USB is created only from API 12 and BLE only from API 18, so on older devices those
		// fields stay null.
		int apiVersion = Build.VERSION.SDK_INT;
		if(apiVersion >= 12){
			if(usbPrinter == null)
				usbPrinter = new USBPrinting();
		}

		if(apiVersion >= 18){
			if(blePrinter == null)
				blePrinter = new BLEPrinting();
		}

		if(btPrinter == null)
			btPrinter = new BTPrinting();

		if(netPrinter == null)
			netPrinter = new NETPrinting();
	}

	public void postConnect(String address)
	{
		// If the worker has not started or its looper was quit, the request is dropped with a log
		// line, and the caller gets no reply message.
		if ((workHandler == null) || (looper == null))
		{
			if (workHandler == null)
				Log.v("WorkThread", "workHandler is null pointer");
			if (looper == null)
				Log.v("WorkThread", "mLooper is null pointer");
			return;
		}
		// Bluetooth connect request
		Message msg = workHandler.obtainMessage(100004);
		// The address travels in obj; the worker answers with code 100005 and arg1 1 if Open
		// succeeded.
		msg.obj = address;
		workHandler.sendMessage(msg);
	}

	/**
	 * Close errors are printed and swallowed, so callers get no failure signal; the same holds for
	 * the other close methods.
	 */
	public void closeBle(){
		try{
			blePrinter.Close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void closeBt()
	{
		try{
			btPrinter.Close();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void closeNet()
	{
		try{
			netPrinter.Close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void closeUsb()
	{
		try{
			usbPrinter.Close();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Posts any request code with its parameters in a Bundle, for example what 100112 with
	 * intpara1 set for alignment; WorkHandler fixes which keys each code reads.
	 */
	public void postCommand(int what, Bundle data)
	{

		if ((workHandler == null) || (looper == null))
		{
			if (workHandler == null)
				Log.v("WorkThread", "workHandler is null pointer");
			if (looper == null)
				Log.v("WorkThread", "mLooper is null pointer");
			return;
		}
		Message msg = workHandler.obtainMessage(what);
		msg.setData(data);
		workHandler.sendMessage(msg);
	}

	public boolean isOpened()
	{
		// Checks Bluetooth first, then network, USB and BLE, and stops at the first open
		// transport.
		return btPrinter.IsOpened() || netPrinter.IsOpened() || usbPrinter.IsOpened() || blePrinter.IsOpened();
	}

	/**
	 * Quitting the looper lets run() return, and nulling it makes later postConnect and
	 * postCommand calls drop their requests.
	 */
	public void quitLooper()
	{
		try {
			if (looper!=null)
			{
				looper.quit();
				looper = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void run()
	{
		// prepare() has to come before myLooper() and before the Handler is built, since both bind
		// to this thread's looper.
		Looper.prepare();

		looper = Looper.myLooper();

		if (looper == null)
			Log.v("WorkThread", "mLooper is null pointer");
		else
			Log.v("WorkThread", "mLooper is valid");

		workHandler = new WorkHandler();

		// Set only after workHandler exists, so start() never returns before requests can be
		// posted.
		ready = true;

		// Blocks here handling messages until quitLooper() quits the looper.
		Looper.loop();

	}

	@Override
	public void start()
	{
		super.start();
		// Spins without sleeping or a timeout until run() sets ready, so the caller's thread is
		// held for the whole of the worker's startup.
		while (!ready)
		{
			// 可加个time,限定一个wait的时间
		}
	}

	// Runs printer requests on the work looper and answers each with a reply message (arg1 = 1 on success)
	private static class WorkHandler extends Handler
	{
		/**
		 * Each case reads its inputs from obj, arg1 or the data Bundle, where a missing int key
		 * gives 0. It then sends a reply whose code is usually the request code plus one. Codes
		 * with no case are ignored and get no reply.
		 */
		@Override
		public void handleMessage(Message msg)
		{

			int arg1, arg2;
			String sParam1;
			boolean bRet = false;

			switch (msg.what)
			{
			case 100000: // network connect
			{
				// Set runs before Open, so later commands target the network transport even if
				// Open fails; the other connect cases follow the same order.
				pos.Set(netPrinter);
				arg1 = msg.arg1;
				sParam1 = (String) msg.obj;
				// obj holds the address string and arg1 holds the second Open argument.
				bRet = netPrinter.Open(sParam1, arg1);

				Message Reply = replyHandler.obtainMessage(100001);
				Reply.arg1 = (bRet == true) ? 1 : 0;
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100004: // Bluetooth connect
			{
				pos.Set(btPrinter);
				sParam1 = (String) msg.obj;
				bRet = btPrinter.Open(sParam1);

				Message Reply = replyHandler.obtainMessage(100005);
				Reply.arg1 = (bRet == true) ? 1 : 0;
				replyHandler.sendMessage(Reply);
			}
			break;
			case 100028: // USB connect
			{
				pos.Set(usbPrinter);
				UsbManager usbManager = (UsbManager) msg.obj;
				// The UsbManager travels in obj and the device in the Bundle under "parce1".
				UsbDevice usbDevice = msg.getData().getParcelable("parce1");
				bRet = usbPrinter.Open(usbManager, usbDevice);

				Reply(100029,bRet);
			}
			break;

			case 100030: // BLE connect
			{
				pos.Set(blePrinter);
				sParam1 = (String) msg.obj;
				bRet = blePrinter.Open(sParam1);

				Reply(100031, bRet);
			}
			break;
			case 100100: // raw write
			{
				Bundle dataBundle = msg.getData();
				byte[] TxBuffer = dataBundle.getByteArray("bytespara1");
				int offset = dataBundle.getInt("intpara1");
				int count = dataBundle.getInt("intpara2");
				Message Reply = replyHandler.obtainMessage(100101);
				// A USB transport, recognised by class name, counts as connected without a query;
				// any other transport must first answer POS_QueryOnline(1000). The same check
				// guards most of the cases below.
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				if (isConnected)
				{
					// Success needs a full write: with count 64, a write of 60 bytes replies 0.
					if (pos.IO.Write(TxBuffer, offset, count) == count)
						Reply.arg1 = 1;
					else
						Reply.arg1 = 0;
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100104: // set key
			{
				byte[] TxBuffer = msg.getData().getByteArray("bytespara1");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100105);
				if (isConnected)
				{
					// Once the printer is online, the reply is 1 whatever POS_SetKey did.
					pos.POS_SetKey(TxBuffer);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100106: // check key
			{
				byte[] TxBuffer = msg.getData().getByteArray("bytespara1");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100107);
				if (isConnected)
				{
					// Here arg1 reflects the key comparison itself, so 0 means either offline or
					// mismatch.
					boolean check = pos.POS_CheckKey(TxBuffer);
					if (check)
					{
						Reply.arg1 = 1;
					}
					else
					{
						Reply.arg1 = 0;
					}
				}
				else
				{
					Reply.arg1 = 0;
				}

				// //Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100108: // print picture
			{
				Bundle dataBundle = msg.getData();
				Bitmap mBitmap = dataBundle.getParcelable("parce1");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100109);
				if (isConnected)
				{
					pos.POS_PrintPicture(mBitmap, arg1, arg2);
					boolean bStatus = false;
					// The online check is repeated after printing, so arg1 is 1 only if the
					// printer was reachable both before and after the picture.
					bStatus = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
					if (bStatus)
					{
						Reply.arg1 = 1;
					}
					else
					{
						Reply.arg1 = 0;
					}
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}

			case 100110: // text out
			{
				Bundle dataBundle = msg.getData();
				sParam1 = dataBundle.getString("strpara1");
				String sParam2 = dataBundle.getString("strpara2");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				int arg3 = dataBundle.getInt("intpara3");
				int arg4 = dataBundle.getInt("intpara4");
				int arg5 = dataBundle.getInt("intpara5");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);

				Message Reply = replyHandler.obtainMessage(100111);
				if (isConnected)
				{
					// The two strings and five ints from the Bundle go to POS_S_TextOut in order;
					// unset keys arrive as null strings or 0.
					pos.POS_S_TextOut(sParam1, sParam2, arg1, arg2, arg3, arg4, arg5);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100112: // set align
			{
				arg1 = msg.getData().getInt("intpara1");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100113);
				if (isConnected)
				{
					pos.POS_S_Align(arg1);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100114: // set line height
			{
				arg1 = msg.getData().getInt("intpara1");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100115);
				if (isConnected)
				{
					pos.POS_SetLineHeight(arg1);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100116: // set right spacing
			{
				arg1 = msg.getData().getInt("intpara1");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100117);
				if (isConnected)
				{
					pos.POS_SetRightSpacing(arg1);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100118: // set charset and code page
			{
				Bundle dataBundle = msg.getData();
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100119);
				if (isConnected)
				{
					pos.POS_SetCharSetAndCodePage(arg1, arg2);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100120: // barcode
			{
				Bundle dataBundle = msg.getData();
				sParam1 = dataBundle.getString("strpara1");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				int arg3 = dataBundle.getInt("intpara3");
				int arg4 = dataBundle.getInt("intpara4");
				int arg5 = dataBundle.getInt("intpara5");
				int arg6 = dataBundle.getInt("intpara6");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100121);
				if (isConnected)
				{
					// The string and six ints from the Bundle go to POS_S_SetBarcode in order.
					pos.POS_S_SetBarcode(sParam1, arg1, arg2, arg3, arg4, arg5, arg6);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100122: // QR code
			{
				Bundle dataBundle = msg.getData();
				sParam1 = dataBundle.getString("strpara1");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				int arg3 = dataBundle.getInt("intpara3");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				// Replies with 100123, which is also the request code of the EPSON QR case below;
				// the reply goes to replyHandler and the request to workHandler.
				Message Reply = replyHandler.obtainMessage(100123);
				if (isConnected)
				{
					pos.POS_S_SetQRcode(sParam1, arg1, arg2, arg3);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}

				// Build reply package and send it by mainHandling via
				// replyHandler
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100123: // EPSON QR code
			{
				Bundle dataBundle = msg.getData();
				sParam1 = dataBundle.getString("strpara1");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				int arg3 = dataBundle.getInt("intpara3");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				Message Reply = replyHandler.obtainMessage(100124);
				if (isConnected)
				{
					pos.POS_EPSON_SetQRCode(sParam1, arg1, arg2, arg3);
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}

			case 100304: // write command without online check
			{
				Bundle dataBundle = msg.getData();
				byte[] TxBuffer = dataBundle.getByteArray("bytespara1");
				int OffSet = dataBundle.getInt("intpara1");
				int BytesToWrite = dataBundle.getInt("intpara2");
				Message Reply = replyHandler.obtainMessage(100305);
				// Skips the online check and writes straight to the current transport; success
				// again needs every requested byte written.
				if (pos.IO.Write(TxBuffer, OffSet, BytesToWrite) == BytesToWrite)
				{
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100306: // print black-and-white picture
			{
				Bundle dataBundle = msg.getData();
				Bitmap mBitmap = dataBundle.getParcelable("parce1");
				arg1 = dataBundle.getInt("intpara1");
				arg2 = dataBundle.getInt("intpara2");
				boolean isConnected = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
				// Replies with 100109, the same code as case 100108, so the reply handler cannot
				// tell the two picture prints apart by code.
				Message Reply = replyHandler.obtainMessage(100109);
				if (isConnected)
				{
					pos.POS_PrintBWPic(mBitmap, arg1, arg2);
					boolean bStatus = false;
					bStatus = USBPrinting.class.getName().equals(pos.IO.getClass().getName()) || pos.POS_QueryOnline(1000);
					if (bStatus)
					{
						Reply.arg1 = 1;
					}
					else
					{
						Reply.arg1 = 0;
					}
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}
			case 100312: // write to UART
			{
				Bundle dataBundle = msg.getData();
				byte[] TxBuffer = dataBundle.getByteArray("bytespara1");
				int OffSet = dataBundle.getInt("intpara1");
				int BytesToWrite = dataBundle.getInt("intpara2");
				Message Reply = replyHandler.obtainMessage(100313);
				// Success comes from the boolean that EMBEDDED_WriteToUart returns, with no online
				// check.
				if (pos.EMBEDDED_WriteToUart(TxBuffer, OffSet, BytesToWrite))
				{
					Reply.arg1 = 1;
				}
				else
				{
					Reply.arg1 = 0;
				}
				replyHandler.sendMessage(Reply);
				break;
			}
			}
		}

		/**
		 * Shared reply builder used by the USB and BLE connect cases; the other cases build their
		 * replies inline.
		 */
		private void Reply(int target, boolean ret)
		{
			Message Reply = replyHandler.obtainMessage(target);
			Reply.arg1 = ret ? 1:0;
			replyHandler.sendMessage(Reply);
		}
	}

}
