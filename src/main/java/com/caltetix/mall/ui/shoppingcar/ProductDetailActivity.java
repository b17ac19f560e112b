/*
 * Shows a list of cart items passed in by the starting Intent and, when one is tapped, loads that
 * item's product details and opens a spec dialog for it. The list comes from the "list" extra and
 * the "idparams" extra goes to the adapter. Each tap shows the loading dialog, and both result
 * callbacks dismiss it.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.ui.shoppingcar.presenter.CarListPresenter;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.ArrayList;

public class ProductDetailActivity extends BaseActivity {
   private TextView tv_title;
   ProductDetailAdapter adapter;
   /**
    * Created on the first dialog request and reused afterwards; init reloads it with the product
    * and cart item of each tap.
    */
   ShopcarProductSpecDialog   SpecDialog;
	private ListView lv_product_detail;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details_activity);
		init();
	}
	
	private void init(){
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("商品清单");
		lv_product_detail=(ListView) findViewById(R.id.lv_product_detail);
		adapter=new ProductDetailAdapter(mContext, getSerizeList(), mLoadingDialog, getIntent().getStringExtra("idparams"));
		lv_product_detail.setAdapter(adapter);
		lv_product_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mLoadingDialog.show();
				getAttrInfo(adapter.getItem(position));
			}
		});
	}
	
	private ArrayList<ShoppingCarInfo> getSerizeList() {
		@SuppressWarnings("unchecked")
		ArrayList<ShoppingCarInfo> list=(ArrayList<ShoppingCarInfo>) getIntent().getSerializableExtra("list");
		return list;
	}
	
	private void getAttrInfo(final ShoppingCarInfo carInfo){
		// Builds the query from the tapped item, e.g. cart_id 12 and aid 3 give
		// "type=4&cart_id=12&aid=3".
		String  params="type=4&cart_id="+carInfo.getCart_id()+"&aid="+carInfo.getAid();
		CarListPresenter.GetProductDetail(mContext, params, new Function.ProductRequest() {

	
			@Override
			public void onSuccess(int code, Product product) {
				mLoadingDialog.dismiss();
				// A null product only closes the loading dialog and no spec dialog opens.
				if (product!=null) {
					showdialog(product,carInfo);
				}
			}

			@Override
			public void onFailure(int code) {
				mLoadingDialog.dismiss();
			}

	
			
		});
	}
	void showdialog(Product pro, final ShoppingCarInfo carInfo){
		if (SpecDialog == null) {
			SpecDialog = new ShopcarProductSpecDialog(mContext,
					new ShopcarProductSpecDialog.onShopProductSpecListener() {

						@Override
						public void sure(String goods_attr_id,
								int num, String cart_id, String aid) {
							
						}

	

					}, false);
		}
		SpecDialog.init(pro, carInfo);
		SpecDialog.show();
	}
}
