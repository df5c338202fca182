package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.CameraPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.util.CameraHelper;
import app.util.FilePathResolver;
import app.util.Logger;

/**
 * The app's camera screen. It shows the live preview (front camera for selfies and attendance,
 * or when "ActivityType" is true), takes one photo (or picks one from the gallery when
 * "extra.is.show.gallery" is set) and saves it as a JPEG file.
 * <p>
 * For the issue report flows (no "type", a report / road checking flag, or a photo type that
 * SelectPhotoActivity hands back) the photo goes on to SelectPhotoActivity, which answers the
 * caller in place of this screen. For every other capture type (TYPE_PHOTO, TYPE_IMAGE,
 * TYPE_SELFIE, ... and "callBackType") this screen returns RESULT_OK (90 for TYPE_ATTENDANCE) with the
 * file under "extra.path" and "path" and the caller's location under "extra.location".
 */
public class CamActivity extends AppCompatActivity {

	public static final String TYPE_PHOTO = "photo";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_SELFIE = "selfie";
	public static final String TYPE_ATTENDANCE = "attendance";
	public static final String TYPE_DATA_CAPTURE = "data_capture";
	public static final String TYPE_RETURN_PHOTO = "return_photo";
	public static final String PHOTO = TYPE_PHOTO;
	/** Its callers expect result code 90, which SelectPhotoActivity returns for a photo handed back. */
	public static final String PHOTO_TYPE = TYPE_RETURN_PHOTO;
	public static final String EXTRA_IS_PILLAR = "extra.is.pillar";

	/** Set while a picture is being taken, so a second tap does not start another one. */
	public static boolean isTakingPicture;

	private static final int REQUEST_GALLERY = 301;

	private String type;
	private Location location;
	private CameraPreview preview;
	private CameraHelper cameraHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam);
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		Object typeExtra = extras.get("type");
		type = typeExtra == null ? null : String.valueOf(typeExtra);
		location = extras.getParcelable("extra.location");
		boolean front = extras.getBoolean("ActivityType", false)
				|| TYPE_SELFIE.equals(type) || TYPE_ATTENDANCE.equals(type);

		View galleryButton = findViewById(R.id.btnGallery);
		galleryButton.setVisibility(extras.getBoolean("extra.is.show.gallery", false) ? View.VISIBLE : View.GONE);
		galleryButton.setOnClickListener(v -> openGallery());
		findViewById(R.id.btnCapture).setOnClickListener(v -> capture());
		findViewById(R.id.btnBack).setOnClickListener(v -> finish());

		try {
			preview = new CameraPreview(this, front ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK, CameraPreview.CameraMode.NoBlank);
			((FrameLayout) findViewById(R.id.flCameraPreview)).addView(preview);
		} catch (RuntimeException e) {
			Logger.error("CamActivity: " + e.getMessage());
			Toast.makeText(this, R.string.cannot_connect_to_camera, Toast.LENGTH_LONG).show();
			findViewById(R.id.btnCapture).setEnabled(false);
			galleryButton.setVisibility(View.VISIBLE);
			return;
		}
		try {
			cameraHelper = new CameraHelper(preview.getCamera());
		} catch (RuntimeException e) {
			// A camera that reports no focus modes or picture sizes is used without the helper's
			// autofocus and picture size choice.
			Logger.error("CamActivity: " + e.getMessage());
		}
	}

	/** Takes the photo; the JPEG data is saved to a file and handed on. */
	public void capture() {
		if (isTakingPicture || preview == null || preview.getCamera() == null) {
			return;
		}
		isTakingPicture = true;
		Camera.PictureCallback callback = (data, camera) -> {
			isTakingPicture = false;
			try {
				File file = newPhotoFile();
				try (FileOutputStream out = new FileOutputStream(file)) {
					if (data != null) {
						out.write(data);
					}
				}
				deliver(file.getAbsolutePath());
			} catch (IOException e) {
				Logger.error("CamActivity: " + e.getMessage());
				Toast.makeText(this, R.string.cannot_connect_to_camera, Toast.LENGTH_LONG).show();
			}
		};
		if (cameraHelper != null) {
			cameraHelper.takePicture(callback);
		} else {
			preview.getCamera().takePicture(null, null, callback);
		}
	}

	private File newPhotoFile() {
		File dir = getExternalFilesDir("Pictures");
		if (dir == null) {
			dir = new File(getFilesDir(), "Pictures");
		}
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	private void openGallery() {
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, REQUEST_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = FilePathResolver.getPath(this, data.getData());
			if (path != null) {
				deliver(path);
			}
		}
	}

	/** True when SelectPhotoActivity takes the photo further (the issue report flows). */
	private boolean goesToSelectPhoto() {
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		if (extras.getBoolean("callBackType", false)) {
			return false;
		}
		if (type == null || extras.containsKey("extra.is.report") || extras.containsKey("extra.is.roadchecking.form")
				|| extras.containsKey(EXTRA_IS_PILLAR)) {
			return true;
		}
		return type.equalsIgnoreCase(TYPE_RETURN_PHOTO) || type.equalsIgnoreCase("extra.is.for.pillar")
				|| type.equalsIgnoreCase("extra.is.project.tracking") || type.equalsIgnoreCase("getImage")
				|| type.equals(getString(R.string.createeditpiller));
	}

	private void deliver(String path) {
		if (goesToSelectPhoto()) {
			Intent next = new Intent(this, SelectPhotoActivity.class);
			if (getIntent().getExtras() != null) {
				next.putExtras(getIntent().getExtras());
			}
			next.putExtra("extra.path", path);
			next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(next);
		} else {
			Intent result = new Intent();
			result.putExtra("extra.path", path);
			result.putExtra("path", path);
			result.putExtra("type", type);
			if (location != null) {
				result.putExtra("extra.location", location);
			}
			setResult(TYPE_ATTENDANCE.equals(type) ? 90 : RESULT_OK, result); // the beat selection goes on at 90 only
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isTakingPicture = false;
		if (preview != null) {
			preview.release();
		}
	}
}
