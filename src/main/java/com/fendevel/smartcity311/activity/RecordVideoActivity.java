/*
 * Records a short video with the camera into a temp file in the app's files directory, then hands
 * its path to SelectVideoActivity. onCreate reads the optional location, report flag and
 * road-checking flag from extras, and initViews opens the camera, adds a CameraPreview to the
 * layout and wires the record button. CameraPreview, an inner SurfaceView, starts the preview from
 * its surface callbacks, handles pinch zoom and tap-to-focus, and owns toggleRecording. It shares
 * the outer camera, mediaRecorder, isRecording, secondsRemaining, countDownTimer and outputPath
 * fields. Starting prepares a MediaRecorder and the countdown. Stopping releases recorder and
 * camera and navigates away, or on a stop failure deletes the file and restores the preview.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecordVideoActivity extends Activity {
    String outputPath;
    List<Camera.Size> supportedVideoSizes;
    CountDownTimer countDownTimer;
    private MediaRecorder mediaRecorder;

    ImageView recordButton;
    private Camera camera;
    /**
     * Used to open the camera, read its CamcorderProfile, compute display orientation and choose
     * the orientation hint (90 for id 0, 270 otherwise).
     */
    int cameraId = 0;
    private CameraPreview cameraPreview;
    Context context;
    TextView secondsText;

    private boolean isRecording = false;
    /**
     * Counted down by countDownTimer while recording; the tick that finds 1 stops the recording.
     */
    int secondsRemaining = 15;//These seconds are only when you toggle the recording with the button
    /**
     * Upper bounds passed to findBestVideoSize, so the recorded frame is at most 480 wide and 720
     * high.
     */
    int maxWidth = 480;
    int maxHeight = 720;

    private boolean isReport = false;
    private boolean isRoadCheckingForm = false;
    private Location location = null;
    /**
     * These keys are copied forward in navigateToSelectVideo, so the next screen gets the same
     * report and road-checking flags.
     */
    private String videoPostKey = "extra.is.video.post";
    public String locationKey = "extra.location";
    private String reportKey = "extra.is.report";
    private String roadCheckingKey = "extra.is.roadchecking.form";

    private boolean hasCamera(Context context) {
        //check if the device has camera
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the supported preview size with the largest area that fits inside both limits, or
     * null if none fits. With limits 800x600 and sizes 1280x720, 640x480 and 320x240, the first is
     * too wide and 640x480 (307200 pixels) beats 320x240, so 640x480 is returned.
     */
    private Camera.Size findPreviewSize(int widthPixels, int heightPixels, Camera.Parameters params)
    {
        Camera.Size bestSize = null;
        List<Camera.Size> sizeList = params.getSupportedPreviewSizes();

        for (Camera.Size currentSize : sizeList)
        {
            if (currentSize.width <= widthPixels && currentSize.height <= heightPixels)
            {
                if ((bestSize == null) ||
                        ((currentSize.width * currentSize.height) > (bestSize.width * bestSize.height))) {
                    bestSize = currentSize;
                }
            }
        }

        return bestSize;
    }

    /**
     * Uses the same rule as findPreviewSize on the given list. With the 480x720 limits and sizes
     * 720x480, 352x288 and 176x144, 720x480 is rejected for width 720 > 480 and 352x288 wins on
     * area. It returns null when nothing fits.
     */
    private Camera.Size findBestVideoSize(List<Camera.Size> sizeList, int width, int height) {

        Camera.Size bestSize = null;

        for (Camera.Size currentSize : sizeList)
        {
            if (currentSize.width <= width && currentSize.height <= height)
            {
                if ((bestSize == null) || ((currentSize.width * currentSize.height) > (bestSize.width * bestSize.height)))
                {
                    bestSize = currentSize;
                }
            }
        }
        return bestSize;
    }
    private void releaseCamera() {
        if (camera != null) {
            //release the camera for other applications such as native camera
            //other applications may claim the camera from now on
            camera.release();
            // Clearing the field lets repeated calls, such as from onDestroy after a stop, do
            // nothing.
            camera = null;
        }
    }
    /**
     * Resets before releasing the recorder, then relocks the camera for this process; this assumes
     * the camera field is still open whenever a recorder exists. It also cancels the timer so no
     * stray tick calls toggleRecording after recording ends.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            //release the recorder object
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            //Lock the camera so that it can take over
            camera.lock();
        }
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    void initViews() {
        secondsText = (TextView) findViewById(R.id.textRecordSecond);
        secondsText.setVisibility(View.GONE);
        secondsText.setText(secondsRemaining + "");
        //counting down for the user to know how much recording time remains
        //This is only used when you want to record a video after clicking a recording button
        countDownTimer = new CountDownTimer(19000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (secondsRemaining == 1) {
                    secondsRemaining = 0;
                    cameraPreview.toggleRecording();
                    secondsText.setText("0");
                } else if (millisUntilFinished / 1000 != 18 && secondsRemaining != 0) {
                    // the first tick is skipped
                    secondsRemaining--;
                    secondsText.setText("" + secondsRemaining);
                }
            }

            public void onFinish() {
            }
        };
        // On a device without a camera, no preview is added and the record button gets no
        // listener.
        if (hasCamera(context)) {
            //Open the default back camera
            camera = openCamera(cameraId);
            //Show the camera preview on the screen
            cameraPreview = new CameraPreview(this);
            cameraPreview.setCamera(camera);
            FrameLayout previewLayout = (FrameLayout) findViewById(R.id.camera_preview);
            previewLayout.addView(cameraPreview);
            //Start recording with a button click
            recordButton = (ImageView) findViewById(R.id.btnRecord);
            recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // openCamera returns null on failure, and the field is cleared after a
                    // successful stop, so taps are ignored in both cases.
                    if (camera != null) {
                        cameraPreview.toggleRecording();
                    }
                }
            });
        }
    }
    /**
     * Enables auto focus when the camera supports it and sets a 90-degree capture rotation.
     * Android reports null video sizes when they match the preview sizes, so the preview sizes are
     * used then. Any exception is logged and null is returned, and supportedVideoSizes may stay
     * unset.
     */
    public Camera openCamera(int cameraId) {
        Camera c = null;
        try {
            c = Camera.open(cameraId); // attempt to get a Camera instance
            Camera.Parameters parameters = c.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode("auto");
            }

            parameters.set("orientation", "portrait");
            parameters.setRotation(90);
            supportedVideoSizes = parameters.getSupportedVideoSizes();
            if (supportedVideoSizes == null) supportedVideoSizes = parameters.getSupportedPreviewSizes();
            c.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Forces full screen brightness for this window only.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(locationKey))
                location = (Location) extras.getParcelable(locationKey);

            if (extras.containsKey(reportKey)) {
                isReport = extras.getBoolean(reportKey);
            }

            if (extras.containsKey(roadCheckingKey)) {
                isRoadCheckingForm = extras.getBoolean(roadCheckingKey);
            }
        }
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_video);
        initViews();
    }
    @Override
    protected void onDestroy() {
        //make sure to release the recorder and the camera to avoid errors for other applications
        releaseRecorder();
        releaseCamera();
        super.onDestroy();
    }
    /**
     * Finishing removes the recorder screen from the back stack once a file has been handed on.
     */
    protected void navigateToSelectVideo(String path) {
        Intent selectVideoIntent = new Intent(RecordVideoActivity.this, SelectVideoActivity.class);
        selectVideoIntent.putExtra(reportKey, isReport);
        selectVideoIntent.putExtra(videoPostKey, true);
        selectVideoIntent.putExtra(roadCheckingKey, isRoadCheckingForm);
        selectVideoIntent.putExtra("extra.path", path);
        if (location != null)
            selectVideoIntent.putExtra(SelectVideoActivity.EXTRA_LOCATION, location);
        startActivity(selectVideoIntent);
        finish();
    }
    /**
     * Computes the preview rotation from the sensor orientation and the current screen rotation. A
     * back camera with sensor 90 at ROTATION_0 gives (90 - 0 + 360) % 360 = 90. A front camera
     * with sensor 270 at ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0 to undo
     * the mirror.
     */
    public void setCameraDisplayOrientation(Activity activity,
                                            int cameraId, Camera camera) {
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager()
                .getDefaultDisplay()
                .getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break; //Natural orientation
            case Surface.ROTATION_90:
                degrees = 90;
                break; //Landscape left
            case Surface.ROTATION_180:
                degrees = 180;
                break;//Upside down
            case Surface.ROTATION_270:
                degrees = 270;
                break;//Landscape right
        }
        int result;
        if (info.facing ==
                Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) %
                    360;
            result = (360 - result) %
                    360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation -
                    degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
    public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        /**
         * Boxed so it stays null until the second finger goes down; onTouchEvent sets it on
         * ACTION_POINTER_DOWN before any zoom step compares against it.
         */
        private Float lastPinchDistance;

        public CameraPreview(Context context) {
            super(context);
        }

        private float getPinchDistance(MotionEvent event) {
            double x = event.getX(0) - event.getX(1);
            double y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Each move event changes zoom by at most one step, in the direction the pinch distance
         * moved, and keeps it between 0 and getMaxZoom. The new distance becomes the baseline for
         * the next event.
         */
        private void handleZoom(MotionEvent event, Camera.Parameters params) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            float newDist = getPinchDistance(event);
            if (newDist > lastPinchDistance) {
                //zoom in
                if (zoom < maxZoom) {
                    zoom++;
                }
            } else if (newDist < lastPinchDistance) {
                //zoom out
                if (zoom > 0) {
                    zoom--;
                }
            }
            lastPinchDistance = newDist;
            params.setZoom(zoom);
            camera.setParameters(params);
        }
        /**
         * The preview is stopped and detached first, then the camera is unlocked so MediaRecorder
         * can take it. The calls then follow MediaRecorder's required order: camera, sources,
         * profile, output file, preview surface, prepare.
         */
        private boolean prepareRecorder() {
            // Prepares the MediaRecorder using the largest supported video size within the limits
            try {
                camera.stopPreview();
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaRecorder = new MediaRecorder();
            camera.unlock();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            Camera.Size size = findBestVideoSize(supportedVideoSizes, maxWidth, maxHeight);

            // QUALITY_HIGH supplies codec and audio settings; only its frame size is replaced by
            // the size chosen within the limits.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            camcorderProfile.videoFrameWidth = size.width;
            camcorderProfile.videoFrameHeight = size.height;
            mediaRecorder.setProfile(camcorderProfile);

            // These are set after setProfile so they override it: 1.28 Mbit/s, about 30 s,
            // 8,000,000 bytes and 30 fps. The countdown normally stops the recording before these
            // limits are reached.
            mediaRecorder.setVideoEncodingBitRate(1280000);
            mediaRecorder.setMaxDuration(30099); //milliseconds
            mediaRecorder.setMaxFileSize(8000000);
            mediaRecorder.setVideoFrameRate(30);

            try {
                // Each recording gets a new "cam…tmp" file in the app's private files directory,
                // and its path is kept in outputPath for stopping and navigation.
                File outputFile = File.createTempFile("cam", "tmp", getFilesDir());
                outputPath = outputFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());
            if (cameraId == 0) {
                mediaRecorder.setOrientationHint(90);
            } else {
                mediaRecorder.setOrientationHint(270);
            }
            try {
                mediaRecorder.prepare();
            } catch (IllegalStateException e) {
                Logger.debug("IllegalStateException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                // The recorder has already been released here, so callers only need to check the
                // false result.
                return false;
            } catch (IOException e) {
                Logger.debug("IOException preparing MediaRecorder: " + e.getMessage());
                releaseRecorder();
                return false;
            }
            return true;
        }
        //This method toggles the recording
        void toggleRecording() {
            if (isRecording) {
                //Stop Recording
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    Logger.debug("RuntimeException stopping MediaRecorder: " + e.getMessage());
                    releaseRecorder();
                    isRecording = false;
                    new File(outputPath).delete();
                    secondsText.setVisibility(View.GONE);
                    try {
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                    } catch (Exception ex) {
                        Logger.debug("Error restarting camera preview: " + ex.getMessage());
                    }
                    return;
                }
                releaseRecorder();
                camera.lock();
                releaseCamera();
                isRecording = false;
                navigateToSelectVideo(outputPath);
            } else {
                //Start Recording
                if (prepareRecorder()) {
                    mediaRecorder.start();
                    secondsText.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    isRecording = true;
                } else {
                    // prepareRecorder already released the recorder on failure, so this call only
                    // cancels the timer.
                    releaseRecorder();
                }
            }
        }
        /**
         * Starts one auto-focus cycle when the camera supports FOCUS_MODE_AUTO; the focus result
         * is not acted on.
         */
        public void tapToFocus(MotionEvent event, Camera.Parameters params) {
            //Get the coordinates of the touch event.
            int pointerId = event.getPointerId(0);
            int pointerIndex = event.findPointerIndex(pointerId);
            // Get the pointer's current position
            event.getX(pointerIndex);
            event.getY(pointerIndex);

            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        // currently set to auto-focus on single touch
                    }
                });
            }
        }

        /**
         * Always consumes the event. With two or more fingers, a new pointer sets the pinch
         * baseline and a move zooms, after cancelling any running auto focus. A single finger
         * lifting triggers tapToFocus.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Log.v("MC", "Up");
            if (camera == null) {
                return true;
            }
            Camera.Parameters params = camera.getParameters();
            int action = event.getActionMasked();
            if (event.getPointerCount() > 1) {
                if (action == MotionEvent.ACTION_POINTER_DOWN) {
                    lastPinchDistance = getPinchDistance(event);
                } else if (action == MotionEvent.ACTION_MOVE && params.isZoomSupported()) {
                    camera.cancelAutoFocus();
                    handleZoom(event, params);
                }
            } // Single touch is focus
            else if (action == MotionEvent.ACTION_UP) {
                tapToFocus(event, params);
            }
            return true;
        }

        /**
         * Stores the camera in the activity's field, where every other method reads it, and
         * registers for surface callbacks. The push-buffers type is required for camera previews
         * on older Android versions.
         */
        void setCamera(Camera camera) {
            //Method to set a camera instance
            RecordVideoActivity.this.camera = camera;
            holder = getHolder();
            holder.addCallback(this);

            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        /**
         * The preview is stopped before its size changes, then the largest preview size fitting
         * the new surface is applied and the display orientation recomputed. Errors in that step
         * are swallowed, and the second block still reattaches the holder and starts the preview.
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (holder.getSurface() == null) {
                // preview surface does not exist
                return;
            }
            try {

                camera.stopPreview();
                Camera.Parameters params = camera.getParameters();
                Camera.Size bestPreviewSize = findPreviewSize(width, height, params);
                if (bestPreviewSize != null) {
                    params.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                    camera.setParameters(params);
                    camera.startPreview();
                }

                Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                if (display.getRotation() == Surface.ROTATION_270) {
                    params.setPreviewSize(width, height);
                }
                setCameraDisplayOrientation((Activity) context, cameraId, camera);
                camera.setParameters(params);

            } catch (Exception e) {
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                Logger.debug("Error starting camera preview: " + e.getMessage());
            }
        }

        /**
         * Starts the preview as soon as the surface exists; surfaceChanged later adjusts its size.
         */
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                setCameraDisplayOrientation((Activity) context, cameraId, camera);
            } catch (Exception e) {
                Logger.debug("Error setting camera preview: " + e.getMessage());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }
}
