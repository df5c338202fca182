/*
 * Wraps an android.hardware.Camera: the constructor turns on auto focus where offered and picks a
 * picture size, and takePicture shoots either after an auto-focus pass or directly. The camera
 * sits in a static field, so all helper instances act on the camera most recently passed to a
 * constructor.
 */
package app.util;

import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.util.Log;

import com.fendevel.smartcity311.activity.CamActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
    public static Camera camera;
    Size pictureSize;
    List<Size> supportedPictureSizes;

    /**
     * Orders sizes by pixel area; the products are taken as long so large sizes cannot overflow
     * int, and Long.signum reduces the difference to -1, 0 or 1.
     */
    static class PictureSizeComparator implements Comparator<Size> {
        public int compare(Size a, Size b) {
            return Long.signum(((long) a.width * a.height) - ((long) b.width * b.height));
        }
    }

    public CameraHelper(Camera cameraInit) {

        camera = cameraInit;

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size pictureSize;

        // The focus mode is only written to the parameters object here; it reaches the camera
        // through the setParameters call below, which runs only when a size in range is found.
        if (parameters.getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters
                    .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        supportedPictureSizes = parameters.getSupportedPictureSizes();

        pictureSize = Collections.max(supportedPictureSizes,
                new PictureSizeComparator());

        // Takes the first size in list order whose width is 640 to 1024 inclusive, e.g. from
        // 1920x1080, 800x600, 640x480 it picks 800x600; with no match the field stays null and no
        // parameters are applied.
        for (int i = 0; i < supportedPictureSizes.size(); i++) {

            Size size = supportedPictureSizes.get(i);

            if (size.width >= 640 && size.width <= 1024) {
                this.pictureSize = size;
                break;
            }
        }


        if (this.pictureSize != null) {

            parameters.setPictureSize(this.pictureSize.width, this.pictureSize.height);
            camera.setParameters(parameters);
        }
    }

    public boolean isAutoFocusSupported() {
        return camera.getParameters().getSupportedFocusModes()
                .contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public boolean isFlashAvailable() {
        return camera.getParameters().getFlashMode() != null;
    }

    public void takePicture(PictureCallback callback) {

        final Camera.PictureCallback pictureCallback = callback;

        Camera.Parameters parameters = camera.getParameters();

        // With auto focus the shot is taken inside the focus callback, whether or not focusing
        // succeeded.
        if (isAutoFocusSupported()) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusedCamera) {
                    Log.v(" takeShot", "onAutoFocus");
                    try {

                        focusedCamera.takePicture(null, null, pictureCallback);
                        parameters.setRotation(180);


                    } catch (RuntimeException ex) {
                        // A failed shot resets CamActivity.isTakingPicture so that flag is not
                        // left set.
                        CamActivity.isTakingPicture = false;
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            try {
                camera.takePicture(null, null, pictureCallback);
                parameters.setRotation(180);
            } catch (RuntimeException ex) {
                CamActivity.isTakingPicture = false;
                ex.printStackTrace();
            }
        }

    }

    public void setFlashEnabled(boolean enabled) {
        // getFlashMode() is null when the camera has no flash, and then this method does nothing.
        if (!isFlashAvailable()) {
            return;
        }

        String flashMode = enabled ? Camera.Parameters.FLASH_MODE_ON
                : Camera.Parameters.FLASH_MODE_OFF;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);

        try {
            camera.setParameters(parameters);
        } catch (Exception ex) {
            // flash mode could not be applied
        }
    }
}
