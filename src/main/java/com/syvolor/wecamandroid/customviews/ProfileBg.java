/*
 * Draws a screen-sized translucent overlay with a clear rectangular hole. setPosition repaints the
 * offscreen bitmap, filling it with the translucent color and then clearing the rectangle, and
 * posts a redraw; onDraw copies that bitmap onto the view.
 */
package com.syvolor.wecamandroid.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.garlador.nordavik.R;

public class ProfileBg extends View {

	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private Rect rect;

	public ProfileBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		// ALPHA_8 keeps only each pixel's alpha, which is enough to hold the fill and the hole.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		
		paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		initDraw();
	}

	private void initDraw() {
		canvas = new Canvas(bitmap);
	}

	private void refershColorOrPosition() {
		canvas.drawColor(getResources().getColor(R.color.translucent));
		canvas.save();
		// The CLEAR paint zeroes every pixel it covers; the clip limits that to rect, and restore
		// drops the clip before the next repaint.
		canvas.clipRect(rect);
		canvas.drawPaint(paint);
		canvas.restore();
	}

	public void setPosition(int left, int top, int right, int bottom) {
		rect = new Rect(left, top, right, bottom);
		refershColorOrPosition();
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

}
