/*
 * Adapter that draws tracking entries as a vertical timeline, one express_item row per entry.
 * getView binds each entry's text and time, then styles the row by its position: the first entry
 * is highlighted, and the timeline connectors are hidden at both ends. add appends further entries
 * to the backing list and asks the attached view to redraw.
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
import com.caltetix.mall.ui.order.info.ComfirmItemClickInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressConfirmAdapter extends BaseAdapter{
	
	private List<ComfirmItemClickInfo> list;
	
	private LayoutInflater inflater;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null list
	 * is kept by reference, so entries appended through add also appear in the caller's list.
	 */
	public ExpressConfirmAdapter(Context context, List<ComfirmItemClickInfo> list) {
		
		if(list == null){
			this.list = new ArrayList<ComfirmItemClickInfo>();
		}else{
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
		ViewHolder viewHolder = null;
		ComfirmItemClickInfo info = list.get(position);
		// Rows are recycled: a supplied convertView already holds its ViewHolder in its tag, which
		// skips the six findViewById lookups.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.express_item,null);
			viewHolder = new ViewHolder();
			
			viewHolder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
			viewHolder.ivUncheck = (ImageView) convertView.findViewById(R.id.iv_uncheck);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			viewHolder.tvDateAndTime = (TextView) convertView.findViewById(R.id.tv_date_and_time);
			viewHolder.viewTop = convertView.findViewById(R.id.view_top);
			viewHolder.viewBottom = convertView.findViewById(R.id.view_bottom);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvMessage.setText(info.getContext());
		viewHolder.tvDateAndTime.setText(info.getTime());
		
		// Both branches set every styled property because a recycled row may still carry the other
		// branch's look. With three entries, row 0 gets the check icon, #eb6100 text and no top
		// connector, while rows 1 and 2 get the uncheck icon and #878787 text.
		if(position == 0){
			viewHolder.viewTop.setVisibility(View.INVISIBLE);
			viewHolder.ivCheck.setVisibility(View.VISIBLE);
			viewHolder.ivUncheck.setVisibility(View.GONE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#eb6100"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#eb6100"));
		}else{
			viewHolder.viewTop.setVisibility(View.VISIBLE);
			viewHolder.ivCheck.setVisibility(View.GONE);
			viewHolder.ivUncheck.setVisibility(View.VISIBLE);
			viewHolder.tvMessage.setTextColor(Color.parseColor("#878787"));
			viewHolder.tvDateAndTime.setTextColor(Color.parseColor("#878787"));
		}
		
		// With a single entry, row 0 is both first and last, so both its connectors are hidden.
		if(position == list.size()-1){
			viewHolder.viewBottom.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.viewBottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder{
		
		private ImageView ivCheck;
		
		private ImageView ivUncheck;
		
		private TextView tvMessage;
		
		private TextView tvDateAndTime;
		
		private View  viewTop;
		
		private View viewBottom;
	}
	
	/**
	 * Expects a non-null list. Entries go after the existing ones in the given order, and
	 * notifyDataSetChanged makes the view re-run getView over the longer list.
	 */
	public void add(List<ComfirmItemClickInfo> comfirmItemClickInfos){
		for(int i = 0;i < comfirmItemClickInfos.size();i ++){
			list.add(comfirmItemClickInfos.get(i));
		}
		notifyDataSetChanged();
	}
}
