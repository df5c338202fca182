/*
 * Stand-in for the CircularReveal library's io.codetail.animation.ViewAnimationUtils (not served by
 * any registry this build reaches): creates a SupportAnimator over the platform circular reveal.
 */
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(view, centerX, centerY, startRadius, endRadius);
    }
}
