package com.fendevel.smartcity311.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.database.DbHelper;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronously loads images. Looks up the image path stored in the database for a url;
 * if found, loads the image from disk, otherwise downloads it from the url.
 * Loaded drawables are cached in two ways:
 * an in-memory cache backed by SoftReferences in the softCache hashmap, and
 * a LinkedList holding strong references to a limited number of recent Drawables.
 */
public class ImageLoader {

	/**
	 * Number of strong references kept in recentDrawables before the oldest half is dropped.
	 */
	public static int maxCacheSize = 20;
	protected ImageLoader()
	{

	}
	private static ImageLoader instance;
	/**
	 * Created lazily on first call.
	 */
	public static ImageLoader getInstance()
	{
		if(instance == null)
			instance = new ImageLoader();
		return instance;
	}
	/**
	 *  holds strong references to recently loaded Drawables; once more than
	 * maxCacheSize are held, the oldest half is dropped
	 */
	private final LinkedList<Drawable> recentDrawables = new LinkedList<Drawable>();

	/**
	 * hashmap holds reference to cached drawable using URL as key
	 */
	private final Map<String, SoftReference<Drawable>> softCache =
			new HashMap<String, SoftReference<Drawable>>();

	/*
	 * maps views to URLs being fetched
	 */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * number of concurrent threads
	 */
	public int threadCount = 3;

	/**
	 * The pool size is read once, when the object is built. Changing threadCount afterwards has no
	 * effect on this executor.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(threadCount);

	/**
	 * guards storing an image path together with opening the stored file
	 */
	private final Object pathLock = new Object();

	/**
	 * check for the cached drawable using URL as key
	 * @param key-Drawable url
	 * @return Drawable
	 */
	private synchronized Drawable getCachedDrawable(final String key) {
		Drawable drawable = null;
		// The key can be present while its SoftReference has been cleared, so null here means a
		// miss either way.
		if (softCache.containsKey(key))
			drawable = softCache.get(key).get();
		return drawable;
	}
	/**
	 * Add a Drawable to the cache
	 * @param key -Drawable url
	 * @param drawable -cache drawable
	 */
	private synchronized void cacheDrawable(final String key, final Drawable drawable) {
		// The list can reach maxCacheSize + 1 before it is trimmed. With 20, the 22nd add finds 21
		// entries, drops the oldest 10, and ends at 12. Dropped drawables stay in softCache but
		// can be reclaimed.
		if (recentDrawables.size() > maxCacheSize)
			recentDrawables.subList(0, maxCacheSize / 2).clear();

		recentDrawables.addLast(drawable);
		softCache.put(key, new SoftReference<Drawable>(drawable));
	}


