package com.fendevel.smartcity311.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.AppConstants;

/**
 * Brush preview of the photo editor: a dot as wide as the current stroke width
 * (AppConstants.brushSize), in the current colour.
 */
public class CustomImageView extends AppCompatImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomImageView(Context context) {
		this(context, null);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	/** The colour as a decimal ARGB number in text, e.g. "-1" for white. */
	public void setColor(String color) {
		try {
			paint.setColor(Integer.parseInt(color.trim()));
		} catch (NumberFormatException e) {
			paint.setColor(Color.WHITE);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = Math.min(AppConstants.brushSize, Math.min(getWidth(), getHeight())) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(1f, radius), paint);
	}
}
