/*
 * Stand-in for the vendor RFID reader class android_serialport_api.CardReader (a Mifare reader on the
 * device's serial port; its jar is served by no package registry). It replaces the reader with one that
 * has no card on it: detectCard answers NO_CARD, and nothing authenticates, reads or writes.
 * The result codes are the ones app.net.CardHandler.ResultCode compares against.
 */
package android_serialport_api;

public class CardReader {

	public static final int SUCCESS = 1, DETECT_FAILED = 2, AUTH_FAILED = 3, READ_FAILED = 4,
			WRITE_FAILED = 5, NO_CARD = 6;

	/** Outcome of one reader call: a result code, the card's id and the blocks read. */
	public static class CardResult {
		public int code;
		public String cardId;
		public Object data;

		public CardResult(int code) {
			this.code = code;
		}
	}

	public CardResult detectCard() {
		return new CardResult(NO_CARD);
	}

	public boolean authenticate(int block, int keyType, String keyA, String keyB) {
		return false;
	}

	public byte[][] readBlocks(int block, int num) {
		return null;
	}

	public boolean writeBlocks(int block, int num, String data) {
		return false;
	}

	public boolean writeBlocksWithKey(int block, int num, String data, int keyType) {
		return false;
	}

	public void release() {
	}
}
