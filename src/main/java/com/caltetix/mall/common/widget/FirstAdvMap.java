package com.caltetix.mall.common.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager of pictures with page dots. A tap passes the position and the list of picture
 * URLs (an ArrayList<String>) to the item click listener.
 */
public class FirstAdvMap extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(int position, Object t);
	}

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private ViewPager mPager;
	private LinearLayout mDots;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private OnItemClickListener mItemClickListener;
	private OnPageChangeListener mPageChangeListener;

	public FirstAdvMap(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added without layout params, so FrameLayout gives the pager match_parent both ways; the
		// dots, added later, draw over it.
		mPager = new ViewPager(context);
		addView(mPager);
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
				if (mPageChangeListener != null) {
					mPageChangeListener.onPageSelected(position);
				}
			}
		});
	}

	public void setAdapter(List<String> urls) {
		// Copied, so later changes to the caller's list do not reach the pager until setAdapter is
		// called again.
		mUrls = new ArrayList<String>(urls);
		mDots.removeAllViews();
		for (int i = 0; i < mUrls.size(); i++) {
			// Each dot is 15 by 15 pixels plus 8 on every side, so five pictures make a row 155
			// pixels wide.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(8, 8, 8, 8);
			mDots.addView(new View(getContext()), params);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(mUrls.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mItemClickListener != null) {
							// The listener receives this view's own list, not a copy.
							mItemClickListener.onItemClick(position, mUrls);
						}
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With no pictures there are no dots, so this does nothing.
		showDot(0);
		// Reported by hand so the listener hears of the first page as soon as pictures are set;
		// skipped when there are none.
		if (mPageChangeListener != null && mUrls.size() > 0) {
			mPageChangeListener.onPageSelected(0);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			mDots.getChildAt(i).setBackgroundResource(i == position ? R.drawable.icon_point : R.drawable.adv_radius);
		}
	}

	public int getCount() {
		return mUrls.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}
}
