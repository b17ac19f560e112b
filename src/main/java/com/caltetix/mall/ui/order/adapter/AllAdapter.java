/*
 * Binds a list of AllInfo orders to the order_item row layout for a list view, and reuses recycled
 * rows through a ViewHolder kept in each row's tag. Each row shows a picture loaded by the image
 * loader singleton, the name, an item count, the total, a status and the date. The status text
 * chooses which of three status views is shown, so one layout covers every kind of order. The
 * adapter keeps the list it is given, and add and clear change that list in place.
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
import com.caltetix.mall.ui.order.info.AllInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; a null argument is replaced by an empty list, so getCount
	 * returns 0 instead of failing.
	 */
	private List<AllInfo> list;

	public AllAdapter(Context context, List<AllInfo> list) {
		if (list == null) {
			this.list = new ArrayList<AllInfo>();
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
		// The row id is just the position, so ids shift when items are inserted before it.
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
		private TextView tvGoodsStatusAnother;			//待付款状态
		private TextView tvGoodsStatusAnother1;			//退货中状态
		private TextView tvGoodsDate;					//日期
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AllInfo info = list.get(position);
		ViewHolder viewHolder;
		// Only new rows are inflated and have their views looked up; recycled rows get their
		// holder back from the tag.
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
			viewHolder.tvGoodsStatusAnother = (TextView) convertView.findViewById(R.id.tv_goods_status_another);
			viewHolder.tvGoodsStatusAnother1 = (TextView) convertView.findViewById(R.id.tv_goods_status_another_1);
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
		//待付款和退货中显示样式不同 根据内容的不同判断隐藏或显示
		if(info.getIs_pay_change().equals("待付款")){
			viewHolder.tvGoodsStatus.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatusAnother.setText(info.getIs_pay_change());
			// Underlines the pending-payment status so it looks different from a plain status.
			viewHolder.tvGoodsStatusAnother.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else if(info.getIs_pay_change().equals("退货中")){
			viewHolder.tvGoodsStatus.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatusAnother1.setText(info.getIs_pay_change());
			viewHolder.tvGoodsStatusAnother1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else{
			viewHolder.tvGoodsStatusAnother.setVisibility(View.GONE);
			viewHolder.tvGoodsStatusAnother1.setVisibility(View.GONE);
			viewHolder.tvGoodsStatus.setVisibility(View.VISIBLE);
			viewHolder.tvGoodsStatus.setText(info.getIs_pay_change());
		}
		//日期
		viewHolder.tvGoodsDate.setText(info.getCreate_time());
		return convertView;
	}
	/**
	 * Appends every element in order and then notifies the list view once; infos must not be null.
	 */
	public void add(List<AllInfo> infos) {
		for (int i = 0; i < infos.size(); i++) {
			list.add(infos.get(i));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list without notifying, so the list view shows the old rows until add or some
	 * other call notifies it.
	 */
	public void clear() {
		list.clear();
	}
}
