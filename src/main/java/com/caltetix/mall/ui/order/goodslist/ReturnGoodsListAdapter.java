/*
 * Supplies a ListView with rows for return-order goods, each showing the item's image, name,
 * price, attribute text and quantity in the goods_list_item layout. The constructor fixes the
 * backing list, and getCount and getItem read it by position. getView recycles rows through a
 * ViewHolder kept as the row's tag, so child views are looked up only once per inflated row.
 */
package com.caltetix.mall.ui.order.goodslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.ReturnGoodsItemClickInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsListAdapter extends BaseAdapter {
	/**上下文布局**/
	private LayoutInflater inflater;
	/**
	 * Never null after construction, and it is the caller's own list, not a copy, so changes made
	 * by the caller show up once the adapter is told the data changed.
	 */
	private List<ReturnGoodsItemClickInfo> list;

	public ReturnGoodsListAdapter(Context mContext, List<ReturnGoodsItemClickInfo> list) {
		// A null input becomes an empty list, so getCount returns 0 and the ListView shows nothing
		// instead of throwing.
		if (list == null) {
			this.list = new ArrayList<ReturnGoodsItemClickInfo>();
		} else {
			this.list = list;
		}
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReturnGoodsItemClickInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they move with the rows if the list is reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReturnGoodsItemClickInfo goods = list.get(position);

		ViewHolder viewHolder = null;
		// A null convertView means there is no recycled row, so one is inflated and its child
		// views are cached in a new holder. Otherwise the holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
			viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Uses the shared ImageLoader singleton, which must already be configured.
		ImageLoader.getInstance().displayImage(goods.getPicurl(), viewHolder.ivGoods);

		viewHolder.tvGoodsName.setText(goods.getSubject());
		// For a price of 12.5 the label reads ￥12.50. String.format uses the default locale, so
		// some locales print a comma as the decimal separator.
		double goodsSinglePrice = Double.valueOf(goods.getSingle_price());
		viewHolder.tvGoodsSinglePrice.setText("￥" + String.format("%.2f", goodsSinglePrice));
		viewHolder.tvGoodsAttr.setText(goods.getGoods_attr());
		// A goods number of 3 is shown as X3.
		viewHolder.tvGoodsBuyNum.setText("X" + goods.getGoods_number());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivGoods;
		private TextView tvGoodsName;
		private TextView tvGoodsSinglePrice;
		private TextView tvGoodsAttr;
		private TextView tvGoodsBuyNum;
	}

}