	/**
	 * Loads image from the file path saved in the database for the url.
	 * If it exists, returns the Drawable
	 * @param url
	 * @return
	 */
	private Drawable loadDrawableFromDisk(String url){
		// Runs on the caller's thread. It returns null when there is no record, or on SQLException
		// or OutOfMemoryError. A drawable loaded from disk is not added to the memory caches.
		DbHelper db = UMApp.getInstance().getDbHelper();
		try {
			Image image = db.queryFirstByFields(Image.class, DbHelper.singleEntryMap("url", url));
			if(image!=null){
				return Drawable.createFromPath(image.getPath());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		catch (java.lang.OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Loads drawable from URL and returns it
	 * @param drawableUrl
	 * @return
	 */
	public Drawable fetchDrawable(final String drawableUrl) {
		InputStream is = null;
		FileInputStream fis=null;

		try {
			is=openUrlStream(drawableUrl);

			// The file is written and its path stored before decoding. A later display() for this
			// url can then load it from disk without downloading.
			String tempFile = saveToTempFile(is);
			if (tempFile == null)
				return null;
			synchronized (pathLock) {
				saveImagePath(drawableUrl, tempFile);
				fis = new FileInputStream(new File(tempFile));
			}
			Drawable drawable = Drawable.createFromStream(fis, drawableUrl);
			cacheDrawable(drawableUrl, drawable);
			return drawable;
		} catch (java.net.MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return null;
		}
		catch (java.lang.OutOfMemoryError e) {
			System.gc();
		}
		finally {
			try {
				if(is!=null)
					is.close();
			} catch (IOException ex) {}
			finally{
				try {
					if(fis!=null)
						fis.close();
				} catch (IOException ex) {}

			}
		}
		return null;

	}

	/**
	 * Opens URL input stream
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream openUrlStream(String url) throws MalformedURLException, IOException{
		URL imageUrl = new URL(url);
		URLConnection conn = imageUrl.openConnection();
		conn.setUseCaches(true);

		conn.connect();
		return conn.getInputStream();
	}

	/**
	 * save a new image path 
	 * @param url
	 * @param path
	 */
	private void saveImagePath(String url, String path){
		DbHelper db = UMApp.getInstance().getDbHelper();
		Image image = null;
		try {

			// The previous file for this url is deleted before the record points at the new one.
			// This keeps each url at one cached file.
			image = db.queryFirstByFields(Image.class, DbHelper.singleEntryMap("url", url));
			if(image!=null){
				String oldPath = image.getPath();
				File imageFile = new File(oldPath);
				imageFile.delete();
				image.setPath(path);
			}else{
				image = new Image();
				image.setPath(path);
				image.setUrl(url);
			}
			db.saveOrUpdateEntity(image);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * saves input stream to a temporary file and return save image path
	 * @param is
	 * @return
	 */
	private String saveToTempFile(InputStream is){
		try {
			File storagePath = UMApp.getInstance().getCacheDir();
			// Each download gets a unique file name, so concurrent fetches never share a file.
			File file = File.createTempFile("file", ".tmp", storagePath);
			copyStream(is, file);
			if (!file.exists())
				return null;
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}


	}
	/**
	 * Saves input stream to File
	 * @param input
	 * @param path
	 */
	private void copyStream(InputStream input, File path){
		OutputStream imageAsOutputStream = null;
		try
		{
			imageAsOutputStream = new FileOutputStream(path);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0)
				imageAsOutputStream.write(buf, 0, bytesRead);

			imageAsOutputStream.close();
			input.close();


		}
		catch (Exception e){
			e.printStackTrace();
			if (imageAsOutputStream != null)
				try { imageAsOutputStream.close(); } catch (IOException ex) {}
			path.delete();
		}
	}

	/**
	 * Downloads the image from URL in background execution
	 * @param drawableUrl -URL for image 
	 * @param view 
	 * @param defaultDrawable 
	 */
	private void loadInBackground(final String drawableUrl, final ImageView view, final Drawable defaultDrawable) {

		// The Handler binds to the calling thread's Looper, which is the thread display() runs on.
		// handleMessage therefore touches the view on that thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				// check if view is reused for another url
				String tag = viewUrls.get(view);
				// viewUrls holds only the latest url asked for this view. A result for an older
				// request, or for a view that is not shown, is dropped.
				if (tag != null && tag.equals(drawableUrl) 
						&& view.isShown()) {

					if (message.obj != null) {
						Drawable drawable=(Drawable) message.obj;
						view.setImageDrawable(drawable);
					} else {
						view.setImageDrawable(defaultDrawable);
						// With no default drawable, the app-wide default image resource is shown.
						if(defaultDrawable==null)
							view.setImageResource(UMApp.getInstance().getPhotoBackground());

					}
				}
			}
		};

		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Drawable bmp = fetchDrawable(drawableUrl);
				// Nothing is posted for a hidden view, but fetchDrawable has already cached the
				// drawable.
				if(view.isShown()){
					// Send message with downloaded drawable
					Message message = Message.obtain();
					message.obj = bmp;

					handler.sendMessage(message);
				}
			}
		});


	}
	/**
	 * Download the specified image from the Internet and binds it to the provided
	 * ImageView. The binding is immediate if the image is found in the cache or on disk,
	 * otherwise it is done asynchronously.
	 * @param drawableUrl -Drawable Url
	 * @param imageView
	 */
	public void display(String drawableUrl,ImageView imageView)
	{

		// Recorded before any lookup, so a background load still running for a previous url is
		// ignored when it completes.
		viewUrls.put(imageView, drawableUrl);
		Drawable drawable = getCachedDrawable(drawableUrl);
		if (drawable == null)
			// then check if image is saved on disk
			drawable=loadDrawableFromDisk(drawableUrl);


		if(drawable!=null)
			imageView.setImageDrawable(drawable);
		else{
			// clear the view until image is downloaded from url
			imageView.setImageDrawable(null);
			// download from url
			loadInBackground(drawableUrl, imageView, null);
		}

	}

	public void displayImage(String drawableUrl, ImageView imageView) { display(drawableUrl, imageView); }
}
