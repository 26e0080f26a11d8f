/*
 * IndexScroller is not a View, so the owning list must call its draw, onSizeChanged and
 * onTouchEvent. setAdapter caches the section labels, onSizeChanged places the bar at the right
 * edge, draw paints the labels plus a centered preview of the touched one, and onTouchEvent maps
 * the finger's y to a section and selects that list position. Until onSizeChanged has run, barRect
 * is null and the bar stays inert.
 */
package com.syvolor.wecamandroid.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Alphabet bar drawn over the right edge of a list. Touching a letter scrolls the list to the
 * adapter's position for that section. It shows only when the adapter is a SectionIndexer.
 */
public class IndexScroller {

	private final ListView listView;
	private final float density;
	private final float scaledDensity;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint previewLetterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionIndexer indexer;
	private String[] sections;
	private RectF barRect;
	private boolean visible = true;
	private boolean touching = false;
	private int currentSection = -1;

	public IndexScroller(Context context, ListView listView) {
		this.listView = listView;
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		barPaint.setColor(Color.argb(64, 0, 0, 0));
		letterPaint.setColor(Color.WHITE);
		letterPaint.setTextAlign(Paint.Align.CENTER);
		previewPaint.setColor(Color.argb(160, 0, 0, 0));
		previewLetterPaint.setColor(Color.WHITE);
		previewLetterPaint.setTextAlign(Paint.Align.CENTER);
		previewLetterPaint.setTextSize(40 * scaledDensity);
		// If the list is already laid out, the bar is placed now; otherwise it waits for the
		// owner's onSizeChanged call.
		if (listView.getWidth() > 0)
			onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
	}

	public void show() {
		visible = true;
		listView.invalidate();
	}

	public void hide() {
		visible = false;
		// Clearing touching and currentSection also removes the preview and ends any drag in
		// progress.
		touching = false;
		currentSection = -1;
		listView.invalidate();
	}

	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			Object[] labels = indexer.getSections();
			// A null label array becomes an empty one, which keeps isActive false; each label is
			// stored through String.valueOf.
			sections = new String[labels == null ? 0 : labels.length];
			for (int i = 0; i < sections.length; i++)
				sections[i] = String.valueOf(labels[i]);
		} else {
			indexer = null;
			sections = null;
		}
		listView.invalidate();
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		float margin = 4 * density;
		// The bar is 20dp wide with a 4dp margin: with density 2 and w=1080 it spans x 1032 to
		// 1072 and y 8 to h-8.
		barRect = new RectF(w - margin - 20 * density, margin, w - margin, h - margin);
	}

	private boolean isActive() {
		// sections is non-null whenever indexer is, because setAdapter always sets the two
		// together.
		return visible && indexer != null && sections.length > 0 && barRect != null && barRect.height() > 0;
	}

	public void draw(Canvas canvas) {
		if (!isActive())
			return;
		canvas.drawRoundRect(barRect, 5 * density, 5 * density, barPaint);
		float slot = barRect.height() / sections.length;
		// Letters shrink to fit their slot: 26 sections in a 390px bar give a slot of 15, so with
		// scaledDensity 2 the size is min(24, 13.5) = 13.5.
		letterPaint.setTextSize(Math.min(12 * scaledDensity, slot * 0.9f));
		// ascent is negative, so subtracting half of descent+ascent moves the baseline down and
		// centers each letter in its slot.
		float centerOffset = (letterPaint.descent() + letterPaint.ascent()) / 2;
		for (int i = 0; i < sections.length; i++)
			canvas.drawText(sections[i], barRect.centerX(), barRect.top + slot * (i + 0.5f) - centerOffset, letterPaint);
		if (touching && currentSection >= 0) {
			float half = 35 * density;
			float cx = listView.getWidth() / 2f;
			float cy = listView.getHeight() / 2f;
			canvas.drawRoundRect(new RectF(cx - half, cy - half, cx + half, cy + half), 8 * density, 8 * density, previewPaint);
			canvas.drawText(sections[currentSection], cx,
					cy - (previewLetterPaint.descent() + previewLetterPaint.ascent()) / 2, previewLetterPaint);
		}
	}

	/** @return true when the touch belongs to the bar */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A drag starts only when the finger goes down inside the bar; later moves are
			// followed even outside it.
			if (isActive() && barRect.contains(ev.getX(), ev.getY())) {
				touching = true;
				jumpTo(ev.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				jumpTo(ev.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touching) {
				touching = false;
				currentSection = -1;
				listView.invalidate();
				return true;
			}
			return false;
		default:
			// Other actions, such as extra pointers, are consumed only while a bar drag is active.
			return touching;
		}
	}

	private void jumpTo(float y) {
		if (!isActive())
			return;
		// Maps y to a slot: with top 8, height 400 and 26 sections, y=108 gives 100/400*26 = 6.5,
		// truncated to 6; the clamp sends drags above or below the bar to the first or last
		// section.
		int section = (int) ((y - barRect.top) / barRect.height() * sections.length);
		section = Math.max(0, Math.min(sections.length - 1, section));
		// setSelection runs only when the section changes, while the redraw below runs on every
		// move.
		if (section != currentSection) {
			currentSection = section;
			// Header rows (the refresh header) come before the adapter's positions
			listView.setSelection(listView.getHeaderViewsCount() + indexer.getPositionForSection(section));
		}
		listView.invalidate();
	}
}
