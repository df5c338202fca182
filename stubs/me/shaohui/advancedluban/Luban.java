/*
 * Stand-in for me.shaohui.advancedluban.Luban (AdvancedLuban image compressor, served by no package
 * registry). It keeps the library's builder calls (compress, putGear, launch) and does the
 * work plainly: the photo is decoded with a sample size that brings its long side under the gear's limit,
 * written as JPEG into the cache folder ("luban_disk_cache" under the app cache unless a folder is given),
 * and the listener is called back on the main thread.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This stub uses its own sizing, not the library's. It doubles the sample size while the long side
 * divided by twice the sample stays at or above 1920 for first gear, or 1280 otherwise. It then
 * writes a JPEG at quality 80 or 60. For example, a 4000-pixel long side at third gear gives
 * 4000/2 = 2000 ≥ 1280, so the sample becomes 2, and 4000/4 = 1000 stops the loop. onStart runs on
 * the caller's thread, and the later callbacks run on the main thread.
 */
public class Luban {

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";

    private final File file;
    private final File cacheDir;
    private int gear = THIRD_GEAR;

    private Luban(File file, File cacheDir) {
        this.file = file;
        this.cacheDir = cacheDir;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(file, getPhotoCacheDir(context));
    }

    public static Luban compress(File file, File cacheDir) {
        return new Luban(file, cacheDir);
    }

    private static File getPhotoCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        dir.mkdirs();
        return dir;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compressNow();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compressNow() throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("No image file to compress");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int limit = gear == FIRST_GEAR ? 1920 : 1280;
        int sample = 1;
        while (longSide / (sample * 2) >= limit) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        File dir = cacheDir != null ? cacheDir : file.getParentFile();
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        writeBitmap(bitmap, out, gear == FIRST_GEAR ? 80 : 60);
        bitmap.recycle();
        return out;
    }

    private void writeBitmap(Bitmap bitmap, File out, int quality) throws IOException {
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            stream.close();
        }
    }
}
