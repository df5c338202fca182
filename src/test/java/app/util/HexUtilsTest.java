package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The RFID screen shows card blocks through HexUtils. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HexUtilsTest {

    @Test
    public void hexAndBytesRoundTrip() {
        byte[] bytes = HexUtils.hexToBytes("1aff00");
        assertArrayEquals(new byte[]{0x1A, (byte) 0xFF, 0x00}, bytes);
        assertEquals("1AFF00", HexUtils.bytesToHex(bytes).toUpperCase());
        assertEquals("FF", HexUtils.byteToHexUpper((byte) -1));
        assertNull(HexUtils.hexToBytes(""));
    }
}
