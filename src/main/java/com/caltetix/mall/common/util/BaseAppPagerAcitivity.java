/*
 * Rebuilds a picture grid from JSON: one horizontal LinearLayout per row, pictures loaded through
 * ImageLoader, and a click handler only on pictures whose type maps to a screen.
 */
package com.caltetix.mall.common.util;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.AppPageActivity;
import com.caltetix.mall.ui.ChildClassActivity;
import com.caltetix.mall.ui.WebActivity;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App page: content = rows (arrays) of pictures {"pic","type":aid|cid|pageid|http_url,"value","name"};
 * a tap opens ProductDetail2/ChildClassActivity/AppPageActivity/WebActivity with extra type=value (+name).
 */
public abstract class BaseAppPagerAcitivity extends BaseActivity {

	protected abstract void getAppPager();

	public void initAppPager(int screenWidth, LinearLayout container, JSONArray content) throws JSONException {
		// Clearing first lets a second call replace the grid instead of appending to it.
		container.removeAllViews();
		for (int i = 0; i < content.length(); i++) {
			JSONArray row = content.getJSONArray(i);
			LinearLayout line = new LinearLayout(mContext);
			for (int j = 0; j < row.length(); j++) {
				final JSONObject item = row.getJSONObject(j);
				ImageView image = new ImageView(mContext);
				image.setAdjustViewBounds(true);
				// Each picture gets an equal share of screenWidth: 1080 px across 3 pictures gives
				// 360 px each; the integer division's remainder is left empty.
				line.addView(image, new LinearLayout.LayoutParams(screenWidth / row.length(),
						LinearLayout.LayoutParams.WRAP_CONTENT));
				// A missing "pic" throws JSONException and stops the build, leaving rows already
				// added in place.
				ImageLoader.getInstance().displayImage(item.getString("pic"), image);
				// An unknown or missing type returns null, so that picture is shown but not
				// clickable.
				final Class<?> target = getLinkTarget(item.optString("type"));
				if (target != null) {
					image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, target);
							// The extra's key is the type itself: type "cid" with value "8" puts
							// cid="8".
							intent.putExtra(item.optString("type"), item.optString("value"));
							intent.putExtra("name", item.optString("name"));
							startActivity(intent);
						}
					});
				}
			}
			container.addView(line);
		}
	}

	private static Class<?> getLinkTarget(String type) {
		if (type.equals("aid")) {
			return ProductDetail2.class;
		} else if (type.equals("cid")) {
			return ChildClassActivity.class;
		} else if (type.equals("pageid")) {
			return AppPageActivity.class;
		} else if (type.equals("http_url")) {
			return WebActivity.class;
		}
		return null;
	}
}
