package com.caltetix.mall.ui.product;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The product's description pictures, one full-width picture per row.
 */
public class ImgsAdapter extends BaseAdapter {
	private ArrayList<String> imgs;
	private Context mContext;

	public ImgsAdapter(ArrayList<String> imgs, Context context) {
		// Held by reference, so changes to the caller's list show after notifyDataSetChanged.
		this.imgs = imgs;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public String getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// Set only on new views; recycled rows keep them and just get a new picture.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// With the height at wrap_content, the row's height follows the picture's aspect
			// ratio.
			imageView.setAdjustViewBounds(true);
		}
		ImageLoader.getInstance().displayImage(imgs.get(position), imageView);
		return imageView;
	}
}
