/*
 * A transparent view that draws a set of Graphic objects over a camera preview and converts image
 * coordinates to view coordinates. setSourceInfo records the camera image size and which way the
 * camera faces. onDraw recomputes the scale factors from the canvas size and then draws each
 * graphic while holding the lock that also guards add, remove and clear, so the set cannot change
 * in the middle of a draw. Each graphic reads the overlay's scale and facing through its helpers
 * and calls refresh to ask for a redraw.
 */
package com.fendevel.smartcity311.eyeblinkdetection;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private int imageWidth;
    private int imageHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private int facing = CameraSource.CAMERA_FACING_BACK;
    /**
     * A HashSet: adding the same graphic twice keeps one entry, and the drawing order is not
     * defined.
     */
    private Set<Graphic> graphics = new HashSet<>();

    public static abstract class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public void refresh() {
            // postInvalidate may be called from any thread, so graphics can be refreshed from
            // detector callbacks.
            overlay.postInvalidate();
        }

        public float scaleX(float horizontal) {
            return horizontal * overlay.scaleX;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.scaleY;
        }

        public float translateX(float x) {
            // The front camera mirrors the x axis.
            if (overlay.facing == CameraSource.CAMERA_FACING_FRONT) {
                // Example: a 1080-wide view at scale 1.5 maps image x 100 to 150, then mirrors it
                // to 930.
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void removeGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void setSourceInfo(int imageWidth, int imageHeight, int facing) {
        synchronized (lock) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // Until the source size is known the scale keeps its last value, 1 at the start, which
            // also avoids dividing by zero.
            if (imageWidth != 0 && imageHeight != 0) {
                // Example: a 1080-wide canvas over a 720-wide image gives scaleX 1.5.
                scaleX = (float) canvas.getWidth() / (float) imageWidth;
                scaleY = (float) canvas.getHeight() / (float) imageHeight;
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
