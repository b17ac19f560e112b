/*
 * Runs the mall's home screen: a sliding side menu over a main view, an advert banner, a paged
 * pull-to-refresh product list filtered by a two-level category bar, and the avatar change flow.
 * getData asks ProductListPresenter for a page and is answered through a callback. The fields
 * page, id and listRequest are the shared state that Refresh, Sortselect and twoSortselect reset
 * before reloading. The avatar flow chains request codes 10 or 11 into a crop (12) and then an
 * upload whose reply reaches the handler field. onResume also opens a product when the clipboard
 * holds a shared link, and the back key is intercepted to confirm exit.
 */
package com.caltetix.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caltetix.mall.common.UpdateVersionService;
import com.caltetix.mall.common.util.DialogUtil;
import com.caltetix.mall.common.util.PhotoUtil;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.CommonMainView;
import com.caltetix.mall.common.widget.CommonSlidingPaneLayout;
import com.caltetix.mall.common.widget.HomeFirstScrollViewContainer;
import com.caltetix.mall.common.widget.HomeMap;
import com.caltetix.mall.common.widget.XCRoundImageView;
import com.caltetix.mall.model.HomeAdv;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.model.Sort;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.GetUpdateInfo;
import com.caltetix.mall.presenter.GetUpdateInfoPresenter;
import com.caltetix.mall.presenter.ProductListPresenter;
import com.caltetix.mall.ui.home.HomeListAdapter;
import com.caltetix.mall.ui.home.Mainpresenter;
import com.caltetix.mall.ui.login.LoginActivity;
import com.caltetix.mall.ui.product.ProductDetail2;
import com.caltetix.mall.ui.product.ProductDetailHelperActivity;
import com.caltetix.mall.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, HomeFirstScrollView, tv_shoppingcar_cont, SpecDialog, the loading and toast helpers
 * and the go* navigation methods are not declared here and come from the superclass chain.
 */
