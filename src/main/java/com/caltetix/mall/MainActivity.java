/*
 * Drives the shop's home screen: a sliding side menu with account shortcuts and logout, and a
 * two-page pager whose first page shows banner ads and whose second shows a category bar over
 * either a scrollable content area or a paged product list. onCreate wires the widgets, builds the
 * two pages in a fixed order and starts the update check and location lookup, and initadv and
 * initList then send the first network requests. Category taps go through Sortselect and
 * twoSortselect, which set the shared category id and reset paging before getListData fetches
 * pages. onResume opens a product from a share link found on the clipboard and refreshes the
 * login-dependent badges and avatar. An avatar change runs pick or capture, then crop, then an
 * upload call that is given handler.
 */
package com.caltetix.mall;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caltetix.mall.baidu.BaiduUtil;
import com.caltetix.mall.common.UpdateVersionService;
import com.caltetix.mall.common.util.BaseAppPagerAcitivity;
import com.caltetix.mall.common.util.DialogUtil;
import com.caltetix.mall.common.util.PhotoUtil;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;
import com.caltetix.mall.common.widget.CommonMainView;
import com.caltetix.mall.common.widget.CommonSlidingPaneLayout;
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
import com.caltetix.mall.ui.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主界面
 */

@SuppressLint("NewApi")
public class MainActivity extends BaseAppPagerAcitivity implements OnClickListener{
	
	/**
	 * 变量声明/初始化
	 */
	CommonSlidingPaneLayout spl;
	/**
	 * Read in onResume to spot a product share link; it is cleared after a link is opened so the
	 * same text does not reopen the product on the next resume.
	 */
	ClipboardManager clipboardManager;
	CommonMainView MainView;
	HomeMap advMap;
	/**
	 * The three badge images are shown or hidden by getNew; img_close closes the side menu.
	 */
	ImageView img_close,img_myorder,img_shoppingcar,img_coupons;
	XCRoundImageView iv_head;  
	 // 头像文件名  
    private static final String IMAGE_FILE_NAME = "header.png"; 
	/**
	 * Built once, on the first call to showImgDialog, and reused after that.
	 */
	Dialog getImgDialog;
	View left,main_ui,logout,edit_username;
	Dialog LogoutDialog;
	/**
	 * Set in onCreate from the display metrics and later passed to initAppPager.
	 */
	int mScreenWidth;
	String username;
	View btn_order,btn_setting,
	btn_address,btn_coupon,btn_shoppingcar,btn_hotactivity;
	LinearLayout lt_sort,lt_two_sort,lt_app_pager;
	PullToRefreshScrollView sv_app_pager;
	View iv_no_data,hv_two_sort,homeSort;
	ProgressBar progressBar;
	PullToRefreshListView HomeList;
	HomeListAdapter adapter;
	TextView tv_username;
	ImageView iv_left,iv_right,iv_home,iv_sort;
	ViewPager home_pager;
	/**
	 * Pager pages in fixed order: index 0 is the ad view, index 1 the inflated list page; initadv
	 * and initList rely on this order.
	 */
	ArrayList<View> views;

	
	/**
	 * Last avatar URL put on screen; each new URL is compared with it so the same image is not
	 * loaded twice, and it starts empty so the first real URL always loads.
	 */
	String head_url = new String();
	String net_url = new String();
	
