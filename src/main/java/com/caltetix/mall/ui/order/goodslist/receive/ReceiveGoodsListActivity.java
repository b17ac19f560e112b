/*
 * Lists the goods of a received order and opens a spec dialog for the tapped entry. onCreate
 * inflates goods_list and calls init, which needs the layout in place before its findViewById
 * calls. init creates the dialog, loads ReceiveItemClickInfo items from the Intent's "list" extra
 * into the adapter, and sets a click listener that uses both the dialog and the adapter.
 */
package com.caltetix.mall.ui.order.goodslist.receive;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.info.ReceiveItemClickInfo;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

public class ReceiveGoodsListActivity extends BaseActivity{

	private ListView lvGoods;
	private ReceiveGoodsListAdapter adapter;
	private TextView tvTitle;
	/**
	 * Created once and refilled with init on each tap, so one dialog instance serves every row.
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
		adapter = new ReceiveGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is used directly as the list index. single_price must parse as a double, or
				// the click throws.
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
	 * A missing "list" extra yields null, which the adapter replaces with an empty list. Because
	 * the cast is unchecked, a wrong element type surfaces only as a ClassCastException when an
	 * item is accessed.
	 */
	private List<ReceiveItemClickInfo> getGoodsList() {
		@SuppressWarnings("unchecked")
		List<ReceiveItemClickInfo> list = (List<ReceiveItemClickInfo>) getIntent().getSerializableExtra("list");
		return list;
	}

}
