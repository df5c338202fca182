/*
 * Runs a blink-based liveness check on the front camera and returns a selfie path to the caller.
 * onCreate builds a face detector that feeds the largest face to EyeBlinkTracker, and a
 * CameraSource that starts once the preview surface exists. Blink events arrive on the main thread
 * while the screen is started, and the second blink triggers a single picture saved to the cache
 * directory. Any step that cannot run the detector or camera switches to CamActivity. That result
 * is either forwarded through returnPath or turned into RESULT_CANCELED.
 */
package com.fendevel.smartcity311.eyeblinkdetection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;

import app.event.BlinkEvent;

/**
 * Liveness check before face recognition. The front camera feeds a face detector whose tracker
 * (EyeBlinkTracker) counts blinks in UMApp.blinkCount; after two blinks a selfie is taken and its
 * file path is returned under "path". Where the face detector cannot run on the device, the
 * selfie is taken with CamActivity instead and its path returned the same way.
 */
public class EyesActivity extends AppCompatActivity {

    private static final int REQUEST_SELFIE = 1;

    private CameraSource cameraSource;
    private GraphicOverlay overlay;
    private SurfaceView preview;
    /**
     * Set when a picture is requested, so further blink events do not start a second capture; it
     * is cleared only if saving fails.
     */
    private boolean capturing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eyes);
        overlay = (GraphicOverlay) findViewById(R.id.faceOverlay);
        preview = (SurfaceView) findViewById(R.id.cameraPreview);
        // The count is shared through UMApp, so it is reset here to keep blinks from an earlier
        // check from counting.
        UMApp.blinkCount = 0;

        FaceDetector detector = null;
        // Catching Throwable means a detector that cannot even be built falls through to the
        // camera fallback, the same as one that is not operational.
        try {
            detector = new FaceDetector.Builder(this)
                    .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                    .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .setTrackingEnabled(true)
                    .build();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (detector == null || !detector.isOperational()) {
            if (detector != null) {
                detector.release();
            }
            openCamera();
            return;
        }
        detector.setProcessor(new LargestFaceFocusingProcessor(detector, new EyeBlinkTracker(overlay)));
        cameraSource = new CameraSource.Builder(this, detector)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .setRequestedFps(30f)
                .build();
        // The camera starts only once the preview surface is created, and it stops when the
        // surface is destroyed.
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startCameraSource(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        });
    }

    private void startCameraSource(SurfaceHolder holder) {
        // Without camera permission the source is not started, the preview stays empty and no
        // fallback is opened.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            cameraSource.start(holder);
            overlay.setSourceInfo(cameraSource.getPreviewSize().getWidth(), cameraSource.getPreviewSize().getHeight(),
                    CameraSource.CAMERA_FACING_FRONT);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed start releases the source and sets it to null before switching to
            // CamActivity. The null source also makes onBlink ignore later events.
            cameraSource.release();
            cameraSource = null;
            openCamera();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_SELFIE);
        startActivityForResult(intent, REQUEST_SELFIE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlink(BlinkEvent event) {
        // Each blink event re-checks the shared count; the first event at a count of two or more
        // starts the capture.
        if (UMApp.blinkCount < 2 || capturing || cameraSource == null) {
            return;
        }
        capturing = true;
        cameraSource.takePicture(null, bytes -> {
            try {
                // The timestamp in the name gives each capture its own file in the cache
                // directory.
                File file = new File(getCacheDir(), "selfie_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                out.write(bytes);
                out.close();
                returnPath(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets the next blink event retry the capture.
                capturing = false;
            }
        });
    }

    private void returnPath(String path) {
        Intent data = new Intent();
        data.putExtra("path", path);
        // The path goes under both keys, so a caller reading either key finds it.
        data.putExtra("extra.path", path);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELFIE) {
            String path = null;
            if (resultCode == RESULT_OK && data != null) {
                // Accepts the path under either key, preferring "path".
                path = data.hasExtra("path") ? data.getStringExtra("path") : data.getStringExtra("extra.path");
            }
            // A cancelled or path-less result ends this screen as cancelled too.
            if (path == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                returnPath(path);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means blinks are handled only while
        // the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cameraSource is null after a fallback, so only a live source is released here.
        if (cameraSource != null) {
            cameraSource.release();
        }
    }
}
