package app.barcode;

import java.util.Map;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

/**
 * used Reed-Solomon decoding to decode error data
 *
 */
public final class MatrixDecoder {

  private final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);

  /**
   * Runs Reed-Solomon over one interleave of the codewords, starting at start. Mode 0 takes all
   * dataCodewords + numCodewords bytes. Mode 1 takes the even offsets and mode 2 the odd offsets,
   * each half as many.
   */
  private void correctErrors(byte[] codewordBytes, int start, int dataCodewords,
                                   int numCodewords, int codewordNumber) throws ChecksumException {
    // First read into an array of ints 
    int length = dataCodewords + numCodewords;
    // mode 0 uses every codeword, modes 1 and 2 every second one
    int divisor = codewordNumber == 0 ? 1 : 2;
    // Example: 84 + 40 = 124 bytes in mode 1 give 62 ints, 40 / 2 = 20 of them EC.
    int[] codewordsInts = new int[length / divisor];
    for (int i = 0; i < length; i++) {
      if (codewordNumber == 0 || i % 2 == codewordNumber - 1) {
        // Masks to an unsigned value in 0..255 for the field arithmetic.
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      decoder.decode(codewordsInts, numCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      // Any Reed-Solomon failure is reported as a checksum error.
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes
    for (int i = 0; i < dataCodewords; i++) {
      if (codewordNumber == 0 || i % 2 == codewordNumber - 1) {
        codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
      }
    }
  }

  /**
   * <p>Decodes a code represented as a {@link BitMatrix}.</p>
   *
   * @param bits the modules to decode
   * @param hints decoding hints, not used
   * @return text and bytes encoded within the code
   * @throws FormatException if the mode is not supported
   * @throws ChecksumException if error correction fails
   */
  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints ) throws
      FormatException, ChecksumException {
    MatrixReader parser = new MatrixReader(bits);
    byte[] codewords = parser.readBytes();

    // The first 20 bytes (10 data, 10 EC) are corrected as one block before the mode is read from
    // the low four bits of byte 0.
    correctErrors(codewords, 0, 10, 10, 0);
    int mode = codewords[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        // Modes 2-4 use 84 data and 40 EC bytes from offset 20, in two interleaved halves. Output
        // is 10 + 84 = 94 data bytes.
        correctErrors(codewords, 20, 84, 40, 1);
        correctErrors(codewords, 20, 84, 40, 2);
        datawords = new byte[94];
        break;
      case 5:
        // Mode 5 uses 68 data and 56 EC bytes, giving 10 + 68 = 78 data bytes.
        correctErrors(codewords, 20, 68, 56, 1);
        correctErrors(codewords, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        // Any other mode value is unsupported.
        throw FormatException.getFormatInstance();
    }

    System.arraycopy(codewords, 0, datawords, 0, 10);
    // Skips the 10 EC bytes of the first block, so the second block's data directly follows the
    // first 10 data bytes.
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

    return BitStreamParser.parse(datawords, mode);
  }

}
