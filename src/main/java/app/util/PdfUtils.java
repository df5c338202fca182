/*
 * Draws a view onto one PdfDocument page, writes it to path and calls onSuccess with the path, or
 * onError on any exception; the document is closed either way.
 */
package app.util;

import android.app.Activity;
import android.graphics.pdf.PdfDocument;
import android.view.View;

import java.io.FileOutputStream;

/**
 * Saves what a view (the report WebView) shows as a one-page PDF file, the size of the view's
 * whole content.
 */
public class PdfUtils {

	public interface Callback {
		void onSuccess(String path);

		void onError();
	}

	private PdfUtils() {
	}

	public static void export(Activity activity, View view, String path, Callback callback) {
		int width = Math.max(1, view.getWidth());
		// A WebView's content height times screen density, e.g. 1000 at 2.625 gives 2625, replaces
		// a smaller view height; width and height never go below 1.
		int height = Math.max(1, Math.max(view.getHeight(), view instanceof android.webkit.WebView
				? (int) (((android.webkit.WebView) view).getContentHeight() * activity.getResources().getDisplayMetrics().density) : 0));
		PdfDocument document = new PdfDocument();
		try {
			PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(width, height, 1).create());
			view.draw(page.getCanvas());
			document.finishPage(page);
			try (FileOutputStream out = new FileOutputStream(path)) {
				document.writeTo(out);
			}
			callback.onSuccess(path);
		} catch (Exception e) {
			Logger.error("PdfUtils: " + e.getMessage());
			callback.onError();
		} finally {
			document.close();
		}
	}
}
