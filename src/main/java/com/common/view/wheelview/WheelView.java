/*
 * Draws the items around mCurrentItem, with one extra row beyond the visible five on each side,
 * shifted by mScrollOffset while a finger drags. Touch moves add to that offset. Each time the
 * offset passes half an item height, step moves the current item one place, notifies the listeners
 * and takes an item height off the offset. Lifting the finger snaps the offset back to zero. In
 * cyclic mode the indexes wrap around both ends.
 */
package com.common.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text items: shows the current item in the middle with its neighbours above and below;
 * dragging it up or down changes the current item and tells the changing listeners.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	private boolean mCyclic;
	private int mCurrentItem;
	private float mScrollOffset;
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mItemHeight;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Rows are twice the 16sp text size, e.g. 32 px text at density 2 gives 64 px rows and a
		// preferred height of 320 px.
		mItemHeight = (int) (mPaint.getTextSize() * 2);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	/** Sets the items (null for none) and goes back to the first one, without telling the listeners. */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		mScrollOffset = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/** Moves the current item by one step (-1 or 1); false when it can't move. */
	private boolean step(int direction) {
		int count = getCount();
		int next = mCurrentItem + direction;
		if (mCyclic && count > 0) {
			// Wraps one step past either end, e.g. with 5 items, step 1 from item 4 gives 0 and
			// step -1 from 0 gives 4. With a single item the result is that same item, which the
			// next check rejects.
			next = (next + count) % count;
		}
		if (next < 0 || next >= count || next == mCurrentItem) {
			return false;
		}
		int old = mCurrentItem;
		mCurrentItem = next;
		// Loops over a copy, so a listener that adds another listener during its callback doesn't
		// break the iteration.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
			listener.onChanged(this, old, next);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		float center = getHeight() / 2f;
		mPaint.setColor(0xffcccccc);
		canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mPaint);
		canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mPaint);
		if (count == 0) {
			return;
		}
		// VISIBLE_ITEMS / 2 is 2, so i runs from -3 to 3 and also draws the rows sliding into
		// view.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text != null) {
				mPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
				// Subtracting half of descent plus ascent centres the text vertically on its row.
				float y = center + i * mItemHeight + mScrollOffset - (mPaint.descent() + mPaint.ascent()) / 2;
				canvas.drawText(text, getWidth() / 2f, y, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a parent, such as a scrolling container, from taking over the gesture while
			// the wheel is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Example with 64 px rows: dragging down 100 px steps back twice, taking the offset
			// from 100 to 36 to -28. At the first item of a non-cyclic wheel step fails, and the
			// clamp below stops the offset at 32.
			while (mScrollOffset > mItemHeight / 2f && step(-1)) {
				mScrollOffset -= mItemHeight;
			}
			while (mScrollOffset < -mItemHeight / 2f && step(1)) {
				mScrollOffset += mItemHeight;
			}
			mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mItemHeight / 2f, mScrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