@SuppressLint("NewApi")
public class OldMainActivity extends ProductDetailHelperActivity implements
		View.OnClickListener {
	/**
	 * The avatar URL currently shown in iv_head; both handler branches compare against it so the
	 * image is reloaded only when the server reports a different URL.
	 */
	String head_url = new String();
	TextView tv_username;
	String username;
	XCRoundImageView iv_head;
	ClipboardManager clipboardManager;
	CommonSlidingPaneLayout spl;
	CommonMainView MainView;
	Dialog LogoutDialog;
	Dialog getImgDialog;
	View left;
	ImageView img_close;
	View logout;
	ImageView iv_home, iv_sort, iv_right, iv_left;
	View btn_order, btn_address, btn_coupon, btn_hotactivity, btn_shoppingcar,
			btn_setting;
	View main_ui;
	View CurrentSelectView;
	View edit_username;
	HomeMap advMap;
	ArrayList<HomeAdv> mHomeAdvs;
	PullToRefreshListView HomeList;
	HomeListAdapter adapter;
	LinearLayout lt_sort;
	ProgressBar progressBar;
	View hv_two_sort, homeSort;
	LinearLayout lt_two_sort;
	private static final String IMAGE_FILE_NAME = "header.png";
	String net_url = new String();
	/**
	 * Receives HTTP replies on the main thread. showResizeImage passes this handler with the value
	 * 1 to the avatar upload, so arg1 selects the reply kind and arg2 carries the HTTP status.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every reply, including non-200 statuses and
			// unknown kinds.
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 1:
				switch (msg.arg2) {
				case HttpStatus.SC_OK:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							net_url = jsonObject
									.getString("customer_avatar");
							// On a new avatar URL it is stored in the Session as well, so onCreate
							// and onResume load the same image later.
							if (!head_url.equals(net_url)) {
								head_url = net_url;
								Session.get(mContext).setImgUrl(
										head_url);
								ImageLoader.getInstance().displayImage(
										head_url, iv_head);
								showCustomToast("修改头像成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			// Kind 0 reads the picture URL nested under "mycenter" and updates only the view, not
			// the Session.
			case 0:
				switch (msg.arg2) {
				case HttpStatus.SC_OK:
					if (msg.obj != null) {
						JSONObject obj = (JSONObject) msg.obj;

						try {
							String picture = obj.getJSONObject("mycenter")
									.getString("picurl");
							if (!head_url.equals(picture)) {
								head_url = picture;
								ImageLoader.getInstance().displayImage(
										head_url, iv_head);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 0 means the home tab is shown and 1 the category tab; upDateTitle picks the icon set from
	 * it.
	 */
	private int CurrentHomePage = 0;
	/**
	 * Compared as a signed int in upDateTitle.
	 */
	private int CurrentHomeColor = -1;
	/**
	 * Next page to request, 1-based; Refresh resets it to 1 and a successful reply increments it.
	 */
	int page = 1;
	/**
	 * Category id sent with each list request; it starts empty and is replaced by Sortselect or
	 * twoSortselect.
	 */
	String id = new String();
	/**
	 * The callback of the most recent list request; older callbacks compare themselves with it and
	 * drop their reply.
	 */
	Function.ProductListRequest listRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout having been set first.
		setContentView(R.layout.old_activity_main);
		// 百度统计
		StatService.setAppKey("YOUR_BAIDU_APP_KEY");
		StatService.setDebugOn(false);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		img_close = (ImageView) findViewById(R.id.img_close);
		img_close.setOnClickListener(this);

		tv_username = (TextView) findViewById(R.id.tv_username);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		spl = (CommonSlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		spl.setSliderFadeColor(getResources().getColor(R.color.transparent));
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_sort = (ImageView) findViewById(R.id.iv_sort);
		iv_head = (XCRoundImageView) findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		left = findViewById(R.id.left);
		MainView = (CommonMainView) findViewById(R.id.right);
		logout = findViewById(R.id.logout);
		btn_setting = findViewById(R.id.btn_setting);
		// Without a login the header and name keep whatever the layout defines.
		if (Session.get(this).isLogin()) {
			ImageLoader.getInstance().displayImage(
					Session.get(this).getImgUrl(), iv_head);
			tv_username.setText(Session.get(this).getAlias());
		}
		iv_home.setOnClickListener(this);
		iv_sort.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		logout.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		findViewById(R.id.btn_order).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_coupon).setOnClickListener(this);
		findViewById(R.id.btn_hotactivity).setOnClickListener(this);
		findViewById(R.id.btn_address).setOnClickListener(this);
		findViewById(R.id.btn_shoppingcar).setOnClickListener(this);
		// The menu panel shrinks the main view as it opens.
		spl.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				panel.setPivotX(0);
				panel.setPivotY(panel.getHeight() / 2.0f);
				// Worked example: slideOffset 0.6 gives 1 - 0.6 / 3 = 0.8, so a fully open pane
				// (offset 1) leaves the main view at two thirds of its size.
				MainView.setScaleX(1 - slideOffset / 3);
				MainView.setScaleY(1 - slideOffset / 3);
			}

			@Override
			public void onPanelOpened(View panel) {
				// The logout entry is only visible while the pane is fully open.
				logout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelClosed(View panel) {
				logout.setVisibility(View.GONE);
			}

		});
		// initadv must run after spl and MainView are found, because it hands MainView to spl.
		initadv();
		initList();
		initProductDetail();
		HomeFirstScrollView
				.setOnViewIndexChangeListener(new HomeFirstScrollViewContainer.OnViewIndexChangeListener() {
					@Override
					public void onChange(int index) {
						// Index 0 is the first scroll page; any other index switches to the second
						// title bar.
						if (index == 0) {
							findViewById(R.id.first_title).setVisibility(View.VISIBLE);
							findViewById(R.id.second_title).setVisibility(View.GONE);
						} else {
							findViewById(R.id.first_title).setVisibility(View.GONE);
							findViewById(R.id.second_title).setVisibility(View.VISIBLE);
						}
					}
				});
		/** 升级功能 **/
		UpdateVersionService UpdateVersion = new UpdateVersionService(
				Qurl.version_update, OldMainActivity.this);
		// The update check starts on every creation of this screen.
		UpdateVersion.checkUpdate();

	}

	// 拉取最新的信息：我的订单、优惠券、购物车中是否有新的信息
	private void getNew() {
		// Refreshes the red dots beside order, shopping cart and coupon entries from the server's
		// counters.
		GetUpdateInfoPresenter.getUpdate(mContext,
				new Function.NewInfoReuest() {
					@Override
					public void onSuccess(GetUpdateInfo updateinfo) {
						dismissLoadingDialog();
						// 订单信息 小红点处理
						if (!updateinfo.getDingdan().equals("0")) {
							ImageView img_myorder = (ImageView) findViewById(R.id.img_myorder);
							img_myorder.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.img_myorder).setVisibility(View.GONE);
						}
						// 购物车数量信息 小红点处理
						if (!updateinfo.getGouwuche().equals("0")) {
							ImageView img_shoppingcar = (ImageView) findViewById(R.id.img_shoppingcar);
							img_shoppingcar.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.img_shoppingcar).setVisibility(View.GONE);
						}
						// 优惠券信息 小红点处理
						if (!updateinfo.getYouhuiquan().equals("0")) {
							ImageView img_coupons = (ImageView) findViewById(R.id.img_coupons);
							img_coupons.setVisibility(View.VISIBLE);
						} else {
							findViewById(R.id.img_coupons).setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(String info) {
					}
				});
	}

	private void initadv() {
		advMap = (HomeMap) findViewById(R.id.advMap);
		spl.setMainView(MainView);
		Mainpresenter.GetHomeAdv(mContext, new Function.HomeAdvRequest() {
			@Override
			public void onSuccess(int code, ArrayList<HomeAdv> HomeAdvList) {
				// The list is kept so the banner adapter and this field share the same adverts; a
				// failure leaves the banner empty.
				mHomeAdvs = HomeAdvList;
				advMap.setAdapter(mHomeAdvs);
			}

			@Override
			public void onFailure(int code) {
			}
		});
	}

	/**
	 * Picks icon variants for the title bar from the current tab.
	 */
	private void upDateTitle() {
		if (CurrentHomePage == 0) {
			// 0xff7f7f7f is negative as a Java int (-8421505), so the initial CurrentHomeColor of
			// -1 is greater and selects the "_1" icons.
			if (CurrentHomeColor > 0xff7f7f7f) {
				iv_left.setImageResource(R.drawable.icon_menu_1);
				iv_right.setImageResource(R.drawable.icon_seach_1);
				iv_home.setImageResource(R.drawable.icon_home_2);
				iv_sort.setImageResource(R.drawable.icon_sort_1);
			} else {
				iv_left.setImageResource(R.drawable.icon_menu_0);
				iv_right.setImageResource(R.drawable.icon_seach_0);
				iv_home.setImageResource(R.drawable.icon_home_2);
				iv_sort.setImageResource(R.drawable.icon_sort_0);
			}
		} else {
			iv_left.setImageResource(R.drawable.icon_menu_1);
			iv_right.setImageResource(R.drawable.icon_seach_1);
			iv_home.setImageResource(R.drawable.icon_home_1);
			iv_sort.setImageResource(R.drawable.icon_sort_2);
		}
	}

	View iv_no_data;

	/**
	 * Finds the category bar views, wires the product list, and loads the first page with the
	 * initial empty category id.
	 */
	private void initList() {
		lt_sort = (LinearLayout) findViewById(R.id.lt_sort);
		hv_two_sort = findViewById(R.id.hv_two_sort);
		lt_two_sort = (LinearLayout) findViewById(R.id.lt_two_sort);
		homeSort = findViewById(R.id.homeSort);
		adapter = new HomeListAdapter(mContext);
		HomeList = (PullToRefreshListView) findViewById(R.id.homeList);
		// Pulling down restarts from page 1; pulling up requests the next page with the current
		// page value.
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		HomeList.setAdapter(adapter);
		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The item comes from the list's wrapped adapter, which accounts for the
				// pull-to-refresh header when mapping the position to a Product.
				Product product = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});
		getData();
	}

	/**
	 * Resetting page first makes the success callback clear the adapter before adding the new
	 * page.
	 */
	private void Refresh() {
		page = 1;
		getData();
	}

	/**
	 * page is the next page to request; it advances only on success of the latest request
	 * (listRequest), so a failed load retries the same page.
	 */
	private void getData() {
		iv_no_data.setVisibility(View.GONE);
		// listRequest is assigned while the argument is evaluated, before the presenter runs, so
		// even a callback that fires at once passes the identity check.
		ProductListPresenter.GetProductListDetail(mContext, id, page, listRequest = new Function.ProductListRequest() {
			@Override
			public void onSuccess(ArrayList<Product> products) {
				if (this != listRequest) {
					return; // the reply to a request made before the latest one
				}
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				// Page 1 replaces the list; re-setting the adapter also returns the list to its
				// top.
				if (page == 1) {
					adapter.clear();
					HomeList.setAdapter(adapter);
				}
				// Worked example: after Refresh, page is 1; a successful reply clears the list,
				// adds the products and sets page to 2 for the next pull-up.
				page++;
				adapter.add(products);
				// The empty image appears only when the whole list has no items, not when just the
				// latest page is empty.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			// A failed reply keeps page unchanged and the current items.
			@Override
			public void onFailure(int code) {
				if (this != listRequest) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(Boolean noMore) {
				if (this != listRequest) {
					return;
				}
				// When the server reports no more pages, pull-up is disabled and only pull-down
				// stays active; otherwise both directions are allowed.
				if (noMore) {
					HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					HomeList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

		});
	}

	/**
	 * One top-level category tab: its label, underline, id and its subcategories, which decide
	 * whether a second row is built.
	 */
	class SortView {
		List<Sort> list;
		TextView cat_name;
		View line;
		String id;
	}

	/**
	 * One subcategory label in the second row with its category id.
	 */
	class twoSortView {
		TextView cat_name;
		String id;
	}

	ArrayList<SortView> SortViews;
	/**
	 * Each tab's tag holds its index in SortViews, which this listener passes on.
	 */
	View.OnClickListener sortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Sortselect((Integer) v.getTag());
		}
	};
	/**
	 * Index of the highlighted top-level tab, or -1 while none is selected.
	 */
	int Sortcurrent = -1;

	/**
	 * Highlights the chosen tab and either loads its products directly or builds its subcategory
	 * row; picking the already selected tab does nothing.
	 */
	private void Sortselect(int position) {
		if (Sortcurrent != position) {
			SortView sortView;
			// The previous tab is restored to the normal style before the new one is highlighted.
			if (Sortcurrent != -1) {
				sortView = SortViews.get(Sortcurrent);
				sortView.cat_name.setTextSize(14);
				sortView.cat_name.setTextColor(0xff737a7d);
				TextPaint tp = sortView.cat_name.getPaint();
				tp.setFakeBoldText(false);
				sortView.line.setBackgroundColor(0xffd9d9d9);
			}
			sortView = SortViews.get(position);
			sortView.cat_name.setTextSize(16);
			sortView.cat_name.setTextColor(0xffe96104);
			TextPaint tp = sortView.cat_name.getPaint();
			tp.setFakeBoldText(true);
			sortView.line.setBackgroundColor(0xffe96104);
			// A tab without subcategories filters the list by its own id and hides the second row.
			if (sortView.list == null || sortView.list.size() == 0) {
				id = sortView.id;
				adapter.clear();
				HomeList.setAdapter(adapter);
				progressBar.setVisibility(View.VISIBLE);
				hv_two_sort.setVisibility(View.GONE);
				Refresh();
			} else {
				hv_two_sort.setVisibility(View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// The second row is rebuilt from scratch each time, so tags 0..n-1 match the new
				// twoSortViews indices.
				twoSortViews = new ArrayList<twoSortView>();
				lt_two_sort.removeAllViews();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				for (int i = 0; i < sortView.list.size(); i++) {
					Sort sort = sortView.list.get(i);
					twoSortView twosortView = new twoSortView();
					twosortView.cat_name = (TextView) inflater.inflate(
							R.layout.two_sort_view, null);
					twosortView.cat_name.setTag(i);
					twosortView.id = sort.cid;
					twosortView.cat_name.setOnClickListener(twosortClickListener);
					twosortView.cat_name.setText(sort.cat_name);
					twoSortViews.add(twosortView);
					lt_two_sort.addView(twosortView.cat_name, layoutParams);
				}
				// Resetting to -1 lets twoSortselect(0) pass its guard even if the previous row
				// also had index 0 selected; that call sets id and loads the list.
				twoSortcurrent = -1;
				twoSortselect(0);
			}
			// Updated after the work so the restyle above still finds the previous tab.
			Sortcurrent = position;
		}
	}

	ArrayList<twoSortView> twoSortViews;
	View.OnClickListener twosortClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			twoSortselect((Integer) v.getTag());
		}
	};
	/**
	 * Index of the highlighted subcategory, or -1 before a row has a selection.
	 */
	int twoSortcurrent = -1;

	/**
	 * Highlights a subcategory, sets id to it and reloads from page 1 with the spinner shown;
	 * picking the selected one does nothing.
	 */
	private void twoSortselect(int position) {
		if (twoSortcurrent != position) {
			twoSortView twosortView;
			if (twoSortcurrent != -1) {
				twosortView = twoSortViews.get(twoSortcurrent);
				twosortView.cat_name.setTextSize(14);
				TextPaint tp = twosortView.cat_name.getPaint();
				tp.setFakeBoldText(false);
			}
			twosortView = twoSortViews.get(position);
			twosortView.cat_name.setTextSize(16);
			TextPaint tp = twosortView.cat_name.getPaint();
			tp.setFakeBoldText(true);
			twoSortcurrent = position;
			id = twosortView.id;
			adapter.clear();
			HomeList.setAdapter(adapter);
			progressBar.setVisibility(View.VISIBLE);
			Refresh();
		}
	}

	@Override
	public void onClick(View v) {
		// Each handled view id maps to one action; unknown ids are ignored.
		switch (v.getId()) {
		case R.id.logout:
			showLogoutDialog("退出登录后再次进入需要重新输入账号密码");
			break;
		case R.id.iv_back:
			// Returns the product detail scroll container to its first page.
			HomeFirstScrollView.Top();
			break;
		case R.id.iv_left:
			OpenLeft();
			break;
		//首页 切换页
		case R.id.iv_home:
			CurrentHomePage = 0;
			// The tab value must be set before upDateTitle reads it.
			upDateTitle();
			advMap.setVisibility(View.VISIBLE);
			homeSort.setVisibility(View.GONE);
			break;
		//分类 切换页
		case R.id.iv_sort:
			CurrentHomePage = 1;
			upDateTitle();
			advMap.setVisibility(View.GONE);
			homeSort.setVisibility(View.VISIBLE);
			break;
		//搜索
		case R.id.iv_right:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		//关闭侧边栏
		case R.id.img_close:
			// The close button only acts when the pane can slide and is open.
			if (spl.isSlideable() && spl.isOpen()) {
				spl.closePane();
			}
			break;
		//头像
		case R.id.iv_head:
			showImgDialog();
			break;
		//购物车
		case R.id.btn_shoppingcar:
			goShoppingCar();
			break;
		//优惠券
		case R.id.btn_coupon:
			goCoupons();
			break;
		//我的订单
		case R.id.btn_order:
			goOrderManagement();
			break;
		//地址管理
		case R.id.btn_address:
			goAddressManagement();
			break;
		//热门活动
		case R.id.btn_hotactivity:
			goHotActivity();
			break;
		//设置
		case R.id.btn_setting:
			goSettingActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Opening the menu requires a login; without one the login screen opens with request code 23,
	 * and onActivityResult opens the menu after a successful login.
	 */
	private void OpenLeft() {
		if (Session.get(mContext).isLogin()) {
			if (spl.isOpen()) {
				spl.closePane();
			} else {
				spl.openPane();
			}
		} else {
			startActivityForResult(new Intent(mContext, LoginActivity.class),
					23);
		}
	}

	@Override
	public void onResume() {
		// A copied share link opens its product page when the screen comes back to the foreground.
		if (clipboardManager.hasPrimaryClip()) {
			CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0)
					.getText();
			String content = clipText == null ? "" : clipText.toString();
			if (!content.equals("")
					&& content
							.indexOf("dev.shop.example/new_mall/mobile/api/fenxiang.php") != -1) {
				// The aid is the text between "aid=" and the first marker after it, or the end of
				// the text when the link lacks the marker.
				int end = content.indexOf("复制整段文本", content.indexOf("aid=") + 4);
				// Worked example: for text ending "...aid=123 " with no marker after it, end is
				// the text length, the substring is "123 " and trim gives "123".
				if (end == -1) {
					end = content.length();
				}
				content = content.substring(content.indexOf("aid=") + 4,
						end);
				Intent intent = new Intent(mContext, com.caltetix.mall.ui.product.ProductDetail2.class);
				intent.putExtra("aid", content.trim());
				startActivity(intent);
				// The clipboard is emptied so the same link does not reopen the product on the
				// next resume.
				clipboardManager
						.setPrimaryClip(ClipData.newPlainText(null, ""));
			}
		}
		// Badges, avatar and name refresh on each resume, which picks up a login made on another
		// screen.
		if (Session.get(this).isLogin()) {
			/**
			 * 进入界面显/隐藏小红点
			 * **/
			getNew();
			ImageLoader.getInstance().displayImage(
					Session.get(this).getImgUrl(), iv_head);
			tv_username.setText(Session.get(this).getAlias());
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Reached with the pane open because dispatchKeyEvent lets Back through only in that case,
		// so the first Back closes the menu.
		if (spl.isSlideable() && spl.isOpen()) {
			spl.closePane();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With the side menu closed, every first back key-down is consumed here to show the exit
		// prompt; with it open, Back goes on to onBackPressed, which closes it. Confirming closes
		// the session and ends the process.
		boolean onKeyDown = false;
		// Only the first key-down of a press counts; repeats and key-up go to the normal dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)
				&& !(spl.isSlideable() && spl.isOpen())) {
			DialogUtil.showExitToast(OldMainActivity.this,
					new DialogUtil.OnAlertSelectId() {
						@Override
						public void onClick(View v) {
							// The session is closed before the process exits.
							Session.get(OldMainActivity.this).close();
							finish();
							System.exit(0);
						}
					});
			onKeyDown = true;
		} else {
			onKeyDown = super.dispatchKeyEvent(event);
		}
		return onKeyDown;
	}

	private void showLogoutDialog(String message) {
		// The dialog is built once and reused, so the message passed on the first call stays for
		// later calls.
		if (LogoutDialog == null) {
			LogoutDialog = new Dialog(this);
			LogoutDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			LogoutDialog.setCanceledOnTouchOutside(true);
			LogoutDialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) LogoutDialog.findViewById(R.id.title);
			title.setText(message);
			LogoutDialog.findViewById(R.id.btn1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//退出系统
							Session.get(mContext).setLogin(false);
							// Logging out only clears the login flag; the pane is closed because
							// the menu requires a login.
							if (spl.isSlideable() && spl.isOpen()) {
								spl.closePane();
							}
							// Cart counts are blanked both on this screen and in the spec dialog
							// when it exists.
							tv_shoppingcar_cont.setText("");
							if(SpecDialog != null){
								SpecDialog.upDateCarCont("");
							}
							showCustomToast("退出登录成功");
							LogoutDialog.cancel();
						}
					});
			LogoutDialog.findViewById(R.id.btn2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogoutDialog.cancel();
						}
					});

			Window dialogWindow = LogoutDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			// Full width at the bottom makes the dialog appear as a bottom sheet.
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		LogoutDialog.show();
	}

	/**
	 *
	 * 选择图片
	 * **/
	private void showImgDialog() {
		// Built once; its three buttons are gallery (request 10), camera (request 11) and cancel.
		if (getImgDialog == null) {
			getImgDialog = new Dialog(this);
			getImgDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			getImgDialog.setCanceledOnTouchOutside(true);
			getImgDialog.setContentView(R.layout.imgdialog);
			getImgDialog.findViewById(R.id.btn1).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 10);
							getImgDialog.cancel();
						}
					});
			getImgDialog.findViewById(R.id.btn2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The camera needs external storage because the photo is written to
							// the file from getImageUri.
							if (PhotoUtil.isSdcardExisting()) {
								// 调用系统的拍照功能
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 指定调用相机拍照后照片的储存路径
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										getImageUri());
								intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,
										0);
								startActivityForResult(intent, 11);
							} else {
								Toast.makeText(v.getContext(),
										"请插入sd卡", Toast.LENGTH_LONG).show();
							}
							getImgDialog.cancel();
						}

						// Must return the same path as the outer getImageUri, since
						// onActivityResult reads the camera photo from there.
						private Uri getImageUri() {
							File file = new File(
									Environment.getExternalStorageDirectory()
											+ "/LMJPhone");
							if (!file.exists()) {
								file.mkdir();
							}

							return Uri.fromFile(new File(file, IMAGE_FILE_NAME));
						}
					});
			getImgDialog.findViewById(R.id.btn3).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getImgDialog.cancel();
						}
					});

			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.FILL_PARENT;
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		getImgDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery and camera results both go to the cropper, whose result (12) triggers the
		// upload.
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				// The gallery result carries the picked image's Uri, while the camera result is
				// read from the fixed output file instead.
				resizeImage(data.getData());
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				if (!PhotoUtil.isSdcardExisting()) {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
					return;
				}
				resizeImage(getImageUri());
			}
			break;
		case 12:
			// The crop result needs data, because the cropped bitmap arrives in its extras.
			if (resultCode == RESULT_OK && data != null)
				showResizeImage(data);
			break;
		// resultCode 1 is the value this screen expects from LoginActivity after a successful
		// login.
		case 23:
			if (resultCode == 1) {
				// Opening the menu is delayed by 500 ms through a one-off Handler on the main
				// thread.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						OpenLeft();
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Asks the system cropper for a square 150x150 image returned inline, which showResizeImage
	 * reads from the "data" extra.
	 */
	public void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 12);
	}

	/**
	 * The avatar file lives in a folder under external storage; mkdir creates only that last
	 * folder level.
	 */
	private Uri getImageUri() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/LMJPhone");
		if (!file.exists()) {
			file.mkdir();
		}

		return Uri.fromFile(new File(file, IMAGE_FILE_NAME));
	}

	/**
	 * Nothing happens when the crop result carries no extras.
	 */
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The same path goes to toSmall and to the upload list, so the uploaded file is the
			// one at that path.
			photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
			QHttpClient httpClient = new QHttpClient();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The "type" form field marks the upload as an avatar.
			hashMap.put("type", "avatar");
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(getImageUri().getPath());
			httpClient.uploadHeaderFile(mContext,
					Qurl.edituserinfo_header, arrayList, hashMap, 1,
					handler);
			// The cropped bitmap is shown at once; the handler later loads the server's URL when
			// it differs from head_url.
			iv_head.setImageBitmap(photo);
		}

	}
}
