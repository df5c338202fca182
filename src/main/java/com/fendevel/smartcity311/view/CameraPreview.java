package com.fendevel.smartcity311.view;

import android.content.Context;
import android.graphics.Outline;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.io.IOException;

/**
 * Live camera preview for the selfie attendance screens. The constructor opens the requested
 * camera (it throws when the camera cannot be opened); the preview starts once the surface
 * exists and then reports to the OnPreviewReadyListener. setCenter shows the preview as a circle
 * around that point.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/** The preview mode callers pass; both show the same preview. */
	public enum CameraMode {
		NoBlank, Blank
	}

	public interface OnPreviewReadyListener {
		void onPreviewReady();
	}

	private Camera camera;
	private OnPreviewReadyListener onPreviewReady;
	private int centerX = -1, centerY = -1;

	public CameraPreview(Context context) {
		this(context, Camera.CameraInfo.CAMERA_FACING_BACK, CameraMode.NoBlank);
	}

	public CameraPreview(Context context, int cameraId, CameraMode mode) {
		super(context);
		camera = Camera.open(Math.max(0, Math.min(cameraId, Math.max(0, Camera.getNumberOfCameras() - 1))));
		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return camera;
	}

	public void setOnPreviewReady(OnPreviewReadyListener listener) {
		onPreviewReady = listener;
	}

	/** Clips the preview to a circle around (x, y), radius the smaller of the two. */
	public void setCenter(final int x, final int y) {
		centerX = x;
		centerY = y;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				int r = Math.min(centerX, centerY);
				outline.setOval(centerX - r, centerY - r, centerX + r, centerY + r);
			}
		});
		setClipToOutline(true);
	}

	/** Stops the preview and frees the camera. */
	public void release() {
		if (camera != null) {
			try {
				camera.stopPreview();
			} catch (RuntimeException ignored) {
			}
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			if (onPreviewReady != null) {
				onPreviewReady.onPreviewReady();
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
