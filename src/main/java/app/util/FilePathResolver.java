package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked document or image Uri into a file path the upload tasks can read: file: Uris
 * give their path; content: Uris are copied into a folder of their own in the app's cache, under
 * their display name.
 */
public class FilePathResolver {

	private FilePathResolver() {
	}

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		String name = displayName(context, uri);
		// Each pick gets its own folder, so two picks of one name don't overwrite each other.
		File folder = new File(context.getCacheDir(), "picked_" + System.nanoTime());
		folder.mkdirs();
		File target = new File(folder, name == null ? ("picked_" + System.currentTimeMillis()) : name);
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(target)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			Logger.error("FilePathResolver: " + e.getMessage());
			return null;
		}
	}

	public static String getRealPath(Context context, Uri uri) { return getPath(context, uri); }

	private static String displayName(Context context, Uri uri) {
		try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				return new File(c.getString(0)).getName();
			}
		} catch (Exception ignored) {
		}
		String last = uri.getLastPathSegment();
		return last == null ? null : new File(last).getName();
	}
}
