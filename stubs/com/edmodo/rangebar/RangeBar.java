// Stand-in for edmodo RangeBar (with the thumb-text setters the app calls): a two-thumb slider over tickCount ticks.
package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private OnRangeBarChangeListener listener;
	private int tickCount = 3, leftIndex = 0, rightIndex = 2, pressedThumb = -1;
	private float tickHeightDp = 24, barWeight = 2, connectingLineWeight = 4, thumbRadiusDp = 12;
	private int barColor = Color.LTGRAY, connectingLineColor = 0xff33b5e5, thumbColorNormal = Color.GRAY,
			thumbColorPressed = Color.DKGRAY;
	private String leftThumbText = "", rightThumbText = "";

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The AttributeSet goes only to View; none of RangeBar's own XML attributes are read, so
		// tick count, sizes and colors keep the field defaults until the setters run, unlike
		// edmodo's RangeBar, which reads them in its constructor.
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	public void setTickCount(int tickCount) {
		if (tickCount < 2)
			throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
		this.tickCount = tickCount;
		setThumbIndices(0, tickCount - 1);
	}

	public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
		if (leftThumbIndex < 0 || leftThumbIndex > rightThumbIndex || rightThumbIndex >= tickCount)
			throw new IllegalArgumentException("A thumb index is out of bounds.");
		leftIndex = leftThumbIndex;
		rightIndex = rightThumbIndex;
		if (listener != null)
			listener.onIndexChangeListener(this, leftIndex, rightIndex);
		invalidate();
	}

	public void setLeftThumbText(String text) {
		leftThumbText = text;
		invalidate();
	}

	public void setRightThumbText(String text) {
		rightThumbText = text;
		invalidate();
	}

	public void setTickHeight(float tickHeightDp) {
		this.tickHeightDp = tickHeightDp;
		invalidate();
	}

	public void setBarWeight(float barWeight) {
		this.barWeight = barWeight;
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	public void setConnectingLineWeight(float connectingLineWeight) {
		this.connectingLineWeight = connectingLineWeight;
		invalidate();
	}

	public void setConnectingLineColor(int connectingLineColor) {
		this.connectingLineColor = connectingLineColor;
		invalidate();
	}

	public void setThumbRadius(float thumbRadiusDp) {
		this.thumbRadiusDp = thumbRadiusDp;
		requestLayout();
	}

	public void setThumbColorNormal(int thumbColorNormal) {
		this.thumbColorNormal = thumbColorNormal;
		invalidate();
	}

	public void setThumbColorPressed(int thumbColorPressed) {
		this.thumbColorPressed = thumbColorPressed;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (2 * thumbRadiusDp * density + Math.max(barWeight, connectingLineWeight)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private float left() {
		return getPaddingLeft() + thumbRadiusDp * density;
	}

	private float tickWidth() {
		return (getWidth() - getPaddingRight() - thumbRadiusDp * density - left()) / (tickCount - 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f, left = left(), tick = tickWidth();
		float right = left + tick * (tickCount - 1), radius = thumbRadiusDp * density;
		paint.setColor(barColor);
		paint.setStrokeWidth(barWeight);
		canvas.drawLine(left, y, right, y, paint);
		float half = tickHeightDp * density / 2;
		if (half > 0)
			for (int i = 0; i < tickCount; i++)
				canvas.drawLine(left + i * tick, y - half, left + i * tick, y + half, paint);
		paint.setColor(connectingLineColor);
		paint.setStrokeWidth(connectingLineWeight);
		canvas.drawLine(left + leftIndex * tick, y, left + rightIndex * tick, y, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(radius);
		for (int thumb = 0; thumb < 2; thumb++) {
			float x = left + (thumb == 0 ? leftIndex : rightIndex) * tick;
			paint.setColor(pressedThumb == thumb ? thumbColorPressed : thumbColorNormal);
			canvas.drawCircle(x, y, radius, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(thumb == 0 ? leftThumbText : rightThumbText, x, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		int index = Math.max(0, Math.min(tickCount - 1, Math.round((event.getX() - left()) / tickWidth())));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pressedThumb = Math.abs(index - leftIndex) < Math.abs(index - rightIndex) || index < leftIndex ? 0 : 1;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pressedThumb == 0 && index != leftIndex && index <= rightIndex)
					setThumbIndices(index, rightIndex);
				else if (pressedThumb == 1 && index != rightIndex && index >= leftIndex)
					setThumbIndices(leftIndex, index);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressedThumb = -1;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
