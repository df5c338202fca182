/*
 * Runs card reader work on a worker looper and delivers each result to a listener on the thread
 * that built this handler. requestRead packs its parameters into a Bundle and posts them to
 * workerHandler. WorkerHandler.handleMessage then runs detection, authentication and a read or
 * write on the shared cardReader, and posts the CardResult back here under the same what code. The
 * outer handleMessage picks the listener for that code and calls onSuccess or onError. All
 * cardReader calls run inside WorkerHandler.handleMessage, so the worker looper runs them one at a
 * time.
 */
package app.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import android_serialport_api.CardReader;

public class CardHandler
		extends Handler {

	/**
	 * Listeners are read only in the outer handleMessage; if a listener is null, its result is
	 * dropped without notice.
	 */
	private KeyListener keyListener;
	private ReadListener  readListener;
	private WriteListener writeListener;
	private AuthListener authListener;

	/**
	 * workerHandler is bound to the looper passed to the constructor, and cardReader is only used
	 * from work that handler dispatches.
	 */
	private Handler    workerHandler;
	private CardReader cardReader;

	/**
	 * The looper argument drives the worker. This handler itself binds to the calling thread's
	 * looper through the implicit super() call, so it has to be constructed on a thread with a
	 * prepared Looper.
	 */
	public CardHandler(Looper looper) {
		workerHandler = createWorkerHandler(looper);
		cardReader = new CardReader();
	}

	/**
	 * Treats a null array, or any null row, as a failed read. An empty array has no null rows and
	 * passes.
	 */
	private boolean hasNullBlock(byte[][] data) {
		if(data == null){
			return true;
		}

		for(int i = 0; i< data.length; i++){
			if(data[i] == null){
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads the Bundle keys that requestRead writes. It makes up to three detect-and-authenticate
	 * attempts, then reads num blocks starting at block. The returned CardResult is the one from
	 * the last detection, with its code overwritten by the outcome.
	 */
	private CardReader.CardResult readBlock(Message msg) {
		Bundle bundle = msg.getData();
		int block = bundle.getInt("block");
		int num = bundle.getInt("num");
		int keyType = bundle.getInt("key_type");
		String keyA = bundle.getString("key_a");
		String keyB = bundle.getString("key_b");

		CardReader.CardResult authRes = null;

		// DETECT_FAILED retries, NO_CARD returns at once, and an authentication failure marks
		// AUTH_FAILED and retries. Example: detect fails, then auth fails, then detect fails
		// again, so the result is DETECT_FAILED after three attempts.
		for(int i = 0; i < 3; i++){
			authRes = cardReader.detectCard();
			if(authRes.code == CardHandler.ResultCode.DETECT_FAILED){
				continue;
			}

			if(authRes.code == CardHandler.ResultCode.NO_CARD){
				return authRes;
			}

			boolean res = cardReader.authenticate(block, keyType, keyA, keyB);
			if(res){
				break;
			} else {
				// This code survives to the post-loop check only if it was the last attempt,
				// because the next iteration reassigns authRes from detectCard.
				authRes.code = ResultCode.AUTH_FAILED;
			}
		}

		//
		// we failed to detect or auth card
		//

		if(authRes.code == ResultCode.DETECT_FAILED ||
				authRes.code == ResultCode.AUTH_FAILED){
			return authRes;
		}

		//
		// successfully auth'ed. Read block
		//

		byte[][] res = cardReader.readBlocks(block, num);
		// release runs once the read has been attempted, before its outcome is checked.
		cardReader.release();

		//
		// data successfully read from device
		//

		if(!hasNullBlock(res)){
			// The detection result is reused, so the cardId it carries reaches readListener
			// together with the data.
			authRes.code = ResultCode.SUCCESS;
			authRes.data = res;
		} else {
			// Partial data is still attached, but the outer handler rechecks for null rows and
			// reports only this code.
			authRes.code = ResultCode.READ_FAILED;
			authRes.data = res;
		}


		return authRes;
	}

	/**
	 * Uses the same three-attempt detect and authenticate logic as readBlock. It then calls
	 * writeBlocksWithKey with keyType, and sets SUCCESS or WRITE_FAILED. WorkerHandler runs this
	 * for REQUEST_AUTH.
	 */
	private CardReader.CardResult writeBlockWithKey(Message msg) {
		Bundle bundle = msg.getData();
		int block = bundle.getInt("block");
		int num = bundle.getInt("num");
		int keyType = bundle.getInt("key_type");
		String keyA = bundle.getString("key_a");
		String keyB = bundle.getString("key_b");
		String data = bundle.getString("data");

		CardReader.CardResult authRes = null;

		for(int i = 0; i < 3; i++){
			authRes = cardReader.detectCard();
			if(authRes.code == CardHandler.ResultCode.DETECT_FAILED){
				continue;
			}

			if(authRes.code == CardHandler.ResultCode.NO_CARD){
				return authRes;
			}

			boolean res = cardReader.authenticate(block, keyType, keyA, keyB);
			if(res){
				break;
			} else {
				authRes.code = ResultCode.AUTH_FAILED;
			}
		}

		//
		// we failed to detect or auth card
		//

		if(authRes.code == ResultCode.DETECT_FAILED ||
				authRes.code == ResultCode.AUTH_FAILED){
			return authRes;
		}

		//
		// successfully auth'ed. Write block
		//

		boolean res = cardReader.writeBlocksWithKey(block, num, data, keyType);
		cardReader.release();

		//
		// data successfully written to device
		//

		if(res){
			authRes.code = ResultCode.SUCCESS;
		} else {
			authRes.code = ResultCode.WRITE_FAILED;
		}

		return authRes;
	}

	/**
	 * Works like writeBlockWithKey, but calls writeBlocks without a key type. WorkerHandler runs
	 * this for REQUEST_WRITE.
	 */
	private CardReader.CardResult writeBlock(Message msg) {
		Bundle bundle = msg.getData();
		int block = bundle.getInt("block");
		int num = bundle.getInt("num");
		int keyType = bundle.getInt("key_type");
		String keyA = bundle.getString("key_a");
		String keyB = bundle.getString("key_b");
		String data = bundle.getString("data");

		CardReader.CardResult authRes = null;

		for(int i = 0; i < 3; i++){
			authRes = cardReader.detectCard();
			if(authRes.code == CardHandler.ResultCode.DETECT_FAILED){
				continue;
			}

			if(authRes.code == CardHandler.ResultCode.NO_CARD){
				return authRes;
			}

			boolean res = cardReader.authenticate(block, keyType, keyA, keyB);
			if(res){
				break;
			} else {
				authRes.code = ResultCode.AUTH_FAILED;
			}
		}

		//
		// we failed to detect or auth card
		//

		if(authRes.code == ResultCode.DETECT_FAILED ||
				authRes.code == ResultCode.AUTH_FAILED){
			return authRes;
		}

		//
		// successfully auth'ed. Write block
		//

		boolean res = cardReader.writeBlocks(block, num, data);
		cardReader.release();

		//
		// data successfully written to device
		//

		if(res){
			authRes.code = ResultCode.SUCCESS;
		} else {
			authRes.code = ResultCode.WRITE_FAILED;
		}

		return authRes;
	}

	/**
	 * Overridable factory for the worker handler. It is called from the constructor before
	 * cardReader is assigned.
	 */
	protected Handler createWorkerHandler(Looper looper) {

		return new WorkerHandler(looper);
	}

	/**
	 * Returns at once. The read runs later on the worker looper, and the outcome reaches
	 * readListener on this handler's thread.
	 */
	public void requestRead(int startBlock, int keyType, int blocks,
			String keyA, String keyB) {

		// Obtaining the message from workerHandler makes it the target, so sendToTarget queues the
		// request on the worker looper.
		Message msg = workerHandler.obtainMessage(CardHandler.ResultCode.REQUEST_READ);
		Bundle bundle = new Bundle();

		bundle.putInt("block", startBlock);
		bundle.putInt("num", blocks);
		bundle.putInt("key_type", keyType);
		bundle.putString("key_a", keyA);
		bundle.putString("key_b", keyB);

		msg.setData(bundle);

		msg.sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The what codes match those WorkerHandler posts back. Each branch copies its listener
		// into a local before testing it.
		switch(msg.what){
			case ResultCode.REQUEST_DETECT:
				CardReader.CardResult res = (CardReader.CardResult)msg.obj;

				CardHandler.KeyListener listener = keyListener;
				if(listener != null) {
					// A code of 1 is ResultCode.SUCCESS. A missing result is reported as
					// DETECT_FAILED.
					if (res == null || res.code != 1) {
						listener.onError(res == null ? ResultCode.DETECT_FAILED : res.code);
					} else {
						listener.onSuccess(res.cardId);
					}
				}
				break;

			case ResultCode.REQUEST_AUTH:
				CardReader.CardResult auth = (CardReader.CardResult)msg.obj;

				AuthListener authListener = this.authListener;
				if(authListener != null) {
					if(auth == null || auth.code != CardHandler.ResultCode.SUCCESS){
						authListener.onError(auth == null ? ResultCode.AUTH_FAILED : auth.code);
					} else {
						authListener.onSuccess(auth.cardId);
					}
				}
				break;

			case ResultCode.REQUEST_WRITE:
				WriteListener writeListener = this.writeListener;
				if(writeListener != null) {
					CardReader.CardResult write = (CardReader.CardResult) msg.obj;
					if (write == null || write.code != CardHandler.ResultCode.SUCCESS) {
						writeListener.onError(write.code);
					} else {
						writeListener.onSuccess(write.cardId);
					}
				}
				break;

			case ResultCode.REQUEST_READ:
				CardReader.CardResult cardResult = (CardReader.CardResult)msg.obj;

				byte[][] data = (byte[][])cardResult.data;

				if(readListener != null){
					// Success needs every row present, the same test readBlock uses. Otherwise
					// onError receives the code readBlock set, such as NO_CARD or READ_FAILED.
					if(data == null || hasNullBlock(data)){
						readListener.onError(cardResult.code);
					} else {
						readListener.onSuccess(cardResult.cardId, data);
					}
				}

				break;
		}
	}

	public void setReadListener(ReadListener readListener) {
		this.readListener = readListener;
	}

	public void setKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public interface AuthListener {
		public void onSuccess(String szID);
		public void onError(int code);
	}

	public interface KeyListener {
		public void onSuccess(String szID);
		public void onError(int code);

	}

	/**
	 * In onSuccess, key is the cardId taken from the CardResult.
	 */
	public interface ReadListener {
		public void onSuccess(String key, byte[][] data);
		public void onError(int code);
	}

	public interface WriteListener {
		public void onSuccess(String key);
		public void onError(int code);
	}

	/**
	 * Runs on the constructor's looper. Each case does the blocking card work and posts the
	 * CardResult to the outer handler under the same what code. REQUEST_DETECT calls only
	 * detectCard, while REQUEST_AUTH runs writeBlockWithKey.
	 */
	protected class WorkerHandler
			extends Handler {

		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// results are posted back to the outer handler
			switch(msg.what){
				case ResultCode.REQUEST_READ:
					CardReader.CardResult res = readBlock(msg);

					// obtainMessage(what, obj) on the outer instance sets it as the target, so the
					// result crosses back to that thread.
					CardHandler.this.obtainMessage(ResultCode.REQUEST_READ, res).sendToTarget();
					break;

				case ResultCode.REQUEST_WRITE:
					res = writeBlock(msg);
					CardHandler.this.obtainMessage(ResultCode.REQUEST_WRITE, res).sendToTarget();
					break;

				case ResultCode.REQUEST_DETECT:
					res = cardReader.detectCard();
					CardHandler.this.obtainMessage(ResultCode.REQUEST_DETECT, res).sendToTarget();
					break;

				case ResultCode.REQUEST_AUTH:
					res = writeBlockWithKey(msg);
					CardHandler.this.obtainMessage(ResultCode.REQUEST_AUTH, res).sendToTarget();
					break;
			}

		}
	}

	/**
	 * Request and result codes share numbers; for example REQUEST_READ and WRITE_FAILED are both
	 * 5. Request codes only appear as Message.what, and result codes only in CardResult.code.
	 */
	public static class ResultCode {
		public final static int SUCCESS = 1,
				DETECT_FAILED = 2,
				AUTH_FAILED = 3,
				READ_FAILED = 4,
				WRITE_FAILED = 5,
				NO_CARD = 6,
				REQUEST_READ = 5,
				REQUEST_WRITE = 4,
				REQUEST_DETECT = 1,
				REQUEST_AUTH = 6;
	}
}
