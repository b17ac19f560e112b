/*
 * Watches touches in onInterceptTouchEvent and takes over a gesture once it is clearly horizontal.
 * onTouchEvent then drags the touched front view, clamped between closed and fully open, and on
 * release snaps it to the nearer end. Taps are wired onto every row as it is added or reattached,
 * and recycled rows are reset.
 */
package com.caltetix.mall.common.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltetix.mall.R;

/**
 * ListView whose rows (a FrameLayout holding the back view swipelist_backview under the front view
 * swipelist_frontview) open by a swipe to the left, which slides the front view aside to show the
 * back view; one row is open at a time. The front view keeps offsetLeft pixels on screen (0 by
 * default: it slides out entirely).
 */
public class SwipeListView extends ListView {
	private BaseSwipeListViewListener mListener;
	private float mOffsetLeft;
	private int mTouchSlop;
	/**
	 * The front view currently slid open, or null; it is cleared whenever that row closes or is
	 * recycled.
	 */
	private View mOpenedFront;
	private View mTouchedFront;
	private float mDownX, mDownY, mStartTranslation;
	private boolean mSwiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Resets a row leaving the screen so its reused view does not appear open at another
		// position.
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				View front = view.findViewById(R.id.swipelist_frontview);
				if (front != null) {
					front.setTranslationX(0);
					if (front == mOpenedFront) {
						mOpenedFront = null;
					}
				}
			}
		});
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mListener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		if (mOpenedFront != null) {
			mOpenedFront.animate().translationX(0);
			mOpenedFront = null;
		}
	}

	private OnClickListener mFrontClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With a row open, a front tap only closes it and is not reported.
			if (mOpenedFront != null) {
				closeOpenedItems();
			} else if (mListener != null) {
				mListener.onClickFrontView(getPositionForView(v));
			}
		}
	};

	private OnClickListener mBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickBackView(getPositionForView(v));
			}
		}
	};

	private void hookRow(View row) {
		View front = row.findViewById(R.id.swipelist_frontview);
		View back = row.findViewById(R.id.swipelist_backview);
		if (front != null) {
			front.setOnClickListener(mFrontClick);
		}
		if (back != null) {
			back.setOnClickListener(mBackClick);
		}
	}

	/**
	 * Rows reach the list both by being added and by being reattached from scrap, so hooking both
	 * paths covers every row shown.
	 */
	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		hookRow(child);
		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
		hookRow(child);
		super.attachViewToParent(child, index, params);
	}

	/**
	 * e.g. width 720 and offsetLeft 200 give 520 px of travel.
	 */
	private float openDistance(View front) {
		return front.getWidth() - mOffsetLeft;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// Adapter position minus the first visible position is the child index of that row.
			mTouchedFront = position == INVALID_POSITION ? null
					: getChildAt(position - getFirstVisiblePosition()).findViewById(R.id.swipelist_frontview);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Claims the gesture only after it passes the touch slop and moves more sideways than
			// up or down, leaving vertical scrolls to the list.
			if (mTouchedFront != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				if (mOpenedFront != mTouchedFront) {
					closeOpenedItems();
				}
				mSwiping = true;
				// Restarting from here avoids a jump by the slop distance; mStartTranslation lets
				// an open row be dragged back from its open offset.
				mDownX = ev.getX();
				mStartTranslation = mTouchedFront.getTranslationX();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		float distance = openDistance(mTouchedFront);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float x = mStartTranslation + ev.getX() - mDownX;
			// Clamped to [-distance, 0]: with distance 520, starting at -520 and moving 100 px
			// right gives -420.
			mTouchedFront.setTranslationX(Math.max(-distance, Math.min(0, x)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// Past half the travel opens: -300 is beyond -260, so it snaps to -520.
			if (mTouchedFront.getTranslationX() < -distance / 2) {
				mTouchedFront.animate().translationX(-distance);
				mOpenedFront = mTouchedFront;
			} else {
				mTouchedFront.animate().translationX(0);
				if (mOpenedFront == mTouchedFront) {
					mOpenedFront = null;
				}
			}
			break;
		}
		return true;
	}
}
