/*
 * Lists the goods of one order, one goods_list_item row per ShoppingCarInfo, showing its image,
 * title, formatted unit price, joined attributes and count. The adapter keeps the caller's list
 * object itself, and a null list becomes an empty one. It therefore shows whatever that list holds
 * when the ListView next asks for rows. Recycled rows keep their looked-up views in a ViewHolder
 * on the tag.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Goods of an order being confirmed: picture, title, unit price, spec and count per row.
 */
public class ProductDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ShoppingCarInfo> list;

	public ProductDetailAdapter(Context context, ArrayList<ShoppingCarInfo> list, Dialog loadingDialog, String idparams) {
		if (list == null) this.list = new ArrayList<ShoppingCarInfo>();
		else this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goods_list_item, null);
			holder = new ViewHolder();
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
			holder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			holder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(holder);
		} else holder = (ViewHolder) convertView.getTag();
		ShoppingCarInfo info = list.get(position);
		ImageLoader.getInstance().displayImage(info.getProductImgUrl(), holder.ivGoods);
		holder.tvGoodsName.setText(info.getTitle());
		// Unlike the search list, the unit price text comes from Utils.getPrice.
		holder.tvGoodsSinglePrice.setText(Utils.getPrice(info.getPrice()));
		// Joins the attribute values with commas and no spaces, e.g. ["Red", "XL"] gives "Red,XL";
		// an empty attribute list gives an empty string.
		StringBuffer attr = new StringBuffer();
		for (int i = 0; i < info.getAttr().size(); i++) {
			if (i != 0) attr.append(",");
			attr.append(info.getAttr().get(i));
		}
		holder.tvGoodsAttr.setText(attr.toString());
		// The count follows an X, e.g. 3 shows as X3.
		holder.tvGoodsBuyNum.setText("X" + info.getNum());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivGoods;
		private TextView tvGoodsName, tvGoodsSinglePrice, tvGoodsAttr, tvGoodsBuyNum;
	}
}
