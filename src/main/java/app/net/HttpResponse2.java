/*
 * Holds an HTTP status code and a response stream set by the caller, and converts the stream to
 * text once. readBody joins all lines, caches the text in body so later calls skip the stream, and
 * closes the reader afterwards. isSuccess needs both status 200 and a non-null stream.
 */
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

	/**
	 * Ignores null and swallows close errors, so the cleanup in finally cannot replace the
	 * method's result.
	 */
	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
				return;
			} catch (Exception e) {
			}
		}
	}

	public InputStream getContent() {
		return this.content;
	}

	public boolean isSuccess() {
		if (this.statusCode != 200 || this.content == null) {
			return false;
		}

		return true;
	}

	/**
	 * readLine strips line terminators, so a stream holding "a", a newline and "b" yields "ab".
	 * The decoding uses the platform default charset. On any exception, including a null content
	 * stream, it logs the error and returns null, and body stays null.
	 */
	public String readBody() {
		String result;
		if (null != this.body) {
			result = this.body;
		} else {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(
						new InputStreamReader(this.content));
				StringBuilder builder = new StringBuilder();
				while (true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}

					builder.append(line);
				}

				// Caching here lets repeat calls return the text after the stream is closed.
				this.body = builder.toString();

				result = this.body;
				return result;
			} catch (Exception e) {
				Logger.errorWithException("Error while reading entity",
						e);
			} finally {
				closeQuietly(reader);
			}

			return null;
		}

		return result;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setContent(InputStream content) {
		this.content = content;
	}
}
