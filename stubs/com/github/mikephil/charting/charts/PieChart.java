/*
 * Stand-in for MPAndroidChart (v2 API), which no registry serves: a pie (donut) chart view that draws the slices
 * of its PieData in the data set's colours, the hole and the centre text. animateY grows the slices with the easing
 * curve; a tap highlights a slice (pushed out by the data set's selection shift) and a drag turns the pie, which
 * slows down by the drag friction after release.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws the data set's entries as slices, each sweeping its absolute value's share of 360 degrees
 * times phaseY, clockwise from rotationAngle. onDraw stores the centre and radii that the touch
 * handling reads, so taps and drags only work after a first draw. Unlike the library, no legend is
 * drawn.
 */
public class PieChart extends View {
    private PieData data;
    private Highlight[] highlighted;
    /**
     * Starts empty, so no description is drawn until one is set; the library starts with a
     * non-empty default text.
     */
    private String description = "";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private boolean drawSliceText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phaseY = 1f;
    private float centerX, centerY, pieRadius, pieHoleRadius;
    private float downX, downY, lastTouchAngle, angularVelocity;
    private long lastTouchTime;
    private boolean dragging;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /**
     * The easing option is ignored here: every animation uses the quadratic ease-in-out below,
     * whereas the library applies the option passed.
     */
    public void animateY(int durationMillis, Easing.EasingOption option) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                // EaseInOutQuad
                phaseY = t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
                invalidate();
            }
        });
        animator.start();
    }

    /** A wrap_content height (or the unlimited height of a list header) gets a square no taller than 300dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the library's small fixed default size, the width is taken from the spec and the
        // height is a square capped at 300dp. For example, 1080px wide at density 3 gives a 900px
        // side.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int fallback = (int) (300 * getResources().getDisplayMetrics().density);
        int side = width > 0 ? Math.min(width, fallback) : fallback;
        setMeasuredDimension(resolveSize(width > 0 ? width : side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float left = getPaddingLeft() + extraOffsets[0] * density;
        float top = getPaddingTop() + extraOffsets[1] * density;
        float w = getWidth() - getPaddingRight() - extraOffsets[2] * density - left;
        float h = getHeight() - getPaddingBottom() - extraOffsets[3] * density - top;
        PieDataSet set = data == null ? null : data.getDataSet();
        float shift = set == null ? 0f : set.getSelectionShift() * density;
        float cx = left + w / 2f;
        float cy = top + h / 2f;
        float radius = Math.min(w, h) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        centerX = cx;
        centerY = cy;
        pieRadius = radius;
        pieHoleRadius = holeRadius;
        paint.setStyle(Paint.Style.FILL);
        float total = total(set);
        if (total > 0) {
            float angle = rotationAngle;
            for (int i = 0; i < set.getYVals().size(); i++) {
                Entry e = set.getYVals().get(i);
                float sweep = Math.abs(e.getVal()) / total * 360f * phaseY;
                float drawn = Math.max(0f, sweep - set.getSliceSpace());
                double mid = Math.toRadians(angle + sweep / 2f);
                float offset = isHighlighted(e) ? shift : 0f;
                float sx = cx + (float) Math.cos(mid) * offset;
                float sy = cy + (float) Math.sin(mid) * offset;
                float start = angle + (sweep - drawn) / 2f;
                path.reset();
                path.arcTo(new RectF(sx - radius, sy - radius, sx + radius, sy + radius), start, drawn);
                if (holeRadius > 0) {
                    path.arcTo(new RectF(sx - holeRadius, sy - holeRadius, sx + holeRadius, sy + holeRadius), start + drawn, -drawn);
                } else {
                    path.lineTo(sx, sy);
                }
                path.close();
                paint.setColor(set.getColor(i));
                canvas.drawPath(path, paint);
                angle += sweep;
            }
        }
        if (drawHole) {
            float ring = radius * transparentCircleRadiusPercent / 100f;
            if (ring > holeRadius) {
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(cx, cy, ring, Path.Direction.CW);
                path.addCircle(cx, cy, holeRadius, Path.Direction.CW);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                canvas.drawPath(path, paint);
                path.setFillType(Path.FillType.WINDING);
                paint.setAlpha(255);
            }
            if (!holeTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, holeRadius, paint);
            }
        }
        if (total > 0 && (drawSliceText || set.isDrawValuesEnabled())) {
            drawSliceTexts(canvas, set, total, cx, cy, holeRadius > 0 ? (radius + holeRadius) / 2f : radius * 0.7f);
        }
        paint.setTypeface(Typeface.DEFAULT);
        if (drawCenterText && !TextUtils.isEmpty(centerText)) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(centerTextSize * getResources().getDisplayMetrics().scaledDensity);
            if (centerTextTypeface != null) {
                paint.setTypeface(centerTextTypeface);
            }
            String[] lines = centerText.toString().split("\n");
            float lineHeight = paint.getFontSpacing();
            float y = cy - (lines.length - 1) * lineHeight / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
            paint.setTypeface(Typeface.DEFAULT);
        }
        if (!TextUtils.isEmpty(description)) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(description, getWidth() - getPaddingRight() - 5 * density, getHeight() - getPaddingBottom() - 5 * density, paint);
        }
    }

    /** The x label (drawSliceText) and the value (the data set's drawValues) of each slice, at its middle. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float cx, float cy, float textRadius) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(data.getValueTextColor());
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(data.getValueTypeface() != null ? data.getValueTypeface() : Typeface.DEFAULT);
        float angle = rotationAngle;
        for (Entry e : set.getYVals()) {
            float sweep = Math.abs(e.getVal()) / total * 360f * phaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) Math.cos(mid) * textRadius;
            float y = cy + (float) Math.sin(mid) * textRadius;
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                canvas.drawText(text, x, y, paint);
                y += paint.getFontSpacing();
            }
            List<String> xVals = data.getXVals();
            if (drawSliceText && xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                canvas.drawText(xVals.get(e.getXIndex()), x, y, paint);
            }
            angle += sweep;
        }
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        if (set != null) {
            for (Entry e : set.getYVals()) {
                total += Math.abs(e.getVal());
            }
        }
        return total;
    }

    private boolean isHighlighted(Entry e) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && h.getXIndex() == e.getXIndex()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Angle of a touch point around the centre, in the drawing's degrees (0 = 3 o'clock, clockwise). */
    private float angleOf(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((degrees + 360.0) % 360.0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || pieRadius <= 0) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(deceleration);
                downX = x;
                downY = y;
                lastTouchAngle = angleOf(x, y);
                lastTouchTime = event.getEventTime();
                angularVelocity = 0f;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!rotationEnabled) {
                    return true;
                }
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    float angle = angleOf(x, y);
                    float delta = angle - lastTouchAngle;
                    if (delta > 180f) {
                        delta -= 360f;
                    } else if (delta < -180f) {
                        delta += 360f;
                    }
                    long dt = Math.max(1L, event.getEventTime() - lastTouchTime);
                    angularVelocity = delta / dt * 1000f;
                    rotationAngle = (rotationAngle + delta) % 360f;
                    lastTouchAngle = angle;
                    lastTouchTime = event.getEventTime();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    lastTouchTime = System.currentTimeMillis();
                    post(deceleration);
                } else if (highlightPerTap) {
                    // A tap here only changes the highlight; the library also reports the
                    // selection to its OnChartValueSelectedListener.
                    highlightAt(x, y);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Highlights the slice under the point, or clears the highlight (tap outside, or on the highlighted one). */
    private void highlightAt(float x, float y) {
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        PieDataSet set = data.getDataSet();
        float total = total(set);
        Highlight hit = null;
        if (total > 0 && distance <= pieRadius && distance >= pieHoleRadius) {
            float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
            float end = 0f;
            for (Entry e : set.getYVals()) {
                end += Math.abs(e.getVal()) / total * 360f * phaseY;
                if (angle < end) {
                    hit = isHighlighted(e) ? null : new Highlight(e.getXIndex(), 0);
                    break;
                }
            }
        }
        highlightValues(hit == null ? null : new Highlight[]{hit});
    }

    /** Keeps turning after a drag, slowing by the drag friction each frame. */
    private final Runnable deceleration = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            angularVelocity *= dragDecelerationFrictionCoef;
            rotationAngle = (rotationAngle + angularVelocity * (now - lastTouchTime) / 1000f) % 360f;
            lastTouchTime = now;
            invalidate();
            if (Math.abs(angularVelocity) >= 1f) {
                postOnAnimation(this);
            }
        }
    };
}
