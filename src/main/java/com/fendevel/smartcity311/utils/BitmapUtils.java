package com.fendevel.smartcity311.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import app.util.Logger;

/**
 * Photo helpers of the capture screens: square crops, scaling to a size limit, decoding from a
 * file, bytes or a content Uri, rotating a saved JPEG, and writing a text line (time or position)
 * onto a saved photo.
 */
public class BitmapUtils {

	private BitmapUtils() {
	}

	/** The centred square part of the picture; null stays null. */
	public static Bitmap cropToSquare(Bitmap source) {
		if (source == null) {
			return null;
		}
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		return Bitmap.createBitmap(source, x, y, size, size);
	}

	/** Scales the picture down so its longer side is at most maxSize pixels. */
	public static Bitmap scaleBitmap(Bitmap source, int maxSize) {
		if (source == null) {
			return null;
		}
		int w = source.getWidth(), h = source.getHeight();
		float ratio = (float) maxSize / Math.max(w, h);
		if (ratio >= 1f) {
			return source;
		}
		return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
	}

	/** The picture ready for upload: at most 800 pixels on its longer side. */
	public static Bitmap prepareBitmap(Bitmap source) {
		return scaleBitmap(source, 800);
	}

	/** Reads a picked image and scales it to maxSize; null when it cannot be read. */
	public static Bitmap decodeUriAndScale(ContentResolver resolver, Uri uri, int maxSize) {
		try (InputStream in = resolver.openInputStream(uri)) {
			return scaleBitmap(BitmapFactory.decodeStream(in), maxSize);
		} catch (IOException | RuntimeException e) {
			Logger.error("BitmapUtils: " + e.getMessage());
			return null;
		}
	}

	public static Bitmap decodeUriSquare(ContentResolver resolver, Uri uri, int size) {
		return scaleBitmap(cropToSquare(decodeUriAndScale(resolver, uri, size * 2)), size);
	}

	public static Bitmap decodeFileSquare(String path, int size) {
		return scaleBitmap(cropToSquare(BitmapFactory.decodeFile(path)), size);
	}

	public static Bitmap decodeByteArraySquare(byte[] data, int size) {
		if (data == null || data.length == 0) {
			return null;
		}
		return scaleBitmap(cropToSquare(BitmapFactory.decodeByteArray(data, 0, data.length)), size);
	}

	/** Turns the JPEG file by the given degrees (clockwise) and saves it in place. */
	public static void rotateImageFile(String path, int degrees) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null || degrees % 360 == 0) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		try (FileOutputStream out = new FileOutputStream(path)) {
			rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Writes the position of the fix onto the saved photo. */
	public static void stampLocationAndSave(String path, Location location) {
		if (location == null) {
			return;
		}
		addTextWatermark(path, String.format(Locale.US, "Lat: %.6f, Long: %.6f", location.getLatitude(), location.getLongitude()));
	}

	/** Writes a line of text at the bottom of the saved photo. */
	public static void addTextWatermark(String path, String text) {
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			return;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(Math.max(12f, bitmap.getWidth() / 30f));
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		canvas.drawText(text, 10f, bitmap.getHeight() - 10f, paint);
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Logger.error("BitmapUtils: " + e.getMessage());
		}
	}
}
