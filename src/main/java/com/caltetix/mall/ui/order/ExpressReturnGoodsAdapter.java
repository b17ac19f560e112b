/*
 * Adapter that shows the tracking steps of a return shipment as a timeline, inflating express_item
 * for each step. getView writes the step's text and time, then picks its look by position: the
 * first step is highlighted with its top connector hidden, and the last step has its bottom
 * connector hidden. add appends steps to the same backing list and notifies the view so it
 * redraws.
 */
package com.caltetix.mall.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.ui.order.info.ReturnGoodsItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressReturnGoodsAdapter extends BaseAdapter {

	private List<ReturnGoodsItemClickInfo> list;

	private LayoutInflater inflater;

	/**
	 * Passing null yields an empty adapter instead of an exception in getCount. A supplied list is
	 * referenced, not copied, so it and the adapter share every later append.
	 */
	public ExpressReturnGoodsAdapter(Context context, List<ReturnGoodsItemClickInfo> list) {

		if (list == null) {
			this.list = new ArrayList<ReturnGoodsItemClickInfo>();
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
		// The id equals the position; since add only appends, an existing row's id never shifts.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ReturnGoodsItemClickInfo info = list.get(position);
		// Recycling: only a freshly inflated row performs the view lookups; reused rows fetch the
		// cached ViewHolder from their tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.express_item, null);
			viewHolder = new ViewHolder();

			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			viewHolder.ivUncheck = (ImageView) convertView.findViewById(R.id.iv_uncheck);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tvDateAndTime = (TextView) convertView.findViewById(R.id.tv_date_and_time);
			viewHolder.viewTop = convertView.findViewById(R.id.view_top);
			viewHolder.viewBottom = convertView.findViewById(R.id.view_bottom);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvMessage.setText(info.getContext());
		viewHolder.tvDateAndTime.setText(info.getTime());

		// Every property is written in both branches so that a reused row never keeps stale
		// styling. With two steps, row 0 gets the check icon, #eb6100 text and a hidden top line;
		// row 1 gets the uncheck icon, #878787 text and a visible top line.
		if (position == 0) {
			viewHolder.viewTop.setVisibility(View.INVISIBLE);
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
			viewHolder.ivUncheck.setVisibility(View.GONE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#eb6100"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#eb6100"));
		} else {
			viewHolder.viewTop.setVisibility(View.VISIBLE);
			viewHolder.ivCheck.setVisibility(View.GONE);
			viewHolder.ivUncheck.setVisibility(View.VISIBLE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#878787"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#878787"));
		}

		// With two steps, row 1 hides its bottom line while row 0 keeps its own. A single step
		// hides both lines.
		if (position == list.size() - 1) {
			viewHolder.viewBottom.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.viewBottom.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {

		private ImageView ivCheck;

		private ImageView ivUncheck;

		private TextView tvMessage;

		private TextView tvDateAndTime;

		private View viewTop;

		private View viewBottom;
	}

	/**
	 * Needs a non-null list. The new steps follow the existing ones in their given order, and
	 * notifyDataSetChanged makes the list re-bind, which also restyles the row that was last
	 * before.
	 */
	public void add(List<ReturnGoodsItemClickInfo> returnGoodsItemClickInfos) {
		for (int i = 0; i < returnGoodsItemClickInfos.size(); i++) {
			list.add(returnGoodsItemClickInfos.get(i));
		}
		notifyDataSetChanged();
	}
}
