/*
 * Receives per-face callbacks from the vision face detector and turns each update into eye
 * positions and open or closed flags for one EyeBlinkGraphic. onNewItem resets the shared blink
 * counter and creates the graphic, onUpdate adds it to the overlay and feeds it, and onMissing and
 * onDone take it off the overlay. When the face goes missing after at least two counted blinks,
 * onMissing logs the count, resets it and posts a BlinkEvent. An eye position comes from this
 * frame's landmark or, when the detector leaves it out, from where it last sat inside the face
 * box.
 */
package com.fendevel.smartcity311.eyeblinkdetection;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.Log;

import app.event.BlinkEvent;

import com.fendevel.smartcity311.UMApp;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EyeBlinkTracker extends Tracker<Face> {
    private GraphicOverlay overlay;
    private EyeBlinkGraphic graphic;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, PointF> landmarks = new HashMap<>();

    public EyeBlinkTracker(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    /**
     * If the landmark is absent this frame, rebuilds it from its cached fraction of the face box.
     * Example: a cached (0.3, 0.4) on a face at (100, 50) sized 200 by 300 gives (160, 170).
     * Returns null for a type that has never been seen.
     */
    private PointF findLandmark(Face face, int type) {
        for (Landmark landmark : face.getLandmarks()) {
            if (landmark.getType() == type) {
                return landmark.getPosition();
            }
        }

        PointF prediction = landmarks.get(type);
        if (prediction == null) {
            return null;
        }

        float x = face.getPosition().x + prediction.x * face.getWidth();
        float y = face.getPosition().y + prediction.y * face.getHeight();
        return new PointF(x, y);
    }

    /**
     * Stores each landmark as a fraction of the face width and height, so a later frame can place
     * it even after the face has moved or changed size.
     */
    private void cacheLandmarks(Face face) {
        for (Landmark landmark : face.getLandmarks()) {
            PointF position = landmark.getPosition();
            float px = (position.x - face.getPosition().x) / face.getWidth();
            float py = (position.y - face.getPosition().y) / face.getHeight();
            landmarks.put(landmark.getType(), new PointF(px, py));
        }
    }

    /**
     * Last computed states, reused when the detector gives no open probability. Both start as
     * open.
     */
    private boolean leftOpenLast = true;
    private boolean rightOpenLast = true;

    @Override
    public void onDone() {
        overlay.removeGraphic(graphic);
    }

    @Override
    public void onMissing(Detector.Detections<Face> detections) {
        // With fewer than two blinks the counter is left as it is, and the graphic is still
        // removed below.
        if (UMApp.blinkCount >= 2) {
            Log.e("eyeCount==>>", UMApp.blinkCount + "");
            UMApp.blinkCount = 0;
            EventBus.getDefault().post(new BlinkEvent());
        }
        overlay.removeGraphic(graphic);
    }

    @Override
    public void onNewItem(int faceId, Face face) {
        // Each new face starts counting from zero and tells listeners through a BlinkEvent.
        UMApp.blinkCount = 0;
        EventBus.getDefault().post(new BlinkEvent());
        graphic = new EyeBlinkGraphic(overlay);
    }

    @Override
    public void onUpdate(Detector.Detections<Face> detections, Face face) {
        // Added on every update. The overlay keeps a set, so this does not add duplicates, and it
        // puts the graphic back after onMissing took it off.
        overlay.addGraphic(graphic);
        // Caching comes first, so landmarks seen this frame refresh their fractions before the
        // lookups below.
        cacheLandmarks(face);

        PointF leftEye = findLandmark(face, Landmark.LEFT_EYE);
        PointF rightEye = findLandmark(face, Landmark.RIGHT_EYE);

        boolean leftOpen;
        float leftOpenProb = face.getIsLeftEyeOpenProbability();
        if (leftOpenProb == Face.UNCOMPUTED_PROBABILITY) {
            // Prediction failed.
            leftOpen = leftOpenLast;
        } else {
            // An eye counts as open only above 0.1, so a probability of exactly 0.1 counts as
            // closed.
            leftOpen = leftOpenProb > 0.1f;
            leftOpenLast = leftOpen;
        }

        boolean rightOpen;
        float rightOpenProb = face.getIsRightEyeOpenProbability();
        if (rightOpenProb == Face.UNCOMPUTED_PROBABILITY) {
            // Prediction failed.
            rightOpen = rightOpenLast;
        } else {
            rightOpen = rightOpenProb > 0.1f;
            rightOpenLast = rightOpen;
        }

        graphic.setEyes(leftEye, leftOpen, rightEye, rightOpen);
    }
}
