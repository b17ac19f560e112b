package com.caltetix.mall.ui.product;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caltetix.mall.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager over the pictures of "piclist", opened at "current"; a tap closes it.
 */
public class LookupBigPicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects an ArrayList<String> under "piclist"; "current" is the page to open, 0 when
		// absent.
		final ArrayList<String> piclist = getIntent().getStringArrayListExtra("piclist");
		ViewPager pager = new ViewPager(mContext);
		setContentView(pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return piclist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(mContext);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(piclist.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages off to the side are removed here and rebuilt, reloading their picture,
				// when they return.
				container.removeView((View) object);
			}
		});
		// Called after setAdapter, since a pager without an adapter has no page to move to.
		pager.setCurrentItem(getIntent().getIntExtra("current", 0));
	}
}
