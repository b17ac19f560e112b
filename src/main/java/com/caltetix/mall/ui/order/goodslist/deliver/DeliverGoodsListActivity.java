/*
 * Lists the goods of a shipped order and opens a spec dialog for the tapped row. The goods are
 * read from the launching Intent's "list" extra. onCreate sets the shared goods_list layout and
 * calls init. init creates the dialog first, then the adapter over getGoodsList, and then the
 * click handler, so the dialog exists by the time a tap arrives.
 */
package com.caltetix.mall.ui.order.goodslist.deliver;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.ui.order.info.DeliverItemClickInfo;
import com.caltetix.mall.ui.shoppingcar.presenter.ShopcarProductSpecDialog;

import java.util.List;

/**
 * 发货
 *已发货 商品清单 
 */
public class DeliverGoodsListActivity extends BaseActivity {
	/**商品清单**/
	private ListView lvGoods;
	/**适配器**/
	private DeliverGoodsListAdapter adapter;
	/**标题**/
	private TextView tvTitle;

	/**
	 * 商品属性浮层
	 **/
	ShopcarProductSpecDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_list);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("商品清单");
		// The single dialog is reused for every tap; the click handler refreshes its contents
		// through init before each show.
		dialog = new ShopcarProductSpecDialog(mContext, new ShopcarProductSpecDialog.onShopProductSpecListener() {

			@Override
			public void sure(String goods_attr_id, int num, String cart_id, String aid) {

			}
		}, false);

		// A missing extra makes getGoodsList return null, which the adapter replaces with an empty
		// list.
		adapter = new DeliverGoodsListAdapter(mContext, getGoodsList());
		lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setAdapter(adapter);
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as the adapter index because no header views
				// exist. Double.valueOf throws NumberFormatException for a non-numeric text price.
				dialog.init(adapter.getItem(position).aid, adapter.getItem(position).subject, adapter.getItem(position).picurl, Double
						.valueOf(adapter.getItem(position).single_price), adapter.getItem(position).goods_number, adapter
						.getItem(position).guige);
				dialog.show();
			}

		});

	}

	private List<DeliverItemClickInfo> getGoodsList() {
		@SuppressWarnings("unchecked")
		List<DeliverItemClickInfo> list = (List<DeliverItemClickInfo>) getIntent().getSerializableExtra("list");
		return list;
	}
}
