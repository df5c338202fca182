/*
 * Draws a list of items, each turned about its own centre, and outside edit mode turns touch
 * gestures into smoothed strokes painted straight into the first item's bitmap. Touch coordinates
 * are made relative to the first item and fed to startStroke, extendStroke and endStroke, which
 * share path, mX, mY and drawing. commitStroke scales and unrotates the path and paints it into
 * the bitmap. path is created only by onDraw outside edit mode, so a draw pass must come before
 * the first touch.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {

	private ArrayList<DrawableItem> items;
	private Paint stroke;
	private Path path;
	float mX;
	float mY;
	/**
	 * Edit mode clears this flag, so the next non-edit draw reapplies the first item's bounds and
	 * starts a fresh path.
	 */
	boolean pathCreated = false;

	public DrawingView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		if (AppConstants.editMode) {
			if (pathCreated) {
				pathCreated = false;
			}
		}
		else {

			if (!pathCreated) {
				items.get(0).updateBounds();
				path = new Path();
				pathCreated = true;
			}
		}
		for (DrawableItem item : items) {
			item.draw(canvas);
		}
		if (editing) {
			drawOverlay(canvas);
		}
	}

	/**
	 * Target size in bitmap pixels: commitStroke divides it by the item's original width and
	 * height to get its scale.
	 */
	float baseSize;
	private boolean editing;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (AppConstants.editMode) {
			throw null;
		}
		else {

			float x = event.getX();

			// Offsets by the first item's left and top so stroke points are item-relative;
			// rotation is undone later, in commitStroke.
			x -= items.get(0).getLeft();
			float y = event.getY();

			y -= items.get(0).getTop();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startStroke(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					extendStroke(x, y);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					endStroke();
					invalidate();
					break;
				default:
					break;
			}
		}

		return true;
	}

	/**
	 * A drawable with an axis-aligned box and a rotation in radians about the box centre.
	 */
	class DrawableItem {
		private Drawable drawable;
		private int pivotX;
		private int pivotY;
		private float left;
		private float right;
		private float top;
		private float bottom;
		private float rotation;
		private float originalWidth;
		private float originalHeight;

		public float getLeft() {
			return left;
		}

		public void draw(Canvas canvas) {
			canvas.save();

			// Translating to the centre, rotating and translating back makes the rotation pivot on
			// the box centre rather than the canvas origin.
			float centerX = (right + left) / 2f;
			float centerY = (bottom + top) / 2f;

			drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
			canvas.translate(centerX, centerY);
			// Radians become degrees for canvas.rotate, so π/2 turns 90°.
			canvas.rotate(rotation * 180f / (float) Math.PI);
			canvas.translate(-centerX, -centerY);
			drawable.draw(canvas);
			canvas.restore();
		}

		public int getPivotY() {
			return pivotY;
		}

		void updateBounds() {
			drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public float getTop() {
			return top;
		}

		public int getPivotX() {
			return pivotX;
		}
	}

	int strokeWidth;
	/**
	 * Set on touch-down and cleared on touch-up; extendStroke ignores moves without a preceding
	 * down.
	 */
	boolean drawing;

	private void drawOverlay(Canvas canvas) {
		throw null;
	}

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		mX = x;
		mY = y;
		drawing = true;
	}

	private void extendStroke(float x, float y) {
		if (!drawing) {
			return;
		}
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves under 4 px on both axes are skipped and mX, mY are kept, so (10,10)→(12,13) adds
		// nothing but (15,10) adds a segment.
		if (dx >= 4 || dy >= 4) {
			// The control point is the previous point and the end is the midpoint, so from (10,10)
			// to (18,10) the curve ends at (14,10).
			path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			// The path is not reset here, so each commit repaints the whole stroke so far.
			commitStroke();
			mX = x;
			mY = y;
		}
	}

	private void endStroke() {
		// Extends the curve from its last midpoint to the last accepted touch point before the
		// final commit.
		path.lineTo(mX, mY);
		commitStroke();
		path.reset();
		drawing = false;
	}

	public void setStrokewidth(int strokewidth) {
		strokeWidth = strokewidth;
		stroke.setStrokeWidth(strokewidth);
	}

	private void commitStroke() {
		Matrix matrix = new Matrix();
		DrawableItem drawableItem = items.get(0);
		// With baseSize 1000 and originalWidth 500, xScale is 2, and a stroke width of 5 is
		// painted at 10.
		float xScale = baseSize / drawableItem.originalWidth;
		float yScale = baseSize / drawableItem.originalHeight;
		matrix.setScale(xScale, yScale);
		// Reverses the on-screen rotation so the stroke lands on the unrotated bitmap's pixels.
		matrix.postRotate(-drawableItem.rotation * 180f / (float) Math.PI, drawableItem.getPivotX() * baseSize / 2f, drawableItem.getPivotY() * baseSize / 2f);
		// The first item's drawable must be a BitmapDrawable whose bitmap is mutable, or this cast
		// or the Canvas constructor throws.
		Bitmap bitmap = ((BitmapDrawable) drawableItem.getDrawable()).getBitmap();
		android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
		stroke.setStrokeWidth(strokeWidth * xScale);
		Path transformedPath = new Path();
		path.transform(matrix, transformedPath);
		canvas.drawPath(transformedPath, stroke);


		items.get(0).drawable = new BitmapDrawable(bitmap);
		invalidate();
	}
}
