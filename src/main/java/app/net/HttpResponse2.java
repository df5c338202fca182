package app.net;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpResponse2 {
	private int statusCode;
	private InputStream content;
	private String body;

	public HttpResponse2() {
	}

	private void closeQuietly(Closeable paramCloseable) {
		if (paramCloseable != null) {
			try {
				paramCloseable.close();
				return;
			} catch (Exception localException) {
			}
		}
	}

	public InputStream getContent() {
		return this.content;
	}

	/**
	 * Only exactly 200 with content present counts as success, so 201 or 204 return false.
	 */
	public boolean isSuccess() {
		if (this.statusCode != 200 || this.content == null) {
			return false;
		}

		return true;
	}

	/**
	 * The body is read once and cached, and the stream is closed afterwards, so getContent then
	 * returns a consumed stream. Line breaks are dropped, for example "a\nb" becomes "ab". Returns
	 * null on a read error, and the next call retries on the closed stream.
	 */
	public String readBody() {
		String str;
		if (null != this.body) {
			str = this.body;
		} else {
			BufferedReader localBufferedReader = null;
			try {
				// Uses the platform default charset.
				localBufferedReader = new BufferedReader(
						new InputStreamReader(this.content));
				StringBuilder localStringBuilder = new StringBuilder();
				while (true) {
					String tmp = localBufferedReader.readLine();
					if (tmp == null) {
						break;
					}

					localStringBuilder.append(tmp);
				}

				this.body = localStringBuilder.toString();

				str = this.body;
				return str;
			} catch (Exception localException) {
				Logger.errorWithException("Error while reading entity",
						localException);
			} finally {
				closeQuietly(localBufferedReader);
			}

			return null;
		}

		return str;
	}

	public void setStatusCode(int paramInt) {
		this.statusCode = paramInt;
	}

	public void setContent(InputStream paramInputStream) {
		this.content = paramInputStream;
	}
}
