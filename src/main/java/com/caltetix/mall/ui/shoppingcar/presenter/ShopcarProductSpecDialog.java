/*
 * A dialog anchored to the bottom of the screen that lets the user pick one option in each spec
 * group of a product and a quantity, and shows the unit and total price. The isvisible flag picks
 * one of two modes: editable, with a confirm button, quantity controls and three rule labels, or
 * read-only, where options can't be clicked and the details row opens ProductDetail2. Either init
 * overload must run before the dialog is used, because it sets product and resets the selection
 * state that showAttributeDialog rebuilds from the spec JSON. Each selection change recomputes
 * goods_attr_id and attrPrice, refreshes both prices and requests a picture for that option
 * combination. Confirm passes the ids and quantity to the listener only when every group has a
 * choice or the product has no spec groups.
 */
package com.caltetix.mall.ui.shoppingcar.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.caltetix.mall.ui.product.ProductDetail2;
import com.caltetix.mall.ui.shoppingcar.ShoppingCarInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener for the dismiss area, the confirm button and, in read-only
 * mode, the details row.
 */
public class ShopcarProductSpecDialog extends Dialog implements
        android.view.View.OnClickListener {

//    /** 商品图片 **/
    ImageView img_product;
    /**选择数量后的总价格**/
    TextView tv_allprice,tv_title,tv_price,tv_num;
    private TextView tv_describle;
//    **加减数量选择按钮**
    AddAndSubView addAndSubView;
//    **确定按钮**
    Button btn_sure;
//    **上下文对象**
    private Context mContext;
//    **商品详情**
    private View liner_details;
    /**
     * Holds the quantity controls; it is shown only in editable mode.
     */
    private LinearLayout liner_add_sub_view;
//    **规格按钮集合**
    List<FlowRadioGroup> GroupList;
//    **选择的属性值**
    String goods_attr_id;
//    **点击确定之后的回调**
    private onShopProductSpecListener mProductSpecListener;


	/**
	 * Product being configured, set by init; the price listeners and the confirm check read it.
	 */
	Product product;
	/**
	 * Cart entry from the first init overload; the string overload sets it to null, and the
	 * details row then falls back to product.Pid.
	 */
	ShoppingCarInfo carInfo;

	/**
	 * Sum of attr_price over the options checked in every group, reset to 0 by init. Example: base
	 * 100, checked options 5 and 10, quantity 2 gives a total of (100 + 15) * 2 = 230.
	 */
	private double attrPrice;
//    商品说明
    TextView[] tv_rule;
//    是否可见
    private boolean isvisible=true;
    
    /**
     * When isvisible is true the dialog is editable. The flag is also stored as the tag of
     * addAndSubView, so the quantity listener reads the mode back from the view it receives.
     */
    public ShopcarProductSpecDialog(Context context,
            onShopProductSpecListener mConfirmListener,boolean isvisible) {
        super(context, R.style.CustomDialog);
        this.isvisible=isvisible;
        this.mContext = context;
        this.mProductSpecListener = mConfirmListener;
        View view = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.shopcardialog_product_spec, null);
        // Asks for a minimum width far beyond any screen, so the content takes all the width the
        // window allows.
        view.setMinimumWidth(5000);
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 添加动画
        dialogWindow.setWindowAnimations(R.style.mDialogAnimation);
        // 显示在底部
        lp.gravity = Gravity.BOTTOM;
        // Applies the changed gravity to the window; changing lp by itself is not enough.
        onWindowAttributesChanged(lp);
        // 点击外部可解散
        setCanceledOnTouchOutside(true);
        liner_details = findViewById(R.id.liner_details);
        addAndSubView = (AddAndSubView) findViewById(R.id.add_sub_view);
        addAndSubView.setTag(this.isvisible);
        tv_allprice = (TextView)findViewById(R.id.tv_allprice);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_num=(TextView)findViewById(R.id.tv_num);
        tv_describle=(TextView)findViewById(R.id.tv_describle);
        img_product = (ImageView)findViewById(R.id.img_product);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        liner_add_sub_view=(LinearLayout) findViewById(R.id.liner_add_sub_view);
        // In editable mode the three underlined rule labels show the names of up to the first
        // three chosen options.
        if(this.isvisible){
//        	有按钮
        	tv_rule=new TextView[3];
        	tv_rule[0]=(TextView)findViewById(R.id.tv_rule_1);
        	tv_rule[0].setVisibility(View.VISIBLE);
        	tv_rule[0].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
        	tv_rule[0].getPaint().setAntiAlias(true);// 抗锯齿
        	tv_rule[1]=(TextView)findViewById(R.id.tv_rule_2);
        	tv_rule[1].setVisibility(View.VISIBLE);
        	tv_rule[1].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
        	tv_rule[1].getPaint().setAntiAlias(true);// 抗锯齿
        	tv_rule[2]=(TextView)findViewById(R.id.tv_rule_3);
        	tv_rule[2].setVisibility(View.VISIBLE);
        	tv_rule[2].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
        	tv_rule[2].getPaint().setAntiAlias(true);// 抗锯齿
        	liner_add_sub_view.setVisibility(View.VISIBLE);
        	btn_sure.setVisibility(View.VISIBLE);
        }else{
//        	没有按钮
        	tv_describle.setVisibility(View.VISIBLE);
        	tv_describle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线 
        	tv_describle.getPaint().setAntiAlias(true);// 抗锯齿
        	// In read-only mode the whole details row is clickable and opens the product detail
        	// screen.
        	liner_details.setOnClickListener(this);
        	btn_sure.setVisibility(View.GONE);
        	liner_add_sub_view.setVisibility(View.GONE);
        }
        findViewById(R.id.layout_dismiss).setOnClickListener(this);
        addAndSubView
        .setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
			@Override
			public void onNumChange(
			        View view, int num) {
				// A true tag is editable mode, which shows the bare number; read-only mode
				// prefixes the number with "数量".
				boolean isfromCar=(Boolean) view.getTag();
				if(isfromCar){
					tv_num.setText(num+"");
				}else{
					tv_num.setText("数量"+num);
					tv_num.setBackgroundColor(Color.parseColor("#ffffff"));
				}
		        // The total uses product, so quantity changes made before init would find it null.
		        tv_allprice.setText(Utils
		                .getPrice((product.Price + attrPrice) * num));
			}
		});	
    }
    
    /**
     * Resets goods_attr_id and attrPrice before the groups are rebuilt, so a previous selection
     * doesn't carry over. The starting quantity comes from the cart entry.
     */
    public void init(Product pro,ShoppingCarInfo carInfo){
		this.product=pro;
		this.carInfo=carInfo;
        goods_attr_id = new String();
        attrPrice = 0.0;
        if(isvisible){
        	tv_rule[0].setText("");
    		tv_rule[1].setText("");
    		tv_rule[2].setText("");
        }else{
        	tv_describle.setText("点击查看商品详情");
        }
        tv_title.setText(product.Name);
        tv_allprice.setText(Utils.getPrice(product.Price));
        tv_price.setText(Utils.getPrice(product.Price));
        addAndSubView.setNum(carInfo.getNum());
        // With no picture URLs the previous image stays in place.
        if(product.Picurls.size()>0){
        	ImageLoader.getInstance().displayImage(product.Picurls.get(0), img_product);
        }
        // A malformed spec array is only logged; groups built before the bad entry stay on screen.
        try {
			showAttributeDialog(product.Spec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * guige is parsed as a JSON array, and a parse failure falls back to an empty array, so no
     * groups are built. Amount must hold an integer, or Integer.valueOf throws
     * NumberFormatException.
     */
    public void init(String aid,String Name,String Picurl,double Price,String Amount,String guige){
    	JSONArray array;
		try {
			array = new JSONArray(guige);
		} catch (JSONException e) {
			e.printStackTrace();
			array=new JSONArray();
		}
		this.product=new Product(aid, null, Name, "", "", Price,array );
		this.carInfo=null;
        goods_attr_id = new String();
        attrPrice = 0.0;
        if(isvisible){
        	tv_rule[0].setText("");
    		tv_rule[1].setText("");
    		tv_rule[2].setText("");
        }else{
        	tv_describle.setText("点击查看商品详情");
        }
        tv_title.setText(product.Name);
        tv_allprice.setText(Utils.getPrice(product.Price));
        tv_price.setText(Utils.getPrice(product.Price));
        addAndSubView.setNum(Integer.valueOf(Amount));
        ImageLoader.getInstance().displayImage(Picurl, img_product);
        try {
			showAttributeDialog(product.Spec);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * Builds one labelled FlowRadioGroup per entry of mDatas. Each entry needs "name" and a "data"
     * array whose items carry "id", "attr_price", "name" and "select"; a missing key throws
     * JSONException to the caller.
     */
    public void showAttributeDialog(JSONArray mDatas) throws JSONException {
		GroupList = new ArrayList<FlowRadioGroup>();
		final LinearLayout view = (LinearLayout) findViewById(
		        R.id.selectlt);
		// Clears the groups from any earlier init so they don't pile up.
		view.removeAllViews();
		String name=new String();
		for (int i = 0; i < mDatas.length(); i++) {
			View ll_view = LayoutInflater.from(mContext).inflate(
			        R.layout.inflater_radiogroup_item, null);
			FlowRadioGroup group = (FlowRadioGroup) ll_view
			        .findViewById(R.id.group);
			TextView textView = (TextView) ll_view.findViewById(R.id.text);
			textView.setTextColor(0xff4d4d4d);
			JSONArray array = mDatas.getJSONObject(i).getJSONArray("data");
			textView.setText(mDatas.getJSONObject(i).getString("name")+"：");
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonObject=array.getJSONObject(j);
				RadioButton tempButton;
				if(isvisible){
					tempButton = (RadioButton) LayoutInflater
					        .from(mContext).inflate(
					                R.layout.inflater_radiobutton, null);
				}else{
					tempButton = (RadioButton) LayoutInflater
					        .from(mContext).inflate(
					                R.layout.inflater_radiobutton2, null);
				}
				Attr attr=new Attr();
				attr.attr_id=jsonObject.getString("id");
				attr.price=jsonObject.getDouble("attr_price");
				attr.name=jsonObject.getString("name");
				tempButton.setText(attr.name);
				tempButton.setTag(attr);
				RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(10, 5, 10, 5);
				group.addView(tempButton,layoutParams);
                // These checks happen before the change listener is attached, so they don't
                // trigger a recompute.
                if(jsonObject.getInt("select")==1){
                    tempButton.setChecked(true);
                    goods_attr_id+=attr.attr_id+",";
                    name+=attr.name+",";
                }
                if(!isvisible){
                	tempButton.setClickable(false);
                }
			}
			// A group with no preselected option holds its place with "-1", as the change
			// listener below does, so confirm asks for it.
			if(group.getCheckedRadioButtonId()==-1){
				goods_attr_id+="-1,";
			}
			// The listener is added only after the group's buttons and preselection are in place,
			// so build-time checks don't fire it.
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Rebuilds the id string, price and names from every group in GroupList order,
					// not just the one that changed. Example: group A has id 12 (price 5) checked
					// and group B has nothing checked, which gives "12,-1" and attrPrice 5.
					goods_attr_id = new String();
		            attrPrice = 0.0;
		            String name =new String();
					for (int i = 0; i < GroupList.size(); i++) {
		                int id=GroupList.get(i).getCheckedRadioButtonId();
//		                没有选择
		                if(id==-1){
		                	goods_attr_id +="-1,";
		                }else{
			                // The checked id is looked up in the dialog's views, and its tag holds
			                // the Attr set when the button was created.
			                Attr attr=(Attr) findViewById(id).getTag();
			                goods_attr_id +=attr.attr_id+",";
			                attrPrice += attr.price;
			                name+=attr.name+",";
		                }
		            }
		            UpadteRule(name);
		            // Drops the trailing comma left by the loop.
		            if(goods_attr_id.length()>0){
		            	goods_attr_id=goods_attr_id.substring(0,goods_attr_id.length() - 1);
		            }
		            // Asks the presenter for the picture of the new combination; the image is
		            // swapped in asynchronously on success.
		            getGoodsPic(goods_attr_id);
					tv_price.setText(Utils.getPrice(product.Price + attrPrice));
		            tv_allprice.setText(Utils.getPrice((product.Price + attrPrice)
		                    * addAndSubView.getNum()));			
				}
			});
			GroupList.add(group);
			view.addView(ll_view);
		}
		// At build time, goods_attr_id holds the options preselected by "select"==1 and a "-1" for
		// each group without one, in group order.
		if(goods_attr_id.length()>0){
        	goods_attr_id=goods_attr_id.substring(0,goods_attr_id.length() - 1);
        	UpadteRule(name);
		}
		Utils.E("goods_attr_id="+goods_attr_id);
    }
	
	/**
	 * Splits the comma-joined names into the rule labels. The loop returns after index 2, so at
	 * most three labels are written. String.split drops the trailing empty part left by the final
	 * comma. An empty string yields a single empty element, which clears the first label.
	 */
	private void UpadteRule(String nameString) {
		if(isvisible){
			String[] name=nameString.split(",");
			for (int i = 0; i < name.length; i++) {
				tv_rule[i].setText(name[i]);
				if(i>=2){
					return;
				}
			}
		}else{
			tv_describle.setText("点击查看商品详情");			
		}
	}

	@Override
    public void dismiss() {
        if (this.isShowing()) {
            
            super.dismiss();
        }
    }

    /**
     * Per-option data, stored as the tag of its RadioButton so the change listener can read the
     * id, price and name back.
     */
    class Attr {
        String attr_id;
        String name;
        Double price;
    }

    /**
     * Receives the comma-joined option ids, the chosen quantity, and the cart id and aid of the
     * entry being edited.
     */
    public interface onShopProductSpecListener {
        public void sure(String goods_attr_id, int num,String cartid,String aid);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.layout_dismiss:
            dismiss();
            break;
        case R.id.btn_sure:
            if(product!=null){
            	// && binds tighter than ||, so confirm goes through when the id string is
            	// non-empty and contains no "-1", or when the product has no spec groups. Example:
            	// "12,-1" is rejected with a toast.
            	if(!goods_attr_id.equals("")&&goods_attr_id.indexOf("-1")==-1 || product.Spec.length()==0){
                    mProductSpecListener.sure(goods_attr_id, addAndSubView.getNum(),carInfo.getCart_id(),carInfo.getAid());
                }else{
            		Utils.showCustomToast(mContext, "请选择规格");
            	}
            }
            break;
        case R.id.liner_details:
        	// Opens the detail screen for the cart entry's aid, or for product.Pid when there is
        	// no cart entry.
        	Intent intent=new Intent(mContext,ProductDetail2.class);
        	if(carInfo!=null ){
        		intent.putExtra("aid", carInfo.getAid());
        	}else{
        		intent.putExtra("aid", product.Pid);
        	}
			mContext.startActivity(intent);
        	break;
        default:
            break;
        }
    }
    
    /**
     * Requests the picture for the current product and option ids; success displays the returned
     * URL in img_product.
     */
    private void getGoodsPic(String Spec){
    	ProductPresenter.getGoodsPic(mContext, product.Pid, goods_attr_id, new Function.PicRequest() {
			
			@Override
			public void  onSuccess(String imgurl) {
				ImageLoader.getInstance().displayImage(imgurl, img_product);
			}
		});
    }
    
}