	/**
	 * Every message first dismisses the loading dialog; arg1 tells which reply this is, arg2
	 * carries the HTTP status, and only a 200 with a non-null JSON body is acted on. A JSON error
	 * is printed and leaves the avatar as it was.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
			// Reads mycenter.picurl and shows it only when it differs from head_url.
			case 0:
				switch (msg.arg2) {
				case HttpStatus.SC_OK:
					if (msg.obj != null) {
						JSONObject obj = (JSONObject) msg.obj;
						try {
							//用户主界面
							String picture = obj.getJSONObject("mycenter").getString("picurl");
							if(!head_url.equals(picture)){
								head_url = picture;
								ImageLoader.getInstance().displayImage(head_url, iv_head);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			// showResizeImage passes 1 to uploadHeaderFile together with this handler; this branch
			// reads customer_avatar and, only when the URL changed, stores it in the Session,
			// shows it and reports success.
			case 1:
				switch (msg.arg2) {
				case HttpStatus.SC_OK:
					if (msg.obj != null) {
						JSONObject jsonObject = (JSONObject) msg.obj;
						try {
							//更换头像url
							net_url = jsonObject.getString("customer_avatar");
							if(!head_url.equals(net_url)){
								head_url = net_url;
								Session.get(mContext).setImgUrl(head_url);
								ImageLoader.getInstance().displayImage(head_url, iv_head);
								showCustomToast("修改头像成功");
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
	 * 加载程序
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setDebugOn(false);
		
		//屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		mScreenWidth = dm.widthPixels;
		
		//控件初始化/单击事件监听
		img_close = (ImageView)findViewById(R.id.img_close); 
		img_close.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		spl = (CommonSlidingPaneLayout) findViewById(R.id.slidingpanellayout);
		// A transparent fade colour keeps the content beside the menu from being tinted while the
		// menu slides.
		spl.setSliderFadeColor(getResources().getColor(R.color.transparent));
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_home = (ImageView)findViewById(R.id.iv_home);
		iv_sort = (ImageView)findViewById(R.id.iv_sort);
		iv_head = (XCRoundImageView) findViewById(R.id.iv_head);						 
		iv_head.setOnClickListener(this);
		left = findViewById(R.id.left);
		MainView = (CommonMainView)findViewById(R.id.right);
		logout = findViewById(R.id.logout);
		btn_setting = findViewById(R.id.btn_setting);
	

		//已登录时显示头像和昵称
		if(Session.get(this).isLogin()){
			ImageLoader.getInstance().displayImage(Session.get(this).getImgUrl(), iv_head);
			tv_username.setText(Session.get(this).getAlias());
		}
		
		iv_home.setOnClickListener(this);
		iv_sort.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		logout.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		
		// These menu buttons are all routed by view id through onClick.
		findViewById(R.id.btn_order).setOnClickListener(this);
		findViewById(R.id.btn_coupon).setOnClickListener(this);
		findViewById(R.id.btn_hotactivity).setOnClickListener(this);
		findViewById(R.id.btn_address).setOnClickListener(this);
		findViewById(R.id.btn_shoppingcar).setOnClickListener(this);
		
		/**
		 * 侧滑菜单滑动监听
		 */
		spl.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				// Each step scales the main view by 1 - offset/3: offset 0 gives 1.0, 0.5 gives
				// about 0.833, and a fully open menu gives about 0.667.
				panel.setPivotX(0);
				panel.setPivotY(panel.getHeight() / 2.0f);
				MainView.setScaleX(1 - slideOffset / 3);
				MainView.setScaleY(1 - slideOffset / 3);
			}
			
			@Override
			public void onPanelOpened(View panel) {
				// The logout entry is visible only while the menu is fully open.
				logout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPanelClosed(View panel) {
				logout.setVisibility(View.GONE);
			}
		});
		
		spl.setMainView(MainView);

		//控件初始化/单击事件监听
		home_pager = (ViewPager) findViewById(R.id.home_pager);
		views = new ArrayList<View>();
		// The ad page is built in code and the list page is inflated; adding them in this order
		// makes them pages 0 and 1.
		advMap = new HomeMap(mContext);
		LayoutInflater inflater=LayoutInflater.from(mContext);
		views.add(advMap);
		views.add(inflater.inflate(R.layout.home_list, null));
		home_pager.setAdapter(new MyViewPagerAdapter(views));
		home_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// The title icons depend on which page is showing, so they are redrawn on every
				// page change.
				upDateTitle();
			}
		});
		// initadv receives the ad page and initList the list page; initList finds its widgets
		// inside the view it is given, so it must get index 1.
		initadv(views.get(0));
		initList(views.get(1));
		img_myorder = (ImageView) findViewById(R.id.img_myorder);
		img_shoppingcar = (ImageView) findViewById(R.id.img_shoppingcar);
		img_coupons = (ImageView) findViewById(R.id.img_coupons);
	
		/**
		 * 检测更新
		 */
		UpdateVersionService updateVersionService = new UpdateVersionService(
				Qurl.version_update, this);
		updateVersionService.checkUpdate(); 
		
		new BaiduUtil(mContext).start(new BaiduUtil.onLocationCompleteListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLocationSuccess(double x, double y, String city) {
				// The position is stored both as an "x,y" string (x 1.5 and y 2.5 give "1.5,2.5")
				// and as two separate numbers.
				mSession.setGps(x+","+y);
				mSession.setCity(city);
				mSession.setLocation_x(x);
				mSession.setLocation_y(y);
			}
			
			@Override
			public void onError(String info) {
			}
		});
	

	}
		
	/**
	 * 检测订单、购物车、优惠券的更新提示
	 */
	private void getNew(){
		// Called from onResume only while logged in; on failure the badges keep their previous
		// state.
		GetUpdateInfoPresenter.getUpdate(mContext, new Function.NewInfoReuest() {
			
			@Override
			public void onSuccess(GetUpdateInfo updateinfo) {
				dismissLoadingDialog();
				// Each flag arrives as a string: exactly "0" hides its badge, and any other value
				// shows it.
				if(!updateinfo.getDingdan().equals("0")){
					img_myorder.setVisibility(View.VISIBLE);
				}else{
					img_myorder.setVisibility(View.GONE);
				}
				if(!updateinfo.getGouwuche().equals("0")){
					img_shoppingcar.setVisibility(View.VISIBLE);
				}else{
					img_shoppingcar.setVisibility(View.GONE);
				}
				if(!updateinfo.getYouhuiquan().equals("0")){
					img_coupons.setVisibility(View.VISIBLE);
				}else{
					img_coupons.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String info) {
			}
		});
	}
	
	/**
	 * 首页
	 */
	private void initadv(View view){
		// A swipe on the ad page reloads the ads; GetHomeAdv stops the spinner on both success and
		// failure.
		advMap.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				GetHomeAdv();
			}
		});
		advMap.setOnPageChangeListener(new HomeMap.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position, int color) {
				// The page colour is turned to gray with weights 0.3, 0.59 and 0.11 and the alpha
				// kept. For an opaque colour the signed shift gives a = -1, and a<<24 still
				// restores 0xff000000.
				int a=(0xff000000&color)>>24;
				int r=(int) (((0xff0000&color)>>16)*0.3);
				int g=(int) (((0xff00&color)>>8)*0.59);
				int b=(int) ((0xff&color)*0.11);
				// Example: 0xff336699 gives r = 15, g = 60, b = 16 (each truncated), so gray = 91
				// = 0x5b and the stored colour is 0xff5b5b5b.
				int gray=r+g+b;
				color=(a<<24|gray<<16|gray<<8|gray);
				CurrentHomeColor=color;
				upDateTitle();
			}
		});
		GetHomeAdv();
	}
	
	/**
	 * 广告页面
	 */
	private void GetHomeAdv(){
		Mainpresenter.GetHomeAdv(mContext, new Function.HomeAdvRequest() {

			@Override
			public void onSuccess(int code,
					ArrayList<HomeAdv> HomeAdvList) {
				advMap.setRefreshing(false);
				advMap.setAdapter(HomeAdvList);
			}

			@Override
			public void onFailure(int code) {
				advMap.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Starts as opaque white, so the light-background icon set is used until the first ad page
	 * reports its colour.
	 */
	private int CurrentHomeColor=0xffffffff;
	private void upDateTitle(){
		if(home_pager.getCurrentItem()==0){
			// This is a signed int comparison, and for opaque grays a lighter gray is the larger
			// value: 0xff5b5b5b is below 0xff7f7f7f and picks the _0 icons, while 0xffffffff (-1)
			// is above it and picks the _1 icons.
			if(CurrentHomeColor>0xff7f7f7f){
				iv_left.setImageResource(R.drawable.icon_menu_1);
				iv_right.setImageResource(R.drawable.icon_seach_1);
				iv_home.setImageResource(R.drawable.icon_home_2);
				iv_sort.setImageResource(R.drawable.icon_sort_1);
			}else{
				iv_left.setImageResource(R.drawable.icon_menu_0);
				iv_right.setImageResource(R.drawable.icon_seach_0);
				iv_home.setImageResource(R.drawable.icon_home_2);
				iv_sort.setImageResource(R.drawable.icon_sort_0);
			}
		}else{
			// On the list page the icons do not depend on colour: menu and search use _1, home _1
			// and sort _2.
			iv_left.setImageResource(R.drawable.icon_menu_1);
			iv_right.setImageResource(R.drawable.icon_seach_1);
			iv_home.setImageResource(R.drawable.icon_home_1);
			iv_sort.setImageResource(R.drawable.icon_sort_2);
		}
	}
	
	/**
	 * 商品列表
	 */
	private void initList(View view){
		iv_no_data = view.findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		// The progress bar and product list start hidden, so the scroll view with the first
		// category's content shows first, which matches Sortcurrent becoming 0 once the categories
		// load.
		progressBar.setVisibility(View.GONE);
		lt_sort = (LinearLayout) view.findViewById(R.id.lt_sort);
		hv_two_sort = view.findViewById(R.id.hv_two_sort);
		lt_two_sort = (LinearLayout) view.findViewById(R.id.lt_two_sort);
		homeSort=view.findViewById(R.id.homeSort);
		adapter = new HomeListAdapter(mContext);
		HomeList = (PullToRefreshListView) view.findViewById(R.id.homeList);
		HomeList.setVisibility(View.GONE);
		
		lt_app_pager = (LinearLayout) view.findViewById(R.id.lt_app_pager);
		sv_app_pager = (PullToRefreshScrollView) view.findViewById(R.id.sv_app_pager);
		// The content scroll view only supports pull-down refresh.
		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull reloads the categories, which does nothing once they are built, and
				// reloads the scroll view content.
				iv_no_data.setVisibility(View.GONE);
				getSortData();
				getAppPager();
			}
		});
		
		HomeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Pull down restarts at page 1 through Refresh; pull up fetches the current value of
			// page, which is the next page.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		
		HomeList.setAdapter(adapter);
		HomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The product's Pid is passed as the "aid" extra, the same extra onResume uses for
				// clipboard links.
				Product product = (Product) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});

		// These are the list page's first loads; the product list itself waits until a category
		// other than the first is chosen.
		getSortData();
		getAppPager();
	}
	
	/**
	 * 产品列表的轮播
	 */
	@Override
	protected void getAppPager(){
		// Fills lt_app_pager through initAppPager, using the screen width measured in onCreate.
		ProductListPresenter.GetAppPager(mContext, new Function.AppPagerReuest() {
			
			@Override
			public void onSuccess(String types, JSONArray AppPagers) {
				iv_no_data.setVisibility(View.GONE);
				sv_app_pager.onRefreshComplete();
				try {
					// A JSON error is only printed; the refresh has already been ended just
					// before.
					initAppPager(mScreenWidth, lt_app_pager, AppPagers);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String info) {
				// Failure ends the refresh and shows the no-data image over the content.
				progressBar.setVisibility(View.GONE);
				sv_app_pager.onRefreshComplete();
				iv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * This is the next page for getListData to request. Refresh resets it to 1, and each
	 * successful reply to the latest request (listRequest) advances it by one.
	 */
	int page = 1;
	/**
	 * Category id sent with every list request; it stays empty until Sortselect or twoSortselect
	 * sets it.
	 */
	String id = new String();
	/**
	 * Callback of the most recent getListData call; replies whose callback is not this one are
	 * ignored.
	 */
	Function.ProductListRequest listRequest;
	
	private void Refresh(){
		// Resetting to 1 makes the next successful reply replace the adapter contents instead of
		// appending.
		page = 1;
		getListData();
	}
	
	/**
	 * One entry in the top category bar: its title, its underline, its category id and its
	 * subcategories, which may be null or empty.
	 */
	class SortView{
		TextView cat_name;
		View line;
		String id;
		List<Sort> list;
	}
	/**
	 * One entry in the subcategory row: its title view and its category id.
	 */
	class twoSortView{
		TextView cat_name;
		String id;
	}
	
	private void getSortData(){
		// Once built, the category bar is kept, so later pulls skip the request.
		if(SortViews==null){
			ProductListPresenter.GetProductSort(mContext, new Function.ProductSortRequest() {
				
				@Override
				public void onSuccess(ArrayList<Sort> Sorts) {
					// Checked again inside the reply, so two requests in flight cannot build the
					// bar twice.
					if (SortViews == null) {
						LayoutInflater inflater = LayoutInflater.from(mContext);
						SortViews = new ArrayList<SortView>();
						lt_sort.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						SortView view;
						for(int i=0;i<Sorts.size();i++){
							Sort sort = Sorts.get(i);
							view = new SortView();
							View header = inflater.inflate(R.layout.sort_view,
									null);
							// The tag holds the entry's index, which sortClickListener passes to
							// Sortselect.
							header.setTag(i);
							header.setOnClickListener(sortClickListener);
							view.list = sort.list;
							view.id = sort.cid;
							view.cat_name = (TextView) header.findViewById(R.id.cat_name);
							view.line = header.findViewById(R.id.line);
							view.cat_name.setText(sort.cat_name);
							// The first entry is drawn as selected here, without calling
							// Sortselect, so no product list is loaded for it.
							if(i==0){
								view.cat_name.setTextSize(16);
								view.cat_name
								.setTextColor(0xffe96104);
								view.cat_name. getPaint().setFakeBoldText(true);
								view.line.setBackgroundColor(0xffe96104);
							}else{
								view.line.setBackgroundColor(0xffd9d9d9);
							}
							SortViews.add(view);
							lt_sort.addView(header, params);
						}
						// Marks entry 0 as current, so a later tap on it is ignored and a tap
						// elsewhere restyles it.
						Sortcurrent = 0;
					}
				}
				
				// On failure SortViews stays null, so the next pull on the scroll view asks again.
				@Override
				public void onFailure(int code) {
				}
			});
		}
	}
	
	private void getListData(){
		iv_no_data.setVisibility(View.GONE);
		// The new callback is stored in listRequest before the request is sent, so any reply to an
		// earlier call fails the identity check in each callback.
		ProductListPresenter.GetProductListDetail(mContext, id, page, listRequest = new Function.ProductListRequest() {
			
			@Override
			public void onSuccess(ArrayList<Product> products) {
				if (this != listRequest) {
					return; // the reply to a request made before the latest one
				}
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				// Example: after Refresh, page is 1, so the first reply clears the adapter and
				// page becomes 2; a pull up then asks for page 2 and appends.
				if(page==1){
					adapter.clear();
					HomeList.setAdapter(adapter);
				}
				page++;
				adapter.add(products);
				// The no-data image shows only when nothing at all has loaded, not when a later
				// page comes back empty.
				if(adapter.getCount()==0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int code) {
				if (this != listRequest) {
					return;
				}
				progressBar.setVisibility(View.GONE);
				HomeList.onRefreshComplete();
				if(adapter.getCount()==0){
					iv_no_data.setVisibility(View.VISIBLE);
				}else{
					iv_no_data.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void noMore(Boolean noMore) {
				if (this != listRequest) {
					return;
				}
				// When the server reports no more pages, pull up is turned off, leaving only pull
				// down.
				if(noMore){
					HomeList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					HomeList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
		});
	}
	
	OnClickListener sortClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the index set when the category bar was built.
			Sortselect((Integer)v.getTag());
		}
	};
	
	/**
	 * Index of the selected top category; -1 means none has been selected yet.
	 */
	int Sortcurrent=-1;
	
	/**
	 * Does nothing when the tapped entry is already selected; otherwise it restyles the old and
	 * new entries, then shows either the scroll content (entry 0) or the product list.
	 */
	private void Sortselect(int Sortposition){
		if(Sortcurrent!=Sortposition){
			if(Sortcurrent!=-1){
				SortView view = SortViews.get(Sortcurrent);
				view.cat_name.setTextSize(14);
				view.cat_name
				.setTextColor(0xff73824d);
				view.cat_name. getPaint().setFakeBoldText(false);
				view.line.setBackgroundColor(0xffd9d9d9);
			}
			SortView view = SortViews.get(Sortposition);
			view.cat_name.setTextSize(16);
			view.cat_name
			.setTextColor(0xffe96104);
			view.cat_name. getPaint().setFakeBoldText(true);
			view.line.setBackgroundColor(0xffe96104);
			
			// Entry 0 swaps back to the scroll view and hides the subcategory row, leaving the
			// product list untouched.
			if(Sortposition==0){
				hv_two_sort.setVisibility(View.GONE);
				sv_app_pager.setVisibility(View.VISIBLE);
				HomeList.setVisibility(View.GONE);
			}else{
				sv_app_pager.setVisibility(View.GONE);
				HomeList.setVisibility(View.VISIBLE);
				// A category with no subcategories loads its own products directly and hides the
				// subcategory row.
				if(view.list==null||view.list.size()==0){
					id = view.id;
					adapter.clear();
					HomeList.setAdapter(adapter);
					progressBar.setVisibility(View.VISIBLE);
					hv_two_sort.setVisibility(View.GONE);
					Refresh();
				} else {
					hv_two_sort.setVisibility(View.VISIBLE);
					LayoutInflater inflater = LayoutInflater.from(mContext);
					// The subcategory row is rebuilt each time a category with subcategories is
					// chosen.
					twoSortViews = new ArrayList<twoSortView>();
					lt_two_sort.removeAllViews();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					twoSortView my_view;
					for(int i=0;i<view.list.size();i++){
						Sort sort = view.list.get(i);
						my_view = new twoSortView();
						View header = inflater.inflate(R.layout.two_sort_view,
								null);
						my_view.cat_name = (TextView) header;
						my_view.cat_name.setTag(i);
						my_view.id = sort.cid;
						my_view.cat_name.setOnClickListener(twosortClickListener);
						my_view.cat_name.setText(sort.cat_name);
						twoSortViews.add(my_view);
						lt_two_sort.addView(my_view.cat_name, params);
					}
					// Resetting to -1 makes the following twoSortselect(0) pass its equality
					// check, so the first subcategory is always selected and loaded.
					twoSortcurrent = -1;
					twoSortselect(0);
				}
			}
			// Updated only after the old entry has been restyled, since that step reads the
			// previous index.
			Sortcurrent=Sortposition;
		}
	}
	
	ArrayList<SortView> SortViews;
	ArrayList<twoSortView> twoSortViews;
	
	OnClickListener twosortClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			twoSortselect((Integer)v.getTag());
		}

	};
	/**
	 * Index of the selected subcategory within twoSortViews; -1 when none is selected.
	 */
	int twoSortcurrent=-1;
	View CurrentSelectView;
	
	/**
	 * A tap on the selected subcategory is ignored; otherwise the list is emptied, the spinner
	 * shown and page 1 of the new id fetched.
	 */
	private void twoSortselect(int Sortposition){
		if(twoSortcurrent!=Sortposition){
			if(twoSortcurrent!=-1){
				twoSortView view = twoSortViews.get(twoSortcurrent);
				view.cat_name.setTextSize(14);
				view.cat_name. getPaint().setFakeBoldText(false);
			}
			twoSortView view = twoSortViews.get(Sortposition);
			view.cat_name.setTextSize(16);
			view.cat_name. getPaint().setFakeBoldText(true);
			twoSortcurrent=Sortposition;
			id = view.id;
			adapter.clear();
			HomeList.setAdapter(adapter);
			progressBar.setVisibility(View.VISIBLE);
			Refresh();
		}
	}
	
	/**
	 * 单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logout://退出登录
			showLogoutDialog("退出登录后再次进入需要重新输入账号密码");
			break;
		case R.id.iv_left:
			OpenLeft();
			break;
		case R.id.iv_home:
			home_pager.setCurrentItem(0);
			break;
		case R.id.iv_sort:
			home_pager.setCurrentItem(1);
			break;
		case R.id.iv_right:
			startActivity(new Intent(mContext,SearchActivity.class));
			break;
		case R.id.img_close:
			// Only closes the menu when it can slide and is open.
			if(spl.isSlideable() && spl.isOpen()) {
				spl.closePane();
			}
			break;
		case R.id.iv_head:
			showImgDialog();
			break;
		case R.id.btn_shoppingcar:
			goShoppingCar();
			break;
		case R.id.btn_coupon:
			goCoupons();
			break;
		case R.id.btn_order:
			goOrderManagement();
			break;
		case R.id.btn_address:
			goAddressManagement();
			break;
		case R.id.btn_hotactivity:
			goHotActivity();
			break;
		case R.id.btn_setting:
			goSettingActivity();
			break;
		default:
			break;
		}
	}
	
	private void OpenLeft(){
		// Opening the menu requires a login; otherwise LoginActivity starts with request code 23,
		// handled in onActivityResult.
		if(Session.get(mContext).isLogin()){
			if(spl.isOpen()) {
				spl.closePane();
			} else {
				spl.openPane();
			}
		}else{
			startActivityForResult(new Intent(mContext,LoginActivity.class), 23);
		}
	}
	
	@Override
	public void onResume() {
		//识别剪贴板中的商品分享链接并打开商品详情
		if (clipboardManager.hasPrimaryClip()) {
			CharSequence clipText = clipboardManager.getPrimaryClip()
					.getItemAt(0).getText();
			// A clip with no text counts as empty and is skipped.
			String App_url = clipText == null ? "" : clipText.toString();
			if (!App_url.equals("")) {
				// A clipboard text counts as a product share link only if it contains the share
				// path. The product id is the text after "aid=", cut at the first "复制整段文本" marker
				// after it or at the end of the text, then trimmed. If "aid=" is missing, indexOf
				// returns -1 and the cut starts at index 3.
				if (App_url.indexOf("mobile/api/fenxiang.php") != -1) {
					// Example: for "…/mobile/api/fenxiang.php?aid=57 复制整段文本", the cut covers "57 "
					// and trim gives "57".
					int end = App_url.indexOf("复制整段文本", App_url.indexOf("aid=") + 4);
					if (end == -1) {
						end = App_url.length();
					}
					App_url = App_url.substring(
							App_url.indexOf("aid=") + 4,
							end);
					Intent intent = new Intent(mContext,
							ProductDetail2.class);
					intent.putExtra("aid", App_url.trim());
					startActivity(intent);
					clipboardManager.setPrimaryClip(ClipData.newPlainText(
							null, ""));
				}
			}
		}
		// Badges, avatar and alias are refreshed on every resume, but only while logged in.
		if(Session.get(this).isLogin()){
			getNew();
			ImageLoader.getInstance().displayImage(Session.get(this).getImgUrl(), iv_head);
			tv_username.setText(Session.get(this).getAlias());
		}
		// The base onResume runs last, after the clipboard and session work.
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// With the menu open, Back only closes the menu.
		if(spl.isSlideable() && spl.isOpen()) {
			spl.closePane();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * While the side menu is closed, a first press of Back (key down, no repeat) is consumed here
	 * and shows the exit prompt; with the menu open, Back goes on to onBackPressed, which closes it.
	 * Confirming closes the Session, finishes the activity and ends the process.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0
				&& !(spl.isSlideable() && spl.isOpen())) {
			DialogUtil.showExitToast(this, new DialogUtil.OnAlertSelectId() {
				
				@Override
				public void onClick(View v) {
					Session.get(MainActivity.this).close();
					finish();
					System.exit(0);
				}
			});
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 退出登录弹窗
	 */
	private void showLogoutDialog(String text) {
		// The dialog is built on the first call only, so the text given then is the one shown
		// every time.
		if (LogoutDialog == null) {
			LogoutDialog = new Dialog(this);
			LogoutDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			LogoutDialog.setCanceledOnTouchOutside(true);
			LogoutDialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) LogoutDialog.findViewById(R.id.title);
			title.setText(text);
			LogoutDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Logout only clears the Session's login flag and closes the menu if it is
					// open.
					Session.get(mContext).setLogin(false);
					if(spl.isSlideable() && spl.isOpen()) {
						spl.closePane();
					}
					showCustomToast("退出登录成功");
					LogoutDialog.cancel();
				}

			});
			LogoutDialog.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					LogoutDialog.cancel();
				}
			});
		
			// Full width and anchored to the bottom of the screen.
			Window dialogWindow = LogoutDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		LogoutDialog.show();
	}
	
	/**
	 *更换头像弹窗 
	 */
	private void showImgDialog() {
		if (getImgDialog == null) {
			getImgDialog = new Dialog(this);
			getImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getImgDialog.setCanceledOnTouchOutside(true);
			getImgDialog.setContentView(R.layout.imgdialog);
			getImgDialog.findViewById(R.id.btn1).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Gallery pick uses request code 10; its result goes to resizeImage.
					Intent galleryIntent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					galleryIntent
							.setDataAndType(
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
					startActivityForResult(galleryIntent, 10);
					getImgDialog.cancel();
				}
			});
			getImgDialog.findViewById(R.id.btn2).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Camera capture writes to the file from getImageUri and uses request code 11;
					// it is skipped when PhotoUtil reports no SD card.
					if (PhotoUtil.isSdcardExisting()) {
						Intent cameraIntent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(
								android.provider.MediaStore.EXTRA_OUTPUT,
								getImageUri());
						cameraIntent.putExtra(
								android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 0);
						startActivityForResult(cameraIntent, 11);
					} else {
						Toast.makeText(v.getContext(), "请插入sd卡",
								Toast.LENGTH_LONG).show();
					}
					getImgDialog.cancel();
				}

				// Builds the same path as the activity's getImageUri, so the file the camera
				// writes is the one that case 11 crops.
				private Uri getImageUri() {
					File file = new File(Environment.getExternalStorageDirectory() + "/LMJPhone");
					if (!file.exists())
						file.mkdir();
					return Uri.fromFile(new File(file, IMAGE_FILE_NAME));
				}
			});
			getImgDialog.findViewById(R.id.btn3).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getImgDialog.cancel();
				}
			});
			Window dialogWindow = getImgDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT; 
			dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dialogWindow.setAttributes(lp);
		}
		getImgDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:
			if (resultCode == RESULT_OK) {
				// The gallery returns the chosen image's Uri in the result intent.
				resizeImage(data.getData());
			}
			break;
		case 11:
			if (resultCode == RESULT_OK) {
				if (PhotoUtil.isSdcardExisting()) {
					// The camera result is read back from the file it was told to write.
					resizeImage(getImageUri());
				} else {
					Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
				}
			}

			break;
		case 12:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Code 12 is the crop result from resizeImage; a null intent is ignored.
					showResizeImage(data);
				}
			}
			break;
		case 23:
			// Code 23 comes from OpenLeft's login request; a result code of 1 makes a new Handler
			// call OpenLeft 500 ms later instead of at once.
			if(resultCode==1){
				new Handler() {
					public void handleMessage(Message msg) {
						OpenLeft();
					}
				}.sendEmptyMessageDelayed(0, 500);
			}
			break;
		}
	}
	
	public void resizeImage(Uri uri) {
		// Asks a crop activity for a square 150x150 crop of the given image, with request code 12.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/png");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data asks for the cropped bitmap to come back in the result's "data" extra, which
		// showResizeImage reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 12);
	}

	/**
	 * Creates the LMJPhone folder on external storage if it is missing and points at
	 * IMAGE_FILE_NAME inside it.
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
	 * 剪切后显示图像
	 */
	private void showResizeImage(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// PhotoUtil.toSmall gets the bitmap and the path of the avatar file; the upload below
			// sends the file at that same path.
			photo = PhotoUtil.toSmall(photo, getImageUri().getPath());
			QHttpClient httpClient = new QHttpClient();
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("type", "avatar");
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(getImageUri().getPath());
			// The form field type=avatar and tag 1 go with the file; the reply reaches handler
			// case 1.
			httpClient.uploadHeaderFile(mContext, Qurl.edituserinfo_header,arrayList, hashMap, 1, handler);
			// The cropped bitmap is shown at once, before the upload reply.
			iv_head.setImageBitmap(photo);
		}
	}
	
	/**
	 * Serves a fixed list of views as pager pages; each page object is the view itself.
	 */
	public class MyViewPagerAdapter extends PagerAdapter{ 
		private List<View> mListViews; 
		public MyViewPagerAdapter(List<View> mListViews) {  
			this.mListViews = mListViews;
		}

		@Override  
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView(mListViews.get(position));
		}  
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page view to the container and returns the same view as its key.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return view==object;
		}
	}
	
}
