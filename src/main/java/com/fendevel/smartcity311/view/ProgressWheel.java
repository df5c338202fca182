package com.fendevel.smartcity311.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with an arc drawn over it. incrementProgress() grows the arc by
 * 5 degrees (callable from a worker thread); startSpinning() turns a fixed arc round until
 * the progress is reset.
 */
public class ProgressWheel extends View {

	private static final int STEP = 5;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private volatile int progress;
	private volatile boolean spinning;
	private int spinOffset;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 6 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(width);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(width);
		barPaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
	}

	public int getProgress() {
		return progress;
	}

	/** Adds 5 degrees to the arc (up to a full circle). */
	public void incrementProgress() {
		spinning = false;
		progress = Math.min(360, progress + STEP);
		postInvalidate();
	}

	public void resetProgress() {
		spinning = false;
		progress = 0;
		postInvalidate();
	}

	public void resetCount() {
		resetProgress();
	}

	public void startSpinning() {
		spinning = true;
		progress = 90;
		postInvalidate();
	}

	/**
	 * Left to wrap its content, the wheel is 60dp tall (and wide), not the whole window; it is
	 * square on its smaller side, so it draws a circle.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = Math.round(60 * getResources().getDisplayMetrics().density);
		int side = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth();
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning) {
			spinOffset = (spinOffset + 10) % 360;
			canvas.drawArc(bounds, spinOffset - 90, progress, false, barPaint);
			postInvalidateDelayed(16);
		} else {
			canvas.drawArc(bounds, -90, progress, false, barPaint);
		}
	}
}
