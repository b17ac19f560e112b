/*
 * Adapts a list of shops into rows showing address, description, phone, owner and image, and marks
 * the row whose contact id equals the one given to add. Taps on a row or its shop image go to the
 * OnFinish listener set by setOnFinish. add swaps in a new list and refreshes the view.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShopSelectAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<ShopSelectItemInfo> list;
	private LayoutInflater mInflater;
    private Context mContext;
    public interface OnFinish {
		void onFinish(ShopSelectItemInfo shopItemInfo);
	}
    private OnFinish				finish;
    /**
     * Compared in getView against each shop's contact id to decide which row shows the selected
     * mark; add replaces it.
     */
    private String contact_id=new String();
    
	public ShopSelectAdapter(Context context, ArrayList<ShopSelectItemInfo> list) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		if (list == null) {
			this.list = new ArrayList<ShopSelectItemInfo>();
		} else{
			this.list = list;
		}
        this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShopSelectItemInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across calls to add.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopSelectItemInfo info = getItem(position);
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so the view lookups run only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_select_item, null);
			holder = new ViewHolder();
			holder.liner_selectshop=(LinearLayout) convertView.findViewById(R.id.liner_selectshop);
			holder.tv_isdefault = (TextView) convertView.findViewById(R.id.tv_default);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.describle = (TextView) convertView.findViewById(R.id.tv_describle);
			holder.img_ischeck = (ImageView) convertView.findViewById(R.id.img_ischeck);
			holder.img_shop=(ImageView) convertView.findViewById(R.id.img_shop);
			holder.phone_num=(TextView) convertView.findViewById(R.id.tv_phone_num);
			holder.shop_lord=(TextView) convertView.findViewById(R.id.tv_shop_lord);
			holder.img_gowhere=(ImageView) convertView.findViewById(R.id.img_gowhere);
			holder.img_shopselected=(ImageView) convertView.findViewById(R.id.img_shopselected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.address.setText(info.getAddress()+info.getTitle());
		holder.describle.setText(info.getDescrible());
		// Recycled rows must have the mark set both ways, or a reused row would keep the mark of
		// an earlier shop.
		if (info.getContact_id().equals(contact_id)) {
			holder.img_shopselected.setVisibility(View.VISIBLE);
		}else {
			holder.img_shopselected.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
		info.getShop_img_url(), holder.img_shop);
		// Each clickable view carries its shop in the tag, so the one shared onClick can tell
		// which row was tapped.
		holder.img_gowhere.setTag(info);
		holder.img_gowhere.setOnClickListener(this);
		holder.img_shop.setTag(info);
		holder.img_shop.setOnClickListener(this);
		holder.liner_selectshop.setTag(info);
		holder.liner_selectshop.setOnClickListener(this);
		holder.phone_num.setText(info.getPhone_num());
		holder.shop_lord.setText(info.getShop_lord());
		return convertView;
	}

	class ViewHolder {
		TextView address;
		TextView describle;
		TextView tv_isdefault;
		ImageView img_ischeck;
		ImageView img_shop;
		TextView phone_num;
		TextView shop_lord;
		ImageView img_gowhere;
		ImageView img_shopselected;
		LinearLayout liner_selectshop;
	}
    public void add(ArrayList<ShopSelectItemInfo> list,String contact_id){
    	this.contact_id=contact_id;
		// clear empties the list object held until now, which may be the one passed to the
		// constructor, before the new list takes its place.
		this.list.clear();
		this.list=list;
		notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_gowhere:
			break;
		case R.id.img_shop:
			ShopSelectItemInfo shop=(ShopSelectItemInfo) v.getTag();
			// Row and image taps both report the shop; a tap on the go-where icon does nothing
			// here.
			finish.onFinish(shop);
			break;
		case R.id.liner_selectshop:
			ShopSelectItemInfo info=(ShopSelectItemInfo) v.getTag();
			finish.onFinish(info);
			break;

		default:
			break;
		}
	}
	public void setOnFinish(OnFinish lisnter) {
		this.finish = lisnter;
	}
}
