/*
 * Starts a PrinterThread whose replies go to a handler on the main looper, posts a connect and
 * then a print command, and checks the what and arg1 of each reply. The print step begins only
 * after the connect reply has arrived.
 */
package app.printer;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fendevel.smartcity311.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The printer worker runs its connect and print messages and reports that no printer is there. */
@RunWith(RobolectricTestRunner.class)
public class PrinterThreadTest {

    @Test
    public void connectAndPrintReportNoPrinter() throws Exception {
        List<Message> replies = new ArrayList<>();
        PrinterThread printer = new PrinterThread(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each reply is copied because the looper recycles a message once handleMessage
                // returns.
                replies.add(Message.obtain(msg));
            }
        });
        printer.start();
        printer.postConnect("00:11:22:33:44:55");
        TestSession.waitFor(() -> replies.size() == 1);
        // The connect reply must have what 100005 and arg1 0. No other field is checked.
        assertEquals(100005, replies.get(0).what);
        assertEquals(0, replies.get(0).arg1);
        Bundle text = new Bundle();
        text.putString("strpara1", "Challan 42");
        text.putString("strpara2", "GBK");
        printer.postCommand(100110, text);
        TestSession.waitFor(() -> replies.size() == 2);
        // The print command's reply comes second, with what 100111 and arg1 0.
        assertEquals(100111, replies.get(1).what);
        assertEquals(0, replies.get(1).arg1);
        // Ends the worker's loop so the thread does not outlive the test.
        printer.quitLooper();
    }
}
