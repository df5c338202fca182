package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent layer over a map on which the user draws an area with a finger. It draws the
 * stroke, hands every touch event to the drag listener (which turns screen points into map
 * positions) and keeps the stroke's left-, right-, top- and bottom-most points.
 */
public class DrawOverlayView extends View {

	public interface OnDragListener {
		void onDrag(MotionEvent event);
	}

	/** The same listener under the name the map screens use. */
	public interface DragListener extends OnDragListener {
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private OnDragListener dragListener;
	private Point pointXMin = new Point(), pointXMax = new Point(), pointYMin = new Point(), pointYMax = new Point();
	private boolean hasPoints;

	public DrawOverlayView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.rgb(0x19, 0x76, 0xD2));
	}

	public void setOnDragListener(OnDragListener listener) {
		dragListener = listener;
	}

	public Point getPointXMin() { return pointXMin; }
	public Point getPointxMax() { return pointXMax; }
	public Point getPointYmin() { return pointYMin; }
	public Point getPointYmax() { return pointYMax; }

	/** Forgets the drawn stroke and its extreme points. */
	public void clear() {
		path.reset();
		hasPoints = false;
		pointXMin = new Point();
		pointXMax = new Point();
		pointYMin = new Point();
		pointYMax = new Point();
		invalidate();
	}

	public void reset() { clear(); }
	public void clearPoints() { clear(); }

	private void addPoint(int x, int y) {
		if (!hasPoints) {
			pointXMin.set(x, y);
			pointXMax.set(x, y);
			pointYMin.set(x, y);
			pointYMax.set(x, y);
			hasPoints = true;
			return;
		}
		if (x < pointXMin.x) pointXMin.set(x, y);
		if (x > pointXMax.x) pointXMax.set(x, y);
		if (y < pointYMin.y) pointYMin.set(x, y);
		if (y > pointYMax.y) pointYMax.set(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			path.moveTo(x, y);
		} else {
			path.lineTo(x, y);
		}
		addPoint(Math.round(x), Math.round(y));
		invalidate();
		if (dragListener != null) {
			dragListener.onDrag(event);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}
}
