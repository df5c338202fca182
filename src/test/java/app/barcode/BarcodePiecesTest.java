/*
 * Exercises the barcode decoding pieces on inputs the test builds itself: a MaxiCode symbol
 * encoded with ZXing's Reed-Solomon encoder and the reader's own bit table, a two-tone image,
 * strings encoded in three charsets, and a matrix holding one black box. Each test checks a good
 * case. Where a piece can fail, the test also checks that the failure surfaces as ZXing's
 * FormatException or NotFoundException.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.imaging.CharsetDetector;
import app.imaging.HybridBinarizer;

/** The barcode pieces in the tree work through their public calls on data made here. */
public class BarcodePiecesTest {

    /** Builds a mode-4 MaxiCode symbol holding TEXT (set A letters) with its Reed-Solomon blocks. */
    static BitMatrix maxiCode(String text) throws Exception {
        // The symbol holds 144 six-bit codewords: cw[0] is the mode, 1 to 9 the primary data, 10
        // to 19 the primary check words, 20 to 103 the secondary data and 104 to 143 the secondary
        // check words.
        int[] cw = new int[144];
        cw[0] = 4;
        int[] data = new int[93];
        java.util.Arrays.fill(data, 33); // PAD
        // Upper-case letters map to set A values from A=1, so HELLO gives 8, 5, 12, 12, 15. The
        // rest of the 93 data codewords stay PAD.
        for (int i = 0; i < text.length(); i++) data[i] = text.charAt(i) - 'A' + 1;
        for (int i = 0; i < 9; i++) cw[1 + i] = data[i];
        for (int i = 0; i < 84; i++) cw[20 + i] = data[9 + i];
        ReedSolomonEncoder rs = new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64);
        int[] primary = new int[20];
        System.arraycopy(cw, 0, primary, 0, 10);
        // Fills the last 10 entries of primary with check words computed over the first 10, the
        // mode included.
        rs.encode(primary, 10);
        System.arraycopy(primary, 10, cw, 10, 10);
        // The secondary data is split into two interleaved blocks. Half 0 takes cw[20], cw[22] and
        // so on up to cw[102], and writes its 20 check words to cw[104], cw[106] and so on up to
        // cw[142]. Half 1 takes the odd offsets and ends at cw[143].
        for (int half = 0; half < 2; half++) {
            int[] block = new int[62];
            for (int i = 0; i < 42; i++) block[i] = cw[20 + half + 2 * i];
            rs.encode(block, 20);
            for (int i = 0; i < 20; i++) cw[104 + half + 2 * i] = block[42 + i];
        }
        // The module-to-bit table is read by reflection from MatrixReader, so the symbol uses
        // exactly the layout the decoder reads.
        Field f = MatrixReader.class.getDeclaredField("BITNR");
        f.setAccessible(true);
        int[][] bitnr = (int[][]) f.get(null);
        BitMatrix m = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int bit = bitnr[y][x];
                // Bit number b belongs to codeword b/6, most significant bit first; for example, b
                // = 7 tests mask 16 of cw[1]. Negative entries mark modules that carry no codeword
                // bit, and those stay white.
                if (bit >= 0 && (cw[bit / 6] & (1 << (5 - bit % 6))) != 0) m.set(x, y);
            }
        }
        return m;
    }

    @Test
    public void decoderReadsASymbolAndCorrectsErrorsButRejectsAnUnknownMode() throws Exception {
        BitMatrix symbol = maxiCode("HELLO");
        assertEquals("HELLO", new MatrixDecoder().decode(symbol, null).getText());
        // Two flipped modules change at most two codewords, which the check words can correct, so
        // the same text decodes.
        symbol.flip(0, 0); // a damaged module is corrected by Reed-Solomon
        symbol.flip(5, 10);
        assertEquals("HELLO", new MatrixDecoder().decode(symbol, null).getText());
        try {
            // An all-white matrix reads every codeword as 0, so the mode is 0 and the decoder
            // rejects it.
            new MatrixDecoder().decode(new BitMatrix(30, 33), null);
            fail("an empty symbol has mode 0");
        } catch (FormatException expected) {
        }
    }

    @Test
    public void binarizerSplitsDarkFromLight() throws Exception {
        int w = 64, h = 64;
        int[] pixels = new int[w * h];
        // A light 64×64 image with a dark 32×32 square spanning 16 to 47 on both axes. The centre
        // (32,32) lies inside the square and (4,4) lies well outside it.
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) pixels[y * w + x] = (x >= 16 && x < 48 && y >= 16 && y < 48) ? 0xFF202020 : 0xFFE0E0E0;
        BitMatrix black = new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)).getBlackMatrix();
        assertTrue(black.get(32, 32));
        assertFalse(black.get(4, 4));
    }

    @Test
    public void charsetGuessFollowsTheBytes() {
        // detect returns ZXing's own charset names, and the null second argument passes no decode
        // hints.
        assertEquals("UTF8", CharsetDetector.detect("Grüße aus der Stadt".getBytes(StandardCharsets.UTF_8), null));
        assertEquals("SJIS", CharsetDetector.detect("こんにちは世界".getBytes(Charset.forName("Shift_JIS")), null));
        assertEquals("ISO8859_1", CharsetDetector.detect("Grüße".getBytes(StandardCharsets.ISO_8859_1), null));
    }

    @Test
    public void whiteRectangleDetectorFindsTheCornersOfABlackBox() throws Exception {
        BitMatrix m = new BitMatrix(60, 60);
        // setRegion(20, 20, 20, 20) blackens x and y from 20 to 39. Each corner may fall up to two
        // modules outside that box.
        m.setRegion(20, 20, 20, 20);
        ResultPoint[] corners = new WhiteRectangleDetector(m).detect();
        assertEquals(4, corners.length);
        for (ResultPoint p : corners) {
            assertTrue(p.getX() >= 18 && p.getX() <= 41 && p.getY() >= 18 && p.getY() <= 41);
        }
        try {
            // With no black module to find, the detector throws NotFoundException instead of
            // returning corners.
            new WhiteRectangleDetector(new BitMatrix(60, 60)).detect();
            fail("an empty matrix has no rectangle");
        } catch (NotFoundException expected) {
        }
    }
}
