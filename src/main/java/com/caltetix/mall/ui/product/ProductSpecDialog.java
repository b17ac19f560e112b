/*
 * Presents a bottom dialog where the user picks product attributes and a quantity, showing the
 * unit and total price and forwarding actions to an onProductSpecListener. The constructor fills
 * the fixed views and then builds one radio group per entry of product.Spec. A change in any group
 * rescans every group to rebuild goods_attr_id, attrPrice and up to three selection labels, and
 * asks for a matching product image. Both group changes and quantity changes report the current id
 * string and count through onNumChange. The cart, add and buy buttons only call the listener.
 */
package com.caltetix.mall.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caltetix.mall.R;
import com.caltetix.mall.common.AddAndSubView;
import com.caltetix.mall.common.Utils;
import com.caltetix.mall.common.widget.FlowRadioGroup;
import com.caltetix.mall.model.Product;
import com.caltetix.mall.presenter.Function;
import com.caltetix.mall.presenter.ProductPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 类说明  商品规格选择
 */
public class ProductSpecDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private onProductSpecListener mProductSpecListener;
	Product product;
	AddAndSubView addAndSubView;
	TextView shoppingcar_cont, tv_num, tv_allprice, tv_price;
	TextView[] tv_rule;
	ImageView img_product;
	List<FlowRadioGroup> GroupList;
	/**
	 * Holds one id per group in group order, with -1 for an unchecked group, joined by commas; it
	 * stays empty until the first selection, so quantity changes before then report an empty
	 * string.
	 */
	String goods_attr_id = new String();
	/**
	 * Sum of the extra prices of the checked options, added to product.Price to get the unit
	 * price.
	 */
	private double attrPrice;
	private Animation animation;
	/**
	 * Stays 0 until the cart count text first changes and is 1 afterwards; it gates the shrink
	 * animation in the watcher.
	 */
	int textChanged = 0;

	public ProductSpecDialog(Context context, Product pro, onProductSpecListener listener) {
		super(context, R.style.CustomDialog);
		mContext = context;
		mProductSpecListener = listener;
		product = pro;
		View layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		        R.layout.dialog_product_spec, null);
		// A minimum width far beyond any screen makes the content fill the dialog window's full
		// available width.
		layout.setMinimumWidth(5000);
		setContentView(layout);
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setWindowAnimations(R.style.mDialogAnimation);
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true);
		addAndSubView = (AddAndSubView)findViewById(R.id.add_sub_view);
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(product.Name);
		tv_allprice = (TextView)findViewById(R.id.tv_allprice);
		// Both prices start at the base price; the total is recomputed only when the quantity or
		// an attribute selection changes.
		tv_allprice.setText(Utils.getPrice(product.Price));
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_price.setText(Utils.getPrice(product.Price));
		tv_num = (TextView)findViewById(R.id.tv_num);
		shoppingcar_cont = (TextView)findViewById(R.id.shoppingcar_cont);
		animation = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
		shoppingcar_cont.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Utils.E(textChanged + "");
				// the first change is the initial fill and is not animated
				if (textChanged != 0) {
					shoppingcar_cont.startAnimation(animation);
				}
				textChanged = 1;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		// Three underlined labels show the names of the first three checked options; UpadteRule
		// never writes past index 2.
		tv_rule = new TextView[3];
		tv_rule[0] = (TextView)findViewById(R.id.tv_rule_1);
		tv_rule[0].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_rule[0].getPaint().setAntiAlias(true);
		tv_rule[1] = (TextView)findViewById(R.id.tv_rule_2);
		tv_rule[1].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_rule[1].getPaint().setAntiAlias(true);
		tv_rule[2] = (TextView)findViewById(R.id.tv_rule_3);
		tv_rule[2].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_rule[2].getPaint().setAntiAlias(true);
		img_product = (ImageView)findViewById(R.id.img_product);
		// With no picture URLs, the image view keeps whatever the layout gives it.
		if (product.Picurls.size() > 0) {
			ImageLoader.getInstance().displayImage(product.Picurls.get(0), img_product);
		}
		findViewById(R.id.ft_shoppingcar).setOnClickListener(this);
		findViewById(R.id.tv_addcar).setOnClickListener(this);
		findViewById(R.id.tv_buynow).setOnClickListener(this);
		findViewById(R.id.layout_dismiss).setOnClickListener(this);
		addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			
			@Override
			public void onNumChange(View view, int num) {
				tv_num.setText(num + "");
				mProductSpecListener.onNumChange(goods_attr_id, num);
				// Example: Price 10, attrPrice 2.5 and num 3 give a total of (10 + 2.5) * 3 =
				// 37.5.
				tv_allprice.setText(Utils.getPrice((product.Price + attrPrice) * num));
			}
		});
		// A malformed Spec stops building at the failing entry; groups built before it stay on
		// screen, and the dialog still opens.
		try {
			showAttributeDialog(product.Spec);
		}
		catch(JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty string hides the badge and any other value shows it. Setting the text fires the
	 * watcher, so every update after the first plays the shrink animation.
	 */
	public void upDateCarCont(String cont) {
		if (cont.equals("")) {
			shoppingcar_cont.setVisibility(View.GONE);
		}
		else {
			shoppingcar_cont.setVisibility(View.VISIBLE);
		}
		shoppingcar_cont.setText(cont);
	}

	/**
	 * Each element must be an object with a name and a data array whose entries carry id,
	 * attr_price and name; a missing key throws JSONException to the caller. Each option becomes a
	 * RadioButton tagged with its Attr. Groups join GroupList in array order, which fixes the
	 * order of ids in goods_attr_id.
	 */
	public void showAttributeDialog(JSONArray mDatas) throws JSONException {
		GroupList = new ArrayList<FlowRadioGroup>();
		LinearLayout view = (LinearLayout)findViewById(R.id.selectlt);
		for (int i = 0; i < mDatas.length(); i++) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.inflater_radiogroup_item, null);
			FlowRadioGroup group = (FlowRadioGroup)itemView.findViewById(R.id.group);
			TextView textView = (TextView)itemView.findViewById(R.id.text);
			textView.setTextColor(0xff4d4d4d);
			JSONArray array = mDatas.getJSONObject(i).getJSONArray("data");
			textView.setText(mDatas.getJSONObject(i).getString("name") + "：");
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonObject = array.getJSONObject(j);
				RadioButton tempButton = (RadioButton)LayoutInflater.from(mContext).inflate(
				        R.layout.inflater_radiobutton, null);
				Attr attr = new Attr();
				attr.attr_id = jsonObject.getString("id");
				attr.price = jsonObject.getDouble("attr_price");
				attr.name = jsonObject.getString("name");
				tempButton.setText(attr.name);
				tempButton.setTag(attr);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
				        RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 5, 10, 5);
				group.addView(tempButton, layoutParams);
			}
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Rebuilds everything from all groups, not only the changed one. Example: with
					// two groups, where the first has option id 12 at price 3 checked and the
					// second has nothing checked, goods_attr_id becomes "12,-1,", attrPrice
					// becomes 3, and name becomes that option's name followed by a comma.
					goods_attr_id = new String();
					attrPrice = 0;
					String name = new String();
					// groups without a selection contribute "-1" to the id list
					for (int i = 0; i < GroupList.size(); i++) {
						int id = GroupList.get(i).getCheckedRadioButtonId();
						if (id == View.NO_ID) {
							goods_attr_id += "-1,";
						}
						else {
							// The checked id is looked up in the dialog to get back the Attr
							// stored as that button's tag.
							Attr attr = (Attr)findViewById(id).getTag();
							goods_attr_id = goods_attr_id + attr.attr_id+",";
							attrPrice += attr.price;
							name += attr.name + ",";
						}
					}
					UpadteRule(name);
					// The image request gets the string while every id still ends in a comma, so
					// each "-1," placeholder can be removed whole; only then is the trailing comma
					// cut, giving "12,-1" in the example.
					getGoodsPic(goods_attr_id);
					if(goods_attr_id.length()>0)
						goods_attr_id = goods_attr_id.substring(0, goods_attr_id.length()-1);
					tv_price.setText(Utils.getPrice(product.Price + attrPrice));
					tv_allprice.setText(Utils.getPrice((product.Price + attrPrice) * addAndSubView.getNum()));
					mProductSpecListener.onNumChange(goods_attr_id, addAndSubView.getNum());
				}
			});
			GroupList.add(group);
			view.addView(itemView);
		}
	}

	/**
	 * Fills the labels in order from the comma-joined names; split drops the trailing empty entry,
	 * so "Red,L," fills two labels. With nothing checked the name string is empty, split yields
	 * one empty entry, and the first label is cleared.
	 */
	private void UpadteRule(String nameString) {
		String[] name = nameString.split(",");
		for (int i = 0; i < name.length; i++) {
			tv_rule[i].setText(name[i]);
			if (i >= 2) {
				break;
			}
		}
	}

	/**
	 * Carries one option's id, extra price and display name, stored as the tag of that option's
	 * RadioButton.
	 */
	class Attr {
		String attr_id;
		Double price;
		String name;
	}

	@Override
	public void dismiss() {
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_dismiss:
				dismiss();
				break;
			case R.id.ft_shoppingcar:
				mProductSpecListener.OpenCar();
				break;
			case R.id.tv_addcar:
				mProductSpecListener.AddCar();
				break;
			case R.id.tv_buynow:
				mProductSpecListener.BuyNow();
				break;
		}
	}

	/** 获取商品多样图片 */
	private void getGoodsPic(String attr) {
		// Removes every "-1," placeholder, then the trailing comma: "12,-1,7," becomes "12,7," and
		// then "12,7". With nothing checked the result is empty and no request is sent; only a
		// successful reply replaces the product image.
		String ids = attr.replaceAll("-1,", "");
		if (ids.length() > 0) {
			ProductPresenter.getGoodsPic(mContext, product.Pid, ids.substring(0, ids.length() - 1), new Function.PicRequest() {
				@Override
				public void onSuccess(String imgurl) {
					ImageLoader.getInstance().displayImage(imgurl, img_product);
				}
			});
		}
	}

	/**
	 * onNumChange receives the comma-joined id string, with -1 for each unchecked group, and the
	 * quantity; the other three report button taps.
	 */
	public interface onProductSpecListener {
		void onNumChange(String attr, int num);

		void OpenCar();

		void AddCar();

		void BuyNow();

	}
}
