package com.caltetix.mall.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.model.Product;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品列表适配器：图片、名称、价格、销量
 */
public class HomeListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Product> mList = new ArrayList<Product>();

	public HomeListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Product getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when clear and add change the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Holder lookups happen only once per inflated row; recycled rows reuse them from the
			// tag.
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = mList.get(position);
		// Every field is set for each row so a recycled view shows nothing of its previous
		// product.
		ImageLoader.getInstance().displayImage(product.Picurl, holder.picture);
		holder.name.setText(product.Name);
		holder.price.setText(Utils.getPrice(product.Price));
		holder.count.setText("已售" + product.Amount);
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView name;
		TextView price;
		TextView count;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends; call clear first to replace the list.
	 */
	public void add(ArrayList<Product> products) {
		mList.addAll(products);
		notifyDataSetChanged();
	}
}
