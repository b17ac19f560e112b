/*
 * Shows a bottom-anchored, dialog-style screen for one product, with title, price, count, rule
 * text and a checkbox all read from Intent extras. A ListAddAndSubView lets the user change the
 * count, and each change updates the total price. The confirm button returns the final count to
 * the caller. A Handler reacts to network replies keyed by message fields.
 */
package com.caltetix.mall.ui.shoppingcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.ListAddAndSubView;

import org.json.JSONObject;

public class RuleDialogActivity extends BaseActivity implements View.OnClickListener, ListAddAndSubView.OnNumChangeListener{

    private LinearLayout layout_rule;
    private TextView tv_price;
    private TextView tv_title, tv_finish;
    private TextView tv_num, tv_allprice;
    private TextView tv_rule;
    private ImageView productImg;
    private ListAddAndSubView add_sub_view;
    private CheckBox img_checkbox;
    private LinearLayout layout_changenum;
    
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.arg1) {
			case 0:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						@SuppressWarnings("unused")
						JSONObject obj = (JSONObject) msg.obj;
					}
					break;
				default:
					showCustomToast("网络连接错误，请稍后再试");
					break;
				}
				break;
			case 1:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						@SuppressWarnings("unused")
						JSONObject obj = (JSONObject) msg.obj;
					}
					break;
				default:
					showCustomToast("网络连接错误，请稍后再试");
					break;
				}
				break;
			case 2:
				switch (msg.arg2) {
				case 200:
					if (msg.obj != null) {
						@SuppressWarnings("unused")
						JSONObject obj = (JSONObject) msg.obj;
					}
					break;
				default:
					showCustomToast("网络连接错误，请稍后再试");
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressLint({ "NewApi", "InflateParams" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.rule_dialog_activity,	null);
		DisplayMetrics d = mContext.getResources().getDisplayMetrics();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.x = 0;
		lp.y = 0;
		// The window attributes place the screen at the bottom edge with no x or y offset.
		lp.gravity = Gravity.BOTTOM;
		// The minimum width is the full screen width, so the layout spans the display.
		layout.setMinimumWidth(d.widthPixels);
		// Touching outside the content closes the screen, as a dialog would.
		setFinishOnTouchOutside(true);
		setContentView(layout);
		init();
	}
	
	private void init(){
		findViewById(R.id.layout_dismiss).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// Missing extras fall back to price 0, count 1 and an unchecked box.
		double price = getIntent().getDoubleExtra("price", 0);
		int num = getIntent().getIntExtra("num", 1);
	    getIntent().getStringExtra("picurl");
		String rule = getIntent().getStringExtra("rule");
		boolean checked = getIntent().getBooleanExtra("boolean", false);
		
		tv_allprice = (TextView) findViewById(R.id.tv_allprice);
		
		findViewById(R.id.btn_sure).setOnClickListener(this);
		add_sub_view = (ListAddAndSubView) findViewById(R.id.add_sub_view);
		add_sub_view.setOnNumChangeListener(this);
		
		img_checkbox = (CheckBox) findViewById(R.id.img_checkbox);
		img_checkbox.setChecked(checked);
		
		
		productImg = (ImageView) findViewById(R.id.img_product);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		
		tv_price = (TextView) findViewById(R.id.tv_price);
		// Shown with two decimals, e.g. 12.5 becomes "12.50".
		tv_price.setText(String.format("%.2f", price));
		
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(num+"");
		
		tv_rule = (TextView) findViewById(R.id.tv_rule);
		tv_rule.setText(rule);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dismiss:
			finish();
			break;
		case R.id.btn_sure:
			Intent intent = new Intent();
			intent.putExtra("position", 0);
			intent.putExtra("num", add_sub_view.getNum());
			// Result code 1 carries position 0 and the count currently shown by the add/sub view.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNumChange(View view, int num) {
		// The total is the count times the "price" extra, e.g. count 3 at price 12.5 shows
		// "37.50"; here a missing price falls back to 1, not 0 as in init.
		tv_allprice.setText(String.format("%.2f", num*getIntent().getDoubleExtra("price", 1)));
		((ListAddAndSubView)view).setNum(num);
	}

}
