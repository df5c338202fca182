/*
 * Simulates a pupil that moves loosely inside an eye circle, with some inertia. Each smooth call
 * takes the eye centre, the eye radius and the pupil radius, and measures the real time since the
 * last call. Unless the pupil is resting at the bottom, it adds a small downward pull. It then
 * slows the velocity, moves the point, and calls advance, which puts a point that strayed too far
 * back on the edge of the allowed circle with a bounced velocity. Position and velocity carry over
 * between calls, so each instance should follow one eye.
 */
package com.fendevel.smartcity311.eyeblinkdetection;

import android.graphics.PointF;
import android.os.SystemClock;

public class PointSmoother {
    private PointF position;
    private PointF target;
    private float radius;
    private float speed;
    /**
     * Set when the object is built, so the first dt covers the time from construction to the first
     * call.
     */
    private long lastTime = SystemClock.elapsedRealtime();

    // Current velocity.
    private float velocityX = 0;
    private float velocityY = 0;

    private static final float dampenFactor = 0.8f;

    // Velocity change per second.
    private static final float force = 2.2f;

    private int stepCount = 0;

    /**
     * speed is the pupil radius passed in. It scales velocity into pixels per second and shrinks
     * the allowed circle to radius minus speed, so the pupil stays inside the eye.
     */
    PointF smooth(PointF target, float radius, float speed) {
        this.target = target;
        this.radius = radius;
        // The first call starts the pupil at the eye centre.
        if (position == null) {
            position = target;
        }
        this.speed = speed;

        long time = SystemClock.elapsedRealtime();
        // DeltaTime in seconds.
        float dt = (float) (time - lastTime) / 1000;
        lastTime = time;

        // The pull is skipped when the pupil is below the centre, on or past the edge, and not
        // moving, so it rests there instead of jittering.
        if (!isSettled()) {
            float factor = .5f;
            velocityY += factor * dt;
        }

        velocityX = decelerate(velocityX, dt);
        velocityY = decelerate(velocityY, dt);

        float x = position.x + velocityX * this.speed * dt;
        float y = position.y + velocityY * this.speed * dt;
        position = new PointF(x, y);

        advance(dt);

        return position;
    }

    private void advance(float dt) {
        float vSeparationX = position.x - target.x;
        float vSeparationY = position.y - target.y;
        // Example: an eye radius of 45 and a pupil radius of 22.5 let the pupil centre move up to
        // 22.5 from the eye centre.
        float distance = radius - speed;
        float separation = (float) Math.sqrt(Math.pow(vSeparationX, 2) + Math.pow(vSeparationY, 2));
        if (separation <= distance) {
            stepCount = 0;
            return;
        }
        // Counts frames in a row spent outside the circle. The bounced velocity is divided by this
        // count, so repeated hits lose energy fast.
        stepCount++;

        // Pulls the point back onto the edge along the line from the target to the point.
        float ratio = distance / separation;
        float targetX = (target.x + vSeparationX * ratio);
        float targetY = (target.y + vSeparationY * ratio);

        float deltaX = targetX - position.x;
        velocityX = dampen(velocityX, deltaX, dt) / stepCount;

        float deltaY = targetY - position.y;
        velocityY = dampen(velocityY, deltaY, dt) / stepCount;

        position = new PointF(targetX, targetY);
    }

    private float dampen(float velocity, float accel, float dt) {
        if (isZero(accel)) {
            return velocity;
        }

        // Reverses the velocity and adds to its size bias times dt, where bias is the pull-back
        // distance divided by the pupil radius, times 0.8.
        float bounce = velocity * -1;
        float bias = (Math.abs(accel / speed) * dampenFactor);
        if (bounce > 0) {
            return bounce + (bias * dt);
        } else {
            return bounce - (bias * dt);
        }
    }

    private float decelerate(float velocity, float dt) {
        // Decelerate.
        if (!isZero(velocity)) {
            if (velocity > 0) {
                // Clamped at zero, so slowing down never reverses the direction. Example: velocity
                // 1 and dt 0.1 give 0.78.
                return Math.max(0, velocity - dt * force);
            } else {
                return Math.min(0, velocity + dt * force);
            }
        }
        return 0;
    }

    private boolean isSettled() {
        return target.y < position.y && position.y - target.y >= (radius - speed) &&
                isZero(velocityX) && isZero(velocityY);
    }

    private boolean isZero(float value) {
        return value < 0.001f && value > -0.001f;
    }
}
