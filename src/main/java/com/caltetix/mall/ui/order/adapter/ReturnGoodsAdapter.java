/*
 * Shows ReturnGoodsInfo orders as order_item rows, drawing the status either as a plain label or
 * as an underlined second label when the status text is 退货中. The adapter holds the list it was
 * built with, or a new empty one. getView binds each row through a ViewHolder cached in the row's
 * tag, and add and clear change that same list. add notifies the view; clear leaves the redraw to
 * the next add or notification.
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
import com.caltetix.mall.ui.order.info.ReturnGoodsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ReturnGoodsAdapter
 * @description 退货
 */
public class ReturnGoodsAdapter extends BaseAdapter {

	private List<ReturnGoodsInfo> list;
	private LayoutInflater inflater;

	public ReturnGoodsAdapter(Context context, List<ReturnGoodsInfo> list) {
		if (list == null) {
			this.list = new ArrayList<ReturnGoodsInfo>();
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
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReturnGoodsInfo info = list.get(position);
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched, and this is the only place
		// tvGoodsStatusAnother1 is looked up, so recycled rows depend on the cached holder.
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
			viewHolder.tvGoodsStatusAnother1 = (TextView) convertView
					.findViewById(R.id.tv_goods_status_another_1);
			viewHolder.tvGoodsDate = (TextView) convertView
					.findViewById(R.id.tv_goods_date);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(info.getPicurl(),
				viewHolder.ivGoodsImg);
		viewHolder.tvGoodsName.setText(info.getSubject());
		// A count of exactly "1" hides the count by clearing the text; "4" would read 等4件.
		if (info.getNum().equals("1")) {
			viewHolder.tvGoodsNumber.setText(null);
		} else {
			viewHolder.tvGoodsNumber.setText("等" + info.getNum() + "件");
		}
		viewHolder.tvGoodsSumPrice.setText("总额：￥" + info.getActual_pay_money());
		// Only the exact status 退货中 uses the second label; every other status, such as 已退货, goes
		// to tvGoodsStatus. Each branch hides the label the other one shows, so a reused row never
		// shows both.
		if (info.getIs_pay_change().equals("退货中")) {
			viewHolder.tvGoodsStatus.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatusAnother1.setText(info.getIs_pay_change());
			// The underline flag is added to the paint's flags, keeping anti-aliasing.
			viewHolder.tvGoodsStatusAnother1.getPaint().setFlags(viewHolder.tvGoodsStatusAnother1.getPaint().getFlags()
					| Paint.UNDERLINE_TEXT_FLAG); // 下划线
		} else {
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.GONE);
			viewHolder.tvGoodsStatus.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
		viewHolder.tvGoodsDate.setText(info.getCreate_time());

		return convertView;
	}

	/**
	 * The fields mirror the views looked up in getView; adding a view to the row needs a field
	 * here and a lookup there.
	 */
	public class ViewHolder {

		private ImageView ivGoodsImg;
		private TextView tvGoodsName;
		private TextView tvGoodsNumber;
		private TextView tvGoodsSumPrice;
		private TextView tvGoodsStatus;
		private TextView tvGoodsStatusAnother1;
		private TextView tvGoodsDate;
	}

	/**
	 * Appends element by element and notifies once at the end, so an empty list still triggers a
	 * redraw.
	 */
	public void add(List<ReturnGoodsInfo> returnGoodsInfos) {
		for (int i = 0; i < returnGoodsInfos.size(); i++) {
			list.add(returnGoodsInfos.get(i));
		}

		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
	}
}
