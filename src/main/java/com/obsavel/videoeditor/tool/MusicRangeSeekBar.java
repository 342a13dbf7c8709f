/*
 * Custom view holding two positions as fractions from 0 to 1, with the left never past the right.
 * Touch picks the nearer thumb on down, moves it while dragging and reports on release. Values go
 * out as Float percentages from 0 to 100, while getAbsoluteMinValue and getAbsoluteMaxValue return
 * Integer 0 and 100. The left listener fires on every drag step of the left thumb; the range
 * listener fires once per gesture.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that select a range of percentages, from 0 to 100.
 */
public class MusicRangeSeekBar<T extends Number> extends View {

	public interface OnMusicRangeSeekBarChangeListener<T extends Number> {
		void rangeSeekBarValuesChanged(MusicRangeSeekBar<T> bar, T minValue, T maxValue);
	}

	public interface OnMusicLeftRangeSeekBarChangeListener<T extends Number> {
		void rangeLeftSeekBarValuesChanged(MusicRangeSeekBar<T> bar, T minValue);
	}

	/**
	 * Which thumb the current gesture drags; NONE outside a gesture.
	 */
	private static final int NONE = 0, MIN = 1, MAX = 2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12 dp; it also sets the track inset on each side, the view's height and its default width.
	 */
	private final float thumbRadius;
	private float normalizedMinValue = 0f;
	private float normalizedMaxValue = 1f;
	private int pressedThumb = NONE;
	private OnMusicRangeSeekBarChangeListener<T> listener;
	private OnMusicLeftRangeSeekBarChangeListener<T> leftListener;

	public MusicRangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 12 * getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnMusicRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setOnLeftRangeSeekBarChangeListener(OnMusicLeftRangeSeekBarChangeListener<T> listener) {
		leftListener = listener;
	}

	@SuppressWarnings("unchecked")
	public T getAbsoluteMinValue() {
		return (T) Integer.valueOf(0);
	}

	@SuppressWarnings("unchecked")
	public T getAbsoluteMaxValue() {
		return (T) Integer.valueOf(100);
	}

	/** Sets the left thumb, from 0 to 1, never past the right one. */
	public void setNormalizedMinValue(float value) {
		// Clamped against the current right thumb, so when moving both right, set the max first;
		// e.g. min 0.2, max 0.5, setNormalizedMinValue(0.8) leaves 0.5.
		normalizedMinValue = Math.max(0f, Math.min(value, normalizedMaxValue));
		invalidate();
	}

	/** Sets the right thumb, from 0 to 1, never before the left one. */
	public void setNormalizedMaxValue(float value) {
		// e.g. min 0.4, max 0.9, setNormalizedMaxValue(0.1) gives 0.4.
		normalizedMaxValue = Math.min(1f, Math.max(value, normalizedMinValue));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T toValue(float normalized) {
		// e.g. 0.25 becomes Float 25.0; the cast to T is unchecked.
		return (T) Float.valueOf(normalized * 100f);
	}

	private float toX(float normalized) {
		// Maps 0..1 onto the track between the two insets; e.g. width 300, radius 24: 0.5 gives 24
		// + 0.5 * 252 = 150.
		return thumbRadius + normalized * (getWidth() - 2 * thumbRadius);
	}

	private float toNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Inverse of toX, clamped to 0..1; a view no wider than two radii always yields 0.
		return width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint it asks for 20 radii; the height is always three radii.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (thumbRadius * 20) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, (int) (thumbRadius * 3));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		float half = thumbRadius / 4;
		paint.setColor(Color.LTGRAY);
		// Full track first, then the selected span over it, then both thumbs on top.
		canvas.drawRect(toX(0f), cy - half, toX(1f), cy + half, paint);
		paint.setColor(0xFF1E88E5);
		canvas.drawRect(toX(normalizedMinValue), cy - half, toX(normalizedMaxValue), cy + half, paint);
		// The pressed thumb is drawn in a darker colour.
		paint.setColor(pressedThumb == MIN ? 0xFF0D47A1 : 0xFF1E88E5);
		canvas.drawCircle(toX(normalizedMinValue), cy, thumbRadius, paint);
		paint.setColor(pressedThumb == MAX ? 0xFF0D47A1 : 0xFF1E88E5);
		canvas.drawCircle(toX(normalizedMaxValue), cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float toMin = Math.abs(x - toX(normalizedMinValue));
			float toMax = Math.abs(x - toX(normalizedMaxValue));
			// Touches more than two radii from both thumbs are not taken, so the parent can handle
			// them.
			if (Math.min(toMin, toMax) > thumbRadius * 2) {
				return false;
			}
			// Thumbs on one spot: the right half of the bar takes the left thumb.
			pressedThumb = toMin < toMax || (toMin == toMax && x > getWidth() / 2f) ? MIN : MAX;
			// Keeps a scrolling parent from taking over the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == MIN) {
				// A drag moves only the thumb chosen on down; the setters keep it within 0..1 and
				// on its side of the other thumb.
				setNormalizedMinValue(toNormalized(x));
				if (leftListener != null) {
					// Only the left thumb reports while dragging.
					leftListener.rangeLeftSeekBarValuesChanged(this, toValue(normalizedMinValue));
				}
			} else if (pressedThumb == MAX) {
				setNormalizedMaxValue(toNormalized(x));
			}
			// Moves are consumed only during a gesture this view accepted.
			return pressedThumb != NONE;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pressedThumb == NONE) {
				return false;
			}
			// Cancel ends the gesture like a release and still reports the final range.
			pressedThumb = NONE;
			invalidate();
			if (listener != null) {
				listener.rangeSeekBarValuesChanged(this, toValue(normalizedMinValue),
						toValue(normalizedMaxValue));
			}
			return true;
		}
		return false;
	}
}
