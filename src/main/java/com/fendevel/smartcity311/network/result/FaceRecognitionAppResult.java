/*
 * Holds one flag from a face-recognition reply saying whether a face was found in the image. The
 * field is public and also has accessors.
 */
package com.fendevel.smartcity311.network.result;

public class FaceRecognitionAppResult {
    public boolean face_found_in_image;

    public boolean isFace_found_in_image() {
        return face_found_in_image;
    }

    public void setFace_found_in_image(boolean face_found_in_image) {
        this.face_found_in_image = face_found_in_image;
    }
}
