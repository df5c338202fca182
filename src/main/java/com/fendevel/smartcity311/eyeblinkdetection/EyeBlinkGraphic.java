/*
 * Draws a cartoon eye over each tracked eye and counts blinks. The tracker hands in positions and
 * open states through setEyes, which stores them in volatile fields and asks for a redraw. draw
 * then maps both points into view coordinates, sizes both eyes from the distance between them, and
 * gets each pupil's position from that eye's PointSmoother. A closed eye adds one to the shared
 * blink counter per closure, guarded by a latch, and posts a BlinkEvent on every draw that sees it
 * closed.
 */
package com.fendevel.smartcity311.eyeblinkdetection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import app.event.BlinkEvent;

import com.fendevel.smartcity311.UMApp;

import org.greenrobot.eventbus.EventBus;

class EyeBlinkGraphic extends GraphicOverlay.Graphic {
    /**
     * Each eye has its own smoother because a smoother keeps position and velocity from one frame
     * to the next.
     */
    private PointSmoother leftSmoother = new PointSmoother();
    private PointSmoother rightSmoother = new PointSmoother();

    private volatile PointF leftEye;
    private volatile PointF rightEye;

    private volatile boolean leftOpen;
    private volatile boolean rightOpen;

    private Paint clearPaint;
    private Paint yellowPaint;
    private Paint redPaint;
    private Paint blackPaint;

    public EyeBlinkGraphic(GraphicOverlay overlay) {
        super(overlay);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);

        yellowPaint = new Paint();
        yellowPaint.setColor(Color.YELLOW);
        yellowPaint.setStyle(Paint.Style.FILL);

        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(2);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStyle(Paint.Style.STROKE);
        blackPaint.setStrokeWidth(3);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads each volatile field once into a local, so a concurrent setEyes cannot change a
        // point between the null check and its use. Nothing is drawn until both eyes have been
        // reported.
        PointF leftEyePosition = leftEye;
        PointF rightEyePosition = rightEye;
        if (leftEyePosition == null || rightEyePosition == null) {
            return;
        }

        leftEyePosition = new PointF(translateX(leftEyePosition.x), translateY(leftEyePosition.y));
        rightEyePosition = new PointF(translateX(rightEyePosition.x), translateY(rightEyePosition.y));

        // Example: eyes 100 px apart give an eye radius of 45 and a pupil radius of 22.5, so the
        // two eye circles come close but do not overlap.
        float distance = (float) Math.sqrt(Math.pow(rightEyePosition.x - leftEyePosition.x, 2) + Math.pow(rightEyePosition.y - leftEyePosition.y, 2));

        float radius = distance * 0.45f;
        float offset = distance * 0.225f;

        PointF leftPupilPosition = leftSmoother.smooth(leftEyePosition, radius, offset);
        drawEye(canvas, leftEyePosition, radius, leftPupilPosition, offset, leftOpen);

        PointF rightPupilPosition = rightSmoother.smooth(rightEyePosition, radius, offset);
        drawEye(canvas, rightEyePosition, radius, rightPupilPosition, offset, rightOpen);
    }

    void setEyes(PointF leftEye, boolean leftOpen, PointF rightEye, boolean rightOpen) {
        this.leftEye = leftEye;
        this.leftOpen = leftOpen;
        this.rightEye = rightEye;
        this.rightOpen = rightOpen;

        // refresh only posts an invalidate, so this call is fine from the detector's thread;
        // drawing happens later on the UI thread.
        refresh();
    }

    /**
     * While true, the next closed-eye draw counts a blink and clears it. Both eyes share it, so a
     * frame with both eyes closed counts one blink, not two.
     */
    boolean eyeOpenLatch = true;

    private void drawEye(Canvas canvas, PointF position, float radius, PointF pupilPosition,
                         float pupilRadius, boolean eyeOpen) {
        if (eyeOpen) {
            canvas.drawCircle(position.x, position.y, radius, clearPaint);
            canvas.drawCircle(pupilPosition.x, pupilPosition.y, pupilRadius, redPaint);
            // Re-armed only with both eyes open, so a held one-eyed state counts once.
            if (leftOpen && rightOpen) eyeOpenLatch = true;
        } else {
            if (eyeOpenLatch) {
                eyeOpenLatch = false;
                UMApp.blinkCount = (UMApp.blinkCount + 1);
            }
            canvas.drawCircle(position.x, position.y, radius, yellowPaint);
            canvas.drawLine(position.x - radius, position.y, position.x + radius, position.y, blackPaint);
            // Posted on every draw of a closed eye, not only when the latch fires, so listeners
            // get one event per closed eye per frame.
            EventBus.getDefault().post(new BlinkEvent());
        }
        // The black outline is drawn last in both states so it sits on top of the fill.
        canvas.drawCircle(position.x, position.y, radius, blackPaint);
    }
}
