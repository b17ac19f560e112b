/*
 * Shows a five-tab order screen: a row of text tabs sits above a ViewPager of five fragments, and
 * a cursor image slides under the selected tab. init reads the screen width once, sizes the cursor
 * to a fifth of it, wires each tab to a page index, and installs the pager adapter and page
 * listener. Tapping a tab only calls setCurrentItem, and the page listener then recolors the tabs
 * and animates the cursor, so taps and swipes take the same path. The listener reads and updates
 * the shared current index, which must always name the page the cursor was last moved to.
 */
package com.caltetix.mall.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseFragmentActivity;
import com.caltetix.mall.common.MyFragmentPagerAdapter;
import com.caltetix.mall.ui.order.fragment.AllFragment;
import com.caltetix.mall.ui.order.fragment.ConfirmFragment;
import com.caltetix.mall.ui.order.fragment.PayFragment;
import com.caltetix.mall.ui.order.fragment.ReceiveFragment;
import com.caltetix.mall.ui.order.fragment.ReturnGoodsFragment;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener {	
	private TextView tvLeft;			//标题左侧文字
	private ImageView ivShoppingCar;	//购物车
	private TextView tvAll;				//全部
	private TextView tvPay;				//待付款
	private TextView tvReceive;			//待收货
	private TextView tvConfirm;			//待确认
	private TextView tvReturnGoods;		//退货/售后
	
	/**
	 * One image per tab; the page listener hides the one that belongs to the tab being selected.
	 */
	public ImageView ivAll;				
	public ImageView ivPay;
	public ImageView ivReceive;
	public ImageView ivConfirm;
	public ImageView ivReturnGoods;
	
	/**
	 * The cursor is moved only by animations with fill-after set, so its laid-out position stays
	 * under the first tab while it is drawn under the chosen one.
	 */
	private ImageView ivCursor;
	
	private ViewPager viewPager;
	/**
	 * Index 0 to 4 of the last selected page; it starts at 0 by Java default, which matches the
	 * cursor's unanimated place under the first tab.
	 */
	private int current;				//当前页
	/**
	 * One fifth of the screen width in pixels, used both as the cursor width and as the step
	 * between tabs in every animation offset.
	 */
	private int width;					//图片游标宽度
	
	//文字颜色
	private static final int TEXT_COLOR_CHECK = 0xffeb6100;
	/**
	 * Opaque ARGB colors: the checked color marks the selected tab, the unchecked one the other
	 * four.
	 */
	private static final int TEXT_COLOR_UNCHECK = 0xff73787c;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The layout must be set before init, since init looks up every view by id.
		setContentView(R.layout.order);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		//获得游标移动的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division, so a 1080 px screen gives 216 and a 1084 px screen also gives 216,
		// leaving up to 4 px past the last tab.
		width = dm.widthPixels/5;
		//标题左侧文字
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单");
		//购物车
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		//全部
		tvAll = (TextView) findViewById(R.id.tv_all);
		// The indices 0 to 4 given to the tab listeners must match the order the fragments are
		// added below.
		tvAll.setOnClickListener(new MyOnClickListener(0));
		//待付款
		tvPay = (TextView) findViewById(R.id.tv_pay);
		tvPay.setOnClickListener(new MyOnClickListener(1));
		//待收货
		tvReceive = (TextView) findViewById(R.id.tv_receive);
		tvReceive.setOnClickListener(new MyOnClickListener(2));
		//待确认
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tvConfirm.setOnClickListener(new MyOnClickListener(3));
		//退货/售后
		tvReturnGoods = (TextView) findViewById(R.id.tv_return_goods);
		tvReturnGoods.setOnClickListener(new MyOnClickListener(4));
		//游标
		ivAll = (ImageView) findViewById(R.id.iv_all);
		ivPay = (ImageView) findViewById(R.id.iv_pay);
		ivReceive = (ImageView) findViewById(R.id.iv_receive);
		ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
		ivReturnGoods = (ImageView) findViewById(R.id.iv_return_goods);
		ivCursor = (ImageView) findViewById(R.id.iv_cursor);
		//设置游标宽度
		ViewGroup.LayoutParams params = ivCursor.getLayoutParams();
		// Matching the cursor to one tab's width lets a move of k tabs be a shift of k times
		// width.
		params.width = width;
		ivCursor.setLayoutParams(params);
		//五个fragment
		List<Fragment> fragments = new ArrayList<Fragment>();
		// This order fixes page indices 0 to 4, which the tab listeners and the cases of
		// onPageSelected both rely on.
		fragments.add(new AllFragment());
		fragments.add(new PayFragment());
		fragments.add(new ReceiveFragment());
		fragments.add(new ConfirmFragment());
		fragments.add(new ReturnGoodsFragment());
		//适配器
		FragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		//关联ViewPager
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setOffscreenPageLimit(0);		
		viewPager.setAdapter(adapter);							
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		//设置当前页
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Only the shopping cart icon reaches this handler; the tabs have their own
		// MyOnClickListener objects.
		switch (v.getId()) {
			case R.id.iv_shopping_car:
				//跳转到购物车页面
				startActivity(new Intent(mContext, ShoppingCarActivity.class));
				break;
			default:
				break;
		}
	}
	
	/**
	 * 点击监听器
	 *
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this tab selects, fixed at construction.
		 */
		private int index;
		
		public MyOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Changing the page makes the pager call onPageSelected, which does all the visual
			// updating.
			viewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * fragment改变监听器
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Kept between calls; when position equals current no case assigns a new one, so the
		 * previous animation object is started again.
		 */
		Animation animation = null;

		/**
		 * Left empty: the cursor moves only when a page is selected, not while a finger drags the
		 * pager.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each case colors its own tab, greys the other four, hides its own image, then picks
			// a translation from the old tab's offset (current times width) to the new one's.
			switch (position) {
			case 0:
				tvAll.setTextColor(TEXT_COLOR_CHECK);
				ivAll.setVisibility(View.GONE);
				//其他的文字变为未选中的颜色
				tvPay.setTextColor(TEXT_COLOR_UNCHECK);
				tvReceive.setTextColor(TEXT_COLOR_UNCHECK);
				tvConfirm.setTextColor(TEXT_COLOR_UNCHECK);
				tvReturnGoods.setTextColor(TEXT_COLOR_UNCHECK);
				
				if (current == 1) {
					// With width 216, going from page 1 back to page 0 slides the cursor from x =
					// 216 to x = 0.
					animation = new TranslateAnimation(width, 0.0f, 0.0f, 0.0f);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, 0.0f, 0.0f, 0.0f);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, 0.0f, 0.0f, 0.0f);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, 0.0f, 0.0f, 0.0f);
				}
				break;
			case 1:
				tvAll.setTextColor(TEXT_COLOR_UNCHECK);
				tvPay.setTextColor(TEXT_COLOR_CHECK);
				ivPay.setVisibility(View.GONE);
				//其他的文字变为未选中的颜色
				tvReceive.setTextColor(TEXT_COLOR_UNCHECK);
				tvConfirm.setTextColor(TEXT_COLOR_UNCHECK);
				tvReturnGoods.setTextColor(TEXT_COLOR_UNCHECK);
				
				if (current == 0) {
					// With width 216, going from page 0 to page 1 slides from 0 to 216; from page
					// 2 it would slide from 432 to 216.
					animation = new TranslateAnimation(0.0f, width, 0.0f, 0.0f);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width, 0.0f, 0.0f);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width, 0.0f, 0.0f);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width, 0.0f, 0.0f);
				}
				break;
			case 2:
				tvAll.setTextColor(TEXT_COLOR_UNCHECK);
				tvPay.setTextColor(TEXT_COLOR_UNCHECK);
				tvReceive.setTextColor(TEXT_COLOR_CHECK);
				ivReceive.setVisibility(View.GONE);
				//其他的文字变为未选中的颜色
				tvConfirm.setTextColor(TEXT_COLOR_UNCHECK);
				tvReturnGoods.setTextColor(TEXT_COLOR_UNCHECK);
				
				if (current == 0) {
					// Offsets are absolute from the laid-out spot, e.g. page 0 to 2 with width 216
					// goes from 0 to 432.
					animation = new TranslateAnimation(0.0f, width * 2, 0.0f, 0.0f);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 2, 0.0f, 0.0f);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width * 2, 0.0f, 0.0f);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width * 2, 0.0f, 0.0f);
				}
				break;
			case 3:
				tvAll.setTextColor(TEXT_COLOR_UNCHECK);
				tvPay.setTextColor(TEXT_COLOR_UNCHECK);
				tvReceive.setTextColor(TEXT_COLOR_UNCHECK);
				tvConfirm.setTextColor(TEXT_COLOR_CHECK);
				ivConfirm.setVisibility(View.GONE);
				//其他的文字变为未选中的颜色
				tvReturnGoods.setTextColor(TEXT_COLOR_UNCHECK);
				
				if (current == 0) {
					// A jump of several tabs is one slide, e.g. page 1 to 3 with width 216 goes
					// from 216 to 648 in one animation.
					animation = new TranslateAnimation(0.0f, width * 3, 0.0f, 0.0f);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 3, 0.0f, 0.0f);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width * 3, 0.0f, 0.0f);
				} else if (current == 4) {
					animation = new TranslateAnimation(width * 4, width * 3, 0.0f, 0.0f);
				}
				break;
			case 4:
				tvAll.setTextColor(TEXT_COLOR_UNCHECK);
				tvPay.setTextColor(TEXT_COLOR_UNCHECK);
				tvReceive.setTextColor(TEXT_COLOR_UNCHECK);
				tvConfirm.setTextColor(TEXT_COLOR_UNCHECK);
				tvReturnGoods.setTextColor(TEXT_COLOR_CHECK);
				ivReturnGoods.setVisibility(View.GONE);
				
				if (current == 0) {
					// Moving to the last tab ends at width times 4, e.g. 864 with width 216.
					animation = new TranslateAnimation(0.0f, width * 4, 0.0f, 0.0f);
				} else if (current == 1) {
					animation = new TranslateAnimation(width, width * 4, 0.0f, 0.0f);
				} else if (current == 2) {
					animation = new TranslateAnimation(width * 2, width * 4, 0.0f, 0.0f);
				} else if (current == 3) {
					animation = new TranslateAnimation(width * 3, width * 4, 0.0f, 0.0f);
				}
				break;
			}
			//改变当前页
			current = position;
			//开启动画
			if (animation != null) {
				// Fill-after keeps the cursor drawn at the end offset; without it the cursor would
				// jump back under the first tab when the animation ends.
				animation.setFillAfter(true);
				// Each slide lasts 300 ms, whatever the distance.
				animation.setDuration(300);
				ivCursor.startAnimation(animation);
			}
		}
	}
}
