/*
 * Binds CouponsInfo rows to the coupon list and keeps the check state for picking a single coupon.
 * Rows live in mList, which add replaces as a whole. Taps on a row's check icon toggle it through
 * setSingleChecked. Taps on its delete view go to the onDelete callback with the row position
 * taken from the view's tag. getSelectedCoupon reads the checked row back when the activity
 * returns its result.
 */
package com.caltetix.mall.ui.coupons;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.Utils;

import java.util.ArrayList;

/**
 * Coupon list adapter. from is the from value of the activity, where 1 hides the checkbox.
 */
public class CouponsAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater mInflater;
	ArrayList<CouponsInfo> mList=new ArrayList<CouponsInfo>();
	Context mContext;

	private int from;
	public CouponsAdapter(Context context,int from) {
		this.from=from;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CouponsInfo getItem(int position) {
		// Position -1 returns null; any other position outside the list throws from ArrayList.get.
		return position!=-1?mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponsInfo info = getItem(position);
		ViewHolder holder;
			// A recycled row keeps its ViewHolder in the view tag, so views are looked up only on
			// first inflation.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.coupons_item, null);
				holder = new ViewHolder();
				holder.img_ischeck = (ImageView) convertView.findViewById(R.id.img_ischeck);
				holder.tv_coupons_value = (TextView) convertView.findViewById(R.id.tv_coupons_value);
				holder.tv_coupons_min = (TextView) convertView.findViewById(R.id.tv_coupons_min);
				holder.tv_coupons_describle = (TextView) convertView.findViewById(R.id.tv_coupons_describle);
				holder.tv_use_deadline = (TextView) convertView.findViewById(R.id.tv_use_deadline);
				holder.tv_coupons_status = (TextView)convertView.findViewById(R.id.tv_coupons_status);
				holder.relayout_item = (FrameLayout)convertView.findViewById(R.id.relayout_item);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置图标是否选中
			if(from==1){
				holder.img_ischeck.setVisibility(View.GONE);
			}else{
				holder.img_ischeck.setVisibility(View.VISIBLE);
				holder.img_ischeck.setOnClickListener(this);
				// The position tag is reset on every bind, so a recycled view reports the row it
				// now shows.
				holder.img_ischeck.setTag(position);
			}
			if(info.isCheck() ){
				holder.img_ischeck.setImageResource(R.drawable.cbx_checked2);
			}else{
				holder.img_ischeck.setImageResource(R.drawable.cbx_unchecked2);
			}
			// For example a value of 5 shows as "5.00".
			holder.tv_coupons_value.setText(String.format("%.2f",info.getValue()));
			// Rows whose status text is the used marker get a grey minimum-spend label and the
			// used background; all others get the normal colours.
			if(info.getPay_status().equals("已使用")){
				holder.tv_coupons_min.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_coupons_min.setBackgroundColor(Color.parseColor("#585858"));
				holder.relayout_item.setBackgroundResource(R.drawable.coupons_useed);
			}else{
				holder.tv_coupons_min.setTextColor(Color.parseColor("#eb6100"));
				holder.tv_coupons_min.setBackgroundColor(Color.parseColor("#f2f2f2"));
				holder.relayout_item.setBackgroundResource(R.drawable.coupons_bg);
			}
			holder.tv_delete.setOnClickListener(this);
			holder.tv_delete.setTag(position);
			holder.tv_coupons_status.setText(info.getPay_status());
			holder.tv_coupons_min.setText("满"+Utils.getPrice(info.getMinMoney())+"减"+Utils.getPrice(info.getValue()));
			holder.tv_coupons_describle.setText(info.getDescrible());
			holder.tv_use_deadline.setText(info.getUse_deadline());
		return convertView;
	}

	class ViewHolder {
		ImageView img_ischeck;    //选择图标
		TextView tv_coupons_value;  //优惠券价格
		TextView tv_coupons_min;    //最低消费问题
		TextView tv_coupons_describle;//优惠券说明
		TextView tv_use_deadline;   //使用截止时间
		TextView tv_coupons_status; //优惠券使用状态
		FrameLayout relayout_item;	//整个item
		TextView tv_delete; //删除
	}

	public void add(ArrayList<CouponsInfo> myList,String dijiaquan_id) {
		mList.clear();
		for(int i=0;i<myList.size();i++){
			CouponsInfo  info=myList.get(i);
			// dijiaquan_id must not be null, since equals is called on it; other rows keep the
			// check state their CouponsInfo already carries.
			if(dijiaquan_id.equals(info.getQuan_id())){
				info.setCheck(true);
			}
			mList.add(info);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Static, so one value is shared by every CouponsAdapter instance; -1 means no row is
	 * selected.
	 */
	public static int selectedIndex = -1;    //被选中的位置
	//获取选中的优惠券
	public CouponsInfo getSelectedCoupon() {
		// count goes from -1 to 0 only when a checked row is found; with row 1 checked,
		// selectedIndex becomes 1 and row 1 is returned, and with none checked the result is null.
		int count = -1;
		for(int i=0;i<mList.size();i++){
			if(mList.get(i).isCheck()){
				count++;
				selectedIndex= i;
				break;
			}
		}
		return count==-1?null:getItem(selectedIndex);
	}
	
	//多选换成单选
		private void setSingleChecked(int position) {
			// Every other row is unchecked and the tapped row toggled; with row 2 checked, tapping
			// row 0 checks it and sets selectedIndex to 0, and tapping row 0 again leaves none
			// checked and -1.
			for (int i = 0; i < mList.size(); ++i) {        	
				if (i != position) {
					mList.get(i).setCheck(false);              
				} else {
					mList.get(i).setCheck(!mList.get(i).isCheck());
					if (mList.get(i).isCheck()) {
						selectedIndex = position;
					} else {
						selectedIndex = -1;
					}
				}
			}
			notifyDataSetChanged();
		}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		if (v.getId() == R.id.img_ischeck) {
			setSingleChecked(position);
		} else{
			ondelete.onDelete(position);
		}
	}
	
	private onDelete ondelete;
	
	public void setOnDelete(onDelete ondelete){
		this.ondelete=ondelete;
	}
	
	public interface onDelete{
		public void onDelete(int position);
	} 
}
