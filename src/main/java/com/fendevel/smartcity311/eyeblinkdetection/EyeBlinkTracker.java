package com.fendevel.smartcity311.eyeblinkdetection;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.Log;

import app.event.BlinkEvent;

import com.fendevel.smartcity311.UMApp;

import g5.g_2;

import h5.b_2;
import h5.d_2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EyeBlinkTracker extends g_2<b_2> {
    private GraphicOverlay overlay;
    private EyeBlinkGraphic graphic;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, PointF> landmarks = new HashMap<>();

    public EyeBlinkTracker(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    private PointF findLandmark(b_2 face, int type) {
        for (d_2 landmark : face.e()) {
            if (landmark.b() == type) {
                return landmark.a();
            }
        }

        PointF prediction = landmarks.get(type);
        if (prediction == null) {
            return null;
        }

        float x = face.f().x + prediction.x * face.g();
        float y = face.f().y + prediction.y * face.a();
        return new PointF(x, y);
    }

    private void cacheLandmarks(b_2 face) {
        for (d_2 landmark : face.e()) {
            PointF position = landmark.a();
            float px = (position.x - face.f().x) / face.g();
            float py = (position.y - face.f().y) / face.a();
            landmarks.put(landmark.b(), new PointF(px, py));
        }
    }

    private boolean leftOpenLast = true;
    private boolean rightOpenLast = true;

    @Override
    public void a() {
        overlay.removeGraphic(graphic);
    }

    @Override
    public void b(g5.b_2.a_2<b_2> detections) {
        if (UMApp.blinkCount >= 2) {
            Log.e("eyeCount==>>", UMApp.blinkCount + "");
            UMApp.blinkCount = 0;
            EventBus.getDefault().post(new BlinkEvent());
        }
        overlay.removeGraphic(graphic);
    }

    @Override
    public void c(int faceId, b_2 face) {
        UMApp.blinkCount = 0;
        EventBus.getDefault().post(new BlinkEvent());
        graphic = new EyeBlinkGraphic(overlay);
    }

    @Override
    public void d(g5.b_2.a_2<b_2> detections, b_2 face) {
        overlay.addGraphic(graphic);
        cacheLandmarks(face);

        PointF leftEye = findLandmark(face, 4);
        PointF rightEye = findLandmark(face, 10);

        boolean leftOpen;
        float leftOpenProb = face.c();
        if (leftOpenProb == -1) {
            // Prediction failed.
            leftOpen = leftOpenLast;
        } else {
            leftOpen = leftOpenProb > 0.1f;
            leftOpenLast = leftOpen;
        }

        boolean rightOpen;
        float rightOpenProb = face.d();
        if (rightOpenProb == -1) {
            // Prediction failed.
            rightOpen = rightOpenLast;
        } else {
            rightOpen = rightOpenProb > 0.1f;
            rightOpenLast = rightOpen;
        }

        graphic.setEyes(leftEye, leftOpen, rightEye, rightOpen);
    }
}
