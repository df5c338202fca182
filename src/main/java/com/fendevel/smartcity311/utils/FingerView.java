/*
 * Records finger strokes as paths, each keeping the Paint built at touch-down, and repaints all of
 * them into an offscreen bitmap layer that onDraw copies onto the view. Colour, width and erase
 * mode apply only to strokes started later. Erase strokes use CLEAR, which wipes earlier strokes
 * on the layer. Touches are recorded even before the layer exists and appear once it is made.
 */
package com.fendevel.smartcity311.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing layer of the photo editor: each touch stroke becomes a path in the current
 * colour and width; in erase mode strokes clear what was drawn. undo() removes the last stroke.
 */
public class FingerView extends View {

	/**
	 * Pairs a path with the paint it was started with, so that redraw can repaint each stroke in
	 * its own colour, width and mode.
	 */
	private static class Stroke {
		final Path path = new Path();
		final Paint paint;

		Stroke(Paint paint) {
			this.paint = paint;
		}
	}

	private final List<Stroke> strokes = new ArrayList<>();
	private Stroke current;
	private int color = Color.WHITE;
	private int strokeWidth = 10;
	private boolean eraseMode;
	private Bitmap layer;
	private Canvas layerCanvas;

	public FingerView(Context context) {
		this(context, null);
	}

	public FingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The colour as a decimal ARGB number in text, e.g. "-16777216" for black. */
	public void setColor(String value) {
		try {
			// Parses a signed decimal: for example, "-65536" gives opaque red (0xFFFF0000). Hex
			// text such as "#FF0000" throws, and the colour falls back to white.
			color = Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			color = Color.WHITE;
		}
	}

	public void setStrokewidth(int width) {
		// Widths below 1, such as 0 or -5, become 1.
		strokeWidth = Math.max(1, width);
	}

	public void setEraseMode(boolean erase) {
		eraseMode = erase;
	}

	/** Prepares the drawing layer for a drawing area of this size. */
	public void onSizeSpecified(int width, int height) {
		// Zero or negative sizes are ignored, keeping any existing layer; a valid size replaces
		// the layer and repaints every stroke onto it.
		if (width > 0 && height > 0) {
			layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			layerCanvas = new Canvas(layer);
			redraw();
		}
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			strokes.remove(strokes.size() - 1);
			redraw();
		}
	}

	private Paint newPaint() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		if (eraseMode) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setColor(color);
		}
		return paint;
	}

	private void redraw() {
		if (layerCanvas != null) {
			// The layer is rebuilt from the stroke list on every call, so it must be cleared first
			// or undone strokes would stay visible.
			layer.eraseColor(Color.TRANSPARENT);
			for (Stroke s : strokes) {
				layerCanvas.drawPath(s.path, s.paint);
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (layer == null) {
			onSizeSpecified(w, h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				current = new Stroke(newPaint());
				current.path.moveTo(x, y);
				strokes.add(current);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.path.lineTo(x, y);
				}
				break;
			// Any other action, such as up or cancel, ends the stroke, so moves are ignored until
			// the next down.
			default:
				current = null;
				break;
		}
		redraw();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (layer != null) {
			canvas.drawBitmap(layer, 0, 0, null);
		}
	}
}
