/*
 * Lets the user ask to return an order. The screen shows the paid amount from the intent, offers a
 * fixed list of reasons in a dialog, and takes an optional note. It then posts these to the order
 * endpoint as a type 7 request. The server's content text is always shown as a toast, and only a
 * status of 1 closes the screen with result code 1. init looks up views, so it must run after
 * setContentView. The reason dialog is built once there and reused on every tap.
 */
package com.caltetix.mall.returngoods;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.base.BaseActivity;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.util.DialogUtil;
import com.caltetix.mall.common.util.QHttpClient;
import com.caltetix.mall.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener {
	private Double realPay;
	private TextView tv_price,tv_reason,et_says;
	private String order_title = new String();
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		init();
	}
	private void init(){
		order_title = getIntent().getStringExtra("order_title");
		findViewById(R.id.tv_back).setOnClickListener(this);
		// If the caller passes no "realPay" extra, the price shown is 0.
		realPay = getIntent().getDoubleExtra("realPay", 0);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_price.setText(Utils.getPrice(realPay));
		tv_reason = (TextView)findViewById(R.id.tv_reason);
		findViewById(R.id.lt_reason).setOnClickListener(this);
		// The dialog's callback writes into tv_reason, so tv_reason has to be looked up first, as
		// it is two lines above.
		getDialog();
		et_says = (TextView)findViewById(R.id.et_says);
		findViewById(R.id.btn_modify).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			ReturnGoods();
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.lt_reason:
			dialog.show();
			break;
		default:
			break;
		}
	}
	private void getDialog(){
		ArrayList<String> items = new ArrayList<String>();
		items.add("商品破损");
		items.add("商品错发");
		items.add("商品需要维修");
		items.add("收到商品不符");
		items.add("我不需要了");
		items.add("商品质量问题");
		dialog = DialogUtil.showChooseAlert(mContext, items, new DialogUtil.OnChangeItem() {
					@Override
					public void onClick(String reason) {
						tv_reason.setText(reason);
					}
				});
	}
	public void ReturnGoods() {
		String reason = tv_reason.getText().toString().trim();
		String other = et_says.getText().toString().trim();
		// The reason can only be set through the dialog, so nothing is sent until one is picked; a
		// blank note is still allowed.
		if(reason.equals("")){
			showCustomToast("请选择退货原因");
		}else{
			//type=7&order_title=<order>&reason=<reason>&other=<note>, the texts URL-encoded
			String Param = "type=7&order_title=" + order_title + "&reason="
					+ Uri.encode(reason) + "&other=" + Uri.encode(other);
			// The reply arrives in a callback; until then the screen stays open and the button can
			// be tapped again.
			QHttpClient.PostConnection(mContext, Qurl.orderlist, Param,
					new QHttpClient.ConnectionHandler() {

						@Override
						public void onSuccess(JSONObject result) {
							try {
								showCustomToast(result.getString("content"));
								// Any other status leaves the screen open so the user can read the
								// message and retry; setResult(1) tells the caller the return went
								// through.
								if(result.getInt("status") == 1){
									setResult(1);
									finish();
								}
							} catch (JSONException e) {
								// A reply without "content" or "status" only logs here, so the
								// screen stays open with no toast.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure() {
							// A network failure never closes the screen.
							showCustomToast("网络异常，请稍后再试");
						}
					});
		}

	}

}
