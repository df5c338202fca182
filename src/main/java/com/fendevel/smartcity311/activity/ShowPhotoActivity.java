/*
 * Shows one photo with a title from the launching intent's extras. A URL containing "http" is
 * fetched by ImageDownloadTask on a background thread, written to a temporary file, decoded into a
 * bitmap and posted to the view. The progress bar shows a percentage while downloading. Any other
 * non-empty string is loaded directly as a local URI. Both back paths cancel a running download
 * before leaving.
 */
package com.fendevel.smartcity311.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.polites.android.GestureImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ShowPhotoActivity extends RoboActivity{
	@InjectView(R.id.ivPhoto)			private GestureImageView photoView;
	@InjectView(R.id.h_progressBar)		private ProgressBar progressBar;
	@InjectView(R.id.tfTitle)			private TextView titleView;
	
	
	private String photoUrl;
	private String title;
	/**
	 * Null until loadImage starts a download; the back handlers check it before cancelling.
	 */
	ImageDownloadTask downloadTask;
	@SuppressLint("NewApi")
	private void loadImage(String photoUrl){
		downloadTask=new ImageDownloadTask(ShowPhotoActivity.this);
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the pool executor is
		// requested explicitly to keep this download from queuing behind other tasks.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			downloadTask.execute(photoUrl);
		else
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photoUrl);
	}
	
	public void btnBackClick(View view) {
		if(downloadTask!=null){
			// cancel(true) makes isCancelled true inside the read loop, so doInBackground returns
			// early and its finally block still closes streams, deletes the temp file and releases
			// the wake lock.
			downloadTask.cancel(true);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if(downloadTask!=null){
			downloadTask.cancel(true);
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_photo);
		
		if(getIntent()!=null && getIntent().getExtras()!=null){
			photoUrl=getIntent().getExtras().getString("extra.photo.url");
			title=getIntent().getExtras().getString("extra.title");
			
		}
		titleView.setText(title);
		// Any string containing "http" anywhere is downloaded. Other non-empty strings are treated
		// as local URIs. A null or empty value only hides the spinner and leaves the photo blank.
		if(photoUrl!=null && photoUrl.contains("http")){
			loadImage(photoUrl);
		}else if(photoUrl!=null && !TextUtils.isEmpty(photoUrl)){
			photoView.setImageURI(Uri.parse(photoUrl));
			progressBar.setVisibility(View.GONE);
				
		}else{
			progressBar.setVisibility(View.GONE);
		}
	}
	

	/**
	 * The String result is either an error description or null. onPostExecute ignores it and only
	 * checks whether a bitmap was decoded.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		Bitmap bitmap;
		
		public ImageDownloadTask(Context context) {
			this.context = context;
			this.bitmap=null;
		}
		
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			File photoFile=null;
			
			// The partial wake lock keeps the CPU running if the screen turns off mid-download.
			// The finally block releases it on every path, including the early returns.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			wl.acquire();

			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(30000);
				connection.setConnectTimeout(15000);
				connection.connect();

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

				// This is -1 when the server sends no length, and then no progress is published.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				photoFile=File.createTempFile("img", ".tmp");
				output = new FileOutputStream(photoFile);

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					if (isCancelled())
						return null;
					total += count;

					if (fileLength > 0)
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
				
			    // decodeFile returns null for data it cannot decode, and then the spinner stays
			    // visible.
			    bitmap= BitmapFactory.decodeFile(photoFile.getAbsolutePath());
				
			} catch (Exception e) {
				return e.toString();
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}

				if (connection != null)
					connection.disconnect();
				
				if(photoFile!=null){
					// The file is deleted once decoding is done, because the bitmap is already
					// held in memory.
					photoFile.delete();
				}
				
				wl.release();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A failed, non-200 or undecodable download leaves bitmap null, so nothing changes on
			// screen.
			if (bitmap != null) {
				progressBar.setVisibility(View.GONE);
				photoView.setImageBitmap(this.bitmap);
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// The first update switches the bar from indeterminate to a 0–100 scale.
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);
			progressBar.setProgress(progress[0]);
		}
	}
}
