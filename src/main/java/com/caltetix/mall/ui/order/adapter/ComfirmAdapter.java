/*
 * Binds a list of ComfirmInfo orders to the shared order_item row layout, and keeps each row's
 * looked-up views in a ViewHolder stored in the row's tag for reuse. Each row shows the picture
 * through the image loader singleton, the name, an item count, the total, the status text and the
 * date. Unlike AllAdapter, it always writes the status into the one plain status view and never
 * changes the other status views' visibility.
 */
package com.caltetix.mall.ui.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.ComfirmInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ComfirmAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference; null becomes an empty list, so an adapter built with null shows no rows.
	 */
	private List<ComfirmInfo> list;

	public ComfirmAdapter(Context context, List<ComfirmInfo> list) {
		if (list == null) {
			this.list = new ArrayList<ComfirmInfo>();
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
		// The position doubles as the row id.
		return position;
	}
	
	/**
	 * 声明ViewHolder
	 *
	 */
	public class ViewHolder {
		private ImageView ivGoodsImg;					//商品图片
		private TextView tvGoodsName;					//商品名称
		private TextView tvGoodsNumber;					//商品件数
		private TextView tvGoodsSumPrice;				//商品总额
		private TextView tvGoodsStatus;					//商品状态
		private TextView tvGoodsDate;					//日期
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComfirmInfo info = list.get(position);
		ViewHolder viewHolder;
		// A null convertView means a new row: inflate it and look up its views once; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			//加载布局
			convertView = inflater.inflate(R.layout.order_item, null);
			viewHolder = new ViewHolder();
			//初始化控件
			viewHolder.ivGoodsImg = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			viewHolder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
			viewHolder.tvGoodsNumber = (TextView) convertView.findViewById(R.id.tv_goods_number);
			viewHolder.tvGoodsSumPrice = (TextView) convertView.findViewById(R.id.tv_goods_sum_price);
			viewHolder.tvGoodsStatus = (TextView) convertView.findViewById(R.id.tv_goods_status);
			viewHolder.tvGoodsDate = (TextView) convertView.findViewById(R.id.tv_goods_date);
			//绑定ViewHolder
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//商品图片
		ImageLoader.getInstance().displayImage(info.getPicurl(), viewHolder.ivGoodsImg);
		//商品名称
		viewHolder.tvGoodsName.setText(info.getSubject());
		//商品件数
		if(info.getNum().equals("1")){
			viewHolder.tvGoodsNumber.setText(null);
		}else{
			viewHolder.tvGoodsNumber.setText("等"+info.getNum()+"件");
		}
		//商品总额
		viewHolder.tvGoodsSumPrice.setText("总额：￥"+info.getActual_pay_money());
		//订单对应的支付状况
		viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		//日期
		viewHolder.tvGoodsDate.setText(info.getCreate_time());
		return convertView;
	}
	/**
	 * Appends in order, then notifies once; infos must not be null, and the appended items go into
	 * the caller's list.
	 */
	public void add(List<ComfirmInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			list.add(infos.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * No notify here, so the rows on screen stay stale until something else triggers a refresh.
	 */
	public void clear() {
		list.clear();
	}
}
