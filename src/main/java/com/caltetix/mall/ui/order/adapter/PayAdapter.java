/*
 * Binds a list of PayInfo orders to rows of the order_item layout for a list view, and picks one
 * of two status labels from the order's status text. The constructor keeps the given list, or a
 * new empty one when null. getCount, getItem and getView all read that list, so add and clear
 * change what the adapter shows. getView inflates a row only when no recycled view is offered, and
 * caches the row's child views in a ViewHolder stored as the row's tag.
 */
package com.caltetix.mall.ui.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.PayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * PayAdapter
 * @description 待付款
 */
public class PayAdapter extends BaseAdapter {

	private List<PayInfo> list;
	private LayoutInflater inflater;

	public PayAdapter(Context context, List<PayInfo> list) {
		if (list == null) {
			this.list = new ArrayList<PayInfo>();
		} else {
			this.list = list;
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when rows are added or cleared.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayInfo info = list.get(position);
		ViewHolder viewHolder;
		// A null convertView means no row is available for reuse; otherwise its tag already holds
		// the ViewHolder built in this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivGoodsImg = (ImageView) convertView
					.findViewById(R.id.iv_goods_img);
			viewHolder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsNumber = (TextView) convertView
					.findViewById(R.id.tv_goods_number);
			viewHolder.tvGoodsSumPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_sum_price);
			viewHolder.tvGoodsStatus = (TextView) convertView
					.findViewById(R.id.tv_goods_status);
			viewHolder.tvGoodsStatusAnother = (TextView) convertView
					.findViewById(R.id.tv_goods_status_another);
			viewHolder.tvGoodsDate = (TextView) convertView
					.findViewById(R.id.tv_goods_date);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(info.getPicurl(),
				viewHolder.ivGoodsImg);
		viewHolder.tvGoodsName.setText(info.getSubject());
		// A count of exactly "1" clears the number text; any other value, for example "3", shows
		// 等3件.
		if (info.getNum().equals("1")) {
			viewHolder.tvGoodsNumber.setText(null);
		} else {
			viewHolder.tvGoodsNumber.setText("等" + info.getNum() + "件");
		}
		viewHolder.tvGoodsSumPrice.setText("总额：￥" + info.getActual_pay_money());
		// Both branches set the visibility of both labels, because a recycled row may still carry
		// the other branch's state.
		if (info.getIs_pay_change().equals("待付款")) {
			viewHolder.tvGoodsStatus.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatusAnother.setText(info.getIs_pay_change());
			viewHolder.tvGoodsStatusAnother.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG); // 下划线
		} else {
			viewHolder.tvGoodsStatusAnother.setVisibility(View.GONE);
			viewHolder.tvGoodsStatus.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
		viewHolder.tvGoodsDate.setText(info.getCreate_time());

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, so binding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {

		private ImageView ivGoodsImg;
		private TextView tvGoodsName;
		private TextView tvGoodsNumber;
		private TextView tvGoodsSumPrice;
		private TextView tvGoodsStatus;
		private TextView tvGoodsStatusAnother;
		private TextView tvGoodsDate;
	}

	/**
	 * Appends the new items in order and then notifies the list view to redraw; duplicates are
	 * kept.
	 */
	public void add(List<PayInfo> payInfos) {
		for (int i = 0; i < payInfos.size(); i++) {
			list.add(payInfos.get(i));
		}

		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying the view; a following add call triggers the redraw.
	 */
	public void clear() {
		list.clear();
	}
}
