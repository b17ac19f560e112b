package com.caltetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two full-height pages one above the other: pulling up at the bottom of the first shows the
 * second, pulling down at the top of the second shows the first.
 */
public class HomeFirstScrollViewContainer extends ViewGroup {

	public interface OnViewIndexChangeListener {
		void onChange(int index);
	}

	private OnViewIndexChangeListener mListener;
	private int mIndex;
	private float mDownY;
	private int mTouchSlop;

	public HomeFirstScrollViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewIndexChangeListener(OnViewIndexChangeListener listener) {
		mListener = listener;
	}

	/** Back to the first page. */
	public void Top() {
		show(0);
	}

	private void show(int index) {
		mIndex = index;
		// Switches pages by scrolling the container one full height per index, with no animation;
		// the listener hears every call, even to the current page.
		scrollTo(0, index * getHeight());
		if (mListener != null) {
			mListener.onChange(index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
		}
		// Reapplied after each layout so a size change keeps the current page aligned.
		scrollTo(0, mIndex * (b - t));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 1) {
			float dy = ev.getY() - mDownY;
			View page = getChildAt(mIndex);
			// Switching needs a move past the touch slop and a page that can scroll no further
			// that way, so inner scrolling keeps its own drags.
			if (mIndex == 0 && dy < -mTouchSlop && !page.canScrollVertically(1)) {
				show(1);
				return true;
			}
			// Only indexes 0 and 1 are ever reached; a third child is never shown.
			if (mIndex == 1 && dy > mTouchSlop && !page.canScrollVertically(-1)) {
				show(0);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
}
