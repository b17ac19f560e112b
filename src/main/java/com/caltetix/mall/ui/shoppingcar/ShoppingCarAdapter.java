/*
 * Binds cart items to list rows and holds the item list that the cart activity reads for totals,
 * checkout and select-all. Each row either shows its spec and count or, once the count is tapped,
 * a quantity editor with a finish button. The click handlers find their item through view tags set
 * in getView. Spec and quantity changes go to the server through CarListPresenter, and on success
 * the activity reloads through OnSure. Checkbox changes update the item and report to the activity
 * through onPriceListense.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetix.mall.R;
import com.caltetix.mall.common.ListAddAndSubView;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListInterface;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListPresenter;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingCarAdapter extends BaseAdapter implements  CompoundButton.OnCheckedChangeListener,View.OnClickListener,ListAddAndSubView.OnNumChangeListener {

	private	LayoutInflater mInflater;
	private ArrayList<ShoppingCarInfo> myList;
	private onPriceListense onPrice;
	private OnSure onSure;
	private Context mContext;
	/**
	 * The activity's loading dialog, shown while a product's specs load and dismissed in both
	 * callbacks of getAttrInfo.
	 */
	Dialog mLoadingDialog;
	/**
	 * Created on the first spec click and reused; showdialog re-inits it with the current product
	 * each time.
	 */
	ShopcarProductSpecDialog SpecDialog;
	
	public ShoppingCarAdapter(Context context,ArrayList<ShoppingCarInfo> myList,Dialog LoadingDialog) {
		// With null the adapter owns a new empty list; any list passed in is used directly, not
		// copied.
		if (myList == null) {
			this.myList = new ArrayList<ShoppingCarInfo>();
		}else {
			this.myList = myList;
		}
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoadingDialog = LoadingDialog;
	}

	
	
	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public ShoppingCarInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, since items have no stable numeric id here.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ShoppingCarInfo info = myList.get(position);
		
		ViewHolder holder = null;
		if (convertView == null){
			convertView = mInflater.inflate(R.layout.shopping_car_item, null);
			holder = new ViewHolder();
			holder.add_sub_view = (ListAddAndSubView) convertView.findViewById(R.id.add_sub_view);
			holder.img_checkbox = (CheckBox) convertView.findViewById(R.id.img_checkbox);
			holder.productImg = (ImageView) convertView.findViewById(R.id.img_product);
			holder.layout_changenum = (LinearLayout) convertView.findViewById(R.id.layout_changenum);
			holder.layout_rule = (LinearLayout) convertView.findViewById(R.id.layout_rule);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.price = (TextView)convertView.findViewById(R.id.tv_price);
			holder.num = (TextView)convertView.findViewById(R.id.tv_num);
			holder.rule = (TextView)convertView.findViewById(R.id.tv_rule);
			holder.finish = (TextView) convertView.findViewById(R.id.tv_finish);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Type 0 shows the spec row; otherwise the quantity editor is shown
		if(info.getType() == 0){
			holder.num.setTag(info);
			holder.layout_rule.setVisibility(View.VISIBLE);
			holder.layout_changenum.setVisibility(View.GONE);
		}else{
			// Keyed tags let the finish click read both the item and its editor, so it can send
			// the count shown in the editor.
			holder.finish.setTag(R.id.tag_first,info);
			holder.finish.setTag(R.id.tag_second,holder.add_sub_view);
			holder.layout_rule.setVisibility(View.GONE);
			holder.layout_changenum.setVisibility(View.VISIBLE);
		}
		holder.add_sub_view.setTag(info);
		holder.rule.setTag(info);
		holder.add_sub_view.setOnNumChangeListener(this);
		// The editor's count comes from the item; onNumChange writes changes back through the tag
		// set above.
		holder.add_sub_view.setNum(info.getNum());
		
		holder.finish.setOnClickListener(this);
		holder.num.setOnClickListener(this);
		holder.rule.setOnClickListener(this);
		
		
		
		holder.img_checkbox.setTag(position);
		// The listener is attached before setChecked, so binding a row whose box state differs
		// from the item fires onCheckedChanged. That passes the row's state back to the item and
		// reports the total again, which is how a changeStatus redraw reaches the price label.
		holder.img_checkbox.setOnCheckedChangeListener(this);
		holder.img_checkbox.setChecked(info.isCheck());
		ImageLoader.getInstance().displayImage(info.getProductImgUrl(), holder.productImg);
		holder.title.setText(info.getTitle());
		holder.price.setText(Utils.getPrice(info.getPrice()));
		holder.num.setText(info.getNum()+"");
		holder.rule.setText(rule(info.getAttr()));
		
		holder.productImg.setTag(info.getAid());
		holder.productImg.setOnClickListener(this);
		return convertView;
	}
	
	
	/**
	 * Joins the spec values with commas, for example ["Red","XL"] becomes "Red,XL"; an empty list
	 * gives an empty string.
	 */
	private String rule(ArrayList<String> attrs){
		StringBuffer joined = new StringBuffer();
		
		for (int i = 0; i < attrs.size(); i++) {
			joined.append(attrs.get(i));
			if (i != attrs.size()-1) {
				joined.append(",");
			}
			
		}
		
		
		return joined.toString();
	}
	
	
	
	
	
	
	
	class ViewHolder {
		private ImageView productImg;
		private ListAddAndSubView add_sub_view;
		private LinearLayout layout_changenum,layout_rule;
		private CheckBox img_checkbox;
		private TextView title,price,num,rule,finish;
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.tv_num){
			((ShoppingCarInfo)v.getTag()).setType(1);
			notifyDataSetChanged();
		}else if(v.getId() == R.id.tv_finish){
			ShoppingCarInfo info = (ShoppingCarInfo)v.getTag(R.id.tag_first);
			int num = ((ListAddAndSubView)v.getTag(R.id.tag_second)).getNum();
			// For cart id 12, product id 34 and a count of 2 in the editor, this sends
			// "type=5&cart_id=12&aid=34&count=2".
			String params = "type=5&cart_id=" +  info.getCart_id() + "&aid=" + info.getAid()
					 + "&count=" + num;
			
			setAttrInfo(params);
		}else if(v.getId() == R.id.tv_rule){
			mLoadingDialog.show();
			ShoppingCarInfo info = (ShoppingCarInfo)v.getTag();
			getAttrInfo(info);
		}else if(v.getId() == R.id.img_product){
			// The product image's tag holds the product id, set in getView.
			String aid = (String)v.getTag();
			Intent intent = new Intent(mContext,ProductDetail2.class);
			intent.putExtra("aid", aid);
			intent.putExtra("fromCar", true);
			mContext.startActivity(intent);
		}
		
		
	}
	
	
	private void getAttrInfo(final ShoppingCarInfo carInfo) {
		
		// Asks for the product's details by cart and product id. The spec dialog opens only for a
		// non-null product; either way the loading dialog is closed.
		String params = "type=4&cart_id=" + carInfo.getCart_id() + "&aid=" + carInfo.getAid();
		
		CarListPresenter.GetProductDetail(mContext,
				params,
				new Function.ProductRequest() {


					@Override
					public void onSuccess(int code, Product product) {
						mLoadingDialog.dismiss();
						if (product != null) {
							showdialog(product,carInfo);
						} 
					}

					@Override
					public void onFailure(int code) {
						mLoadingDialog.dismiss();
					}
				});
	
	}
	
	
	/**
	 * Sends a cart update. On success it closes the spec dialog if one exists and has the activity
	 * reload the list. A failure shows the server's message.
	 */
	private void setAttrInfo(String params) {
		
		CarListPresenter.setProductDetail(mContext,
				params,
				new CarListInterface.CarListRequest() {

					@Override
					public void onSuccess(int code, Object shoppingCarInfos) {
						if (SpecDialog != null) {
							SpecDialog.dismiss();
						}
						onSure.onSure();
					}

					@Override
					public void onFailure(int code, String info) {
						Utils.showCustomToast(mContext, info);
					}

					@Override
					public void onComplete() {
					}
				});
	}
	
	void showdialog(Product pro,ShoppingCarInfo carInfo) {
		if (SpecDialog == null) {
			SpecDialog = new ShopcarProductSpecDialog(mContext,
					new ShopcarProductSpecDialog.onShopProductSpecListener() {
						@Override
						public void sure(String goods_attr_id,int num,String cart_id,String aid) {
							// Same type=5 update as the finish button, plus the chosen
							// goods_attr_id, using the ids and count handed back by the dialog.
							String params = "type=5&cart_id=" + cart_id + "&aid=" + aid
									+ "&count=" + num + "&goods_attr_id=" + goods_attr_id;
							
							setAttrInfo(params);
						}
					},true);
		}

		SpecDialog.init(pro,carInfo);
		SpecDialog.show();
	}

	
	/**
	 * Formats one item as "cart_info=<cart id>||<product id>||<count>", for example
	 * "cart_info=12||34||2".
	 */
	protected String params(ShoppingCarInfo info,int num) {
		StringBuffer cart_info = new StringBuffer();
		cart_info.append("cart_info=");
		cart_info.append(info.getCart_id());
		cart_info.append("||");
		cart_info.append(info.getAid());
		cart_info.append("||");
		cart_info.append(num);
		return cart_info.toString();
	}
	
	/**
	 * Sums price times count over the checked items only. Checked items at 9.5 x 2 and 3.0 x 1
	 * give 22.0; with nothing checked it returns 0.
	 */
	protected double calculate(){
		double total = 0;
		for (int i = 0; i < myList.size(); i++) {
			if(myList.get(i).isCheck()){
				total += myList.get(i).getPrice() * myList.get(i).getNum();
			}
		}
		return total;
	}
	
	
	
	public void delete(int position){
		// Removes by object rather than by index, using the item at that position.
		myList.remove(getItem(position));
		notifyDataSetChanged();
	}
	
	
	
	public void setOnpriceListense(onPriceListense onPrice) {
		this.onPrice = onPrice;
	}
	
	
	public interface onPriceListense {
		void onCalculatorPrice(boolean isallCheck);
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row position comes from the checkbox tag set in getView.
		int position = (Integer)buttonView.getTag();
		getItem(position).setCheck(isChecked);
		
		onPrice.onCalculatorPrice(ischeck(isChecked));
	}
	
	
	
	
	// Checks all items, or unchecks all if every item is already checked
	protected void changeStatus() {
		if (myList.size() == 0) {
			Toast.makeText(mContext, "购物车为空", Toast.LENGTH_SHORT).show();
		} else {
			// Counts checked items first; for example with 2 of 3 checked all become checked, and
			// with 3 of 3 all become unchecked.
			int count = 0;
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).isCheck()) {
					count++;
				}
			}
			for (int i = 0; i < myList.size(); i++) {
				if (count != myList.size()) {
					myList.get(i).setCheck(true);
				} else {
					myList.get(i).setCheck(false);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns false at once for an uncheck; for a check, true only if every item is now checked.
	 * With 3 items of which 2 are checked, it returns false.
	 */
	private boolean ischeck(boolean isChecked) {
		int count = 0;
		for (int i = 0; i < myList.size(); i++) {
			if(!isChecked){
				return false;
			}else{
				if(myList.get(i).isCheck()){
					count++;
				}
			}
		}
		if(count == myList.size()){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns a new list of the same item objects in list order, so callers see each item's
	 * current type and count.
	 */
	public ArrayList<ShoppingCarInfo> getCheckList(){
		ArrayList<ShoppingCarInfo> orderList = new ArrayList<ShoppingCarInfo>();
		for (int i = 0; i < myList.size(); i++) {
			ShoppingCarInfo info = myList.get(i);
			if(info.isCheck()){
				orderList.add(info);
			}
		}
		return orderList;
	}
	
	public void add(ArrayList<ShoppingCarInfo> arraylist) {
		// Clears and refills the same list object instead of replacing it, so the adapter keeps
		// its own list.
		myList.clear();
		for (int i = 0; i < arraylist.size(); i++) {
			myList.add(arraylist.get(i));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onNumChange(View view, int num) {
		// The view's tag is the item bound in getView; the new count is stored and the rows
		// redrawn.
		ShoppingCarInfo info = (ShoppingCarInfo)view.getTag();
		info.setNum(num);
		notifyDataSetChanged();
	}
	
	
	public interface OnSure {
		public void onSure();
	}
	
	public void setonSure(OnSure onSure) {
		this.onSure = onSure;
	}
}
