package com.fendevel.smartcity311.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures taken or picked on a screen as files in the app's picture folder and returns
 * their paths, for the upload tasks.
 */
public class ImageFileSaver {

	private final Context context;

	public ImageFileSaver(Context context) {
		this.context = context;
	}

	private File folder() {
		File dir = context.getExternalFilesDir("Pictures");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "Pictures");
		}
		dir.mkdirs();
		return dir;
	}

	/** Saves the picture as IMG_<time>.png and returns the path. */
	public String saveTimestampedPng(Bitmap bitmap) throws IOException {
		File file = new File(folder(), "IMG_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	/** Saves a profile/avatar picture as a JPEG and returns the path. */
	public String saveAvatar(Bitmap bitmap) throws IOException {
		File file = new File(folder(), "AVATAR_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}
}
