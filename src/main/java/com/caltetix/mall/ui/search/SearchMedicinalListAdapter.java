/*
 * Keeps its own copy of the result rows, filled from the constructor's list and grown by add(). A
 * null list gives no rows. getView inflates goods_list_item once per recycled row and keeps its
 * four views in a ViewHolder on the view's tag, so later binds skip the findViewById lookups.
 */
package com.caltetix.mall.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Backs the search result list: picture, name, price and sold count; add() appends a page.
 */
public class SearchMedicinalListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * addAll copies the caller's elements into this list, so items the caller adds to or removes
	 * from its own list later don't show here.
	 */
	private ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();

	public SearchMedicinalListAdapter(Context context, ArrayList<SearchInfo> list) {
		mInflater = LayoutInflater.from(context);
		if (list != null) myList.addAll(list);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public SearchInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.picurl = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
			holder.sell = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchInfo info = myList.get(position);
		ImageLoader.getInstance().displayImage(info.getproductImgUrl(), holder.picurl);
		holder.name.setText(info.getproduct_name());
		// The price follows the ￥ sign exactly as getPrice returns it, and the sold count follows
		// its prefix, with no formatting here.
		holder.price.setText("￥" + info.getPrice());
		holder.sell.setText("已售" + info.getsell_num());
		return convertView;
	}

	class ViewHolder {
		private ImageView picurl;
		private TextView name, price, sell;
	}

	/**
	 * Like clear(), this empties the rows without notifying the list, so the view changes only
	 * when the next add() calls notifyDataSetChanged.
	 */
	public void Refresh() {
		myList.clear();
	}

	public void add(ArrayList<SearchInfo> arrayList) {
		myList.addAll(arrayList);
		this.notifyDataSetChanged();
	}

	public void clear() {
		myList.clear();
	}
}
