/*
 * Adapter that lays out receive-side tracking records as a timeline of express_item rows. getView
 * fills in each record's message and time, then styles the row from its index: the newest record
 * at index 0 is highlighted, and the connector lines at the two ends are hidden. add appends more
 * records to the backing list and triggers a redraw.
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
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressReceiveAdapter extends BaseAdapter {

	private List<ReceiveItemClickInfo> list;

	private LayoutInflater inflater;

	/**
	 * A null list is swapped for an empty one, so the adapter starts with zero rows. Otherwise the
	 * caller's list object itself is kept, so later add calls grow that same list.
	 */
	public ExpressReceiveAdapter(Context context, List<ReceiveItemClickInfo> list) {

		if (list == null) {
			this.list = new ArrayList<ReceiveItemClickInfo>();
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
		// The row position serves as the id; this holds because records are only ever appended.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		ReceiveItemClickInfo info = list.get(position);
		// A new row inflates the layout once and caches its views in a ViewHolder tag. A recycled
		// row reads that tag back instead of repeating the lookups.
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

		// Each branch resets icons, connector and colours, because a recycled row may have been
		// styled for the other case. With four records, only row 0 shows the check icon and
		// #eb6100 text; rows 1 to 3 show the uncheck icon and #878787 text.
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

		// The bottom connector is hidden only on the final row. For a one-record list that row is
		// also row 0, so neither connector shows.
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
	 * The argument must not be null. Its records are appended in order after the current ones,
	 * then notifyDataSetChanged refreshes the visible rows.
	 */
	public void add(List<ReceiveItemClickInfo> receiveItemClickInfos) {
		for (int i = 0; i < receiveItemClickInfos.size(); i++) {
			list.add(receiveItemClickInfos.get(i));
		}
		notifyDataSetChanged();
	}
}
