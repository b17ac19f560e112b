/*
 * List adapter for the completion list that shows each SearchInfo's product_name as one text row.
 * Rows come either from server completions through setList, which adopts the given list, or from
 * history strings that addHistory wraps into SearchInfo objects. Both of these notify the list.
 * The view holder stays attached to each recycled row, so getView looks up the subject view only
 * when it inflates a row.
 */
package com.caltetix.mall.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.Utils;

import java.util.ArrayList;

public class TextCompletionAdapter extends BaseAdapter {
	private LayoutInflater mInflater; // 填充器
	private ArrayList<SearchInfo> myList = new ArrayList<SearchInfo>();

	public TextCompletionAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public SearchInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no recycled row is given; a recycled row carries its holder as its
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_completion_list_item, null);
			holder = new ViewHolder();
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchInfo info = myList.get(position);
		holder.subject.setText(info.getproduct_name());
		return convertView;
	}

	class ViewHolder {
		private TextView subject;
		private TextView shop_name;
		private TextView hangliang;
		private ImageView picurl;
	}

	/**
	 * Unlike setList and addHistory, this does not notify. Callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void Refresh() {
		myList.clear();
	}

	/**
	 * 替换为新的数据
	 */
	public void setList(ArrayList<SearchInfo> arrayList) {
		// Replaces the list with the caller's list instead of appending. Later
		// clear() calls also empty the caller's list.
		myList = arrayList;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加搜索历史数据
	 */
	public void addHistory(String[] history) {
		myList.clear();
		// Each history string becomes a SearchInfo with only product_name set, which is all
		// getView shows.
		for (int i = 0; i < history.length; i++) {
			Utils.E(history[i]);
			SearchInfo info = new SearchInfo();
			info.setproduct_name(history[i]);
			myList.add(info);
		}
		this.notifyDataSetChanged();
	}

	public void clear() {
		myList.clear();
	}

}
