/*
 * Binds shipping addresses to list rows and handles each row's delete and edit buttons. A row
 * shows the default tag when Isdeault() is 1 and a check mark when its id equals the marked
 * contact_id. Delete calls AddressPresenter and drops the row on success; edit opens
 * EditAddressActivity for a result with request code 2. Either add method replaces the whole list.
 */
package com.caltetix.mall.ui.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表adapter
 */
public class AddressAdapter extends BaseAdapter {

	/**
	 * Holds the very list passed to add, so a delete here also shrinks that caller's list object.
	 */
	private List<AddressInfo> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Id of the row to check; getView compares it with each row's contact id.
	 */
	private String contact_id = new String();

	public AddressAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList<AddressInfo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Positions serve as ids, so an id shifts after a delete above it.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final AddressInfo info = list.get(position);

		// Rows are inflated once and then recycled; the holder kept in the tag saves repeated
		// findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, null);
			holder = new ViewHolder();
			holder.tvMoRen = (TextView) convertView.findViewById(R.id.tv_mo_ren);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.tvContactName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tvPhoneNum = (TextView) convertView.findViewById(R.id.tv_phone_num);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvDel = convertView.findViewById(R.id.tv_del);
			holder.tvEdit = convertView.findViewById(R.id.tv_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (info.Isdeault() == 1) {
			holder.tvMoRen.setVisibility(View.VISIBLE);

		} else {
			holder.tvMoRen.setVisibility(View.GONE);
		}
		holder.tvContactName.setText("收货人：" + info.getContactName());
		holder.tvPhoneNum.setText(info.getPhoneNum());
		holder.tvAddress.setText("收货地址：" + info.getArea_name() + "  " + info.getAddress());
		if (contact_id.equals(info.getContact_id())) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the mark's space in the row layout.
			holder.check.setVisibility(View.INVISIBLE);
		}
		// Listeners are set again on every bind because a recycled view must act on the address it
		// now shows, which is captured as info.
		holder.tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Deletes by this row's contact id with the "del" action.
				AddressPresenter.delAddress(context, "del", info.getContact_id(), new AddressInterface.AddressRequest() {

					@Override
					public void onSuccess(int code, List<AddressInfo> data) {
						// Removes this row's address itself, not the position captured when the row was
						// bound: an earlier delete may have shifted the rows since.
						list.remove(info);
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String error_msg) {
						// On failure the row stays in the list and only the returned message is
						// shown.
						Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete() {

					}
				});
			}
		});
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes every field the edit screen shows; the cast below needs an Activity
				// context, and request code 2 makes AddressActivity reload on return.
				Intent intent = new Intent(context, EditAddressActivity.class);
				intent.putExtra("isdeault", info.Isdeault());
				intent.putExtra("contact_id", info.getContact_id());
				intent.putExtra("city_id", info.getCity_id());
				intent.putExtra("area_id", info.getArea_id());
				intent.putExtra("strZone", info.getArea_name());
				intent.putExtra("strContactName", info.getContactName());
				intent.putExtra("strPhoneNum", info.getPhoneNum());
				intent.putExtra("strAddress", info.getAddress());
				((Activity) context).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	public void add(List<AddressInfo> result) {
		// Replaces the list but keeps the current contact_id mark.
		this.list = result;
		notifyDataSetChanged();
	}

	public void add(List<AddressInfo> result, String contact_id) {
		// Sets the marked id and the data together so a single refresh draws both.
		this.contact_id = contact_id;
		this.list = result;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		private TextView tvMoRen;
		private ImageView check;
		private TextView tvContactName;
		private TextView tvPhoneNum;
		private TextView tvAddress;
		private View tvDel;
		private View tvEdit;
	}

}
