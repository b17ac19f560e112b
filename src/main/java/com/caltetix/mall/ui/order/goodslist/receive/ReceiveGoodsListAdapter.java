/*
 * Binds ReceiveItemClickInfo entries to goods_list_item rows with picture, name, formatted unit
 * price, attribute text and quantity. The adapter keeps the caller's list object, so later changes
 * to it show after the list is refreshed, and each position maps straight to a list index. Row
 * views are recycled, with a ViewHolder in the tag so findViewById runs only when a row is first
 * inflated.
 */
package com.caltetix.mall.ui.order.goodslist.receive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReceiveGoodsListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<ReceiveItemClickInfo> list;
	
	public ReceiveGoodsListAdapter(Context mContext, List<ReceiveItemClickInfo> list) {
		super();
		// Null input is replaced by an empty ArrayList, so the ListView shows no rows rather than
		// failing in getCount.
		if(list == null) this.list = new ArrayList<>();
		else this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReceiveItemClickInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since entries carry no id of their own here.
		return position;
	}

	/**
	 * Suppresses the lint warning for inflating with a null root.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ReceiveItemClickInfo info = list.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.goods_list_item,null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsSinglePrice = (TextView) convertView.findViewById(R.id.tv_goods_single_price);
			viewHolder.tvGoodsAttr = (TextView) convertView.findViewById(R.id.tv_goods_attr);
			viewHolder.tvGoodsBuyNum = (TextView) convertView.findViewById(R.id.tv_goods_buy_num);
			convertView.setTag(viewHolder);
		}else viewHolder = (ViewHolder) convertView.getTag();
		
		ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoods);
		viewHolder.tvGoodsName.setText(info.getSubject());
		// Double.valueOf rejects non-numeric text with NumberFormatException and null with
		// NullPointerException. With "%.2f", "8" is shown as ￥8.00 and "19.999" as ￥20.00.
		double goodsSinglePrice = Double.valueOf(info.getSingle_price());
		viewHolder.tvGoodsSinglePrice.setText("￥"+String.format("%.2f", goodsSinglePrice));
		viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
		// The count is shown as X plus its text, so "4" becomes X4.
		viewHolder.tvGoodsBuyNum.setText("X"+info.getGoods_number());
		return convertView;
	}
	private class ViewHolder{
		private ImageView ivGoods;
		private TextView tvGoodsName;
		private TextView tvGoodsSinglePrice;
		private TextView tvGoodsAttr;
		private TextView tvGoodsBuyNum;
	}
}
