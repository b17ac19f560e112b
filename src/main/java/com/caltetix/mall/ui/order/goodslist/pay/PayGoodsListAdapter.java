/*
 * Feeds PayItemClickInfo rows into a ListView, each row showing picture, name, unit price,
 * attribute text and quantity. The list is held by reference, not copied, so getItem and getView
 * index straight into the caller's list, and getItemId is just the position. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, so child views are looked up once
 * per inflated row.
 */
package com.caltetix.mall.ui.order.goodslist.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.PayItemClickInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PayGoodsListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<PayItemClickInfo> list;
	
	public PayGoodsListAdapter(Context mContext, List<PayItemClickInfo> list) {
		super();
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if(list == null) this.list = new ArrayList<>();
		else this.list = list;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PayItemClickInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflating with a null parent is what the InflateParams lint check flags; the annotation
	 * silences that warning.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		PayItemClickInfo info = list.get(position);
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
		// Throws NumberFormatException on non-numeric text and NullPointerException on null. For
		// example, "12.5" is shown as ￥12.50 and "3" as ￥3.00.
		double goodsSinglePrice = Double.valueOf(info.getSingle_price());
		viewHolder.tvGoodsSinglePrice.setText("￥"+String.format("%.2f", goodsSinglePrice));
		viewHolder.tvGoodsAttr.setText(info.getGoods_attr());
		// Concatenation prints a null goods_number as Xnull; "2" gives X2.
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
