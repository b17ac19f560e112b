/*
 * Shows an order's goods as a titled list and opens a spec dialog for the tapped item. onCreate
 * sets the goods_list layout and then runs init, which must come after setContentView or the
 * findViewById lookups return null. init builds the dialog, wraps the Intent's "list" extra in the
 * adapter, and sets the click listener that reads both fields.
 */
package com.caltetix.mall.ui.order.goodslist.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.info.PayItemClickInfo;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

public class PayGoodsListActivity extends BaseActivity{

	private ListView lvGoods;
	private PayGoodsListAdapter adapter;
	private TextView tvTitle;
	/**
	 * Built once in init and reused for every tap; each click calls init on it with that item's
	 * values before show.
	 */
	ShopcarProductSpecDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		init();
	}
	
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商品清单");
		//规格计数,选择
		dialog = new ShopcarProductSpecDialog(mContext , new ShopcarProductSpecDialog.onShopProductSpecListener(){
			@Override
			public void sure(String goods_attr_id, int num,String cart_id,String aid) {
				
			}
			
		},false);
		adapter = new PayGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes straight into the adapter's list, since the list has no
				// header views. single_price must parse as a number or Double.valueOf throws on
				// the click.
				dialog.init(adapter.getItem(position).aid,
							adapter.getItem(position).subject,
							adapter.getItem(position).picurl, 
							Double.valueOf(adapter.getItem(position).single_price),
							adapter.getItem(position).goods_number,
							adapter.getItem(position).guige);
				dialog.show();
			}
		});
	}
	
	/**
	 * Returns null when the launching Intent has no "list" extra, and the adapter turns that into
	 * an empty list. The cast is unchecked, so an element of another type only fails when it is
	 * read.
	 */
	private List<PayItemClickInfo> getGoodsList() {
		@SuppressWarnings("unchecked")
		List<PayItemClickInfo> list = (List<PayItemClickInfo>) getIntent().getSerializableExtra("list");
		return list;
	}

}
